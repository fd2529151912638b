/*
 * Binds each CacheListBean to a row of the download-result list, showing its course name, a
 * rounded cover image, its chapter count followed by 节, and a formatted file size. The
 * quick-adapter base inflates the row layout and calls convert once for each item it shows.
 */
package com.cylavia.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.CacheListBean
import com.cylavia.utils.StringUtil
import cpm.nzh.core.utils.img.ImgLoadUtil

class CourseDownloadResultAdapter(context: Context) :
    BaseQuickAdapter<CacheListBean, BaseViewHolder>(R.layout.item_course_download_result) {
    override fun convert(holder: BaseViewHolder, item: CacheListBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.mCourseName
        // mPath is used only when mLogoUrl is an empty string and mPath has text. A null mLogoUrl
        // fails the first test, so it falls through to the mLogoUrl branch like any non-empty
        // logo.
        if (item.mLogoUrl?.isEmpty() == true && item.mPath?.isNotEmpty() == true) {
            ImgLoadUtil.loadRoundImage(
                context,
                8f,
                item.mPath,
                holder.itemView.findViewById(R.id.iv_logo)
            )
        } else {
            ImgLoadUtil.loadRoundImage(
                context,
                8f,
                item.mLogoUrl,
                holder.itemView.findViewById(R.id.iv_logo)
            )
        }
        holder.itemView.findViewById<TextView>(R.id.tv_download_count).text =
            item.mChapterCount.toString() + "节"
        holder.itemView.findViewById<TextView>(R.id.tv_file_size).text =
            StringUtil.FormatFileSize(item.mFileSize)
    }
}
