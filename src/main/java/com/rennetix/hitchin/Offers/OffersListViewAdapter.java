package com.rennetix.hitchin.Offers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.Offer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OffersListViewAdapter extends BaseAdapter {

    private LayoutInflater l_Inflater;

    /**
     * Replaced wholesale by updateDataset; the positions given to getView index into whichever
     * list is current.
     */
    private ArrayList<Offer> offersList = new ArrayList<Offer>();

    private final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    public OffersListViewAdapter(Context applicationContext, ArrayList<Offer> offersList) {
        l_Inflater = LayoutInflater.from(applicationContext);

        this.offersList = offersList;
        displayedImages.clear();
    }

    @Override
    public int getCount() {
        return offersList.size();
    }

    @Override
    public Object getItem(int position) {
        return offersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id; OffersFragment reads an offer's own id from its list instead.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OfferRowHolder holder = null;
        // New rows are inflated and their child views looked up once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.offers_fragment_offer_row, null);
            holder = new OfferRowHolder();
            holder.id = (TextView) convertView.findViewById(R.id.textViewOfferRowID);
            holder.headline = (TextView) convertView.findViewById(R.id.textViewOfferRowHeadline);
            holder.layoutContainer = (LinearLayout) convertView.findViewById(R.id.linearLayoutOfferRowContainer);
            holder.itemImage = (ImageView) convertView.findViewById(R.id.offerImage);

            convertView.setTag(holder);
        } else {
            holder = (OfferRowHolder) convertView.getTag();
        }
        holder.id.setText(String.valueOf(offersList.get(position).id));
        holder.headline.setText(offersList.get(position).headline);

        // Prepends the scheme because the stored image value is kept without one.
        final String imageUrl = "http://" + offersList.get(position).image.toString();

        if (offersList.size() > 0) {
            final OfferRowHolder temp = holder;
            // A recycled row may still have an earlier row's load running; only this row's own
            // image may reach it.
            temp.imageUrl = imageUrl;
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(final String imageUri, final View view) {
                    // The placeholder goes up as soon as a load starts, without the URL check the
                    // other callbacks make.
                    temp.itemImage.setImageResource(R.drawable.general_image);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                    // The failure placeholder is painted only if the row has not since been
                    // rebound to another offer's URL.
                    if (imageUrl.equals(temp.imageUrl)) {
                        temp.itemImage.setImageResource(R.drawable.general_image);
                    }
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    // Example: a row first bound to offer A and then recycled for offer B has
                    // imageUrl set to B's URL, so when A's load completes the check fails and B's
                    // row is left alone.
                    if (loadedImage != null && imageUrl.equals(temp.imageUrl)) {
                        Drawable topImage = new BitmapDrawable(loadedImage);
                        temp.itemImage.setImageDrawable(topImage);
                        // Clears any background colour so only the bitmap shows.
                        temp.itemImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onLoadingCancelled(final String imageUri, final View view) {
                    // On cancel the placeholder is set as the row container's background, not on
                    // the image view.
                    temp.layoutContainer.setBackgroundResource(R.drawable.general_image);
                }
            });
        }

        return convertView;
    }

    public void updateDataset(ArrayList<Offer> aList) {
        // The list is swapped by reference, not copied; notifyDataSetChanged makes the list view
        // call getView again for its visible rows.
        offersList = aList;
        this.notifyDataSetChanged();
    }

    /**
     * imageUrl holds the URL most recently requested for this row, and it is the value the load
     * callbacks compare against.
     */
    private class OfferRowHolder {
        TextView id;
        TextView headline;
        LinearLayout layoutContainer;
        ImageView itemImage;
        String imageUrl;
    }

}
