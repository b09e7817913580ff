package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Besides per-actor fields, this class keeps static state shared by every actor: camera, shake,
 * HUD and the player's health. Positions are 8.8 fixed point, so posX >> 8 is pixels.
 */
final class Actor implements ColorPalette {
    static int keyState;
    public static Animator hudAnimator;
    public static boolean menuOverride;
    public static int cameraX;
    public static int cameraY;
    public static int scrollX;
    public static int scrollY;
    public static int mode;
    static boolean forceShake;
    private static Actor firstTarget;
    private static Actor lastTarget;
    static boolean hudHidden;
    public static int quakeOffset;
    public static int quakeMode;
    private static Actor currentMover;
    private static int difficulty;
    private static int actionParam;
    private static int itemSlot;
    private static boolean itemActive;
    private static int cameraX2;
    private static int cameraY2;
    private static int speedX;
    private static int speedY;
    private static int origY;
    private static int origHeight;
    private static int shakeTimer;
    private static int shakeX;
    private static int shakeY;
    private static int pan;
    private static int bottomLimit;
    private static int smoothX;
    private static int smoothWidth;
    private static int smoothY;
    private static int smoothHeight;
    private static int wantX;
    private static int wantWidth;
    private static int wantY;
    private static int wantHeight;
    private static int lastWantX;
    private static int lastWantWidth;
    private static int lastWantY;
    private static int lastWantHeight;
    private static int boostX;
    private static int boostY;
    private static int origX;
    private static int origWidth;
    private static Actor explodeTarget;
    private static int speedLimit;
    static Actor player;
    static Actor ally;
    static int actorCount;
    public static int spawnIndex;
    static Actor focusSprite;
    public static int frameCounter;
    static Actor nearest;
    private static int[] footBox;
    private static int[] bodyBox;
    static Actor[] actorList2;
    static boolean isActive;
    static boolean hasTarget2;
    static boolean canJump;
    static int health;
    static int bonusCount;
    static boolean alive;
    static boolean wasHit;
    private static int cooldown2;
    public static int flashTimer;
    private static int hudX;
    private static int hudY;
    public static final int DIGIT_WIDTH;
    private static Actor lastTargetActor;
    private static Actor secondTargetActor;
    static int stageIndex;
    private static int basePan;
    private static final int ANGLE_NORMAL;
    private static final int ANGLE_BOOST;
    private static final int ANGLE_SLOW;
    private static int panOffset;
    public static ItemList freeList;
    private static ItemIterator actorList;
    private static Actor sortedHead;
    private static int lastControlId;
    private static boolean lockFlag;
    public static boolean quakeActive;
    private Actor nextActor;
    private Actor childActor;
    private Actor nextTarget;
    private int stateTimer;
    private int flags;
    private int[] stateData;
    private int[] bounds;
    Actor owner;
    private int state;
    private int actionBits;
    private Animation sprite;
    private int hurtCooldown;
    int typeId;
    private int gridX;
    private int gridY;
    private Actor nextSorted;
    int posX;
    int posY;
    int posZ;
    int heading;
    int spawnId;
    int screenX;
    int screenY;
    Animator animator;

    /**
     * Rebuilds the static target list firstTarget..lastTarget, chained through nextTarget, from
     * every actor whose foot or body box meets the segment from (x0, y0). Both ends stay null when
     * nothing qualifies.
     */
    private void collectTargets(int x0, int y0) {
        // Index -1 restarts the iterator so the first nextItem returns the first actor.
        actorList.index = -1;
        Actor a = actorList.nextItem();
        firstTarget = null;
        lastTarget = null;
        while (a != null) {
            if (segmentIntersectsRect(x0, y0, footBox, a) || segmentIntersectsRect(x0, y0, bodyBox, a)) {
                // Both sides are marked as bullet targets on any overlap, even when the actor is
                // not added to the list below.
                a.setBulletTarget(this, -1);
                this.setBulletTarget(a, -1);
                boolean flag = false;
                // Only actors with flag 8 can join the list; all others leave flag false.
                if (a.hasFlag2(8)) {
                    switch (a.typeId) {
                    case 20:
                        if (GameEngine.gameState == 5) {
                            flag = true;
                            break;
                        }
                    // Type 20 also lands here outside game state 5, so type 20 joins in either
                    // case.
                    case 50:
                    case 51:
                    case 54:
                    case 59:
                    case 70:
                    case 79:
                    case 82:
                    case 88:
                    case 89:
                    case 93:
                    case 94:
                    case 123:
                    case 124:
                    case 125:
                    case 127:
                        flag = true;
                        break;
                    case 56:
                    case 57:
                        // Any of these four flags qualifies at once; otherwise the state and param
                        // 5 test below decides.
                        if (a.hasFlag2(512) || a.hasFlag2(1024) || a.hasFlag2(2048) || a.hasFlag2(4096)) {
                            flag = true;
                            break;
                        }
                        flag = !a.isState(2) && !a.isState(1) || a.getParam(5) == 2 || a.getParam(5) == 4;
                        break;
                    case 84:
                        // Type 84 is left out in state 2 or when param 5 is 3, and joins
                        // otherwise.
                        if (a.isState(2) || a.getParam(5) == 3) {
                            break;
                        }
                        flag = true;
                        break;
                    case 90:
                        flag = !a.isState(2) && !a.isState(1) || a.getParam(5) == 2 || a.getParam(5) == 4;
                        break;
                    case 99:
                        flag = a.getParam(5) == 2 || a.getParam(5) == 4;
                        break;
                    }
                }
                // The caller is never added to its own list.
                if (flag && a != this) {
                    if (firstTarget == null) {
                        firstTarget = (lastTarget = a);
                        // Clearing nextTarget ends the chain, so a link left from an earlier pass
                        // is never followed.
                        a.nextTarget = null;
                    } else {
                        lastTarget.nextTarget = a;
                        lastTarget = a;
                        a.nextTarget = null;
                    }
                }
            }
            a = actorList.nextItem();
        }
    }


