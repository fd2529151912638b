/*
 * Shows a course package: it reads the package id from the launching intent, posts a details
 * query, then fills in the title, the favourite icon, the course list and, when buying is open, a
 * join bar that leads to order confirmation. onCreate must read the intent before initData,
 * because the details request and both favourite calls send courseId. isFav is the shared state.
 * It is set from the details response and flipped only when an add or cancel response body
 * contains "true". The collect button uses it to pick which of the two calls to make.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.pritanex.arouter.ViewJump
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyOrderBean.EntityBean.OrderListBean
import com.cylavia.model.MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_course_package_details.*

import java.util.HashMap

class CoursePackageDetailsActivity : BaseActivity() {
    /**
     * Stays 0 when neither an int nor a parseable string extra is found, and 0 is then still sent
     * to the server.
     */
    var courseId = 0//课程包id
        private set
    private var isFav:Boolean = false//是否是收藏
    private var mCourseListAdapter: CourseListAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_package_details)
        getMessageIntent()
        initView()
        initData()
    }

    private fun initView(){
        tl_title.setOnBackClickListener { finish() }
        // Logged-out users go to login instead. Otherwise isFav from the last successful response
        // picks remove or add.
        tl_title.setOnCollectClickListener {
            if (CommonUtils.isLogout()){
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                //isFav:true已收藏，取消收藏
                if (isFav){
                    delCollection(courseId)
                }else{
                    addCollection(courseId)
                }
            }
        }
        (rv_package_course.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_package_course.isNestedScrollingEnabled = false
        rv_package_course.layoutManager = LinearLayoutManager(this)
    }

    private fun initData(){
        mCourseListAdapter =  CourseListAdapter(this,false,true)
        mCourseListAdapter!!.setOnItemClickListener { position ->
            val info = mCourseListAdapter?.getData(position)
            // courseSet is copied from the package onto every item in initCourseInfo, so a package
            // value of 1 blocks opening any of its courses.
            if (info != null && info.courseSet != 1) {
                CourseDetailsActivity.startAction(this, info.id)
            }
        }
        // The adapter exists before the request so the callback can fill it. It is attached to the
        // list only when the response has courses.
        getCourseInfo()
    }

    private fun getMessageIntent() {
        // The int extra is read first. A result of 0 falls back to parsing a string extra, so "42"
        // gives 42. A non-numeric string throws, is caught and leaves 0.
        courseId = getIntent().getIntExtra("courseId", 0)
        if (courseId ==0){
            try {
                courseId = getIntent().getStringExtra("courseId")?.toInt()?:0
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    private fun getCourseInfo(){
        getSimplePostRequest(Address.QUERY_COURSE_DETAILS ,"courseId", courseId, "userId", SpUtils.getUserId())
                .execute(object : SimpleJsonCallback<PublicBean<CourseDetailsBean>,CoursePackageDetailsActivity>(this){
                    override fun onResult(result: PublicBean<CourseDetailsBean>) {
                        initCourseInfo(result.entity)
                    }
                })
    }

    /**
     * Wraps the package as a single-item order. The image is logo if non-empty, else packageLogo
     * if non-empty, else mobileLogo. TextUtils.isEmpty treats null as empty.
     */
    private fun getOrderBean(bean: CourseDetailsBean):OrderListBean{
        val orderDetailsBean = OrderDetailsListBean()
        orderDetailsBean.dataId = bean.courseInfo.id
        orderDetailsBean.shopName = bean.courseInfo.name
        orderDetailsBean.price = bean.courseInfo.currentprice
        orderDetailsBean.shopImg = when {
            !TextUtils.isEmpty(bean.courseInfo.logo) -> bean.courseInfo.logo
            !TextUtils.isEmpty(bean.courseInfo.packageLogo) -> bean.courseInfo.packageLogo
            else -> bean.courseInfo.mobileLogo
        }
        val list = arrayListOf<OrderDetailsListBean>()
        list.add(orderDetailsBean)
        val orderBean = OrderListBean()
        orderBean.orderDetailsList = list
        orderBean.isOrderDataPost = bean.courseInfo.isDataPost//是否要求初始资料
        return orderBean
    }

    private fun initCourseInfo(bean:CourseDetailsBean){

        // The join bar is made visible only when isok is false and buySet is 0. In every other
        // case it keeps its layout visibility and its buttons get no listeners.
        if (!bean.courseInfo.isok){
            Log.e("能不能购买",bean.courseInfo.buySet.toString())
            if (bean.courseInfo.buySet == 0){
                ll_join_container.visibility = View.VISIBLE
                ll_service_container.setOnClickListener {
                    ViewJump.toKfActivity(this)
                }
                tv_join_study.setOnClickListener {
                    // checkAndLogin gates the purchase. The study-plan flag is cleared before the
                    // order screen opens.
                    if (ViewJump.checkAndLogin(this)){
                        SpUtils.putIsStudyPlan(false)//是班级课程购买，不是去学习计划购买
                        ConfirmOrderActivity.startAction(this,getOrderBean(bean))
                    }
                }
            }
        }
        isFav = bean.isFav
        tl_title.setCollectIsCheck(isFav)
        //课程包名字
        val name = bean.courseInfo.name
        tv_package_name.text = name
        // A null or empty list leaves the adapter unattached, so no courses appear.
        if (bean.CoursePackageList != null && bean.CoursePackageList.isNotEmpty()) {
            for (item in bean.CoursePackageList) {
                item.courseSet = bean.courseInfo.courseSet
            }
            mCourseListAdapter?.setData(bean.CoursePackageList)
            rv_package_course.adapter = mCourseListAdapter
        }
    }

    //收藏
    private fun addCollection(courseId:Int){
        // Returns without a request when logged out.
        if (CommonUtils.isLogout()){
            return
        }
        getSimplePostRequest(Address.ADD_COURSE_COLLECT,"courseId", courseId, "userId", SpUtils.getUserId())
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        val content = response?.body()
                        // Success is judged by a substring match on the body. Any other body or a
                        // failed request leaves isFav, the icon and the tip untouched.
                        if (content!=null && content.contains("true")) {
                            isFav = true
                            tl_title.setCollectIsCheck(isFav)
                            val map = HashMap<String, String>()
                            // Reports analytics event "4C" with the activity's courseId as a
                            // string.
                            map["courseId"] = this@CoursePackageDetailsActivity.courseId.toString() + ""
                            MobclickAgent.onEvent(this@CoursePackageDetailsActivity,"4C",map)
                            CommonUtils.showSuccessTip("收藏成功")
                        }
                    }
                })
    }
    //取消收藏
    private fun delCollection(courseId:Int){
        if (CommonUtils.isLogout()){
            return
        }
        val userId = SpUtils.getUserId()
        getSimplePostRequest(Address.CANCEL_COLLECT,"courseId", courseId, "userId", userId)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        val content = response?.body()
                        // Uses the same "true" substring rule as addCollection. Only a matching
                        // body clears isFav and unchecks the icon.
                        if (content!=null && content.contains("true")) {
                            isFav = false
                            tl_title.setCollectIsCheck(isFav)
                            CommonUtils.showSuccessTip("取消收藏")
                        }
                    }
                })
    }

    companion object {

        /**
         * With a null context no activity is started.
         */
        fun startAction(context: Context?, courseId: Int) {
            if (context == null) return
            val intent = Intent(context, CoursePackageDetailsActivity::class.java)
            // Sent as an int, so getMessageIntent takes its first path.
            intent.putExtra("courseId", courseId)
            context?.run { startActivity(intent) }
        }
    }
}
