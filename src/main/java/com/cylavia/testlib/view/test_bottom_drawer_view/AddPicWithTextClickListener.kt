/*
 * Turns a click into the fragment's addNewPicWithText call, passing null first, then the
 * tv_ai_text TextView and ll_ai_text LinearLayout found inside the captured item view.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.start_test.TestMaterialQuestionFragment

internal class AddPicWithTextClickListener(
    private val targetFragment: TestMaterialQuestionFragment,
    private val itemView: View?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // itemView must be non-null by the time of a click, or the !! throws.
        targetFragment.addNewPicWithText(
            null,
            itemView!!.findViewById<TextView>(R.id.tv_ai_text),
            itemView.findViewById<LinearLayout>(R.id.ll_ai_text)
        )
    }
}
