/*
 * Builds the recommendation tab: a banner carousel, a three-column grid of six categories, and
 * three server-fed lists (daily course picks, featured courses, recommended classes), plus
 * shortcut rows that pass filter choices to other screens by broadcast. The banner and grid load
 * in initData. The three lists load in onResume as a chain: each init method shows or hides its
 * section, then requests the next one, so the order is daily picks, then featured courses, then
 * classes. Whether onResume reloads is decided by mIsFirstLoad and a refresh flag kept in SpUtils.
 */
package com.cylavia.module.recommend.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.sliderlibrary.SliderLayout
import com.example.sliderlibrary.SliderTypes.BaseSliderView
import com.example.sliderlibrary.SliderTypes.TextSliderView
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.CheapCourseAdapter
import com.cylavia.adapter.RecommendClassAdapter
import com.cylavia.adapter.RecommendCourseAdapter
import com.cylavia.adapter.RecommendTopTypeAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.PublicBean
import com.cylavia.model.TestLibBannerBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.mine.activity.FlavourActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.testlib.activity.EmuExamDetailActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils
import com.cylavia.view.NoScrollRecyclerView

class RecommendFragment : BaseFragment() {
    /**
     * Grid display names; entry i pairs with TOP_TYPE_ID[i] and TOP_TYPE_PIC[i], so all three
     * lists must keep the same length and order.
     */
    private val TOP_TYPE_NAME =
        arrayListOf("公务员", "事业单位", "教师系统", "医疗系统", "社区国企", "金融银行")
    /**
     * Category ids carried in the grid's broadcast; the click handler in initTopType matches these
     * exact values to pick an analytics event, so changing one here needs the matching branch
     * changed too.
     */
    private val TOP_TYPE_ID = arrayListOf(
        165,
        243,
        208,
        251,
        219,
        244
    )
    /**
     * Icon resources for the grid, matched to names by index.
     */
    private val TOP_TYPE_PIC =
        arrayListOf(
            R.mipmap.recommend_gwy,
            R.mipmap.recommend_sydw,
            R.mipmap.recommend_jsxt,
            R.mipmap.recommend_ylxt,
            R.mipmap.recommend_sqcg,
            R.mipmap.recommend_jryh
        )
    /**
     * Stays true until the first onResume after a view is created, and forces the daily-course
     * chain to run even when no refresh was requested.
     */
    private var mIsFirstLoad = true //是否初次加载

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance is retained across configuration changes, so fields such as
        // mIsFirstLoad keep their values while the view is rebuilt.
        retainInstance = true
    }

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reset here because a retained instance may already have cleared it; a newly inflated
        // view has empty lists, so the next onResume must load them again.
        mIsFirstLoad = true
        return inflater.inflate(R.layout.fragment_recommend, container, false)
    }

    override fun initView(view: View) {
        // Logs an analytics event each time the view is set up.
        MobclickAgent.onEvent(context, "21Q")
        // The written, interview and more-classes rows all broadcast action classType with a
        // ChooseCourseItemBean under typeBean; only id and name differ (1, 2 and 0), and whatever
        // receiver is registered for classType acts on it.
        requireView().findViewById<LinearLayout>(R.id.ll_writing_class).setOnClickListener {
            MobclickAgent.onEvent(context, "21M")
            val intent = Intent()
            val bean = ChooseCourseItemBean()
            bean.itemName = "笔试班"
            bean.itemId = 1
            intent.action = "classType"
            intent.putExtra("typeBean", bean)
            context?.sendBroadcast(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_interview_class).setOnClickListener {
            MobclickAgent.onEvent(context, "21N")
            val intent = Intent()
            val bean = ChooseCourseItemBean()
            bean.itemName = "面试班"
            bean.itemId = 2
            intent.action = "classType"
            intent.putExtra("typeBean", bean)
            context?.sendBroadcast(intent)
        }
        // A logged-out user is sent to the login screen instead, and no event is logged.
        requireView().findViewById<LinearLayout>(R.id.ll_change_interest).setOnClickListener {
            if (CommonUtils.isLogout()) {
                gotoLogin()
            } else {
                MobclickAgent.onEvent(context, "21J")
                FlavourActivity.startAction(context, true)
            }
        }
        // Uses action courseType with id -1, the same action the category grid broadcasts, rather
        // than classType.
        requireView().findViewById<LinearLayout>(R.id.ll_more_cheap_course).setOnClickListener {
            MobclickAgent.onEvent(context, "21L")
            val intent = Intent()
            intent.action = "courseType"
            val bean = ChooseCourseItemBean()
            bean.itemName = "全部"
            bean.itemId = -1
            intent.putExtra("typeBean", bean)
            context?.sendBroadcast(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_more_recommend_class).setOnClickListener {
            MobclickAgent.onEvent(context, "21P")
            val intent = Intent()
            val bean = ChooseCourseItemBean()
            bean.itemName = "全部"
            bean.itemId = 0
            intent.action = "classType"
            intent.putExtra("typeBean", bean)
            context?.sendBroadcast(intent)
        }
    }

    private fun gotoLogin() {
        // 去登录页
        val login = Intent(context, LoginActivity::class.java)
        startActivity(login)
    }

    /**
     * Banner and grid are outside the onResume chain, so setting the refresh flag does not refetch
     * them.
     */
    override fun initData() {
        getBannerData()
        initTopType()
    }

    override fun onResume() {
        super.onResume()
        //初次加载或需要刷新时加载数据
        if (SpUtils.getRefreshRecommend() || mIsFirstLoad) {
            //重置刷新标记
            SpUtils.putRefreshRecommend(false)
            mIsFirstLoad = false
            //刷新数据
            getDailyCourseRecommendData()
        }
    }

    //获取精品课数据
    private fun getCheapCourseData() {
        // Posts the stored user id; initCheapCourseData renders the result and then starts the
        // class request.
        getSimplePostRequest(Address.RECOMMEND_COURSE, "userId", SpUtils.getUserId())
            .execute(object :
                SimpleJsonCallback<PublicBean<List<CourseListBean.CourseMergeListBean>>, RecommendFragment>(this) {
                override fun onResult(result: PublicBean<List<CourseListBean.CourseMergeListBean>>) {
                    initCheapCourseData(result)
                }
            })
    }

    //显示精品课数据
    private fun initCheapCourseData(bean: PublicBean<List<CourseListBean.CourseMergeListBean>>?) {
        // Null, unsuccessful or empty responses hide the section; either branch falls through to
        // the class request, so this section failing does not block the next.
        if (bean == null || !bean.success || bean.entity.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_cheap_course_container).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_cheap_course_container).visibility =
                View.VISIBLE
            // A new adapter is built on every refresh, replacing the old one rather than updating
            // its data.
            val adapter = CheapCourseAdapter(requireContext())
            adapter.setData(bean.entity)
            // The tapped position is read back from the adapter's own data, so the cast must match
            // the element type passed to setData.
            adapter.onItemClickListener = BaseRecyclerViewAdapter.OnItemClickListener { i ->
                MobclickAgent.onEvent(context, "21K")
                val item = adapter.getData(i) as CourseListBean.CourseMergeListBean
                CourseDetailsActivity.startAction(context, item.id)
            }
            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_cheap_course).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_cheap_course).adapter = adapter
            // Nested scrolling is turned off so the list moves with the page's outer scrolling
            // container instead of on its own.
            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_cheap_course)
                .isNestedScrollingEnabled = false
        }
        //获取班级推荐接口
        getRecommendClassData()
    }

    //获取班级推荐数据
    private fun getRecommendClassData() {
        // Last request in the chain; its result only renders and starts nothing further.
        getSimplePostRequest(Address.RECOMMEND_CLASS, "userId", SpUtils.getUserId())
            .execute(object :
                SimpleJsonCallback<PublicBean<List<ClassPackageListBean.ClassPackagePageListBean>>, RecommendFragment>(this) {
                override fun onResult(result: PublicBean<List<ClassPackageListBean.ClassPackagePageListBean>>) {
                    initClassRecommendData(result)
                }
            })
    }

    //显示班级推荐
    private fun initClassRecommendData(bean: PublicBean<List<ClassPackageListBean.ClassPackagePageListBean>>?) {
        // Uses isNullOrEmpty, so a missing entity list also hides this section.
        if (bean == null || !bean.success || bean.entity.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_class_container).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_class_container).visibility =
                View.VISIBLE
            val adapter = RecommendClassAdapter(requireContext(), false)
            adapter.setData(bean.entity)
            adapter.onItemClickListener = BaseRecyclerViewAdapter.OnItemClickListener { i ->
                MobclickAgent.onEvent(context, "21O")
                val data = adapter.getData(i) as ClassPackageListBean.ClassPackagePageListBean
                ClassPackageDetailsActivity.startAction(
                    context,
                    data.id
                )
            }
            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_recommend_class).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_recommend_class).adapter =
                adapter
            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_recommend_class)
                .isNestedScrollingEnabled = false
        }
    }

    //获取每日推课数据
    private fun getDailyCourseRecommendData() {
        // Sent without the user id that the other two list requests carry; this is where each
        // qualifying onResume starts the chain.
        getSimplePostRequest(Address.RECOMMEND_DAILY_COURSE)
            .execute(object :
                SimpleJsonCallback<PublicBean<List<CourseDetailsBean.FKpointsBean.ChildKpointsBean>>, RecommendFragment>(
                    this
                ) {
                override fun onResult(result: PublicBean<List<CourseDetailsBean.FKpointsBean.ChildKpointsBean>>) {
                    initCourseRecommendData(result)
                }
            })
    }

    //刷新每日推课数据
    private fun initCourseRecommendData(bean: PublicBean<List<CourseDetailsBean.FKpointsBean.ChildKpointsBean>>?) {
        // After showing or hiding this section the method always calls getCheapCourseData, so the
        // later sections still load when this one fails.
        if (bean == null || !bean.success || bean.entity.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_recommend_course_container).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_recommend_course_container).visibility =
                View.VISIBLE
            val adapter = RecommendCourseAdapter(requireContext())
            adapter.setData(bean.entity)
            adapter.onItemClickListener = BaseRecyclerViewAdapter.OnItemClickListener { i ->
                MobclickAgent.onEvent(context, "21I")
                val item = adapter.getData(i) as CourseDetailsBean.FKpointsBean.ChildKpointsBean
                // Opens course details by courseId, not by the id field the featured list uses.
                CourseDetailsActivity.startAction(context, item.courseId)
            }
            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_recommend_course).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_recommend_course).adapter =
                adapter
            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_recommend_course)
                .isNestedScrollingEnabled = false
        }
        //每日推课接口获取完再加载精品课数据
        getCheapCourseData()
    }

    //获取Banner数据
    private fun getBannerData() {
        // A GET request, unlike the POSTs used for the three lists.
        getSimpleGetRequest(Address.BANNER)
            .execute(object : SimpleJsonCallback<PublicBean<TestLibBannerBean>, RecommendFragment>(this) {
                override fun onResult(result: PublicBean<TestLibBannerBean>) {
                    initBannerData(result)
                }
            })
    }

    //显示Banner数据
    private fun initBannerData(result: PublicBean<TestLibBannerBean>?) {
        // A null or failed response returns early and leaves the slides already shown in place.
        if (result == null || !result.success) {
            return
        }
        // Existing slides are removed first so a repeated load does not append duplicates.
        requireView().findViewById<SliderLayout>(R.id.sl_banner).removeAllSliders()
        val size = result.entity.integralBanner.size
        for (i in 0 until size) {
            val textSliderView: TextSliderView = TextSliderView(activity)
            val bannerBean: TestLibBannerBean.IndexCenterBannerBean =
                result.entity.integralBanner[i]
            val url: String = bannerBean.imagesUrl
            // Each image path from the response is appended to a fixed base address, and the image
            // is scaled to fit the slider.
            textSliderView.image("https://static.cdn.example$url")?.scaleType =
                BaseSliderView.ScaleType.Fit
            // The listener captures this iteration's bannerBean, so each slide opens its own
            // target.
            textSliderView.setOnSliderClickListener(BaseSliderView.OnSliderClickListener { slider ->
                try {
                    MobclickAgent.onEvent(context, "21B")
                    val activity = context
                    if (activity != null) {
                        val bannerUrl = bannerBean.previewUrl
                        //链接最后一段为详情id
                        if (bannerUrl.contains("pack/info")) {
                            val idText = bannerUrl.substring(
                                bannerUrl.lastIndexOf("/") + 1,
                                bannerUrl.length
                            )
                            val id = Integer.parseInt(idText)
                            ClassPackageDetailsActivity.startAction(activity, id)
                        } else if (bannerUrl.contains("live/info")) {
                            val idText = bannerUrl.substring(
                                bannerUrl.lastIndexOf("/") + 1,
                                bannerUrl.length
                            )
                            val id = Integer.parseInt(idText)
                            CourseDetailsActivity.startAction(activity, id)
                        } else {
                            try {
                                // Commas are removed from the URL before it is handed over;
                                // failures here are caught separately and only printed.
                                EmuExamDetailActivity.startAction(
                                    activity,
                                    bannerUrl.replace(",", "")
                                )
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            }
                        }
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            })
            requireView().findViewById<SliderLayout>(R.id.sl_banner).addSlider(textSliderView)
        }
        // Transition, centred bottom indicator and a 3000 ms duration are set after all slides are
        // added.
        requireView().findViewById<SliderLayout>(R.id.sl_banner)
            .setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide)
        requireView().findViewById<SliderLayout>(R.id.sl_banner)
            .setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
        requireView().findViewById<SliderLayout>(R.id.sl_banner).setDuration(3000)
    }

    private fun initTopType() {
        val rvTopType = requireView().findViewById<NoScrollRecyclerView>(R.id.rv_top_type)
        // Three columns, so the six categories fill two rows.
        rvTopType.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        val list = ArrayList<ChooseCourseItemBean>()
        // If the three lists differ in length, no items are built and the grid shows nothing
        // instead of indexing past a shorter list.
        if (TOP_TYPE_NAME.size == TOP_TYPE_PIC.size && TOP_TYPE_NAME.size == TOP_TYPE_ID.size) {
            for ((index, name) in TOP_TYPE_NAME.withIndex()) {
                val bean = ChooseCourseItemBean()
                bean.itemId = TOP_TYPE_ID[index]
                bean.itemName = name
                val resourceId = TOP_TYPE_PIC[index]
                bean.picId = resourceId
                list.add(bean)
            }
        }
        val adapter = RecommendTopTypeAdapter(requireContext(), false, 0)
        adapter.itemClicked = object : RecommendTopTypeAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: ChooseCourseItemBean) {
                // Only the analytics event depends on the id; an id outside these six logs nothing
                // but is still broadcast below.
                when (itemBean.itemId) {
                    //公务员
                    165 -> MobclickAgent.onEvent(context, "21C")
                    //事业单位
                    243 -> MobclickAgent.onEvent(context, "21D")
                    //教师系统
                    208 -> MobclickAgent.onEvent(context, "21E")
                    //医疗系统
                    251 -> MobclickAgent.onEvent(context, "21F")
                    //社区国企
                    219 -> {
                        MobclickAgent.onEvent(context, "21G")
                    }
                    //金融银行
                    244 -> MobclickAgent.onEvent(context, "21H")
                }
                // Broadcasts courseType with the tapped bean, which carries its id, name and icon
                // id, under the same typeBean key the shortcut rows use.
                val intent = Intent()
                intent.action = "courseType"
                intent.putExtra("typeBean", itemBean)
                context?.sendBroadcast(intent)
            }
        }
        // Data is assigned before the adapter is attached, so the grid's first layout already has
        // all six items.
        adapter.dataSource = list
        rvTopType.isNestedScrollingEnabled = false
        rvTopType.adapter = adapter
    }
}
