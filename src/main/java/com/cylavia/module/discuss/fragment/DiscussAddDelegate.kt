/*
 * Screen for composing a discussion post of text plus up to 15 images, with a public or hidden
 * choice for the images, driven through a DiscussAddPresenter. getUserDisTimes is called with
 * false on load and true on publish, the same flag showPgDialog branches on: false refreshes the
 * remaining-count label, and true opens a confirm or buy dialog. Confirming uploads the selected
 * images. onUploadImagesSuccess then sends the post with the text held in mInputContent and the
 * discussImageFuzzy choice, and onAddDiscussSuccess clears the saved draft, broadcasts an update
 * and closes the screen. The typed text is saved to SpUtils after every edit and restored when the
 * view is built.
 */
package com.cylavia.module.discuss.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.pritanex.ui.interview_start_test.InterviewTestPayDelegate
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.adapter.TextChangeAdapter
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.discuss.enums.DisUpType
import com.cylavia.module.discuss.events.DiscussUpdateEvent
import com.cylavia.module.discuss.presenter.DiscussAddPresenter
import com.cylavia.module.discuss.utils.StringUtils
import com.cylavia.utils.CustomAddPicSelectDialog

import cpm.nzh.core.views.dialog.BaseTipDialog
import cpm.nzh.core.views.dialog.BomChooseDialog

import org.greenrobot.eventbus.EventBus

/**
 * Hosts the compose UI and receives the presenter's results through its public methods;
 * setPresenter hands this instance to the presenter.
 */
class DiscussAddDelegate : SwipeBackMVPBaseDelegate<DiscussAddPresenter>() {
    override fun setContentView(): Any {
        return R.layout.delegate_discuss_add
    }

    /**
     * Trimmed text captured when publish is pressed and read later by onUploadImagesSuccess, so
     * the text sent is the one that passed validation, not what the field holds after the upload.
     */
    private var mInputContent = ""

    override fun initData(presenter: DiscussAddPresenter) {
        super.initData(presenter)
        // Passes false, the value showPgDialog treats as a label refresh rather than a publish
        // prompt.
        presenter.getUserDisTimes(SpUtils.readUserId(), false)
    }

