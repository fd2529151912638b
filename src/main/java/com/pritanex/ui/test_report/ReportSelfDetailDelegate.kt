/*
 * Builds a detail page for one small question of a report. The page is created through
 * newInstance, which packs the question, its material list, position, total count and a header
 * flag into the arguments Bundle. initView unpacks them, fills the header counter and title, and
 * renders the first material's rich text. When there is more than one material, a scrollable tab
 * strip is added, and selecting a tab re-renders the same RichText view with that material.
 */
package com.pritanex.ui.test_report

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.pritanex.bean.PaperMainBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

class ReportSelfDetailDelegate : BaseDelegate() {

    companion object {
        const val KEY_RECORD_DATE = "KEY_RECORD_DATE"
        const val KEY_RECORD_POSI = "KEY_RECORD_POSI"
        const val KEY_RECORD_SIZE = "KEY_RECORD_SIZE"
        const val KEY_RECORD_MATERIAL = "KEY_RECORD_MATERIAL"
        /**
         * Each key used here must match the one read in initView, including the literal "isShow"
         * key.
         */
        fun newInstance(
            recordData: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
            examV2QuestionMaterialList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.QuestionMaterialListBean>,
            position: Int,
            size: Int,
            isShow: Boolean,
        ): ReportSelfDetailDelegate {
            val reportDetailDelegate = ReportSelfDetailDelegate()
            val bundle = Bundle().apply {
                putSerializable(KEY_RECORD_DATE, recordData)
                putParcelableArrayList(KEY_RECORD_MATERIAL,
                    examV2QuestionMaterialList as ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.QuestionMaterialListBean>)
                putInt(KEY_RECORD_POSI, position)
                putInt(KEY_RECORD_SIZE, size)
                putBoolean("isShow", isShow)
            }
            reportDetailDelegate.arguments = bundle
            return reportDetailDelegate
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_sl_self_report_detail
    }

    /**
     * Assigned only in initView, so reading it earlier throws.
     */
    lateinit var mRecordData: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
    var materialList:
            MutableList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.QuestionMaterialListBean> =
        mutableListOf()
    var materialListDate:
            MutableList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.QuestionMaterialListBean> =
        mutableListOf()
    var mPosition: Int = 0
    var mSize: Int = 0
    var mIsShow = false

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<TabLayout>(R.id.sl_data_index).tabMode = TabLayout.MODE_SCROLLABLE
        // Missing arguments fall back to 0, so the counter would then read "1" and "/0".
        mPosition = arguments?.getInt(KEY_RECORD_POSI) ?: 0
        mSize = arguments?.getInt(KEY_RECORD_SIZE) ?: 0
        mRecordData = arguments?.getSerializable(KEY_RECORD_DATE) as
                PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
        mIsShow = arguments?.getBoolean("isShow") ?: false
        materialListDate = arguments?.getParcelableArrayList(KEY_RECORD_MATERIAL)!!
        Log.e("材料的集合", "" + materialListDate.size)
        // The flag toggles the whole top bar, which holds the back button and the position
        // counter.
        if (mIsShow) {
            contentView.findViewById<RelativeLayout>(R.id.rl_top).visibility = View.VISIBLE
        } else {
            contentView.findViewById<RelativeLayout>(R.id.rl_top).visibility = View.GONE
        }
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressedSupport()
        }
        // Position is zero-based, so position 2 with size 10 shows "3" and "/10".
        contentView.findViewById<TextView>(R.id.tv_detail_position).text =
            (mPosition + 1).toString()
        contentView.findViewById<TextView>(R.id.tv_detail_taotal_position).text = "/$mSize"

        // The title is the last comma-separated segment of the path, so "A,B,C" gives "C" and a
        // path with no comma is shown whole.
        contentView.findViewById<TextView>(R.id.tv_title).text = mRecordData.smallMainExampointPathName.split(",").last()

        // With zero or one material, no tabs are needed because the single material is rendered
        // below.
        if (materialListDate.size > 1) {
            contentView.findViewById<TabLayout>(R.id.sl_data_index).visibility = View.VISIBLE
            materialListDate.forEachIndexed { index, _ ->
                val newTab = contentView.findViewById<TabLayout>(R.id.sl_data_index).newTab()
                newTab.text = "材料${index + 1}"
                // The tag carries the material index, which the listener reads back to pick the
                // material.
                newTab.tag = index
                contentView.findViewById<TabLayout>(R.id.sl_data_index).addTab(newTab)
            }
            // The listener is registered after the tabs are added, so the first material's initial
            // render comes from the explicit call below rather than from a tab selection.
            contentView.findViewById<TabLayout>(R.id.sl_data_index).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tag = tab?.tag
                    if (tag is Int) {
                        TestUtils.convertExamRichCailiaoText(
                            contentView.findViewById<RichText>(R.id.rt_complex),
                            materialListDate[tag].questionMateriaContent
                        )
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })
        } else {
            contentView.findViewById<TabLayout>(R.id.sl_data_index).visibility = View.GONE
        }

        // This draws the first material on open, whether or not tabs are shown.
        if (materialListDate.isNotEmpty() && materialListDate != null) {
            TestUtils.convertExamRichCailiaoText(
                contentView.findViewById<RichText>(R.id.rt_complex),
                materialListDate[0].questionMateriaContent
            )
        }

    }

    override fun initData() {
    }

    /**
     * Pops this page if another fragment is below it, otherwise finishes the host activity;
     * returning true marks the back press as handled.
     */
    override fun onBackPressedSupport(): Boolean {
        if(getPreFragment() != null) {
            pop()
        }else {
            activity?.finish()
        }
        return true
    }
}
