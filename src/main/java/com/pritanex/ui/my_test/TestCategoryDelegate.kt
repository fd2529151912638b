/*
 * Abstract list screen for collected or wrong-answer questions, grouped into a tree of categories;
 * subclasses supply only what happens when an item is clicked. initView reads the arguments
 * written by the newInstance overloads, then asks TestCategoryPresenter for category data, both at
 * start and on each pull to refresh. onGetDataSuccess and onGetDataFail take the results.
 * onGetDataSuccess turns the flat list into top-level rows with nested children for
 * TestCategoryAdapter. In task mode, a request is sent only when a record id was passed.
 */
package com.pritanex.ui.my_test

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.constant.Subject
import com.pritanex.ui.my_test.adapter.TestCategoryAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

/**
 * 我的收藏/我的错题
 */
abstract class TestCategoryDelegate : BaseDelegate() {

    /**
     * 我的收藏/我的错题类型
     */
    var mType = 0
    // 科目类型
    var mTypeSubject: Subject = Subject.TYPE_XC
    // 从待做任务跳转而来，传递studentRecord
    var mRecordId: String = ""
    // 学包id
    var studyPackageId: String = ""

    /**
     * Set when the screen is opened from a task; it hides the title bar and requires a non-empty
     * record id before anything is loaded.
     */
    var mIsTask: Boolean = false

    override fun setContentView(): Any {
        return R.layout.delegate_test_category
    }

    private lateinit var mTestCategoryAdapter: TestCategoryAdapter

