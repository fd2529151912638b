// Replacement of the Fragmentation library (me.yokeyword) for this Maven build: stack operations.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack is the list of ISupportFragments added to one container of one FragmentManager, in the
 * order they were added; its last element is the top. Fragments are added and hidden, never put
 * on the FragmentManager back stack.
 */
public class SupportHelper {

    private SupportHelper() {
    }

    /** The most recently added fragment of exactly this class in fm, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.getClass() == fragmentClass) {
                return (T) fragment;
            }
        }
        return null;
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    static List<Fragment> stackOf(FragmentManager fm, int containerId) {
        List<Fragment> stack = new ArrayList<>();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof ISupportFragment && fragment.getId() == containerId) {
                stack.add(fragment);
            }
        }
        return stack;
    }

    /** The last fragment of the stack that is not hidden, or null. */
    static Fragment shownTop(List<Fragment> stack) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isHidden()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /**
     * The fragment shown again when this one is popped: the one it hid when it was started if
     * that one is still below it, otherwise the one added just before it.
     */
    static Fragment preOf(Fragment fragment) {
        if (!fragment.isAdded()) {
            return null;
        }
        List<Fragment> stack = stackOf(fragment.getParentFragmentManager(), fragment.getId());
        int index = stack.indexOf(fragment);
        if (index <= 0) {
            return null;
        }
        if (fragment instanceof SupportFragment) {
            Fragment startedFrom = ((SupportFragment) fragment).mStartedFrom;
            int fromIndex = stack.indexOf(startedFrom);
            if (fromIndex >= 0 && fromIndex < index) {
                return startedFrom;
            }
        }
        return stack.get(index - 1);
    }

    /** Adds the root fragments to the container; only the one at showPosition stays shown. */
    static void loadRoots(FragmentManager fm, int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            ft.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        commit(fm, ft);
    }

    /**
     * Adds to on top of from's stack and hides the shown top. With popFrom, from is removed in the
     * same transaction and its result, if any, is delivered.
     */
    static void start(SupportFragment from, ISupportFragment toFragment, boolean popFrom) {
        if (!from.isAdded()) {
            return;
        }
        FragmentManager fm = from.getParentFragmentManager();
        int containerId = from.getId();
        Fragment to = (Fragment) toFragment;
        Fragment top = shownTop(stackOf(fm, containerId));
        boolean replacesTop = popFrom && top == from;
        Fragment below = replacesTop ? preOf(from) : top;

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, to, to.getClass().getName());
        if (top != null && !replacesTop) {
            ft.hide(top);
        }
        if (popFrom) {
            ft.remove(from);
        }
        if (to instanceof SupportFragment) {
            ((SupportFragment) to).mStartedFrom = below;
        }
        commit(fm, ft);
        if (popFrom) {
            deliverResult(from);
        }
    }

    /** Removes the top of the stack, shows the fragment below it and delivers the top's result. */
    static void pop(FragmentManager fm, int containerId) {
        List<Fragment> stack = stackOf(fm, containerId);
        if (stack.isEmpty()) {
            return;
        }
        Fragment top = stack.get(stack.size() - 1);
        Fragment below = preOf(top);
        FragmentTransaction ft = fm.beginTransaction().remove(top);
        if (below != null) {
            ft.show(below);
        }
        commit(fm, ft);
        deliverResult(top);
    }

    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide != null && hide != show) {
            ft.hide((Fragment) hide);
        }
        commit(fm, ft);
    }

    /**
     * Commits and runs the transaction at once, so the stack is up to date when the caller
     * returns. From a fragment callback run by the same manager (it is then already executing),
     * the transaction runs right after that callback's turn instead.
     */
    static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        if (fm.isDestroyed() || Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            if (!String.valueOf(e.getMessage()).contains("already executing")) {
                throw e;
            }
        }
    }

    /** Sends the popped fragment's result to the fragment that started it for a result. */
    private static void deliverResult(Fragment popped) {
        if (!(popped instanceof SupportFragment)) {
            return;
        }
        SupportFragment fragment = (SupportFragment) popped;
        SupportFragment starter = fragment.mResultStarter;
        fragment.mResultStarter = null;
        if (starter != null && starter.isAdded()) {
            starter.onFragmentResult(fragment.mRequestCode, fragment.mResultCode, fragment.mResultData);
        }
    }

    /** The deepest visible ISupportFragment under fm, or null. */
    static Fragment activeFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && ((ISupportFragment) fragment).isSupportVisible()) {
                Fragment child = activeFragment(fragment.getChildFragmentManager());
                return child != null ? child : fragment;
            }
        }
        return null;
    }
}
