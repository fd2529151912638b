/*
 * Shows the current user's homework corrections as a paged, pull-to-refresh list that can be
 * filtered by correction state. mCurrentPage and mCurrentType are shared by every path that starts
 * a request. Choosing a filter, pulling to refresh or coming back from a correction screen resets
 * the page to 1, load-more raises it and a failed request lowers it. The presenter calls back with
 * success or failure and then with finish, and a success replaces the list on page 1 or appends to
 * it on later pages. Tapping an item opens LookParseDelegate for a result, and an OK result
 * reloads from page 1.
 */
package com.cylavia.testlib.ui.my_homework_correct_list

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ChooseInterviewCorrectTypeBean
import com.cylavia.testlib.bean.HomeworkCorrectListBean
import com.cylavia.testlib.ui.look_parse.LookParseDelegate
import com.cylavia.testlib.ui.my_homework_correct_list.adapter.MyHomeworkCorrectListAdapter
import com.cylavia.testlib.ui.my_interview_correct_list.ChooseInterviewCorrectTypePop
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.PullToRefreshRv

class MyHomeworkCorrectListDelegate : BaseDelegate() {

    companion object {

        /**
         * The request code that onFragmentResult matches to recognise a LookParseDelegate started
         * from this list.
         */
        private const val REQUEST_FOR_CORRECT = 10001

        fun newInstance(): MyHomeworkCorrectListDelegate {
            return MyHomeworkCorrectListDelegate()
        }
    }

    private lateinit var mPresenter: MyHomeworkCorrectListPresenter

    private var mCurrentPage = 1
    /**
     * The filter value sent as the states parameter. An empty string means no filter, and the
     * presenter then leaves the parameter out.
     */
    private var mCurrentType  = ""

    private lateinit var mTypePop: ChooseInterviewCorrectTypePop

    override fun setContentView(): Any = R.layout.delegate_my_homework_correct_list

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // 返回
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        // 筛选
        val tvAdditionButton = contentView.findViewById<TextView>(R.id.tv_addition_button)
        // This listener reads mTypePop, which is assigned just below. That works only because the
        // lambda runs on a click, after initView has finished.
        tvAdditionButton.setOnClickListener {
            showPopUpWindow(!mTypePop.isShowing)
        }

        mTypePop = ChooseInterviewCorrectTypePop(context)
        val typeList = arrayListOf<ChooseInterviewCorrectTypeBean>()
        // The first entry has an empty type and so shows everything. The other two send the state
        // values "0,1" and "2" to the request as written.
        with(ChooseInterviewCorrectTypeBean()) {
            itemType = ""
            itemName = "全部"
            typeList.add(this)
        }

        with(ChooseInterviewCorrectTypeBean()) {
            itemType = "0,1"
            itemName = "待批改"
            typeList.add(this)
        }

        with(ChooseInterviewCorrectTypeBean()) {
            itemType = "2"
            itemName = "已批改"
            typeList.add(this)
        }
        mTypePop.itemAdapter?.mDataSource = typeList
        mTypePop.setOnItemClickListener(object : ChooseInterviewCorrectTypePop.OnItemClickedListener {
            override fun itemClicked(itemBean: ChooseInterviewCorrectTypeBean) {
                tvAdditionButton.text = itemBean.itemName
                // A null item type falls back to the unfiltered empty value. The page is reset so
                // the new filter starts from its first page.
                mCurrentType = itemBean.itemType ?: ""
                mCurrentPage = 1
                mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)

                mTypePop.dismiss()
            }
        })

        val refresh = contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list)
        refresh.setCommonStateWithNoDivider()
        refresh.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)
        }
        refresh.setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
            override fun onLoadMoreItems() {
                // The page is raised before the request and is lowered again if the request
                // fails.
                mCurrentPage++
                mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)
            }
        })
    }

    private fun showPopUpWindow(isShow: Boolean) {
        if (isShow) {
            mTypePop.showAsDropDown(contentView.findViewById(R.id.tv_addition_button))
        } else {
            mTypePop.dismiss()
        }
    }

    override fun initData() {
        mPresenter = MyHomeworkCorrectListPresenter(this)
        // mPresenter is created here, so the click, refresh and paging listeners set in initView
        // rely on this having run before they fire.
        mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)
    }

    fun onGetCorrectDataSuccess(correctData: HomeworkCorrectListBean) {
        // 设置adapter
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter == null) {
            val adapter = MyHomeworkCorrectListAdapter(context)
            adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val itemBean = adapter.getData(position) as HomeworkCorrectListBean.PageInfoBean.ListBean
                    // The second argument is true only for items whose state is 2, which is the
                    // value the filter offers for work that is already corrected.
                    startForResult(LookParseDelegate.newInstance(true, itemBean.state == 2, itemBean.id, itemBean.fkExamV2UserAnswerRecord, itemBean.fkUserUser), REQUEST_FOR_CORRECT)
                }
            })

            contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter = adapter
        }

        val remainCount = correctData.correctionV2RecordsByState
        // The banner comes back on every successful load while the count stays above 0, even after
        // the user has closed it. A count of 3 shows the banner with 3 in its text, and a count of
        // 0 hides it.
        if (remainCount > 0) {
            contentView.findViewById<FrameLayout>(R.id.fl_remain_count_container).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_remain_count).text = "还有${remainCount}份试题没批改"

            contentView.findViewById<ImageView>(R.id.iv_close_remain_count).setOnClickListener {
                contentView.findViewById<FrameLayout>(R.id.fl_remain_count_container).visibility = View.GONE
            }
        } else {
            contentView.findViewById<FrameLayout>(R.id.fl_remain_count_container).visibility = View.GONE
        }

        val data = correctData.pageInfo.list
        if (data.isNullOrEmpty()) {
            // An empty first page clears the old rows, such as those of the previous filter. An
            // empty later page keeps the rows already loaded.
            if (mCurrentPage == 1) {
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter as? MyHomeworkCorrectListAdapter)?.clearData()
            }

            contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).onFinishLoading(false, false)
        } else {
            // Page 1 replaces the rows and any later page appends to them, so mCurrentPage must
            // still hold the page that was requested.
            if (mCurrentPage == 1) {
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter as? MyHomeworkCorrectListAdapter)?.setData(data)
            } else {
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter as? MyHomeworkCorrectListAdapter)?.appendData(data)
            }

            contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).onFinishLoading(true, false)
        }
    }

    fun onGetCorrectDataFail(errorMsg: String) {
        // Page 1 is never lowered. If loading page 3 fails, the page goes back to 2 and the next
        // load-more asks for page 3 again.
        if (mCurrentPage > 1) {
            mCurrentPage--
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).onFinishLoading(true, false)
        ToastUtils.showToast(errorMsg)
    }

    /**
     * The presenter calls this after either outcome to end the pull-to-refresh indicator.
     */
    fun onGetCorrectDataFinish() {
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).setOnRefreshComplete()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Only an OK result from the correction screen triggers a reload, which starts again at
        // page 1 with the current filter.
        if (requestCode == REQUEST_FOR_CORRECT && resultCode == Activity.RESULT_OK) {
            mCurrentPage = 1
            mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)
        }
    }

}
