/*
 * Inflates the smart menu cart layout into this LinearLayout. Both constructors run the same
 * setup, and setParentActivity stores the activity for the view.
 */
package com.eldazo.scanner.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eldazo.msco.R;

public class SmartmenuCart extends LinearLayout {
	private Context context = null;
	private Activity parentActivity = null;
	private Intent intent = null;
	private ImageButton leftButton = null;
	private ImageButton rightButton = null;
	
	//Constructor. Set the view
	public SmartmenuCart(Context context) {
        super(context);
        initView(context, null);
    }
 
    public SmartmenuCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    private void initView(Context context, AttributeSet attrs) {
    	this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true makes the cart's views children of this layout, so no further addView is
        // needed.
        inflater.inflate(R.layout.smartmenu_cart_menu, this, true);
    }
    
    public void setParentActivity(Activity activity){
    	this.parentActivity=activity;
    }
}
