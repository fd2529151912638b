/*
 * Collects the answer text for one question, which the user can type, dictate through
 * SpeechService, or photograph, crop and upload for text recognition, and returns it to the
 * calling screen. initView fills the fields from the intent extras and wires every button. The
 * photo path runs SpecialTextPhotoPreviewDelegate (REQUEST_CODE_SELECT), then CropDelegate
 * (request code 4), then getTextRecognitionResult, then onRecognitionSuccess. On save,
 * onSureContentNum counts paragraphs, turns newlines into "<br>" markup and finishes with
 * RESULT_OK. In the result, KEY_TITLE_RESULT carries the body text and KEY_CON_RESULT carries the
 * title field. For camera, media and microphone permissions, the first attempt requests them
 * directly and later attempts open a settings dialog.
 */
package com.pritanex.ui.start_test

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pritanex.utils.ImageUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.TextPicRecognitionBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.special_test_choose.answersheetscan.CropDelegate
import com.pritanex.ui.start_test.speech.SpeechListener
import com.pritanex.ui.start_test.speech.SpeechService
import com.cylavia.module.discuss.utils.IndentTextWatcher
import com.pritanex.utils.KeyBoardShowListener
import com.pritanex.utils.SpUtils
import com.pritanex.view.SpecialTextPhotoPreviewDelegate
import com.cylavia.academy.R
import com.cylavia.core.easypermission.EasyPermission
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.toast.ToastUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File

import me.xfans.lib.voicewaveview.VoiceWaveView

import pub.devrel.easypermissions.EasyPermissions

/**AI批改作答内容录入
 *
 */
class AipgDelegate : Activity() {
    /**
     * Permission notice dialog. showPermissionNotice creates it once and reuses it, and
     * hidePermissionNotice dismisses it when any permission result arrives.
     */
    var dialog: Dialog? = null
    /**
     * Title view inside the reused notice dialog. It is assigned only when the dialog is first
     * built, so it stays null until showPermissionNotice runs.
     */
    var permissTitle: TextView? = null
    var permissionTxt: TextView? = null
    /**
     * Assigned in onCreate before initView, which dereferences it with !! when it initialises
     * speech.
     */
    private var mSpeechService: SpeechService? = null

    /**
     * Set only by the finish button to the box text at that moment. Once it is non-empty,
     * onRecognitionSuccess keeps the existing box text in front of the recognised text instead of
     * replacing it.
     */
    var editString = ""
    /**
     * Written by speechRecongnizing. speechFinish treats an empty value as a failed recognition
     * and shows the failure layout.
     */
    var voiceText = ""
    /**
     * Set to the elapsed-realtime clock when speech finishes and reset to 0 by the clear and
     * finish buttons.
     */
    var recordTime: Long = 0
    var voiceWaveView: VoiceWaveView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets keep whatever orientation the system chooses, while phones are locked to
        // portrait.
        if (resources.getBoolean(com.cylavia.core.R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_ai_pg)
        // The service must exist before initView, because initView passes the root view and
        // listener to it.
        mSpeechService = SpeechService.getInstance(applicationContext)

        initView()
    }


