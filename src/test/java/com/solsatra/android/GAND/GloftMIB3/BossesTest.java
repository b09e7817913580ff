/*
 * Each test starts a level through the inherited host, drives it with simulated time and key
 * events, and reads boss and player state back through BossProbe, PlayProbe and
 * GameEngine.currentState. A won level shows as currentState 39, and play in progress as 16.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.BossProbe;
import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;
import com.solsatra.android.GAND.GloftMIB3.S800x480.PlayProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bosses family in play: the boss of level 3 (type 120) and the arena boss (126) fight and are
 * beaten, which wins their level; beside them, the enemies (122 to 125, 127, 128) and the zone
 * (121) run their own handlers; the pooled targets (130) cross the view in the scan on the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class BossesTest extends HostedTest
{
  /** Blows land while the loop waits, as they do from the loop itself. */
  private void blows(int id, int damage, int count)
  {
    host.background();
    // Stops early once the target's state turns negative (gone, as -2 in the checks below), so
    // count is only an upper bound on the blows sent.
    for (int i = 0; i < count && BossProbe.state(id) >= 0; i++)
      BossProbe.blow(id, damage);
    // The loop is brought back even when fewer than count blows landed.
    host.foreground();
  }

  @Test
  public void theBossOfLevel3WakesAttacksAndBeatenWinsTheLevel()
  {
    host.startLevel(3);
    // The level gets 300 ms to load before its boss is read.
    host.run(300);
    // Created: it waits where its record puts it, in its attack-choosing state (14).
    assertEquals(14, BossProbe.state(10));
    assertEquals(100, PlayProbe.x(10));
    // The player walks into the trigger, which wakes it: its bar shows, it holds the screen's left
    // edge and picks an attack (3, 4 or 8) within its 2 s.
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    // '6' is held for 2.5 s of play and released before the checks.
    host.run(2500);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    assertTrue(BossProbe.barShown());
    assertTrue(PlayProbe.x(10) > 100);
    // runUntil polls the condition for up to 3000 ms of play and reports whether it held; leaving
    // state 14 means an attack was picked.
    assertTrue(host.runUntil(() -> BossProbe.state(10) != 14, 3000));
    // Blows take its health (100); beaten, it falls (7), and its fall wins the level.
    blows(10, 30, 4);
    assertEquals(7, BossProbe.state(10));
    // 2 s of play let the fall finish before the level result is read.
    host.playFor(2000);
    assertEquals(39, GameEngine.currentState);
  }

  @Test
  public void theArenaBossWakesAttacksInTurnAndBeatenWinsItsLevel()
  {
    host.startLevel(13);
    host.run(300);
    // The player walks on the floor of the boss's arena into the trigger that wakes it.
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    host.run(1500);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    // 1.5 s of '6' carries the player past x 350 on the arena floor.
    assertTrue(PlayProbe.playerX() > 350);
    assertTrue(BossProbe.barShown());
    // Awake, it attacks (4), vanishes and comes back to wait (1), and attacks again.
    assertTrue(host.runUntil(() -> BossProbe.state(16) == 4, 8000));
    assertTrue(host.runUntil(() -> BossProbe.state(16) == 1, 8000));
    assertTrue(host.runUntil(() -> BossProbe.state(16) == 4, 8000));
    // Its energy falls by phases (each below a share of it sends it off to change); the last
    // blow ends it (state 0) and fires the event its level waits for.
    for (int i = 0; i < 40 && GameEngine.currentState == 16; i++)
    {
      blows(16, 3000, 3);
      host.run(300);
    }
    // The frame that left the level ends (its summary).
    host.run(200);
    assertEquals(39, GameEngine.currentState);
  }

  @Test
  public void theEnemiesRunTheirStatesAndGoWhenBeaten()
  {
    host.startLevel(950);
    // The roamer's x is taken before any frame runs, so the later inequality shows that it moved.
    int roamer = PlayProbe.x(17);
    host.run(1500);
    // The level must still be in play (16) for the states read below to mean anything.
    assertEquals(16, GameEngine.currentState);
    // They update: the walker patrols (1), the flyer roams its area, the turret (14) waits to fire.
    assertEquals(1, BossProbe.state(12));
    assertNotEquals(roamer, PlayProbe.x(17));
    // One blow each, 30 to the walker and 60 to the others; 13 gets none, so it alone must stay
    // on.
    blows(12, 30, 1);
    blows(14, 60, 1);
    blows(15, 60, 1);
    blows(17, 60, 1);
    // 1.5 s let the falls and removals play out.
    host.run(1500);
    // The walker falls (2, then 3) and gives its event up; the others go.
    assertTrue(BossProbe.state(12) >= 2);
    assertTrue(BossProbe.eventDone(50));
    assertEquals(-2, BossProbe.state(14));
    assertEquals(-2, BossProbe.state(15));
    assertEquals(-2, BossProbe.state(17));
    assertNotEquals(-2, BossProbe.state(13));
  }

  @Test
  public void theCrittersSwingGaugeStartsLowOrHigh()
  {
    host.startLevel(950);
    host.run(300);
    // Met with '5' held, the critter (128) puts the player into the timed swing (28); with '6'
    // held too he leaves it and meets the critter again, each time with a new start.
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
    // Walking with '5' held meets the critter within 5 s; both keys stay held through the
    // sampling.
    assertTrue(host.runUntil(() -> PlayProbe.playerState() == 28, 5000));
    // The swing starts low (0 to 14 %) or high (85 to 99 %). The gauge's fill, a square of sheet
    // 92 whose middle moves from x 348 by 1.6 px a percent, covers x 495 at its top (y 270) only
    // from a high start. Each frame may show a new start, so the screen is looked at often.
    boolean high = false;
    // 150 samples 20 ms apart watch about 3 s of play, stopping at the first high sighting. A
    // start of 85 % puts the fill's middle at 348 + 1.6 × 85 = 484, while 14 % puts it near 370,
    // far from 495.
    for (int i = 0; i < 150 && !high; i++)
    {
      high = host.pixel(495, 270) == 0xCC51B9;
      host.run(20);
    }
    // Both keys come up before the assert, so a failed check leaves none held.
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    assertTrue(high);
  }

  @Test
  public void aPressWithTheSwingsGaugeInItsMiddleIsAGoodHit()
  {
    host.startLevel(950);
    host.run(300);
    boolean good = false;
    // Up to three meetings are tried, stopping at the first good hit.
    for (int round = 0; round < 3 && !good; round++)
    {
      // Met with '5' held, the critter (128) puts the player into the timed swing (28); the held
      // key is no press of it, and the gauge runs back and forth from its start.
      for (int i = 0; i < 40 && PlayProbe.playerState() != 28; i++)
      {
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
        host.run(100);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
        host.run(200);
      }
      // 300 ms more let the swing settle before it is checked.
      host.run(300);
      assertEquals(28, PlayProbe.playerState());
      // The second slot of swing() holds -1 here, before any press is judged.
      assertEquals(-1, BossProbe.swing()[1]);
      // '5' must come up so that the next down counts as a press.
      host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
      // '5' pressed with the gauge in the middle of its band (42 to 58 %) is a good hit (0 or 1);
      // on a slow machine the gauge may have passed on, so the critter is met again.
      for (int i = 0; i < 300 && Math.abs(BossProbe.swing()[0] - 12800) > 1500; i++)
        host.run(10);
      host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
      host.run(200);
      host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
      // Any result but 0 or 1 leads to another meeting after 1.5 s.
      good = BossProbe.swing()[1] == 0 || BossProbe.swing()[1] == 1;
      host.run(1500);
    }
    assertTrue(good);
    // The swing over, its gauge stands still.
    int gauge = BossProbe.swing()[0];
    host.run(300);
    assertEquals(gauge, BossProbe.swing()[0]);
  }

  @Test
  public void theZoneHoldsThePlayersOtherForm()
  {
    host.startLevel(952);
    // The zone gets 500 ms of play before the player's state is read.
    host.run(500);
    // The type 50 player stands in the zone, which acts while targets are pooled: it puts the
    // player in state 25.
    assertEquals(25, PlayProbe.playerState());
  }

  @Test
  public void theScanCountsTargetsUnderTheAimAndTheCartsRoundWinsItsLevel()
  {
    host.startLevel(14);
    host.run(300);
    // Seated on the cart, the player scans (30); the pad moves the aim ('2' up).
    assertEquals(30, PlayProbe.playerState());
    // Aim y falls as the aim moves up: after 200 ms of '2' it must have dropped by more than 20.
    int y = BossProbe.aimY();
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
    host.run(200);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
    assertTrue(y - BossProbe.aimY() > 20);
    // Steered onto the targets that cross the view, the aim counts them.
    int held = -1;
    // Up to 80 steps of 100 ms each, ending once two targets are counted.
    for (int i = 0; i < 80 && BossProbe.scanned() < 2; i++)
    {
      // aimToTarget gives the aim's offset to a target of the listed types, or null. The vertical
      // gap is closed first: d = (-40, 10) has |10| ≤ 15, so the horizontal -40 picks '4'; within
      // 15 on both axes no key is held.
      int[] d = BossProbe.aimToTarget(31, 32, 33, 34);
      int key = d == null ? -1 : Math.abs(d[1]) > 15 ? (d[1] < 0 ? KeyEvent.KEYCODE_2 : KeyEvent.KEYCODE_8)
          : Math.abs(d[0]) > 15 ? (d[0] < 0 ? KeyEvent.KEYCODE_4 : KeyEvent.KEYCODE_6) : -1;
      // A key changes only when the choice changes, the old one coming up before the new one goes
      // down, so at most one is held.
      if (key != held && held >= 0)
        host.key(KeyEvent.ACTION_UP, held);
      if (key != held && key >= 0)
        host.key(KeyEvent.ACTION_DOWN, key);
      held = key;
      host.run(100);
    }
    // Whatever is still held is released before the count is checked.
    if (held >= 0)
      host.key(KeyEvent.ACTION_UP, held);
    assertTrue(BossProbe.scanned() >= 2);
    // The cart's round (10 s) ends with its event, which wins the level.
    host.playFor(12000);
    assertEquals(39, GameEngine.currentState);
  }
}
