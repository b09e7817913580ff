package com.solsatra.android.GAND.GloftMIB3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules actors rest on: type dispatch, the lists, moves against tiles, hits. */
@RunWith(RobolectricTestRunner.class)
public class ActorTest
{
  /** Sheet 5's frames are 40 x 40 squares standing on their origin (-20, -40 to 20, 0). */
  private static final int SHEET = 5;

  @Before
  @After
  public void reset()
  {
    Actor.actorPool.reset();
    Actor.resetAll();
    Actor.player = null;
    Actor.lastSpawned = null;
    Actor.tileGrid = null;
    Actor.gridCols = Actor.gridRows = Actor.tileGridCols = Actor.tileGridRows = 0;
    GameEngine.camera = null;
    GameEngine.tileMap = new int[0];
    GameEngine.mapCols = GameEngine.mapRows = 0;
    GameEngine.levelId = GameEngine.gameMode = 0;
    GameEngine.difficulty = 1;
    GameEngine.frameTime = GameEngine.frameDelta = 50;
    GameEngine.loadSprite(SHEET);
  }

  /** A level record: type, animation id, x, y (pixels), then the type's params. */
  private static Actor build(int type, int x, int y, int... params)
  {
    int[] record = new int[24];
    record[0] = type;
    record[2] = x;
    record[3] = y;
    System.arraycopy(params, 0, record, 4, params.length);
    return Actor.getActorByType(type, record);
  }

  @Test
  public void theTypeSwitchesRunTheTypesHandler()
  {
    // Type 57 (a solid object): sheet 5, flags 56 (hits, animates, updates), animation 3.
    Actor a = build(57, 100, 200, SHEET, 56, 3);
    a.dispatch(5);
    assertEquals(0, a.state);
    // setState ran event 0, whose handler plays param 2; event 5 boxed the actor on its frame.
    assertEquals(3, a.animator.animId);
    assertSame(GameEngine.sprites[SHEET], a.animator.sprite);
    assertEquals(80 << 8, a.getLeftX());
    assertEquals(160 << 8, a.getTopY());
    a.dispatch(8);
    assertFalse(a.hasFlag(8) || a.hasFlag(32));
    a.dispatch(7);
    assertTrue(a.hasFlag(8) && a.hasFlag(32));
  }

  @Test
  public void actorsLinkInDepthOrderAndLeaveTheirLists()
  {
    Actor a = build(57, 50, 300, SHEET, 56, 0, 100);
    Actor b = build(57, 500, 400, SHEET, 56, 0, 50);
    Actor c = build(57, 50, 200, SHEET, 56, 0, 100);
    // Slot 1 is sorted by heading (param 3), then y, then x.
    assertSame(b, Actor.actorList2[1]);
    assertSame(c, b.nextActor);
    assertSame(a, c.nextActor);
    assertNull(a.nextActor);

    // Created, slot 1's actors go into the grid cells that the pool walks.
    Actor.gridCols = 4;
    Actor.gridRows = 3;
    Actor.tileGrid = new ItemList[4][3];
    for (ItemList[] column : Actor.tileGrid)
      for (int row = 0; row < 3; row++)
        column[row] = new ItemList();
    a.dispatch(5);
    b.dispatch(5);
    c.dispatch(5);
    Actor.actorPool.setViewport(400, 240);
    assertEquals(3, poolSize());

    // Removed (typeId -1), an actor unlinks itself from its slot and the pool on its update.
    b.typeId = c.typeId = -1;
    Actor.actorPool.reset();
    for (Actor next = (Actor) Actor.actorPool.next(); next != null; next = (Actor) Actor.actorPool.next())
      next.advance();
    assertSame(a, Actor.actorList2[1]);
    assertNull(a.nextActor);
    assertEquals(1, poolSize());
  }

  private static int poolSize()
  {
    int count = 0;
    Actor.actorPool.reset();
    while (Actor.actorPool.next() != null)
      count++;
    return count;
  }

