/*
 * Builds the payment-page notice bar. It inflates a layout, finds its content container and fills
 * that with a scrolling text view whose items are read from the notice list of a shared
 * `NoticeLoader`. The loader sits in a static field, so every banner reads the loader passed to
 * the most recently built one. Tapping an item with a non-empty link opens that link in a web
 * page, and a toast is shown if that fails. `refresh()` shows or hides the banner by whether
 * notices exist and rebuilds the list, and detaching from the window resets the scroller.
 */
package com.baidu.platformsdk.pay.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 支付台的公告栏
 *
 */
@SuppressLint("NewApi")
public final class NoticeBanner extends LinearLayout {

    public LinearLayout container;
    /**
     * Static, so constructing any banner replaces the loader for all banners; `refreshNotices` and
     * the adapter read this field, not the constructor argument.
     */
    public static NoticeLoader loader;
    public ScrollTextView noticeList;

    public NoticeBanner(Context context, final NoticeLoader loader) {
        super(context);
        NoticeBanner.loader = loader;
        LinearLayout.LayoutParams params = null;
        View view = LayoutInflater.from(getContext()).inflate(
        		ResourceUtil.getIdentifier(getContext(),
                "bdp_paycenter_layout_activity_notices", "layout"), null);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, params);
        container = (LinearLayout) findViewById(ResourceUtil.getIdentifier(getContext(),
        		"bdp_paycenter_layout_notice_content", "id"));
        // Runs before visibility is chosen; with a null or empty notice list it changes nothing.
        refreshNotices();
        // Hides or shows the inflated child view, not the banner itself; `refresh()` toggles the
        // banner's own visibility instead.
        view.setVisibility(loader.hasNotices() ? View.VISIBLE : View.GONE);
    }

    private void refreshNotices() {
        // A null or empty list leaves any existing scroller and container contents as they were.
        if (null != loader.notices && !loader.notices.isEmpty()) {
            // The previous scroller is reset and dropped so that a new one is built against the
            // current list.
            if (noticeList != null) {
            	noticeList.reset();
            	noticeList = null;
            }
            setupNoticeList();
            // Clears the container so only the freshly built scroller is in it.
            container.removeAllViews();
            LinearLayout.LayoutParams params = null;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(noticeList, params);
            // Scrolling starts only after the scroller has been added to the container.
            noticeList.scroll();
        }
    }

    private void setupNoticeList() {
        noticeList = new ScrollTextView(getContext());
        noticeList.setOnClickTextCallback(new ScrollTextView.OnTextClickListener() {

            @Override
            public void onTextClick(String data) {
                // Items with an empty link do nothing on tap.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        WebActivity.show(getContext(), ResourceUtils.getString(getContext(),"bdp_paycenter_payment_notice"), data);
                    } catch (Exception e) {
                        ToastUtil.show(getContext(), ResourceUtils.getString(getContext(), "bdp_paycenter_tips_cannot_open_webapp"));
                    }
                }
            }
        });
        // Each adapter call reads `loader.notices` at that moment, so positions index straight
        // into the loader's live list rather than into a copy.
        noticeList.setAdapter(new NoticeSource() {

            @Override
            public int getCount() {
                return loader.notices.size();
            }

            @Override
            public String getText(int position) {
                return loader.notices.get(position).content;
            }

            @Override
            public String getLink(int position) {
                return loader.notices.get(position).link;
            }

            @Override
            public boolean isClickable(int index) {
                // An item counts as clickable only when its link is non-empty.
                return !TextUtils.isEmpty(getLink(index));
            }
        });
    }

    /**
     * Visibility follows `hasNotices()`, and the list is rebuilt only when there is something to
     * show.
     */
    public final void refresh() {
        if (loader.hasNotices()) {
            setVisibility(View.VISIBLE);
            refreshNotices();
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Still null if no non-empty refresh has happened yet.
        if (null != noticeList) {
            noticeList.reset();
        }
    }

    /**
     * Boolean overload: true maps to `VISIBLE` and false to `GONE`, so a hidden banner takes up no
     * space.
     */
    public final void setVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
