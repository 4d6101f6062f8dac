/*
 * Shows a settings screen with two switches, for OCR and for mainland, whose on/off states are
 * kept in shared preferences under the two key constants below. onCreate loads the console config
 * before initListener runs, because the OCR switch falls back to that config's OCR flag when no
 * preference has been saved yet.
 */
package com.baidu.idl.face.example;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.baidu.idl.face.example.manager.ConsoleConfigManager;
import com.baidu.idl.face.example.model.ConsoleConfig;
import com.baidu.idl.face.example.utils.SharedPreferencesUtil;

public class SettingActivity extends BaseActivity {

    public static final String OCR_ENABLE = "ocr_enable";
    public static final String MAINLAND_ENABLE = "mainland_enable";

    /**
     * Must be set before initListener runs, since the OCR switch's default is read from it.
     */
    public ConsoleConfig consoleConfig;

    private void initListener() {
        Switch ocrSwitch = findViewById(R.id.switch_ocr);
        Switch mainlandSwitch = findViewById(R.id.switch_mainland);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.onBackPressed();
            }
        });
        // The config value is only the default; once the user toggles the switch, the stored
        // preference wins on later visits.
        ocrSwitch.setChecked((Boolean) SharedPreferencesUtil.getData(this, OCR_ENABLE, consoleConfig.getUseOcr()));
        // With nothing stored, the mainland switch starts checked.
        mainlandSwitch.setChecked((Boolean) SharedPreferencesUtil.getData(this, MAINLAND_ENABLE, true));

        ocrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so leaving the screen by any route keeps the
                // change.
                SharedPreferencesUtil.saveData(SettingActivity.this, OCR_ENABLE, isChecked);
            }
        });
        mainlandSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtil.saveData(SettingActivity.this, MAINLAND_ENABLE, isChecked);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Loaded here, ahead of initListener, which dereferences it.
        consoleConfig = ConsoleConfigManager.getInstance(this).getConfig();

        initListener();
    }
}
