/*
 * Shows the books of one class in a vertical list. A caller uses startAction, which puts the class
 * bean into the launch intent under the "clazz" key. onCreate then runs initView, which sets the
 * back button and the layout manager. After that it runs initData, which reads the same extra back
 * and gives its bookList to ClassBookAdapter.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.adapter.ClassBookAdapter
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassPackageDetailsBean.ClassInfoListBean

/**
 * 书籍列表
 * */
class ClassBookActivity : BaseActivity() {

    companion object {
        fun startAction(context: Context?, clazz: ClassInfoListBean?) {
            // With a null context no intent is built and nothing starts.
            if (context == null) return
            val intent = Intent(context, ClassBookActivity::class.java).apply {
                putExtra("clazz", clazz)
            }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_book)
        initView()
        initData()
    }

    private fun initData() {
        // If the extra is missing or is not a ClassInfoListBean, no adapter is attached and the
        // list stays empty.
        val clazz = intent.getSerializableExtra("clazz")
        if (clazz is ClassInfoListBean) {
            val adapter = ClassBookAdapter(this, clazz.bookList)
            findViewById<RecyclerView>(R.id.rv_book_list).adapter = adapter
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The layout manager is set here, before initData attaches the adapter.
        findViewById<RecyclerView>(R.id.rv_book_list).layoutManager = LinearLayoutManager(this)
    }
}
