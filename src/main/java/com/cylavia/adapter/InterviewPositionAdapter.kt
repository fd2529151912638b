/*
 * Shows a list of ClassPostBean posts as rows with the post name, the department, the district,
 * the total and remaining counts, and a choose-mark icon. Search mode colours the first match of
 * the saved search keyword in the department name. mPreSelectedId is shared between binding, click
 * handling and setPreSelectedId. A click on a row that is not already selected, not signed up and
 * not full stores its id and reports it to the listener. Nothing here redraws rows after a click,
 * so icons change only when rows are bound again.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nzh.repository.R
import com.pritanex.utils.SpUtils
import com.cylavia.model.ClassPostBean
import com.cylavia.utils.CommonUtils
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class InterviewPositionAdapter(context: Context, preSelectedId: Int, isFromSearch: Boolean) : BaseRecyclerViewAdapter<ClassPostBean, InterviewPositionAdapter.ViewHolder> (context){

    /**
     * Id of the single row drawn with the choose mark; changed by a valid click or by
     * setPreSelectedId.
     */
    private var mPreSelectedId = preSelectedId
    private val isFromSearch = isFromSearch
    private var mOnPositionClickListener: OnItemClickListener? = null



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        holder.mTvPositionName.text = item.depaPost ?: "暂定"
        if (isFromSearch) { //判断其中是否包含搜索内容
            if (!TextUtils.isEmpty(item.depaName)) {
                var keyword = SpUtils.getSearchKeyWord()
                // indexOf finds only the first occurrence, so only that occurrence is coloured.
                // For example, "市财政局" with keyword "财政" gives startIndex 1 and a span over 1..3.
                var startIndex = item.depaName.indexOf(keyword)
                // The empty-keyword check is needed because indexOf("") returns 0, which would
                // otherwise pass with a zero-length span.
                if (startIndex >= 0 && !TextUtils.isEmpty(keyword)) {
                    var stringBuilder = SpannableString(item.depaName)
                    stringBuilder.setSpan(
                        ForegroundColorSpan(CommonUtils.getColor(R.color.ColorMain)),
                        startIndex,
                        startIndex + keyword.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.mTvPositionDepartment.text = stringBuilder
                } else {
                    holder.mTvPositionDepartment.text = item.depaName
                }
            } else {
                holder.mTvPositionDepartment.text = "暂定"
            }
        } else {
            if (TextUtils.isEmpty(item.depaName)) {
                holder.mTvPositionDepartment.text = "暂定"
            } else {
                holder.mTvPositionDepartment.text = item.depaName
            }
        }
        if (TextUtils.isEmpty(item.district)) {
            holder.mTvPositionLocation.text = "暂定"
        } else {
            // Districts longer than 13 characters are cut. A 20-character district shows its first
            // 13 characters followed by "...".
            if (item.district.length > 13) {
                holder.mTvPositionLocation.text = item.district.substring(0, 13) + "..."
            } else {
                holder.mTvPositionLocation.text = item.district
            }
        }
        holder.mTvPositionNum.text = item.nums.toString()
        // No clamping is done, so a negative number is shown if signupNums exceeds nums.
        holder.mTvPositionRemainNum.text = (item.nums - item.signupNums).toString()
        // Icon precedence is already signed up, then full (remaining <= 0), then selected, then
        // unselected. The click handler checks in the same order.
        if (item.hasSign) {
            holder.mIvChooseMark.setImageResource(com.cylavia.academy.R.mipmap.choose_mark_unable)
        } else {
            if (item.nums - item.signupNums <= 0) {
                holder.mIvChooseMark.setImageResource(com.cylavia.academy.R.drawable.choose_mark_none)
            } else {
                if (item.id == mPreSelectedId) {
                    holder.mIvChooseMark.setImageResource(com.cylavia.academy.R.mipmap.choose_mark)
                } else {
                    holder.mIvChooseMark.setImageResource(com.cylavia.academy.R.drawable.unchoose_mark)
                }
            }
        }
        // The lambda captures the item and position from this bind.
        holder.itemView.setOnClickListener {
            if (item.id != mPreSelectedId) { //已选中的不再处理
                if (item.hasSign) {
                    CommonUtils.showErrorTip("你已报名过")
                } else {
                    if (item.nums - item.signupNums <= 0) {
                        CommonUtils.showErrorTip("人数已满")
                    } else {
                        // The selection is stored before the listener is told, so the listener
                        // sees mPreSelectedId already set to item.id.
                        mPreSelectedId = item.id
                        mOnPositionClickListener?.onItemClick(item.id, position)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(com.cylavia.academy.R.layout.item_interview_position, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each !! throws when the holder is built if the inflated layout lacks that id.
         */
        val mTvPositionName = itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_item_name)!! //职位
        val mTvPositionNum = itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_position_count)!! //职位数量
        val mTvPositionRemainNum = itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_position_count_remain)!! //剩余数量
        val mTvPositionDepartment = itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_department)!! //部门
        val mTvPositionLocation = itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_position_location)!! //地址
        val mIvChooseMark = itemView.findViewById<ImageView>(com.cylavia.academy.R.id.iv_choose_mark)!! //选择标志
    }

    interface OnItemClickListener{
        /**
         * preId is the id of the newly selected item, and position is its adapter index at bind
         * time.
         */
        fun onItemClick(preId: Int, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        mOnPositionClickListener = listener
    }

    //更改ID记录
    fun setPreSelectedId(preId: Int) {
        // Only the stored id is replaced. The caller must trigger a rebind for the icons to
        // reflect it.
        mPreSelectedId = preId
    }
}
