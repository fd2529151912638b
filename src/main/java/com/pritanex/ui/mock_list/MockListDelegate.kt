/*
 * Shows a list of mock exams, either every mock split into two tabs by state or, in "mine" mode,
 * only the user's own mocks. The screen keeps the page, tab state and mode in fields and passes
 * them to MockListPresenter on each load. The presenter answers through initMockData or
 * onGetMockListFail. Sign-up also goes through the presenter, and its callback onSignUpSuccess
 * reloads page 1. The listeners set up in initView use mPresenter, which is only assigned in
 * initData, so they must not fire before initData has run.
 */
package com.pritanex.ui.mock_list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.pritanex.bean.MockTestListBean
import com.pritanex.bean.Model
import com.pritanex.ui.dialog.CustomMockExamSignUpSuccessDialog
import com.pritanex.ui.mock_detail.MockDetailDelegate
import com.pritanex.ui.mock_list.adapter.MockTestAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils
import kotlinx.android.synthetic.main.delegate_mock_list.view.*

import me.yokeyword.fragmentation.ISupportFragment

class MockListDelegate : BaseDelegate() {

    /**
     * Assigned in initData. The tab, paging and refresh listeners read it when they fire.
     */
    private lateinit var mPresenter: MockListPresenter

    private lateinit var mAdapter: MockTestAdapter

    /**
     * A 1-based page number. It resets to 1 on tab change, refresh, sign-up and fragment result.
     * Paging increments it, and onGetMockListFail rolls it back.
     */
    private var mCurrentPage = 1

    /**
     * Holds the selected tab position, which is sent unchanged as the state. Tab 0 maps to
     * MOCK_STATE_NOW (0) and tab 1 maps to MOCK_STATE_PASSED (1).
     */
    private var mMockState = MockListPresenter.MOCK_STATE_NOW

    /**
     * When true, the tabs and the "mine" entry are hidden, and onFinishLoading is told there are
     * no more pages.
     */
    private var mIsMine = false

    override fun setContentView(): Any = R.layout.delegate_mock_list

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // Missing arguments fall back to false, which gives the full list.
        mIsMine = arguments?.getBoolean(KEY_IS_MINE) ?: false

