// Replacement of the Fragmentation library (me.yokeyword) for this Maven build: global settings only.
package me.yokeyword.fragmentation;

/**
 * Takes the settings given at application start. The debug stack view is not provided, so the
 * settings have no effect.
 */
public class Fragmentation {

    public static final int BUBBLE = 2;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {

        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        /**
         * Nothing is kept here, while the library stores the instance it returns as the global
         * default.
         */
        public Fragmentation install() {
            return new Fragmentation();
        }
    }
}
