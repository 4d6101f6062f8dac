/*
 * Shows a full-window dialog, centred, with the FAQ layout; it closes only when its confirm button
 * is tapped, since touches outside are ignored.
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

public class FAQDialog extends DialogFragment {

    /**
     * The confirm button is the only way to close the dialog from its own content.
     */
    private void initView(View v) {
        v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Sets up the window the same way as the card type picker, except that it is centred
        // instead of anchored to the bottom.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_bg_color)));
        window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(0);
        View view = inflater.inflate(R.layout.dialog_faq, container, false);
        initView(view);
        return view;
    }
}
