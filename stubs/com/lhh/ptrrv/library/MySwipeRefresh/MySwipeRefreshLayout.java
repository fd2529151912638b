// Replacement of PullToRefreshRecyclerView (com.lhh.ptrrv) for this build: written from the app's calls.
package com.lhh.ptrrv.library.MySwipeRefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The platform pull-to-refresh layout under the name the app's layouts use. */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