    /**
     * alive and wasHit are static, so resetting one entity clears them for all.
     */
    private static void resetEntity(Actor e) {
        e.owner = null;
        e.childActor = null;
        e.flags = 0;
        e.clearState();
        alive = false;
        wasHit = false;
    }

    /**
     * The product is shifted right by 8; with a sin of 128 and len 40 the result is total - 20.
     */
    private static int scaleOffset(int total, int len, int ang) {
        return total -
                        (GameEngine.sin(GameEngine.angle - ang)
                                        * len
                                        >> 8);
    }


    /**
     * Draws only on a boss stage while the player has flag 1 << 27: two copies of animation 10 of
     * sprite 28 at x 200 and 600, y 520, with flashTimer choosing the frame.
     */
    static void drawHud() {
        if (isBossStage() &&
                        player.hasFlag2(1 << 27)) {
            if (GameEngine.sprites[28] !=
                            null)
                GameEngine.sprites[28]
                                .drawAnim(GameEngine.canvas,
                                                10,
                                                flashTimer %
                                                                GameEngine.sprites[28]
                                                                                .getFrameCount(10),
                                                200, 520, 0, 0,
                                                0);
            if (GameEngine.sprites[28] !=
                            null)
                GameEngine.sprites[28]
                                .drawAnim(GameEngine.canvas,
                                                10,
                                                flashTimer %
                                                                GameEngine.sprites[28]
                                                                                .getFrameCount(10),
                                                600, 520, 0, 0,
                                                0);
        }
        return;
    }


    private void clearFlags(int bits) {
        actionBits &= ~bits;
    }


    private static void clearScratch(Actor a) {
        // Zeroes stateData[2] through stateData[24]; entries 0 and 1 keep their values. stateData
        // needs at least 25 entries.
        for (int i = 2; i < 25; i++) a.stateData[i] = 0;
    }

    private static boolean isPassable(int gx, int gy) {
        // Tile 21 blocks only when the tile to its left or right is 47; every other tile passes.
        return GameEngine.tileAt(gx, gy) != 21 || (GameEngine.tileAt(gx - 1, gy) != 47 && GameEngine.tileAt(gx + 1, gy) != 47);
    }

    private static int lookupTile(int x, int y) {
        // Pixel coordinates with 40-pixel tiles: x 85 gives column 2.
        return GameEngine.tileAt(x / 40, y / 40);
    }

    private int distanceTo(Actor b) {
        int d = b.posX - this.posX;
        // Branch-free absolute value of the horizontal gap only: for d = -5, d >> 31 is -1, d ^ -1
        // is 4, and 4 - (-1) is 5.
        return (d ^ d >> 31) - (d >> 31);
    }

    public static void resetLevel() {
        nearest = null;
        releaseCachedActors(true);
        GameEngine.cameraSpeed = 16;
        GameEngine.scrollSpeed = GameEngine.defaultScroll;
        GameEngine.setScreen(4);
        clearKeys();
    }


    private void applyBonus(int bonus) {
        this.setPosition(getParam(2), bonus);
    }

