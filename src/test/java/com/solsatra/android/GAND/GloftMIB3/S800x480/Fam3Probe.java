/*
 * Looks up actors by level id through Actor.findActor for the enemies-and-hazards test, and frees
 * the level the way the game does. Only state allows for a missing actor; the other lookups expect
 * the id to be present.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/** What the enemies-and-hazards test reads of a level in play: its actors by id (a record's second number). */
public final class Fam3Probe
{
  /** The state of actor id, or -99 when no actor has that id any more. */
  public static int state(int id)
  {
    Actor a = Actor.findActor(id);
    return a == null ? -99 : a.state;
  }

  /** True once actor id has its sprite player, which its creation (event 5) makes. */
  public static boolean created(int id)
  {
    return Actor.findActor(id).animator != null;
  }

  /** Where the actor that actor id draws its beam to stands (x in pixels). */
  public static int beamEndX(int id)
  {
    return Actor.findActor(id).owner.posX >> 8;
  }

  /** The shots (type 20) in flight that actor id fired. */
  public static int shotsBy(int id)
  {
    int n = 0;
    // An actor's animId holds its level id, so a shot counts when its owner's animId equals id and
    // its state is not negative.
    for (Actor a = Actor.actorListHeads[3]; a != null; a = a.nextActor)
      if (a.typeId == 20 && a.state >= 0 && a.owner != null && a.owner.animId == id)
        n++;
    return n;
  }

  /** Leaves the level as the game does, freeing what it holds. */
  public static void freeLevel()
  {
    GameEngine.freeLevel();
  }

}
