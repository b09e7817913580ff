/*
 * Drives the hosted game by taps alone and checks, through GameEngine's static fields, which
 * screen each tap leads to: the main menu, the level grid, a level's briefing, play, pause, the
 * options, the support link and the quit prompt. Every tap is followed by frames of the game's
 * loop, because TouchMenu may hold a key back a few frames, so a screen can only be asserted once
 * those frames have run. The helpers build on one another, toPlay going through toMainMenu, and
 * both expect the game to be on its first screen.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The screens' paths by touch, through TouchMenu as the canvas feeds it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends HostedTest
{
  /** A tap, then ten frames: time for a key that TouchMenu holds back a few frames. */
  private void tap(int x, int y)
  {
    host.tap(x, y);
    // The wait is ten of the engine's own frames counted from now, not ten calls to run, so slow
    // frames still get their full ten.
    int frames = GameEngine.frameCount + 10;
    // Capped at 100 calls of host.run(50): if frameCount stops advancing, the wait still ends, and
    // the caller's next assertion fails instead of the test hanging.
    for (int i = 0; i < 100 && GameEngine.frameCount < frames; i++)
      host.run(50);
  }

  /** From the first screen to the main menu. */
  private void toMainMenu()
  {
    // On the first screen this tap opens the main menu, state 15.
    tap(400, 240);
    assertEquals(15, GameEngine.currentState);
  }

  /** From the main menu through the level grid and level 1's briefing into play. */
  private void toPlay()
  {
    toMainMenu();
    // The first two taps reach the level grid, state 10; 137,165 is level 1's cell, which opens
    // its briefing, state 5, and the tap at 400,240 leaves the briefing for play.
    tap(400, 161);
    tap(400, 292);
    assertEquals(10, GameEngine.currentState);
    tap(137, 165);
    assertEquals(5, GameEngine.currentState);
    tap(400, 240);
  }

  @Test
  public void menuLeadsToPlayAgainAfterALevelEnds()
  {
    toPlay();
    // toPlay ends in play, state 16.
    assertEquals(16, GameEngine.currentState);
    // Quit the level (its end screen), back to the menu and into play again: the loop goes on.
    tap(54, 54);
    tap(400, 380);
    tap(205, 274);
    assertEquals(40, GameEngine.currentState);
    tap(400, 240);
    tap(400, 161);
    tap(400, 292);
    tap(137, 165);
    tap(400, 240);
    assertEquals(16, GameEngine.currentState);
    // Frames still advance during the second play, so starting the level a second time does not
    // stall the loop.
    int frames = GameEngine.frameCount;
    host.run(300);
    assertTrue(GameEngine.frameCount > frames);
  }

  /** Levels open one after another: one not yet opened shows page 43 (a tap: the grid again) until the one before it is won. */
  @Test
  public void levelNotYetOpenedShowsItsLockUntilTheOneBeforeIsWon()
  {
    // Set to 0 so that the cell at 312,165 is locked, whatever value this static field holds when
    // the test starts.
    ReflectionHelpers.setStaticField(GameEngine.class, "levelsWon", 0);
    toMainMenu();
    tap(400, 161);
    tap(400, 292);
    tap(312, 165);
    assertEquals(43, GameEngine.currentState);
    tap(400, 240);
    assertEquals(10, GameEngine.currentState);
    // levelId is set to 0 before recordWin is called, so that the win is recorded for level 0, the
    // one before the locked cell.
    ReflectionHelpers.setStaticField(GameEngine.class, "levelId", 0);
    ReflectionHelpers.callStaticMethod(GameEngine.class, "recordWin");
    tap(312, 165);
    // The same cell now leads to a briefing, state 5, instead of the lock page.
    assertEquals(5, GameEngine.currentState);
  }

  @Test
  public void pauseAndResumeByTouch()
  {
    toPlay();
    // In play the tap at 54,54 pauses (state 12), and 400,100 on the pause screen resumes play.
    tap(54, 54);
    assertEquals(12, GameEngine.currentState);
    tap(400, 100);
    assertEquals(16, GameEngine.currentState);
  }

  @Test
  public void soundOptionSilencesTheSoundPlayer()
  {
    // Sound is switched on first, with both flags true, so that the options tap starts from a
    // known state.
    ReflectionHelpers.callStaticMethod(GameEngine.class, "setSound", ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, true));
    toMainMenu();
    // On the main menu, 400,229 opens state 9; there 400,100 toggles the sound.
    tap(400, 229);
    assertEquals(9, GameEngine.currentState);
    tap(400, 100);
    // Channels 1 to 3 drop to volume 0 while channel 0 keeps 100, so the option does not silence
    // every channel.
    for (int channel = 1; channel < 4; channel++)
      assertEquals(0, (int) ReflectionHelpers.callStaticMethod(GameEngine.class, "getVolume", ClassParameter.from(int.class, channel)));
    assertEquals(100, (int) ReflectionHelpers.callStaticMethod(GameEngine.class, "getVolume", ClassParameter.from(int.class, 0)));
    // A second tap on the same entry brings channel 1 back to 100.
    tap(400, 100);
    assertEquals(100, (int) ReflectionHelpers.callStaticMethod(GameEngine.class, "getVolume", ClassParameter.from(int.class, 1)));
  }

  @Test
  public void supportEntryOpensTheSupportUrl()
  {
    toMainMenu();
    tap(400, 297);
    tap(400, 352);
    tap(205, 274);
    // These frames give the engine time to make the request before the last started Intent is
    // read.
    host.run(300);
    Intent opened = host.started.get(host.started.size() - 1);
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    // The expected value comes from /app.properties, which MIDlet's constructor reads.
    assertEquals("http://localhost:8080/support", GameEngine.midlet.getAppProperty("URL-SUPPORT"));
    assertEquals(GameEngine.midlet.getAppProperty("URL-SUPPORT"), opened.getDataString());
  }

  @Test
  public void quitEndsTheGameAndTheActivity()
  {
    toMainMenu();
    // 400,365 opens the quit prompt, state 3, and 205,274 confirms it; the run that follows lets
    // the activity's finish take effect before isFinishing is read.
    tap(400, 365);
    assertEquals(3, GameEngine.currentState);
    tap(205, 274);
    host.run(300);
    assertEquals(-1, GameEngine.gameState);
    assertTrue(host.activity.isFinishing());
  }

  @Test
  public void tapOnAnEmptySpotDoesNothing()
  {
    toMainMenu();
    tap(40, 60);
    tap(760, 200);
    // Both spots lie outside every menu entry, so the menu stays at state 15.
    assertEquals(15, GameEngine.currentState);
  }
}
