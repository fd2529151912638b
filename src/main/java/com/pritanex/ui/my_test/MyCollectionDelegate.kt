/*
 * Opens the review of collected questions for a tapped category. It refuses with a toast when the
 * category has no collected questions or has no paper path.
 */
package com.pritanex.ui.my_test

import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.ui.look_parse.LookParseDelegate
import com.cylavia.core.utils.toast.ToastUtils

/**
 * 我的收藏
 */
class MyCollectionDelegate : TestCategoryDelegate() {

    override fun onItemClick(position: Int, bean: ExamV2ExaminationPointListBean) {
        if (bean.collectionQstNum == 0) {
            ToastUtils.showToast("该分类下没有收藏的题目")
            return
        }
       if(bean.path.isNullOrBlank()){
            ToastUtils.showToast("暂无试卷")
            return
        }
        // Reached only when the collected count is non-zero and the path is non-blank.
        start(LookParseDelegate.newInstance(bean.path, "collection", bean.examinationPointContent))
    }

}
