/*
 * Shows a one-button alert with the not_supported text, which is read from the given context,
 * while the dialog itself is built on the main layout's context; OK only closes it.
 */
package com.zennomex.eq;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.RelativeLayout;

import com.danapps.acousti.R;

/**
 * Tells that an audio effect is not supported on this device.
 */
public class Dialog {

    private Context context;
    private RelativeLayout mainLayout;

    public Dialog(Context context, RelativeLayout mainLayout) {
        this.context = context;
        this.mainLayout = mainLayout;
    }

    public void showDialog() {
        //The AlertDialog is based on the main layout's window
        new AlertDialog.Builder(mainLayout.getContext())
                .setMessage(context.getString(R.string.not_supported))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

}
