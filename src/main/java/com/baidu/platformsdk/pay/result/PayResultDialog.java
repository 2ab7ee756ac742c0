/*
 * Shows a payment's result in a dialog that cannot be cancelled. The constructor only stores the
 * status, message, activity name and back-button listener. onInflateView builds the layout by
 * resource name and uses the status, and whether an activity name is present, to pick the title
 * and tip text and to choose whether the tip line or the activity line is shown.
 * setCancelable(false) and the empty onBackPressed keep the dialog open until its back button runs
 * the supplied listener.
 */
package com.baidu.platformsdk.pay.result;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.utils.ScreenUtils;
import com.baidu.platformsdk.widget.BaseDialog;

/*
 * 支付结果弹框：成功、失败、取消、不支持、已提交
 */
public final class PayResultDialog extends BaseDialog {
    public String activityName;
    /**
     * The view fields stay null until onInflateView fills them from the inflated layout.
     */
    public TextView activityText;
    public Button backButton;
    public View.OnClickListener backListener;
    public Spannable message;
    public PayStatus status;
    public TextView tipText;
    public TextView typeText;

    public PayResultDialog(Context context, PayStatus status, Spannable message, String activityName,
            View.OnClickListener listener) {
        // The style, and every layout, string and id used below, is looked up by resource name at
        // runtime through ResourceUtil, so each name must exist in the app's resources.
        super(context, ResourceUtil.getResId(context, "bdp_pay_result_dialog_style", "style"));

        this.status = status;
        this.message = message;
        this.activityName = activityName;
        this.backListener = listener;

        // 全封闭
        setCancelable(false);
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {

        View root = inflater.inflate(ResourceUtil.getResId(context, "bdp_dialog_pay_result_notify", "layout"), null);

        typeText = (TextView) root.findViewById(ResourceUtil.getResId(context, "txt_type", "id"));
        tipText = (TextView) root.findViewById(ResourceUtil.getResId(context, "txt_tip", "id"));
        activityText = (TextView) root.findViewById(ResourceUtil.getResId(context, "txt_activity", "id"));
        backButton = (Button) root.findViewById(ResourceUtil.getResId(context, "btn_back", "id"));

        int stringResid;

        // Each case sets the title. The tip and activity views keep their layout visibility unless
        // a branch sets it explicitly.
        switch (status) {
        case success:
            typeText.setTextColor(Color.parseColor("#ff333333"));

            stringResid = ResourceUtil.getResId(context, "bdp_paycenter_pay_result_notify_success", "string");
            typeText.setText(stringResid);

            // A null or empty activity name falls back to showing the message. Otherwise the
            // activity line replaces the message and a tag event is uploaded.
            if (TextUtils.isEmpty(activityName)) {

                tipText.setVisibility(View.VISIBLE);
                activityText.setVisibility(View.GONE);

                tipText.setText(message);
            } else {

                TagManager.addTagAndUpload(getContext(), TagBase.create(42));

                tipText.setVisibility(View.GONE);
                activityText.setVisibility(View.VISIBLE);

                activityText.setText(activityName);
            }
            break;
        case fail:
        case cancel:
        case notSupport:
            typeText.setTextColor(Color.parseColor("#ff333333"));

            stringResid = ResourceUtil.getResId(context, "bdp_paycenter_pay_result_notify_fail", "string");
            typeText.setText(stringResid);

            // Failure, cancel and not-supported share one title, and only the message differs
            // between them.
            tipText.setText(message);
            break;
        case submit:
            typeText.setTextColor(Color.parseColor("#ff333333"));

            // For submit, the caller's message is never shown: the tip is a fixed string, or the
            // activity name is shown under its own title.
            if (TextUtils.isEmpty(activityName)) {

                stringResid = ResourceUtil.getResId(context, "bdp_paycenter_pay_result_notify_submit", "string");
                typeText.setText(stringResid);

                tipText.setVisibility(View.VISIBLE);
                activityText.setVisibility(View.GONE);

                stringResid = ResourceUtil.getResId(context, "bdp_paycenter_pay_result_notify_submit_tip", "string");
                tipText.setText(stringResid);
            } else {
                TagManager.addTagAndUpload(getContext(), TagBase.create(42));

                tipText.setVisibility(View.GONE);
                activityText.setVisibility(View.VISIBLE);

                stringResid = ResourceUtil.getResId(context, "bdp_paycenter_pay_result_notify_submit_activity",
                        "string");
                typeText.setText(stringResid);

                activityText.setText(activityName);
            }
            break;
        default:
            break;
        }

        backButton.setOnClickListener(backListener);

        return root;
    }

    /**
     * Consumes the back key, so the back button is the only way to close the dialog.
     */
    @Override
    public void onBackPressed() {
        // 全封闭
    }

    /**
     * On every orientation change the window is set to 278 dp wide, converted to pixels, with its
     * height wrapping the content.
     */
    @Override
    public void onScreenOrientationChanged() {
        getWindow().setLayout(ScreenUtils.dip2px(context, 278.0f), LayoutParams.WRAP_CONTENT);
    }
}
