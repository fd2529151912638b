/*
 * Shows a user's collected or wrong-answer question categories as a tree list with
 * pull-to-refresh, and each subclass decides what a row tap does. initView reads the list kind
 * from the arguments and wires up the title, back button and refresh. initData reads the subject,
 * builds the adapter and asks TestCategoryPresenter for data. The presenter then calls
 * onGetDataSuccess, which turns the flat list into root rows that hold their children, or
 * onGetDataFail; both stop the refresh spinner.
 */
package com.cylavia.testlib.ui.my_test

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.my_test.adapter.TestCategoryAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.NoScrollRecyclerView

abstract class TestCategoryDelegate : BaseDelegate() {
    private lateinit var mTestCategoryAdapter: TestCategoryAdapter
    var mTypeSubject: Subject = Subject.TYPE_XC
    var mType: Int = 0
    lateinit var mPresenter: TestCategoryPresenter

    override fun setContentView(): Any {
        return R.layout.delegate_test_category
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // If there are no arguments, the collection list is used. Any value other than
        // TYPE_COLLECT is treated as the wrong-answer list.
        mType = arguments?.getInt(KEY_TYPE) ?: TYPE_COLLECT
        if (mType == TYPE_COLLECT) {//我的收藏
            contentView.findViewById<TextView>(R.id.tv_title).text = "我的收藏"
        } else {//错题
            contentView.findViewById<TextView>(R.id.tv_title).text = "我的错题"
        }

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<SwipeRefreshLayout>(R.id.sr_refresh).setColorSchemeResources(R.color.ColorMain)
        contentView.findViewById<SwipeRefreshLayout>(R.id.sr_refresh).setOnRefreshListener {
            mPresenter.getCategoryData(SpUtils.getUserId(), mTypeSubject, mType)//获取数据
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_collection_record).layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {
        mTypeSubject = arguments?.getSerializable(KEY_SUBJECT_TYPE) as Subject? ?: Subject.TYPE_XC
        // The adapter takes mType, so this relies on initView having already read it from the
        // arguments. Otherwise the adapter would see the default 0, which is TYPE_COLLECT.
        mTestCategoryAdapter = TestCategoryAdapter(context, mType).apply {
            setOnItemClickListener {
                // A tap reaches onItemClick only when the adapter returns an item for that
                // position.
                getData(it)?.let { it1 -> onItemClick(it, it1) }
            }
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_collection_record).adapter = mTestCategoryAdapter
        mPresenter = TestCategoryPresenter(this)
        mPresenter.getCategoryData(SpUtils.getUserId(), mTypeSubject, mType)
    }

    abstract fun onItemClick(position: Int, bean: ExamV2ExaminationPointListBean)

    fun onGetDataSuccess(categoryList: MutableList<ExamV2ExaminationPointListBean>) {
        if (categoryList.isNotEmpty()) {
            //去除顶层数据
            val firstOrNull = categoryList.firstOrNull { it.parentId == 0 }
            // Only the first entry with parentId 0 is dropped. If there is none, remove is given
            // null and the list stays as it was.
            categoryList.remove(firstOrNull)
            // The linked map keeps groups in the order each parentId is first seen, and each group
            // keeps its members in list order.
            val map = linkedMapOf<Int?, ArrayList<ExamV2ExaminationPointListBean>>()
            //将子集分组
            categoryList.forEach {
                map.getOrPut(it.parentId) {
                    ArrayList()
                }.add(it)
            }
            //设置开始结束位置
            map.forEach {
                if (it.value.isNotEmpty()) {
                    // A group with one member gets both isStart and isEnd.
                    it.value.first()?.isStart = true
                    it.value.last()?.isEnd = true
                }
            }
            val dataList = ArrayList<ExamV2ExaminationPointListBean>()
            //查找根部和子部 //设置层级
            categoryList.forEach {
                // Entries whose parentId equals the subject's value are roots; every other entry
                // counts as having a parent.
                it.hasParent = it.parentId != mTypeSubject.value

                // Roots are always marked hasChild, even when no entry names them as parent. In
                // that case childCategory becomes null.
                it.hasChild = !it.hasParent || map.keys.contains(it.id)
                // The level is the number of comma-separated path parts minus 3. For example, the
                // path a,b,c,d has four parts and gives level 1; a path of three parts gives 0.
                it.level = it.path.split(",").size - 3
                if (it.hasChild) {
                    it.childCategory = map.get(it.id)
                }
                // Only roots go to the adapter; deeper entries are reached through their parent's
                // childCategory.
                if (!it.hasParent) {
                    dataList.add(it)
                }
            }
            contentView.findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = false

            mTestCategoryAdapter.setData(dataList)
        } else {
            // An empty answer ends the refresh too and clears the rows shown before.
            contentView.findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = false
            mTestCategoryAdapter.clearData()
        }
    }

    /**
     * A failed answer only ends the refresh; the rows already shown stay.
     */
    fun onGetDataFail() {
        contentView.findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = false
    }


    companion object {
        const val KEY_SUBJECT_TYPE = "KEY_SUBJECT_TYPE"
        const val KEY_TYPE = "KEY_TYPE"
        const val TYPE_COLLECT = 0//收藏
        const val TYPE_ERROR = 1//错题

        /**
         * Picks the subclass from type and stores both values in the arguments that initView and
         * initData read later.
         */
        fun newInstance(typeSubject: Subject, type: Int): TestCategoryDelegate {
            val delegate = if (type == TYPE_COLLECT) {
                MyCollectionDelegate()
            } else {
                MyErrorDelegate()
            }
            val bundle = Bundle()
            bundle.putSerializable(KEY_SUBJECT_TYPE, typeSubject)
            bundle.putInt(KEY_TYPE, type)
            delegate.arguments = bundle
            return delegate
        }
    }

}
