/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it is focused and
 * holds text. A touch released over that icon empties the field. The view registers itself as its
 * own focus and text listener to keep the icon in step, and caches the focus state in hasFocus for
 * onTextChanged. On text changes it also makes sure an EmojiFilter sits among its input filters.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.cylavia.core.R;
import com.cylavia.core.app.Core;
import com.cylavia.utils.EmojiFilter;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    //删除按钮的引用
    private Drawable clearDrawable;
    //控件是否有焦点
    private boolean hasFocus;

    private Context mContext;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        //这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        //获取右侧delete图标
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.delete);
        }
        clearDrawable.setBounds(0, 0, (int) Core.getDimen(com.nzh.common.R.dimen.x45), (int) Core.getDimen(com.nzh.common.R.dimen.x45));
        //默认设置隐藏图标
        setClearIconVisible(false);
        //监听焦点的改变
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit zone lies between the start of the full right padding, which includes
                // the icon, and the start of the plain padding. Example: width 500, total right
                // padding 80 and padding 20 give 420 < x < 480. The null check means taps do
                // nothing while the icon is hidden. The event still goes to super for cursor and
                // focus handling.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 焦点改变时，如果控件有焦点，并且输入框的内容不为空则显示删除按钮
     * 否则隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置删除图标的显示与隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Only the right slot is swapped; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The emoji filter is appended to the existing filters once, so any maxLength filter set in
        // XML is kept.
        InputFilter[] filters = getFilters();
        boolean hasEmojiFilter = false;
        for (InputFilter filter : filters) {
            if (filter instanceof EmojiFilter) {
                hasEmojiFilter = true;
                break;
            }
        }
        // The filter is added from the first text change onward; later calls find it and skip the
        // copy.
        if (!hasEmojiFilter) {
            InputFilter[] merged = Arrays.copyOf(filters, filters.length + 1);
            merged[filters.length] = new EmojiFilter(mContext);
            setFilters(merged);
        }
        // The cached focus flag keeps a programmatic setText on an unfocused field from showing
        // the icon.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
