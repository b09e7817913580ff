/*
 * Starts level 940 before each test and checks, through VehicleProbe and PlayProbe, how the player
 * rides the triggered car and how a diagonal on the touch pad folds into a single key. Each check
 * waits with runUntil for a condition, with a time limit, instead of running a fixed time. It then
 * asserts the condition again, so reaching the limit shows up as a failed assertion.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;


import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;
import com.solsatra.android.GAND.GloftMIB3.S800x480.PlayProbe;
import com.solsatra.android.GAND.GloftMIB3.S800x480.VehicleProbe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Vehicles and racers: in a loaded level (levels/940.txt) a trigger puts the player on the car,
 * the pad drives it, the rock that the next trigger lets fall and the racer that comes the other
 * way run their course and go, and the last trigger takes the player off the car.
 */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest extends HostedTest
{
  @Before
  public void loadLevel()
  {
    host.startLevel(940);
    // 300 ms of frames so that the level is built before the test reads it.
    host.run(300);
  }

  @Test
  public void theTriggeredCarCarriesThePlayerPastTheRockAndTheRacer()
  {
    assertEquals(-1, VehicleProbe.ridden());
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    // Holding '6' walks the player into the trigger that puts it on car 10; until then ridden() is
    // -1.
    host.runUntil(() -> VehicleProbe.ridden() == 10, 4000);
    host.run(200);
    // On the car (id 10), the player stands on its top, 20 px back, and the pad drives it.
    assertEquals(10, VehicleProbe.ridden());
    int[] car = VehicleProbe.position(10);
    assertEquals(car[1] - 40, VehicleProbe.position(0)[1]);
    assertTrue(Math.abs(car[0] - 20 - PlayProbe.playerX()) < 30);
    host.run(500);
    // 500 ms later the car has moved more than 20 px to the right, so the held key drives it.
    assertTrue(VehicleProbe.position(10)[0] > car[0] + 20);
    // The trigger at 900 takes the player off; the car stays where it stopped.
    host.runUntil(() -> VehicleProbe.ridden() == -1, 8000);
    host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
    assertEquals(-1, VehicleProbe.ridden());
    car = VehicleProbe.position(10);
    // It stops between 800 and 950, close to the trigger at 900 that took the player off.
    assertTrue("car at " + car[0], car[0] > 800 && car[0] < 950);
    host.run(300);
    // 300 ms later its x is unchanged: once the player is off, nothing moves the car.
    assertEquals(car[0], VehicleProbe.position(10)[0]);
    // The rock (40) fell and went; the racer (30) came, braked and went once past the player.
    host.runUntil(() -> VehicleProbe.position(40) == null && VehicleProbe.position(30) == null, 3000);
    assertNull(VehicleProbe.position(40));
    assertNull(VehicleProbe.position(30));
    assertEquals(16, GameEngine.currentState);
  }

  @Test
  public void aDiagonalHeldOnThePadStaysItsFoldedKey()
  {
    // Mode 5 folds the pad's diagonals: '9', down and right of its origin (130, 350), is sent as '6'.
    int x = PlayProbe.playerX();
    // 190,410 is 60 px right and 60 px down from the pad's origin at 130,350, an even diagonal.
    host.touch(MotionEvent.ACTION_DOWN, 190, 410);
    // The player walks right on it; the frames since have held the pad at the diagonal.
    host.runUntil(() -> PlayProbe.playerX() > x + 20, 3000);
    // The last frame's keys, kept while the loop waits: '6' (key index 12) is held, not pressed anew.
    host.background();
    // The key is held but not pressed: it counted as pressed only in the frame in which the touch
    // began.
    assertTrue(VehicleProbe.keyHeld(12));
    assertFalse(VehicleProbe.keyPressed(12));
    host.foreground();
    host.touch(MotionEvent.ACTION_UP, 190, 410);
  }
}
