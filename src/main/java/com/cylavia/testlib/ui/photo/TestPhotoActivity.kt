/*
 * Shows one or more images full screen in a swipeable pager, with a position/total counter in the
 * title bar. startAction packs the url, start index and local-file flag into intent extras.
 * onCreate reads them back, offsets the title bar, then builds the page list and the pager. A url
 * with commas becomes several pages unless it contains base64 data.
 */
package com.cylavia.testlib.ui.photo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cylavia.core.utils.status_bar.TransparentStatusBarUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.photo.adapter.TestPhotoAdapter
import com.cylavia.testlib.ui.photo.adapter.pageChangeAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.TestPhotoViewPager

class TestPhotoActivity : AppCompatActivity() {

    private var url: String = ""
    private var currentPosition: Int = 0
    private var isLocalFile: Boolean = false

    /**
     * Order matters here: the layout must be set before initView and initData look up views, and
     * getIntentMessage must fill the fields before initData reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransparentStatusBarUtils.setTransparent(this)
        setContentView(R.layout.activity_test_photo)
        getIntentMessage()
        initView()
        initData()
    }


    private fun getIntentMessage() {
        url = intent.getStringExtra("url")
        currentPosition = intent.getIntExtra("currentPosition", 0)
        isLocalFile = intent.getBooleanExtra("isLocalFile", false)
    }


    private fun initView() {
        // The cast only works if the title layout's parent is a LinearLayout; the top margin moves
        // the bar down by the status bar height because onCreate made the status bar transparent.
        val relativeParams = findViewById<RelativeLayout>(R.id.rl_title_layout).layoutParams as LinearLayout.LayoutParams
        relativeParams.topMargin = SpUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.rl_title_layout).layoutParams = relativeParams
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun initData() {
        if (TextUtils.isEmpty(url)) return
        val listUrl: ArrayList<String> = java.util.ArrayList()
        // 多张图片以逗号分隔；base64 图片数据本身含逗号，不拆分
        if (!url.contains(",") || url.contains("base64")) {
            listUrl.add(url)
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            // Empty pieces are skipped, so "a.jpg,,b.jpg" yields two pages and the counter reads
            // 1/2 when currentPosition is 0.
            val splitUrl = url.split(",".toRegex())
            for (index in splitUrl.indices) {
                if(!TextUtils.isEmpty(splitUrl[index])){
                    listUrl.add(splitUrl[index])
                }
            }
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_title).text = (currentPosition + 1).toString() + "/" + listUrl.size
        val adapter = TestPhotoAdapter(listUrl, isLocalFile)
        adapter.setOnItemClickListener(NoOpItemClickListener)
        findViewById<TestPhotoViewPager>(R.id.vp_test_photo_view).adapter = adapter
        // Keeps the counter in step with swipes; position is zero-based, so the third page shows
        // 3/N.
        findViewById<TestPhotoViewPager>(R.id.vp_test_photo_view).addOnPageChangeListener(object : pageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tv_title).text = (position + 1).toString() + "/" + listUrl.size
            }
        })
        findViewById<TestPhotoViewPager>(R.id.vp_test_photo_view).currentItem = currentPosition
    }

    companion object {
        /**
         * The extra keys must match the ones read in getIntentMessage; if the context is null,
         * nothing is started.
         */
        fun startAction(context: Context?, url: String, currentPosition: Int, isLocalFile: Boolean) {
            val intent = Intent(context, TestPhotoActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("currentPosition", currentPosition)
            intent.putExtra("isLocalFile", isLocalFile)
            context?.startActivity(intent)
        }
    }
}
