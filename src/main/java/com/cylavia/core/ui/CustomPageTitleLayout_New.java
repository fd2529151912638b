/*
 * Builds a page title bar by inflating a fixed layout, adding it as a child of this FrameLayout
 * and configuring it from XML attributes: the title text, back, share, star and collect icons, a
 * confirm button with an optional dot, and a top spacer sized to the status bar. initView looks up
 * every child view once and keeps it in a field, so every public setter and listener method
 * depends on the constructor having run and on the layout containing those ids. Each optional
 * control is shown or hidden through showOrHideTopBtn, which uses GONE rather than INVISIBLE so a
 * hidden control gives up its space.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavia.core.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.utils.dimen.DimenUtils;

public class CustomPageTitleLayout_New extends FrameLayout {

    private View mView;
    private ImageView mIvBack;

    private ImageView mIvStar;
    private ImageView mIvShare;
    private TextView mTvTitle;

    private ImageView mIvCollect;

    private FrameLayout mFlConfirmContainer;
    private TextView mTvConfirm;
    private TextView mTvConfirmDot;

    /**
     * Padding applied on every side whenever setTopIconImage sets a custom icon; it is read once
     * per instance, and the int cast drops any fractional pixel.
     */
    private int mPadding = (int) Core.getDimen(R.dimen.x24);

    public CustomPageTitleLayout_New(Context context) {
        this(context, null);
    }

    public CustomPageTitleLayout_New(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPageTitleLayout_New(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor funnels into this one, so initView runs exactly once per instance
     * whichever constructor is used.
     */
    public CustomPageTitleLayout_New(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // The layout is inflated with no parent and is only attached by the addView call further
        // down, after its children and the spacer's layout params have been configured.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_title_new, null);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomPageTitleLayout);

        // show_back defaults to true, which makes back the only control visible by default; every
        // other show_ flag defaults to false.
        boolean showBack = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_back, true);
        String title = typedArray.getString(R.styleable.CustomPageTitleLayout_title);

        boolean showStar = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_star, false);
        // -1 marks an absent icon attribute; setTopIconImage ignores any id that is not greater
        // than zero, so the layout's own image stays in place.
        int starIconDrawableId = typedArray.getResourceId(R.styleable.CustomPageTitleLayout_star_icon, -1);

        boolean showShare = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_share, false);
        int shareIconDrawableId = typedArray.getResourceId(R.styleable.CustomPageTitleLayout_share_icon, -1);

        boolean showCollect = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_collect, false);
        int collectIconDrawableId = typedArray.getResourceId(R.styleable.CustomPageTitleLayout_collect_icon, -1);

        boolean showConfirm = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_confirm, false);
        String confirmText = typedArray.getString(R.styleable.CustomPageTitleLayout_confirm_text);
        // The confirm text colour falls back to the TextPlus colour resource when the attribute is
        // missing.
        int confirmTextColor = typedArray.getColor(R.styleable.CustomPageTitleLayout_confirm_text_color, getResources().getColor(R.color.TextPlus));
        boolean showShowConfirmDot = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_confirm_dot, false);


        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvTitle.setText(title);

        mIvBack = mView.findViewById(R.id.iv_back);
        showOrHideTopBtn(showBack, mIvBack);

        mIvShare = mView.findViewById(R.id.iv_share);
        showOrHideTopBtn(showShare, mIvShare);
        // A custom icon is applied only when its control is shown, so a hidden control keeps the
        // layout's image until setShareIcon or setCollectIcon is called.
        if (showShare) {
            setTopIconImage(shareIconDrawableId, mIvShare);
        }

        mIvStar = mView.findViewById(R.id.iv_star);
        showOrHideTopBtn(showStar, mIvStar);
        if (showStar) {
            setTopIconImage(starIconDrawableId, mIvStar);
        }

        mIvCollect = mView.findViewById(R.id.iv_collect);
        showOrHideTopBtn(showCollect, mIvCollect);
        if (showCollect) {
            setTopIconImage(collectIconDrawableId, mIvCollect);
        }

        mFlConfirmContainer = mView.findViewById(R.id.fl_confirm);
        mTvConfirm = mView.findViewById(R.id.tv_confirm);
        mTvConfirmDot = mView.findViewById(R.id.tv_confirm_dot);

        // Visibility is toggled on the container, so the text and the dot hide together; colour,
        // text and dot are configured only when the confirm button starts visible.
        showOrHideTopBtn(showConfirm, mFlConfirmContainer);
        if (showConfirm) {
            mTvConfirm.setTextColor(confirmTextColor);
            // A missing or empty confirm_text falls back to a fixed built-in label.
            if (TextUtils.isEmpty(confirmText)) {
                mTvConfirm.setText("确定");
            } else {
                mTvConfirm.setText(confirmText);
            }
            showOrHideTopBtn(showShowConfirmDot, mTvConfirmDot);
        }

        // The spacer gets the real status bar height when add_status_bar_height is true and 0
        // otherwise, which collapses it; the height is written into the layout params that the
        // spacer already has from the layout file.
        boolean addStatusBar = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_add_status_bar_height, false);
        if (addStatusBar) {
            int statusBarHeight = DimenUtils.getStatusBarHeight();
            mView.findViewById(R.id.view_status_bar_space).getLayoutParams().height = statusBarHeight;
        } else {
            mView.findViewById(R.id.view_status_bar_space).getLayoutParams().height = 0;
        }

        addView(mView);

        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // after this.
        typedArray.recycle();
    }

    /**
     * An id of zero or below, such as the -1 attribute default, changes nothing, neither padding
     * nor image; otherwise the padding is set first so the icon sits inset by mPadding on all four
     * sides.
     */
    private void setTopIconImage(int drawableId, ImageView imageView) {
        if (drawableId > 0) {
            imageView.setPadding(mPadding, mPadding, mPadding, mPadding);
            imageView.setImageResource(drawableId);
        }
    }

    public void setShowBack(boolean isShow) {
        showOrHideTopBtn(isShow, mIvBack);
    }

    public void setShowCollect(boolean isShow) {
        showOrHideTopBtn(isShow, mIvCollect);
    }

    public void setShowStar(boolean isShow) {
        showOrHideTopBtn(isShow, mIvStar);
    }

    public void setShowShare(boolean isShow) {
        showOrHideTopBtn(isShow, mIvShare);
    }

    /**
     * Only the dot is toggled, so it can be seen only while the confirm container is itself
     * visible.
     */
    public void showShowConfirmDot(boolean isShow) {
        showOrHideTopBtn(isShow, mTvConfirmDot);
    }

    /**
     * Forces the confirm container visible and replaces its text with the styled text, keeping its
     * spans; the attribute colour is present only if show_confirm was true at construction.
     */
    public void showConfirmByStyle(SpannableStringBuilder confirmText) {
        showOrHideTopBtn(true, mFlConfirmContainer);
        mTvConfirm.setText(confirmText);
    }

    private void showOrHideTopBtn(boolean isShow, View view) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Takes a height in pixels and assigns it to the spacer's layout params, the same field the
     * constructor sets from add_status_bar_height.
     */
    public void setStatusBarHeight(int height) {
        mView.findViewById(R.id.view_status_bar_space).getLayoutParams().height = height;
    }

    /**
     * The text is trimmed, so leading and trailing spaces given to setTitle are not returned.
     */
    public String getTitle() {
        return mTvTitle.getText().toString().trim();
    }

    public void setConfirmText(String confirmText) {
        mTvConfirm.setText(confirmText);
    }

    public void setCollectIcon(int drawableId) {
        setTopIconImage(drawableId, mIvCollect);
    }

    public void setShareIcon(int drawableId) {
        setTopIconImage(drawableId, mIvShare);
    }

    /**
     * Swaps between two fixed mipmaps without going through setTopIconImage, so no padding is
     * added and any star_icon image from XML is replaced.
     */
    public void setStarIsCheck(boolean isChecked) {
        if (isChecked) {
            mIvStar.setImageResource(R.mipmap.star_checked);
        } else {
            mIvStar.setImageResource(R.mipmap.star_unchecked);
        }
    }

    /**
     * A null listener is ignored, so an earlier listener cannot be cleared through this or the
     * other listener setters.
     */
    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        if (onBackClickListener != null) {
            mIvBack.setOnClickListener(onBackClickListener);
        }
    }

    public void setOnStarClickListener(OnClickListener onStarClickListener) {
        if (onStarClickListener != null) {
            mIvStar.setOnClickListener(onStarClickListener);
        }
    }

    public void setOnShareClickListener(OnClickListener onShareClickListener) {
        if (onShareClickListener != null) {
            mIvShare.setOnClickListener(onShareClickListener);
        }
    }

    public void setOnCollectClickListener(OnClickListener onCollectClickListener) {
        if (onCollectClickListener != null) {
            mIvCollect.setOnClickListener(onCollectClickListener);
        }
    }

    /**
     * The listener goes on the confirm text view, not on the container whose visibility is
     * toggled.
     */
    public void setOnConfirmClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            mTvConfirm.setOnClickListener(onClickListener);
        }
    }

    /**
     * Batch form for four of the controls; the star has no slot here and needs
     * setOnStarClickListener, and each null argument leaves that control's current listener
     * unchanged.
     */
    public void setOnClickListener(OnClickListener onBackClickListener,
                                   OnClickListener onShareClickListener,
                                   OnClickListener onCollectClickListener,
                                   OnClickListener onConfirmClickListener) {
        if (onBackClickListener != null) {
            mIvBack.setOnClickListener(onBackClickListener);
        }
        if (onShareClickListener != null) {
            mIvShare.setOnClickListener(onShareClickListener);
        }
        if (onCollectClickListener != null) {
            mIvCollect.setOnClickListener(onCollectClickListener);
        }
        if (onConfirmClickListener != null) {
            mTvConfirm.setOnClickListener(onConfirmClickListener);
        }
    }
}
