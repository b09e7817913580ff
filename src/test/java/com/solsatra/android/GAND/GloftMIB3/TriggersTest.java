/*
 * Plays level 920 through the host and checks its actors through TriggersProbe and PlayProbe: the
 * door's prompts, the guard turning toward the player, the spawner's copy, the crate, the
 * checkpoint, the coin, the road's racers and the area's exit. Each stage holds a key for a set
 * time and then inspects. The probes read lists that the loop changes, so they are read only while
 * the loop is held, between background and foreground. The single test starts the level twice, so
 * that whatever the level builds only once is built again, and it ends when the level is won and
 * its summary is shown.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;
import com.solsatra.android.GAND.GloftMIB3.S800x480.PlayProbe;
import com.solsatra.android.GAND.GloftMIB3.S800x480.TriggersProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Triggers and scripted scenes (with the solid objects, the guard, the pickup and the racers that
 * they set going): level 920's actors run their own handlers in play.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggersTest extends HostedTest
{
  /** Holds the game's loop so that the lists can be read, runs check, and lets it go on. */
  private void paused(Runnable check)
  {
    // While the loop is held no frame changes the lists, and none runs until foreground; so check
    // must not wait for frames.
    host.background();
    check.run();
    host.foreground();
  }

  private void hold(int key, int millis)
  {
    // The key stays down for millis of run time, so how far the player walks depends on that
    // value.
    host.key(KeyEvent.ACTION_DOWN, key);
    host.run(millis);
    host.key(KeyEvent.ACTION_UP, key);
  }

  @Test
  public void theDoorThePromptsTheCheckpointTheRoadAndTheAreasExitRunInPlay()
  {
    // Played a second time, as after a death: what the level builds once (the racers) is built anew.
    host.startLevel(920);
    host.run(300);
    host.startLevel(920);
    host.run(1000);
    paused(() -> {
      assertEquals(16, GameEngine.currentState);
      // The door (65) around the player shows one prompt of the pool of five (67); the others wait.
      assertEquals(5, TriggersProbe.count(67));
      assertEquals(1, TriggersProbe.count(67, 0));
      // The guard (59) faces the player on its left; the record of type 60 became a type 84.
      assertTrue(TriggersProbe.facesLeft(2));
      assertEquals(1, TriggersProbe.count(84));
      // The spawner (63) sent its one copy of guard 11.
      assertEquals(3, TriggersProbe.count(59));
    });
    // '2' at the door: after its transition the player comes out at x 500 and goes on.
    hold(KeyEvent.KEYCODE_2, 100);
    host.run(1800);
    paused(() -> {
      assertEquals(500, PlayProbe.playerX());
      assertEquals(0, TriggersProbe.count(67, 0));
      // The guard stands at its post, turned to the player now on its right.
      assertEquals(260, PlayProbe.x(2), 3);
      assertFalse(TriggersProbe.facesLeft(2));
    });
    // The crate (56) at x 440 (to 460) holds the player walking left.
    hold(KeyEvent.KEYCODE_4, 600);
    // Although left was held for 600 ms, the player ends no further left than x 485.
    paused(() -> assertTrue(PlayProbe.playerX() >= 485));
    // Walking right: the checkpoint (66) fires once, the coin (61) is taken, the road (68)
    // sends the racers (69).
    hold(KeyEvent.KEYCODE_6, 1400);
    paused(() -> {
      // Actor 5, the checkpoint, no longer runs its handler once it has fired.
      assertFalse(TriggersProbe.updates(5));
      assertEquals(10, PlayProbe.score());
      assertTrue(TriggersProbe.count(69, 1) >= 2);
    });
    // The trigger (99) holds the camera in the area (64); its spawner is done, so the area's exit
    // asks for level 5 and the level is won.
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    // The key stays down until the state leaves play, with 4000 ms as the limit.
    host.runUntil(() -> GameEngine.currentState != 16, 4000);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    // The frame that left play frees the level (passing through state 4), then shows the summary.
    host.runUntil(() -> GameEngine.currentState != 4, 3000);
    assertEquals(39, GameEngine.currentState);
    assertEquals(5, TriggersProbe.nextLevel());
  }
}
