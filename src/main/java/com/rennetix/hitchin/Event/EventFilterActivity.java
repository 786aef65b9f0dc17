/*
 * Lets the user pick an event category and returns the choice to the caller as the "category"
 * extra of the result Intent. The list is filled from the categories the database reports for
 * events. Tapping a category returns it with RESULT_OK, View All returns an empty string with
 * RESULT_OK, and Cancel returns RESULT_CANCELED.
 */
package com.rennetix.hitchin.Event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;

import java.util.ArrayList;

public class EventFilterActivity extends Activity {
	/**
	 * Request code the caller passes when starting this activity for a result; EventFragment
	 * matches on it in onActivityResult.
	 */
	public static final int GET_CODE = 1;
	private ArrayList<String> categories = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_filter);
		
		Button btnCancel = (Button) findViewById(R.id.buttonEventFilterCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventFilterActivity.this.onCancel(v);
			}
		});
		
		Button btnViewAll = (Button) findViewById(R.id.buttonEventFilterViewAll);
		btnViewAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventFilterActivity.this.onViewAll(v);
			}
		});
		
		ListView listViewCategory = (ListView) findViewById(R.id.listViewEventCategory);
		listViewCategory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// categories is assigned further down in onCreate, but clicks can only arrive
				// after onCreate returns, so the field is set by then; position indexes the same
				// list that is given to the adapter.
				EventFilterActivity.this.onSelectCategory(v, categories.get(position));
			}
		});
		
		// Load data
		DatabaseHandler db = new DatabaseHandler(EventFilterActivity.this.getApplicationContext());
		categories = db.getCategoriesOfEvent();
		EventFilterAdapter eventFilterAdapter = new EventFilterAdapter(getApplicationContext(), categories);
		listViewCategory.setAdapter(eventFilterAdapter);
	}
	
	public void onCancel(View v) {
		Intent intent = new Intent();
		intent.putExtra("category", "");
		// EventFragment reloads only on RESULT_OK, so it keeps its current list.
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * An empty category with RESULT_OK makes the caller reload with that empty value rather than
	 * keep its current list.
	 */
	public void onViewAll(View v) {
		Intent intent = new Intent();
		intent.putExtra("category", "");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Any selection, including one equal to the current filter, finishes with RESULT_OK and so
	 * triggers a reload in the caller.
	 */
	public void onSelectCategory(View v, String selectedCategory) {
		Intent intent = new Intent();
		intent.putExtra("category", selectedCategory);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Adapter over the category strings; each row shows one name and an item's id is simply its
	 * position.
	 */
	public class EventFilterAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> categories = new ArrayList<String>();
		private LayoutInflater l_Inflater;

		public EventFilterAdapter(Context context, ArrayList<String> categories) {
			l_Inflater = LayoutInflater.from(context);
			this.context = context;
			this.categories = categories;
		}

		public int getCount() {
			return categories.size();
		}

		public Object getItem(int position) {
			return categories.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			EventFilterRowHolder holder;

			// Rows are always inflated anew
			convertView = l_Inflater.inflate(R.layout.activity_event_filter_row, null);

			holder = new EventFilterRowHolder();
			holder.category = (TextView) convertView.findViewById(R.id.textViewEventFilterRowTitle);

			convertView.setTag(holder);

			holder.category.setText(categories.get(position));

			return convertView;
		}

		final class EventFilterRowHolder {
			TextView category;
		}
	}
}
