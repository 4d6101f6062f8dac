/*
 * Adds card type selection to BaseFragment's entry form. The type row opens
 * CardTypeFragmentDialog, and the chosen index goes to updateTitle, which sets currentType and
 * cardType, the title and the tip line. On view creation it loads its config and selects the
 * mainland ID type. If OCR is enabled for that type, it asks InputActivity to show the OCR screen
 * instead.
 */
package com.baidu.idl.face.example.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.idl.face.example.InputActivity;
import com.baidu.idl.face.example.R;
import com.baidu.idl.face.example.SettingActivity;
import com.baidu.idl.face.example.manager.ConsoleConfigManager;
import com.baidu.idl.face.example.model.ConsoleConfig;
import com.baidu.idl.face.example.utils.SharedPreferencesUtil;
import com.baidu.idl.face.example.utils.SimpleCallBack;

public class InputEditFragment extends BaseFragment{

    /**
     * This field hides BaseFragment's field of the same name; updateTitle reads this one, filled
     * in onViewCreated, while the face checks read the base one, filled by setFaceQualityConfig.
     */
    public ConsoleConfig consoleConfig;

    private void initView(View view) {
        // Each tap opens a new picker with its own callback; BaseFragment's bindView may have
        // disabled this row through the mainland setting.
        view.findViewById(R.id.rl_select_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardTypeFragmentDialog.newInstance(new SimpleCallBack<Integer>() {
                    @Override
                    public void onResult(Integer index) {
                        updateTitle(index);
                    }
                }).show(getActivity().getSupportFragmentManager(), "select");
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_input_edit, null);
        initView(view);
        return view;
    }

    /**
     * Shows exactly one of the two tip lines, chosen only by the OCR flag, whatever the card type.
     */
    private void switchTitleTip(boolean useOcr) {
        if (useOcr) {
            getView().findViewById(R.id.tv_tip_ocr).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tv_tip_text).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.tv_tip_ocr).setVisibility(View.GONE);
            getView().findViewById(R.id.tv_tip_text).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        consoleConfig =
                ConsoleConfigManager.getInstance(getActivity()).
                        getConfig();
        // super.onViewCreated has already run bindView, so tvTitle is set when updateTitle uses it.
        updateTitle(CARD_TYPE_MAINLAND_ID_CARD);
    }


    /**
     * The OCR flag comes from the saved setting, falling back to the config's useOcr. Mainland
     * with OCR on hands over to InputActivity and keeps the old title. For example, picking 2 sets
     * cardType 2 and the foreigner title, and makes BaseFragment skip the name and ID checks. An
     * index outside 0 to 3 changes only currentType.
     */
    public void updateTitle(int currentType) {
        this.currentType = currentType;
        Boolean useOcr = (Boolean) SharedPreferencesUtil.getData(getActivity(), SettingActivity.OCR_ENABLE, consoleConfig.getUseOcr());
        switch (currentType) {
            case CARD_TYPE_MAINLAND_ID_CARD:
                cardType = currentType;
                if (useOcr) {
                    ((InputActivity) getActivity()).showOcrFrag();
                } else {
                    tvTitle.setText(getResources().getString(R.string.card_type_mainland_idcard));
                }
                break;
            case CARD_TYPE_HONGKONG_ID_CARD:
                cardType = currentType;
                tvTitle.setText(getResources().getString(R.string.card_type_hongkong_idcard));
                break;
            case CARD_TYPE_FOREIGNER_PERMANENT_CARD:
                cardType = currentType;
                tvTitle.setText(getResources().getString(R.string.card_type_foreigner_permanent_card));
                break;
            case CARD_TYPE_CHINESE_PASSPORT:
                cardType = currentType;
                tvTitle.setText(getResources().getString(R.string.card_type_chinese_passport));
                break;

        }
        // Runs for every index, so the tip matches the OCR setting even when the title was left
        // unchanged.
        switchTitleTip(useOcr);
    }

}