    lateinit var mPresenter: TestCategoryPresenter

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to TYPE_COLLECT (0), no task mode and an empty study package
        // id.
        mType = arguments?.getInt(KEY_TYPE) ?: 0
        mIsTask = arguments?.getBoolean(KEY_IS_TASK) ?: false
        studyPackageId = arguments?.getString(KEY_STUDY_PACKAGE_ID) ?: ""
        if (mIsTask) {
            contentView.findViewById<RelativeLayout>(R.id.title_layout).visibility = View.GONE
        }
        // Any type other than TYPE_COLLECT gets the wrong-answer title.
        if (mType == TYPE_COLLECT) {
            contentView.findViewById<TextView>(R.id.tv_title).text = "我的收藏"
        } else {
            contentView.findViewById<TextView>(R.id.tv_title).text = "我的错题"
        }
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }
        contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).setColorSchemeResources(
            com.nzh.repository.R.color.ColorMain)
        //下拉刷新
        contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).setOnRefreshListener {
            // The listener reads the fields only when it fires, so it sees the values of
            // mTypeSubject and mRecordId assigned further down in initView.
            mPresenter.getCategoryData(SpUtils.getUserId(),
                mTypeSubject,
                mType,
                mRecordId,
                studyPackageId)
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_collection_record).layoutManager = LinearLayoutManager(context)
        // Falls back to Subject.TYPE_XC when no subject was passed.
        mTypeSubject = arguments?.getSerializable(KEY_SUBJECT_TYPE) as Subject? ?: Subject.TYPE_XC
        if (mIsTask) {
            // The record id is read only in task mode; otherwise it stays empty even if the bundle
            // holds one.
            mRecordId = arguments?.getString(KEY_RECORD_ID) ?: ""
        }
        mTestCategoryAdapter = TestCategoryAdapter(context, mType)
        // Rows whose data lookup returns null are ignored instead of being passed to onItemClick.
        mTestCategoryAdapter.setOnItemClickListener { position ->
            mTestCategoryAdapter.getData(position)?.let {
                onItemClick(position, it)
            }
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_collection_record).adapter = mTestCategoryAdapter


        mPresenter = TestCategoryPresenter(this)
        if (mIsTask) {//任务进来的要传RecordID为空的时候要有提示
            // A task without a record id sends no request and shows the empty-error view in place
            // of the list.
            if (!TextUtils.isEmpty(mRecordId)) {
                mPresenter.getCategoryData(SpUtils.getUserId(),
                    mTypeSubject,
                    mType,
                    mRecordId,
                    studyPackageId)
            } else {
                contentView.findViewById<TextView>(R.id.tv_error_empty).visibility = View.VISIBLE
                contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).visibility = View.GONE
            }
        } else {
            mPresenter.getCategoryData(SpUtils.getUserId(),
                mTypeSubject,
                mType,
                mRecordId,
                studyPackageId)
        }
    }

    /**
     * 处理分类数据
     */
    fun onGetDataSuccess(categoryList: List<ExamV2ExaminationPointListBean>) {
        try {
            if (categoryList.isNotEmpty()) {
                // 去掉学科
                val remove = categoryList.find { it.parentId == 0 }
                (categoryList as Any as MutableCollection<ExamV2ExaminationPointListBean?>).remove(remove)
                // 按照parentId分组
                val map = LinkedHashMap<Int?, ArrayList<ExamV2ExaminationPointListBean>>()
                // Groups items by parentId. The LinkedHashMap keeps groups and items in the order
                // they are first met: for example, parentIds 5, 7, 5 give group 5 holding the
                // first and third items and group 7 holding the second.
                for (item in categoryList) {
                    val key = item.parentId
                    var value = map[key]
                    if (value == null) {
                        value = ArrayList()
                        map[key] = value
                    }
                    value.add(item)
                }
                // 取每组第一个item标记为start,最后一个标记为end
                for ((_, value) in map.entries) {
                    // In that example, the first item gets isStart and the third gets isEnd, while
                    // the single item of group 7 gets both flags.
                    if (value.isNotEmpty()) {
                        value.first().isStart = true
                        value.last().isEnd = true
                    }
                }
                val list = ArrayList<ExamV2ExaminationPointListBean>()
                // 处理分类数据
                for (bean in categoryList) {
                    // Items whose parentId equals the subject's value are top-level. Every
                    // top-level item counts as having children; any other item does only when some
                    // item names it as parent.
                    bean.hasParent = bean.parentId != mTypeSubject.value
                    bean.hasChild = !bean.hasParent || map.keys.contains(bean.id)
                    // Level is the number of comma-separated parts in path minus three, so a path
                    // with four parts gives level 1 and one with three parts gives 0.
                    val level = bean.path.split(",").size - 3
                    bean.level = level
                    // Children are linked by reference from the grouped map, so the adapter
                    // receives only top-level rows and reaches deeper ones through childCategory.
                    // A top-level item that no item names as parent gets null here.
                    if (bean.hasChild) {
                        bean.childCategory = map[bean.id]
                    }
                    if (!bean.hasParent) {
                        list.add(bean)
                    }
                }
                contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = false
                mTestCategoryAdapter.setData(list)
            } else {
                // An empty answer ends the refresh too and clears the rows shown before.
                contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = false
                mTestCategoryAdapter.clearData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A failed answer only ends the refresh; the rows already shown stay.
     */
    fun onGetDataFail() {
        contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = false
    }

    override fun initData() {
    }

    /**
     * 分类点击事件
     */
    abstract fun onItemClick(position: Int, category: ExamV2ExaminationPointListBean)

    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_SUBJECT_TYPE = "KEY_SUBJECT_TYPE"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"//作业收藏和错题分类需要传recordId
        const val KEY_STUDY_PACKAGE_ID = "KEY_STUDY_PACKAGE_ID"//如果是从学包首页进来
        const val KEY_IS_TASK = "KEY_IS_TASK" //是否作业进来的的错题复习和收藏复习，默认超题
        const val TYPE_COLLECT = 0
        const val TYPE_ERROR = 1
        fun newInstance(typeSubject: Subject, type: Int): TestCategoryDelegate {
            // Any type other than TYPE_COLLECT yields MyErrorDelegate. This overload sets no
            // record id, no task mode and no study package id.
            val fragment = if (type == TYPE_COLLECT) {
                MyCollectionDelegate()
            } else {
                MyErrorDelegate()
            }
            val args = Bundle()
            args.putSerializable(KEY_SUBJECT_TYPE, typeSubject)
            args.putInt(KEY_TYPE, type)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            typeSubject: Subject,
            type: Int,
            mXCRecordId: String,
            mIsTask: Boolean
        ): TestCategoryDelegate {
            // Used for task entry; it passes the record id that initView reads only when mIsTask
            // is true.
            val fragment = if (type == TYPE_COLLECT) {
                MyCollectionDelegate()
            } else {
                MyErrorDelegate()
            }
            val args = Bundle()
            args.putSerializable(KEY_SUBJECT_TYPE, typeSubject)
            args.putInt(KEY_TYPE, type)
            args.putString(KEY_RECORD_ID, mXCRecordId)
            args.putBoolean(KEY_IS_TASK, mIsTask)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            typeSubject: Subject,
            type: Int,
            studyPackageId: String
        ): TestCategoryDelegate {
            // Passes a study package id, which is sent with every category request; task mode
            // stays off.
            val fragment = if (type == TYPE_COLLECT) {
                MyCollectionDelegate()
            } else {
                MyErrorDelegate()
            }
            val args = Bundle()
            args.putSerializable(KEY_SUBJECT_TYPE, typeSubject)
            args.putInt(KEY_TYPE, type)
            args.putString(KEY_STUDY_PACKAGE_ID, studyPackageId)
            fragment.arguments = args
            return fragment
        }
    }
}
