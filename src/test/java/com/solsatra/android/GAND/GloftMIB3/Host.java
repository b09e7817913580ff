/*
 * Wraps one Robolectric run of the Start activity and its game thread: a test builds it with
 * start(), then alternates input calls with run(), which idles the main looper while the game
 * thread's frames pass. The inFront flag tracks whether the activity is resumed; only background()
 * and foreground() change it, and answerRequests(), called on every idle step, calls them when the
 * game moves its task to the back or starts Start again. startLevel() relies on background()
 * having waited until the loop is parked, so the engine changes while no frame runs; close() joins
 * the loop's thread before the next start.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;
import com.solsatra.android.GAND.GloftMIB3.S800x480.GloftMIB3;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the Android host's part for the start command and the tests: runs the Start activity
 * through its life cycle, idles the main looper while the game's own thread runs, delivers
 * touches and keys, passes call states to the telephony service and answers the activity's
 * requests to go to the back or to start again.
 */
final class Host
{
  final ActivityController<Start> controller;
  final Start activity;
  /**
   * True at first because setup() runs the activity up to resumed.
   */
  private boolean inFront = true;
  /** Every activity that the app started (a URL opened, Start brought back), in order. */
  final List<Intent> started = new ArrayList<Intent>();

  private Host()
  {
    // A new engine for each start, as a new process would have.
    GloftMIB3.game = null;
    // setup() takes the activity through create, start and resume.
    controller = Robolectric.buildActivity(Start.class).setup();
    activity = controller.get();
  }

  static Host start()
  {
    Host host = new Host();
    // 300 ms, so the first frames have run before a test reads the state.
    host.run(300);
    return host;
  }

  /**
   * Lets the game run for the given milliseconds, idling the main looper; while it is in front, a
   * slow machine waits on until the frames of that time (one each 50 ms at most) have run.
   */
  void run(int millis)
  {
    // A wall-clock end and a frame target of one frame per 50 ms: run(300) with frameCount at 40
    // aims for frame 46.
    long end = System.currentTimeMillis() + millis;
    int frames = GameEngine.frameCount + millis / 50;
    do
    {
      shadowOf(Looper.getMainLooper()).idle();
      answerRequests();
      try
      {
        // 10 ms between idles leaves the game thread time to run and keeps this loop from
        // spinning.
        Thread.sleep(10);
      }
      catch (InterruptedException e)
      {
      }
    }
    // Past the deadline the wait goes on only while in front, gameState is not -1 and the frame
    // target is not reached, and for at most 20 times the asked time more: run(100) waits 2.1 s at
    // most.
    while (System.currentTimeMillis() < end
        || inFront && GameEngine.gameState != -1 && GameEngine.frameCount < frames && System.currentTimeMillis() < end + 20L * millis);
  }

