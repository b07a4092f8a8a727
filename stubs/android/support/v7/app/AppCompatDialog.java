// The old support library's AppCompatDialog, which the rating dialog is built on; hands on to AndroidX.
package android.support.v7.app;

import android.content.Context;

public class AppCompatDialog extends androidx.appcompat.app.AppCompatDialog {

    public AppCompatDialog(Context context) {
        super(context);
    }
}
