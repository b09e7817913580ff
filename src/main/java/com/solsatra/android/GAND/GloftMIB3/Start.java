/*
 * Makes the window full-screen, installs an ActivityPlatform over this activity as MIDlet's static
 * platform before building the game MIDlet, and registers a call-state listener. Resume, pause and
 * destroy are forwarded to startApp, pauseApp and destroyApp, so startApp runs again on every
 * return to the foreground.
 */
package com.solsatra.android.GAND.GloftMIB3;

import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GloftMIB3;
import com.solsatra.android.wrapper.ActivityPlatform;

import javax.microedition.midlet.MIDlet;

/**
 * The launcher activity: it hosts the MIDlet, hands it the activity's life cycle and listens to
 * the phone's call state.
 */
public class Start extends IGPActivity
{
  /**
   * Set in onCreate, which Android calls before resume, pause and destroy, so those callbacks find
   * it set.
   */
  private GloftMIB3 midlet;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The game takes the whole screen.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    MIDlet.platform = new ActivityPlatform(this);
    midlet = new GloftMIB3();
    TelephonyManager phone = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    phone.listen(new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    midlet.startApp();
  }

  @Override
  protected void onPause()
  {
    midlet.pauseApp();
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    midlet.destroyApp(true);
    super.onDestroy();
  }
}
