/*
 * Lists a class's interview questions and the user's answer records in two RecyclerViews, with an
 * empty-state text for each. initData reads the class id, builds both adapters with their click
 * handlers and starts the two requests, which run independently. A tap on either list opens
 * InterviewStartTestDelegate on top of the class detail fragment.
 */
package com.cylavia.module.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.adapter.ClassInterviewTestListAdapter
import com.cylavia.adapter.ClassInterviewTestRecordListAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.InterviewTestListBean
import com.cylavia.model.InterviewTestRecordListBean
import com.cylavia.model.PublicBean
import com.cylavia.module.mine.activity.MyClazzDetailDelegate
import com.cylavia.net.SimpleJsonCallback
import com.pritanex.ui.interview_start_test.InterviewStartTestDelegate
import com.pritanex.utils.SpUtils
import me.yokeyword.fragmentation.SupportActivity

/**
 * The "批改" tab of a class: the interview questions to answer (tap starts one) and the user's
 * answer records with their correction state (tap shows the report).
 */
class ClassInterviewTestFragment : BaseFragment() {

    /**
     * Read once in initData. The question list's clicks and both requests use it.
     */
    private var mClassId = 0
    private var mTestAdapter: ClassInterviewTestListAdapter? = null
    private var mRecordAdapter: ClassInterviewTestRecordListAdapter? = null

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_class_interview_test, container, false)

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_test_list).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rv_record_list).layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {
        mClassId = arguments?.getInt(KEY_CLASS_ID) ?: 0
        mTestAdapter = ClassInterviewTestListAdapter(context).apply {
            // Opens the tapped question by its id together with this class's id.
            setOnItemClickListener { position ->
                startInDetail(InterviewStartTestDelegate.newInstance(getData(position).id, mClassId, false, 1))
            }
        }
        mRecordAdapter = ClassInterviewTestRecordListAdapter(context).apply {
            setOnItemClickListener { position ->
                startInDetail(InterviewStartTestDelegate.newInstance(getData(position).paperId, true))
            }
        }
        // view can be null in initData, and then the lists get no adapters while the requests
        // still run.
        view?.findViewById<RecyclerView>(R.id.rv_test_list)?.adapter = mTestAdapter
        view?.findViewById<RecyclerView>(R.id.rv_record_list)?.adapter = mRecordAdapter
        getTestList()
        getRecordList()
    }

    /**
     * The new screen is started from the MyClazzDetailDelegate found in the host. If the host is
     * not a SupportActivity or holds no such fragment, the tap does nothing.
     */
    private fun startInDetail(delegate: InterviewStartTestDelegate) {
        (activity as? SupportActivity)?.findFragment(MyClazzDetailDelegate::class.java)?.start(delegate)
    }

    private fun getTestList() {
        // Page 1 with limit Int.MAX_VALUE asks for the whole list in one request, so there is no
        // paging.
        getSimplePostRequest(Address.QUERY_CLASS_INTERVIEW_TEST_LIST, "userId", SpUtils.getUserId(), "classId", mClassId, "page", 1, "limit", Int.MAX_VALUE)
            .execute(object : SimpleJsonCallback<PublicBean<InterviewTestListBean>, ClassInterviewTestFragment>(this, false, null, null, null) {
                override fun onResult(result: PublicBean<InterviewTestListBean>) {
                    // A null entity or list counts as empty. It clears the adapter and shows the
                    // empty text.
                    val list = result.entity?.moduleList ?: arrayListOf()
                    mTestAdapter?.setData(list)
                    view?.findViewById<TextView>(R.id.tv_test_empty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    private fun getRecordList() {
        getSimplePostRequest(Address.QUERY_CLASS_INTERVIEW_TEST_RECORD_LIST, "userId", SpUtils.getUserId(), "classId", mClassId, "page", 1, "limit", Int.MAX_VALUE)
            .execute(object : SimpleJsonCallback<PublicBean<InterviewTestRecordListBean>, ClassInterviewTestFragment>(this, false, null, null, null) {
                override fun onResult(result: PublicBean<InterviewTestRecordListBean>) {
                    // Same handling for the records, each list keeping its own empty text.
                    val list = result.entity?.list ?: arrayListOf()
                    mRecordAdapter?.setData(list)
                    view?.findViewById<TextView>(R.id.tv_record_empty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    companion object {
        const val KEY_CLASS_ID = "KEY_CLASS_ID"

        /**
         * The class id travels in the arguments, so it survives the fragment being recreated.
         */
        fun newInstance(classId: Int): ClassInterviewTestFragment {
            val fragment = ClassInterviewTestFragment()
            fragment.arguments = Bundle().apply { putInt(KEY_CLASS_ID, classId) }
            return fragment
        }
    }
}
