// Replacement of PullToRefreshRecyclerView (com.lhh.ptrrv) for this build: written from the app's calls.
package com.lhh.ptrrv.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView inside a pull-to-refresh layout, with paging: when the list is scrolled to its
 * last item and more pages may follow, the {@link PagingableListener} is asked for the next page
 * and the load-more footer is shown until the app calls {@link #onFinishLoading} (or
 * {@link #setOnLoadMoreComplete} / {@link #setCurrentLoadDataCount}). An empty view, when set,
 * is shown instead of the list while the adapter has no items.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    /** Same as the layout's refresh listener (either kind may be passed). */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface PagingableListener {
        void onLoadMoreItems();
    }

    public interface OnScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final FrameLayout mContainer;
    private final RecyclerView mRecyclerView;
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private View mEmptyView;
    private BaseLoadMoreView mLoadMoreFooter;
    private PagingableListener mPagingableListener;
    private boolean mSwipeEnable = true;
    private boolean mHasMoreItems = true;
    private boolean mLoadingMore;
    private int mCountBeforeLoad;

    private final RecyclerView.AdapterDataObserver mEmptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mContainer.addView(mRecyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = findFirstVisibleItemPosition();
                int last = findLastVisibleItemPosition();
                int total = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
                for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                    listener.onScrolled(recyclerView, dx, dy);
                    listener.onScroll(recyclerView, first, first < 0 ? 0 : last - first + 1, total);
                }
                if (total > 0 && last == total - 1) {
                    loadMoreIfNeeded(total);
                }
            }
        });
    }

    /** Pull refresh follows the list: it only starts when the list is at its top. */
    @Override
    public boolean canChildScrollUp() {
        return mRecyclerView.canScrollVertically(-1);
    }

    private void loadMoreIfNeeded(int total) {
        if (mPagingableListener == null || !mHasMoreItems || mLoadingMore || isRefreshing()) {
            return;
        }
        mLoadingMore = true;
        mCountBeforeLoad = total;
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.setShown(true);
        }
        mPagingableListener.onLoadMoreItems();
    }

    private void endLoadMore() {
        mLoadingMore = false;
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.setShown(false);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return mRecyclerView.getItemAnimator();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        RecyclerView.Adapter<?> old = mRecyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mEmptyObserver);
        }
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        updateEmptyView();
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (listener != null) {
            mScrollListeners.add(listener);
        }
    }

    public void setPagingableListener(PagingableListener listener) {
        mPagingableListener = listener;
    }

    public PagingableListener getPagingableListener() {
        return mPagingableListener;
    }

    /** Whether pulling down refreshes. */
    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
        setEnabled(enable);
    }

    public boolean isSwipeEnable() {
        return mSwipeEnable;
    }

    /** Same as {@link #isSwipeEnable()} (for the app's {@code swipeEnable} property). */
    public boolean getSwipeEnable() {
        return mSwipeEnable;
    }

    /** Same as {@link #isRefreshing()} (for the app's {@code refreshing} property). */
    public boolean getRefreshing() {
        return isRefreshing();
    }

    /** Ends the pull-to-refresh spinner. */
    public void setOnRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * A page has finished loading.
     *
     * @param hasMoreItems     whether scrolling to the end should ask for another page
     * @param needSetSelection scroll to the first item of the page just added
     */
    public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
        boolean wasLoading = mLoadingMore;
        mHasMoreItems = hasMoreItems;
        endLoadMore();
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (needSetSelection && wasLoading && adapter != null && adapter.getItemCount() > mCountBeforeLoad) {
            mRecyclerView.scrollToPosition(mCountBeforeLoad);
        }
    }

    /** Hides the load-more footer; whether more pages follow stays as it was. */
    public void setOnLoadMoreComplete() {
        endLoadMore();
    }

    /**
     * The page just loaded brought {@code count} items ({@code isReset}: it was the first page).
     * Loading ends, and an empty page means no more pages follow.
     */
    public void setCurrentLoadDataCount(boolean isReset, int count) {
        mHasMoreItems = count > 0;
        endLoadMore();
        if (isReset) {
            mCountBeforeLoad = 0;
        }
    }

    /** Scrolls the list back by the height of its last visible item. */
    public void scrollBackOnePosition() {
        int last = findLastVisibleItemPosition();
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        View view = layoutManager == null || last < 0 ? null : layoutManager.findViewByPosition(last);
        if (view != null) {
            mRecyclerView.scrollBy(0, -view.getHeight());
        }
    }

    public void setLoadMoreFooter(BaseLoadMoreView footer) {
        if (mLoadMoreFooter != null) {
            mRecyclerView.removeItemDecoration(mLoadMoreFooter);
        }
        mLoadMoreFooter = footer;
        if (footer != null) {
            footer.setShown(mLoadingMore);
            mRecyclerView.addItemDecoration(footer);
        }
    }

    public BaseLoadMoreView getLoadMoreFooter() {
        return mLoadMoreFooter;
    }

    /** Shown in place of the list while the adapter is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            mContainer.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mContainer.addView(emptyView, new FrameLayout.LayoutParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.Gravity.CENTER));
        }
        updateEmptyView();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    private void updateEmptyView() {
        if (mEmptyView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        mRecyclerView.setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    /** -1 when nothing is shown or the layout manager is not a linear or staggered one. */
    public int findFirstVisibleItemPosition() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int result = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null)) {
                if (p >= 0 && (result < 0 || p < result)) {
                    result = p;
                }
            }
            return result;
        }
        return -1;
    }

    public int findLastVisibleItemPosition() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int result = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                result = Math.max(result, p);
            }
            return result;
        }
        return -1;
    }
}
