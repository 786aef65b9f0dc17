/*
 * Renders directory categories as rows showing each category's name and subcategory count, and
 * filters them by category name. Like DirectoryItemsAdapter, it displays the list it was given and
 * edits that list in place, refilling it from listFilter, a copy taken in the constructor or in
 * updateDataset.
 */
package com.rennetix.hitchin.Directory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DirectoryIsolate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DirectoryListViewAdapter extends BaseAdapter {

    private ArrayList<DirectoryIsolate> directories;
    private List<DirectoryIsolate> listFilter;
    private LayoutInflater l_Inflater;

    public DirectoryListViewAdapter(Context applicationContext, ArrayList<DirectoryIsolate> directories) {
        l_Inflater = LayoutInflater.from(applicationContext);
        this.directories = directories;
        this.listFilter = new ArrayList<DirectoryIsolate>();
        listFilter.addAll(directories);
        notifyDataSetChanged();
    }

    public int getCount() {
        return directories.size();
    }

    public Object getItem(int position) {
        return directories.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	// Recycled rows reuse the TextViews cached in their tag.
    	DirectoryRowHolder holder;
        if (convertView == null) 
        {
            convertView = l_Inflater.inflate(R.layout.directory_row, null);
            holder = new DirectoryRowHolder();
            holder.category = (TextView) convertView.findViewById(R.id.textViewDirectoryRowName);
            holder.countSubcategory = (TextView)convertView.findViewById(R.id.textViewDirectoryRowSubCategory);
            convertView.setTag(holder);
        }else{ 
        holder = (DirectoryRowHolder) convertView.getTag();
        }
        holder.category.setText(directories.get(position).category);
        // The count is shown as text; DirectoryFragment reads the same field to choose between the
        // subcategory and items screens.
        holder.countSubcategory.setText(String.valueOf(directories.get(position).countSubcategory));

        return convertView;
    }

    static class DirectoryRowHolder 
    {
        TextView category;
        TextView countSubcategory;
    }
    
    /**
     * Example: with categories "Hotels" and "Taxis", the text "TAX" becomes "tax" and keeps only
     * "Taxis"; an empty text restores every snapshot row. Callers holding the list see the
     * filtered rows.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        directories.clear();
        if (charText.length() == 0) {
        	directories.addAll(listFilter);
        } 
        else
        {
            for (DirectoryIsolate wp : listFilter) 
            {
                if (wp.category.toLowerCase(Locale.getDefault()).contains(charText)) 
                {
                	directories.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
	
	/**
	 * DirectoryFragment's cancel button passes the list this adapter already holds, so there this
	 * only refreshes the snapshot and the view.
	 */
	public void updateDataset(ArrayList<DirectoryIsolate> categories) {
		this.directories = categories;
		listFilter = new ArrayList<DirectoryIsolate>();
		listFilter.addAll(directories);
		notifyDataSetChanged();
	}

}
