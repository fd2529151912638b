// Replacement of the Fragmentation library (me.yokeyword) for this Maven build: fragment contract.
package me.yokeyword.fragmentation;

/**
 * What the activity needs from a fragment of a stack: its visibility and its back handling.
 */
public interface ISupportFragment {

    /** Result code for setFragmentResult, equal to Activity.RESULT_OK. */
    int RESULT_OK = -1;

    /** True between onSupportVisible and onSupportInvisible. */
    boolean isSupportVisible();

    /** Return true when the back press was handled; false lets it go to the parent, then pops. */
    boolean onBackPressedSupport();
}
