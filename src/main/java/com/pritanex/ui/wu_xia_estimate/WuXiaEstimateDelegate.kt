/*
 * Shows the user's estimated score, question counts and accuracy for one subject, followed by the
 * examination-point list. initData reads the subject from the arguments and asks the presenter to
 * load the data for the stored user id. The two public methods then put the loaded statistics and
 * the point list on screen.
 */
package com.pritanex.ui.wu_xia_estimate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanStatisticsBean
import com.pritanex.constant.Subject
import com.pritanex.ui.practice_plan.adapter.PracticePlanPointsCategoryAdapter
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

/**
 * Wu-xia stage-two estimate: the estimated score, question counts and accuracy of the user's
 * practice, and the examination-point tree they were measured on.
 */
class WuXiaEstimateDelegate : BaseDelegate() {

    private lateinit var mPresenter: WuXiaEstimatePresenter
    private var mPointsAdapter: PracticePlanPointsCategoryAdapter? = null

    companion object {
        private const val KEY_TYPE_SUBJECT = "KEY_TYPE_SUBJECT"

        fun newInstance(typeSubject: Subject = Subject.TYPE_XC): WuXiaEstimateDelegate {
            val delegate = WuXiaEstimateDelegate()
            // The subject travels in the arguments as a Serializable, so initData can read it back
            // even after the fragment is recreated.
            delegate.arguments = Bundle().apply { putSerializable(KEY_TYPE_SUBJECT, typeSubject) }
            return delegate
        }
    }

    override fun setContentView(): Any = R.layout.delegate_wu_xia_estimate

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        contentView.findViewById<RecyclerView>(R.id.rv_estimate_points).layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {
        // Missing arguments or a missing key fall back to TYPE_XC, the same default that
        // newInstance uses.
        val typeSubject = arguments?.getSerializable(KEY_TYPE_SUBJECT) as Subject? ?: Subject.TYPE_XC
        mPresenter = WuXiaEstimatePresenter(this)
        mPresenter.getEstimateScoreData(SpUtils.getUserId(), typeSubject)
    }

    /** Shows the score (one decimal) and counts, or the server's message when there is no entity. */
    fun initPracticePlanState2(result: Model<PracticePlanStatisticsBean>) {
        val entity = result.entity
        // A failed result, and a successful one without an entity, both end here and leave the
        // views as they were.
        if (!result.success || entity == null) {
            ToastUtils.showToast(result.message)
            return
        }
        // A score string such as "72.46" shows as 72.5, while a null score or text that is not a
        // number shows "--".
        val score = entity.userAssessScore?.toDoubleOrNull()
        contentView.findViewById<TextView>(R.id.tv_estimate_score).text = if (score == null) "--" else String.format("%.1f", score)
        contentView.findViewById<TextView>(R.id.tv_all_question_sum).text = entity.allQuestionSum.toString()
        contentView.findViewById<TextView>(R.id.tv_user_answer_sum).text = entity.userAnswerRecorSum.toString()
        contentView.findViewById<TextView>(R.id.tv_accuracy).text = entity.pjdtzql ?: "--"
    }

    fun initPracticePlanState2Category(list: List<ExamV2ExaminationPointListBean>) {
        // The adapter is created and attached on the first call only; later calls just replace its
        // data.
        val adapter = mPointsAdapter ?: PracticePlanPointsCategoryAdapter(context).also {
            mPointsAdapter = it
            contentView.findViewById<RecyclerView>(R.id.rv_estimate_points).adapter = it
        }
        adapter.setData(list)
    }
}
