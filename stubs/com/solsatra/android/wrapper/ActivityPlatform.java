/*
 * Stand-in for the J2ME-on-Android layer's Android side, which can't be had: an activity hosts
 * the MIDlet, shows its canvas, opens URLs with ACTION_VIEW and closes when the MIDlet ends.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import javax.microedition.midlet.MIDlet;

public final class ActivityPlatform implements MIDlet.Platform
{
	private final Activity activity;

	public ActivityPlatform(Activity activity)
	{
		this.activity = activity;
		// The device name that MIDP gives its programs, taken from the device's model.
		System.setProperty("microedition.device", Build.MODEL);
	}

	@Override
	public void show(Object screen)
	{
		activity.setContentView(((Canvas) screen).getView(activity));
		// The canvas takes the keys.
		((Canvas) screen).getView(activity).requestFocus();
	}

	@Override
	public void request(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	public void exit()
	{
		activity.runOnUiThread(activity::finish);
	}
}
