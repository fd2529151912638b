/*
 * Relative layout whose height is always 9/16 of the width its parent offers, applied as an exact
 * measure.
 */
package com.cylavia.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LiveViewP169 extends RelativeLayout {
    public LiveViewP169(Context context) {
        super(context);
    }

    public LiveViewP169(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The height is computed in int before the float store, so width 1080 gives 9720 / 16 = 607,
     * not 607.5.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取控件的宽度大小
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 按指定比例调整高度
        float height = 9 * width / 16;
        // 设置新的高度
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
