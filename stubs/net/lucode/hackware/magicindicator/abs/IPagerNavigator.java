// Replacement of MagicIndicator (net.lucode.hackware.magicindicator) for this build: written from the app's calls.
package net.lucode.hackware.magicindicator.abs;

/**
 * What a {@link net.lucode.hackware.magicindicator.MagicIndicator} shows: it must be a View and
 * follows the pager through these calls.
 */
public interface IPagerNavigator {

    /**
     * The library interface also has attach, detach and notifyDataSetChanged calls; this one has
     * none of them.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
