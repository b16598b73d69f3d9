/*
 * Pages through a list of prebuilt Views. instantiateItem adds the page's view to the container
 * and returns the view itself as the page key, isViewFromObject matches by identity, and
 * destroyItem removes the view again.
 */
package com.dralelia.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{

	public List<View> views;

	public ViewPagerAdapter(List<View> views)
	{
		this.views=views;
	}
	public void setViews(List<View> views)
	{
		// Callers that swap the list need to call notifyDataSetChanged so the pager reads getCount
		// again.
		this.views=views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views==null?0:views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so each page view must be detached when it is
		// instantiated.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}



}
