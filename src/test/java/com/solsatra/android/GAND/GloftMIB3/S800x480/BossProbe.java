/*
 * Reads a running level's actors and statics for the bosses test and applies the player's blow to
 * an actor. Every lookup by id goes through Actor.findActor, which gives null once the actor has
 * left play. Positions are returned in pixels from 1/256 px values.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import org.robolectric.util.ReflectionHelpers;

/** What the bosses test reads of a level in play, by actor id, and the player's blow on an actor. */
public final class BossProbe
{
  /** The actor's state; -2 once it has left play (its id no longer found). */
  public static int state(int id)
  {
    Actor a = Actor.findActor(id);
    return a == null ? -2 : a.state;
  }

  /** The player's blow: a direct hit of damage on the actor, as the player's attack lands it. */
  public static void blow(int id, int damage)
  {
    Actor.player.dealHit(Actor.findActor(id), damage);
  }

  /** The timed swing's gauge (0 to 25600) and the judgement of its last press (-1: none yet). */
  public static int[] swing()
  {
    // blastTimer is private, so it is read by reflection.
    return new int[] { ReflectionHelpers.getStaticField(Actor.class, "blastTimer"), GameEngine.judgement };
  }

  public static boolean barShown()
  {
    return GameEngine.hudBarShown;
  }

  public static boolean eventDone(int id)
  {
    return GameEngine.eventDone[id];
  }

  /** The scan's tally: the targets counted under the aim. */
  public static int scanned()
  {
    return Actor.activeCount;
  }

  public static int aimY()
  {
    return Actor.aimY >> 8;
  }

  /** From the aim to the middle of the first of the targets ids that is in flight (x, y in pixels); null while none is. */
  public static int[] aimToTarget(int... ids)
  {
    for (int id : ids)
    {
      Actor a = Actor.findActor(id);
      // Adding both edges before shifting by 9 halves the sum and converts it to pixels in one
      // step. Example: edges 80 << 8 and 120 << 8 give 51200 >> 9 = 100 px, the middle.
      if (a != null && a.hasFlag(40))
        return new int[] { (a.getLeftX() + a.getRightX() >> 9) - (Actor.aimX >> 8), (a.getTopY() + a.getBottomY() >> 9) - (Actor.aimY >> 8) };
    }
    return null;
  }
}
