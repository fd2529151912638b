// Replacement of the Fragmentation library (me.yokeyword) for this Maven build: stack activity.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Activity holding a stack of SupportFragments. Back press goes to the visible fragments first,
 * deepest child first; if none handles it, the top stack is popped, or the activity finishes
 * when only its root is left.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Unlike the library, where the activity's delegate asks the visible fragments before it calls
     * onBackPressedSupport, the fragments are asked here. A subclass that overrides this without
     * calling super therefore gets no fragment back handling.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRoots(getSupportFragmentManager(), containerId, 0, toFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment f = SupportHelper.activeFragment(fm); f != null; f = f.getParentFragment()) {
            if (f instanceof ISupportFragment && ((ISupportFragment) f).onBackPressedSupport()) {
                return;
            }
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment top = fragments.get(i);
            if (top instanceof ISupportFragment && !top.isHidden()) {
                if (SupportHelper.stackOf(fm, top.getId()).size() > 1) {
                    SupportHelper.pop(fm, top.getId());
                    return;
                }
                break;
            }
        }
        ActivityCompat.finishAfterTransition(this);
    }
}
