/*
 * setImages copies the chosen images and, while there is room, appends a blank ImageItem that is
 * drawn as the add tile; the images property hands the list back without it. Clicks reach the
 * listener from setOnItemClickListener with the row's view.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.lzy.imagepicker.bean.ImageItem

/** Grid of the feedback's chosen images, ending with an add tile (position -1) while fewer than maxImgCount are chosen. */
class FeedBackImagePickerAdapter(private val context: Context, data: List<ImageItem>, private val maxImgCount: Int)
    : RecyclerView.Adapter<FeedBackImagePickerAdapter.ViewHolder>() {
    private var mData = ArrayList<ImageItem>()
    private var isAdded = false
    private var mListener: ((View, Int) -> Unit)? = null

    init {
        setImages(data)
    }

    /** The chosen images, without the add tile. */
    val images: List<ImageItem>
        get() = if (isAdded) mData.subList(0, mData.size - 1).toList() else mData.toList()

    fun setImages(data: List<ImageItem>) {
        mData = ArrayList(data)
        // Example: maxImgCount 3 with two images sets isAdded and gives three rows; three images
        // give three rows and no tile.
        isAdded = mData.size < maxImgCount
        if (isAdded) mData.add(ImageItem())
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_feedback_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val imageView = holder.itemView.findViewById<ImageView>(R.id.iv_img)
        // Only the last row can be the tile, and only while isAdded is set.
        val isAddTile = isAdded && position == mData.size - 1
        if (isAddTile) {
            imageView.setImageResource(R.mipmap.add_pic_holder)
        } else {
            Glide.with(context).load(mData[position].path).into(imageView)
        }
        // The position is read through adapterPosition at click time, not captured at bind time.
        holder.itemView.setOnClickListener { mListener?.invoke(it, if (isAddTile) -1 else holder.adapterPosition) }
    }

    override fun getItemCount(): Int = mData.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
