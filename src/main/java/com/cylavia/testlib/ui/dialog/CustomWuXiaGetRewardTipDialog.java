/*
 * A centred reward dialog that lays out up to eight prizes plus one extra draw cell in a
 * three-column grid. mType chooses which of two layouts and which background height it uses.
 * Tapping any cell opens a web page through PracticeWebDelegate, built from the user id, mType and
 * mScore, and then dismisses. Tapping the fl_content container also dismisses. The constructor
 * copies and trims the prize list, so adding or removing items in the caller's list later does not
 * change the grid.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.app.Core;
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter;
import com.cylavia.testlib.R;
import com.cylavia.testlib.bean.PracticePlanRewardBean;
import com.cylavia.testlib.ui.practice_plan.adapter.PracticePlanRewardGetAdapter;
import com.cylavia.testlib.ui.practice_web.PracticeWebDelegate;
import com.cylavia.testlib.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomWuXiaGetRewardTipDialog extends CustomBaseDialog {

    private View mView;

    private float mScore;

    /**
     * Holds the caller's prizes capped at eight plus the inserted draw cell, so at most nine
     * items, which fill a 3x3 grid.
     */
    private ArrayList<PracticePlanRewardBean.PrizeListBean> mData;

    /**
     * 1 selects the first layout and the taller x299 extra height. Any other value selects the
     * second layout and x207.
     */
    private int mType;

    public CustomWuXiaGetRewardTipDialog(Context context, List<PracticePlanRewardBean.PrizeListBean> prizeList, float score, int type) {
        super(context);

        mScore = score;

        mType = type;

        mData = new ArrayList<>();
        // subList(0, 8) keeps the first eight prizes. For example, 11 prizes become 8, and the
        // draw cell makes 9. A null prizeList throws here.
        mData.addAll(prizeList.size() > 8 ? prizeList.subList(0, 8) : prizeList);

        // The draw cell has only giftName set; its other fields keep their defaults.
        PracticePlanRewardBean.PrizeListBean prizeListBean = new PracticePlanRewardBean.PrizeListBean();
        prizeListBean.giftName = "立即抽奖";

        // Index 4 is the centre cell of a 3x3 grid. With fewer than 4 prizes the draw cell is
        // appended at the end instead.
        mData.add(Math.min(4, mData.size()), prizeListBean);
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(mType == 1 ? R.layout.dialog_wu_xia_get_reward_tip_1 : R.layout.dialog_wu_xia_get_reward_tip_2, null);

        View ivBg = mView.findViewById(R.id.iv_bg);
        ViewGroup.LayoutParams layoutParams = ivBg.getLayoutParams();
        // The background height is x750 plus a type-specific extra. Both dimensions are resolved
        // to float pixels from the application resources and truncated to int once, after they are
        // added.
        layoutParams.height = (int) (Core.getApplicationContext().getResources().getDimension(R.dimen.x750) + Core.getApplicationContext().getResources().getDimension(mType == 1 ? R.dimen.x299 : R.dimen.x207));
        ivBg.setLayoutParams(layoutParams);

        RecyclerView rvContent = mView.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new GridLayoutManager(getContext(), 3));

        PracticePlanRewardGetAdapter adapter = new PracticePlanRewardGetAdapter(getContext());
        adapter.setData(mData);
        // Every cell, whether prize or draw cell, ignores its position and opens the same page.
        // The URL embeds mScore as a float, so a score of 85 appears as 85.0.
        adapter.mOnItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PracticeWebDelegate.Companion.startAction(getContext(), "https://www.lottery-host.example/H5/index.html#/lottery/" + SpUtils.getUserId() + "/" + mType + "/" + mScore);
                dismiss();
            }
        };
        rvContent.setAdapter(adapter);

        // Tapping the fl_content container closes the dialog without opening the page.
        mView.findViewById(R.id.fl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }
}
