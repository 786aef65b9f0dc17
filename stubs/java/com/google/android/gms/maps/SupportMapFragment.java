/*
 * Stand-in for Google Maps' SupportMapFragment (no served version has getMap()): a support
 * fragment whose view is a text view that its GoogleMap stand-in writes the markers into.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		map = new GoogleMap(view);
		return view;
	}

	/** The map, or null while the fragment has no view yet. */
	public GoogleMap getMap() {
		return map;
	}
}
