/*
 * Stand-in for Google Maps' GoogleMap (the maps library is not served with
 * SupportMapFragment.getMap()). It draws no map: it keeps the markers, map type and camera it is
 * given, and shows each marker's title and position as a line of text in its fragment's view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public int mapType;
	public CameraUpdate camera;
	private final TextView view;

	GoogleMap(TextView view) {
		this.view = view;
	}

	public void addMarker(MarkerOptions marker) {
		markers.add(marker);
		view.append(marker.title + " " + marker.position + "\n");
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}
}
