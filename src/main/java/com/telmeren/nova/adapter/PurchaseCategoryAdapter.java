/*
 * Presents purchases as an expandable list in which each Purchase is a group titled by its name.
 * Each Component in that purchase's component list is a child row showing a check box, a name and
 * the count joined to the unit. Every call reads groups and children by position from the current
 * list, and the ids it reports are those plain positions.
 */
package com.telmeren.nova.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telmeren.nova.R;
import com.telmeren.nova.data.Component;
import com.telmeren.nova.data.Purchase;

import java.util.List;

public class PurchaseCategoryAdapter extends BaseExpandableListAdapter {
	
	private List<Purchase> mPurchaseList;
	
	public PurchaseCategoryAdapter(List<Purchase> list) {
		mPurchaseList = list;
	}
	
	public void setData (List<Purchase> list) {
		mPurchaseList = list;
	}

	@Override
	public int getGroupCount() {
		return mPurchaseList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty component list gives a group with no children, while a null one throws
		// NullPointerException here.
		return mPurchaseList.get(groupPosition).getComponentList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mPurchaseList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mPurchaseList.get(groupPosition).getComponentList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since the first child of every group is 0, which is
		// consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_category_list_title_item, null);
			// The tag only records the position the view was first built for. The title below is
			// read from the current groupPosition, so a reused view still shows its new group.
			convertView.setTag(groupPosition);
		}
		TextView titleTv = (TextView) convertView.findViewById(R.id.title_tv);
		String title = mPurchaseList.get(groupPosition).getName();
		titleTv.setText(title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_component_list_item, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
		CheckBox chk = (CheckBox) convertView.findViewById(R.id.chk);
		Component component = mPurchaseList.get(groupPosition).getComponentList().get(childPosition);
		// The check box only mirrors isSelected, and nothing here writes a change back to the
		// Component.
		chk.setChecked(component.isSelected());
		String name = component.getName();
		nameTv.setText(name);
		TextView countTv = (TextView) convertView.findViewById(R.id.count_tv);
		// The count and unit are joined with no separator, so count 2 with unit "kg" shows "2kg".
		String count = component.getCount() + component.getUnit();
		countTv.setText(count);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click callbacks from the list.
		return true;
	}

}
