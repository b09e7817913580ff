package com.solsatra.android.GAND.GloftMIB3.S800x480;
import java.lang.reflect.Array;

/**
 * An actor is a node in one of the singly linked lists in actorLists, chained through nextActor.
 * Positions and velocities are fixed point with 8 fractional bits. Level, camera and score state
 * is static and shared by all actors.
 */
final class Actor implements GameConstants {
    static int tintRed;
    static int tintGreen;
    static int tintBlue;
    static int lives;
    public static Animator mainAnimator;
    static Actor selectedActor;
    static Actor[] actorsById;
    public static boolean paused;
    public static int cameraX;
    public static int cameraY;
    public static int scrollX;
    public static int scrollY;
    public static int cameraMode;
    static boolean levelEnded;
    static int activeEnemies;
    static int comboCount;
    static boolean bossMode;
    public static ItemList[][] tileGrid;
    public static int gridCols;
    public static int gridRows;
    private static int actionMask;
    private static Actor bonusCount;
    private static int checkpointX;
    private static int checkpointY;
    private static int cameraX2;
    private static int cameraY2;
    private static int scrollMinY;
    private static int scrollMaxY;
    private static int levelWidth;
    private static int levelHeight;
    private static int eventCount;
    private static int offsetX;
    private static int offsetY;
    private static int scrollLimitY;
    private static int smoothX;
    private static int smoothRight;
    private static int smoothY;
    private static int smoothBottom;
    private static int wantX;
    private static int wantRight;
    private static int wantY;
    private static int wantBottom;
    private static int lastWantX;
    private static int lastWantRight;
    private static int lastWantY;
    private static int lastWantBottom;
    private static int scrollDir;
    private static int origX;
    private static int origRight;
    private static boolean isStuck;
    private static Actor heldActor;
    private static int eventTimer;
    private static int eventStep;
    private static int selectedIndex;
    private static Animator overlayAnimator;
    private static int lockX;
    private static int lockY;
    private static int lockWidth;
    private static int lockHeight;
    private static Actor activeUnit;
    private static Animator currentAnimator;
    private static Actor followTarget;
    static Actor player;
    static Actor ally;
    static int speedLevel;
    public static int score;
    public static int scrollLimit;
    static Actor cursorActor;
    static Actor[] actorLists;
    public static ItemList renderList;
    private static MoveResult moveResult;
    static boolean inputLocked;
    static Actor bossActor;
    static int stageIndex;
    static boolean gameOver;
    static boolean victory;
    static boolean respawning;
    static int bonusTimer;
    private static int groundLevel;
    public static int tickCount;
    private static boolean aimed;
    private static Actor lastTargetActor;
    private static Actor lastFocusActor;
    private static final int scrollStep;
    static int markerX;
    static int markerY;
    private static final int initialScroll;
    private static int currentScroll;
    static Actor dragActor;
    private static boolean switchOn;
    public static ItemList audioPlayer;
    public static final int cellSize;
    private static ActorGrid actorPool;
    private static int selectedSlot;
    private static int[] levelData;
    private static int levelId;
    public static boolean keyCollected;
    public static boolean animating;
    public static Actor focus;
    private Actor nextActor;
    private int spawnMode;
    private int subState;
    private int[] bounds;
    Actor owner;
    private int nextState;
    private int stateTimer;
    int typeId;
    int posX;
    int posY;
    int facingDir;
    int velocityX;
    int velocityY;
    int timer;
    int animId = -1;
    private boolean flagged = false;
    private int counter = 0;

    /**
     * If the owner's param 5 matches the other actor's animId, only an action is set, chosen by
     * isStuck. Otherwise dir -2, -1, 1 or 2 sets a velocity and an action; any other dir leaves
     * the other actor unchanged. 7680 is 30 << 8.
     */
    private void pushState(Actor other, int dir) {
        if (owner != null && getParam(5) == other.animId) {
            if (isStuck) {
                other.setAction(10, -1);
            } else {
                other.setAction(9, -1);
            }
        } else {
            switch (dir) {
                case -2:
                    other.velocityX = 7680;
                    other.setAction(2, -1);
                    break;

                case -1:
                case 1:
                    other.velocityX = -7680;
                    other.setAction(1, -1);
                    break;

                case 2:
                    other.velocityX = -7680;
                    other.setAction(3, -1);
                    break;
            }
        }
    }

