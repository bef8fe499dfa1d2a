/*
 * A LinearLayout compound view, not a list adapter. The constructor for code and the constructor
 * for XML inflation with attributes both go through initView. initView inflates
 * R.layout.scan_result_info into this layout.
 */
package com.eldazo.scanner.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.eldazo.msco.R;

public class ScanResultInfoAdapter extends LinearLayout {
    private Activity parentActivity = null;

    private Context context=null;
    private Activity activity=null;

    private Intent intent=null;

    private int state = 0;

    public ScanResultInfoAdapter(Context context) {
        super(context);
        initView(context, null);
    }

    public ScanResultInfoAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Inflating with this as root and attachToRoot set to true makes the layout's views direct
     * children here, so nothing has to be added by hand. attrs is not read.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // 在這邊設定佈置檔案
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scan_result_info, this, true);

    }

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }
}
