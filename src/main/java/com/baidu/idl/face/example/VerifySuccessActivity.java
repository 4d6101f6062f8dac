/*
 * Shows a verification-success screen that registers itself with ExampleApplication under its
 * class name on creation and unregisters on destroy.
 */
package com.baidu.idl.face.example;

import android.os.Bundle;
import android.view.View;

public class VerifySuccessActivity extends BaseActivity {
    public static final String TAG = VerifySuccessActivity.class.getSimpleName();
    
    /**
     * Calls the application-wide destroyAllActivitys rather than finishing only this screen.
     */
    public void onClose(View view) {
        ExampleApplication.destroyAllActivitys();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_success);
        ExampleApplication.addDestroyActivity(this, VerifySuccessActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ExampleApplication.removeDestroyActivity(VerifySuccessActivity.class.getName());
    }
}
