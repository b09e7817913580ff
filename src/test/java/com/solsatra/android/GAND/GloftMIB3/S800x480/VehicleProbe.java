package com.solsatra.android.GAND.GloftMIB3.S800x480;

/** What the vehicles test reads of a level in play: the vehicle ridden and the actors by their id. */
public final class VehicleProbe
{
  /** The id of the vehicle that the player rides; -1 on foot. */
  public static int ridden()
  {
    return Actor.focus == null ? -1 : Actor.focus.animId;
  }

  /** Where actor id stands, in pixels; null once it is gone from the level. */
  public static int[] position(int id)
  {
    Actor actor = Actor.findActor(id);
    return actor == null ? null : new int[] {actor.posX >> 8, actor.posY >> 8};
  }
}
