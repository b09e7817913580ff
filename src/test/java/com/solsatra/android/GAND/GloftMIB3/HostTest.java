package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's jobs: starting the game, pausing and resuming it, and making way for a call. */
@RunWith(RobolectricTestRunner.class)
public class HostTest extends HostedTest
{
  private int framesIn(int millis)
  {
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
  public void backgroundPausesTheLoopAndForegroundResumesIt()
  {
    host.background();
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
    host.run(100);
    assertTrue(host.inFront());
    assertTrue(framesIn(300) > 0);
  }

  @Test
  public void idleAfterACallThatFoundTheGameInTheBackLeavesItThere()
  {
    host.background();
    host.call(1);
    host.call(0);
    host.run(100);
    assertFalse(host.inFront());
  }
}
