/*
 * Runs a face liveness check over camera or bitmap frames as a state machine. It first caches
 * still face crops, then walks through the configured actions with sound and on-screen tips, then
 * flashes three screen colors in a random order and scores the three frames captured under them.
 * livenessStrategy passes each frame through runFrameTask or runBitmapTask into onCameraFrame or
 * onBitmap, which detect faces and grade their position in buildDetectResult; handleFrame then
 * lets the state field decide what that frame does. A Timer advances frameCount to pace the color
 * stages, and mainHandler posts the action-timeout task on the main thread. Each outcome reaches
 * strategyCallback through notifyStatus, and once isFinished is set frames are ignored until
 * reset; setConfig and setLivenessStrategyConfig must run before the first frame.
 */
package com.baidu.idl.face.platform.liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.ILivenessStrategy;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.ILivenessViewCallback;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.common.LogHelper;
import com.baidu.idl.face.platform.common.SoundPoolHelper;
import com.baidu.idl.face.platform.detect.FaceResultConverter;
import com.baidu.idl.face.platform.listener.ISecurityCallback;
import com.baidu.idl.face.platform.manager.TimeManager;
import com.baidu.idl.face.platform.model.ColorImageInfo;
import com.baidu.idl.face.platform.model.DetectFrameResult;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.baidu.idl.face.platform.utils.FileUtils;
import com.baidu.idl.main.facesdk.FaceInfo;
import com.baidu.idl.main.facesdk.model.BDFaceColorLiveInfo;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 默认活体检测策略
 */
public class DefaultLivenessStrategy implements ILivenessStrategy {

    public static final String TAG = DefaultLivenessStrategy.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. While one frame is being processed on any
     * strategy, frames arriving through runBitmapTask or runFrameTask are dropped, not queued;
     * releaseTask brings the count back down.
     */
    public static volatile int runningTasks;
    /**
     * Set once a terminal result or a timeout is reached. livenessStrategy then ignores frames,
     * and handleFrame releases any image still arriving; only reset clears it.
     */
    public volatile boolean isFinished;
    /**
     * Camera display rotation in degrees, set through setPreviewDegree and turned into the
     * detection rotation in onCameraFrame.
     */
    public int previewDegree;
    /**
     * When true, onCameraFrame also hands raw frames to frameExecutor during the color stage, and
     * face changes or color quality errors restart the submit window.
     */
    public boolean isFrameExtraction;
    public FaceConfig config;
    public ILivenessViewCallback viewCallback;
    public ISecurityCallback securityCallback;
    public ILivenessStrategyCallback strategyCallback;
    /**
     * This rect's width and height are taken as the NV21 frame size in onCameraFrame, so it has to
     * match the camera preview.
     */
    public Rect previewRect;
    /**
     * Region the face must sit in; buildDetectResult passes it to checkFacePosition to decide the
     * frame status.
     */
    public Rect validRect;
    public ActionController actionController;
    public FaceQualityChecker qualityChecker;
    public SoundPoolHelper tipsPlayer = null;
    /**
     * False until the first frame after construction or reset; that frame only tries to play the
     * preview tip and is not analysed.
     */
    public boolean firstFrameSeen;
    /**
     * Tip strings by status, filled lazily by getTipText so each resource is read once; statuses
     * without a resource id are never stored.
     */
    public Map<FaceStatusNewEnum, String> tipsCache = new HashMap<>();
    /**
     * Still crops from the LivenessCrop stage, keyed by index, quality score and time. They go to
     * strategyCallback with every notifyStatus call and are cleared when a recorded face changes
     * or on reset.
     */
    public HashMap<String, ImageInfo> cropImages = new HashMap<>();
    /**
     * Full-frame counterparts of cropImages, filled and cleared at the same points.
     */
    public HashMap<String, ImageInfo> sourceImages = new HashMap<>();
    /**
     * Start time in milliseconds of the current run without a face, 0 after an OK frame; compared
     * with getTimeDetectModule.
     */
    public long noFaceStartTime = 0L;
    /**
     * Current stage of the state machine, starting in LivenessCrop. submitFrame reads it too, so
     * that extraction only runs during AuraLiveCrop.
     */
    public volatile LivenessState state = LivenessState.LivenessCrop;
    public FaceResultConverter resultConverter;
    public Context context;
    /**
     * Number of still crops stored in this crop round. It is compared with
     * config.getCacheImageNum() and set back to 0 when a new face restarts collection.
     */
    public int cachedImageCount;
    /**
     * Face id recorded when the action or color stage first sees a face. -1 means none recorded
     * yet, which lets the first id be taken without discarding crops.
     */
    public long lastFaceId = -1L;
    public Handler mainHandler;
    /**
     * Set when an action's completion tip plays. While set, a no-face spell shorter than
     * FaceEnvironment.TIME_DETECT_NO_FACE_CONTINUOUS drops frames instead of resetting the action.
     */
    public boolean noFaceRecent;
    /**
     * Quality status of the most recent failed color capture, repeated to the callback while in
     * AuraLiveQualityError.
     */
    public FaceStatusNewEnum lastStatus;
    /**
     * Captured color-stage images keyed by ColorChannel ordinal, so each channel holds one entry
     * and a retry replaces it.
     */
    public Map<Integer, ColorImageInfo> colorImages = new TreeMap<>();
    /**
     * Outcomes of capturing the first, second and third color. They are Other at construction and
     * null after resetAuraState, and neither value triggers a retry.
     */
    public ImageResult colorResult1;
    public ImageResult colorResult2;
    public ImageResult colorResult3;
    /**
     * Flash order picked by initColorOrder, with firstColor shown first. Each channel's ordinal is
     * its key in colorImages and the value passed to setBackgroundColor.
     */
    public ColorChannel firstColor;
    public ColorChannel secondColor;
    public ColorChannel thirdColor;
    /**
     * Candidate three-letter orders of B, G and R. initColorOrder picks one at random and fills in
     * the six permutations when none were supplied.
     */
    public List<String> colorOrders;
    /**
     * Timer and task that drive frameCount. stopAuraTimer nulls both so startAuraTimer builds
     * fresh ones, since a TimerTask cannot be scheduled twice.
     */
    public Timer timer;
    public TickTask timerTask;
    /**
     * Ticks of the color timer since it last started. The AuraLiveCrop branch keys each color step
     * to a value from 1 to 6, and stopAuraTimer zeroes it.
     */
    public volatile long frameCount;
    /**
     * Average of the three color-frame liveness scores, handed to viewCallback when a terminal
     * result is sent.
     */
    public float liveScore;
    /**
     * Minimum average score, from setLiveScoreThreshold; it is 0 until set.
     */
    public float liveScoreThreshold;
    /**
     * Records which color change has already set the background: 1 and 2 after the first and
     * second, 0 before the first and again after the third. Repeated frames at one tick therefore
     * do not set it again.
     */
    public int colorStage;
    /**
     * Color on screen now, passed as the previous color when a quality error changes the
     * background.
     */
    public ColorChannel currentColor;
    /**
     * Keeps the error background from being set again on each frame while AuraLiveQualityError
     * repeats.
     */
    public boolean qualityErrorShown;
    /**
     * Last frame handed to frameExecutor; submitFrame skips new frames until it is done.
     */
    public Future frameFuture;
    public ExecutorService frameExecutor;
    /**
     * Start in milliseconds of the current submit window, 0 when no window is open.
     */
    public long frameTimestamp;
    /**
     * Raised whenever the submit window is restarted on a face change or a color quality error;
     * read and cleared through the static accessors.
     */
    public boolean needsFrameReset;
    /**
     * Keeps startActionTimeout from posting more than one ActionTimeoutTask until setTimeoutPosted
     * clears it.
     */
    public boolean timeoutPosted;
    /**
     * Applied to tipsPlayer before every tip in notifyIfMatched, so a change takes effect with the
     * next tip.
     */
    public volatile boolean soundEnabled = true;

