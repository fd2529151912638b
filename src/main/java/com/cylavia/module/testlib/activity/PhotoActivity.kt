/*
 * Shows one or more images in a swipeable pager, with a back button and an "n/total" counter.
 * startAction packs the image url string, the start page and a local-file flag into extras.
 * onCreate copies them into fields before the base creation runs. initData splits the string into
 * pages and feeds them to TestPhotoAdapter. A page-change listener keeps the counter in step as
 * the user swipes.
 */
package com.cylavia.module.testlib.activity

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
import com.cylavia.academy.R
import com.pritanex.ui.photo.adapter.TestPhotoAdapter as PhotoAdapter
import com.pritanex.ui.photo.adapter.pageChangeAdapter
import com.cylavia.view.PhotoViewPager

import cpm.nzh.core.base.BaseActivity

class PhotoActivity : BaseActivity() {
    private var url = ""
    private  var currentPosition: Int = 0
    private  var isLocalFile: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras must be read before super.onCreate, so the fields already hold their values
        // when the base creation runs.
        getIntentMessage()
        super.onCreate(savedInstanceState)
    }

    override fun initLayout(): Int {
        return R.layout.activity_photo
    }

    override fun setStatusBar(colorID: Int, isDack: Boolean, transMode: Int, fits: Boolean) {
        // The arguments passed in are ignored; every call applies a white bar, the dark flag true,
        // mode 1 and fits false.
        super.setStatusBar(com.nzh.repository.R.color.White, true, 1, false)
    }

    companion object {
        fun startAction(context: Context, url: String, currentPosition: Int, isLocalFile: Boolean) {
            val intent = Intent(context, PhotoActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("currentPosition", currentPosition)
            intent.putExtra("isLocalFile", isLocalFile)
            context.startActivity(intent)
        }
    }

    private fun getIntentMessage() {
        url = intent.getStringExtra("url").toString()
        currentPosition = intent.getIntExtra("currentPosition", 0)
        isLocalFile = intent.getBooleanExtra("isLocalFile", false)
    }

    override fun initView() {
        // The cast requires the title bar's parent to be a LinearLayout. Setting its top margin to
        // the status bar height places it below the status bar.
        val layoutParams =
            findViewById<RelativeLayout>(R.id.rl_title_layout).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.rl_title_layout).layoutParams = layoutParams
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        if (TextUtils.isEmpty(url)) return
        val urls = ArrayList<String>()
        // A comma-separated string becomes several pages, but any string containing "base64" is
        // kept whole. For example, "a.jpg,,b.jpg," gives ["a.jpg","b.jpg"]: the trailing empty
        // piece is dropped by dropLastWhile and the inner one by the isEmpty check. With
        // currentPosition 0 the title reads "1/2".
        if (url.contains(",") && !url.contains("base64")) {
            url.split(",".toRegex()).dropLastWhile { it.isEmpty() }.forEach {
                if (!TextUtils.isEmpty(it)) urls.add(it)
            }
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        } else {
            urls.add(url)
            // A single image hides the counter, though its text is still set below.
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_title).text = "${currentPosition + 1}/${urls.size}"
        PhotoAdapter(urls, isLocalFile).apply {
            setOnItemClickListener { }
            findViewById<PhotoViewPager>(R.id.vp_photo_view).adapter = this
        }
        findViewById<PhotoViewPager>(R.id.vp_photo_view).addOnPageChangeListener(object :
            pageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                // The counter is 1-based, e.g. position 2 of three pages shows "3/3".
                findViewById<TextView>(R.id.tv_title).text = "${position + 1}/${urls.size}"
            }
        })
        // This is set last, after the adapter and listener, so the pager opens on the requested
        // page, which matches the title already set.
        findViewById<PhotoViewPager>(R.id.vp_photo_view).currentItem = currentPosition
    }
}
