/*
 * Shows the screen where the user sets a practice target score, with an optional back arrow.
 * initData creates the presenter and fetches the current scores; the presenter's callback calls
 * initTargetScore, which fills the labels and only then wires the plus, minus and confirm buttons.
 * Confirm checks the value and calls the presenter's setTargetScore, whose callback reaches
 * onSetTargetScoreSuccess. mShowBack, read from arguments, controls both the arrow and the system
 * back key.
 */
package com.cylavia.testlib.ui.practice_plan_set_target_score

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticeScoreBean
import com.cylavia.testlib.ui.dialog.CustomWuXiaTipDialog
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils

import kotlinx.android.synthetic.main.delegate_practice_plan_set_target_score.view.*

class PracticePlanSetTargetScoreDelegate : BaseDelegate() {

    override fun setContentView(): Any {
        return R.layout.delegate_practice_plan_set_target_score
    }

    private lateinit var mPresenter: PracticePlanSetTargetScorePresenter
    // The score being edited: seeded from the fetched entity, kept within 0..100 by the buttons
    // and sent on confirm.
    private var mTargetScore = 0

    // 是否需要返回键： true 需要  false 不需要
    private var mShowBack = true

    @SuppressLint("SetTextI18n")
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Without a context none of this runs, so mShowBack keeps its default true and the XML
        // sizes stay.
        context?.let { context ->
            mShowBack = arguments?.getBoolean(KEY_SHOW_BACK,true) ?: true

            // 设置高度
            val layoutParams = contentView.fl_content.layoutParams.apply {
                // Height is the sum of the two dimension resources, truncated to whole pixels by
                // toInt.
                height = (context.resources.getDimension(R.dimen.x750) +  context.resources.getDimension(R.dimen.x393)).toInt()
            }
            contentView.fl_content.layoutParams = layoutParams
            // 设置margin
            val params = contentView.tv_confirm.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = (context.resources.getDimension(R.dimen.x750) +  context.resources.getDimension(R.dimen.x180)).toInt()
            contentView.tv_confirm.layoutParams = params

            if (mShowBack) {
                contentView.iv_back.visibility = View.VISIBLE
                contentView.iv_back.setOnClickListener {
                    pop()
                }
            } else {
                contentView.iv_back.visibility = View.GONE
            }
        }
    }

    companion object {
        const val KEY_SHOW_BACK = "KEY_SHOW_BACK"

        /**
         * A delegate created without this bundle still shows the back arrow, because initView
         * falls back to true.
         */
        fun newInstance(showBack:Boolean): PracticePlanSetTargetScoreDelegate {
            val delegate = PracticePlanSetTargetScoreDelegate()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SHOW_BACK, showBack)
            delegate.arguments = bundle
            return delegate
        }
    }

    // 拦截返回键
    override fun onBackPressedSupport(): Boolean {
        // Returning true consumes the back press, so with the arrow hidden the screen closes only
        // through pop in onSetTargetScoreSuccess.
        return if (mShowBack) {
            super.onBackPressedSupport()
        } else {
            true
        }
    }

    override fun initData() {
        // The presenter must exist before confirm can be tapped; its fetch callback calls
        // initTargetScore.
        mPresenter = PracticePlanSetTargetScorePresenter(this)
        mPresenter.getTargetScore(SpUtils.getUserId())
    }

    @SuppressLint("SetTextI18n")
    fun initTargetScore(result: Model<PracticeScoreBean>) {
        // With a null entity nothing is filled in and no listeners are attached, so the score
        // buttons stay inert.
        result.entity?.apply {
            contentView.tv_current_score.text = NumberUtils.formatIntFloor(this.userAssessScore).toString()
            // A non-blank practiceTaskProportion takes priority over userTargetScore as the
            // starting value.
            mTargetScore = if (this.practiceTaskProportion.isNullOrBlank())
                NumberUtils.formatIntFloor(this.userTargetScore)
            else NumberUtils.formatIntFloor(this.practiceTaskProportion)

            contentView.tv_target_score.text = mTargetScore.toString()
            contentView.iv_score_plus.setOnClickListener {
                // Clamps at 100: from 99 or 100, plus gives 100; minus below clamps at 0 the same
                // way.
                if (mTargetScore + 1 >= 100) {
                    mTargetScore = 100
                } else {
                    mTargetScore++
                }
                contentView.tv_target_score.text = mTargetScore.toString()
            }
            contentView.iv_score_sub.setOnClickListener {
                if (mTargetScore - 1 <= 0) {
                    mTargetScore = 0
                } else {
                    mTargetScore--
                }
                contentView.tv_target_score.text = mTargetScore.toString()
            }
            contentView.tv_confirm.setOnClickListener {
                // Checks run in order and the first match shows a dialog instead of saving; only a
                // value passing all three is sent.
                when {
                    mTargetScore == 0 -> {
                        val dialog = CustomWuXiaTipDialog(context, "请输入目标修为")
                        dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                            override fun onSubmitClick() {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }
                    // Compares against the raw float score: with userAssessScore 62.5, a target of
                    // 63 passes and 62 is refused.
                    mTargetScore < this.userAssessScore.toFloat() -> {
                        val dialog = CustomWuXiaTipDialog(context, "需要设置比当前内功修为更高的目标修为，即目标修为不可低于${NumberUtils.formatIntFloor(this.userAssessScore)}")
                        dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                            override fun onSubmitClick() {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }
                    // A target below the stored userTargetScore is refused as well: with assess 60
                    // and stored 70, a target of 65 stops here.
                    mTargetScore < this.userTargetScore.toFloat() -> {
                        val dialog = CustomWuXiaTipDialog(context, "输入的目标修为过低，目标修为不能低于${NumberUtils.formatIntFloor(this.userTargetScore)}")
                        dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                            override fun onSubmitClick() {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }
                    else -> {
                        mPresenter.setTargetScore(SpUtils.getUserId(), mTargetScore)
                    }
                }
            }
        }
    }

    fun onSetTargetScoreSuccess() {
        // The practicePlanRefresh broadcast lets any receiver registered for that action update
        // before this screen is popped.
        ToastUtils.showToast("设置成功")
        val intent = Intent()
        intent.action = "practicePlanRefresh"
        context?.sendBroadcast(intent)
        pop()
    }
}
