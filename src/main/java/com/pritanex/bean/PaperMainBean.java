/*
 * Serializable tree describing one paper and what is needed to show and grade it. The paper holds
 * big questions, each big question holds question mains, and each question main holds small
 * questions plus materials. Each small question carries its options, source papers, the user's
 * answer, three differently shaped correction records, the student's submission and the teacher's
 * record. The tree has three pieces of logic: a name fallback on big questions, a null-to-empty
 * guard on the exam point path name, and Parcelable support on materials, whose write and read
 * order must match.
 */
package com.pritanex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PaperMainBean implements Serializable {
    public int id;
    public String addTime;
    public String addPeople;
    public String modifyTime;
    public String modifyPeople;
    public String fkExamV2BigQuestionMain;
    public int fkExamV2PaperCategroy;
    public String paperMainType;
    public String paperMainName;
    public String remark;
    public String paperMainYear;
    public int paperMainLimit;
    public long paperMainAnswerTime;
    public float paperMainScore;
    public String answerRecordUpdateTime;
    /**
     * qstCount and totalQuestion are separate ints filled independently; nothing here keeps them
     * equal.
     */
    public int qstCount;
    /**
     * 主观题数量
     */
    public int subjectiveQuestionsNum;
    public List<BigQuestionMainListBean> examV2BigQuestionMainList;
    /**
     * Boxed Long, so unlike the primitive fields it can be null and must be checked before
     * unboxing.
     */
    public Long systemTime;
    public int totalQuestion;

    public static class BigQuestionMainListBean implements Serializable {
        public int id;
        public String addTime;
        public String addPeople;
        public String modifyTime;
        public String modifyPeople;
        public String bigMainName;
        public String bigMainPaper;
        public int bigMainType;
        public String fkExamV2QuestionMain;
        public String bigMainAlias;
        public String bigMainDescription;
        public String bigMainState;
        public List<QuestionMainListBean> examV2QuestionMainList;

        /**
         * Returns bigMainAlias when it has text and bigMainName otherwise. TextUtils.isEmpty
         * treats null and "" alike, so alias "" with name "Part 1" gives "Part 1". If both are
         * null the result is null.
         */
        public String getBigQuestionName(){
            return TextUtils.isEmpty(bigMainAlias)?bigMainName:bigMainAlias;
        }
        /**
         * A question block inside a big question, grouping its small questions and its materials.
         */
        public static class QuestionMainListBean implements Serializable {
            public int id;
            public String addTime;
            public String addPeople;
            public String modifyTime;
            public String modifyPeople;
            public String fkExamV2SmallQuestionMain;
            public String fkExamV2QuestionMaterial;
            public String questionMainName;
            public String questionMainPaper;
            public String questionCategory;
            public List<SmallQuestionMainListBean> examV2SmallQuestionMainList;
            public List<QuestionMaterialListBean> examV2QuestionMaterialList;
            public String remark;
            /**
             * One gradable item with its content, options, answer key, analysis, scores, user
             * answer and correction data. Most fields are public, but the exam point path name is
             * private so that access goes through its accessors.
             */
            public static class SmallQuestionMainListBean implements Serializable {
                public int id;
                public String modifyPeople;
                public String bigMainName;
                public String paperName;
                public String addTime;
                public String addPeople;
                public String modifyTime;
                public String fkExamV2ExaminationPoint;
                public int fkExamV2PaperCategroy;
                public String smallMainNewSpikeIdea;
                public String smallMainSpikeIdea;
                public String smallMainRightOption;
                /**
                 * smallMainOrigin (String) and smallMainOrign (float) are two distinct fields that
                 * differ by one letter; choose by type when reading or writing.
                 */
                public String smallMainOrigin;
                public float smallMainOrign;
                public int smallMainType;
                /**
                 * questionScore and smallMainScore are separate floats, and nothing in this class
                 * chooses between them.
                 */
                public float questionScore;
                public float smallMainScore;
                public String smallMainSection;
                public String smallMainQuestionContent;
                public int questionSort;
                public String questionView;
                public String smallMainAnalysis;
                /**
                 *   视频解析地址
                 */
                public String smallMainVideoAnalysisAddress;
                public String smallMainDisputeStatement;
                public String smallMainIsOpen;
                /**
                 * Starts as "" rather than null when an instance is built through its constructor,
                 * so string calls on it do not throw until something assigns null.
                 */
                public String cusRelateMaterial = "";
                /**
                 * 题目难度
                 */
                public String smallMainDifficult = "1";
                public String smallMainEasyWrongItem;
                public String smallMainExampointPath;
                /**
                 * Kept private so access goes through the accessors below. The getter maps null to
                 * "" on every read, so a null stored by any route still reads as "".
                 */
                private String smallMainExampointPathName;
                public String getSmallMainExampointPathName() {
                    return smallMainExampointPathName == null ? "" : smallMainExampointPathName;
                }
                /**
                 * Stores "" for null and the given string otherwise: null becomes "", and "A/B"
                 * stays "A/B".
                 */
                public void setSmallMainExampointPathName(String smallMainExampointPathName) {
                    if (smallMainExampointPathName == null) {
                        this.smallMainExampointPathName = "";
                    } else {
                        this.smallMainExampointPathName = smallMainExampointPathName;
                    }
                }
                public String isBookMark;
                /**
                 * 是否属于复合试题
                 */
                public String smallMainIsComposePapers;
                /**
                 * 正确率
                 */
                public String smallMainCorrectRate;
                /**
                 * 试题延申内容
                 */
                public String smallMainExtendedContent;
                /**
                 * 拓展内容类型 1：正文+主观题；2：单独主观题
                 */
                public String smallMainExtendedContentType;
                public String smallMainNumberOfExercises;
                /**
                 * 是否已参与收藏
                 */
                public String isCollection;
                /**
                 * 是否收藏
                 */
                public boolean isCollect;
                /**
                 * 是否预支持修改本题
                 */
                public String isSupportPeopleCorrect;
                /**
                 * Options of this item, each carrying an fkExamV2SmallQuestionMain id and an exam
                 * point id.
                 */
                public List<SmallQuestionOptionListBean> examV2SmallQuestionOptionList;
                public List<ExamV2SmallQuestionFromBean> examV2SmallQuestionFromList;
                /*
                 * 可编辑批改数据
                 * */
                public SubjectiveQuestionCorrectionBean subjectiveQuestionCorrection;
                /**
                 * V2批改
                 */
                public SubjectiveQuestionCorrectionBeanV2 subjectiveQuestionCorrectionV2;
                /**
                 * V3 作文批改专用
                 */
                public SubjectiveQuestionCorrectionV3Bean subjectiveQuestionCorrectionV3;
                /*
                 *学生提交记录
                 * */
                public StudentSubmitRecordBean studentSubmitRecord;
                /*
                 * 老师批改记录
                 * */
                public TeacherCorrectionRecordBean teacherCorrectionRecord;
                /**
                 * Answer data for this item: the user's answer, the correct answers, the score and
                 * an isTrue flag.
                 */
                public ExamV2UserAnswerBean examV2UserAnswer;

                /**
                 * Essay correction record with a title, the student's text, a comment and scores.
                 * attr2 is a boxed Float and can be null, while totalScore is a primitive that
                 * reads 0 when unset.
                 */
                public static class SubjectiveQuestionCorrectionV3Bean implements Serializable {
                    public int id;
                    public String fkUserUser;
                    public String fkExamV2UserAnswerRecord;
                    public String fkExamV2SmallQuestionMain;
                    /**
                     * 标题
                     */
                    public String composTitle;
                    /**
                     * 学生作答
                     */
                    public String composContent;
                    /**
                     * 老师评语
                     */
                    public String composComment;
                    public String composAllContent;
                    /**
                     * 老师评分
                     */
                    public Float attr2;
                    /**
                     * 最终得分
                     */
                    public float totalScore;
                    public String questionType;
                    public String userAnswerContent;
                }

                /**
                 * Second correction shape: subjectiveScore is a String here, unlike the float
                 * score of SubjectiveQuestionCorrectionBean, so the two are not read the same way.
                 */
                public static class SubjectiveQuestionCorrectionBeanV2 implements Serializable {
                    public int id;
                    public String subjectiveQuestionIds;
                    public int fkExamV2SmallQuestionMain;
                    public int subjectiveUserId;
                    public String subjectiveOpinion;
                    public int fkSubjectiveQuestionCorrectionV2Record;
                    public String subjectiveCreateDate;

                    public String subjectiveScore;
                    public String attr1;
                    public String attr2;
                    public String attr3;
                    public String attr4;

                    public int totalNum;
                }

                /**
                 * First correction shape, keyed by record, paper, teacher, small question and user
                 * ids, with a float score and a text opinion.
                 */
                public static class SubjectiveQuestionCorrectionBean implements Serializable {
                    public int id;
                    public int recordId;
                    public String subjectiveQuestionIds;
                    public float score;
                    public String opinion;
                    public String createDate;

                    public int paperId;
                    public int teacherId;
                    public int smallQuestionId;
                    public int userId;
                }

                /**
                 * Teacher-side record with free-text parts (whole, expression, content, opinion),
                 * a lable string, and ids for the correction, teacher, question and paper.
                 */
                public static class TeacherCorrectionRecordBean implements Serializable {
                    public int id;
                    public int correctionId;
                    public int teacherId;
                    public int smallQuestionId;
                    public int paperId;
                    public String whole;
                    public String expression;
                    public String content;
                    public String opinion;
                    public String createDate;

                    public String lable;
                }

                /**
                 * Student submission for one item: the answer in several text forms, a reference
                 * answer, AI interview fields and a correction id; answerType picks the kind of
                 * answer from the code list above it.
                 */
                public static class StudentSubmitRecordBean implements Serializable {
                    public int id;
                    public int paperId;
                    public int smallQuestionId;
                    public int userId;
                    public int type;
                    public String answer;
                    public String answerShow;
                    public String updateTime;
                    public String createTime;
                    public String referenceAnswer;
                    /**
                     * 0 是文本，1是背诵，2是默写，3是A类作文阅读续写
                     */
                    public int answerType;
                    public String answerText;

                    public String aiInterviewUrl;
                    public String aiInterviewText;
                    public int correctionId;
                }

                /**
                 * Per-item answer result. IsIntelligentCorrection starts with a capital letter, so
                 * any name-based mapping must use that exact spelling.
                 */
                public static class ExamV2UserAnswerBean implements Serializable {
                    /**
                     * 是否智能批改
                     */
                    public int IsIntelligentCorrection;
                    public int fkExamV2BigQuestionMain;
                    public int fkExamV2QuestionMain;
                    public int fkExamV2SmallQuestionMain;
                    public int fkExamV2UserAnswerRecord;
                    public String fkPointId;
                    /**
                     * 题目正确与否
                     */
                    public boolean isTrue;
                    public String smallMainQuestionContent;
                    public String smallMainAnalysis;
                    public String nickName;
                    public String correctAnswers;
                    public String userAnswerContent;
                    /**
                     * The score is a float, but userAnswerAnswerTime below is a String, so item
                     * times need parsing before they can be summed.
                     */
                    public float userAnswerScore;
                    public int userId;
                    public String userMobileNumber;
                    /**
                     * 单题用时
                     */
                    public String userAnswerAnswerTime;
                }

                /**
                 * One option, linked by id to its item and to an exam point.
                 */
                public static class SmallQuestionOptionListBean implements Serializable {
                    public int id;
                    public int fkExamV2SmallQuestionMain;
                    public int fkExamV2ExaminationPoint;
                    public String smallOptionName;
                    public String smallOptionContent;
                }

                public static class ExamV2SmallQuestionFromBean implements Serializable {
                    public String paperMainName;
                }

            }

            /**
             * Material for a question block. It implements Parcelable as well as Serializable,
             * which none of the other nested beans here do.
             */
            public static class QuestionMaterialListBean implements Serializable,Parcelable {
                public int id;
                public String questionMateriaTitle;
                public String questionMateriaContent;
                public String remark;



                /**
                 * Android requires a public static CREATOR for Parcelable types. createFromParcel
                 * delegates to the protected Parcel constructor, and newArray returns an array of
                 * nulls of the requested size.
                 */
                public static final Creator<QuestionMaterialListBean> CREATOR = new Creator<QuestionMaterialListBean>() {
                    @Override
                    public QuestionMaterialListBean createFromParcel(Parcel in) {
                        return new QuestionMaterialListBean(in);
                    }

                    @Override
                    public QuestionMaterialListBean[] newArray(int size) {
                        return new QuestionMaterialListBean[size];
                    }
                };

                /**
                 * Writes id, then title, content and remark. The Parcel constructor reads them
                 * back in the same order, so an added field must go at the same position in both
                 * places, or every later value shifts.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(id);
                    dest.writeString(questionMateriaTitle);
                    dest.writeString(questionMateriaContent);
                    dest.writeString(remark);
                }

                /**
                 * Returns 0 because no file descriptors are written.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Reads in exactly the order writeToParcel wrote: one int, then three strings.
                 */
                protected QuestionMaterialListBean(Parcel in) {
                    id = in.readInt();
                    questionMateriaTitle = in.readString();
                    questionMateriaContent = in.readString();
                    remark = in.readString();
                }
            }

        }
    }
}
