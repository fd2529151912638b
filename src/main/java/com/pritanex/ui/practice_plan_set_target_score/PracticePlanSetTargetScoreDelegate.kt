/*
 * Lets the user pick a target score with plus and minus buttons and submit it. initView sizes the
 * layout and decides whether back is allowed, and initData creates the presenter and requests the
 * current and target scores. The presenter's reply calls initTargetScore, which fills the views
 * and wires the buttons. A confirmed score goes back through the presenter, whose success reply
 * calls onSetTargetScoreSuccess to broadcast a refresh and close the screen. The shared
 * mTargetScore holds the value being edited.
 */
package com.pritanex.ui.practice_plan_set_target_score

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pritanex.bean.Model
import com.pritanex.bean.PracticeScoreBean
import com.pritanex.ui.dialog.CustomWuXiaTipDialog
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils

/**
 * @description: 练习计划-设置评分目标
 **/
class PracticePlanSetTargetScoreDelegate : BaseDelegate() {

    /**
     * Created in initData before the first request, so it is set by the time any button wired in
     * initTargetScore can be pressed.
     */
    private lateinit var mPresenter: PracticePlanSetTargetScorePresenter
    /**
     * Score currently shown and edited; the buttons keep it within 0 to 100.
     */
    private var mTargetScore = 0
    // 显示返回按钮
    private var mShowBack = true

    companion object {

        const val KEY_SHOW_BACK = "KEY_SHOW_BACK"

        fun newInstance(showBack: Boolean): PracticePlanSetTargetScoreDelegate {
            val delegate = PracticePlanSetTargetScoreDelegate()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SHOW_BACK, showBack)
            delegate.arguments = bundle
            return delegate
        }

    }

    override fun setContentView(): Any {
        return R.layout.delegate_practice_plan_set_target_score
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val context = context ?: return

        // A missing argument bundle or key falls back to showing the back button.
        mShowBack = arguments?.getBoolean(KEY_SHOW_BACK, true) ?: true

        val layoutParams = contentView.findViewById<FrameLayout>(R.id.fl_content).layoutParams
        // The content area height is the sum of two dimension resources, truncated to whole
        // pixels.
        val height = context.resources.getDimension(com.nzh.common.R.dimen.x750) + context.resources.getDimension(com.nzh.common.R.dimen.x393)
        layoutParams.height = height.toInt()
        contentView.findViewById<FrameLayout>(R.id.fl_content).layoutParams = layoutParams

        val marginLayoutParams = contentView.findViewById<TextView>(R.id.tv_confirm).layoutParams as ViewGroup.MarginLayoutParams
        val topMargin = context.resources.getDimension(com.nzh.common.R.dimen.x750) + context.resources.getDimension(com.nzh.common.R.dimen.x180)
        marginLayoutParams.topMargin = topMargin.toInt()

        contentView.findViewById<TextView>(R.id.tv_confirm).layoutParams = marginLayoutParams

        if (mShowBack) {
            contentView.findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        } else {
            contentView.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        }

    }

    /**
     * When the back button is hidden, returning true consumes the system back press, so the back
     * key does not leave the screen either.
     */
    override fun onBackPressedSupport(): Boolean {
        if (mShowBack) {
            return super.onBackPressedSupport()
        } else {
            return true
        }
    }

    override fun initData() {
        mPresenter = PracticePlanSetTargetScorePresenter(this)
        mPresenter.getTargetScore(SpUtils.getUserId())
    }

    /**
     * 初始化目标评分
     */
    fun initTargetScore(result: Model<PracticeScoreBean>) {
        val entity = result.entity ?: return

        contentView.findViewById<TextView>(R.id.tv_current_score).text = NumberUtils.formatIntFloor(entity.userAssessScore).toString()

        // A non-blank proportion value takes precedence over the stored target as the starting
        // value.
        mTargetScore = if (entity.practiceTaskProportion.isNullOrBlank()) {
            //直接获取目标评分
            NumberUtils.formatIntFloor(entity.userTargetScore)
        } else {
            //返回初始占比分数 按设置
            NumberUtils.formatIntFloor(entity.practiceTaskProportion)
        }

        contentView.findViewById<TextView>(R.id.tv_target_score).text = mTargetScore.toString()

        contentView.findViewById<ImageView>(R.id.iv_score_plus).setOnClickListener {
            // Clamps at 100: a press from 99 or from 100 yields 100.
            if (mTargetScore + 1 >= 100) {
                mTargetScore = 100
            } else {
                mTargetScore += 1
            }
            contentView.findViewById<TextView>(R.id.tv_target_score).text = mTargetScore.toString()
        }

        contentView.findViewById<ImageView>(R.id.iv_score_sub).setOnClickListener {
            // Clamps at 0: a press from 1 or from 0 yields 0.
            if (mTargetScore - 1 <= 0) {
                mTargetScore = 0
            } else {
                mTargetScore -= 1
            }
            contentView.findViewById<TextView>(R.id.tv_target_score).text = mTargetScore.toString()
        }

        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {

            // Checks run in order, and the first failure shows its dialog and stops: zero, below
            // the current score, then below the stored target.
            if (mTargetScore == 0) {

                val dialog = CustomWuXiaTipDialog(context, "请输入目标修为")
                dialog.setOnBtnClickListener {
                    dialog.dismiss()
                }
                dialog.show()

                return@setOnClickListener

            }

            // Compares against the raw current score, not the formatted one shown in the message.
            if (mTargetScore < entity.userAssessScore.toFloat()) {

                val dialog = CustomWuXiaTipDialog(context, "需要设置比当前内功修为更高的目标修为，即目标修为不可低于${NumberUtils.formatIntFloor(entity.userAssessScore)}")
                dialog.setOnBtnClickListener {
                    dialog.dismiss()
                }
                dialog.show()

                return@setOnClickListener

            }

            if (mTargetScore.toFloat() < entity.userTargetScore.toFloat()) {

                val dialog = CustomWuXiaTipDialog(context, "输入的目标修为过低，目标修为不能低于${NumberUtils.formatIntFloor(entity.userTargetScore)}")
                dialog.setOnBtnClickListener {
                    dialog.dismiss()
                }
                dialog.show()

                return@setOnClickListener

            }

            // Reached only when all three checks pass.
            mPresenter.setTargetScore(SpUtils.getUserId(), mTargetScore)

        }

    }

    /**
     * 设置目标分数成功
     */
    fun onSetTargetScoreSuccess() {
        ToastUtils.showToast("设置成功")
        //发起刷新消息
        val intent = Intent()
        // A broadcast with this action is sent before pop() closes this screen.
        intent.action = "practicePlanRefresh"
        NewAPiUtils.sendBroadcastHandler(context, intent)
        pop()
    }

}
