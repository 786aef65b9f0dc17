/*
 * Shows the offer categories read from the database as a list and returns the user's choice to the
 * caller as an activity result with a "category" extra. The list's click handler and the adapter
 * share the same categories list, so a clicked position maps straight to the name shown in that
 * row. Each of the three exits sets a result intent and then finishes. Choosing a category or View
 * all returns RESULT_OK, with View all sending an empty category, while Cancel returns
 * RESULT_CANCELED with an empty category.
 */
package com.rennetix.hitchin.Offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;

import java.util.ArrayList;

public class OffersFilterActivity extends Activity {

    /**
     * Request code that OffersFragment passes to startActivityForResult and then matches in its
     * onActivityResult.
     */
    public static final int GET_CODE = 0;

    /**
     * Filled in onCreate and handed to the adapter; the item click handler reads it too, so a
     * tapped position indexes the same list the rows were built from.
     */
    private ArrayList<String> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_filter);

        Button btnCancel = (Button) findViewById(R.id.buttonOffersFilterCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(v);
            }
        });

        Button btnViewAll = (Button) findViewById(R.id.buttonOffersFilterViewAll);
        btnViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewAll(v);
            }
        });

        ListView listViewCategory = (ListView) findViewById(R.id.listViewOffersCategory);
        listViewCategory.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // categories is assigned further down in onCreate, which finishes before any click
                // can arrive, so it is set by the time this runs.
                onSelectCategory(v, categories.get(position));
            }
        });

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        categories = db.getCategoriesOfOffer();
        FilterOfferAdapter filterOfferAdapter = new FilterOfferAdapter(getApplicationContext(), categories);
        listViewCategory.setAdapter(filterOfferAdapter);
    }

    /**
     * The caller gets RESULT_CANCELED, which OffersFragment treats as leaving its current list
     * unchanged.
     */
    public void onCancel(View v) {
        Intent intent = new Intent();
        intent.putExtra("category", "");
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Unlike Cancel, this returns RESULT_OK with an empty category, so the caller reloads its list
     * using an empty name.
     */
    public void onViewAll(View v) {
        Intent intent = new Intent();
        intent.putExtra("category", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The selected name goes back unchanged under the same "category" key the other two exits use.
     */
    public void onSelectCategory(View v, String selectedCategory) {
        Intent intent = new Intent();
        intent.putExtra("category", selectedCategory);
        setResult(RESULT_OK, intent);
        finish();
    }

    public class FilterOfferAdapter extends BaseAdapter {

        private LayoutInflater l_Inflater;

        private ArrayList<String> categories = new ArrayList<String>();

        private Context context;

        public FilterOfferAdapter(Context context, ArrayList<String> categories) {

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

            // Uses the row position as the id, since the items are plain strings with no id of
            // their own.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            OfferFilterRowHolder holder = null;
            // Rows are always inflated anew; recycled views are not reused
            convertView = l_Inflater.inflate(R.layout.activity_offer_filter_row, null);
            holder = new OfferFilterRowHolder();
            holder.category = (TextView) convertView.findViewById(R.id.textViewOfferFilterRowTitle);
            convertView.setTag(holder);
            holder.category.setText(categories.get(position));
            return convertView;
        }

        final class OfferFilterRowHolder {
            TextView category;
        }
    }

}
