/*
 * Runs an identity-check entry screen: bindView wires a name field and an ID field so Next is
 * enabled only while both hold text. Tapping Next validates both fields and then calls
 * startFaceRecognize. Each start method first runs setFaceQualityConfig, which reloads
 * consoleConfig and passes the thresholds to FaceLiveManager through setFaceLivenessConfig. The
 * service callback is moved onto the UI thread and goes to handleResult, which opens the success
 * or failure screen. Subclasses set currentType, which decides how strictly the fields are
 * checked, and cardType, which is sent as verify_type.
 */
package com.baidu.idl.face.example.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.idl.face.api.manager.LogicServiceCallbck;
import com.baidu.idl.face.api.manager.LogicServiceManager;
import com.baidu.idl.face.example.R;
import com.baidu.idl.face.example.SettingActivity;
import com.baidu.idl.face.example.VerifyFailureActivity;
import com.baidu.idl.face.example.VerifySuccessActivity;
import com.baidu.idl.face.example.exception.FaceException;
import com.baidu.idl.face.example.manager.ConsoleConfigManager;
import com.baidu.idl.face.example.model.ConsoleConfig;
import com.baidu.idl.face.example.model.LivenessVsIdcardResult;
import com.baidu.idl.face.example.utils.IDCardUtil;
import com.baidu.idl.face.example.utils.PoliceCheckResultParser;
import com.baidu.idl.face.example.utils.SharedPreferencesUtil;
import com.baidu.idl.face.example.utils.ToastUtils;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.FaceLivenessType;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BaseFragment extends Fragment {
    /**
     * currentType and cardType each hold one of these four codes; only CARD_TYPE_MAINLAND_ID_CARD
     * turns on the name and ID checks below.
     */
    public static final int CARD_TYPE_MAINLAND_ID_CARD = 0;
    public static final int CARD_TYPE_HONGKONG_ID_CARD = 1;
    public static final int CARD_TYPE_FOREIGNER_PERMANENT_CARD = 2;
    public static final int CARD_TYPE_CHINESE_PASSPORT = 3;
    public final String recogType = "FaceRecognize";
    /**
     * Holds one entry per registered field, matched by name through BindData.equals;
     * checkNextBtnState scans it to decide whether Next is enabled.
     */
    public final ArrayList<BindData> bindDatas = new ArrayList<>();
    /**
     * Reassigned by setFaceQualityConfig before every start call, so the plan id, online quality
     * values and risk score come from the config as it is at that moment.
     */
    public ConsoleConfig consoleConfig;
    /**
     * Only 0 makes isChineseName and isIDCardValid do real checks; every other value accepts any
     * input.
     */
    public int currentType = 0;
    /**
     * Sent as verify_type in startFaceRecognize; it is set apart from currentType, so a subclass
     * can change one without the other.
     */
    public int cardType = 0;
    public EditText etName;
    public EditText etId;
    public ImageView ivClearName;
    public ImageView ivClearId;
    public TextView tvTitle;
    public Button btnNext;

    /**
     * String.matches tests the whole string, so a mainland name passes only with two to four
     * characters from that CJK range; for example a five-character name, or one with a space or a
     * Latin letter, fails.
     */
    public boolean isChineseName(String name) {
        if (currentType == CARD_TYPE_MAINLAND_ID_CARD)
            return name.matches("[\u4e00-\u9fa5]{2,4}");
        else
            return true;
    }

    /**
     * Mainland IDs pass only when IDCardUtil reports exactly VALID; a ParseException counts as
     * invalid rather than ending the click handler.
     */
    public boolean isIDCardValid(String id) {
        if (currentType == CARD_TYPE_MAINLAND_ID_CARD) {
            try {
                return IDCardUtil.iDCardValidate(id).equals(IDCardUtil.VALID);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Any single empty field disables Next; with no registered fields the loop finds nothing and
     * Next is enabled.
     */
    private void checkNextBtnState() {
        for (BindData bindData : bindDatas) {
            if (bindData.inputEmpty) {
                btnNext.setEnabled(false);
                return;
            }
        }
        btnNext.setEnabled(true);
    }

    /**
     * Undoes the red colour from a failed Next click on the first edit afterwards, and clears the
     * flag so later keystrokes skip the colour reset.
     */
    private void checkTextColor(EditText editText, BindData bindData) {
        if (bindData.inputError) {
            editText.setTextColor(getResources().getColor(R.color.text_color));
            bindData.inputError = false;
        }
    }

    /**
     * Registers a field with the Next button, in place of an earlier registration of the same name
     * (from a view created before). inputEmpty starts true, so each field must be typed into before
     * Next can be enabled.
     */
    public void bindEditText(BindData bindData, EditText editText, ImageView clearImageView) {
        // remove matches by name, so an entry left from an earlier view is dropped together with
        // its old flags before the new one is added.
        bindDatas.remove(bindData);
        bindDatas.add(bindData);
        // The clear icon shows only while the field has focus and holds text; losing focus always
        // hides it.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearImageView.setVisibility(View.GONE);
                } else {
                    if (editText.getText().toString().isEmpty()) {
                        clearImageView.setVisibility(View.GONE);
                    } else {
                        clearImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the error colour goes as soon as the user starts to
                // correct the field.
                checkTextColor(editText, bindData);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates this field's empty flag before checkNextBtnState reads every flag; for
                // example, deleting the last character of the name disables Next even when the ID
                // is filled.
                if (s.length() == 0) {
                    clearImageView.setVisibility(View.GONE);
                    bindData.inputEmpty = true;
                } else {
                    clearImageView.setVisibility(View.VISIBLE);
                    bindData.inputEmpty = false;
                }
                checkNextBtnState();
            }
        });

        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the icon and disables
                // Next; nothing here does that directly.
                editText.setText("");
            }
        });

    }

    private void handleResult(int resultCode, Map<String, Object> result) {
        // Only code 0 carries a resultJson to parse; any other code shows its code and message in
        // a toast.
        if (resultCode == 0) {
            String resultJson = (String) result.get("resultJson");
            PoliceCheckResultParser policeCheckResultParser = new PoliceCheckResultParser();
            try {
                LivenessVsIdcardResult livenessVsIdcardResult = policeCheckResultParser.parse(resultJson);
                // When the parser returns null, nothing is shown and no screen is opened.
                if (livenessVsIdcardResult == null) {
                    return;
                }

                // Risk level 1 or 2 goes to the failure screen whatever the score, and only
                // risk_level is sent with it.
                if (livenessVsIdcardResult.getRiskLevel() == 1 || livenessVsIdcardResult.getRiskLevel() == 2) {
                    Intent intent = new Intent(getContext(), VerifyFailureActivity.class);
                    intent.putExtra("risk_level", livenessVsIdcardResult.getRiskLevel());
                    startActivity(intent);
                } else {
                    // Pass means score >= the configured risk score: with a threshold of 80, a
                    // score of 80 opens the success screen and 79 opens the failure screen with
                    // err_code -1.
                    boolean passed = livenessVsIdcardResult.getScore() >= consoleConfig.getRiskScore();
                    if (passed) {
                        startActivity(new Intent(getContext(), VerifySuccessActivity.class));
                    } else {
                        Intent intent = new Intent(getContext(), VerifyFailureActivity.class);
                        intent.putExtra("err_code", -1);
                        intent.putExtra("verify_status", livenessVsIdcardResult.getVerifyStatus());
                        intent.putExtra("risk_level", livenessVsIdcardResult.getRiskLevel());
                        startActivity(intent);

                    }
                }
            } catch (FaceException e) {
                // A parse failure also ends on the failure screen, carrying the exception's own
                // error code instead of -1.
                Intent intent = new Intent(getContext(), VerifyFailureActivity.class);
                intent.putExtra("err_code", e.getErrorCode());
                startActivity(intent);
                e.printStackTrace();
            }
        } else {
            ToastUtils.showCustomToast(getActivity(), resultCode + ":" + result.get("resultMsg"));
        }
    }

    /**
     * Chooses colour (0), action (1) or silent (2) liveness from getFaceLiveType and fills the
     * model the config already holds for that type. The configured actions are appended to that
     * model's actionList. Any exception is printed, and then the config is not handed to
     * FaceLiveManager.
     */
    private void setFaceLivenessConfig(FaceLiveConfig livingConfig) {
        try {
            FaceLivenessType faceLiveType = null;
            LivenessValueModel livenessValueModel = null;
            // 颜色活体
            if (consoleConfig.getFaceLiveType() == 0) {
                // 一: 随机色活体
                faceLiveType = FaceLivenessType.COLORLIVENESS;
                livenessValueModel = livingConfig.getLivenessValueModel(faceLiveType);
                livenessValueModel.actionList.addAll(consoleConfig.getActions());
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            }
            // 动作活体
            else if (consoleConfig.getFaceLiveType() == 1) {
                // 二: 加载随机动作活体
                faceLiveType = FaceLivenessType.ACTIONLIVENESS;
                livenessValueModel = livingConfig.getLivenessValueModel(faceLiveType);
                livenessValueModel.actionList.addAll(consoleConfig.getActions());
                // Only action liveness sets actionRandomNumber from the configured action count;
                // the other two types leave it unchanged.
                livenessValueModel.actionRandomNumber = consoleConfig.getFaceActionNum();
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
                // 三: 静默加载静默活体
            } else if (consoleConfig.getFaceLiveType() == 2) {
                faceLiveType = FaceLivenessType.SILENTLIVENESS;
                livenessValueModel = livingConfig.getLivenessValueModel(faceLiveType);
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            }
            livingConfig.setFaceLivenessType(faceLiveType, livenessValueModel);
            // The finished config leaves this class only here, after both the quality thresholds
            // and the liveness choice have been set.
            FaceLiveManager.getInstance().setFaceConfig(livingConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads consoleConfig before the try block, so the field is refreshed even when building the
     * config throws. The blur, brightness, occlusion and head-angle thresholds are then copied
     * from it, with the result view and recording turned off and the timeout dialog turned on. The
     * config is finished by setFaceLivenessConfig.
     */
    private void setFaceQualityConfig() {
        consoleConfig =
                ConsoleConfigManager.getInstance(getContext()).
                        getConfig();

        try {
            FaceLiveConfig livingConfig = new FaceLiveConfig();
            livingConfig.setShowResultView(false);
            livingConfig.setBlurnessValue(consoleConfig.getBlur());
            livingConfig.setBrightnessValue(consoleConfig.getIllumination());
            livingConfig.setBrightnessMaxValue(consoleConfig.getMaxIllumination());
            livingConfig.setOcclusionLeftEyeValue(consoleConfig.getLeftEyeOcclu());
            livingConfig.setOcclusionRightEyeValue(consoleConfig.getRightEyeOcclu());
            livingConfig.setOcclusionNoseValue(consoleConfig.getNoseOcclu());
            livingConfig.setOcclusionMouthValue(consoleConfig.getMouthOcclu());
            livingConfig.setOcclusionLeftContourValue(consoleConfig.getLeftCheekOcclu());
            livingConfig.setOcclusionRightContourValue(consoleConfig.getRightCheekOcclu());
            livingConfig.setOcclusionChinValue(consoleConfig.getChinOcclu());
            livingConfig.setHeadPitchValue(consoleConfig.getPitch());
            livingConfig.setHeadYawValue(consoleConfig.getYaw());
            livingConfig.setHeadRollValue(consoleConfig.getRoll());
            livingConfig.setOpenRecord(false);
            livingConfig.setIsShowTimeoutDialog(true);
            livingConfig.setOutputImageType(0);

            setFaceLivenessConfig(livingConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects a face without identity parameters; the result only appears as a toast (on success
     * with sKey and xDeviceId added) and is not passed to handleResult.
     */
    private void startFaceCollect() {
        setFaceQualityConfig();
        LogicServiceManager.getInstance().startFaceCollect(getContext(), new LogicServiceCallbck() {
            @Override
            public void onCallback(int resultCode, Map<String, Object> result) {
                // A screen left before the answer has no activity and drops it.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // runOnUiThread runs the code at once on the main thread or posts it there, so the
                // toast is always shown from the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0) {
                            ToastUtils.showCustomToast(getActivity(), resultCode + ":" + result.get("resultMsg") + "," + result.get("sKey") + "," + result.get("xDeviceId"));
                        } else {
                            ToastUtils.showCustomToast(getActivity(), resultCode + ":" + result.get("resultMsg"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends only the token and plan id, with no name or ID, and reports through the same
     * handleResult as recognition.
     */
    private void startFaceLiveness() {
        setFaceQualityConfig();
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", "YOUR_ACCESS_TOKEN");
        params.put("plan_id", consoleConfig.getPlanId());
        LogicServiceManager.getInstance().startFaceLiveness(getContext(), params,
                new LogicServiceCallbck() {
                    @Override
                    public void onCallback(int resultCode, Map<String, Object> result) {
                        // A screen left before the answer has no activity and drops it.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(resultCode, result);
                            }
                        });
                    }
                });
    }

    /**
     * setFaceQualityConfig must come first, because the plan id and the two online quality values
     * below are read from the consoleConfig it reloads.
     */
    private void startFaceRecognize(String name, String id) {
        setFaceQualityConfig();
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", "YOUR_ACCESS_TOKEN");
        params.put("plan_id", consoleConfig.getPlanId());
        //0：中国大陆身份证、1：港澳通行证、2：外国人永居证、3：中国移民护照
        params.put("verify_type", cardType);
        params.put("name", name);
        params.put("id_card_number", id);
        params.put("quality_control", consoleConfig.getOnlineImageQuality());
        params.put("liveness_control", consoleConfig.getOnlineLivenessQuality());
        LogicServiceManager.getInstance().startFaceRecognize(getContext(), params,
                new LogicServiceCallbck() {
                    @Override
                    public void onCallback(int resultCode, Map<String, Object> result) {
                        // A screen left before the answer has no activity and drops it.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(resultCode, result);
                            }
                        });
                    }
                });
    }

    /**
     * Looks up the form views in the given root, registers both fields, and wires back, the type
     * row and Next. Next checks the name before the ID and stops at the first failure: it turns
     * that field red, shows a toast and sets its inputError, which the next edit of that field
     * clears.
     */
    public void bindView(View view) {
        etId = view.findViewById(R.id.et_id);
        etName = view.findViewById(R.id.et_name);
        ivClearId = view.findViewById(R.id.iv_clear_id);
        ivClearName = view.findViewById(R.id.iv_clear_name);
        btnNext = view.findViewById(R.id.btn_next);
        tvTitle = view.findViewById(R.id.tv_card_type_title);

        // The names "name" and "id" are the keys that let a later bindView replace these entries
        // instead of adding a second copy.
        BindData nameBind = new BindData("name");
        bindEditText(nameBind, etName, ivClearName);
        BindData idBind = new BindData("id");
        bindEditText(idBind, etId, ivClearId);

        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Defaults to true when the setting was never saved; when it is false the type row is
        // disabled and its arrow hidden, so the card type can't be changed here.
        Boolean mainlandEnable = (Boolean) SharedPreferencesUtil.getData(getActivity(), SettingActivity.MAINLAND_ENABLE, true);
        if (!mainlandEnable) {
            view.findViewById(R.id.iv_more).setVisibility(View.GONE);
            view.findViewById(R.id.rl_select_type).setEnabled(false);
        }

        btnNext.setOnClickListener(v -> {
            String strName = etName.getText().toString();
            if (!isChineseName(strName)) {
                etName.setTextColor(getResources().getColor(R.color.error_text_color));
                ToastUtils.showCustomToast(getActivity(), "请填写正确的姓名");
                nameBind.inputError = true;
                return;
            }
            String strId = etId.getText().toString();
            if (!isIDCardValid(strId)) {
                etId.setTextColor(getResources().getColor(R.color.error_text_color));
                ToastUtils.showCustomToast(getActivity(), "请填写正确的身份证");
                idBind.inputError = true;
                return;
            }
            startFaceRecognize(strName, strId);
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView returns the root made in onCreateView, the same view passed in here, so
        // subclasses must have created it by this point.
        bindView(getView());
    }

    /**
     * Holds per-field state for the Next button. Equality and hash use only name, so the flags
     * never affect whether bindDatas.remove finds an entry.
     */
    public static class BindData {
        public final String name;
        public boolean inputError = false;
        public boolean inputEmpty = true;

        public BindData(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BindData bindData = (BindData) o;
            return Objects.equals(name, bindData.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }
    }
}
