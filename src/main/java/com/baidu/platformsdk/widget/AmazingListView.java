package com.baidu.platformsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * The list for a PaginationAdapter: it shows a "loading" footer while a page is being fetched.
 */
public class AmazingListView extends ListView {
    private View loadingFooter;
    private View loadingText;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PaginationAdapter adapter) {
        if (this.loadingFooter == null) {
            this.loadingFooter = View.inflate(getContext(),
                    ResourceUtil.getIdentifier(getContext(), "bdp_widget_list_loading", "layout"), null);
            this.loadingText = this.loadingFooter.findViewById(
                    ResourceUtil.getIdentifier(getContext(), "bdp_widget_list_loading_text", "id"));
            addFooterView(this.loadingFooter, null, false);
        }
        super.setAdapter(adapter);
        adapter.attach(this);
    }

    void setLoading(boolean loading) {
        // The footer row stays; only its content is hidden, since a hidden list row keeps its space.
        if (this.loadingText != null) {
            this.loadingText.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
