/*
 * Builds one slider page as a horizontal row of equal-width cells, one per TestTopSliderItemBean,
 * padded with blank cells up to four. getView inflates a fresh row on every call and reads the
 * click listener and the saved tip flag at that moment. setOnItemClickListener must therefore run
 * before getView, or the cells get no click handler.
 */
package com.pritanex.ui.test_xc_and_zc_and_gj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sliderlibrary.SliderTypes.BaseSliderView;
import com.pritanex.bean.TestTopSliderItemBean;
import com.pritanex.utils.SpUtils;
import com.cylavia.academy.R;

import java.util.List;

public class TestTopSliderView extends BaseSliderView {

    private List<TestTopSliderItemBean> mTopItems;

    /**
     * This is the minimum number of cells, not a limit: six items produce six cells, and nothing
     * is split onto another row.
     */
    private final int LINE_MAX_SIZE = 4;
    private final String NEW_MARK_TITLE = "决战光明顶";

    private OnItemClickListener mOnItemClickListener;

    public TestTopSliderView(Context context, List<TestTopSliderItemBean> topItems) {
        super(context);
        mTopItems = topItems;
    }

    @Override
    public View getView() {
        LinearLayout parentLayout = new LinearLayout(getContext());
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mTopItems.size(); i++) {
            final TestTopSliderItemBean topItem = mTopItems.get(i);
            View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_test_banner_item, null);
            ImageView icon = itemLayout.findViewById(R.id.iv_top_icon);
            icon.setImageResource(topItem.mIconResId);
            TextView title = itemLayout.findViewById(R.id.tv_top_text);
            title.setText(topItem.mTitle);
            // The badge appears only when the title equals NEW_MARK_TITLE and
            // SpUtils.getPracticePlanNewTip() returns true at build time. Every other item has the
            // badge hidden explicitly.
            if (topItem.mTitle.equals(NEW_MARK_TITLE) && SpUtils.getPracticePlanNewTip()) {
                itemLayout.findViewById(R.id.iv_new).setVisibility(View.VISIBLE);
            } else {
                itemLayout.findViewById(R.id.iv_new).setVisibility(View.GONE);
            }
            resizeItemView(itemLayout);
            // The listener is captured only if it exists when this cell is built; setting it later
            // has no effect on views that were already returned.
            if (mOnItemClickListener != null) {
                itemLayout.setOnClickListener(v -> mOnItemClickListener.onItemClick(topItem));
            }
            parentLayout.addView(itemLayout);
        }
        // Fill the row with empty placeholder items
        if (mTopItems.size() < LINE_MAX_SIZE) {
            // For example, two items add 4 - 2 = 2 blank cells; these keep the layout's default
            // content and have no click handler.
            for (int i = 0; i < LINE_MAX_SIZE - mTopItems.size(); i++) {
                View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_test_banner_item, null);
                resizeItemView(itemLayout);
                parentLayout.addView(itemLayout);
            }
        }

        bindEventAndShow(parentLayout, null);

        return parentLayout;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Width 0 with weight 1 splits the row evenly, so four cells each take a quarter of the width,
     * and more items make each cell narrower.
     */
    private void resizeItemView(View itemView) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        itemView.setLayoutParams(params);
    }

    public interface OnItemClickListener {

        void onItemClick(TestTopSliderItemBean clickItem);
    }
}
