/*
 * Binds course records into list rows that have two layouts in one inflated item: a plan-service
 * layout and a regular layout, picked per row by ifPlanService and toggled through visibility.
 * Three constructor flags, kept in fields, decide whether prices show, whether titles get keyword
 * highlighting, and whether the first row gets a top margin. Each bind fills in the price, up to
 * three tags, the title with optional image spans, the buy count and up to four teacher avatars.
 * The teacher step changes the bound bean itself: it merges newTeacherList into teacherList, sorts
 * that list and rewrites teacher picPath and name values, so later binds of the same bean see the
 * changed data.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pritanex.utils.SpUtils
import com.pritanex.view.CircleImageViewForRecycleView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.model.CourseListBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.module.discuss.view.MyImageSpan
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue

/**
 * isShowPriceInfo defaults to true, so callers passing only three arguments get the buy-info block
 * shown; all three flags are copied into fields by the init block below.
 */
class CourseListAdapter(context: Context?, isFromSearch: Boolean, isFromCoursePackageDetail: Boolean, isShowPriceInfo:Boolean = true) :
    BaseRecyclerViewAdapter<CourseListBean.CourseMergeListBean, CourseListAdapter.ViewHolder?>(context) {
    /**
     * When true, titles are built from the stored search keyword with highlight spans, and the
     * top-margin adjustment at the end of the bind is skipped entirely.
     */
    private var mIsFromSearch // 是否是从搜索文本来
            : Boolean
    /**
     * When true, series courses (courseSet == 1) have their price view hidden in both layouts;
     * other courses still show a price or the free label.
     */
    private var mIsFromCoursePackageDetail // 是否是从课程包详情进入
            : Boolean
    /**
     * Read on every bind to show or hide ll_buy_info, whichever layout the row uses.
     */
    private var mIsShowPriceInfo:Boolean

    /**
     * Every row inflates the same item layout holding both the regular and the plan containers;
     * attachToRoot is false because the RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false)
        return ViewHolder(view)
    }
    /**
     * Holders are recycled, so every branch below sets visibility, text and colour explicitly; if
     * one of these assignments is dropped, a row can keep the state of whatever course it showed
     * before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)

        // Applied before the layout choice, so it affects plan and regular rows alike.
        if(mIsShowPriceInfo){
            holder.itemView.findViewById<LinearLayout>(R.id.ll_buy_info).visibility=View.VISIBLE
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.ll_buy_info).visibility=View.GONE
        }

        //计划服务课程使用单独的布局
        if (bean.ifPlanService > 0) {
            // Any positive ifPlanService selects the plan layout; zero or negative falls to the
            // regular layout in the else branch.
            holder.itemView.findViewById<RelativeLayout>(R.id.lin_course).visibility = View.GONE
            holder.itemView.findViewById<RelativeLayout>(R.id.lin_course_plan).visibility =
                View.VISIBLE
            // Free is detected by comparing the formatted text with "0.00", not the numeric value,
            // so the result depends on formatPrice producing exactly that string for a zero price.
            val price = CommonUtils.formatPrice(bean.currentprice)
            // Outside a course-package detail the price is always shown. Free courses get the free
            // label in GreenLite with tv_price_plan_1 hidden; paid ones show the formatted price
            // in OrangePlus with tv_price_plan_1 visible.
            if (!mIsFromCoursePackageDetail) { //不是从课程包详情来，需要显示价格
                holder.itemView.findViewById<TextView>(R.id.tv_price_plan).visibility = View.VISIBLE
                if (TextUtils.equals(price, "0.00")) { // 免费
                    holder.itemView.findViewById<TextView>(R.id.tv_price_plan_1).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_price_plan).text = "免费"
                    holder.itemView.findViewById<TextView>(R.id.tv_price_plan).setTextColor(
                        CommonUtils.getColor(com.cylavia.core.R.color.GreenLite)
                    )
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_price_plan_1).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_price_plan).text = price
                    holder.itemView.findViewById<TextView>(R.id.tv_price_plan).setTextColor(
                        CommonUtils.getColor(com.cylavia.core.R.color.OrangePlus)
                    )
                }
            } else {
                // Inside a package detail only series courses differ: their price view is hidden.
                // Every other course goes through the same free or paid logic as above.
                if (bean.courseSet != 1) { //非系列课
                    holder.itemView.findViewById<TextView>(R.id.tv_price_plan).visibility =
                        View.VISIBLE
                    if (TextUtils.equals(price, "0.00")) { // 免费
                        holder.itemView.findViewById<TextView>(R.id.tv_price_plan_1).visibility =
                            View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tv_price_plan).text = "免费"
                        holder.itemView.findViewById<TextView>(R.id.tv_price_plan).setTextColor(
                            CommonUtils.getColor(com.cylavia.core.R.color.GreenLite)
                        )
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_price_plan_1).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_price_plan).text = price
                        holder.itemView.findViewById<TextView>(R.id.tv_price_plan).setTextColor(
                            CommonUtils.getColor(com.cylavia.core.R.color.OrangePlus)
                        )
                    }
                } else { // 系列课
                    holder.itemView.findViewById<TextView>(R.id.tv_price_plan).visibility =
                        View.GONE
                }
            }
            // Non-blank tags are gathered in field order with gaps closed up, so a blank tagsone
            // followed by tagstwo "A" gives ["A"], which lands in the first tip slot.
            val tips: MutableList<String> = ArrayList()
            if (bean.tagsone != null && !bean.tagsone.isBlank()) {
                tips.add(bean.tagsone)
            }
            if (bean.tagstwo != null && !bean.tagstwo.isBlank()) {
                tips.add(bean.tagstwo)
            }
            if (bean.tagsthree != null && !bean.tagsthree.isBlank()) {
                tips.add(bean.tagsthree)
            }
            // The first tip view always gets text: the tag, or a fixed default label when no tags
            // exist. Slots two and three go INVISIBLE instead of GONE when unused, so they keep
            // their space in the row.
            when (tips.size) {
                0 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1_plan).text =
                        "名师坐镇"
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2_plan).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3_plan).visibility =
                        View.INVISIBLE
                }
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1_plan).text =
                        tips[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2_plan).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3_plan).visibility =
                        View.INVISIBLE
                }
                2 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1_plan).text =
                        tips[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2_plan).text =
                        tips[1]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2_plan).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3_plan).visibility =
                        View.INVISIBLE
                }
                3 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1_plan).text =
                        tips[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2_plan).text =
                        tips[1]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3_plan).text =
                        tips[2]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2_plan).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3_plan).visibility =
                        View.VISIBLE
                }
            }
            // Search and non-search titles differ in padding and icon height (x25 vs x30), and
            // search titles alone get the keyword colour span.
            if (mIsFromSearch) { // 是从搜索文本过来的 需要对搜索文本高亮
                val searchKeyWord = SpUtils.getSearchKeyWord()
                // The leading space is the character the image span replaces. Match offsets are
                // found in this padded string, so they line up with the SpannableString built from
                // it.
                val title = " " + bean.name
                // 匹配的开始位置
                val start = title.indexOf(searchKeyWord)
                // start is computed before this check but only used inside it. An empty keyword
                // falls to the plain name, without the icon. A keyword that is not found gives
                // start = -1, so the icon is still added but nothing is coloured.
                if (!TextUtils.isEmpty(searchKeyWord)) {
                    // 创建一个 SpannableString对象
                    val sp = SpannableString(title)
                    val icon =
                        Core.getResources().getDrawable(R.mipmap.xxjh_list)
                    // Icon bounds come from dimension resources; without setBounds the drawable
                    // would have zero size and the image span would draw nothing.
                    icon.setBounds(0, 0,
                        Core.getResources().getDimension(com.nzh.common.R.dimen.x120).toInt(),
                        Core.getResources().getDimension(com.nzh.common.R.dimen.x25).toInt()
                    )
                    val span = MyImageSpan(context, icon, DynamicDrawableSpan.ALIGN_BASELINE)
                    // The span covers only index 0, the padding space, so the icon sits before the
                    // name and no name character is hidden.
                    sp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // indexOf is case-sensitive and marks only the first match. For name "Kotlin
                    // Intro" and keyword "Intro", the title is " Kotlin Intro", start is 8, and
                    // characters 8 to 13 turn Yellow.
                    if (start >= 0) {
                        sp.setSpan(
                            ForegroundColorSpan(CommonUtils.getColor(com.cylavia.core.R.color.Yellow)),
                            start,
                            start + searchKeyWord.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_name_plan).text = sp
                } else { // 没有搜索
                    holder.itemView.findViewById<TextView>(R.id.tv_name_plan).text = bean.name
                }
                // Any non-zero freeMinite shows the trial tip, including negative values; only
                // exactly zero hides it.
                if (bean.freeMinite == 0) { // 没有可试听
                    holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                        View.GONE
                } else { // 有可试听
                    holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                        View.VISIBLE
                }
            } else {
                // Two spaces are prepended here, but the span still covers only index 0, so one
                // plain space stays between the icon and the name.
                val spanString = SpannableStringBuilder("  " + bean.name)
                val icon =
                    Core.getResources().getDrawable(R.mipmap.xxjh_list)
                icon.setBounds(0, 0,
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x120).toInt(),
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
                )
                val span = MyImageSpan(context, icon, DynamicDrawableSpan.ALIGN_BASELINE)
                spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.itemView.findViewById<TextView>(R.id.tv_name_plan).text = spanString
                if (bean.freeMinite == 0) { // 没有可试听
                    holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                        View.GONE
                } else { // 有可试听
                    holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                        View.VISIBLE
                }
            }
            // The plan layout prints pageBuycount as it is, so zero or negative counts appear as
            // their own numbers, unlike the regular layout, which clamps them to "0".
            holder.itemView.findViewById<TextView>(R.id.tv_buy_count_plan).text =
                bean.pageBuycount.toString()
            // The listener captures the position passed to this bind; the callback fires only when
            // the base class's onItemClickListener is set.
            holder.itemView.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position)
                }
            }
            // Recycled rows still hold the teacher views added by their previous bind, so the
            // container is cleared before new children are added.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_plan)
                .removeAllViews()
            // The merge mutates the bean's own teacherList; entries already present are skipped,
            // so a rebind does not append newTeacherList again.
            if(bean.teacherList!=null){
                bean.teacherList.addAll(bean.newTeacherList?.filter { it !in bean.teacherList }?:ArrayList<TeacherDetailsBean.TeacherBean>())
            }else{
                // This assignment makes teacherList and newTeacherList the same list object, so
                // the sorting and field rewrites below also show through newTeacherList.
                bean.teacherList= bean.newTeacherList
            }

            // 展示老师头像
            if (bean.teacherList!=null && !bean.teacherList.isEmpty()) {
                // Holds the distinct teachers chosen for display, at most four; it is rebuilt on
                // each bind from the sorted bean list.
                var teachers=ArrayList<TeacherDetailsBean.TeacherBean>()
                if(bean.teacherList.size>1){
                    //按头像地址长度从长到短排序，名称为“展鸿名师”的排在最后
                    bean.teacherList.sortBy {
                        // sortBy works in place on the bean's list and is stable. Path lengths 40,
                        // none and default-named give keys -40, 0 and Int.MAX_VALUE, so the order
                        // is 40, none, default. Names are checked before the rewrite further down,
                        // so a blank name sorts last only on later binds, once it holds the
                        // default label.
                        if (TextUtils.equals("展鸿名师", it.name)) Int.MAX_VALUE else -(it.picPath?.length?:0)
                    }
                }
                // Order matters: after the sort, the first four distinct teachers win the avatar
                // slots.
                for (teacherBean in bean.teacherList) {
                    var isNeedAdd=true
                    for(shownTeacher in teachers){
                        // A teacher is skipped when its id or its name equals that of any teacher
                        // already chosen, so two entries with different ids but the same name show
                        // once.
                        if (shownTeacher.id == teacherBean.id||shownTeacher.name==teacherBean.name) {
                            isNeedAdd=false
                            break
                        }
                    }
                    if(isNeedAdd){
                        // The result is written back into the bean. Once a relative path has the
                        // base address prepended it contains "http", so a rebind trims it but does
                        // not prefix it again. Blank or null paths become "", which triggers the
                        // fallback image.
                        teacherBean.picPath = if (teacherBean.picPath == null || teacherBean.picPath.isBlank()) {
                            ""
                        } else {
                            if (teacherBean.picPath.contains("http")) {
                                teacherBean.picPath.trim()
                            } else {
                                "https://static.courses.example" + teacherBean.picPath.trim()
                            }
                        }
                        // Also written back: blank names become the default label, and longer
                        // names keep their first four characters, so "ABCDEFG" is stored and shown
                        // as "ABCD".
                        teacherBean.name = if (teacherBean.name == null || teacherBean.name.isBlank()) {
                            "展鸿名师"
                        } else {
                            if (teacherBean.name.length > 4) {
                                teacherBean.name.substring(0, 4)
                            } else {
                                teacherBean.name
                            }
                        }
                        // Normalisation above runs for every non-duplicate teacher, but only the
                        // first four enter the display list. With six distinct teachers, the fifth
                        // and sixth are rewritten in the bean yet never shown.
                        if(teachers.size<4){
                            teachers.add(teacherBean)
                        }
                    }
                }
                // The container is passed as parent so the child's layout params are resolved,
                // with attachToRoot false; each child is added explicitly at the end of the loop.
                for (teacherBean in teachers) {
                    val teacherView = LayoutInflater.from(context).inflate(
                        R.layout.item_course_teacher,
                        holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_plan),
                        false
                    )
                    // Glide is told the exact ImageView each time, so a recycled avatar view gets
                    // its new image request instead of the previous row's.
                    if (teacherBean.picPath == null || teacherBean.picPath.isBlank()) {
                        Glide.with(context).load(R.mipmap.logo_share).dontAnimate()
                            .into(teacherView.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                    } else { //加载头像
                        Glide.with(context).load(teacherBean.picPath).dontAnimate()
                            .placeholder(R.mipmap.user_head)
                            .into(teacherView.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                    }
                    teacherView.findViewById<TextView>(R.id.tv_teacher_name).text =
                        teacherBean.name
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_plan)
                        .addView(teacherView)
                }
            } else {
                // An empty or null teacher list still shows one entry: the fallback logo with the
                // default label.
                val teacherView = LayoutInflater.from(context).inflate(
                    R.layout.item_course_teacher,
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_plan),
                    false
                )
                Glide.with(context).load(R.mipmap.logo_share).dontAnimate()
                    .into(teacherView.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                teacherView.findViewById<TextView>(R.id.tv_teacher_name).text = "展鸿名师"
                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_plan)
                    .addView(teacherView)
            }

            // Rows built from search skip this block and keep whatever top margin their params
            // already have. Otherwise position 0 gets COMMON_ITEM_DIVIDER and every other row gets
            // 0, which resets margins on recycled views. The cast requires the item's layout
            // params to be MarginLayoutParams.
            if (!mIsFromSearch) {
                val params = holder.itemView.layoutParams as MarginLayoutParams
                if (position == 0) params.topMargin =
                    ConstValue.COMMON_ITEM_DIVIDER else params.topMargin =
                    0
            }
        } else {
            // The regular layout repeats the plan logic against non-suffixed view ids. Its title
            // handling also depends on upgType, and its buy count is clamped to "0".
            holder.itemView.findViewById<RelativeLayout>(R.id.lin_course).visibility = View.VISIBLE
            holder.itemView.findViewById<RelativeLayout>(R.id.lin_course_plan).visibility =
                View.GONE
            val price = CommonUtils.formatPrice(bean.currentprice)
            // Same rule as the plan branch: free shows the label in GreenLite with tv_price_1
            // hidden, paid shows the formatted price in OrangePlus.
            if (!mIsFromCoursePackageDetail) { //不是从课程包详情而来，需要显示价格
                holder.itemView.findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
                if (TextUtils.equals(price, "0.00")) { // 免费
                    holder.itemView.findViewById<TextView>(R.id.tv_price_1).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text = "免费"
                    holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(
                        CommonUtils.getColor(com.cylavia.core.R.color.GreenLite)
                    )
                } else { //非免费课
                    holder.itemView.findViewById<TextView>(R.id.tv_price_1).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text = price
                    holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(
                        CommonUtils.getColor(com.cylavia.core.R.color.OrangePlus)
                    )
                }
            } else {
                if (bean.courseSet != 1) { //非系列课
                    holder.itemView.findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
                    if (TextUtils.equals(price, "0.00")) { // 免费
                        holder.itemView.findViewById<TextView>(R.id.tv_price_1).visibility =
                            View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tv_price).text = "免费"
                        holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(
                            CommonUtils.getColor(com.cylavia.core.R.color.GreenLite)
                        )
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_price_1).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_price).text = price
                        holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(
                            CommonUtils.getColor(com.cylavia.core.R.color.OrangePlus)
                        )
                    }
                } else { //系列课
                    holder.itemView.findViewById<TextView>(R.id.tv_price).visibility = View.GONE
                }
            }
            // Tag collection and slot filling match the plan branch: blanks are dropped, order is
            // kept, and unused slots become INVISIBLE.
            val tips: MutableList<String> = ArrayList()
            if (bean.tagsone != null && !bean.tagsone.isBlank()) {
                tips.add(bean.tagsone)
            }
            if (bean.tagstwo != null && !bean.tagstwo.isBlank()) {
                tips.add(bean.tagstwo)
            }
            if (bean.tagsthree != null && !bean.tagsthree.isBlank()) {
                tips.add(bean.tagsthree)
            }
            when (tips.size) {
                0 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                        "名师坐镇"
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                        View.INVISIBLE
                }
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                        tips[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                        View.INVISIBLE
                }
                2 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                        tips[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text =
                        tips[1]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                        View.INVISIBLE
                }
                3 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                        tips[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text =
                        tips[1]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text =
                        tips[2]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                        View.VISIBLE
                }
            }
            if (mIsFromSearch) { // 是从搜索文本过来的 需要对搜索文本高亮
                val searchKeyWord = SpUtils.getSearchKeyWord()
                // Only upgType 6 gets the padding space for an icon; any other type uses the bare
                // name, so match offsets land directly on the name characters.
                val title = if (bean.upgType == 6) {  // AI的
                    " " + bean.name
                } else {
                    // The non-null assertion throws if a non-AI course has a null name; the AI
                    // path concatenates instead and would produce the text "null".
                    bean.name!!
                }
                // 匹配的开始位置
                val start = title.indexOf(searchKeyWord)
                if (!TextUtils.isEmpty(searchKeyWord)) {
                    // 创建一个 SpannableString对象
                    val sp = SpannableString(title)
                    // The icon span is added only for upgType 6, where index 0 is the padding
                    // space. For other types index 0 is a real name character, which is why no
                    // span is applied to it.
                    if (bean.upgType == 6) {  // AI的
                        val icon = Core.getResources().getDrawable(R.mipmap.ai_robot_tag)
                        icon.setBounds(0, 0, Core.getResources().getDimension(com.nzh.common.R.dimen.x102).toInt(), Core.getResources().getDimension(com.nzh.common.R.dimen.x25).toInt())
                        val span = MyImageSpan(context, icon, DynamicDrawableSpan.ALIGN_BASELINE)
                        sp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    // Offsets come from title, so for "Kotlin Intro" with keyword "Intro" the
                    // start is 8 with the AI padding and 7 without it.
                    if (start >= 0) {
                        sp.setSpan(
                            ForegroundColorSpan(CommonUtils.getColor(com.cylavia.core.R.color.Yellow)),
                            start,
                            start + searchKeyWord.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_name).text = sp
                } else { // 没有搜索
                    // With an empty keyword the raw title is shown, so an AI course keeps its
                    // leading space but gets no icon.
                    holder.itemView.findViewById<TextView>(R.id.tv_name).text = title
                }
                if (bean.freeMinite == 0) { // 没有可试听
                    holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                        View.GONE
                } else { // 有可试听
                    holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                        View.VISIBLE
                }
            } else {
                if (bean.upgType == 6) {  // AI的
                    // Three spaces are prepended and only index 0 becomes the icon, leaving two
                    // plain spaces before the name.
                    val spanString = SpannableStringBuilder("  " + " " + bean.name)
                    val icon = Core.getResources().getDrawable(R.mipmap.ai_robot_tag)
                    icon.setBounds(0, 0, Core.getResources().getDimension(com.nzh.common.R.dimen.x102).toInt(), Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt())
                    val span = MyImageSpan(context, icon, DynamicDrawableSpan.ALIGN_BASELINE)
                    spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.itemView.findViewById<TextView>(R.id.tv_name).text = spanString
                } else {
                    // Non-AI titles outside search carry no icon and no padding.
                    holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.name!!
                }
                if (bean.freeMinite == 0) { // 没有可试听
                    holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                        View.GONE
                } else { // 有可试听
                    holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                        View.VISIBLE
                }
            }
            // Zero and negative counts both print as "0", so a count of -1 shows "0".
            if (bean.pageBuycount > 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_buy_count).text =
                    bean.pageBuycount.toString()
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_buy_count).text = "0"
            }
            // As in the plan branch, the captured position is the one passed to this bind, and the
            // callback runs only when a listener is set.
            holder.itemView.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position)
                }
            }
            // Clearing is required because recycled rows keep their earlier teacher children.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).removeAllViews()
            if(bean.teacherList!=null){
                // newTeacherList entries already in teacherList are dropped by the filter. A null
                // newTeacherList adds an empty list, leaving teacherList unchanged.
                bean.teacherList.addAll(bean.newTeacherList?.filter { it !in bean.teacherList }?:ArrayList<TeacherDetailsBean.TeacherBean>())
            }else{
                bean.teacherList= bean.newTeacherList
            }
            if (bean.teacherList!=null && !bean.teacherList.isEmpty()) {
                var teachers=ArrayList<TeacherDetailsBean.TeacherBean>()
                //按头像地址长度从长到短排序，名称为“展鸿名师”的排在最后
                if(bean.teacherList.size>1){
                    // The in-place stable sort puts longer picPath first, missing paths after them
                    // and default-named teachers last, so the avatar cap keeps the teachers at the
                    // front.
                    bean.teacherList.sortBy {
                        if (TextUtils.equals("展鸿名师", it.name)) Int.MAX_VALUE else -(it.picPath?.length?:0)
                    }
                }
                for (teacherBean in bean.teacherList) {
                    var isNeedAdd=true
                    for(shownTeacher in teachers){
                        // Duplicates are found by matching id or name against the teachers already
                        // chosen, not against the whole list.
                        if (shownTeacher.id == teacherBean.id||shownTeacher.name==teacherBean.name) {
                            isNeedAdd=false
                            break
                        }
                    }
                    if(isNeedAdd){
                        // The rewrite is stored in the bean: blank paths become "" and relative
                        // paths gain the base address, after which the "http" check stops any
                        // second prefix.
                        teacherBean.picPath = if (teacherBean.picPath == null || teacherBean.picPath.isBlank()) {
                            ""
                        } else {
                            if (teacherBean.picPath.contains("http")) {
                                teacherBean.picPath.trim()
                            } else {
                                "https://static.courses.example" + teacherBean.picPath.trim()
                            }
                        }
                        teacherBean.name = if (teacherBean.name == null || teacherBean.name.isBlank()) {
                            "展鸿名师"
                        } else {
                            if (teacherBean.name.length > 4) {
                                teacherBean.name.substring(0, 4)
                            } else {
                                teacherBean.name
                            }
                        }
                        // Only the first four distinct teachers are displayed, although all
                        // non-duplicates have already been normalised in the bean.
                        if(teachers.size<4){
                            teachers.add(teacherBean)
                        }
                    }
                }
                for (teacherBean in teachers) {
                    val teacherView = LayoutInflater.from(context).inflate(
                        R.layout.item_course_teacher,
                        holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container),
                        false
                    )
                    if (teacherBean.picPath == null || teacherBean.picPath.isBlank()) {
                        Glide.with(context).load(R.mipmap.logo_share).dontAnimate()
                            .into(teacherView.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                    } else {
                        Glide.with(context).load(teacherBean.picPath).dontAnimate()
                            .placeholder(R.mipmap.user_head)
                            .into(teacherView.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                    }
                    teacherView.findViewById<TextView>(R.id.tv_teacher_name).text =
                        teacherBean.name
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container)
                        .addView(teacherView)
                }
            } else {
                // With no teachers, one default entry is shown so the container is never empty
                // after a bind.
                val teacherView = LayoutInflater.from(context).inflate(
                    R.layout.item_course_teacher,
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container),
                    false
                )
                Glide.with(context).load(R.mipmap.logo_share).dontAnimate()
                    .into(teacherView.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                teacherView.findViewById<TextView>(R.id.tv_teacher_name).text = "展鸿名师"
                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container)
                    .addView(teacherView)
            }

            // The first row gets the divider margin and others get 0, for the same reset reason as
            // the plan branch. Search rows skip this and keep their current margin.
            if (!mIsFromSearch) {
                val params = holder.itemView.layoutParams as MarginLayoutParams
                if (position == 0) {
                    params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
                } else {
                    params.topMargin = 0
                }
            }
        }
    }

    /**
     * The holder caches no child views, so every bind looks each one up again with findViewById on
     * itemView.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The init block runs after the uninitialised field declarations above, which is what lets
     * them be declared without a value.
     */
    init {
        mIsFromSearch = isFromSearch
        mIsFromCoursePackageDetail = isFromCoursePackageDetail
        mIsShowPriceInfo=isShowPriceInfo
    }
}
