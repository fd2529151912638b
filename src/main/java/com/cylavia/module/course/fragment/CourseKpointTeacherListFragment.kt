/*
 * Shows the teachers of one Kpoint in a grid, loaded from the course live data endpoint. The list
 * passed in the arguments is used only for its first entry's kpointId, which keys both the first
 * fetch and every pull-to-refresh. getData's callback ends the loading and refresh states and then
 * replaces the rows with courseKpointTeacherList or shows a toast. Tapping a teacher opens a
 * WeChat mini-program page that carries the teacher's id.
 */
package com.cylavia.module.course.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CourseLiveDateBean.CourseKpointTeacherListBean
import com.cylavia.module.course.adapter.CourseTeacherConAdapter

import cpm.nzh.core.utils.ToastUtils
import cpm.nzh.core.utils.wechat.WxUtil

class CourseKpointTeacherListFragment : BaseFragment() {
    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_teacher_con, container, false)
    }

    lateinit var courseKpointAdapter: CourseTeacherConAdapter

    override fun initView(view: View) {
    }

    override fun initData() {
        // The list must be present and non-empty, because list[0] below throws on an empty list.
        var list =
            arguments?.getSerializable("mCourseKpointTeacherListData") as ArrayList<CourseKpointTeacherListBean>
        courseKpointAdapter = CourseTeacherConAdapter()
        // Sets the common state first and then switches the same view to a grid layout.
        view!!.findViewById<PullToRefreshRv>(R.id.recy_teacher_con).setCommonState()
            .setGridCommonLayout()
        view!!.findViewById<PullToRefreshRv>(R.id.recy_teacher_con).setAdapter(courseKpointAdapter)
        courseKpointAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CourseKpointTeacherListBean
            // The page path is built by concatenation, so a teacher with id 42 opens
            // "...showQrCodePersonal?id=42".
            WxUtil.goToMiNiAPP(
                requireContext(),
                "pages/showQrCodePersonal/showQrCodePersonal?id=" + item.id,
                "YOUR_MINI_PROGRAM_ID"
            )
        }
        // Every refresh reuses the kpointId of the first argument entry, so the fetched data
        // always targets the same Kpoint.
        view!!.findViewById<PullToRefreshRv>(R.id.recy_teacher_con).setOnRefreshListener({
            getData(list[0].kpointId)
        })
        getData(list[0].kpointId)
    }

    /**
     * Calls the same endpoint as the course Kpoint list, but here the id is passed as a String.
     */
    fun getData(courseId: String) {
        OkGo.post<Model<CourseLiveDateBean>>(Address.URL_COURSE_LIVE_DATA)
            .tag(this)
            .params("userId", SpUtils.getUserId())
            .params("id", courseId)
            .execute(object :
                LoaderNetCallBacks<Model<CourseLiveDateBean>>(this, false) {
                override fun onResult(result: Model<CourseLiveDateBean>) {
                    // Both loading states are ended before the success check, so the indicators
                    // stop on failure as well.
                    view!!.findViewById<PullToRefreshRv>(R.id.recy_teacher_con)
                        .onFinishLoading(true, false)
                    view!!.findViewById<PullToRefreshRv>(R.id.recy_teacher_con).isRefreshing = false
                    if (result.success) {
                        val courseKpointTeacherList =
                            result.entity?.courseKpointTeacherList
                        courseKpointAdapter.setNewInstance(courseKpointTeacherList as MutableList<CourseKpointTeacherListBean>)
                    } else {
                        ToastUtils.showShort(requireContext(), result.message)
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Sends the same event name as the course Kpoint fragment.
        MobclickAgent.onEvent(context, "17M")
    }
}
