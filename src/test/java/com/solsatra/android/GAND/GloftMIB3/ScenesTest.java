/*
 * Runs scripted scenes through the shared host. One test uses level 2, whose scripted trigger is
 * reached by walking right with 6; the other uses level 960, whose scene starts by itself. Each
 * test waits for the message and checks that the player is held. It then taps through or skips,
 * and checks that the script has stopped and the player is free.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;
import com.solsatra.android.GAND.GloftMIB3.S800x480.PlayProbe;
import com.solsatra.android.GAND.GloftMIB3.S800x480.ScenesProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scripted scenes: a level's scripted trigger starts a script that holds the player and shows its message and prompt. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest extends HostedTest
{
  @Test
  public void aScriptedTriggersSceneHoldsThePlayerUntilItsMessageAndPromptAreTapped()
  {
    host.startLevel(2);
    host.run(300);
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    assertTrue(host.runUntil(ScenesProbe::messageShown, 3000));
    // x is taken once the message shows, to prove the player does not move while he is held.
    int x = PlayProbe.playerX();
    host.run(500);
    // Held: '6' walks him no further, and the blocking message holds the level until it is tapped.
    assertTrue(ScenesProbe.playerHeld());
    assertEquals(x, PlayProbe.playerX());
    assertTrue(ScenesProbe.messageShown());
    // 6 is released before the taps, so the walk afterwards comes from a fresh press.
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    // The tap at (400, 40) dismisses the message, and the prompt that follows stays up through 500
    // ms of play.
    host.tap(400, 40);
    assertFalse(ScenesProbe.messageShown());
    assertTrue(ScenesProbe.promptActive());
    host.run(500);
    assertTrue(ScenesProbe.promptActive());
    // The prompt's button, '6': the scene ends, the player is let go and walks on.
    host.tap(400, 240);
    host.run(300);
    assertFalse(ScenesProbe.scriptRunning());
    assertFalse(ScenesProbe.playerHeld());
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    host.run(500);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    // More than 20 px in 500 ms shows the player walks again.
    assertTrue(PlayProbe.playerX() > x + 20);
  }

  @Test
  public void aSkippedSceneEndsByItsSoftKeyAndLetsThePlayerGo()
  {
    // No walking is needed, because this level's message shows within 2 s of the start.
    host.startLevel(960);
    assertTrue(host.runUntil(ScenesProbe::messageShown, 2000));
    host.run(300);
    assertTrue(ScenesProbe.playerHeld());
    // The soft key at the top left, the pause key elsewhere, ends the scene.
    host.tap(54, 54);
    // The skip brings the state back at once to 16, the running level's state.
    assertEquals(16, GameEngine.currentState);
    assertFalse(ScenesProbe.scriptRunning());
    assertFalse(ScenesProbe.messageShown());
    assertFalse(ScenesProbe.playerHeld());
  }
}
