/*
 * Callbacks the model uses to upload the chosen image file, with an optional content Uri, and to
 * start activities for a result.
 */
package com.cylavia.modifyheadicon;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

public interface ModifyHeadView {
    void upLoadFile(File sourceFile, Uri uri) throws FileNotFoundException;

    void startActivityForResultInv(Intent intent, int requestCode);
}
