/*
 * Grid view of selected images, capped at mMaxCount and laid out three per row inside a
 * RelativeLayout. Each change to the selection, divider or mode calls refreshImage. Once the
 * view's width is known, refreshImage rebuilds every tile, waiting for a pre-draw pass first if
 * needed. Tiles are chained with END_OF/BELOW rules that point at earlier children by index, so
 * child order must match list position. In edit mode a trailing "add" tile and per-image delete
 * buttons appear. In only-show mode both are hidden and one, two or four images get special sizing
 * or a two-column grid.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lzy.imagepicker.bean.ImageItem;
import com.cylavia.core.R;
import com.cylavia.core.ui.picker.PickerImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CustomAddPicView extends RelativeLayout {

    /**
     * Changing this through setmMaxCount neither trims current images nor refreshes the grid.
     */
    private int mMaxCount = 9;
    private int mMaxLineCount = 3;
    private int mDividerWidth;
    /**
     * Set only by setSelImageUrls and passed unchanged to the image loader for every tile.
     */
    private boolean isMoHu;
    private PickerImageLoader mImageLoader;
    private OnImageClickListener mOnImageClickListener;
    private OnImageDelClickListener mOnImageDelClickListener;
    private boolean mOnlyShow = false;

    /**
     * Width and height of each square tile in pixels, recomputed on every rebuild.
     */
    private int mItemSize;
    /**
     * Stays 0 until the view has been measured, and refreshImage defers drawing while it is 0.
     */
    private int mTotalWidth;
    private ArrayList<ImageItem> mSelImages = new ArrayList<>();

    public CustomAddPicView (Context context) {
        this(context, null);
    }

    public CustomAddPicView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAddPicView (Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomAddPicView (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView (AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomAddPicView);
        // Falls back to the x12 dimension resource when the attribute is absent.
        mDividerWidth = a.getDimensionPixelSize(R.styleable.CustomAddPicView_divider_width, (int) getResources().getDimension(R.dimen.x12));
        mOnlyShow = a.getBoolean(R.styleable.CustomAddPicView_only_show, false);
        a.recycle();

        mImageLoader = new PickerImageLoader();
        // The width is still 0 at construction, so this only registers a pre-draw listener.
        refreshImage();
    }

    public void setDividerWidth (int width) {
        mDividerWidth = width;
        refreshImage();
    }

    public void setOnlyShow (boolean onlyShow) {
        mOnlyShow = onlyShow;
        refreshImage();
    }

    public void setmMaxCount (int mMaxCount) {
        this.mMaxCount = mMaxCount;
    }

    //加入相册图片，有限个数
    public void addImages (List<ImageItem> list) {
        if (getTotalCount() < mMaxCount) {
            int remainCount = getRemainCount();
            if (list.size() > remainCount) {
                mSelImages.addAll(list.subList(0, remainCount));
            } else {
                mSelImages.addAll(list);
            }
            refreshImage();
        }
    }

    /**
     * Replaces the selection with placeholder items built from the paths, keeping at most
     * mMaxCount of them.
     */
    public void setSelImageUrls (List<String> list, Boolean mohu) {
        isMoHu = mohu;
        mSelImages.clear();
        if (list.size() > mMaxCount) {
            list = list.subList(0, mMaxCount);
        }
        for (String string : list) {
            ImageItem imageItem = new ImageItem();
            imageItem.path = string;
            mSelImages.add(imageItem);
        }
        refreshImage();
    }

    public void clear () {
        mSelImages.clear();
        refreshImage();
    }

    //set选中的图片，可以超过最大值，但显示总数量以最大值为界限
    public void setSelImages (List<ImageItem> list) {
        mSelImages.clear();
        if (list.size() > mMaxCount) {
            mSelImages.addAll(list.subList(0, mMaxCount));
        } else {
            mSelImages.addAll(list);
        }
        refreshImage();
    }

    //加入相册图片，有限个数
    public void addImageUrl (String path) {
        // A path offered when the grid is full is silently dropped.
        if (getTotalCount() < mMaxCount) {
            ImageItem imageItem = new ImageItem();
            imageItem.path = path;
            mSelImages.add(imageItem);
            refreshImage();
        }
    }

    //加入相册图片，有限个数
    public void addImage (ImageItem imageItem) {
        if (getTotalCount() < mMaxCount) {
            mSelImages.add(imageItem);
            refreshImage();
        }
    }

    public ArrayList<ImageItem> getSelImages () {
        // A copy is returned, so changing the list does not affect the view. The items inside are
        // shared.
        return getCopyImages();
    }

    //当前还能装载多少图片
    public int getRemainCount () {
        // This goes negative if setmMaxCount lowers the cap below the current count.
        return mMaxCount - getTotalCount();
    }

    //已选图片数量
    public int getTotalCount () {
        return mSelImages.size();
    }

    /**
     * Three columns share the width minus two dividers. For a width of 1000 and a divider of 20,
     * that is (1000 - 40) / 3 = 320. In only-show mode with at most one image, the tile spans two
     * columns plus a gap: 320 * 2 + 20 = 660. The other branches give the plain column size.
     */
    private void getItemSize () {
        if (mOnlyShow) {
            if (getTotalCount() <= 1) {
                mItemSize = (int) (((mTotalWidth - 2f * mDividerWidth) / mMaxLineCount * 2) + mDividerWidth);
            } else if (getTotalCount() == 2 || getTotalCount() == 4) {
                mItemSize = (int) ((mTotalWidth - 2f * mDividerWidth) / mMaxLineCount);
            } else {
                mItemSize = (int) ((mTotalWidth - 2f * mDividerWidth) / mMaxLineCount);
            }
        } else {
            mItemSize = (int) ((mTotalWidth - 2f * mDividerWidth) / mMaxLineCount);
        }
    }

    private void refreshImage () {
        if (mTotalWidth <= 0) {
            // Each call made before measurement adds its own listener.
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                    .OnPreDrawListener() {
                @Override
                public boolean onPreDraw () {
                    // Returning true lets the frame draw. The listener removes itself only once a
                    // positive width appears, so it keeps checking on each pre-draw until then.
                    mTotalWidth = getMeasuredWidth();
                    if (mTotalWidth > 0) {
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        refreshImageDirectly();
                    }
                    return true;
                }
            });
        } else {
            refreshImageDirectly();
        }
    }

    /**
     * Every child is discarded and rebuilt in position order, which setImageViewLayoutParams
     * depends on when it looks up earlier children by index. An empty grid in only-show mode ends
     * with no children at all.
     */
    private void refreshImageDirectly () {
        removeAllViews();
        getItemSize();
        if (mSelImages.isEmpty()) {
            //请求显示空白图片为+号
            if (!mOnlyShow) {
                createImageView(-1);
            }
        } else {
            for (int i = 0; i < getTotalCount(); i++) {
                createImageView(i);
            }
            if (!mOnlyShow) {
                if (getTotalCount() < mMaxCount) {
                    // The add tile takes the next position after the images, so it continues the
                    // same row/column chain.
                    createImageView(getTotalCount());
                }
            }
        }
        invalidate();
    }

    private void createImageView (final int position) {
        // Position -1, or any index past the list, yields a fresh placeholder carrying the
        // add-icon path, and that tile is treated as the add tile.
        final ImageItem imageItem = getImage(position);
        boolean isAdd = position == -1 || TextUtils.equals("ADD_PIC_ICON_PATH", imageItem.path);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_add_pic_view, this, false);
        ImageView ivContent = view.findViewById(R.id.iv_content);
        FrameLayout flDel = view.findViewById(R.id.fl_del);
        ivContent.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(mItemSize, mItemSize);
        // In only-show mode a single image gets no rules and sits top-left at its double size. Two
        // or four images wrap two per row, giving a 2x2 square for four.
        if (mOnlyShow) {
            if (getTotalCount() > 1) {
                if (getTotalCount() == 2 || getTotalCount() == 4) {
                    setImageViewLayoutParams(position, itemParams, 2);
                } else {
                    setImageViewLayoutParams(position, itemParams, mMaxLineCount);
                }
            }
        } else {
            setImageViewLayoutParams(position, itemParams, mMaxLineCount);
        }
        view.setLayoutParams(itemParams);

        view.setOnClickListener(v -> {
            if (mOnImageClickListener != null) {
                mOnImageClickListener.onImageClick(position, isAdd, imageItem, getCopyImages());
            }
        });
        if (isAdd || mOnlyShow) {
            flDel.setVisibility(GONE);
        } else {
            flDel.setVisibility(VISIBLE);
            flDel.setOnClickListener(v -> {
                // The position captured when the tile was built is still valid here, because every
                // change rebuilds all tiles. The listener receives the removed item and the list
                // after removal.
                ImageItem item = mSelImages.remove(position);
                refreshImage();
                if (mOnImageDelClickListener != null) {
                    mOnImageDelClickListener.onImageDel(position, item, getCopyImages());
                }
            });
        }
        // A fresh id is needed so later tiles can anchor to this one with END_OF and BELOW.
        view.setId(View.generateViewId());
        addView(view);
        // The placeholder path is passed to the loader as well, so the loader is expected to draw
        // the add icon for it.
        mImageLoader.displayImage(getContext(), imageItem.path, ivContent, isMoHu);
    }

    /**
     * Rules for a tile at a given position in a grid with maxLineCount columns. Any tile that is
     * not first in its row sits right of the previous child with a divider gap. Any tile past the
     * first row sits below the first child of the row above. For 3 columns, position 4 goes right
     * of child 3 and below child (4/3 - 1) * 3 = 0. Position -1 gets no rules.
     */
    private void setImageViewLayoutParams (final int position, RelativeLayout.LayoutParams itemParams, int maxLineCount) {
        if (position > 0 && position % maxLineCount != 0) {
            itemParams.leftMargin = mDividerWidth;
            itemParams.addRule(RelativeLayout.END_OF, getChildAt(position - 1).getId());
        }
        if (position >= maxLineCount) {
            itemParams.addRule(RelativeLayout.BELOW, getChildAt((position / maxLineCount - 1) * maxLineCount).getId());
            itemParams.topMargin = mDividerWidth;
        }
    }

    /**
     * For the add tile, position is -1 when the grid is empty and otherwise equals the image
     * count. The list is a copy.
     */
    public interface OnImageClickListener {
        void onImageClick (int position, boolean isAdd, ImageItem item, ArrayList<ImageItem> imageItems);
    }

    public interface OnImageDelClickListener {
        void onImageDel (int position, ImageItem item, ArrayList<ImageItem> imageItems);
    }

    private ImageItem getImage (int position) {
        if (position >= 0 && position < getTotalCount()) {
            return mSelImages.get(position);
        }
        ImageItem item = new ImageItem();
        item.path = "ADD_PIC_ICON_PATH";
        return item;
    }

    private ArrayList<ImageItem> getCopyImages () {
        // The list is pre-filled with nulls because Collections.copy requires the destination to
        // be at least as long as the source.
        ArrayList<ImageItem> temp = new ArrayList<>(Arrays.asList(new ImageItem[mSelImages.size()]));
        Collections.copy(temp, mSelImages);
        return temp;
    }

    public void setOnImageClickListener (OnImageClickListener listener) {
        this.mOnImageClickListener = listener;
    }

    public void setOnImageDelClickListener (OnImageDelClickListener listener) {
        this.mOnImageDelClickListener = listener;
    }

}
