/*
 * Shows a handout PDF whose address comes from the "jiangyi_url" argument. initData starts
 * loadPdfFile, which opens the address as a stream and passes it to the PDFView. While the user
 * pages through, the title shows the current page as "n/total". Any failure is printed and
 * reported to the user with a long toast.
 */
package com.cylavia.module.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.tencent.smtt.sdk.TbsReaderView
import com.cylavia.academy.R
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL
import java.util.regex.Pattern

class LiveJiangyiFragment : BaseFragment(), TbsReaderView.ReaderCallback {
    override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {
    }

    private fun loadWeb() {
    }
    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_live_jiangyi, container, false)
    }

    override fun initView(view: View?) {
    }

    override fun initData() {
        loadPdfFile()
    }

    private fun loadPdfFile() {
        try {
            // The coroutine runs on the main thread, where the viewer is set up, and opens the
            // stream on the IO dispatcher, so the network read does not run on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
              try {
                // If the argument is missing, url is null and building the URL fails inside this
                // try, so it ends in the toast below.
                val url = arguments?.getString("jiangyi_url")

                val stream = withContext(Dispatchers.IO) { URL(url).openStream() }
                requireView().findViewById<PDFView>(R.id.pdf_view).fromStream(
                    stream
                )
                    .onPageChange { page, pageCount ->
                        requireView().findViewById<TextView>(R.id.tl_title)
                            .setText("${page + 1}/$pageCount")
                    }.swipeHorizontal(false).enableAnnotationRendering(true)
                    .load()
              } catch (e: Exception) {
                  e.printStackTrace()
                  CommonUtils.showLongToast("讲义文件已损坏")
              }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CommonUtils.showLongToast("讲义文件已损坏")
        }
    }

    /**
     * The pattern matches only a dot followed by word characters at the very end. "a/notes.pdf"
     * gives "pdf", but "a/notes.pdf?t=1" gives null because the query string follows the suffix.
     */
    fun getFileExtensionFromUrl(url: String?): String? {
        val pattern = Pattern.compile("\\.(\\w+)$") // 匹配URL结尾的“.后缀”字符串
        val matcher = pattern.matcher(url)

        return if (matcher.find()) {
            matcher.group(1) // 返回第一个子模式的匹配项，即后缀
        } else {
            null
        }
    }
}