    // Moves the camera towards its target and clamps it to the active scroll zones.
    private static void updateCamera(boolean force) {
        // When forced, scrollX and scrollY are not eased. The call only re-clamps the current
        // position to the zones.
        if (!force) {
            scrollX = easeToward(scrollX, cameraX2, 1, 2);
            scrollY = easeToward(scrollY, cameraY2, 1, 2);
        }

        lastTargetActor = null;
        lastFocusActor = null;
        scrollDir = -1;
        int backupX = GameEngine.viewport.posX;
        int backupY = GameEngine.viewport.posY;
        GameEngine.viewport.posX = scrollX;
        GameEngine.viewport.posY = scrollY;
        // The viewport is moved to the target camera position so the overlap tests below use where
        // the camera is heading. The original position is saved above and restored after the loop.
        GameEngine.viewport.posX = cameraX2;
        GameEngine.viewport.posY = cameraY2;
        // 983040 is 0xF0000, which clears all four direction flags (0x10000, 0x20000, 0x40000,
        // 0x80000) before the loop below sets them again. This lets gameMode 7 see only this
        // call's blocking sides.
        GameEngine.viewport.clearFlags(983040);

        Actor targetActor = actorLists[5];
        wantX = origX;
        wantRight = origRight;
        wantY = scrollMinY;
        wantBottom = scrollMaxY;
        // bounds[1] is changed only while the overlap tests run. The decrement after the loop must
        // stay paired with this increment, or the viewport drifts by one each call.
        GameEngine.viewport.bounds[1]++;

        for (Actor actor = targetActor; actor != null; actor = actor.nextActor) {
            // Only type-21 actors carrying both flag 8 and flag 0x20 act as camera zones.
            if (actor.typeId != 21 || !actor.hasFlag(8) || !actor.hasFlag(0x20)) {
                continue;
            }

            // A type-0 zone must overlap both the viewport and the player. When several qualify, a
            // later one replaces the current one only if the two overlap.
            if (actor.getParam(3) == 0) {
                if (!collidesWithMargin(actor, GameEngine.viewport, 0) || !collidesWithMargin(actor, player, 0)) {
                    continue;
                }

                if (lastTargetActor == null) {
                    lastTargetActor = actor;
                } else if (overlapsBox(actor, lastTargetActor)) {
                    lastTargetActor = actor;
                }
            } else if (actor.getParam(3) == 1) {
                if (!collidesWithMargin(actor, GameEngine.viewport, 0)) {
                    continue;
                }

                lastFocusActor = actor;
                // These are the distances from the zone's edges to the camera's opposite edges.
                // 204800 is 800 << 8 and 122880 is 480 << 8, the viewport size in fixed point. A
                // negative value means there is no overlap on that side, so it becomes 0xffffff
                // and never wins a comparison.
                int d1n = (cameraX2 + 204800) - actor.posX;
                int d1p = (actor.posX + (actor.bounds[2] << 8)) - cameraX2;
                int d2n = (cameraY2 + 122880) - actor.posY;
                int d2p = (actor.posY + (actor.bounds[3] << 8)) - cameraY2;

                if (d1n < 0) {
                    d1n = 0xffffff;
                }
                if (d1p < 0) {
                    d1p = 0xffffff;
                }
                if (d2n < 0) {
                    d2n = 0xffffff;
                }
                if (d2p < 0) {
                    d2p = 0xffffff;
                }

                // In camera mode 0, a side is ignored when the player is entirely beyond the zone
                // on that side.
                if (cameraMode == 0) {
                    if (player.getLeft() > actor.getRight()) {
                        d1n = 0xffffff;
                    } else if (player.getRight() < actor.getLeft()) {
                        d1p = 0xffffff;
                    }

                    if (player.getTop() > actor.getBottom()) {
                        d2n = 0xffffff;
                    } else if (player.getBottom() < actor.getTop()) {
                        d2p = 0xffffff;
                    }
                }

                // If the camera lies fully inside the zone vertically, only a horizontal push (-2
                // or 2) is chosen. Otherwise the smallest of the four distances picks the side: -2
                // or 2 is horizontal, -1 or 1 is vertical.
                if (cameraY2 > actor.posY && cameraY2 + 122880 < actor.getBottom()) {
                    if (d1n < d1p) {
                        scrollDir = -2;
                    } else {
                        scrollDir = 2;
                    }
                } else if (d1n < d1p) {
                    if (d2n < d2p) {
                        if (d1n < d2n) {
                            scrollDir = -2;
                        } else {
                            scrollDir = -1;
                        }
                    } else if (d1n < d2p) {
                        scrollDir = -2;
                    } else {
                        scrollDir = 1;
                    }
                } else if (d2n < d2p) {
                    if (d1p < d2n) {
                        scrollDir = 2;
                    } else {
                        scrollDir = -1;
                    }
                } else if (d1p < d2p) {
                    scrollDir = 2;
                } else {
                    scrollDir = 1;
                }

                // Each direction caps the bound at the zone's far edge and records a viewport
                // flag. Those flags let gameMode 7 reapply the block after a type-0 zone has
                // overwritten all four bounds.
                if (scrollDir == -2) {
                    setBound(1, lastFocusActor.posX + (lastFocusActor.bounds[0] << 8));
                    GameEngine.viewport.setFlag(0x10000);
                }
                if (scrollDir == 2) {
                    setBound(0, lastFocusActor.posX + (lastFocusActor.bounds[2] << 8));
                    GameEngine.viewport.setFlag(0x20000);
                }
                if (scrollDir == 1) {
                    setBound(2, lastFocusActor.posY + (lastFocusActor.bounds[3] << 8));
                    GameEngine.viewport.setFlag(0x80000);
                }
                if (scrollDir == -1) {
                    setBound(3, lastFocusActor.posY + (lastFocusActor.bounds[1] << 8));
                    GameEngine.viewport.setFlag(0x40000);
                }
            }
        }

        GameEngine.viewport.bounds[1]--;
        GameEngine.viewport.posX = backupX;
        GameEngine.viewport.posY = backupY;

        // A type-0 zone replaces all four scroll bounds. The blocking sides found in the loop are
        // added back on top only in gameMode 7.
        if (lastTargetActor != null) {
            setBound(0, lastTargetActor.posX + (lastTargetActor.bounds[0] << 8));
            setBound(1, lastTargetActor.posX + (lastTargetActor.bounds[2] << 8));
            setBound(2, lastTargetActor.posY + (lastTargetActor.bounds[1] << 8));
            setBound(3, lastTargetActor.posY + (lastTargetActor.bounds[3] << 8));

            if (lastFocusActor != null && GameEngine.gameMode == 7) {
                if (GameEngine.viewport.hasFlag(0x10000)) {
                    setBound(1, lastFocusActor.posX + (lastFocusActor.bounds[0] << 8));
                }
                if (GameEngine.viewport.hasFlag(0x20000)) {
                    setBound(0, lastFocusActor.posX + (lastFocusActor.bounds[2] << 8));
                }
                if (GameEngine.viewport.hasFlag(0x80000)) {
                    setBound(2, lastFocusActor.posY + (lastFocusActor.bounds[3] << 8));
                }
                if (GameEngine.viewport.hasFlag(0x40000)) {
                    setBound(3, lastFocusActor.posY + (lastFocusActor.bounds[1] << 8));
                }
            }
        } else if (lastFocusActor == null) {
            wantX = origX;
            wantRight = origRight;
            wantY = scrollMinY;
            wantBottom = scrollMaxY;
        }

        // activeUnit param 5 picks which axes are locked to the lock rectangle: 0 is horizontal, 1
        // is vertical, and 2 is both.
        if (hasPendingIndex()) {
            if (activeUnit.getParam(5) == 0 || activeUnit.getParam(5) == 2) {
                setBound(0, lockX);
                setBound(1, lockX + lockWidth);
            }
            if (activeUnit.getParam(5) == 1 || activeUnit.getParam(5) == 2) {
                setBound(2, lockY);
                setBound(3, lockY + lockHeight);
            }
        }

        // When the target left edge moves right past the current scroll, smoothing starts from the
        // current view so the edge closes in gradually. Loosening moves at 2 * scrollStep per call
        // and tightening at scrollStep. For example, a bound 10 steps away closes in 10 calls but
        // opens in 5.
        if (wantX != lastWantX) {
            if (wantX > scrollX) {
                smoothX = scrollX;
            } else if (smoothX < wantX) {
                smoothX = wantX;
            }
        }
        if (smoothX != wantX) {
            if (smoothX < wantX) {
                smoothX += scrollStep;
                if (smoothX > wantX) {
                    smoothX = wantX;
                }
            }
            if (smoothX > wantX) {
                smoothX -= scrollStep << 1;
                if (smoothX < wantX) {
                    smoothX = wantX;
                }
            }
        }

        // The right edge mirrors the left. Growing moves at 2 * scrollStep and shrinking at
        // scrollStep, and it starts from the current view's right edge (scrollX + 204800) when the
        // target cuts into it.
        if (wantRight != lastWantRight) {
            if (wantRight < scrollX + 204800) {
                smoothRight = scrollX + 204800;
            } else if (smoothRight > wantRight) {
                smoothRight = wantRight;
            }
        }
        if (smoothRight != wantRight) {
            if (smoothRight < wantRight) {
                smoothRight += scrollStep << 1;
                if (smoothRight > wantRight) {
                    smoothRight = wantRight;
                }
            }
            if (smoothRight > wantRight) {
                smoothRight -= scrollStep;
                if (smoothRight < wantRight) {
                    smoothRight = wantRight;
                }
            }
        }

        if (wantY != lastWantY) {
            if (wantY > scrollY) {
                smoothY = scrollY;
            } else if (smoothY < wantY) {
                smoothY = wantY;
            }
        }
        if (smoothY != wantY) {
            if (smoothY < wantY) {
                smoothY += scrollStep;
                if (smoothY > wantY) {
                    smoothY = wantY;
                }
            }
            if (smoothY > wantY) {
                smoothY -= scrollStep << 1;
                if (smoothY < wantY) {
                    smoothY = wantY;
                }
            }
        }

        if (wantBottom != lastWantBottom) {
            if (wantBottom < scrollY + 122880) {
                smoothBottom = scrollY + 122880;
            } else if (smoothBottom > wantBottom) {
                smoothBottom = wantBottom;
            }
        }
        if (smoothBottom != wantBottom) {
            if (smoothBottom < wantBottom) {
                smoothBottom += scrollStep << 1;
                if (smoothBottom > wantBottom) {
                    smoothBottom = wantBottom;
                }
            }
            if (smoothBottom > wantBottom) {
                smoothBottom -= scrollStep;
                if (smoothBottom < wantBottom) {
                    smoothBottom = wantBottom;
                }
            }
        }

        // These remember this call's targets so the restart logic above runs only on the call
        // where a target changes.
        lastWantX = wantX;
        lastWantRight = wantRight;
        lastWantY = wantY;
        lastWantBottom = wantBottom;

        // This clamps the view into [smoothX, smoothRight - 204800]. If the window is narrower
        // than the screen, the left and top edges win.
        if (scrollX < smoothX) {
            scrollX = smoothX;
        } else if (scrollX + 204800 > smoothRight) {
            scrollX = smoothRight - 204800;
        }

        if (scrollY < smoothY) {
            scrollY = smoothY;
        } else if (scrollY + 122880 > smoothBottom) {
            scrollY = smoothBottom - 122880;
        }

        cameraX = scrollX;
        cameraY = scrollY;

        // Layer positions are pushed only for a live camera. They are skipped in camera mode 2, on
        // forced updates and while restoring. Layer 0 is also offset by the ally's position; >> 8
        // converts fixed point to pixels.
        if (cameraMode != 2 && !force && !GameEngine.restoring) {
            for (int i = 0; i <= 2; i++) {
                if (i == 1 && !GameEngine.layer1Visible) {
                    continue;
                }
                if (i == 0 && !GameEngine.layer0Visible) {
                    continue;
                }
                if (i == 0) {
                    Animator.setLayerPosition(i, (scrollX + offsetX - ally.posX) >> 8, (scrollY + offsetY - ally.posY) >> 8);
                } else {
                    Animator.setLayerPosition(i, (scrollX + offsetX) >> 8, (scrollY + offsetY) >> 8);
                }
            }
        }
    }

