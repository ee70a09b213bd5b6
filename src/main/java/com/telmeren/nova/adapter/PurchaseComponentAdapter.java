/*
 * Shows a flat list of Component rows, each with a check box mirroring isSelected, the name, and
 * the count joined directly to the unit. Each row is inflated once and its child views are cached
 * in a ViewHolder tag, so a recycled row is only rebound.
 */
package com.telmeren.nova.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telmeren.nova.R;
import com.telmeren.nova.data.Component;

import java.util.ArrayList;
import java.util.List;

public class PurchaseComponentAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this empty ArrayList, so a null argument still leaves the field
	 * null.
	 */
	private List<Component> mList = new ArrayList<Component>();
	
	public PurchaseComponentAdapter(List<Component> mList) {
		this.mList = mList;
	}
	
	/**
	 * Swaps the reference only, so the list view updates after notifyDataSetChanged is called.
	 */
	public void setData(List<Component> list) {
		mList = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_component_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.chk = (CheckBox) convertView.findViewById(R.id.chk);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.countTv = (TextView) convertView.findViewById(R.id.count_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Component component = mList.get(position);
		viewHolder.chk.setChecked(component.isSelected());
		viewHolder.nameTv.setText(component.getName());
		// No separator is added, so count 3 with unit "g" shows "3g".
		viewHolder.countTv.setText(component.getCount() + component.getUnit());
		return convertView;
	}
	
	static class ViewHolder {
		CheckBox chk;
		TextView nameTv;
		TextView countTv;
	}

}