  /** A task that went to the back is paused and stopped; a started Start comes back to the front. */
  private void answerRequests()
  {
    // Checked only while in front, so a background already done is not repeated.
    if (inFront && shadowOf(activity).isTaskMovedToBack())
    {
      background();
    }
    // Each call takes the next started intent off the shadow's queue, so each is recorded once.
    Intent next = shadowOf(activity).getNextStartedActivity();
    if (next != null) started.add(next);
    // Only a start of Start while in the back brings it forward; other intents, such as an opened
    // URL, are just recorded.
    if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(Start.class.getName()) && !inFront)
    {
      foreground();
    }
  }

  void background()
  {
    // Returns at once when already in the back, so a second call does nothing.
    if (!inFront) return;
    inFront = false;
    controller.pause().stop();
    // The frame that runs goes on to its end; then the loop waits to be resumed.
    for (int t = 0; t < 10000 && !loopWaits(); t += 10)
      run(10);
  }

  /** Whether the game's loop waits in its pause, or has no thread. */
  private static boolean loopWaits()
  {
    // The loop counts as waiting if any frame of its stack is in Object.wait; with no thread named
    // GameEngine nothing is checked and the result is true.
    for (Thread t : Thread.getAllStackTraces().keySet())
    {
      if (t.getName().equals("GameEngine"))
      {
        boolean waits = false;
        for (StackTraceElement e : t.getStackTrace())
          waits |= e.getClassName().equals("java.lang.Object") && e.getMethodName().startsWith("wait");
        if (!waits) return false;
      }
    }
    return true;
  }

  void foreground()
  {
    if (inFront) return;
    inFront = true;
    // The shadow's moved-to-back flag is cleared as well, or answerRequests would at once send the
    // activity back again.
    controller.restart().resume();
    ReflectionHelpers.setField(shadowOf(activity), "isTaskMovedToBack", false);
  }

  /** Loads a level while the game's loop waits in the back, as the menu would from the loop itself. */
  void startLevel(int id)
  {
    background();
    // Runs with the loop parked, so the level loads without a frame running against it.
    GameEngine.startLevel(id);
    foreground();
  }

  /** Runs the game until it leaves play or the time is up, and lets the frame that left end. */
  void playFor(int millis)
  {
    // The first wait is bounded by millis, the second by 5 s.
    runUntil(() -> GameEngine.currentState != 16, millis);
    // Leaving play passes state 4 while the level is freed (its actors let go), then the next screen.
    runUntil(() -> GameEngine.currentState != 4, 5000);
    // 200 ms more so the frame that changed the state runs to its end.
    run(200);
  }

  /** Runs the game until the condition holds or the time is up (the game's pace varies with the machine's); the condition as last seen. */
  boolean runUntil(BooleanSupplier condition, int millis)
  {
    // The condition is checked before each 100 ms step, so one already true returns without
    // running, and millis of 0 just returns the condition.
    for (int t = 0; t < millis; t += 100)
    {
      if (condition.getAsBoolean())
        return true;
      run(100);
    }
    return condition.getAsBoolean();
  }

  boolean inFront()
  {
    return inFront;
  }

  /** Passes a call state (0 idle, 1 ringing, 2 off-hook) to the telephony service's listeners. */
  void call(int state)
  {
    TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(phone).setCallState(state, "5550100");
    // 100 ms so the listeners' reaction, such as a move to the back, is picked up by
    // answerRequests.
    run(100);
  }

  void touch(int action, int x, int y)
  {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are both now, with no meta state.
    MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
    activity.getWindow().getDecorView().dispatchTouchEvent(e);
    // Recycled once dispatch has returned, giving the event back to its pool.
    e.recycle();
  }

  /** A press and a release on one spot, with frames between them and after. */
  void tap(int x, int y)
  {
    touch(MotionEvent.ACTION_DOWN, x, y);
    // 150 ms between press and release so several frames see the press held.
    run(150);
    touch(MotionEvent.ACTION_UP, x, y);
    run(150);
  }

  void key(int action, int androidKey)
  {
    activity.dispatchKeyEvent(new KeyEvent(action, androidKey));
  }

  /** Writes what the screen shows as a PNG file. */
  void shot(String file) throws IOException
  {
    View root = activity.getWindow().getDecorView();
    // Draws the decor view into a new bitmap of its size; the view must have been laid out, or a
    // zero size makes createBitmap fail.
    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new android.graphics.Canvas(b));
    try (FileOutputStream out = new FileOutputStream(file))
    {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /** The colour of a pixel of the screen, as 0xRRGGBB. */
  int pixel(int x, int y)
  {
    View root = activity.getWindow().getDecorView();
    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new android.graphics.Canvas(b));
    // Masks off the alpha byte.
    return b.getPixel(x, y) & 0xFFFFFF;
  }

  /** Ends the activity, which ends the game's loop; waits for the loop's thread, so no frame of it runs into the next start. */
  void close()
  {
    // Only paused when in front, since background() has already paused it otherwise.
    if (inFront) controller.pause();
    controller.stop().destroy();
    run(200);
    // Every thread named GameEngine is joined for up to 5 s; an interrupt ends the wait without
    // error.
    for (Thread t : Thread.getAllStackTraces().keySet())
    {
      if (t.getName().equals("GameEngine"))
      {
        try
        {
          t.join(5000);
        }
        catch (InterruptedException e)
        {
        }
      }
    }
  }
}