    /**
     * tileX and tileY are the offsets inside a 40-pixel tile. Each pair of case labels shares one
     * slope shape. For example, tile 14 at tileX 21 hits once 2 * tileY >= 20, that is at tileY
     * 10.
     */
    private boolean hitsSlope(int col, int row, int tile) {
        int tileX = ((col >> 8) % 40);
        int tileY = ((row >> 8) % 40);
        boolean result = false;

        // In bonus mode with a type-20 bonusCount, no slope is ever hit.
        if (!isBonusMode() || bonusCount == null || bonusCount.typeId != 20) {
            if (inRangeA(tile)) {
                if (hasFlag(2)) {
                    if (setBound2(tileAtPixel(posX, posY - 256))) {
                        return true;
                    }
                    // With flag 2, the tile above has been checked, so the slope test is shifted
                    // one row up.
                    tileY--;
                } else if (setBound2(tileAtPixel(posX, posY + 256))) {
                    return true;
                }
            }

            switch (tile) {
                case 12:
                case 35:
                    result = tileX <= tileY;
                    break;

                case 13:
                case 36:
                    result = tileX >= 39 - tileY;
                    break;

                case 14:
                case 37:
                    result = (tileY << 1) >= tileX - 1;
                    break;

                case 15:
                case 38:
                    result = ((tileY - 20) << 1) >= tileX - 1;
                    break;

                case 16:
                case 39:
                    result = (39 - tileY) << 1 <= tileX;
                    break;

                case 17:
                case 40:
                    result = (19 - tileY) << 1 <= tileX;
                    break;
            }
        }

        return result;
    }

