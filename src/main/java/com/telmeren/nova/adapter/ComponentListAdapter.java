/*
 * Shows a recipe's ingredients, one recycled row of component_list_item per Component, with the
 * name in one text view and the amount in the other. The list is the caller's own and is read on
 * every call.
 */
package com.telmeren.nova.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmeren.nova.R;
import com.telmeren.nova.data.Component;

import java.util.List;

/**
 * Ingredient list of a recipe: the name and the amount.
 */
public class ComponentListAdapter extends BaseAdapter {

	/**
	 * Must not be null: getCount calls size on it.
	 */
	private List<Component> mList = null;

	public ComponentListAdapter(List<Component> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row brings its two text views back from the ViewHolder tag, so there is no
		// findViewById per row.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.countTv = (TextView) convertView.findViewById(R.id.count_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Component component = mList.get(position);
		viewHolder.nameTv.setText(component.getName());
		// The amount is shown as count + unit with no separator, as in the purchase list.
		viewHolder.countTv.setText(component.getCount() + component.getUnit());
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView countTv;
	}
}
