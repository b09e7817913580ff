/*
 * Loads level 930 through the host, holds key 6 for the first part of a fixed run, and after each
 * 100 ms step samples every watched actor's state and x, the player's state and health, the shot
 * count and the beam's end into the fields below. The single test then checks these gathered
 * traces rather than one moment, because the game's own thread sets the pace and a state may last
 * only a few frames between samples. The closing step frees the level after the host has closed.
 */
package com.solsatra.android.GAND.GloftMIB3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftMIB3.S800x480.Fam3Probe;
import com.solsatra.android.GAND.GloftMIB3.S800x480.GameEngine;
import com.solsatra.android.GAND.GloftMIB3.S800x480.PlayProbe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Family: enemies (and the hazards of their levels). Level 930 loads types 70, 73, 75, 76, 77, 79,
 * 82, 83, 84 and 85 from its records; the player walks right over a trap into a ledge while the
 * others come at it, and each type's handlers are seen at work in play.
 */
@RunWith(RobolectricTestRunner.class)
public class EnemiesAndHazardsTest extends HostedTest
{
  /**
   * Ids passed to the probes for the watched actors of level 930; IDS lists them all so that
   * sample() visits each.
   */
  private static final int BARREL = 10, AMBUSHER = 12, FLYER = 13, PLATFORM = 16, OBSTACLE = 17, TRAP = 18,
      GUNNER = 19, FENCE = 41, BEAM = 42;
  private static final int[] IDS = {BARREL, AMBUSHER, FLYER, PLATFORM, OBSTACLE, TRAP, GUNNER, FENCE, BEAM};

  /**
   * Every state each actor was seen in, keyed by id, so a state caught in any single sample
   * counts.
   */
  private final Map<Integer, Set<Integer>> states = new HashMap<Integer, Set<Integer>>();
  /**
   * Smallest and largest x per actor over all samples; merge seeds the entry with the first
   * sample's x.
   */
  private final Map<Integer, Integer> minX = new HashMap<Integer, Integer>();
  private final Map<Integer, Integer> maxX = new HashMap<Integer, Integer>();
  private final Set<Integer> playerStates = new HashSet<Integer>();
  /**
   * Starts at MAX_VALUE so that the first sample's health always replaces it.
   */
  private int lowestHealth = Integer.MAX_VALUE;
  /**
   * The highest count seen, not a sum of counts.
   */
  private int shots;
  private final Set<Integer> beamEnds = new HashSet<Integer>();

  @Override
  @After
  public void close()
  {
    super.close();
    // What the level leaves behind (its scrolling layer) goes with it.
    Fam3Probe.freeLevel();
  }

  private void sample()
  {
    for (int id : IDS)
    {
      // The set is made on the first sample only; later samples add to it.
      states.computeIfAbsent(id, k -> new HashSet<Integer>()).add(Fam3Probe.state(id));
      minX.merge(id, PlayProbe.x(id), Math::min);
      maxX.merge(id, PlayProbe.x(id), Math::max);
    }
    playerStates.add(PlayProbe.playerState());
    lowestHealth = Math.min(lowestHealth, PlayProbe.playerHealth());
    shots = Math.max(shots, Fam3Probe.shotsBy(AMBUSHER));
    // Distinct end points only; more than three of them shows the beam moved.
    beamEnds.add(Fam3Probe.beamEndX(BEAM));
  }

  @Test
  public void theFamilysTypesRunTheirHandlersInPlay()
  {
    // The level starts while the loop waits, as the menu starts it from the loop itself.
    host.startLevel(930);
    host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
    // 45 steps of 100 ms, 4.5 s in all; the key goes up at 1.8 s, so the rest of the run goes on
    // without it held.
    for (int t = 0; t < 4500; t += 100)
    {
      if (t == 1800)
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
      host.run(100);
      sample();
    }
    // The loop still runs: no handler threw.
    int frames = GameEngine.frameCount;
    host.run(200);
    assertTrue(GameEngine.frameCount > frames);
    // State 16 still holds, so the run did not leave the level.
    assertEquals(16, GameEngine.currentState);

    assertTrue(Fam3Probe.created(BARREL));
    // The trap (84) caught the player walking over it and reset; the ledge (73) took hold of it.
    assertTrue(states.get(TRAP).contains(1));
    assertTrue(lowestHealth < 100);
    assertTrue(playerStates.contains(14));
    // The ambusher (75) came out, aimed and fired at the player, and went back.
    assertTrue(states.get(AMBUSHER).containsAll(Arrays.asList(1, 2)));
    assertTrue(shots > 0);
    // The flyer (76) dived at the player; the gunner (85) flew in to its post and waited there.
    assertTrue(states.get(FLYER).contains(3));
    assertTrue(states.get(GUNNER).containsAll(Arrays.asList(1, 0)));
    // An exact value: the largest x over all samples must be 710, so an overshoot past the post
    // fails too.
    assertEquals(710, (int) maxX.get(GUNNER));
    // The fence (79) warned and fired between its posts; the other 79 swept its beam.
    assertTrue(states.get(FENCE).containsAll(Arrays.asList(1, 2)));
    assertTrue(beamEnds.size() > 3);
    // The platform (82) travelled its path; the obstacle (83), woken by its trigger, came in at
    // the speed of the scrolling layer (77) that the other trigger started.
    assertTrue(maxX.get(PLATFORM) - minX.get(PLATFORM) > 50);
    assertTrue(states.get(OBSTACLE).contains(2));
    assertTrue(minX.get(OBSTACLE) < 500);
  }
}
