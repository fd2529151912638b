// Replacement of the slider library (com.example.sliderlibrary) for this build: written from the app's calls.
package com.example.sliderlibrary.Tricks;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.example.sliderlibrary.SliderAdapter;

/**
 * Shows the pages of a SliderAdapter over and over: position p is page p % getRealCount(), so
 * the pager can keep going in both directions.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    /** Page positions offered when there are pages: plenty for endless swiping. */
    private static final int LOOPS = 10000;

    private final SliderAdapter mAdapter;

    public InfinitePagerAdapter(SliderAdapter adapter) {
        mAdapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public int getRealCount() {
        return mAdapter.getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : real * LOOPS;
    }

    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, getRealCount() == 0 ? 0 : position % getRealCount(), object);
    }
}
