/*
 * Callback for taps on text links and on images.
 */
package com.pritanex.view.richtext.listener;

import java.util.ArrayList;

public interface OnTextViewClickListener {

    void textLinkClicked(String link);

    void imageClicked(ArrayList<String> imageUrlList, int position);
}
