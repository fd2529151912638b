/*
 * Shows a user info screen with two tabs, a ViewPager holding a UserRgpgFragment and a
 * UserAipgFragment, and a MagicIndicator tab strip bound to it. initView sets up back navigation,
 * builds the pager and then the indicator, reads the arguments, and requests the correction count.
 * fragments and mTitleDataList are filled in the same order, so tab index i labels page i.
 * getUserDisTimes adds two counts from the response, and upDisTimes shows the sum in the title bar
 * with the number coloured.
 */
package com.cylavia.module.discuss.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout_New
import com.cylavia.core.url.Address
import com.cylavia.module.discuss.model.DiscussNumsByUserBean
import cpm.nzh.core.base.BaseFragmentStateAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class UserInfoFragment : BaseDelegate() {
	
	companion object {
		/**
		 * The values are stored in the arguments bundle; initView reads them back and uses 0 for
		 * the id when there are no arguments.
		 */
		fun newInstance(attentionUserId: Int, isTeacherUI: Boolean = false): UserInfoFragment {
			val fragment = UserInfoFragment()
			val bundle = Bundle()
			bundle.putInt(KEY_ATTENTION_USER_ID, attentionUserId)
			bundle.putBoolean(KEY_IS_TEACHER_UI, isTeacherUI)
			fragment.arguments = bundle
			return fragment
		}
		
		const val KEY_ATTENTION_USER_ID = "KEY_ATTENTION_USER_ID"
		const val KEY_IS_TEACHER_UI = "KEY_IS_TEACHER_UI"
	}
	
	/**
	 * Pages of the pager by index: 0 is the UserRgpgFragment list and 1 is the UserAipgFragment
	 * list.
	 */
	var fragments = arrayListOf<Fragment>()
	/**
	 * Tab labels, in the same order as fragments; getCount returns its size.
	 */
	var mTitleDataList = ArrayList<String>()
	private var mAttentionUserId = 0
	private var isTeacherUI = false//是否为老师UserInfo界面
	
	override fun setContentView(): Any = R.layout.fragment_user_info
	
	override fun initView(contentView: View, savedInstanceState: Bundle?) {
		contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title).setOnBackClickListener {
			pop()
		}
		
		initVp()
		initMagicIndicator()
		mAttentionUserId = arguments?.getInt(KEY_ATTENTION_USER_ID) ?: 0
		isTeacherUI = arguments?.getBoolean(KEY_IS_TEACHER_UI, false)!!
		// The count is requested for the id from SpUtils, not for mAttentionUserId.
		getUserDisTimes(SpUtils.getUserId())
	}
	
	private fun initVp() {
		// Built on childFragmentManager, so the pages are children of this fragment.
		val adapter = BaseFragmentStateAdapter(childFragmentManager)
		fragments.add(UserRgpgFragment.newInstance(SpUtils.getUserId(), isTeacherUI = false))
		fragments.add(UserAipgFragment())
		adapter.reset(fragments)
		getContentView().findViewById<ViewPager>(R.id.vp_dis_main).adapter = adapter
	}
	
	private fun initMagicIndicator() {
		mTitleDataList.add("人工批改")
		mTitleDataList.add("智能批改")
		
		val commonNavigator = CommonNavigator(context)
		commonNavigator.adapter = object : CommonNavigatorAdapter() {
			// Each tab is gray text that turns black when selected, and tapping it moves the pager
			// to the same index.
			override fun getTitleView(context: Context, index: Int): IPagerTitleView {
				val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
				colorTransitionPagerTitleView.normalColor = Color.GRAY
				// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning
				// pixels.
				colorTransitionPagerTitleView.setTextSize(0, resources.getDimension(com.nzh.common.R.dimen.x32))
				colorTransitionPagerTitleView.selectedColor = Color.BLACK
				colorTransitionPagerTitleView.text = mTitleDataList[index]
				colorTransitionPagerTitleView.setOnClickListener {
					getContentView().findViewById<ViewPager>(R.id.vp_dis_main).currentItem = index
				}
				return colorTransitionPagerTitleView
			}
			
			override fun getCount(): Int {
				return mTitleDataList.size
			}
			
			override fun getIndicator(context: Context): IPagerIndicator? {
				val indicator = LinePagerIndicator(context)
				// MODE_EXACTLY draws the line at the fixed lineWidth set below, not at the width
				// of the title.
				indicator.mode = LinePagerIndicator.MODE_EXACTLY
				indicator.setColors(resources.getColor(R.color.ColorMain_2021))
				indicator.lineWidth = context.resources.getDimension(com.nzh.common.R.dimen.x80)
				indicator.lineHeight = context.resources.getDimension(com.nzh.common.R.dimen.x8)
				indicator.yOffset = context.resources.getDimension(com.nzh.common.R.dimen.x18)
				return indicator
			}
			
		}
		getContentView().findViewById<MagicIndicator>(R.id.magic_indicator_dis_main).navigator = commonNavigator
		// Passes the pager's scroll and selection events to the indicator, so the highlighted tab
		// follows swipes.
		ViewPagerHelper.bind(
			getContentView().findViewById<MagicIndicator>(
				R.id.magic_indicator_dis_main
			), getContentView().findViewById<ViewPager>(R.id.vp_dis_main)
		)
	}
	
	/**
	 * RGPG数量
	 */
	fun getUserDisTimes(userId: Int) {
		OkGo.post<Model<DiscussNumsByUserBean>>(Address.URL_DIS_NUMS_BY_USER)
			.params("type", 1)
			.params("userId", userId)
			.tag(this)
			.execute(object : LoaderNetCallBacks<Model<DiscussNumsByUserBean>>(this@UserInfoFragment, false) {
				
				override fun onResult(result: Model<DiscussNumsByUserBean>) {
					if (result.success) {
						result.entity!!.let {
							// The remaining count is the sum of the two fields: freeCount 3 and
							// compositionCorrectionNum 5 show 8.
							upDisTimes(it.freeCount!! + it.compositionCorrectionNum!!)
						}
					}
				}

				// On failure the title keeps whatever it showed before.
				override fun onError(response: Response<Model<DiscussNumsByUserBean>>?) {
				
				}
				
			})
	}
	
	/**
	 * Builds the "剩余批改" text with the number in the ColorMain colour and hands it to the title
	 * layout.
	 */
	fun upDisTimes(times: Int) {
		// The digit count of times is used to colour only the number.
		val digitCount = times.toString().length
		val message = "剩余批改${times}"
		val messageSp = SpannableStringBuilder()
		messageSp.append(message)
		val span = ForegroundColorSpan(resources.getColor(com.nzh.repository.R.color.ColorMain))
		// The span starts at offset 4, the length of the four-character prefix "剩余批改". It covers
		// the digitCount digits: for times=12, digitCount=2 and chars 4..6 are coloured. A negative
		// times adds a '-' that is counted in digitCount, so the sign is coloured too.
		messageSp.setSpan(span, 4, digitCount + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
		
		getContentView().findViewById<CustomPageTitleLayout_New>(R.id.tl_title).showConfirmByStyle(messageSp)
	}
}
