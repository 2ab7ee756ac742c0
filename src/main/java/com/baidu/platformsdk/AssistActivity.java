package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started from the application context (new task) when a response carries a server dialog. It
 * opens the invoker's screen with the same extras and hands that screen's outcome to the invoker.
 */
public class AssistActivity extends Activity {
    private static final int REQUEST_CODE = 1;
    private static ErrorDialogInvoker invoker;

    private ErrorDialogInvoker current;

    public static synchronized void setInvoker(ErrorDialogInvoker dialogInvoker) {
        invoker = dialogInvoker;
    }

    private static synchronized ErrorDialogInvoker takeInvoker() {
        ErrorDialogInvoker taken = invoker;
        invoker = null;
        return taken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = takeInvoker();
        if (current == null) {
            finish();
            return;
        }
        Intent intent = new Intent(this, current.activityClass);
        intent.putExtras(getIntent());
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        int code = data == null ? ErrorDialogActivity.CODE_CLOSE
                : data.getIntExtra(ErrorDialogActivity.EXTRA_RESULT_CODE, ErrorDialogActivity.CODE_CLOSE);
        current.onResult(code);
        finish();
    }
}
