/*
 * Shows the cached downloads of one category, grouped into one row per course with the summed file
 * size, and lets the user check rows and delete the files behind them. The category index arrives
 * as the "type" extra in onCreate. Each onResume rebuilds mCacheMap from the downloader's finished
 * downloads by parsing their file names, then getTypeSize turns each course's list into one
 * summary row for CacheListAdapter. mChooseCount counts checked rows and is updated by the
 * select-all button, by row toggles and by deletion. Deleting a row uses mCacheMap to find that
 * course's files and removes them from disk, the downloader and its database.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.woblog.android.downloader.domain.DownloadInfo

import com.download.domain.MyBusinessInfLocal
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.CacheListAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CacheListBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.DownloadPath
import com.cylavia.utils.FileUtil
import com.cylavia.view.CustomConfirmDeleteDialog

import kotlinx.android.synthetic.main.activity_cache_list.*

import java.io.File

class CacheListActivity:BaseActivity(){
    private var mCacheChapterAdapter: CacheListAdapter?=null
    /**
     * Number of checked summary rows; compared with the adapter's itemCount to decide whether the
     * select-all button reads "全选" or "取消全选".
     */
    private var mChooseCount: Int=0
    /**
     * Category index 0 to 3; any other value matches no branch in getTypeFileSize, so the title
     * and list are left unset.
     */
    private  var mType: Int=0
    /**
     * Course id mapped to the detail beans of that course's files in the current category; rebuilt
     * on every onResume and read when a row is opened or deleted.
     */
    private var mCacheMap: ArrayMap<Int, ArrayList<CacheListBean>> = ArrayMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_list)
        // mType must be set here, because onResume, which runs after onCreate, reads it in
        // getTypeFileSize.
        getCacheType()
        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        rv_cache_list.layoutManager = LinearLayoutManager(this)
        tv_choose_all.setOnClickListener {
            if (mCacheChapterAdapter != null) {
                // When the count equals itemCount every row is checked, so this tap clears them
                // all instead.
                if (mChooseCount == mCacheChapterAdapter?.itemCount) {
                    tv_choose_all.text = "全选"
                    mChooseCount = 0
                    mCacheChapterAdapter?.allData?.forEach {
                        it.mIsChecked = false
                    }
                    mCacheChapterAdapter?.notifyDataSetChanged()
                } else {
                    tv_choose_all.text = "取消全选"
                    mChooseCount = mCacheChapterAdapter?.itemCount ?: 0
                    mCacheChapterAdapter?.allData?.forEach {
                        it.mIsChecked = true
                    }
                    mCacheChapterAdapter?.notifyDataSetChanged()
                }
            }
        }
        tv_delete.setOnClickListener {
            // Scans for at least one checked row, so the confirm dialog opens only when there is
            // something to delete.
            var isChoose = false
            mCacheChapterAdapter?.allData?.forEach {
                if(it.mIsChecked){
                    isChoose = true
                }
            }

            if(isChoose){
                val dialog = CustomConfirmDeleteDialog(this)
                dialog.setOnButtonClickListener(object : CustomConfirmDeleteDialog.OnButtonClickListener {
                    override fun onSubmitClick() {
                        var cacheItems: MutableList<CacheListBean>? = mCacheChapterAdapter?.allData
                        cacheItems?.let {
                            // Walks backwards so that removeAt(index) does not shift rows not yet
                            // visited; with rows 0 and 2 checked, row 2 is removed first and row 0
                            // keeps its index.
                            for (index in (it.size - 1) downTo 0) {
                                val data: CacheListBean? = mCacheChapterAdapter?.getData(index);
                                data?.let {
                                    if (it.mIsChecked) {
                                        //删除
                                        deleteFile(cacheItems?.get(index))
                                        //移除具体子课程
                                        cacheItems?.removeAt(index)
                                        // Every removed row was checked, so the count drops by one
                                        // for each removal.
                                        mChooseCount--
                                    }
                                }
                            }
                            mCacheChapterAdapter?.notifyDataSetChanged();
                            // Once the last row is gone, the list and delete bar are swapped for
                            // the empty-cache view.
                            if (cacheItems?.isEmpty() == true) {
                                fl_delete_container.visibility = View.GONE
                                rv_cache_list.visibility = View.GONE
                                fl_no_cache.visibility = View.VISIBLE
                            }
                            dialog.dismiss()
                        }
                    }

                    override fun onCancelClick() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }else{
                // With no row checked, only a tip is shown and no dialog opens.
                CommonUtils.showErrorTip("尚未选择项目")
            }
        }
    }

    /**
     * 删除选中缓存
     */
    private fun deleteFile(cacheListBean: CacheListBean?) {
        // The bean is a summary row; the real files are found through mCacheMap by its course id,
        // and each detail item is matched to downloader records whose uri equals its download URL.
        cacheListBean?.let {
            try {
                val list = mCacheMap[it.mCourseId]
                // A course with no detail list has nothing to delete; the caller still removes its
                // row.
                if (list == null||list.isEmpty()) {
                    return
                }
                val allDownloaded = AcademyApplication.downloader?.findAllDownloaded()
                if (allDownloaded == null || allDownloaded.isEmpty()) return
                list.forEach {item ->
                    allDownloaded.forEach {file ->
                        if (TextUtils.equals(file.uri, item.mDownloadUrl)){
                            val downlodefile = File(file.path)
                            if (downlodefile.exists()){
                                downlodefile.delete()
                            }
                            // Parent directory of the download; if it equals the live download
                            // path, the extracted folder "<path>_Unzip" is deleted as well.
                            val dir = file.path.substring(
                                0,
                                file.path.lastIndexOf(File.separator)
                            )
                            if (TextUtils.equals(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH,dir)){
                                FileUtil.deleteDir(file.path+"_Unzip")
                            }
                            // Dropping the record from the downloader and its database keeps the
                            // file out of the next findAllDownloaded scan.
                            AcademyApplication.downloader?.remove(file)
                            AcademyApplication.downloaderDBController?.delete(file)
                        }
                    }
                }
            }catch (e:Exception){
                // An exception stops deletion of the rest of this course's files, but the row is
                // still removed by the caller.
                e.printStackTrace()
            }
        }
    }
    private fun initData() {
        mCacheChapterAdapter = CacheListAdapter(this)
        mCacheChapterAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val data: CacheListBean? = mCacheChapterAdapter?.getData(position)
                data?.let {
                    // Opens details only if the course has cached items, passing its id and the
                    // current category.
                    if (mCacheMap[it.mCourseId] != null) {
                        //查看子课程详情
                        CacheDetailsActivity.startAction(this@CacheListActivity, it.mCourseId, mType)
                    }
                }
            }
        })
        mCacheChapterAdapter?.setOnChooseSelectListener(object :CacheListAdapter.OnChooseSelectListener{
            override fun onChooseSelect(position: Int, isSelect: Boolean) {
                if (isSelect) {
                    mChooseCount--
                }else{
                    mChooseCount++
                }
                // The button label follows whether every row is now checked.
                if (mChooseCount == mCacheChapterAdapter!!.itemCount) {
                    tv_choose_all.text = "取消全选"
                }else{
                    tv_choose_all.text = "全选"
                }
                val data: CacheListBean? = mCacheChapterAdapter?.getData(position)
                data?.mIsChecked = !isSelect
                mCacheChapterAdapter?.notifyDataSetChanged();
            }

        })
        rv_cache_list.adapter =mCacheChapterAdapter
    }

    override fun onResume() {
        super.onResume()
        // The count and map are reset because the list is rebuilt with fresh rows.
        mChooseCount = 0
        mCacheMap.clear()
        getTypeFileSize()
    }

    private fun getTypeFileSize() {
        // Each category sets a title and a tag that getCacheMap matches against the fifth "&"
        // field of file names.
        when(mType){
            0->{
                tv_title.text = "管理直播视频"
                getCacheMap("liveVideo")
            }
            1->{
                tv_title.text ="管理直播讲义"
                getCacheMap("livePaper")
            }
            2->{
                tv_title.text ="管理点播视频"
                getCacheMap("vodVideo")
            }
            3->{
                tv_title.text = "管理点播讲义"
                getCacheMap("vodPaper")
            }
        }
    }

    /**
     * 获取对应类型缓存文件
     */
    private fun getCacheMap(type:String) {
        //获取全部下载列表
        val allDownloaded = AcademyApplication.downloader?.findAllDownloaded()
        // With no finished downloads the empty view is shown and the adapter keeps its previous
        // data.
        if (allDownloaded == null || allDownloaded.isEmpty()) {
            fl_delete_container.visibility = View.GONE
            rv_cache_list.visibility = View.GONE
            fl_no_cache.visibility = View.VISIBLE
            return
        }
        try {
            //遍历过程
            allDownloaded?.forEach {
                // File name is the text after the last path separator.
                val fileName = it.path.substring(
                    it.path.lastIndexOf(File.separator) + 1,
                    it.path.length
                )
                // Expected name layout: course id, three fields passed into the bean, then the
                // category tag; "12&a&b&c&vodVideo" gives course 12 in vodVideo. Names with fewer
                // than five fields are skipped.
                val split = fileName.split("&")
                if (split.size >= 5 && TextUtils.equals(type, split[4])) {
                    //如果课程ID存在 Map中则更新List集合，否则新增
                    if (mCacheMap.containsKey(split[0].toInt())) {
                        // The extra record is looked up by uri.hashCode(); its icon is used, or
                        // blank if no record exists.
                        val businessInfo: MyBusinessInfLocal? =
                            AcademyApplication.downloaderDBController?.findMyDownloadInfoById(it.uri.hashCode())
                        val arrayList = mCacheMap[split[0].toInt()]
                        arrayList?.add(
                            CacheListBean(
                                split[0].toInt(),
                                split[1],
                                split[2],
                                split[3],
                                getFileSize(it),
                                it.uri,
                                businessInfo?.icon?:"",
                                it.path,
                                ""
                            )
                        )
                    }else{
                        val businessInfo: MyBusinessInfLocal? =
                            AcademyApplication.downloaderDBController?.findMyDownloadInfoById(it.uri.hashCode())
                        val arrayList = ArrayList<CacheListBean>()
                        arrayList.add(
                            CacheListBean(
                                split[0].toInt(),
                                split[1],
                                split[2],
                                split[3],
                                getFileSize(it),
                                it.uri,
                                businessInfo?.icon?:"",
                                it.path,
                                ""
                            )
                        )
                        mCacheMap[split[0].toInt()] = arrayList
                    }
                }
            }
            // Reached only when the whole loop finishes without an exception.
            getTypeSize()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 获取文件大小
     */
    private fun getFileSize(data: DownloadInfo):Long {
        // A live-category download also counts its extracted folder; a 100-byte file with a
        // 400-byte "_Unzip" folder reports 500.
        val dir = data.path.substring(
            0,
            data.path.lastIndexOf(File.separator)
        )
        return if (TextUtils.equals(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH,dir)) {
            data.size + FileUtil.getFolderSize(File(data.path+"_Unzip"))
        }else{
            data.size
        }
    }
    /**
     * Builds one summary bean per course, using the first item's course name for both name fields
     * and summing sizes; files of 30 and 70 give 100. Empty lists are skipped.
     */
    private fun getTypeSize(){
        val list = ArrayList<CacheListBean>()
        mCacheMap.forEach {
            var sumOfLong: Long = 0
            it.value.forEach { item ->
                sumOfLong += item.mFileSize
            }
            if (it.value.isNotEmpty()) {
                list.add(
                    CacheListBean(
                        it.key,
                        it.value[0].mCourseName ?: "",
                        "",
                        it.value[0].mCourseName ?: "",
                        sumOfLong,
                        "",
                        "",
                        "",
                        ""
                    )
                )
            }
        }
        // An empty result shows the empty view without calling setData, so old rows stay in the
        // adapter.
        if (list.isNullOrEmpty()) {
            fl_delete_container.visibility = View.GONE
            rv_cache_list.visibility = View.GONE
            fl_no_cache.visibility = View.VISIBLE
        }else{
            fl_delete_container.visibility = View.VISIBLE
            rv_cache_list.visibility = View.VISIBLE
            fl_no_cache.visibility = View.GONE
            mCacheChapterAdapter?.setData(list)
        }
    }
    private fun getCacheType(){
        // Defaults to 0, the live-video category, when the extra is absent.
        mType = intent.getIntExtra("type",0)
    }
    companion object {
        /**
         * Puts the category index under the "type" key that getCacheType reads.
         */
        fun startAction(context: Context,type:Int){
            val intent = Intent(context, CacheListActivity::class.java)
            intent.putExtra("type",type)
            context.startActivity(intent)
        }
    }
}
