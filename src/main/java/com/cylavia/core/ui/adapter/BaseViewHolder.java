/*
 * Plain ViewHolder that only wraps the given item view and adds no fields.
 */
package com.cylavia.core.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
