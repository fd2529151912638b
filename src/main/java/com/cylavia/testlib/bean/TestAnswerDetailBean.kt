/*
 * Serializable record of the answer state for one exam question. It holds the question's
 * identifiers, the trimmed correct answer, the candidate's answer list, the time used,
 * subjective-answer image data and submission flags. Callers build it through one of the
 * constructors, which trim the name and answer text and turn null into empty strings. They then
 * fill the answer with setAnswer or setSubjectiveAnswer. getAnswerStr reads the same list back, so
 * the sorted order that setAnswer leaves decides the output string. The companion constants are
 * the values expected in mType, which stays -1 when the no-argument constructor is used.
 */
package com.cylavia.testlib.bean

import com.lzy.imagepicker.bean.ImageItem

import java.io.Serializable

/**
 * 考卷回答详情
 */
class TestAnswerDetailBean : Serializable {
    /**
     * @param questionIndex    题目序号
     * @param paperId          试卷Id
     * @param moduleId         模块Id
     * @param moduleName       模块名
     * @param basicQuestionId  基础题Id
     * @param questionId       题目Id
     * @param correctAnswer    正确答案
     * @param pageIndex        当前页码
     * @param basicQuestionName 基础题名称
     * @param type             题型
     */
    constructor(
        questionIndex: Int, paperId: Int, moduleId: Int,
        moduleName: String?, basicQuestionId: Int,basicQuestionName: String?,
        questionId: Int,
        correctAnswer: String?, pageIndex: Int,
        type: Int){
        mQuestionIndex = questionIndex
        mPaperId = paperId
        mModuleId = moduleId
        mModuleName = moduleName?.trim() ?: ""
        mBasicQuestionId = basicQuestionId
        mBasicQuestionName = basicQuestionName?.trim() ?: ""
        mQuestionId = questionId
        mCorrectAnswer = correctAnswer?.trim() ?: ""
        mPageIndex = pageIndex
        mType = type
    }

    /**
     * @param questionIndex    题目序号
     * @param paperId          试卷Id
     * @param moduleId         模块Id
     * @param moduleName       模块名
     * @param basicQuestionId  基础题Id
     * @param questionId       题目Id
     * @param correctAnswer    正确答案
     * @param pageIndex        当前页码
     * @param basicQuestionName 基础题名称
     * @param path             图片保存地址
     * @param type             题型
     */
    constructor(questionIndex: Int, paperId: Int, moduleId: Int,
                moduleName: String?, basicQuestionId: Int, basicQuestionName: String?,
                questionId: Int,
                correctAnswer: String?, pageIndex: Int,
                path: String?, type: Int
    ){
        mQuestionIndex = questionIndex
        mPaperId = paperId
        mModuleId = moduleId
        mModuleName = moduleName?.trim() ?: ""
        mBasicQuestionId = basicQuestionId
        mBasicQuestionName = basicQuestionName?.trim() ?: ""
        mQuestionId = questionId
        mCorrectAnswer = correctAnswer?.trim() ?: ""
        mPageIndex = pageIndex
        // Unlike the overload that takes hasSubmit, this one stores the path without trimming it;
        // only null is replaced by an empty string.
        mPath = path ?: ""
        mType = type
    }

    /**
     * Same as the path overload, but it trims the path before storing it and also sets mHasSubmit.
     */
    constructor(questionIndex: Int, paperId: Int, moduleId: Int,
                moduleName: String?, basicQuestionId: Int, basicQuestionName: String?,
                questionId: Int, correctAnswer: String?, pageIndex: Int,
                path: String?, type: Int, hasSubmit: Boolean)
    {
        mQuestionIndex = questionIndex
        mPaperId = paperId
        mModuleId = moduleId
        mModuleName = moduleName?.trim() ?: ""
        mBasicQuestionId = basicQuestionId
        mBasicQuestionName = basicQuestionName?.trim() ?: ""
        mQuestionId = questionId
        mCorrectAnswer = correctAnswer?.trim() ?: ""
        mPageIndex = pageIndex
        mPath = path?.trim() ?: ""
        mType = type
        mHasSubmit=hasSubmit
    }

