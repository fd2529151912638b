/*
 * Turns a click into the fragment's onAiTextClick call, handing over the tv_ai_text TextView, the
 * ll_ai_text LinearLayout and that TextView's text, all found inside the item view.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.start_test.TestMaterialQuestionFragment

internal class AiTextClickListener(
    private val targetFragment: TestMaterialQuestionFragment,
    private val itemView: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The text is read and trimmed at click time, so the fragment gets what the view shows at
        // that moment.
        targetFragment.onAiTextClick(
            itemView.findViewById<TextView>(R.id.tv_ai_text),
            itemView.findViewById<LinearLayout>(R.id.ll_ai_text),
            itemView.findViewById<TextView>(R.id.tv_ai_text).getText().toString().trim()
        )
    }
}
