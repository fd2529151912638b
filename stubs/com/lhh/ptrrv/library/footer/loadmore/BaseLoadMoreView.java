// Replacement of PullToRefreshRecyclerView (com.lhh.ptrrv) for this build: written from the app's calls.
package com.lhh.ptrrv.library.footer.loadmore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The "loading more" footer of a PullToRefreshRecyclerView: while shown, space is added below the
 * last item of the list and the footer is drawn there.
 */
public abstract class BaseLoadMoreView extends RecyclerView.ItemDecoration {

    private final RecyclerView mRecyclerView;
    private boolean mShown;

    public BaseLoadMoreView(Context context, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /** Called by the list when a page starts or stops loading. */
    public void setShown(boolean shown) {
        if (mShown != shown) {
            mShown = shown;
            if (mRecyclerView != null) {
                mRecyclerView.invalidateItemDecorations();
            }
        }
    }

    /** Height of the footer in pixels. */
    protected abstract int getLoadMoreHeight();

    /** Draws the footer into the band from {@code top} to {@code bottom}. */
    protected abstract void onDrawLoadMore(Canvas canvas, RecyclerView parent, int top, int bottom);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mShown && isLast(view, parent, state)) {
            outRect.bottom = getLoadMoreHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!mShown) {
            return;
        }
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                onDrawLoadMore(canvas, parent, top, top + getLoadMoreHeight());
                return;
            }
        }
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }
}
