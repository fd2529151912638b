// Replacement of MagicIndicator (net.lucode.hackware.magicindicator) for this build: written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A tab that tells where its content (e.g. its text) lies inside it, in its own coordinates. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
