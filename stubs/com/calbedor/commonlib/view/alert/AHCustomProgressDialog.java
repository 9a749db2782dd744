// Stand-in for the maker's widget library: the progress dialog with a message.
package com.calbedor.commonlib.view.alert;

import android.app.ProgressDialog;
import android.content.Context;

public class AHCustomProgressDialog extends ProgressDialog {
    public AHCustomProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
