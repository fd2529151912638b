/*
 * Shows one subject's wrong-question categories, fetched from the server and arranged into a tree,
 * and lets the user switch subject from a dropdown popup. initData wires the adapter, restores the
 * last chosen subject from SpUtils, and reads the three subject flags from the arguments. It then
 * loads the data and only afterwards builds the popup, which depends on those flags.
 * getCategoryData posts userId and subjectId and rebuilds the adapter's list; pull-to-refresh and
 * popup picks call it again with mTypeSubject. Tapping a category opens StartParserTestDelegate
 * for that category's path.
 */
package com.cylavia.module.mine.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.OmoPmBean
import com.pritanex.bean.TestErrorBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.NetCallBacks
import com.pritanex.ui.my_test.adapter.TestCategoryAdapter
import com.pritanex.ui.special_test.SpecialTestSubjectPop
import com.pritanex.ui.start_test.StartParserTestDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

class ClassTestErrorRedoDelegate : BaseDelegate() {

    private lateinit var mClassTestSubjectPop: SpecialTestSubjectPop
    private lateinit var mTestCategoryAdapter: TestCategoryAdapter
    /**
     * The current subject. Refresh, popup picks and category taps all read it, so it must be kept
     * in step with the title text on tv_addition_button.
     */
    private var mTypeSubject = Subject.TYPE_XC
    /**
     * These decide which entries the popup offers. They are overwritten from the arguments in
     * initData, before initClassTestSubjectPop reads them.
     */
    private var mSubjectXC = true
    private var mSubjectZC = true
    private var mSubjectGJ = true

