/*
 * Binds course items into rows of a RecyclerView list. For each row it builds the title, with an
 * optional leading image tag, then up to three tag labels, the price, up to three teacher avatars
 * and the cover image, and it can add a top margin to the first row. Two constructor flags change
 * only the first row: isFirstChangeBg swaps the backgrounds and isAddTopMargin controls the top
 * margin. The ViewHolder keeps no view references, so onBindViewHolder finds every child by id on
 * each bind. Images load through Glide, and relative paths are prefixed with the static host.
 */
package com.cylavia.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritanex.view.CircleImageViewForRecycleView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.CourseListBean.CourseMergeListBean
import com.cylavia.model.TeacherDetailsBean.TeacherBean
import com.cylavia.module.discuss.view.MyImageSpan
import com.cylavia.utils.ConstValue
import com.cylavia.core.ui.CustomRoundCornerImageView as RoundAngleImageView
import java.util.Collections

/**
 * The constructor flags can be changed later because they are vars, but each is read only inside
 * onBindViewHolder, so a change shows up only when rows are bound again.
 */
class RecentCourseListAdapter(
    context: Context,
    var isAddTopMargin: Boolean = true,
    var isFirstChangeBg: Int = 0,

) :
    BaseRecyclerViewAdapter<CourseMergeListBean, RecentCourseListAdapter.ViewHolder>(context) {
    private var isAiRobot = false

    fun setIsAiRobot(isAiRobot: Boolean) {
        this.isAiRobot = isAiRobot
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout's root layout params be inflated.
        val view = LayoutInflater.from(context).inflate(R.layout.item_recent_course, parent, false)
        return ViewHolder(view)
    }


    /**
     * The holder has no fields, so every bind does its own findViewById lookups by id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * With a zero flag neither branch runs and the layout's own backgrounds stay. With a
         * nonzero flag both branches set both views, so a recycled first row does not keep its
         * highlight at another position.
         */
        if (isFirstChangeBg != 0) {
            if (position == 0) {
                holder.itemView.findViewById<RelativeLayout>(R.id.parent_view)
                    .setBackgroundResource(R.drawable.message_bg_x11)
                holder.itemView.findViewById<View>(R.id.view_course1)
                    .setBackgroundResource(R.drawable.bg_course_list_alpha1)
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.parent_view)
                    .setBackgroundResource(R.drawable.message_bg_x1)
                holder.itemView.findViewById<View>(R.id.view_course1)
                    .setBackgroundResource(R.drawable.bg_course_list_alpha)
            }

        }

        val bean: CourseMergeListBean = getData(position)
        /**
         * A positive ifPlanService wins over upgType 6, so an item with both gets the plan tag and
         * not the other tag.
         */
        if (bean.ifPlanService > 0) {
            // The two leading spaces are placeholders. The span covers index 0 up to 1 ("
            // ".length - 1 = 1, exclusive), so only the first space is drawn as the image and the
            // second stays as a gap before the name.
            val spannable = SpannableStringBuilder("  " + bean.name)
            val drawable: Drawable? = ContextCompat.getDrawable(context, R.mipmap.xxjh_list)
            val w: Int = Core.getResources().getDimension(com.nzh.common.R.dimen.x120).toInt()
            val h: Int = Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
            drawable?.setBounds(0, 0, w, h) //必须设置图片大小，否则不显示
            val span = MyImageSpan(context, drawable, ImageSpan.ALIGN_BASELINE)
            spannable.setSpan(span, 0, "  ".length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = spannable
        } else if (bean.upgType == 6) {
            val spannable = SpannableStringBuilder("  " + bean.name)
            val drawable: Drawable? = ContextCompat.getDrawable(context, R.mipmap.ai_robot_tag)
            val w: Int = Core.getResources().getDimension(com.nzh.common.R.dimen.x102).toInt()
            val h: Int = Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
            drawable?.setBounds(0, 0, w, h) //必须设置图片大小，否则不显示
            val span = MyImageSpan(context, drawable, ImageSpan.ALIGN_BASELINE)
            spannable.setSpan(span, 0, "  ".length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = spannable
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.name
        }
        /**
         * Null and blank tags are skipped, so the tags that remain shift forward. For example, a
         * blank tagsone with tagstwo "A" gives listTag ["A"], which takes the size-1 branch and
         * puts "A" in tip_1.
         */
        val listTag = ArrayList<String>()
        if (bean.tagsone?.isNotBlank() == true) {
            listTag.add(bean.tagsone)
        }
        if (bean.tagstwo?.isNotBlank() == true) {
            listTag.add(bean.tagstwo)
        }
        if (bean.tagsthree?.isNotBlank() == true) {
            listTag.add(bean.tagsthree)
        }
        /**
         * listTag can only hold 0 to 3 entries, and each branch sets the visibility of tip_2,
         * tip_3 and all three dividers, so recycled rows never keep stale visibility. Hidden tips
         * use INVISIBLE and keep their space, while unused dividers use GONE.
         */
        when (listTag.size) {
            // With no tags, tip_1 still shows a fixed fallback label instead of staying empty.
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                    "名师坐镇"
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2)
                    .visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3)
                    .visibility = View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view1).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.divide_view2).visibility = View.GONE
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                    listTag[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2)
                    .visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3)
                    .visibility = View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view1).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.divide_view2).visibility = View.GONE
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                    listTag[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text =
                    listTag[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view1).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view2).visibility = View.GONE
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                    listTag[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text =
                    listTag[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text =
                    listTag[2]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2)
                    .visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3)
                    .visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view1).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.divide_view2).visibility =
                    View.VISIBLE
            }
        }
        /**
         * The free check is an exact string match on "0.00". A price of "0" or "0.0" goes to the
         * else branch and is shown as a number with its unit.
         */
        if (TextUtils.equals(bean.currentprice, "0.00")) {
            holder.itemView.findViewById<TextView>(R.id.tv_price)
                .setTextColor(context.resources.getColor(R.color.BlueP_jiaing))
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "免费"
            holder.itemView.findViewById<TextView>(R.id.tv_price_unit).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_price)
                .setTextColor(context.resources.getColor(com.cylavia.core.R.color.OrangePlus))
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = bean.currentprice
            holder.itemView.findViewById<TextView>(R.id.tv_price_unit).visibility = View.VISIBLE
        }