    // Coordinates are in 8.8 fixed point.
    private static int lookupTileFixed(int x, int y) {
        // An x of 21760 (85 pixels) gives column 2.
        return GameEngine.tileAt((x >> 8) / 40, (y >> 8) / 40);
    }

    private static int directionToward(Actor b) {
        int direction = 0;
        // Returns 0 while posX is within a third of param 3 of param 9, 3 when posX is greater, 6
        // when it is smaller. A param 3 of 90 gives a dead zone of 30 either side.
        if (b.posX - b.getParam(9) > b.getParam(3) / 3) direction = 1; else if (b.getParam(9) - b.posX > b.getParam(3) / 3) direction = 2;
        return direction * 3;
    }

    static void activateFirstPending() {
        // Walks only the chain in bucket 7 and activates at most one actor: the first of type 67
        // with param 4 equal to 1 that is still in state 0.
        Actor a = actorList2[7];
        while (a != null) {
            if (a.typeId == 67 && a.getParam(4) == 1 && a.state == 0) {
                activate(a);
                break;
            }
            a = a.nextActor;
        }
    }

    private void steerAssist(int direction) {
        boolean canSteer = false;
        // Nothing happens without flag 8, with flag 8192 or 32768, or when bounds are missing or
        // all zero.
        if (!hasFlag2(8) || hasFlag2(8192) || hasFlag2(32768) || bounds == null || bounds[0] == 0 && bounds[1] == 0 && bounds[2] == 0 && bounds[3] == 0) return;
        int enemyLeft;
        // bounds are in pixels; << 8 brings them to 8.8.
        int enemyTop = posY + (bounds[1] << 8);
        int playerCenterX;
        // The probe point is 100 pixels above posY, and posX minus 40 pixels with flag 1 or plus
        // 50 without.
        int playerCenterY = player.posY - 25600;
        if (player.hasFlag2(1)) {
            enemyLeft = posX + ((bounds[2] << 8) - 10240);
            playerCenterX = player.posX - 10240;
        } else {
            enemyLeft = posX + (bounds[0] << 8);
            playerCenterX = player.posX + 12800;
        }
        // The grab box is 80 by 60 pixels from its top-left corner, with inclusive edges.
        int enemyRight = enemyLeft + 20480;
        int enemyBottom = enemyTop + 15360;
        if (playerCenterX >= enemyLeft && playerCenterX <= enemyRight && playerCenterY >= enemyTop && playerCenterY <= enemyBottom) canSteer = true; else if (playerCenterX > enemyLeft && playerCenterX < enemyRight && playerCenterY > enemyTop && playerCenterY < enemyBottom) canSteer = true;
        if (canSteer) {
            focusSprite = this;
            // On a hit the player snaps 20 pixels into the box and one pixel above its top, and
            // enters state 3 with the given direction.
            player.posX = enemyLeft + 5120;
            player.posY = enemyTop - 256;
            player.setStateWithParam(3, direction);
        }
    }

    private GridPoint toPoint(int param5Id, int param6Id) {
        GridPoint point = new GridPoint(scaleByDelta(getParam(7)), scaleByDelta(getParam(param6Id)));
        return point;
    }

