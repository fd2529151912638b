/*
 * Shows a paged list of mock exams in one of two modes, chosen by the KEY_IS_MINE argument: the
 * full list with two state tabs, or the user's own list with no tabs. initView wires the tabs,
 * paging and refresh to MockListPresenter. initData builds the adapter and presenter and makes the
 * first request, and the presenter calls back into initMockData or onMockDataFail. mCurrentPage,
 * mMockState and mIsMine are the shared request state. Every reload sets mCurrentPage to 1 first,
 * because initMockData replaces the list on page 1 and appends on any other page.
 */
package com.cylavia.testlib.ui.mock_list

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.MockTestListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.ui.mock_detail.MockDetailDelegate
import com.cylavia.testlib.ui.mock_list.adapter.MockTestAdapter
import com.cylavia.testlib.ui.mock_sign_up.MockSignUpDelegate
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.ViewUtils
import com.cylavia.testlib.view.PullToRefreshRv

class MockListDelegate : BaseDelegate() {

    private lateinit var mAdapter: MockTestAdapter
    private lateinit var mPresenter: MockListPresenter
    /**
     * Page requested last; 1 means the next result replaces the list, and above 1 means it is
     * appended.
     */
    private var mCurrentPage = 1
    /**
     * Tab position sent as mockState: 0 for the first tab and 1 for the second, matching the
     * presenter's MOCK_STATE_NOW and MOCK_STATE_PASSED.
     */
    private var mMockState = 0
    private var mIsMine = false

    companion object {
        const val KEY_IS_MINE = "KEY_IS_MINE"

        fun newInstance(isMine: Boolean): MockListDelegate {
            val delegate = MockListDelegate()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_MINE, isMine)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * Request code for the sign-up screen; a RESULT_OK reply that carries a bundle reloads the
         * list in onFragmentResult.
         */
        const val REQUEST_FOR_SIGN_UP: Int = 10001
    }