  @Test
  public void aThrownItemStopsAtAWallAndLandsOnTheFloor()
  {
    // A 10 x 6 map of 40 px tiles: a floor on row 5 (y 200), a wall on column 7 (x 280).
    GameEngine.mapCols = 10;
    GameEngine.mapRows = 6;
    GameEngine.tileMap = new int[60];
    for (int i = 0; i < 10; i++)
      GameEngine.tileMap[50 + i] = GameEngine.tileMap[i % 6 * 10 + 7] = 20;
    build(50, 60, 199, SHEET, 56, 0, 100).dispatch(5);
    // On level 16 an item (type 61) falls; param 6 = 4 makes it bounce.
    GameEngine.levelId = 16;
    Actor item = build(61, 100, 100, SHEET, 56, 0, 0, 0, 0, 4);
    item.dispatch(5);
    item.velocityX = 20 << 8;
    item.velocityY = 0;
    item.dispatch(1);
    item.dispatch(1);
    assertEquals(140 << 8, item.posX);
    assertEquals(20 << 8, item.velocityX);
    for (int frame = 0; frame < 40; frame++)
      item.dispatch(1);
    // Its right edge stops a pixel short of the wall, its feet a pixel above the floor.
    assertEquals(279 << 8, item.getRightX());
    assertEquals(199 << 8, item.getBottomY());
    // And rests there.
    assertEquals(0, item.state);
    item.dispatch(1);
    assertEquals(0, item.state);
  }

  @Test
  public void aHazardTouchingThePlayerHurtsIt()
  {
    Actor player = build(50, 100, 199, SHEET, 56, 0, 100);
    player.dispatch(5);
    assertEquals(100, Actor.ammo);
    // Type 55 hurts the player it overlaps by param 4.
    Actor far = build(55, 300, 199, SHEET, 56, 0, 0, 30);
    Actor near = build(55, 130, 199, SHEET, 56, 0, 0, 30);
    far.dispatch(5);
    near.dispatch(5);
    far.dispatch(1);
    assertEquals(100, Actor.ammo);
    near.dispatch(1);
    assertEquals(70, Actor.ammo);
    // A hit is followed by a window in which further hits are refused.
    near.dispatch(1);
    assertEquals(70, Actor.ammo);
  }

  @Test
  public void anAmmoPickupInChainModeDropsOnlyTheLinksTheChainHas()
  {
    // A 10 x 12 map of 40 px tiles: a floor on row 10 (y 400) and one tile on row 8 (y 320 to
    // 360) right over the runner's head, which brings a pickup down to the runner's middle.
    GameEngine.mapCols = 10;
    GameEngine.mapRows = 12;
    GameEngine.tileMap = new int[120];
    for (int i = 0; i < 10; i++)
      GameEngine.tileMap[100 + i] = 20;
    GameEngine.tileMap[85] = 20;
    GameEngine.loadSprite(22);
    GameEngine.loadSprite(56);
    // The runner (88) is the player in chain mode; its gun is a copy of the crate (56) before it.
    build(56, 40, 400, SHEET, 7736, 0, 100);
    Actor runner = build(88, 200, 400, SHEET, 56, 0, 100);
    runner.dispatch(5);
    // A hit of 40 (a hazard, 55) takes more than a sixth of its 100: a link joins the chain.
    hit(runner, 40);
    assertEquals(60, Actor.ammo);
    assertEquals(1, links());
    // An ammo pickup (61, param 6 = 1) of 50 fills it up and drops the link.
    Actor pickup = build(61, 200, 400, SHEET, 56, 0, 0, 0, 0, 1, 50);
    pickup.dispatch(5);
    for (int frame = 0; frame < 10 && Actor.ammo < 100; frame++)
      pickup.dispatch(1);
    assertEquals(100, Actor.ammo);
    assertEquals(0, links());
    // Once the window after the hit is over, a hit of less than a sixth adds no link.
    for (int frame = 0; frame < 16; frame++)
      runner.dispatch(1);
    hit(runner, 10);
    assertEquals(90, Actor.ammo);
    assertEquals(0, links());
  }

  /** A hazard (55) where the actor stands hits it once by damage. */
  private static void hit(Actor target, int damage)
  {
    Actor hazard = build(55, target.posX >> 8, target.posY >> 8, SHEET, 56, 0, 0, damage);
    hazard.dispatch(5);
    hazard.dispatch(1);
  }

  /** The links behind the head of the runner's chain. */
  private static int links()
  {
    int count = 0;
    for (Actor link = Actor.actorHead.owner; link != null; link = link.owner)
      count++;
    return count;
  }
}
