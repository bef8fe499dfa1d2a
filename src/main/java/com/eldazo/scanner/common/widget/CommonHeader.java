/*
 * Inflates the common header layout into this LinearLayout, paints its background with
 * CommonUtil's primary color and wires the top-left button to HeaderBackClickListener. That
 * listener calls onBackPressed on whichever activity setParentActivity last stored. The top-right
 * button is always hidden. Both constructors run the same setup, so a header built from XML and
 * one built in code behave alike.
 */
package com.eldazo.scanner.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

public class CommonHeader extends LinearLayout {
    private Context context = null;
    /**
     * Package-visible so HeaderBackClickListener can read it at click time; it stays null until
     * setParentActivity is called.
     */
    Activity parentActivity = null;
    private Intent intent = null;
    private ImageButton leftButton = null;
    private ImageButton rightButton = null;

    public CommonHeader(Context context) {
        super(context);
        initView(context, null);
    }

    public CommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views as children of this header, so the findViewById
        // calls below find them.
        inflater.inflate(R.layout.common_header, this, true);

        LinearLayout headerBgLayer = (LinearLayout)findViewById(R.id.headerBgLayer);
        // Color.parseColor throws IllegalArgumentException when the returned string is not a color
        // form it recognises.
        int primaryColor = Color.parseColor(CommonUtil.getPrimaryColor());
        headerBgLayer.setBackgroundColor(primaryColor);
        ImageButton bt = (ImageButton) findViewById(R.id.topLeftButton);
        if(bt != null) {
            bt.setOnClickListener(new HeaderBackClickListener(this));
        }
        ImageButton topRightButton = (ImageButton) findViewById(R.id.topRightButton);
        // INVISIBLE keeps the button's space in the layout, so the other header views don't shift.
        topRightButton.setVisibility(INVISIBLE);
    }

    public void setParentActivity(Activity activity) {
        this.parentActivity = activity;
    }
}
