package com.cylavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextInScrollView extends AppCompatEditText {

    public EditTextInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditTextInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextInScrollView(Context context) {
        super(context);
    }
    ///在ScrollView中使用EditText进行编辑时，手指触摸EditText时需要响应EditText的点击事件，手指滑动时需要响应ScrollView的滑动事件。所以需要动态的进行事件拦截。
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN asks the parent not to intercept, and MOVE allows it again so the parent can take
        // over a scroll gesture; the flag is reset by the framework when the gesture ends.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 抬起时不改变父布局的拦截状态
        }
        // The base handling still runs for every action, so focus, cursor placement and text
        // scrolling keep working.
        return super.onTouchEvent(event);
    }

}
