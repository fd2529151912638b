/*
 * Shows a bottom-anchored, full-width list of strings and reports which one the user picks.
 * onCreate inflates the layout, makes the window transparent, full-width and content-high at the
 * bottom of the screen, then calls initView to wire the views. Tapping a row closes the dialog and
 * passes the row's index in infos to OnItemClick.click. The cancel button only closes the dialog,
 * with no callback.
 */
package cpm.nzh.core.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.nzh.common.R

class BomChooseDialog(
    context: Context,
    var infos: ArrayList<String>,
    var mOnItemClick: OnItemClick
) :
    Dialog(context, R.style.BaseDialog) {
    companion object {
        const val CENTER = 1
        const val BOM = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_bom_choose, null)
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //提示对话框背景透明
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The attributes are read, changed and set back so the window applies the new width and
        // height.
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.BOTTOM)
        // Must follow setContentView, because initView looks its views up in the content that was
        // just set.
        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.tv_btn_cancel).setOnClickListener {
            this@BomChooseDialog.dismiss()
        }
        findViewById<RecyclerView>(R.id.recy_diglog_choose).setLayoutManager(
            LinearLayoutManager(
                context
            )
        )
        val adapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_bom_choose, infos) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    holder.itemView.findViewById<TextView>(R.id.tv_con).setText(item)
                }

            }
        // Dismisses before calling back, so the listener runs after the dialog is closed; position
        // is the index into infos.
        adapter.setOnItemClickListener { adapter, view, position ->
            this@BomChooseDialog.dismiss()
            mOnItemClick.click(position)
        }
        findViewById<RecyclerView>(R.id.recy_diglog_choose).adapter = adapter
    }

    /**
     * Implemented by the caller to receive the picked index, which runs from 0 to infos.size - 1.
     */
    interface OnItemClick {
        fun click(index: Int)
    }
}
