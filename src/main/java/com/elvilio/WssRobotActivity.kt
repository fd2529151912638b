/*
 * Runs a chat screen that talks to an assistant over a WebSocket held by WsManager and shows the
 * conversation in a RecyclerView backed by mList and MsgAdapter. User input, preset labels and
 * question cards are sent through WsManager.sendNormal. Each send adds a user bubble and a
 * placeholder bot bubble kept in currentMess. Replies arrive at onChatMessage as JSON frames:
 * chunks build up in mStr, and mHandler copies mStr into currentMess every 500 ms until a frame
 * with finish_reason "stop" ends the stream. The flags isTalkFinish, isFirstStart and mIsSendMsg
 * are shared by these paths and block new sends while a reply or upload is pending. A side path
 * picks a document, uploads it over HTTP and, on success, sets the socket's file key, while
 * handlerDown runs the new-chat, plain-chat and file-pick actions after a 500 ms delay.
 */
package com.elvilio

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.lzy.okgo.model.Response
import com.pritanex.utils.EvaluateUtils
import com.pritanex.utils.SpUtils
import com.elvilio.adapter.MsgAdapter
import com.elvilio.adapter.MsgBean
import com.elvilio.selecttext.SelectTextHelper
import com.elvilio.selecttextview.SelectTextEvent
import com.elvilio.selecttextview.SelectTextEventBus
import com.elvilio.subscribe.WsModel
import com.elvilio.subscribe.WsSubscribe
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiMsgFileBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

import java.io.File
import java.util.ArrayList
import java.util.UUID

import org.json.JSONArray
import org.json.JSONException

import pub.devrel.easypermissions.EasyPermissions

class WssRobotActivity : BaseActivity() {

    private var rvMsg: RecyclerView? = null
    /**
     * Backing list shared with MsgAdapter; after initView creates it, it is only changed in place
     * with clear, add and remove, so the adapter keeps seeing the same instance.
     */
    private var mList: ArrayList<MsgBean>? = null
    private var adapter: MsgAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var etInput: EditText? = null
    private var tvSend: LinearLayout? = null
    /**
     * True while no reply is streaming; the first chunk in onChatMessage sets it false and the
     * stop frame sets it true. It blocks the send button and keeps mHandler's 500 ms refresh loop
     * alive.
     */
    private var isTalkFinish: Boolean = true
    private var mIsShowQuestion = false
    /**
     * Busy flag: set when a prompt, retry or file pick starts, cleared by the stop frame or by an
     * upload outcome; the send button and file menu refuse to act while it is true.
     */
    var mIsSendMsg: Boolean = false
    /**
     * True only between the first chunk of a reply and its stop frame; onChatMessage uses it to
     * tell the opening chunk from later ones, and the file menu is ignored while it is set.
     */
    private var isFirstStart: Boolean = false
    /**
     * Debounce for the new-chat button: set on tap and cleared when the delayed MSG_NEXT_NEW runs,
     * so taps during the 500 ms wait post nothing more.
     */
    private var isNewClick: Boolean = false
    /**
     * Set by the new-chat button and cleared by choosing a file; the upload callbacks check it and
     * leave the list alone once a new chat has been started.
     */
    var mIsNewMsg: Boolean = false
    var isTip: Boolean = false
    var isSearchType: Boolean = false //联网搜索
    /**
     * Becomes true only after upFile gets a processed status; the new-chat and search paths reset
     * it to false.
     */
    var isSendFile: Boolean = false //上传文件状态
    private val MSG_NEXT = 100
    private val DEFAULT_DELAY_TIME = 3000L

    companion object {
        const val REQUEST_FOR_FILE_CHOOSER = 10001

        /**
         * Opens the chat screen; isShowQuestion decides whether initView seeds the list with a
         * TYPE_QUESTION card. Nothing starts when context is null.
         */
        fun startAction(context: Context?, isShowQuestion: Boolean) {
            val intent = Intent(context, WssRobotActivity::class.java)
            intent.putExtra("isShowQuestion", isShowQuestion)
            context?.startActivity(intent)
        }

        /**
         * Puts the videoUrl and isVideo extras; initView reads only isShowQuestion, so here it
         * defaults to false and the list starts empty.
         */
        fun startAction(context: Context?,videoUrl:String) {
            val intent = Intent(context, WssRobotActivity::class.java)
            intent.putExtra("videoUrl", videoUrl)
            intent.putExtra("isVideo",true)
            context?.startActivity(intent)
        }
    }

