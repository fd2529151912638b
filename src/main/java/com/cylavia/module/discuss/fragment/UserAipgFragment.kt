/*
 * Shows a paged list of AI-graded submissions for the user id read from SpUtils, in a
 * pull-to-refresh recycler with a load-more footer. initView wires swipe refresh, load-more and
 * scroll handling, then calls initData, which builds the adapter and fires the first request.
 * getDiscussQuestionSubData posts the page number with a limit of 20, keeps only rows whose
 * questionType is "1", and hands them to onGetDataSuccess, which replaces or appends rows and
 * toggles the empty container. mCurrentPage is shared by the listeners and both network callbacks,
 * and the adapter is attached to the recycler only once, on the first result.
 */
package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate_New
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.discuss.adapter.AIPGQuestionSubAdapter
import com.cylavia.module.discuss.model.AIPGListBean
import com.cylavia.module.discuss.model.DiscussQuestionListBean

/**
 * Item clicks and the add button open new screens through parentSupportFragment rather than
 * through this fragment.
 */
class UserAipgFragment: BaseDelegate_New() {
	
	private lateinit var mAdapter: AIPGQuestionSubAdapter
	
	/**
	 * Set once the adapter has been given to the recycler, so later responses do not reattach it.
	 */
	private var mIsAdapterAttachedToRv = false
	/**
	 * One-based page sent as "page"; refresh sets it to 1, load-more and the skip-ahead in
	 * onResult raise it, and onError lowers it but never below 1.
	 */
	private var mCurrentPage = 1
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}
	
	override fun onDestroy() {
		super.onDestroy()
	}
	
	override fun setContentView(): Any = R.layout.fragment_user_pg
	
	override fun initView(contentView: View, savedInstanceState: Bundle?) {
		// The add button is hidden here, so the click listener set on it below only fires if
		// something makes it visible again.
		contentView.findViewById<ImageView>(R.id.discuss_img_add).visibility = View.GONE
		
		contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setSwipeEnable(true)
		val loadMoreView = DefaultLoadMoreView(context,
											   contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView)
		loadMoreView.loadmoreString = "正在加载"
		contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setLoadMoreFooter(loadMoreView)
		// Load-more increments the page before the request is sent. If that request fails, the
		// counter is stepped back and the next load-more asks for the same page again.
		contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setPagingableListener {
			mCurrentPage++
			getDiscussQuestionSubData(false)
		}
		contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshListener {
			// Resetting to 1 makes onGetDataSuccess replace the adapter's rows instead of
			// appending to them.
			mCurrentPage = 1
			getDiscussQuestionSubData(true)
		}
		
		contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).addOnScrollListener(object :
			PullToRefreshRecyclerView.OnScrollListener {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			
			}
			
			// Any scroll while a refresh is showing ends the refresh indicator.
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				if (contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).isRefreshing) {
					contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
				}
			}
			
			override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int,
								  totalItemCount: Int) {
			
			}
		})
		
		contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setLayoutManager(LinearLayoutManager(context))
		contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setEmptyView(LayoutInflater.from(context).inflate(
			R.layout.view_empty,
			contentView.findViewById<PullToRefreshRecyclerView>(
				R.id.discuss_mainrecycler), false))
		
		
		contentView.findViewById<ImageView>(R.id.discuss_img_add).setOnClickListener {
			parentSupportFragment?.start(DiscussAddDelegate())
		}
		
		// Runs after the recycler is configured, so the first response finds the footer, listeners
		// and empty view in place.
		initData()
		
	}
	
	
	fun initData() {
		// mAdapter is lateinit and is assigned here before any request is sent, so every callback
		// can use it.
		mAdapter = AIPGQuestionSubAdapter()
		
		
		mAdapter.setOnItemClickListener { adapter, _, i ->
			val bean = adapter.getItem(i) as AIPGListBean
			//查看点评
			parentSupportFragment?.start(
				AipgDetailDelegate.newInstance(
					bean,
					false
				)
			)
		}
		
		getDiscussQuestionSubData(true)
	}
	
	
	private fun getDiscussQuestionSubData(isRefresh: Boolean) {
		// A refresh shows the spinner, while a load-more call turns it off.
		contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).isRefreshing = isRefresh
		
		OkGo.post<Model<DiscussQuestionListBean>>(Address.GET_AIPG)
			.params("fkUserUser", SpUtils.readUserId())
			.params("page", mCurrentPage)
			.params("limit", 20)
			.execute(object : LoaderNetCallBacks<Model<DiscussQuestionListBean>>(this, true) {
				override fun onResult(result: Model<DiscussQuestionListBean>) {
					if (result.success) {
						contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
						// If the entity or its list is null, the page is handled as an empty one.
						result.entity?.findList?.list?.let {
							val newList = arrayListOf<AIPGListBean>()
							it.forEach { question ->
								if (question.questionType == "1")
									newList.add(question)
							}
							// A non-empty page with no matching rows is skipped: if page 2 returns
							// 20 rows and none has type "1", mCurrentPage becomes 3 and the same
							// request repeats with the same isRefresh, until a page has a match or
							// comes back empty. On page 1 the setList call first clears the old
							// rows.
							if (newList.isEmpty() && it.isNotEmpty()) {
								if (mCurrentPage == 1) mAdapter.setList(newList)
								mCurrentPage++
								getDiscussQuestionSubData(isRefresh)
							} else {
								// Also reached when the server sends an empty list, and that empty
								// list is treated as the end of the data.
								onGetDataSuccess(newList)
							}
						} ?: onGetDataSuccess(null)
					} else {
						// A server-side failure leaves mCurrentPage unchanged, unlike onError.
						ToastUtils.showToast(result.message)
						contentView.findViewById<PullToRefreshRecyclerView>(
							R.id.discuss_mainrecycler
						)
							.setOnRefreshComplete()
						contentView.findViewById<PullToRefreshRecyclerView>(
							R.id.discuss_mainrecycler
						)
							.onFinishLoading(
							false,
							false
						)
					}
				}
				
				// Network errors stop the refresh spinner, finish a load-more, and step mCurrentPage
				// back so the failed page is requested again.
				override fun onError(response: Response<Model<DiscussQuestionListBean>>?) {
					ToastUtils.showToast("网络错误")
					if (mCurrentPage > 1) mCurrentPage--
					contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
					// Only load-more has a footer waiting to finish, so a refresh skips this.
					if (!isRefresh) contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(true, false)
				}
			})
	}
	
	/**
	 * Takes the filtered rows of one page, with null or empty meaning nothing new; it decides
	 * between the empty container and the list from mCurrentPage and the rows already held by
	 * mAdapter.
	 */
	private fun onGetDataSuccess(discussByQAList: List<AIPGListBean>?) {
		if (!mIsAdapterAttachedToRv) {
			val discussMainrecycler: PullToRefreshRecyclerView = contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
			discussMainrecycler.adapter = mAdapter
			mIsAdapterAttachedToRv = true
		}
		
		// An empty result on page 1, or with no rows loaded, shows the empty container and hides
		// the list. Otherwise it only ends load-more, and the rows already loaded stay visible.
		if (discussByQAList.isNullOrEmpty()) {
			if (mCurrentPage == 1 || mAdapter.data.isEmpty()) {
				contentView.findViewById<FrameLayout>(R.id.fl_empty_container).visibility = View.VISIBLE
				contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).visibility = View.GONE
				
				if (!mIsAdapterAttachedToRv) {
					val discussMainrecycler: PullToRefreshRecyclerView = contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
					discussMainrecycler.adapter = mAdapter
					mIsAdapterAttachedToRv = true
				}
			}
			// Passes false where the non-empty branch passes true, so a page that added no rows is
			// reported differently from one that did.
			contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(false, false)
		} else {
			contentView.findViewById<FrameLayout>(R.id.fl_empty_container).visibility = View.GONE
			contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).visibility = View.VISIBLE
			// Page 1 replaces the rows and later pages append: a refresh that returns 5 matches
			// shows exactly those 5, and a following page 2 adds its rows after them.
			if (mCurrentPage == 1)
				mAdapter.setList(discussByQAList)
			else mAdapter.addData(discussByQAList)
			
			contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(true, false)
		}
	}
	
	
}
