/*
 * Chooses which of two launcher entries (TestAlias or FirstActivity) should be enabled, using
 * SystemUtils.isWithinRange(), and then either serves the launch or switches entries. If the
 * runtime class's simple name already matches the wanted entry, the launch is handled: any deep
 * link's id and type are posted as a sticky OutLinkEvent, and the privacy-consent flow runs unless
 * HomeActivity is already on the activity stack. Otherwise the wanted entry is enabled, this
 * component is disabled, and a new activity is started. Consent is kept through SpUtils. The SDK
 * is initialised only once consent is true, before StartActivity opens.
 */
package com.cylavia.academy

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.pritanex.arouter.ViewJump
import com.pritanex.utils.SpUtils
import com.cylavia.application.AcademyApplication
import com.cylavia.eventbus.OutLinkEvent
import com.cylavia.utils.SystemUtils
import com.cylavia.view.DialogPrompt
import com.cylavia.view.NoticeDialogListener
import com.cylavia.view.PrivacyDialogListener

import cpm.nzh.core.manager.ActivityStack
import cpm.nzh.core.utils.TextUtil

import org.greenrobot.eventbus.EventBus

/**
 * 启动入口：切换桌面图标别名，处理外链跳转与隐私协议确认
 */
class TestAlias: AppCompatActivity() {
    /**
     * Set from the application context at the top of onCreate, before any entry is toggled;
     * enableComponent and disableComponent skip their work while it is null.
     */
    private var packageManager: PackageManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        packageManager = applicationContext.getPackageManager()

