/*
 * Every constructor follows the same order: run the RelativeLayout constructor, store the context,
 * then call initViews. Children are built the same way whether the view is made in code or
 * inflated from XML.
 */
package com.cylavia.module.player.continuous;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the co-hosting video layouts: keeps the context for subclasses and has them build their
 * children in initViews when constructed.
 */
public abstract class BaseRelativeLayout extends RelativeLayout {
    protected Context mContext;

    public BaseRelativeLayout(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    /**
     * Called from the superclass constructor, before a subclass's field initializers run, so
     * subclass fields assigned at declaration are still unset here.
     */
    public abstract void initViews();
}
