/*
 * Fetches the writing-material categories and builds a tab strip with a matching ViewPager of
 * ArticleMaterialListFragment pages. initView starts getCateDate. On success, the reply is sorted
 * by type. Type "1" entries give tab titles: the part of their name before the first "-", with
 * duplicates dropped. Type "2" entries go into mWriteMaterialCenterCate. A fixed "全部主题" tab always
 * comes first. The indicator and the pager are both built from the same mClassTypes list, so tab
 * index i and page index i refer to the same category.
 */
package com.pritanex.ui.article

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.model.ChooseCourseItemBean
import com.pritanex.bean.WriteMaterialCateListBean
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.url.Address

import cpm.nzh.core.base.BaseFragmentStateAdapter
import cpm.nzh.core.utils.ToastUtils

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ArticleMaterialFragment :BaseDelegate(){

    /**
     * Tab list in display order. Its order also fixes the order of the pages created in initVp.
     */
    private var mClassTypes = ArrayList<ChooseCourseItemBean>()
    /**
     * Filled with a "不限" entry followed by every type "2" category, each keeping its server id.
     */
    private var mWriteMaterialCenterCate = ArrayList<ChooseCourseItemBean>()
    /**
     * Raw title prefixes from type "1" entries, possibly repeated.
     */
    private var mTitle = ArrayList<String>()
    /**
     * The same prefixes, deduplicated in first-seen order.
     */
    private var mTitleList = ArrayList<String>()
    var fragments: ArrayList<Fragment> = arrayListOf()

    companion object{
        fun newInstance(): ArticleMaterialFragment {
            return ArticleMaterialFragment()
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_article_material_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.finish()
        }
        getCateDate()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    private fun initVp(mClassTypes: ArrayList<ChooseCourseItemBean>) {
        // childFragmentManager is used because the pages are nested inside this fragment.
        val mAdapter = BaseFragmentStateAdapter(childFragmentManager)
        for (e in mClassTypes) {
            // Each page receives only its tab's name. For example, the first page gets "全部主题".
            fragments.add(ArticleMaterialListFragment.newInstance(e.getItemName()))
        }
        mAdapter.reset(fragments)
        contentView.findViewById<ViewPager>(R.id.vp_discuss).setAdapter(mAdapter)
    }

    private fun initMagicIndicator(classTypes: ArrayList<ChooseCourseItemBean>) {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return classTypes.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ColorTransitionPagerTitleView(context)
                clipPagerTitleView.normalColor = Color.GRAY
                // The text size is applied in raw pixels taken from the x32 dimension resource.
                clipPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.nzh.common.R.dimen.x32))
                clipPagerTitleView.selectedColor = Color.BLACK
                clipPagerTitleView.text = classTypes[index].getItemName()
                // Tapping a title jumps the pager to the same index, relying on both being built
                // from one list.
                clipPagerTitleView.setOnClickListener {
                    contentView.findViewById<ViewPager>(R.id.vp_discuss).setCurrentItem(index)
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY keeps the underline at the fixed x80 width rather than matching the
                // title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(resources.getColor(com.nzh.repository.R.color.ColorMain))
                indicator.setLineWidth(context!!.resources.getDimension(com.nzh.common.R.dimen.x80))
                indicator.setLineHeight(context.resources.getDimension(com.nzh.common.R.dimen.x8))
                indicator.setYOffset(context.resources.getDimension(com.nzh.common.R.dimen.x18))
                return indicator
            }
        }
        contentView.findViewById<MagicIndicator>(R.id.mi_discuss_type).setNavigator(commonNavigator)
        // Binding lets swipes on the pager move the indicator, keeping both in step.
        ViewPagerHelper.bind(contentView.findViewById<MagicIndicator>(R.id.mi_discuss_type), contentView.findViewById(R.id.vp_discuss))
    }

    /**
     * 获取分类
     */
    fun getCateDate() {
        OkGo.post<WriteMaterialCateListBean>(Address.URL_WRITE_MATERIAL_CATE_LIST)
            .execute(object : LoaderNetCallBacks<WriteMaterialCateListBean>(this, false) {
                override fun onResult(result: WriteMaterialCateListBean) {
                    if (result.success) {
                        // Both lists are cleared before rebuilding, so the fixed first entries are
                        // not duplicated.
                        mClassTypes.clear()
                        mWriteMaterialCenterCate.clear()
                        // The default first tab uses id 0 and starts checked.
                        val chooseDemo = ChooseCourseItemBean()
                        chooseDemo.setItemName("全部主题")
                        chooseDemo.setItemId(0)
                        chooseDemo.setChecked(true)
                        mClassTypes.add(chooseDemo)

                        val chooseDemo1 = ChooseCourseItemBean()
                        chooseDemo1.setItemName("不限")
                        chooseDemo1.setItemId(0)
                        chooseDemo1.setChecked(true)
                        mWriteMaterialCenterCate.add(chooseDemo1)

                        if (result.entity != null) {
                            for (i in result.entity.indices) {
                                // A type "1" name such as "Essay-Opening" contributes "Essay". A
                                // name without "-" is kept whole, because split returns the full
                                // string as its only element.
                                if (result.entity[i].writeMaterialType == "1") {
                                    val name: String = result.entity.get(i).writeMaterialName
                                    val names = name.split("-")
                                    mTitle.add(names[0])
                                }
                                if (result.entity[i].writeMaterialType == "2") {
                                    val chooseDemo2 = ChooseCourseItemBean()
                                    chooseDemo2.setItemName(result.entity[i].writeMaterialName)
                                    chooseDemo2.setItemId(result.entity[i].id)
                                    chooseDemo2.setChecked(false)
                                    mWriteMaterialCenterCate.add(chooseDemo2)
                                }
                            }
                        }
                        // Dedup example: prefixes ["A","B","A"] leave mTitleList as ["A","B"], so
                        // each title appears as one tab.
                        for (item in mTitle) {
                            if (!mTitleList.contains(item)) {
                                mTitleList.add(item)
                            }
                        }
                        // These tabs get a name and an unchecked state but no item id.
                        for (title in mTitleList) {
                            val chooseDemo3 = ChooseCourseItemBean()
                            chooseDemo3.setItemName(title)
                            chooseDemo3.setChecked(false)
                            mClassTypes.add(chooseDemo3)
                        }
                        // The indicator is built before the pager. Both read the same mClassTypes
                        // instance.
                        initMagicIndicator(mClassTypes)
                        initVp(mClassTypes)

                    } else {
                        // A server-side failure only shows the message. No tabs or pages are
                        // built.
                        ToastUtils.showShort(requireContext(),result.message)
                    }
                }

                // The body is empty and does not call super, so a failed request leaves the screen
                // without tabs.
                override fun onError(response: Response<WriteMaterialCateListBean>?) {
                }
            })
    }

}
