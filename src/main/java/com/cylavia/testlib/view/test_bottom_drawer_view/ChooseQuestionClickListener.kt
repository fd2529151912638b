/*
 * Click handler for a question item in the bottom drawer. It hands the item's view and question
 * data to TestBottomDrawerView.changeParserView, which then shows the parser view for that
 * question.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.ui.start_test.TestMaterialQuestionFragment

class ChooseQuestionClickListener (private val questionIndex: Int,
              private val itemView:View, private val questionType: Int, private val questionContent:String,
              private val subQuestion:PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
              ,private val bottomDrawerView:TestBottomDrawerView,private val subQuestionStartIndex: Int,
              private val isParserTest:Boolean,
              private val paperId:Int,private val targetFragment: TestMaterialQuestionFragment,private val pageIndex: Int,
              private val subQuestionList:List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>,
              private val isSingleCategoryTest: Boolean,private val pages: ArrayList<TestAnswerCardUtils.PageBean>): View.OnClickListener{
    override fun onClick(v: View) {
        // Only paperId, questionIndex, targetFragment, itemView, questionType, questionContent and
        // subQuestion are passed on; the drawer's changeParserView decides what is displayed.
        bottomDrawerView.changeParserView(paperId, questionIndex,targetFragment, itemView,questionType,questionContent,subQuestion)
    }

}