    /**
     * Picks the HUD animation for the current mode, then draws the item icon and a two-digit
     * counter. In normal mode with menuOverride set it returns before updating or drawing
     * anything.
     */
    static void updateHud2() {
        boolean flag;
        if (isSpecialMode()) {
            if (hudAnimator.currentAnimation != GameEngine.sprites[40]) {
                hudAnimator.setAnimation(GameEngine.sprites[40]);
                hudAnimator.play(40, -1);
            }
        } else if (isBossStage()) {
            // Restarts animation 25 only when another sprite or another animation is showing, so
            // it is not reset every frame.
            if (hudAnimator.currentAnimation != GameEngine.sprites[45] ||
                            (hudAnimator.currentAnimation ==
                                            GameEngine.sprites[45] &&
                                            hudAnimator.animId !=
                                                            25)) {
                hudAnimator.setAnimation(GameEngine.sprites[45]);
                hudAnimator.play(25, -1);
            }
        } else {
            flag = false;
            if (GameEngine.gameState ==
                            4) {
                flag =
                                explodeTarget !=
                                                null &&
                                                !explodeTarget.hasFlag2(262144) &&
                                                !explodeTarget.hasFlag2(524288) &&
                                                explodeTarget.hasFlag2(32);
            }
            menuOverride = flag;
            if (!menuOverride) {
                // Switches once away from animation 25 or from another sprite; otherwise the
                // running animation is left alone.
                if (hudAnimator.currentAnimation !=
                                GameEngine.sprites[45] ||
                                (hudAnimator.currentAnimation ==
                                                GameEngine.sprites[45] &&
                                                hudAnimator.animId ==
                                                                25)) {
                    hudAnimator.setAnimation(GameEngine.sprites[45]);
                    updateMode(5);
                }
            } else
                return;
        }
        hudAnimator.update();
        if (!isSpecialMode()) {
            if (Actor.itemActive)
                switch (Actor.itemSlot) {
                case 0:
                    GameEngine.sprites[45]
                                    .drawAnim(GameEngine.canvas,
                                                    8, 0,
                                                    0, 0,
                                                    0, 0, 0);
                    break;
                case 1:
                    GameEngine.sprites[45]
                                    .drawAnim(GameEngine.canvas,
                                                    9, 0,
                                                    0, 0,
                                                    0, 0, 0);
                    break;
                case 2:
                    GameEngine.sprites[45]
                                    .drawAnim(GameEngine.canvas,
                                                    11,
                                                    0, 0,
                                                    0, 0,
                                                    0, 0);
                    break;
                case 3:
                    GameEngine.sprites[45]
                                    .drawAnim(GameEngine.canvas,
                                                    10,
                                                    0, 0,
                                                    0, 0,
                                                    0, 0);
                    break;
                case 7:
                    GameEngine.sprites[45]
                                    .drawAnim(GameEngine.canvas,
                                                    22,
                                                    0, 0,
                                                    0, 0,
                                                    0, 0);
                    break;
                }
            // A negative actionParam or a difficulty of 0 shows frame 108, 2 pixels lower, in
            // place of the digits.
            if (Actor.actionParam > -1 &&
                            Actor.difficulty !=
                                            0) {
                // Only the last two digits show, from frame 34 up: 127 draws frames 36 and 41.
                int n = Actor.actionParam %
                                100;
                GameEngine.sprites[45]
                                .drawFrame(GameEngine.canvas,
                                                n /
                                                                10 +
                                                                34,
                                                Actor.hudX,
                                                Actor.hudY,
                                                0, 0, 0);
                GameEngine.sprites[45]
                                .drawFrame(GameEngine.canvas,
                                                n %
                                                                10 +
                                                                34,
                                                Actor.hudX +
                                                                DIGIT_WIDTH,
                                                Actor.hudY,
                                                0, 0, 0);
            } else
                GameEngine.sprites[45]
                                .drawFrame(GameEngine.canvas,
                                                108,
                                                Actor.hudX,
                                                Actor.hudY +
                                                                2,
                                                0, 0, 0);
        }
        return;
    }

    private boolean isInRange(int id) {
        return isSolid(id);
    }

    private static boolean isSolidType(Actor a) {
        // Requires flag 8 and flag 0, except type 95, which is tested on its type alone.
        if (a.hasFlag2(8) && a.hasFlag(0) || a.typeId == 95) switch (a.typeId) {
        case 20:
        case 49:
        case 57:
        case 59:
        case 61:
        case 63:
        case 70:
        case 72:
        case 75:
        case 76:
        case 79:
        case 83:
        case 84:
        case 85:
        case 89:
        case 90:
        case 91:
        case 93:
        case 94:
        case 95:
        case 96:
        case 120:
        case 122:
        case 126:
            return true;
        // Type 56 is solid in every game state but 4.
        case 56:
            return GameEngine.gameState != 4;
        }
        return false;
    }

    private static GridPoint rotatePoint(int radius, int rotAngle) {
        int x = scaleByDelta(GameEngine.sin(rotAngle) * radius >> 8);
        // The product is negated before the arithmetic shift, which rounds toward minus infinity:
        // a product of 300 gives -2 here, not -1.
        int y = -(GameEngine.sin(GameEngine.angle - rotAngle) * radius) >> 8;
        GridPoint rotated = new GridPoint(x, scaleByDelta(y));
        return rotated;
    }

    /**
     * Applies the camera target from updateSteering to scroll and camera, places the layers, and
     * commits the wanted bounds to both the smoothed and the last-seen copies.
     */
    public static void tickAll() {
        scrollX = Actor.cameraX2;
        scrollY = Actor.cameraY2;
        cameraX = scrollX;
        cameraY = scrollY;
        Actor.lastTargetActor = null;
        Actor.secondTargetActor = null;
        for (int L = 0; L <= 2; L++) {
            // Layers 0 and 1 move only when enabled; layer 2 always moves. Layer 0 is placed
            // relative to the ally.
            if (L != 1 || GameEngine.layer1Enabled) {
                if (L != 0 || GameEngine.layer0Enabled) if (L == 0) Animator.setLayerPos(L, scrollX - Actor.ally.posX >> 8, scrollY - Actor.ally.posY >> 8); else Animator.setLayerPos(L, scrollX >> 8, scrollY >> 8);
            }
        }
        Actor.smoothX = Actor.wantX;
        Actor.smoothWidth = Actor.wantWidth;
        Actor.smoothY = Actor.wantY;
        Actor.smoothHeight = Actor.wantHeight;
        Actor.lastWantX = Actor.wantX;
        Actor.lastWantWidth = Actor.wantWidth;
        Actor.lastWantY = Actor.wantY;
        Actor.lastWantHeight = Actor.wantHeight;
        return;
    }

