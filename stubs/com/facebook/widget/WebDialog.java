package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;

/** Stand-in for the Facebook SDK 3 web dialog (see com.facebook.Session); never shown. */
public class WebDialog extends Dialog {
    public WebDialog(Context context) {
        super(context);
    }
}