    fun initView() {
        findViewById<EditText>(R.id.edit_content).visibility = View.VISIBLE
        // The body text arrives under KEY_TITLE_RESULT and the composition title under
        // KEY_CON_RESULT, the same keys that are used when the result is returned. Missing index
        // and type extras default to 0.
        val title = intent.getStringExtra(KEY_TITLE_RESULT)
        val con = intent.getStringExtra(KEY_CON_RESULT)
        val currentIndex = intent.getIntExtra(KEY_CURRENT_INDEX, 0)
        val currentType = intent.getIntExtra(KEY_CURRENT_TYPE, 0)
        // The index is shown 1-based, so an index of 0 displays as question 1.
        findViewById<TextView>(R.id.tv_current_index).text = "问题 ${currentIndex + 1}"
        // Type 5 is the only type that shows the title row. The save path later also requires a
        // title and more than 200 characters for it.
        if (currentType == 5) {
            findViewById<LinearLayout>(R.id.lin_title).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lin_title).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(con)) {
            findViewById<EditText>(R.id.edit_title).setText(con)
        }
        if (!TextUtils.isEmpty(title)) {
            // Stored markup is turned back into editable text. Text that already starts with
            // "<br>" or a tab has every "<br>" turned into a newline. Any other text gets a
            // four-tab indent, and only "<br>" followed by four tabs becomes a newline. Example:
            // "a<br>\t\t\t\tb" becomes "\t\t\t\ta\n\t\t\t\tb".
            if (title!!.startsWith("<br>") || title!!.startsWith("\t")) {
                findViewById<EditText>(R.id.edit_content).setText(
                    title!!.replace("<br>", "\n")
                )
            } else {
                findViewById<EditText>(R.id.edit_content).setText(
                    "\t\t\t\t" + title!!.replace(
                        "<br>\t\t\t\t", "\n\t\t\t\t"
                    )
                )
            }

            // Places the cursor at the length of the text with each "<br>" counted as one newline
            // character. In the first branch this is the end of the box.
            findViewById<EditText>(R.id.edit_content).setSelection(title!!.replace("<br>", "\n").length)

        }
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        // The photo button allows a single selection. It opens the preview screen only when every
        // permission the branch checks is already granted; otherwise it explains what is missing.
        findViewById<ImageView>(R.id.tv_take_photo).setOnClickListener {
            ImagePicker.getInstance().selectLimit = 1
            // API 33 and above use the granular media read permissions. Older versions use the
            // external storage pair instead.
            if (Build.VERSION.SDK_INT >= 33) {
                if (EasyPermissions.hasPermissions(
                        this@AipgDelegate,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    startActivityForResult(
                        Intent(
                            this@AipgDelegate,
                            SpecialTextPhotoPreviewDelegate::class.java
                        ), REQUEST_CODE_SELECT
                    )
                } else {
                    // The notice lists only the permission groups that are still missing, followed
                    // by a fixed closing sentence.
                    val content = StringBuilder()
                    if (!EasyPermissions.hasPermissions(this@AipgDelegate, Manifest.permission.CAMERA)) {
                        content.append("相机：用于拍摄或扫码、以及答题等场景").append("\n")
                    }
                    if (!EasyPermissions.hasPermissions(
                            this@AipgDelegate,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        content.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景").append(
                            "\n"
                        )
                    }
                    content.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                    // The flag is cleared before requesting, so after a denial the next tap takes
                    // the settings-dialog branch instead of asking the system again.
                    if (SpUtils.getIsFirstCameraPhotoPermission()) {
                        //首次直接申请权限，之后引导去设置页
                        SpUtils.putIsFirstCameraPhotoPermission(false)
                        EasyPermissions.requestPermissions(
                            this@AipgDelegate, "星辰学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                        // The top notice is shown alongside the system prompt, and
                        // onRequestPermissionsResult hides it again.
                        showPermissionNotice("权限申请温馨提示", content.toString())
                    } else {
                        showPermissionNoticeSetting("权限申请温馨提示", content.toString())
                    }
                }
            } else {
                // Below API 33, storage read/write and camera are checked together, and the rest
                // mirrors the newer branch.
                if (EasyPermissions.hasPermissions(
                        this@AipgDelegate,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                ) {
                    startActivityForResult(
                        Intent(
                            this@AipgDelegate,
                            SpecialTextPhotoPreviewDelegate::class.java
                        ), REQUEST_CODE_SELECT
                    )
                } else {
                    val content = StringBuilder()
                    if (!EasyPermissions.hasPermissions(this@AipgDelegate, Manifest.permission.CAMERA)) {
                        content.append("相机：用于拍摄或扫码、以及答题等场景").append("\n")
                    }
                    if (!EasyPermissions.hasPermissions(
                            this@AipgDelegate,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        content.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景").append(
                            "\n"
                        )
                    }
                    content.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                    if (SpUtils.getIsFirstCameraPhotoPermission()) {
                        //首次直接申请权限，之后引导去设置页
                        SpUtils.putIsFirstCameraPhotoPermission(false)
                        EasyPermissions.requestPermissions(
                            this@AipgDelegate, "星辰学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        showPermissionNotice("权限申请温馨提示", content.toString())
                    } else {
                        showPermissionNoticeSetting("权限申请温馨提示", content.toString())
                    }
                }
            }
        }
        // The nullable cast yields null if the layout lacks this view, and the whole configuration
        // block is then skipped.
        voiceWaveView = findViewById<View>(R.id.voiceWaveView5) as VoiceWaveView?
        if (voiceWaveView != null) {
            voiceWaveView?.setLineColor(Color.RED)
            //修改上下线高度集合
            voiceWaveView?.addHeader(3)
            voiceWaveView?.addHeader(3)
            voiceWaveView?.addHeader(3)
            voiceWaveView?.addHeader(3)
            voiceWaveView?.addHeader(3)
            voiceWaveView?.addHeader(4)
            voiceWaveView?.addHeader(14)
            voiceWaveView?.addBody(27)
            voiceWaveView?.addBody(17)
            voiceWaveView?.addBody(38)
            voiceWaveView?.addBody(91)
            voiceWaveView?.addBody(38)
            voiceWaveView?.addBody(24)
            voiceWaveView?.addBody(8)
            voiceWaveView?.addBody(60)
            voiceWaveView?.addBody(38)
            voiceWaveView?.addBody(14)
            voiceWaveView?.addBody(8)
            voiceWaveView?.addFooter(4)
            voiceWaveView?.addFooter(3)
            voiceWaveView?.addFooter(3)
            voiceWaveView?.addFooter(3)
            voiceWaveView?.addFooter(3)
        }
        // Save hides the keyboard first, then validates the body by type before handing it to
        // onSureContentNum.
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            //保存
            hideInput()
            val editContent = findViewById<EditText>(R.id.edit_content).text.toString()
            if (currentType == 5) {
                //作文
                if (editContent!!.isNotEmpty() && editContent.length > 200) {
                    onSureContentNum(currentType, editContent)
                } else {
                    ToastUtils.showToast("请检查一下输入内容是否大于200字")
                }
            } else {
                //其他
                if (editContent!!.isNotEmpty()) {
                    onSureContentNum(currentType, editContent)
                } else {
                    ToastUtils.showToast("请输入内容")
                }
            }


        }
        // Clear resets the timer to zero, empties the box and restores the idle prompt and mic
        // icon. It leaves the clear and finish buttons visible.
        findViewById<ImageView>(R.id.img_ic_clear).setOnClickListener {
            //清除
            recordTime = 0
            findViewById<Chronometer>(R.id.ct).base = SystemClock.elapsedRealtime()
            findViewById<Chronometer>(R.id.ct).stop()
            findViewById<EditText>(R.id.edit_content).setText("")
            findViewById<TextView>(R.id.tv_tishhi).text = "请长按说出你要录入的内容"
            findViewById<ImageView>(R.id.img_ic_mic).setImageResource(R.mipmap.ic_mico)
        }
        // Finish ends a dictation round. It snapshots the box into editString, hides the wave and
        // round controls, and then inserts "\r\n" at the selection end so the next input starts a
        // new paragraph.
        findViewById<TextView>(R.id.img_ic_finish).setOnClickListener {
            recordTime = 0
            findViewById<Chronometer>(R.id.ct).base = SystemClock.elapsedRealtime()
            findViewById<Chronometer>(R.id.ct).stop()
            editString = findViewById<EditText>(R.id.edit_content).text.toString()
            findViewById<TextView>(R.id.tv_tishhi).text = "请长按说出你要录入的内容"
            findViewById<VoiceWaveView>(R.id.voiceWaveView5).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.img_ic_finish).visibility = View.GONE
            findViewById<ImageView>(R.id.img_ic_clear).visibility = View.GONE
            findViewById<ImageView>(R.id.img_ic_mic).setImageResource(R.mipmap.ic_mico)
            val index: Int = findViewById<EditText>(R.id.edit_content).selectionEnd
            val editable: Editable = findViewById<EditText>(R.id.edit_content).editableText
            // Because onSureContentNum counts "\n" characters, each "\r\n" inserted here adds one
            // paragraph to its count.
            editable.insert(index, "\r\n")
        }
        // Opens the keyboard on the body field. The keyboard listener below then hides the voice
        // panel.
        findViewById<ImageView>(R.id.img_soft).setOnClickListener {

            showInput()

        }
        // While the keyboard is shown, the voice panel is hidden. When the keyboard closes, the
        // panel returns to its idle layout with the wave and round buttons hidden.
        KeyBoardShowListener(this@AipgDelegate).setKeyboardListener(object :
            KeyBoardShowListener.OnKeyboardVisibilityListener {
            override fun onVisibilityChanged(visible: Boolean) {
                if (visible) {
                    // 键盘显示
                    findViewById<LinearLayout>(R.id.lin_voice).visibility = View.GONE
                } else {
                    // 键盘隐藏
                    findViewById<LinearLayout>(R.id.lin_voice).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_shji_fail).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_tishhi).text = "请长按说出你要录入的内容"
                    findViewById<Chronometer>(R.id.ct).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_soft).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_tishhi).visibility = View.VISIBLE
                    findViewById<VoiceWaveView>(R.id.voiceWaveView5).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_ic_clear).visibility = View.GONE
                    findViewById<TextView>(R.id.img_ic_finish).visibility = View.GONE
                }


            }
        }, this@AipgDelegate)
        // The watcher is attached with no overrides, so only the base class behaviour applies to
        // every edit.
        findViewById<EditText>(R.id.edit_content).addTextChangedListener(object : IndentTextWatcher() {

        })
        // mSpeechListener is a property initialised at construction, so it is already set by the
        // time onCreate reaches this call.
        mSpeechService!!.init(findViewById(R.id.main_view), mSpeechListener)
        // A long press with the microphone permission only shows and starts the wave. Returning
        // true consumes the press in both branches.
        findViewById<ImageView>(R.id.img_ic_mic).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                if (EasyPermissions.hasPermissions(this@AipgDelegate, Manifest.permission.RECORD_AUDIO)) {
                    findViewById<VoiceWaveView>(R.id.voiceWaveView5).visibility = View.VISIBLE
                    voiceWaveView?.start()
                } else {
                    val content = StringBuilder()
                    if (!EasyPermissions.hasPermissions(this@AipgDelegate, Manifest.permission.RECORD_AUDIO)) {
                        content.append("麦克风：用于音频录制或上传").append("\n")
                    }
                    content.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                    // The microphone has its own first-time flag, so the direct request and the
                    // settings fallback are tracked separately from the camera.
                    if (SpUtils.getIsFirstIntertype()) {
                        //首次直接申请权限，之后引导去设置页
                        SpUtils.putIsFirstIntertype(false)
                        EasyPermissions.requestPermissions(
                            this@AipgDelegate,
                            "星辰学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.RECORD_AUDIO
                        )
                        showPermissionNotice("权限申请温馨提示", content.toString())
                    } else {
                        showPermissionNoticeSetting("权限申请温馨提示", content.toString())
                    }
                }
                return true
            }

        })
    }

    /**
     * The speech callbacks drive the whole recording UI: start shows the timer and controls,
     * recognising inserts text, and finish chooses between the success and failure layouts.
     */
    private val mSpeechListener: SpeechListener = object : SpeechListener() {
        override fun speechInitFailure(e: Exception?) {
            ToastUtils.showToast("speechInitFailure")
        }

        override fun speechRecongnizeEnd() {
        }

        // Each recognised fragment is inserted at the cursor start. voiceText gets the four-tab
        // prefix only when the box is empty, while the inserted text is the fragment as received.
        override fun speechRecongnizing(content: String) {
            Log.e("识别的内容", "speech recongnizing" + content)
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_content).getText().toString())) {
                voiceText = "\t\t\t\t$content"
            } else {
                voiceText = content
            }
            findViewById<TextView>(R.id.tv_shji_fail).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rela_top).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_soft).visibility = View.VISIBLE
            findViewById<Chronometer>(R.id.ct).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tishhi).visibility = View.VISIBLE
            findViewById<VoiceWaveView>(R.id.voiceWaveView5).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_ic_clear).visibility = View.VISIBLE
            findViewById<TextView>(R.id.img_ic_finish).visibility = View.VISIBLE
            val cursorIndex = findViewById<EditText>(R.id.edit_content).selectionStart;
            findViewById<EditText>(R.id.edit_content).getText()
                .insert(cursorIndex, "$content")
        }

        // Starts the timer from zero at the moment speech begins and switches the prompt and mic
        // icon to the recording state.
        override fun speechStart() {
            findViewById<Chronometer>(R.id.ct).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_soft).visibility = View.VISIBLE
            findViewById<Chronometer>(R.id.ct).base = android.os.SystemClock.elapsedRealtime();
            findViewById<Chronometer>(R.id.ct).start();
            findViewById<TextView>(R.id.tv_tishhi).text = "松开手指，结束录入"
            findViewById<TextView>(R.id.tv_shji_fail).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rela_top).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tishhi).visibility = View.VISIBLE
            findViewById<VoiceWaveView>(R.id.voiceWaveView5).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_ic_clear).visibility = View.VISIBLE
            findViewById<TextView>(R.id.img_ic_finish).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_ic_mic).setImageResource(R.mipmap.ing_luyin)
            voiceWaveView?.start()

        }

        // Only the wave animation stops here; the timer keeps its state until speechFinish.
        override fun speechOutOfBounds() {
            super.speechOutOfBounds()
            voiceWaveView?.stop()
        }

        // The timer is stopped and the finish time stored. If no text was recognised, the failure
        // message replaces the timer and prompt, and clear/finish become INVISIBLE so they keep
        // their layout space.
        override fun speechFinish() {
            voiceWaveView?.stop()
            findViewById<Chronometer>(R.id.ct).stop()
            recordTime = android.os.SystemClock.elapsedRealtime();
            if (TextUtils.isEmpty(voiceText)) {
                findViewById<Chronometer>(R.id.ct).base = android.os.SystemClock.elapsedRealtime();
                findViewById<TextView>(R.id.tv_shji_fail).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_soft).visibility = View.GONE
                findViewById<Chronometer>(R.id.ct).visibility = View.GONE
                findViewById<TextView>(R.id.tv_tishhi).visibility = View.GONE
                findViewById<VoiceWaveView>(R.id.voiceWaveView5).visibility = View.GONE
                findViewById<ImageView>(R.id.img_ic_clear).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.img_ic_finish).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.tv_shji_fail).visibility = View.GONE
                findViewById<Chronometer>(R.id.ct).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_soft).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tishhi).visibility = View.VISIBLE
                findViewById<VoiceWaveView>(R.id.voiceWaveView5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_ic_clear).visibility = View.VISIBLE
                findViewById<TextView>(R.id.img_ic_finish).visibility = View.VISIBLE
            }
        }

        // Only the base behaviour runs for the 15-second and timeout callbacks.
        override fun speech15Second() {
            super.speech15Second()

        }

        override fun speechTimeOut() {
            super.speechTimeOut()
        }

        override fun onVolumeChanged(volume: Int, bytes: ByteArray) {
        }
    }
    /**
     * Working copies written by onSureContentNum: the text being saved and its paragraph count.
     */
    var finalText = ""
    var contentNum = 0
    /**
     * The paragraph count is the number of "\n" characters, plus one unless the text starts with
     * "\r", minus one if it ends with "\n". Example: "\t\t\t\ta\r\n\t\t\t\tb" has one "\n", so the
     * count is 2. "a\n" gives 1 + 1 - 1 = 1.
     */
    fun onSureContentNum(smallType: Int, editContent: String) {
        finalText = editContent
        contentNum = 0
        var words = ""
        for (c in finalText) {
            if (c.toString() == "\n") {
                contentNum++
            }
        }
        if (!finalText.startsWith("\r")) {
            contentNum++
        }
        if (finalText.endsWith("\n")) {
            contentNum--
        }
        // If any newline is already followed by four tabs, only those newlines become
        // "<br>\t\t\t\t" and the others stay as "\n". Otherwise every "\n" becomes "<br>\t\t\t\t".
        // Any "\r" characters are kept as they are.
        if (finalText.contains("\n\t\t\t\t")) {
            words = finalText.replace("\n\t\t\t\t", "<br>\t\t\t\t")
        } else {
            words = finalText.replace("\n", "<br>\t\t\t\t");
        }
        // The title is checked for emptiness untrimmed, but its length is checked trimmed. A
        // 31-character title is rejected, while one made only of spaces passes both checks.
        if (smallType == 5) {
            //是否填写了标题
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_title).getText().toString())) {
                ToastUtils.showToast("请输入作文标题")
                return
            } else if (findViewById<EditText>(R.id.edit_title).getText().toString().trim().length > 30) {
                ToastUtils.showToast("请检查作文标题是否在三十个字以内")
                return
            }
            // Exactly one paragraph blocks saving with a single-button notice. Any other count,
            // including 0, goes to the confirmation dialog.
            if (contentNum == 1) {
                //单段落，给提示
                val dialog = BaseTipDialog(this, 1)
                dialog.setCancelable(false)
                dialog.show()
                dialog.setTitle("温馨提示")
                dialog.setGoTxt("好的")
                dialog.setCon("当前段落至少需要2段哟，请尝试使用换行进行分段")
                dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                    override fun go() {
                        dialog.dismiss()
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
            } else {
                //多段落
                val dialog = BaseTipDialog(this, 2)
                dialog.setCancelable(false)
                dialog.show()
                dialog.setTitle("温馨提示")
                dialog.setGoTxt("保存")
                dialog.setCancelTxt("再核对下")
                dialog.setCon("当前一共有" + contentNum + "段落")
                dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                    override fun go() {
                        dialog.dismiss()
                        //保存
                        val resultIntent = Intent()
                        resultIntent.putExtra(AipgDelegate.KEY_TITLE_RESULT, words);
                        resultIntent.putExtra(
                            AipgDelegate.KEY_CON_RESULT,
                            findViewById<EditText>(R.id.edit_title).getText().toString()
                        );
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
            }
            // Runs as soon as a dialog is shown, before the user picks a button.
            Log.e("这是输入的内容", words)

        } else {
            // Non-composition types return straight away, with an empty title value.
            val resultIntent = Intent()
            resultIntent.putExtra(KEY_TITLE_RESULT, words);
            resultIntent.putExtra(KEY_CON_RESULT, "");
            setResult(RESULT_OK, resultIntent)
            finish()
        }

    }

    /**
     * Handles two chained results. Request code 4 is the crop screen started below, whose
     * "cropPath" is uploaded. REQUEST_CODE_SELECT returns a photo path that is passed on to the
     * crop screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data != null) {
                val cropPath = data.getStringExtra("cropPath")
                if (cropPath != null) getTextRecognitionResult(cropPath)
            }
        } else if (requestCode == REQUEST_CODE_SELECT && resultCode == RESULT_OK) {
            if (data != null){
                val photoPath = data.getStringExtra("KEY_PHOTO_PATH")
                // A null or empty path is ignored, so the crop screen is not opened.
                if (photoPath!=null&&photoPath.isNotEmpty()){
                    val showPhoto = File(photoPath)
                    val cropIntent = Intent(this@AipgDelegate, CropDelegate::class.java)
                    //传递url路径
                    cropIntent.putExtra("KEY_FILE_PATH", showPhoto.absolutePath)
                    cropIntent.putExtra("KEY_IS_WU_XIA", false)
                    cropIntent.putExtra("KEY_IS_AI_CORRECT", true) //判断是否是AI批改
                    cropIntent.putExtra("KEY_IS_AI", true)
                    startActivityForResult(cropIntent, 4)}
            }

        }
    }

    /**
     * The image is compressed through ImageUtils with both limits set to 1000 and written next to
     * the original with "_zip" before the extension. Example: "/a/b/img.jpg" becomes
     * "/a/b/img_zip.jpg". The name must contain a ".", or substring receives -1 and throws.
     */
    private fun zipBitmap(path: String): File {
        val bitmap = ImageUtils.zipBitmapFile(path, 1000, 1000);
        val head = path.substring(0, path.lastIndexOf(File.separator) + 1);
        val fileName =
            path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."));
        val tail = path.substring(path.lastIndexOf("."));
        return ImageUtils.bitmapToFile(
            bitmap, head, fileName + "_zip" + tail
        );
    }

    /**上传图片识别其中的文字
     * @param imagePath 图片路径
     */
    fun getTextRecognitionResult(imagePath: String) {
        // The compressed copy is sent as the multipart "file" part, with the loader callback tied
        // to this activity. On error, the original path goes to the retry dialog, so a retry
        // compresses again.
        val zipFile = zipBitmap(imagePath)

        OkGo.post<TextPicRecognitionBean>(TestAddress.GET_TEXT_PIC)                  //请求方式和请求url
            .tag(this)
            .params("file", zipFile, zipFile.name)       //这里填写请求参数
            .execute(object : LoaderNetCallBacks<TextPicRecognitionBean>(this, true) {
                override fun onResult(result: TextPicRecognitionBean) {
                    // The recognised word list is read from f_p_r_return_word_angle_coord and
                    // handed to onRecognitionSuccess.
                    onRecognitionSuccess(result.f_p_r_return_word_angle_coord)
                }

                override fun onError(response: Response<TextPicRecognitionBean>?) {
                    onRecognitionFail(imagePath, "网络错误")
                }
            })


    }

    /**
     * The first block gets the four-tab indent. Paragraph markers in later blocks become "\r\n"
     * plus four tabs. The local editString hides the field of the same name. Once the field has
     * been saved by the finish button, the current box text is put in front of the recognised
     * text. An empty result leaves the box untouched.
     */
    fun onRecognitionSuccess(textBlocks: List<TextPicRecognitionBean.WordBean>) {
        var editString = ""

        if (textBlocks.isNotEmpty()) {
            textBlocks.forEachIndexed { index, wordBean ->
                var contentString = ""
                if (index == 0) {
                    contentString = "\t\t\t\t" + wordBean.content
                } else {
                    var contentTemp = wordBean.content
                    //判断是否含段落标记
                    if (contentTemp.contains("--段落标记-->")) {
                        contentTemp = contentTemp.replace("--段落标记-->", "\r\n\t\t\t\t")
                    }
                    contentString = contentTemp
                }
                editString += contentString
            }
        }
        if (editString.isNotEmpty()) {
            // Worked example: box "\t\t\t\tabc" with editString set, and blocks "x" and
            // "--段落标记-->y". The result is "\t\t\t\tabc" + "\t\t\t\tx" + "\r\n\t\t\t\ty", and the
            // cursor moves to its end.
            if (!TextUtils.isEmpty(this.editString)) {
                editString = findViewById<EditText>(R.id.edit_content).text.toString() + editString
            }

            findViewById<EditText>(R.id.edit_content).setText(editString)
            findViewById<EditText>(R.id.edit_content).setSelection(editString.length)
        }
    }

    /**
     * The dialog cannot be dismissed with back. Retry re-runs the whole upload for the same
     * original image path.
     */
    fun onRecognitionFail(imagePath: String, errorMsg: String) {
        val dialog = BaseTipDialog(this, 2)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setGoTxt("重试")
        dialog.setCancelTxt("取消")
        dialog.setCon(errorMsg)
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                getTextRecognitionResult(imagePath)
                dialog.dismiss()
            }

            override fun cancel() {
                dialog.dismiss()
            }
        })
    }

    /**
     * 隐藏输入法
     */
    fun hideInput() {
        try {
            val inputMethodManager: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager;
            // Hides the keyboard only while the input method is active. It uses the focused view's
            // window token, which is null when nothing has focus. Exceptions are printed and
            // swallowed.
            if (inputMethodManager.isActive) {
                val view = this.currentFocus;
                inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0);
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showInput() {
        try {
            // The field is enabled and focused before showSoftInput, because the input method
            // shows the keyboard for the focused view.
            findViewById<EditText>(R.id.edit_content).setEnabled(true);
            findViewById<EditText>(R.id.edit_content).setFocusable(true)
            findViewById<EditText>(R.id.edit_content).requestFocus()
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(
                    findViewById<EditText>(R.id.edit_content),
                    0
                ) ;
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showPermissionNotice(title: String?, content: String?) {
        try {
            // A fresh layout is inflated on every call, but it is used only when the dialog is
            // first built. Later calls update the text views kept from that first layout.
            val contentView = LayoutInflater.from(this@AipgDelegate).inflate(
                R.layout.dialog_permission_tip,
                null
            )
            if (dialog == null) {
                dialog = Dialog(this@AipgDelegate)
                // The no-title feature is requested before the content view is set, as Android
                // requires. The window sits at the top with a transparent background.
                dialog!!.window!!.also {
                    it.requestFeature(Window.FEATURE_NO_TITLE)
                    it.setGravity(Gravity.TOP)
                    it.setContentView(contentView)
                    it.setBackgroundDrawable(
                        getDrawable(android.R.color.transparent)
                    )
                    permissTitle = contentView.findViewById<View>(R.id.permission_title_txt) as TextView
                    permissionTxt = contentView.findViewById<View>(R.id.permission_txt) as TextView
                }

            }
            dialog!!.setCancelable(true)
            // If the dialog is already showing, its text is simply replaced.
            if (dialog!!.isShowing != true) {
                dialog!!.show()
            }
            permissTitle!!.text = title
            permissionTxt!!.text = content
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hidePermissionNotice() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The notice is hidden whatever was granted. The blocked action does not resume, so the
        // user must tap again.
        hidePermissionNotice()

    }

    /**
     * Shown on later attempts. "go" opens the app's settings page through EasyPermission and
     * closes the dialog. A null title or content fails the !! inside the try and is only printed.
     */
    fun showPermissionNoticeSetting(title: String?, content: String?) {
        try {
            val dialog = BaseTipDialog(this, 2)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setTitleTwo(title!!)
            dialog.setGoTxt("去设置")
            dialog.setCon(content!!)
            dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    EasyPermission.openSettingPage(this@AipgDelegate)
                    dialog.dismiss()
                }

                override fun cancel() {
                    dialog.dismiss()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Extra keys shared with callers, plus the request code of the photo preview screen, which is
     * checked in onActivityResult.
     */
    companion object {
        const val KEY_TITLE_RESULT = "KEY_TITLE_RESULT"
        const val KEY_CON_RESULT = "KEY_CON_RESULT"
        const val KEY_CURRENT_INDEX = "KEY_CURRENT_INDEX"
        const val KEY_CURRENT_TYPE = "KEY_CURRENT_TYPE"
        const val REQUEST_CODE_SELECT = 100

    }
}