    private static void releaseEntity(Actor e) {
        freeList.add(e);
        // A grid cell of -1 marks the entity as not placed.
        e.gridX = -1;
        e.gridY = -1;
    }


    private static boolean isSolid(int id) {
        // Every id is non-solid on a boss stage while the current mover is type 20; otherwise ids
        // 12 to 46 are solid.
        if (isBossStage() && Actor.currentMover !=
                        null && Actor.currentMover.typeId ==
                        20) return false;
        return id >= 12 && id < 47;
    }

    /**
     * Computes the camera lead: speedX eases toward a signed limit, speedY chases a target height,
     * and the result goes to cameraX2 and cameraY2 for tickAll.
     */
    public static void updateSteering() {
        int speedDecay;
        int maxSpeed = ANGLE_NORMAL;
        // Later assignments win, so states 3 and 25 override the type 88, state 16, param 7 and
        // special-mode limits.
        if (player.typeId == 88)
            maxSpeed = (player.hasFlag2(67108864) ? 68266
                            : ANGLE_BOOST);
        if (player.isState(16))
            maxSpeed = 44373;
        if (player.getParam(7) != 0) {
            maxSpeed = ANGLE_SLOW;
            // Acceleration per call is 768 while param 7 is nonzero, else 1536.
            speedDecay = 768;
        } else
            speedDecay = 1536;
        if (isSpecialMode() &&
                        player.state == 24)
            maxSpeed = ANGLE_SLOW;
        if (player.isState(3))
            maxSpeed = 17066;
        if (player.isState(25))
            maxSpeed = 44373;
        switch (player.state) {
        case 14:
        case 19:
            // States 14 and 19 bleed speedX toward zero by 1536 per call without crossing zero.
            if (speedX > 0) {
                speedX -= 6 * 256;
                if (speedX < 0)
                    speedX = 0;
            } else if (speedX < 0) {
                speedX += 6 * 256;
                if (speedX > 0)
                    speedX = 0;
            }
            break;
        default:
            if (isSpecialMode() &&
                            player.isState(22)) {
            } else if (player.getParam(7) > 0 ||
                            !player.hasFlag2(1) ||
                            (player.isState(13) &&
                                            !player.hasFlag2(1)) ||
                            (Actor.cooldown2 > 0 &&
                                            !player.hasFlag2(1))) {
                if (speedX < maxSpeed) {
                    speedX += speedDecay;
                    if (speedX > maxSpeed)
                        speedX = maxSpeed;
                } else if (player.typeId == 88 && speedX > maxSpeed) {
                    speedX -= speedDecay;
                    if (speedX < maxSpeed)
                        speedX = maxSpeed;
                }
            } else if ((player.getParam(7) < 0 ||
                            player.hasFlag2(1) ||
                            (player.isState(13) &&
                                            player.hasFlag2(1)) ||
                            (Actor.cooldown2 > 0 &&
                                            player.hasFlag2(1))) &&
                            speedX > -maxSpeed) {
                speedX -= speedDecay;
                if (speedX < -maxSpeed)
                    speedX = -maxSpeed;
                else if (player.typeId == 88 && speedX > maxSpeed) {
                    speedX += speedDecay;
                    if (speedX > maxSpeed)
                        speedX = maxSpeed;
                }
            }
            break;
        }
        // An exploding target with flag 8 in state 0 or 1 pins speedX to speedLimit, overriding
        // everything above.
        if (Actor.explodeTarget !=
                        null &&
                        Actor.explodeTarget.hasFlag2(8) &&
                        (Actor.explodeTarget.isState(0) ||
                                        Actor.explodeTarget.isState(1)))
            speedX = Actor.speedLimit;
        boolean p4 = player.hasFlag2(2);
        int p5 = player.getBottomY();
        // p7 is the player's bottom, or top with flag 2, relative to scrollY; 61440 below is 240
        // pixels in 8.8.
        int p7 = (player.hasFlag2(2) ? player.getTopY() : p5) - scrollY;
        int maxSpeedDown = 15 * 4096;
        speedY = maxSpeedDown - p7;

        int speedUpDecay = -5 * 256;
        int speedDownDecay = 5 * 256;
        Actor.pan = Actor.basePan;
        // In state 16 the pan offset climbs by 1280 per call up to 0; otherwise it sinks by 1280
        // down to basePan.
        if (player.isState(16) &&
                        (!isSpecialMode() ||
                                        !player.hasInput(1))) {
            Actor.panOffset += speedDownDecay;
            if (Actor.panOffset > 0)
                Actor.panOffset = 0;
            Actor.pan = Actor.panOffset;
        } else {
            Actor.panOffset += speedUpDecay;
            if (Actor.panOffset < Actor.basePan)
                Actor.panOffset = Actor.basePan;
        }
        int f = maxSpeedDown - Actor.pan;
        int maxSpeedY = 30 * 1024;
        // maxSpeedY is the smaller of 30720 and f.
        if (30 * 1024 > f)
            maxSpeedY = f;
        int f2 = 120 * 1024 - f;
        if (!p4) {
            if (player.isState(2) &&
                            player.posY <
                                            Actor.bottomLimit)
                speedY = 0;
            else if (p7 > f)
                if (Actor.pan < 0)
                    speedY = Actor.pan;
                else
                    speedY = 0;
            else if (p7 < maxSpeedY)
                if (Actor.pan < 0)
                    speedY = 0;
                else
                    speedY = Actor.pan;
            else
                setFire(p4);
            if (player.isState(24))
                speedY = -15 * 1024;
        } else if (player.isState(2) &&
                        player.posY >
                                        Actor.bottomLimit)
            speedY = 0;
        else if (p7 < f2)
            speedY = 15 * 2048;
        else if (p7 > maxSpeedDown)
            speedY = 0;
        else
            setFire(p4);
        // bottomLimit is frozen while the player is in state 2, so it keeps the value from before
        // that state.
        if (!player.isState(2))
            Actor.bottomLimit =
                            scrollY +
                                            maxSpeedDown;
        if (player.typeId == 88 &&
                        player.hasFlag2(134217728)) {
            speedY = -20 * 2048;
            if (player.hasFlag2(134217728))
                speedX = 0;
        }
        // The camera target is the player's position plus the lead, less 400 pixels in x and 240
        // in y.
        cameraX2 = player.posX + speedX -
                        102400;
        p5 = player.getBottomY();
        cameraY2 =
                        (player.hasFlag2(2) ? player.getTopY() : p5) +
                                        speedY -
                                        61440;
        // Other modes leave the scroll unchanged here.
        switch (Actor.mode) {
        case 0:
            updateCamera(false);
            break;
        case 1:
            scrollX += scaleByDelta(Actor.boostX);
            scrollY += scaleByDelta(Actor.boostY);
            break;
        case 2:
            setJump(false);
            break;
        case 3:
            setJump(true);
            break;
        }
        return;
    }

