/*
 * Shows one or more photos from the "url" extra in a swipeable pager, with an "n/total" title kept
 * in step with the selected page. startAction packs the url, the start position and the local-file
 * flag into the intent. onCreate reads them back into fields before the base activity starts.
 * initView moves the title bar below the status bar, and initData splits the url into pages,
 * attaches TestPhotoAdapter and jumps to the start page.
 */
package com.pritanex.ui.photo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.screenpixellibrary.ScreenSpUtils
import com.nzh.repository.R
import com.pritanex.ui.photo.adapter.TestPhotoAdapter
import com.pritanex.ui.photo.adapter.pageChangeAdapter
import com.pritanex.view.TestPhotoViewPager

import cpm.nzh.core.base.BaseActivity

class TestPhotoActivity : BaseActivity() {
    private var url: String = ""
    private var currentPosition = 0
    private var isLocalFile = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so url, currentPosition and isLocalFile are
        // already set for anything the base class runs there.
        getIntentMessage()
        super.onCreate(savedInstanceState)
    }

    override fun initLayout(): Int {
        return com.cylavia.academy.R.layout.activity_test_photo
    }

    override fun setStatusBar(colorID: Int, isDack: Boolean, transMode: Int, fits: Boolean) {
        // The incoming arguments are ignored. The base always gets R.color.White, true, 1 and
        // false.
        super.setStatusBar(R.color.White, true, 1, false)
    }

    private fun getIntentMessage() {
        url = intent.getStringExtra("url").toString()
        currentPosition = intent.getIntExtra("currentPosition", 0)
        isLocalFile = intent.getBooleanExtra("isLocalFile", false)
    }

    override fun initView() {
        // The cast needs rl_title_layout to sit inside a LinearLayout. The top margin equal to the
        // status bar height keeps the title bar from being drawn under it.
        val params = findViewById<RelativeLayout>(com.cylavia.academy.R.id.rl_title_layout).layoutParams as LinearLayout.LayoutParams
        params.topMargin = ScreenSpUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(com.cylavia.academy.R.id.rl_title_layout).layoutParams = params

        findViewById<ImageView>(com.cylavia.academy.R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        if (TextUtils.isEmpty(url)) {
            return
        }

        val photoList = java.util.ArrayList<String>()

        // A comma splits the url into several photos unless the string contains "base64". Inline
        // base64 image data carries its own comma, so it stays as one photo. Empty pieces, such as
        // those from a trailing comma, are dropped.
        if (url.contains(",") && !url.contains("base64")) {
            val strings: MutableList<String> = url.split(",").toMutableList()
            strings.forEach {
                if (!TextUtils.isEmpty(it)) {
                    photoList.add(it)
                }
            }

            findViewById<TextView>(com.cylavia.academy.R.id.tv_title).visibility = View.VISIBLE
        } else {
            photoList.add(url)
            // The counter title is shown only when there are several photos.
            findViewById<TextView>(com.cylavia.academy.R.id.tv_title).visibility = View.GONE
        }

        // The title is set here for the start page. For example, currentPosition 1 with three urls
        // shows "2/3", and onPageSelected updates it on each later swipe.
        findViewById<TextView>(com.cylavia.academy.R.id.tv_title).text = "${currentPosition + 1}/${photoList.size}"

        val testPhotoAdapter = TestPhotoAdapter(photoList, isLocalFile)
        testPhotoAdapter.setOnItemClickListener { }

        findViewById<TestPhotoViewPager>(com.cylavia.academy.R.id.vp_test_photo_view).adapter = testPhotoAdapter
        findViewById<TestPhotoViewPager>(com.cylavia.academy.R.id.vp_test_photo_view).addOnPageChangeListener(
            object : pageChangeAdapter() {
                override fun onPageSelected(position: Int) {
                    findViewById<TextView>(com.cylavia.academy.R.id.tv_title).text = "${position + 1}/${photoList.size}"
                }
            }
        )

        // The start page is set only after the adapter is attached, so the position refers to the
        // pages just built.
        findViewById<TestPhotoViewPager>(com.cylavia.academy.R.id.vp_test_photo_view).currentItem = currentPosition
    }

    companion object {
        /**
         * When the context is null, nothing is started.
         */
        fun startAction(context: Context?, url: String, currentPosition: Int, isLocalFile: Boolean) {
            // A null context returns without starting anything.
            if (context == null) return
            val intent = Intent(context, TestPhotoActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("currentPosition", currentPosition)
            intent.putExtra("isLocalFile", isLocalFile)
            context?.startActivity(intent)
        }
    }
}
