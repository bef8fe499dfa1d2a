/*
 * Shows a row of dot images for pages, with one highlighted. initIndicators rebuilds the row from
 * a page count and two image resources, then selects the first dot. setSelection then swaps images
 * as pages change. It must not be called before initIndicators, since the dot array is created
 * there.
 */
package com.eldazo.scanner.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewPagerIndicator extends LinearLayout {

	private ImageView indicators[];
	private int selectedResId;
	private int unselectedResId;
	private Context context;
	
	public ViewPagerIndicator(Context context) {
		super(context);
		this.context = context;
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void initIndicators(int count, int unselectedResId, int selectedResId, int dp){
		// Clearing first lets the row be rebuilt for a new page count without leftover dots.
		this.removeAllViews();
		
		indicators = new ImageView[count];
		this.unselectedResId = unselectedResId;
		this.selectedResId = selectedResId;
		
		for(int i=0; i<count; i++) {
			indicators[i] = new ImageView(context);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT
			);
			params.topMargin = 0;
			params.bottomMargin = 0;
			params.leftMargin = 0;
			// Only the last dot gets no right margin, so the spacing falls between dots: for count
			// 3 and a margin of 8, the gaps are 8, 8 and 0.
			if(i==count-1){
				params.rightMargin = 0;
			}else{
				params.rightMargin = dp;				
			}
			params.gravity = Gravity.CENTER;
			// LayoutParams sizes are in pixels, so the dots are 24 px square on every screen, and
			// the margin argument is applied as pixels too.
			params.height = 24;
			params.width = 24;
			indicators[i].setLayoutParams(params);
			
			indicators[i].setImageResource(unselectedResId);
			indicators[i].setTag(indicators[i].getId(), false);
			
			this.addView(indicators[i]);
		}
		// With count 0 no dot exists, and selecting 0 changes nothing.
		setSelection(0);
	}
	
	/**
	 * An index outside 0 to length minus 1 leaves every dot unselected.
	 */
	public void setSelection(int index){
		for(int i=0; i<indicators.length; i++) {
			if (i == index){
				indicators[i].setImageResource(selectedResId);
			} else {
				indicators[i].setImageResource(unselectedResId);				
			}
		}
	}
}
