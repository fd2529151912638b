// Replacement of the Fragmentation library (me.yokeyword) for this Maven build: stack fragment.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment of a stack. start/startWithPop/startForResult/pop work on the stack this fragment
 * belongs to (its container in its parent FragmentManager); loadMultipleRootFragment and
 * showHideFragment work on this fragment's child fragments.
 *
 * onSupportVisible/onSupportInvisible follow what the user sees: resumed, not hidden, visible
 * hint set, and the parent fragment visible. onLazyInitView runs before the first
 * onSupportVisible of each view; onEnterAnimationEnd runs once the view is created, as there are
 * no animations.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    /** The fragment this one hid when it was started; shown again when this one is popped. */
    Fragment mStartedFrom;

    /** Set by startForResult on the started fragment; receives its result when it is popped. */
    SupportFragment mResultStarter;
    int mRequestCode;
    /** 0 (cancelled) until setFragmentResult is called. */
    int mResultCode;
    Bundle mResultData;

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(shouldBeVisible());
        }
    }

    /** Pages of a ViewPager adapter using visible hints follow the current page. */
    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchSupportVisible(shouldBeVisible());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets its own lazy init.
        mLazyInitDone = false;
    }

    @SuppressWarnings("deprecation")
    private boolean shouldBeVisible() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof ISupportFragment) {
            return ((ISupportFragment) parent).isSupportVisible();
        }
        return parent == null || !parent.isHidden();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (getHost() == null) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && (!visible || child.isResumed())) {
                SupportFragment supportChild = (SupportFragment) child;
                supportChild.dispatchSupportVisible(visible && supportChild.shouldBeVisible());
            }
        }
    }

    @Override
    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(ISupportFragment toFragment) {
        SupportHelper.start(this, toFragment, false);
    }

    /** Every launch mode starts the fragment like start(toFragment). */
    public void start(ISupportFragment toFragment, int launchMode) {
        // The launch mode is ignored here. In the library, SINGLETOP and SINGLETASK can reuse an
        // instance of the same class that is already there.
        SupportHelper.start(this, toFragment, false);
    }

    /** Starts toFragment and removes this fragment from the stack. */
    public void startWithPop(ISupportFragment toFragment) {
        SupportHelper.start(this, toFragment, true);
    }

    /** When toFragment is popped, this fragment gets onFragmentResult(requestCode, ...). */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        if (toFragment instanceof SupportFragment) {
            SupportFragment to = (SupportFragment) toFragment;
            // The request is held only in fields here, while the library keeps it in the
            // fragment's arguments. After the fragments are recreated, no result reaches the
            // starter.
            to.mResultStarter = this;
            to.mRequestCode = requestCode;
        }
        SupportHelper.start(this, toFragment, false);
    }

    /** The result handed to the starter of this fragment when it is popped. */
    public void setFragmentResult(int resultCode, @Nullable Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, @Nullable Bundle data) {
    }

    /**
     * Removes the top of this fragment's stack and shows the fragment below it. As in the library,
     * the pop runs after the caller's handler returns, so the caller can still use its context.
     */
    public void pop() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) {
                SupportHelper.pop(getParentFragmentManager(), getId());
            }
        });
    }

    /** The fragment shown again when this one is popped, or null for a root. */
    public ISupportFragment getPreFragment() {
        return (ISupportFragment) SupportHelper.preOf(this);
    }

    /** Adds the fragments as child roots of containerId; the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        SupportHelper.loadRoots(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows one child fragment and hides another (nothing is hidden when both are the same). */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportHelper.showHide(getChildFragmentManager(), showFragment, hideFragment);
    }

    public void hideSoftInput() {
        SupportHelper.hideSoftInput(getView());
    }
}
