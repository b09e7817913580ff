/*
 * Walks Actor's linked lists, from actorListHeads[list] along nextActor, to find or count actors
 * by type and state for the enemies test. It also passes on the player's speech and a blast from
 * the pool. The lists read here are 1 for the level's own actors, 2 for markers, 3 for shots and 9
 * for bubbles. Coordinates come back in pixels by shifting the 1/256 px values right by 8.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/** What the enemies test reads of a level in play: its actors by type, and the calls it makes. */
public final class EnemiesProbe
{
  /** The first actor of a type in its level list whose state is state (any state: null). */
  private static Actor find(int list, int type, Integer state)
  {
    // state is boxed so that null can mean any state; a non-null value is unboxed for the
    // comparison.
    for (Actor a = Actor.actorListHeads[list]; a != null; a = a.nextActor)
      if (a.typeId == type && (state == null || a.state == state))
        return a;
    return null;
  }

  /** How many actors of a type in list list are in state. */
  public static int count(int list, int type, int state)
  {
    int n = 0;
    for (Actor a = Actor.actorListHeads[list]; a != null; a = a.nextActor)
      if (a.typeId == type && a.state == state)
        n++;
    return n;
  }

  /** The type of the actor that the chosen target marker (53 of list 2, state 1) marks; -1 none. */
  public static int markedType()
  {
    // -1 covers both cases: no chosen marker, and a marker with no owner.
    Actor marker = find(2, 53, 1);
    return marker == null || marker.owner == null ? -1 : marker.owner.typeId;
  }

  /** The x (px) of the flying shot (20 of list 3, state 1) furthest right; -1 none. */
  public static int furthestShotX()
  {
    // Starting at -1 makes -1 the result when no shot is in flight.
    int x = -1;
    for (Actor a = Actor.actorListHeads[3]; a != null; a = a.nextActor)
      if (a.typeId == 20 && a.state == 1)
        x = Math.max(x, a.posX >> 8);
    return x;
  }

  /** The x (px) of the first actor of a type in list 1 (the level's own). */
  public static int x(int type)
  {
    // An actor of the type must be in list 1, because find returns null otherwise.
    return find(1, type, null).posX >> 8;
  }

  /** The player says text id for ms in a speech bubble, as its swing's judgement does. */
  public static void say(int id, int ms)
  {
    Actor.player.showDialog(id, ms);
  }

  /** The top (px) of the speech bubble (-6 of list 9) that is up; -1 when none is. */
  public static int bubbleTop()
  {
    for (Actor a = Actor.actorListHeads[9]; a != null; a = a.nextActor)
      if (a.typeId == -6 && a.hasFlag(0x10000))
        return a.posY >> 8;
    return -1;
  }

  public static int playerTop()
  {
    return Actor.player.getTopY() >> 8;
  }

  /** A blast (-5) from the pool at x, y (px). */
  public static void blast(int x, int y)
  {
    // Pixels become 1/256 px through the shift: x 100 becomes 25600.
    Actor.spawnAtPoint(x << 8, y << 8);
  }
}
