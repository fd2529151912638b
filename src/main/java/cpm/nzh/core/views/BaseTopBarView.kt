/*
 * Inflates a fixed title-bar layout into this frame and reads the BaseTopBar XML attributes to
 * decide which back icons, titles and right-side items are visible. Each constructor calls
 * initView, which stores the two title flags first, looks up the child views, applies visibility
 * and then calls setTitle, which depends on those flags. The child views are public so callers can
 * attach click handlers or change them after construction.
 */
package cpm.nzh.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.nzh.common.R
import cpm.nzh.core.utils.TextUtil

/**
 * Only constructors taking an AttributeSet exist, so the bar is built from an XML layout, not from
 * a Context alone.
 */
class BaseTopBarView : FrameLayout {

    lateinit var iv_back: ImageView
    lateinit var tv_title_left: TextView
    lateinit var iv_back_left: ImageView
    lateinit var tv_title_center: TextView
    lateinit var iv_right: ImageView
    lateinit var tv_right: TextView
    /**
     * These are kept as fields, unlike the other attribute values, because setTitle reads them
     * after construction to pick which title view gets the text.
     */
    private var showLeftTitle: Boolean = false
    private var showCenterTitle: Boolean = true

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        initView(attrs)
    }

    constructor(mContext: Context, attrs: AttributeSet, defStyleAttr: Int) : super(mContext, attrs, defStyleAttr) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_top_bar_base, this as ViewGroup, true)
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BaseTopBar)
        val showBack = obtainStyledAttributes.getBoolean(R.styleable.BaseTopBar_showBack, true)
        showLeftTitle = obtainStyledAttributes.getBoolean(R.styleable.BaseTopBar_showLeftTitle, false)
        showCenterTitle = obtainStyledAttributes.getBoolean(R.styleable.BaseTopBar_showCenterTitle, true)
        val showRightIcon = obtainStyledAttributes.getBoolean(R.styleable.BaseTopBar_showRightIcon, false)
        val rightText = obtainStyledAttributes.getString(R.styleable.BaseTopBar_tv_right_txt)
        val title = obtainStyledAttributes.getString(R.styleable.BaseTopBar_title)
        //返回
        iv_back = inflate.findViewById<ImageView>(R.id.iv_back)
        //左侧文字
        tv_title_left = inflate.findViewById<TextView>(R.id.tv_title_left)
        // This back icon beside the left title follows showLeftTitle, not showBack.
        iv_back_left = inflate.findViewById<ImageView>(R.id.iv_back_left)
        //中间标题
        tv_title_center = inflate.findViewById<TextView>(R.id.tv_title_center)
        //右侧前icon
        iv_right = inflate.findViewById<ImageView>(R.id.iv_right)
        //右侧文字
        tv_right = inflate.findViewById<TextView>(R.id.tv_right)
        // Hidden views are set to GONE, so they take no layout space.
        showOrHideTopBtn(iv_back, showBack)
        showOrHideTopBtn(tv_title_left, showLeftTitle)
        showOrHideTopBtn(iv_back_left, showLeftTitle)
        showOrHideTopBtn(tv_title_center, showCenterTitle)
        showOrHideTopBtn(iv_right, showRightIcon)
        // The right text view is shown only for a non-empty tv_right_txt.
        tv_right.text = rightText
        var hasRightText = TextUtil.isNotEmpty(rightText)
        if (hasRightText) {
            showOrHideTopBtn(tv_right, true)
        } else {
            showOrHideTopBtn(tv_right, false)
        }
        setTitle(title)
    }

    /**
     * Null or empty input is ignored and the current text stays. Otherwise the text goes to the
     * centre title, the left title, or both when both flags are true; with the defaults (centre
     * true, left false) only the centre view changes.
     */
    fun setTitle(title: String?){
        var hasTitle = TextUtil.isNotEmpty(title)
        if(hasTitle){
            if(showCenterTitle){
                tv_title_center.text=title
            }
            if(showLeftTitle){
                tv_title_left.text=title
            }
        }
    }

    private fun showOrHideTopBtn(view: View, show: Boolean) {
        if (show) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }
}