    /**
     * Fires once, DEFAULT_DELAY_TIME after initView shows the hint image: it writes false through
     * SpUtils.putAiZhuJiao, the flag initView checks with getAiZhuJiao, then slides the image out
     * and hides it.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_NEXT) {
                //3s后隐藏提示
                SpUtils.putAiZhuJiao(false)
                val animation =
                    AnimationUtils.loadAnimation(this@WssRobotActivity, R.anim.anim_bottom_out_ai)
                findViewById<ImageView>(R.id.tv_file).startAnimation(animation)
                findViewById<ImageView>(R.id.tv_file).visibility = View.GONE
            }
        }
    }
    private val DEFAULT_DELAY_DOWN_TIME = 500L
    /**
     * Only handlerDown receives these codes, so MSG_NEXT_NEW sharing the value 100 with MSG_NEXT
     * never reaches the same handleMessage.
     */
    private val MSG_NEXT_NEW = 100
    private val MSG_NEXT_COMMON = 200
    private val MSG_NEXT_FILE = 300

    /**
     * Runs the three menu actions, each posted DEFAULT_DELAY_DOWN_TIME after its click.
     */
    @SuppressLint("HandlerLeak")
    private val handlerDown: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // New chat: leaves search and file modes, resets the icon, keeps only a question card,
            // reconnects if needed and re-enables the new-chat button by clearing isNewClick.
            if (msg.what == MSG_NEXT_NEW) {
                isSearchType = false
                isSendFile = false
                findViewById<ImageView>(R.id.img_file_src).setImageResource(R.mipmap.ai_menu)
                mList?.clear()
                mList?.add(MsgBean(MsgAdapter.TYPE_QUESTION, true, "", true))
                adapter?.notifyDataSetChanged()
                CommonUtils.showAiSuccessTip("已生成全新对话")
                connectWeb()
                isNewClick = false
            } else if (msg.what == MSG_NEXT_COMMON) {
                connectWeb()
                mList?.clear()
                mList?.add(MsgBean(MsgAdapter.TYPE_QUESTION, true, "", true))
                adapter?.notifyDataSetChanged()
                CommonUtils.showAiSuccessTip("普通对话已切换")
                findViewById<ImageView>(R.id.img_file_src)
                    .setImageResource(R.mipmap.ai_search_src)
                WsManager.setFileKey("fileid0")
            } else if (msg.what == MSG_NEXT_FILE) {
                // Storage access is checked per API level: READ_MEDIA_* on Android 13 and later,
                // READ/WRITE_EXTERNAL_STORAGE before that. If granted, the flow goes on in
                // checkStorageManagerPermission; otherwise a request is made and a notice dialog
                // is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (EasyPermissions.hasPermissions(
                            this@WssRobotActivity,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        checkStorageManagerPermission()
                    } else {
                        EasyPermissions.requestPermissions(
                            this@WssRobotActivity, "星河学苑正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                        // The storage line is added only if the permissions are still missing when
                        // this check runs, right after the request is issued.
                        val builder: StringBuilder = StringBuilder()
                        if (!EasyPermissions.hasPermissions(
                                this@WssRobotActivity,
                                Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_IMAGES
                            )
                        ) {
                            builder.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于文件上传下载、讲义下载、以及答题等场景\n")
                        }
                        builder.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                        showPermissionNotice(
                            "权限申请温馨提示",
                            builder.toString()
                        )


                    }
                } else {
                    if (EasyPermissions.hasPermissions(
                            this@WssRobotActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        checkStorageManagerPermission()
                    } else {
                        EasyPermissions.requestPermissions(
                            this@WssRobotActivity, "星河学苑正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        val builder: StringBuilder = StringBuilder()
                        if (!EasyPermissions.hasPermissions(
                                this@WssRobotActivity,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            builder.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于文件上传下载、讲义下载、以及答题等场景\n")
                        }
                        builder.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                        showPermissionNotice(
                            "权限申请温馨提示",
                            builder.toString()
                        )

                    }
                }
            }
        }
    }

