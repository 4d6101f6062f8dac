/*
 * Shows why verification failed, chosen from three intent extras. A retry button closes only this
 * screen, and a home button finishes every screen still registered in ExampleApplication, this one
 * included.
 */
package com.baidu.idl.face.example;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The verification failed: by the service's error ("err_code"), by a score under the pass mark
 * ("err_code" -1 with "verify_status"), or by a risk level ("risk_level" 1 or 2).
 */
public class VerifyFailureActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_failure);
        ExampleApplication.addDestroyActivity(this, VerifyFailureActivity.class.getName());
        int riskLevel = getIntent().getIntExtra("risk_level", 0);
        int errCode = getIntent().getIntExtra("err_code", 0);
        int verifyStatus = getIntent().getIntExtra("verify_status", 0);
        String reason;
        // Risk is checked first, so with risk_level 2 and err_code -1 the risk message wins.
        // Missing extras read as 0, so an intent with none of them falls to the last branch and
        // shows error 0.
        if (riskLevel == 1 || riskLevel == 2) {
            reason = getString(R.string.verify_failure_risk);
        } else if (errCode == -1) {
            reason = getString(R.string.verify_failure_score, verifyStatus);
        } else {
            reason = getString(R.string.verify_failure_error, errCode);
        }
        ((TextView) findViewById(R.id.tv_error_tip)).setText(reason);
        findViewById(R.id.btn_retry).setOnClickListener(v -> finish());
        findViewById(R.id.btn_return_home_failure).setOnClickListener(v -> ExampleApplication.destroyAllActivitys());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ExampleApplication.removeDestroyActivity(VerifyFailureActivity.class.getName());
    }
}
