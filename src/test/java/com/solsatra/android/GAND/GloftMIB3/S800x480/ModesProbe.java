/*
 * Gives the modes test the game mode, the briefing's chosen level and the HUD bar value, plus an
 * actor's health by id and the type of the actor acting as the player.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/** What the modes test reads of a level in play: its mode, the actors by id, the HUD's bar. */
public final class ModesProbe
{
  public static int gameMode()
  {
    return GameEngine.gameMode;
  }

  public static int health(int id)
  {
    return Actor.findActor(id).health;
  }

  public static int playerType()
  {
    return Actor.player.typeId;
  }

  public static int barValue()
  {
    return GameEngine.hudBarValue;
  }

  /** The level that the briefing shown starts. */
  public static int chosenLevel()
  {
    return GameEngine.chosenLevel;
  }
}
