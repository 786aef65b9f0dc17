/*
 * Renders directory entries as rows showing each entry's id and name, and filters them by name.
 * The list passed in is the one displayed and the one filter edits in place, refilled from
 * listFilter, a copy taken at construction or by updateDataset, so callers holding that list see
 * the same rows at the same positions.
 */
package com.rennetix.hitchin.Directory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.Directory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DirectoryItemsAdapter extends BaseAdapter {
	private ArrayList<Directory> directories;
    private List<Directory> listFilter;
    private LayoutInflater l_Inflater;


	
	public DirectoryItemsAdapter(Context applicationContext, ArrayList<Directory> directories) {
		super();
        l_Inflater = LayoutInflater.from(applicationContext);
		this.directories = directories;
		listFilter = new ArrayList<Directory>();
		// The copy is taken now. Rows added to the passed list later are invisible to filter until
		// updateDataset is called.
		listFilter.addAll(directories);
	}
	
	@Override
	public int getCount() {
		return directories.size();
	}

	@Override
	public Directory getItem(int position) {
		return directories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so an entry's id shifts when filtering removes rows before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DirectoryHolder holder;
        // Recycled rows reuse the TextViews cached in their tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) 
        {
            convertView = l_Inflater.inflate(R.layout.directory_item_row, null);
            holder = new DirectoryHolder();
            holder.name = (TextView) convertView.findViewById(R.id.textViewDirectoryItemsRowName);
            holder.id = (TextView) convertView.findViewById(R.id.textViewDirectoryItemsRowCategoryID);
            convertView.setTag(holder);
        }else{ 
        holder = (DirectoryHolder) convertView.getTag();
        }
		holder.id.setText(String.valueOf(directories.get(position).id));
		holder.name.setText(directories.get(position).name);

		
		return convertView;
	}
	
    static class DirectoryHolder 
    {
        TextView id;
        TextView name;
    }
    
    /**
     * Clearing and refilling the shared list keeps its identity. Example: with names "Bakery" and
     * "Cab Co", the text "CA" becomes "ca" and keeps only "Cab Co"; an empty text copies every
     * snapshot row back.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        directories.clear();
        if (charText.length() == 0) {
        	directories.addAll(listFilter);
        } 
        else
        {
            for (Directory wp : listFilter) 
            {
                if (wp.name.toLowerCase(Locale.getDefault()).contains(charText)) 
                {
                	directories.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
	
	/**
	 * Adopts the given list as the one to display and edit, then re-snapshots it; filter only ever
	 * draws on the latest snapshot.
	 */
	public void updateDataset(ArrayList<Directory> directories) {
		this.directories = directories;
		listFilter = new ArrayList<Directory>();
		listFilter.addAll(directories);
		notifyDataSetChanged();
	}

}
