/*
 * Lets the user pick an exam intention category and, for some categories, a region, then saves
 * that choice to the server and broadcasts the resulting test-library type. Each time the fragment
 * becomes visible, it reloads the cached intention and pre-selects its category. A category tap
 * calls initIntentClass to store the category and rebuild the region adapter. It then either
 * fetches regions (getIntentArea, then initIntentAreaData shows page 2) or saves at once
 * (finishChoose, then saveUserIntent). mCurrentPage tracks which view is showing, and finishChoose
 * reads it to decide whether a region is required.
 */
package com.cylavia.module.testlib.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.cylavia.academy.R
import com.cylavia.adapter.IntentAreaAdapter
import com.cylavia.core.bean.ChooseIntentBean.ExamV2IntentionUserBean
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.fragment.BaseSupportFragment
import com.cylavia.model.PublicBean
import com.cylavia.model.TestLibIntentAreaBean
import com.cylavia.model.TestLibIntentAreaBean.PageInfoBean.ListBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.pritanex.constant.Subject
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ExamAddress
import com.cylavia.utils.SpUtils
import com.cylavia.view.ChooseIntentView
import com.cylavia.view.NoScrollRecyclerView

import java.io.Serializable

class ChooseIntentFragment : BaseSupportFragment() {

    /**
     * Cached intention being edited; attr1 holds the category and fkExamV2IntentionManager holds
     * the chosen region id, or 0 when there is none.
     */
    private var mExamIntentBean: ExamV2IntentionUserBean? = null
    /**
     * The same list instance is handed to every IntentAreaAdapter, so clearing and refilling it
     * here and then notifying the adapter refreshes the shown rows.
     */
    private var mExamIntentAreaList = arrayListOf<ListBean>()
    private var mExamIntentAreaAdapter: IntentAreaAdapter? = null
    private var mHasPreIntent = false
    private var mPreIntentId = 0
    /**
     * Region id from the cached intention; initIntentAreaData pre-checks the row with this id.
     */
    private var mPreIntentArea = 0
    /**
     * Stays 1 until initTestLibType maps a category onto a value from 2 to 7.
     */
    private var mTestLibType = 1
    /**
     * 1 means the category chooser is shown and 2 means the region list is shown.
     */
    private var mCurrentPage = 1

