package com.solsatra.android.GAND.GloftMIB3;

import android.content.Intent;
import android.telephony.PhoneStateListener;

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
    // Call states: 0 idle, 1 ringing, 2 off-hook.
    case 0:
      // Idle: bring the game back if a call interrupted it
      if (IGPActivity.resumeAfterCall)
      {
        IGPActivity.resumeAfterCall = false;

        // Relaunch only when the previous state was ringing or off-hook. The flag is already
        // cleared, so a repeated idle does nothing.
        if ((IGPActivity.lastCallState != 1) && (IGPActivity.lastCallState != 2)) break;
        try
        {
          // Blocks the listener thread for three seconds before the game is restarted.
          Thread.sleep(3000L);
        }
        catch (Exception localException)
        {
        }

        Intent localIntent = new Intent(activity, Start.class);
        activity.startActivity(localIntent);
      }
      break;
    case 1:
    {
      // Ringing: send the game to the background
      String logmsg = "Ringing (" + incomingNumber + ")";
      // Remembers whether the game was in front, so the next idle knows to bring it back.
      IGPActivity.resumeAfterCall = IGPActivity.isActive;
      activity.moveTaskToBack(true);
      break;
    }
    default:
      break;
    }

    // Recorded after handling, so case 0 reads the state that came before this one.
    IGPActivity.lastCallState = state;
    super.onCallStateChanged(state, incomingNumber);
  }
}
