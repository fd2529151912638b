package com.cylavia.module.player.activity

import android.app.ProgressDialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.baijiayun.glide.Glide
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.viewmodels.ChatVM
import com.baijiayun.livecore.wrapper.LPPlayer
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.R
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ChatEntity
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.course.view.LivePlayVideoView
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.manager.ActivityStack
import cpm.nzh.core.views.dialog.BaseTipDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {
    private var liveRoom: LiveRoom? = null
    private var progressDialog: ProgressDialog? = null

    private val compositeDisposable = CompositeDisposable()
    private var disposeOfNotifyDataChange: Disposable? = null
    var chatVM: ChatVM? = null
    private var dialog: BaseTipDialog? = null
    private var videoCloseBgUrl: String? = null
    private var lpPlayer: LPPlayer? = null
    private var layoutParams: ViewGroup.LayoutParams? = null
    private var expressions: HashMap<String, String>? = null

    private fun subscribe() {
        lpPlayer = liveRoom!!.player
        // 监听上课
        compositeDisposable.add(
                liveRoom!!.observableOfClassStart.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            ToastUtils.showToast("上课了")
                            // Only students dismiss the progress dialog when class starts. Other
                            // roles leave it as it is.
                            if (liveRoom!!.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                                progressDialog!!.dismiss()
                            }
                        })

        // 监听下课
        compositeDisposable.add(liveRoom!!.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // When class ends, students get the stop dialog. Every other role closes the screen
            // directly.
            if (liveRoom!!.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showStopDialog()
            } else {
                finish()
            }
        })

        // 监听有用户进入房间
        compositeDisposable.add(liveRoom!!.onlineUserVM.observableOfUserIn.observeOn(AndroidSchedulers.mainThread()).subscribe { })

        // 监听用户离开房间
        compositeDisposable.add(liveRoom!!.onlineUserVM.observableOfUserOut.observeOn(AndroidSchedulers.mainThread()).subscribe { })

        // 监听登录冲突
        compositeDisposable.add(
                liveRoom!!.observableOfLoginConflict.observeOn(AndroidSchedulers.mainThread()).subscribe { iLoginConflictModel ->
                    iLoginConflictModel.conflictEndType.type
                    showLoginConflict()
                })

        // 监听聊天消息
        disposeOfNotifyDataChange = chatVM!!.observableOfNotifyDataChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { iMessageModels ->
                    if (iMessageModels != null && iMessageModels.size > 0) {
                        val teacherEntity = ArrayList<ChatEntity>()
                        val allEntity = ArrayList<ChatEntity>()
                        for (iMessageModel in iMessageModels) {
                            val entity = ChatEntity()
                            entity.mMsg = iMessageModel!!.content
                            entity.mUserName = iMessageModel.from.name
                            entity.mUserRole = iMessageModel.from.type.toString()
                            allEntity.add(entity)
                            val type = iMessageModel.from.type
                            // Visitor, Teacher and Assistant messages go into both lists. Every
                            // message still goes into the full list.
                            if (type == LPConstants.LPUserType.Visitor || type == LPConstants.LPUserType.Teacher || type == LPConstants.LPUserType.Assistant) {
                                teacherEntity.add(entity)
                            }
                        }
                        mAllChatFragment.setData(allEntity)
                        mAllChatFragment.setTeacherData(teacherEntity)
                        // Disposing here makes this a one-shot load: only the first non-empty
                        // batch fills the lists, and later notifications are ignored. Messages
                        // after that arrive one by one through observableOfReceiveMessage below.
                        disposeOfNotifyDataChange?.dispose()
                    }
                }

        // 这是用于接收新消息
        compositeDisposable.add(chatVM!!.observableOfReceiveMessage.observeOn(AndroidSchedulers.mainThread()).subscribe { model ->
            val entity = ChatEntity()
            entity.mMsg = model?.content
            entity.mUserName = model!!.from.name
            entity.mUserRole = model.from.type.toString()
            entity.url = model.url
            mAllChatFragment.addData(entity)
            val type = model.from.type
            // Same role rule as the first batch: Visitor, Teacher and Assistant messages are also
            // added to the teacher list.
            if (type == LPConstants.LPUserType.Visitor || type == LPConstants.LPUserType.Teacher || type == LPConstants.LPUserType.Assistant) {
                mAllChatFragment.addTeacherData(entity)
            }
        })

        compositeDisposable.add(liveRoom!!.onlineUserVM.observableOfUserUpdate.observeOn(AndroidSchedulers.mainThread()).subscribe { lpUserModel ->
            videoCloseBgUrl = lpUserModel.cameraCover
            showVideoClose(true)
        })

        compositeDisposable.add(liveRoom!!.observableOfBroadcast.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The broadcast value is parsed as JSON before the key is checked, so every broadcast
            // key needs a JSON object value. The key then picks which id fields are read.
            val obj = JSONObject(it?.value.toString())
            Log.e("抽奖", obj.toString())
            if (it?.key == "lottery") {
                setHaveAddress(false)
                val lotteryId = obj.get("lotteryId")
                LGUtil.v(lotteryId.toString())
                getLuckyDrawInfo(lotteryId.toString(), "", "", "")
            } else if (it?.key == "recommend") {
                val rmId = obj.get("recommend")
                getRecommendInfoList(rmId.toString())
            } else if (it?.key == "planSubTaskHomework") {
                val fkPackageId = obj.get("packageId")
                val planSubTaskHomeworkId = obj.get("planSubTaskHomeworkId")
                // The package id is stored before the homework request so it is already saved when
                // that request starts.
                SpUtils.putFkPackage(fkPackageId.toString())
                getPlanSubTaskHomeworkById(planSubTaskHomeworkId.toString())
            }

            Log.e("监听广播", it?.key + " value " + it!!.value)
        })

        // The class-start event only fires on a change. If the room is joined after the class
        // already began this check does not trigger, but if it has not started the stop dialog is
        // shown right away.
        if (!liveRoom!!.isClassStarted) {
            showStopDialog()
        }
        // Each expression is registered under three bracketed keys (name, key and nameEn), all
        // pointing to the same url. So "[name]", "[key]" and "[nameEn]" in chat text all resolve
        // to one image.
        expressions = HashMap()
        for (lpExpressionModel in chatVM!!.expressions) {
            expressions?.put("[" + lpExpressionModel.name + "]", lpExpressionModel.url)
            expressions?.put("[" + lpExpressionModel.key + "]", lpExpressionModel.url)
            expressions?.put("[" + lpExpressionModel.nameEn + "]", lpExpressionModel.url)
        }
        mAllChatFragment.setExpressionsFrag(expressions!!)
    }

    private fun showLoginConflict() {
        // The dialog is built once and reused, so repeated conflict events show the same dialog
        // instead of stacking new ones.
        if (dialog == null) {
            dialog = BaseTipDialog(this, 1).apply { setCancelable(false) }
            dialog?.setTitle("温馨提示")
            dialog?.setGoTxt("知道了")
            dialog?.setCon("系统检测到您的账号已在其他设备登录,此设备将停止播放")
            dialog?.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    // Confirming logs the user out and unwinds the activity stack back to
                    // HomeActivity.
                    CommonUtils.logout(this@LivePlayActivity)
                    ActivityStack.getInstance().finishToActivityYouhua(HomeActivity::class.java, false)
                }

                override fun cancel() {
                    dialog?.dismiss()
                }
            })
        }
        dialog?.show()
    }

    /**
     * 老师关闭视频
     */
    private fun showVideoClose(isShow: Boolean) {
        if (isShow) {
            // The cover view may be null, and in that case no image is loaded.
            val v = findViewById<LivePlayDocView>(R.id.dv_live).mVideoViewCover(true)
            if (v != null) {
                Glide.with(this as FragmentActivity).load(videoCloseBgUrl).into(v)
            }
        }
    }

    private fun initRemoteVideoParams() {
        // 宽度按 4:3 比例由 MATCH_PARENT 计算
        layoutParams = ViewGroup.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT * 4f / 3).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * 获取根据mediaId或的远端视频View
     */
    private fun getRemoteVideoView(mediaId: String): LPVideoView? {
        // The child count is read once, before the loop, and each child is then fetched by index
        // from the same container.
        val count = findViewById<LivePlayVideoView>(R.id.vv_live).childCount
        var childView: View
        for (i in 0 until count) {
            childView = findViewById<LivePlayVideoView>(R.id.vv_live).getChildAt(i)
            if (childView is LPVideoView) {
                // Remote views are matched by their tag. A view only becomes findable here if its
                // tag was set to the mediaId.
                if (childView.getTag() == mediaId) {
                    return childView
                }
            }
        }
        // Returns null when no child carries the tag, or when only non-LPVideoView children exist.
        return null
    }

    /**
     * 创建远端视频渲染view
     */
    private fun createRemoteVideoView(): LPVideoView {
        val videoView = LPVideoView(this)
        // The view uses a surface view with Fill aspect ratio, so the video fills the container
        // rather than being letterboxed.
        videoView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW)
        videoView.setAspectRatio(LPConstants.LPAspectRatio.Fill)

        return videoView
    }
}
