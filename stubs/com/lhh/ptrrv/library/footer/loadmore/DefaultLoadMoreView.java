// Replacement of PullToRefreshRecyclerView (com.lhh.ptrrv) for this build: written from the app's calls.
package com.lhh.ptrrv.library.footer.loadmore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

/** A footer that shows one line of text ("加载中..." unless set) centred under the list. */
public class DefaultLoadMoreView extends BaseLoadMoreView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mLoadmoreString = "加载中...";
    private int mLoadMorePadding;

    public DefaultLoadMoreView(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        mLoadMorePadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()));
    }

    public String getLoadmoreString() {
        return mLoadmoreString;
    }

    public void setLoadmoreString(String loadmoreString) {
        mLoadmoreString = loadmoreString == null ? "" : loadmoreString;
    }

    /** Space above and below the text, in pixels. */
    public int getLoadMorePadding() {
        return mLoadMorePadding;
    }

    public void setLoadMorePadding(int loadMorePadding) {
        mLoadMorePadding = Math.max(0, loadMorePadding);
    }

    @Override
    protected int getLoadMoreHeight() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        return Math.round(metrics.descent - metrics.ascent) + 2 * mLoadMorePadding;
    }

    @Override
    protected void onDrawLoadMore(Canvas canvas, RecyclerView parent, int top, int bottom) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baseline = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(mLoadmoreString, parent.getWidth() / 2f, baseline, mPaint);
    }
}
