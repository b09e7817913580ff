/*
 * Each test loads a level of one mode with host.startLevel, lets 300 ms run, then drives keys and
 * reads the engine through ModesProbe and PlayProbe. The second and third tests play until play
 * ends with host.playFor and then expect state 39; the second also taps a fixed spot on that
 * screen and expects state 5 with level 9 chosen.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;
import com.solsatra.android.GAND.GloftMIB3.S800x480.PlayProbe;
import com.solsatra.android.GAND.GloftMIB3.S800x480.ModesProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The kinds of level (GameEngine.gameMode, a level file's mode line): each of levels 6 to 12
 * runs what the code does in its mode, and the levels past the grid follow through Next level.
 */
@RunWith(RobolectricTestRunner.class)
public class ModesTest extends HostedTest
{
  @Test
  public void eachModeRunsItsOwnRules()
  {
    // Mode 2: the second player record is the player; the first is left out.
    host.startLevel(6);
    host.run(300);
    assertEquals(2, ModesProbe.gameMode());
    assertEquals(150, PlayProbe.playerX());
    // Mode 4: the mount's health comes from the difficulty (normal: 10000).
    host.startLevel(7);
    host.run(300);
    assertEquals(10000, ModesProbe.health(10));
    // Mode 8: the player is the runner (88), which runs right by itself.
    host.startLevel(10);
    host.run(300);
    // x after the first 300 ms; one second later, with no key held, it must have grown by more
    // than 200.
    int x = PlayProbe.playerX();
    host.run(1000);
    assertEquals(88, ModesProbe.playerType());
    assertTrue(PlayProbe.playerX() > x + 200);
    // Mode 9: the trigger wakes the chasing boss, whose bar shows 12000.
    host.startLevel(11);
    host.run(300);
    // Key 6 is held for 1.5 s before the bar and the boss's x are read.
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    host.run(1500);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    assertEquals(12000, ModesProbe.barValue());
    assertTrue(PlayProbe.x(10) > 100);
  }

  @Test
  public void theFlightIsWonAndNextLevelLeadsPastTheGrid()
  {
    host.startLevel(8);
    host.run(300);
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    // Waits up to 3 s for the flight, as the game's pace varies with the machine.
    host.runUntil(() -> PlayProbe.playerState() == 26, 3000);
    // Mode 6: the trigger puts the player into his flight (26).
    assertEquals(26, PlayProbe.playerState());
    // Key 6 stays held until play ends, for up to 10 s.
    host.playFor(10000);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    assertEquals(39, GameEngine.currentState);
    host.tap(550, 370);
    assertEquals(5, GameEngine.currentState);
    assertEquals(9, ModesProbe.chosenLevel());
  }

  @Test
  public void theArenaBossOfMode10HasItsOwnHealthAndBeatenWinsTheLevel()
  {
    host.startLevel(12);
    host.run(300);
    // Its record says 100; in this mode it has 60.
    assertEquals(60, ModesProbe.health(10));
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    host.run(1200);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    // Key 4 stays held while key 5 goes down for 120 ms and up for 130 ms, up to 20 times or until
    // play ends.
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
    for (int i = 0; i < 20 && GameEngine.currentState == 16; i++)
    {
      host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
      host.run(120);
      host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
      host.run(130);
    }
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
    // With 0 the first wait is skipped: it only waits through state 4 and lets the last frame end.
    host.playFor(0);
    assertEquals(39, GameEngine.currentState);
  }
}
