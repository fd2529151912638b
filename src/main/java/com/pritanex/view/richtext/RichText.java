/*
 * Renders HTML through Html.fromHtml into a SpannableStringBuilder and shows it. Calls are
 * chained: init resets the image width, click listener and image adapter, the setters fill them
 * in, and text, textSearch or textSLSearch renders with whatever is set at that moment. A setter
 * called after rendering therefore takes effect only at the next render. Each render makes a new
 * MoonHtmlRemoteImageGetter, so pictures load with the current width and adapter.
 */
package com.pritanex.view.richtext;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.pritanex.view.richtext.listener.OnTextViewClickListener;

import java.util.ArrayList;

/**
 * TextView showing the server's question HTML: Html.fromHtml with pictures loaded by a
 * MoonHtmlRemoteImageGetter, taps on pictures and links reported to an OnTextViewClickListener.
 */
public class RichText extends AppCompatTextView {

    /** Colour of a search key word and of a question-type label. */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#3D7EFF");

    /**
     * The widest a picture may be, in pixels; 0 or less leaves pictures at their own size.
     */
    private int mMaxImageWidth;
    private OnTextViewClickListener mClickListener;
    private MoonHtmlRemoteImageGetter.Adapter mImageAdapter;

    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts a new rendering; pictures are fitted to the given width (pixels, 0 = unbounded). */
    public RichText init(int maxImageWidth) {
        // Listener and adapter are cleared so a reused view does not keep those of an earlier
        // text.
        mMaxImageWidth = maxImageWidth;
        mClickListener = null;
        mImageAdapter = null;
        return this;
    }

    public RichText textViewClickListener(OnTextViewClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public RichText imageLoadAdapter(MoonHtmlRemoteImageGetter.Adapter adapter) {
        mImageAdapter = adapter;
        return this;
    }

    /** Text colour, a colour resource id. */
    public RichText orcColorResId(int colorResId) {
        setTextColor(ContextCompat.getColor(getContext(), colorResId));
        return this;
    }

    /** Shows the HTML. */
    public void text(String html) {
        show(render(html));
    }

    /**
     * Shows a search hit: the HTML (which starts with the question-type label) with the label and
     * every occurrence of the key word highlighted.
     */
    public void textSearch(String html, String keyWord, String type, String smallMainType) {
        SpannableStringBuilder text = render(html);
        // Offsets found in the plain string are valid in the spanned text, since both hold the
        // same characters.
        String plain = text.toString();
        // The label is coloured only when the text really begins with it.
        if (!TextUtils.isEmpty(smallMainType) && plain.startsWith(smallMainType)) {
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), 0, smallMainType.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            // Matches do not overlap: in "aaa" the key "aa" is coloured once, from 0. An empty key
            // is skipped, because it would match at the same position forever without the search
            // moving on.
            int from = plain.indexOf(keyWord);
            while (from >= 0) {
                text.setSpan(new ForegroundColorSpan(Color.RED), from, from + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = plain.indexOf(keyWord, from + keyWord.length());
            }
        }
        show(text);
    }

    /**
     * Shows the HTML with its first character (a placeholder the caller puts in front) replaced
     * by the highlighted question-type label.
     */
    public void textSLSearch(String html, String smallMainType) {
        SpannableStringBuilder text = render(html);
        if (text.length() > 0) {
            String label = smallMainType == null ? "" : smallMainType;
            // Replaces exactly one character, and a null label becomes empty, which just deletes
            // it. Empty text keeps no label.
            text.replace(0, 1, label);
            if (!label.isEmpty()) {
                text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        show(text);
    }

    private void show(CharSequence text) {
        setText(text);
        if (mClickListener != null) {
            // Without LinkMovementMethod, the ClickableSpans would not receive taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Parses the HTML, makes its pictures and links tappable, and drops trailing blank lines. */
    private SpannableStringBuilder render(String html) {
        MoonHtmlRemoteImageGetter getter = new MoonHtmlRemoteImageGetter(this, mMaxImageWidth, mImageAdapter);
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, getter, null);
        } else {
            spanned = Html.fromHtml(html == null ? "" : html, getter, null);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // Captured now so the spans call the listener set for this render, even if another is set
        // later.
        final OnTextViewClickListener listener = mClickListener;
        if (listener != null) {
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            final ArrayList<String> imageUrls = new ArrayList<>();
            for (ImageSpan image : images) {
                // All picture sources are gathered first, so every tap passes the whole list along
                // with the index of the picture tapped.
                imageUrls.add(image.getSource());
            }
            for (int i = 0; i < images.length; i++) {
                final int position = i;
                // Laid over the ImageSpan's own range. The empty updateDrawState keeps the picture
                // from taking the link colour or underline.
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.imageClicked(imageUrls, position);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(link);
                int end = text.getSpanEnd(link);
                // Removing the URLSpan means a tap goes only to the listener instead of also
                // opening the address. The replacement span keeps the default link look.
                text.removeSpan(link);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.textLinkClicked(link.getURL());
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Trims line breaks at the end, such as those after a final paragraph: "abc\n\n" becomes
        // "abc", and text made only of line breaks becomes empty.
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') end--;
        text.delete(end, text.length());
        return text;
    }
}
