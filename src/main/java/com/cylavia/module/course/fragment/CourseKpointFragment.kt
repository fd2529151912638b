/*
 * Shows the lottery draw records of one Kpoint item in a vertical list. The list is loaded from
 * the course live data endpoint at start, on pull-to-refresh and through refresh(). initData reads
 * the arguments, sets up the adapter and then fetches. The callback in getData stops the spinner
 * and then either replaces the adapter rows or shows a toast. A tap on a record goes to the host's
 * listener, and the record's send state and the mIsPlay argument choose which callback runs.
 */
package com.cylavia.module.course.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CourseLiveDateBean.CourseFKpointsBean
import com.cylavia.module.course.adapter.CourseKpointAdapter
import com.cylavia.module.player.bean.LuckyDrawListBean.LuckyDrawBean

import cpm.nzh.core.utils.ToastUtils

class CourseKpointFragment : BaseFragment() {
    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_course_kpoint, container, false)
    }

    /**
     * Comes from the arguments. Its id keys every request and its lotteryDescribe fills the remark
     * text. initData requires it to be present, because the later !! reads fail when it is null.
     */
    private var mCourseKpointData: CourseFKpointsBean? = null

    /**
     * Read from the arguments and exposed only through the accessors below. The rows shown in the
     * list come from the network response in getData.
     */
    private var mLotteryMainRecordListData: ArrayList<LuckyDrawBean>? = null

    /**
     * Assigned in initData before the first fetch, so getData's callback always finds it
     * initialised when it runs after initData.
     */
    lateinit var courseKpointAdapter: CourseKpointAdapter

    override fun initView(view: View) {
    }

    override fun initData() {
        // The bundle keys must match the ones the caller used. A missing value makes these
        // non-null casts throw.
        mCourseKpointData = arguments?.getSerializable("mCourseKpointData") as CourseFKpointsBean
        mLotteryMainRecordListData =
            arguments?.getSerializable("mLotteryMainRecordListBean") as ArrayList<LuckyDrawBean>
        // Defaults to false when the key is absent. It is null only when there are no arguments at
        // all.
        val mIsPlay = arguments?.getBoolean("mIsPlay", false)
        view!!.findViewById<TextView>(R.id.tv_remark).text =
            mCourseKpointData!!.lotteryDescribe
        var layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<NoScrollRecyclerView>(R.id.recy_k_point).layoutManager = layoutManager
        courseKpointAdapter = CourseKpointAdapter()
        view!!.findViewById<NoScrollRecyclerView>(R.id.recy_k_point).adapter =
            courseKpointAdapter
        courseKpointAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as LuckyDrawBean
            // The state is compared as a String, so a record whose state is "3" reaches the end
            // callback whatever mIsPlay holds.
            if (item.lotteryMainRecordIsSend == "3") {
                mOnItemClickListener?.onInterfaceChouJiangEndItemClick(item)
            } else {
                // When mIsPlay is false, taps on records in any state other than "3" do nothing.
                if (mIsPlay!!) {
                    mOnItemClickListener?.onInterfaceChouJiangPlayItemClick(item)
                }
            }
        }
        // The first load runs only after the adapter is attached, so the response has a list to
        // fill.
        getData(mCourseKpointData!!.id)
        view?.findViewById<SwipeRefreshLayout>(R.id.swip_refresh)!!
            .setColorSchemeColors(
                resources.getColor(
                    R.color.ColorMain_2021
                )
            )
        view?.findViewById<SwipeRefreshLayout>(R.id.swip_refresh)!!.setOnRefreshListener {
            getData(mCourseKpointData!!.id)
        }
    }

    /**
     * Posts the stored user id together with the given id. The request is tagged with this
     * fragment so OkGo can find it by tag.
     */
    fun getData(courseId: Int) {
        OkGo.post<Model<CourseLiveDateBean>>(Address.URL_COURSE_LIVE_DATA)
            .tag(this)
            .params("userId", SpUtils.getUserId())
            .params("id", courseId)
            .execute(object :
                LoaderNetCallBacks<Model<CourseLiveDateBean>>(this, false) {
                override fun onResult(result: Model<CourseLiveDateBean>) {
                    // Stopping the refresh indicator before the success check clears it for both
                    // outcomes.
                    view?.findViewById<SwipeRefreshLayout>(R.id.swip_refresh)!!.isRefreshing = false
                    if (result.success) {
                        var lotteryMainRecordList = result.entity?.lotteryMainRecordList
                        // setNewInstance replaces the whole list, so each refresh fully swaps the
                        // rows instead of appending to them.
                        courseKpointAdapter.setNewInstance(lotteryMainRecordList as MutableList<LuckyDrawBean>)
                    } else {
                        ToastUtils.showShort(requireContext(), result.message)
                    }
                }
            })
    }

    fun getMLotteryMainRecordListData(): ArrayList<LuckyDrawBean>? {
        return mLotteryMainRecordListData
    }

    fun setMLotteryMainRecordListData(mLotteryMainRecordListData: ArrayList<LuckyDrawBean>?) {
        this.mLotteryMainRecordListData = mLotteryMainRecordListData
    }

    override fun onResume() {
        super.onResume()
        // Logs the same analytics event on every resume, not only on the first one.
        MobclickAgent.onEvent(context, "17M")
    }

    /**
     * Null until the host sets it. Because the calls use ?., taps are silently dropped while it is
     * unset.
     */
    private var mOnItemClickListener: onInterfaceChouJiang? = null

    fun setMOnItemClickListener(mOnItemClickListener: onInterfaceChouJiang?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun getMOnItemClickListener(): onInterfaceChouJiang? {
        return mOnItemClickListener
    }

    fun getMCourseKpointData(): CourseFKpointsBean? {
        return mCourseKpointData
    }

    fun setMCourseKpointData(mCourseKpointData: CourseFKpointsBean?) {
        this.mCourseKpointData = mCourseKpointData
    }


    /**
     * Does nothing while mCourseKpointData is null, for example if the setter has cleared it.
     */
    fun refresh() {
        mCourseKpointData?.let { getData(it.id) }
    }


    /**
     * Hosts implement this interface: the end callback handles records in state "3" and the play
     * callback handles the others.
     */
    interface onInterfaceChouJiang {
        fun onInterfaceChouJiangEndItemClick(mCourseKpointData: LuckyDrawBean?)

        fun onInterfaceChouJiangPlayItemClick(mCourseKpointData: LuckyDrawBean?)
    }
}
