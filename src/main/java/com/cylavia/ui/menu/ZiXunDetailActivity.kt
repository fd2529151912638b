/*
 * Shows one news item as a web page with a short list of related items below it. The item arrives
 * as a serialized bean in the launching intent. The base web activity gets its layout, URL and
 * WebView from the overrides here, and initView wires back, share, the related list and a
 * page-finished hook. A POST request fills the list, and tapping an entry opens a new instance of
 * this screen. The integer "type" extra picks the share analytics event and whether the bottom bar
 * appears.
 */
package com.cylavia.ui.menu

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.tiku.GongKaoNewsAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.framework.ui.activity.WebActivity
import com.cylavia.model.RecommendNewsBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.view.NoScrollWebView
import cpm.nzh.core.views.dialog.BaseShareDialog

class ZiXunDetailActivity : WebActivity() {
    var mAdapter: GongKaoNewsAdapter? = null
    var bean: RecommendNewsBean.ListBean? = null
    override fun getView(): Int {
        return R.layout.activity_zx_detail
    }

    override fun loadUrl(): String {

        // The cast throws if the "bean" extra is missing, so every launch must go through
        // startAction or supply that extra.
        val bean = intent.getSerializableExtra("bean") as RecommendNewsBean.ListBean
        return "https://www.academy.example/app/gwynews/" + bean.id
    }

    override fun setWeb(): WebView? {
        return findViewById<NoScrollWebView>(R.id.wb_content)
    }

    override fun initView() {
        bean = intent.getSerializableExtra("bean") as RecommendNewsBean.ListBean
        // This is the same address loadUrl returns, reused here for logging and as the share link.
        val url = "https://www.academy.example/app/gwynews/" + bean?.id
        LGUtil.v(url);
        // A missing "type" extra counts as 0.
        val type = getIntent().getIntExtra("type", 0);
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            if (type == 0) {
                MobclickAgent.onEvent(this, "2021-News_4")
            } else {
                MobclickAgent.onEvent(this, "2021-News_1")
            }
            // The title is passed twice, and the non-null assertions throw if the bean has no
            // title.
            BaseShareDialog(this, 1, bean?.title!!, bean?.title!!, url).show();
        }
        findViewById<RecyclerView>(R.id.recy_zx_bom).layoutManager =
            LinearLayoutManager(this);
        (findViewById<RecyclerView>(R.id.recy_zx_bom).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(
            false
        );
        // Clearing the animator after disabling change animations turns off all item animations,
        // so list replacements render without animation.
        findViewById<RecyclerView>(R.id.recy_zx_bom).setItemAnimator(null);
        findViewById<RecyclerView>(R.id.recy_zx_bom).isNestedScrollingEnabled = false;
        findViewById<RecyclerView>(R.id.recy_zx_bom).setFocusableInTouchMode(false);
        mAdapter = GongKaoNewsAdapter()
        mAdapter?.setOnItemClickListener({ baseQuickAdapter,
                                           view,
                                           position, ->

            ZiXunDetailActivity.startAction(
                this,
                type,
                mAdapter?.data!![position]
            );
            // The new instance gets the same type, and finishing this one keeps only one detail
            // page on the back stack per tap.
            finish();
        })
        findViewById<RecyclerView>(R.id.recy_zx_bom).adapter = mAdapter;
        getData(0)
        // The bottom bar is revealed only for a nonzero type, and only after a page has finished
        // loading.
        mWebView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (type != 0) {
                    findViewById<LinearLayout>(R.id.lin_bom).visibility =
                        View.VISIBLE;
                }
            }
        });
    }

    private fun getData(page: Int) {
        // Arguments alternate key and value; contentId is the current item's id, and pageSize 3
        // limits the related list to three entries.
        getSimplePostRequest(
            Address.RECOMMEND_NEWS,
            "siteId",
            1,
            "channelId",
            bean?.channelId,
            "pageNo",
            page,
            "areaName2",
            "",
            "areaName",
            "",
            "contentId",
            bean?.id,
            "category",
            "",
            "pageSize",
            3
        ).execute(object :
            SimpleJsonCallback<RecommendNewsBean, ZiXunDetailActivity?>(
            this, false, null, null, null
        ) {
            override fun onResult(result: RecommendNewsBean) {
                // Replaces the adapter contents rather than appending, so each response shows only
                // its own entries.
                mAdapter?.setList(result.list);
            }
        })
    }

    companion object {
        fun startAction(context: Context?, type: Int, bean: RecommendNewsBean.ListBean) {
            val intent = Intent(context, ZiXunDetailActivity::class.java)
            intent.putExtra("bean", bean)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }

        /**
         * Builds a bean holding only id, title and channelId, which are the only fields this
         * screen reads.
         */
        fun startAction(context: Context?, type: Int, id: Int, title: String, channelId: Int) {
            val intent = Intent(context, ZiXunDetailActivity::class.java)
            val bean = RecommendNewsBean.ListBean()
            bean.id = id
            bean.title = title
            bean.channelId = channelId
            intent.putExtra("bean", bean)
            intent.putExtra("type", type)
            // With a null context nothing is started.
            context?.startActivity(intent)
        }
    }
}
