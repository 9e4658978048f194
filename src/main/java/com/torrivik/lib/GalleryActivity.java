/*
 * Shows numbered JPEG assets one after another, or shows one named asset when the intent carries
 * EXTRA_IMAGE. onCreate chooses the mode. In stepping mode onNavigate moves mPhotoNumber, and
 * displayCurrentPhoto works out which buttons can be used before it draws the photo through
 * showImage.
 */
package com.torrivik.lib;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photos in assets, 1.JPG, 2.JPG and so on, one at a time. Started with EXTRA_IMAGE it
 * shows only that asset, without the previous and next buttons.
 */
public class GalleryActivity extends Activity {
	/**
	 * The value is an asset file name such as overview.jpg, and it goes unchanged to the asset
	 * manager.
	 */
	public static final String EXTRA_IMAGE = "com.torrivik.lib.GalleryActivity.extra_image";

	private int mPhotoNumber = 1;
	private Button mPrevious;
	private Button mNext;
	private ImageView mImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		mPrevious = (Button) findViewById(R.id.previous);
		mNext = (Button) findViewById(R.id.next);
		mImage = (ImageView) findViewById(R.id.image);

		String image = getIntent().getStringExtra(EXTRA_IMAGE);
		if (image != null) {
			findViewById(R.id.gallery_buttons).setVisibility(View.GONE);
			showImage(image);
		} else {
			displayCurrentPhoto();
		}
	}

	/**
	 * The buttons stop at the ends: previous on the first photo, next where the following photo's
	 * asset is missing.
	 */
	private void displayCurrentPhoto() {
		mPrevious.setEnabled(mPhotoNumber > 1);
		String next = (mPhotoNumber + 1) + ".JPG";
		try {
			// Opening and closing the next asset only checks that it exists. On photo 1 this
			// checks 2.JPG, and if that file is missing the IOException disables next.
			getAssets().open(next).close();
			mNext.setEnabled(true);
		} catch (IOException e) {
			mNext.setEnabled(false);
		}
		showImage(mPhotoNumber + ".JPG");
	}

	private void showImage(String filename) {
		try {
			InputStream stream = getAssets().open(filename);
			mImage.setImageDrawable(Drawable.createFromStream(stream, filename));
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onNavigate(View v) {
		if (v.getId() == R.id.previous) {
			// There is no range check here, because the disabled buttons at each end keep the
			// number between 1 and the last photo.
			mPhotoNumber -= 1;
		} else if (v.getId() == R.id.next) {
			mPhotoNumber += 1;
		}
		displayCurrentPhoto();
	}
}