    /**
     * Keeps sortedHead in ascending key order; a new actor goes before the first node whose key is
     * not smaller, so equal keys land ahead of existing ones. An empty list makes it the head.
     */
    private static void insertSorted(Actor a) {
        int aNum;
        Actor prev = null;
        Actor x = sortedHead;
        // The sort key packs z, y and x into one int.
        if (x != null) aNum = (x.posX >> 8) + (x.posY >> 8 << 10) + (x.posZ >> 8 << 23); else aNum = 0;
        // For pixel x 5, y 2, z 1 a node's key is 5 + 2048 + 8388608; x must stay under 1024 and y
        // under 8192 for the fields not to overlap.
        for (int aNum2 = a.getCenterX(); x != null && aNum2 > aNum;) {
            prev = x;
            x = x.nextSorted;
            if (x != null) aNum = (x.posX >> 8) + (x.posY >> 8 << 10) + (x.posZ >> 8 << 23); else aNum = 0;
        }
        a.nextSorted = x;
        if (prev == null) sortedHead = a; else prev.nextSorted = a;
    }

    private boolean isGroundTile(int id) {
        // Ground ids are 12 to 17 and 35 to 40, switched off like isSolid on a boss stage with a
        // type 20 mover.
        return (!isBossStage() || currentMover == null || currentMover.typeId != 20) && id >= 12 && (id <= 17 || id >= 35 && id <= 40);
    }