    /**
     * The file key is reset to fileid0 after initView, so each opening of the screen starts with
     * no attached file.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wss_robot)
        initView()
        WsManager.setFileKey("fileid0")
    }

    override fun onBackPressed() {
        finish()
    }


    private fun initView() {


        // Read before the list exists; the question card is added further down, once mList and the
        // adapter are built.
        mIsShowQuestion = intent.getBooleanExtra("isShowQuestion", false)
        connectWeb()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        //点击新对话
        findViewById<ImageView>(R.id.tv_new).setOnClickListener {
            hideInput()
            findViewById<LinearLayout>(R.id.lin_file).visibility = View.GONE
            mIsFirstSendMsg = true
            mIsSendMsg = false
            mIsNewMsg = true
            if (!isNewClick) {
                handlerDown.postDelayed({
                    handlerDown.sendEmptyMessage(MSG_NEXT_NEW)
                }, DEFAULT_DELAY_DOWN_TIME)
            }
            isNewClick = true
        }

        // Sends the label's own text as the prompt, then appends the user bubble and a placeholder
        // bot bubble; that placeholder becomes currentMess, which onChatMessage fills.
        findViewById<TextView>(R.id.tv_zj_1).setOnClickListener {
            mIsSendMsg = true
            hideInput()
            findViewById<LinearLayout>(R.id.lin_file).visibility = View.GONE
            WsManager.sendNormal(findViewById<TextView>(R.id.tv_zj_1).text.toString())
            mList?.add(
                MsgBean(
                    MsgAdapter.TYPE_TEXT,
                    false,
                    findViewById<TextView>(R.id.tv_zj_1).text.toString(), true
                )
            )

            currentMess = MsgBean(MsgAdapter.TYPE_TEXT, true, "正在思考，请稍后哟~", false)
            mList!!.add(currentMess!!)
            adapter?.notifyDataSetChanged()
        }

        // Same flow as the first preset label, using tv_zj_2's text.
        findViewById<TextView>(R.id.tv_zj_2).setOnClickListener {
            hideInput()
            mIsSendMsg = true
            findViewById<LinearLayout>(R.id.lin_file).visibility = View.GONE
            WsManager.sendNormal(findViewById<TextView>(R.id.tv_zj_2).text.toString())
            mList?.add(
                MsgBean(
                    MsgAdapter.TYPE_TEXT,
                    false,
                    findViewById<TextView>(R.id.tv_zj_2).text.toString()
                    , true
                )
            )

            currentMess = MsgBean(MsgAdapter.TYPE_TEXT, true, "正在思考，请稍后哟~", false)
            mList!!.add(currentMess!!)
            adapter?.notifyDataSetChanged()
        }
        //文件上传 / 联网搜索
        findViewById<LinearLayout>(R.id.img_file).setOnClickListener {
            // The menu is ignored while a reply is streaming (isFirstStart) or while any request
            // is still pending (mIsSendMsg).
            if (isFirstStart || mIsSendMsg) {
                return@setOnClickListener
            } else {
                val dialog = FileDialog(this@WssRobotActivity)
                dialog.setOnBtnClickListener(object : FileDialog.OnBtnClickListener {
                    // Leaves search mode and clears mIsNewMsg so the upload callbacks will update
                    // the list; the permission check and picker then run via MSG_NEXT_FILE.
                    override fun onFileClick() {
                        hideInput()
                        mIsFirstSendMsg = false
                        mIsNewMsg = false
                        if (isSearchType) {
                            isSearchType = false
                        }
                        handlerDown.postDelayed({
                            handlerDown.sendEmptyMessage(MSG_NEXT_FILE)
                        }, DEFAULT_DELAY_DOWN_TIME)
                        findViewById<ImageView>(R.id.img_file_src).setImageResource(R.mipmap.ai_img_file)
                        dialog.dismiss()
                    }

                    // Switches to search mode; MSG_NEXT_COMMON then rebuilds the list and the file
                    // key, and isSearchType stays true.
                    override fun onSearchClick() {

                        mIsFirstSendMsg = false
                        isSearchType = true
                        mIsSendMsg = false
                        hideInput()
                        findViewById<LinearLayout>(R.id.lin_file).visibility = View.GONE
                        if (isSendFile) {
                            isSendFile = false
                        }
                        handlerDown.postDelayed({
                            handlerDown.sendEmptyMessage(MSG_NEXT_COMMON)
                        }, DEFAULT_DELAY_DOWN_TIME)
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }

        }

        // The hint image shows only while the SpUtils flag is true; handler hides it and clears
        // the flag three seconds later.
        if (SpUtils.getAiZhuJiao()) {
            findViewById<ImageView>(R.id.tv_file).visibility = View.VISIBLE
            handler.postDelayed({
                handler.sendEmptyMessage(MSG_NEXT)
            }, DEFAULT_DELAY_TIME)
        } else {
            findViewById<ImageView>(R.id.tv_file).visibility = View.GONE
        }
        rvMsg = findViewById(R.id.rv_msg)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvMsg?.layoutManager = layoutManager
        //关闭条目变化动画
        (rvMsg?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (rvMsg?.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (rvMsg?.itemAnimator as DefaultItemAnimator).changeDuration = 0
        mList = ArrayList()
        // Empty TextView, full width and x10 tall, handed to MsgAdapter as its third argument.
        val mBottom = TextView(this)
        val height =
            this.resources.getDimension(com.nzh.common.R.dimen.x10).toInt()
        mBottom.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height
        )
        mBottom.text = ""
        adapter = MsgAdapter(this, mList as MutableList<MsgBean>, mBottom)


        if (mIsShowQuestion) {
            mList?.add(MsgBean(MsgAdapter.TYPE_QUESTION, true, "", true))
            adapter!!.notifyDataSetChanged()
        }

        //点击选项回调
        adapter!!.setOnItemClickListener(object : MsgAdapter.OnItemClickListener {
            // Retry reuses the last bubble: it is reset to the placeholder and stored in last,
            // while currentMess is cleared. When the first chunk of the new reply arrives,
            // onChatMessage removes last and adds a fresh bubble. mList.last() throws if the list
            // is empty.
            override fun onRetrylick() {
                currentMess = null
                mIsSendMsg = true
                //再次点击重试
                last = mList?.last()
                last?.content = "正在思考，请稍后哟~"
                last?.done = false
                adapter?.notifyItemChanged(mList?.size!! - 1)
                WsManager.sendNormalRetry()
            }

            override fun onJuBaoClick() {
                val dialog = ReportDialog(this@WssRobotActivity)
                dialog.setOnBtnClickListener(object : ReportDialog.OnBtnClickListener {
                    override fun onSureClick() {

                    }
                })
                dialog.show()
            }

            override fun onCopyClick(msgBean: MsgBean) {
                copy(null, msgBean.content)
            }

            // A tapped question card clears the list first, which removes the card, before the
            // question and its placeholder are added and the view scrolls to the end.
            override fun onFirstClick(question: String) {
                mIsSendMsg = true
                mIsFirstSendMsg = false
                mList?.clear()
                WsManager.sendNormal(question)
                mList?.add(MsgBean(MsgAdapter.TYPE_TEXT, false, question, true))

                currentMess = MsgBean(MsgAdapter.TYPE_TEXT, true, "正在思考，请稍后哟~", false)
                mList!!.add(currentMess!!)
                adapter!!.notifyDataSetChanged()
                rvMsg!!.smoothScrollToPosition(adapter!!.itemCount - 1)

            }

        })
        rvMsg?.adapter = adapter
        // initInput receives the same list and adapter instances, so its edits show up in the
        // view.
        initInput(rvMsg!!, adapter!!, mList as ArrayList<MsgBean>)
    }

    /**
     * Builds up the streamed text for currentMess; onChatMessage appends to it, and mHandler
     * copies it into the bubble on each refresh.
     */
    private var mStr: StringBuilder = StringBuilder()

