/*
 * Stand-in for Google Maps' CameraUpdate (the maps library is not served with
 * SupportMapFragment.getMap()): where the camera goes and at which zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
