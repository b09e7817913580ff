package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {
    static Actor[] flankers;
    public static int anchorX;
    public static int anchorY;
    static boolean shakeLooping;
    static boolean worldFlag;
    public static ItemList[][] tileGrid;
    public static int tileGridCols;
    public static int tileGridRows;
    public static int activeCount;
    private static int animTimer;
    private static int itemTimer;
    private static int cameraX;
    private static int difficulty;
    private static int lastItemType;
    private static int previousItemType;
    private static int jump;
    private static int LevelId;
    private static boolean itemActive;
    private static boolean pathActive;
    private static int shakeTimer;
    private static int shakeOffsetX;
    private static int shakeOffsetY;
    private static int maxX;
    private static int minY;
    private static int minX;
    private static int maxY;
    private static Animator cursorSprite;
    private static int cursorX;
    private static int cursorY;
    private static Actor trackedActor;
    private static Actor previousTrackedActor;
    private static int trackDistance;
    private static int trackStage;
    private static int trackMode;
    static Actor player;
    static Actor viewTarget;
    public static int worldValue;
    static Actor selectedActor;
    private static final int BASE_VALUE;
    private static final int STEP_VALUE;
    private static final int RANGE_VALUE;
    public static int verticalDirection;
    static Actor lastActor;
    private static int[] boundsInsetX;
    private static int[] boundsInsetY;
    static Actor[] actorLists;
    private static GridPoint moveResult;
    static boolean resetPending;
    static Actor focusActor;
    static int focusIndex;
    static int weatherDirection;
    private static int[][] weatherDrops;
    public static int frameCounter;
    private static Animator[] cachedFrames;
    private static boolean flankersActive;
    private static int flankerY1;
    private static int flankerY2;
    public static final int CONFIG_LIMIT;
    private static boolean switchSilenced;
    private static int tileLimit;
    public static ItemList audioPlayer;
    private static Actor headActor;
    private static int effectTarget;
    static boolean weatherForced;
    private Actor nextActor;
    private int actionCode;
    private int stateTimer;
    private int[] stateData;
    private int[] bounds;
    Actor owner;
    private int subState;
    private int flags;
    private boolean isAnimPaused;
    public boolean dead2;
    int typeId;
    private Actor carriedActor2;
    int posX;
    int posY;
    int heading;
    int velocityX;
    int velocityY;
    int screenX;
    int screenY;
    Animator animator;
    private int bindParam = -1;

    static void updateActors() {
        for (int layer = 0; layer < 10; layer++) {
            if (layer <= 0 || (layer != 3 && layer != 8 && layer != 9)) {
                // Layer 1 walks the chain from headActor through carriedActor2, not actorLists[1].
                // Layers 3, 8 and 9 are never updated here.
                if (layer == 1) {
                    for (Actor actor = headActor; actor != null; actor = actor.carriedActor2) {
                        // Actors with dead2 set are skipped only while
                        // GameEngine.freezeMarkedActors is true.
                        if (!actor.dead2 || !GameEngine.freezeMarkedActors) {
                            actor.update();
                        }
                    }
                } else {
                    for (Actor actor = actorLists[layer]; actor != null; actor = actor.nextActor) {
                        if (!actor.dead2 || !GameEngine.freezeMarkedActors) {
                            actor.update();
                        }
                    }
                }
            }
        }

        if (GameEngine.gameMode != 3) {
            updateHud();
        }

    }

    static void spawnAtPoint(final int x, final int y) {
        // resetActor2 can return null, and then the position is not set.
        final Actor spawned = resetActor2(null, 0, 0, true, null, 0, 0, 0, false, -1);
        if (spawned != null) {
            spawned.posX = x;
            spawned.posY = y;
        }
    }

    private static void applyDamage(final Actor actor, final int n) {
        applyVelocity(actor, 1000, n);

    }

    private boolean isStandingOnPlatform(int offsetX, int offsetY, int inset) {
        // The tile-47 test uses the player's position and bounds, whatever actor this is called
        // on. Only the hitsTileRow fallback uses this actor's bounds, shrunk by inset on both
        // sides.
        int feetY = (player.posY >> 8) + player.bounds[3];
        int left = (player.posX >> 8) + player.bounds[0];
        int right = (player.posX >> 8) + player.bounds[2];
        int onPlatform;
        check: {
            // Only when the player's feet rest on the last pixel row of a tile
            if (feetY % 40 == 39) {
                int col = left / 40;
                int lastCol = right / 40;
                // This is the row just below the feet: feetY 119 gives 119 / 40 + 1 = 3. Java's %
                // is negative for a negative feetY, so feet above the map never get here.
                int row = feetY / 40 + 1;
                if (col < 0 || row < 0) {
                    onPlatform = 0;
                } else {
                    for (; col <= lastCol; col++) {
                        if (GameEngine.getTile(col, row) == 47) {
                            onPlatform = 1;
                            break check;
                        }
                    }
                    onPlatform = 0;
                }
            } else {
                onPlatform = 0;
            }
        }
        return onPlatform != 0 || hitsTileRow((bounds[3] << 8) + offsetY, (bounds[0] << 8) + offsetX + inset, (bounds[2] << 8) + offsetX - inset, 1);
    }

    private static boolean setActionCode(final int actionCode, final int actionCode2, final int actionParam, final int actionCode3) {
        boolean changed;
        // Asking for the type already held only resets the value and the timers. It returns false
        // and plays no sound.
        if (actionCode == actionCode2) {
            difficulty = actionParam;
            if (actionParam > 99) {
                difficulty = 99;
            }
            itemTimer = -1;
            animTimer = -1;
            changed = false;
        } else {
            // The old item is saved when switching to a different non-zero type while one is held,
            // or when dropping to type 0 with no difficulty left.
            if (actionCode2 != lastItemType && lastItemType != -1 && actionCode2 != 0 || actionCode2 == 0 && difficulty <= 0) {
                jump = 1;
                previousItemType = lastItemType;
                LevelId = difficulty;
            }
            if (actionCode != -1) {
                alive(3);
            }
            cameraX = actionCode2;
            if (actionCode2 != 0) {
                // The same type picked up again while itemTimer is running adds to the current
                // value and stops at 99. For example, 80 + 30 gives 99. Type 0 keeps the current
                // difficulty as it is.
                if (actionCode2 == lastItemType && itemTimer > 0) {
                    if ((difficulty += actionParam) > 99) {
                        difficulty = 99;
                    }
                } else {
                    difficulty = actionParam;
                }
            }
            if (!switchSilenced && pathActive) {
                GameEngine.playSound(40);
            }
            itemTimer = -1;
            animTimer = -1;
            itemActive = true;
            switch (cameraX) {
                case 0: {
                    // Types 0 and 2 toggle between action codes 2 and 7 instead of setting a fixed
                    // code.
                    if (player.actionCode == 7) {
                        player.actionCode = 2;
                        break;
                    }
                    player.actionCode = 0;
                    break;
                }
                case 1: {
                    player.actionCode = 1;
                    break;
                }
                case 2: {
                    if (player.actionCode == 2) {
                        player.actionCode = 7;
                        break;
                    }
                    player.actionCode = 3;
                    break;
                }
                case 3: {
                    player.actionCode = 4;
                    break;
                }
                case 7: {
                    player.actionCode = 6;
                    break;
                }
                // Any other type returns false here. By this point cameraX, difficulty, both
                // timers and itemActive have already changed, and alive(5) is never called.
                default: {
                    return false;
                }
            }
            alive(5);
            changed = true;
        }
        return changed;
    }

    private static boolean isCounterEmpty(Actor actor) {
        boolean empty;
        // Types 59, 93, 123, 124 and 125 count as empty when param 3 is at or below zero. All
        // other types are never empty.
        switch (actor.typeId) {
            case 59:
                empty = actor.getParam(3) <= 0;
                break;
            case 93:
                empty = actor.getParam(3) <= 0;
                break;
            case 123:
            case 124:
                empty = actor.getParam(3) <= 0;
                break;
            case 125:
                empty = actor.getParam(3) <= 0;
                break;
            default:
                empty = false;
                break;
        }
        return empty;
    }

    static void resetAll() {
        for (int i = 0; i < 10; ++i) {
            while (Actor.actorLists[i] != null) {
                // This loop only ends because unlink() takes the actor off the head of
                // actorLists[i]. If unlink() left the head in place, the loop would never finish.
                Actor.actorLists[i].unlink();
            }
        }
        Actor.headActor = null;
        // The headActor chain is dropped without unlinking. Every tileGrid cell must be non-null
        // to be cleared.
        Actor.audioPlayer.clear();
        for (int col = 0; col < tileGridCols; ++col)
            for (int row = 0; row < tileGridRows; ++row)
                tileGrid[col][row].clear();

        for (int j = 0; j < cachedFrames.length; ++j) {
            cachedFrames[j] = null;
        }

        System.gc();
        System.gc();
    }

    public static void setTileLimit(final int tile) {
        // Multiplication comes before the shift: tile 5 gives 5 * 40 = 200 pixels, then 200 << 8 =
        // 51200.
        Actor.tileLimit = tile * 40 << 8;
    }

    private void updateAnimation(int x, int y) {
        if (animator != null) {
            if (animator.sequence.frameCount() > 0) {
                // Type 51 shows animation 0 while attacking, unless action code 2 or 7 is active.
                if (this.typeId == 51 && isAttacking() && actionCode != 2 && actionCode != 7) {
                    animator.sequence.setAnimation(0);
                } else if (actionCode >= 0 && actionCode < animator.sequence.frameCount()) {
                    animator.sequence.setAnimation(actionCode);
                }
            }
            // Bit 256 takes priority over bit 2. With bit 1: 256 gives 4, bit 2 gives 3, neither
            // gives 2. Without bit 1: 256 gives 6, bit 2 gives 1, neither gives 0.
            if (hasStateBit(1) && hasStateBit(256)) {
                animator.setVariant(4);
            } else if (!hasStateBit(1) && hasStateBit(256)) {
                animator.setVariant(6);
            } else if (hasStateBit(1) && !hasStateBit(2)) {
                animator.setVariant(2);
            } else if (hasStateBit(1) && hasStateBit(2)) {
                animator.setVariant(3);
            } else if (!hasStateBit(1) && hasStateBit(2)) {
                animator.setVariant(1);
            } else {
                animator.setVariant(0);
            }
            Animator current = animator;
            current.x = x;
            current.y = y;
            try {
                // Any exception from the animator is discarded here, so it never leaves update().
                animator.update();
            } catch (Exception ex) {}
        }
    }

    private static void drawClippedSprite(int spriteId, int x, int clipWidth, int offset) {
        int clipX = offset - (shakeOffsetX >> 8);
        int clipY = -(shakeOffsetY >> 8) - 20;
        // The clip reaches 20 pixels above the screen and has a height of 520, which is 480 plus
        // 20 at each end. It moves with the shake offset.
        GameEngine.setClip(GameEngine.graphics, clipX, clipY, clipWidth, 520, true);
        Animator.setPosition(spriteId, x - offset - (viewTarget.posX >> 8) + (shakeOffsetX >> 8), (anchorY >> 8) - (viewTarget.posY >> 8) + (shakeOffsetY >> 8));
        Animator.draw(GameEngine.graphics, 0, 0, spriteId);
        // Resets the clip to the full 800 x 480 screen for later drawing.
        GameEngine.setClip(GameEngine.graphics, 0, 0, 800, 480, true);
    }

    private static void resetStateData(Actor actor) {
        // Slots 3 and 4 use -1 for "unset". Slots 0 to 2 and 5 are kept.
        actor.stateData[3] = -1;
        actor.stateData[4] = -1;
        actor.stateData[6] = 0;
        actor.stateData[7] = 0;
        actor.stateData[8] = 0;
        actor.stateData[9] = 0;
        actor.stateTimer = 0;
        actor.resetPhysics();
    }

    private static void trackActor(Actor actor, int mode) {
        previousTrackedActor = trackedActor;
        trackedActor = actor;
        trackMode = mode;
        // The distance is horizontal unless the target's param 2 is 1, in which case it is
        // vertical.
        trackDistance = anchorX - trackedActor.posX;
        if (trackedActor.getParam(2) == 1) {
            trackDistance = anchorY - trackedActor.posY;
        }
        trackStage = 2;
    }

    private boolean hitsSolidColumn(int x, int top, int bottom) {
        int col = x / 10240;
        int firstRow = top / 10240;
        int lastRow = bottom / 10240;
        boolean result;
        for (int row = firstRow; row <= lastRow; row++) {
            if (isSolidTile(GameEngine.getTile(col, row)) && canStandOn(col, row, this) && isTileReachable(col, row)) {
                // Only the first row that is solid, standable and reachable decides the result.
                // With state bit 2, a span covering a single row always hits. Without it, a hit on
                // the top row always counts. Any other row counts only when neither side tile is a
                // wall.
                result = hasStateBit(2) ? firstRow == lastRow || !isWallTile(GameEngine.getTile(col + 1, row)) && !isWallTile(GameEngine.getTile(col - 1, row))
                        : firstRow == row || !isWallTile(GameEngine.getTile(col + 1, row)) && !isWallTile(GameEngine.getTile(col - 1, row));
                return result;
            }
        }
        result = false;
        return result;
    }

    // Distance in fixed point from the given position to the surface of the tile.
    private int slopeOffset(int x, int y, int tile) {
        // Worked case: tile 14, pixel x 30, pixel y 10, fraction 128. The surface is 30 >> 1 = 15,
        // giving (15 - 10 << 8) - 128 = 1152. Other non-solid tiles put the surface at 40, the
        // tile's bottom.
        int surface = (x >> 8) % 40;
        int localY = (y >> 8) % 40;
        int fraction = y - (y >> 8 << 8);
        if (!isSolidTile(tile) && tile != 47) {
            switch (tile) {
                case 12:
                case 35:
                    break;
                case 13:
                case 36:
                    surface = 39 - surface;
                    break;
                case 14:
                case 37:
                    surface >>= 1;
                    break;
                case 15:
                case 38:
                    surface = (surface >> 1) + 20;
                    break;
                case 16:
                case 39:
                    surface = 39 - (surface >> 1);
                    break;
                case 17:
                case 40:
                    surface = 19 - (surface >> 1);
                    break;
                default:
                    surface = 40;
                    break;
            }
        } else if (hasStateBit(2)) {
            surface = 40;
        } else {
            surface = 0;
        }
        return (surface - localY << 8) - fraction;
    }

    // A negative duration starts an endless shake.
    public static void startShake(int duration) {
        // A non-negative duration clears the shake offsets. A negative one starts a 400-tick
        // looping shake and keeps the current offsets.
        if (duration < 0) {
            duration = 400;
            shakeLooping = true;
        } else {
            shakeLooping = false;
            shakeOffsetX = 0;
            shakeOffsetY = 0;
        }
        shakeTimer = duration;
    }

    private void setStateData(int index, int value) {
        stateData[index] = value;
    }

    // Draws a thick line by stacking lines in the palette's line colours.
    private static void drawThickLine(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // Both sides compute an absolute value without branching. When |dx| equals |dy|, the
        // vertical branch is taken.
        if ((dx >> 31 ^ dx) - (dx >> 31) > (dy >> 31 ^ dy) - (dy >> 31)) {
            for (int pass = 0; pass < 3; pass++) {
                int color = ColorPalette.lineColors[pass];
                GameEngine.graphics.setColor(color);
                // The passes draw rows y-4, y-3, y-2 and y+1, y, y-1. That makes a six-pixel band,
                // with lineColors[0] on the outer rows and lineColors[2] in the middle. lineColors
                // needs at least three entries.
                GameEngine.drawLine(GameEngine.graphics, x1, y1 + pass - 4, x2, y2 + pass - 4);
                GameEngine.drawLine(GameEngine.graphics, x1, y1 + 5 - pass - 4, x2, y2 + 5 - pass - 4);
            }
        } else {
            for (int pass = 0; pass < 3; pass++) {
                int color = ColorPalette.lineColors[pass];
                GameEngine.graphics.setColor(color);
                // Same layout across x: columns x-2 to x+3.
                GameEngine.drawLine(GameEngine.graphics, x1 + pass - 2, y1, x2 + pass - 2, y2);
                GameEngine.drawLine(GameEngine.graphics, x1 + 5 - pass - 2, y1, x2 + 5 - pass - 2, y2);
            }
        }
    }

    private static void recycle(Actor actor) {
        // Without bit 65536 the actor is reset in place. With 65536 and 131072 it enters state 2.
        // With 65536 alone, typeId becomes -1.
        if (!actor.hasStateBit(65536)) {
            resetStateData(actor);
        } else if (actor.hasStateBit(131072)) {
            actor.setState(2);
        } else {
            actor.typeId = -1;
        }
    }

    static void spawnEffectOnPlayer(int effect) {
        // effectTarget is cleared before the effect is spawned.
        effectTarget = -1;
        spawnEffect(effect, 1, player.posX, player.posY, 0, 0);
    }

    private void aimVelocityAt(int targetPosX, int targetPosY, int duration) {
        int dx = targetPosX - posX;
        int dy = targetPosY - posY;
        // This equals dx only while dx * 1000 fits in an int.
        velocityX = dx * 1000 / 1000;
        // 179200 * 1000 / 2000 = 89600, which is 350 pixels in 8-bit fixed point, subtracted from
        // the vertical offset. The duration argument is not read.
        velocityY = dy * 1000 / 1000 - 179200 * 1000 / 2000;
    }

    private static void moveCursor(int marginLeft, int marginRight, int marginTop, int marginBottom) {
        if (cursorSprite != null) {
            // Right wins over left, and up wins over down. Keys 7, 9, 13 and 15 each move on both
            // axes.
            if (!GameEngine.isKeyDown(12) && !GameEngine.isKeyDown(4) && !GameEngine.isKeyDown(9) && !GameEngine.isKeyDown(15)) {
                if (GameEngine.isKeyDown(10) || GameEngine.isKeyDown(3) || GameEngine.isKeyDown(7) || GameEngine.isKeyDown(13)) {
                    cursorX -= frameStep(102400);
                }
            } else {
                cursorX += frameStep(102400);
            }
            if (!GameEngine.isKeyDown(8) && !GameEngine.isKeyDown(1) && !GameEngine.isKeyDown(7) && !GameEngine.isKeyDown(9)) {
                if (GameEngine.isKeyDown(14) || GameEngine.isKeyDown(2) || GameEngine.isKeyDown(13) || GameEngine.isKeyDown(15)) {
                    cursorY += frameStep(102400);
                }
            } else {
                cursorY -= frameStep(102400);
            }
            // The limits are the 800 x 480 view (204800 and 122880 in fixed point), less the
            // margins. Only one bound is applied per axis, so margins larger than the view leave
            // the cursor at the right or bottom limit.
            if (cursorX > GameEngine.camera.posX + 204800 - marginRight) {
                cursorX = GameEngine.camera.posX + 204800 - marginRight;
            } else if (cursorX < GameEngine.camera.posX + marginLeft) {
                cursorX = GameEngine.camera.posX + marginLeft;
            }
            if (cursorY > GameEngine.camera.posY + 122880 - marginBottom) {
                cursorY = GameEngine.camera.posY + 122880 - marginBottom;
            } else if (cursorY < GameEngine.camera.posY + marginTop) {
                cursorY = GameEngine.camera.posY + marginTop;
            }
        }
    }

    private static void deployFlankers(Actor target) {
        flankersActive = true;
        flankers[0].owner = target;
        flankerY1 = target.getParam(3) << 8;
        flankerY2 = target.getParam(4) << 8;
        // Each flanker takes the Y from param 3 or param 4 depending on its bit 1. The heading is
        // changed only when param 7 is positive.
        for (int index = 0; index < 4; index++) {
            if (flankers[index].hasStateBit(1)) {
                flankers[index].posY = flankerY1;
            } else {
                flankers[index].posY = flankerY2;
            }
            if (target.getParam(7) > 0) {
                flankers[index].heading = target.getParam(7) << 8;
            }
        }
        // Only flankers 0 and 2 are placed and started: one beyond the left edge of the view and
        // one beyond the right. Both offsets are in pixels before the shift.
        flankers[0].posX = GameEngine.camera.posX - (GameEngine.random(ColorPalette.flankOffsetMin, ColorPalette.flankOffsetMax) << 8);
        Actor left = flankers[0];
        // Start delay is 200 to 300 pixels in fixed point, stored in stateData[3].
        int leftDelay = GameEngine.random(200, 300) << 8;
        left.stateData[3] = leftDelay;
        flankers[0].setState(1);
        flankers[2].posX = GameEngine.camera.posX + (GameEngine.viewWidth + GameEngine.random(ColorPalette.flankOffsetMin, ColorPalette.flankOffsetMax) << 8);
        Actor right = flankers[2];
        int rightDelay = GameEngine.random(200, 300) << 8;
        right.stateData[3] = rightDelay;
        flankers[2].setState(1);
    }

    private static boolean isRampAt(int x, int y) {
        return tileAt(x, y) == 2 || tileAt(x, y) == 3;
    }

    private static int scaleByRatio(int value, int numeratorAngle, int denominatorAngle) {
        // Angles are shifted down by 8 before the sine lookup. If the denominator's sine is 0, an
        // ArithmeticException is thrown.
        return GameEngine.sin(numeratorAngle >> 8) * value / GameEngine.sin(denominatorAngle >> 8);
    }

    private void renderAtScreen(int frame) {
        render(frame, screenX, screenY);
    }

    /**
     * Both arrays are static and shared by all actors. Each call overwrites them, so read them
     * before the next call on any actor.
     */
    private void computeInsetBounds(int insetX, int insetY) {
        boundsInsetX[0] = bounds[0] + insetX;
        boundsInsetX[1] = bounds[1];
        boundsInsetX[2] = bounds[2] - insetX;
        boundsInsetX[3] = bounds[3];
        boundsInsetY[0] = bounds[0];
        boundsInsetY[1] = bounds[1] + insetY;
        boundsInsetY[2] = bounds[2];
        boundsInsetY[3] = bounds[3] - insetY;
    }

    static boolean isPlayerSpecialForm() {
        return player.typeId == 50;
    }

    private static boolean canBeHitBy(Actor other) {
        // Only hostile actors are filtered out. Bit 131072 blocks every hit. Bits 262144 and
        // 524288 compare ranks in opposite directions, and both always block type 126.
        if (isHostile(other)) {
            if (player.hasStateBit(131072)) {
                return false;
            }
            if (player.hasStateBit(262144)) {
                if (other.attackRank() > player.defenseRank() || other != null && other.typeId == 126) {
                    return false;
                }
            } else if (player.hasStateBit(524288) && (player.attackRank() > other.defenseRank() || other != null && other.typeId == 126)) {
                return false;
            }
        }
        return true;
    }

    // Places the aim marker where the ray from the origin leaves the aim bounds.
    private static void drawAimMarker(int originX, int originY, int angle) {
        // Angles run 0 to 255 per turn. Directions 1 to 127 aim at maxY, all others at minY.
        int direction = angle % 256;
        int edgeY;
        if (direction > 0 && direction < 128) {
            edgeY = maxY;
        } else {
            edgeY = minY;
        }
        int hitX;
        // With a zero tangent, the crossing at edgeY is pushed to a very large x and never
        // computed, which avoids a division by zero.
        if (GameEngine.tan(direction) == 0) {
            hitX = 268435455;
        } else {
            hitX = (edgeY - originY << 8) / GameEngine.tan(direction) + originX;
        }
        int edgeX;
        if (direction > 64 && direction < 192) {
            edgeX = maxX;
        } else {
            edgeX = minX;
        }
        int hitY = (edgeX - originX >> 8) * GameEngine.tan(direction) + originY;
        if (direction > 64 && direction < 192) {
            if (edgeX > hitX) {
                moveResult.set(edgeX, hitY);
            } else {
                moveResult.set(hitX, edgeY);
            }
        } else if (edgeX < hitX) {
            moveResult.set(edgeX, hitY);
        } else {
            moveResult.set(hitX, edgeY);
        }
        // The frame alternates with the parity of frameCounter.
        GameEngine.sprites[37].drawFrame(GameEngine.graphics, 0, frameCounter % 2, toScreenX(moveResult.x), toScreenY(moveResult.y), 0, 0, 0);
    }

    public static boolean isPlayerTransformed() {
        return player.typeId == 88;
    }

    private boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    private boolean touchesPlatformEdge(int dx, int dy) {
        boolean touches;
        if (typeId != 51) {
            touches = false;
        } else if (!player.hasAbility(1)) {
            touches = false;
        } else {
            // The corner checked is chosen by the sign of param 7 (left or right bound) and of
            // verticalDirection (bottom or top bound). If either is zero, the result is false.
            if (player.getParam(7) < 0 && verticalDirection > 0) {
                if (tileAt((bounds[0] << 8) + dx, (bounds[3] << 8) + dy) == 47) {
                    return true;
                }
            } else if (player.getParam(7) < 0 && verticalDirection < 0) {
                if (tileAt((bounds[0] << 8) + dx, (bounds[1] << 8) + dy) == 47) {
                    return true;
                }
            } else if (player.getParam(7) > 0 && verticalDirection > 0) {
                if (tileAt((bounds[2] << 8) + dx, (bounds[3] << 8) + dy) == 47) {
                    return true;
                }
            } else if (player.getParam(7) > 0 && verticalDirection < 0 && tileAt((bounds[2] << 8) + dx, (bounds[1] << 8) + dy) == 47) {
                return true;
            }
            touches = false;
        }
        return touches;
    }

    private static boolean isSpecialCategory(Actor actor) {
        boolean special;
        // Param 9 values 7 to 13 count as special.
        switch (actor.getParam(9)) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                special = true;
                break;
            default:
                special = false;
                break;
        }
        return special;
    }

    private static int offsetByCos(int base, int length, int angle) {
        return (GameEngine.cos(angle) * length >> 8) + base;
    }

    static void updateWeather() {
        // Runs only in game state 16, and only for type 51 with ability 26, or when weatherForced
        // is set. When both hold, the ability path decides the respawns.
        if (GameEngine.gameState == 16 && (player.typeId == 51 && player.hasAbility(26) || weatherForced)) {
            // Directions 0 and 1 move drops along x and draw horizontal streaks. Other directions
            // move along y and draw vertical ones. Values above 3 draw without moving.
            if (weatherDirection != 0 && weatherDirection != 1) {
                for (int index = 0; index < weatherDrops.length; index++) {
                    if (GameEngine.gameState != 12) {
                        switch (weatherDirection) {
                            case 2:
                                weatherDrops[index][1] += weatherDrops[index][3];
                                break;
                            case 3:
                                weatherDrops[index][1] -= weatherDrops[index][3];
                                break;
                            default:
                                break;
                        }
                    }
                    GameEngine.fillRect(toScreenX(weatherDrops[index][0]), toScreenY(weatherDrops[index][1]), 2, weatherDrops[index][2] >> 8, -1614757696);
                }
            } else {
                for (int index = 0; index < weatherDrops.length; index++) {
                    if (GameEngine.gameState != 12) {
                        switch (weatherDirection) {
                            case 0:
                                weatherDrops[index][0] += weatherDrops[index][3];
                                break;
                            case 1:
                                weatherDrops[index][0] -= weatherDrops[index][3];
                                break;
                            default:
                                break;
                        }
                    }
                    GameEngine.fillRect(toScreenX(weatherDrops[index][0]), toScreenY(weatherDrops[index][1]), weatherDrops[index][2] >> 8, 2, -1614757696);
                }
            }
            if (GameEngine.gameState != 12) {
                for (int index = 0; index < weatherDrops.length; index++) {
                    if (player.typeId == 51 && player.hasAbility(26)) {
                        // An offscreen or out-of-range drop is re-spawned on about one check in 30
                        // here, against one in 2 for forced weather.
                        if (GameEngine.random(0, 100) % 30 == 0 && (isOffscreen(weatherDrops[index]) || isOutOfRange(weatherDrops[index]))) {
                            switch (weatherDirection) {
                                case 0:
                                    weatherDrops[index][0] = GameEngine.camera.posX - 7680;
                                    // Each drop gets its own strip, 30 pixels outside the edge.
                                    // With 8 drops, 112640 / 8 = 14080 (55 pixels), so drop 2
                                    // spawns between 130 and 185 pixels below the camera top.
                                    // Dividing before multiplying can leave a few pixels at the
                                    // far end unused.
                                    weatherDrops[index][1] = GameEngine.random(GameEngine.camera.posY + 5120 + 112640 / weatherDrops.length * index,
                                            GameEngine.camera.posY + 112640 / weatherDrops.length * (index + 1) + 5120);
                                    weatherDrops[index][2] = GameEngine.random(2560, 15360);
                                    weatherDrops[index][3] = GameEngine.random(2560, 12800);
                                    break;
                                case 1:
                                    weatherDrops[index][0] = GameEngine.camera.posX + 204800 + 7680;
                                    weatherDrops[index][1] = GameEngine.random(GameEngine.camera.posY + 5120 + 112640 / weatherDrops.length * index,
                                            GameEngine.camera.posY + 112640 / weatherDrops.length * (index + 1) + 5120);
                                    weatherDrops[index][2] = GameEngine.random(2560, 15360);
                                    weatherDrops[index][3] = GameEngine.random(2560, 12800);
                                    break;
                                case 2:
                                    weatherDrops[index][1] = GameEngine.camera.posY - 7680;
                                    weatherDrops[index][0] = GameEngine.random(GameEngine.camera.posX + 5120 + 194560 / weatherDrops.length * index,
                                            GameEngine.camera.posX + 194560 / weatherDrops.length * (index + 1) + 5120);
                                    weatherDrops[index][2] = GameEngine.random(2560, 15360);
                                    weatherDrops[index][3] = GameEngine.random(2560, 12800);
                                    break;
                                case 3:
                                    weatherDrops[index][1] = GameEngine.camera.posY + 122880 + 7680;
                                    weatherDrops[index][0] = GameEngine.random(GameEngine.camera.posX + 5120 + 194560 / weatherDrops.length * index,
                                            GameEngine.camera.posX + 194560 / weatherDrops.length * (index + 1) + 5120);
                                    weatherDrops[index][2] = GameEngine.random(2560, 15360);
                                    weatherDrops[index][3] = GameEngine.random(2560, 12800);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (weatherForced && GameEngine.random(0, 100) % 2 == 0 && (isOffscreen(weatherDrops[index]) || isOutOfRange(weatherDrops[index]))) {
                        switch (weatherDirection) {
                            case 0:
                                weatherDrops[index][0] = GameEngine.camera.posX - 7680;
                                weatherDrops[index][1] = GameEngine.random(GameEngine.camera.posY + 5120 + 112640 / weatherDrops.length * index,
                                        GameEngine.camera.posY + 112640 / weatherDrops.length * (index + 1) + 5120);
                                weatherDrops[index][2] = GameEngine.random(2560, 15360);
                                // Forced weather moves 20 to 100 pixels per step, against 10 to 50
                                // otherwise.
                                weatherDrops[index][3] = GameEngine.random(5120, 25600);
                                break;
                            case 1:
                                weatherDrops[index][0] = GameEngine.camera.posX + 204800 + 7680;
                                weatherDrops[index][1] = GameEngine.random(GameEngine.camera.posY + 5120 + 112640 / weatherDrops.length * index,
                                        GameEngine.camera.posY + 112640 / weatherDrops.length * (index + 1) + 5120);
                                weatherDrops[index][2] = GameEngine.random(2560, 15360);
                                weatherDrops[index][3] = GameEngine.random(5120, 25600);
                                break;
                            case 2:
                                weatherDrops[index][1] = GameEngine.camera.posY - 7680;
                                weatherDrops[index][0] = GameEngine.random(GameEngine.camera.posX + 5120 + 194560 / weatherDrops.length * index,
                                        GameEngine.camera.posX + 194560 / weatherDrops.length * (index + 1) + 5120);
                                weatherDrops[index][2] = GameEngine.random(2560, 15360);
                                weatherDrops[index][3] = GameEngine.random(5120, 25600);
                                break;
                            case 3:
                                weatherDrops[index][1] = GameEngine.camera.posY + 122880 + 7680;
                                weatherDrops[index][0] = GameEngine.random(GameEngine.camera.posX + 5120 + 194560 / weatherDrops.length * index,
                                        GameEngine.camera.posX + 194560 / weatherDrops.length * (index + 1) + 5120);
                                weatherDrops[index][2] = GameEngine.random(2560, 15360);
                                weatherDrops[index][3] = GameEngine.random(5120, 25600);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    private void addFlag(int flag) {
        // bindParam is cleared only when the flag is newly set. Adding a flag that is already set
        // leaves it unchanged.
        if (!hasFlag(flag)) {
            flags |= flag;
            bindParam = -1;
        }
    }
}