    /**
     * Handler on the main looper, so the list and RecyclerView are only touched on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        //定义一个Handler，使用的是主线程的Looper
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each refresh copies the whole buffer, so a repeated or late message only re-renders
            // the same text.
            if (currentMess != null) {
                if (adapter != null) {
                    currentMess!!.content = mStr.toString()
                    adapter!!.notifyDataSetChanged()
                    Log.e("123456", "一直在刷新。。。。。")
                    rvMsg?.postDelayed({
                        rvMsg!!.scrollToPosition(adapter!!.itemCount - 1)
                    }, 160)
                    // The loop reschedules itself only while a reply is streaming. Example: a
                    // first chunk at 0 ms and a stop frame at 900 ms give refreshes at about 500
                    // and 1000 ms; the 1000 ms tick sees isTalkFinish true and stops, and the stop
                    // frame's own delayed message gives a final refresh at 1900 ms.
                    if (!isTalkFinish) {
                        sendEmptyMessageDelayed(1, 500) //利用handler延迟,实现500ms刷新一次界面
                    }
                }
            }
        }
    }

    var runnable: Runnable = object : Runnable {
        override fun run() {
            mHandler.sendEmptyMessage(1) //从message的池中取一个msg对象再发送，不用每次都分配msg的内存
            if (!isTalkFinish) {
                Log.e("123456", "一直在循环。。。。。")
                mHandler.postDelayed(this, 500) //this代表runnable
            } else {
                //对话结束后延迟再刷新一次
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        mHandler.sendEmptyMessage(1)
                        Log.e("123456", "最后循环一次。。。。。")
                    }
                }, 500)
            }
        }
    }
    /**
     * True until the first prompt of a session is sent; while it is true, the send button clears
     * the list before adding, which removes the question card. New chat sets it back to true.
     */
    var mIsFirstSendMsg: Boolean = true