    override fun setContentView(): Any = R.layout.delegate_class_test_error_redo

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // When another fragment sits below this one on the stack it is popped back to;
            // otherwise this is the root, so the hosting activity is closed.
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }
        contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            // Clicking the button toggles the popup, so a second tap while it is showing dismisses
            // it. mClassTestSubjectPop is lateinit and built in initData; a click that arrives
            // first does nothing.
            if (::mClassTestSubjectPop.isInitialized) showPopUpWindow(!mClassTestSubjectPop.isShowing)
        }
        contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).setColorSchemeResources(com.nzh.repository.R.color.ColorMain)
        // A refresh reloads whatever subject is current, not the one the screen was opened with.
        contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).setOnRefreshListener {
            getCategoryData(SpUtils.getUserId(), mTypeSubject)
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_class_test_error_redo).layoutManager = LinearLayoutManager(context)
    }

    private fun initClassTestSubjectPop() {
        mClassTestSubjectPop = SpecialTestSubjectPop(context!!)
        mClassTestSubjectPop.setOnShowOrDismissListener(object : SpecialTestSubjectPop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.findViewById<ImageView>(R.id.iv_pop_arrow).setImageResource(R.mipmap.arrow_gray_up)
            }

            override fun onDismiss() {
                contentView.findViewById<ImageView>(R.id.iv_pop_arrow).setImageResource(R.mipmap.arrow_gray_down)
            }
        })

        // Entries are added in the fixed order XC, ZC, GJ, one per flag that is true; with all
        // three false the popup has no entries.
        val list = ArrayList<OmoPmBean>()
        if (mSubjectXC) {
            val bean = OmoPmBean()
            bean.subjectId = Subject.PAPER_XC.value
            list.add(bean)
        }
        if (mSubjectZC) {
            val bean = OmoPmBean()
            bean.subjectId = Subject.PAPER_ZC.value
            list.add(bean)
        }
        if (mSubjectGJ) {
            val bean = OmoPmBean()
            bean.subjectId = Subject.PAPER_GJ.value
            list.add(bean)
        }
        mClassTestSubjectPop.getItemAdapter()?.mDataSource = list
        mClassTestSubjectPop.setOnItemClickListener(object : SpecialTestSubjectPop.OnItemClickedListener {
            override fun itemClicked(itemBean: OmoPmBean) {
                // A pick does four things: it closes the popup, stores the paper code so the next
                // initData restores it, updates the title, and reloads the list for the mapped
                // subject.
                mClassTestSubjectPop.dismiss()
                val subjectId = itemBean.subjectId
                SpUtils.putClassTestSubject(subjectId)
                contentView.findViewById<TextView>(R.id.tv_addition_button).text = TestUtils.getPaperSubjectNameByCode(subjectId)
                mTypeSubject = TestUtils.getTypeSubjectByPaperCode(subjectId)
                getCategoryData(SpUtils.getUserId(), mTypeSubject)
            }
        })
    }

    private fun showPopUpWindow(isShow: Boolean) {
        if (isShow) {
            mClassTestSubjectPop.showAsDropDown(contentView.findViewById<TextView>(R.id.tv_addition_button))
        } else {
            mClassTestSubjectPop.dismiss()
        }
    }

    override fun initData() {
        // The adapter is created and attached here rather than in initView, so every result
        // delivered to getCategoryData lands in this instance.
        mTestCategoryAdapter = TestCategoryAdapter(context, 1)
        mTestCategoryAdapter.setOnItemClickListener {
            val bean = mTestCategoryAdapter.getData(it)
            if (bean != null)
                // The bean's path and point content identify the chosen category; the current
                // subject is converted back to its paper form for the test screen.
                start(StartParserTestDelegate.newInstance(Subject.TEST_ERROR, bean.path, bean.examinationPointContent,
                        TestUtils.typeToPaper(mTypeSubject), true, ""))
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_class_test_error_redo).adapter = mTestCategoryAdapter

        val classTestSubject = SpUtils.getClassTestSubject()
        contentView.findViewById<TextView>(R.id.tv_addition_button).text = TestUtils.getPaperSubjectNameByCode(classTestSubject)
        mTypeSubject = TestUtils.getTypeSubjectByPaperCode(classTestSubject)

        // A missing Bundle or key counts as true, so an instance made without newInstance offers
        // all three subjects.
        mSubjectXC = arguments?.getBoolean(KEY_SUBJECT_XC, true) ?: true
        mSubjectZC = arguments?.getBoolean(KEY_SUBJECT_ZC, true) ?: true
        mSubjectGJ = arguments?.getBoolean(KEY_SUBJECT_GJ, true) ?: true

        // The request is sent before the popup exists; the popup is only needed when the title
        // button is tapped.
        getCategoryData(SpUtils.getUserId(), mTypeSubject)
        initClassTestSubjectPop()
    }

    private fun getCategoryData(userId: Int, typeSubject: Subject) {
        val map = HashMap<String, String>()
        map["userId"] = userId.toString()
        map["subjectId"] = typeSubject.value.toString()
        // Both parameters are sent as strings, for example userId 42 becomes "42".
        OkGo.post<Model<TestErrorBean>>(TestAddress.MY_ERROR)
                .tag(this)
                .params(map)
                .execute(object : NetCallBacks<Model<TestErrorBean>>() {
                    override fun onStart(request: Request<Model<TestErrorBean>, out Request<Any, Request<*, *>>>?) {
                        contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = true
                    }

                    override fun onResult(result: Model<TestErrorBean>) {
                        // The spinner is stopped before the success check, so a failed or empty
                        // response also ends the refresh. In that case the adapter keeps the list
                        // it already showed.
                        contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = false
                        if (result.success && result.entity?.wrongQuestionRecord != null && result.entity?.wrongQuestionRecord?.isNotEmpty() == true) {
                            val list = result.entity?.wrongQuestionRecord!!
                            // The record with parentId 0 is taken out before grouping, so it forms
                            // no group and never reaches dataList.
                            val topData = list.find { it.parentId == 0 }
                            list.remove(topData)
                            // Groups records by parentId. In each group the first record is marked
                            // isStart and the last isEnd; a group of one gets both marks.
                            val map = list.groupBy({ it.parentId }, { it })
                            map.forEach { (_, siblings) ->
                                if (siblings.isNotEmpty()) {
                                    siblings.first().isStart = true
                                    siblings.last().isEnd = true
                                }
                            }

                            val dataList = java.util.ArrayList<ExamV2ExaminationPointListBean>()
                            list.forEach {
                                // A record whose parentId equals the subject value is a top-level
                                // row. Only those rows go into dataList; all other records are
                                // reached through childCategory.
                                it.hasParent = it.parentId != mTypeSubject.value
                                // Top-level rows always count as having children, even when no
                                // record names them as parent. For such rows map[it.id] is null,
                                // so childCategory is null.
                                it.hasChild = it.hasParent.not() || map.keys.contains(it.id)
                                // Depth comes from the comma count of the path, for example
                                // "1,2,3,4" splits into 4 parts and gives level 1.
                                it.level = it.path.split(",").size - 3
                                if (it.hasChild) {
                                    it.childCategory = map[it.id]
                                }
                                if (it.hasParent.not()) {
                                    dataList.add(it)
                                }
                            }

                            contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = false
                            mTestCategoryAdapter.setData(dataList)
                        }
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The popup is a separate window, so it is dismissed when the view goes away and is not
        // left showing over the next screen.
        mClassTestSubjectPop.dismiss()
    }

    companion object {
        private const val KEY_SUBJECT_XC = "KEY_SUBJECT_XC"
        private const val KEY_SUBJECT_ZC = "KEY_SUBJECT_ZC"
        private const val KEY_SUBJECT_GJ = "KEY_SUBJECT_GJ"

        /**
         * The flags are stored in the arguments Bundle, so they survive the fragment being
         * recreated and are read back in initData.
         */
        fun newInstance(subjectXC: Boolean, subjectZC: Boolean, subjectGJ: Boolean): ClassTestErrorRedoDelegate {
            return ClassTestErrorRedoDelegate().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_SUBJECT_XC, subjectXC)
                    putBoolean(KEY_SUBJECT_ZC, subjectZC)
                    putBoolean(KEY_SUBJECT_GJ, subjectGJ)
                }
            }
        }
    }
}
