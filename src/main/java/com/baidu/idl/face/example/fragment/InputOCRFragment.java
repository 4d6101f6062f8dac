/*
 * Shows the ID card OCR entry screen and wires its buttons: the FAQ row opens a dialog, the
 * card-type row opens a picker, and both the start image and the retry row launch recognition.
 * Picking the mainland ID card keeps the user here, and any other type hands off to the host
 * InputActivity. Recognition opens the OCR page with custom colors and texts. A result code of 0
 * fills the ID number and name fields, enables the next button and shows the recognized picture.
 * Any other code shows a toast.
 */
package com.baidu.idl.face.example.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.baidu.idl.face.example.InputActivity;
import com.baidu.idl.face.example.R;
import com.baidu.idl.face.example.utils.SimpleCallBack;
import com.baidu.idl.face.example.utils.ToastUtils;
import com.baidu.ocr.api.OcrRecogManager;
import com.baidu.ocr.api.callback.OcrRecognizeCallback;
import com.baidu.ocr.api.entity.OcrConfig;

import java.util.Map;

import org.raphets.roundimageview.RoundImageView;

public class InputOCRFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_input_ocr, null);
        // Listeners are bound before the view is returned, so every button works as soon as the
        // screen appears.
        initView(v);
        return v;
    }

    /**
     * 初始化view
     */
    private void initView(View v) {

        // 常见问题
        v.findViewById(R.id.rl_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FAQDialog faqDialog = new FAQDialog();
                // The tag "faq" lets the fragment manager find this dialog again; the host
                // activity must be attached here.
                faqDialog.show(getActivity().getSupportFragmentManager(), "faq");
            }
        });

        RelativeLayout rlSelectType = v.findViewById(R.id.rl_select_type);
        rlSelectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker reports the chosen card type through this callback once the user
                // selects.
                CardTypeFragmentDialog cardTypeFragmentDialog = CardTypeFragmentDialog.newInstance(new SimpleCallBack<Integer>() {
                    @Override
                    public void onResult(Integer cardType) {
                        // The mainland ID card type only retitles this OCR screen. Every other
                        // type goes to the host's manual edit screen, and that cast throws unless
                        // the host is an InputActivity.
                        if (cardType == CARD_TYPE_MAINLAND_ID_CARD) {
                            tvTitle.setText(getResources().getString(R.string.card_type_mainland_idcard));
                        } else {
                            ((InputActivity) getActivity()).showEditFrag(cardType);
                        }
                    }
                });
                // The picker is shown under the tag "select".
                cardTypeFragmentDialog.show(getActivity().getSupportFragmentManager(), "select");
            }
        });

        View.OnClickListener onStartOcrclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startOcr();
            }
        };
        // The start image and the retry row both call startOcr, so a retry is simply a fresh
        // launch with a newly built config.
        v.findViewById(R.id.iv_start_ocr_bg).setOnClickListener(onStartOcrclick);
        v.findViewById(R.id.rl_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startOcr();
            }
        });

    }

    /**
     * Swaps the "no picture" placeholder for the picture panel; the path must be non-null, and an
     * empty path leaves the panel visible with its image unchanged.
     */
    private void showPic(String reconPicPath) {
        getView().findViewById(R.id.cons_no_pic).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_pic).setVisibility(View.VISIBLE);
        if (!reconPicPath.isEmpty()) {
            // BitmapFactory.decodeFile returns null when the file is missing or undecodable, which
            // clears the image view.
            Bitmap idcardFontImage = BitmapFactory.decodeFile(reconPicPath);
            RoundImageView ivFont = getView().findViewById(R.id.iv_id_card_font);
            ivFont.setImageBitmap(idcardFontImage);
        }
    }

    private void startOcr() {
        // A new config is built on every launch, so later changes to these values affect only the
        // next recognition.
        OcrConfig ocrConfig = new OcrConfig();
        // 定制设置ocr页面导航栏颜色
        ocrConfig.ocrPageNavigationColor = Color.RED;
        // 定制设置ocr页面标题字体颜色
        ocrConfig.ocrPageTitleColor = Color.GREEN;

        ocrConfig.ocrPageTitleText = "IDCARD RECOGNIZE";
        // The embedded newline splits the prompt above the capture box into two lines.
        ocrConfig.ocrPageTopText = "Put the face of the ID card \n into the box";
        ocrConfig.ocrPageTopTextColor = Color.BLUE;

        // The manager reports the outcome once, through onCallback, as a result code plus a map of
        // named values.
        OcrRecogManager.getInstance().startOcrRecognize(getActivity(), ocrConfig, new OcrRecognizeCallback() {
            @Override
            public void onCallback(final int resultCode, final Map<String, Object> resultMap) {
                // The callback is handled via the view's queue so that all widget updates run on
                // the UI thread. A screen left before the answer has no view and drops it.
                View view = getView();
                if (view == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {

                        // Code 0 is the success case; any other code takes its displayed code and
                        // message from the map instead.
                        if (resultCode == 0) {
                            // Values are cast to String, so a non-string value under these keys
                            // would throw ClassCastException.
                            String name = (String) resultMap.get("userName");
                            String idCard = (String) resultMap.get("idcardNumber");//身份证号码
                            String reconImgPath = (String) resultMap.get("imagePath");
                            etId.setText(idCard);
                            etName.setText(name);
                            // The clear icons are hidden after both fields are filled by
                            // recognition rather than by typing.
                            ivClearId.setVisibility(View.GONE);
                            ivClearName.setVisibility(View.GONE);
                            // Both required fields now hold values, so the next step is enabled.
                            btnNext.setEnabled(true);

                            showPic(reconImgPath);
                        } else {
                            // Joins the map's code and message with a colon, for example a code of
                            // 5 gives "5:" followed by the message; a missing key prints as
                            // "null".
                            ToastUtils.showCustomToast(getActivity(), resultMap.get("resultCode") + ":" + resultMap.get("resultMsg"));
                        }
                    }
                });
            }
        });
    }

}
