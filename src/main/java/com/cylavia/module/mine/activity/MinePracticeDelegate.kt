/*
 * Practice screen that turns a selection in a ChooseIntentView into a MyTestDelegate for one paper
 * subject. After each selection it clears the view's check state after a short delay, so the view
 * shows no selection when the user comes back. Back navigation pops this delegate.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.pritanex.constant.Subject
import com.pritanex.ui.my_test.MyTestDelegate
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.ChooseIntentView

/**
 * 练习界面
 */
class MinePracticeDelegate : BaseDelegate() {

    override fun setContentView(): Any {
        return R.layout.delegate_mine_practice
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }

        contentView.findViewById<ChooseIntentView>(R.id.civ_choose_intent).setOnCheckChangeListener(object : ChooseIntentView.OnCheckChangeListener {
            override fun onCheckChange(clickId: Int) {
                // Id 2 has no branch of its own, so it falls to else and, like any other unlisted
                // id, opens the same subject as id 0.
                when (clickId) {
                    0 -> start(MyTestDelegate.newInstance(Subject.PAPER_XC))
                    1 -> start(MyTestDelegate.newInstance(Subject.PAPER_SL))
                    3 -> start(MyTestDelegate.newInstance(Subject.PAPER_GJ))
                    4 -> start(MyTestDelegate.newInstance(Subject.PAPER_ZC))
                    5 -> start(MyTestDelegate.newInstance(Subject.PAPER_ZY))
                    6 -> start(MyTestDelegate.newInstance(Subject.PAPER_INTERVIEW))
                    else -> start(MyTestDelegate.newInstance(Subject.PAPER_XC))
                }
                // The reset runs 300 ms later on the UI thread and looks the view up again from
                // contentView; -1 is passed as the check id.
                ThreadUtils.runOnUIThreadDelay({
                    contentView.findViewById<ChooseIntentView>(R.id.civ_choose_intent).setCheck(-1, false)
                }, 300)
            }
        })
    }

    companion object {
        fun newInstance(): MinePracticeDelegate {
            return MinePracticeDelegate()
        }
    }

}
