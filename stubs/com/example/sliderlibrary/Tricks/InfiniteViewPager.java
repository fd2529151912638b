// Replacement of the slider library (com.example.sliderlibrary) for this build: written from the app's calls.
package com.example.sliderlibrary.Tricks;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/** The pager inside a SliderLayout. */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }
}
