/*
 * Shows one project's test papers for one subject in two lists: unfinished papers (isDone == 0)
 * and finished papers (isDone > 0). initData reads the project id and subject from the arguments
 * that newInstance stores. It then asks SpecialTestDoneStateListPresenter to load the papers, and
 * the presenter answers through onGetPaperDoneStateListSuccess or onGetPaperDoneStateListFail.
 * Tapping an unfinished paper opens DaiLiTwoActivity and sets mIsRefresh, so the next onResume
 * loads the lists again.
 */
package com.pritanex.ui.special_test

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.example.screenpixellibrary.ScreenSpUtils
import com.pritanex.bean.SpecialTestDoneStateListBean
import com.pritanex.constant.Subject
import com.pritanex.ui.special_test.adapter.SpecialTestDoneStateListAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.ui.DaiLiTwoActivity

/**
 * 测试完成状态列表Delegate
 *
 */
class SpecialTestDoneStateListDelegate : BaseDelegate() {

    /**
     * Created in initData, so the reload in onResume depends on initData having run first.
     */
    private lateinit var mPresenter: SpecialTestDoneStateListPresenter

    /**
     * Stays null if the "subject" argument is missing; onResume and the unfinished-paper click
     * handler both dereference it with !!.
     */
    var typeSubject: Subject? = null

    /**
     * 项目Id
     */
    var projectManagerId = 0

    /**
     * tab数据需要刷新
     */
    var mIsRefresh = false

    companion object {

        /**
         * The keys "subject" and "projectManagerId" must match the keys that initData reads back.
         */
        fun newInstance(
            projectManagerId: Int,
            typeSubject: Subject
        ): SpecialTestDoneStateListDelegate {
            val args = Bundle()
            val fragment = SpecialTestDoneStateListDelegate()
            args.putSerializable("subject", typeSubject)
            args.putInt("projectManagerId", projectManagerId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_special_test_done_state_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        //设置title
        val titleLayout: CustomPageTitleLayout = contentView!!.findViewById(R.id.tl_title)!!
        // Reports RESULT_OK with request code 0 only when the previous fragment is a
        // SpecialTestDelegate, and then always pops this page.
        titleLayout.setOnBackClickListener {
            (preFragment as? SpecialTestDelegate)?.onFragmentResult(0, Activity.RESULT_OK, null)
            pop()
        }

        val rvUndo = contentView.findViewById<NoScrollRecyclerView>(R.id.rv_undo)
        rvUndo.layoutManager = LinearLayoutManager(context)
        (rvUndo.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvUndo.isFocusableInTouchMode = false
        rvUndo.isNestedScrollingEnabled = false

        val rvDone= contentView.findViewById<NoScrollRecyclerView>(R.id.rv_done)
        rvDone.layoutManager = LinearLayoutManager(context)
        (rvDone.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvDone.isFocusableInTouchMode = false
        rvDone.isNestedScrollingEnabled = false
    }

    override fun initData() {
        // getInt gives 0 for a missing key, and the !! throws only when there are no arguments at
        // all.
        projectManagerId = arguments?.getInt("projectManagerId")!!
        mPresenter = SpecialTestDoneStateListPresenter(this)

        // With no subject argument, initData returns here and no request is sent.
        arguments?.getSerializable("subject")?.let {
            typeSubject = it as Subject
        } ?: return

        mPresenter.getPaperDoneStateList(
            SpUtils.getUserId(),
            projectManagerId,
            typeSubject!!
        )
    }

    // 拉伸title高度以便放到status bar上面
    private fun setTopMargin() {
        val titleLayout: CustomPageTitleLayout = contentView!!.findViewById(R.id.tl_title)!!
        (titleLayout.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenSpUtils.getStatusBarHeight()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after a paper was opened from this page, and resets the flag so that later
        // resumes skip the reload.
        if (mIsRefresh) {
            setTopMargin()
            mPresenter.getPaperDoneStateList(
                SpUtils.getUserId(),
                projectManagerId,
                typeSubject!!
            )
            mIsRefresh = false
        }
    }

    fun onGetPaperDoneStateListSuccess(paperList: List<SpecialTestDoneStateListBean.PaperMainListBean>) {
        // Both adapters are rebuilt on every successful load and replace the ones already in the
        // lists.
        val adapterUndo = SpecialTestDoneStateListAdapter(requireContext())
        // For example, isDone values 0, 1 and 2 go to the unfinished list, the finished list and
        // the finished list, in that order; a negative value appears in neither list.
        adapterUndo.setData(paperList.filter { it.isDone == 0 })
        adapterUndo.setOnItemClickListener { position ->
            mIsRefresh = true
            val paper = adapterUndo.getData(position)
            DaiLiTwoActivity.newInstanceSaoma(
                activity,
                DaiLiTwoActivity.MODE_TEST_START_HOME,
                paper.id,
                typeSubject!!.value,
                false,
                0
            )
        }

        val rvUndo = contentView.findViewById<NoScrollRecyclerView>(R.id.rv_undo)
        rvUndo.adapter = adapterUndo

        val adapterDone = SpecialTestDoneStateListAdapter(requireContext())
        adapterDone.setData(paperList.filter { it.isDone > 0 })
        // Finished papers open nothing here; tapping one only shows a toast.
        adapterDone.setOnItemClickListener {
            ToastUtils.showToast("请到练习记录查看报告")
        }

        val rvDone= contentView.findViewById<NoScrollRecyclerView>(R.id.rv_done)
        rvDone.adapter = adapterDone
    }

    /**
     * Shows either the server's message or the presenter's fixed error text.
     */
    fun onGetPaperDoneStateListFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
