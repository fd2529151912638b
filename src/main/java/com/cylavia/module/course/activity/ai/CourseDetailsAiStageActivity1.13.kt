package com.cylavia.module.course.activity.ai

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.widget.NestedScrollView
import com.pritanex.utils.CourseListUtils
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.R
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.dialog.CenterDialogBase
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.CourseDetailsAiSecondStrengthenReportActivity
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.ValidateUtil

import cpm.nzh.core.utils.wechat.WxUtil

import java.util.ArrayList
import java.util.regex.Pattern

class CourseDetailsAiStageActivity1 : BaseActivity() {

  /**
   * 课程信息
   */
  private var courseDetails: CourseDetailsBean? = null

  /**
   * 试听背后的信息
   */
  private var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null

  private var mCourseName: String = ""

  /**
   * 包含班课信息的集合
   */
  private var specializedCourseList: ArrayList<MyAiRobotItemBean> = ArrayList()

  /**
   * 包含选学班课信息的集合
   */
  private var specializedXuanXueCourseList: ArrayList<MyAiRobotItemBean> = ArrayList()

  private var daTiIsFinish: Boolean = true

  /**
   * 当前购买的智能课信息，下单时传给确认订单页
   */
  private var buyAiRobotBean: MyOrderBean.EntityBean.OrderListAiRobotBean? = null

  private var aiResult: MyAiRobotSecondClassStrengBean? = null

  private var aiXuanXueResult: MyAiRobotSecondClassStrengBean? = null

  private var jiesuoDialog: CenterDialogBase? = null

  private var mTwoSeeId: Int = 0

  private var mTwoStatus: String = ""


  private fun showCenterDialog(type: MyOrderBean.EntityBean.OrderListAiRobotBean) {
    // The dialog is created once and reused. The listener is set again on every call, so it always
    // sees the current courseDetails and buyAiRobotBean.
    if (jiesuoDialog == null) {
        jiesuoDialog = CenterDialogBase(this)
    }

    // Not cancellable: the user has to pick buy or coupon, or dismiss it through the dialog's own
    // controls.
    jiesuoDialog?.setCancelable(false)


    jiesuoDialog?.setItemClickListener(object : CenterDialogBase.ItemClickListener {


        override fun onItemBuy() {
            // courseDetails must be loaded before the dialog is shown, or the !! throws.
            ConfirmOrderActivity.startAction(
                this@CourseDetailsAiStageActivity1, getOrderBean(courseDetails!!),
                courseDetails!!, true, buyAiRobotBean
            )
        }

        override fun onItemyhq() {
            WxUtil.goToMiNiAPP(
                this@CourseDetailsAiStageActivity1, "pages/showQrCodeAiCourse/showQrCodeAiCourse?id=" + courseDetails!!.courseInfo.id,
                    "YOUR_MINI_PROGRAM_ID")
        }

    })


    jiesuoDialog?.show()
  }

  private fun getOrderBean(
      bean: CourseDetailsBean,
      libaoBean: CourseDetailsBean.CourseInfoBean.CourseLiBaoBean? = null
  ): MyOrderBean.EntityBean.OrderListBean {
    val detailsListBean = MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean()
    detailsListBean.dataId = bean.courseInfo.id
    detailsListBean.shopName = bean.courseInfo.name
    detailsListBean.price = bean.courseInfo.currentprice
    // With a gift pack, the price is the sum of both prices as Doubles, e.g. "99" + "20" gives
    // "119.0". Either string failing to parse throws NumberFormatException.
    if (libaoBean != null) {
        // 选择的课包礼包，价格会增加
        detailsListBean.price =
            (bean.courseInfo.currentprice.toDouble() + libaoBean.courseClassPrice.toDouble()).toString()
    }
    // Image fallback order: logo, then packageLogo, then mobileLogo, each skipped when null or
    // empty.
    detailsListBean.shopImg =
        if (!TextUtils.isEmpty(bean.courseInfo.logo)) bean.courseInfo.logo else if (!TextUtils.isEmpty(
                bean.courseInfo.packageLogo
            )
        ) bean.courseInfo.packageLogo else bean.courseInfo.mobileLogo
    val orderDetailsList: ArrayList<MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean> =
        ArrayList()
    orderDetailsList.add(detailsListBean)
    val orderListBean = MyOrderBean.EntityBean.OrderListBean()
    orderListBean.orderDetailsList = orderDetailsList
    orderListBean.isOrderDataPost = bean.courseInfo.isDataPost

    return orderListBean
  }


  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a RESULT_OK return with data updates state. A cancelled return, or one with null data,
    // keeps the previous values.
    if (requestCode == CODE_DO_TEST && resultCode == RESULT_OK) {
      if (data != null) {
        daTiIsFinish = data.getBooleanExtra("daTiIsFinish", false)
      }
    }

