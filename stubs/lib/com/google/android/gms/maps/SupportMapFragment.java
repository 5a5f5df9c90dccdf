/*
 * Stand-in for the Google Maps SDK's SupportMapFragment (com.google.android.gms.maps): a support-v4
 * fragment whose view is its GoogleMap's plain view; getMap() gives the map once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(inflater.getContext());
		return map.view;
	}

	public final GoogleMap getMap() {
		return map;
	}
}
