/*
 * Binds RecommendCutOffBean items into list rows, each with up to three tag tips, a row of teacher
 * chips, a current price and a struck-through original price. Creating a row inflates the item
 * layout, and binding hands the row to the inner ViewHolder's bindView, which reads the bean
 * through getData. Binding also writes back into the bean: it merges teacher lists, rewrites
 * teacher picture paths and names, and clamps maxBuyCount. Each row's click listener reports its
 * bound position to the adapter's onItemClickListener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.model.RecommendCutOffBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.view.CircleImageView2 as CircleImageView
import com.cylavia.utils.CommonUtils

import kotlin.comparisons.compareValues

/**
 * 推荐的优惠适配器
 */
class RecommendCutOffAdapter(context: Context) : BaseRecyclerViewAdapter<RecommendCutOffBean,RecommendCutOffAdapter.ViewHolder>(context) {

    /**
     * The inflated view is not attached to parent here, because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_cut_off, parent, false))

    /**
     * The listener captures the position given to this bind and passes it to onItemClickListener
     * when the row is tapped.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(holder, position)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onItemClickListener?.onItemClick(position)
            }
        })
    }
    /**
     * Inner class, so bindView can use the adapter's getData, context and onItemClickListener
     * directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view is found again with findViewById on each bind. Each branch sets visibility
         * explicitly, because a recycled row can still carry state from its previous item.
         */
        fun bindView(holder: ViewHolder, position: Int) {
            var data = getData(position)

            //将非空标签放到集合
            val nodeList=ArrayList<String>()
            // Only non-blank tags are kept, in their original order. For example, a blank tagsone
            // with tagstwo and tagsthree set gives a two-element list.
            if(data.tagsone!=null&&!data.tagsone.isNullOrBlank())
                nodeList.add(data.tagsone)
            if(data.tagstwo!=null&&!data.tagstwo.isNullOrBlank())
                nodeList.add(data.tagstwo)
            if(data.tagsthree!=null&&!data.tagsthree.isNullOrBlank())
                nodeList.add(data.tagsthree)

            // The list size decides how many tips show. With two tags, tip 1 and tip 2 get them
            // and tip 3 becomes INVISIBLE, so it still keeps its space. Tip 1's visibility is
            // never changed here.
            when(nodeList.size){
                0->{     //如果这个预购产品没有标签，默认显示名师坐镇
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).setText("名师坐镇")
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility=View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility=View.INVISIBLE
                }
                1->{
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).setText(nodeList[0])
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility=View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility=View.INVISIBLE
                }
                2->{
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).setText(nodeList[0])
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).setText(nodeList[1])
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility=View.INVISIBLE
                }
                3->{
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).setText(nodeList[0])
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).setText(nodeList[1])
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).setText(nodeList[2])
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility=View.VISIBLE
                }
            }

            //课程名称
            holder.itemView.findViewById<TextView>(R.id.tv_name).text=data.name
            // This replaces the listener set in onBindViewHolder with one that reports the same
            // position.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onItemClickListener?.onItemClick(position)
                }
            })
            // The container is cleared first, because recycled rows would otherwise keep the
            // teacher chips from an earlier bind.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).removeAllViews()
            //srv老师数据处理
            if(data.teacherList!=null){
                // Merges newTeacherList into teacherList on the bean itself; entries already present
                // are skipped, so rebinding the same position does not append them again.
                data.teacherList.addAll(data.newTeacherList?.filter { it !in data.teacherList } ?: ArrayList())
            }else{
                // The bean takes the newTeacherList reference itself, which may also be null; in
                // that case the single default chip is shown below.
                data.teacherList=data.newTeacherList
            }

            // With at least one teacher, the list is sorted, de-duplicated and capped at four
            // chips.
            if (data.teacherList != null && data.teacherList.isNotEmpty()) {
                val teacherBeans = ArrayList<TeacherDetailsBean.TeacherBean>()
                // The sort key puts entries named with the default teacher label last, at
                // Int.MAX_VALUE. All others get the negative length of picPath, so longer paths
                // come first: lengths 20, 0 and null give keys -20, 0 and 0. Names are only
                // normalised after sorting, so a blank name ranks as the default label only on a
                // later rebind.
                if(data.teacherList.size>1){
                    //排序
                    data.teacherList.sortWith(Comparator<TeacherDetailsBean.TeacherBean>{a,b->
                        compareValues(
                                if(TextUtils.equals("明远名师",a.name)) Int.MAX_VALUE else -(a.picPath?.length ?: 0),
                                if(TextUtils.equals("明远名师",b.name)) Int.MAX_VALUE else -(b.picPath?.length ?: 0))
                    })
                }
                //按id或名字去重，最多显示4位老师
                for (bean in data.teacherList) {
                    // A teacher is skipped when a kept teacher has the same id or name. Kept names
                    // are already cut to four characters, so a later "ABCD" matches a kept
                    // "ABCDE".
                    if(teacherBeans.firstOrNull { t -> t.id == bean.id || t.name==bean.name } ==null){
                        // Each teacher that passes the duplicate check gets its picPath rewritten
                        // on the bean, even when the cap means it is not added. A blank path
                        // becomes empty. A path containing "http" is only trimmed. Any other path
                        // is trimmed and gets a fixed static host prefix, so after a rebind it is
                        // not prefixed twice.
                        bean.picPath =
                            if (bean.picPath.isNullOrBlank())
                                ""
                            else if (bean.picPath.contains("http"))
                                bean.picPath.trim()
                            else
                                "https://static.courses.example${bean.picPath.trim()}"
                        // A non-blank name is cut to its first four characters; a blank name
                        // becomes the default teacher label.
                        bean.name =
                            if (!bean.name.isNullOrBlank())
                                if (bean.name.length > 4)  bean.name.substring(0,4)
                                else bean.name
                            else
                                "明远名师"
                        // At most four teachers are shown. Later entries are still checked for
                        // duplicates and normalised.
                        if(teacherBeans.size<4)
                            teacherBeans.add(bean)
                    }
                }
                teacherBeans.forEach {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_course_teacher, holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container), false)
                    // An empty path loads the local logo without a placeholder. A remote path
                    // loads with the user-head placeholder, and dontAnimate skips the fade-in.
                    if (it.picPath.isNullOrBlank()) {
                        Glide.with(context).load(R.mipmap.logo_share).dontAnimate().into(view.findViewById<CircleImageView>(R.id.civ_teacher_head))
                    } else {
                        Glide.with(context).load(it.picPath).dontAnimate().placeholder(R.mipmap.user_head).into(view.findViewById<CircleImageView>(R.id.civ_teacher_head))
                    }
                    view.findViewById<TextView>(R.id.tv_teacher_name).text=it.name
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(view)
                }
            } else{
                // With no teachers at all, one chip with the logo and the default label fills the
                // container.
                var view = LayoutInflater.from(context).inflate(R.layout.item_course_teacher, holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container), false)
                Glide.with(context).load(R.mipmap.logo_share).dontAnimate().into(view.findViewById<CircleImageView>(R.id.civ_teacher_head))
                view.findViewById<TextView>(R.id.tv_teacher_name).text="明远名师"
                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(view)
            }

            // This overwrites the name set earlier, using a fallback title when data.name is null
            // or empty.
            holder.itemView.findViewById<TextView>(R.id.tv_name).text=if(TextUtils.isEmpty(data.name)){"明远课程"}else{data.name}

            // The price text depends on data.type. Type 5 shows the free label and type 4 shows
            // currentprice. Type 3 shows collageTarget and type 2 shows bargainingTarget. Any
            // other type shows currentprice with no currency sign. Only type 4 makes the
            // remaining-seat badge visible.
            var nowSpaceable= SpannableString(
                    when(data.type){
                        5->{
                            holder.itemView.findViewById<TextView>(R.id.tv_remain_count).visibility=View.INVISIBLE
                            "免费"
                        }
                        // A currentprice that formats to "0.00" is shown as the free label instead
                        // of a price.
                        4->{
                            var sSpaceable=SpannableString(

                                    if(TextUtils.equals(CommonUtils.formatPrice(data.currentprice),"0.00")){
                                        "免费"}
                                    else{
                                        "¥"+CommonUtils.formatPrice(data.currentprice)
                                    }
                            )

                            // TextUtils.equals compares the characters of the SpannableString, so
                            // only the free label skips the span. The span shrinks the currency
                            // sign at index 0 to 80% size.
                            if(!TextUtils.equals("免费",sSpaceable)){
                                sSpaceable.setSpan(RelativeSizeSpan(0.8f),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            holder.itemView.findViewById<TextView>(R.id.tv_remain_count).visibility=View.VISIBLE
                            // The badge style cycles every three rows: position 4 gives 4 % 3 = 1,
                            // which selects the second background and the main color.
                            when(position%3){
                                0->{
                                    holder.itemView.findViewById<TextView>(R.id.tv_remain_count).setBackgroundResource(R.drawable.recommend_cut_off_bg_1)
                                    holder.itemView.findViewById<TextView>(R.id.tv_remain_count).setTextColor(CommonUtils.getColor(com.cylavia.core.R.color.VioletPlus))
                                }
                                1->{
                                    holder.itemView.findViewById<TextView>(R.id.tv_remain_count).setBackgroundResource(R.drawable.recommend_cut_off_bg_2)
                                    holder.itemView.findViewById<TextView>(R.id.tv_remain_count).setTextColor(CommonUtils.getColor(R.color.ColorMain))
                                }
                                2->{
                                    holder.itemView.findViewById<TextView>(R.id.tv_remain_count).setBackgroundResource(R.drawable.recommend_cut_off_bg_3)
                                    holder.itemView.findViewById<TextView>(R.id.tv_remain_count).setTextColor(CommonUtils.getColor(com.cylavia.core.R.color.Red))
                                }
                            }
                            // A negative maxBuyCount is clamped to zero on the bean itself before
                            // seats are counted.
                            if(data.maxBuyCount<0)
                                data.maxBuyCount=0
                            // Seats left are maxBuyCount minus buycount minus pageViewcount,
                            // floored at zero. For example, 50 - 30 - 25 = -5, which shows as 0.
                            var leftCount=data.maxBuyCount-data.buycount-data.pageViewcount
                            if(leftCount<0)
                                leftCount=0
                            holder.itemView.findViewById<TextView>(R.id.tv_remain_count).text="剩余"+leftCount+"席"

                            sSpaceable
                        }
                        // The group-buy price gets the same shrunken currency sign as the type 4
                        // price.
                        3->{
                            holder.itemView.findViewById<TextView>(R.id.tv_remain_count).visibility=View.INVISIBLE
                            var sSpaceable=SpannableString("¥"+CommonUtils.formatPrice(data.collageTarget))
                            sSpaceable.setSpan(RelativeSizeSpan(0.8f),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            sSpaceable
                        }
                        2->{
                            holder.itemView.findViewById<TextView>(R.id.tv_remain_count).visibility=View.INVISIBLE
                            var sSpaceable=SpannableString("¥"+CommonUtils.formatPrice(data.bargainingTarget))
                            sSpaceable.setSpan(RelativeSizeSpan(0.8f),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            sSpaceable
                        }
                        else->{

                            // In the fallback branch the text is the formatted price alone, so no
                            // span is applied.
                            var sSpaceable=SpannableString(CommonUtils.formatPrice(data.currentprice))
                            holder.itemView.findViewById<TextView>(R.id.tv_remain_count).visibility=View.INVISIBLE
                            sSpaceable
                        }
                    }
            )


            //原价设置
            var originSpaceable=SpannableString("¥"+CommonUtils.formatPrice(data.sourceprice))

            // The first character, the currency sign, is shrunk, and then the strikethrough spans
            // the whole original-price string.
            originSpaceable.setSpan(RelativeSizeSpan(0.8f),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            originSpaceable.setSpan(StrikethroughSpan(),0,originSpaceable.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            //价格设置
            holder.itemView.findViewById<TextView>(R.id.tv_now_price).setText(nowSpaceable)
            // Both price views take the spans as built; the current price view gets a span only
            // for types 2, 3 and a non-free type 4.
            holder.itemView.findViewById<TextView>(R.id.tv_origin_price).setText(originSpaceable)

        }

    }
}