    /**
     * Wires the send button to the list and adapter passed in from initView.
     */
    private fun initInput(
        rvMsg: RecyclerView,
        adapter: MsgAdapter,
        mList: MutableList<MsgBean>
    ) {
        etInput = findViewById(R.id.et_textMultiLine)
        tvSend = findViewById(R.id.tv_send)
        tvSend?.setOnClickListener {

            // A send is refused while a reply streams or a request is pending; the toast appears
            // only in the pending case.
            if (!isTalkFinish || mIsSendMsg) {
                if (mIsSendMsg) {
                    ToastUtils.showToast("消息正在处理中，请稍后再问")
                }
                return@setOnClickListener
            } else {
                // The trimmed text only decides whether the input is blank; the untrimmed text is
                // what gets sent and shown.
                val inputStr = etInput?.text?.trim().toString()
                if (TextUtils.isEmpty(inputStr)) {
                    ToastUtils.showToast("请先输入内容哟~")
                    return@setOnClickListener
                }
                val content = etInput?.text.toString()
                WsManager.sendNormal(content)

                if (mIsFirstSendMsg) {
                    mList.clear()
                }
                mList.add(MsgBean(MsgAdapter.TYPE_TEXT, false, content, true))
                etInput?.setText("")
                // Scrolls before the placeholder is added, toward the user bubble just appended.
                rvMsg.smoothScrollToPosition(adapter.itemCount - 1)
                hideInput()
                currentMess = MsgBean(MsgAdapter.TYPE_TEXT, true, "正在思考，请稍后哟~", false)
                mList.add(currentMess!!)
                adapter.notifyDataSetChanged()
                mIsFirstSendMsg = false
                mIsSendMsg = true
            }
        }
    }

    /**
     * Bubble reused by a retry; onChatMessage removes it from the list when the first chunk of the
     * retried reply arrives.
     */
    var last: MsgBean? = null

    /**
     * Bot bubble that the current reply fills; it is null after a retry until onChatMessage
     * creates a new one.
     */
    var currentMess: MsgBean? = null

