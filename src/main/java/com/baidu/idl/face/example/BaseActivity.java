/*
 * Passes FragmentActivity's onCreate and onDestroy straight to the superclass while making both
 * public, so the verification screens that extend it can override them with their own setup and
 * teardown.
 */
package com.baidu.idl.face.example;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The face-verification screens' base: a FragmentActivity whose lifecycle hooks the screens widen to public. */
public class BaseActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