    /**
     * Returns false and changes nothing while hurtCooldown is positive, the damage maps to zero or
     * less, or the actor is invulnerable. health is static and shared.
     */
    private boolean takeHit(int damage, int direction) {
        int amount = GameEngine.damageOf(damage);
        if (hurtCooldown <= 0 && amount > 0 && !isInvulnerable()) {
            if (health > 0) {
                health -= amount;
                // Only a drop below zero plays jingle 37; landing on exactly 0 takes the hurt
                // branch.
                if (health < 0) {
                    health = 0;
                    GameEngine.playJingle(37);
                } else {
                    GameEngine.playSoundRepeat(38, 3);
                    onHurt();
                }
                // The 15-tick cooldown starts only if health was above 0 beforehand.
                hurtCooldown = 15;
            }
            cooldown2 = 0;
            alive = false;
            wasHit = true;
            switch (state) {
            case 0:
                switch (direction) {
                case 0:
                case 2:
                    if (player.animator.animId != 188 && player.animator.animId != 187) {
                        setAction(0, 65536, hasFlag2(8388608) ? 397 : 15, 1);
                        break;
                    }
                    setAction(0, 65536, 189, 1);
                    break;
                }
                // state 0 also applies the default reaction
            case 1:
                switch (direction) {
                case 0:
                case 2:
                    setAction(0, 65536, hasFlag2(8388608) ? 397 : 15, 1);
                    break;
                case 1:
                    setStateWithParam(5, 87);
                    break;
                }
                break;
            case 2:
                switch (direction) {
                case 0:
                case 2:
                    setAction(2, 64, hasFlag2(8388608) ? 397 : 15, 1);
                    break;
                case 1:
                    setStateWithParam(5, 87);
                    break;
                }
                break;
            case 9:
                switch (direction) {
                case 0:
                case 2:
                    if (player.animator.animId != 444 && player.animator.animId != 443) {
                        if (hasInput(12)) {
                            setAction(0, 65536, 15, 1);
                            break;
                        }
                        changeState(64, 17, 1);
                        break;
                    }
                    setAction(0, 65536, 445, 1);
                    break;
                case 1:
                    setStateWithParam(5, 87);
                    break;
                }
                break;
            // States 14, 19, 21 and 29 react only while health stays above zero.
            case 14:
                if (health > 0) {
                    changeState(2, 137, 1);
                }
                break;
            case 16:
                switch (direction) {
                case 0:
                case 2:
                    setAction(16, 16, 15, 1);
                    break;
                }
                break;
            case 19:
                if (health > 0) {
                    setSubState(1);
                    changeState(2, 137, 1);
                }
                break;
            case 21:
                if (health > 0) {
                    changeState(2, 239, 1);
                }
                break;
            case 29:
                if (health > 0) {
                    changeState(1, 412, 1);
                }
                break;
            }
            // refreshState runs for every accepted hit, whatever the state.
            refreshState();
            return true;
        }
        return false;
    }

    public static void resetKeyMode() {
        applyKeyMode(0);
    }

    // Draws the current frame's modules whose ids lie in [minId, maxId].
    private void drawModules(int minId, int maxId) {
        int flip = sprite.getFrameFlags(animator.animId, animator.frameIndex);
        int offsetX = sprite.getFrameOffsetX(animator.animId, animator.frameIndex);
        int offsetY = sprite.getFrameOffsetY(animator.animId, animator.frameIndex);
        // Offsets are negated only when the combined flip bit ends up set, so flipping an already
        // flipped frame keeps its stored offset.
        if (hasFlag2(1)) {
            flip ^= 1;
            if ((flip & 1) != 0) {
                offsetX = -offsetX;
            }
        }
        if (hasFlag2(2)) {
            flip ^= 2;
            if ((flip & 2) != 0) {
                offsetY = -offsetY;
            }
        }
        int frame = animator.currentFrame();
        int count = sprite.getModuleCount(frame);
        for (int i = 0; i < count; i++) {
            int moduleId = sprite.getModuleId(frame, i);
            if (moduleId >= minId && moduleId <= maxId) {
                sprite.drawModule(GameEngine.canvas, frame, i, screenX + offsetX, screenY + offsetY, flip, 0, 0);
            }
        }
    }

    private static void applyDefaultParams(Actor a) {
        setParams(a, 1000, 0);
    }

    private boolean isLedgeTile(int id) {
        return (!isBossStage() || currentMover == null || currentMover.typeId != 20) && id >= 35 && id <= 40;
    }