    var mAnswerList:MutableList<String> = ArrayList()// 选择题答案数组（需要排序）
    var mRemoveList:MutableList<String> = ArrayList()// 排除答案数组
    var mQuestionIndex=0        //题目的index
    var mPaperId=0              //试卷id
    var mModuleId=0             // 模块id
    var mModuleName=""          // 模块名称
    var mBasicQuestionId=0      // 基础题id
    var mBasicQuestionName=""   // 基础题名称
    var mQuestionId=0           // 题目id
    var mUsedTime= 0L           // 回答用时
    var mCorrectAnswer=""       // 正确答案
    var mPageIndex=0            // 页码
    var mPath=""                // 主观题图片回答时的保存地址
    var mRemark=""              // 主观题点评
    var mIsCorrect=false        // 默认错误
    /**
     * Images chosen through the image picker library's ImageItem; no constructor sets this list,
     * but toString prints it.
     */
    var mSelImageList:ArrayList<ImageItem> = ArrayList()
    var mAccept=true
    var mStandard=1
    var mCorrectData:AiCorrectBean?=null  // ai纠错数据（主观题）
    /**
     * Holds -1 until a constructor stores a type, normally one of the TYPE_ constants in the
     * companion.
     */
    var mType=-1
    var mHasSubmit=false        // 是否已经提交
    var mHasQuestion=false      // 是否为新的题目
    var mErrorIndex=0

    /**
     * The no-argument constructor leaves every field at its declared default, for example mType at
     * -1 and both answer lists empty.
     */
    constructor()

    companion object{
        /**
         * 主观题
         */
        const val TYPE_SUBJECTIVE = 0
        /**
         * 单选题
         */
        const val TYPE_SINGLE_CHOICE = 1
        /**
         * 多选题
         */
        const val TYPE_MULTIPLE_CHOICE = 2
        /**
         * 判断题
         */
        const val TYPE_JUDGE = 3
        /**
         * 不定项选择题
         */
        const val TYPE_UNDEFINED_CHOICE = 4
    }

    /**
     * 获取答案字符串
     */
    fun getAnswerStr(needSeparator:Boolean=true):String{
        // An empty list gives an empty string and a single entry is returned as it is. Several
        // entries are joined, so [A, C] gives "A,C", or "AC" when needSeparator is false.
        var answerStr = ""
        if (mAnswerList.size > 1) {
            answerStr = if (needSeparator) {
                mAnswerList.joinToString(",")
            } else {
                mAnswerList.joinToString("")
            }
        } else if (mAnswerList.size == 1) {
            answerStr = mAnswerList.first()
        }
        return answerStr
    }

    fun setSubjectiveAnswer(answerStr:String?){
        // Null or blank input is ignored and leaves any earlier answer in place; otherwise the
        // whole text becomes the only entry, neither split nor sorted.
        if(answerStr==null||answerStr.isBlank()){
            return
        }
        mAnswerList.clear()
        mAnswerList.add(answerStr)
    }
    /**
     * 设置考生答案
     */
    fun setAnswer(answerStr:String?){
         // The list is cleared first, so null or blank input leaves the answer empty.
         mAnswerList.clear()
         // Commas, backslashes and double quotes are removed and the ends trimmed, then each
         // remaining character becomes one entry. For example the text "C,A" in quotes becomes C
         // and A; a space inside the text would also become an entry.
         val answer=answerStr?.replace(",","")?.replace("\\","")?.replace("\"",
             "")?.trim()
         if(!answer.isNullOrBlank()){
             answer.forEach {
                 mAnswerList.add(it.toString())
             }
             // Sorting makes the stored order independent of how the answer text was entered, so
             // [C, A] becomes [A, C] and getAnswerStr gives one canonical string.
             mAnswerList.sort()
         }
    }

    fun setAnswer(answerList:List<String>){
        // The list form clears, copies the given entries and sorts only the copy, so the caller's
        // list is left as it was.
        mAnswerList.clear()
        if (answerList.isNotEmpty()) {
            mAnswerList.addAll(answerList)
            mAnswerList.sort()
        }
    }

    fun setIsCorrect(isCorrect:Boolean?){
        // A null result is stored as false, the same as the field's default.
        mIsCorrect=isCorrect?:false
    }


    override fun toString(): String {
        // Leaves out mRemoveList, mRemark, mType, the submission and question flags, and the AI
        // correction data.
        return "TestAnswerDetailBean(mAnswerList=$mAnswerList, mQuestionIndex=$mQuestionIndex, mPaperId=$mPaperId, mModuleId=$mModuleId, mModuleName='$mModuleName', mBasicQuestionId=$mBasicQuestionId, mBasicQuestionName='$mBasicQuestionName', mQuestionId=$mQuestionId, mUsedTime=$mUsedTime, mCorrectAnswer='$mCorrectAnswer', mPageIndex=$mPageIndex, mPath='$mPath', mIsCorrect=$mIsCorrect, mSelImageList=$mSelImageList)"
    }


}
