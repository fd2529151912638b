/*
 * Shows one student's offline-class order, loaded by the student id passed in the intent. onCreate
 * reads the extras and sets up the payment-record list. Each onResume attaches a new adapter and
 * posts the request again. The response fills the views along two layouts: type 1, and every other
 * type, which is further split by verification. Status decides whether the pay button shows, and
 * the delisting flag is applied last so that it overrides the button.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.OfflineClassPayRecordAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.OfflineOrderDetailBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_offline_order_detail.*

import java.util.HashMap

/**
 * <pre>
 *     desc   : 线下课订单详情
 * </pre>
 */
class OfflineOrderDetailActivity : BaseActivity() {

    /**
     * Sent with the request and passed to the pay screen; "0" is used there when it is null.
     */
    private var mStudentId: String? = null
    /**
     * Read only by the remark listener set in initView; initOrderInfo replaces that listener when
     * the student has remarks.
     */
    private var mRemark = ""
    /**
     * When true, initOrderInfo relabels and disables the pay button after all other branches.
     */
    private var delisting = false
    private var mTradeRecordAdapter: OfflineClassPayRecordAdapter? = null
    /**
     * Checked when the pay button is clicked. Type 1 always sets it to false; other types set it
     * to true only when ifFull is 1.
     */
    private var mIfFull = false

    /**
     * The three overloads differ only in their extras. A null context starts nothing. recommendId
     * is read only by the type-1 pay click and falls back to "".
     */
    companion object {
        fun startAction(context: Context?, studentId: String) {
            val intent = Intent(context, OfflineOrderDetailActivity::class.java)
            intent.putExtra("studentId", studentId)
            context?.startActivity(intent)
        }

        fun startAction(context: Context?, studentId: String, delisting: Boolean) {
            val intent = Intent(context, OfflineOrderDetailActivity::class.java)
            intent.putExtra("studentId", studentId)
            intent.putExtra("delisting", delisting)
            context?.startActivity(intent)
        }

        fun startAction(context: Context?, studentId: String, recommendId: String) {
            val intent = Intent(context, OfflineOrderDetailActivity::class.java)
            intent.putExtra("studentId", studentId)
            intent.putExtra("recommendId", recommendId)
            context?.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_order_detail)
        getIntentMessage()
        initView()
    }

    /**
     * The order is reloaded on every resume, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onEvent(this,"19B")
        initData()
    }

    private fun getIntentMessage() {
        // Null when the extra is absent; the request and the pay click then fall back as described
        // above.
        mStudentId = intent.getStringExtra("studentId")
        delisting = intent.getBooleanExtra("delisting", false)
    }


    private fun initView() {
        iv_back.setOnClickListener { finish() }
        // Acts as the default handler; initOrderInfo sets a new listener whenever studentRemarks
        // is not empty.
        ll_remark_container.setOnClickListener {
            if (TextUtils.isEmpty(mRemark)) {
                CommonUtils.showToast("未添加备注")
            } else {
                RemarkActivity.startAction(this, mRemark)
            }
        }

        (rv_pay_record.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_pay_record?.isNestedScrollingEnabled = false
        rv_pay_record?.isFocusableInTouchMode = false
        rv_pay_record?.requestFocus()
        rv_pay_record.layoutManager = LinearLayoutManager(this)
    }


    /**
     * A fresh adapter replaces the old one, so earlier records are cleared before the new response
     * arrives.
     */
    private fun initData() {
        mTradeRecordAdapter = OfflineClassPayRecordAdapter(this)
        rv_pay_record.adapter = mTradeRecordAdapter
        getOrderInfo()
    }