    override fun setContentView(): Any {
        return R.layout.fragment_choose_intent
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_intent_choose_area).isNestedScrollingEnabled = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_intent_choose_area).isFocusableInTouchMode = false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        // Re-read on every visibility change, so edits saved elsewhere into the cache are picked
        // up here.
        mExamIntentBean =
            CacheUtils.get().getAsEntity("userIntent", ExamV2IntentionUserBean::class.java) //考试意向类：类别、区域
        // True only when a cached intention exists with a non-zero id.
        mHasPreIntent =
            mExamIntentBean != null && !(mExamIntentBean == null || mExamIntentBean?.id == 0)
        mPreIntentId = if (mExamIntentBean != null) mExamIntentBean!!.id else 0
        mPreIntentArea =
            if (mExamIntentBean != null) mExamIntentBean!!.fkExamV2IntentionManager else 0

        // The check listener is detached while initTestLibType sets the initial check, so any
        // callback setCheck might raise finds no listener; addChangeListener reattaches it
        // afterwards on both branches.
        contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent).setOnCheckChangeListener(null)
        if (mHasPreIntent) {
            contentView.findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE

            initTestLibType()
            contentView.findViewById<ImageView>(R.id.iv_back)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // On the chooser page, back sends only the current type without an
                        // intention bean; on the region page it just returns to the chooser.
                        if (mCurrentPage == 1) {
                            //发广播告诉父类题库类型
                            val intent = Intent()
                            intent.action = "testLibType"
                            intent.putExtra("testLibType", mTestLibType)
                            context?.sendBroadcast(intent)
                        } else {
                            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_intent_choose_area).visibility =
                                View.GONE
                            contentView.findViewById<ChooseIntentView>(R.id.civ_choose_intent).visibility =
                                View.VISIBLE
                            mCurrentPage = 1
                        }
                    }
                })

            addChangeListener()
        } else {
            contentView.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
            addChangeListener()
        }
    }

    /**
     * Resets to the chooser page and maps the intention's category to a chooser position and
     * test-library type. For example, PAPER_ZC checks position 4 and sets type 3. A null or
     * unmatched category falls back to position 0 with type 2.
     */
    private fun initTestLibType() {
        contentView!!.findViewById<NoScrollRecyclerView>(R.id.rv_intent_choose_area).visibility =
            View.GONE
        contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent).visibility =
            View.VISIBLE
        mCurrentPage = 1

        val type = mExamIntentBean?.attr1
        when (type) {
            Subject.PAPER_XC.value -> {
                contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent)
                    .setCheck(0, false)
                mTestLibType = 2
            }
            Subject.PAPER_SL.value -> {
                contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent)
                    .setCheck(1, false)
                mTestLibType = 4
            }
            Subject.PAPER_GJ.value -> {
                contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent)
                    .setCheck(3, false)
                mTestLibType = 6
            }
            Subject.PAPER_ZC.value -> {
                contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent)
                    .setCheck(4, false)
                mTestLibType = 3
            }
            Subject.PAPER_ZY.value -> {
                contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent)
                    .setCheck(5, false)
                mTestLibType = 5
            }
            Subject.PAPER_INTERVIEW.value -> {
                contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent)
                    .setCheck(6, false)
                mTestLibType = 7
            }
            else -> {
                //默认选中行测
                contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent)
                    .setCheck(0, false)
                mTestLibType = 2
            }
        }
    }

    private fun addChangeListener() {
        contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent)
            .setOnCheckChangeListener(object : ChooseIntentView.OnCheckChangeListener {
                // Positions 0, 3 and 4 need a region, so they fetch the region list; positions 1,
                // 5 and 6 save straight away with no region. Position 2 and any other value fall
                // through to the same handling as 0.
                override fun onCheckChange(pos: Int) {
                    when (pos) {
                        0 -> {
                            initIntentClass(Subject.PAPER_XC.value)
                            getIntentArea()
                        }
                        1 -> {
                            initIntentClass(Subject.PAPER_SL.value)
                            finishChoose()
                        }
                        3 -> {
                            initIntentClass(Subject.PAPER_GJ.value)
                            getIntentArea()
                        }
                        4 -> {
                            initIntentClass(Subject.PAPER_ZC.value)
                            getIntentArea()
                        }
                        5 -> {
                            initIntentClass(Subject.PAPER_ZY.value)
                            finishChoose()
                        }
                        6 -> {
                            initIntentClass(Subject.PAPER_INTERVIEW.value)
                            finishChoose()
                        }
                        else -> {
                            initIntentClass(Subject.PAPER_XC.value)
                            getIntentArea()
                        }
                    }
                }
            })
    }

    /**
     * 获取意向班区域的数据
     */
    private fun getIntentArea() {
        // Sends the category that initIntentClass has just written into attr1, with limit 1000 so
        // the whole region list arrives in one page.
        getSimplePostRequest(
            ExamAddress.GET_ALL_EXAM_INTENT,
            "fkPaperCategroy", mExamIntentBean?.attr1,
            "limit", 1000
        ).execute(object :
            SimpleJsonCallback<PublicBean<TestLibIntentAreaBean>, ChooseIntentFragment>(this) {
            override fun onResult(result: PublicBean<TestLibIntentAreaBean>) {
                initIntentAreaData(result)
            }
        })
    }

    private fun initIntentAreaData(it: PublicBean<TestLibIntentAreaBean>?) {
        it?.entity?.pageInfo?.list?.apply {
            // An empty or missing list leaves the old data and the chooser page as they are, so
            // the user stays on page 1.
            if (isNotEmpty()) {
                mExamIntentAreaList.clear()
                mExamIntentAreaList.addAll(this)

                // With a prior intention, only the row whose id equals mPreIntentArea is checked.
                // Without one, the check flags from the server data are kept.
                if (mHasPreIntent) {
                    for (item in mExamIntentAreaList) {
                        item.isChecked = item.id == mPreIntentArea
                    }
                }

                mExamIntentAreaAdapter?.notifyDataSetChanged()

                contentView!!.findViewById<ChooseIntentView>(R.id.civ_choose_intent).visibility =
                    View.GONE
                contentView!!.findViewById<NoScrollRecyclerView>(R.id.rv_intent_choose_area).visibility =
                    View.VISIBLE
                mCurrentPage = 2
            }
        }
    }

    /**
     * Creates the intention bean if none is cached, so later saves have something to fill. It
     * rebuilds the adapter and layout manager on every category tap; the adapter shares
     * mExamIntentAreaList.
     */
    private fun initIntentClass(classType: Int) {
        mExamIntentBean = if (mExamIntentBean == null) ExamV2IntentionUserBean() else mExamIntentBean
        if (mExamIntentBean != null) mExamIntentBean!!.attr1 = classType
        contentView!!.findViewById<NoScrollRecyclerView>(R.id.rv_intent_choose_area)
            .setLayoutManager(LinearLayoutManager(context))
        mExamIntentAreaAdapter = IntentAreaAdapter(activity, mExamIntentAreaList)
        mExamIntentAreaAdapter?.setOnItemClickListener(object : IntentAreaAdapter.OnItemClickListener {
                override fun onItemClick(holder: IntentAreaAdapter.ViewHolder, position: Int) {
                    // Keeps a single selection: only the tapped row stays checked, and the save
                    // then goes ahead at once.
                    for ((index, item) in mExamIntentAreaList.withIndex()) {
                        item.isChecked = index == position
                    }
                    mExamIntentAreaAdapter?.notifyDataSetChanged()

                    finishChoose()
                }
            })
        contentView!!.findViewById<NoScrollRecyclerView>(R.id.rv_intent_choose_area)
            .setAdapter(mExamIntentAreaAdapter)
    }

    /**
     * On the region page a checked row is required. On the chooser page the region is cleared to
     * 0, because the picked category needs none.
     */
    private fun finishChoose() {
        if (mCurrentPage == 2) {
            var position = -1
            // If several rows are checked, the last one wins. For example, with rows 0 and 2
            // checked, position becomes 2.
            for ((index, item) in mExamIntentAreaList.withIndex()) {
                if (item.isChecked)
                    position = index
            }
            if(position == -1) {
                CommonUtils.showErrorTip("尚未选择")
                return
            }
            mExamIntentBean?.apply { fkExamV2IntentionManager = mExamIntentAreaList[position].id }
        }else {
            mExamIntentBean?.apply { fkExamV2IntentionManager = 0 }
        }
        saveUserIntent()
    }

    private fun saveUserIntent() {
        getSimplePostRequest(
            ExamAddress.UPDATE_EXAM_INTENT,
            "userId", SpUtils.getUserId(),
            "paperCategroy", mExamIntentBean?.attr1 ?: "",
            "fkExamV2IntentionManager", mExamIntentBean?.fkExamV2IntentionManager ?: ""
        ).execute(object : SimpleStringCallback<ChooseIntentFragment>(this) {
            override fun onResult(result: String) {
                // Success is judged only by whether the raw response text contains "true".
                if (result.contains("true")) {
                    // Resets the stored smart-test id to 0 after the intention changes.
                    com.pritanex.utils.SpUtils.putSmartTestId(0)
                    CommonUtils.showSuccessTip(CommonUtils.getStrRes(R.string.tip_saving_success))

                    // Recomputes mTestLibType from the saved category and returns to the chooser
                    // page before the broadcast, so the broadcast carries the new type.
                    initTestLibType()
                    //发广播告诉父类题库类型
                    val intent = Intent()
                    intent.action = "testLibType"
                    intent.putExtra("testLibType", mTestLibType)
                    // Unlike the back-button broadcast, this one also carries the saved intention
                    // bean.
                    intent.putExtra("intentBean", mExamIntentBean as Serializable?)
                    context?.sendBroadcast(intent)
                } else {
                    CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_saving_error))
                }
            }
        })
    }
}
