/*
 * Builds the offers screen: a list of all offers from the database, a custom top bar with a menu
 * button, and a filter button that opens OffersFilterActivity for a result. When that activity
 * returns RESULT_OK, onActivityResult reloads the offers for the returned category and hands them
 * to the adapter, which redraws the list. The offersList field and the adapter are kept on the
 * same list, so a tapped row position indexes the offer that row shows, and its id goes to
 * OfferDetailActivity. onCreateView also configures the shared image loader that the adapter's
 * rows use to fetch offer pictures.
 */
package com.rennetix.hitchin.Offers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennetix.hitchin.MainActivity;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Offer;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class OffersFragment extends Fragment {

    /**
     * Replaced whenever a filter result arrives; the row click handler reads it, so it must stay
     * the same list the adapter holds.
     */
    private ArrayList<Offer> offersList;
    /**
     * Category name last returned by the filter screen; it stays null until the first RESULT_OK.
     */
    private String categoryFilter;

    private OffersListViewAdapter myAdapter;
    private ListView listViewOffersListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offers_fragment, container, false);

        getActivity().setTitle(R.string.title_activity_offers);
        // Anonymous ActionBar whose methods are mostly empty. Only setIcon(Drawable),
        // setDisplayOptions(int) and setCustomView(View, LayoutParams) pass through to
        // MainActivity.actionBar, and those are the three calls made below. The getters return
        // null, false or zero.
        ActionBar ab = new ActionBar() {
            public void show() {

            }

            public void setTitle(int resId) {
            }

            public void setTitle(CharSequence title) {
            }

            public void setSubtitle(int resId) {

            }

            public void setSubtitle(CharSequence subtitle) {

            }

            public void setSelectedNavigationItem(int position) {
            }

            public void setNavigationMode(int mode) {
            }

            public void setLogo(Drawable logo) {

            }

            public void setLogo(int resId) {

            }

            public void
            setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
            }

            public void setIcon(Drawable icon) {

                MainActivity.actionBar.setIcon(icon);
            }

            public void setIcon(int resId) {

            }

            public void setDisplayUseLogoEnabled(boolean useLogo) {

            }

            public void setDisplayShowTitleEnabled(boolean showTitle) {

            }

            public void setDisplayShowHomeEnabled(boolean showHome) {

            }

            public void setDisplayShowCustomEnabled(boolean showCustom) {

            }

            public void setDisplayOptions(int options, int mask) {

            }

            public void setDisplayOptions(int options) {

                MainActivity.actionBar.setDisplayOptions(options);
            }

            public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {

            }

            public void setCustomView(View view, LayoutParams layoutParams) {

                MainActivity.actionBar.setCustomView(view, layoutParams);
            }

            public void setCustomView(int resId) {

            }

            public void setCustomView(View view) {

            }

            public void setBackgroundDrawable(Drawable d) {

            }

            public void selectTab(Tab tab) {

            }

            public void removeTabAt(int position) {

            }

            public void removeTab(Tab tab) {

            }

            public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {

            }

            public void removeAllTabs() {

            }

            public Tab newTab() {
                return null;
            }

            public boolean isShowing() {

                return false;
            }

            public void hide() {


            }

            public CharSequence getTitle() {
                return null;
            }

            public int getTabCount() {

                return 0;
            }

            public Tab getTabAt(int index) {

                return null;
            }

            public CharSequence getSubtitle() {
                return null;
            }

            public Tab getSelectedTab() {

                return null;
            }

            public int getSelectedNavigationIndex() {

                return 0;
            }

            public int getNavigationMode() {

                return 0;
            }

            public int getNavigationItemCount() {

                return 0;
            }

            public int getHeight() {

                return 0;
            }

            public int getDisplayOptions() {

                return 0;
            }

            public View getCustomView() {
                return null;
            }

            public void addTab(Tab tab, int position, boolean setSelected) {

            }

            public void addTab(Tab tab, int position) {

            }

            public void addTab(Tab tab, boolean setSelected) {

            }

            public void addTab(Tab tab) {

            }

            public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {

            }
        };
        // A fully transparent icon, so no icon image is visible.
        ab.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // Only DISPLAY_SHOW_CUSTOM is passed, so the title and home flags are cleared and the
        // custom top bar becomes what the action bar shows.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The top bar layout carries its own title text and menu button; it is inflated without
        // attaching and is placed only through setCustomView.
        View v = inflater.inflate(R.layout.topbar, container, false);
        TextView textviewTitle = (TextView) v.findViewById(R.id.titleBar);
        textviewTitle.setText(R.string.title_activity_offers);

        Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.backToMenu();
            }
        });

        // Makes the custom bar fill the action bar's width and height, centred.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        ab.setCustomView(v, layout);

        Button buttonOffersFilter = (Button) rootView.findViewById(R.id.buttonOffersFilter);
        buttonOffersFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), OffersFilterActivity.class);
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult with GET_CODE.
                startActivityForResult(intent, OffersFilterActivity.GET_CODE);
                // The filter screen slides in from the bottom while this screen fades out.
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
            }
        });

        DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
        // Starts with the unfiltered list; a filter result replaces it later.
        offersList = db.getAllOffers();

        // Initialize the ListView and bind it to the adapter
        listViewOffersListView = (ListView) rootView.findViewById(R.id.listViewOffersListView);

        myAdapter = new OffersListViewAdapter(getActivity().getApplicationContext(), offersList);
        listViewOffersListView.setAdapter(myAdapter);

        listViewOffersListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the current offersList, which the filter path swaps in step with the
                // adapter, so the position matches the row that was tapped.
                Offer offer = offersList.get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), OfferDetailActivity.class);
                // OfferDetailActivity receives only the offer id under "offerID", not the offer
                // object.
                intent.putExtra("offerID", offer.id);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_bottom);
            }
        });

        // general_image is shown while an image loads, for an empty URI and when a load fails;
        // loaded images are cached in memory and on disc.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.general_image)
                .showImageForEmptyUri(R.drawable.general_image)
                .showImageOnFail(R.drawable.general_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // Configures the ImageLoader singleton that OffersListViewAdapter reaches through
        // getInstance().
        ImageLoader.getInstance().init(config);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the filter request code is handled; any other code falls through to the empty
        // default.
        switch (requestCode) {
            case OffersFilterActivity.GET_CODE:
                // RESULT_CANCELED from the filter's Cancel button leaves the current list as it
                // is.
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the "category" extra, which every exit of the filter screen sets; View
                    // all sends an empty string here.
                    categoryFilter = data.getExtras().getString("category");
                    DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
                    // Both the field and the adapter get the new list, which keeps row positions
                    // and the click handler in step.
                    offersList = db.getOffersByDirectoryName(categoryFilter);
                    myAdapter.updateDataset(offersList);
                }
                break;
            default:
                break;
        }
    }
}
