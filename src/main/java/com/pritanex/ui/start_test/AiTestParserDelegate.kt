/*
 * Builds the screen from a single string argument. newInstance stores the parse text in the
 * arguments, and onViewCreated reads it back and renders it into the rich-text view through
 * TestUtils in the TextLite colour. A missing argument renders an empty string rather than
 * failing, and the back icon pops this fragment off the fragmentation stack.
 */
package com.pritanex.ui.start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cylavia.academy.R
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import me.yokeyword.fragmentation.SupportFragment

/** Shows the AI parse (explanation) of a question; back pops the screen. */
class AiTestParserDelegate : SupportFragment() {
    companion object {
        private const val KEY_QUESTION_PARSER = "KEY_QUESTION_PARSER"

        fun newInstance(questionParser: String): AiTestParserDelegate {
            return AiTestParserDelegate().apply {
                arguments = Bundle().apply { putString(KEY_QUESTION_PARSER, questionParser) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.delegate_ai_test_parser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        TestUtils.convertExamRichText(
            view.findViewById<RichText>(R.id.rt_question_parser),
            arguments?.getString(KEY_QUESTION_PARSER) ?: "", R.color.TextLite
        )
    }
}