    /**
     * Opens a new log session with base fields about the device and SDK, then builds the helpers.
     * The handler is bound to the main looper, so the action-timeout task runs on the UI thread
     * whichever thread builds this object. The color results start as Other, which is neither
     * Error nor Timeout, so no color retry runs before a capture.
     */
    public DefaultLivenessStrategy(Context context) {
        this.colorResult1 = ImageResult.Other;
        this.colorResult2 = ImageResult.Other;
        this.colorResult3 = ImageResult.Other;
        this.frameExecutor = null;
        this.frameTimestamp = 0L;
        LogHelper.clear();
        LogHelper.addBaseLog("ca", "Example-Lab-FaceSDK5.2");
        LogHelper.addBaseLog("system", Build.VERSION.SDK_INT);
        LogHelper.addBaseLog("version", "5.2");
        LogHelper.addBaseLog("device", Build.MODEL + " " + Build.MANUFACTURER);
        LogHelper.addBaseLog("stm", System.currentTimeMillis());
        this.context = context;
        this.qualityChecker = new FaceQualityChecker();
        this.actionController = new ActionController();
        this.resultConverter = new FaceResultConverter();
        this.tipsPlayer = new SoundPoolHelper(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs the task on the calling thread. The counter only keeps a concurrent caller from
     * starting a second frame while this one is in progress.
     */
    private void runBitmapTask(Bitmap bitmap) {
        if (runningTasks > 0) {
            return;
        }
        runningTasks++;
        BitmapTask task = new BitmapTask(bitmap);
        task.run();
    }

    /**
     * Pairs processing with releaseTask, so the shared counter goes down once the frame has been
     * handled.
     */
    public class BitmapTask implements Runnable {

        public Bitmap bitmap;

        public BitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            onBitmap(bitmap);
            releaseTask();
        }
    }

    /**
     * Same gate as runBitmapTask, for raw camera bytes.
     */
    private void runFrameTask(byte[] data) {
        if (runningTasks > 0) {
            return;
        }
        runningTasks++;
        ByteFrameTask task = new ByteFrameTask(data);
        task.run();
    }

    /**
     * Decrements the shared counter and returns the new value; each task's run makes one such call
     * after its frame.
     */
    public static int releaseTask() {
        return --runningTasks;
    }

    /**
     * Bitmap input path. Unlike onCameraFrame, it applies no rotation or mirroring and makes no
     * security callback.
     */
    private void onBitmap(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            return;
        }
        BDFaceImageInstance image = new BDFaceImageInstance(bitmap);
        FaceInfo[] infos =
                FaceSDKManager.getInstance().detect(image);
        DetectFrameResult result = buildDetectResult(infos);
        handleFrame(result, image);
    }

    private void onCameraFrame(byte[] data) {
        // Called first so extraction sees the raw bytes. It returns at once unless extraction is
        // on and the color stage is collecting.
        submitFrame(data);
        int degree;
        // Rotation handed to the SDK. With previewDegree 90, a back camera gives 180 - 90 = 90 and
        // a front camera gives 360 - 90 = 270.
        if (config.isOpenBackCamera()) {
            degree = 180 - previewDegree;
        } else {
            degree = 360 - previewDegree;
        }
        boolean isMirror = config.getIsMirror() == 1;
        // NV21 bytes are read with previewRect's width and height, so setLivenessStrategyConfig
        // must supply previewRect before the first frame.
        BDFaceImageInstance image =
                new BDFaceImageInstance(data, previewRect.width(), previewRect.height(),
                        BDFaceSDKCommon.BDFaceImageType.BDFACE_IMAGE_TYPE_YUV_NV21,
                        degree, isMirror);
        FaceInfo[] infos =
                FaceSDKManager.getInstance().detect(image);
        // The security callback gets the raw SDK faces before conversion and the position check.
        if (securityCallback != null) {
            securityCallback.getFaceInfoForSecurity(infos);
        }
        final DetectFrameResult result = buildDetectResult(infos);
        handleFrame(result, image);
    }

    public class ByteFrameTask implements Runnable {
        public byte[] frameData;

        public ByteFrameTask(byte[] frameData) {
            this.frameData = frameData;
        }

        @Override
        public void run() {
            onCameraFrame(this.frameData);
            releaseTask();
        }
    }

    /**
     * Converts SDK faces into FaceExtInfo, grades the face position inside validRect with the
     * current config, and stamps the result with the current time. The status decides which branch
     * handleFrame takes.
     */
    private DetectFrameResult buildDetectResult(FaceInfo[] infos) {
        FaceExtInfo[] faceExtInfos = resultConverter.convert(infos);
        final DetectFrameResult detectResult =
                new DetectFrameResult();
        detectResult.setFaceInfos(faceExtInfos);

        FaceStatusNewEnum faceStatus =
                qualityChecker.checkFacePosition(validRect, faceExtInfos, config);

        detectResult.setStatus(faceStatus);
        detectResult.setTimestamp(System.currentTimeMillis());
        return detectResult;
    }

