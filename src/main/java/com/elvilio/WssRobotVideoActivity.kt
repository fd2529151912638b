/*
 * Opens a chat screen tied to one document. It opens a websocket chat session, downloads the
 * document at the intent's URL, uploads the saved copy, and once the server reports it processed,
 * registers the returned id with WsManager as the file key. Streamed answer chunks arrive in
 * onChatMessage, which appends them to mStr for the chat bubble or to mVideoDummarize for the
 * summary panel, while mHandler repaints those buffers every 500 ms until isTalkFinish turns true.
 * The flags isTalkFinish, mIsSendMsg, isFirstStart and mIsVideoFirst are shared by the send, retry
 * and new-chat handlers and the stop frame, and together they decide whether sending is allowed
 * and where each chunk goes.
 */
package com.elvilio

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.example.screenpixellibrary.App
import com.elvilio.adapter.MsgAdapter
import com.elvilio.adapter.MsgBean
import com.elvilio.selecttext.SelectTextHelper
import com.elvilio.selecttextview.SelectTextEvent
import com.elvilio.selecttextview.SelectTextEventBus
import com.elvilio.subscribe.WsModel
import com.elvilio.subscribe.WsSubscribe
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiMsgFileBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

class WssRobotVideoActivity : BaseActivity() {
    private var adapter: MsgAdapter? = null
    private var etInput: EditText? = null
    /**
     * True once the first chunk of the current answer has been handled, so later chunks only
     * append. A stop frame and the new-chat button set it back to false.
     */
    private var isFirstStart: Boolean = false

    /**
     * Ignores repeat taps on the new-chat button until handlerDown finishes MSG_NEXT_NEW and sets
     * this back to false.
     */
    private var isNewClick: Boolean = false

    /**
     * Set true when the first chunk of an answer arrives and set false by handlerDown on MSG_TIP.
     */
    var isTip: Boolean = false
    /**
     * The answer bubble that a retry resets to the placeholder text. It is removed from mList when
     * the first chunk of the retried answer arrives, because a new bubble is created for that
     * answer.
     */
    var last: MsgBean? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * True from a send or retry until the stop frame. While it is true, the send button only shows
     * a "still processing" toast.
     */
    var mIsSendMsg: Boolean = false
    internal var mIsVideo: Boolean = false
    /**
     * True while the automatic document summary is streaming. During that time chunks go to
     * mVideoDummarize, and mHandler leaves the chat bubbles alone.
     */
    internal var mIsVideoFirst: Boolean = false
    private var mList: ArrayList<MsgBean>? = null
    private var rvMsg: RecyclerView? = null
    private var tvSend: LinearLayout? = null

    /**
     * The bubble that the streaming answer fills. A retry sets it to null, so the next answer's
     * first chunk creates a new bubble.
     */
    var currentMess: MsgBean? = null
    /**
     * Starts true so the first send is allowed. It is false from an answer's first chunk until its
     * stop frame, and mHandler keeps rescheduling itself only while it is false.
     */
    private var isTalkFinish: Boolean = true
    private var mVideoUrl = ""
    private var title = ""
    /**
     * Holds the full text of the current chat answer. It is cleared at each answer's first chunk,
     * and currentMess.content is replaced with the whole text each time, not appended to.
     */
    private var mStr: StringBuilder = StringBuilder()
    /**
     * Holds the streamed summary text, which mHandler copies into tv_video on every message.
     */
    private var mVideoDummarize: StringBuilder = StringBuilder()

    var socketUrl = ""

    /**
     * The what code handlerDown treats as "reset to a new conversation".
     */
    private val MSG_NEXT_NEW = 100

    /**
     * Used both as the repaint interval and as the wait between closing the socket and resetting
     * for a new chat.
     */
    private val DEFAULT_DELAY_DOWN_TIME = 500L

    /**
     * The what code handlerDown answers by clearing isTip.
     */
    private val MSG_TIP = 500

    private val DEFAULT_TIP_DOWN_TIME = 500L

