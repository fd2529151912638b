/*
 * Acts as the launch entry. On each start it compares SystemUtils.isWithinRange() with the entry
 * class that is running. If they don't match, it swaps the enabled launcher component
 * (FirstActivity or TestAlias) through PackageManager and hands off via startMainActivity. If they
 * match, it reads any incoming link and runs the consent check. The consent dialog's text comes
 * from getPrivace, whose titles are clickable links. Agreeing stores the flag, calls initSdk and
 * opens StartActivity. Link parameters reach later screens as a sticky OutLinkEvent.
 */
package com.cylavia.academy

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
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

class FirstActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any component switch; while it is null, enableComponent and
     * disableComponent quietly skip their call.
     */
    private var packageManager: PackageManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packageManager = applicationContext.packageManager
        Log.e("时间", SystemUtils.isWithinRange().toString())
        // Within the range, the TestAlias entry proceeds and any other entry switches to
        // TestAlias; outside it, FirstActivity proceeds and any other entry switches back. For
        // example, FirstActivity launched inside the range takes updateLauncherIcon.
        if (SystemUtils.isWithinRange()) {
            // Compares the simple name of the runtime class, so the branch follows whichever entry
            // class actually started.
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

    //动态更改应用的App名称和图标
    private fun updateLauncherIcon() {
        // 启用别名 Activity
        enableComponent(
            ComponentName(
                this.baseContext, TestAlias::class.java.name
            )
        )
        // 禁用当前 Activity
        // The target is enabled before the current component is disabled, so the app always has at
        // least one enabled launcher entry.
        disableComponent(componentName)
        // DONT_KILL_APP keeps the process alive, so the flow goes on to StartActivity, or without
        // consent to the enabled TestAlias and its consent check, instead of waiting for a relaunch.
        startMainActivity(TestAlias::class.java)
    }

    //动态更改应用的App名称和图标
    private fun updateLauncherIconToFirstActivity() {
        // 启用 FirstActivity
        enableComponent(
            ComponentName(
                this.baseContext, FirstActivity::class.java.name
            )
        )
        // 禁用当前 Activity
        disableComponent(componentName)
        // Same hand-off as updateLauncherIcon, with FirstActivity as the entry started when
        // consent is missing.
        startMainActivity(FirstActivity::class.java)
    }

    // 启用组件
    private fun enableComponent(componentName: ComponentName) {
        if (packageManager != null) {
            packageManager!!.setComponentEnabledSetting(
                componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    // 禁用组件
    private fun disableComponent(componentName: ComponentName) {
        if (packageManager != null) {
            packageManager!!.setComponentEnabledSetting(
                componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    /**
     * Picks the next screen from the stored consent flag. When agreed, it runs initSdk and opens
     * StartActivity. It then finishes this activity so it does not stay behind.
     */
    private fun startMainActivity(enabledEntry: Class<*>) {
        // Without consent the entry just enabled starts instead and asks for it: this component
        // is disabled, and the system closes its activities, so no dialog can wait here.
        val agreed = SpUtils.getIsAgree()
        if (agreed) {
            AcademyApplication.sInstance?.initSdk()
        }
        val intent = Intent(this, if (agreed) StartActivity::class.java else enabledEntry)
        // 设置 Intent 的 FLAG_ACTIVITY_MULTIPLE_TASK 和 FLAG_ACTIVITY_NEW_DOCUMENT
        intent.addFlags(
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        // With these two flags the target opens in a new task instead of joining this one.
        startActivity(intent)
        finish()
    }

    fun init() {
        checkIsAgree()
    }

    //从跳转h页面返回app，获取跳转参数
    private fun checkH5JumpInfo() {
        // Only a start carrying link data enters this branch; a plain launcher start goes straight
        // to the consent check.
        val uri = intent.data
        if (uri != null) {
            val type = uri.getQueryParameter("type")
            val id = uri.getQueryParameter("id")
            val event = OutLinkEvent()
            if (TextUtil.isNotEmpty(id)) {
                // A non-numeric id or type is ignored; empty values are filtered out first.
                id!!.toIntOrNull()?.let { event.id = it }
            }
            if (TextUtil.isNotEmpty(type)) {
                type!!.toIntOrNull()?.let { event.type = it }
            }
            // If HomeActivity is already on the stack, this entry just closes and the event goes
            // to the existing screens; otherwise the consent flow starts.
            if (ActivityStack.getInstance().contains(HomeActivity::class.java)) {
                finish()
            } else {
                init()
            }
            // Posted sticky so a subscriber that registers later, after consent and StartActivity,
            // still receives it; by now init() may only have shown the dialog.
            EventBus.getDefault().postSticky(event)
        } else {
            init()
        }
    }

    /**
     * Agreed users go straight to StartActivity. Otherwise the dialog's paths end in
     * enterHomePage, a reshown dialog, or finish().
     */
    fun checkIsAgree() {
        if (SpUtils.getIsAgree()) {
            AcademyApplication.sInstance?.initSdk()
            enterHomePage()
        } else {
            val privace = getPrivace()
            // getPrivace always returns a builder, so the non-null assertion holds.
            DialogPrompt().showPrivacy(this, "温馨提示", privace!!, object : PrivacyDialogListener {
                override fun onAgree() {
                    SpUtils.putIsAgree(true)
                    AcademyApplication.sInstance?.initSdk()
                    enterHomePage()
                }

                override fun onDisAgree(dialog: Dialog) {
                    // hide() keeps the same dialog object, so thinkAgain can show it again with
                    // its state.
                    dialog.hide()
                    DialogPrompt().showNotice(this@FirstActivity, "温馨提示", "", object : NoticeDialogListener {
                        override fun disagree() {
                            // Declining stores false and closes, so the next launch asks again.
                            SpUtils.putIsAgree(false)
                            finish()
                        }

                        override fun thinkAgain() {
                            dialog.show()
                        }
                    })
                }
            })
        }
    }

    /**
     * Builds the text by appending segments. Right after each 《》 title is appended, it gets a
     * colour span and a click span, using indexes into the text built so far.
     */
    private fun getPrivace(): SpannableStringBuilder? {
        val packageSpan = SpannableStringBuilder()
        packageSpan.append("我们非常尊重并保护您的个人隐私权，依据最新的监管要求更新了示例学苑的")
        packageSpan.append("《隐私权政策》")
        // The end is the index of 》 plus one because span ends are exclusive, so the closing mark
        // is covered too. Other quoted words use “” and 【】, so 《 and 》 appear only in titles.
        val start1 = packageSpan.toString().indexOf("《")
        val end1 = packageSpan.toString().indexOf("》") + 1
        packageSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5500")),
            start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        packageSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ViewJump.toYszcActivity(this@FirstActivity)
            }
        }, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        packageSpan.append("，特向您说明如下：\n")
        packageSpan.append("1、在您使用“示例学苑”的过程中，为向您提供相关基本功能，我们将根据合法、正当、必要的原则，收集、使用必要的信息；\r\n")
        packageSpan.append("2、我们接入第三方软件工具包SDK会收集个人信息类型已在第三方SDK目录中详细说明，如有不明请查看")
        packageSpan.append("《第三方SDK目录》\r\n")
        // Searching from end1 skips the first title; without the offset, indexOf would find the
        // first pair again and restyle it.
        val start2 = packageSpan.toString().indexOf("《", end1)
        val end2 = packageSpan.toString().indexOf("》", end1) + 1
        packageSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5500")),
            start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        packageSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ViewJump.toYsseActivity(this@FirstActivity)
            }
        }, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        packageSpan.append("3、基于您的授权，我们可能会获取您的地理位置、通讯录、麦克风、相机等相关软件权限；\r\n")
        packageSpan.append("4、我们会采取符合标准的技术措施和数据安全措施来保护您的个人信息安全；\r\n")
        packageSpan.append("5、您可以查询、更正、管理您的个人信息，我们也提供账户注销的渠道。\r\n")
        packageSpan.append("6、未经您的授权同意，我们不会将您的信息共享给第三方或用户您的授权的其他用户\r\n")
        packageSpan.append("7、根据您的偏好，我们会个性化推荐最新最热门的课程\r\n")
        packageSpan.append("8、您选择同意后，示例学苑集成友盟SDK会获取设备MAC地址，软件安装列表UI及设备标识信息（主要用于一键登录，用户账户安全环境监测以及分享支付功能）\r\n")
        packageSpan.append("您选择【同意】即表示充分阅读、理解并接受")
        packageSpan.append("《示例学苑用户协议》")
        // Searching from end2 makes the pair found here the user-agreement title.
        val start3 = packageSpan.toString().indexOf("《", end2)
        val end3 = packageSpan.toString().indexOf("》", end2) + 1
        packageSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5500")),
            start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        packageSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@FirstActivity, AgreementActivity::class.java)
                startActivity(intent)
            }
        }, start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        packageSpan.append("和")
        packageSpan.append("《示例学苑隐私权政策》")
        // lastIndexOf works because this title was just appended and is the last bracket pair in
        // the text.
        val start4 = packageSpan.toString().lastIndexOf("《")
        val end4 = packageSpan.toString().lastIndexOf("》") + 1
        packageSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5500")),
            start4, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        packageSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ViewJump.toYszcActivity(this@FirstActivity)
            }
        }, start4, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        packageSpan.append("的全部内容。")
        return packageSpan
    }

    /**
     * Shared exit for both consent paths; finishing removes this entry so back does not return to
     * it.
     */
    private fun enterHomePage() {
        startActivity(Intent(this, StartActivity::class.java))
        finish()
    }

    // 屏蔽返回键
    override fun onBackPressed() {

    }
}
