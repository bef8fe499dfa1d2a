/*
 * Shows a message with cancel and confirm text buttons over a dimmed, translucent window. The
 * constructor only stores the message and the two listeners. onCreate builds the view and binds
 * them, so they take effect when the dialog is first shown. Nothing here dismisses the dialog on a
 * tap; that is left to the listeners passed in.
 */
package com.eldazo.scanner.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldazo.msco.R;

public class ConfirmDialog extends Dialog {

    private TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    private String message;

    public ConfirmDialog(Context context,  String message,  View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // The translucent theme without a title bar lets the custom layout draw its own box over a
        // see-through background.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.message = message;
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The fresh LayoutParams replace the window attributes with FLAG_DIM_BEHIND and a dim of
        // 0.62, on the scale where 0 is no dimming and 1 is fully black.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.62f;
        getWindow().setAttributes(params);

        setContentView(R.layout.custom_alert_dialog);
        titleView = (TextView) findViewById(R.id.tvTitle);
        cancelButton = (TextView) findViewById(R.id.btnCancel);
        confirmButton = (TextView) findViewById(R.id.btnConfirm);

        // The message goes into the title view; the dialog has no separate body text.
        titleView.setText(message);
        // Each button gets its listener when one is given. When both are null, neither button
        // gets one.
        if (cancelListener != null && confirmListener != null) {
            cancelButton.setOnClickListener(cancelListener);
            confirmButton.setOnClickListener(confirmListener);
        } else if(cancelListener != null && confirmListener == null) {
            cancelButton.setOnClickListener(cancelListener);
        } else if(cancelListener == null && confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
    }
}
