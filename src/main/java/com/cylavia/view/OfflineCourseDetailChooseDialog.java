/*
 * Shows a bottom dialog for choosing one sub-course from a class package, then, for relation type
 * "1", an address group and a period. It also shows the price, gift courses and books, a promotion
 * banner, and a join button whose action depends on order, quota, delisting, login and purchase
 * state. The constructor stores the package and the starting selection, and onCreate builds the
 * chips. Styling the selected course chip calls initSubCourseView, which rebuilds everything below
 * the chips from mSelectedSubCourse. The presenter gets this dialog and its results come back
 * through the public methods initActiveInfo, changeState and the two onGetSubOfflineCourseInfo
 * methods. setIsDelisting has to be called before the dialog is shown, because onCreate already
 * reads the flag when it draws the join button.
 */
package com.cylavia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.pritanex.utils.SpUtils;
import com.cylavia.academy.ConfirmOrderActivity;
import com.cylavia.academy.LoginActivity;
import com.cylavia.academy.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.ui.loader.LoaderDialog;
import com.cylavia.core.utils.dimen.DimenUtils;
import com.cylavia.core.utils.number.NumberUtils;
import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.model.ActiveBean;
import com.cylavia.model.ClassDetailsBean;
import com.cylavia.model.ClassPackageDetailsBean;
import com.cylavia.model.CourseIsBuyBean;
import com.cylavia.model.CourseListBean;
import com.cylavia.module.course.activity.CourseDetailsActivity;
import com.cylavia.module.offlineclass.activity.InterviewClassConfirmOrderActivity;
import com.cylavia.module.offlineclass.activity.OfflineCourseDetailChoosePresenter;
import com.cylavia.module.offlineclass.activity.OfflineOrderDetailActivity;
import com.cylavia.module.offlineclass.activity.WriteClassConfirmOrderActivity;
import com.cylavia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineCourseDetailChooseDialog extends Dialog {
    /**
     * Root view inflated by setDialogView; every findViewById goes through it, so it stays null
     * until onCreate has run.
     */
    private View mView;
    private ClassPackageDetailsBean mCourseDetails;

    private OnOfflineCourseDetailChooseListener mOnOfflineCourseDetailChooseListener;
    /**
     * Current sub-course; initView reads its id and relationType directly, so it must be non-null
     * by onCreate. Course chips compare their tag's id against it.
     */
    private ClassPackageDetailsBean.ClassInfoListBean mSelectedSubCourse;
    /**
     * Looked up again on every initSubCourseView run; changeState relabels it.
     */
    private TextView mTvJoin;
    private ScrollView scrollViewPosition;
    private TextView periodTitle;
    private TextView addressTitle;

    /**
     * Course chips, one per classInfoList entry, restyled together by changeSelectState.
     */
    private ArrayList<SuperTextView> mTvSubCourseList = new ArrayList<>();
    /**
     * Address and period chips are appended on every rebuild of their containers and restyled by
     * the matching changeSelectState methods.
     */
    private ArrayList<SuperTextView> mTvSubCourseListAddr = new ArrayList<>();
    private ArrayList<SuperTextView> mTvSubCourseListPeriod = new ArrayList<>();
    private OfflineCourseDetailChoosePresenter mPresenter;

    /**
     * Key "province_city_town" of the chosen address group; it is both the addressMap key and the
     * address chip tag.
     */
    private String selectAddressKey;
    /**
     * Id of the chosen address entry as text, matched against period chip tags.
     */
    private String selectAddressPeriod;
    private FlowLayout flContainerAddress;
    private FlowLayout flContainerPeriod;
    private List<CourseIsBuyBean.CourseInfoBean.CourseLiBaoBean> mEduCourseClass;
    /**
     * Address entry for the chosen period, resolved in initPeriod and passed to the confirm-order
     * screens on success.
     */
    private ClassPackageDetailsBean.ClassInfoListBean.AddressListBean selectAddressModel;
    /**
     * Purchase flag from changeState; join clicks for relation type "2" read it at click time to
     * pick course details over order confirmation.
     */
    private boolean isBuy = false;
    /**
     * When true, every join button branch shows a delisted label with an empty click handler.
     */
    private Boolean delisting=false;
    /**
     * Reached only through the public constructor, which applies the CustomDialog theme.
     */
    private OfflineCourseDetailChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Only stores the data and creates the presenter; no view exists until onCreate.
     */
    public OfflineCourseDetailChooseDialog(Context context, ClassPackageDetailsBean courseDetails,
                                           ClassPackageDetailsBean.ClassInfoListBean selectedSubCourse) {
        this(context, R.style.CustomDialog);
        mCourseDetails = courseDetails;
        mSelectedSubCourse = selectedSubCourse;

        mPresenter = new OfflineCourseDetailChoosePresenter(this);
    }

    /**
     * Only takes effect the next time initSubCourseView or changeState sets the join button; a
     * button already drawn is not updated.
     */
    public void setIsDelisting(Boolean isDelisting){
        delisting=isDelisting;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        setCancelable(false);
        initWindow();
        initView();

    }

    /**
     * Builds one chip per sub-course, wires the taps, then requests activity info and, for
     * relation type "2", purchase state for the starting selection.
     */
    private void initView() {
        mView.findViewById(com.baijiayun.livecore.R.id.iv_close).setOnClickListener(v -> dismiss());
        // The address and period views are looked up before the loop because styling the selected
        // chip inside it calls initSubCourseView, which uses them.
        FlowLayout flContainerCourse = mView.findViewById(R.id.fl_container_course);
        flContainerAddress = mView.findViewById(R.id.fl_container_address);
        flContainerPeriod = mView.findViewById(R.id.fl_container_period);
        scrollViewPosition = mView.findViewById(R.id.scroll_view_position);
        periodTitle = mView.findViewById(R.id.fl_container_period_title);
        addressTitle = mView.findViewById(R.id.fl_container_address_title);
        for (ClassPackageDetailsBean.ClassInfoListBean subCourse : mCourseDetails.classInfoList) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sub_course_choose, null);
            SuperTextView tvSubCourse = view.findViewById(R.id.tv_sub_course);
            TextView tvIntentClass = view.findViewById(R.id.tv_intent_class);

            // The tag carries the bean so changeSubCourseView can compare its id with the
            // selection.
            tvSubCourse.setTag(subCourse);
            // Relation type "1" hides the intent-class marker; any other value shows it.
            if (subCourse.relationType.equals("1")){
                /*面授班*/
                tvIntentClass.setVisibility(View.GONE);
            }else {
                /*意向班*/
                tvIntentClass.setVisibility(View.VISIBLE);
            }
            tvSubCourse.setText(subCourse.names);
            // For the chip matching the selection this also runs initSubCourseView, so the lower
            // section is first built here.
            changeSubCourseView(tvSubCourse);
            tvSubCourse.setOnClickListener(v -> {
                // Taps on the chip that is already selected do nothing.
                if (mSelectedSubCourse.id != subCourse.id) {
                    mSelectedSubCourse = subCourse;
                    // Restyling all chips also rebuilds the lower section for the new selection.
                    changeSelectState();
                    if (mOnOfflineCourseDetailChooseListener != null) {
                        mOnOfflineCourseDetailChooseListener.onOfflineCourseDetailChoose(mSelectedSubCourse);
                    }
                    // Type "2" also shows a loader that changeState stops when purchase state
                    // returns.
                    mPresenter.getActiveInfo(mSelectedSubCourse.id);
                    if (mSelectedSubCourse.relationType.equals("2")) {
                        LoaderDialog.showLoading(getContext());
                        mPresenter.getisBuyInfo(mSelectedSubCourse.id);
                    }
                    // The banner stays hidden until initActiveInfo shows it again for the new
                    // course.
                    mView.findViewById(R.id.rl_active).setVisibility(View.GONE);
                    // Scrolls only when the address title lies below the visible height, after 100
                    // ms so the rebuilt views have laid out. Example: height 800, period title top
                    // 1000. With scrollY 300, which is not above 200, it scrolls to 200. With
                    // scrollY 500, it scrolls to 800.
                    if (addressTitle.getTop() > scrollViewPosition.getHeight()){
                        scrollViewPosition.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                /*说明已经滑动了*/
                                if (scrollViewPosition.getScrollY()>(periodTitle.getTop()-scrollViewPosition.getHeight())){
                                    scrollViewPosition.smoothScrollTo(0,scrollViewPosition.getHeight());
                                }else {
                                    scrollViewPosition.smoothScrollTo(0,Math.abs(periodTitle.getTop()-scrollViewPosition.getHeight()));
                                }
                            }
                        },100);

                    }
                }
            });
            mTvSubCourseList.add(tvSubCourse);
            flContainerCourse.addView(view);
        }

        // First requests for the starting selection; unlike a tap, these show no loader.
        mPresenter.getActiveInfo(mSelectedSubCourse.id);
        if (mSelectedSubCourse.relationType.equals("2")) {
            mPresenter.getisBuyInfo(mSelectedSubCourse.id);
        }
    }

    /**
     * Restyles every course chip; the selected one also triggers initSubCourseView.
     */
    private void changeSelectState() {
        for (SuperTextView subCourseView : mTvSubCourseList) {
            changeSubCourseView(subCourseView);
        }
    }

    /**
     * Restyles every address chip against selectAddressKey.
     */
    private void changeSelectStateAddr() {
        for (SuperTextView subCourseView : mTvSubCourseListAddr) {
            changeSubCourseViewAddr(subCourseView);
        }
    }

    /**
     * Restyles every period chip against selectAddressPeriod.
     */
    private void changeSelectStatePeriod() {
        for (SuperTextView subCourseView : mTvSubCourseListPeriod) {
            changeSubCourseViewPeriod(subCourseView);
        }
    }

    /**
     * Picks one of four styles from two tests: whether the chip's sub-course already has an order,
     * and whether it is selected. Ordered chips keep the gray fill even when selected. Selected
     * chips get the blue stroke and rebuild the details.
     */
    private void changeSubCourseView(SuperTextView subCouseView) {
        if (mSelectedSubCourse==null){
            return;
        }
        // The tag is always the ClassInfoListBean set in initView.
        ClassPackageDetailsBean.ClassInfoListBean subCourse = (ClassPackageDetailsBean.ClassInfoListBean) subCouseView.getTag();
        if (subCourse.order!=null){
            if (mSelectedSubCourse.id == subCourse.id) {
                subCouseView.setSolid(Core.getApplicationContext().getResources().getColor(R.color.BackgroundGrayLite1));
                subCouseView.setStrokeColor(Core.getApplicationContext().getResources().getColor(R.color.Blue1));
                subCouseView.setStrokeWidth(Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x2));
                subCouseView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.GreenP_zhibo));
                initSubCourseView();
            } else {
                subCouseView.setSolid(Core.getApplicationContext().getResources().getColor(R.color.BackgroundGrayLite1));
                subCouseView.setStrokeColor(Core.getApplicationContext().getResources().getColor(R.color.ai_stage_tip));
                subCouseView.setStrokeWidth(Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x2));
                subCouseView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.course_choose));

            }
        }else {
            if (mSelectedSubCourse.id == subCourse.id) {
                subCouseView.setSolid(Core.getApplicationContext().getResources().getColor(R.color.btnbg));
                subCouseView.setStrokeColor(Core.getApplicationContext().getResources().getColor(R.color.Blue1));
                subCouseView.setStrokeWidth(Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x2));
                subCouseView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.GreenP_zhibo));
                initSubCourseView();
            } else {
                subCouseView.setSolid(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.White));
                subCouseView.setStrokeColor(Core.getApplicationContext().getResources().getColor(R.color.BackgroundGrayLite1));
                subCouseView.setStrokeWidth(Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x2));
                subCouseView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.unchecked));

            }
        }

    }

    /**
     * With no chosen key the chip keeps its layout style. Otherwise the chip whose tag equals the
     * key gets the selected look.
     */
    private void changeSubCourseViewAddr(SuperTextView subCouseView) {
        if (selectAddressKey==null||selectAddressKey.isEmpty()){
            return;
        }
        String addr = (String) subCouseView.getTag();
        if (selectAddressKey.equals(addr)) {
            subCouseView.setSolid(Core.getApplicationContext().getResources().getColor(R.color.btnbg));
            subCouseView.setStrokeColor(Core.getApplicationContext().getResources().getColor(R.color.Blue1));
            subCouseView.setStrokeWidth(Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x2));
            subCouseView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.GreenP_zhibo));
        } else {
            subCouseView.setSolid(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.White));
            subCouseView.setStrokeColor(Core.getApplicationContext().getResources().getColor(R.color.BackgroundGrayLite1));
            subCouseView.setStrokeWidth(Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x2));
            subCouseView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.unchecked));

        }
    }

    /**
     * Same scheme as the address chips, with the period id text from initPeriod as the tag.
     */
    private void changeSubCourseViewPeriod(SuperTextView subCouseView) {
        if (selectAddressPeriod==null||selectAddressPeriod.isEmpty()){
            return;
        }
        String periodId = (String) subCouseView.getTag();
        if (selectAddressPeriod.equals(periodId)) {
            subCouseView.setSolid(Core.getApplicationContext().getResources().getColor(R.color.btnbg));
            subCouseView.setStrokeColor(Core.getApplicationContext().getResources().getColor(R.color.Blue1));
            subCouseView.setStrokeWidth(Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x2));
            subCouseView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.GreenP_zhibo));
        } else {
            subCouseView.setSolid(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.White));
            subCouseView.setStrokeColor(Core.getApplicationContext().getResources().getColor(R.color.BackgroundGrayLite1));
            subCouseView.setStrokeWidth(Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x2));
            subCouseView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.unchecked));

        }
    }
    /**
     * Redraws price, type label, date, address and period pickers, gift rows and the join button
     * for mSelectedSubCourse.
     */
    private void initSubCourseView() {
        if (mSelectedSubCourse.relationType.equals("2")) {
            // A price that formats to "0.00" shows the free label and hides the decimal and
            // attention views.
            if (NumberUtils.formatPrice(mSelectedSubCourse.price).equals("0.00")) {
                ((TextView) mView.findViewById(R.id.tv_current_price)).setText("免费");
                ((TextView)mView.findViewById(R.id.sign_up_price_append_layout_decimal)).setVisibility(View.GONE);
                ((TextView)mView.findViewById(R.id.sign_up_price_attention)).setVisibility(View.GONE);
            } else {
                ((TextView)mView.findViewById(R.id.sign_up_price_attention)).setVisibility(View.VISIBLE);
                ((TextView)mView.findViewById(R.id.sign_up_price_append_layout_decimal)).setVisibility(View.VISIBLE);
                String str = NumberUtils.formatPrice(NumberUtils.formatPrice(mSelectedSubCourse.price));
                // Splits the price at the dot. Example: "199.50" puts "199" in the main view and
                // ".50" in the decimal view. With no dot, the whole text goes to the main view.
                if (str.contains(".")){
                    ((TextView) mView.findViewById(R.id.tv_current_price)).setText(str.substring(0,str.indexOf(".")));
                    ((TextView)mView.findViewById(R.id.sign_up_price_append_layout_decimal)).setText(str.substring(str.indexOf("."),str.length()));
                }else {
                    ((TextView) mView.findViewById(R.id.tv_current_price)).setText(str);
                }
            }
            ((LinearLayout) mView.findViewById(R.id.lin_intent_class)).setVisibility(View.VISIBLE);
            ((LinearLayout) mView.findViewById(R.id.lin_free_book)).setVisibility(View.GONE);
            ((LinearLayout) mView.findViewById(R.id.lin_free_class)).setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.tv_sub_course)).setText("网课");
            ((TextView) mView.findViewById(R.id.tv_course_date)).setVisibility(View.GONE);
        } else {
            ((TextView)mView.findViewById(R.id.sign_up_price_attention)).setVisibility(View.VISIBLE);
            ((TextView)mView.findViewById(R.id.sign_up_price_append_layout_decimal)).setVisibility(View.VISIBLE);
            // Unlike type "2", this branch always shows the decimal and attention views, even at
            // zero price.
            String str = NumberUtils.formatPrice(NumberUtils.formatPrice(mSelectedSubCourse.price));
            if (str.contains(".")){
                ((TextView) mView.findViewById(R.id.tv_current_price)).setText(str.substring(0,str.indexOf(".")));
                ((TextView)mView.findViewById(R.id.sign_up_price_append_layout_decimal)).setText(str.substring(str.indexOf("."),str.length()));
            }else {
                ((TextView) mView.findViewById(R.id.tv_current_price)).setText(str);
            }
            ((LinearLayout) mView.findViewById(R.id.lin_intent_class)).setVisibility(View.GONE);
            ((LinearLayout) mView.findViewById(R.id.lin_free_book)).setVisibility(View.VISIBLE);
            ((LinearLayout) mView.findViewById(R.id.lin_free_class)).setVisibility(View.VISIBLE);
            // Type 1 gets the written-class label; any other type gets the interview-class label.
            if (mSelectedSubCourse.type == 1) {
                ((TextView) mView.findViewById(R.id.tv_sub_course)).setText("笔试班");
            } else {
                ((TextView) mView.findViewById(R.id.tv_sub_course)).setText("面试班");
            }
            // An empty time shows a fixed placeholder instead of hiding the date.
            if (TextUtils.isEmpty(mSelectedSubCourse.when)) {
                ((TextView) mView.findViewById(R.id.tv_course_date)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tv_course_date)).setText("见简章");
            } else {
                ((TextView) mView.findViewById(R.id.tv_course_date)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tv_course_date)).setText(mSelectedSubCourse.when);
            }
        }

        // Only relation type "1" shows the address and period pickers; the selection fields keep
        // their old values otherwise.
        if (mSelectedSubCourse.relationType.equals("1")){
            addressTitle.setVisibility(View.VISIBLE);
            flContainerAddress.setVisibility(View.VISIBLE);
            periodTitle.setVisibility(View.VISIBLE);
            flContainerPeriod.setVisibility(View.VISIBLE);
            /*地址信息*/
            flContainerAddress.removeAllViews();
            // Groups addrList entries by province, city and town; the LinkedHashMap keeps groups
            // in first-seen order. Example: two entries with province 11, city 1101, town 0 share
            // the key "11_1101_0" and become one chip with two periods.
            Map<String, List<ClassPackageDetailsBean.ClassInfoListBean.AddressListBean>> addressMap = new LinkedHashMap<>();
            ClassPackageDetailsBean.ClassInfoListBean.AddressListBean beanAddr = null;
            for (ClassPackageDetailsBean.ClassInfoListBean.AddressListBean addressListBean:mSelectedSubCourse.addrList){
                String key = addressListBean.province+"_"+addressListBean.city+"_"+addressListBean.town;
                // The first entry's group is preselected on every rebuild, including after
                // switching sub-course.
                if (beanAddr ==null){
                    beanAddr = addressListBean;
                }
                if (addressMap.containsKey(key)){
                    addressMap.get(key).add(addressListBean);
                }else {
                    List<ClassPackageDetailsBean.ClassInfoListBean.AddressListBean> lst = new ArrayList<>();
                    lst.add(addressListBean);
                    addressMap.put(key,lst);
                }
            }
            /*保持第一选中*/
            selectAddressKey = beanAddr.province+"_"+beanAddr.city+"_"+beanAddr.town;
            for (Map.Entry<String, List<ClassPackageDetailsBean.ClassInfoListBean.AddressListBean>> entry : addressMap.entrySet()) {
                // Splits the key back into province, city and town; index 2 is the town.
                String[] names = entry.getKey().split("_");
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sub_course_choose_for_addr, null);
                SuperTextView tvSubCourse = view.findViewById(R.id.tv_sub_course);
                StringBuilder sb = new StringBuilder();
                String town = names[2];
                // A null town concatenates as the text "null", so "0" and "null" both fall back to
                // the city name of the group's first entry.
                if (town==null||town =="0"||town.equals("0")||names[2].equals("null")){
                    sb.append(entry.getValue().get(0).cityName);
                }else {
                    sb.append(entry.getValue().get(0).townName);
                }
                tvSubCourse.setText(sb.toString());
                // The key as tag lets changeSubCourseViewAddr compare it with selectAddressKey.
                tvSubCourse.setTag(entry.getKey());
                changeSubCourseViewAddr(tvSubCourse);
                tvSubCourse.setOnClickListener(v -> {
                    // A new group rebuilds the period chips, which preselects that group's first
                    // sorted period. It scrolls down only when the period title is below the
                    // visible height.
                    if (!selectAddressKey.equals(entry.getKey())) {
                        selectAddressKey = entry.getKey();
                        changeSelectStateAddr();
                        initPeriod(addressMap);
                        if (periodTitle.getTop() > scrollViewPosition.getHeight()){
                            scrollViewPosition.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollViewPosition.smoothScrollTo(0,scrollViewPosition.getHeight());
                                }
                            },100);

                        }
                    }
                });
                mTvSubCourseListAddr.add(tvSubCourse);
                flContainerAddress.addView(view);
            }
            // Builds the period chips for the preselected group.
            initPeriod(addressMap);


        }else {
            addressTitle.setVisibility(View.GONE);
            flContainerAddress.setVisibility(View.GONE);
            periodTitle.setVisibility(View.GONE);
            flContainerPeriod.setVisibility(View.GONE);
        }

        ((TextView) mView.findViewById(R.id.tv_book_name)).setText(mSelectedSubCourse.kcTypeName);
        // Uses the first entry with a non-null name, or the placeholder. This visibility for the
        // gift-class row overrides the one set in the branches above.
        List<CourseListBean.CourseMergeListBean> courseList = mSelectedSubCourse.courseList;
        String courseName = "暂无";
        if (courseList != null && mSelectedSubCourse.courseList.size()>0) {
            for (CourseListBean.CourseMergeListBean courseMergeListBean : mSelectedSubCourse.courseList) {
                if (courseMergeListBean!=null&&courseMergeListBean.name!=null){
                    courseName = courseMergeListBean.name;
                    break;
                }
            }
            ((LinearLayout) mView.findViewById(R.id.lin_free_class)).setVisibility(View.VISIBLE);
        }else {
            ((LinearLayout) mView.findViewById(R.id.lin_free_class)).setVisibility(View.GONE);
        }
        TextView tvCourses = mView.findViewById(R.id.tv_couses);
        tvCourses.setText(courseName);
        // Forwarded to the listener only when there are courses.
        tvCourses.setOnClickListener(v -> {
            if (mSelectedSubCourse.courseList != null && mSelectedSubCourse.courseList.size()>0) {
                if (mOnOfflineCourseDetailChooseListener != null) {
                    mOnOfflineCourseDetailChooseListener.onOfflineCourseDetailChooseCourses(mSelectedSubCourse);
                }
            }
        });
        // Collects materials from material0 and then material1, split on commas with empty parts
        // dropped. Example: "A,,B" and "C" give [A, B, C] and the label "A" plus a suffix.
        ArrayList<String> materiallist = new ArrayList<>();

        if (TextUtils.isEmpty(mSelectedSubCourse.material0)) {
        } else {
            String[] split = mSelectedSubCourse.material0.split(",");
            if (split.length > 0) {
                for (String s : split) {
                    if (!TextUtils.isEmpty(s)) {
                        materiallist.add(s);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(mSelectedSubCourse.material1)) {
        } else {
            String[] split = mSelectedSubCourse.material1.split(",");
            if (split.length > 0) {
                for (String s : split) {
                    if (!TextUtils.isEmpty(s)) {
                        materiallist.add(s);
                    }
                }
            }
        }

        // This visibility for the gift-book row overrides the one set in the branches above.
        String bookName = "暂无";
        if (!materiallist.isEmpty()){
            bookName = materiallist.get(0) + "等";
            ((LinearLayout) mView.findViewById(R.id.lin_free_book)).setVisibility(View.VISIBLE);
        }else {
            ((LinearLayout) mView.findViewById(R.id.lin_free_book)).setVisibility(View.GONE);
        }

        TextView tvBooks = mView.findViewById(R.id.tv_books);
        tvBooks.setText(bookName);
        // Stores the list on the bean, which is the object handed to ConfirmOrderActivity.
        mSelectedSubCourse.bookList = materiallist;
        tvBooks.setOnClickListener(v -> {
            if (materiallist.size() > 0) {
                if (mOnOfflineCourseDetailChooseListener != null) {
                    mOnOfflineCourseDetailChooseListener.onOfflineCourseDetailChooseBooks(materiallist);
                }
            }
        });


        // Without an order, a positive maxBuyCount is a quota. Example: max 30 with 30 sign-ups
        // shows the full label; with 25 the button shows 5 remaining. Zero or less means no quota
        // and no count.
        mTvJoin = mView.findViewById(R.id.tv_join);
        if (mSelectedSubCourse.order == null) {
            if (mSelectedSubCourse.maxBuyCount>0&&mSelectedSubCourse.signupNums >= mSelectedSubCourse.maxBuyCount) {
                mTvJoin.setText("报名人数已满");
                mTvJoin.setOnClickListener(v -> ToastUtils.showToast("手慢了，下次早点报名支付哦"));
            } else {
                if (mSelectedSubCourse.maxBuyCount>0){
                    if (delisting){
                        mTvJoin.setText("该课程已下架");
                        mTvJoin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }else {
                        mTvJoin.setText("立即报名（剩余" + (mSelectedSubCourse.maxBuyCount - mSelectedSubCourse.signupNums) + "名额)");
                        mTvJoin.setOnClickListener(v -> {
                            // Logged-out users are dismissed to login. Type "2" dismisses and
                            // opens course details when bought, or order confirmation otherwise.
                            // Other types keep the dialog open until the presenter's success or
                            // fail callback dismisses it. Any exception shows a network-error
                            // toast.
                            try {
                                if (CommonUtils.INSTANCE.isLogout()) {
                                    dismiss();
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    getContext().startActivity(intent);
                                } else {
                                    if (mSelectedSubCourse.relationType.equals("2")) {
                                        dismiss();
                                        if (isBuy) {
                                            CourseDetailsActivity.Companion.startAction(getContext(), mSelectedSubCourse.id);
                                        } else {
                                            SpUtils.putIsStudyPlan(false);
                                            ConfirmOrderActivity.Companion.startAction(getContext(),mSelectedSubCourse,0,true,null);
                                        }
                                    }else {
                                        mPresenter.getSubOfflineCourseInfo(SpUtils.getUserId(), mSelectedSubCourse.id, mSelectedSubCourse.type, mSelectedSubCourse);
                                    }
                                }


                            } catch (Exception e) {
                                ToastUtils.showToast("网络错误");
                            }
                        });
                    }

                }else {
                    if (delisting){
                        mTvJoin.setText("该课程已下架");
                        mTvJoin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }else {
                        mTvJoin.setText("立即报名");
                        mTvJoin.setOnClickListener(v -> {
                            try {
                                if (CommonUtils.INSTANCE.isLogout()) {
                                    dismiss();
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    getContext().startActivity(intent);
                                } else {
                                    if (mSelectedSubCourse.relationType.equals("2")) {
                                        dismiss();
                                        if (isBuy) {
                                            CourseDetailsActivity.Companion.startAction(getContext(), mSelectedSubCourse.id);
                                        } else {
                                            SpUtils.putIsStudyPlan(false);
                                            ConfirmOrderActivity.Companion.startAction(getContext(),mSelectedSubCourse,0,true,null);
                                        }
                                    }else {
                                        mPresenter.getSubOfflineCourseInfo(SpUtils.getUserId(), mSelectedSubCourse.id, mSelectedSubCourse.type, mSelectedSubCourse);
                                    }
                                }
                            } catch (Exception e) {
                                ToastUtils.showToast("网络错误");
                            }
                        });
                    }

                }
                // Requests activity info again for this sub-course; initActiveInfo ignores answers
                // for other ids.
                mPresenter.getActiveInfo(mSelectedSubCourse.id);
            }

        } else {
            /*跳转到该订单*/
            if (delisting){
                mTvJoin.setText("该课程已下架");
                mTvJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }else {
                mTvJoin.setText("已经报名该班型，去查看订单");
                // Dismisses before the login check; if the order page cannot be opened, a toast
                // points to the user's own section instead.
                mTvJoin.setOnClickListener(v -> {
                    dismiss();
                    try {
                        if (CommonUtils.INSTANCE.isLogout()) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            getContext().startActivity(intent);
                        } else {
                            OfflineOrderDetailActivity.Companion.startAction(getContext(), String.valueOf(mSelectedSubCourse.order.studentId));
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast("请到“我的”-“我的面授”查看");
                    }
                });
            }

        }
    }


    /**
     * Drops results for a sub-course that is no longer selected. Only the first bargain entry is
     * used, and it wins over collage entries. The banner shows only if the end time is more than
     * 1000 ms away; 5 s left shows it, 0.5 s hides it. The last jump argument is 1 for bargain and
     * 2 for collage.
     */
    public void initActiveInfo(ActiveBean activeInfo, int courseId) {
        if (mSelectedSubCourse.id != courseId) {
            return;
        }
        View viewActive = mView.findViewById(R.id.rl_active);
        TextView tvActiveInfo = mView.findViewById(R.id.tv_active_info);
        TextView tvActiveTitle = mView.findViewById(R.id.tv_active_title);
        if (activeInfo.bargainList != null && activeInfo.bargainList.size() > 0) {
            ActiveBean.BargainListBean bargainListBean = activeInfo.bargainList.get(0);
            long endDate = CommonUtils.INSTANCE.getLongTime(bargainListBean.endDate);
            long current = new Date().getTime();
            if (endDate - current > 1000) {
                tvActiveInfo.setText("砍价仅需 " + CommonUtils.INSTANCE.formatPrice(bargainListBean.bargainingTarget) + " 元");
                tvActiveTitle.setText("去砍价");
                viewActive.setOnClickListener(v -> {
                    CommonUtils.INSTANCE.jumpToMiniProgramActivity(getContext(), bargainListBean.id, bargainListBean.shopType, 1);
                });
                viewActive.setVisibility(View.VISIBLE);
            } else {
                viewActive.setVisibility(View.GONE);
            }
        } else if (activeInfo.collageList != null && activeInfo.collageList.size() > 0) {
            ActiveBean.CollageListBean collageListBean = activeInfo.collageList.get(0);
            long endDate = CommonUtils.INSTANCE.getLongTime(collageListBean.endDate);
            long current = new Date().getTime();
            if (endDate - current > 1000) {
                tvActiveInfo.setText("拼团仅需 " + CommonUtils.INSTANCE.formatPrice(collageListBean.collageTarget) + " 元");
                tvActiveTitle.setText("去拼团");
                viewActive.setOnClickListener(v -> {
                    CommonUtils.INSTANCE.jumpToMiniProgramActivity(getContext(), collageListBean.id, collageListBean.shopType, 2);
                });
                viewActive.setVisibility(View.VISIBLE);
            } else {
                viewActive.setVisibility(View.GONE);
            }
        } else {
            viewActive.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds period chips for the group under selectAddressKey, preselects the first after
     * sorting and resolves selectAddressModel.
     */
    public void initPeriod(Map<String, List<ClassPackageDetailsBean.ClassInfoListBean.AddressListBean>> addressMap) {
        flContainerPeriod.removeAllViews();
        List<ClassPackageDetailsBean.ClassInfoListBean.AddressListBean> list = addressMap.get(selectAddressKey);
        // Sorts the map's own list in place, so later lookups see the same order. The comparison
        // is on text, so "10" sorts before "9".
        Collections.sort(list, new Comparator<ClassPackageDetailsBean.ClassInfoListBean.AddressListBean>() {
            @Override
            public int compare(ClassPackageDetailsBean.ClassInfoListBean.AddressListBean address, ClassPackageDetailsBean.ClassInfoListBean.AddressListBean otherAddress) {

                return address.periods.compareToIgnoreCase(otherAddress.periods);
            }
        });
        selectAddressPeriod = String.valueOf(list.get(0).id);
        for (ClassPackageDetailsBean.ClassInfoListBean.AddressListBean addressListBean : list) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sub_course_choose_for_addr, null);
            SuperTextView tvSubCourse = view.findViewById(R.id.tv_sub_course);
            tvSubCourse.setTag(String.valueOf(addressListBean.id));
            tvSubCourse.setText(addressListBean.periods);
            changeSubCourseViewPeriod(tvSubCourse);
            tvSubCourse.setOnClickListener(v -> {
                // Only a different period updates the selection and the address model.
                if (!selectAddressPeriod.equals(String.valueOf(addressListBean.id))) {
                    selectAddressPeriod = String.valueOf(addressListBean.id);
                    changeSelectStatePeriod();
                    for (ClassPackageDetailsBean.ClassInfoListBean.AddressListBean addressListBeanSon : addressMap.get(selectAddressKey)){
                        if (String.valueOf(addressListBeanSon.id).equals(selectAddressPeriod)){
                            selectAddressModel = addressListBeanSon;
                        }
                    }
                }
            });
            mTvSubCourseListPeriod.add(tvSubCourse);
            flContainerPeriod.addView(view);
        }
        // Resolves the model for the preselected period, since the tap handler only runs on a
        // change.
        for (ClassPackageDetailsBean.ClassInfoListBean.AddressListBean addressListBeanSon : addressMap.get(selectAddressKey)){
            if (String.valueOf(addressListBeanSon.id).equals(selectAddressPeriod)){
                selectAddressModel = addressListBeanSon;
            }
        }

    }


    /**
     * Material counts as present unless both material strings are empty. Type 1 opens the
     * written-class confirmation and any other type opens the interview one. A null time is passed
     * as "".
     */
    public void onGetSubOfflineCourseInfoSuccess(ClassDetailsBean classDetailsBean, ClassPackageDetailsBean.ClassInfoListBean subCourse) {
        dismiss();
        boolean isExsitMaterial = true;
        if (TextUtils.isEmpty(subCourse.material0) && TextUtils.isEmpty(subCourse.material1)) {
            isExsitMaterial = false;
        }
        if (classDetailsBean.classInfo.type == 1) {
            /*去笔试订单确认*/
            if (subCourse != null && subCourse.when != null) {
                WriteClassConfirmOrderActivity.Companion.startAction(getContext(), mCourseDetails.id, classDetailsBean.classInfo.id, classDetailsBean, isExsitMaterial, selectAddressModel, subCourse.when);
            } else {
                WriteClassConfirmOrderActivity.Companion.startAction(getContext(), mCourseDetails.id, classDetailsBean.classInfo.id, classDetailsBean, isExsitMaterial, selectAddressModel, "");
            }
        } else {
            if (subCourse != null && subCourse.when != null) {
                InterviewClassConfirmOrderActivity.Companion.startAction(getContext(), mCourseDetails.id, classDetailsBean.classInfo.id, classDetailsBean, isExsitMaterial, selectAddressModel, subCourse.when);
            } else {
                InterviewClassConfirmOrderActivity.Companion.startAction(getContext(), mCourseDetails.id, classDetailsBean.classInfo.id, classDetailsBean, isExsitMaterial, selectAddressModel, "");
            }
            /*面试班订单确认*/
        }
    }

    /**
     * Closes the dialog that the join tap kept open and shows the message.
     */
    public void onGetSubOfflineCourseInfoFail(String msg) {
        dismiss();
        ToastUtils.showToast(msg);
    }

    /**
     * Stops the loader from a course tap. A null result leaves the button unchanged. The click
     * handler is not replaced; it reads isBuy when tapped.
     */
    public void changeState(CourseIsBuyBean courseIsBuyBean) {
        LoaderDialog.stopLoading();
        if (courseIsBuyBean != null) {
            isBuy = courseIsBuyBean.courseInfo.isok;
            if (isBuy) {
                mTvJoin.setText("已购买");
            } else {
                if (delisting){
                    mTvJoin.setText("该课程已下架");
                    mTvJoin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }else {
                    mTvJoin.setText("立即报名");
                }
            }
        }
    }



    /**
     * May stay null; every call site checks before use.
     */
    public void setOnOfflineCourseDetailChooseListener(OnOfflineCourseDetailChooseListener listener) {
        mOnOfflineCourseDetailChooseListener = listener;
    }

    /**
     * Callbacks for a new sub-course choice and for taps on the gift-book and gift-course rows.
     */
    public interface OnOfflineCourseDetailChooseListener {
        void onOfflineCourseDetailChoose(ClassPackageDetailsBean.ClassInfoListBean subCourse);

        void onOfflineCourseDetailChooseBooks(ArrayList<String> list);

        void onOfflineCourseDetailChooseCourses(ClassPackageDetailsBean.ClassInfoListBean subCourse);
    }

    /**
     * Anchors the window at the bottom, full width, 80% of screen height (2000 px gives 1600),
     * with window animations off.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DimenUtils.getScreenWidth();
            params.height = (int) (DimenUtils.getScreenHeight() * 0.8f);
            params.windowAnimations = 0;
            window.setAttributes(params);
        }
    }

    /**
     * Inflates with no parent and keeps the root in mView for all later lookups.
     */
    private View setDialogView() {
        return mView = LayoutInflater.from(getContext()).inflate(R.layout.delegate_offline_course_detail_choose, null);
    }
}
