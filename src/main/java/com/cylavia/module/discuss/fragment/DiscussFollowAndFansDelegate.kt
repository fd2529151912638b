/*
 * Shows two swipeable pages for one user: the users they follow and the users who follow them.
 * newInstance stores the user id in the arguments, and initFragments reads it back, defaulting to
 * 0. initFragments then builds one DiscussFollowSubFragment page per list type, each with a tab
 * title. The other overrides give the base class its layout, indicator and pager, and the title
 * bar's back button pops this screen.
 */
package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.academy.R
import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout_New

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator

class DiscussFollowAndFansDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {

    companion object {
        const val KEY_ATTENTION_USER_ID = "KEY_ATTENTION_USER_ID"

        fun newInstance(attentionUserId: Int): DiscussFollowAndFansDelegate {
            val delegate = DiscussFollowAndFansDelegate()
            val args = Bundle()
            args.putInt(KEY_ATTENTION_USER_ID,attentionUserId)
            delegate.arguments = args
            return delegate
        }
    }

    private var mAttentionUserId = 0

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        // Falls back to 0 when the delegate was created without arguments, for example when the
        // constructor is called instead of newInstance.
        mAttentionUserId = arguments?.getInt(KEY_ATTENTION_USER_ID)?:0
        fragments.add(DiscussFollowSubFragment.newInstance(DiscussFollowSubFragment.TYPE_FOLLOW,mAttentionUserId))
        fragments.add(DiscussFollowSubFragment.newInstance(DiscussFollowSubFragment.TYPE_FANS,mAttentionUserId))
        // Titles are added in the same order as the fragments, so index 0 is the follow list and
        // index 1 the fans list; changing one order without the other mislabels the tabs.
        titles.add("Ta的关注")
        titles.add("Ta的粉丝")
    }

    override fun setIndicatorContainer(): MagicIndicator {
        return contentView.findViewById(R.id.mi_follow_type)
    }

    override fun setViewPager(): ViewPager {
        return contentView.findViewById(R.id.vp_follow)
    }

    override fun setContentView(): Any {
        return R.layout.delegate_follow
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
    }
}