    override fun setContentView(): Any {
        return R.layout.delegate_mock_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // A missing argument bundle falls back to the full list mode.
        mIsMine = arguments?.getBoolean(KEY_IS_MINE) ?: false
        if (mIsMine) {
            contentView.findViewById<TabLayout>(R.id.tl_emu_type).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.GONE
        } else {
            contentView.findViewById<TabLayout>(R.id.tl_emu_type).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
            contentView.findViewById<TabLayout>(R.id.tl_emu_type).tabMode = TabLayout.MODE_FIXED
            contentView.findViewById<TabLayout>(R.id.tl_emu_type).addTab(
                    contentView.findViewById<TabLayout>(R.id.tl_emu_type).newTab().apply { text = "即将开始" }
            )
            contentView.findViewById<TabLayout>(R.id.tl_emu_type).addTab(
                    contentView.findViewById<TabLayout>(R.id.tl_emu_type).newTab().apply { text = "往期模考" }
            )
            ViewUtils.setIndicator(
                    contentView.findViewById<TabLayout>(R.id.tl_emu_type),
                    resources.getDimension(R.dimen.x60).toInt(),
                    resources.getDimension(R.dimen.x60).toInt()
            )
            // Switching tabs restarts at page 1 with the new state and shows the loader. This
            // listener and the ones below use mPresenter, which is only assigned in initData, so
            // they must not fire before initData has run.
            contentView.findViewById<TabLayout>(R.id.tl_emu_type).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        mMockState = it.position
                        mCurrentPage = 1
                        mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, true)
                    }
                }
            })
        }
        if (mIsMine) {
            contentView.findViewById<TextView>(R.id.tv_title).text = "我的模考"
            contentView.findViewById<TextView>(R.id.tv_my_emu_exam).visibility = View.GONE
        } else {
            contentView.findViewById<TextView>(R.id.tv_title).text = "模考大赛"
            contentView.findViewById<TextView>(R.id.tv_my_emu_exam).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_my_emu_exam).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens a second copy of this screen in mine mode.
                    start(newInstance(true))
                }
            })
        }
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pop()
            }
        })
        contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).setCommonStateWithNoDivider().addEmptyView(layoutInflater.inflate(R.layout.view_empty_transparent, contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test), false))
        contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).setPagingableListener {
            // The mine request sends no page, so its list just stops loading. Otherwise the page is
            // incremented before the request, so initMockData sees a value other than 1 and appends.
            if (mIsMine) {
                contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).onFinishLoading(false, false)
            } else {
                mCurrentPage++
                mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, false)
            }
        }

        // Pull-to-refresh reloads page 1 and passes needLoader as false.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, false)
        }
    }

    override fun initData() {
        mAdapter = MockTestAdapter(context)
        mPresenter = MockListPresenter(this)
        // First load asks for page 1 with state 0 and shows the loader.
        mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, true)
    }

    fun initMockData(result: Model<MockTestListBean>) {
        val list = result.entity?.pageInfo?.list
        // The adapter and its click listener are attached only on the first result, and later
        // results reuse them.
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).adapter == null) {
            mAdapter.setMOnConfirmSignClickListener(object : MockTestAdapter.OnConfirmSignClickListener {

                override fun onEndClick(position: Int) {
                    ToastUtils.showToast("模考已经结束")
                }

                override fun onSignClick(position: Int) {
                    val data = mAdapter.getData(position) as MockTestListBean.PageInfoBean.ListBean
                    // Only a mockState of 0 opens sign-up; any other value shows the ended toast
                    // instead.
                    if (data.mockState == 0) {
                        startForResult(MockSignUpDelegate.newInstance(data), REQUEST_FOR_SIGN_UP)
                    } else {
                        ToastUtils.showToast("模考已经结束")
                    }
                }

                override fun onViewClick(position: Int) {
                    val data = mAdapter.getData(position) as MockTestListBean.PageInfoBean.ListBean
                    start(MockDetailDelegate.newInstance(data.id))
                }

                override fun onChangeStationClick(position: Int) {
                    val data = mAdapter.getData(position) as MockTestListBean.PageInfoBean.ListBean
                    // Opens sign-up with the item's existing sign info so the station can be
                    // changed; the reply comes back through onFragmentResult just like a new
                    // sign-up.
                    startForResult(MockSignUpDelegate.newInstance(data, data.examV2MockSignInfo), REQUEST_FOR_SIGN_UP)
                }
            })
            contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).adapter = mAdapter
        }
        if (list != null && list.isNotEmpty()) {
            for (bean in list) {
                // Each item gets the server time from the response, or 0 when the entity or its
                // time is missing.
                bean.systemTime = result.entity?.systemTime ?: 0
            }
            // Example: a refresh sets the page to 1, so setData replaces the rows; after two
            // scroll loads the page is 3, and appendData adds to the rows already shown.
            if (mCurrentPage == 1) {
                mAdapter.setData(list)
            } else {
                mAdapter.appendData(list)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).onFinishLoading(true, false)
        } else {
            // An empty page 1 clears the old rows so stale items do not remain; an empty later
            // page keeps what is already loaded.
            if (mCurrentPage == 1) {
                mAdapter.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).onFinishLoading(false, false)
        }

        contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).isRefreshing = false
    }

    fun onMockDataFail() {
        // Undoes the increment from a failed scroll load: if page 3 fails, mCurrentPage drops to 2
        // and the next scroll asks for page 3 again. Page 1 is never lowered.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).onFinishLoading(true, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_mock_test).isRefreshing = false
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_SIGN_UP && resultCode == Activity.RESULT_OK) {
            // A null result bundle skips the reload even on RESULT_OK.
            data?.let {

                mCurrentPage = 1
                mPresenter.getMockListData(mIsMine, mMockState, SpUtils.getUserId(), mCurrentPage, true)

            }
        }
    }
}
