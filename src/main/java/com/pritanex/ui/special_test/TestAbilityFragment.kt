/*
 * Builds the ability-assessment tab. Subject flags arrive through the newInstance arguments or
 * through refreshData, and become the drop-down's item list. One chosen paper subject is then
 * mapped to a Subject type that TestAbilityPresenter loads. The presenter answers through
 * onGetCategorySuccess or onGetCategoryFail, which fill the counters and the point list or show a
 * toast. refreshData does nothing until the view exists and initData has created the presenter, so
 * initData ends by calling it with the flags it read.
 */
package com.pritanex.ui.special_test

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.OmoPmBean
import com.pritanex.constant.Subject
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.adapter.AbilityPointsCategoryAdapter
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

/**
 * 能力评估 tab of SpecialTestDelegate: the user's counts, accuracy and ability-point tree for one of
 * the open subjects (XC, ZC, GJ), picked through a drop-down.
 */
class TestAbilityFragment : BaseDelegate() {

    /**
     * Created in initData; refreshData checks isInitialized, so a call that arrives before that
     * only records the flags.
     */
    private lateinit var mPresenter: TestAbilityPresenter
    /**
     * Open-subject flags: first read from the arguments in initData, then replaced by each
     * refreshData call.
     */
    private var mSubjectXC = false
    private var mSubjectZC = false
    private var mSubjectGJ = false
    /**
     * Subject type last sent to the presenter; it is derived from the paper subject code through
     * TestUtils, not from the flags.
     */
    private var mTypeSubject: Subject = Subject.TYPE_XC
    /**
     * Null until initData runs; the header click handler ignores taps while it is null.
     */
    private var mSubjectPop: SpecialTestSubjectPop? = null
    /**
     * Created on the first successful load and reused after that, so later loads only swap its
     * data.
     */
    private var mPointsAdapter: AbilityPointsCategoryAdapter? = null