    // Scans the tiles crossed by a sloped sweep for tile 47 and stores the hit in moveResult.
    private boolean findWallHit(int startX, int startY, int endX, int endY, int size) {
        if (size > 0) {
            int startRow;
            int endRow;

            if (endY > 0) {
                startRow = startY / 40;
                endRow = (endX + endY) / 40;
            } else {
                startRow = (startY + endY) / 40;
                endRow = endX / 40;
            }

            int startCol = startX / 40;
            int endCol = (startX + size) / 40;

            if (startRow < 0 || startCol < 0) {
                return false;
            }

            for (int col = startCol; col <= endCol; col++) {
                for (int row = startRow; row < endRow + 1; row++) {
                    if (GameEngine.getTile(row, col) == 47) {
                        // This interpolates the sweep's vertical offset at this column's x: endY
                        // scaled by the column's distance from startX over size.
                        int v21 = ((col * 40 - startX) * endY) / size;
                        boolean inRange = false;
                        if (((row * 40) + 40 >= startY + v21) && (row * 40 <= endX + v21)) {
                            inRange = true;
                        }
                        if (inRange) {
                            // The stop position is one pixel left of the wall column, in fixed
                            // point. For example, column 3 gives (120 - 1) << 8 = 30464.
                            moveResult.position = col * 40;
                            moveResult.position = moveResult.position - 1;
                            moveResult.position = moveResult.position << 8;
                            moveResult.collided = true;
                            moveResult.stopped = true;
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    // Squared distance in pixels to the other actor.
    private int angleTo(Actor other) {
        return ((((other.posX - posX) >> 8) < 0 ? -((other.posX - posX) >> 8) : ((other.posX - posX) >> 8)) *
                (((other.posX - posX) >> 8) < 0 ? -((other.posX - posX) >> 8) : ((other.posX - posX) >> 8))) +
                ((((other.posY - posY) >> 8) < 0 ? -((other.posY - posY) >> 8) : ((other.posY - posY) >> 8)) *
                        (((other.posY - posY) >> 8) < 0 ? -((other.posY - posY) >> 8) : ((other.posY - posY) >> 8)));
    }

    /**
     * This moves the other actor around the perimeter of this actor's rectangle (width param 2,
     * height param 3) by param 0 units per second. It returns the final edge direction. For
     * example, param 0 = 2560 over 500 ms moves 1280 units.
     */
    private int moveAlongPath(Actor other, int durationMs) {
        int moveSpeed = (getParam(0) * durationMs) / 1000;
        int dist;
        int dir = 0;

        // The edge the other actor sits on is found first. If it sits on none, the distance is 0
        // and dir stays 0.
        if (other.posX <= posX) {
            dist = other.posY - posY;
            dir = -1;
        } else if (other.posY == posY) {
            dist = (posX + getParam(2)) - other.posX;
            dir = 2;
        } else if (other.posY == posY + getParam(3)) {
            dist = other.posX - posX;
            dir = -2;
        } else if (other.posX >= posX + getParam(2)) {
            dist = (posY + getParam(3)) - other.posY;
            dir = 1;
        } else {
            dist = 0;
        }

        int len = dist < 0 ? -dist : dist;
        if (len >= moveSpeed) {
            moveAlongEdge(other, dir, moveSpeed);
            moveSpeed = 0;
        } else {
            int dx = nextCorner(other, dir);
            int dy = dist < 0 ? -dist : dist;
            moveSpeed -= dy;
            dir = dx;
        }

        // Params 2 and 3 must be positive. A zero-length edge never reduces moveSpeed, so this
        // loop would not end.
        while (moveSpeed > 0) {
            if (dir == -1 || dir == 1) {
                dist = getParam(3);
            } else {
                dist = getParam(2);
            }

            if (dist >= moveSpeed) {
                moveAlongEdge(other, dir, moveSpeed);
                moveSpeed = 0;
            } else {
                int dx = nextCorner(other, dir);
                int dy = dist;
                moveSpeed -= dy;
                dir = dx;
            }
        }
        return dir;
    }

    /**
     * This sets up a level. When not restoring, it resets session state and, if a save exists
     * (levelData[0] == 1), restores positions, scroll and counters from it. It then initialises
     * every actor in all 10 lists.
     */
    static void flushEvents() {
        tickCount = 0;

        if (!GameEngine.resourcesLoaded) {
            GameEngine.loadResources();
        }

        if (!GameEngine.restoring) {
            scrollLimit = 179200;
            selectedSlot = -1;
            keyCollected = false;
            switchOn = false;
            GameEngine.coins = 0;
            currentScroll = initialScroll;
            followTarget = null;
            eventCount = 0;
            levelEnded = false;
            GameEngine.hudDirty = true;
            lives = 3;
            stageIndex = 0;
            score = 0;
            GameEngine.gems = 0;
            GameEngine.selectedItem = -1;
            GameEngine.messageId = -1;
            GameEngine.fadeLevel = -15;

            boolean hasSave = levelData[0] == 1;
            if (hasSave) {
                GameEngine.fadeLevel = 0;
                Actor actor = findActor(levelData[4]);
                // If the saved actor id no longer resolves, the current player is kept.
                if (actor == null) {
                    actor = player;
                }
                player = actor;
                actor.posX = levelData[1];
                actor.posY = levelData[2];
                scrollX = GameEngine.viewport.posX = levelData[14];
                scrollY = GameEngine.viewport.posY = levelData[15];
                GameEngine.coins = levelData[19];
                GameEngine.gems = levelData[29];
                score = levelData[28];
                checkpointX = levelData[24];
                checkpointY = levelData[26];

                if (levelData[23] == 7 || levelData[23] == 2) {
                    player.spawnMode = 2;
                } else {
                    player.spawnMode = 0;
                }

                if (levelData[20] == 0) {
                    // Music id 54 and negative ids are not replayed from the save.
                    if (levelData[22] > -1 && levelData[22] != 54) {
                        GameEngine.playMusic(levelData[22], true);
                    }
                    switchOn = (levelData[7] == 1);
                    keyCollected = (levelData[3] == 1);
                    currentScroll = levelData[16];

                    actor = findActor(levelData[18]);
                    if (actor != null) {
                        applyLayerScroll(actor, actor.getParam(4) << 8);
                    }
                }

                if (levelData[17] != -1) {
                    lastTargetActor = findActor(levelData[17]);
                    if (lastTargetActor != null) {
                        Actor scroll = GameEngine.viewport;
                        // This pulls the viewport inside the restored zone, using the 800 x 480
                        // screen size in fixed point (204800 and 122880).
                        if (scroll.posX < lastTargetActor.getLeft()) {
                            scroll.posX = lastTargetActor.getLeft();
                        } else if (scroll.getRight() > lastTargetActor.getRight()) {
                            scroll.posX = lastTargetActor.getRight() - 204800;
                        }

                        if (scroll.posY < lastTargetActor.getTop()) {
                            scroll.posY = lastTargetActor.getTop();
                        } else if (scroll.getBottom() > lastTargetActor.getBottom()) {
                            scroll.posY = lastTargetActor.getBottom() - 122880;
                        }
                    }

                    if (lastTargetActor != null) {
                        // 0x28 is 0x20 | 0x08, the two flags the camera loop requires. This makes
                        // the restored zone active for the camera at once.
                        lastTargetActor.setFlag(0x28);
                    }
                }
            }

            groundLevel = player.posY;
            int maxCol = 0;

            for (int layer = 0; layer < 2; layer++) {
                if (layer == 1 && !GameEngine.layer1Visible) {
                    continue;
                }
                if (layer == 0 && !GameEngine.layer0Visible) {
                    continue;
                }
                if (Animator.layers[layer][5] > maxCol) {
                    maxCol = Animator.layers[layer][5];
                }
            }

            int maxRow = 0;
            for (int layer = 0; layer < 2; layer++) {
                if (layer == 1 && !GameEngine.layer1Visible) {
                    continue;
                }
                if (layer == 0 && !GameEngine.layer0Visible) {
                    continue;
                }
                if (Animator.layers[layer][6] > maxRow) {
                    maxRow = Animator.layers[layer][6];
                }
            }

            origX = 0;
            scrollMinY = 0;
            origRight = levelWidth = maxCol << 8;
            scrollMaxY = levelHeight = maxRow << 8;

            // The grid gets one extra cell of margin on each side and is rounded up to whole
            // cells. For example, 1000 with a cell size of 100 gives (1000 + 200 + 99) / 100 = 12.
            int cols = maxCol + (cellSize << 1);
            int rows = maxRow + (cellSize << 1);
            gridCols = (cols + cellSize - 1) / cellSize;
            gridRows = (rows + cellSize - 1) / cellSize;

            // The grid is created only on the first call and reused after that.
            if (tileGrid == null) {
                int[] dims = new int[2];
                dims[0] = gridCols;
                dims[1] = gridRows;
                tileGrid = (ItemList[][]) Array.newInstance(ItemList.class, dims);
                for (int x = 0; x < gridCols; x++) {
                    for (int y = 0; y < gridRows; y++) {
                        tileGrid[x][y] = new ItemList();
                    }
                }
            }

            audioPlayer.clear();

            maxCol = Animator.layers[2][5];
            maxRow = Animator.layers[2][6];
            smoothX = 0;
            wantX = 0;
            wantRight = smoothRight = maxCol << 8;
            smoothY = 0;
            wantY = 0;
            wantBottom = smoothBottom = maxRow << 8;

            scrollLimitY = scrollY + 240;
            focus = null;
            activeUnit = null;
            heldActor = null;
            cameraMode = 0;
            GameEngine.resetInput();
            eventTimer = 0;
            eventStep = 0;
            bossMode = false;
            currentAnimator = null;
            comboCount = 0;
            markerX = -1;
            markerY = -1;
            tintRed = 100;
            tintGreen = 100;
            tintBlue = 100;
            speedLevel = 2;
            aimed = false;
            animating = false;
            GameEngine.shaking = false;
            GameEngine.shakeTimer = 0;
            selectedIndex = -1;

            if (overlayAnimator == null) {
                overlayAnimator = new Animator(GameEngine.sprites[117], 0, 0);
            }
            overlayAnimator.setAnim(0, -1);
        }

        for (int mask = 0; mask < 10; mask++) {
            Actor actor;
            GameEngine.actorRemoved = false;
            for (actor = actorLists[mask]; actor != null; actor = actor.nextActor) {
                // One actor whose init throws does not stop the remaining actors from
                // initialising.
                try {
                    actor.init();
                } catch (Exception e) {
                    new StringBuffer().append("problem happen in actor:").append(actor.animId);
                }
            }
        }

        if (levelData[0] > 0) {
            stageIndex = levelData[27];
        }

        if (!GameEngine.restoring) {
            actionMask = 0;
            if (levelData[0] != 0) {
                if (levelData[20] == 0) {
                    if (levelData[5] > 0) {
                        player.setFlag(1);
                    }

                    int state = levelData[9];
                    if (player.typeId == 51 && state == 25) {
                        player.nextState = -1;
                        player.setState(state);
                    }

                    // For states 0 to 2 (except level 506 in gameMode 8), the player is dropped to
                    // the ground. Nearby pooled actors and list 3 with special behaviour are
                    // gathered as colliders, then the player slides down up to 122880 and takes
                    // the resulting y.
                    if ((state == 1 || state == 2 || state == 0) && (GameEngine.gameMode != 8 || levelId != 506)) {
                        actorPool.setViewport(Animator.layers[2][13] + 400, Animator.getLayerY(2) + 240);
                        renderList.clear();
                        Actor actor = (Actor) actorPool.next();
                        for (; actor != null; actor = (Actor) actorPool.next()) {
                            if (hasSpecialBehavior(actor)) {
                                renderList.add(actor);
                            }
                        }

                        actor = actorLists[3];
                        while (actor != null) {
                            if (hasSpecialBehavior(actor)) {
                                renderList.add(actor);
                            }
                            actor = actor.nextActor;
                        }
                        player.slideWithDefaults(player.posX, player.posY, 0, 122880, 5120, 5120, moveResult);
                        player.posY = moveResult.position;
                    }

                    lastTargetActor = findActor(levelData[10]);
                    if (lastTargetActor != null) {
                        // 32 is 0x20, one of the two flags the camera loop needs on a zone.
                        lastTargetActor.setFlag(32);
                    }

                    if (levelData[11] == 2) {
                        restoreEvent(levelData[12], levelData[13]);
                    }
                } else if (levelData[20] == 1) {
                    GameEngine.startCutscene(levelData[21]);
                }

                updateSteering();
                tickAll();
            }
        }
    }

    /**
     * A positive value is taken as pixels and shifted to fixed point (100 becomes 25600). Zero or
     * a negative value is stored unshifted. Indices 0 to 3 set the default scroll edges that
     * updateCamera falls back to; other indices are ignored.
     */
    public static void setScrollBound(int which, int value) {
        if (value > 0) {
            value <<= 8;
        }

        switch (which) {
            case 0:
                origX = value;
                break;

            case 1:
                origRight = value;
                break;

            case 2:
                scrollMinY = value;
                break;

            case 3:
                scrollMaxY = value;
                break;
        }
    }
}
