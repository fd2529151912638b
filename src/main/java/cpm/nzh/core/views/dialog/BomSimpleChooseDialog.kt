/*
 * Shows a full-screen, centred list of strings and reports which one the user picks. onCreate
 * inflates the layout, turns a tap on its root into a dismiss, makes the window transparent and
 * full-screen, then calls initView. initView fills the RecyclerView through SimpleChooseAdapter,
 * whose row click is relayed to OnItemClick.click and then closes the dialog. The adapter splits
 * each string on one space, so "A Apple" shows "A" in a large label and "Apple" as the name.
 * setTitle only works once the content view exists, that is, after the dialog has been shown.
 */
package cpm.nzh.core.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nzh.common.R

class BomSimpleChooseDialog(
    context: Context,
    var infos: Array<String>,
    var mOnItemClick: OnItemClick
) :
    Dialog(context, R.style.BaseDialog) {
    companion object {
        const val CENTER = 1
        const val BOM = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        // Tapping the root layout dismisses. Because the window covers the whole screen, this lets
        // a tap on the background close the dialog.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bom_simple_choose, null)
        val simpleParent = view.findViewById<LinearLayout>(R.id.bom_simple_parent)
        simpleParent.setOnClickListener(View.OnClickListener {
            dismiss()
        })
        setContentView(
            view
        )

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //提示对话框背景透明
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The window covers the whole screen in both directions, and the root layout is centred in
        // it.
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
        window?.setGravity(Gravity.CENTER)
        initView()
    }

    /**
     * findViewById finds this view only after onCreate has set the content, so call this after
     * show().
     */
    fun setTitle(tvTitleTx: String) {
        findViewById<TextView>(R.id.tv_sc_title).setText(tvTitleTx)
    }

    fun initView() {
        findViewById<RecyclerView>(R.id.recy_diglog_simple_choose).setLayoutManager(
            LinearLayoutManager(
                context
            )
        )
        val adapter = SimpleChooseAdapter(context, infos, object : SimpleChooseAdapter.OnItemClicked {
            override fun onItemClicked(position: Int) {
                // The callback runs before dismiss, the reverse of the order in BomChooseDialog.
                mOnItemClick.click(position)
                this@BomSimpleChooseDialog.dismiss()
            }
        })
        findViewById<RecyclerView>(R.id.recy_diglog_simple_choose).setAdapter(adapter)
    }


    interface OnItemClick {
        fun click(index: Int)
    }

    class SimpleChooseAdapter(
        private val context: Context,
        private val dataSource: Array<String>,
        private var itemClicked: OnItemClicked
    ) : RecyclerView.Adapter<SimpleChooseAdapter.ChooseHolder>() {

        interface OnItemClicked {
            fun onItemClicked(position: Int)
        }

        override fun onBindViewHolder(itemHolder: ChooseHolder, position: Int) {
            // Rows with exactly two space-separated parts use the big label. "New York City"
            // splits into three parts and "Apple" into one, so both show whole in mTvName with the
            // big label hidden.
            val itemData: String? = dataSource?.get(position)

            itemData?.let {
                var itemArr = it.split(" ")
                if (itemArr.size == 2) {
                    itemHolder.mTvName.text = itemArr[1]
                    itemHolder.mTvBig.text = itemArr[0]
                    // Both branches set the text and the visibility, because a recycled holder may
                    // still hold a previous row's big label.
                    itemHolder.mTvBig.visibility = View.VISIBLE
                } else {
                    itemHolder.mTvName.text = it
                    itemHolder.mTvBig.text = ""
                    itemHolder.mTvBig.visibility = View.GONE
                }

                // The listener captures the position at bind time and reports it as the index into
                // dataSource.
                itemHolder.mParentView.setOnClickListener {
                    itemClicked?.onItemClicked(position)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_dialog_bom_simple_choose, parent, false)
            return ChooseHolder(view)
        }

        override fun getItemCount(): Int {
            // This yields dataSource.size, or 0 when the array is null.
            return if (dataSource?.let { it } != null) {
                dataSource.size
            } else {
                0
            }
        }

        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        inner class ChooseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val mTvName = itemView.findViewById<TextView>(R.id.tv_simplechoonse)
            val mTvBig = itemView.findViewById<TextView>(R.id.tv_simplechoonse_big)
            val mParentView =  itemView.findViewById<LinearLayout>(R.id.tv_parent_view)
        }
    }
}
