// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/**
 * Shared picker settings, read by {@link com.lzy.imagepicker.ui.ImageGridActivity} when it opens.
 * The result and extra names are the ones the app's onActivityResult code checks for.
 */
public class ImagePicker {

    /** Result code of ImageGridActivity; the picked items are in {@link #EXTRA_RESULT_ITEMS}. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Same result as {@link #RESULT_CODE_ITEMS} (some screens check this name instead). */
    public static final int RESULT_CODE_ITEMS_DONE = RESULT_CODE_ITEMS;
    /** Result code of ImagePreviewDelActivity; the remaining items are in {@link #EXTRA_IMAGE_ITEMS}. */
    public static final int RESULT_CODE_BACK = 1005;

    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";

    private static volatile ImagePicker sInstance;

    private ImageLoader imageLoader;
    /**
     * showCamera is never read by this stub's ImageGridActivity, which has no grid to put a camera
     * cell in; in the lzy library it adds a camera cell to the image grid.
     */
    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop = false;
    private boolean showCamera = true;
    /**
     * Neither saveRectangle nor style is read by this stub's crop, which always saves a plain
     * rectangle; in the lzy library the crop frame follows style, and an image can be saved in the
     * frame's shape.
     */
    private boolean saveRectangle = false;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 800;
    private int focusHeight = 800;
    private int outPutX = 800;
    private int outPutY = 800;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (sInstance == null) {
            synchronized (ImagePicker.class) {
                if (sInstance == null) {
                    sInstance = new ImagePicker();
                }
            }
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** false: the album lets the user pick one image only. */
    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** Crop a single picked image to focusWidth:focusHeight, saved at outPutX x outPutY. */
    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
