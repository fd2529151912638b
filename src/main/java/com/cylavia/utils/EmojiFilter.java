/*
 * Rejects an entire edit when the inserted text contains any character in the pattern's ranges,
 * and shows a short toast if a context was given. As an InputFilter it receives the incoming text;
 * returning an empty string drops all of it, while returning null accepts it unchanged.
 */
package com.cylavia.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字过滤器
 */
public class EmojiFilter implements InputFilter {
    /**
     * Characters above the basic plane are matched as surrogate pairs or as \x{...} code points.
     * The pattern also rejects many ordinary symbol ranges, such as CJK punctuation, kana and
     * full-width forms, not only emoji.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\ue000-\uf8ff]|[\uf900-\ufcff]|[\\x{1f000}-\\x{1f64f}]|[\\x{1f680}-\\x{1f6ff}]|[\\x{1f700}-\\x{1f77f}]|[\\x{1f780}-\\x{1f7ff}]|[\\x{1f800}-\\x{1f8ff}]|[\\x{1f900}-\\x{1f9ff}]|[\\x{1fa00}-\\x{1fa6f}]|[\\x{1fa70}-\\x{1faff}]|[\u2000-\u206f]|[\u2070-\u209f]|[\u20a0-\u20cf]|[\u2100-\u214f]|[\u2150-\u218f]|[\u2190-\u21ff]|[\u2200-\u22ff]|[\u2300-\u23ff]|[\u2400-\u243f]|[\u2440-\u245f]|[\u2460-\u24ff]|[\u2500-\u257f]|[\u2580-\u259f]|[\u25a0-\u25ff]|[\u2600-\u26ff]|[\u2700-\u27bf]|[\u2900-\u297f]|[\u2980-\u29ff]|[\u2b00-\u2bff]|[\u2c00-\u2c5f]|[\u2c60-\u2cff]|[\u2d00-\u2d7f]|[\u2d80-\u2ddf]|[\u2e00-\u2e7f]|[\u2e80-\u2eff]|[\u2f00-\u2fff]|[\u3000-\u303f]|[\u3040-\u309f]|[\u30a0-\u30ff]|[\u3100-\u312f]|[\u3130-\u318f]|[\u3190-\u319f]|[\u31a0-\u31bf]|[\u31c0-\u31ef]|[\u31f0-\u31ff]|[\u3200-\u32ff]|[\u3300-\u33ff]|[\uff00-\uffef]|[\u00a9\u00ae\u2122]|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3]|[\u2395-\u23f3]|[\u2600-\u26ff]|[\u2700-\u27bf]|[\u2b05-\u2b07]|[\u2b1b-\u2b1f]|[\u2b50-\u2b59]",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    private Context mContext;//上下文

    public EmojiFilter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Matching runs over the whole source sequence rather than only the start to end range.
        Matcher matcher = EMOJI_PATTERN.matcher(source);
        // One match anywhere is enough: pasting "ok☀" drops all three characters, not just the
        // sun.
        if (matcher.find()) {//如果包含表情则返回空
            // A null context suppresses the toast but still blocks the input.
            if (mContext != null) {
                Toast.makeText(mContext, "不支持输入表情", Toast.LENGTH_SHORT).show();
            }
            return "";
        }
        return null;
    }
}
