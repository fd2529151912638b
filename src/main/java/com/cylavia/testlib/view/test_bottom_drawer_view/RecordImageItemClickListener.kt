/*
 * Opens the photo viewer when one of a sub-question's answer images is tapped in the image list.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View

import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.ui.look_parse.adapter.RecordImageAdapter
import com.cylavia.testlib.ui.photo.TestPhotoActivity

import java.util.ArrayList

/**
 * 作答图片item点击事件
 */
class RecordImageItemClickListener(private val subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
                                   val drawerView: TestBottomDrawerView,
                                   val subQuestionStartIndex: Int,
                                   val isSingleQuestion: Boolean,
                                   val isSLAndZYCategoryTest: Boolean,
                                   val isHomeworkCorrect: Boolean,
                                   val recordId: Int,
                                   val pages: ArrayList<Any>
) : RecordImageAdapter.OnRecyclerViewItemClickListener {

    override fun onItemClick(view: View?, position: Int) {
        // The sub-question's whole userAnswerContent goes to the viewer together with the tapped
        // position and a false flag. The context comes from drawerView, and the other constructor
        // values are not read here.
        TestPhotoActivity.startAction(drawerView.getContext(),
            subQuestion.examV2UserAnswer.userAnswerContent, position, false)
    }

}
