/*
 * Adapts ImagePickerAdapter item taps to the fragment's onChoosePicItemTap, adding the question
 * index, adapter and selected image list fixed at construction to the tapped position.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import com.cylavia.testlib.ui.start_test.TestMaterialQuestionFragment
import com.cylavia.testlib.ui.start_test.adapter.ImagePickerAdapter

internal class ChoosePicItemTapListener(
    private val targetFragment: TestMaterialQuestionFragment,
    private val questionIndex: Int,
    private val picAdapter: ImagePickerAdapter?,
    private val selImageList: ArrayList<ImageItem?>?
) : ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * The tapped view v is not passed on.
     */
    override fun onItemClick(v: View?, position: Int) {
        targetFragment.onChoosePicItemTap(position, questionIndex, picAdapter, selImageList)
    }
}
