/*
 * Feeds an ExpandableListView with two levels of rows: each EventHeaderInfo in headerList is a
 * group, and the EventDetailInfo items in its itemList are that group's children. The count and
 * lookup methods index straight into headerList, and the two view methods fill inflated or
 * recycled rows from those same lookups. Every position the list asks for must therefore exist in
 * the current list. updateDataset swaps in a whole new list and asks the view to redraw.
 */
package com.rennetix.hitchin.Event;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rennetix.hitchin.R;

import java.util.ArrayList;

public class EventListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<EventHeaderInfo> headerList;

	public EventListAdapter(Context context,
			ArrayList<EventHeaderInfo> headerList) {
		this.context = context;
		this.headerList = headerList;
	}

	/**
	 * Throws IndexOutOfBoundsException if either position is past the end of its list.
	 */
	public EventDetailInfo getChild(int groupPosition, int childPosition) {
		ArrayList<EventDetailInfo> itemList = headerList.get(groupPosition).itemList;
		return itemList.get(childPosition);
	}

	/**
	 * The id is only the child's position within its group, so children in different groups share
	 * ids.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		EventDetailInfo detailInfo = getChild(groupPosition,childPosition);
		// Inflate only when the list has no recycled row to hand back; a reused row keeps its old
		// views, and every text field is overwritten below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.event_child_row, null);
		}
		
		// Number
		TextView sequence = (TextView) convertView.findViewById(R.id.sequence);
		sequence.setText(String.valueOf(detailInfo.eventID));
		// Title
		TextView childItem = (TextView) convertView.findViewById(R.id.childItem);
		// The name must be non-null because trim() is called on it; leading and trailing blanks
		// are dropped before display.
		childItem.setText(detailInfo.name.trim());
		// Description
		TextView description = (TextView) convertView.findViewById(R.id.description);
		// The synopsis is parsed as HTML, so its markup becomes styled text in the row rather than
		// literal tags.
		Spanned fromHtml = Html.fromHtml(detailInfo.synopsis);
		description.setText(fromHtml);
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		ArrayList<EventDetailInfo> itemList = headerList.get(groupPosition).itemList;
		return itemList.size();
	}

	public EventHeaderInfo getGroup(int groupPosition) {
		return headerList.get(groupPosition);
	}

	public int getGroupCount() {
		return headerList.size();
	}

	/**
	 * Group ids are the group positions, matching how child ids are built from child positions.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isLastChild,View convertView, ViewGroup parent) {

		EventHeaderInfo headerInfo = getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.event_group_heading, null);
		}
		TextView heading = (TextView) convertView.findViewById(R.id.heading);
		heading.setText(headerInfo.name.trim());

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public void updateDataset(ArrayList<EventHeaderInfo> aList) {
		// The passed list itself is kept, not copied, so later edits to it appear on the next
		// redraw.
		headerList =aList;
		notifyDataSetChanged();
	}

}
