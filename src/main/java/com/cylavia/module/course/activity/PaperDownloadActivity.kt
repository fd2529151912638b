/*
 * Shows the chapters of one course that have lecture handouts, and opens a chapter's handout in
 * PdfViewActivity when it is tapped. The course arrives as a serializable intent extra written by
 * startAction. onCreate sets up the list, then initData creates the presenter and the adapter and
 * calls refreshPaper. refreshPaper asks the presenter for the chapters and either fills the
 * adapter or shows the no-handout tip. After the first load, onResume calls refreshPaper again, so
 * the list is rebuilt whenever the screen returns to the front.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cylavia.academy.PdfViewActivity
import com.cylavia.academy.R
import com.cylavia.adapter.PaperDownloadChapterAdapter
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.PaperDownloadPresenter
import com.cylavia.view.NoScrollRecyclerView

class PaperDownloadActivity : BaseActivity() {

    /**
     * Set only at the end of initData; until then onResume must not call refreshPaper, which needs
     * the presenter, the course and the adapter to be initialized.
     */
    private var mIsFirstLoadFinish = false

    private lateinit var mPresenter: PaperDownloadPresenter
    private lateinit var mCourseDetails: CourseDetailsBean
    private lateinit var mChapterAdapter: PaperDownloadChapterAdapter

    companion object {

        const val KEY_COURSE_DETAILS = "KEY_COURSE_DETAILS"

        /**
         * Open the screen through this method, because initData casts the KEY_COURSE_DETAILS extra
         * without a null check; a null context starts nothing.
         */
        fun startAction(context: Context?, courseDetails: CourseDetailsBean){
            val intent = Intent(context, PaperDownloadActivity::class.java)
            intent.putExtra(KEY_COURSE_DETAILS, courseDetails)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paper_download)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            finish()
        }
        (findViewById<NoScrollRecyclerView>(R.id.rv_paper).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.rv_paper).isFocusableInTouchMode = false
        findViewById<NoScrollRecyclerView>(R.id.rv_paper).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.rv_paper).layoutManager = LinearLayoutManager(this)
    }

    private fun initData() {

        mPresenter = PaperDownloadPresenter(this)

        mCourseDetails = intent?.getSerializableExtra(KEY_COURSE_DETAILS) as CourseDetailsBean

        mChapterAdapter = PaperDownloadChapterAdapter(this).apply {
            setOnItemClickListener(object : PaperDownloadChapterAdapter.OnItemClickListener{
                override fun onItemClick(
                    position: Int,
                    data: CourseDetailsBean.FKpointsBean.ChildKpointsBean
                ) {
                    // The branches are checked in order: a chapter with no courseware only shows a
                    // toast; state 3 with a non-null downloadInfo opens the stored path and passes
                    // no chapter; any other chapter passes an empty path plus the chapter object
                    // to PdfViewActivity.
                    when {
                        data.courseware.isEmpty() -> {
                            ToastUtils.showToast("该章节没有讲义")
                        }
                        data.state == 3 && data.downloadInfo != null -> {
                            val path = data.downloadInfo.path
                            PdfViewActivity.startAction(this@PaperDownloadActivity, path, data.courseware, null, "")
                        }
                        else -> {
                            PdfViewActivity.startAction(this@PaperDownloadActivity, "", data.courseware, data, "")
                        }
                    }
                }
            })
        }
        findViewById<NoScrollRecyclerView>(R.id.rv_paper).adapter = mChapterAdapter

        refreshPaper()

        mIsFirstLoadFinish = true
    }

    private fun refreshPaper(){
        val downloadInfo = mPresenter.getDownloadInfo(mCourseDetails) // 获取所有有讲义的章节信息
        // An empty result hides the list but keeps the tip card visible with the no-handout text;
        // otherwise both are shown and the adapter receives the new list.
        if(downloadInfo.isEmpty()) {
            findViewById<TextView>(R.id.tv_paper_tip).text = "所有章节都没有配套讲义"
            findViewById<CardView>(R.id.cv_paper_tip_container).visibility = View.VISIBLE
            findViewById<NoScrollRecyclerView>(R.id.rv_paper).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_paper_tip).text = "以下章节含有配套讲义"
            findViewById<CardView>(R.id.cv_paper_tip_container).visibility = View.VISIBLE
            findViewById<NoScrollRecyclerView>(R.id.rv_paper).visibility = View.VISIBLE
            mChapterAdapter.setData(downloadInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the first launch refreshes twice; later
        // resumes, such as returning from PdfViewActivity, reload whatever the presenter now
        // reports.
        if (mIsFirstLoadFinish) {
            // 重新刷新讲义信息
            refreshPaper()
        }
    }
}
