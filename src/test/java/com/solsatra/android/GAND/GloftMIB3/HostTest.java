/*
 * Each test gets a fresh host from HostedTest and measures progress as frames counted over one
 * span of run(): zero frames means the loop is paused, any frames mean it runs. The call tests
 * drive the telephony listeners through host.call and read inFront to see where the activity went.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The host's jobs: starting the game, pausing and resuming it, and making way for a call. */
@RunWith(RobolectricTestRunner.class)
public class HostTest extends HostedTest
{
  private int framesIn(int millis)
  {
    // Frames counted across one run of the given length.
    int before = GameEngine.frameCount;
    host.run(millis);
    return GameEngine.frameCount - before;
  }

  @Test
  public void startRunsTheLoopOnTheFirstScreen()
  {
    assertEquals(4, GameEngine.currentState);
    assertTrue(framesIn(300) > 0);
    // The canvas is on the screen: it shows what the game painted, not an empty window.
    assertNotEquals(0xFFFFFF, host.pixel(10, 10));
  }

  @Test
  public void aDeviceOfAShortNameStartsTheGame()
  {
    String model = Build.MODEL;
    try
    {
      // The layer gives the device's model as its name; a name shorter than six characters.
      host.close();
      ShadowBuild.setModel("X1");
      host = Host.start();
      assertEquals(4, GameEngine.currentState);
      assertTrue(framesIn(300) > 0);
      assertFalse(GameEngine.isGtI91);
      // A model of the GT-I91 line is told by its first six characters.
      host.close();
      ShadowBuild.setModel("GT-I9100");
      host = Host.start();
      assertTrue(GameEngine.isGtI91);
    }
    finally
    {
      ShadowBuild.setModel(model);
      System.setProperty("microedition.device", model);
      GameEngine.isGtI91 = false;
    }
  }

  @Test
  public void backgroundPausesTheLoopAndForegroundResumesIt()
  {
    host.background();
    // 100 ms first, so the measured span starts after any frame still finishing.
    host.run(100);
    assertEquals(0, framesIn(300));
    host.foreground();
    assertTrue(framesIn(300) > 0);
  }

  @Test
  public void ringingSendsTheGameBackAndIdleBringsStartBack()
  {
    host.call(1);
    assertFalse(host.inFront());
    assertEquals(0, framesIn(200));
    host.call(0);
    // The extra 100 ms lets answerRequests see Start started again and bring it forward.
    host.run(100);
    assertTrue(host.inFront());
    assertTrue(framesIn(300) > 0);
  }

  @Test
  public void idleAfterACallThatFoundTheGameInTheBackLeavesItThere()
  {
    // In the back before the call, so idle must not bring Start forward again.
    host.background();
    host.call(1);
    host.call(0);
    host.run(100);
    assertFalse(host.inFront());
  }
}
