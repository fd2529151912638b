/*
 * Relative layout that fixes its height at 933/1114 of the width its parent offers, passed on as
 * an exact measure.
 */
package com.cylavia.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RobotCircleViewP1114 extends RelativeLayout {
    public RobotCircleViewP1114(Context context) {
        super(context);
    }

    public RobotCircleViewP1114(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The height is computed in int before the float store: width 1080 gives 1007640 / 1114 = 904,
     * with the fraction dropped.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取控件的宽度大小
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 按指定比例调整高度
        float height = 933 * width / 1114;
        // 设置新的高度
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