    /**
     * A fresh random UUID is made on each connectWeb call, which includes every new chat.
     */
    var mUuid: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wss_robot_video)
        initView()
    }

    /**
     * Handles every message the same way, whatever its what code. It copies the summary into
     * tv_video. Unless the summary is streaming, it also writes mStr into currentMess, refreshes
     * the whole list, and scrolls to the last item 160 ms later. While isTalkFinish is false it
     * posts itself again after 500 ms. So the single message sent at an answer's first chunk
     * becomes a repaint loop that ends at the stop frame.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            findViewById<TextView>(R.id.tv_video).text = mVideoDummarize

            if (!mIsVideoFirst && currentMess != null) {
                currentMess!!.content = mStr.toString()
                adapter!!.notifyDataSetChanged()
                Log.e("123456", "一直在刷新。。。。。")

                // Posting the scroll lets it run after the refreshed list has laid out. It targets
                // the adapter's last position.
                rvMsg?.postDelayed({ rvMsg!!.scrollToPosition(adapter!!.itemCount - 1) }, 160)
            }

            if (!isTalkFinish) {
                sendEmptyMessageDelayed(1, DEFAULT_DELAY_DOWN_TIME)
            }
        }
    }

    var runnable: Runnable = object : Runnable {
        override fun run() {
            mHandler.sendEmptyMessage(1)

            if (!isTalkFinish) {
                //重复执行run方法

                Log.e("123456", "一直在循环。。。。。")
                mHandler.postDelayed(this, DEFAULT_DELAY_DOWN_TIME)
            } else {
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        mHandler.sendEmptyMessage(1)
                        Log.e("123456", "最后循环一次。。。。。")
                    }
                }, DEFAULT_DELAY_DOWN_TIME)
            }
        }
    }

    /**
     * Reads the intent extras, calls connectWeb, then starts the download, and finally wires the
     * buttons, the list and the input.
     */
    private fun initView() {
        mIsVideo = intent.getBooleanExtra("isVideo", false)
        // A missing extra turns into the text "null" through toString, which later fails the http
        // check.
        title = intent.getStringExtra("title").toString()
        mVideoUrl = intent.getStringExtra("videoUrl").toString()

        connectWeb()



        // startsWith("http") already matches https URLs. Any other value, such as "null" from a
        // missing extra, only shows a toast, and plain chat still works.
        if (mVideoUrl.startsWith("http") || mVideoUrl.startsWith("https")) {
            downloadFile()
        } else {
            ToastUtils.showLongToast("文档地址错误，请联系客服老师，您依然可以使用ai问答")
        }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Closes and unregisters the socket at once and sets isTalkFinish so the mHandler loop
        // stops. After 500 ms, handlerDown clears the list and reconnects. isNewClick is set even
        // when the tap is ignored, so taps during that wait do nothing.
        findViewById<ImageView>(R.id.tv_new_msg).setOnClickListener {
            if (!isNewClick) {
                WsManager.closeWebSocket()
                WsManager.unregister(this)
                isTalkFinish = true
                isFirstStart = false
                handlerDown.postDelayed(
                    {
                        handlerDown.sendEmptyMessage(MSG_NEXT_NEW)
                    },
                    DEFAULT_DELAY_DOWN_TIME
                )
            }
            isNewClick = true
            mIsSendMsg = false
        }

        rvMsg = findViewById(R.id.rv_msg)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rvMsg?.layoutManager = layoutManager

        (rvMsg?.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (rvMsg?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (rvMsg?.itemAnimator as DefaultItemAnimator).changeDuration = 0


        findViewById<TextView>(R.id.tv_course_name).apply {
            text = title
        }

        mList = ArrayList()

        // An empty TextView sized by the x10 dimension and passed to MsgAdapter as its header
        // view.
        val headerView = TextView(this)
        headerView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimension(com.nzh.common.R.dimen.x10).toInt()
            )
        headerView.text = ""
        // The adapter is given mList. The code below changes mList and then calls notify methods
        // on the adapter.
        adapter = MsgAdapter(this, mList as MutableList<MsgBean>, headerView)
        adapter?.setOnItemClickListener(object : MsgAdapter.OnItemClickListener {
            // Resets the last bubble to the placeholder text and asks WsManager to resend.
            // currentMess becomes null so the retried answer's first chunk creates a new bubble
            // and removes this one. It expects mList to be non-empty, since last() throws on an
            // empty list.
            override fun onRetrylick() {
                currentMess = null
                mIsSendMsg = true
                last = mList?.last()
                last?.content = "正在思考，请稍后哟~"
                last?.isDone = false


                adapter?.notifyItemChanged(mList?.size!! - 1)

                WsManager.sendNormalRetry()

            }

            override fun onJuBaoClick() {
                // The dialog's confirm button only hides the keyboard.
                ReportDialog(this@WssRobotVideoActivity).apply {
                    setOnBtnClickListener(object : ReportDialog.OnBtnClickListener {
                        override fun onSureClick() {
                            hideInput()
                        }
                    })
                }.show()
            }

            override fun onCopyClick(msgBean: MsgBean) {
                // Passes no helper, so copy only dismisses the popups, sets the clipboard and
                // shows the toast.
                copy(null, msgBean.content)

            }

            override fun onFirstClick(question: String) {

            }
        })
        rvMsg?.adapter = adapter

        // Runs after the adapter is attached. The non-null assertions rely on the assignments just
        // above.
        initInput(rvMsg!!, adapter!!, mList!!)
    }

    private fun upFile() {

        val client = OkHttpClient()
        client.newCall(
            Request.Builder()
                .url(mVideoUrl)
                .method("GET", null)
                .build()
        )
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {

                    Log.d("123", "123")


                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.body != null) {
                        try {
                            val `is`: InputStream = response.body!!.byteStream()
                            var fileName = "temp.txt"
                            val split = mVideoUrl.split(".")
                            if (split.size > 1) {
                                fileName = "temp." + split[split.size - 1]
                            }
                            val dir: File = when {
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                                    File(App.mApplication.getExternalFilesDir(null), "/aiVideo/")
                                }
                                else -> {
                                    File(
                                        Environment.getExternalStorageDirectory(),
                                        "/aiVideo/"
                                    )
                                }
                            }
                            if (!dir.exists()) {
                                dir.mkdirs()
                            }

                            val target = File(dir.path + fileName)
                            if (!target.exists()) {
                                target.createNewFile()
                            }


                            val fos = FileOutputStream(target)

                            val buf = ByteArray(response.body!!.bytes().size)


                            while (`is`.read(buf) != -1) {
                                fos.write(buf, 0, `is`.read(buf))
                            }
                            fos.flush()
                            fos.close()
                            `is`.close()

                            getSimplePostRequest(Address.UP_FILE_NET)
                                .params("file", target)
                                .execute(object : SimpleJsonCallback<AiMsgFileBean, WssRobotVideoActivity>(WssRobotVideoActivity(), false) {

                                    override fun onError(response: com.lzy.okgo.model.Response<AiMsgFileBean>?) {
                                        super.onError(response)
                                    }

                                    override fun onResult(result: AiMsgFileBean) {
                                    }
                                })


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }


    /**
     * Fetches the document on OkHttp's background thread and saves it under aiVideo. It then
     * uploads the file from the UI thread. Only when the upload result is "processed" does the
     * session get a file key and, if mIsVideo is set, an automatic summary request.
     */
    private fun downloadFile() {

        val client = OkHttpClient()
        client.newCall(
            Request.Builder()
                .url(mVideoUrl)
                .method("GET", null)
                .build()
        )
            .enqueue(object : Callback {
                // A network failure shows a dialog that cannot be cancelled, and its OK button
                // closes the activity.
                override fun onFailure(call: Call, e: IOException) {
                    ThreadUtils.runOnUIThread(Runnable {
                        AlertDialog.Builder(this@WssRobotVideoActivity).create().also {
                            it.setCancelable(false)
                            it.setMessage("提示：获取不到章节文档，请联系客服老师处理~")
                            it.setButton(DialogInterface.BUTTON_NEUTRAL, "OK") { dialog, _ ->
                                dialog?.dismiss()
                                finish()
                            }
                        }.show()
                    })
                }

                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx status returns here with no file written and no message shown.
                    if (!response.isSuccessful) return
                    // The saved file keeps the text after the last dot of the URL's last segment as
                    // its extension. For example, ".../a.pdf" gives temp.pdf, and a last segment
                    // with no dot gives temp.txt. Every document goes to this same name and
                    // replaces the one before.
                    var fileName = "temp.txt"
                    val split = mVideoUrl.substringAfterLast("/").split(".")
                    if (split.size > 1) {
                        fileName = "temp." + split[split.size - 1]
                    }
                    // On Android 11 and later, the folder is under the app's own external files
                    // directory. On older versions it is under the external storage root.
                    val dir: File = when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                            File(App.mApplication.getExternalFilesDir(null), "/aiVideo/")
                        }
                        else -> {
                            File(
                                Environment.getExternalStorageDirectory(),
                                "/aiVideo/"
                            )
                        }
                    }
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    // dir.path has no trailing slash, so one is added. For example, the result is
                    // .../aiVideo/temp.pdf.
                    val target = File(dir.path + "/" + fileName)
                    if (!target.exists()) {
                        target.createNewFile()
                    }

                    try {
                        // use closes both streams even if a write throws. A null body skips the
                        // copy loop, leaving an empty file that is still uploaded.
                        response.body?.byteStream().use { inputStream ->
                            FileOutputStream(target).use { outputStream ->
                                val buff = ByteArray(2048)
                                var len: Int
                                if (inputStream != null) {
                                    while (inputStream.read(buff).also { len = it } != -1) {
                                        outputStream.write(buff, 0, len)
                                    }
                                }
                            }
                        }

                        // The upload starts only after the streams are closed, so the whole file
                        // is on disk. Only an IOException from the write is caught, and it skips
                        // the upload.
                        ThreadUtils.runOnUIThread {
                            getSimplePostRequest(Address.UP_FILE_NET)
                                .params("file", target)
                                .execute(object : SimpleJsonCallback<AiMsgFileBean, WssRobotVideoActivity>(this@WssRobotVideoActivity, false) {

                                    // An upload error shows a dialog that cannot be cancelled and
                                    // whose OK button closes the activity.
                                    override fun onError(response: com.lzy.okgo.model.Response<AiMsgFileBean>?) {
                                        super.onError(response)
                                            ThreadUtils.runOnUIThread {
                                                AlertDialog.Builder(this@WssRobotVideoActivity).create().also {
                                                    it.setCancelable(false)
                                                    it.setMessage("提示：文档上传失败，请联系客服老师处理~")
                                                    it.setButton(DialogInterface.BUTTON_NEUTRAL, "OK") { dialog, _ ->
                                                        dialog?.dismiss()
                                                        this@WssRobotVideoActivity.finish()
                                                    }
                                                }.show()
                                            }
                                    }

                                    override fun onResult(result: AiMsgFileBean) {
                                        // Only the status "processed" counts as success. The key
                                        // is "fileid" followed by the id, so an id of 42 gives
                                        // "fileid42".
                                        if (result.status == "processed") {
                                            WsManager.setFileKey("fileid" + result.id)
                                            if (mIsVideo) {
                                                findViewById<LinearLayout>(R.id.lin_video).visibility = View.VISIBLE
                                                // mIsVideoFirst then sends the chunks of this answer
                                                // to the summary panel instead of a chat bubble.
                                                WsManager.sendNormal("总结下这篇文档")
                                                mIsVideoFirst = true
                                            } else {

                                                findViewById<LinearLayout>(R.id.lin_video).visibility = View.GONE

                                            }

                                        } else {
                                            // Any other status only shows a toast, and the chat
                                            // stays usable without a file key.
                                            ToastUtils
                                                .showToast("失败了，请稍后重试~")
                                        }
                                    }
                                })
                        }
                    } catch (e: IOException) {
                        Log.e("FileWriteError", e.message, e)
                    }
                }
            })
    }

    /**
     * Opens the socket at a fixed address and registers this activity with WsManager. The
     * registration is undone by unregister in the new-chat handler and in onDestroy.
     */
    private fun connectWeb() {
        //申请uuid
        mUuid = UUID.randomUUID().toString()
        socketUrl = "wss://llm.chat.example/websocket/chatsocket/long"
        WsManager.openWs(socketUrl)
        WsManager.register(this)

    }

    /**
     * Dismisses any open selection popups first. The text is used as both the clip label and the
     * clip content, and a given helper is reset afterward.
     */
    private fun copy(mSelectableTextHelper: SelectTextHelper?, selectedText: String?) {
        //复制
        SelectTextEventBus.getInstance().dispatch(SelectTextEvent("dismissAllPop"))
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(selectedText, selectedText))
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.reset()
        }
        ToastUtils.showToast("已复制")
    }

    /**
     * Sending is allowed only when the last answer is finished and no request is pending. It adds
     * the user's bubble and a "thinking" placeholder bubble, which becomes currentMess and is
     * filled by the first chunk. The text is sent exactly as typed, including when it is empty.
     */
    private fun initInput(rvMsg: RecyclerView, adapter: MsgAdapter, mList: ArrayList<MsgBean>) {
        etInput = findViewById(R.id.et_input)

        tvSend = findViewById(R.id.tv_send)

        tvSend?.setOnClickListener {
            if (isTalkFinish && !mIsSendMsg) {
                val content = etInput?.text.toString()

                WsManager.sendNormal(content)


                mList.add(
                    MsgBean(
                        MsgAdapter.TYPE_TEXT,
                        false,
                        content,
                        true
                    )
                )
                etInput?.setText("")
                currentMess = MsgBean(
                    MsgAdapter.TYPE_TEXT,
                    true,
                    "正在思考，请稍后哟~",
                    false
                )
                mList.add(
                    currentMess!!
                )
                adapter.notifyDataSetChanged()
                rvMsg.smoothScrollToPosition((adapter.itemCount - 1))

                hideInput()
                // Cleared again only by the stop frame or the new-chat button.
                mIsSendMsg = true
            } else if (mIsSendMsg) {
                ToastUtils.showToast("消息正在处理中，请稍后再问")
            }
        }
    }


    /**
     * Each frame is JSON array text. The first object holds message.content and finish_reason. For
     * example, chunks "Hel" and "lo" followed by a stop frame leave mStr and currentMess.content
     * as "Hello". A JSONException is printed and the frame is dropped.
     */
    @WsSubscribe(model = WsModel.CHAT)
    fun onChatMessage(frame: Any) {
        try {
            val json = JSONArray(frame.toString()).getJSONObject(0)


            val content = json.getJSONObject("message").get("content")

            // The stop frame's own content is not added to either buffer.
            if (json.get("finish_reason") == "stop") {
                // This message runs after the loop has stopped and paints the final text once.
                mHandler.sendEmptyMessageDelayed(1, 1000)
                // Both branches set the same two flags. Only the summary branch also clears
                // mIsVideoFirst, so later answers go to the chat list.
                if (mIsVideo && mIsVideoFirst) {
                    isTalkFinish = true
                    isFirstStart = false
                    mIsVideoFirst = false
                } else {
                    isTalkFinish = true
                    isFirstStart = false
                }
                mIsSendMsg = false

                currentMess?.isDone = true
            } else {
                if (!isFirstStart) {
                    // The loop starts here. The message fires 500 ms later, and because
                    // isTalkFinish is false by then, mHandler keeps reposting itself.
                    mHandler.sendEmptyMessageDelayed(1, DEFAULT_DELAY_DOWN_TIME)

                    isTalkFinish = false
                    isFirstStart = true
                    isTip = true
                    mStr.clear()
                    if (last != null) {
                        mList?.remove(last)
                        last = null
                    }
                    // The first summary chunk goes to the summary panel like the later ones.
                    // currentMess is null only after a retry, so a fresh bubble is created for it.
                    // After a normal send, the "thinking" placeholder made in the send handler is
                    // filled in place instead.
                    if (mIsVideo && mIsVideoFirst) {
                        mVideoDummarize.append(content)
                    } else if (currentMess == null && !mIsVideoFirst) {
                        mStr.append(content)

                        currentMess = MsgBean(
                            MsgAdapter.TYPE_TEXT,
                            true,
                            content.toString(),
                            false
                        )
                        mList!!.add(
                            currentMess!!
                        )
                    } else {
                        // The first chunk is added only while currentMess still shows the
                        // placeholder text. Otherwise this chunk adds nothing.
                        if (currentMess?.content == "正在思考，请稍后哟~") {
                            mStr.append(content)
                            currentMess!!.content = mStr.toString()
                        }
                    }
                } else {
                    if (content != null) {
                        if (mIsVideo && mIsVideoFirst) {

                            mVideoDummarize.append(content)

                        } else {
                            mStr.append(content)
                            // Relies on the first chunk having set or kept currentMess.
                            currentMess!!.content = mStr.toString()
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * The no-argument Handler uses the looper of the thread that creates the activity.
     * MSG_NEXT_NEW empties the list, reconnects with a fresh UUID, shows a tip and re-enables the
     * new-chat button.
     */
    private val handlerDown: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_NEXT_NEW -> {
                    if (null != mList) {
                        mList!!.clear()
                    }
                    if (null != adapter) {
                        adapter?.notifyDataSetChanged()
                    }

                    connectWeb()

                    CommonUtils.showAiSuccessTip("已生成全新对话")

                    isNewClick = false
                }

                MSG_TIP -> {
                    isTip = false
                }
                else -> {}
            }
        }
    }

    /**
     * Closes the socket, unregisters, and drops every pending message on both handlers. This stops
     * the repaint loop and any delayed reset once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()

        WsManager.closeWebSocket()
        WsManager.unregister(this)

        mHandler.removeCallbacksAndMessages(null)
        handlerDown.removeCallbacksAndMessages(null)

    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen is paused.
        hideInput()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Each touch-down asks the selection popups to dismiss after a delay, before the touch is
        // handled normally.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            SelectTextEventBus.getInstance().dispatch(SelectTextEvent("dismissAllPopDelayed"))
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * Always sets isVideo to true, so screens started here request a summary after upload. A
         * null context starts nothing.
         */
        fun startAction(context: Context?, videoUrl: String, title: String) {
            val intent = Intent(context, WssRobotVideoActivity::class.java)
            intent.putExtra("videoUrl", videoUrl)
            intent.putExtra("isVideo", true)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }
}
