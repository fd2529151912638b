/*
 * Top bar that shows an area name and a two-character short form of an intent name, inflated from
 * a fixed layout and filled first from XML attributes and later through setIntentAndArea. Both
 * paths send the intent through setIntentShortName, so the same shortening rule applies to both,
 * and the click listener is attached to the whole inflated content.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylavia.core.R;

public class CustomTopIntentLayout extends FrameLayout {

    private View mView;
    private TextView mTvArea;
    private TextView mTvIntent;

    public CustomTopIntentLayout(Context context) {
        this(context, null);
    }

    public CustomTopIntentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTopIntentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomTopIntentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflated with no parent and attached by addView only after both text views have been
        // filled.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_top_intent, null);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTopIntentLayout);

        String area = typedArray.getString(R.styleable.CustomTopIntentLayout_area);
        mTvArea = mView.findViewById(R.id.tv_intent_area_name);
        mTvArea.setText(area);

        String intent = typedArray.getString(R.styleable.CustomTopIntentLayout_intent);
        mTvIntent = mView.findViewById(R.id.tv_intent_manage_name);
        setIntentShortName(intent);

        addView(mView);

        typedArray.recycle();
    }

    /**
     * Takes the area first and the raw intent second; the intent is shortened here, not by the
     * caller.
     */
    public void setIntentAndArea(String area, String intent) {
        mTvArea.setText(area);
        setIntentShortName(intent);
    }

    // A four-character name is shortened to its first and third characters; anything else shows empty
    private void setIntentShortName(String intent) {
        String result = "";
        if(intent != null && intent.length() == 4) {
            // substring(0, 1) keeps character 0 and substring(2, 3) keeps character 2, so "ABCD"
            // becomes "AC"; null or a three-character name gives an empty text.
            result = intent.substring(0, 1) + intent.substring(2, 3);
        }
        mTvIntent.setText(result);
    }

    /**
     * Set on the inflated root rather than on a single text view, so a tap anywhere on the bar's
     * content fires it, and unlike the title bar's setters a null listener is passed straight
     * through.
     */
    public void setOnTopIntentLayoutClickListener(OnClickListener listener) {
        mView.setOnClickListener(listener);
    }
}
