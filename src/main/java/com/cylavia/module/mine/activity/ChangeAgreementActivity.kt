/*
 * Edits one agreement field, chosen by an integer type, and returns it as an activity result. The
 * caller opens the screen through startAction, and onCreate shapes a shared layout for that type:
 * plain or numeric input, two numbers, a radio group, or an ID card form. save checks the input
 * and packs the value in the same format onCreate parsed. For the ID card form, onActivityResult
 * takes the photo URLs, and optionally name, number and sex, back from IdCardPreviewActivity.
 */
package com.cylavia.module.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity

/**
 * Edits one field of a class/course agreement and hands the new value back to
 * ClassAgreementActivity under KEY_CUR_VALUE (the ID card photos also return name, number and sex).
 */
class ChangeAgreementActivity : BaseActivity() {

    companion object {
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_CUR_VALUE = "KEY_CUR_VALUE"
        const val KEY_NAME = "KEY_NAME"
        const val KEY_ID_CARD_N0 = "KEY_ID_CARD_N0"
        const val KEY_SEX = "KEY_SEX"

        /** Types: 1 text, 2 number, 3 phone, 5 rank "recruit-ranking", 6 refund way, 7 ID card, 8 education, 9 sex. */
        fun startAction(activity: Activity, title: String, type: Int, curValue: String?, requestCode: Int) {
            val intent = Intent(activity, ChangeAgreementActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_CUR_VALUE, curValue)
            activity.startActivityForResult(intent, requestCode)
        }

        /** The ID card form: curValue holds "front,back" image URLs. */
        fun startAction(activity: Activity, title: String, type: Int, curValue: String?, name: String?, cardNo: String?, sex: String?, requestCode: Int) {
            val intent = Intent(activity, ChangeAgreementActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_CUR_VALUE, curValue)
            intent.putExtra(KEY_NAME, name)
            intent.putExtra(KEY_ID_CARD_N0, cardNo)
            intent.putExtra(KEY_SEX, sex)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Each pair is (value returned, label shown). Type 6 returns "1" or "2" while showing a
         * label, and types 8 and 9 return the label itself. A type without an entry gets an empty
         * radio group.
         */
        private val OPTIONS = mapOf(
            6 to listOf("1" to "原路退回", "2" to "银行卡"),
            8 to listOf("专科" to "专科", "本科" to "本科", "硕士研究生" to "硕士研究生", "博士研究生" to "博士研究生"),
            9 to listOf("男" to "男", "女" to "女")
        )
    }

    /**
     * The type decides the layout in onCreate and the validation in save. It falls back to 1,
     * plain text, when the extra is missing.
     */
    private var mType = 1
    /**
     * Both photo URLs must be non-blank before save accepts type 7. They come from the incoming
     * "front,back" value or from IdCardPreviewActivity results.
     */
    private var mFrontUrl: String? = null
    private var mBackUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_agreement)
        mType = intent.getIntExtra(KEY_TYPE, 1)
        // Null becomes "", so the splits and equality checks below never see null.
        val curValue = intent.getStringExtra(KEY_CUR_VALUE) ?: ""
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(KEY_TITLE)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val etValue = findViewById<EditText>(R.id.et_value)
        val etValue2 = findViewById<EditText>(R.id.et_value_2)
        val rgOptions = findViewById<RadioGroup>(R.id.rg_options)
        val llIdCard = findViewById<LinearLayout>(R.id.ll_id_card)
        // The first when only sets input types and hints. The second fills in the current value,
        // so both must agree on the type numbers.
        when (mType) {
            2 -> etValue.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            3 -> etValue.inputType = InputType.TYPE_CLASS_PHONE
            5 -> {
                etValue.inputType = InputType.TYPE_CLASS_NUMBER
                etValue2.inputType = InputType.TYPE_CLASS_NUMBER
                etValue.hint = "招录人数"
                etValue2.hint = "名次"
                etValue2.visibility = View.VISIBLE
            }
        }
        when (mType) {
            // "120-3" fills 120 and 3. A value without exactly one dash, such as "" or "1-2-3",
            // leaves both fields empty.
            5 -> curValue.split("-").takeIf { it.size == 2 }?.let { etValue.setText(it[0]); etValue2.setText(it[1]) }
            6, 8, 9 -> {
                etValue.visibility = View.GONE
                rgOptions.visibility = View.VISIBLE
                OPTIONS[mType]?.forEachIndexed { i, (value, label) ->
                    val rb = RadioButton(this)
                    // Generated ids are needed because RadioGroup.check works by view id. The
                    // option value rides in the tag, and the button whose value equals curValue
                    // starts checked.
                    rb.id = View.generateViewId()
                    rb.text = label
                    rb.tag = value
                    rgOptions.addView(rb)
                    if (value == curValue) rgOptions.check(rb.id)
                }
            }
            7 -> {
                etValue.visibility = View.GONE
                llIdCard.visibility = View.VISIBLE
                // Only a value with exactly one comma restores the URLs. Otherwise both stay null
                // until photos are taken.
                curValue.split(",").takeIf { it.size == 2 }?.let { mFrontUrl = it[0]; mBackUrl = it[1] }
                findViewById<EditText>(R.id.et_name).setText(intent.getStringExtra(KEY_NAME))
                findViewById<EditText>(R.id.et_id_card_no).setText(intent.getStringExtra(KEY_ID_CARD_N0))
                findViewById<EditText>(R.id.et_sex).setText(intent.getStringExtra(KEY_SEX))
                showIdCardImages()
                // onActivityResult tells the two sides apart by comparing requestCode with the
                // side constants handed over here.
                findViewById<ImageView>(R.id.iv_id_card_front).setOnClickListener {
                    IdCardPreviewActivity.startAction(this, IdCardPreviewActivity.TYPE_FONT_SIDE)
                }
                findViewById<ImageView>(R.id.iv_id_card_back).setOnClickListener {
                    IdCardPreviewActivity.startAction(this, IdCardPreviewActivity.TYPE_REVERSE_SIDE)
                }
            }
            else -> etValue.setText(curValue)
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save(etValue, etValue2, rgOptions) }
    }

    private fun showIdCardImages() {
        mFrontUrl?.let { Glide.with(this).load(it).into(findViewById(R.id.iv_id_card_front)) }
        mBackUrl?.let { Glide.with(this).load(it).into(findViewById(R.id.iv_id_card_back)) }
    }

    /**
     * Every failed check shows a toast and returns without a result, so the screen stays open.
     * Only a full pass sets RESULT_OK and finishes.
     */
    private fun save(etValue: EditText, etValue2: EditText, rgOptions: RadioGroup) {
        val data = Intent()
        val value: String
        when (mType) {
            5 -> {
                val recruit = etValue.text.toString().trim()
                val ranking = etValue2.text.toString().trim()
                if (recruit.isEmpty() || ranking.isEmpty()) {
                    ToastUtils.showToast("请填写完整")
                    return
                }
                // The dash join mirrors the split in onCreate, so the next edit reads the value
                // back.
                value = "$recruit-$ranking"
            }
            6, 8, 9 -> {
                // With nothing checked the id is -1 and no button is found, which ends in the
                // "please choose" toast.
                val checked = rgOptions.findViewById<RadioButton>(rgOptions.checkedRadioButtonId)
                if (checked == null) {
                    ToastUtils.showToast("请选择")
                    return
                }
                value = checked.tag as String
            }
            7 -> {
                if (mFrontUrl.isNullOrBlank() || mBackUrl.isNullOrBlank()) {
                    ToastUtils.showToast("请上传身份证照片")
                    return
                }
                // The comma join matches the split in onCreate. Name, number and sex are returned
                // only for this type.
                value = "$mFrontUrl,$mBackUrl"
                data.putExtra(KEY_NAME, findViewById<EditText>(R.id.et_name).text.toString().trim())
                data.putExtra(KEY_ID_CARD_N0, findViewById<EditText>(R.id.et_id_card_no).text.toString().trim())
                data.putExtra(KEY_SEX, findViewById<EditText>(R.id.et_sex).text.toString().trim())
            }
            else -> {
                value = etValue.text.toString().trim()
                if (value.isEmpty()) {
                    ToastUtils.showToast("请输入内容")
                    return
                }
                // Type 3 must be exactly 11 digits starting with 1. Anything else, including
                // spaces or a country prefix, is refused.
                if (mType == 3 && !value.matches(Regex("1\\d{10}"))) {
                    ToastUtils.showToast("请输入正确的手机号")
                    return
                }
            }
        }
        data.putExtra(KEY_CUR_VALUE, value)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result leaves the current photos and fields untouched.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val url = data.getStringExtra(IdCardPreviewActivity.KEY_PHOTO_PATH)
        // The front side may also bring recognised name, card number and sex. Each field is
        // overwritten only when its extra is present.
        if (requestCode == IdCardPreviewActivity.TYPE_FONT_SIDE) {
            mFrontUrl = url
            data.getStringExtra(IdCardPreviewActivity.KEY_NAME)?.let { findViewById<EditText>(R.id.et_name).setText(it) }
            data.getStringExtra(IdCardPreviewActivity.KEY_ID_CARD_NO)?.let { findViewById<EditText>(R.id.et_id_card_no).setText(it) }
            data.getStringExtra(IdCardPreviewActivity.KEY_SEX)?.let { findViewById<EditText>(R.id.et_sex).setText(it) }
        } else if (requestCode == IdCardPreviewActivity.TYPE_REVERSE_SIDE) {
            mBackUrl = url
        }
        // Redraws both sides, since either URL may have changed.
        showIdCardImages()
    }
}
