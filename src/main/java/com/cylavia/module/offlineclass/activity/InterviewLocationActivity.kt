/*
 * Lets the user pick an interview location for a class and returns the chosen location as the
 * activity result. It reads the class id, a preselected location id and a ClassDetailsBean of
 * provinces from the launching Intent, then loads locations page by page from
 * Address.QUERY_INTERVIEW_LOCATION. Province and city filters live in two ChooseCourseItemTypePop
 * dropdowns. Picking a province posts to Address.GET_CITY_BY_PROVINCE and rebuilds the city
 * dropdown. Dismissing either dropdown resets mCurrentPage to 1 and reloads, so the paging,
 * refresh and filter paths all share mCurrentPage, mCurrentProvinceId and mCurrentCityId, which
 * getLocationData reads at call time.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.model.Response
import com.cylavia.academy.R
import com.cylavia.adapter.InterviewLocationAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.InterviewLocationBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.ChooseCourseItemTypePop

import kotlinx.android.synthetic.main.activity_interview_location.*

class InterviewLocationActivity: BaseActivity() {
  
  // Filled once from the Intent in initData. When it stays empty, no province dropdown is built
  // and initData sends no first request, so the list loads only on pull-to-refresh.
  private var mProvinceList:ArrayList<ClassDetailsBean.InterviewProvinceBean> = ArrayList()
  private var mChooseClassProvincePop: ChooseCourseItemTypePop? = null
  private var mChooseClassCityPop: ChooseCourseItemTypePop? = null
  // An id of 0 means no filter: getLocationData then leaves out the province or city parameter.
  // The names only drive the filter bar labels.
  private var mCurrentProvinceId: Int = 0
  private var mCurrentProvinceName = "全部"
  private var mCurrentCityId: Int = 0
  private var mCurrentCityName = "全部"
  private var mClassId: Int = 0
  // Stays -1 when the Intent has no "preSelectedId" extra. It is handed to the adapter so that it
  // can mark the preselected row.
  private var mPreSelectedId = -1
  private var mInterviewLocationAdapter: InterviewLocationAdapter? = null
  // Sent as pageSize, so each page asks for 10 rows.
  private val ITEM_SIZE_OFFSET = 10
  // 1-based page number. Page 1 replaces the adapter data and any higher page appends to it.
  private var mCurrentPage = 1
  
  // 用来保证面试地点集合RecyclerView只能被设置一次setAdapter
  private var mIsAdapterAttachToRv: Boolean = false

  // initView only wires click listeners. showPopUpWindow checks each dropdown for null, so taps
  // that arrive before initData builds them do nothing.
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_interview_location)
    
    initView()
    initData()
  }
  
  private fun initData() {
  
    // Defaults are 0 for the class id and -1 for the preselected id when the extras are absent.
    mClassId = intent.getIntExtra("classId", 0)
    mPreSelectedId = intent.getIntExtra("preSelectedId", -1)
  
    // Only a ClassDetailsBean with a non-empty classAddrProvinceList adds provinces. Any other
    // extra leaves mProvinceList empty.
    val interviewObj = intent.getSerializableExtra("interview")
    if (interviewObj is ClassDetailsBean) {
      if (interviewObj.classAddrProvinceList != null && interviewObj.classAddrProvinceList.isNotEmpty()) {
        mProvinceList.addAll(interviewObj.classAddrProvinceList)
      }
    }
  
    // 若有省份数据，则设置省份弹框，并请求首屏面试地点数据
    if (mProvinceList.isNotEmpty()) {
      // 先把省数据整理成选课item需要的数据
      val pList = ArrayList<ChooseCourseItemBean>()
    
      // 添加“全部”项
      val allProvice = ChooseCourseItemBean()
      // The "全部" entry uses id 0, which maps to "no province filter", and it starts checked.
      allProvice.itemName = "全部"
      allProvice.itemId = 0
      allProvice.isChecked = true
      pList.add(allProvice)
    
      // 添加动态获取的省信息
      for (prov in mProvinceList) {
        val itemProvice = ChooseCourseItemBean()
        itemProvice.itemName = prov.provinceName
        // This province id is what getCitiesByProvince later posts as "province".
        itemProvice.itemId = prov.province
        itemProvice.isChecked = false
      
        pList.add(itemProvice)
      }
    
      // 初始化省份弹框
      mChooseClassProvincePop = ChooseCourseItemTypePop(this@InterviewLocationActivity)
      // Every dismissal, including the one done by showPopUpWindow(-1) after a successful province
      // pick, resets to page 1 and reloads. The filtered list is therefore fetched here, not in
      // getCitiesByProvince.
      mChooseClassProvincePop!!.setOnShowOrDismissListener(object : ChooseCourseItemTypePop.OnShowOrDismissListener {
        override fun onShow() {
          tv_choose_province.setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
          iv_choose_province.setImageResource(R.mipmap.arrow_solid_blue_up)
        }
      
        override fun onDismiss() {
          tv_choose_province?.setTextColor(resources.getColor(R.color.TextLite))
          iv_choose_province?.setImageResource(R.mipmap.arrow_solid_gray_down)
          mCurrentPage = 1
        
          getLocationData()
        }
      })
    
      // 设置省份弹框点击事件
      mChooseClassProvincePop?.setOnItemClickListener(object : ChooseCourseItemTypePop.OnItemClickedListener {
        // A tap does not change the filter by itself. The province state changes only when the
        // city request succeeds.
        override fun itemClicked(itemBean: ChooseCourseItemBean) {
          // 发送请求，获取该选中省份下城市数据
          getCitiesByProvince(itemBean)
        }
      })
  
  
      // The item list is handed over after the listeners are set, so items are clickable as soon
      // as the dropdown shows.
      mChooseClassProvincePop?.itemAdapter?.dataSource = pList
  
      // 请求首屏面试地点数据
      getLocationData()
    }
  
    // 初始化面试地点列表的适配器
    mInterviewLocationAdapter = InterviewLocationAdapter(this, mPreSelectedId)
  
    // 点击地点时把选中的地点作为结果返回
    mInterviewLocationAdapter!!.setOnItemClickListener { position ->
      val interviewItem = mInterviewLocationAdapter?.getData(position)
      // getData can return null. In that case the tap is ignored.
      if (interviewItem != null) {
        // 更新预选项
        mInterviewLocationAdapter?.setPreSelectedId(interviewItem.id)
      
        // 返回选中数据
        val intent = Intent()
        intent.putExtra("chooseLocation", interviewItem)
        // The result is set on every tap and the last tap wins. The activity stays open, so the
        // back button returns this result, or the default cancelled result if nothing was tapped.
        setResult(RESULT_OK, intent)
  
        // Redraws the rows so the check mark moves to the newly preselected id.
        mInterviewLocationAdapter?.notifyDataSetChanged()
      }
    }
  
  
    rv_interview_location?.isSwipeEnable = true
    // A load-more footer bound to the inner RecyclerView of rv_interview_location, showing "正在加载"
    // while the next page loads.
    val baseLoadMoreView = DefaultLoadMoreView(this, rv_interview_location?.recyclerView)
    baseLoadMoreView.setLoadmoreString("正在加载")
    rv_interview_location?.setLoadMoreFooter(baseLoadMoreView)
  
    // 设置上拉加载监听
    rv_interview_location?.setPagingableListener {
      // The page number goes up before the request and is rolled back if the request fails.
      // The next scroll then asks for the same page again.
      mCurrentPage++
      getLocationData()
    }
  
    // 设置下拉刷新监听
    rv_interview_location?.setOnRefreshListener {
      // A pull-to-refresh always restarts from page 1 with the current province and city filters.
      mCurrentPage = 1
      getLocationData()
    }
  
    rv_interview_location?.setLayoutManager(LinearLayoutManager(this)); // 这里用线性显示 类似于listview
    // The empty view is inflated with attachToRoot false, so the list view decides where it is
    // placed.
    rv_interview_location?.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, rv_interview_location, false));
  }
  

  private fun initView() {
    // Finishing keeps whatever result the last location tap set.
    iv_back.setOnClickListener {
      finish()
    }
  
    // The shadow is only visible while a dropdown is open. Tapping it closes whichever one is
    // showing.
    fl_shadow.setOnClickListener {
      showPopUpWindow(-1)
    }
  
    // 选择省份
    ll_choose_province.setOnClickListener {
      showPopUpWindow(0)
    }
  
    // 选择城市
    ll_choose_city.setOnClickListener {
      showPopUpWindow(1)
    }
  }

  /**
   * 用省份获取城市数据
   */
  private fun getCitiesByProvince(itemBean: ChooseCourseItemBean) {
    // The "全部" item has id 0, so choosing it still posts province 0 together with the class id.
    getSimplePostRequest(Address.GET_CITY_BY_PROVINCE, "province", itemBean.itemId!!, "classId", mClassId )
        .execute(object : SimpleJsonCallback<PublicBean<ClassDetailsBean>, InterviewLocationActivity>(this) {
          override fun onResult(result: PublicBean<ClassDetailsBean>) {
            // 请求成功，处理数据
            if (result.success) {
              // apply returns the name unchanged while it stores the id as a side effect. For
              // example, an item named "X" with id 32 gives name "X" and id 32. A null name falls
              // back to id 0 and "全部".
              this@InterviewLocationActivity.mCurrentProvinceName =
                  if (itemBean.itemName != null) {
                    itemBean.itemName!!.apply {
                      this@InterviewLocationActivity.mCurrentProvinceId = itemBean.itemId!!
                    }
                  } else {
                    this@InterviewLocationActivity.mCurrentProvinceId= 0
                    "全部"
                  }
            
              // The old city may not belong to the new province, so the city filter and its label
              // go back to "all".
              this@InterviewLocationActivity.mCurrentCityId = 0
              this@InterviewLocationActivity.mCurrentCityName = "全部"
              tv_choose_city.text = "市区"

              // 设置省份栏显示省名
              if (TextUtils.equals(this@InterviewLocationActivity.mCurrentProvinceName, "全部")) {
                tv_choose_province.text = "省份"
              } else {
                tv_choose_province.text = this@InterviewLocationActivity.mCurrentProvinceName
              }
            
              // 重置省份容器选中状态
              mChooseClassProvincePop?.itemAdapter?.dataSource?.apply {
                for (chooseItemType in this) {
                  // Exactly the entries whose id equals the picked one become checked. Picking id
                  // 0 re-checks "全部".
                  chooseItemType.isChecked = chooseItemType.itemId == itemBean.itemId
                }
              }
              mChooseClassProvincePop?.itemAdapter?.notifyDataSetChanged()
            
              // 切换省份时应重置页数
              mCurrentPage = 1
              // 隐藏省份弹框
              showPopUpWindow(-1)
            
              // 把该省下城市数据设置给城市弹框
              val cityList = result.entity?.classAddrCityList
              // The city dropdown is rebuilt from scratch on each successful pick. An empty or
              // missing list sets it to null, so tapping the city bar shows a tip instead.
              if (cityList != null && cityList.isNotEmpty()) {
              
                // 初始化城市弹框
                mChooseClassCityPop = ChooseCourseItemTypePop(this@InterviewLocationActivity)
                mChooseClassCityPop?.setOnShowOrDismissListener(object : ChooseCourseItemTypePop.OnShowOrDismissListener {
                  override fun onShow() {
                    tv_choose_city.setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                    iv_choose_city.setImageResource(R.mipmap.arrow_solid_blue_up)
                  }
                
                  override fun onDismiss() {
                    tv_choose_city?.setTextColor(resources.getColor(R.color.TextLite))
                    iv_choose_city?.setImageResource(R.mipmap.arrow_solid_gray_down)
                    // Like the province dropdown, each close of the city dropdown restarts from
                    // page 1 and reloads.
                    mCurrentPage = 1
                  
                    getLocationData()
                  }
                })
  
  
                // 设置城市弹框点击事件
                mChooseClassCityPop?.setOnItemClickListener(object :
                    ChooseCourseItemTypePop.OnItemClickedListener {
                  override fun itemClicked(itemBean: ChooseCourseItemBean) {
                    // A city pick needs no request: the state changes locally, and the reload
                    // happens when showPopUpWindow(-1) dismisses this dropdown.
                    this@InterviewLocationActivity.mCurrentCityName = if (itemBean.itemName != null) {
                      itemBean.itemName!!.apply {
                        this@InterviewLocationActivity.mCurrentCityId = itemBean.itemId!!
                      }
                    } else {
                      this@InterviewLocationActivity.mCurrentCityId= 0
                      "全部"
                    }
                
                    // 设置城市栏显示城市名
                    if (TextUtils.equals(this@InterviewLocationActivity.mCurrentCityName, "全部")) {
                      tv_choose_city.text = "市区"
                    } else {
                      tv_choose_city.text = this@InterviewLocationActivity.mCurrentCityName
                    }
                
                    // 重置城市容器选中状态
                    mChooseClassCityPop?.itemAdapter?.dataSource?.apply {
                      for (chooseItemType in this) {
                        chooseItemType.isChecked = chooseItemType.itemId == itemBean.itemId
                      }
                    }
                    mChooseClassCityPop?.itemAdapter?.notifyDataSetChanged()
                
                    // 切换城市时应重置页数
                    mCurrentPage = 1
                    // 隐藏城市弹框
                    showPopUpWindow(-1)
                  }
              
                })
  
                // 把城市数据设置到城市弹框中
                val cityPList = ArrayList<ChooseCourseItemBean>()
                // 添加“全部”项
                val itemCityAll = ChooseCourseItemBean()
                // Id 0 for the city "全部" entry means getLocationData sends no city parameter.
                itemCityAll.itemName = "全部"
                itemCityAll.itemId = 0
                itemCityAll.isChecked = true
                cityPList.add(itemCityAll)
            
                // 添加动态获取的市信息
                for (city in cityList) {
                  val itemCity = ChooseCourseItemBean()
                  itemCity.itemName = city.cityName
                  itemCity.itemId = city.city
                  itemCity.isChecked = false
              
                  cityPList.add(itemCity)
                }
  
                mChooseClassCityPop?.itemAdapter?.dataSource = cityPList
              } else {
                mChooseClassCityPop = null
              }
            } else {
              // 请求失败，提示错误信息
              CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
              // After a failed or unsuccessful request the province filter is left as it was, but
              // the city dropdown is dropped until a province request succeeds.
              mChooseClassCityPop = null
            }
          }
      
          override fun onError(response: Response<PublicBean<ClassDetailsBean>>?) {
            super.onError(response)
            mChooseClassCityPop = null
          }
        })
  }
  
  
  /**
   * 查询面试地点列表
   */
  fun getLocationData() {
    
    // The map is rebuilt on each call, so the parameters always reflect the page and filters at
    // call time.
    val params : HashMap<String, String> = HashMap()
    params["classId"] = mClassId.toString()
    params["pageSize"] = ITEM_SIZE_OFFSET.toString()
    params["currentPage"] = mCurrentPage.toString()
    // Province 0 and city 0 mean "all" and are left out, so the request carries only the filters
    // that are set.
    if (mCurrentProvinceId != 0) {
      params["province"] = mCurrentProvinceId.toString()
    }
    if (mCurrentCityId != 0) {
      params["city"] = mCurrentCityId.toString()
    }
    
    getSimplePostRequest(Address.QUERY_INTERVIEW_LOCATION, "classId",  mClassId)
        .params(params)
        .execute(object : SimpleJsonCallback<PublicBean<InterviewLocationBean>, InterviewLocationActivity>(this) {
          override fun onResult(result: PublicBean<InterviewLocationBean>) {
            initLocationData(result)
          }

          // This rollback applies only to pages above 1. A failed first page leaves mCurrentPage
          // at 1. onFinishLoading(true, false) keeps load-more enabled so that the same page can
          // be retried.
          override fun afterError() {
            if (mCurrentPage > 1) {
              mCurrentPage--
              rv_interview_location.onFinishLoading(true, false)
            }
          }
  
          // Ends the pull-to-refresh indicator once the request finishes.
          override fun afterAll() {
            rv_interview_location.setOnRefreshComplete()
          }
        })
  }
  
  private fun initLocationData(bean: PublicBean<InterviewLocationBean>?) {
    // A null bean, a null entity or a null or empty list all take the "no data" branch.
    val list = bean?.entity?.classAddrList
    
    // 有数据，设置 Adapter
    if (list != null && list.isNotEmpty()) {
      
      // 设置数据类型
      if (mCurrentPage == 1) {
        mInterviewLocationAdapter?.setData(list)
        // The adapter is attached on the first page 1 that has rows. After that, setData alone
        // updates the list.
        if (!mIsAdapterAttachToRv) {
          rv_interview_location.adapter = mInterviewLocationAdapter
          mIsAdapterAttachToRv = true
        }
      } else {
        // 上拉加载刷新的数据，应该添加在集合最下面
        mInterviewLocationAdapter?.appendData(list)
      }
  
      // 有数据，说明可以继续上拉刷新
      rv_interview_location.onFinishLoading(true, false)
    } else {
      // 没有数据，说明不需要再上拉刷新
      if (mCurrentPage == 1) {
        // An empty first page clears the old rows, while an empty later page keeps the rows
        // already shown. In both cases load-more is turned off.
        mInterviewLocationAdapter?.clearData()
      }
      rv_interview_location.onFinishLoading(false, false)
    }
  }
  
  
  /**
   * 筛选条件弹框控制
   * index: -1,全关掉；1，城市弹框；0，省份弹框
   */
  fun showPopUpWindow(index: Int) {
    // Each dropdown toggles on its own tap, and opening one closes the other first. fl_shadow is
    // made visible while a dropdown is open.
    when (index) {
      -1 -> {
        // 控制全关
        if (mChooseClassProvincePop != null && mChooseClassProvincePop!!.isShowing) {
          mChooseClassProvincePop?.dismiss()
          fl_shadow.visibility = View.GONE
        }
      
        if (mChooseClassCityPop != null && mChooseClassCityPop!!.isShowing) {
          mChooseClassCityPop?.dismiss()
          fl_shadow.visibility = View.GONE
        }
      }
    
      0 -> {
        // 点击省份的逻辑
        if (mChooseClassCityPop != null && mChooseClassCityPop!!.isShowing) {
          // Closing the city dropdown here fires its onDismiss, which reloads the list from page
          // 1.
          mChooseClassCityPop?.dismiss()
        }
      
        // The province dropdown is null when the Intent brought no provinces, and a tap then does
        // nothing.
        if (mChooseClassProvincePop != null) {
          if (mChooseClassProvincePop!!.isShowing) {
            mChooseClassProvincePop?.dismiss()
            fl_shadow.visibility = View.GONE
          } else {
            // 显示省份弹框
            mChooseClassProvincePop?.showAsDropDown(fl_choose_class_item_container)
            fl_shadow.visibility = View.VISIBLE
          }
        }
      }
    
      1 -> {
        // 点击市区的逻辑
        if (mChooseClassProvincePop != null && mChooseClassProvincePop!!.isShowing) {
          mChooseClassProvincePop?.dismiss()
        }
        if (mChooseClassCityPop != null) {
          if (mChooseClassCityPop!!.isShowing) {
            mChooseClassCityPop?.dismiss()
            fl_shadow.visibility = View.GONE
          } else {
            mChooseClassCityPop?.showAsDropDown(fl_choose_class_item_container)
            fl_shadow.visibility = View.VISIBLE
          }
        } else {
          // The city dropdown is null until a province request returns a non-empty city list.
          CommonUtils.showErrorTip("请先选择省份")
        }
      }
    }
  }
}
