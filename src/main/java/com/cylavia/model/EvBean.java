/*
 * Bundles the values that travel together as one object: an order, course details, a plan sub-task
 * record, a study-plan item or a live-date bean, plus a position and several flags. Each
 * constructor fills only the fields for its own case and leaves the rest at null, zero or false,
 * so a receiver must read the fields that match the constructor used. Getters and setters exist
 * only for the six order and course fields, and the rest are read as public fields.
 */
package com.cylavia.model;

public class EvBean {
    public MyOrderBean.EntityBean.OrderListBean orderBean;
    public CourseDetailsBean courseDetails;
    public int eduIndex;
    public boolean isPlan;
    public String eduCourseClassId;
    public CourseDetailsBean.CourseInfoBean.CourseLiBaoBean libaoBean;

    public StudyPlanDetailsBean.ListBean listBean;
    public CourseLiveDateBean mCourseLiveDateBean;
    public int postition;
    public boolean isCome;
    public CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean recordsBean;
    /**
     * Defaults to false, and only the two constructors that take an isSeeFree argument change it.
     */
    public boolean isSeeFree = false;
    public boolean isZi;


    /**
     * Order case: sets the order, course details, index, plan flag, class id and libaoBean, while
     * postition stays 0 and recordsBean stays null.
     */
    public EvBean(MyOrderBean.EntityBean.OrderListBean userBean, CourseDetailsBean courseDetails,
                  int eduIndex, boolean isPlan, String eduCourseClassId, CourseDetailsBean.CourseInfoBean.CourseLiBaoBean liBaoBean) {
        this.orderBean = userBean;
        this.courseDetails = courseDetails;
        this.eduIndex = eduIndex;
        this.eduCourseClassId = eduCourseClassId;
        this.isPlan = isPlan;
        this.libaoBean = liBaoBean;
    }

    /**
     * Sub-task case that carries course details: orderBean, eduCourseClassId and libaoBean stay
     * null.
     */
    public EvBean(CourseDetailsBean courseDetails, int eduIndex, boolean isPlan, int postition, CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean recordsBean) {
        this.courseDetails = courseDetails;
        this.eduIndex = eduIndex;
        this.isPlan = isPlan;
        this.postition = postition;
        this.recordsBean = recordsBean;
    }

    /**
     * Sets no course details, so courseDetails stays null and the receiver works from recordsBean
     * alone.
     */
    public EvBean(boolean isPlan, int postition, CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean recordsBean, boolean isSeeFree) {
        this.isPlan = isPlan;
        this.postition = postition;
        this.recordsBean = recordsBean;
        this.isSeeFree = isSeeFree;
    }

    /**
     * The only constructor that sets listBean and isZi; recordsBean stays null, so receivers must
     * check which of the two is present.
     */
    public EvBean(boolean isPlan, int postition, StudyPlanDetailsBean.ListBean listBean, boolean isSeeFree, boolean isZi) {
        this.isPlan = isPlan;
        this.postition = postition;
        this.listBean = listBean;
        this.isSeeFree = isSeeFree;
        this.isZi = isZi;
    }

    /**
     * The only constructor that sets mCourseLiveDateBean; isPlan keeps its false default and
     * eduIndex stays 0.
     */
    public EvBean(CourseDetailsBean courseDetails, int postition, CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean recordsBean, CourseLiveDateBean mCourseLiveDateBean) {
        this.courseDetails = courseDetails;
        this.postition = postition;
        this.recordsBean = recordsBean;
        this.mCourseLiveDateBean = mCourseLiveDateBean;
    }

    /**
     * isCome is a boxed Boolean stored in a primitive field, so passing null throws
     * NullPointerException when it is unboxed.
     */
    public EvBean(int postition, CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean recordsBean,
                  Boolean isCome) {
        this.postition = postition;
        this.recordsBean = recordsBean;
        this.isCome = isCome;
    }


    public MyOrderBean.EntityBean.OrderListBean getOrderBean() {
        return orderBean;
    }

    public void setOrderBean(MyOrderBean.EntityBean.OrderListBean orderBean) {
        this.orderBean = orderBean;
    }

    public CourseDetailsBean getCourseDetails() {
        return courseDetails;
    }

    public void setCourseDetails(CourseDetailsBean courseDetails) {
        this.courseDetails = courseDetails;
    }

    public int getEduIndex() {
        return eduIndex;
    }

    public void setEduIndex(int eduIndex) {
        this.eduIndex = eduIndex;
    }

    public boolean isPlan() {
        return isPlan;
    }

    public void setPlan(boolean plan) {
        isPlan = plan;
    }

    public String getEduCourseClassId() {
        return eduCourseClassId;
    }

    public void setEduCourseClassId(String eduCourseClassId) {
        this.eduCourseClassId = eduCourseClassId;
    }

    public CourseDetailsBean.CourseInfoBean.CourseLiBaoBean getLibaoBean() {
        return libaoBean;
    }

    public void setLibaoBean(CourseDetailsBean.CourseInfoBean.CourseLiBaoBean libaoBean) {
        this.libaoBean = libaoBean;
    }

    /**
     * Prints only the order, course details, index, plan flag, class id and libaoBean;
     * recordsBean, listBean, postition and the other flags do not appear.
     */
    @Override
    public String toString() {
        return "EvBean{" +
                "orderBean=" + orderBean +
                ", courseDetails=" + courseDetails +
                ", eduIndex=" + eduIndex +
                ", isPlan=" + isPlan +
                ", eduCourseClassId='" + eduCourseClassId + '\'' +
                ", libaoBean=" + libaoBean +
                '}';
    }
}
