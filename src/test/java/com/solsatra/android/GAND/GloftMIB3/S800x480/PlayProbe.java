/*
 * Converts the player's, the camera's and the actors' 1/256 px positions to pixels for the play
 * tests, and reads the player's state, health, lives and score.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/** What the play tests read of a level in play: the player, the camera and the actors by id. */
public final class PlayProbe
{
  public static int playerX()
  {
    return Actor.player.posX >> 8;
  }

  /** Where the player stands on the screen (his origin, in pixels). */
  public static int[] playerOnScreen()
  {
    return new int[] { Actor.player.screenX, Actor.player.screenY };
  }

  public static int playerState()
  {
    return Actor.player.state;
  }

  /** The x in pixels of the actor with level id id (a record's second number). */
  public static int x(int id)
  {
    return Actor.findActor(id).posX >> 8;
  }

  public static int playerHealth()
  {
    // The player's health is kept in Actor.ammo, which starts at 100.
    return Actor.ammo;
  }

  public static int cameraX()
  {
    return GameEngine.camera.posX >> 8;
  }

  public static int lives()
  {
    return GameEngine.livesLeft;
  }

  public static int score()
  {
    return Actor.score;
  }
}
