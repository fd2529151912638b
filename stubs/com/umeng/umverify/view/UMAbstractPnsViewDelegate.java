// Stand-in for the Umeng one-tap login (umverify) SDK in this build. One-tap login is not
// available, so no auth page is ever shown and onViewCreated is never called.
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
