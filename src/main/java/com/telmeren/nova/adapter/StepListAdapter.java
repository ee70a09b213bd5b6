/*
 * Fills one recycled row of step_list_item per Step: the step number, an image loaded through the
 * shared ImageLoader, and the step text. Each row's child views are looked up once and kept in a
 * ViewHolder tag.
 */
package com.telmeren.nova.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Step;
import com.telmeren.nova.lib.ImageCacheManager;

import java.util.List;

/**
 * Step list of a recipe. A Step keeps its number in name, its text in description and its image
 * in the thumb URL.
 */
public class StepListAdapter extends BaseAdapter {

	/**
	 * The caller's list, read on every call and never copied; it must not be null.
	 */
	private List<Step> mStepList = null;

	public StepListAdapter(List<Step> stepList) {
		this.mStepList = stepList;
	}

	@Override
	public int getCount() {
		return mStepList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStepList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.step_list_item, null);
			viewHolder = new ViewHolder();
			// The number view has the id name_tv, because the number is in the Step's name.
			viewHolder.noTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.stepImg = (NetworkImageView) convertView.findViewById(R.id.desc_img);
			viewHolder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Step step = mStepList.get(position);
		viewHolder.noTv.setText(step.getName());
		// A recycled row's image is replaced by this step's image. The loader comes from
		// ImageCacheManager, which must have been initialised.
		viewHolder.stepImg.setImageUrl(step.getThumbImgUrl(), ImageCacheManager.getInstance().getImageLoader());
		viewHolder.descTv.setText(step.getDescription());
		return convertView;
	}

	static class ViewHolder {
		TextView noTv;
		NetworkImageView stepImg;
		TextView descTv;
	}
}