    private fun getOrderInfo() {
        // Keys and values alternate after the URL: userId comes from stored prefs, studentId from
        // the intent.
        getSimplePostRequest(Address.QUERY_OFFLINE_CLASS_PAY_RECORD,
                "userId", SpUtils.getUserId(),
                "studentId", mStudentId)
                .execute(object : SimpleJsonCallback<PublicBean<OfflineOrderDetailBean>, OfflineOrderDetailActivity>(this) {
                    override fun onResult(result: PublicBean<OfflineOrderDetailBean>) {
                        // An unsuccessful result only shows the generic network tip and leaves the
                        // views untouched.
                        if (result.success) {
                            initOrderInfo(result.entity)
                        } else {
                            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                        }
                    }
                })
    }


    /**
     * Fills every view from one response. Steps that depend on type, verification, status and
     * delisting run in that order, and later steps can override the pay button set by earlier
     * ones.
     */
    private fun initOrderInfo(entity: OfflineOrderDetailBean) {
        val classInfo = entity.classInfo
        val classStudent = entity.classStudent
        // Both parts are needed. If either is null, nothing is filled and the layout defaults
        // stay.
        if (classInfo == null || classStudent == null) {
            return
        }
        // When packageId is 0, the arrow is hidden and no click listener is set on the class name
        // row.
        if (classStudent.packageId == 0) {
            iv_jump_to_package_arrow.visibility = View.GONE
        } else {
            iv_jump_to_package_arrow.visibility = View.VISIBLE
            ll_class_name_container.setOnClickListener {
                ClassPackageDetailsActivity.startAction(this, classStudent.packageId)
            }
        }
        tv_name.text = classStudent.name
        tv_phone.text = classStudent.phone
        tv_paid_count.text = "¥${CommonUtils.formatPrice(classStudent.paidIn)}"
        tv_user_location.text = classStudent.postAddress
        val status = classStudent.status
        // With packageName "A" and className "B", the label is "A（B）"; an empty package name shows
        // just "B".
        if (TextUtils.isEmpty(classStudent.packageName)) {
            tv_class_name.text = "${classStudent.className}"
        } else {
            tv_class_name.text = "${classStudent.packageName}（${classStudent.className}）"
        }

        if (classInfo.type == 1) {
            mIfFull = false
            tv_class_type.text = "笔"
            tv_class_type.setBackgroundResource(R.drawable.write_tip_bg)
            ll_interview_info_extra.visibility = View.GONE
            ll_write_location_container.visibility = View.VISIBLE
            // A location is treated as missing when it is empty or contains the text "null"
            // anywhere, for example "北京null".
            if (TextUtils.isEmpty(entity.classLocation) || entity.classLocation.contains("null")) {
                tv_write_location.text = "暂无地址"
            } else {
                tv_write_location.text = entity.classLocation
            }

            if (entity.tradeRecordList.isEmpty()) {
                ll_pay_record_container.visibility = View.GONE
            } else {
                ll_pay_record_container.visibility = View.VISIBLE
                mTradeRecordAdapter?.setData(entity.tradeRecordList)
            }
            // Status 2, 3, 4 or 6 hides the pay button; any other value shows it.
            if (status == 2) {
                tv_confirm_pay.visibility = View.GONE
            } else if (status == 3 || status == 4 || status == 6) {
                tv_confirm_pay.visibility = View.GONE
            } else {
                tv_confirm_pay.visibility = View.VISIBLE
                tv_confirm_pay.setOnClickListener {
                    if (mIfFull) {
                        CommonUtils.showToast("岗位人数已满")
                    } else {
                        //添加统计
                        var map = HashMap<String, String>()
                        // The student id is sent with the analytics event, and "0" is used when it
                        // is null.
                        map.put("studentId", mStudentId ?: "0")
                        MobclickAgent.onEvent(this, "19C", map)
                        // Passes the recommendId extra (or ""), whether status is 7, and the class
                        // type.
                        OfflineClassPayActivity.startAction(
                               this@OfflineOrderDetailActivity,
                                classInfo.id, mStudentId
                                ?: "0", intent.getStringExtra("recommendId")
                                ?: "", classStudent.status == 7,classInfo.type)

                    }
                }

            }

        } else {
            // Only this branch can block payment through the full-position toast.
            mIfFull = classStudent.ifFull == 1
            tv_class_type.text = "面"
            tv_class_type.setBackgroundResource(R.drawable.interview_tip_bg)
            ll_interview_info_extra.visibility = View.VISIBLE
            ll_write_location_container.visibility = View.GONE
            //添加单位、岗位信息，
            tv_position.text = classStudent.depaPost
            tv_unit.text = classStudent.depaName
            //添加面试地点、性别要求、住宿、笔试成绩排名
            if (TextUtils.isEmpty(entity.classLocation) || entity.classLocation.contains("null")) {
                tv_location.text = "暂无地址"
            } else {
                tv_location.text = entity.classLocation
            }

            tv_sex.text = classStudent.sex
            tv_need_hotel.text = classStudent.quarter
            tv_write_score.text = classStudent.score
            tv_write_rank.text = classStudent.ranking
            //补录按钮
            if (classStudent.verification == 0) {
                tv_addition_button.text = "等待审核"
                tv_confirm_pay.visibility = View.GONE
                ll_pay_record_container.visibility = View.GONE
            } else if (classStudent.verification == 1) {
                tv_addition_button.text = "审核通过"
                if (status == 2) {
                    tv_confirm_pay.visibility = View.GONE
                } else if (status == 3 || status == 4 || status == 6) {
                    tv_confirm_pay.visibility = View.GONE
                } else {
                    tv_confirm_pay.visibility = View.VISIBLE
                    tv_confirm_pay.setOnClickListener {
                        if (mIfFull) {
                            CommonUtils.showToast("岗位人数已满")
                        } else {
                            //添加统计
                            var map = HashMap<String, String>()
                            map.put("studentId", mStudentId ?: "0")
                            MobclickAgent.onEvent(this, "19C", map)
                            // Unlike the type-1 branch, this call passes no recommendId.
                            OfflineClassPayActivity.startAction(this@OfflineOrderDetailActivity, classInfo.id, mStudentId
                                    ?: "0", classStudent.status == 7,classInfo.type)

                        }
                    }

                }
                // For this type, payment records are shown only after verification passes.
                if (entity.tradeRecordList.isEmpty()) {
                    ll_pay_record_container.visibility = View.GONE
                } else {
                    ll_pay_record_container.visibility = View.VISIBLE
                    mTradeRecordAdapter?.setData(entity.tradeRecordList)
                }
            } else if (classStudent.verification == 2) {
                tv_addition_button.text = "审核被拒"
                tv_confirm_pay.visibility = View.GONE
                ll_pay_record_container.visibility = View.GONE
            }
        }


        // Runs after both branches. It changes the label, listener and background but not
        // visibility, so a hidden button stays hidden.
        if (delisting) {
            tv_confirm_pay.text = "课程已下架"
            tv_confirm_pay.setOnClickListener {}
            tv_confirm_pay.setBackgroundColor(resources.getColor(R.color.greyP))

        }

        // Reads through entity again; classStudent was already null-checked above.
        tv_total_fee.text = "¥${CommonUtils.formatPrice(entity.classStudent.payable)}"

        // An empty deposit shows "¥0.00" instead of being passed to formatPrice.
        if (TextUtils.isEmpty(classInfo.earnest)) {
            tv_earnest.text = "¥0.00"
        } else {
            tv_earnest.text = "¥${CommonUtils.formatPrice(classInfo.earnest)}"
        }

        // When remarks exist, this listener replaces the one from initView and opens
        // RemarkActivity with the student's own remarks.
        if (TextUtils.isEmpty(classStudent.studentRemarks)) {
            ll_remark_container.visibility = View.GONE
        } else {
            ll_remark_container.visibility = View.VISIBLE
            ll_remark_container.setOnClickListener {
                RemarkActivity.startAction(this@OfflineOrderDetailActivity, classStudent.studentRemarks)
            }
        }
    }


}