    companion object {
        private const val KEY_SUBJECT_XC = "KEY_SUBJECT_XC"
        private const val KEY_SUBJECT_ZC = "KEY_SUBJECT_ZC"
        private const val KEY_SUBJECT_GJ = "KEY_SUBJECT_GJ"

        /**
         * Packs the three flags into the arguments; initData reads them back and defaults each one
         * to false when the arguments are missing.
         */
        fun newInstance(subjectXC: Boolean, subjectZC: Boolean, subjectGJ: Boolean): TestAbilityFragment {
            val fragment = TestAbilityFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SUBJECT_XC, subjectXC)
            bundle.putBoolean(KEY_SUBJECT_ZC, subjectZC)
            bundle.putBoolean(KEY_SUBJECT_GJ, subjectGJ)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setContentView(): Any {
        return R.layout.fragment_test_ability
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<RecyclerView>(R.id.rv_ability_points).layoutManager = LinearLayoutManager(context)
        // Tapping the subject header toggles the drop-down, which opens anchored under
        // iv_pop_target.
        contentView.findViewById<LinearLayout>(R.id.ll_test_subject_container).setOnClickListener {
            val pop = mSubjectPop ?: return@setOnClickListener
            if (pop.isShowing) pop.dismiss() else pop.showAsDropDown(contentView.findViewById(R.id.iv_pop_target))
        }
    }

    override fun initData() {
        mSubjectXC = arguments?.getBoolean(KEY_SUBJECT_XC) ?: false
        mSubjectZC = arguments?.getBoolean(KEY_SUBJECT_ZC) ?: false
        mSubjectGJ = arguments?.getBoolean(KEY_SUBJECT_GJ) ?: false
        // The presenter must exist before the refreshData call at the end of this method, because
        // that call reaches showSubject and then the presenter.
        mPresenter = TestAbilityPresenter(this)
        mSubjectPop = SpecialTestSubjectPop(requireContext()).apply {
            // Turns the header arrow up while the drop-down is open and back down when it closes.
            setOnShowOrDismissListener(object : SpecialTestSubjectPop.OnShowOrDismissListener {
                override fun onShow() {
                    this@TestAbilityFragment.contentView.findViewById<ImageView>(R.id.iv_pop_arrow).setImageResource(R.mipmap.arrow_gray_up)
                }

                override fun onDismiss() {
                    this@TestAbilityFragment.contentView.findViewById<ImageView>(R.id.iv_pop_arrow).setImageResource(R.mipmap.arrow_gray_down)
                }
            })
            setOnItemClickListener(object : SpecialTestSubjectPop.OnItemClickedListener {
                override fun itemClicked(itemBean: OmoPmBean) {
                    dismiss()
                    // The pick is stored before it is shown, so a later refreshData keeps it while
                    // that subject stays open; this path passes needLoader as true, unlike the
                    // automatic refresh.
                    SpUtils.putClassTestSubject(itemBean.subjectId)
                    showSubject(itemBean.subjectId, true)
                }
            })
        }
        // First load, using the flags just read from the arguments.
        refreshData(mSubjectXC, mSubjectZC, mSubjectGJ)
    }

    /**
     * Takes the open subjects again and reloads; the stored class-test subject is kept when it is
     * still open, otherwise the first open one (XC, ZC, GJ) is shown.
     */
    fun refreshData(subjectXC: Boolean, subjectZC: Boolean, subjectGJ: Boolean) {
        mSubjectXC = subjectXC
        mSubjectZC = subjectZC
        mSubjectGJ = subjectGJ
        // Before the view exists or the presenter is created, only the flags are stored and no
        // load happens.
        if (!mIsViewCreated || !::mPresenter.isInitialized) return
        // Drop-down items are built in the fixed order XC, ZC, GJ and hold paper subject codes,
        // not Subject types.
        val open = arrayListOf<OmoPmBean>()
        if (subjectXC) open.add(OmoPmBean().apply { subjectId = Subject.PAPER_XC.value })
        if (subjectZC) open.add(OmoPmBean().apply { subjectId = Subject.PAPER_ZC.value })
        if (subjectGJ) open.add(OmoPmBean().apply { subjectId = Subject.PAPER_GJ.value })
        mSubjectPop?.getItemAdapter()?.mDataSource = open
        val stored = SpUtils.getClassTestSubject()
        // Example: with ZC and GJ open and GJ's code stored, GJ is shown; if XC's code were
        // stored, ZC wins as the first open subject; if no subject is open, the stored code is
        // used as it is.
        val paperSubject = open.firstOrNull { it.subjectId == stored }?.subjectId ?: open.firstOrNull()?.subjectId ?: stored
        showSubject(paperSubject, false)
    }

    private fun showSubject(paperSubject: Int, needLoader: Boolean) {
        // Checks exactly the item whose code matches and clears the rest; if nothing matches, no
        // item is checked.
        mSubjectPop?.getItemAdapter()?.mDataSource?.forEach { it.isCheck = it.subjectId == paperSubject }
        contentView.findViewById<TextView>(R.id.tv_test_subject_title).text = TestUtils.getPaperSubjectNameByCode(paperSubject)
        // The same paper code drives the title above and the Subject type that the presenter
        // expects.
        mTypeSubject = TestUtils.getTypeSubjectByPaperCode(paperSubject)
        mPresenter.getCategoryData(mTypeSubject, needLoader)
    }

    /**
     * Called by the presenter with the totals and the point tree; accuracy is shown as a bare
     * integer with no unit added here.
     */
    fun onGetCategorySuccess(list: List<ExamV2ExaminationPointListBean>, allQuestionSum: Int, userAnswerRecordSum: Int, accuracy: Int) {
        contentView.findViewById<TextView>(R.id.tv_done_count).text = allQuestionSum.toString()
        contentView.findViewById<TextView>(R.id.tv_practice_count).text = userAnswerRecordSum.toString()
        contentView.findViewById<TextView>(R.id.tv_practice_correct_rate).text = accuracy.toString()
        val adapter = mPointsAdapter ?: AbilityPointsCategoryAdapter(context).also {
            mPointsAdapter = it
            contentView.findViewById<RecyclerView>(R.id.rv_ability_points).adapter = it
        }
        adapter.setData(list)
    }

    /**
     * Only shows a toast; the counters and the list keep the values from the previous load.
     */
    fun onGetCategoryFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /** Closes the subject drop-down (tab switch, screen closed). */
    fun closePop() {
        // Dismisses only while the drop-down is showing, so a missing or already closed drop-down
        // makes this a no-op.
        if (mSubjectPop?.isShowing == true) mSubjectPop?.dismiss()
    }
}
