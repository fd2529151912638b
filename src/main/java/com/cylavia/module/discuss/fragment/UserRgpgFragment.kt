/*
 * Shows one user's discussion posts as a paged list with pull-to-refresh and load-more, and lets
 * the viewer open, like or share each post. The refresh and paging listeners set mCurrentPage and
 * call getUserDiscussData, which posts the page request. Its result goes to onGetDataSuccess,
 * which fills or extends the adapter, or to the error path, which undoes a failed page step.
 * Liking a post updates its row after the server replies. DiscussUpdateEvent messages from other
 * screens either reload from page one or patch the matching row in place.
 */
package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate_New
import com.cylavia.core.ui.CustomErrorView
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.discuss.adapter.DiscussQuestionSubAdapter
import com.cylavia.module.discuss.enums.DisUpType
import com.cylavia.module.discuss.events.DiscussUpdateEvent
import com.cylavia.module.discuss.model.DiscussQuestionListContentBean
import com.cylavia.module.discuss.model.DiscussUserEstablishBean
import com.cylavia.module.discuss.utils.DisUtil

import kotlinx.android.synthetic.main.fragment_user_pg.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户发帖
 */
class UserRgpgFragment : BaseDelegate_New() {
    /**
     * Argument keys read back in initView; newInstance is the expected way to build the fragment
     * so both keys are present.
     */
    companion object {
        const val KEY_ATTENTION_USER_ID = "KEY_ATTENTION_USER_ID"  //查询用户ID
        const val KEY_IS_TEACHER_UI = "KEY_IS_TEACHER_UI"

        fun newInstance(attentionUserId: Int, isTeacherUI: Boolean = false): UserRgpgFragment {

            val args = Bundle()
            args.putInt(KEY_ATTENTION_USER_ID, attentionUserId)
            args.putBoolean(KEY_IS_TEACHER_UI, isTeacherUI)
            val fragment = UserRgpgFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Target user whose posts are listed; sent as attentionUserId with every page request.
     */
    private var mAttentionUserId = 0
    /**
     * Guards setAdapter so the adapter is attached to the recycler only on the first successful
     * response.
     */
    private var mIsAdapterAttachedToRv = false //是否绑定了Adapter
    /**
     * One-based page number. Load-more increments it before requesting, refresh resets it to 1,
     * and a failed load-more decrements it back.
     */
    private var mCurrentPage = 1
    private var isTeacherUI = false

    private lateinit var mAdapter: DiscussQuestionSubAdapter

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.discuss_img_add.visibility = View.GONE

        // Falls back to 0 when no arguments were supplied.
        mAttentionUserId = arguments?.getInt(KEY_ATTENTION_USER_ID) ?: 0
        // The !! throws if arguments is null, so this relies on newInstance having set them.
        isTeacherUI = arguments?.getBoolean(KEY_IS_TEACHER_UI, false)!!

        contentView.discuss_mainrecycler.setSwipeEnable(true) //设置整个都可以下拉刷新
        val footView = DefaultLoadMoreView(context, contentView.discuss_mainrecycler.recyclerView)
        footView.setLoadmoreString("正在加载")

        contentView.discuss_mainrecycler.setLoadMoreFooter(footView)
        // Load-more moves to the next page and appends, so page 2 requests currentPage=2 and the
        // result is added after page 1.
        contentView.discuss_mainrecycler.setPagingableListener {
            mCurrentPage += 1
            getUserDiscussData(false)
        }
        // Pull-down always restarts from page 1, and the result replaces the list.
        contentView.discuss_mainrecycler.setOnRefreshListener {
            mCurrentPage = 1
            getUserDiscussData(true)
        }
        contentView.discuss_mainrecycler.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Any scroll while the refresh indicator is showing ends it, even if the request
                // is still running.
                if (contentView.discuss_mainrecycler.isRefreshing) {
                    contentView.discuss_mainrecycler.setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            }
        })
        contentView.discuss_mainrecycler.setLayoutManager(LinearLayoutManager(context))

        // Inflated with attachToRoot false so the recycler widget decides where the empty view is
        // placed.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, contentView.discuss_mainrecycler, false)
        contentView.discuss_mainrecycler.setEmptyView(emptyView)

        contentView.discuss_img_add.setOnClickListener {
            parentSupportFragment?.start(DiscussAddDelegate())
        }

