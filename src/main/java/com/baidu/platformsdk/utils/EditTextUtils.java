package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Keeps an input field usable in landscape: the keyboard does not switch to its full-screen
 * editor, and the window is panned so the field stays visible.
 */
public final class EditTextUtils {

    private EditTextUtils() {
    }

    public static void setupInput(EditText editText, Activity activity) {
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void configureInput(EditText editText, Activity activity) {
        setupInput(editText, activity);
    }
}
