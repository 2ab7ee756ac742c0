package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that loads its rows page by page. startLoad asks for page 1; each time the last
 * row is shown and the last page said there are more, the next page is asked for. A subclass
 * sends the request in onNextPageRequested and answers with onReceiveSuccess or onReceiveFail;
 * only one page is requested at a time.
 */
public abstract class PaginationAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private int nextPage = 1;
    private boolean hasMore;
    private boolean loading;
    private AmazingListView listView;

    public PaginationAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public abstract View inflateView();

    public abstract NdListItemHolder initHolder(View view);

    public abstract void bindData(int position, Object data, NdListItemHolder holder);

    public abstract void unbindData(NdListItemHolder holder);

    /** Sends the request for page {@code pageIndex} (1 for the first page). */
    public abstract void onNextPageRequested(int pageIndex);

    /** The rows of a received page. */
    public abstract List parse(Object page);

    public abstract boolean hasMorePage(Object page);

    /** Told after each answer whether the list has no rows. */
    public abstract void onEmptyView(boolean isEmpty);

    /** Drops the rows and loads page 1. */
    public void startLoad() {
        this.items.clear();
        this.nextPage = 1;
        this.hasMore = false;
        notifyDataSetChanged();
        requestPage();
    }

    private void requestPage() {
        this.loading = true;
        if (this.listView != null) {
            this.listView.setLoading(true);
        }
        onNextPageRequested(this.nextPage);
    }

    public void onReceiveSuccess(Object page) {
        setLoaded();
        this.hasMore = hasMorePage(page);
        if (page != null) {
            List rows = parse(page);
            if (rows != null) {
                this.items.addAll(rows);
            }
        }
        this.nextPage++;
        notifyDataSetChanged();
        onEmptyView(this.items.isEmpty());
    }

    /** The page did not come; showing the last row again asks for it again if more were expected. */
    public void onReceiveFail() {
        setLoaded();
        onEmptyView(this.items.isEmpty());
    }

    private void setLoaded() {
        this.loading = false;
        if (this.listView != null) {
            this.listView.setLoading(false);
        }
    }

    /** A row was clicked: it is scrolled into view, so a row that opened shows whole. */
    public void onItemClick(int index) {
        if (this.listView != null) {
            this.listView.smoothScrollToPosition(index);
        }
    }

    void attach(AmazingListView listView) {
        this.listView = listView;
        listView.setLoading(this.loading);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        NdListItemHolder holder;
        if (row == null) {
            row = inflateView();
            holder = initHolder(row);
            row.setTag(holder);
        } else {
            holder = (NdListItemHolder) row.getTag();
            unbindData(holder);
        }
        holder.position = position;
        bindData(position, getItem(position), holder);
        if (position == this.items.size() - 1 && this.hasMore && !this.loading) {
            requestPage();
        }
        return row;
    }
}