    // aiResult is replaced by whatever the selective-study test sends back, or by null if the
    // extra is absent.
    if (requestCode == CODE_DO_TEST_XUANXUE && resultCode == RESULT_OK) {
      if (data != null) {
          aiResult = data.getSerializableExtra("aiResult") as MyAiRobotSecondClassStrengBean?
      }
    }
  }

  private val KEY_SCROLL_POSITION = ""
  private var scrollPosition: Int = 0

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // The scroll offset is read at save time, so it reflects the latest position.
    scrollPosition = findViewById<NestedScrollView>(R.id.nestedScrollView).scrollY
    outState.putInt(KEY_SCROLL_POSITION, scrollPosition)
  }


  fun onItemClicked(myAiRobotChildrenListBean: MyAiRobotChildrenListBean) {

      // Category "2" items are always recorded as the last watched second-stage course. Category
      // "3" items are recorded only while the previously recorded status is not "2", so a status
      // of "2" stops later category "3" clicks from replacing the record.
      if (myAiRobotChildrenListBean.specializedCategory=="2" || (myAiRobotChildrenListBean.specializedCategory=="3" && mTwoStatus!="2")) {

        CourseListUtils.putAiSecondCourse("第二阶段智能课观看", myAiRobotChildrenListBean)
        mTwoSeeId = myAiRobotChildrenListBean.id
        mTwoStatus = myAiRobotChildrenListBean.studyStatus

      }
      myAiRobotChildrenListBean.fkAiCourseId = mCourseInfo?.fkAiCourseId
      // The !! throws if the activity has no course info, before any screen is started; the same
      // holds in the other click handlers.
      myAiRobotChildrenListBean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
      val child = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
			child.recordId = "" // 直播回放背后的ID，选填
			child.videourl =
				myAiRobotChildrenListBean.specializedRoomId // 视频视频地址，必填
			child.ccLiveId = "" // 若为cc视频，必填 liveId
			child.parentId = myAiRobotChildrenListBean.fkParentId // 父级Id，必填
			child.parentName = "第二阶段" + " "+  myAiRobotChildrenListBean.specializedName // 父级名称，必填
			child.name = myAiRobotChildrenListBean.specializedName // item的title，必填
			child.courseName = courseDetails?.courseInfo?.name // 课程名称，选填
			child.courseId = myAiRobotChildrenListBean.id  // 课程本身的id，选填
			child.courseVideoType =  0             // 课程类型，选填
			child.isok = true                   // 若为cc视频，选填
			child.fkAiUserInfo = myAiRobotChildrenListBean.fkAiUserInfo // 回放用户id，必填
			val progressString: String? = myAiRobotChildrenListBean.studySchedule
			var studyProgress = ""
			// A null or empty progress string falls through as "" and goes to getDoubleFromString
			// unchanged; one containing any ASCII letter is also replaced by "".
			if (progressString != null && progressString != "") {
				// 进度中含字母时视为无效，按空进度处理
				val pattern: Pattern = Pattern.compile("[a-zA-Z]")
				val matcher: java.util.regex.Matcher = pattern.matcher(progressString)
				if (!matcher.find()) {
					studyProgress = progressString
				}
			}
			child.percent = ValidateUtil.getDoubleFromString(studyProgress)     // 用户上次学习退出时的进度，必填

			// The download path joins the course id, course name, the stage label and the item
			// name with "￥". Slashes and backslashes are stripped from that name part only, so
			// they cannot add path levels, and every ":" in the whole string becomes ".". For
			// example, course id 12 and item name "A/B" give "Vod12￥<course
			// name>￥第二阶段￥AB￥vodVideo￥...".
			child.videoDownloadPath =
				("Vod" + (mCourseInfo?.fkAiCourseId.toString() + "￥" + courseDetails?.courseInfo?.name + "￥第二阶段￥" +
						myAiRobotChildrenListBean.specializedName).let { if(it.contains("/")) it.replace("/","")
					.also { LGUtil.v("有/")} else it}
						.let { if(it.contains("\\")) it.replace("\\","")
						.also { LGUtil.v("有\\")} else it } +"￥vodVideo￥" + myAiRobotChildrenListBean.id + "￥" +  myAiRobotChildrenListBean.specializedRoomId + "￥" +                                              //videoId ,liveId
								"&liveModel=2&" + "￥" + "ai课程安卓=" +  mCourseInfo?.fkAiUserInfo).replace(":",".")

      val type = CourseDetailsBean()  //课程
      type.courseInfo = CourseDetailsBean.CourseInfoBean()
      type.courseInfo.logo = ""       // 横向展示课程封面, 选填
      type.courseInfo.packageLogo = ""// 纵向显示课程封面, 选填
      type.courseInfo.name = courseDetails?.courseInfo?.name                    // 课程名称
      type.courseInfo.id = myAiRobotChildrenListBean.id                          // 课程id
      type.courseInfo.coursetag = myAiRobotChildrenListBean.specializedName   // 选填, 用于下载界面的课程分类
      type.courseInfo.provinceIds = myAiRobotChildrenListBean.id.toString()      // Ai 课程图谱id courseId

      VodVideoActivity.startAction(
              this, myAiRobotChildrenListBean, type, child
      )

  }
        /**
         * 去答题
         */
    fun onDoTest(bean: MyAiRobotChildrenListBean) {



        // A finished exam ("2") that has a record id opens its report. Anything else starts a new
        // attempt, which needs a subject id.
        if (bean.examStudyStatus == "2" && bean.examFkAnswerRecordId != null) {

            val examFkAnswerRecordId = bean.examFkAnswerRecordId
            // toInt throws NumberFormatException if the record id is not a plain integer.
            CourseDetailsAiSecondStrengthenReportActivity.startAction(this, examFkAnswerRecordId.toInt())
        } else {
            bean.fkAiCourseId = mCourseInfo?.fkAiCourseId
            bean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
            // The return happens after the course and user ids are already written onto bean, so
            // they stay set even when no test starts.
            if (bean.specializedSubjectId == null || bean.specializedSubjectId == "") {
                ToastUtils.showToast("该课程下暂无考点")
                return
            }
            DaiLiTwoActivity.newInstance(this, 51, bean)
        }
    }
  /**
   * 改变选择课程的展开状态,若是必修课传参 true,选学课需传参 false
   *
   * @param bean 当前点击点击的 item 对象,在必修课或选学课中能在数据集合中找到该对象
   * @param expandStatus 改变后的展开状态
   */
  fun onChangeExpandStatus(
      bean: MyAiRobotItemBean,
      expandStatus: Boolean,
      result: PublicBean<MyAiRobotSecondClassStrengBean>,
      mustStudy: Boolean
  ) {

    if (mustStudy) {

        // Only the clicked item's isMustExpand changes; every other item keeps its own value.
        for (childBean in specializedCourseList) {
            if (bean.id == childBean.id) {
                childBean.isMustExpand = expandStatus
            } else {
                // 其余的点击了与当前点击的不一致，因而也刷新其他
                childBean.isMustExpand = childBean.isMustExpand
            }
        }

      // The local list, with its expand flags, overwrites the list in the server result, which
      // then becomes the cached required-course result.
      result.entity.specializedCourseList = specializedCourseList
      aiResult = result.entity
    } else {

        for (childBean in specializedXuanXueCourseList) {
            // Items are matched by id, so an equal id elsewhere in the list is updated too.
            if (bean.id == childBean.id) childBean.isXuanXueExpand = expandStatus
        }
      result.entity.specializedCourseList = specializedXuanXueCourseList
      aiXuanXueResult = result.entity
    }
  }

    fun onPlayBackItemClick(item: AiRobotCourseDetails.AiRobotFourthBean) {
        val roomId = item.liveRoomId

        // Replay needs a room id; an empty or null id shows a toast instead.
        if (roomId!=null && roomId.isNotEmpty()){
            // Progress holding a letter, or a null progress, becomes 0.0 instead of being parsed.
            item.studyScheduleValue =
                if (item.studySchedule != null && !ValidateUtil.containsLetter(item.studySchedule))
                    ValidateUtil.getDoubleFromString(item.studySchedule) else 0.0



            item.fkAiCourseId = mCourseInfo?.fkAiCourseId
            item.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo

            val child = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
            child.recordId = item.liveBackId
            child.videourl = item.liveRoomId
            child.ccLiveId = ""
            // toInt throws if fkAiCourseId is null or not numeric.
            child.parentId = item.fkAiCourseId.toInt()
            child.parentName = "第四阶段"
            child.name = item.liveName
            child.courseName = mCourseName
            child.courseId = item.fkAiCourseId.toInt()
            child.courseVideoType = 1
            child.isok = true
            child.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
            // Built the same way as the second-stage path, but with the "Live" prefix, the
            // "liveVideo" marker and the item's livePattern as liveModel. The slash and backslash
            // removal again covers only the course id, course name, stage label and live name
            // part, before the id, room id and user are appended.
            child.videoDownloadPath =("" +
                "Live" + (mCourseInfo?.fkAiCourseId.toString() + "￥" + courseDetails?.courseInfo?.name + "￥第四阶段 ￥" +
                item.liveName).let { if(it.contains("/")) it.replace("/","")
                .also { LGUtil.v("有/")} else it}
                .let { if(it.contains("\\")) it.replace("\\","")
                    .also { LGUtil.v("有\\")} else it } +"￥liveVideo￥" + item.id + "￥" +
                "" +item.liveRoomId + "￥" + "&liveModel=" +                                              //videoId ,liveId
                "" +item.livePattern + "&" + "￥" + "ai课程安卓=" +  mCourseInfo?.fkAiUserInfo).replace(":",".")

            var type = CourseDetailsBean()  //课程
            type.courseInfo = CourseDetailsBean.CourseInfoBean()
            type.courseInfo.logo = ""       // 横向展示课程封面, 选填
            type.courseInfo.packageLogo = ""// 纵向显示课程封面, 选填
            type.courseInfo.name = (item.liveName)       // 课程名称
            type.courseInfo.id = (item.id)                  // 课程id
            type.courseInfo.coursetag = mCourseName               // 选填, 用于下载界面的课程分类
            type.courseInfo.provinceIds =  item.fkAiCourseId     // Ai 课程图谱id courseId

            LiveReplayActivity.startAction(
                this, item, child, type
            )
        }else{
            ToastUtils.showToast("暂无视频资源，请联系客服老师处理~")
        }

    }

  fun onPlayingItemClick(item: AiRobotCourseDetails.AiRobotFourthBean) {
    item.fkAiCourseId = mCourseInfo?.fkAiCourseId
    item.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
    LivePlayActivity.startAction(this, item)
  }

  fun onPlayNoStartItemClick() {
    ToastUtils.showToast("直播未开始")
  }

    companion object {
        private const val CODE_DO_TEST = 1000
        private const val CODE_DO_TEST_XUANXUE = 3000

        /**
         * The course info travels under the "KEY_ONLINE_COURSE_ID" extra; with a null context
         * nothing is started.
         */
        fun startAction(context: Context?, mCourseInfo: MyAiCourseBean.MyAiLiveListBean) {
            val intent = Intent(context, CourseDetailsAiStageActivity1::class.java)
            intent.putExtra("KEY_ONLINE_COURSE_ID", mCourseInfo)
            context?.startActivity(intent)
        }
    }


}
