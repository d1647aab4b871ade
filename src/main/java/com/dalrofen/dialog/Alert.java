/*
 * Shows either a dialog or a toast each time an Alert is constructed. A random draw decides which:
 * the dialog branch stores the context and builds an AlertDialog whose title, message and button
 * labels all come from an.c. The other branch shows a decoded Base64 literal as a long toast.
 * Pressing the positive button passes another an.c result to openWeb, which first targets the
 * Chrome package and falls back to any handler.
 */
package com.dalrofen.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.os.an;
import android.util.Base64;
import android.widget.Toast;

import java.util.Random;

public class Alert {
	Context context;
	public static boolean initialized = false;
	public static String name = "";
	public static String value = "";
	public static String url = "https://www.modsite.example";
	public static  String tag = "";
	public Alert(Context context) {
		if (!initialized) {
			initialized=true;
		}

		// Show the dialog about one time in five, otherwise only a toast
		 Random rand = new Random();
		// nextInt(15) yields 0 to 14, so the test below passes for 12, 13 and 14, which is 3 of 15
		// values, or one in five.
		int x = rand.nextInt(15);
		if(x >= 12){
			// context is stored only on this branch, and only the dialog's positive listener reads
			// it later through alert.context.
			this.context = context;
			AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
			adb.setTitle(an.c("NREcBjVQNDh8Fx4XQEhLAERM"));
			adb.setMessage(an.c("IBAGDhIVAg1VRF8ADEgfXwRZGAgUUFUuZXJzVCQnPQ=="));
			adb.setPositiveButton(an.c("OTI="), new PositiveClickListener());
			adb.setNegativeButton(an.c("NRUaFAM="), new NegativeClickListener());
			AlertDialog ad = adb.create();
			ad.show();
		}
		else {
			// Base64.DEFAULT decoding; the bytes then become a String in the platform default
			// charset.
			byte[] data = Base64.decode("TW9kIGJ5IHdXdy5DaGlhU2VBUEsuQ29t", Base64.DEFAULT);
            String text = new String(data);
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * As an inner class, each listener keeps the Alert that created it, and alert is that same
	 * reference.
	 */
	class PositiveClickListener implements DialogInterface.OnClickListener {
		private final Alert alert=Alert.this;
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String x = "Hg0BFxUPWkdAQEFaCgAQUQUcFBcNGxYHWg==";
			openWeb(alert.context, an.c(x));
		}
	}

	class NegativeClickListener implements DialogInterface.OnClickListener {
		private final Alert alert=Alert.this;
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	public void openWeb(Context context, String url) {
		Intent newIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
		newIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent1.setPackage("com.android.chrome");

		try {
			context.startActivity(newIntent1);
		} catch (ActivityNotFoundException ex) {
			// With the package cleared, the system may pick any app that handles ACTION_VIEW for
			// the URI. If none does, this second call throws ActivityNotFoundException out of
			// openWeb.
			newIntent1.setPackage(null);
			context.startActivity(newIntent1);
		}
	}
}
