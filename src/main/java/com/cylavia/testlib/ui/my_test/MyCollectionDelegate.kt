/*
 * Handles taps on category rows. A row whose collectionQstNum is 0, or whose path is null or
 * blank, only shows a toast. Any other row opens LookParseDelegate with that path in "collection"
 * mode.
 */
package com.cylavia.testlib.ui.my_test

import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.ui.look_parse.LookParseDelegate
import me.yokeyword.fragmentation.ISupportFragment

class MyCollectionDelegate: TestCategoryDelegate() {

    override fun onItemClick(position: Int, bean: ExamV2ExaminationPointListBean) {
        if (bean.collectionQstNum == 0) {
            ToastUtils.showToast("该分类下没有收藏的题目")
            return
        }
        if (bean.path.isNullOrBlank()) {
            ToastUtils.showToast("暂无试卷")
            return
        }
        // The examinationPointContent of the tapped row is passed on as the third argument.
        start(LookParseDelegate.newInstance(bean.path, "collection",
            bean.examinationPointContent) as ISupportFragment)
    }

}
