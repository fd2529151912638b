/*
 * Text helpers for emptiness checks, digit checks, account-number formats, clipboard copying,
 * partial URL encoding and line measurement. getTextViewLines rebuilds the TextView's text
 * off-screen in a StaticLayout and reads its line breaks. It uses the Builder on API 23+ and the
 * older constructor below that, and both copy the view's paint, spacing, padding and ellipsis
 * settings so the measured lines match the drawn ones.
 */
package cpm.nzh.core.utils;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
    /**
     * Matches zero or more digits; because isNum uses matches(), an empty string counts as
     * numeric.
     */
    private static final Pattern pattern = Pattern.compile("[0-9]*");

    public static Boolean isNotEmpty(String 字符串) {
        // A real null, a zero-length string and the literal text null all count as empty.
        if (字符串 == null || "null".equals(字符串) || 字符串.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public static Boolean isEmpty(String 字符串) {
        return !isNotEmpty(字符串);
    }

    /**
     * True only when every character is 0-9. Signs, spaces and decimal points make it false.
     */
    public static boolean isNum(String str){
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }


    public static void copyToCpm(Context context, String text) {
        // 获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, text);
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            // The clip is set only when the clipboard service exists. The clip label is null and
            // the content is plain text.
            cm.setPrimaryClip(mClipData);
            if (cm.hasPrimaryClip()) {
                cm.getPrimaryClip().getItemAt(0).getText();
            }
        }
    }

    /***
     * 获取textview文本的行数
     * @return  [lineCount,将会截取的字节数]
     */
    public static int[] getTextViewLines(TextView textView, int width) {
        StaticLayout layout;
        int validWidth = 0; //有效宽度
        //必须计算有效宽度,否则staticLayout行数计算有问题 去掉paddingLeft,paddingRight
        validWidth = width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        // For example, width 500 with compound padding of 20 on each side lays the text out in
        // 460.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the API 23+ path also copies the break strategy and hyphenation frequency,
            // which the older constructor cannot accept.
            layout = getStaticLayout23(textView, validWidth);
        } else {
            layout = getStaticLayout(textView, validWidth);
        }
        // 行数
        int lineCount = layout.getLineCount();
        //最大maxLine
        int maxLines = textView.getMaxLines();
        //将要截取的最大行数
        int pruneLineCount = lineCount > maxLines ? maxLines : lineCount;
        //将会截取的字节数
        int lineEnd = layout.getLineEnd(pruneLineCount - 1);
        //return int[], [实际行数,将会截取的字节数],
        return new int[]{pruneLineCount, lineEnd};

    }

    @TargetApi(Build.VERSION_CODES.M)
    private static StaticLayout getStaticLayout23(TextView textView, int validWidth) {
        // Lays out the whole text from offset 0 with the view's own paint, so font size and style
        // match. A maxLines of -1 becomes Integer.MAX_VALUE so the builder gets a usable limit.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), validWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)//设置对齐方式
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)//设置文本方向
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())//设置间距
                .setIncludePad(textView.getIncludeFontPadding())//设置是否考虑字体的顶部空间
                .setBreakStrategy(textView.getBreakStrategy())//文本断行策略
                .setHyphenationFrequency(textView.getHyphenationFrequency())//设置连字符出现的频率
                .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());//最大行数
        // Justification mode is read from the view only on API 26 and above, hence the second
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());//设置调整模式
        }
        // The ellipsis setting is copied only for views without a KeyListener, using the same
        // width as the layout itself.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize()).setEllipsizedWidth(validWidth);
        }
        return builder.build();
    }

    private static StaticLayout getStaticLayout(TextView textView, int validWidth) {
        // This constructor takes the spacing multiplier before the extra spacing, the reverse of
        // the Builder's setLineSpacing order.
        return new StaticLayout(textView.getText(), 0, textView.getText().length(), textView.getPaint(), validWidth, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding(), textView.getEllipsize(), validWidth);
    }

    public static String DmURLEncoder(String str) {
        //对码值大于255的字符（如中文）进行utf-8编码，其他字符（如字母、符号等）则不用编码
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            // Characters up to 255 pass through unchanged, so spaces, ampersands and Latin-1
            // letters stay raw. Anything above is percent-encoded as UTF-8; for example, one CJK
            // character becomes three %XX groups.
            if (c <= 255) {  // 单字节字符
                sb.append(c);
            } else { // 中文等字符
                try {
                    // Each character is encoded on its own. If the charset lookup throws, the
                    // character is appended raw instead.
                    sb.append(URLEncoder.encode(c + "", "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }




    public static boolean isQQNum(String str) {
        boolean flag = true;
        // Needs a leading 1-9 followed by 4 to 11 digits, so 5 to 12 digits in all. For example,
        // 12345 passes and 01234 fails.
        String res = "[1-9][0-9]{4,11}"; //qq号5-12位数字
        if (!str.matches(res)) {
            flag = false;
        }
        return flag;
    }

    public static boolean isPhoneNum(String str) {
        boolean flag = true;
        // The whole string must be 11 digits, starting with 1 and then 3, 5, 7 or 8. For example,
        // 13800000000 passes and 12800000000 fails.
        String res = "[1][3578]\\d{9}"; //手机号11位数字
        if (!str.matches(res)) {
            flag = false;
        }
        return flag;
    }

}
