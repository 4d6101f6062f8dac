/*
 * Hosts one input page at a time in fl_container, starting with the typing page and swapping pages
 * through showOcrFrag and showEditFrag. The screen registers itself in ExampleApplication by class
 * name so the result screens can finish it, and it unregisters on destroy. editType is non-zero
 * only while showEditFrag is switching pages, and that makes a showOcrFrag call during the switch
 * do nothing.
 */
package com.baidu.idl.face.example;

import android.os.Bundle;

import com.baidu.idl.face.example.fragment.InputEditFragment;
import com.baidu.idl.face.example.fragment.InputOCRFragment;

/**
 * Entry of the face verification: name and ID number typed in (InputEditFragment) or read from the
 * ID card (InputOCRFragment, for the mainland ID card while OCR is on).
 */
public class InputActivity extends BaseActivity {
    /** The card type the edit page is being shown for; while it is not 0 the edit page stays. */
    private int editType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        ExampleApplication.addDestroyActivity(this, InputActivity.class.getName());
        // Only on a fresh start: after recreation the fragment manager restores the page that was
        // showing, and adding one here would replace it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, new InputEditFragment()).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ExampleApplication.removeDestroyActivity(InputActivity.class.getName());
    }

    /** Shows the ID-card reading page. */
    public void showOcrFrag() {
        if (editType != 0) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new InputOCRFragment()).commit();
    }

    /** Shows the typing page for card type [type]. */
    public void showEditFrag(int type) {
        editType = type;
        InputEditFragment fragment = new InputEditFragment();
        // commitNow runs the transaction before returning, so the fragment is already attached
        // when updateTitle is called on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitNow();
        fragment.updateTitle(type);
        // Cleared at once after the title is set, so showOcrFrag works again; a type of 0 blocks
        // nothing even during the switch.
        editType = 0;
    }
}
