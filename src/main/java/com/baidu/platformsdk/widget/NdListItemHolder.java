package com.baidu.platformsdk.widget;

import android.view.View;

/**
 * Holds the views of one list row. The adapter sets the row's position before each bind.
 */
public abstract class NdListItemHolder {
    int position = -1;

    public abstract void initView(View view);

    /** Clicking the row hands its current position to the adapter's onItemClick. */
    public void applyClick(View row, final PaginationAdapter adapter) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= 0) {
                    adapter.onItemClick(position);
                }
            }
        });
    }
}
