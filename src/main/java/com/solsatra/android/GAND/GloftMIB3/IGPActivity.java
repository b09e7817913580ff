/*
 * Keeps, in static fields, whether the game's activity is in front and what the phone's last call
 * did to it. onResume and onPause keep isActive in step with the activity's life.
 */
package com.solsatra.android.GAND.GloftMIB3;

import android.app.Activity;

/**
 * The game's activity as CallStateListener sees it: whether it is in front, and what the phone's
 * calls did to it.
 */
public class IGPActivity extends Activity
{
  /** True while the activity is resumed. */
  static boolean isActive;
  /** Set when a ringing phone sent the game to the back, so that the next idle brings it back. */
  static boolean resumeAfterCall;
  /** The call state that the listener saw last: 0 idle, 1 ringing, 2 off-hook. */
  static int lastCallState;

  @Override
  protected void onResume()
  {
    super.onResume();
    isActive = true;
  }

  @Override
  protected void onPause()
  {
    // The flag is cleared before the superclass pause runs, so a reader during that pause already
    // sees the activity as not in front.
    isActive = false;
    super.onPause();
  }
}
