/*
 * Reads by level id whether an actor is mirrored (flag 1) or still updates (flag 32), reads the
 * level an exit asked for, and counts actors of a type across all ten lists.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/** What the triggers test reads of a level in play: the actors by id and by type. */
public final class TriggersProbe
{

  /** Whether the actor with level id id is drawn mirrored (facing left). */
  public static boolean facesLeft(int id)
  {
    return Actor.findActor(id).hasFlag(1);
  }

  /** Whether the actor with level id id still updates (flag 32). */
  public static boolean updates(int id)
  {
    return Actor.findActor(id).hasFlag(32);
  }

  /** The level that an exit asked for; -1 when none did. */
  public static int nextLevel()
  {
    return GameEngine.nextLevel;
  }

  /** How many actors of the type are in the lists, and how many of them are in state. */
  public static int count(int type)
  {
    // Integer.MIN_VALUE stands for any state, so that value cannot be asked for as a real state.
    return count(type, Integer.MIN_VALUE);
  }

  public static int count(int type, int state)
  {
    int n = 0;
    for (int list = 0; list < 10; list++)
      for (Actor a = Actor.actorListHeads[list]; a != null; a = a.nextActor)
        if (a.typeId == type && (state == Integer.MIN_VALUE || a.state == state))
          n++;
    return n;
  }
}
