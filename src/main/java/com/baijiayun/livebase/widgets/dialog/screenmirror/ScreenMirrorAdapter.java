/*
 * Lists Lelink cast devices in a RecyclerView, and marks at most one row, the selected one, with a
 * connection-state icon. setDatas, setData and clearDatas change the list, and setStatus selects a
 * device and records its state. Only one status value is stored, and it is drawn only on the row
 * at selectedPosition; the list-changing methods keep that index pointing at the same device, or
 * set it to -1. Row clicks are passed to the ItemClickListener with the device and its bound
 * position.
 */
package com.baijiayun.livebase.widgets.dialog.screenmirror;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livebase.R;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class ScreenMirrorAdapter extends RecyclerView.Adapter<ScreenMirrorAdapter.ViewHolder> {
    private List<LelinkServiceInfo> serviceInfoList = new ArrayList<>();
    private ItemClickListener listener;
    /**
     * Index of the device whose status is shown, or -1 when none is selected.
     */
    private int selectedPosition = -1;
    private int status;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
            imageView = itemView.findViewById(R.id.iv);
            view = itemView.findViewById(R.id.div);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_base_item_screen_mirror, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        int position = pos;
        LelinkServiceInfo serviceInfo = serviceInfoList.get(position);
        holder.textView.setText(serviceInfo.getName());
        // The divider is hidden on the last row, so there is no separator below the final item.
        if (position == serviceInfoList.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        if (selectedPosition == position) {
            // status: 1 连接中, 2 已连接, 3 连接失败
            if (status == 1) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.bjy_base_ic_connecting);
            } else if (status == 2) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.bjy_base_ic_screen_mirror_connect_ok);
            } else if (status == 3) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.bjy_base_ic_screen_mirror_connect_error);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // Only the connecting state spins its icon; every other case clears the animation,
            // because a recycled holder may still be carrying the rotation from another row.
            if (status == 1) {
                startRotateTweenAnimation(holder.imageView);
            } else {
                stopRotateTweenAnimation(holder.imageView);
            }
        } else {
            stopRotateTweenAnimation(holder.imageView);
            holder.imageView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(serviceInfo, position);
            }
        });
    }

    private void startRotateTweenAnimation(ImageView view) {
        view.clearAnimation();
        // One full turn around the icon's centre every 1000 ms, repeated without end at constant
        // speed until stopRotateTweenAnimation clears it.
        RotateAnimation animation =
                new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    private void stopRotateTweenAnimation(ImageView view) {
        view.clearAnimation();
        // The rotation is reset as well as clearing the animation, so the icon is not left at an
        // angle.
        view.setRotation(0);
    }

    public void setDatas(List<LelinkServiceInfo> list) {
        // Keeps the selection on the same device across a full replace by looking it up again with
        // indexOf after the swap; for example, if the selected device moves from index 3 to 0,
        // selectedPosition becomes 0, and if it is gone, it becomes -1.
        LelinkServiceInfo selected = selectedPosition >= 0 && selectedPosition < serviceInfoList.size()
                ? serviceInfoList.get(selectedPosition) : null;
        this.serviceInfoList.clear();
        serviceInfoList.addAll(list);
        selectedPosition = selected == null ? -1 : serviceInfoList.indexOf(selected);
        notifyDataSetChanged();
    }

    /**
     * New devices go to the top, and duplicates are skipped. Inserting at 0 shifts indexes,
     * so selectedPosition is moved with them.
     */
    public void setData(LelinkServiceInfo serviceInfo) {
        if (!serviceInfoList.contains(serviceInfo)) {
            serviceInfoList.add(0, serviceInfo);
            if (selectedPosition != -1) {
                selectedPosition++;
            }
        }
        notifyDataSetChanged();
    }

    public void setStatus(LelinkServiceInfo serviceInfo, int status) {
        // When the selection moves, both the old and the new row are refreshed, because the single
        // status field now belongs only to the new row; for example, with row 2 selected, a status
        // for the device at 0 redraws rows 0 and 2 and sets selectedPosition to 0.
        int position = serviceInfoList.indexOf(serviceInfo);
        if (selectedPosition != position) {
            this.status = status;
            notifyItemChanged(position);
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);
            }
            selectedPosition = position;
        } else {
            this.status = status;
            notifyItemChanged(position);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return serviceInfoList.size();
    }

    public void clearDatas() {
        serviceInfoList.clear();
        // The selection is reset together with the list, so a stale index cannot point into later
        // data.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(LelinkServiceInfo serviceInfo, int pos);
    }
}
