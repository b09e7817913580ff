/*
 * Tells the vehicles test which vehicle the player rides, read from Actor.focus, and where an
 * actor stands in pixels. It also reports the last frame's key state through GameEngine.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/** What the vehicles test reads of a level in play: the vehicle ridden, the actors by their id and the frame's keys. */
public final class VehicleProbe
{
  /** The id of the vehicle that the player rides; -1 on foot. */
  public static int ridden()
  {
    // A vehicle's animId is its level id; a null focus means the player is on foot.
    return Actor.focus == null ? -1 : Actor.focus.animId;
  }

  /** Where actor id stands, in pixels; null once it is gone from the level. */
  public static int[] position(int id)
  {
    Actor actor = Actor.findActor(id);
    return actor == null ? null : new int[] {actor.posX >> 8, actor.posY >> 8};
  }

  /** Whether the key of index key (GameEngine.keyIndex) was down in the last frame and the one before. */
  public static boolean keyHeld(int key)
  {
    return GameEngine.isKeyHeld(key);
  }

  /** Whether the key of index key was pressed anew in the last frame. */
  public static boolean keyPressed(int key)
  {
    return GameEngine.isKeyPressed(key);
  }
}
