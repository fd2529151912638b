// Replacement of the slider library (com.example.sliderlibrary) for this build: written from the app's calls.
package com.example.sliderlibrary;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.example.sliderlibrary.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/** The pages of a SliderLayout, one view per BaseSliderView. */
public class SliderAdapter extends PagerAdapter {

    private final List<BaseSliderView> mSliders = new ArrayList<>();

    void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        notifyDataSetChanged();
    }

    void removeAllSliders() {
        mSliders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSliders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mSliders.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
