/*
 * Serves a fixed list of fragments to a ViewPager2, one page per entry, returning the stored
 * instance for each position.
 */
package cpm.nzh.core.base

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class BaseViewpag2Adapter(
	private val fragments: ArrayList<Fragment> = ArrayList(),
	fragment: Fragment
) :
	FragmentStateAdapter(fragment) {

	override fun getItemCount(): Int {
		return fragments.size
	}

	override fun createFragment(position: Int): Fragment {
		return fragments[position]
	}
}
