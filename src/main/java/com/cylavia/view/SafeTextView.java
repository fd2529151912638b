/*
 * Renders text as Markdown into a TextView that is held only weakly, so this helper does not keep
 * the view alive. setText replaces one accumulated buffer and appendText extends it. Both post the
 * work to the view's thread. There, literal \n, \t and \r sequences become control characters and
 * leftover backslashes are stripped, and then Markwon renders the whole buffer.
 */
package com.cylavia.view;

import android.widget.TextView;

import com.example.screenpixellibrary.App;

import io.noties.markwon.Markwon;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SafeTextView {
    private WeakReference<TextView> textViewRef;
    /**
     * Changed only inside posted runnables, so updates apply in posting order and the full
     * accumulated text is re-rendered on every call.
     */
    private StringBuilder allStrResult;
    private final Pattern escapePattern = Pattern.compile("\\\\[nrt]");

    private Markwon markwon;

    public SafeTextView(TextView textView) {
        textViewRef = new WeakReference<>(textView);
        allStrResult = new StringBuilder();

        markwon = Markwon.create(App.mApplication);
    }

    public void setText(String text) {
        setTextInternal(text, false);
    }

    public void appendText(String text) {
        setTextInternal(text, true);
    }

    private void setTextInternal(String text, boolean isAppend) {
        TextView textView = textViewRef.get();
        // If the view has already been collected, the text is dropped rather than buffered.
        if (textView != null) {
            textView.post(() -> {
                TextView tv = textViewRef.get();
                if (tv != null) {
                    String result = unescapeJava(text);
                    // Any backslash left after unescaping is removed, so the characters C, colon,
                    // backslash, d become C, colon, d.
                    if(result.contains("\\")){
                        result = result.replace("\\","");
                    }
                    if (isAppend) {
                        allStrResult.append(result);
                    } else {
                        allStrResult.setLength(0);
                        allStrResult.append(result);
                    }
                    markwon.setMarkdown(tv,allStrResult.toString());
                }
            });
        }
    }
    private String unescapeJava(String input) {
        if (input == null) return null;

        Matcher matcher = escapePattern.matcher(input);
        StringBuffer sb = new StringBuffer();

        // Example: the characters a, backslash, n, b become a, newline, b. The replacements
        // contain no $ or backslash, so appendReplacement inserts them literally.
        while (matcher.find()) {
            String match = matcher.group();
            String replacement;

            switch (match) {
                case "\\n": replacement = "\n"; break;
                case "\\t": replacement = "\t"; break;
                case "\\r": replacement = "\r"; break;
                default: replacement = match;
            }

            matcher.appendReplacement(sb, replacement);
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

}