    /**
     * Runs one step of the state machine for one frame. An OK status advances the crop, action and
     * color stages according to state. No face and the other statuses reset the current action,
     * restart color capture if it was collecting, and may end the session on timeout. The image is
     * released with destory once its branch is done with it.
     */
    private void handleFrame(final DetectFrameResult detectResult,
                             final BDFaceImageInstance image) {
        if (image == null) {
            return;
        }
        // 已经活体完成,释放当前bitmap图片，直接返回
        if (isFinished) {
            image.destory();
            return;
        }

        if (detectResult == null) {
            // Without a result the quality checker is reset. The image is released because
            // nothing else reads it.
            image.destory();
            if (this.qualityChecker != null) {
                this.qualityChecker.reset();
            }
            return;
        }
        FaceStatusNewEnum livenessStatus = detectResult.getStatus();
        final FaceExtInfo[] faceExtInfos = detectResult.getFaceInfos();
        // Only the first face in the array is used. A frame without faces has none; its status is
        // DetectRemindCodeNoFaceDetected, handled below with its tip and timeouts.
        final FaceExtInfo faceInfo =
                (faceExtInfos == null || faceExtInfos.length == 0) ? null : faceExtInfos[0];
        // The status comes from checkFacePosition in buildDetectResult. OK means a usable face,
        // the no-face case runs the timeouts, and every other status resets progress in the
        // default branch.
        switch(detectResult.getStatus()) {
            case OK:
                if (faceInfo == null) {
                    return;
                }
                if (viewCallback != null) {
                    viewCallback.setFaceInfo(faceInfo);
                }
                // 采集无动作的基准图
                if (state == LivenessState.LivenessCrop) {
                    // Only frames whose crop succeeded count. With getCacheImageNum 3, three good
                    // frames fill indexes 0 to 2; the next OK frame switches to LivenessReady and
                    // goes on to the action step in that same frame.
                    if (cachedImageCount < config.getCacheImageNum()) {
                        LivenessTypeEnum livenessType = actionController.getCurrentLiveType();
                        if (collectCropImage(image, faceInfo, livenessType, cachedImageCount)) {
                            cachedImageCount++;
                        }
                    } else {
                        state = LivenessState.LivenessReady;
                    }
                }
                // Face ids are tracked only in these states, so a face change during LivenessCrop
                // is not noticed until collection ends.
                if (state == LivenessState.LivenessReady
                        || state == LivenessState.LivenessTips
                        || state == LivenessState.AuraLiveCrop) {
                    // faceId更新时
                    if (faceInfo.getFaceId() != lastFaceId) {
                        // 切换新用户，活体流程重新开始
                        actionController.reset();
                        FaceSDKManager.getInstance().resetDetection();
                        // Only a change away from an already recorded face throws away crops and
                        // returns to LivenessCrop. Recording the first id keeps the crops already
                        // taken.
                        if (lastFaceId != -1) {
                            // A face change during color capture also stops the color timer and
                            // clears the background.
                            if (state == LivenessState.AuraLiveCrop) {
                                resetAuraState();
                                if (viewCallback != null) {
                                    viewCallback.setBackgroundColor(-1, -1);
                                }
                            }
                            state = LivenessState.LivenessCrop;
                            cachedImageCount = 0;
                            if (cropImages != null) {
                                cropImages.clear();
                            }
                            if (sourceImages != null) {
                                sourceImages.clear();
                            }
                        }
                        // Opens a new extraction window on the next submitFrame and raises the
                        // flag read through the static accessor.
                        if (isFrameExtraction) {
                            needsFrameReset = true;
                            frameTimestamp = 0;
                        }
                        if (viewCallback != null) {
                            viewCallback.viewReset();
                        }
                        lastFaceId = faceInfo.getFaceId();
                    }
                    // 活体动作检测
                    if (state == LivenessState.LivenessReady
                            || state == LivenessState.LivenessTips) {
                        // Occlusion is checked only while the current action is the eye or mouth
                        // action.
                        if (actionController.getCurrentStatus()
                                == FaceStatusNewEnum.FaceLivenessActionTypeLiveEye ||
                                actionController.getCurrentStatus()
                                        == FaceStatusNewEnum.FaceLivenessActionTypeLiveMouth) {
                            FaceStatusNewEnum quality =
                                    qualityChecker.checkOcclusion(faceInfo, config);
                            // An occluded face restarts the whole action list and reports the
                            // quality status with no images and index 0; this frame then ends.
                            if (quality != FaceStatusNewEnum.OK) {
                                actionController.reset();
                                FaceSDKManager.getInstance().resetDetection();
                                if (strategyCallback != null) {
                                    strategyCallback.onCollectCompletion(quality,
                                            getTipText(quality), null, null, 0);
                                }
                                if (image != null) {
                                    image.destory();
                                }
                                return;
                            }
                        }
                        // Feeds the frame to the action detector, which the switch below queries
                        // for completion and timeout.
                        actionController.processFrame(faceInfo, image, previewRect);
                    }
                }
                // An OK frame closes any no-face run; frames with other statuses leave
                // noFaceStartTime running.
                noFaceStartTime = 0;
                LogHelper.addLogWithKey("btm", System.currentTimeMillis());
                switch(state) {
                    case LivenessCrop:
                        // 正在采集无动作基准图
                        break;
                    case LivenessReady:
                        // Moves to LivenessTips only when the action tip actually played. If
                        // notifyIfMatched returns false, the state stays Ready and the next frame
                        // tries again.
                        if (notifyIfMatched(actionController.getCurrentStatus(), faceInfo)) {
                            state = LivenessState.LivenessTips;
                        }
                        break;
                    // 正在活体检测
                    case LivenessTips:
                        // The completion is handled on the next OK frame, in the LivenessOK case.
                        if (actionController.isCurrentActionDone()) {
                            // 一轮活体已经完成
                            state = LivenessState.LivenessOK;
                        } else {
                            //播放语音以及UI
                            FaceStatusNewEnum liveType = actionController.getCurrentStatus();
                            notifyIfMatched(liveType, faceInfo);
                            // Posts the action-timeout tip once; isTimeout then decides whether
                            // the whole session ends.
                            startActionTimeout();
                            if (actionController.isTimeout()) {
                                image.destory();
                                isFinished = true;
                                notifyStatus(FaceStatusNewEnum.DetectRemindCodeTimeout, null);
                                return;
                            }
                        }
                        break;
                    case LivenessOK:
                        // The session moves on only after the completion tip plays; otherwise
                        // LivenessOK repeats on later frames.
                        boolean ok = notifyIfMatched(FaceStatusNewEnum.FaceLivenessActionComplete,
                                faceInfo);
                        if (ok) {
                            // Arms the no-face grace period used in the no-face branch below.
                            if (!noFaceRecent) {
                                noFaceRecent = true;
                            }
                            // If there is neither a next action nor all actions done, the state
                            // stays LivenessOK.
                            if (actionController.hasNextAction()) {
                                // 还有下一个动作，回到准备状态
                                actionController.nextAction();
                                state = LivenessState.LivenessReady;
                            } else if (actionController.isAllActionsDone()) {
                                // 启动Aura状态机,开始Aura活检测
                                state = LivenessState.AuraLiveStartTimer;
                            }
                        }
                        break;
                    case AuraLiveStartTimer:
                        // This state lasts one frame: it announces the color stage, starts the
                        // tick timer and begins capturing. frameCount stays 0 until the first
                        // tick, 250 ms later.
                        notifyStatus(FaceStatusNewEnum.AuraStart, null);
                        startAuraTimer();
                        state = LivenessState.AuraLiveCrop;
                        break;
                    case AuraLiveCrop:
                        // Each step keys on the tick count. With getTimeAuraDistance 500, ticks
                        // come at 250, 750, 1250, 1750, 2250 and 2750 ms. Tick 1 shows the first
                        // color and 2 captures it; 3 shows the second and 4 captures it; 5 shows
                        // the third and 6 captures it.
                        if (frameCount == 1) {
                            notifyStatus(FaceStatusNewEnum.AuraColorChange, null);
                            // colorStage keeps the background from being set again while several
                            // frames share tick 1, though AuraColorChange is sent on each of them.
                            if (colorStage == 0) {
                                if (viewCallback != null) {
                                    viewCallback.setBackgroundColor(firstColor.ordinal(), -1);
                                }
                                currentColor = firstColor;
                            }
                            colorStage = 1;
                        }
                        // Captures on every frame at tick 2, each time replacing the stored image.
                        // It captures again on any later frame while the last try was
                        // GetImageError; collectImage turns a failure at tick 3 or later into
                        // GetImageTimeout.
                        if (frameCount == 2
                                || colorResult1 == ImageResult.GetImageError) {
                            colorResult1 =
                                    collectImage(image, faceInfo, firstColor.ordinal(), frameCount);
                        }
                        // The second color appears only on a frame at exactly tick 3, with the
                        // first capture already good.
                        if ((frameCount == 3)
                                && (colorResult1 == ImageResult.GetImageSuccess)) {
                            notifyStatus(FaceStatusNewEnum.AuraColorChange, null);
                            if (colorStage == 1) {
                                if (viewCallback != null) {
                                    viewCallback.setBackgroundColor(
                                            secondColor.ordinal(), firstColor.ordinal());
                                }
                                currentColor = secondColor;
                            }
                            colorStage = 2;
                        }
                        // Same rule for the second color: it is captured at tick 4, retried after
                        // an error, and timed out from tick 5.
                        if (frameCount == 4
                                || colorResult2 == ImageResult.GetImageError) {
                            colorResult2 =
                                    collectImage(image, faceInfo, secondColor.ordinal(), frameCount);
                        }
                        // The third color appears only on a frame at exactly tick 5, after a good
                        // second capture.
                        if ((frameCount == 5)
                                && (colorResult2 == ImageResult.GetImageSuccess)) {
                            notifyStatus(FaceStatusNewEnum.AuraColorChange, null);
                            if (colorStage == 2) {
                                if (viewCallback != null) {
                                    viewCallback.setBackgroundColor(
                                            thirdColor.ordinal(), secondColor.ordinal());
                                }
                                currentColor = thirdColor;
                            }
                            // The stage counter wraps back to 0 after the third color.
                            colorStage = 0;
                        }
                        // Third capture at tick 6, retried after an error and timed out from tick
                        // 7.
                        if (frameCount == 6
                                || colorResult3 == ImageResult.GetImageError) {
                            colorResult3 =
                                    collectImage(image, faceInfo, thirdColor.ordinal(), frameCount);
                        }
                        // With all three captured and the timer past tick 6, scoring starts. Any
                        // timeout sends the stage to AuraLiveQualityError; otherwise the stage
                        // keeps waiting.
                        if ((colorResult1 == ImageResult.GetImageSuccess)
                                && (colorResult2 == ImageResult.GetImageSuccess)
                                && (colorResult3 == ImageResult.GetImageSuccess)
                                && frameCount > 6) {
                            state = LivenessState.AuraLiveReady;
                        }
                        else if ((colorResult1 == ImageResult.GetImageTimeout)
                                || (colorResult2 == ImageResult.GetImageTimeout)
                                || (colorResult3 == ImageResult.GetImageTimeout)) {
                            state = LivenessState.AuraLiveQualityError;
                        }
                        break;
                    case AuraLiveQualityError:
                        // Opens a new extraction window for the retried color stage.
                        if (isFrameExtraction) {
                            needsFrameReset = true;
                            frameTimestamp = 0;
                        }

                        // Switches the background once per error spell, passing 3 with the ordinal
                        // of the color currently on screen.
                        if (!qualityErrorShown) {
                            if (viewCallback != null) {
                                viewCallback.setBackgroundColor(
                                        3, currentColor.ordinal());
                            }
                            qualityErrorShown = true;
                        }

                        // On every frame spent in this state, the last failed capture status is
                        // repeated to the callback and all color progress is cleared.
                        notifyStatus(lastStatus, null);
                        resetAuraState();

                        // The color stage restarts with a new random order only once the current
                        // face passes the liveness quality check. Otherwise the next frame repeats
                        // this case.
                        FaceStatusNewEnum result = this.qualityChecker.checkLivenessQuality(
                                 faceInfo, config);
                        if (result == FaceStatusNewEnum.OK) {
                            initColorOrder();
                            state = LivenessState.AuraLiveStartTimer;
                            qualityErrorShown = false;
                        }
                        break;
                    case AuraLiveReady:
                        // Waits until an image exists for each of the three channels.
                        if (colorImages == null) {
                            return;
                        }
                        if ((colorImages.get(firstColor.ordinal()) == null) ||
                                (colorImages.get(secondColor.ordinal()) == null) ||
                                (colorImages.get(thirdColor.ordinal()) == null)) {
                            return;
                        }

                        float score1 = 0;
                        float score2 = 0;
                        float score3 = 0;

                        Bitmap bitmap1 = colorImages.get(firstColor.ordinal()).getBitmap();
                        Bitmap bitmap2 = colorImages.get(secondColor.ordinal()).getBitmap();
                        Bitmap bitmap3 = colorImages.get(thirdColor.ordinal()).getBitmap();
                        BDFaceImageInstance face1 = new BDFaceImageInstance(bitmap1);
                        BDFaceImageInstance face2 = new BDFaceImageInstance(bitmap2);
                        BDFaceImageInstance face3 = new BDFaceImageInstance(bitmap3);

                        // Each color image is scored on its own and the three are averaged; for
                        // example, 0.9, 0.8 and 0.7 give 0.8.
                        score1 = FaceSDKManager.getInstance().getLivenessScore(face1,
                                colorImages.get(firstColor.ordinal()).getLandmarks());
                        score2 = FaceSDKManager.getInstance().getLivenessScore(face2,
                                colorImages.get(secondColor.ordinal()).getLandmarks());
                        score3 = FaceSDKManager.getInstance().getLivenessScore(face3,
                                colorImages.get(thirdColor.ordinal()).getLandmarks());

                        liveScore = (score1 + score2 + score3) / 3;
                        // A low average ends the session with AuraLivenessScoreError, which
                        // notifyStatus treats as terminal.
                        if (liveScore < liveScoreThreshold) {
                            face1.destory();
                            face2.destory();
                            face3.destory();
                            image.destory();
                            notifyStatus(FaceStatusNewEnum.AuraLivenessScoreError, faceInfo);
                            return;
                        }

                        // With color checking off, the score check alone decides, and the session
                        // ends OK.
                        if (!config.isOpenLivenessColor()) {
                            face1.destory();
                            face2.destory();
                            face3.destory();
                            image.destory();
                            notifyStatus(FaceStatusNewEnum.OK, faceInfo);
                            return;
                        }

                        // Each result compares a pair of the three images, each with the type it
                        // was expected to carry. Which pairs go into color1, color2 and color3
                        // depends on the flash order. For blue, green, red: color1 compares blue
                        // with green, color2 green with red, and color3 blue with red.
                        BDFaceColorLiveInfo color1 = null;
                        BDFaceColorLiveInfo color2 = null;
                        BDFaceColorLiveInfo color3 = null;

                        int count = 0;

                        if ((firstColor == ColorChannel.BLUE) && (secondColor == ColorChannel.GREEN)
                                && (thirdColor == ColorChannel.RED)) {
                            color1 = FaceSDKManager.getInstance().getAuraColor(face1,
                                    colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face2, colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                            color2 = FaceSDKManager.getInstance().getAuraColor(face2,
                                    colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN,
                                    face3, colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED);
                            color3 = FaceSDKManager.getInstance().getAuraColor(face1,
                                    colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face3, colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED);
                        } else if ((firstColor == ColorChannel.BLUE) && (secondColor == ColorChannel.RED)
                                && (thirdColor == ColorChannel.GREEN)) {
                            color1 = FaceSDKManager.getInstance().getAuraColor(face1,
                                    colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face3, colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                            color2 = FaceSDKManager.getInstance().getAuraColor(face1,
                                    colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face2, colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED);
                            color3 = FaceSDKManager.getInstance().getAuraColor(face2,
                                    colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED,
                                    face3, colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                        } else if ((firstColor == ColorChannel.GREEN) && (secondColor == ColorChannel.BLUE)
                                && (thirdColor == ColorChannel.RED)) {
                            color1 = FaceSDKManager.getInstance().getAuraColor(face3,
                                    colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED,
                                    face1, colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                            color2 = FaceSDKManager.getInstance().getAuraColor(face2,
                                    colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face1, colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                            color3 = FaceSDKManager.getInstance().getAuraColor(face2,
                                    colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face3, colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED);
                        } else if ((firstColor == ColorChannel.GREEN) && (secondColor == ColorChannel.RED)
                                && (thirdColor == ColorChannel.BLUE)) {
                            color1 = FaceSDKManager.getInstance().getAuraColor(face2,
                                    colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED,
                                    face1, colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                            color2 = FaceSDKManager.getInstance().getAuraColor(face3,
                                    colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face2, colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED);
                            color3 = FaceSDKManager.getInstance().getAuraColor(face3,
                                    colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face1, colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                        } else if ((firstColor == ColorChannel.RED) && (secondColor == ColorChannel.BLUE)
                                && (thirdColor == ColorChannel.GREEN)) {
                            color1 = FaceSDKManager.getInstance().getAuraColor(face2,
                                    colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face1, colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED);
                            color2 = FaceSDKManager.getInstance().getAuraColor(face2,
                                    colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face3, colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                            color3 = FaceSDKManager.getInstance().getAuraColor(face1,
                                    colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED,
                                    face3, colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                        } else if ((firstColor == ColorChannel.RED) && (secondColor == ColorChannel.GREEN)
                                && (thirdColor == ColorChannel.BLUE)) {
                            color1 = FaceSDKManager.getInstance().getAuraColor(face3,
                                    colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face1, colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED);
                            color2 = FaceSDKManager.getInstance().getAuraColor(face1,
                                    colorImages.get(firstColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_RED,
                                    face2, colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                            color3 = FaceSDKManager.getInstance().getAuraColor(face3,
                                    colorImages.get(thirdColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_BLUE,
                                    face2, colorImages.get(secondColor.ordinal()).getLandmarks(),
                                    BDFaceSDKCommon.BDFaceFaceColorLiveType.BDFACE_EYE_COLOR_LIVE_TYPE_GREEN);
                        }

                        // Also reached when the order matches no branch. No status is sent and the
                        // state stays AuraLiveReady, so the next frame repeats the whole scoring
                        // with images of its own: this frame's are released.
                        if ((color1 == null) ||
                                (color2 == null) ||
                                (color3 == null)) {
                            face1.destory();
                            face2.destory();
                            face3.destory();
                            image.destory();
                            return;
                        }

                        // 统计颜色类型匹配数
                        if (color1.colorLiveType.ordinal() == firstColor.ordinal()) {
                            count++;
                        }

                        if (color2.colorLiveType.ordinal() == secondColor.ordinal()) {
                            count++;
                        }

                        if (color3.colorLiveType.ordinal() == thirdColor.ordinal()) {
                            count++;
                        }

                        // 统计分数超过阈值的个数
                        int pass = 0;
                        if (color1.score > config.getLivenessColorValue()) {
                            pass++;
                        }
                        if (color2.score > config.getLivenessColorValue()) {
                            pass++;
                        }
                        if (color3.score > config.getLivenessColorValue()) {
                            pass++;
                        }

                        // Fewer than two scores above the limit gives OK, and all three above
                        // needs at least two type matches. Exactly two above is OK only when both
                        // of those also match. With scores 0.8, 0.3 and 0.9 against 0.5, OK needs
                        // color1 and color3 to match.
                        FaceStatusNewEnum status = FaceStatusNewEnum.AuraColorError;
                        if (pass < 2) {
                            status = FaceStatusNewEnum.OK;
                        } else if (pass > 2) {
                            if (count >= 2) {
                                status = FaceStatusNewEnum.OK;
                            }
                            else {
                                status = FaceStatusNewEnum.AuraColorError;
                            }
                        } else if (((color1.score > config.getLivenessColorValue()) && (color2.score > config.getLivenessColorValue())
                            && (color1.colorLiveType.ordinal() == firstColor.ordinal()) && (color2.colorLiveType.ordinal() == secondColor.ordinal()))
                            || ((color1.score > config.getLivenessColorValue()) && (color3.score > config.getLivenessColorValue())
                            && (color1.colorLiveType.ordinal() == firstColor.ordinal()) && (color3.colorLiveType.ordinal() == thirdColor.ordinal()))
                            || ((color3.score > config.getLivenessColorValue()) && (color2.score > config.getLivenessColorValue())
                            && (color3.colorLiveType.ordinal() == thirdColor.ordinal()) && (color2.colorLiveType.ordinal() == secondColor.ordinal()))) {
                            status = FaceStatusNewEnum.OK;
                        }

                        // Every verdict here is terminal, so notifyStatus sets isFinished and
                        // hands over the crops.
                        notifyStatus(status, faceInfo);
                        face1.destory();
                        face2.destory();
                        face3.destory();
                        break;
                    default:
                        break;
                }
                // Frames that finish the OK branch without returning release their image here.
                image.destory();
                break;
            case DetectRemindCodeNoFaceDetected:
                // 检测超时
                if (this.qualityChecker.isTimeout()) {
                    image.destory();
                    isFinished = true;
                    notifyStatus(FaceStatusNewEnum.DetectRemindCodeTimeout, null);
                    return;
                }
                // Starts the no-face clock on the first frame without a face.
                if (noFaceStartTime == 0) {
                    noFaceStartTime = System.currentTimeMillis();
                }
                // 检测完成时间
                if (System.currentTimeMillis() - noFaceStartTime > config.getTimeDetectModule()) {
                    image.destory();
                    isFinished = true;
                    notifyStatus(FaceStatusNewEnum.DetectRemindCodeTimeout, null);
                    return;
                }
                // 连续无人脸时间不足时直接丢弃当前帧
                if (noFaceRecent && noFaceStartTime != 0) {
                    // Applies only while noFaceRecent is armed by a completed action; the gap is
                    // measured from noFaceStartTime.
                    long detectTime = System.currentTimeMillis() - noFaceStartTime;
                    if (detectTime < FaceEnvironment.TIME_DETECT_NO_FACE_CONTINUOUS) {
                        image.destory();
                        return;
                    }
                }
                // Past the grace period, it disarms the grace, resets quality tracking and the
                // current action, plays the no-face tip and clears the background.
                noFaceRecent = false;
                image.destory();
                this.qualityChecker.reset();
                actionController.resetCurrentAction();
                // 无人脸时发TTS,重新开始活体动作
                notifyIfMatched(livenessStatus, null);
                if (viewCallback != null) {
                    viewCallback.setBackgroundColor(-1, -1);
                }
                // Only an interrupted color capture is restarted from its timer step; the other
                // states are kept as they are.
                if (state != LivenessState.AuraLiveCrop) {
                    break;
                }
                resetAuraState();
                state = LivenessState.AuraLiveStartTimer;
                break;
            default:
                // 检测超时
                if (this.qualityChecker.isTimeout()) {
                    image.destory();
                    isFinished = true;
                    notifyStatus(FaceStatusNewEnum.DetectRemindCodeTimeout, null);
                    return;
                }
                // Other statuses reset progress like the no-face case, but without the no-face
                // clock or the grace period; the tip played is the status itself.
                image.destory();
                notifyIfMatched(livenessStatus, faceInfo);
                this.qualityChecker.reset();
                actionController.resetCurrentAction();
                if (viewCallback != null) {
                    viewCallback.setBackgroundColor(-1, -1);
                }
                if (state != LivenessState.AuraLiveCrop) {
                    break;
                }
                resetAuraState();
                state = LivenessState.AuraLiveStartTimer;
                break;
        }
    }


    /**
     * Reports a status to strategyCallback with both image maps and an action index chosen by
     * status.
     */
    private void notifyStatus(FaceStatusNewEnum status, FaceExtInfo faceExtInfo) {
        // A timeout is only logged here; callers set isFinished themselves.
        if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            LogHelper.addLogWithKey("etm", System.currentTimeMillis());
        }
        // OK, color error and score error end the session: frames are ignored from here on, and
        // the live score goes to the view.
        if ((status == FaceStatusNewEnum.OK) ||
                (status == FaceStatusNewEnum.AuraColorError) ||
                (status == FaceStatusNewEnum.AuraLivenessScoreError)) {
            isFinished = true;
            LogHelper.addLogWithKey("etm", System.currentTimeMillis());
            LogHelper.addLogWithKey("finish", 1);
            if (viewCallback != null) {
                viewCallback.setLiveScore(liveScore);
            }
            if (strategyCallback != null) {
                strategyCallback.onCollectCompletion(status, getTipText(status), cropImages,
                        sourceImages, actionController.getCurrentIndex());
            }
        } else if (status == FaceStatusNewEnum.FaceLivenessActionComplete) {
            if (strategyCallback != null) {
                strategyCallback.onCollectCompletion(status, getTipText(status), cropImages,
                        sourceImages, actionController.getCurrentIndex());
            }
        } else {
            if (strategyCallback != null) {
                strategyCallback.onCollectCompletion(status, getTipText(status), cropImages,
                        sourceImages, actionController.getCurrentIndex() - 1);
            }
        }
    }

    /**
     * Runs once per posting. When the current action has run out of time, it reports the
     * action-timeout status and posts ActionTimeoutTask on the main thread; timeoutPosted blocks
     * repeats until cleared. With an active animation time of 2000 ms, the task runs after 3000
     * ms.
     */
    private void startActionTimeout() {
        // 当前为假，则开始超时
        boolean actionTimedOut = actionController.isActionTimeout(config);
        if (actionTimedOut && !timeoutPosted) {
            if (viewCallback != null) {
                viewCallback.setCurrentLiveType(actionController.getCurrentLiveType());
            }
            notifyStatus(FaceStatusNewEnum.FaceLivenessActionCodeTimeout, null);
            // After reset has nulled mainHandler, no timeout task is posted, but the status is
            // still sent.
            if (mainHandler != null) {
                // 多加一秒
                long deltaTime = 1000;
                long timeoutTime = TimeManager.getInstance().getActiveAnimTime() + deltaTime;
                mainHandler.postDelayed(new ActionTimeoutTask(this), timeoutTime);
            }
            timeoutPosted = true;
        }
    }

    /**
     * 提示被播放时记录并回调状态
     */
    private boolean notifyIfMatched(FaceStatusNewEnum status, FaceExtInfo faceInfo) {
        // Returns whether the tip played, and only then logs and reports the status; callers use
        // the result to decide state changes. A null status does nothing.
        if (status == null) {
            return false;
        }
        tipsPlayer.setEnableSound(this.soundEnabled);
        boolean ok = tipsPlayer.playSound(status);
        if (ok) {
            LogHelper.addStatusLog(status.name());
            notifyStatus(status, faceInfo);
        }
        return ok;
    }

    /**
     * Stores one still crop and its source frame when the face passes the full-face check,
     * returning true only if the crop was made. A failed check reports its status with no images
     * and index 0.
     */
    private boolean collectCropImage(BDFaceImageInstance bdImage,
                                      FaceExtInfo faceInfo,
                                      LivenessTypeEnum livenessType,
                                      int index) {
        FaceStatusNewEnum quality =
                qualityChecker.checkFaceFull(faceInfo, config);
        if (quality != FaceStatusNewEnum.OK) {
            if (strategyCallback != null) {
                strategyCallback.onCollectCompletion(quality, getTipText(quality),
                        null, null, 0);
            }
            return false;
        }
        // Score read from the checker after checkFaceFull; it becomes part of both image keys.
        float score = qualityChecker.getScore();
        resultConverter.setFaceConfig(config);
        // Height is passed before width. A null crop means nothing is stored and the frame does
        // not count.
        BDFaceImageInstance cropImage = FaceSDKManager.getInstance().cropFace(bdImage, faceInfo.getmLandmarks(),
                this.config.getCropHeight(), this.config.getCropWidth());
        if (cropImage == null) {
            return false;
        }
        // The crop is released after saving, while the full frame stays with handleFrame, which
        // releases it.
        saveCropImage(faceInfo, cropImage, index, score);
        cropImage.destory();
        saveSourceImage(faceInfo, bdImage, index, score);
        return true;
    }

    /**
     * Keeps only the first image the converter returns. The key has the form
     * bestCropColorImage_0_0.95_ plus the current milliseconds, so two saves for one index collide
     * only within the same millisecond.
     */
    private void saveCropImage(final FaceExtInfo faceInfo,
                                BDFaceImageInstance bdImage,
                                int index, float score) {
        ArrayList<ImageInfo> cropImages =
                resultConverter.getCropImages(faceInfo, bdImage);
        if (cropImages != null && cropImages.size() > 0) {
            String imageKey = "bestCropColorImage_" + index + "_" + score + "_" + System.currentTimeMillis();
            this.cropImages.put(imageKey, cropImages.get(0));
        }
    }

    /**
     * Same as saveCropImage for the full source frame, under the bestSrcColorImage_ prefix.
     */
    private void saveSourceImage(final FaceExtInfo faceInfo,
                                  BDFaceImageInstance bdImage,
                                  int index, float score) {
        ArrayList<ImageInfo> sourceImages =
                resultConverter.getSourceImages(faceInfo, bdImage);
        if (sourceImages != null && sourceImages.size() > 0) {
            String imageKey = "bestSrcColorImage_" + index + "_" + score + "_" + System.currentTimeMillis();
            this.sourceImages.put(imageKey, sourceImages.get(0));
        }
    }

    /**
     * Stops the tick timer, which zeroes frameCount, drops captured color images and sets each
     * stage result to null. The flash order and currentColor are kept.
     */
    private void resetAuraState() {
        stopAuraTimer();
        if (colorImages != null) {
            colorImages.clear();
        }
        colorResult1 = null;
        colorResult2 = null;
        colorResult3 = null;
        colorStage = 0;
    }

    /**
     * Captures one color frame when the face passes the liveness quality check. A failure records
     * lastStatus and becomes GetImageTimeout once the tick has passed that color's capture tick: 3
     * or more for the first color, 5 for the second, 7 for the third. Before that it is
     * GetImageError, which retries.
     */
    private ImageResult collectImage(BDFaceImageInstance bdImage,
                                  FaceExtInfo faceInfo,
                                  int index, long frameCount) {
        FaceStatusNewEnum quality =
                qualityChecker.checkLivenessQuality(faceInfo, config);
        if (quality != FaceStatusNewEnum.OK) {
            lastStatus = quality;
            if ((index == firstColor.ordinal() && frameCount >= 3) ||
                    (index == secondColor.ordinal() && frameCount >= 5) ||
                    (index == thirdColor.ordinal() && frameCount >= 7)) {
                return ImageResult.GetImageTimeout;
            }
            return ImageResult.GetImageError;
        } else {
            ColorImageInfo imageInfo = new ColorImageInfo();
            float[] keyPoint = faceInfo.getmLandmarks();
            imageInfo.setLandmarks(keyPoint);
            Bitmap bitmap = BitmapUtils.getInstaceBmp(bdImage.getImage());
            imageInfo.setBitmap(bitmap);
            // Keyed by channel ordinal, so a retry for the same color replaces the earlier image.
            colorImages.put(index, imageInfo);
            return ImageResult.GetImageSuccess;
        }
    }

    /**
     * Cancels the running submit with interruption and shuts the executor down; the frameExecutor
     * field keeps the same executor.
     */
    private void stopFrameExecutor() {
        if (frameFuture != null && !frameFuture.isCancelled()) {
            frameFuture.cancel(true);
        }
        if (frameExecutor != null) {
            frameExecutor.shutdown();
        }
    }

    /**
     * The first tick comes after 250 ms, then one every getTimeAuraDistance ms. Timer and task are
     * reused when non-null, and java.util.Timer rejects a task that was already scheduled, so
     * stopAuraTimer must run between two starts.
     */
    private void startAuraTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TickTask();
        }
        timer.schedule(timerTask, 250, config.getTimeAuraDistance());
    }

    /**
     * Synchronized with TickTask, so a tick cannot increment frameCount after this reset.
     */
    private synchronized void stopAuraTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        frameCount = 0;
    }

    /**
     * Passes a raw camera frame to frameExecutor at most once per getFrameDistance window, only
     * during AuraLiveCrop and only when the previous submit has finished. The first call opens the
     * window and returns. For example, with a distance of 200 ms, the first frame at least 200 ms
     * later is submitted and the window closes.
     */
    private void submitFrame(byte[] data) {
        if (!isFrameExtraction) {
            return;
        }
        if (state != LivenessState.AuraLiveCrop) {
            return;
        }
        if ((frameFuture != null) && (!frameFuture.isDone())) {
            return;
        }
        if (config == null) {
            return;
        }

        if (frameTimestamp == 0) {
            frameTimestamp = System.currentTimeMillis();
        }
        long curTime = System.currentTimeMillis();
        if (curTime - frameTimestamp < config.getFrameDistance()) {
            return;
        }
        frameTimestamp = 0;
        // frameExecutor is created by setIsFrameExtraction(true).
        frameFuture = frameExecutor.submit(new FrameSubmitTask(this, data));
    }

    /**
     * Timer tick that advances frameCount.
     */
    public class TickTask extends TimerTask {

        @Override
        public void run() {
            // A tick already running when stopAuraTimer cancelled this task leaves the reset
            // count alone.
            synchronized (DefaultLivenessStrategy.this) {
                if (timerTask == this) {
                    incrementFrameCount(DefaultLivenessStrategy.this);
                }
            }
        }
    }

    /**
     * Post-increment, so it returns the count from before the tick.
     */
    public static long incrementFrameCount(DefaultLivenessStrategy strategy) {
        return strategy.frameCount++;
    }

    /**
     * Transitions in handleFrame go from LivenessCrop to LivenessReady, LivenessTips and
     * LivenessOK, back to Ready for each further action, then to AuraLiveStartTimer, AuraLiveCrop
     * and AuraLiveReady. AuraLiveQualityError returns to AuraLiveStartTimer.
     */
    public enum LivenessState {
        LivenessReady,         // 活体检测状态机
        LivenessTips,          // 活体检测状态机
        LivenessOK,            // 活体检测状态机

        LivenessCrop,          // 活体采集图状态机

        AuraLiveStartTimer,
        AuraLiveReady,
        AuraLiveCrop,
        AuraLiveQualityError
    }

    /**
     * Result of one color capture; Other only appears before the first color stage.
     */
    public enum ImageResult {
        GetImageSuccess,
        GetImageError,
        GetImageTimeout,
        Other
    }

    /**
     * Ordinals 0, 1 and 2 key colorImages and are passed to viewCallback.setBackgroundColor; count
     * compares them with colorLiveType ordinals.
     */
    public enum ColorChannel {
        BLUE,
        GREEN,
        RED
    }

    /**
     * Looks up the tip text once per status and caches it. A status with no resource id, or a
     * failed lookup, gives an empty string.
     */
    private String getTipText(FaceStatusNewEnum status) {
        String text = "";
        try {
            if (tipsCache.containsKey(status)) {
                text = tipsCache.get(status);
            } else {
                int id = FaceEnvironment.getTipsId(status);
                if (id > 0) {
                    text = context.getResources().getString(id);
                    tipsCache.put(status, text);
                }
            }
            return text;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a .jpg path in an image folder under the app's files directory, creating the folder
     * if absent; the name comes from TimeManager.getDateDetail(). Returns null without a context
     * or files directory.
     */
    private String createImageFilePath() {
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        String imageFilePathDir = filesDir.toString() + "/image";
        File fileDir = new File(imageFilePathDir);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        return fileDir + "/" + TimeManager.getDateDetail() + ".jpg";
    }

    /**
     * Deletes the image folder used by createImageFilePath; errors are only printed.
     */
    private void clearImageDir() {
        try {
            if (context == null) {
                return;
            }
            String imageFilePathDir = context.getFilesDir() + "/image";
            File fileDir = new File(imageFilePathDir);
            FileUtils.deleteDir(fileDir);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uniform random index into colorOrders, which must be non-empty.
     */
    private int randomColorIndex() {
        return new Random().nextInt(colorOrders.size());
    }

    /**
     * Picks a random order string and maps its first three letters to channels. A supplied list is
     * used as is, while a null or empty one is replaced by the six permutations of B, G and R. A
     * letter other than B, G or R leaves that channel unchanged, and a string shorter than three
     * characters throws.
     */
    private void initColorOrder() {
        if (colorOrders == null || colorOrders.size() == 0) {
            colorOrders = new ArrayList<String>();
            colorOrders.clear();
            colorOrders.add("BGR");
            colorOrders.add("BRG");
            colorOrders.add("GBR");
            colorOrders.add("GRB");
            colorOrders.add("RBG");
            colorOrders.add("RGB");
        }


        String color = colorOrders.get(randomColorIndex());
        char c1 = color.charAt(0);
        char c2 = color.charAt(1);
        char c3 = color.charAt(2);
        if (c1 == 'B') {
            firstColor = ColorChannel.BLUE;
        }
        else if (c1 == 'G') {
            firstColor = ColorChannel.GREEN;
        }
        else if (c1 == 'R') {
            firstColor = ColorChannel.RED;
        }

        if (c2 == 'B') {
            secondColor = ColorChannel.BLUE;
        }
        else if (c2 == 'G') {
            secondColor = ColorChannel.GREEN;
        }
        else if (c2 == 'R') {
            secondColor = ColorChannel.RED;
        }

        if (c3 == 'B') {
            thirdColor = ColorChannel.BLUE;
        }
        else if (c3 == 'G') {
            thirdColor = ColorChannel.GREEN;
        }
        else if (c3 == 'R') {
            thirdColor = ColorChannel.RED;
        } else {
            return;
        }
    }

    /**
     * Must be set before the first frame: onCameraFrame and handleFrame read it without a null
     * check.
     */
    public void setConfig(FaceConfig config) {
        this.config = config;
    }

    public void setViewCallback(ILivenessViewCallback callback) {
        this.viewCallback = callback;
    }

    /**
     * The first frame after construction or reset only tries to play the preview tip and is
     * dropped. After a terminal result, frames are ignored until reset.
     */
    @Override
    public void livenessStrategy(Bitmap bitmap) {
        if (!firstFrameSeen) {
            firstFrameSeen = true;
            notifyIfMatched(FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame, null);
            return;
        }
        if (isFinished) {
            return;
        }
        runBitmapTask(bitmap);
    }

    /**
     * Byte counterpart of the bitmap entry, with the same first-frame and finished gates.
     */
    @Override
    public void livenessStrategy(byte[] bytes) {
        if (!firstFrameSeen) {
            firstFrameSeen = true;
            notifyIfMatched(FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame, null);
            return;
        }
        if (isFinished) {
            return;
        }
        runFrameTask(bytes);
    }

    /**
     * 恢复为初态
     */
    @Override
    public void reset() {
        // Clears detection, actions, stored images, color progress and timers, and releases the
        // tip player. The handler is dropped with its pending tasks, and the first-frame and
        // finished gates reopen. state, cachedImageCount and lastFaceId are not changed here.
        FaceSDKManager.getInstance().resetDetection();
        if (actionController != null) {
            actionController.reset();
        }
        if (cropImages != null) {
            cropImages.clear();
        }
        if (sourceImages != null) {
            sourceImages.clear();
        }
        if (tipsPlayer != null) {
            tipsPlayer.release();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        firstFrameSeen = false;
        isFinished = false;
        resetAuraState();
        if (isFrameExtraction) {
            stopFrameExecutor();
        }
    }

    @Override
    public void setISecurityCallback(ISecurityCallback callback) {
        securityCallback = callback;
    }

    /**
     * Creates the single-thread executor the first time extraction is turned on; turning
     * extraction off keeps the executor.
     */
    @Override
    public void setIsFrameExtraction(boolean isFrameExtraction) {
        this.isFrameExtraction = isFrameExtraction;
        if (isFrameExtraction) {
            if (frameExecutor == null) {
                frameExecutor = Executors.newSingleThreadExecutor();
            }
        }
    }

    @Override
    public void setLiveScoreThreshold(float threshold) {
        // Compared with the average color-stage score in AuraLiveReady.
        this.liveScoreThreshold = threshold;
    }

    /**
     * Stores the action list, rects, callback and color orders, then picks the first flash order.
     * It must run before frames arrive, because onCameraFrame reads previewRect.
     */
    @Override
    public void setLivenessStrategyConfig(List<LivenessTypeEnum> livenessTypeEnumList,
                                          List<String> orderList, Rect previewRect,
                                         Rect validRect, ILivenessStrategyCallback callback) {
        colorOrders = orderList;
        this.actionController.setLivenessList(livenessTypeEnumList);
        this.previewRect = previewRect;
        this.validRect = validRect;
        this.strategyCallback = callback;
        initColorOrder();
    }

    @Override
    public void setLivenessStrategySoundEnable(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    // 设置横竖屏
    @Override
    public void setPreviewDegree(int degree) {
        // Used by onCameraFrame to compute the SDK rotation.
        this.previewDegree = degree;
    }

    /**
     * These static accessors give code outside the instance access to private frame handling,
     * state and paths.
     */
    public static void handleBitmap(DefaultLivenessStrategy strategy, Bitmap bitmap) {
        strategy.onBitmap(bitmap);
    }

    public static void handleFrameData(DefaultLivenessStrategy strategy, byte[] data) {
        strategy.onCameraFrame(data);
    }

    public static void clearImageCache(DefaultLivenessStrategy strategy) {
        strategy.clearImageDir();
    }

    public static int getPreviewDegree(DefaultLivenessStrategy strategy) {
        return strategy.previewDegree;
    }

    public static Rect getPreviewRect(DefaultLivenessStrategy strategy) {
        return strategy.previewRect;
    }

    public static FaceConfig getConfig(DefaultLivenessStrategy strategy) {
        return strategy.config;
    }

    public static ActionController getActionController(DefaultLivenessStrategy strategy) {
        return strategy.actionController;
    }

    public static ILivenessViewCallback getViewCallback(DefaultLivenessStrategy strategy) {
        return strategy.viewCallback;
    }

    /**
     * Sets or clears the guard used by startActionTimeout and returns the value written.
     */
    public static boolean setTimeoutPosted(DefaultLivenessStrategy strategy, boolean posted) {
        strategy.timeoutPosted = posted;
        return posted;
    }

    public static String getImagePath(DefaultLivenessStrategy strategy) {
        return strategy.createImageFilePath();
    }

    public static boolean needsFrameReset(DefaultLivenessStrategy strategy) {
        return strategy.needsFrameReset;
    }

    /**
     * Sets or clears the frame-reset flag and returns the value written.
     */
    public static boolean setNeedsFrameReset(DefaultLivenessStrategy strategy, boolean needsReset) {
        strategy.needsFrameReset = needsReset;
        return needsReset;
    }

}
