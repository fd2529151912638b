/*
 * Holds its own copy of the pages and titles; each reset replaces one of them and notifies the
 * pager. Because getItemPosition answers POSITION_NONE, the pager drops every page it holds and
 * asks getItem again, so replaced fragments really show.
 */
package cpm.nzh.core.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * ViewPager adapter over a list of fragments, with optional tab titles at the same indices.
 */
class BaseFragmentStateAdapter(
	fm: FragmentManager,
	behavior: Int = BEHAVIOR_SET_USER_VISIBLE_HINT
) : FragmentStatePagerAdapter(fm, behavior) {

	private val fragments = ArrayList<Fragment>()
	private var titles: Array<String> = arrayOf()

	fun reset(fragments: List<Fragment>) {
		this.fragments.clear()
		this.fragments.addAll(fragments)
		notifyDataSetChanged()
	}

	fun reset(titles: Array<String>) {
		this.titles = titles
		notifyDataSetChanged()
	}

	override fun getCount(): Int {
		return fragments.size
	}

	override fun getItem(position: Int): Fragment {
		return fragments[position]
	}

	override fun getItemPosition(`object`: Any): Int {
		return POSITION_NONE
	}

	/**
	 * A missing title, for example from a shorter array, gives null.
	 */
	override fun getPageTitle(position: Int): CharSequence? {
		return titles.getOrNull(position)
	}
}
