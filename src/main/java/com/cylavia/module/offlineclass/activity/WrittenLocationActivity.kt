/*
 * Lists the interview addresses of a class and returns the one the user taps. It reads the class
 * id, a preselected address id and a ClassDetailsBean from the intent. If the bean or its address
 * list is missing or empty, it shows a network-error tip and closes. Tapping a row marks it
 * selected in the adapter, sets RESULT_OK with the address under "chooseLocation", and finishes.
 * The back icon finishes without setting a result.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.adapter.InterviewLocationAdapter
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.utils.CommonUtils

class WrittenLocationActivity : BaseActivity() {

    private var mInterviewLocationAdapter: InterviewLocationAdapter? = null
    /**
     * Stays -1 when the intent carries no "preSelectedId"; the value is handed to the adapter when
     * it is built.
     */
    private var mPreSelectedId = -1
    private var mClassId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_written_location)
        initView()
        initData()
    }

    private fun initData() {
        mClassId = intent.getIntExtra("classId", 0)
        mPreSelectedId = intent.getIntExtra("preSelectedId", -1)
        intent.getSerializableExtra("interview").let { it ->
            if (it !is ClassDetailsBean || it.addrList.isNullOrEmpty()) {
                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                finish()
                // Returning here stops initData, so no adapter or layout manager is attached to
                // the closing screen.
                return
            }
            mInterviewLocationAdapter = InterviewLocationAdapter(this, mPreSelectedId).apply {
                setData(it.addrList)
                // The listener's argument is passed to getData to look up the row's address. If
                // that lookup returns null, the tap does nothing.
                setOnItemClickListener {
                    mInterviewLocationAdapter?.getData(it)?.let { data: ClassPackageDetailsBean.ClassInfoListBean.AddressListBean ->
                        mInterviewLocationAdapter?.setPreSelectedId(data.id)
                        setResult(RESULT_OK, Intent().apply {
                            putExtra("chooseLocation", data)
                        })
                        mInterviewLocationAdapter?.notifyDataSetChanged()
                        finish()
                    }
                }
            }
            findViewById<RecyclerView>(R.id.rv_written_location).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_written_location).adapter = mInterviewLocationAdapter
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

}
