/*
 * Shows a course's class packages, offline classes and online courses as three stacked lists,
 * filled by one POST request for the stored user and course ids. initData reads two serializable
 * arguments, gives each RecyclerView its own layout manager, adapter and click handler, and then
 * calls getData. getData shows or hides each list depending on whether that part of the response
 * is non-empty. Tapping an offline class starts a second request, chosen by the class type, and
 * its result opens either the written or the interview order-confirmation screen; taps on packages
 * and online courses and every resume also send analytics events.
 */
package com.cylavia.module.course.fragment

import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.umeng.analytics.MobclickAgent
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.adapter.ClassPageAdapter
import com.cylavia.module.course.adapter.CourseLineListAdapter
import com.cylavia.module.course.adapter.CoursePageAdapter
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageSetActivity
import com.cylavia.module.offlineclass.activity.InterviewClassConfirmOrderActivity
import com.cylavia.module.offlineclass.activity.WriteClassConfirmOrderActivity

class ClassPackageListFragment : BaseFragment() {
    /**
     * The three adapters are assigned in initData before getData is called, so the response
     * callback can use them; reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var classPageAdapter: ClassPageAdapter
    private lateinit var coursePageAdapter: CoursePageAdapter
    private lateinit var courseLineListAdapter: CourseLineListAdapter
    override fun createFragmentView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_class_page, container, false)
    }
    /**
     * All view setup is done in initData through requireView(), which throws if the fragment has
     * no view yet.
     */
    override fun initView(view: View) {}
    override fun initData() {
        // Both arguments must be present and hold ArrayLists, since the cast to a non-null type
        // throws if the argument is missing.
        val mClassPackageListData: ArrayList<*> =
            arguments?.getSerializable("mClassPackageListData") as ArrayList<*>
        val mClassInfoListData: ArrayList<*> =
            arguments?.getSerializable("mClassInfoListData") as ArrayList<*>

        // A RecyclerView needs its own LayoutManager instance, so the variable is reassigned to a
        // fresh one before each of the three lists is set up.
        var linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_page).layoutManager =
            linearLayoutManager
        classPageAdapter = ClassPageAdapter()
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_page).adapter =
            classPageAdapter
        // A package tap logs event "11F" with the item's id and name and then picks a screen by
        // type: type 3 opens ClassPackageSetActivity, and any other value, such as 1 or 2, opens
        // ClassPackageDetailsActivity.
        classPageAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val item: CourseLiveDateBean.ClassPageListBean? = classPageAdapter.getItem(position)
            if (item != null) {
                val map: HashMap<String, String> = HashMap<String, String>()
                map["id"] = item.id.toString()
                map["name"] = item.name
                MobclickAgent.onEvent(context, "11F", map)
                if(item.type==3){
                    ClassPackageSetActivity.startAction(context, item.id)
                }else{
                    ClassPackageDetailsActivity.startAction(context, item.id)
                }
            }
        }

        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_course).layoutManager =
            linearLayoutManager
        coursePageAdapter = CoursePageAdapter()
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_course).adapter =
            coursePageAdapter
        coursePageAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val item: ClassPackageDetailsBean.ClassInfoListBean? =
                coursePageAdapter.getItem(position)
            if (item != null) {
                // The whole item is passed along so that the follow-up request can choose its
                // endpoint by item.type and later derive whether materials exist.
                getSubOfflineCourseInfo(
                    SpUtils.getUserId(), item.id,
                    item.type, item
                )
            }
        }
        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_line_course).layoutManager =
            linearLayoutManager
        courseLineListAdapter = CourseLineListAdapter(requireContext(),false)
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_line_course).adapter =
            courseLineListAdapter
        // This adapter uses its own listener interface, which passes only the position, so the
        // item is read with getData rather than getItem.
        courseLineListAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val courseLineListBean = courseLineListAdapter.getData(position)
                if (courseLineListBean != null) {
                    val map: HashMap<String, String> = HashMap<String, String>()
                    map["id"] = courseLineListBean.courseId.toString()
                    map["name"] = courseLineListBean.name
                    MobclickAgent.onEvent(context, "7F", map)
                    // TextUtils.equals returns false for a null sellType, so any course that is
                    // not sold as "PACKAGE", including one without a sell type, opens
                    // CourseDetailsActivity.
                    if(TextUtils.equals("PACKAGE",courseLineListBean.sellType)){ //套餐
                        CoursePackageDetailsActivity.startAction(context, courseLineListBean.courseId)
                    }else{
                        CourseDetailsActivity.startAction(context, courseLineListBean.courseId)
                    }
                }
            }
        })

        // Called last, so that all three adapters and layout managers exist before the response
        // can arrive.
        getData()
    }

    /**
     * 加载当前课程的套餐、线下课和线上课程
     */
    fun getData() {
        // The request is tagged with this fragment, so OkGo can cancel it by that tag.
        OkGo.post<Model<CourseLiveDateBean>>(Address.URL_COURSE_LIVE_DATA).tag(this)
            .params("userId", SpUtils.getUserId()).params("id", SpUtils.getCourseId())
            .execute(object : LoaderNetCallBacks<Model<CourseLiveDateBean>>(this, false) {
                override fun onResult(result: Model<CourseLiveDateBean>) {
                    if (result.success) {
                        // Each section is visible only when its list is non-null and non-empty;
                        // for example, an empty courseList hides rv_line_course, while the other
                        // two sections are still decided on their own.
                        var classPackageDataList: List<CourseLiveDateBean.ClassPageListBean>? =
                            result.entity?.classPackageList
                        var classData: List<ClassPackageDetailsBean.ClassInfoListBean>? =
                            result.entity?.classInfoList
                        var courseLineListData: List<CourseListBean.CourseMergeListBean>? =
                            result.entity?.courseList

                        //班级套餐
                        if (classPackageDataList != null && classPackageDataList.size > 0) {
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_page).visibility =
                                View.VISIBLE
                            // The cast succeeds for any java.util.List at runtime, because
                            // Kotlin's List and MutableList map to the same Java interface.
                            classPageAdapter.setNewInstance(
                                classPackageDataList as MutableList<CourseLiveDateBean.ClassPageListBean>
                            )
                        } else {
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_page).visibility =
                                View.GONE
                        }

                        //线下课
                        if (classData != null && classData.size > 0) {
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_course).visibility =
                                View.VISIBLE
                            coursePageAdapter.setNewInstance(
                                classData as MutableList<ClassPackageDetailsBean.ClassInfoListBean>
                            )
                        }else{
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_course).visibility =
                                View.GONE
                        }

                        //线上课程
                        if (courseLineListData != null && courseLineListData.size > 0) {
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_line_course).visibility =
                                View.VISIBLE
                            // The online list is handed over as a plain List through setData, so
                            // no cast is needed here.
                            courseLineListAdapter.setData(courseLineListData)
                        }else {
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_line_course).visibility =
                                View.GONE
                        }

                    } else {
                        // When success is false, only the message is shown, and the lists keep
                        // whatever content and visibility they had before.
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    /**
     * 获取线下课详情信息
     */
    fun getSubOfflineCourseInfo(
        userId: Int,
        subCourseId: Int,
        type: Int,
        subCourseDetails: ClassPackageDetailsBean.ClassInfoListBean
    ) {
        // Only type 1 uses the written-exam endpoint; every other value, whether 2 or an
        // unexpected number, goes to the interview endpoint.
        if (type == 1) { //笔试
            getSubOfflineCourseInfo(
                userId,
                subCourseId,
                Address.QUERY_WRITTEN_DATA,
                subCourseDetails
            )
        } else { //面试
            getSubOfflineCourseInfo(
                userId,
                subCourseId,
                Address.QUERY_INTERVIEW_DATA,
                subCourseDetails
            )
        }
    }

    /**
     * This private overload is told apart from the public one by its String url parameter and does
     * the actual network call.
     */
    private fun getSubOfflineCourseInfo(
        userId: Int,
        subCourseId: Int,
        url: String,
        subCourseDetails: ClassPackageDetailsBean.ClassInfoListBean
    ) {
        // Unlike getData, this request is not tagged, and it sends the class id under the key
        // "classId".
        OkGo.post<PublicBean<ClassDetailsBean>>(url).params("userId", userId).params("classId", subCourseId)
            .execute(object : LoaderNetCallBacks<PublicBean<ClassDetailsBean>>(this, true) {
                override fun onResult(result: PublicBean<ClassDetailsBean>) {
                    val subOfflineCourseInfo: ClassDetailsBean? = result.entity
                    // A null entity counts as failure whatever the response's success flag says,
                    // and the server message is then shown as a toast.
                    if (subOfflineCourseInfo != null) {
                        onGetSubOfflineCourseInfoSuccess(subOfflineCourseInfo, subCourseDetails)
                    } else {
                        onGetSubOfflineCourseInfoFail(result.message)
                    }
                }

                // Transport errors go through the same failure path as an empty entity, with a
                // fixed message.
                override fun onError(response: Response<PublicBean<ClassDetailsBean>>?) {
                    onGetSubOfflineCourseInfoFail("网络错误")
                }
            })
    }

    fun onGetSubOfflineCourseInfoSuccess(
        subOfflineCourseInfo: ClassDetailsBean, subCourseDetails: ClassPackageDetailsBean.ClassInfoListBean
    ) {
        // True when at least one of material0 and material1 is non-empty; for example, material0
        // "" and material1 null give false, because TextUtils.isEmpty treats null as empty.
        val isExistMaterial: Boolean =
            !(TextUtils.isEmpty(subCourseDetails.material0) && TextUtils.isEmpty(subCourseDetails.material1))

        //笔试
        if (subOfflineCourseInfo.classInfo.type == 1) {
            // The screen is chosen by the fetched classInfo.type, not by the tapped item's type,
            // and a null `when` is replaced by an empty string so that the order screen always
            // gets a String.
            if (subOfflineCourseInfo.classInfo != null && subOfflineCourseInfo.classInfo.`when` != null) {
                WriteClassConfirmOrderActivity.startAction(
                    requireContext(), 0, subOfflineCourseInfo.classInfo
                        .id, subOfflineCourseInfo, isExistMaterial,
                    subOfflineCourseInfo.classInfo.`when`
                )
            } else {
                WriteClassConfirmOrderActivity.startAction(
                    requireContext(), 0, subOfflineCourseInfo.classInfo
                        .id, subOfflineCourseInfo, isExistMaterial, ""
                )
            }
            //面试
        } else {
            // The interview branch passes the same arguments to InterviewClassConfirmOrderActivity
            // and uses the same empty-string rule for a missing `when`.
            if (subOfflineCourseInfo.classInfo != null && subOfflineCourseInfo.classInfo.`when` != null) {
                InterviewClassConfirmOrderActivity.startAction(
                    requireContext(), 0, subOfflineCourseInfo.classInfo
                        .id, subOfflineCourseInfo, isExistMaterial,
                    subOfflineCourseInfo.classInfo.`when`
                )
            } else {
                InterviewClassConfirmOrderActivity.startAction(
                    requireContext(), 0, subOfflineCourseInfo.classInfo
                        .id, subOfflineCourseInfo, isExistMaterial, ""
                )
            }
        }
    }

    /**
     * Shared by the empty-entity path and the network-error path, so both surface only as a toast.
     */
    fun onGetSubOfflineCourseInfoFail(msg: String?) {
        ToastUtils.showToast(msg)
    }


    override fun onResume() {
        super.onResume()
        // Logs event "17M" on every resume, not just the first time the fragment is shown.
        MobclickAgent.onEvent(context, "17M")
    }
}