    public static void applyShake() {
        // With no timer, no forced shake and no quake the offsets are zeroed and the layers stay
        // where tickAll put them.
        if (shakeTimer <= 0 && !forceShake && !quakeActive) {
            shakeX = 0;
            shakeY = 0;
        } else {
            // A quake alone zeroes the random shake but still repositions the layers below.
            if (shakeTimer <= 0 && !forceShake) {
                shakeX = 0;
                shakeY = 0;
            } else {
                // Random jitter of about 2 pixels on a boss stage while the player has flag
                // 134217728, else about 5 pixels.
                if (player != null && isBossStage() && player.hasFlag2(134217728)) {
                    shakeX = GameEngine.randomRange(-512, 513);
                    shakeY = GameEngine.randomRange(-512, 513);
                } else {
                    shakeX = GameEngine.randomRange(-1280, 1280);
                    shakeY = GameEngine.randomRange(-1280, 1280);
                }
                // The timer counts down by frame time, not by calls.
                shakeTimer -= GameEngine.frameDelta;
            }
            if (quakeActive && quakeMode == 1) {
                // quakeOffset is in pixels, hence << 8 before it is subtracted from shakeY.
                shakeY -= quakeOffset << 8;
            }
            for (int L = 0; L <= 2; L++) {
                if ((L != 1 || GameEngine.layer1Enabled) && (L != 0 || GameEngine.layer0Enabled)) {
                    if (L == 0) {
                        Animator.setLayerPos(L, scrollX + shakeX - ally.posX >> 8, scrollY + shakeY - ally.posY >> 8);
                    } else {
                        Animator.setLayerPos(L, scrollX + shakeX >> 8, scrollY + shakeY >> 8);
                    }
                }
            }
        }
    }


    /**
     * Clamps the wanted box inside the original one: x and y never go below their originals, width
     * and height never exceed theirs. Other values of which are ignored.
     */
    private static final void setBound(int which, int value) {
        switch (which) {
        case 0:
            Actor.wantX =
                            Math.max(value,
                                            Actor.origX);
            break;
        case 1:
            Actor.wantWidth =
                            Math.min(value,
                                            Actor.origWidth);
            break;
        case 2:
            Actor.wantY =
                            Math.max(value,
                                            Actor.origY);
            break;
        case 3:
            Actor.wantHeight =
                            Math.min(value,
                                            Actor.origHeight);
            break;
        }
        return;
    }


    /**
     * Clears lockFlag when the type's control param matches lastControlId. Unlisted types, and
     * type 63 outside state 1, leave it as it is.
     */
    private static void updateAim(Actor a) {
        if (hasPendingIndex() && a !=
                        null) {
            int slot = -1;
            switch (a.typeId) {
            case 128:
                slot = 9;
                break;
            case 85:
                slot = 9;
                break;
            case 120:
                slot = 6;
                break;
            case 59:
                slot = 5;
                break;
            case 93:
                slot = 4;
                break;
            case 91:
                slot = 4;
                break;
            case 126:
                slot = 4;
                break;
            case 49:
                slot = 7;
                break;
            case 125:
                slot = 6;
                break;
            case 76:
                slot = 11;
                break;
            case 63:
                if (a.isState(1))
                    slot = 11;
                break;
            }
            if (slot >= 0 &&
                            Actor.lastControlId ==
                                            a.getParam(slot))
                Actor.lockFlag = false;
        }
        return;
    }

    private boolean inRangeC(int id) {
        if (isBossStage() && Actor.currentMover !=
                        null && Actor.currentMover.typeId ==
                        20 &&
                        isBossActor(Actor.currentMover)) return false;
        // Ids 18 to 34 count, except on a boss stage whose type 20 mover is a boss actor.
        return id >= 18 && id < 35;
    }

    private void setPackedFlags(int v) {
        // A negative value keeps its low 16 bits with bit 15 forced on: -1 gives 0xFFFF, -65536
        // gives 0x8000.
        if (v < 0) v = (v & 0xFFFF) | 0x8000;
        flags = 0;
        flags |= v;
    }

    /**
     * Plays the sound id held in the type's param slot; null, unlisted types and type 63 outside
     * state 1 play nothing.
     */
    private static void applyItem(Actor a) {
        if (a != null) {
            int slot = -1;
            switch (a.typeId) {
            case 123:
            case 124:
                slot = 8;
                break;
            case 128:
                slot = 8;
                break;
            case 85:
                slot = 10;
                break;
            case 120:
                slot = 7;
                break;
            case 59:
                slot = 6;
                break;
            case 93:
                slot = 5;
                break;
            case 91:
                slot = 5;
                break;
            case 126:
                slot = 5;
                break;
            case 76:
                slot = 12;
                break;
            case 63:
                if (a.isState(1))
                    slot = 13;
                break;
            }
            if (slot >= 0)
                GameEngine.playSound(a
                                .getParam(slot));
        }
        return;
    }
}
