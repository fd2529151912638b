package com.cylavia.module.course.activity.ai

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.AiStageChooseBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.MyOrderBean
import com.cylavia.module.course.activity.ai.adapter.AiStageChooseAdapter
import com.cylavia.net.SimpleJsonCallback

class CourseDetailsAiStageActivity1 : BaseActivity() {
    private var aiStage = 0
    private var buyAiRobotBean: MyOrderBean.EntityBean.OrderListAiRobotBean? = null
    private var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null

    private var mIsChangeStage = false
    private val mAiStageChooseBeanList = ArrayList<AiStageChooseBean>()
    private var mAiStageChooseAdapter: AiStageChooseAdapter? = null
    private var taoCanType = ""

    private fun initData() {
        val onlineCourseId = intent.getSerializableExtra("KEY_ONLINE_COURSE_ID")
        // The intent must carry a MyAiCourseBean.MyAiLiveListBean under this key; any other type
        // or a missing extra makes the cast throw.
        mCourseInfo = onlineCourseId as MyAiCourseBean.MyAiLiveListBean

        // Builds five fixed entries with ids 1 to 5; index i maps to id i + 1, so aiStage 3 checks
        // the entry at index 2.
        for (i in 0..4) {
            val choose = AiStageChooseBean()
            when (i) {
                0 -> {
                    choose.name = "阶段1"
                    choose.id = 1
                }
                1 -> {
                    choose.name = "阶段2"
                    choose.id = 2
                }
                2 -> {
                    choose.name = "阶段3"
                    choose.id = 3
                }
                3 -> {
                    choose.name = "阶段4"
                    choose.id = 4
                }
                4 -> {
                    choose.name = "阶段5"
                    choose.id = 5
                }
            }
            // aiStage starts at 0, so on first build no entry is checked until a stage is chosen.
            choose.isCheck = aiStage == i + 1
            mAiStageChooseBeanList.add(choose)
        }
        mAiStageChooseAdapter = AiStageChooseAdapter()
        mAiStageChooseAdapter!!.setNewData(mAiStageChooseBeanList)
        val recy_stage_choose: NoScrollRecyclerView = findViewById(R.id.recy_stage_choose)
        recy_stage_choose.adapter = mAiStageChooseAdapter
        mAiStageChooseAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as AiStageChooseBean
            val data = adapter.data as ArrayList<AiStageChooseBean>
            // Stages 2 and 3 are gated only by mIsChangeStage; while it is true the user gets a
            // toast, the panel closes and the current stage stays unchanged.
            if (item.id == 2 || item.id == 3) {
                if (mIsChangeStage) {
                    ToastUtils.showToast("请先完成1阶段所有测评试卷，完成后可解锁后续阶段！")
                    findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
                } else {
                    for (temp in data) {
                        if (temp.id == item.id) {
                            temp.isCheck = true
                        } else {
                            temp.isCheck = false
                        }
                    }
                    aiStage = item.id
                    adapter.notifyDataSetChanged()
                    findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
                    updataStage(aiStage)
                    SpUtils.putAiStage(aiStage)
                }
            } else if (item.id == 5 && taoCanType != "3") {
                buyAiRobotBean = MyOrderBean.EntityBean.OrderListAiRobotBean()
                buyAiRobotBean?.buyType = "3"
                buyAiRobotBean?.aiCourseOrderType = taoCanType
                showCenterDialog(buyAiRobotBean!!)
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            } else if (item.id == 4 && taoCanType == "1") {
                buyAiRobotBean = MyOrderBean.EntityBean.OrderListAiRobotBean()
                buyAiRobotBean?.buyType = "2"
                buyAiRobotBean?.aiCourseOrderType = taoCanType
                showCenterDialog(buyAiRobotBean!!)
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            } else {
                // Exactly one entry is left checked, so the list always marks a single stage,
                // matching aiStage.
                for (temp in data) {
                    if (temp.id == item.id) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = item.id
                // The adapter is refreshed before updataStage so the list shows the new check even
                // if loading the stage's content takes time.
                adapter.notifyDataSetChanged()
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
                updataStage(aiStage)
                // The chosen stage is persisted only after a successful switch; gated or purchase
                // paths leave the stored value untouched.
                SpUtils.putAiStage(aiStage)
            }
        }
        // Stage 1 has no gate or purchase check and is always selectable.
        findViewById<TextView>(R.id.tv_stage_one_bg).setOnClickListener {
            for (temp in mAiStageChooseAdapter!!.data) {
                if (temp.id == 1) {
                    temp.isCheck = true
                } else {
                    temp.isCheck = false
                }
            }
            aiStage = 1
            mAiStageChooseAdapter?.notifyDataSetChanged()
            updataStage(aiStage)
            SpUtils.putAiStage(aiStage)
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }
        // Same gate as stage 2 in the list, but the panel is hidden only if it is visible, after
        // the toast or the switch.
        findViewById<TextView>(R.id.tv_stage_two_bg).setOnClickListener {
            val data = mAiStageChooseAdapter!!.data
            if (mIsChangeStage) {
                ToastUtils.showToast("请先完成1阶段所有测评试卷，完成后可解锁后续阶段！")
            } else {
                for (temp in data) {
                    if (temp.id == 2) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = 2
                mAiStageChooseAdapter?.notifyDataSetChanged()
                updataStage(aiStage)
                SpUtils.putAiStage(aiStage)
            }
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tv_stage_three_bg).setOnClickListener {
            val data = mAiStageChooseAdapter!!.data
            if (mIsChangeStage) {
                ToastUtils.showToast("请先完成1阶段所有测评试卷，完成后可解锁后续阶段！")
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            } else {
                for (temp in data) {
                    if (temp.id == 3) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = 3
                mAiStageChooseAdapter?.notifyDataSetChanged()
                updataStage(aiStage)
                SpUtils.putAiStage(aiStage)
            }
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }

        // Mirrors the list's stage 4 rule: taoCanType "1" opens the purchase dialog with buyType
        // "2".
        findViewById<TextView>(R.id.tv_stage_four_bg).setOnClickListener {
            if (taoCanType == "1") {
                buyAiRobotBean = MyOrderBean.EntityBean.OrderListAiRobotBean()
                buyAiRobotBean?.buyType = "2"
                buyAiRobotBean?.aiCourseOrderType = taoCanType
                showCenterDialog(buyAiRobotBean!!)
            } else {
                for (temp in mAiStageChooseAdapter!!.data) {
                    if (temp.id == 4) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = 4
                mAiStageChooseAdapter?.notifyDataSetChanged()
                updataStage(aiStage)
                SpUtils.putAiStage(aiStage)
            }
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }

        // Mirrors the list's stage 5 rule: only taoCanType "3" may switch without buying.
        findViewById<TextView>(R.id.tv_stage_five_bg).setOnClickListener {
            if (taoCanType != "3") {
                buyAiRobotBean = MyOrderBean.EntityBean.OrderListAiRobotBean()
                buyAiRobotBean?.buyType = "3"
                buyAiRobotBean?.aiCourseOrderType = taoCanType
                showCenterDialog(buyAiRobotBean!!)
            } else {
                for (temp in mAiStageChooseAdapter!!.data) {
                    if (temp.id == 5) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = 5
                mAiStageChooseAdapter?.notifyDataSetChanged()
                updataStage(aiStage)
                SpUtils.putAiStage(aiStage)
            }
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }
    }

    /**
     * Loads the course details for the current user; mCourseInfo must be set by initData first, or
     * the ids are sent as null.
     */
    private fun getNetData() {
        OkGo.get<AiRobotCourseDetails>(Address.QUERY_MY_AI_ROBOT_SPECIAL_CLASS)
            .params("userId", SpUtils.getUserId())
            .params("aiCourseId", mCourseInfo?.fkAiCourseId)
            .params("fkAiUserInfo", mCourseInfo?.fkAiUserInfo.toString())
            .execute(object : SimpleJsonCallback<AiRobotCourseDetails, CourseDetailsAiStageActivity1>(this) {
                override fun onResult(result: AiRobotCourseDetails) {
                    // Only a successful result fills the views; otherwise the server's message is
                    // shown and the screen is left as it was.
                    if (result.success) {
                        initItemView(result)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<AiRobotCourseDetails>?) {
                    super.onError(response)
                }
            })
    }
}
