/*
 * Turns the ErrorDialogInfo from the intent into a non-cancellable AlertDialog and closes with a
 * result code. Each button gets its own ButtonListener bound to that button's type and url; the
 * click picks the code, and finishWith returns it as result data and finishes. AssistActivity
 * reads that code, taking CODE_CLOSE when no data comes back.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platformsdk.config.ErrorDialogInfo;

/**
 * Shows a server dialog (ErrorDialogInfo in extra bundle_key_error_msg) with its one or two
 * buttons. Button type 1 goes on with the request, type 2 opens the button's url and ends it, any
 * other type just ends it. The outcome is returned in extra {@link #EXTRA_RESULT_CODE}.
 */
public class ErrorDialogActivity extends Activity {
    public static final String EXTRA_RESULT_CODE = "intent_key_error_dialog_code";
    public static final int CODE_CONTINUE = -5001;
    public static final int CODE_CLOSE = -5002;
    public static final int TYPE_CONTINUE = 1;
    public static final int TYPE_OPEN_URL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorDialogInfo info = (ErrorDialogInfo) getIntent().getSerializableExtra("bundle_key_error_msg");
        // Without dialog info the screen closes at once with CODE_CLOSE, so the caller still gets
        // an answer and the request ends.
        if (info == null) {
            finishWith(CODE_CLOSE);
            return;
        }
        // setCancelable(false) keeps the back key and outside taps from dismissing the dialog, so
        // every way out goes through a button and finishWith.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(info.content)
                .setCancelable(false)
                .setPositiveButton(info.btnOneMsg, new ButtonListener(info.btnOneType, info.btnOneUrl));
        // The second button is added only for a non-empty label; a null or "" label gives a
        // one-button dialog.
        if (!TextUtils.isEmpty(info.btnTwoMsg)) {
            builder.setNegativeButton(info.btnTwoMsg, new ButtonListener(info.btnTwoType, info.btnTwoUrl));
        }
        builder.show();
    }

    private void finishWith(int code) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_CODE, code);
        // RESULT_OK is set for both outcomes; the choice is carried only by the extra.
        setResult(RESULT_OK, data);
        finish();
    }

    private final class ButtonListener implements DialogInterface.OnClickListener {
        private final int type;
        private final String url;

        ButtonListener(int type, String url) {
            this.type = type;
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (type == TYPE_CONTINUE) {
                finishWith(CODE_CONTINUE);
                return;
            }
            // Type 2 with an empty url opens nothing and just closes; if no app can view the url,
            // the exception is printed and the dialog still closes with CODE_CLOSE.
            if (type == TYPE_OPEN_URL && !TextUtils.isEmpty(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finishWith(CODE_CLOSE);
        }
    }
}
