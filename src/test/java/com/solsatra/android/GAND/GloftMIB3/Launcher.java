/*
 * main passes the script and output paths as system properties and runs the nested Play test
 * through JUnitCore. Play starts a Host, reads the script line by line, maps each step onto a Host
 * call followed by a short run, and prints the state after each step along with any intents
 * started since the step before. The exit code is 0 only when the test succeeded.
 */
package com.solsatra.android.GAND.GloftMIB3;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: starts the game's Start activity under Robolectric, plays a script of
 * touches, keys and waits, writes what the screen shows as PNG files and prints one line per
 * step with the current screen.
 *
 * Script lines: wait MS | tap X Y | down X Y | move X Y | up X Y | key NAME | keydown NAME |
 * keyup NAME (NAME: 0-9, STAR, POUND, DPAD_UP, ..., or any KeyEvent.KEYCODE_ name) | shot NAME |
 * background | foreground | call idle|ringing|offhook | quit. '#' starts a comment. An activity
 * that the app starts (a URL opened) is printed after its step.
 */
public final class Launcher
{
  public static void main(String[] args)
  {
    // Properties, as the test runs in Robolectric's own class loader, which has its own statics.
    System.setProperty("launcher.script", args.length > 0 ? args[0] : "scripts/start.txt");
    System.setProperty("launcher.out", args.length > 1 ? args[1] : "shots");
    Result result = new JUnitCore().run(Play.class);
    // Each failure is printed with its stack trace, and any failure gives exit code 1.
    result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @RunWith(RobolectricTestRunner.class)
  public static final class Play
  {
    @Test
    public void play() throws Exception
    {
      List<String> lines = Files.readAllLines(Paths.get(System.getProperty("launcher.script")));
      File out = new File(System.getProperty("launcher.out"));
      // Creates the output folder and its parents when they are missing.
      out.mkdirs();
      Host host = Host.start();
      System.out.println("start: state " + GameEngine.currentState);
      // How many started intents are printed so far, so each is printed once, after the step that
      // started it.
      int shown = 0;
      for (String raw : lines)
      {
        // Drops everything from '#' on and trims; a line left empty is skipped.
        String line = raw.replaceAll("#.*", "").trim();
        if (line.isEmpty()) continue;
        // Split on runs of whitespace; a missing argument or a bad number throws, which fails the
        // test.
        String[] w = line.split("\\s+");
        switch (w[0])
        {
        case "wait": host.run(Integer.parseInt(w[1])); break;
        case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
        case "down": host.touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2])); host.run(60); break;
        case "move": host.touch(MotionEvent.ACTION_MOVE, Integer.parseInt(w[1]), Integer.parseInt(w[2])); host.run(60); break;
        case "up": host.touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2])); host.run(60); break;
        // A down and an up with 150 ms after each, as in tap.
        case "key": host.key(KeyEvent.ACTION_DOWN, keyCode(w[1])); host.run(150); host.key(KeyEvent.ACTION_UP, keyCode(w[1])); host.run(150); break;
        case "keydown": host.key(KeyEvent.ACTION_DOWN, keyCode(w[1])); host.run(60); break;
        case "keyup": host.key(KeyEvent.ACTION_UP, keyCode(w[1])); host.run(60); break;
        // 100 ms first so the latest frame has been painted.
        case "shot": host.run(100); host.shot(new File(out, w[1] + ".png").getPath()); break;
        case "background": host.background(); host.run(200); break;
        case "foreground": host.foreground(); host.run(200); break;
        // Any word other than ringing or offhook counts as idle (0).
        case "call": host.call(w[1].equals("ringing") ? 1 : w[1].equals("offhook") ? 2 : 0); break;
        case "quit": host.close(); break;
        default: throw new IllegalArgumentException("unknown step: " + line);
        }
        System.out.println(line + ": state " + GameEngine.currentState + ", frame " + GameEngine.frameCount + (host.inFront() ? "" : " (in the back)") + (host.activity.isFinishing() ? " (finished)" : ""));
        for (; shown < host.started.size(); shown++)
        {
          Intent intent = host.started.get(shown);
          // An intent with no action names its component's class.
          System.out.println("  started: " + (intent.getAction() != null ? intent.getAction() + " " + intent.getDataString() : intent.getComponent().getClassName()));
        }
      }
    }

    private static int keyCode(String name)
    {
      // "5" becomes KEYCODE_5, KEYCODE_DPAD_UP passes as it is, and DPAD_UP becomes
      // KEYCODE_DPAD_UP.
      return KeyEvent.keyCodeFromString(name.matches("\\d") ? "KEYCODE_" + name : name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
    }
  }
}
