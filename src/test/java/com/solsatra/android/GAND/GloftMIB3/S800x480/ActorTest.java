/*
 * Tests Actor without the host. Each test builds level records by hand, creates actors through
 * getActorByType and drives them one frame or event at a time with dispatch, then checks
 * positions, states, flags and the statics Actor shares. Positions are in 1/256 px, so expected
 * values are written as pixels shifted left by 8. Actor and GameEngine keep their lists, pool,
 * player and map in static fields. For that reason reset runs before and after every test and
 * fixes a 50 ms frame, difficulty 1 and play state, so every test starts from the same ground.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.Graphics;
import com.solsatra.android.wrapper.Image;

import java.util.Arrays;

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

  /**
   * Because this runs both before and after each test, it undoes whatever a hosted test left and
   * leaves no actors, player or map for the next class in the same run.
   */
  @Before
  @After
  public void reset()
  {
    // The pool's cursor is reset first, then every actor and list head, then the pending list and
    // the level's own state.
    Actor.actorPool.reset();
    Actor.resetAll();
    Actor.pendingList.clear();
    Actor.resetLevelState();
    Actor.facing = 0;
    Actor.player = null;
    Actor.lastSpawned = null;
    Actor.tileGrid = null;
    Actor.gridCols = Actor.gridRows = Actor.tileGridCols = Actor.tileGridRows = 0;
    GameEngine.camera = null;
    GameEngine.tileMap = new int[0];
    GameEngine.mapCols = GameEngine.mapRows = 0;
    // Play (game state 0), whatever a hosted test before left.
    GameEngine.levelId = GameEngine.gameMode = GameEngine.gameState = 0;
    GameEngine.difficulty = 1;
    // A 50 ms frame gives the timings worked below: a 100 ms delay takes two updates and a 400 ms
    // animation takes eight.
    GameEngine.frameTime = 50;
    // Sheet 5 is loaded for every test because most records below draw with it.
    GameEngine.loadSprite(SHEET);
  }

  /** A map of cols x rows 40 px tiles, solid (tile 20) from row floor down. */
  private static void map(int cols, int rows, int floor)
  {
    // Example: map(10, 6, 5) fills indices 50 to 59, the whole of row 5. Rows above floor stay 0,
    // which the move tests treat as open space.
    GameEngine.mapCols = cols;
    GameEngine.mapRows = rows;
    GameEngine.tileMap = new int[cols * rows];
    Arrays.fill(GameEngine.tileMap, floor * cols, cols * rows, 20);
  }

  /** A level record: type, animation id, x, y (pixels), then the type's params. */
  private static Actor build(int type, int x, int y, int... params)
  {
    // The record has 24 ints: four header slots and 20 for params. record[1], the id, stays 0, and
    // more than 20 params would make System.arraycopy throw.
    int[] record = new int[24];
    record[0] = type;
    record[2] = x;
    record[3] = y;
    System.arraycopy(params, 0, record, 4, params.length);
    // Besides making the actor, getActorByType links it into its list, as the link-order test
    // shows.
    return Actor.getActorByType(type, record);
  }

  @Test
  public void theTypeSwitchesRunTheTypesHandler()
  {
    // Type 57 (a solid object): sheet 5, flags 56 (hits, animates, updates), animation 3.
    Actor a = build(57, 100, 200, SHEET, 56, 3);
    // With x 100 and a frame left edge of -20, the left edge is 80 px, held as 80 << 8 = 20480.
    // With y 200 and a frame top of -40, the top is 160 px.
    a.dispatch(5);
    assertEquals(0, a.state);
    // setState ran event 0, whose handler plays param 2; event 5 boxed the actor on its frame.
    assertEquals(3, a.animator.animId);
    assertSame(GameEngine.sprites[SHEET], a.animator.sprite);
    assertEquals(80 << 8, a.getLeftX());
    assertEquals(160 << 8, a.getTopY());
    // Events 8 and 7 clear and set flags 8 and 32 together.
    a.dispatch(8);
    assertFalse(a.hasFlag(8) || a.hasFlag(32));
    a.dispatch(7);
    assertTrue(a.hasFlag(8) && a.hasFlag(32));
  }

  @Test
  public void actorsLinkInDepthOrderAndLeaveTheirLists()
  {
    // Param 3 is 100, 50 and 100 for a, b and c. b comes first with its 50, and on the tie c at y
    // 200 comes before a at y 300.
    Actor a = build(57, 50, 300, SHEET, 56, 0, 100);
    Actor b = build(57, 500, 400, SHEET, 56, 0, 50);
    Actor c = build(57, 50, 200, SHEET, 56, 0, 100);
    // Slot 1 is sorted by heading (param 3), then y, then x.
    assertSame(b, Actor.actorListHeads[1]);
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
      next.dispatchUpdate();
    assertSame(a, Actor.actorListHeads[1]);
    assertNull(a.nextActor);
    assertEquals(1, poolSize());
  }

  private static int poolSize()
  {
    // Counting resets the pool's cursor and leaves it at the end, so any later walk of the pool
    // must reset it first.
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
    map(10, 6, 5);
    for (int row = 0; row < 6; row++)
      GameEngine.tileMap[row * 10 + 7] = 20;
    // A player on the floor at x 60, created before the item so the item has a player to act
    // against.
    build(50, 60, 199, SHEET, 56, 0, 100).dispatch(5);
    // On level 16 an item (type 61) falls; param 6 = 4 makes it bounce.
    GameEngine.levelId = 16;
    Actor item = build(61, 100, 100, SHEET, 56, 0, 0, 0, 0, 4);
    item.dispatch(5);
    // 20 << 8 per update: two updates take the item from x 100 to x 140, and its velocity is
    // unchanged after them, so nothing slowed it in open air.
    item.velocityX = 20 << 8;
    item.velocityY = 0;
    item.dispatch(1);
    item.dispatch(1);
    assertEquals(140 << 8, item.posX);
    assertEquals(20 << 8, item.velocityX);
    // Forty more frames would carry it far past the wall, so the item ends up against it. 279 is
    // one px short of the wall's left edge at 280, which puts posX at 259 given the frame's 20 px
    // half width.
    for (int frame = 0; frame < 40; frame++)
      item.dispatch(1);
    // Its right edge stops a pixel short of the wall, its feet a pixel above the floor.
    assertEquals(279 << 8, item.getRightX());
    assertEquals(199 << 8, item.getBottomY());
    // And rests there.
    assertEquals(0, item.state);
    // One more update after the landing keeps state 0, so a resting item is not set moving again.
    item.dispatch(1);
    assertEquals(0, item.state);
  }

  @Test
  public void aHazardTouchingThePlayerHurtsIt()
  {
    // Creating the player sets Actor.ammo, which holds the player's health, to 100.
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
    // Param 4, 30, is taken off the health: 100 - 30 = 70.
    near.dispatch(1);
    assertEquals(70, Actor.ammo);
    // A hit is followed by a window in which further hits are refused.
    near.dispatch(1);
    assertEquals(70, Actor.ammo);
  }

  @Test
  public void aTriggerWithADelayOfWholeFramesFires()
  {
    Actor player = build(50, 100, 199, SHEET, 56, 0, 100);
    player.dispatch(5);
    // A trigger over the player: once, 80 x 100 px, event 30, the player's, delay 100 ms.
    Actor trigger = build(99, 60, 120, 1, 80, 100, 30, -1, 0, 100, -1, 0, 0);
    trigger.dispatch(5);
    // The first update loads the delay and takes a frame's 50 ms off it; the second takes it to 0.
    trigger.dispatch(1);
    // eventDone[30] records that event 30 has run; after one update, 50 of the 100 ms are still
    // left.
    assertFalse(GameEngine.eventDone[30]);
    trigger.dispatch(1);
    assertTrue(GameEngine.eventDone[30]);
  }

  @Test
  public void aDropWithNothingUnderItLandsWhereItIs()
  {
    build(50, 100, 199, SHEET, 56, 0, 100).dispatch(5);
    // A bomb man (93) whose param 13 (2) makes event 7 start its drop (state 10).
    Actor bomber = build(93, 300, 199, SHEET, 56, 0, 30, -1, -1, 80, 0, 0, 0, 1, 0, 0, 2, -1);
    bomber.dispatch(5);
    bomber.dispatch(7);
    assertEquals(10, bomber.state);
    // The jump (animation 21, 400 ms) runs out; the fall (22) has no actor under it to stop
    // on, so it lands (23) after its first step.
    for (int frame = 0; frame < 10; frame++)
      bomber.dispatch(1);
    // Ten frames of 50 ms make 500 ms, past the jump's 400 ms, so the fall's single step and the
    // landing both happen within the loop while the state stays 10.
    assertEquals(10, bomber.state);
    assertEquals(23, bomber.animator.animId);
  }

  @Test
  public void theHopMovesByTheStepItTested()
  {
    // A floor of 40 px tiles at y 200; the first of the projectiles (20) is the aim's probe.
    map(20, 6, 5);
    build(20, 0, 0, SHEET, 0);
    // The projectile built first is the head of list 3; creating it through the head makes the
    // aim's probe exist before the jumper needs it.
    Actor.actorListHeads[3].dispatch(5);
    build(50, 230, 199, SHEET, 56, 0, 100).dispatch(5);
    // A jumper (124) on sheet 64, seen (flag 262144) and chasing (16384), 70 px from the player:
    // near enough to hop at it, not to grab it.
    GameEngine.loadSprite(64);
    Actor jumper = build(124, 300, 199, 64, 56 | 16384 | 262144, 0, 50, 100, 1000, 3, -1, -1);
    jumper.dispatch(5);
    // Creation leaves the chasing jumper in state 4. Its first update finds the player in hop
    // range and moves it to state 10.
    assertEquals(4, jumper.state);
    jumper.dispatch(1);
    assertEquals(10, jumper.state);
    // The take-off (animation 9, 400 ms) runs out; then it is in the air (10).
    for (int frame = 0; frame < 8; frame++)
      jumper.dispatch(1);
    // Eight frames of 50 ms use up the take-off's 400 ms, so animation 10, the jump in the air, is
    // playing.
    assertEquals(10, jumper.animator.animId);
    int x = jumper.posX;
    jumper.dispatch(1);
    // Its speed, 10 px a second, takes it 0.5 px in the 50 ms frame.
    assertEquals(x + 128, jumper.posX);
  }

  @Test
  public void anEntryFromOffScreenComesInBeyondTheRightAndTheTopEdges()
  {
    build(50, 100, 199, SHEET, 56, 0, 100).dispatch(5);
    // A trigger over the player brings in the scrolling layer (77, id 14), which the entries
    // need: without one they patrol where they are.
    Actor layer = build(77, 0, 0, 800, 480, 0, 240, 0);
    // animId holds the actor's level id, and it is set by hand because build leaves record[1] at
    // 0; the trigger's event 14 matches it.
    layer.animId = 14;
    Actor trigger = build(99, 60, 120, 1, 80, 100, 14, -1, 0, -1, -1, 0, 0);
    trigger.dispatch(5);
    trigger.dispatch(1);
    // A roamer (127) on sheet 8 with param 15 0 enters beside the view, on the side that a
    // scripted trigger (68 of kind 76, 78) has set: 1 right, 3 top.
    GameEngine.loadSprite(8);
    Actor roamer = build(127, 400, 200, 8, 56, 0, 50, 100, 1000, 0, -1, -1, 0, 0, 0, 0, 200, 100, 0);
    roamer.dispatch(5);
    // The view (13) at 0, 0 is 800 x 480 px.
    build(13, 0, 0);
    // facing is static and is normally set by the scripted triggers, so the test sets it directly
    // before each event 7.
    Actor.facing = 1;
    roamer.dispatch(7);
    // 900 is the view's right edge at 800 plus 100 px; for the top side, -100 is 100 px above the
    // view's top at 0.
    assertEquals(900 << 8, roamer.posX);
    Actor.facing = 3;
    roamer.dispatch(7);
    assertEquals(-100 << 8, roamer.posY);
  }

  @Test
  public void aRacerGoesOnlyOncePastThePlayer()
  {
    Actor player = build(50, 100, 199, SHEET, 56, 0, 100);
    player.dispatch(5);
    // The level's pool of shots (20, sheet 10, flying as sheet 2), which the racer aims and throws
    // through.
    GameEngine.loadSprite(10);
    GameEngine.loadSprite(2);
    build(20, 0, 0, 10).dispatch(5);
    // The racer (91) of levels/2.txt: it comes left at 400 px/s, brakes, and speeds off left.
    GameEngine.loadSprite(91);
    Actor racer = build(91, 1000, 199, 91, 57, 0, 100, -1, -1, 0, -300, -1, -1, -1, 0, 0, -1);
    racer.dispatch(5);
    // The loop stops as soon as typeId leaves 91, and after at most 100 frames, which is 5 s of
    // play.
    for (int frame = 0; frame < 100 && racer.typeId == 91; frame++)
      racer.dispatch(1);
    // At full speed it goes on until it has passed the player, not while still ahead of him.
    assertEquals(-1, racer.typeId);
    // Its removal with posX left of the player's shows that it passed him before it went.
    assertTrue(racer.posX < player.posX);
  }

  @Test
  public void aSweepingBeamTurnsItsEndToTheAxisOfWhatItHits()
  {
    // A 30 x 12 map with a floor on row 10 (y 400).
    map(30, 12, 10);
    // The player stands on the floor's top, at y 399.
    build(50, 100, 399, SHEET, 56, 0, 100).dispatch(5);
    // The sweeping beam of levels/5.txt (79, param 10 = 1): it aims straight down and sweeps 90
    // degrees to the right and back, at 10 of 256 a second; its end stands where the ray hits.
    GameEngine.loadSprite(79);
    GameEngine.loadSprite(37);
    // Exactly 20 params follow the header, the most that a record built here can hold.
    Actor beam = build(79, 650, 150, 79, 56, 0, 1, 0, 0, 1000, 0, 0, 0, 1, 0, 100, 90, 0, 0, 0, 0, 200, 0);
    beam.dispatch(5);
    boolean sideways = false;
    // 230 frames at 50 ms each are 11.5 s of sweep.
    for (int frame = 0; frame < 230; frame++)
    {
      beam.dispatch(1);
      // The side-on pose is latched across the loop: one frame of it is enough, whatever the end
      // shows afterwards.
      sideways |= beam.owner.animator.animId == 1;
    }
    // Hitting the floor more across than down turned the end side-on (pose 1); swung back down,
    // the beam hits the floor below and its end faces down again (pose 0).
    assertTrue(sideways);
    assertEquals(0, beam.owner.animator.animId);
  }

  @Test
  public void anObstaclesWarningIsDrawnAtItsHeight()
  {
    // The view has scrolled 300 px right; the warning blinks, so it may be drawn.
    Animator.setLayerPosition(2, 300, 0);
    // The engine's graphics and layer 2's position are both static, so they are saved and put back
    // in finally even when an assertion fails.
    Graphics screen = GameEngine.graphics;
    GameEngine.graphics = Image.createImage(800, 480).getGraphics();
    try
    {
      // The obstacle (83) of levels/5.txt, woken by its trigger (event 7): it warns for 1500 ms
      // at the screen's edge, the warning drawn at its own screen y.
      GameEngine.loadSprite(83);
      GameEngine.loadSprite(34);
      Actor obstacle = build(83, 700, 400, 83, 56, 0, 0, 1500, 200);
      obstacle.dispatch(5);
      obstacle.dispatch(7);
      obstacle.dispatch(2);
      assertEquals(1, obstacle.state);
      assertEquals(400, obstacle.screenY);
    }
    finally
    {
      Animator.setLayerPosition(2, 0, 0);
      GameEngine.graphics = screen;
    }
  }

  @Test
  public void anAmmoPickupInChainModeDropsOnlyTheLinksTheChainHas()
  {
    // A 10 x 12 map of 40 px tiles: a floor on row 10 (y 400) and one tile on row 8 (y 320 to
    // 360) right over the runner's head, which brings a pickup down to the runner's middle.
    map(10, 12, 10);
    // Index 85 is row 8, column 5 of the 10-wide map: x 200 to 240, right over the runner at x
    // 200.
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
    // The pickup needs a few updates to fall onto the runner; the loop stops once health is full,
    // after at most 10 frames.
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
    // posX and posY are in 1/256 px, so they are shifted back to pixels for the record.
    Actor hazard = build(55, target.posX >> 8, target.posY >> 8, SHEET, 56, 0, 0, damage);
    hazard.dispatch(5);
    // One creation and one update are enough, because a hazard hits on its first update, as
    // aHazardTouchingThePlayerHurtsIt shows.
    hazard.dispatch(1);
  }

  /** The links behind the head of the runner's chain. */
  private static int links()
  {
    int count = 0;
    // The walk starts at the head's owner, so the head itself is not counted; each link's owner is
    // the next link behind it.
    for (Actor link = Actor.actorHead.owner; link != null; link = link.owner)
      count++;
    return count;
  }
}
