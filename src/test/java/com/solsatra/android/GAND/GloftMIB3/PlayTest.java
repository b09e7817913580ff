package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;
import com.solsatra.android.GAND.GloftMIB3.S800x480.PlayProbe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play: a level loads from its data, the pad's held keys steer the player, and it is won or lost. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
  private Host host;

  @Before
  public void start()
  {
    host = Host.start();
  }

  @After
  public void close()
  {
    host.close();
  }

  /** Loads a level while the game's loop waits in the back, as the menu would from the loop itself. */
  private void startLevel(int id)
  {
    host.background();
    host.run(150);
    GameEngine.startLevel(id);
    host.foreground();
  }

  /** Runs the game until it leaves play or the time is up, and lets the frame that left end. */
  private void playFor(int millis)
  {
    for (int t = 0; t < millis && GameEngine.currentState == 16; t += 100)
      host.run(100);
    // Leaving play passes state 4 while the level is freed (its actors let go), then the next screen.
    for (int t = 0; t < 5000 && GameEngine.currentState == 4; t += 100)
      host.run(100);
    host.run(200);
  }

  @Test
  public void theHeldKeysWalkThePlayerAndTheCameraFollows()
  {
    startLevel(0);
    host.run(300);
    assertEquals(16, GameEngine.currentState);
    int x = PlayProbe.playerX();
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    host.run(4000);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    host.run(200);
    assertTrue(PlayProbe.playerX() > x + 200);
    assertTrue(PlayProbe.cameraX() > 0);
    // The coin on the way was taken; the guard hit the player once it was reached.
    assertEquals(10, PlayProbe.score());
    assertTrue(PlayProbe.playerHealth() < 100);
  }

  @Test
  public void reachingTheWinTriggerLeadsToTheSummary()
  {
    startLevel(900);
    host.run(300);
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    playFor(3000);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    assertEquals(39, GameEngine.currentState);
  }

  @Test
  public void theEndOfThePlayersHealthLeadsToTheEndScreen()
  {
    startLevel(901);
    playFor(8000);
    assertEquals(40, GameEngine.currentState);
  }
}