        initData()

    }

    /**
     * Creates the adapter and its listeners before the first request, because the request
     * callbacks and onEvent use mAdapter.
     */
    fun initData() {
        mAdapter = DiscussQuestionSubAdapter()

        mAdapter.setOnItemClickListener { adapter, view, i ->
            val bean = adapter.getItem(i) as DiscussQuestionListContentBean
            // Opens the post detail on the parent fragment, marked as coming from the main list;
            // onEvent ignores updates tagged UPVIEW_DISDETAIL.
            parentSupportFragment?.start(DiscussDetailDelegate.newInstance(bean.id, DiscussDetailDelegate.TYPE_QUESTION, DiscussDetailDelegate.UPVIEW_MAINLIST, false))
        }

        // The user-info click is left empty; like and share clicks are handled here.
        mAdapter.mOnDiscussInfoClickListener = object : DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener {
            override fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int) {
            }

            override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                // Passes the post author as receiver and leaves receiverContentId at 0, so no
                // comment id is sent.
                changeDiscussFav(data.id, SpUtils.readUserId(), data.discussUserId, position = position)
            }

            override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {
                // Line breaks are removed from the post text before it is passed to the share
                // dialog.
                val discussArticleContent = data.discussArticleContent.replace("\r", "").replace("\n", "")
                DisUtil.showDisShareDialog(context, data.id, discussArticleContent)
            }

        }

        getUserDiscussData(true)

    }

    /**
     * 获取用户发帖跟帖信息
     */
    fun getUserDiscussData(isRefresh: Boolean) {
        // Shows the refresh indicator only for a refresh; load-more relies on the footer view
        // instead.
        contentView.discuss_mainrecycler.setRefreshing(isRefresh)
        // Requests 20 posts per page. Tagging with this lets OkGo requests be grouped by this
        // fragment.
        OkGo.post<Model<DiscussUserEstablishBean>>(Address.URL_DISCUSS_USER)
                .params("currentPage", mCurrentPage)
                .params("pageSize", 20)
                .params("userId", SpUtils.readUserId())
                .params("attentionUserId", mAttentionUserId)
                .tag(this)
                .execute(object : NetCallBacks<Model<DiscussUserEstablishBean>>() {
                    override fun onResult(result: Model<DiscussUserEstablishBean>) {
                        contentView.discuss_mainrecycler.setOnRefreshComplete()
                        // A missing entity or list becomes null, which onGetDataSuccess treats the
                        // same as an empty page.
                        val entity = result.entity
                        val discussByQAList = entity?.topicsIPost

                        onGetDataSuccess(discussByQAList, isRefresh)
                    }

                    override fun onError(response: Response<Model<DiscussUserEstablishBean>>?) {
                        ToastUtils.showToast("网络错误")
                        contentView.discuss_mainrecycler.setOnRefreshComplete()
                        // Only a failed load-more steps the page back. For example, page 3 failing
                        // returns mCurrentPage to 2, so the next load-more asks for page 3 again.
                        if (!isRefresh) {
                            mCurrentPage -= 1
                            contentView.discuss_mainrecycler.onFinishLoading(true, false)
                        }
                    }
                })
    }

    /**
     * 话题赞和取消赞
     * discussLikeRecordUserId 点赞人的id
     * fkTeaRecruitDiscuss     参数表并传讨论Id
     * receiveUserId	      发表评论的Id
     * fkTeaRecruitDiscussComment  参数storey	并传评论id
     */
    fun changeDiscussFav(discussId: Int, userId: Int, receiverId: Int = 0, receiverContentId: Int = 0, position: Int = -1) {
        val map = hashMapOf<String, String>()
        if (discussId != 0) {
            map["fkTeaRecruitDiscuss"] = discussId.toString()
        }
        if (receiverId != 0) {
            map["receiveUserId"] = receiverId.toString()
        }
        if (receiverContentId != 0) {
            map["fkTeaRecruitDiscussComment"] = receiverContentId.toString()
        }
        OkGo.post<Model<Any>>(Address.URL_DISCUSS_COMMENT_FAV_CHANGE)
                .params("discussLikeRecordUserId", userId)
                .params(map)
                .execute(object : LoaderNetCallBacks<Model<Any>>(this@UserRgpgFragment, true) {
                    override fun onResult(result: Model<Any>) {
                        ToastUtils.showToast(result.message)
                        // Stops if the adapter has no item at the given position.
                        val item = mAdapter.getItem(position) ?: return
                        // Flips the local like state instead of reloading. For example, ifLikeByQA
                        // 0 with 5 likes becomes 1 with 6, and ifLikeByQA 1 with 6 becomes 0 with
                        // 5.
                        if (item.ifLikeByQA == 0) {
                            item.ifLikeByQA = 1
                            item.discussLikeAmount++
                        } else {
                            item.ifLikeByQA = 0
                            item.discussLikeAmount--
                        }
                        mAdapter.notifyItemChanged(position)
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        ToastUtils.showToast("网络错误")
                    }
                })

    }


    /**
     * When refresh is true, sets an error view as the adapter's empty view, and its retry runs a
     * refresh request. When refresh is false, it does nothing.
     */
    private fun onGetDataFail(refresh: Boolean) {
        if (refresh) {
            val errorView = CustomErrorView(context) {
                getUserDiscussData(true)
            }.errorView
            mAdapter.setEmptyView(errorView)
        }
    }

    /**
     * Either fills or extends the adapter, depending on mCurrentPage, or handles an empty page.
     */
    private fun onGetDataSuccess(discussByQAList: List<DiscussQuestionListContentBean>?, isRefresh: Boolean) {

        if (!mIsAdapterAttachedToRv) {
            contentView.discuss_mainrecycler.setAdapter(mAdapter)
            mIsAdapterAttachedToRv = true
        }

        // An empty first page swaps the recycler for the empty container. An empty later page
        // leaves the existing rows visible.
        if (discussByQAList.isNullOrEmpty()) {

            if (mCurrentPage == 1) {
                contentView.fl_empty_container.visibility = View.VISIBLE
                contentView.discuss_mainrecycler.visibility = View.GONE

                if (!mIsAdapterAttachedToRv) {
                    contentView.discuss_mainrecycler.setAdapter(mAdapter)
                    mIsAdapterAttachedToRv = true
                }
            }
            // The first argument false tells the widget that no further page is expected after an
            // empty result.
            contentView.discuss_mainrecycler.onFinishLoading(false, false)

            return
        }

        contentView.fl_empty_container.visibility = View.GONE
        contentView.discuss_mainrecycler.visibility = View.VISIBLE

        // Page 1 replaces the whole list, so a refresh drops rows from earlier pages. Later pages
        // are appended.
        if (mCurrentPage == 1) {
            mAdapter.setList(discussByQAList)
        } else {
            mAdapter.addData(discussByQAList)
        }
        contentView.discuss_mainrecycler.onFinishLoading(true, false)
    }

    /**
     * Returns the layout resource id used for this fragment's content view.
     */
    override fun setContentView(): Any {
        return R.layout.fragment_user_pg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here and unregistration in onDestroy limit onEvent delivery to the
        // fragment's lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it changes adapter data and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DiscussUpdateEvent) {
        // Events from the detail screen are skipped here.
        if (event.upViewType == DiscussDetailDelegate.UPVIEW_DISDETAIL) return
        // A full update reloads from page 1. Other types patch the single matching row.
        if (event.upType == DisUpType.ALL) {
            mCurrentPage = 1
            getUserDiscussData(true)
        } else {
            // Nothing to patch when the adapter holds no rows.
            if (mAdapter.data?.size == null || mAdapter.data.size <= 0) return

            // Linear scan for the post id. If the post is not found, index ends equal to the list
            // size.
            var index = 0
            for (data in mAdapter.data) {
                if (data.id == event.discussId) {
                    break
                }
                index++
            }
            // Only update when the discussion is in the list
            if (index < mAdapter.data.size) {
                if (event.upType == DisUpType.ZAN) {
                    mAdapter.data[index].ifLikeByQA = event.ifLikeByQA
                    // A like amount of -1 means the event sent no count, so the count moves by
                    // one. For example, 3 likes with ifLikeByQA 1 becomes 4. Any other amount
                    // replaces the count.
                    if (event.discussLikeAmount == -1)
                        mAdapter.data[index].discussLikeAmount = if (event.ifLikeByQA == 0) mAdapter.data[index].discussLikeAmount - 1 else mAdapter.data[index].discussLikeAmount + 1
                    else
                        mAdapter.data[index].discussLikeAmount = event.discussLikeAmount
                } else if (event.upType == DisUpType.PLNUMS) {
                    mAdapter.data[index].commentNum = event.commentNum
                } else if (event.upType == DisUpType.SHARENUMS) {
                    // Each share event adds exactly one to the share count.
                    mAdapter.data[index].discussShareAmount++
                }
            }
            mAdapter.notifyItemChanged(index)
        }

    }

}
