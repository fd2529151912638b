/*
 * Gives TestPhotoAdapter one shared listener whose item-click callback ignores the tapped view and
 * does nothing.
 */
package com.cylavia.testlib.ui.photo

import android.view.View

import com.cylavia.testlib.ui.photo.adapter.TestPhotoAdapter

/**
 * TestPhotoAdapter 默认的无操作点击监听器
 */
internal object NoOpItemClickListener : TestPhotoAdapter.OnItemClickListener {
    override fun onItemClick(view: View?) {
    }
}
