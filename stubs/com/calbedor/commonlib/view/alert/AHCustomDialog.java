// Stand-in for the maker's widget library: the title/message dialog with OK and cancel buttons; each
// button dismisses the dialog and hands its Button view to the caller's listener.
package com.calbedor.commonlib.view.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AHCustomDialog extends AlertDialog {
    protected AHCustomDialog(Context context) {
        super(context);
    }

    public static AHCustomDialog showOKAndCancelDialog(Context context, String title, String message,
            String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener) {
        final AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.addButton(BUTTON_POSITIVE, okText, okListener);
        dialog.addButton(BUTTON_NEGATIVE, cancelText, cancelListener);
        dialog.show();
        return dialog;
    }

    private void addButton(final int which, String text, final View.OnClickListener listener) {
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                if (listener != null) {
                    listener.onClick(getButton(which));
                }
            }
        });
    }
}
