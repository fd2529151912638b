/*
 * Shows the booking screen for one live chapter and fills its views from the extras that
 * startAction puts in the intent. Tapping the status button while the book status is 0 asks
 * BookCoursePresenter to book the chapter, and the presenter then calls onBookCourseSuccess or
 * onBookCourseFail. On success the screen posts a CourseBookEvent, returns RESULT_OK with its own
 * intent and finishes, so the caller gets REQUEST_FOR_BOOK_CHAPTER back.
 */
package com.cylavia.module.course.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.pritanex.utils.ImageUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.eventbus.CourseBookEvent
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import org.greenrobot.eventbus.EventBus

class BookCourseActivity : BaseActivity() {

    companion object {

        const val REQUEST_FOR_BOOK_CHAPTER = 1001

        //key
        const val KEY_CHAPTER_NAME = "KEY_CHAPTER_NAME"
        const val KEY_COURSE_DETAILS = "KEY_COURSE_DETAILS"
        const val KEY_CHAPTER_DETAILS = "KEY_CHAPTER_DETAILS"
        const val KEY_BOOK_STATUS = "KEY_BOOK_STATUS"

        /**
         * Opens the screen for a result, so the caller's onActivityResult receives
         * REQUEST_FOR_BOOK_CHAPTER; with a null context nothing starts.
         */
        fun startAction(context: Activity?, chapterName: String, courseBean: CourseDetailsBean,
                        coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean, bookStatus: Int) {
            val intent = Intent(context, BookCourseActivity::class.java)
            intent.putExtra(KEY_CHAPTER_NAME, chapterName)
            intent.putExtra(KEY_COURSE_DETAILS, courseBean)
            intent.putExtra(KEY_CHAPTER_DETAILS, coursePointBean)
            intent.putExtra(KEY_BOOK_STATUS, bookStatus)
            context?.startActivityForResult(intent, REQUEST_FOR_BOOK_CHAPTER)
        }

    }

    /**
     * Book status read from the intent: 0 means not booked, 1 means booked, and any other value
     * means live playing. It sets both the button text and what a tap does.
     */
    private var mBookStatus = 0
    private lateinit var mPresenter: BookCoursePresenter
    var chapter: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_course)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_save_qr_code).setOnClickListener {
            val imgView = findViewById<ImageView>(R.id.iv_save_qr_code)
            ImageUtils.saveBitmapToFile(imgView, "code")
            ToastUtils.showToast("公众号二维码已保存到手机相册")
        }
    }

    private fun initData() {
        mPresenter = BookCoursePresenter(this)
        // The chapter extra is cast without a check, so startAction has to have put it; the same
        // chapter object then supplies the id for the booking request and for the success event.
        chapter = intent.getSerializableExtra(KEY_CHAPTER_DETAILS)
                as CourseDetailsBean.FKpointsBean.ChildKpointsBean
        //live status
        val livePlayStatu = chapter?.livePlayStatu
        // A livePlayStatu of 1 shows the in-progress text, 2 shows the starting-soon text, and
        // anything else, null included, shows the replay text.
        findViewById<TextView>(R.id.tv_live_status).text =
                if (livePlayStatu == 1) "直播进行中"
                else if (livePlayStatu == 2) "即将开始" else "直播回放"
        //live time
        val sb = StringBuilder()
        // Each time must split on whitespace into a date and a time, and the start date must have
        // three dash-separated parts. For example, a start of "y-m-d 19:30:00" and an end of
        // "y-m-d 21:00:00" give the month, the day, then "19:30 ~ 21:00", because the last three
        // characters are cut from each time. If either shape fails, the label is still set, to an
        // empty string.
        if (!TextUtils.isEmpty(chapter?.liveStartTime) && !TextUtils.isEmpty(chapter?.liveEndTime)) {
            val liveStartTime = chapter?.liveStartTime?.split("\\s+".toRegex())?.toTypedArray()
            val liveEndTime = chapter?.liveEndTime?.split("\\s+".toRegex())?.toTypedArray()
            if (liveStartTime?.size == 2 && liveEndTime?.size == 2) {
                val split = liveStartTime[0].split("-").toTypedArray()
                if (split.size == 3) {
                    sb.append(split[1]).append("月").append(split[2]).append("日").append(" ")
                    sb.append(liveStartTime[1].substring(0, liveStartTime[1].length - 3)).append(" ")
                    sb.append("~").append(" ")
                    sb.append(liveEndTime[1].substring(0, liveEndTime[1].length - 3)).append(" ")
                }
            }
            findViewById<TextView>(R.id.tv_live_time).text = sb.toString()
        }
        val chapterName = intent.getStringExtra(KEY_CHAPTER_NAME) ?: ""
        findViewById<TextView>(R.id.tv_chapter_name).text = chapterName
        //teacher
        findViewById<TextView>(R.id.tv_teacher_name).text = "主讲老师：" + (if (chapter?.teacherName?.isBlank() != false)
            "示例名师" else chapter?.teacherName)
        //book status
        mBookStatus = intent.getIntExtra(KEY_BOOK_STATUS, 0)
        findViewById<SuperTextView>(R.id.tv_book_status).text =
                if (mBookStatus == 0) "立即预约" else if (mBookStatus == 1) "预约成功" else "观看直播"
        //book click
        findViewById<SuperTextView>(R.id.tv_book_status).setOnClickListener {
            if (mBookStatus == 0)
                // Only status 0 sends a request, and mBookStatus is not changed here; the outcome
                // comes back through onBookCourseSuccess or onBookCourseFail.
                mPresenter.bookCourse(SpUtils.getUserId(), chapter?.id!!)
            else if (mBookStatus == 1)
                ToastUtils.showToast("预约成功，可在直播开始后观看")
            else
                ToastUtils.showLongToast("即将播放在线视频")
        }
    }

    fun onBookCourseSuccess() {
        val bean = CourseBookEvent()
        bean.setChapId(chapter?.id!!)
        EventBus.getDefault().post(bean)
        ToastUtils.showToast("预约成功")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun onBookCourseFail(msg: String) {
        ToastUtils.showToast(msg)
    }

}
