/*
 * Title bar view that inflates layout_page_title into itself and sets it up from XML attributes: a
 * title, a back button, optional share and collect icons, and an optional confirm text with a dot.
 * initView reads the attributes once during construction. After that, the public setters change
 * the visibility, text, icons and click listeners of the inflated child views. Every visibility
 * change goes through one helper that switches between VISIBLE and GONE.
 */
package com.cylavia.core.ui.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylavia.core.R;
import com.cylavia.core.app.Core;

public class CustomPageTitleLayout extends FrameLayout {

    private ImageView mIvBack;
    private ImageView mIvCollect;
    private ImageView mIvShare;
    private FrameLayout mFlConfirmContainer;
    private TextView mTvConfirm;
    private TextView mTvConfirmDot;
    private TextView mTvTitle;
    private View mView;
    private int mPadding = (int) Core.getApplicationContext().getResources().getDimension(R.dimen.x24);
    private RelativeLayout vbg;

    public CustomPageTitleLayout(Context context) {
        this(context, null);
    }

    public CustomPageTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPageTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all chain here with null attrs and zero styles. The four-argument
     * FrameLayout constructor needs API level 21.
     */
    public CustomPageTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        // Inflated with no parent, so the root's XML layout params are dropped, and addView later
        // gives it FrameLayout's default match-parent params.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_title, null);
        // attrs is null when built from code, and then every read below returns its default. By
        // default the back button is shown, share, collect, confirm and dot are hidden, and the
        // confirm colour is TextPlus.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.CustomPageTitleLayout);
        boolean showBack = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_back, true);
        String title = typedArray.getString(R.styleable.CustomPageTitleLayout_title);
        boolean showShare = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_share, false);
        int shareIcon = typedArray.getResourceId(R.styleable.CustomPageTitleLayout_share_icon, R.drawable.icon_share_page);
        boolean showCollect = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_collect, false);
        int collectIcon = typedArray.getResourceId(R.styleable.CustomPageTitleLayout_collect_icon, R.mipmap.fav_uncheck);
        boolean showConfirm = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_confirm, false);
        String confirmText = typedArray.getString(R.styleable.CustomPageTitleLayout_confirm_text);
        int confirmTextColor = typedArray.getColor(R.styleable.CustomPageTitleLayout_confirm_text_color, getResources().getColor(R.color.TextPlus));
        boolean showConfirmDot = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_confirm_dot, false);
        
        vbg = mView.findViewById(R.id.view_bg);
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        mIvBack = mView.findViewById(R.id.iv_back);
        showOrHideShowBtn(showBack, mIvBack);
        mIvShare = mView.findViewById(R.id.iv_share);
        showOrHideShowBtn(showShare, mIvShare);
        // Icons are applied only when the button is shown; a hidden button keeps the layout's own
        // image until setShareIcon or setCollectIcon is called.
        if (showShare) {
            setTopIconImage(shareIcon, mIvShare);
        }
        mIvCollect = mView.findViewById(R.id.iv_collect);
        showOrHideShowBtn(showCollect, mIvCollect);
        if (showCollect) {
            setTopIconImage(collectIcon, mIvCollect);
        }
        mFlConfirmContainer = mView.findViewById(R.id.fl_confirm);
        mTvConfirm = mView.findViewById(R.id.tv_confirm);
        mTvConfirmDot = mView.findViewById(R.id.tv_confirm_dot);
        showOrHideShowBtn(showConfirm, mFlConfirmContainer);
        // Confirm text falls back to a built-in default label when the attribute is missing or
        // empty. The dot is set up only when confirm is shown; otherwise it keeps the layout's own
        // visibility.
        if (showConfirm) {
            mTvConfirm.setTextColor(confirmTextColor);
            if (TextUtils.isEmpty(confirmText)) {
                mTvConfirm.setText("确定");
            } else {
                mTvConfirm.setText(confirmText);
            }
            showOrHideShowBtn(showConfirmDot, mTvConfirmDot);
        }
        addView(mView);
        // Recycled only after every attribute has been read; the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
    }

    /**
     * A resId of 0 or below leaves the current image as it is.
     */
    private void setTopIconImage(int resId, ImageView imageView) {
        if (resId > 0) {
            imageView.setImageResource(resId);
        }
    }

    public void setShowBack(boolean show) {
        showOrHideShowBtn(show, mIvBack);
    }

    public void setShowCollect(boolean show) {
        showOrHideShowBtn(show, mIvCollect);
    }

    public void setShowShare(boolean show) {
        showOrHideShowBtn(show, mIvShare);
    }

    /**
     * Toggles only the dot; if the confirm container is GONE, the dot stays off screen anyway.
     */
    public void showShowConfirmDot(boolean show) {
        showOrHideShowBtn(show, mTvConfirmDot);
    }

    private void showOrHideShowBtn(boolean show, View view) {
        if (show) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Trims the text, so a title set as " Home " comes back as "Home".
     */
    public String getTitle() {
        return mTvTitle.getText().toString().trim();
    }

    public void setConfirmText(String confirmText) {
        mTvConfirm.setText(confirmText);
    }

    public String getConfirmText() {
        return mTvConfirm.getText().toString();
    }

    public void setCollectIcon(int collectIcon) {
        setTopIconImage(collectIcon, mIvCollect);
    }

    public void setShareIcon(int shareIcon) {
        setTopIconImage(shareIcon, mIvShare);
    }

    /**
     * Takes a resource id and applies it to the view_bg child, not to this layout itself.
     */
    public void setBgBackgroud(int colorResId) {
        vbg.setBackgroundResource(colorResId);
    }

    /**
     * Changes only the back icon and the title colour; share, collect and confirm keep their look.
     */
    public void setWhiteView() {
        mIvBack.setImageResource(R.drawable.white_return_button);
        mTvTitle.setTextColor(getContext().getResources().getColor(R.color.White));
    }

    /**
     * Replaces the collect image with the checked or unchecked mipmap, overriding any collect_icon
     * attribute or setCollectIcon value.
     */
    public void setCollectIsCheck(boolean isCheck) {
        if (isCheck) {
            mIvCollect.setImageResource(R.mipmap.fav_checked);
        } else {
            mIvCollect.setImageResource(R.mipmap.fav_uncheck);
        }
    }

    /**
     * A null listener is ignored, so these setters cannot clear a listener that is already set.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        if (listener != null) {
            mIvBack.setOnClickListener(listener);
        }
    }

    public void setOnShareClickListener(OnClickListener listener) {
        if (listener != null) {
            mIvShare.setOnClickListener(listener);
        }
    }

    public void setOnCollectClickListener(OnClickListener listener) {
        if (listener != null) {
            mIvCollect.setOnClickListener(listener);
        }
    }


    /**
     * Attached to the tv_confirm TextView rather than to the fl_confirm container.
     */
    public void setOnConfirmClickListener(OnClickListener listener) {
        if (listener != null) {
            mTvConfirm.setOnClickListener(listener);
        }
    }

    /**
     * Hides collect and share only; back and confirm keep their current visibility.
     */
    public void hideAction(){
        mIvCollect.setVisibility(GONE);
        mIvShare.setVisibility(GONE);
    }
    /**
     * Four-argument overload that sets listeners on the child views; it does not set a listener on
     * this layout itself. Each null argument leaves that child's existing listener in place.
     */
    public void setOnClickListener(OnClickListener backListener,
                                   OnClickListener shareListener,
                                   OnClickListener collectListener,
                                   OnClickListener confirmListener) {
        if (backListener != null) {
            mIvBack.setOnClickListener(backListener);
        }
        if (shareListener != null) {
            mIvShare.setOnClickListener(shareListener);
        }
        if (collectListener != null) {
            mIvCollect.setOnClickListener(collectListener);
        }
        if (confirmListener != null) {
            mTvConfirm.setOnClickListener(confirmListener);
        }
    }

}
