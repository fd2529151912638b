/*
 * An edit text that rejects surrogate and symbol characters, keeps the length within max, and
 * shows a clear icon on the right while it is focused and not empty. It reports the count as
 * "(n/max)" to an optional CountTip. init installs the input filter and registers the view as its
 * own focus and text listener. The filter, the watcher and the focus handler therefore share
 * hasFocus, max and the edit range recorded in beforeTextChanged. Tapping the clear icon only
 * calls CountTip.clearText; the text is not cleared here.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.nzh.common.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.utils.toast.ToastUtils;

public class CustomEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher{

    private Drawable clearDrawable;
    private boolean hasFocus;
    private Context mContext;

    /**
     * Maximum character count, 10 by default. The filter and the watcher read it on every call, so
     * setMax affects later edits.
     */
    private int max = 10;

    /**
     * 拒绝表情符号，并限制总字数不超过 max。
     */
    private class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // len is the length of dest with the replaced range removed. With max 10, a dest of 10
            // chars and one char inserted at the end (dstart = dend = 10), len is 10 and 11 > 10,
            // so the insert is refused. len does not count the chars being inserted, so a
            // multi-char paste into short text can pass here; afterTextChanged then trims the
            // overflow.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));

                int count = 0;
                count += (dend - dstart);
                final int len = dest.length() - count;

                // Surrogate halves (chars outside the BMP, which includes most emoji) and
                // OTHER_SYMBOL chars are refused. The length test decides which toast is shown, so
                // an over-long insert reports the limit even if it also holds an emoji.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || len + 1 > max){

                    if (len + 1 > max){
                        ToastUtils.showToast("字数不能超过" + max);
                    }else {
                        ToastUtils.showToast("不允许输入表情");
                    }
                    // An empty return drops the whole inserted source, not only the offending
                    // char; a null return keeps the input as typed.
                    return "";
                }
            }
            return null;
        }
    }

    public CustomEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private CountTip countTipInterface = null;

    public void addCountTipInterface(CountTip tip) {
        countTipInterface = tip;
    }

    public void setMax(int max){
        this.max = max;
    }

    public interface CountTip {
        void currentCount(String count);
        void clearText();
    }

    private void init(Context context) {

        // setFilters replaces every filter, including any set from XML attributes such as
        // maxLength.
        this.setFilters(new InputFilter[]{new EmojiExcludeFilter()});

        mContext = context;
        setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.x5));
        // Index 2 of getCompoundDrawables is the right-hand drawable. A drawable set in the layout
        // is reused; otherwise a default icon is loaded.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), com.cylavia.core.R.mipmap.icon_dele);
        }
        // setCompoundDrawables needs explicit bounds, so the icon is sized to an x45 square.
        clearDrawable.setBounds(0, 0, (int) Core.getDimen(R.dimen.x45), (int) Core.getDimen(R.dimen.x45));
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the other three drawables are read back so they are kept.
        Drawable rightDrawable = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    private int destCount = 0;
    private int dStart = 0;
    private int dEnd = 0;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the end of the inserted text for afterTextChanged. Inserting 3 chars at index 4
        // gives a dEnd of 7.
        destCount = s.length();
        dStart = start;
        dEnd = start + after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon follows emptiness only while the field is focused; onFocusChange hides it when
        // focus is lost.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
        if (countTipInterface != null) {
            countTipInterface.currentCount("(" + s.length() + "/" + max +")");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int sourceCount = 0;
        sourceCount = s.length();
        // Overflow is cut from the end of the last insertion. With max 10, 9 chars plus 3 inserted
        // at index 4 give a length of 12 and a dEnd of 7, so chars 5 to 7 are deleted. The delete
        // fires the watcher again, where cut is then 0.
        int cut = sourceCount - max;
        if (cut > 0) {
            int mStart = dEnd - cut;
            int mEnd = dEnd;
            if (mStart < mEnd) {
                s.delete(mStart, mEnd);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // A tap counts when x lies in the right compound area, between the total right
                // padding (drawable plus padding) and the plain right padding.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    if (countTipInterface != null) {
                        countTipInterface.clearText();
                    }
                }
            }
        }
        // super is always called, so normal cursor and focus handling still runs after a
        // clear-icon tap.
        return super.onTouchEvent(event);
    }
}