    /**
     * Frames are JSON arrays, and only the first element is read, for its message.content and
     * finish_reason. A frame that fails to parse is printed by printStackTrace and dropped.
     */
    @WsSubscribe(model = WsModel.CHAT)
    fun onChatMessage(frame: Any) {
        try {
            val json = JSONArray(frame.toString()).getJSONObject(0)
            val contentObj = json.getJSONObject("message").get("content")
            Log.d("aaaaaa", json.toString())
            // Stop frame: its content is appended as the last piece, and a final refresh follows
            // one second later. mStr is cleared first only if no chunk came before it, so the
            // bubble then shows just this frame's content.
            if (json.get("finish_reason") == "stop") {
                isTalkFinish = true
                if (!isFirstStart) {
                    mStr.clear()
                }
                isFirstStart = false
                mIsSendMsg = false
                currentMess?.done = true
                // The per-user count goes from empty to 1 and from 1 to 2, then stays; only the
                // first two finished replies change it.
                var showNum = EvaluateUtils.getUserShowNum(SpUtils.getUserId().toString())
                if (showNum.equals("")) {
                    EvaluateUtils.putUserShowNum(SpUtils.getUserId().toString(), "1")
                } else if (showNum.equals("1")) {
                    EvaluateUtils.putUserShowNum(SpUtils.getUserId().toString(), "2")
                }
                mStr.append(contentObj)
                mHandler.sendEmptyMessageDelayed(1, 1000)
            } else {
                // First chunk of a reply: starts the refresh loop with a 500 ms delay, clears the
                // buffer, drops a retried bubble, then either adds a new bubble or fills the
                // placeholder.
                if (!isFirstStart) {
                    mHandler.sendEmptyMessageDelayed(1, 500)
                    isTalkFinish = false
                    isFirstStart = true
                    mStr.clear()
                    if (last != null) {
                        mList?.remove(last)
                        last = null
                    }
                    if (currentMess == null) {
                        mStr.append(contentObj)
                        currentMess = MsgBean(MsgAdapter.TYPE_TEXT, true, contentObj.toString(), false)
                        mList!!.add(currentMess!!)
                    } else {
                        if (currentMess?.content.equals("正在思考，请稍后哟~")) {
                            mStr.append(contentObj)
                            currentMess!!.content = mStr.toString()
                        }
                    }
                } else {
                    // Later chunks are appended and written straight into currentMess, and
                    // mHandler's next tick redraws. Example: chunks "A" and "B" followed by a stop
                    // frame "C" leave mStr as "ABC".
                    contentObj?.let {
                        mStr.append(contentObj)
                        Log.d("bbbbbbbb", contentObj.toString())
                        Log.d("bbbbbbbb", mStr.toString())
                        currentMess!!.content = mStr.toString()
                    }
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    var mUuid: String = ""

    /**
     * Makes a new mUuid on every call, but opens the socket and registers this activity as an
     * observer only when WsManager does not report CONNECTED.
     */
    private fun connectWeb() {
        mUuid = UUID.randomUUID().toString()
        if (WsManager.getConnectStatus() != ConnectionStatus.CONNECTED) {
            val url = "wss://chat-service.example/websocket/chatsocket/long"
            WsManager.openWs(url)
            //注册接收消息的观察者
            WsManager.register(this)
        }
    }


    /**
     * On Android 11 and later without all-files access, only a dialog that opens the system
     * settings is shown and no file is picked, so the user must choose the file menu again.
     * Otherwise the busy flag is set and a document picker opens.
     */
    private fun checkStorageManagerPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) { // 30
            //申请所有文件访问权限
            AlertDialog.Builder(this).setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { dialog, which ->
                    startActivity(Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"))
                }
                .show()
        } else { //已有权限，选择文件
            mIsSendMsg = true
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            val mimeTypes = arrayOf(
                "application/vnd.ms-powerpoint",  //.ppt
                "application/msword",  //.doc
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",  //.docx
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",  //.pptx
                "application/pdf",  //.pdf
            )
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

            startActivityForResult(
                Intent.createChooser(intent, "Select a file"),
                REQUEST_FOR_FILE_CHOOSER
            )
        }
    }

    /**
     * Path of the last picked file; onError reuses it for the failure bubble.
     */
    var fileAbsolutePath: String = ""


    /**
     * Only the file chooser result is handled here. A cancelled pick or a missing uri clears the
     * busy flag that was set before the picker opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_FILE_CHOOSER) {
            var uri = if (data != null && resultCode == RESULT_OK) data.data else null
            //uri now indicates the selected file
            if (uri != null) {
                mIsSendMsg = true
                // Stops and clears the busy flag if the path cannot be resolved from the returned uri.
                val path = FileHelper.getFileAbsolutePath(this@WssRobotActivity, uri)
                if (path == null) {
                    mIsSendMsg = false
                    ToastUtils.showToast("失败了，请稍后重试~")
                    return
                }
                fileAbsolutePath = path
                val allFile = File(fileAbsolutePath)
                // The list is replaced by a single file bubble that shows the local path while the
                // upload runs.
                mList?.clear()
                mList?.add(MsgBean(MsgAdapter.TYPE_FILE, false, fileAbsolutePath.toString(), true))
                adapter?.notifyDataSetChanged()
                upFile(allFile)
            } else {
                mIsSendMsg = false
            }
        }
    }

    /**
     * Posts the file as the "file" part to Address.UP_FILE_NET. Both callbacks skip their list
     * changes when mIsNewMsg is true, so a late response does not replace a new conversation. On
     * error the busy flag is always cleared, and the bubble is shown with a "fail" prefix.
     */
    private fun upFile(allFile: File) {
        getSimplePostRequest(Address.UP_FILE_NET)
            .params("file", allFile)
            .execute(object :
                SimpleJsonCallback<AiMsgFileBean, WssRobotActivity>(this, false) {
                override fun onError(response: Response<AiMsgFileBean>?) {
                    super.onError(response)
                    mIsSendMsg = false
                    if (!mIsNewMsg) {
                        mList?.clear()
                        mList?.add(MsgBean(MsgAdapter.TYPE_FILE, false, "fail" + fileAbsolutePath, true))
                        adapter?.notifyDataSetChanged()
                    }

                }

                override fun onResult(result: AiMsgFileBean) {
                    if (!mIsNewMsg) {
                        // Only a status of "processed" attaches the file and sets its key; any
                        // other status keeps the previous key, shows a toast and clears the busy flag.
                        if (result.status == "processed") {
                            isSendFile = true
                            findViewById<LinearLayout>(R.id.lin_file).visibility = View.VISIBLE
                            mList?.clear()
                            mList?.add(MsgBean(MsgAdapter.TYPE_FILE, false, result.filename.toString(), true))
                            adapter?.notifyDataSetChanged()
                            mIsSendMsg = false
                            // Example: a result id of 42 gives the key fileid42; plain chat and
                            // onCreate set it back to fileid0.
                            WsManager.setFileKey("fileid" + result.id)
                        } else {
                            mIsSendMsg = false
                            ToastUtils.showToast("失败了，请稍后重试~")
                        }
                    }
                }
            })
    }


    /**
     * Closes any open selection popups through the event bus, puts the text on the clipboard with
     * the text itself as the label, resets the helper when one is given and shows a toast.
     */
    private fun copy(mSelectableTextHelper: SelectTextHelper?, selectedText: String) {
        SelectTextEventBus.getInstance().dispatch(SelectTextEvent("dismissAllPop"))
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
        val mClipData = ClipData.newPlainText(selectedText, selectedText)
        cm!!.setPrimaryClip(mClipData)
        mSelectableTextHelper?.reset()
        ToastUtils.showToast("已复制")
    }


    /**
     * Closes the socket, unregisters this observer and drops pending messages from all three
     * handlers, so no refresh or menu action runs after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        WsManager.closeWebSocket()
        WsManager.unregister(this)
        mHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
        handlerDown.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        hideInput()
    }

    /**
     * Every ACTION_DOWN first asks the selection popups to dismiss with a delay, then the touch is
     * dispatched as usual, so views still receive it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            SelectTextEventBus.getInstance()
                .dispatch(SelectTextEvent("dismissAllPopDelayed"))
        }
        return super.dispatchTouchEvent(ev)
    }

}
