/*
 * Inflates the menu header layout, hooks its back button to MenuBackClickListener and exposes
 * setHeadTitle for the title text. The listener reads both the context kept here, to choose
 * between finish and a back press, and parentActivity. setParentActivity must therefore run before
 * the back button is tapped.
 */
package com.eldazo.scanner.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldazo.msco.R;

public class MenuCommonHeader extends LinearLayout {
    /**
     * Package-visible so MenuBackClickListener can check the class name of the context the header
     * was created in.
     */
    Context context = null;
    Activity parentActivity = null;
    private Intent intent = null;
    private ImageButton backButton = null;
    private ImageButton extraButton = null;
    private TextView titleView = null;

    public MenuCommonHeader(Context context) {
        super(context);
        initView(context, null);
    }

    public MenuCommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_common_header, this, true);
        this.backButton = (ImageButton) findViewById(R.id.btnMenuBack);
        // The listener keeps this header and reads its fields only on a tap, so wiring it before
        // parentActivity is set is fine.
        this.backButton.setOnClickListener(new MenuBackClickListener(this));
        this.titleView = (TextView) findViewById(R.id.txtHeaderTitle);
    }

    public void setHeadTitle(CharSequence text) {
        // Works because both constructors run initView, which finds the title view before any
        // caller can reach this method.
        this.titleView.setText(text);
    }

    public void setParentActivity(Activity activity) {
        this.parentActivity = activity;
    }
}
