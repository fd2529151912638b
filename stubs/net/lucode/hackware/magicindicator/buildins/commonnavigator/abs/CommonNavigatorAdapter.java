// Replacement of MagicIndicator (net.lucode.hackware.magicindicator) for this build: written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/** Makes the tabs and the indicator of a CommonNavigator. */
public abstract class CommonNavigatorAdapter {

    private final DataSetObservable mObservable = new DataSetObservable();

    /**
     * The library's adapter also has getTitleWeight for adjust mode; without it, every tab here
     * gets an equal share of the width.
     */
    public abstract int getCount();

    /** @return a View implementing IPagerTitleView */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** @return a View implementing IPagerIndicator, or null for none */
    public abstract IPagerIndicator getIndicator(Context context);

    /** Rebuilds the tabs. */
    public final void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
