/*
 * Shows one subject's papers in two lists, one for unfinished papers and one for finished papers.
 * newInstance stores the subject and project manager id in the arguments, and initData reads them
 * back to request the list from the presenter. The presenter answers through
 * onGetPaperDoneStateListSuccess or onGetPaperDoneStateListFail.
 */
package com.cylavia.testlib.ui.special_test

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.SpecialTestDoneStateListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.special_test.adapter.SpecialTestDoneStateListAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.NoScrollRecyclerView

class SpecialTestDoneStateListDelegate : BaseDelegate() {

    private lateinit var mPresenter: SpecialTestDoneStateListPresenter

    companion object {
        /**
         * These bundle keys must match the ones read in initData, or the request is never sent.
         */
        fun newInstance(projectManagerId: Int, typeSubject: Subject): SpecialTestDoneStateListDelegate {
            val arguments = Bundle()
            arguments.putSerializable("subject", typeSubject)
            arguments.putInt("projectManagerId", projectManagerId)
            val specialTestDoneStateListDelegate = SpecialTestDoneStateListDelegate()
            specialTestDoneStateListDelegate.arguments = arguments
            return specialTestDoneStateListDelegate
        }
    }

    override fun setContentView() = R.layout.delegate_special_test_done_state_list

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        // Both lists use the same vertical setup. The cast throws if the item animator is not a
        // SimpleItemAnimator.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_undo).run {
            layoutManager = LinearLayoutManager(this@SpecialTestDoneStateListDelegate.context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            isFocusableInTouchMode = false
            isNestedScrollingEnabled = false
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_done).run {
            layoutManager = LinearLayoutManager(this@SpecialTestDoneStateListDelegate.context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            isFocusableInTouchMode = false
            isNestedScrollingEnabled = false
        }
    }

    override fun initData() {
        // Bundle.getInt returns 0 for a missing key, so this value is null only when there are no
        // arguments at all.
        val projectManagerId = arguments?.getInt("projectManagerId")
        mPresenter = SpecialTestDoneStateListPresenter(this)
        // The request is sent only when a subject is present; otherwise both lists stay without
        // adapters.
        arguments?.getSerializable("subject")?.let { subject ->
            projectManagerId?.let {
                mPresenter.getPaperDoneStateList(SpUtils.getUserId(), it, subject as Subject)
            }
        }
    }

    fun onGetPaperDoneStateListSuccess(paperList: MutableList<SpecialTestDoneStateListBean.PaperMainListBean>) {
        // Each success builds new adapters, which replace whatever the lists showed before.
        val undoAdapter = SpecialTestDoneStateListAdapter(context)
        // Papers are split by isDone, with 0 going to the undone list and any positive value to
        // the done list. For isDone values 0, 2 and -1, the first paper is undone, the second is
        // done, and the third appears in neither list.
        undoAdapter.setData(paperList.filter { (it.isDone == 0) })
        undoAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {

            }
        })
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_undo).adapter = undoAdapter
        val doneAdapter = SpecialTestDoneStateListAdapter(context)
        doneAdapter.setData(paperList.filter { (it.isDone > 0) })
        doneAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {

            }
        })
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_done).adapter = doneAdapter
    }

    /**
     * A failed request only shows the message and leaves the current lists unchanged.
     */
    fun onGetPaperDoneStateListFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
