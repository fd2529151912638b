/*
 * Linear layout that sets its own height from the width its parent offers, at a fixed ratio plus
 * one dimension resource.
 */
package com.cylavia.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nzh.common.R;

public class LinearayoutBanerView extends LinearLayout {
    public LinearayoutBanerView(Context context) {
        super(context);
    }

    public LinearayoutBanerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取控件的宽度大小
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates before px10 is added: width 1080 gives 579 * 1080 / 1074 =
        // 582, then 582 + px10, which is cast to int.
        float px10 = getContext().getResources().getDimension(R.dimen.x10);
        // 按指定比例调整高度
        int height = (int) (579 * width / 1074 + px10);
        // 设置新的高度
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
