/*
 * Shows pager pages built from two parallel arrays of resource ids, one for images and one for
 * text. Each page is inflated from R.layout.app_helper_child, filled with the image and text at
 * its position, and added to the container. destroyItem removes that same view again.
 */
package com.eldazo.scanner.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldazo.msco.R;

public class HelperPagerAdapter extends PagerAdapter
{
	private LayoutInflater inflater;
	private int[] imageResIds = null;
	private int[] textResIds = null;

	public HelperPagerAdapter(LayoutInflater inflater, int[] imageResIds, int[] textResIds)
	{
		this.inflater = inflater;
		this.imageResIds = imageResIds;
		this.textResIds = textResIds;
	}

	@Override
	public int getCount()
	{
		// Only the image array sets the page count, so textResIds must hold at least as many
		// entries or instantiateItem goes out of bounds.
		return imageResIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = null;
		ImageView imageView = null;
		TextView textView = null;
		view = this.inflater.inflate(R.layout.app_helper_child, null);
		imageView = (ImageView)view.findViewById(R.id.helper_img);
		textView = (TextView)view.findViewById(R.id.helper_txt);
		imageView.setImageResource(this.imageResIds[position]);
		textView.setText(this.textResIds[position]);
		container.addView(view);
		return (view);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// This match holds because instantiateItem returns the inflated view itself as the page's
		// key object.
		return (view == object);
	}
}
