// Replacement for EasyRecyclerView's pull-to-refresh layout (outside UI code): the support library's one.
package com.jude.easyrecyclerview.swipe;

import android.content.Context;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    public SwipeRefreshLayout(Context context) {
        super(context);
    }
}
