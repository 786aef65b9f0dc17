package com.rennetix.hitchin;

/**
 * The Contact Us screen of the drawer menu: how to reach the town guide, shown as About shows its
 * text.
 */
public class ContactUsFragment extends AboutFragment {

	public ContactUsFragment() {
		super(R.string.title_activity_contact_us, R.string.contact_us_text);
	}
}