//防止复用
        holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).removeAllViews()
        // 合并 teacherList 与 newTeacherList
        // The merge goes into a local list, so the bean's own lists stay as they were and
        // rebinding the same item gives the same result.
        val teacherList = ArrayList<TeacherBean>()
        /**
         * teacherList entries come first, then newTeacherList entries. A null list is simply
         * skipped.
         */
        bean.teacherList?.let { teacherList.addAll(it) }
        bean.newTeacherList?.let { teacherList.addAll(it) }

        /**
         * With no teachers at all, one avatar showing the logo_share image is added, so the
         * container is never empty.
         */
        if (teacherList.isEmpty()) {
            val view = LayoutInflater.from(context).inflate(
                R.layout.item_course_teacher_noname,
                holder.itemView.findViewById(R.id.ll_teacher_container),
                false
            )
            Glide.with(context).load(R.mipmap.logo_share).dontAnimate()
                .into(view.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(view)
        } else {
            val modelList = ArrayList<TeacherBean>()
            // Null entries are removed before sorting because the comparator reads a.name and
            // a.picPath.
            teacherList.removeAll(Collections.singleton<TeacherBean>(null))
            // Sort key: the placeholder name gets Int.MAX_VALUE, and any other name gets the
            // negated picPath length, sorted ascending. For example, picPath lengths 30 and 0 plus
            // a placeholder-named teacher give keys -30, 0 and MAX, so longer paths come first and
            // placeholders come last.
            if (teacherList.size > 1) {
                // 有头像的排前，默认名师排最后
                teacherList.sortWith { a, b ->
                    compareValues(
                        if (TextUtils.equals("示例名师", a.name)) Int.MAX_VALUE else -(a.picPath?.length
                            ?: 0),
                        if (TextUtils.equals("示例名师", b.name)) Int.MAX_VALUE else -(b.picPath?.length
                            ?: 0)
                    )
                }
            }

            // The loop runs over every teacher, not just the first three, so every unique entry is
            // normalized even after the cap is reached.
            for (model in teacherList) {
                // A teacher is a duplicate if a kept entry has the same id or the same name. Kept
                // names are already normalized, so the check compares them against this model's
                // raw name.
                if (modelList.find { it.id == model.id || it.name == model.name } == null) {
                    // These assignments write into TeacherBean objects shared with the bean's
                    // lists, so the next bind of this item sees values that are already
                    // normalized. A value containing "http" anywhere is only trimmed. A relative
                    // value such as "/img/a.png" gets the host prepended, and a null or blank
                    // value becomes an empty string.
                    model.picPath = if (model.picPath?.isNotBlank() == true) {
                        if (model.picPath.contains("http")) {
                            model.picPath.trim()
                        } else {
                            "https://static.academy.example" + model.picPath.trim()
                        }
                    } else {
                        ""
                    }
                    // A blank or null name becomes the same placeholder the sort pushes last. A
                    // longer name keeps its first four characters: "ABCDEF" becomes "ABCD".
                    model.name = if (model.name.isNullOrBlank()) {
                        "示例名师"
                    } else {
                        if (model.name.length > 4) {
                            model.name.substring(0, 4)
                        } else {
                            model.name
                        }
                    }
                    // At most three avatars are shown. Unique teachers past the third are
                    // normalized but not added.
                    if (modelList.size < 3) {
                        modelList.add(model)
                    }
                }
            }
            Log.d("1111", "$position")
            // One avatar view is inflated per kept teacher, in sorted order. An empty picPath
            // falls back to the logo_share image, and a real URL shows user_head while it loads.
            for (model in modelList) {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.item_course_teacher_noname,
                    holder.itemView.findViewById(R.id.ll_teacher_container),
                    false
                )
                if (model.picPath.isNullOrBlank()) {
                    Glide.with(context).load(R.mipmap.logo_share).dontAnimate()
                        .into(view.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                } else {
                    Glide.with(context).load(model.picPath).dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(view.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                }
                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(view)
            }
        }

        /**
         * The listener captures the position passed to this bind, so the callback receives the
         * index the row had when it was last bound.
         */
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
        val logoUrl = bean.logo
        /**
         * The cover check uses startsWith("http"), while teacher paths use contains. A non-empty
         * relative logo is trimmed and prefixed with the host.
         */
        if (!logoUrl.isNullOrEmpty()) {
            val fullLogoUrl = if (logoUrl.startsWith("http")) {
                logoUrl
            } else {
                "https://static.academy.example" + logoUrl.trim()
            }
            Glide.with(context).load(fullLogoUrl).dontAnimate()
                .placeholder(R.mipmap.index_wangkelist_bg01)
                .into(holder.itemView.findViewById<RoundAngleImageView>(R.id.recent_course_cover_img))

        } else {
            // Here the logo is null or empty, so the loaded URL is just the host string. The
            // visible difference is the placeholder, chosen with the same priority as the title
            // tag: plan first, then upgType 6, then the default.
            if (bean.ifPlanService > 0) {
                Glide.with(context)
                    .load("https://static.academy.example" + (bean.logo ?: "").trim())
                    .dontAnimate()
                    .placeholder(R.mipmap.index_wangkelist_bg02)
                    .into(holder.itemView.findViewById<RoundAngleImageView>(R.id.recent_course_cover_img))
            } else if (bean.upgType == 6) {
                Glide.with(context)
                    .load("https://static.academy.example" + (bean.logo ?: "").trim())
                    .dontAnimate()
                    .placeholder(R.mipmap.index_wangkelist_bg03)
                    .into(holder.itemView.findViewById<RoundAngleImageView>(R.id.recent_course_cover_img))
            } else {
                Glide.with(context)
                    .load("https://static.academy.example" + (bean.logo ?: "").trim())
                    .dontAnimate()
                    .placeholder(R.mipmap.index_wangkelist_bg01)
                    .into(holder.itemView.findViewById<RoundAngleImageView>(R.id.recent_course_cover_img))
            }
        }

        /**
         * The cast requires the row's layout params to be MarginLayoutParams. Other positions
         * reset the margin to 0 so a recycled first row does not keep its top margin.
         */
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (position == 0 && isAddTopMargin) {
            params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            params.topMargin = 0
        }

    }

}
