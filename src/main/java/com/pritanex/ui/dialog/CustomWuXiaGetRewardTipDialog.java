/*
 * Shows a 3-column grid of up to eight prizes with a draw cell spliced into the middle, styled by
 * a type value, and opens a lottery web page when any cell is tapped. The constructor trims and
 * arranges the list. setDialogView inflates one of two layouts, stretches the background, binds
 * the list to the grid adapter and wires the close button. The type and score given at
 * construction are carried into the page address.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritanex.bean.PracticePlanRewardBean;
import com.pritanex.ui.practice_plan.adapter.PracticePlanRewardGetAdapter;
import com.pritanex.ui.practice_web.PracticeWebDelegate;
import com.pritanex.utils.SpUtils;
import com.cylavia.academy.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomWuXiaGetRewardTipDialog extends CustomBaseDialog {
    private View mView;

    /**
     * Holds the prize cells plus the inserted draw cell, so it has at most nine entries.
     */
    private ArrayList<PracticePlanRewardBean.PrizeListBean> mData;

    private float mScore;
    private int mType;

    public CustomWuXiaGetRewardTipDialog(Context context, List<PracticePlanRewardBean.PrizeListBean> data, float score, int type) {
        super(context);
        mScore = score;
        mType = type;
        mData = new ArrayList<>();
        // Copies at most the first eight prizes, which keeps the grid to three rows once the draw
        // cell is added; for example, ten prizes give eight, then nine cells. A null list throws
        // NullPointerException here.
        mData.addAll(data.size() > 8 ? data.subList(0, 8) : data);
        // The "draw now" cell goes in the middle of the 3-column grid
        PracticePlanRewardBean.PrizeListBean prizeListBean = new PracticePlanRewardBean.PrizeListBean();
        prizeListBean.giftName = "立即抽奖";
        // Index 4 is the centre of a 3x3 grid. With four prizes or fewer the cell is appended
        // last.
        mData.add(Math.min(4, mData.size()), prizeListBean);
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext())
                .inflate(mType == 1 ? R.layout.dialog_wu_xia_get_reward_tip_1 : R.layout.dialog_wu_xia_get_reward_tip_2,null);

        View mIvBg = mView.findViewById(R.id.iv_bg);
        ViewGroup.LayoutParams layoutParams = mIvBg.getLayoutParams();
        // Background height is the sum of two dimension resources, with the second chosen by type
        // as the layout is, and is then truncated to whole pixels.
        layoutParams.height = (int) (Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x750)
                + Core.getApplicationContext().getResources().getDimension(mType == 1 ? com.nzh.common.R.dimen.x299 : com.nzh.common.R.dimen.x207));
        mIvBg.setLayoutParams(layoutParams);

        RecyclerView mRvRewards = mView.findViewById(R.id.rv_rewards);
        mRvRewards.setLayoutManager(new GridLayoutManager(getContext(),3));
        PracticePlanRewardGetAdapter practicePlanRewardGetAdapter = new PracticePlanRewardGetAdapter(getContext());
        practicePlanRewardGetAdapter.setData(mData);
        practicePlanRewardGetAdapter.mOnItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PracticeWebDelegate.Companion.startAction(
                        getContext(), "https://www.academy.example/H10/index.html#/lottery/" + SpUtils.getUserId() + "/" + mType + "/" + mScore + "?sign=" + SpUtils.getUserSign()
                );
                Log.e("抽奖","https://www.academy.example/H10/index.html#/lottery/" + SpUtils.getUserId() + "/" + mType + "/" + mScore);
                dismiss();
            }
        };
        mRvRewards.setAdapter(practicePlanRewardGetAdapter);

        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