        if (mIsMine) {
            contentView.tl_emu_type.visibility = View.GONE
            contentView.iv_divide_line.visibility = View.GONE
        } else {
            contentView.tl_emu_type.visibility = View.VISIBLE
            contentView.iv_divide_line.visibility = View.VISIBLE
            // The order of the tabs matters: their positions become mMockState directly, so the
            // first tab added must be the MOCK_STATE_NOW one.
            contentView.tl_emu_type.tabMode = TabLayout.MODE_FIXED
            val tab1 = contentView.tl_emu_type.newTab()
            tab1.text = "即将开始"
            contentView.tl_emu_type.addTab(tab1)

            val tab2 = contentView.tl_emu_type.newTab()
            tab2.text = "往期模考"
            contentView.tl_emu_type.addTab(tab2)

            // The same dimension value is passed for both indicator sizes.
            NewAPiUtils.setIndicator(contentView.tl_emu_type, resources.getDimension(com.nzh.common.R.dimen.x60).toInt(), resources.getDimension(com.nzh.common.R.dimen.x60).toInt())
            contentView.tl_emu_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        mMockState = it.position
                        // A new tab starts again from page 1 and shows the loader (needLoader
                        // true).
                        mCurrentPage = 1
                        mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, true)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }

        if (mIsMine) {
            contentView.tv_title.text = "我的模考"
            contentView.tv_my_emu_exam.visibility = View.GONE
        } else {
            contentView.tv_title.text = "模考大赛"
            contentView.tv_my_emu_exam.visibility = View.VISIBLE
            contentView.tv_my_emu_exam.setOnClickListener {
                // Stacks a second instance of this screen in "mine" mode on top of this one.
                start(newInstance(true))
            }
        }
        contentView.iv_back.setOnClickListener {
            // With no fragment below in the stack, it finishes the activity instead of popping.
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }
        contentView.rv_mock_test.setCommonStateWithNoDivider()
                .addEmptyView(layoutInflater.inflate(R.layout.view_empty, contentView.rv_mock_test, false))
        // The page is raised before the request. If the request fails, onGetMockListFail lowers it
        // again, so a failed page 3 leaves the count at 2.
        contentView.rv_mock_test.setPagingableListener {
            mCurrentPage += 1
            mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, false)
        }
        // A refresh reloads page 1 without the loader.
        contentView.rv_mock_test.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, false)
        }
    }

    override fun initData() {
        // The adapter is created here but only attached to the list when the first result arrives.
        mAdapter = MockTestAdapter(context)
        mPresenter = MockListPresenter(this@MockListDelegate)
        mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, true)
    }

    /**
     * Success callback from the presenter. It fills or extends the list from the entity's pageInfo
     * list, which may be null at any level.
     */
    fun initMockData(result: Model<MockTestListBean>) {
        val data: List<MockTestListBean.PageInfoBean.ListBean>? = result.entity?.pageInfo?.list

        // The null check means the click listener and the adapter are attached once, on the first
        // response. Later responses reuse them.
        if (contentView.rv_mock_test.adapter == null) {
            mAdapter.mOnConfirmSignClickListener = object : MockTestAdapter.OnConfirmSignClickListener {
                override fun onViewClick(position: Int) {
                    val data = mAdapter.getData(position)
                    start(MockDetailDelegate.newInstance(data.id))
                }

                override fun onSignClick(position: Int) {
                    val data = mAdapter.getData(position)
                    // Only MOCK_STATE_NOW accepts sign-up; inner-out type "1" is refused before
                    // any request is sent.
                    if (data.mockState == MockListPresenter.MOCK_STATE_NOW) {
                        if(data.mockTypeInnerOut == "1") {
                            ToastUtils.showToast("本次模考仅支持部分指定课程的购买学员参与")
                        } else {
                            mPresenter.signUpMockTest(data.id, SpUtils.getUserId(), SpUtils.getUserPhone(), data)
                        }
                    } else {
                        ToastUtils.showToast("模考已经结束")
                    }
                }

                override fun onEndClick(position: Int) {
                    ToastUtils.showToast("模考已经结束")
                }

                // Left without action.
                override fun onChangeStationClick(position: Int) {
                }

            }
            contentView.rv_mock_test.adapter = mAdapter
        }

        // A null or empty result clears the rows only on page 1. On a later page the existing rows
        // stay, and passing false stops further paging.
        if (data.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mAdapter.clearData()
            }
            contentView.rv_mock_test.onFinishLoading(false, false)
        } else {
            data.forEach {
                // Copies the server's systemTime onto every row, or 0 when it is absent.
                it.systemTime = result.entity?.systemTime ?: 0L
            }
            // Page 1 replaces the rows and later pages append, so a refresh never duplicates rows.
            if (mCurrentPage == 1) {
                mAdapter.setData(data)
            } else {
                mAdapter.appendData(data)
            }
            // In "mine" mode the first argument is false, so no further page is requested even
            // when rows arrived.
            contentView.rv_mock_test.onFinishLoading(!mIsMine, false)
        }
        // Runs in both branches, so the refresh indicator always stops.
        contentView.rv_mock_test.isRefreshing = false
    }

    fun onGetMockListFail() {
        // Undoes the paging increment. Page 1 is never lowered, so a failed refresh keeps page 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.rv_mock_test.onFinishLoading(!mIsMine, false)
        contentView.rv_mock_test.isRefreshing = false
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Reloads only for this request code with RESULT_OK and a non-null bundle. A null bundle
        // is ignored.
        if (requestCode == REQUEST_FOR_SIGN_UP && resultCode == ISupportFragment.RESULT_OK) {
            data?.let {
                mCurrentPage = 1
                mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, true)
            }
        }
    }

    fun onSignUpSuccess(data: MockTestListBean.PageInfoBean.ListBean) {
        // When mockAdIsEject is "3", a dialog is shown and the reload waits until it is dismissed.
        // Any other value reloads at once after a toast.
        if (data.mockAdIsEject == "3") {
            val dialog = CustomMockExamSignUpSuccessDialog(context, "https://static.mockexam.example/upload/images/2019/09/10/1568088401174.jpg", data.mockQqGroupKeyAndroid)
            dialog.setOnDismissListener {
                mCurrentPage = 1
                mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, true)
            }
            dialog.show()
        } else {
            ToastUtils.showToast("报名成功")
            mCurrentPage = 1
            mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, true)
        }
    }

    companion object {
        const val KEY_IS_MINE = "KEY_IS_MINE"
        const val REQUEST_FOR_SIGN_UP = 10001
        /**
         * Stores isMine in the arguments, where initView reads it back under KEY_IS_MINE.
         */
        fun newInstance(isMine: Boolean): MockListDelegate {
            val fragment = MockListDelegate()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_MINE, isMine)
            fragment.arguments = bundle
            return fragment
        }
    }
}
