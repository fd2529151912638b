/*
 * Lets the user pick one class type from a package passed in by intent, and returns that pick to
 * the caller. The intent extras are read first. Then one FlowLayout chip is inflated for each
 * class entry, and each chip holds its entry as its tag. Clicking a chip stores that entry as the
 * current choice and restyles every chip. The chip that matches the choice also refreshes the
 * price, schedule, course and book panel. Confirm sends back the current choice, which may be
 * none, under the "chooseClass" extra with RESULT_OK.
 */
package com.cylavia.module.offlineclass.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.utils.CommonUtils
import com.cylavia.view.FlowLayout
import kotlinx.android.synthetic.main.activity_class_type_choose.*

/**
 * @Title: 班型选择
 */
class ClassTypeChooseActivity : BaseActivity() {

    // Holds every chip built in initView, so a change of selection can restyle all of them.
    private var mTvClassTypeList = mutableListOf<TextView>()
    private var mClassPackage: ClassPackageDetailsBean? = null
    // Current selection. It can be preset through the "chooseClass" extra, is replaced on each
    // chip click, and is returned on confirm.
    private var mChooseClass: ClassPackageDetailsBean.ClassInfoListBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_type_choose)

        // Extras must be read before initView, because chip styling and the info panel depend on
        // the package and on any preset class.
        getIntentMessage()
        initView()
    }

    private fun getIntentMessage() {
        // A missing extra, or one of another type, leaves the field null.
        if (intent.getSerializableExtra("classBean") is ClassPackageDetailsBean) {
            mClassPackage = intent.getSerializableExtra("classBean") as ClassPackageDetailsBean
        }
        if (intent.getSerializableExtra("chooseClass") is ClassPackageDetailsBean.ClassInfoListBean) {
            mChooseClass =
                intent.getSerializableExtra("chooseClass") as ClassPackageDetailsBean.ClassInfoListBean
        }
    }

    private fun initView() {
        // A null package and an empty class list both end here: an error tip is shown and the
        // screen closes.
        if (mClassPackage?.classInfoList.isNullOrEmpty()) {
            CommonUtils.showErrorTip("暂未开放班级")
            finish()
            return
        }
        mClassPackage?.classInfoList?.forEach {
            val contentView: View =
                LayoutInflater.from(this).inflate(R.layout.item_class_type, null)

            val tvClassType = contentView.findViewById<TextView>(R.id.tv_class_type)

            tvClassType.tag = it
            tvClassType.text = it.names
            // With a preset class, its chip is styled as chosen and the info panel is filled while
            // the chips are built. Without one, the chips keep the layout's default look.
            changeTextData(tvClassType)

            tvClassType.setOnClickListener {
                // Here the click target is the chip itself, so its tag is the entry stored on it
                // when it was built.
                mChooseClass = it.tag as ClassPackageDetailsBean.ClassInfoListBean
                changeSelectState()
            }
            mTvClassTypeList.add(tvClassType)
            findViewById<FlowLayout>(R.id.fl_container).addView(contentView)
        }

        iv_back.setOnClickListener { finish() }

        tv_confirm_choose.setOnClickListener {
            val intent = Intent()
            intent.putExtra("chooseClass", mChooseClass)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 选择改变
     */
    private fun changeSelectState() {
        mTvClassTypeList.forEach {
            changeTextData(it)
        }
    }

    /**
     * 改变样式
     */
    private fun changeTextData(tvClassType: TextView) {
        // No chip is restyled until some class has been chosen.
        if (mChooseClass == null) return
        val classInfo = tvClassType.tag as ClassPackageDetailsBean.ClassInfoListBean
        if (tvClassType.tag is ClassPackageDetailsBean.ClassInfoListBean) {
            // Entries with a non-null order use the unable-style backgrounds. Otherwise both
            // branches set the same text colours for chosen and unchosen chips.
            if (classInfo.order != null) {
                // The match is by id alone, so every entry sharing the chosen id is styled as
                // chosen and refreshes the panel.
                if ((mChooseClass?.id ?: 0) == classInfo.id) {
                    tvClassType.setBackgroundResource(R.drawable.class_type_unable_checked_bg)
                    tvClassType.setTextColor(CommonUtils.getColor(R.color.ColorMain))
                    // Each restyle pass refreshes the panel from the current choice, not from this
                    // chip's entry.
                    initClassInfo()
                } else {
                    tvClassType.setBackgroundResource(R.drawable.class_type_unable_bg)
                    tvClassType.setTextColor(CommonUtils.getColor(com.cylavia.core.R.color.TextNormal))
                }
            } else {
                if ((mChooseClass?.id ?: 0) == classInfo.id) {
                    tvClassType.setBackgroundResource(R.drawable.class_type_checked_bg)
                    tvClassType.setTextColor(CommonUtils.getColor(R.color.ColorMain))
                    initClassInfo()
                } else {
                    tvClassType.setBackgroundResource(R.drawable.class_type_uncheck_bg)
                    tvClassType.setTextColor(CommonUtils.getColor(com.cylavia.core.R.color.TextNormal))
                }
            }
        }
    }

    /**
     * 刷新班级信息
     */
    private fun initClassInfo() {
        // A missing price is formatted from "0".
        tv_price.text = CommonUtils.formatPrice(mChooseClass?.price ?: "0")
        tv_length.text = if (TextUtils.isEmpty(mChooseClass?.`when`)) "暂定" else mChooseClass?.`when`
        tv_course.text = if (mChooseClass?.courseList?.isEmpty() == false) {
            mChooseClass?.courseList!![0]?.name
        } else {
            "暂无"
        }
        // The listener reads the choice at click time, and it opens the course screen only when
        // the choice has at least one course.
        tv_course.setOnClickListener {
            if (mChooseClass?.courseList?.isEmpty() == false) {
                ClassCourseActivity.startAction(this@ClassTypeChooseActivity, mChooseClass)
            }
        }

        // Books are collected from both comma-separated material strings in order, with blank
        // pieces dropped. For example, material0 "A,,B" and material1 "C" give [A, B, C], which is
        // shown as "A等".
        var bookList = arrayListOf<String>()
        if (!TextUtils.isEmpty(mChooseClass?.material0)) {
            val list = mChooseClass?.material0?.split(",")
            if (list.isNullOrEmpty().not()) {
                list!!.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        bookList.add(it)
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(mChooseClass?.material1)) {
            val list = mChooseClass?.material1?.split(",")
            if (list.isNullOrEmpty().not()) {
                list!!.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        bookList.add(it)
                    }
                }
            }
        }
        tv_book.text = if (bookList.isEmpty()) "暂无" else {
            bookList[0] + "等"
        }
        // The collected list is stored on the chosen entry, so ClassBookActivity receives it
        // together with the entry.
        mChooseClass?.bookList = bookList
        // Each refresh installs a new listener bound to the list from that refresh.
        tv_book.setOnClickListener {
            if (bookList.isNotEmpty()) {
                ClassBookActivity.startAction(this@ClassTypeChooseActivity, mChooseClass)
            }
        }
    }
}
