/*
 * Bottom-sheet dialog that lists courses, lets the user pick one and opens its details. nowIndex
 * holds the pick, and the isCheck flags on the shared beans mirror it for VoucherWkAdapter.
 * Tapping go dismisses the dialog and launches the chosen course.
 */
package com.cylavia.ui.voucher

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.VoucherInfoBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.view.CustomBaseDialog

class VoucherWkListDialog : CustomBaseDialog {
    var name: String = ""
    var infos: List<VoucherInfoBean.CoureseBean> = ArrayList()
    /**
     * Defaults to 0, so the first course starts selected.
     */
    var nowIndex = 0

    constructor(context: Context, name: String, infos: List<VoucherInfoBean.CoureseBean>) : super(context) {
        this.name = name
        this.infos = infos
    }

    override fun setDialogView(): View {
        //设置布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_voucher_wk, null)
        var index = 0
        for (b in infos){
            // Writes the flag on the caller's own beans, leaving only the nowIndex entry true.
            b.isCheck = index == nowIndex
            index++
        }
        view.findViewById<RecyclerView>(R.id.recy_wk).layoutManager = LinearLayoutManager(context)
        view.findViewById<TextView>(R.id.tv_name).text = name
        val adapter = VoucherWkAdapter()
        view.findViewById<RecyclerView>(R.id.recy_wk).adapter = adapter
        adapter.setList(infos)
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            nowIndex = position
            // Tapping row 2 of three leaves the flags false, false, true. setList then rebinds the
            // rows so the highlight moves.
            var itemIndex = 0
            for (b in infos){
                b.isCheck = itemIndex == nowIndex
                itemIndex++
            }
            adapter.setList(infos)
        }
        view.findViewById<TextView>(R.id.tv_go).setOnClickListener {
            dismiss()
            // infos must not be empty here. With an empty list, infos[nowIndex] throws
            // IndexOutOfBoundsException.
            CourseDetailsActivity.startAction(context,infos[nowIndex].id)
        }
        return view
    }

    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window!!.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT//宽高可设置具体大小
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }
}
