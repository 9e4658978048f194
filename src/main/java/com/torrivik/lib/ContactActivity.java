/*
 * Shows the club's contact screen, and each button handler builds a system intent from a string
 * resource: the phone number is dialled, an email is started to the address, or the website opens.
 */
package com.torrivik.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * The club's address, with buttons that call, email and open the website.
 */
public class ContactActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
	}

	public void onPhone(View v) {
		// ACTION_DIAL only fills in the dialer, and the user still places the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_phone))));
	}

	public void onEmail(View v) {
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email))));
	}

	public void onWeb(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.contact_website))));
	}
}
