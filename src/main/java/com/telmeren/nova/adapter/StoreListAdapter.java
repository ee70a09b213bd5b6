/*
 * Fills each store row with a network thumbnail, the store's name and up to two featured cakes,
 * each shown as a small image with a caption in its own layout. getView builds the row's child
 * views once and caches them in a ViewHolder tag. On every call it shows or hides the two cake
 * slots according to getCakeCount and binds only the slots it shows.
 */
package com.telmeren.nova.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Store;
import com.telmeren.nova.lib.ImageCacheManager;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {

	/**
	 * Set only by the constructor. getData returns this same reference, so changes made through it
	 * show up after the adapter is notified.
	 */
	private List<Store> mStoreList = null;
	
	public StoreListAdapter (List<Store> mStoreList) {
		this.mStoreList = mStoreList;
	}
	
	public List<Store> getData () {
		return mStoreList;
	}

	@Override
	public int getCount() {
		return mStoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.bigImg = (NetworkImageView)convertView.findViewById(R.id.big_img);
			viewHolder.titleTv = (TextView)convertView.findViewById(R.id.title_tv);
			viewHolder.smallImg1 = (NetworkImageView)convertView.findViewById(R.id.small_img_1);
			viewHolder.smallImg2 = (NetworkImageView)convertView.findViewById(R.id.small_img_2);
			viewHolder.smallTv1 = (TextView)convertView.findViewById(R.id.small_description_1);
			viewHolder.smallTv2 = (TextView)convertView.findViewById(R.id.small_description_2);
			viewHolder.cakeLayout1 = (RelativeLayout)convertView.findViewById(R.id.layout_store_cake_1);
			viewHolder.cakeLayout2 = (RelativeLayout)convertView.findViewById(R.id.layout_store_cake_2);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Store store = mStoreList.get(position);
		// Every image uses the shared loader from ImageCacheManager, and giving a NetworkImageView
		// a new URL replaces whatever it was loading for the row's previous store.
		viewHolder.bigImg.setImageUrl(store.getThumbImgUrl(), ImageCacheManager.getInstance().getImageLoader());
		viewHolder.titleTv.setText(store.getName());
		// Each branch sets visibility explicitly, because a recycled row may still be hidden or
		// shown from the store it displayed before.
		if (store.getCakeCount() <= 0) {
			viewHolder.cakeLayout1.setVisibility(View.GONE);
			viewHolder.cakeLayout2.setVisibility(View.GONE);
		} else {
			viewHolder.cakeLayout1.setVisibility(View.VISIBLE);
			viewHolder.smallImg1.setImageUrl(store.getCakeUrl(0), ImageCacheManager.getInstance().getImageLoader());
			viewHolder.smallTv1.setText(store.getCakeName(0));
			
			// A count of 0 hides both slots, 1 shows only the first, and 2 or more show both.
			// Cakes at index 2 and above are never read.
			if (store.getCakeCount() <= 1) {
				viewHolder.cakeLayout2.setVisibility(View.GONE);
			} else {
				viewHolder.cakeLayout2.setVisibility(View.VISIBLE);
				viewHolder.smallImg2.setImageUrl(store.getCakeUrl(1), ImageCacheManager.getInstance().getImageLoader());
				viewHolder.smallTv2.setText(store.getCakeName(1));
			}
		}
		
		return convertView;
	}

	static class ViewHolder {
		NetworkImageView bigImg;
		TextView titleTv;
		NetworkImageView smallImg1;
		NetworkImageView smallImg2;
		TextView smallTv1;
		TextView smallTv2;
		RelativeLayout cakeLayout1;
		RelativeLayout cakeLayout2;
	}
}
