/*
 * Each test starts level 911 through the host and lets 300 ms run before acting, then drives keys
 * and probe calls and reads the results through EnemiesProbe and PlayProbe. The first test fires
 * shots and a blast and checks that both pools fill up again; the second walks the player into the
 * hazard and shows a speech bubble that then expires.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.EnemiesProbe;
import com.solsatra.android.GAND.GloftMIB3.S800x480.PlayProbe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Family: enemies, as the player meets them in a loaded level (levels/911.txt): the shots it fires
 * (20) and the target markers (53) that aim them at a target, the blasts (-5), the hazard (55), the
 * moving platform (54), the camera zone (21) and the player's speech bubble (-6).
 */
@RunWith(RobolectricTestRunner.class)
public class EnemiesTest extends HostedTest
{
  @Before
  public void loadLevel()
  {
    host.startLevel(911);
    // Six frames at 50 ms each, so the level's first frames have run before a test acts on it.
    host.run(6 * 50);
  }

  @Test
  public void shotsFlyAtTheMarkedTargetAndComeBackToTheirPool()
  {
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
    // The floating target takes a marker (it lets it go and takes it again, frame by frame), and
    // the shots fly off to its side of the player.
    boolean marked = false;
    int furthest = -1;
    // Polled after each of ten 50 ms steps, since the marker comes and goes frame by frame; one
    // hit is enough, and furthest keeps the largest shot x seen.
    for (int i = 0; i < 10; i++)
    {
      host.run(1 * 50);
      marked |= EnemiesProbe.markedType() == 84;
      furthest = Math.max(furthest, EnemiesProbe.furthestShotX());
    }
    assertTrue(marked);
    assertTrue(furthest > PlayProbe.playerX() + 80);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
    // 30 frames with the key up give every shot time to hit or leave the view.
    host.run(30 * 50);
    // Shots that hit or left the view are free again: the pool of twenty is whole.
    assertEquals(20, EnemiesProbe.count(3, 20, -1));
    // A blast from its pool plays and goes back to wait.
    EnemiesProbe.blast(600, 380);
    // One blast counts right after it is made; 15 frames later all twenty count again, so it
    // played through and went back.
    assertEquals(1, EnemiesProbe.count(8, -5, 1));
    host.run(15 * 50);
    assertEquals(20, EnemiesProbe.count(8, -5, 0));
  }

  @Test
  public void theLevelsHazardPlatformZoneAndBubbleAct()
  {
    // A step to the left takes the player into the hazard, inside the zone that holds the camera
    // at x 100 at most; meanwhile the platform moves.
    int x = EnemiesProbe.x(54);
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
    host.run(10 * 50);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
    host.run(4 * 50);
    assertTrue(PlayProbe.playerHealth() < 100);
    assertTrue(PlayProbe.cameraX() <= 100);
    assertTrue(EnemiesProbe.x(54) != x);
    EnemiesProbe.say(2, 1500);
    host.run(4 * 50);
    // The bubble stands over the player while it lasts, and then it is gone.
    assertTrue(EnemiesProbe.bubbleTop() > 0);
    assertTrue(EnemiesProbe.bubbleTop() < EnemiesProbe.playerTop());
    // Two seconds more, after which bubbleTop reports -1.
    host.run(40 * 50);
    assertEquals(-1, EnemiesProbe.bubbleTop());
  }
}
