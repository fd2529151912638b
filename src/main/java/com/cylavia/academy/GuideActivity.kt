/*
 * A first-run guide screen that shows three fixed image slides, sends an install record with
 * device details, and offers two exits that both clear the first-run flag before leaving. onCreate
 * makes the status bar transparent before inflating the layout, then runs initView, initGuide and
 * addInstallRecord in that order. initGuide uses reflection on SliderLayout's private pager and
 * adapter fields to replace the pager adapter, so paging stops at the last slide. The back key is
 * consumed, so one of the two buttons is the only way forward.
 */
package com.cylavia.academy

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.example.sliderlibrary.Indicators.PagerIndicator
import com.example.sliderlibrary.SliderAdapter
import com.example.sliderlibrary.SliderLayout
import com.example.sliderlibrary.SliderTypes.BaseSliderView
import com.example.sliderlibrary.SliderTypes.TextSliderView
import com.example.sliderlibrary.Tricks.InfiniteViewPager
import com.example.sliderlibrary.Tricks.InfinitePagerAdapter
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.cylavia.core.url.Address
import com.cylavia.core.utils.status_bar.TransparentStatusBarUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.PhoneUtils
import com.cylavia.utils.SpUtils

class GuideActivity : BaseActivity()  {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransparentStatusBarUtils.setTransparent(this)
        setContentView(R.layout.activity_guide)
        initView()
        initGuide()
        addInstallRecord()
    }

    fun initView(){
        findViewById<TextView>(R.id.btn_go).setOnClickListener(View.OnClickListener {
            // Clearing the first-run flag before leaving keeps the guide from being shown again,
            // and the login path does the same.
            SpUtils.putIsFirst(false)
            val mIntent = Intent(this@GuideActivity,HomeActivity::class.java)
            startActivity(mIntent)
            // finish() takes the guide off the back stack, so pressing back on the next screen
            // does not return here.
            finish()
        })

        findViewById<TextView>(R.id.btn_login).setOnClickListener(View.OnClickListener {
            SpUtils.putIsFirst(false)
            val mIntent = Intent(this@GuideActivity,LoginActivity::class.java)
            mIntent.putExtra("isSingle",true)
            startActivity(mIntent)
            finish()
        })

    }

    private fun initGuide(){
        findViewById<SliderLayout>(R.id.slider_layout_home_banner).setCustomIndicator(findViewById<PagerIndicator>(R.id.custom_indicator))
        // The one variable is reused for each of the three slides, and the order of the addSlider
        // calls sets the page order.
        var textSliderView = TextSliderView(this@GuideActivity)
        textSliderView.image(R.mipmap.viewone).setScaleType(BaseSliderView.ScaleType.Fit)
        findViewById<SliderLayout>(R.id.slider_layout_home_banner).addSlider(textSliderView)
        textSliderView = TextSliderView(this@GuideActivity)
        textSliderView.image(R.mipmap.viewtwo).setScaleType(BaseSliderView.ScaleType.Fit)
        findViewById<SliderLayout>(R.id.slider_layout_home_banner).addSlider(textSliderView)
        textSliderView = TextSliderView(this@GuideActivity)
        textSliderView.image(R.mipmap.viewthree).setScaleType(BaseSliderView.ScaleType.Fit)
        findViewById<SliderLayout>(R.id.slider_layout_home_banner).addSlider(textSliderView)
        findViewById<SliderLayout>(R.id.slider_layout_home_banner).setPresetTransformer(
                SliderLayout.Transformer.ZoomOutSlide)
        try {
            // Swap in an adapter that reports only the real page count, so the guide does not loop
            val mViewPagerField = SliderLayout::class.java.getDeclaredField("mViewPager")
            val mSliderAdapterField = SliderLayout::class.java.getDeclaredField("mSliderAdapter")
            // The fields are private, so access must be forced before they are read; a missing
            // field name makes getDeclaredField throw, and the catch below then leaves the
            // slider's own adapter in place.
            mViewPagerField.isAccessible = true
            mSliderAdapterField.isAccessible = true
            val mViewPager = mViewPagerField[findViewById<SliderLayout>(R.id.slider_layout_home_banner)] as InfiniteViewPager
            val mSliderAdapter = mSliderAdapterField[findViewById<SliderLayout>(R.id.slider_layout_home_banner)] as SliderAdapter
            mViewPager.adapter = object : InfinitePagerAdapter(mSliderAdapter) {
                private val mSliderAdapter: SliderAdapter = mSliderAdapter

                // With three slides added, getRealCount returns 3, so the pager ends at the last
                // slide instead of wrapping around.
                override fun getCount(): Int {
                    return super.getRealCount()
                }
            }
            findViewById<SliderLayout>(R.id.slider_layout_home_banner).addOnPageChangeListener(object : PagerIndicator(this@GuideActivity) {
                override fun onPageSelected(position: Int) {
                }
            })
        } catch (e: Exception) {
            // A reflection failure is only printed and does not stop the guide from showing.
            e.printStackTrace()
        }
    }

    private fun addInstallRecord(){
        // The arguments after the address alternate key and value, so each label is paired with
        // the value that follows it.
        getSimplePostRequest(
                Address.ADD_INSTALL_RECORD,
                "websiteInstall.ip", PhoneUtils.GetHostIp(),
                "websiteInstall.brand", PhoneUtils.getPhoneBrand(),
                "websiteInstall.modelNumber", PhoneUtils.getPhoneBrand(),
                "websiteInstall.size", PhoneUtils.getPhoneScreenSize(),
                "websiteLogin.type","Android_" + CommonUtils.versionName
        ).execute(object : StringCallback() {
            // The response body is ignored, and the guide never waits on this request.
            override fun onSuccess(response: Response<String>) {

            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, while other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
