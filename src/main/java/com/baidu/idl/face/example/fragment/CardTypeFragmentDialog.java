/*
 * Shows a full-window card type picker anchored to the bottom: newInstance stores the callback,
 * and each of the four type rows dismisses the picker and reports its index 0 to 3 through that
 * callback. Cancel and any other click only dismiss. A picker that has no callback, because the
 * system recreated it, closes itself in onCreate before any tap can reach onClick.
 */
package com.baidu.idl.face.example.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baidu.idl.face.example.R;
import com.baidu.idl.face.example.utils.SimpleCallBack;

public class CardTypeFragmentDialog extends DialogFragment implements
        View.OnClickListener {
    /**
     * Set only by newInstance. A picker the system recreates (after a rotation, say) has none and
     * closes itself in onCreate, so it is non-null when a type is tapped.
     */
    public SimpleCallBack<Integer> callBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callBack == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Every row and cancel share this object as listener, and onClick tells them apart by view id.
     */
    private void initView(View v) {
        v.findViewById(R.id.tv_type_0).setOnClickListener(this);
        v.findViewById(R.id.tv_type_1).setOnClickListener(this);
        v.findViewById(R.id.tv_type_2).setOnClickListener(this);
        v.findViewById(R.id.tv_type_3).setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * The callback is kept only in the field and not in the arguments Bundle, which is why a
     * recreated picker has none.
     */
    public static CardTypeFragmentDialog newInstance(SimpleCallBack<Integer> callBack) {
        CardTypeFragmentDialog dialog = new CardTypeFragmentDialog();
        dialog.callBack = callBack;
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before reporting, so the callback can open another dialog or change screens
        // while this one is already closing.
        dismiss();
        if (v.getId() == R.id.tv_type_0) {
            callBack.onResult(0);
        } else if (v.getId() == R.id.tv_type_1) {
            callBack.onResult(1);
        } else if (v.getId() == R.id.tv_type_2) {
            callBack.onResult(2);
        } else if (v.getId() == R.id.tv_type_3) {
            callBack.onResult(3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getDialog already returns the dialog at this point, so the window is set up here: bottom
        // gravity, no closing on an outside touch, no padding, the dialog background colour and no
        // animation.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.setCanceledOnTouchOutside(false);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_bg_color)));
        // The width and height are changed on the window's own attributes object, the same one
        // whose gravity was set above, so all three are applied together.
        window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(0);
        View view = inflater.inflate(R.layout.dialog_card_type_select, container, false);
        initView(view);
        return view;
    }
}
