/*
 * Shows a paged, pull-to-refresh list of discussion questions for the saved user, with header
 * buttons for that user's avatar, messages and back navigation. initView sets up the list wrapper
 * and its listeners, then calls initData, which builds the adapter and requests page one.
 * getDiscussQuestionSubData posts the current page and passes the rows to onGetDataSuccess, which
 * attaches the adapter once, replaces or appends rows and switches the empty container.
 * mCurrentPage is shared by refresh, load-more, error rollback and onGetDataSuccess, so callers
 * set it before each request. EventBus handlers let other screens push like, comment and share
 * counts or full reloads into the visible rows.
 */
package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate_New
import com.cylavia.view.CircleImageView2 as CustomCircleImageView
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.discuss.adapter.DiscussQuestionSubAdapter
import com.cylavia.module.discuss.adapter.DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener
import com.cylavia.module.discuss.enums.DisUpType
import com.cylavia.module.discuss.events.DiscussUpdateEvent
import com.cylavia.module.discuss.events.ReadMsgEvent
import com.cylavia.module.discuss.model.DiscussQuestionListContentBean
import com.cylavia.module.discuss.utils.DisUtil
import com.cylavia.module.discuss.utils.ImageUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode


class RgpgFragment1 : BaseDelegate_New() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册EventBus事件总线
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    /**
     * Unregistering here pairs with the register call in onCreate, so events stop reaching this
     * instance once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //取消注册Eventbus事件
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    override fun setContentView(): Any {
        return R.layout.fragment_pg_rg1
    }

    /**
     * Assigned only in initData; every later reader, including both EventBus handlers and the like
     * callback, relies on initData having run first.
     */
    private lateinit var mAdapter: DiscussQuestionSubAdapter
    /**
     * Makes setAdapter run once, on the first successful list response rather than when the
     * adapter is built.
     */
    private var mIsAdapterAttachedToRv = false
    /**
     * One-based page number sent as currentPage. Refresh and a DisUpType.ALL event reset it to 1,
     * load-more raises it, and a failed load-more lowers it again.
     */
    private var mCurrentPage = 1


    // 加载视图时，会调用此方法
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        //登录的用户头像
        ImageUtils.loadHeadImage(
            context,
            SpUtils.getUserHead(),
            contentView.findViewById(R.id.civ_head) as ImageView
        )
        //单击头像监听
        contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setOnClickListener {
            // Opens the profile screen for the user id saved in SpUtils, the same id that is sent
            // with each list request.
            start(DiscussUserInfoDelegate.newInstance(SpUtils.getUserId(), false))
        }
        //单击消息的监听
        contentView.findViewById<ImageView>(R.id.iv_discuss_msg).setOnClickListener {
            //跳转消息页面
            start(DiscussUserMessageDelegate())
        }
        //单击返回监听
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.finish()
        }

        //设置可以下拉刷新
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
            .setSwipeEnable(true)

        // The load-more footer is built on the plain RecyclerView inside the pull-to-refresh
        // wrapper; its caption is set next and it is then installed as the footer.
        val loadMoreHolder = DefaultLoadMoreView(
            context,
            contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView
        )//上拉加载更多的底部视图
        loadMoreHolder.setLoadmoreString("正在加载")
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
            .setLoadMoreFooter(loadMoreHolder)
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
            .setPagingableListener {
                // The page is advanced before the request and rolled back when the request
                // fails with a network error, which also ends the load-more, so the next
                // load-more asks for the same page again.
                mCurrentPage++

                getDiscussQuestionSubData(false)

            }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
            .setOnRefreshListener {
                // Restarting at page 1 makes onGetDataSuccess replace the adapter data instead of
                // appending to it.
                mCurrentPage = 1
                getDiscussQuestionSubData(true)
            }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
            .addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                }

                // Any scroll while the refresh indicator is showing ends it, whether or not the
                // request has answered yet.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).isRefreshing) {
                        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
                            .setOnRefreshComplete()
                    }
                }

                override fun onScroll(
                    recyclerView: RecyclerView,
                    firstVisibleItem: Int,
                    visibleItemCount: Int,
                    totalItemCount: Int
                ) {

                }
            })
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
            .setLayoutManager(LinearLayoutManager(context))
        // The empty view is inflated with the list as parent only for its layout params (attach is
        // false) and is then handed to the wrapper.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).emptyView =
            LayoutInflater.from(context).inflate(
                R.layout.view_empty,
                contentView.findViewById<ViewGroup>(R.id.discuss_mainrecycler),
                false
            )
        /*****************************Start 过度*****************************/
        //设置数据为空显示的布局--讨论-新建
        contentView.findViewById<ImageView>(R.id.discuss_img_add).setOnClickListener {
            //去创建
            org.greenrobot.eventbus.EventBus.getDefault().post("updateSL")
            activity?.finish()
        }
        //设置显示没有数据时的情况点击布局-手动提问
        contentView.findViewById<LinearLayout>(R.id.discuss_img_add1).setOnClickListener {
            org.greenrobot.eventbus.EventBus.getDefault().post("updateSL")
            activity?.finish()
        }

        /*****************************End 过度*****************************/
        //是否存在用户信息
        if (SpUtils.getUserId() != 0) {
            setDisDot()
        }
        initData()
    }

    fun initData() {
        // Built here but attached to the list only after the first successful response, in
        // onGetDataSuccess.
        mAdapter = DiscussQuestionSubAdapter()
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>,
                                          view: View,
                                          position: Int ->
            //跳转到帖子详情
            var dataBean = adapter.getItem(position) as DiscussQuestionListContentBean
            start(DiscussDetailDelegate.newInstance(dataBean.id, DiscussDetailDelegate.TYPE_QUESTION, DiscussDetailDelegate.UPVIEW_MAINLIST, false))
        }
        mAdapter.mOnDiscussInfoClickListener = object : OnDiscussUserInfoClickListener {
            override fun onDiscussUserInfoClick(
                data: DiscussQuestionListContentBean,
                position: Int
            ) {
                start(
                    DiscussUserInfoDelegate.newInstance(
                        data.discussUserId,
                        false
                    )
                )
            }

            override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                // Passes the row's id as discussId and its author as receiverId. receiverContentId
                // 0 leaves the comment key out of the request, and position tells the callback
                // which row to flip.
                changeDiscussFav(data.id, SpUtils.getUserId(), data.discussUserId, 0, position)
            }

            override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {
                // Carriage returns and newlines are removed from the shared text, so "a\r\nb"
                // becomes "ab".
                DisUtil.showDisShareDialog(
                    context,
                    data.id,
                    data.discussArticleContent.replace("\r", "").replace("\n", "")
                )
            }
        }
        getDiscussQuestionSubData(true)
    }

    /**
     * 获取推荐数据
     */
    private fun getDiscussQuestionSubData(refresh: Boolean) {
        // The spinner shows only when the call is a page-1 reload; load-more passes false.
        getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setRefreshing(
            refresh
        )
        // Sends userId, currentPage and a fixed pageSize of 20. mCurrentPage is read here, so
        // refresh and load-more change it before calling.
        OkGo.post<Model<com.cylavia.module.discuss.model.DiscussQuestionListBean>>(Address.GET_DISCUSSLIST)
            .params("userId", SpUtils.getUserId())
            .params("currentPage", mCurrentPage)
            .params("pageSize", 20)
            .execute(object :
                LoaderNetCallBacks<Model<com.cylavia.module.discuss.model.DiscussQuestionListBean>>(
                    this,
                    true
                ) {
                override fun onResult(model: Model<com.cylavia.module.discuss.model.DiscussQuestionListBean>) {
                    // On success the refresh spinner ends first; a null entity reaches
                    // onGetDataSuccess as a null list, which is handled the same way as an empty
                    // one.
                    if (model.success) {
                        getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
                        onGetDataSuccess(model.entity?.recruitDiscussByCompositionList)
                    } else {
                        // A server-side failure shows the server message and calls
                        // onFinishLoading(false, false), the same call onGetDataSuccess makes
                        // after an empty page, as opposed to (true, false) after a non-empty one.
                        ToastUtils.showToast(model.message)
                        getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
                        getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(false, false)
                    }
                }

                override fun onError(response: Response<Model<com.cylavia.module.discuss.model.DiscussQuestionListBean>>?) {
                    ToastUtils.showToast("网络错误")
                    // Only a failed load-more rolls back. A failed refresh keeps page 1 and the
                    // rows already shown, and the page > 1 check stops the counter from going
                    // below 1.
                    if (!refresh && mCurrentPage > 1) {
                        mCurrentPage--
                        getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(true, false)
                    }
                    getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
                }
            })
    }
    /**
     * 改变点赞状态
     */
    fun changeDiscussFav(
        discussId: Int,
        userId: Int,
        receiverId: Int = 0,
        receiverContentId: Int = 0,
        position: Int = -1
    ) {
        // Optional ids go in only when non-zero. For example, a like from the list with discussId
        // 12, receiverId 7 and receiverContentId 0 sends fkTeaRecruitDiscuss=12 and
        // receiveUserId=7, with no comment key.
        val params: MutableMap<String, String> = HashMap()
        if (discussId != 0) {
            params["fkTeaRecruitDiscuss"] = discussId.toString()
        }
        if (receiverId != 0) {
            params["receiveUserId"] = receiverId.toString()
        }
        if (receiverContentId != 0) {
            params["fkTeaRecruitDiscussComment"] = receiverContentId.toString()
        }
        OkGo.post<Model<Any>>(Address.URL_DISCUSS_COMMENT_FAV_CHANGE)
            .params("discussLikeRecordUserId", userId)
            .params(params)
            .execute(object : LoaderNetCallBacks<Model<Any>>(this, true) {
                override fun onResult(model: Model<Any>) {
                    ToastUtils.showToast(model.message)
                    // A null row from getItem ends the callback with no local change and no
                    // redraw.
                    val dataBean = mAdapter.getItem(position)
                    if (dataBean == null) {
                        return
                    }
                    // Toggles the like locally: ifLikeByQA 0 with 4 likes becomes 1 with 5, and
                    // ifLikeByQA 1 with 5 becomes 0 with 4.
                    if (dataBean.ifLikeByQA == 0) {
                        dataBean.ifLikeByQA = 1
                        dataBean.discussLikeAmount += 1
                    } else {
                        dataBean.ifLikeByQA = 0
                        dataBean.discussLikeAmount -= 1
                    }
                    mAdapter.notifyItemChanged(position)
                }

                override fun onError(response: Response<Model<Any>>?) {
                    ToastUtils.showToast("网络错误")
                }
            })
    }


    private fun onGetDataSuccess(
        discussByQAList: List<DiscussQuestionListContentBean>?
    ) {
        // Attaching on the first reply means the list has no adapter until some data, or an empty
        // page, has come back.
        if (!mIsAdapterAttachedToRv) {
            val mRecyclerView = getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
            mRecyclerView.setAdapter(mAdapter)
            mIsAdapterAttachedToRv = true
        }
        // Only an empty first page shows the empty container; an empty later page keeps the rows
        // shown. Any empty page stops further load-more paging.
        if (!discussByQAList.isNullOrEmpty()) {
            getContentView().findViewById<FrameLayout>(R.id.fl_empty_container).visibility=View.GONE
            getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).visibility=View.VISIBLE
            if (mCurrentPage == 1) {
                // Page 1 replaces all rows, so a refresh drops the pages loaded before it; any
                // later page is appended to the end.
                mAdapter.setNewData(discussByQAList as MutableList<DiscussQuestionListContentBean>)
            } else {
                mAdapter.addData(discussByQAList)
            }
            getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                getContentView().findViewById<FrameLayout>(R.id.fl_empty_container).visibility=View.VISIBLE
                getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).visibility=View.GONE
            }
            getContentView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(false, false)
        }
    }

    /***
     *是否显示今日剩余免费批改次数提示
     */
    fun upDisTimes(times: Int) {
        // A positive count shows the banner and its close button hides it; zero or a negative
        // count hides it.
        if (times > 0) {
            getContentView().findViewById<FrameLayout>(R.id.fr_dismain_view).visibility = View.VISIBLE
            // For times = 3 the banner shows the count 3 inside the fixed activity text.
            getContentView().findViewById<TextView>(R.id.tv_dismain_nums).text ="活动：今天剩余免费批改还有${times}次,抓紧答题哦~"
            getContentView().findViewById<ImageView>(R.id.img_dismain_close).setOnClickListener {
                requireView().findViewById<FrameLayout>(R.id.fr_dismain_view).visibility =
                    View.GONE
            }
        } else {
            getContentView().findViewById<FrameLayout>(R.id.fr_dismain_view).visibility = View.GONE
        }
    }

    //消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: ReadMsgEvent) {
        // Only the exact value "OK" triggers the dot update.
        if (data.value == "OK") {
            setDisDot()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: DiscussUpdateEvent) {
        // Events tagged UPVIEW_DISDETAIL are ignored by this list.
        if (data.upViewType == DiscussDetailDelegate.UPVIEW_DISDETAIL){
            return
        }
        // ALL reloads from page 1, the same way pull-to-refresh does.
        if (data.upType == DisUpType.ALL){
            mCurrentPage = 1
            getDiscussQuestionSubData(true)
        }else{
                // For the other types, rows are scanned in order until one matches discussId;
                // index counts the rows skipped, so it ends on the matching row.
                if (mAdapter.data != null) {
                    if (mAdapter.data.size>0){
                        //index代表第几条
                        var index = 0
                        for (result in mAdapter.data) {
                            if (result.id != data.discussId){
                                index++
                                continue
                            }
                            if (data.upType == DisUpType.ZAN){
                                mAdapter.data.get(index).ifLikeByQA = data.ifLikeByQA
                                // A discussLikeAmount of -1 means no count was sent, so the row is
                                // adjusted by one instead. With 8 likes, ifLikeByQA 1 gives 9 and
                                // ifLikeByQA 0 gives 7; any other value is copied as it is.
                                if (data.discussLikeAmount == -1){
                                    val dDiscussLikeAmount = mAdapter.data.get(index).discussLikeAmount
                                    mAdapter.data.get(index).discussLikeAmount = if (data.ifLikeByQA==0) dDiscussLikeAmount-1 else dDiscussLikeAmount+1
                                }else{
                                    mAdapter.data.get(index).discussLikeAmount = data.discussLikeAmount
                                }
                            }else if (data.upType == DisUpType.PLNUMS){
                                mAdapter.data.get(index).commentNum = data.commentNum
                            }else if (data.upType == DisUpType.SHARENUMS){
                                // Each SHARENUMS event adds exactly one share, whatever counts the
                                // event carries.
                                mAdapter.data.get(index).discussShareAmount = mAdapter.data.get(index).discussShareAmount + 1
                            }
                            break
                        }
                        // Redraws only the row at index instead of the whole list.
                        mAdapter.notifyItemChanged(index)
                    }

                }
            }

            }


    private fun setDisDot() {

    }
}
