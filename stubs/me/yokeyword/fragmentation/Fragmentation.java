// Replacement of the Fragmentation library (me.yokeyword) for this Maven build: global settings only.
package me.yokeyword.fragmentation;

/**
 * Holds the settings given at application start. The debug stack view is not provided, so the
 * settings are only kept.
 */
public class Fragmentation {

    public static final int BUBBLE = 2;

    private static volatile Fragmentation sInstance;

    private final int mStackViewMode;
    private final boolean mDebug;

    private Fragmentation(FragmentationBuilder builder) {
        mStackViewMode = builder.mStackViewMode;
        mDebug = builder.mDebug;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private int mStackViewMode;
        private boolean mDebug;

        public FragmentationBuilder stackViewMode(int mode) {
            mStackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Fragmentation install() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}
