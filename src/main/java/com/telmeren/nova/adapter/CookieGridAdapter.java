/*
 * Binds a list of Cake items to grid cells, each with a network-loaded thumbnail, the cake's name
 * and a line listing its preparation methods. getView inflates a cell only once and stores its
 * child views in a ViewHolder kept as the view's tag. When the grid reuses that cell for another
 * position, getView only rebinds the holder's views.
 */
package com.telmeren.nova.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Cake;
import com.telmeren.nova.lib.ImageCacheManager;

import java.util.List;

public class CookieGridAdapter extends BaseAdapter {

	/**
	 * Held by reference and not copied, so a null list makes getCount throw NullPointerException.
	 */
	private List<Cake> mCookieList = null;
	
	public CookieGridAdapter (List<Cake> mCookieList) {
		this.mCookieList = mCookieList;
	}
	public List<Cake> getData () {
		return mCookieList;
	}
	
	/**
	 * Only swaps the reference, so the grid redraws once notifyDataSetChanged is called on this
	 * adapter.
	 */
	public void setData (List<Cake> list) {
		mCookieList = list;
	}
	
	@Override
	public int getCount() {
		return mCookieList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCookieList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows list order rather than the item itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cookie_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.bigImg = (NetworkImageView)convertView.findViewById(R.id.big_img);
			viewHolder.nameTv = (TextView)convertView.findViewById(R.id.name_tv);
			viewHolder.methodTv = (TextView)convertView.findViewById(R.id.method_tv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Cake cake = mCookieList.get(position);
		String thumbUrl = cake.getThumbImgUrl();
		
		viewHolder.bigImg.setImageUrl(thumbUrl, ImageCacheManager.getInstance().getImageLoader());
		viewHolder.nameTv.setText(cake.getName());
		
		// Null or empty methods are skipped. With method1 "A" and method2 "B" the text is the bake
		// label, a space, "A", two spaces, the cold label, a space, then "B". With only method1
		// set, the text ends in two spaces.
		StringBuilder sb = new StringBuilder();
		
		if (cake.getMethod1() != null 
				&& !"".equals(cake.getMethod1())) {
			sb.append(parent.getContext().getResources().getString(R.string.method_bake)).append(" ").append(cake.getMethod1()).append("  ");
		}
		if (cake.getMethod2() != null 
				&& !"".equals(cake.getMethod2())) {
			sb.append(parent.getContext().getResources().getString(R.string.method_cold)).append(" ").append(cake.getMethod2());
		}
		
		viewHolder.methodTv.setText(sb.toString());
		
		return convertView;
	}

	static class ViewHolder {
		NetworkImageView bigImg;
		TextView nameTv;
		TextView methodTv;
	}
}
