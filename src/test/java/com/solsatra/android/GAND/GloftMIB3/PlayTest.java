/*
 * Drives whole levels through the shared host from HostedTest. Each test starts a level, advances
 * play by milliseconds, holds or releases key 6 and taps the screen, then reads the outcome from
 * GameEngine's statics and PlayProbe. Key 6 walks the player right, and each test releases it
 * before its final checks, so no key stays held between steps. Levels 900 and 901 are set up for
 * these checks: one has a coin and then a win trigger, the other a checkpoint followed by a guard
 * whose blows kill the player.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;
import com.solsatra.android.GAND.GloftMIB3.S800x480.PlayProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Play: a level loads from its data, the pad's held keys steer the player, and it is won or lost. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends HostedTest
{
  @Test
  public void theHeldKeysWalkThePlayerAndTheCameraFollows()
  {
    // 300 ms lets the level finish loading. 16 is the state a running level is in, and the later
    // checks come back to it after a tap or a skipped scene.
    host.startLevel(0);
    host.run(300);
    assertEquals(16, GameEngine.currentState);
    int x = PlayProbe.playerX();
    // Four seconds with 6 held must carry the player more than 200 px right of where he stood. The
    // 200 ms after the release lets the last step settle before positions are read.
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    host.run(4000);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    host.run(200);
    assertTrue(PlayProbe.playerX() > x + 200);
    assertTrue(PlayProbe.cameraX() > 0);
    // The coin on the way was taken; the guard hit the player once it was reached.
    assertEquals(10, PlayProbe.score());
    // PlayProbe reads health from Actor.ammo, which starts at 100, so any blow leaves it below
    // 100.
    assertTrue(PlayProbe.playerHealth() < 100);
  }

  @Test
  public void aHitOnThePlayerShowsTheMarkerOverHim()
  {
    host.startLevel(0);
    host.run(300);
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    // Waiting up to 8 s for the first blow ensures the marker check below starts only after the
    // hit.
    assertTrue(host.runUntil(() -> PlayProbe.playerHealth() < 100, 8000));
    // After the guard's blow the marker (sheet 117, green) shows at the middle of the player's
    // frame: over his head, 50 px above his feet, where the sky is blue.
    boolean shown = host.runUntil(() -> {
      int[] at = PlayProbe.playerOnScreen();
      int c = host.pixel(at[0], at[1] - 50);
      // The pixel counts as the green marker only when its green byte beats both its blue and red
      // bytes, so the blue sky there fails the check. Example: 0x20C040 has green 0xC0 over red
      // 0x20 and blue 0x40.
      return (c >> 8 & 0xFF) > (c & 0xFF) && (c >> 8 & 0xFF) > (c >> 16);
    }, 3000);
    // The key is released before the assertion, so a failed check still leaves the pad idle.
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    assertTrue(shown);
  }

  @Test
  public void everyShippedLevelLoadsAndRuns()
  {
    // Ids 0 to 14 are the shipped levels; each one is started over the one before, with nothing
    // reset between them.
    for (int id = 0; id < 15; id++)
    {
      host.startLevel(id);
      // More than three frames in 300 ms of play shows that the level's loop runs and is not stuck
      // in its load.
      int frames = GameEngine.frameCount;
      host.run(300);
      assertTrue("level " + id, GameEngine.frameCount > frames + 3);
    }
  }

  @Test
  public void reachingTheWinTriggerLeadsToTheSummaryOfWhatWasPickedUp()
  {
    // totalScore is private, so it is read by reflection before the level starts, to compare with
    // the value after the win.
    int total = ReflectionHelpers.getStaticField(GameEngine.class, "totalScore");
    host.startLevel(900);
    host.run(300);
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    host.playFor(3000);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    // 39 is the summary state that the win trigger leads to.
    assertEquals(39, GameEngine.currentState);
    // The coin on the way: the summary's score, and the won level's record keeps it.
    assertEquals(10, PlayProbe.score());
    // The won level adds its score, 10, to the running total.
    assertEquals(total + 10, (int) ReflectionHelpers.getStaticField(GameEngine.class, "totalScore"));
  }

  @Test
  public void aDeathWithLivesLeftGoesBackToTheCheckpointAndTheLastLifeEndsTheLevel()
  {
    host.startLevel(901);
    // The loop counts the lives left after each death: 2, then 1, then 0. On 0 the last death ends
    // the level instead of showing page 4.
    for (int lives = 2; lives >= 0; lives--)
    {
      // Walking right past the checkpoint (x 300) into the guard's blows: the player's health runs out.
      host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
      // runUntil stops as soon as the state leaves 16, which is when the player has died.
      host.runUntil(() -> GameEngine.currentState != 16, 8000);
      host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
      host.run(300);
      if (lives == 0)
        break;
      // Page 4 with a life less; its tap plays the level again from the checkpoint.
      assertEquals(4, GameEngine.currentState);
      assertEquals(lives, PlayProbe.lives());
      // The tap at the middle of the 800 x 480 screen resumes play at once: no run is needed
      // before the state is 16 again.
      host.tap(400, 240);
      assertEquals(16, GameEngine.currentState);
      // 320 px, not the level's start at 100, shows that the restart came from the checkpoint.
      assertEquals(320, PlayProbe.playerX());
    }
    // 40 is the state that losing the last life leaves.
    assertEquals(40, GameEngine.currentState);
    // A level started anew has no save and three lives.
    host.startLevel(901);
    assertEquals(100, PlayProbe.playerX());
    assertEquals(3, PlayProbe.lives());
  }
}
