/*
 * Shows a scored composition: its title, a total score on a circle gauge with a maximum of 50, an
 * overall comment, its paragraphs in a vertical list with one matched sentence per paragraph
 * coloured, and three star ratings. A caller builds it through one of the two newInstance
 * overloads, which store either a list bean or a ready content bean in the arguments together with
 * a success flag. initData reads that flag first and fills the header from whichever bean it
 * selects. It leaves the content bean in composAllContentDetail, and both the paragraph list and
 * the ratings are then derived from that bean's result_arr.
 */
package com.cylavia.module.discuss.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritanex.bean.ComposAllContentItemBean
import com.pritanex.bean.ExcellentDict
import com.pritanex.bean.ResultArr
import com.pritanex.view.CircleProgressView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout_New
import com.cylavia.module.discuss.adapter.TextViewAdapter
import com.cylavia.module.discuss.model.AIPGListBean
import com.cylavia.module.discuss.model.CompositionItem

import cpm.nzh.core.views.ratingbar.ScaleRatingBar

class AipgDetailDelegate : BaseDelegate() {
    override fun setContentView(): Any =  R.layout.delegate_ai_pg_detail
    /**
     * Assigned in both branches of initData before the paragraph and rating code reads it; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var composAllContentDetail: ComposAllContentItemBean

    var mIsSuccess  = false
    companion object{
        const val KEY_DETAIL_TYPE = "KEY_DETAIL_TYPE"
        const val KEY_IS_SUCCESS = "KEY_IS_SUCCESS"

        const val KEY_DETAIL_CONTNET = "KEY_DETAIL_CONTNET"
        /**
         * Stores the bean under KEY_DETAIL_TYPE, which initData reads only when isSuccess is
         * false, so this overload is meant to be called with false.
         */
        fun newInstance(type:AIPGListBean,isSuccess:Boolean):AipgDetailDelegate{
            val fragment = AipgDetailDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DETAIL_TYPE,type)
            bundle.putBoolean(KEY_IS_SUCCESS,isSuccess)
            fragment.arguments = bundle
            return fragment
        }
        /**
         * Stores the bean under KEY_DETAIL_CONTNET, which initData reads only when isSuccess is
         * true.
         */
        fun newInstance(type:ComposAllContentItemBean,isSuccess:Boolean):AipgDetailDelegate{
            val fragment = AipgDetailDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DETAIL_CONTNET,type)
            bundle.putBoolean(KEY_IS_SUCCESS,isSuccess)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title).setOnClickListener { pop() }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        // The flag decides which argument key is read below, so the arguments must hold it; the !!
        // throws if arguments is null.
        mIsSuccess = arguments?.getBoolean(KEY_IS_SUCCESS)!!
        if (!mIsSuccess) {
            (arguments?.getSerializable(KEY_DETAIL_TYPE) as AIPGListBean).let {
                // The list bean carries the full content as a JSON string, and Gson parses it into
                // the same bean type that the other branch receives directly.
                composAllContentDetail = Gson().fromJson(it.composAllContent, object  :TypeToken<ComposAllContentItemBean>(){}.type )
                contentView!!.findViewById<TextView>(R.id.title).text = it.composTitle
                contentView!!.findViewById<TextView>(R.id.tv_ai_detail_score).text =
                    "${it.totalScore}"
                contentView!!.findViewById<TextView>(R.id.tv_ai_pg_detail_comment).text =
                    it.composComment
                contentView!!.findViewById<CircleProgressView>(R.id.circle_progress).setMaxValue(50)
                // With a maximum of 50, a totalScore of 25 fills half the circle.
                contentView!!.findViewById<CircleProgressView>(R.id.circle_progress).currentValue =
                    it.totalScore
            }
        } else {
            composAllContentDetail = arguments?.getSerializable(KEY_DETAIL_CONTNET) as ComposAllContentItemBean
             contentView!!.findViewById<TextView>(R.id.title).text =
                    composAllContentDetail.result_arr.student_zw_title

            contentView!!.findViewById<TextView>(R.id.tv_ai_detail_score).text =
                    composAllContentDetail.result_arr.total_score
            contentView!!.findViewById<TextView>(R.id.tv_ai_pg_detail_comment).text =
                    composAllContentDetail.result_arr.total_comment
            contentView!!.findViewById<CircleProgressView>(R.id.circle_progress).setMaxValue(50)
            contentView!!.findViewById<CircleProgressView>(R.id.circle_progress)
                    .currentValue =composAllContentDetail.result_arr.total_score.toInt()
        }
        // Receives one item per paragraph of composition_arr, in the same order, which is the
        // order the list shows.
        var filterList = mutableListOf<CompositionItem>()

         composAllContentDetail.result_arr?.apply {
             composition_arr.forEachIndexed { index, s ->
                 val removeList = excellent_dict.filter { s.contains(it.compo_sen) }
                 val item = CompositionItem()
                 item.hasRemark = true
                 item.oldStr = s
                 if (removeList.isEmpty()) {
                     item.oldStr = s
                     item.hasRemark = false
                 } else {
                     removeList.first().let {
                         val builder = SpannableStringBuilder(s)
                         // highlight the matched sentence inside the paragraph
                         val start = s.indexOf(it.compo_sen)
                         builder.setSpan(ForegroundColorSpan(resources.getColor(com.cylavia.core.R.color.BlueLitePlus)), start, start + it.compo_sen.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                         item.replacedStr = builder
                         item.oldStr = s
                         item.compo_sen = it.compo_sen
                         item.compo_exe = it.compo_exce
                         item.hasRemark = true
                     }
                 }
                 filterList.add(item)
             }
         }
        Log.e("filterList",filterList.toString())


         composAllContentDetail.result_arr?.apply {
             if (composAllContentDetail.result_arr != null) {
                 // The adapter is created only after filterList is complete, so every paragraph is
                 // present when the list first draws.
                 contentView!!.findViewById<RecyclerView>(R.id.content).layoutManager = LinearLayoutManager(context).apply { setOrientation(RecyclerView.VERTICAL) }
                 textViewAdapter = TextViewAdapter(filterList)
                 contentView!!.findViewById<RecyclerView>(R.id.content).adapter = textViewAdapter
                 Log.e("这是文本内容","")

                 // Each rating divides a sum of sub-scores by a fixed total and multiplies by 5;
                 // here a sum of 31 gives 5 stars and 12.4 gives 2.
                 val contentRating = (composAllContentDetail.result_arr.subject_score + composAllContentDetail.result_arr.argument_score + composAllContentDetail.result_arr.sub_argument_score) / 31f * 5
                 // Same scaling with 8: a sum of 4 gives 2.5 stars.
                 val biaoDaRating = (composAllContentDetail.result_arr.structure_score +  composAllContentDetail.result_arr.ngram_score) / 8f * 5
                 // Same scaling with 11: a sum of 11 gives 5 stars, and 5.5 gives 2.5.
                 val zongheRating = (composAllContentDetail.result_arr.last_part_score + composAllContentDetail.result_arr.first_part_logic_score +  composAllContentDetail.result_arr.literary_talent_score) / 11f * 5
                 contentView!!.findViewById<ScaleRatingBar>(R.id.srb_content_rating).rating = contentRating
                 contentView!!.findViewById<ScaleRatingBar>(R.id.srb_biaoda_rating).rating = biaoDaRating
                 contentView!!.findViewById<ScaleRatingBar>(R.id.srb_zonghe_rating).rating = zongheRating

             }
        }
    }
    lateinit var resultArr: ResultArr
    /**
     * Holds the adapter created in initData so it can be reached after setup.
     */
    var textViewAdapter: TextViewAdapter? = null
}
