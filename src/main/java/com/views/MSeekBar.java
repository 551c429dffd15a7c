/*
 * Lets extra key codes move the seek bar the way D-pad LEFT or RIGHT does. The add methods store
 * codes in two sparse arrays. onKeyDown swaps a matching code for the D-pad code before SeekBar's
 * own key handling runs.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.widget.SeekBar;

public class MSeekBar extends SeekBar {
    private static final String TAG = "MSeekBar";
    /**
     * Both arrays are used as lists: the keys are insertion indexes 0, 1, 2 and the values are key
     * codes.
     */
    private SparseIntArray exLeftKeyArr = new SparseIntArray();
    private SparseIntArray exRightKeyArr = new SparseIntArray();

    public MSeekBar(Context context) {
        super(context);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addExKey(int exLK, int exRK) {
        addExLeftKey(exLK);
        addExRightKey(exRK);
    }

    public void addExLeftKey(int extLK) {
        // indexOfValue skips duplicates, so adding one code twice leaves one entry. Using size()
        // as the key appends after the last entry.
        int idx = exLeftKeyArr.indexOfValue(extLK);
        if (idx < 0) {
            exLeftKeyArr.put(exLeftKeyArr.size(), extLK);
        }
    }

    public void addExRightKey(int extRK) {
        int idx = exRightKeyArr.indexOfValue(extRK);
        if (idx < 0) {
            exRightKeyArr.put(exRightKeyArr.size(), extRK);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown " + event);
        if (isEnabled()) {
            // Left is checked first, so a code in both arrays acts as LEFT. A disabled bar maps
            // nothing. Only keyCode changes, and event still carries the original code.
            if (exLeftKeyArr.indexOfValue(keyCode) >= 0) {
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                Log.d(TAG, "onKeyDown change to KEYCODE_DPAD_LEFT");
            } else if (exRightKeyArr.indexOfValue(keyCode) >= 0) {
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                Log.d(TAG, "onKeyDown change to KEYCODE_DPAD_RIGHT");
            }
        }
        boolean rst = super.onKeyDown(keyCode, event);
        Log.d(TAG, "onKeyDownResult " + rst);
        return rst;
    }
}
