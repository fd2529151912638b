/*
 * Opens the discussion topic screen. It makes the status bar transparent, sets the layout, and
 * loads DiscussQuestionSubFragment into fl_container as the root fragment.
 */
package com.cylavia.module.discuss.activity

import android.os.Bundle

import com.cylavia.academy.R
import com.cylavia.core.utils.status_bar.TransparentStatusBarUtils
import com.cylavia.module.discuss.fragment.DiscussQuestionSubFragment

import me.yokeyword.fragmentation.SupportActivity

/**
 * 讨论话题
 */
class DisMainActivity : SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransparentStatusBarUtils.setTransparent(this)
        setContentView(R.layout.discuss_mainactivity)
        loadRootFragment(R.id.fl_container, DiscussQuestionSubFragment.newInstance(true))
    }
}
