package com.cylavia.core.ui.loader;

import android.content.Context;
import android.view.View;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Builds the loading indicator view that a LoaderDialog uses as its content.
 */
final class LoaderCreator {

    static View create(Context context, LoaderStyle type) {
        return new AVLoadingIndicatorView(context);
    }
}
