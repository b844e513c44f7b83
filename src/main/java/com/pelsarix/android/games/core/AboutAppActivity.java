/*
 * Shows the about screen with a five-star rating widget whose state is the "rated" int in default
 * shared preferences. updateRateViews reads that value to choose between the rating prompt and the
 * saved result and redraws every star. The click handlers write or remove the value and then call
 * it again. A five-star choice first opens the store listing and is saved only if the store app or
 * a browser starts.
 */
package com.pelsarix.android.games.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class AboutAppActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.activity_about);
		
		updateRateViews();
	}

	private void updateRateViews() {
		View viewDoRate = findViewById(ViewIds.rateAppView);
		View viewRated = findViewById(ViewIds.rateResultsView);
		View vUndo = findViewById(ViewIds.rateChangeButton);
		
		// A missing value reads as 0; any value outside 1..5 counts as not rated.
		int stars = getAppPrefs().getInt("rated", 0);
		boolean rated = stars > 0 && stars <= 5;
		viewDoRate.setVisibility(rated ? View.GONE : View.VISIBLE);
		viewRated.setVisibility(rated ? View.VISIBLE : View.GONE);

		// The change button is hidden at five stars, so a top rating cannot be undone here.
		vUndo.setVisibility(rated && stars < 5 ? View.VISIBLE: View.GONE);
	
		if (rated) {
			setRateStar(findViewById(ViewIds.imgRate1), 1, stars >= 1);
			setRateStar(findViewById(ViewIds.imgRate2), 2, stars >= 2);
			setRateStar(findViewById(ViewIds.imgRate3), 3, stars >= 3);
			setRateStar(findViewById(ViewIds.imgRate4), 4, stars >= 4);
			setRateStar(findViewById(ViewIds.imgRate5), 5, stars >= 5);	
		} else {
			setRateStar(findViewById(ViewIds.imgDoRate1), 1, false);
			setRateStar(findViewById(ViewIds.imgDoRate2), 2, false);
			setRateStar(findViewById(ViewIds.imgDoRate3), 3, false);
			setRateStar(findViewById(ViewIds.imgDoRate4), 4, false);
			setRateStar(findViewById(ViewIds.imgDoRate5), 5, false);	
		}
	}
	
	/**
	 * Picks a coloured image for lit stars and a grey bwstar image otherwise, then scales it so
	 * that five stars span about 80% of the screen width.
	 */
	private void setRateStar(ImageView view, int star, boolean on) {
		int res = DrawableIds.bwstar1;
		if (on)
			switch (star) {
				// Although listed first, default applies only to values with no case, such as 1.
				default:
					res = DrawableIds.star1;
					break;
				case 2:
					res = DrawableIds.star2;
					break;
				case 3:
					res = DrawableIds.star3;
					break;
				case 4:
					res = DrawableIds.star4;
					break;
				case 5:
					res = DrawableIds.star5;
					break;
			}
		else 
			switch (star) {
			case 1:
				res = DrawableIds.bwstar1;
				break;
			case 2:
				res = DrawableIds.bwstar2;
				break;
			case 3:
				res = DrawableIds.bwstar3;
				break;
			case 4:
				res = DrawableIds.bwstar4;
				break;
			case 5:
				res = DrawableIds.bwstar5;
				break;
		}
		
		Bitmap bm = BitmapFactory.decodeResource(getResources(), res);
		int width = bm.getWidth();
		//resize based on 5 images
		float scaleWidth = 0.8f * getResources().getDisplayMetrics().widthPixels / (5*width+5*8);
		
		// Example: a 1080 px screen and a 100 px star give 0.8*1080/(5*100+5*8) = 864/540 = 1.6,
		// applied on both axes.
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		// Both sides use width, so only a square top-left region is kept; filtering smooths the
		// scaled result.
		Bitmap resized = Bitmap.createBitmap(bm, 0, 0, width, width, matrix, true);
		
		view.setImageDrawable(new BitmapDrawable(getResources(), resized));
		view.setScaleType(ImageView.ScaleType.CENTER);
	}

	public void buttonChangeRateAppClicked(View v) {
		// Removing the value brings back the rating prompt.
		getAppPrefs().edit().remove("rated").commit();
		updateRateViews();
	}
	
	public void buttonRateAppClicked(View v) {
		// The star count comes from the clicked view's tag, which must be a numeric string or
		// parseInt throws.
		int stars = Integer.parseInt((String) v.getTag());
		
		if (stars == 5) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			//try to start market
			if (!tryStartActivity(intent)) {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
				//try to start google play in your browser
				if (!tryStartActivity(intent)) {
					Toast.makeText(this, StringIds.error_no_android_market, Toast.LENGTH_SHORT).show();
					// Returns without saving, so the prompt stays visible.
					return;
				}
			}
		}
		
		getAppPrefs().edit().putInt("rated", stars).commit();
		updateRateViews();	
	}
	
	private SharedPreferences getAppPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * Returns false instead of throwing when no activity handles the intent.
	 */
	private boolean tryStartActivity(Intent i) {
		try {
			startActivity(i);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}}
