/*
 * Shows a full-screen bottom dialog with a two-column grid of area items and lets the user pick
 * one. The constructor sets up the window and calls onCreate, which inflates the layout and wires
 * the grid, the confirm button and the close icon. The selection is stored in each item's
 * isChecked flag. The item-click handler keeps a single item checked, and the confirm handler
 * reads that flag back, passes the chosen item to the ItemClickListener and dismisses the dialog.
 */
package com.cylavia.module.study.adapter

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.adapter.IntentAreaAdapter
import com.cylavia.model.TestLibIntentAreaBean

import java.util.ArrayList

@Suppress("DEPRECATION")
class BottomDialogBase(context: Context, datas: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean>) :
    Dialog(context) {

    private var mItemClickListener: ItemClickListener? = null
    private var mRecyclerView: RecyclerView? = null
    private var chooseAreaAdapter: IntentAreaAdapter? = null
    private var mSureBtn: TextView? = null
    private var mCloseImg: ImageView? = null
    var datas: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean> = datas
    private var selectArea: TestLibIntentAreaBean.PageInfoBean.ListBean? = null

    init {
        val w = window
        // requestFeature has to run before setContentView in onCreate, because Android throws if a
        // window feature is requested after content has been added.
        w!!.requestFeature(Window.FEATURE_NO_TITLE)
        onCreate()

        // Zero decor padding, a MATCH_PARENT width and height, and bottom gravity make the dialog
        // fill the screen. The transparent background lets the layout draw its own panel.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = w.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度尽可能大
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.SelMenuAnimStyle
        lp.gravity = Gravity.BOTTOM
        w.attributes = lp
        w.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun onCreate() {
        //加载自定义layout
        setContentView(R.layout.bottom_choose_area_view)
        mRecyclerView = findViewById<View>(R.id.recy_choose_area) as RecyclerView?
        if (mRecyclerView != null) {
            mRecyclerView!!.layoutManager = GridLayoutManager(context, 2)
        }
        chooseAreaAdapter = IntentAreaAdapter(context, datas)
        if (mRecyclerView != null) {
            mRecyclerView!!.setAdapter(chooseAreaAdapter)
        }
        chooseAreaAdapter!!.setOnItemClickListener(object : IntentAreaAdapter.OnItemClickListener {
            override fun onItemClick(holder: IntentAreaAdapter.ViewHolder, position: Int) {
               // Keeps exactly one item checked: tapping position 1 in a list of three leaves the
               // flags as false, true, false, and then the whole grid is redrawn.
               datas.forEachIndexed {index, listBean ->
                   listBean.isChecked = index == position
               }
                if (chooseAreaAdapter != null) {
                    chooseAreaAdapter!!.notifyDataSetChanged()
                }
            }
        })
        //找到确认按钮
        mSureBtn = findViewById<View>(R.id.kecheng_sure_btn) as TextView?
        if (mSureBtn != null) {
            mSureBtn!!.setOnClickListener(View.OnClickListener {
                var index: Int = -1
                // If several items are flagged, the last checked index wins, because each match
                // overwrites index.
                datas.forEachIndexed { index_, listBean ->
                    if (listBean.isChecked) {
                        index = index_
                    }
                }
                // 未选择时默认选中第一项
                if (index == -1) {
                    // With an empty list the button does nothing: no callback is made and the
                    // dialog stays open.
                    if (datas.isEmpty()) return@OnClickListener
                    index = 0
                    // Marking the default item as checked keeps its flag in step with what the
                    // listener receives.
                    datas[index].isChecked = true
                    if (chooseAreaAdapter != null) {
                        chooseAreaAdapter!!.notifyDataSetChanged()
                    }
                }
                // The listener receives the list item itself, not its position.
                selectArea = datas[index]
                if (mItemClickListener != null) {
                    mItemClickListener!!.onSureClick(selectArea)
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dismiss()
            })
        }
        //找到弹窗关闭X
        mCloseImg = findViewById<View>(R.id.close_img) as ImageView?
        if (mCloseImg != null) {
            // Closing through the icon dismisses without calling onSureClick, so the listener is
            // told of no choice.
            mCloseImg!!.setOnClickListener(View.OnClickListener {
                dismiss()
            })
        }
    }

    /**
     * Redraws from the current flags before showing, so changes made to the list items while the
     * dialog was hidden become visible.
     */
    fun showAndRefresh() {
        if (chooseAreaAdapter != null) {
            chooseAreaAdapter!!.notifyDataSetChanged()
        }
        show()
    }

    fun setItemClickListener(listener: ItemClickListener) {
        mItemClickListener = listener
    }

    interface ItemClickListener {
        fun onSureClick(area: TestLibIntentAreaBean.PageInfoBean.ListBean?)
    }
}
