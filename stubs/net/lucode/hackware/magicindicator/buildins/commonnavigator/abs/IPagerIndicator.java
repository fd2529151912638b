// Replacement of MagicIndicator (net.lucode.hackware.magicindicator) for this build: written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** The mark under the selected tab of a CommonNavigator (implemented by a View). */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * In the library, the tabs' places reach the indicator through onPositionDataProvide with
     * PositionData rather than the rectangles below.
     */
    void onPageScrollStateChanged(int state);

    /** Where the tabs are, in the indicator's coordinates, one rectangle per tab. */
    void onTabBoundsChanged(List<Rect> tabBounds);
}
