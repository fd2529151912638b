// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.view;

/**
 * The picker's crop view; the app only uses {@link Style} (for ImagePicker.setStyle): the crop
 * itself is a centred rectangle done by ImageGridActivity.
 */
public class CropImageView {

    public enum Style {
        /**
         * Only RECTANGLE is offered here, while the library's Style also has CIRCLE.
         */
        RECTANGLE
    }
}
