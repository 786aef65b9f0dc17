package com.rennetix.hitchin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The About screen of the drawer menu: a short text about the app under its title.
 */
public class AboutFragment extends Fragment {

	private final int titleId;
	private final int textId;

	public AboutFragment() {
		this(R.string.title_activity_about, R.string.about_text);
	}

	protected AboutFragment(int titleId, int textId) {
		this.titleId = titleId;
		this.textId = textId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle(titleId);
		TextView text = new TextView(getActivity());
		text.setPadding(24, 24, 24, 24);
		text.setText(textId);
		return text;
	}
}
