package com.cylavia.module.player.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.PublicBean
import com.cylavia.module.player.bean.ClassPackageListBean
import com.cylavia.module.player.bean.CourseListBean
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.cylavia.module.player.bean.LuckyUserBean
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.TimeUtil
import com.cylavia.utils.toJson
import org.json.JSONArray
import org.json.JSONObject

class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {

    var ldbean: LuckyDrawListBean.LuckyDrawBean? = null
    // Receives the remaining lucky draw seconds from the countdown thread; -100 means the countdown finished
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                -100 -> {
                    // The countdown is over. The label is pinned to zero before the lottery is
                    // ended.
                    findViewById<TextView>(R.id.tv_lucky_time).text = "00:00"
                    lotteryEnd()
                }
                else -> {
                    // msg.what holds the remaining seconds. It is scaled by 1,000,000 before being
                    // passed to TimeUtil.secToTime.
                    findViewById<TextView>(R.id.tv_lucky_time).text = TimeUtil.secToTime(msg.what.toLong() * 1000000)
                }
            }
        }
    }

    /**
     * 获取中奖列表
     */
    private fun getEnd(item: LuckyDrawListBean.LuckyDrawBean, isFromLiebiao: Boolean = false) {
        OkGo.post<PublicBean<MutableList<LuckyUserBean>>>(Address.GET_LUCKYDRAWLIST)
                .params("lotteryMainRecordId", item.id)
                .tag(this)
                .execute(object : LoaderNetCallBacks<PublicBean<MutableList<LuckyUserBean>>>(this@LivePlayActivity, false){
                    override fun onResult(result: PublicBean<MutableList<LuckyUserBean>>) {
                        LGUtil.v("onResult")
                        // infos is cleared first, so winner names do not pile up when the list is
                        // fetched again.
                        infos.clear()
                        // This becomes true if any winner's fkUserUser equals the signed-in user
                        // id. Every winner name is still added to infos.
                        var inLucky = false
                        if (result.success) {
                            // A successful reply with an empty winner list changes no views, so
                            // the button keeps its earlier tag.
                            if (result.entity.isNotEmpty()) {
                                for (bean in result.entity) {
                                    if (bean.fkUserUser == SpUtils.getUserId()) {
                                        inLucky = true
                                        //如果本人中奖了，判断是实物还是虚拟
                                    }
                                    infos.add(bean.fkUserUserName)

                                }
                                if (inLucky) {
                                        // Award type 1 gets tag "3", which asks for an address and
                                        // blocks closing the panel. Any other type gets tag "6",
                                        // which shows the prize note.
                                        if (item.lotteryMainRecordAwardType == 1) {
                                            findViewById<TextView>(R.id.tv_lucky_gift_go).text = "中奖了，填写地址"
                                            findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "3"
                                        } else {
                                            findViewById<TextView>(R.id.tv_lucky_gift_go).text = "查看中奖说明"
                                            findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "6"
                                        }
                                        findViewById<TextView>(R.id.tv_lucky_gift_go).background = resources.getDrawable(R.mipmap.button_lucky_y)
                                        // In both winning cases a click opens refreshAddressData
                                        // for this item.
                                        findViewById<TextView>(R.id.tv_lucky_gift_go).setOnClickListener {
                                            refreshAddressData(item, false)
                                        }
                                } else {
                                    findViewById<TextView>(R.id.tv_lucky_gift_name).text = "奖品：" + item.lotteryMainRecordPrizeName
                                    findViewById<TextView>(R.id.tv_lucky_gift_go).text = "很遗憾！~您未中奖"
                                    findViewById<TextView>(R.id.tv_lucky_gift_go).setTextColor(resources.getColor(R.color.plan_grey))
                                    findViewById<TextView>(R.id.tv_lucky_gift_go).background = resources.getDrawable(R.drawable.gray_cornor_bg_3)
                                    // Tag "4" marks a loss. Closing the panel then ends the
                                    // lottery.
                                    findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "4"

                                }
                            }
                        } else {
                            //            未中奖啦

                            findViewById<TextView>(R.id.tv_lucky_gift_name).text = "奖品：" + item.lotteryMainRecordPrizeName
                            findViewById<TextView>(R.id.tv_lucky_gift_go).text = "很遗憾！~您未中奖"
                            findViewById<TextView>(R.id.tv_lucky_gift_go).setTextColor(resources.getColor(R.color.plan_grey))
                            findViewById<TextView>(R.id.tv_lucky_gift_go).background = resources.getDrawable(R.drawable.gray_cornor_bg_3)
                            // A failed reply is shown the same way as a loss and gets tag "4".
                            findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "4"

                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<*>?) {
                        super.onError(response)
                        // Failures are logged only. The lucky button keeps its current state.
                        LGUtil.v("response" + response?.exception?.stackTrace)
                    }
                })
    }







    /**
     * 获取抽奖信息
     */
    fun getLuckyDrawInfo(ldid: String,courseid: String,chapid: String,sectionid: String) {

        val map = HashMap<String, String>()
        // With no lottery id, the draw is looked up by course, chapter and section. The string "2"
        // is sent as lotteryMainRecordIsSends. With an id, only that id is sent.
        if (ldid.isEmpty()) {
            map.put("fkEduCourse", courseid)
            map.put("fkEduCourseKpointParent", chapid)
            map.put("fkEduCourseKpointChild", sectionid)
            map.put("lotteryMainRecordIsSends", "2")
        } else {
            map.put("id", ldid)
        }
        getSimplePostRequest(Address.GET_LUCKYDRAW_INFO)
                .params(map)
                .execute(object : SimpleJsonCallback<PublicBean<LuckyDrawListBean>, LivePlayActivity>(this@LivePlayActivity, false) {

                    override fun onResult(result: PublicBean<LuckyDrawListBean>) {
                        if (result.success) {
                            // Only the first record in lotteryMainRecordList is used.
                            ldbean = result.entity.lotteryMainRecordList.get(0)
                            if (ldbean != null) {
                                //加上2秒延迟
                                setCurrentLotteryId(ldid)
                                // Lottery window in milliseconds: minutes times 60,000 plus a
                                // 2,000 ms grace. For a duration of 5 this is 300,000 + 2,000 =
                                // 302,000.
                                val timeAfter = 1000 * 60 * ldbean!!.lotteryMainRecordDuration + 2000
                                val timeStarted = TimeUtil.getLongTime(ldbean?.lotteryMainRecordSendTime)
                                val timeNow = TimeUtil.getLongTime(result.entity.newDate)
                                LGUtil.v(timeStarted.toString())
                                LGUtil.v(timeNow.toString())
                                LGUtil.v(timeAfter.toString())
                                // Both times come from the server, so device clock drift does not
                                // matter. Once start plus window is reached, nothing is shown and
                                // no countdown starts.
                                if (timeStarted + timeAfter <= timeNow) {
                                    Log.e("抽奖", "抽奖时间已经结束")
                                } else {
                                    // Remaining whole seconds, truncated. With a 302,000 ms window
                                    // and now 60,000 ms after the start, this is 242,000 / 1000 =
                                    // 242.
                                    val residuetime = ((timeStarted + timeAfter) - timeNow) / 1000
                                    LGUtil.v("residuetime" + residuetime)
                                    hasLiwu = true
                                    findViewById<androidx.core.widget.NestedScrollView>(R.id.lucky_rela).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_lucky_time_before).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.tv_lucky_time_p).visibility = View.VISIBLE
                                    refreshDatiAnfLuckyView()
                                    startTimerTaskForLiwuDatiAnima()
                                    findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.lucky_info_close).setOnClickListener {
                                        // Tag "3" means the user won a physical prize and has not
                                        // given an address yet. The panel cannot be closed until
                                        // that is done.
                                        if (findViewById<TextView>(R.id.tv_lucky_gift_go).tag == "3") {
                                            ToastUtils.showToast("中奖了,请先填写地址")
                                        } else {
                                            findViewById<androidx.core.widget.NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
                                            // Tags "4" (lost) and "6" (virtual prize) end the
                                            // lottery when the panel closes. Other tags only hide
                                            // the scroll panel and leave the draw layout showing.
                                            if (findViewById<TextView>(R.id.tv_lucky_gift_go).tag == "4" || findViewById<TextView>(R.id.tv_lucky_gift_go).tag == "6") {
                                                findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                                                lotteryEnd()
                                            }
                                        }
                                    }
                                    initLuckyView(ldbean!!)
                                    // The counter is shared with the thread below and saved to
                                    // SpUtils on every tick.
                                    var time = residuetime.toInt()
                                    SpUtils.putLDTime(time)
                                    // The countdown runs off the main thread and only posts to
                                    // mHandler. The UI is changed on the main looper alone.
                                    Thread {
                                        while (time > 0) {
                                            // stopThread is checked both before and after the
                                            // one-second sleep, so a stop request set during the
                                            // sleep stops the counter before it is sent.
                                            if (stopThread) {
                                                break
                                            }
                                            Thread.sleep(1000)
                                            if (stopThread) {
                                                break
                                            }
                                            time--
                                            SpUtils.putLDTime(time)
                                            // Zero is sent as -100 and not as 0, so the handler
                                            // can tell the finish apart from a tick.
                                            if (time == 0) {
                                                mHandler.sendEmptyMessage(-100)
                                            } else {
                                                mHandler.sendEmptyMessage(time)
                                            }
                                        }
                                    }.start()
                                }
                            }
                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<PublicBean<LuckyDrawListBean>>?) {
                        super.onError(response)
                        ToastUtils.showToast("抽奖信息有误" )
                    }

                })
    }

    private fun setTopMargin() {
            findViewById<RelativeLayout>(R.id.rela).fitsSystemWindows = true
    }

    /**
     * 获取推荐列表信息
     */
    fun getRecommendInfoList(rmId: String) {
        getSimplePostRequest(Address.GET_RECOMMEND_ZHIBO, "id", rmId)
                .execute(object : SimpleJsonCallback<PublicBean<JsonObject>,LivePlayActivity>(this@LivePlayActivity,false){

                    override fun onResult(result: PublicBean<JsonObject>) {
                        // Parse errors are caught here and only printed, so a malformed entity
                        // shows no recommendations.
                        try {
                            if (result.success) {
                                //判断是套餐还是课程
                                val jsonObject = JSONObject(result.entity.toString())

                                // The entity holds either courseList or classPackageList.
                                // courseList is checked first. A list that parses but is empty
                                // leaves the recommend icon hidden.
                                if (jsonObject.has("courseList")) {
                                    val jsonArray = jsonObject.getJSONArray("courseList")
                                    val courseMergeBeans: MutableList<CourseListBean.CourseMergeListBean> = Gson().fromJson(jsonArray.toString(), object : TypeToken<MutableList<CourseListBean.CourseMergeListBean>>(){}.type)
                                    if (courseMergeBeans.size > 0) {
                                        findViewById<ImageView>(R.id.recommend_icon).visibility = View.VISIBLE
                                        initRecommendClass(courseMergeBeans)
                                    }


                                } else if (result.entity.toJson().contains("classPackageList")) {

                                    val jsonArray = jsonObject.getJSONArray("classPackageList")
                                    val classPackageBeans: MutableList<ClassPackageListBean.ClassPackagePageListBean> = Gson().fromJson(jsonArray.toString(), object : TypeToken<MutableList<ClassPackageListBean.ClassPackagePageListBean>>(){}.type)
                                    if (classPackageBeans.size > 0) {
                                        findViewById<ImageView>(R.id.recommend_icon).visibility = View.VISIBLE
                                        initRecommendMianshou(classPackageBeans)
                                    }
                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<PublicBean<JsonObject>>?) {
                        super.onError(response)

                    }
                })
    }

}
