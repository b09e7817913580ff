package com.solsatra.android.GAND.GloftMIB3;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener
{
  final IGPActivity activity;

  CallStateListener(IGPActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCallStateChanged(int state, String incomingNumber)
  {
    switch (state)
    {
    case TelephonyManager.CALL_STATE_IDLE:
      // Idle: bring the game back if a call interrupted it
      if (IGPActivity.resumeAfterCall)
      {
        IGPActivity.resumeAfterCall = false;

        // Relaunch only when the previous state was ringing or off-hook. The flag is already
        // cleared, so a repeated idle does nothing.
        if ((IGPActivity.lastCallState != TelephonyManager.CALL_STATE_RINGING) && (IGPActivity.lastCallState != TelephonyManager.CALL_STATE_OFFHOOK)) break;
        try
        {
          // Blocks the listener thread for three seconds before the game is restarted.
          Thread.sleep(3000L);
        }
        catch (Exception e)
        {
        }

        activity.startActivity(new Intent(activity, Start.class));
      }
      break;
    case TelephonyManager.CALL_STATE_RINGING:
    {
      // Ringing: send the game to the background
      // Remembers whether the game was in front, so the next idle knows to bring it back.
      IGPActivity.resumeAfterCall = IGPActivity.isActive;
      activity.moveTaskToBack(true);
      break;
    }
    default:
      break;
    }

    // Recorded after handling, so the idle case reads the state that came before this one.
    IGPActivity.lastCallState = state;
    super.onCallStateChanged(state, incomingNumber);
  }
}
