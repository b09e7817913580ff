/*
 * Reads four flags for the scenes test: whether the player is locked, whether a message or a
 * prompt is up, and whether GameEngine's script still runs.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/** What the scenes test reads of a scene in play: the player held, the message and the prompt up, the script running. */
public final class ScenesProbe
{
  public static boolean playerHeld()
  {
    return Actor.player.isLocked();
  }

  public static boolean messageShown()
  {
    return GameEngine.messageShown;
  }

  public static boolean promptActive()
  {
    return GameEngine.promptActive;
  }

  public static boolean scriptRunning()
  {
    return GameEngine.isScriptRunning();
  }
}