        // Example: inside the range, an instance whose class is named TestAlias handles the
        // launch, while any other class switches to the TestAlias entry; outside the range the
        // same test is made against FirstActivity.
        if (SystemUtils.isWithinRange()) {
            if (javaClass.simpleName == "TestAlias") {
                checkH5JumpInfo()
            } else {
                updateLauncherIcon()
            }
        } else {
            if (javaClass.simpleName == "FirstActivity") {
                checkH5JumpInfo()
            } else {
                updateLauncherIconToFirstActivity()
            }
        }
    }

    //切换图标
    private fun updateLauncherIcon() {
        // The target entry is enabled before the current one is disabled, so at no step are both
        // entries off.
        val firstAlias = ComponentName(baseContext, TestAlias::class.java.getName())
        enableComponent(firstAlias)
        // componentName here is this activity's own component, the entry the user launched.
        disableComponent(componentName)
        startMainActivity(TestAlias::class.java)
    }

    //切换图标
    private fun updateLauncherIconToFirstActivity() {
        val firstAlias = ComponentName(baseContext, FirstActivity::class.java.getName())
        enableComponent(firstAlias)
        disableComponent(componentName)
        startMainActivity(FirstActivity::class.java)
    }

    // 启用图标
    private fun enableComponent(componentName: ComponentName) {
        if (packageManager != null) {
            // DONT_KILL_APP keeps the running process alive while the component state changes, so
            // the code after this call still runs.
            packageManager!!.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        }
    }

    // 禁用图标
    private fun disableComponent(componentName: ComponentName) {
        if (packageManager != null) {
            packageManager!!.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        }
    }

    private fun startMainActivity(enabledEntry: Class<*>) {
        // Without consent the entry just enabled starts instead and asks for it: this component
        // is disabled, and the system closes its activities, so no dialog can wait here.
        val agreed = SpUtils.getIsAgree()
        if (agreed) {
            AcademyApplication.sInstance?.initSdk()
        }
        // Example: with consent already given, StartActivity opens directly; without it, the newly
        // enabled entry opens, reaches checkH5JumpInfo through onCreate and shows the privacy
        // dialog there.
        val intent = Intent(this, if (agreed) StartActivity::class.java else enabledEntry)
        // The two flags launch the target as a separate document task rather than inside the task
        // of the component being disabled.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        startActivity(intent)
        finish()
    }

    /**
     * Public entry point to the consent flow; it adds nothing to checkIsAgree.
     */
    fun init() {
        checkIsAgree()
    }

    /**
     * 检测外链跳转的需求
     */
    private fun checkH5JumpInfo() {
        // Reads a launch URI such as one carrying type and id query parameters; a launch without
        // data goes straight to the consent flow.
        val uri: Uri? = this.intent.data
        if (uri != null) {
            var type = uri.getQueryParameter("type")
            var id = uri.getQueryParameter("id")
            var data = OutLinkEvent()
            if(TextUtil.isNotEmpty(id)){
                // A non-numeric id or type is ignored; only the empty case is filtered first.
                id!!.toIntOrNull()?.let { data.id = it }
            }
            if(TextUtil.isNotEmpty(type)){
                type!!.toIntOrNull()?.let { data.type = it }
            }
            // If HomeActivity is already open, this launch only delivers the link event and
            // closes, skipping consent and StartActivity.
            if (ActivityStack.getInstance().contains(HomeActivity::class.java)){
                finish()
            }else{
                init()
            }
            // Posted in both branches and even when neither parameter parsed, so an OutLinkEvent
            // with default fields can be sent; being sticky, it also reaches subscribers that
            // register after this activity has finished.
            EventBus.getDefault()?.postSticky(data)
        }else{
            init()
        }
    }

    /**
     * 判断用户是否同意隐私
     */
    fun checkIsAgree() {
        // Consent is read on every launch; only a stored true skips the dialog.
        if (SpUtils.getIsAgree()) {
            AcademyApplication.sInstance?.initSdk()
            enterHomePage()
        } else {
            var privace = getPrivace()
            var dialog = DialogPrompt()
            dialog.showPrivacy(this, "温馨提示", privace, object : PrivacyDialogListener {
                override fun onAgree() {
                    SpUtils.putIsAgree(true)
                    AcademyApplication.sInstance?.initSdk()
                    enterHomePage()
                }

                override fun onDisAgree(privacyDialog: Dialog) {
                    // hide rather than dismiss keeps the dialog instance, so thinkAgain can show
                    // it again with its state intact.
                    privacyDialog.hide()
                    var dialog = DialogPrompt()
                    dialog.showNotice(this@TestAlias, "温馨提示", "", object : NoticeDialogListener {
                        override fun disagree() {
                            // Declining in the second dialog stores false and closes the activity,
                            // leaving the app without SDK initialisation.
                            SpUtils.putIsAgree(false)
                            finish()
                        }

                        override fun thinkAgain() {
                            privacyDialog.show()
                        }
                    })

                }

            })
        }
    }

    /**
     *  获取隐私政策弹框内容
     */
    private fun getPrivace(): SpannableStringBuilder {
        // Builds the dialog body by appending text and then locating each bracketed title to
        // attach a colour span and a click span; every search depends on the text appended so far.
        var ssb = SpannableStringBuilder()
        ssb.append("我们非常尊重并保护您的个人隐私权，依据最新的监管要求更新了星河学堂的")
        ssb.append("《隐私权政策》")
        // The end index is exclusive, so the +1 makes the span cover the closing bracket; for a
        // title of seven characters starting at index n, the span is n to n+7.
        val startPos1 = ssb.toString().indexOf("《")
        val endPos1 = ssb.toString().indexOf("》") + 1
        // SPAN_EXCLUSIVE_EXCLUSIVE stops text appended later at either edge from picking up the
        // colour or the click handler.
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF5500")), startPos1, endPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ViewJump.toYszcActivity(this@TestAlias)
            }
        }, startPos1, endPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append("，特向您说明如下：\n")
        ssb.append("1、在您使用“星河学堂”的过程中，为向您提供相关基本功能，我们将根据合法、正当、必要的原则，收集、使用必要的信息；\r\n")
        ssb.append("2、我们接入第三方软件工具包SDK会收集个人信息类型已在第三方SDK目录中详细说明，如有不明请查看")
        ssb.append("《第三方SDK目录》\r\n")
        // Searching from endPos1 skips the first title and finds the second pair of brackets.
        val startPos2 = ssb.toString().indexOf("《", endPos1)
        val endPos2 = ssb.toString().indexOf("》", endPos1) + 1
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF5500")), startPos2, endPos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ViewJump.toYsseActivity(this@TestAlias)
            }
        }, startPos2, endPos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append("3、基于您的授权，我们可能会获取您的地理位置、通讯录、麦克风、相机等相关软件权限；\r\n")
        ssb.append("4、我们会采取符合标准的技术措施和数据安全措施来保护您的个人信息安全；\r\n")
        ssb.append("5、您可以查询、更正、管理您的个人信息，我们也提供账户注销的渠道。\r\n")
        ssb.append("6、未经您的授权同意，我们不会将您的信息共享给第三方或用户您的授权的其他用户\r\n")
        ssb.append("7、根据您的偏好，我们会个性化推荐最新最热门的课程\r\n")
        ssb.append("8、您选择同意后，星河学堂集成友盟SDK会获取设备MAC地址，软件安装列表UI及设备标识信息（主要用于一键登录，用户账户安全环境监测以及分享支付功能）\r\n")
        ssb.append("您选择【同意】即表示充分阅读、理解并接受")
        ssb.append("《星河学堂用户协议》")
        // Searching from endPos2 finds the third pair, the first one appended after the second
        // title.
        val startPos3 = ssb.toString().indexOf("《", endPos2)
        val endPos3 = ssb.toString().indexOf("》", endPos2) + 1
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF5500")), startPos3, endPos3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var intent = Intent(this@TestAlias, AgreementActivity::class.java)
                startActivity(intent)
            }
        }, startPos3, endPos3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append("和")
        ssb.append("《星河学堂隐私权政策》")
        // lastIndexOf is used because this title has just been appended and no bracket follows it
        // yet.
        val startPos4 = ssb.toString().lastIndexOf("《")
        val endPos4 = ssb.toString().lastIndexOf("》") + 1
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF5500")), startPos4, endPos4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ViewJump.toYszcActivity(this@TestAlias)
            }
        }, startPos4, endPos4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append("的全部内容。")
        return ssb
    }

    /**
     * Finishes after starting StartActivity, so this entry is not left behind it.
     */
    private fun enterHomePage() {
        startActivity(Intent(this, StartActivity::class.java))
        finish()
    }

    /**
     * Back is ignored, so the consent dialogs can only be closed through their own buttons.
     */
    override fun onBackPressed() {}
}
