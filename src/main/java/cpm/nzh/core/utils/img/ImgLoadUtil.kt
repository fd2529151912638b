/*
 * Loads images into ImageViews through Glide, with no animation, a placeholder, the shared error
 * drawable and disk caching of all data. Every method returns early, loading nothing, when the
 * context is null. loadImage hands the view straight to Glide. The other methods decode to a
 * Bitmap into a CustomTarget and set the result themselves, either resizing the view to keep the
 * image's aspect ratio at full screen width or wrapping the bitmap in a rounded drawable.
 */
package cpm.nzh.core.utils.img

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.nzh.common.R

object ImgLoadUtil {
    /**
     * Default placeholder for the methods whose placeImg parameter is omitted, and the only
     * placeholder loadImageSetH uses.
     */
    private val placeImg = R.drawable.place_holder
    /**
     * Error drawable passed to Glide by every method; no method takes a different one.
     */
    private var errImg = R.drawable.place_holder

    fun loadImage(context: Context?, url: String?, imgView: ImageView, placeImg: Int = this.placeImg) {
        if(context == null){
            return
        }
        Glide.with(context!!)
            .load(url)
            .dontAnimate()
            .placeholder(placeImg)
            .error(errImg)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imgView)
    }
    /**
     * Unlike the other methods, this one has no placeholder parameter and always uses the placeImg
     * field.
     */
    fun loadImageSetH(context: Context?, url: String?, imgView: ImageView){
        if(context == null){
            return
        }
        Glide.with(context!!).asBitmap()
            .load(url)
            .dontAnimate()
            .placeholder(placeImg)
            .error(errImg)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object :CustomTarget<Bitmap>(){
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val contextHeight = context!!.resources.displayMetrics.heightPixels
                    val imvWidth = context!!.resources.displayMetrics.widthPixels
                    // Scales the bitmap so its width matches the screen width; for example, a
                    // 1080-pixel-wide screen and a 540x300 bitmap give a factor of 2.0 and a
                    // display height of 600.
                    val factor = imvWidth.toFloat() / resource.width.toFloat()
                    //图片实际显示高度
                    var imvHeight = resource.height * factor
                    // Width fills the parent and height is the scaled height truncated to an int,
                    // so the view takes the image's aspect ratio at full width.
                    var mLayoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        imvHeight.toInt()
                    )
                    imgView!!.setLayoutParams(mLayoutParams)
                    imgView.setImageBitmap(resource)
                }

                // Nothing is reset when Glide clears the request, so the view keeps its last
                // bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })
    }

    /**
     * Loads the URL as a Bitmap and shows it with rounded corners of cornerRadius pixels.
     */
    fun loadRoundImage(
        context: Context?,
        cornerRadius: Float,
        url: String?,
        imgView: ImageView,
        placeImg: Int = this.placeImg
    ) {
        if(context == null){
            return
        }
        Glide.with(context!!)
            .asBitmap()
            .load(url)
            .dontAnimate()
            .placeholder(placeImg)
            .error(errImg)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object :CustomTarget<Bitmap>(){
                // Only this URL overload overrides the failure callback, putting Glide's error
                // drawable (errImg) into the view.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    imgView.setImageDrawable(errorDrawable)
                }
                override fun onResourceReady(
                    resource: Bitmap,transition: Transition<in Bitmap>?) {
                   // Wraps the decoded bitmap in a drawable that draws it clipped to rounded
                   // corners, using the context's resources for density.
                   var roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context!!.resources, resource)
                    roundedBitmapDrawable.cornerRadius = cornerRadius
                    imgView.setImageDrawable(roundedBitmapDrawable)
                }

             override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Same rounded display as the URL overload, but the source is a drawable resource id.
     */
    fun loadRoundImage(
        context: Context?, cornerRadius: Float, resId: Int, imgView: ImageView,
        placeImg: Int = this.placeImg)
    {
        if(context == null){
            return
        }
        Glide.with(context!!)
            .asBitmap()
            .load(resId)
            .dontAnimate()
            .placeholder(placeImg)
            .error(errImg)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,transition: Transition<in Bitmap>?) {
                    var roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context!!.resources, resource)
                    roundedBitmapDrawable.cornerRadius = cornerRadius
                    imgView.setImageDrawable(roundedBitmapDrawable)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}

            })
    }
}
