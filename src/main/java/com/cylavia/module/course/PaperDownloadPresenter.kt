/*
 * Builds a flat list of PDF courseware sections from a course's chapter tree and marks the ones
 * already downloaded. getDownloadInfo first reloads the finished-download records from the
 * application's downloader. It then walks each chapter's children and keeps those whose courseware
 * ends in "pdf". Each kept section is stamped with chapter and course display data and gets its
 * video and paper file paths. A section whose paper path equals a stored download path gets that
 * record attached and its state set to 3.
 */
package com.cylavia.module.course

import android.text.TextUtils
import cn.woblog.android.downloader.domain.DownloadInfo
import com.cylavia.application.AcademyApplication
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.activity.PaperDownloadActivity
import com.cylavia.utils.DownloadPath
import java.io.File

class PaperDownloadPresenter(private val delegate: PaperDownloadActivity) : IBasePresenter {

    /**
     * Finished-download records, refilled at the start of every getDownloadInfo call; stays empty
     * when the application's downloader is null.
     */
    private val mAllDownloadInfo = ArrayList<DownloadInfo>()

    /**
     * Changes the passed beans in place and returns them in chapter order, then child order;
     * returns an empty list when fKpoints is null or empty.
     */
    fun getDownloadInfo(courseDetails: CourseDetailsBean): ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean> {
        // Cleared first so repeated calls do not pile up duplicate records from earlier calls.
        mAllDownloadInfo.clear()
        AcademyApplication.downloader?.let {
            mAllDownloadInfo.addAll(it.findAllDownloaded())
        }

        val mExpandablePosition = ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>()

        if (courseDetails.fKpoints.isNullOrEmpty().not()) {

            // parentIndexInList is 1-based, so the first chapter gets 1.
            courseDetails.fKpoints.forEachIndexed { index, fKpointsBean ->
                //  保存父级列表的下标
                val parentIndexInList = index + 1

                val childs = fKpointsBean.childKpoints
                if (childs.isNullOrEmpty().not()) {
                    // The check is case-sensitive, so a file ending in "PDF" is left out;
                    // childIndex counts only kept items, so children [mp4, pdf, pdf] get
                    // childIndex 1 and 2.
                    val pdfs = childs.filter { bean -> bean.courseware.isNullOrEmpty().not() && bean.courseware.endsWith("pdf") }
                    pdfs.forEachIndexed { index1, childKpointsBean ->
                        // 保存父级和子级在列表中的下标
                        childKpointsBean.parentIndex = parentIndexInList
                        childKpointsBean.childIndex = index1 + 1

                        // 父级名称
                        childKpointsBean.parentName = fKpointsBean.name

                        // 课程名称
                        childKpointsBean.courseName = courseDetails.courseInfo.name

                        // 课程图片
                        val logo =
                            if (TextUtils.isEmpty(courseDetails.courseInfo.logo)) courseDetails.courseInfo.packageLogo else courseDetails.courseInfo.logo
                        // Falls back to packageLogo when the course logo is empty.
                        childKpointsBean.courseLogo = ImageUtils.formatImageUrl(logo)

                        // 课程是否有效
                        childKpointsBean.isok = courseDetails.courseInfo.isok

                        // 标识一级目录是否展开  默认展开
                        childKpointsBean.isOpen = true

                        mExpandablePosition.add(childKpointsBean)

                        // Only courseVideoType 1 takes the live paths; any other value takes the
                        // on-demand paths.
                        val isLiveVideo = childKpointsBean.courseVideoType == 1

                        // For courseId 12, course "Math", chapter "Ch1" and section "Intro" the
                        // key is "12&Math&Ch1&Intro"; it becomes the file name, so a "/" would
                        // otherwise add a directory level.
                        var key = childKpointsBean.courseId.toString() + "&" + childKpointsBean.courseName + "&" + childKpointsBean.parentName + "&" + childKpointsBean.name
                        if (key.contains("/")) {
                            // 课程名称或者节次名称中含有 “/” 时去掉 "/"
                            key = key.replace("/", "")
                            LGUtil.v("有/")
                        }

                        // 直播显示直播时间
                        var path: String
                        if (isLiveVideo) {
                            var liveTime = ""
                            val result = StringBuilder()
                            if (TextUtils.isEmpty(childKpointsBean.liveStartTime).not() && TextUtils.isEmpty(
                                    childKpointsBean.liveEndTime
                                ).not()
                            ) {
                                // Both times must split on whitespace into exactly a date part and
                                // a time part, and the start date into three dash-separated
                                // fields; if not, liveTime stays empty. Only the start date is
                                // shown.
                                val split = childKpointsBean.liveStartTime!!.split("\\s+".toRegex()).toTypedArray()
                                val split1 = childKpointsBean.liveEndTime!!.split("\\s+".toRegex()).toTypedArray()
                                if (split.size == 2 && split1.size == 2) {
                                    val date = split[0].split("-")
                                    if (date.size == 3) {
                                        result.append(date[1]).append("月").append(date[2]).append("日").append(" ")
                                        // Drops the last three characters, so "19:30:00" becomes
                                        // "19:30"; the text ends up as month月day日 19:30 ~ 21:00
                                        // with a trailing space.
                                        val s = split[1].substring(0, split[1].length - 3)
                                        result.append(s).append(" ")
                                        result.append("~").append(" ")
                                        val s1 = split1[1].substring(0, split1[1].length - 3)
                                        result.append(s1).append(" ")
                                        liveTime = result.toString()
                                    }
                                }
                            }

                            childKpointsBean.liveTime = liveTime

                            childKpointsBean.videoDownloadPath =
                                File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH).path + File.separator + key + "&liveVideo" + "&" + childKpointsBean.id
                            path =
                                File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH).path + File.separator + key + "&livePaper" + "&" + childKpointsBean.id

                        } else {
                            childKpointsBean.videoDownloadPath =
                                File(DownloadPath.COURSE_VOD_DOWNLOAD_PATH).path + File.separator + key + "&vodVideo" + "&" + childKpointsBean.id
                            path =
                                File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH).path + File.separator + key + "&vodPaper" + "&" + childKpointsBean.id
                        }

                        // 刷新列表下载状态，资源已下载时把状态设置为已下载，并保存对应的downloadInfo
                        childKpointsBean.downloadInfo = null
                        // Formatted only after the PDF filter, so the filter sees the raw
                        // courseware value.
                        childKpointsBean.courseware = ImageUtils.formatImageUrl(childKpointsBean.courseware)
                        for (i in mAllDownloadInfo) {
                            // Compares full path strings, so the path must be built exactly as it
                            // was when the download was stored; if several records match, the last
                            // one wins.
                            if (TextUtils.equals(i.path, path)) {
                                childKpointsBean.downloadInfo = i
                                childKpointsBean.state = 3
                            }
                        }
                    }
                }
            }
        }

        return mExpandablePosition
    }

}
