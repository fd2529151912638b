/*
 * Shows one class package set: the id comes from the launching intent, ClassPackageSetPresenter
 * fetches the set, and the presenter calls back into this activity with either the set and its
 * packages or a failure. initData runs before initView, so the request is sent first. The network
 * response is delivered later, so the RecyclerView already has its layout manager when the success
 * callback attaches an adapter. The success callback sets the set's name and lists its packages,
 * and tapping a package opens ClassPackageDetailsActivity.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.adapter.ClassPackageListAdapter
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.ClassPackageSetDetailBean

class ClassPackageSetActivity : BaseActivity() {

    /**
     * Read from the KEY_CLASS_PACKAGE_ID extra, and 0 when the extra is absent. That 0 is still
     * passed to the presenter.
     */
    private var mClassPackageId = 0 //课程包套餐ID

    companion object {
        const val KEY_CLASS_PACKAGE_ID = "KEY_CLASS_PACKAGE_ID"

        /**
         * A null context returns without starting anything. The id is stored as an Int extra,
         * which initData reads back with getIntExtra.
         */
        fun startAction(context: Context?, classPackageId: Int) {
            if (context == null) return
            val intent = Intent(context, ClassPackageSetActivity::class.java)
            intent.putExtra(KEY_CLASS_PACKAGE_ID, classPackageId)
            context?.startActivity(intent)
        }
    }

    private lateinit var mPresenter: ClassPackageSetPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_package_set)
        initData()
        initView()
    }

    private fun initView() {
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)


    }

    private fun initData() {
        mClassPackageId = intent.getIntExtra(KEY_CLASS_PACKAGE_ID, 0)
        mPresenter = ClassPackageSetPresenter(this)
        mPresenter.getPackageDetails(mClassPackageId)
    }

    /**
     * Receives the non-null entity and the combo list whose classnames and name the presenter has
     * already filled in. An empty list leaves the RecyclerView without an adapter, so only the set
     * name is shown.
     */
    fun onGetClassPackageSetSuccess(classInfo: ClassPackageSetDetailBean,
                                    classPackageList: List<ClassPackageListBean.ClassPackagePageListBean>) {
        findViewById<SuperTextView>(R.id.tv_package_set_name).text = classInfo.name

        if (classPackageList.isNotEmpty()) {
            val adapter = ClassPackageListAdapter(this, false)
            adapter.setOnItemClickListener {
                // The tapped row's bean is looked up by position in this adapter, and its
                // classPackageId is the id passed to the details screen.
                postition -> val data = adapter.getData(postition)
                    ClassPackageDetailsActivity.startAction(this@ClassPackageSetActivity, data.classPackageId)
            }
            adapter.setData(classPackageList)
            findViewById<RecyclerView>(R.id.rv_content).adapter = adapter

        }

    }

    fun onGetClassPackageSetFail(msg: String) {

    }

}