    /**
     * Image visibility sent with the post: 0 for the first option (public), 1 for the second
     * (hidden); it starts at 0, the first option.
     */
    var discussImageFuzzy:Int = 0
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            pop()
        }
        // The title view acts as the publish button. Checks run in order: blank after trim, emoji,
        // then more than 2000 characters. The first failure shows a toast and stops, so a trimmed
        // 2001-character text is rejected while 2000 passes.
        contentView.findViewById<TextView>(R.id.tl_title).setOnClickListener {
            MobclickAgent.onEvent(context,"ZW-5")
            mInputContent = contentView.findViewById<EditText>(R.id.et_input).text.trim().toString()
            if (mInputContent.isBlank()) {
                ToastUtils.showToast("请输入文本内容")
                return@setOnClickListener
            }
            if (StringUtils.CheckContainsEmoji(mInputContent)) {
                ToastUtils.showToast("输入内容非法（包含表情符号等）")
                return@setOnClickListener
            }
            if (mInputContent.length>2000){
                ToastUtils.showToast("输出文本不能超过2000字符")
                return@setOnClickListener
            }

            // Passing true makes the count result open the publish dialog instead of only updating
            // the label.
            presenter.getUserDisTimes(SpUtils.readUserId(), true )
        }
        //恢复上次保存的输入内容
        val strValue = SpUtils.readString(SpType.PRE_DISCUSS_INPUT)
        if (!strValue.isNullOrBlank()) {
            contentView.findViewById<EditText>(R.id.et_input).setText(strValue)
            // Puts the cursor after the last restored character, e.g. at index 5 for a
            // five-character draft.
            contentView.findViewById<EditText>(R.id.et_input).setSelection(strValue.length)
            contentView.findViewById<TextView>(R.id.tl_title).setBackgroundResource(R.drawable.ic_blue_cricle)
        }
        contentView.findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextChangeAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Switches the publish button between its active and inactive backgrounds by
                // whether the field is empty; whitespace-only text counts as non-empty here,
                // though publishing rejects it.
                if (!TextUtils.isEmpty(contentView.findViewById<EditText>(R.id.et_input).text.toString())){
                    contentView.findViewById<TextView>(R.id.tl_title).setBackgroundResource(R.drawable.ic_blue_cricle)
                }else{
                    contentView.findViewById<TextView>(R.id.tl_title).setBackgroundResource(R.drawable.ic_blue_cri_1)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Saves the trimmed text on every edit so an unfinished post survives leaving the
                // screen; onAddDiscussSuccess removes it.
                SpUtils.save(SpType.PRE_DISCUSS_INPUT, s.toString().trim())
            }
        })
        // Caps the view at 15 images; the camera and album handlers below limit each pick to
        // remainCount, e.g. 11 after 4 are chosen.
        contentView.findViewById<CustomAddPicView>(R.id.apv_images).setmMaxCount(15)
        // A tap on the add slot opens the camera/album chooser; a tap on an existing image opens
        // preview-delete over the current selection starting at that position.
        contentView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { pos, addClick, image, sels ->
            if (addClick) {
                val dialog = CustomAddPicSelectDialog(context)
                dialog.setOnPicSelectClickListener(object : CustomAddPicSelectDialog.OnPicSelectClickListener {
                    override fun onTakePhotoClick() {
                        //拍照
                        ImagePicker.getInstance().isMultiMode = true
                        // Multi-select with a limit equal to the free slots, so one pick is
                        // bounded by what the view can still take.
                        ImagePicker.getInstance().selectLimit = contentView.findViewById<CustomAddPicView>(R.id.apv_images).remainCount
                        ImageGridActivity.startTakePhotoAction(this@DiscussAddDelegate)
                    }

                    override fun onViewAlbumClick() {
                        //查看相册
                        ImagePicker.getInstance().isMultiMode = true
                        ImagePicker.getInstance().selectLimit = contentView.findViewById<CustomAddPicView>(R.id.apv_images).remainCount
                        ImageGridActivity.startViewAlbumAction(this@DiscussAddDelegate)
                    }

                })
                dialog.show()
            } else {
                ImagePreviewDelActivity.startAction(this@DiscussAddDelegate, sels, pos, true, false)
            }
        }

        MobclickAgent.onEvent(context,"ZW-4")
        // Option order fixes the index mapping used in click below: 0 public, 1 hidden.
        val list = ArrayList<String>()
        list.add("公开（分享你的写作文章大家一起帮你参考）")
        list.add("隐藏（其他人无法查看你上传的图片）")
        contentView.findViewById<LinearLayout>(R.id.lin_ys).setOnClickListener {
            BomChooseDialog(requireContext(), list, object : BomChooseDialog.OnItemClick {
                override fun click(index: Int) {
                // Updates both the label and discussImageFuzzy together; any other index leaves
                // both unchanged.
                when (index) {
                    0->{
                        contentView.findViewById<TextView>(R.id.tv_ys).text = "公开"
                        discussImageFuzzy = 0
                    }
                    1->{
                        contentView.findViewById<TextView>(R.id.tv_ys).text = "隐藏"
                        discussImageFuzzy = 1
                    }
                }
                }
            }).show()

        }
        contentView.findViewById<LinearLayout>(R.id.lin_sy).setOnClickListener {
                // Opens the same purchase screen, with argument 2, as the buy button in
                // showPgDialog.
                start(InterviewTestPayDelegate.newInstance(2))
        }
    }

    /**
     * Handles a remaining count. With isPub false it writes the number into the label and marks
     * zero in red with the buy hint shown. With isPub true it opens a dialog that outside touches
     * do not close, leading to purchase when the count is zero and to the image upload otherwise.
     */
    fun showPgDialog(times:Int , isPub: Boolean){
        if(isPub) {
            val dialog = BaseTipDialog(context!!, 2)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setTitle("提示")
            if (times == 0) {
                dialog.setGoTxt("购买")
                dialog.setConColor(Color.parseColor("#666666"))
                // The number starts at index 10: the eight characters before it plus \n\r. For
                // times = 0, intListSize is 1, so red covers [10, 11). The grey span starts at 1 +
                // 20 = 21, past 次\n\r (3 characters) and the 7-character line, and runs to the
                // end, covering the blank lines and the price sentence.
                val intListSize = times.toString().length
                val contentAll = "当前账户下还剩余\n\r" + times + "次\n\r大作文批改次数\n\r\n\r需要花32元进行购买"
                val style = SpannableStringBuilder()
                style.append(contentAll)
                style.setSpan(ForegroundColorSpan(Color.RED), 10, intListSize + 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                val color = Color.parseColor("#333333")
                style.setSpan(ForegroundColorSpan(color), intListSize + 20, contentAll.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                dialog.setConByStyle(style)
                dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                    override fun go() {
                        dialog.dismiss()
                        start(InterviewTestPayDelegate.newInstance(2))//支付
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
            } else {
                dialog.setGoTxt("确定使用")
                dialog.setConColor(Color.parseColor("#666666"))
                // Same offsets as the zero case: e.g. times = 12 gives intListSize 2 and red over
                // [10, 12); there is no second span because no price sentence follows.
                val intListSize = times.toString().length
                val contentAll = "当前账户下还剩余\n\r" + times + "次\n\r大作文批改次数\n\r\n\r"
                val style = SpannableStringBuilder()
                style.append(contentAll)
                style.setSpan(ForegroundColorSpan(Color.RED), 10, intListSize + 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                dialog.setConByStyle(style)
                dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                    override fun go() {
                        dialog.dismiss()
                        // Uploads the view's current selection; publishing continues in
                        // onUploadImagesSuccess or onUploadImagesFail.
                        presenter.uploadPics(contentView.findViewById<CustomAddPicView>(R.id.apv_images).selImages)
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
            }
        }else{
            // Non-publish path: only the remaining-count label and the buy hint's visibility
            // change.
            contentView.findViewById<TextView>(R.id.tv_sy_num).text = times.toString()
            if ( times == 0){
                contentView.findViewById<TextView>(R.id.tv_is_buy).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_sy_num).setTextColor(Color.parseColor("#FF0000"))
            }else{
                contentView.findViewById<TextView>(R.id.tv_sy_num).setTextColor(Color.parseColor("#181818"))
                contentView.findViewById<TextView>(R.id.tv_is_buy).visibility = View.GONE
            }
        }
    }

    override fun setPresenter(): DiscussAddPresenter {
        return DiscussAddPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 1001 with RESULT_CODE_ITEMS is the picker's add-images result and appends to the
        // current set; 1003 with RESULT_CODE_BACK comes from preview-delete and replaces the whole
        // selection with what remains.
        if (requestCode == 1001
                && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            val imageAlbum = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
            contentView.findViewById<CustomAddPicView>(R.id.apv_images).addImages(imageAlbum)
        } else if (requestCode == 1003
                && resultCode == ImagePicker.RESULT_CODE_BACK && data != null) {
            val imageViewDel = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>?
            contentView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImages(imageViewDel)
        }
    }

    /**
     * Joins the returned URLs with commas, e.g. [a.jpg, b.jpg] becomes "a.jpg,b.jpg", and sends
     * them with the text stored at publish time, the user id and the image visibility choice.
     */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>) {
        val photoUrls = imageUrls.joinToString(",")
        presenter.addDiscuss(7, mInputContent, photoUrls, SpUtils.readUserId(),discussImageFuzzy)
    }

    /**
     * Only shows the message; the selection and the draft stay as they are, so publish can be
     * pressed again, which queries the count afresh.
     */
    fun onUploadImagesFail(images: ArrayList<ImageItem>, errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    /**
     * Clears the saved draft before closing so the next open starts empty, and posts a
     * DiscussUpdateEvent with upType ALL for any EventBus subscribers to refresh.
     */
    fun onAddDiscussSuccess(msg: String) {
        MobclickAgent.onEvent(context,"ZW-6")
        ToastUtils.showToast(msg)
        SpUtils.remove(SpType.PRE_DISCUSS_INPUT)
        val event = DiscussUpdateEvent()
        event.upType = DisUpType.ALL
        EventBus.getDefault().post(event)
        pop()
    }

    /**
     * Shows the message only; the draft stays saved and the screen stays open.
     */
    fun onAddDiscussFail(msg: String) {
        ToastUtils.showToast(msg)
    }


}
