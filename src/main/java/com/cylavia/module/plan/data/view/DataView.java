/*
 * Shows a horizontal strip of date entries in a RecyclerView and reports the chosen date to an
 * OnSelectListener. getData rebuilds millisList from the getBeforeDay, getWeek and getAfterDay
 * results, in that order, and copies them into datas, the list DateAdapter was built on. It then
 * marks the matching or clicked date as selected and calls startScroll, which moves the strip back
 * to that week's first entry. Taps come in through onItemClick, which records selectPosition so
 * that a later notifyRecyclerView, which builds a new adapter, scrolls to the tapped item. getData
 * resets selectPosition to -1.
 */
package com.cylavia.module.plan.data.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.academy.R;
import com.cylavia.module.plan.data.adapter.DateAdapter;
import com.cylavia.module.plan.data.bean.DateEntity;
import com.cylavia.module.plan.data.utils.DataUtils;

import java.util.ArrayList;

/**
 * 类描述：  DataView 时间日历类
 */

public class DataView extends LinearLayout implements View.OnClickListener, DateAdapter.AdapterItemClick {
    /**
     * This pattern is used only when getData gets an empty date. The lookup in getData uses exact
     * string equality, so the entry dates must be written in the same format.
     */
    private String dataFormate = "yyyy-MM-dd";
    private RecyclerView list;
    private DateAdapter mAdapter;
    private ArrayList<DateEntity> datas;
    private ArrayList<DateEntity> millisList;//前一周-当前周-后一周的日期
    private String currentData;
    /**
     * Zero means no date has been placed yet, so getData scrolls to the start of the current-week
     * block; after that it scrolls to the matched index.
     */
    private int position=0;//选中位置
    private int scrollPosition=0;//滑动位置
    /**
     * Stays -1 until an item is tapped; while it is set, notifyRecyclerView scrolls here instead
     * of to scrollPosition.
     */
    private int selectPosition=-1;
    public DataView(Context context) {
        this(context, null);
    }

    public DataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        datas=new ArrayList<>();
        millisList=new ArrayList<>();
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_data, null, false);
        list = mView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
        mAdapter=new DateAdapter(getContext(),datas);
        list.setAdapter(mAdapter);
        mAdapter.setItemClick(this);
        addView(mView);
    }
    public void notifyRecyclerView(){
        // The new adapter is built on the same datas list, and the click callback has to be
        // registered on it again.
        mAdapter = new DateAdapter(getContext(), datas);
        list.setAdapter(mAdapter);
        mAdapter.setItemClick(this);
        if(selectPosition!=-1){
            startScroll(selectPosition);
        }else {
            startScroll(scrollPosition);
        }
    }

    /**
     * 加载前一周、当前周、后一周的日期并设置选中项
     *
     * @param millis       日期字符串，为空时取今天
     * @param clickCurrent 点击选中的日期
     */
    public void getData(String millis, String clickCurrent) {
        datas.clear();
        millisList.clear();
        // From here until the next tap, notifyRecyclerView falls back to scrollPosition.
        selectPosition=-1;
        if (TextUtils.isEmpty(millis)) {
            millis = DataUtils.getCurrDate(dataFormate);
        }
        millisList.addAll(DataUtils.getBeforeDay(millis));//前一周日期
        // The size taken before the current week is appended is the index of its first entry; with
        // seven earlier entries it is 7.
        int ustPosition = millisList.size();//当前周数据开始游标
        millisList.addAll(DataUtils.getWeek(millis));//当前周日期
        millisList.addAll(DataUtils.getAfterDay(millis));//后一周日期
        if (millisList != null && millisList.size() > 0) {
            datas.addAll(millisList);
            for (int i = 0; i < millisList.size(); i++) {
                if (millis.equals(millisList.get(i).date)) {
                    mAdapter.setSelectedPosition(i);
                    currentData = millisList.get(i).date;
                    // position and scrollPosition are updated only while a listener is registered.
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(millisList.get(i));
                        if (position==0){
                            scrollPosition = ustPosition;
                            position = ustPosition;
                        }else {
                            position = i;
                            scrollPosition =position;
                        }
                    }
                }
            }
            //选中点击项
            if (!TextUtils.isEmpty(clickCurrent)) {
                DateEntity monday = DataUtils.getMondayInWeek(clickCurrent);//所选日期所在周的周一
                for (int i = 0; i < millisList.size(); i++) {
                    //与点击周的周一对比，通知滑动
                    if (monday.date.equals(millisList.get(i).date)) {
                        // If the Monday is not in the list, scrollPosition keeps the value set in
                        // the first loop.
                        scrollPosition =i;
                    }
                    //与点击对比，通知选中
                    if (clickCurrent.equals(millisList.get(i).date)) {
                        // A clicked date overrides the earlier selection, so with a listener set,
                        // onSelected can fire twice in one call: first for millis and then for
                        // clickCurrent.
                        mAdapter.setSelectedPosition(i);
                        if (onSelectListener != null) {
                            onSelectListener.onSelected(millisList.get(i));
                            position = i;
                        }
                    }
                }
            }
            // The lists were changed in place, so the adapter is refreshed before scrolling.
            mAdapter.notifyDataSetChanged();
            startScroll(scrollPosition);
        }
    }
    //返回到周一
    private void startScroll(int targetPosition) {
        // targetPosition must be a valid index into millisList when the list is non-empty.
        if (millisList.size() > 0) {
            int index = millisList.get(targetPosition).weekNum;
            // This local is separate from the selectPosition field and leaves it unchanged.
            int selectPosition=0;
            // weekNum 1 maps to 6, 2 falls to the default of 0, and 3 to 7 map to 1 to 5: the
            // number of entries to step back. For example, target 10 with weekNum 4 gives an
            // offset of 2 and scrolls to 8.
            switch (index) {
                case 1:
                    selectPosition=6;
                    break;
                case 3:
                    selectPosition=1;
                    break;
                case 4:
                    selectPosition=2;
                    break;
                case 5:
                    selectPosition=3;
                    break;
                case 6:
                    selectPosition=4;
                    break;
                case 7:
                    selectPosition=5;
                    break;
            }
            // When the offset would reach index 0 or below, it scrolls to targetPosition itself.
            if (targetPosition - selectPosition > 0) {
                list.scrollToPosition(targetPosition - selectPosition);
            }else {
                list.scrollToPosition(targetPosition);
            }
        }
    }
    @Override
    public void onClick(View view) {
        view.getId();
    }


    public interface OnSelectListener {
        void onSelected(DateEntity data);
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void onItemClick(int position) {
        // position is the adapter index of the tapped item; the selection is stored so
        // notifyRecyclerView can scroll back to it.
        currentData = datas.get(position).date;
        selectPosition = position;
        mAdapter.setSelectedPosition(position);
        if (onSelectListener != null) {
            // Reads millisList while this method's first line reads datas; both hold the same entries
            // after getData.
            onSelectListener.onSelected(millisList.get(position));
        }
    }

}
