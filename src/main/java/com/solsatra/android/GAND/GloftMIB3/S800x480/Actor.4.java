package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Actor covers the player, partner, bosses and thrown objects. The many static fields hold state
 * shared by every actor, such as player, vehicle, ladder, gravity and the input masks, so changing
 * one in any state affects all actors. Positions use 8 fractional bits: posX >> 8 is a pixel, so
 * 256 is one pixel and 5120 is 20 pixels.
 */
final class Actor implements ColorPalette {
    static int spawnCounter;
    static int bonusTimer;
    public static Animator effectAnimator;
    public static Animator overlayAnimator;
    public static boolean inputLocked;
    public static int checkpointIndex;
    public static int mode;
    static int lastHitType;
    public static ItemList[][] world;
    public static int enemyCount;
    public static int killCount;
    public static int hitCount;
    private static int keyMask;
    private static int keyState;
    private static Actor blockerTarget;
    private static int weaponType;
    private static int nextWeapon;
    private static int thrownType;
    private static int throwPending;
    private static int thrownValue;
    private static Actor attackTarget;
    private static int boostX;
    private static int boostY;
    private static int driftTimer;
    private static Actor hangTarget;
    private static Actor stageBoss;
    private static Actor ladder;
    static Actor player;
    static Actor partner;
    public static int bonusCounter;
    static Actor focusSprite;
    private static final int WALK_SPEED;
    private static final int JUMP_SPEED;
    private static final int JUMP_DRIFT;
    public static int gravity;
    static Actor bossActor;
    private static GridPoint moveResult;
    static boolean bossDefeated;
    static boolean cutscene;
    static boolean screenLocked;
    static int stageTimer;
    static boolean paused;
    static boolean hudVisible;
    static int scrollSpeed;
    private static int jumpPeakY;
    private static int comboCount;
    private static int comboIndex;
    private static int hitStage;
    private static boolean attackQueued;
    public static int continues;
    private static int attackDelay;
    private static int hangStep;
    public static boolean invincible;
    public static int deathCount;
    static boolean autoScroll;
    public static Actor vehicle;
    private Actor childActor;
    private Actor nextActor;
    private int typeId;
    private int variant;
    private int[] stateData;
    // bounds: {x, y, w, h}
    private int[] bounds;
    Actor owner;
    private int state;
    private int frameIndex;
    private Actor carriedActor;
    private int queuedState;
    int subType;
    // world position/velocity
    int posX;
    int posY;
    int heading;
    int velocityX;
    int velocityY;
    int screenX;
    Animator animator;
    int animId = -1;
    private boolean isDead = false;
    private int timer = 0;
    private boolean facedLeft = false;

    /**
     * Runs one phase of the current state. Phase 0 sets the state up, phase 1 advances it using
     * GameEngine.frameDelta, and phase 3 clears per-state fields such as velocities and
     * hangTarget. Phase 2 is used only by state 20. Slot 7 of stateData holds horizontal speed and
     * slot 6 holds vertical speed; toPoint(7, 6) turns them into a step in moveResult. queuedState
     * only records a follow-up state (8 or 15); this method does not switch to it.
     */
    private void updateStateMachine(int phase) {
        switch (state) {
            case 0:
                if (phase == 0) {
                    // Type 6 replaces idle animation 0 with 428 when it enters the state. Line 99
                    // repeats the swap whenever the animator is showing animation 0.
                    if (typeId == 6 && getParam(2) == 0) {
                        stateData[2] = 428;
                    }
                    refreshAnimation();
                    writeSlot(7, 0);
                    frameIndex = 0;
                }
                if (phase == 1) {
                    if (typeId == 6 && animator.animId == 0) {
                        writeSlot(2, 428);
                        refreshAnimation();
                    }
                    facedLeft = hasFlag(1);
                    tickInput();
                    // An interrupt ends this update before any action is handled and also drops
                    // the pending combo.
                    if (handleInterrupt()) {
                        comboCount = 0;
                        break;
                    }
                    // While action 65536 plays, the attack bits 16, 32, 64 and 4 are cleared every
                    // update and hitStage is reset, so no attack can resume when it ends.
                    if (hasAction(65536)) {
                        if (animator.isFinished()) {
                            clearAction(65536);
                            if (hasFlag(8388608)) {
                                setAnimation(398, -1);
                            }
                            queuedState = 8;
                        } else if (driftTimer > 0) {
                            // Boost drift applies only while driftTimer is positive, and only
                            // until the 65536 animation finishes.
                            posX += scaleByTick(boostX);
                        }
                        clearAction(16);
                        clearAction(32);
                        clearAction(64);
                        clearAction(4);
                        hitStage = -1;
                    } else if (hasAction(32)) {
                        // Damage lands once, on frame 2 or 3. attackTarget is nulled straight
                        // after, so later frames of the same swing cannot hit again.
                        if (attackTarget != null && animator.frame > 1 && animator.frame < 4) {
                            damageActor(attackTarget, 1000);
                            attackTarget = null;
                        }
                        if (animator.isFinished() || animator.animId != 14) {
                            clearAction(32);
                        }
                        clearAction(64);
                        clearAction(16);
                        clearAction(4);
                        hitStage = -1;
                        // attackDelay below zero, together with comboCount 0, lets a new attack
                        // start at once (see the guard near line 540).
                        attackDelay = -2;
                        comboCount = 0;
                    } else if (!hasAction(64) && !hasFlag(8388608)) {
                        // Animation 188 is a lead-in. Once it finishes, param 2 becomes 187 and
                        // that animation loops.
                        if (animator.animId == 188 && animator.isFinished()) {
                            writeSlot(2, 187);
                            setAnimation(getParam(2), 1);
                        }
                        if (hasAction(4)) {
                            updateAI();
                        } else {
                            updateIdle();
                        }
                    }
                    if (vehicle == null) {
                        // Ground probes reach 5120 (20 px) past the feet. On stage 7, when
                        // standing on focusSprite, the actor is first pushed down 2560 (10 px) and
                        // the platform margin drops to 0 so it must be in contact.
                        int platformMargin = 5120;
                        if (GameEngine.stage == 7 && focusSprite != null) {
                            // Flag 2 means gravity is inverted (set in state 4 when gravity < 0),
                            // so the probe checks above instead of below. The 256 offset moves the
                            // probe one pixel off the body.
                            moveAndCollide(posX, posY, 0, 2560, 0, 0, moveResult, true, false, null);
                            platformMargin = 0;
                        }
                        // nothing to stand on: start falling
                        if ((hasFlag(2) ? !isSolidAbove(posX, posY - 256, 5120) && !collidesWith(posY, blockerTarget, 5120) : !isSolidBelow(posX, posY + 256, 5120) && !isStandingOn(posY, focusSprite, platformMargin))
                                && !inRangeA(tileAtPixel(posX, posY))) {
                            switchState(2, 8, 7, 1);
                            writeSlot(6, 0);
                            break;
                        }
                    }
                    syncPosition(posX, posY);
                    if (hasFlag(16777216) && !hasFlag(33554432) && isInRange(tileAtPixel(posX, posY))) {
                        triggerTileEffect();
                    }
                }
                break;
            case 1:
                if (phase == 0) {
                    if (typeId == 6 && getParam(2) == 1) {
                        writeSlot(2, 440);
                    }
                    refreshAnimation();
                }
                if (phase == 1) {
                    facedLeft = hasFlag(1);
                    if (typeId == 6 && animator.animId == 1) {
                        writeSlot(2, 440);
                        refreshAnimation();
                    }
                    tickInput();
                    if (!handleInterrupt()) {
                        int useAltAnim;
                        // Stage 4 uses stance animation 398 instead of 0 while stageBoss has flag
                        // 32 and neither 262144 nor 524288.
                        if (GameEngine.stage == 4 && stageBoss != null && !stageBoss.hasFlag(262144) && !stageBoss.hasFlag(524288) && stageBoss.hasFlag(32)) {
                            useAltAnim = 1;
                        } else {
                            useAltAnim = 0;
                        }
                        if (hasAction(1)) {
                            moveResult = toPoint(7, 6);
                            if (animator.isFinished()) {
                                if (useAltAnim != 0) {
                                    setStateWithFlip(0, 398, -1);
                                } else {
                                    setStateWithFlip(0, 0, -1);
                                }
                            }
                        } else if (hasAction(2)) {
                            if (!checkKey(16)) {
                                comboCount = 0;
                                clearAction(4);
                            }
                            moveResult = toPoint(7, 6);
                            if (animator.isFinished()) {
                                if (useAltAnim != 0) {
                                    setStateWithFlip(0, 398, -1);
                                } else {
                                    setStateWithFlip(0, 0, -1);
                                }
                            }
                        } else {
                            moveResult = toPoint(7, 6);
                        }
                        if (hasAction(4)) {
                            updateAI();
                        }
                        moveWithCollision(false);
                        // The taller reach (-100) is tested first and leads to climb animation 12;
                        // the shorter reach (-60) is used only when that fails, giving animation
                        // 85.
                        if (climbLadder(posX, posY, 60, -100, moveResult)) {
                            posX = moveResult.x;
                            posY = moveResult.y;
                            setPairState(3, 12);
                            break;
                        }
                        if (climbLadder(posX, posY, 60, -60, moveResult)) {
                            posX = moveResult.x;
                            posY = moveResult.y;
                            setPairState(3, 85);
                        }
                    }
                }
                break;
            case 2:
                if (phase == 0) {
                    refreshAnimation();
                    // jumpPeakY keeps the smallest posY seen since the jump began, which is the
                    // highest point when gravity is positive.
                    jumpPeakY = posY;
                    focusSprite = null;
                    blockerTarget = null;
                    // This always clears the shared player's carried actor, whichever actor enters
                    // state 2.
                    player.carriedActor = null;
                }
                if (phase == 1) {
                    if (posY < jumpPeakY) {
                        jumpPeakY = posY;
                    }
                    facedLeft = hasFlag(1);
                    tickInput();
                    if (handleInterrupt()) {
                        comboCount = 0;
                        break;
                    }
                    if (hasAction(128)) {
                        writeSlot(7, 0);
                    }
                    if (!hasAction(1) && !hasAction(4) && !hasAction(8)) {
                        if (hasAction(16)) {
                            if (checkKey(16) && !hasFlag(8388608)) {
                                Actor neighbor = findNeighbor(1);
                                if (hasFlag(8388608)) {
                                    setPairState(0, 398);
                                } else {
                                    setPairState(0, 0);
                                }
                                startAction(4, findAnim(neighbor, false), 1);
                                break;
                            }
                            if (animator.isFinished() || animator.playState == -2) {
                                if (hasFlag(8388608)) {
                                    setPairState(0, 398);
                                } else {
                                    setPairState(0, 0);
                                }
                                writeSlot(6, 0);
                            }
                            clearFlag(65536);
                        }
                    } else {
                        // The rising animation hands off to action 4 with the apex animation (404
                        // in the 8388608 variant, 5 otherwise).
                        if (hasAction(1) && animator.isFinished()) {
                            if (hasFlag(8388608)) {
                                replaceAction(1, 4, 404, -1);
                            } else {
                                replaceAction(1, 4, 5, -1);
                            }
                        }
                        updateVelocity();
                        // moving along gravity: the jump has turned into a fall
                        if (moveResult.y > 0 && gravity > 0 || moveResult.y < 0 && gravity < 0) {
                            clearAction(1);
                            if (hasFlag(8388608)) {
                                switchStateChained(4, 8, 405, 1, 406);
                            } else if (!hasAction(8)) {
                                switchStateChained(4, 8, 6, 1, 7);
                            }
                        }
                        moveWithCollision(true);
                        if (climbLadder(posX, posY, 60, -100, moveResult)) {
                            posX = moveResult.x;
                            posY = moveResult.y;
                            setPairState(3, 12);
                            break;
                        }
                    }
                    // While the attack animation is on frame 0, the update stops here. Releasing
                    // key 16 at that moment also cancels action 32.
                    if (hasAction(17) && animator.frame == 0) {
                        if (hasAction(16) && !checkKey(16)) {
                            comboCount = 0;
                            clearAction(32);
                        }
                        break;
                    }
                    if (hasAction(64)) {
                        if (animator.isFinished()) {
                            clearAction(64);
                            if (hasFlag(8388608)) {
                                setAnimation(406, -1);
                            }
                            queuedState = 8;
                        }
                        break;
                    }
                    if (hasAction(32)) {
                        updateAI();
                    }
                }
                break;
            case 3:
                if (phase == 0) {
                    setAnimation(getParam(2), 1);
                    resetAttack();
                    hangTarget = null;
                    GameEngine.playCue(36);
                }
                if (phase == 1 && animator.isFinished()) {
                    setPairState(0, 0);
                }
                break;
            case 4:
                if (phase == 0) {
                    setAnimation(getParam(2), 1);
                    writeSlot(7, 0);
                    writeSlot(6, 0);
                    hangTarget = null;
                    GameEngine.playCue(20);
                }
                if (phase == 1) {
                    updateVelocity();
                    if (animator.isFinished()) {
                        if (gravity < 0) {
                            // After the one-shot animation the actor is moved 35840 (140 px) along
                            // gravity before falling in state 2.
                            posY -= 35840;
                        } else {
                            posY += 35840;
                        }
                        switchState(2, 136, 7, -1);
                    }
                }
                // Leaving state 4 sets flag 2 to match the sign of gravity, and every later ground
                // check relies on it.
                if (phase == 3) {
                    if (gravity < 0) {
                        setFlag(2);
                        break;
                    }
                    clearFlag(2);
                }
                break;
            case 5:
                if (phase == 0) {
                    refreshAnimation();
                    this.timer = 0;
                }
                if (phase == 1) {
                    this.timer += GameEngine.frameDelta;
                    // After 1000 ms the actor returns to state 0 with state 15 queued.
                    if (this.timer >= 1000) {
                        setPairState(0, 0);
                        queuedState = 15;
                    }
                }
                break;
            case 6:
                if (phase == 0) {
                    // The sign of timer tracks the fall. It is positive while the actor is still
                    // moving and is set to -1 when an update leaves posY unchanged. From then on
                    // it counts down, so its magnitude keeps growing either way. Example: 2000 ms
                    // falling, then 1000 ms at rest, reaches |timer| 3000 and finishes the death.
                    this.timer = 1;
                    setControlMode(1);
                    if (GameEngine.stage != 10 || mode != 2) {
                        boostX = 1;
                        boostY = 1;
                    }
                    GameEngine.playCue(37);
                    writeSlot(7, 0);
                    writeSlot(6, 0);
                }
                if (phase == 1) {
                    new StringBuffer().append(boostX).append("");
                    // Movement stops once isLanded() is true or the timer has gone negative.
                    if (this.timer > 0 && !isLanded()) {
                        int startY = posY;
                        updateVelocity();
                        moveWithCollision(true);
                        if (posY == startY) {
                            this.timer = -1;
                        }
                    }
                    if (this.timer > 0) {
                        this.timer += GameEngine.frameDelta;
                    } else if (this.timer < 0) {
                        this.timer -= GameEngine.frameDelta;
                    }
                    int elapsed = this.timer;
                    // absolute value of the elapsed time
                    if ((elapsed >> 31 ^ elapsed) - (elapsed >> 31) >= 3000) {
                        finishDeath(true);
                    }
                }
                break;
            case 9:
                if (phase == 0) {
                    refreshAnimation();
                }
                if (phase == 1) {
                    facedLeft = hasFlag(1);
                    tickInput();
                    if (handleInterrupt()) {
                        comboCount = 0;
                        break;
                    }
                    if (!checkKey(4) && !checkKey(8)) {
                        clearAction(256);
                    } else {
                        comboCount = 0;
                        clearFlag(1);
                        if (checkKey(4)) {
                            setFlag(1);
                        }
                        if (hasAction(8) && setPairState(1, 1)) {
                            comboCount = 0;
                            break;
                        }
                        clearAction(4);
                        addAction(256);
                        resetAttack();
                    }
                    if (animator.isFinished()) {
                        comboCount = 0;
                        if (hasAction(4)) {
                            clearAction(4);
                            setAnimation(11, -1);
                        }
                        if (hasAction(8)) {
                            setStateWithFlip(0, 0, -1);
                            comboCount = 0;
                            break;
                        }
                        if (hasAction(64)) {
                            clearAction(64);
                            setAnimation(11, -1);
                            queuedState = 8;
                        }
                        if (hasAction(128)) {
                            clearAction(128);
                            setAnimation(11, -1);
                        }
                    }
                    if (hasAction(64)) {
                        comboCount = 0;
                        clearAction(128);
                    } else if (hasAction(128)) {
                        if (attackTarget != null && animator.frame > 2 && animator.frame < 4) {
                            GameEngine.playCue(31);
                            damageActor(attackTarget, 1000);
                            attackTarget = null;
                        }
                    } else if (!hasAction(76)) {
                        if (hasAction(256)) {
                            clearAction(12);
                            setAnimation(243, -1);
                            // The walk speed is negated when flag 1 is set. Flag 1 means facing
                            // left, as key 4 sets it in state 25.
                            writeSlot(7, WALK_SPEED);
                            if (hasFlag(1)) {
                                writeSlot(7, -WALK_SPEED);
                            }
                            moveResult = toPoint(7, 6);
                            moveWithCollision(false);
                        } else if (hasAction(16)) {
                            addAction(32);
                            updateAI();
                        } else {
                            updateIdle();
                        }
                    }
                    // Either of these two flags forces the actor to face left.
                    if (hasFlag(16777216) || hasFlag(33554432)) {
                        setFlag(1);
                    }
                    if (vehicle == null) {
                        int platformMargin = 5120;
                        if (GameEngine.stage == 7 && focusSprite != null) {
                            moveAndCollide(posX, posY, 0, 2560, 0, 0, moveResult, true, false, null);
                            platformMargin = 0;
                        }
                        if ((hasFlag(2) ? !isSolidAbove(posX, posY - 256, 5120) && !collidesWith(posY, blockerTarget, 5120) : !isSolidBelow(posX, posY + 256, 5120) && !isStandingOn(posY, focusSprite, platformMargin))
                                && !inRangeA(tileAtPixel(posX, posY))) {
                            switchState(2, 8, 7, 1);
                            writeSlot(6, 0);
                        }
                    }
                    if (hasFlag(16777216) && !hasFlag(33554432) && isSolid(tileAtPixel(posX, posY))) {
                        triggerTileEffect();
                    }
                }
                break;
            case 14:
                if (phase == 0) {
                    refreshAnimation();
                    writeSlot(6, 0);
                    writeSlot(7, 0);
                    writeSlot(5, 0);
                }
                if (phase == 3) {
                    setFlag(16);
                }
                if (phase == 1) {
                    facedLeft = hasFlag(1);
                    if (weaponType == 7) {
                        releaseWeapon(0);
                    }
                    setFlag(16);
                    if (hasAction(2)) {
                        if (hasAction(1)) {
                            clearAction(1);
                            posY += 36864;
                        }
                        if (!animator.isFinished() && animator.animId == 137) {
                            break;
                        }
                        clearAction(2);
                        writeSlot(2, 133);
                        refreshAnimation();
                        break;
                    }
                    if (hasAction(1)) {
                        if (animator.isFinished()) {
                            clearAction(1);
                            setAnimation(133, -1);
                            posY += 36864;
                        }
                        break;
                    }
                    // A new attack needs both attackDelay and comboCount to have run out.
                    // comboCount is then reloaded, which blocks the next attack until it counts
                    // down.
                    if (checkKey(16) && attackDelay <= 0 && comboCount <= 0) {
                        attackQueued = true;
                        comboCount = nextAttackDelay();
                        addAction(4);
                    }
                    // State 14 uses ladder without a null check, so ladder must be set before
                    // entering. Facing right with keys 3, 10, 7 or 9 jumps off to the left and
                    // turns left; facing left with 4, 12 or 9 jumps right. Key 9 appears in both
                    // lists, so it always jumps away from the facing side.
                    if (!hasFlag(1) && (GameEngine.isKeyPressed(3) || GameEngine.isKeyPressed(10) || GameEngine.isKeyPressed(7) || GameEngine.isKeyPressed(9))) {
                        GameEngine.playSound(39, 3);
                        switchState(2, 4, 5, -1);
                        writeSlot(6, gravity > 0 ? JUMP_SPEED : -JUMP_SPEED);
                        writeSlot(6, -896000 * GameEngine.gravityScale / 1000);
                        writeSlot(7, -JUMP_DRIFT);
                        ladder.notifyEvent(1);
                        setFlag(1);
                        break;
                    }
                    if (hasFlag(1) && (GameEngine.isKeyPressed(4) || GameEngine.isKeyPressed(12) || GameEngine.isKeyPressed(9))) {
                        GameEngine.playSound(39, 3);
                        switchState(2, 4, 5, -1);
                        writeSlot(6, gravity > 0 ? JUMP_SPEED : -JUMP_SPEED);
                        writeSlot(6, -896000 * GameEngine.gravityScale / 1000);
                        writeSlot(7, JUMP_DRIFT);
                        ladder.notifyEvent(1);
                        clearFlag(1);
                        break;
                    }
                    if (hasAction(4)) {
                        updateAI();
                        break;
                    }
                    // Key 4096 climbs and 8192 descends, 1792 (7 px) per update. This step is not
                    // scaled by frameDelta.
                    if (checkKey(4096) && getTopY() > ladder.posY) {
                        // topOffset stores the distance from posY to the top of the box, so posY
                        // can be set to put the top exactly at ladder.posY.
                        int topOffset = getTopY() - posY;
                        posY -= 1792;
                        if (getTopY() < ladder.posY) {
                            posY = ladder.posY - topOffset;
                        }
                        setAnimation(132, -1);
                    } else if (checkKey(8192) && posY < ladder.getBottomY() + 1280) {
                        posY += 1792;
                        setAnimation(133, -1);
                        if (posY > ladder.getBottomY() + 1280) {
                            posY = ladder.getBottomY() + 1280;
                        }
                        int offset = groundOffset(posX, posY, true);
                        // A negative groundOffset means ground has been reached. The actor steps
                        // half its width beside the ladder centre: to the right when flag 1 is
                        // set, to the left otherwise.
                        if (offset < 0) {
                            switchState(2, 16, 8, 1);
                            posY = offset + posY;
                            ladder.notifyEvent(1);
                            writeSlot(7, 0);
                            writeSlot(6, 0);
                            if (hasFlag(1)) {
                                posX = ladder.getCenterX() + (getWidth() >> 1);
                            } else {
                                posX = ladder.getCenterX() - (getWidth() >> 1);
                            }
                        }
                    } else {
                        clearFlag(16);
                    }
                    if (checkKey(4096) && climbLadder(posX, posY, 10, -56, moveResult)) {
                        posX = moveResult.x;
                        posY = moveResult.y;
                        setPairState(3, 85);
                    }
                }
                break;
            case 15:
                if (phase == 0) {
                    setAnimation(138, -1);
                    writeSlot(6, 0);
                }
                if (phase == 1) {
                    // Climb-off fall adds 179200 * frameDelta / 1000 to vertical speed each
                    // update. Example: frameDelta 50 adds 8960. The multiply comes before the
                    // divide so that small deltas are not truncated to 0.
                    writeSlot(6, getParam(6) + 179200 * GameEngine.frameDelta / 1000);
                    moveResult = toPoint(7, 6);
                    // slideWithDefaults takes the step held in moveResult and writes the resolved
                    // position back into the same moveResult, so posX and posY are copied from it
                    // afterwards.
                    slideWithDefaults(posX, posY, moveResult.x, moveResult.y, 5120, 5120, moveResult);
                    posX = moveResult.x;
                    posY = moveResult.y;
                    if (moveResult.onGround) {
                        // The landing animation starts only on the first grounded update. The
                        // actor despawns after more than 1000 ms on the ground, and any airborne
                        // update resets the count.
                        if (this.timer == 0) {
                            setAnimation(139, 1);
                        }
                        this.timer += GameEngine.frameDelta;
                        if (this.timer > 1000) {
                            despawn();
                        }
                        break;
                    }
                    this.timer = 0;
                }
                break;
            case 16:
                if (phase == 0) {
                    setAnimation(136, -1);
                    setFlag(65536);
                }
                if (phase == 1) {
                    GameEngine.playCue(36);
                    facedLeft = hasFlag(1);
                    if (!handleInterrupt()) {
                        moveResult = toPoint(7, 6);
                        if (hasAction(16)) {
                            if (animator.isFinished()) {
                                clearAction(16);
                            }
                        } else if (hasAction(4)) {
                            updateAI();
                        }
                        moveWithCollision(false);
                    }
                }
                break;
            case 17:
                if (phase == 0) {
                    setAnimation(190, -1);
                    writeSlot(6, 0);
                    writeSlot(7, 0);
                    velocityX = 0;
                    velocityY = 0;
                    if (hangTarget != null && hangTarget.hasFlag(2097152)) {
                        posX = hangTarget.posX;
                    }
                }
                if (phase == 1 && hangTarget != null && hangTarget.getParam(7) == 13) {
                    facedLeft = hasFlag(1);
                    // keyState is filtered by keyMask, so keys outside the mask are ignored while
                    // hanging.
                    keyState &= keyMask;
                    if (handleInterrupt()) {
                        hangTarget = null;
                        break;
                    }
                    if (hangTarget == null) {
                        switchState(2, 8, 7, 1);
                        break;
                    }
                    if (hasAction(16)) {
                        if (animator.isFinished()) {
                            clearAction(16);
                            setAnimation(190, -1);
                        }
                    } else if (hasAction(4)) {
                        updateAI();
                        clearAction(32);
                    } else if (hasAction(32) && !checkKey(12)) {
                        writeSlot(7, 0);
                        clearAction(32);
                        setAnimation(190, -1);
                    }
                    if (!hasAction(32)) {
                        writeSlot(7, 0);
                    }
                    // keep the hands within the ends of what is being held
                    if (posX - 2560 <= hangTarget.getLeftX() && hasFlag(1)) {
                        // Subtracting -2560 keeps posX 10 px inside the left end. The right-end
                        // branch keeps it 10 px inside the other end.
                        posX = hangTarget.getLeftX() - -2560;
                        clearAction(32);
                        writeSlot(7, 0);
                        if (!hasAction(4)) {
                            setAnimation(190, -1);
                        }
                    } else if (posX + 2560 >= hangTarget.getRightX() && !hasFlag(1)) {
                        posX = hangTarget.getRightX() - 2560;
                        clearAction(32);
                        writeSlot(7, 0);
                        if (!hasAction(4)) {
                            setAnimation(190, -1);
                        }
                    }
                    if (hasAction(32)) {
                        hangStep = frameStamp();
                        // hangStep records when the latest shuffle step began.
                        writeSlot(7, hasFlag(1) ? -25600 : 25600);
                        moveResult = toPoint(7, 6);
                        slideAlongWallsFlagged(posX, posY, moveResult.x, moveResult.y, 5120, 5120, moveResult, false);
                        // Only the horizontal result is taken, so posY stays at hanging height. A
                        // wall hit leaves posX unchanged.
                        if (!moveResult.collidedX) {
                            posX = moveResult.x;
                        }
                    }
                }
                if (phase == 3) {
                    velocityX = 0;
                    velocityY = 0;
                    hangTarget = null;
                }
                break;
            case 18:
                if (phase == 0) {
                    refreshAnimation();
                    GameEngine.playCue(36);
                }
                if (phase == 1) {
                    tickInput();
                    if (hasAction(1)) {
                        if (animator.isFinished()) {
                            if (hasFlag(1)) {
                                // The dash starts at ±69120. While that full speed holds, the box
                                // is widened to start 30 px left of posX with offset 60.
                                writeSlot(7, -69120);
                            } else {
                                writeSlot(7, 69120);
                            }
                            writeSlot(6, 0);
                            resetMotion();
                            startAction(4, 185, 1);
                            bounds[0] = -30;
                            bounds[2] = 60;
                        }
                        break;
                    }
                    if (hasAction(4)) {
                        int stopped = 0;
                        int speedX = getParam(7);
                        if ((speedX < 0 ? -speedX : speedX) == 69120) {
                            bounds[0] = -30;
                            bounds[2] = 60;
                        }
                        if (hasFlag(1)) {
                            // Each update moves the speed toward zero by scaleByTick(102400). Once
                            // its magnitude is 25600 or less it snaps to 0 and the dash ends.
                            writeSlot(7, getParam(7) + scaleByTick(102400));
                            if (getParam(7) >= -25600) {
                                writeSlot(7, 0);
                                stopped = 1;
                            }
                        } else {
                            writeSlot(7, getParam(7) - scaleByTick(102400));
                            if (getParam(7) <= 25600) {
                                writeSlot(7, 0);
                                stopped = 1;
                            }
                        }
                        moveResult = toPoint(7, 6);
                        moveWithCollision(false);
                        // The dash ends when speed reaches 0, when any key in mask 97 is pressed,
                        // or on a horizontal wall hit. A wall hit does not count when the tile is
                        // in range A; such a tile triggers its effect instead.
                        if ((stopped == 0 && !checkKey(97) ? 0 : 1) != 0 || moveResult.collidedX && !inRangeA(tileAtPixel(posX, posY))) {
                            resetMotion();
                            startAction(8, 186, 1);
                            if (inRangeA(tileAtPixel(posX, posY))) {
                                triggerTileEffect();
                            }
                        }
                        // Mask 96 covers keys 32 and 64. Key 32 jumps with leftward drift and 64
                        // with rightward.
                        if (checkKey(96)) {
                            if (checkKey(32)) {
                                writeSlot(7, -JUMP_DRIFT);
                            } else if (checkKey(64)) {
                                writeSlot(7, JUMP_DRIFT);
                            }
                            switchState(2, 4, 4, 1);
                            writeSlot(6, gravity > 0 ? JUMP_SPEED : -JUMP_SPEED);
                        }
                        applyGravity(0);
                        break;
                    }
                    if (hasAction(8)) {
                        if (checkKey(97)) {
                            if (checkKey(32)) {
                                writeSlot(7, -JUMP_DRIFT);
                            } else if (checkKey(64)) {
                                writeSlot(7, JUMP_DRIFT);
                            } else if (checkKey(1)) {
                                writeSlot(7, 0);
                            }
                            switchState(2, 4, 4, 1);
                            writeSlot(6, gravity > 0 ? JUMP_SPEED : -JUMP_SPEED);
                            break;
                        }
                        if (animator.isFinished()) {
                            writeSlot(6, 0);
                            writeSlot(7, 0);
                            setPairState(0, 0);
                        }
                    }
                }
                break;
            case 19:
                if (phase == 0) {
                    refreshAnimation();
                    writeSlot(6, 0);
                    writeSlot(7, 0);
                }
                if (phase == 3) {
                    setFlag(16);
                }
                if (phase == 1) {
                    facedLeft = hasFlag(1);
                    if (weaponType == 7) {
                        releaseWeapon(0);
                    }
                    applyGravity(0);
                    setFlag(16);
                    if (hasAction(2)) {
                        if (hasAction(1)) {
                            clearAction(1);
                            posY += 36864;
                        }
                        if (animator.isFinished()) {
                            clearAction(2);
                        }
                        break;
                    }
                    if (hasAction(1)) {
                        if (animator.isFinished()) {
                            clearAction(1);
                            setAnimation(131, -1);
                            if (ladder != null) {
                                posY = ladder.posY - (getTopY() - posY) + 512;
                            }
                        }
                        break;
                    }
                    if (hasAction(4)) {
                        updateAI();
                        break;
                    }
                    if (checkKey(4096)) {
                        int topOffset = getTopY() - posY;
                        posY -= 1792;
                        if (getTopY() < ladder.posY) {
                            posY = ladder.posY - topOffset;
                        }
                        setAnimation(130, -1);
                        // getWidth() is in fixed point: >> 1 >> 8 gives half the width in pixels.
                        // Example: width 15360 gives 30 px, so the reach is 40 px.
                        if (climbLadder(posX, posY, (getWidth() >> 1 >> 8) + 10, -60, moveResult)) {
                            posY = moveResult.y;
                            clearFlag(1);
                            setPairState(3, 206);
                        }
                        break;
                    }
                    if (checkKey(8192) && posY < ladder.getBottomY() + 1280) {
                        posY += 1792;
                        setAnimation(131, -1);
                        if (posY > ladder.getBottomY() + 1280) {
                            posY = ladder.getBottomY() + 1280;
                        }
                        int offset = groundOffset(posX, posY, true);
                        if (offset < 0) {
                            switchState(2, 16, 8, 1);
                            posY = offset + posY;
                            writeSlot(7, 0);
                            writeSlot(6, 0);
                            if (hasFlag(1)) {
                                posX = ladder.getCenterX() + (getWidth() >> 1);
                                break;
                            }
                            posX = ladder.getCenterX() - (getWidth() >> 1);
                        }
                        break;
                    }
                    if (checkKey(16)) {
                        if (attackDelay <= 0 && comboCount <= 0) {
                            attackQueued = true;
                            comboCount = nextAttackDelay();
                            addAction(4);
                        }
                        break;
                    }
                    setAnimation(130, -1);
                    clearFlag(16);
                }
                break;
            case 20:
                if (phase == 0) {
                    setAnimation(220, 1);
                }
                if (phase == 1) {
                    if (!hasAction(2)) {
                        if (hasFlag(1)) {
                            moveHorizontally(-20480);
                        } else {
                            moveHorizontally(20480);
                        }
                        slideWithDefaults(posX, posY, moveResult.x, moveResult.y, 5120, 5120, moveResult);
                        landing: {
                            // Motion stops on a vertical hit while slot 6 is positive. Otherwise
                            // checkSweep tests the path from the bottom edge, using the pixel step
                            // ((moveResult.x - posX) >> 8; the shift binds after the minus).
                            // Breaking out of the label skips the stop.
                            if (!moveResult.collidedY || getParam(6) <= 0) {
                                int pixelY = posY >> 8;
                                int bottomY = bounds[3] + pixelY;
                                int pixelX = posX >> 8;
                                int leftX = bounds[0] + pixelX;
                                int baseX = posX >> 8;
                                // bounds values are pixel offsets from posX >> 8. bounds[2] is
                                // used here as the offset of the right edge.
                                if (!checkSweep(bottomY, leftX, bounds[2] + baseX, moveResult.x - posX >> 8, moveResult.y - posY >> 8)) {
                                    break landing;
                                }
                            }
                            writeSlot(7, 0);
                            writeSlot(6, 0);
                            writeSlot(5, 0);
                            resetMotion();
                            // The recovery action 2 starts only on the ground. Once it is set,
                            // line 895 stops all movement, and phase 2 returns to state 0 when its
                            // animation ends.
                            if (moveResult.onGround) {
                                startAction(2, 222, 1);
                            }
                        }
                        posX = moveResult.x;
                        posY = moveResult.y;
                        // Slot 5 shrinks to 4/5 each update. Example: 1000, 800, 640, 512.
                        // Division truncates toward zero for either sign.
                        writeSlot(5, (getParam(5) << 2) / 5);
                    }
                    if (screenLocked) {
                        // The box is kept within the 800-pixel window starting at camera.posX
                        // (204800 >> 8 = 800).
                        if (getLeftX() < GameEngine.camera.posX) {
                            posX = GameEngine.camera.posX - (bounds[0] << 8);
                        } else if (getRightX() > GameEngine.camera.posX + 204800) {
                            posX = GameEngine.camera.posX + 204800 - (bounds[2] << 8);
                        }
                    }
                }
                if (phase == 2) {
                    // Animation 220 is the entry. When it finishes, action 1 loops 221.
                    if (animator != null && animator.animId == 220) {
                        if (animator.isFinished()) {
                            startAction(1, 221, -1);
                        }
                        break;
                    }
                    if (hasAction(2) && animator.isFinished()) {
                        resetMotion();
                        setStateWithFlip(0, 0, -1);
                    }
                }
                break;
            case 21:
                if (phase == 0) {
                    writeSlot(2, 225);
                    setAnimation(225, -1);
                }
                if (phase == 1) {
                    Actor neighbor = findNeighbor(1);
                    clearFlag(1);
                    if (hasAction(2)) {
                        if (animator.isFinished()) {
                            clearAction(2);
                            writeSlot(2, 225);
                            setAnimation(225, -1);
                        }
                        break;
                    }
                    if (!GameEngine.isKeyHeld(5) && !GameEngine.isKeyHeld(11)) {
                        if (comboCount <= 0) {
                            clearAction(1);
                            writeSlot(2, 225);
                            setAnimation(225, -1);
                        }
                    } else {
                        if (!hasAction(1)) {
                            comboIndex = 0;
                        }
                        startAction(1, findAnim(neighbor, false), 1);
                    }
                    if (hasAction(1)) {
                        updateAI();
                        break;
                    }
                    updateIdle();
                }
                break;
            case 22:
                if (phase == 0) {
                    writeSlot(2, 244);
                    setAnimation(245, 1);
                    grabPlayer();
                }
                if (phase == 1) {
                    if (hasAction(1)) {
                        if (animator.isFinished()) {
                            replaceAction(1, 2, 246, -1);
                            // The grabbed player is pushed through its slot 5 by four times
                            // gravity, with the sign set by the player's flag 1. That push decays
                            // by the same 4/5 rule on line 923.
                            if (!player.hasFlag(1)) {
                                player.writeSlot(5, -gravity << 2);
                            } else {
                                player.writeSlot(5, gravity << 2);
                            }
                            player.writeSlot(7, 0);
                            player.writeSlot(6, JUMP_SPEED / 2);
                        }
                    } else if (hasAction(2)) {
                        updateVelocity();
                        if (screenLocked) {
                            // Here moveResult.x is still a step, so the step itself is cut to keep
                            // the box inside the 800-pixel window.
                            if (getLeftX() + moveResult.x < GameEngine.camera.posX) {
                                moveResult.x = GameEngine.camera.posX - getLeftX();
                            } else if (getRightX() + moveResult.x > GameEngine.camera.posX + 204800) {
                                moveResult.x = GameEngine.camera.posX + 204800 - getRightX();
                            }
                        }
                        slideWithDefaults(posX, posY, moveResult.x, moveResult.y, 5120, 5120, moveResult);
                        impact: {
                            // Impact comes on landing, or on a sweep hit while airborne, and moves
                            // the state on to action 4 with animation 249.
                            if (!moveResult.onGround) {
                                int pixelY = posY >> 8;
                                int bottomY = bounds[3] + pixelY;
                                int pixelX = posX >> 8;
                                int leftX = bounds[0] + pixelX;
                                int baseX = posX >> 8;
                                if (!checkSweep(bottomY, leftX, bounds[2] + baseX, moveResult.x - posX >> 8, moveResult.y - posY >> 8)) {
                                    break impact;
                                }
                            }
                            writeSlot(7, 0);
                            writeSlot(6, 0);
                            writeSlot(5, 0);
                            replaceAction(2, 4, 249, 1);
                        }
                        posX = moveResult.x;
                        posY = moveResult.y;
                        writeSlot(5, (getParam(5) << 2) / 5);
                    } else if (hasAction(4)) {
                        if (animator.isFinished()) {
                            setPairState(0, 0);
                        }
                    } else {
                        // With no action active, the throw cycle restarts and the link held by
                        // this actor is cleared.
                        addAction(1);
                        setAnimation(245, 1);
                        linkActors(this, null);
                    }
                    if (screenLocked) {
                        if (getLeftX() < GameEngine.camera.posX) {
                            posX = GameEngine.camera.posX - (bounds[0] << 8);
                        } else if (getRightX() > GameEngine.camera.posX + 204800) {
                            posX = GameEngine.camera.posX + 204800 - (bounds[2] << 8);
                        }
                    }
                }
                if (phase == 3) {
                    velocityX = 0;
                    writeSlot(7, 0);
                }
                break;
            case 23:
                if (phase == 0) {
                    setControlMode(1);
                }
                if (phase == 1) {
                    if (hasAction(1)) {
                        if (animator.isFinished()) {
                            setPhaseAnim(1, 251, 1);
                            if (weaponType == 0) {
                                nextWeapon = -1;
                            }
                            break;
                        }
                        // The projectile spawns only on frame 3, and only once, since throwPending
                        // is set to -1 straight after. It appears 14080 (55 px) ahead on the
                        // facing side and 5120 (20 px) up.
                        if (animator.frame == 3 && throwPending == 1) {
                            Actor thrown = spawnActor((hasFlag(1) ? -14080 : 14080) + posX, posY - 5120, 2, thrownType, thrownValue);
                            thrown.setFlag(65536);
                            // A thrown value of 0 or less gives a 500 ms lifetime plus flag
                            // 131072; positive values last 5000 ms.
                            if (thrownValue <= 0) {
                                thrown.timer = 500;
                                thrown.setFlag(131072);
                            } else {
                                thrown.timer = 5000;
                            }
                            throwPending = -1;
                            thrownType = -1;
                            thrownValue = -1;
                        }
                        break;
                    }
                    if (animator.isFinished()) {
                        setPairState(0, 0);
                    }
                }
                break;
            case 24:
                if (phase == 0) {
                    writeSlot(2, 240);
                    setControlMode(1);
                    // Death arc: the actor is launched up and left at 25600 each way, with a
                    // quarter of normal gravity pulling it back.
                    velocityY = -25600;
                    velocityX = -25600;
                    vehicle = null;
                }
                if (phase == 1) {
                    posX += scaleByDelta(velocityX);
                    posY += scaleByDelta(velocityY);
                    velocityY += scaleByDelta(gravity >> 2);
                    // finishDeath runs only when no lives are left and the game is not already
                    // ending.
                    if (animator.isFinished() && GameEngine.livesLeft <= 0 && !GameEngine.gameEnding) {
                        finishDeath(false);
                    }
                }
                break;
            case 25:
                if (phase == 0) {
                    setAnimation(308, -1);
                    velocityX = 0;
                    velocityY = 0;
                }
                if (phase == 1) {
                    velocityX = 0;
                    velocityY = 0;
                    if (checkKey(16)) {
                        Actor neighbor = findNeighbor(1);
                        if (!hasAction(4)) {
                            comboIndex = 0;
                        }
                        startAction(4, findAnim(neighbor, false), 1);
                    } else if (comboCount <= 0) {
                        clearAction(4);
                    }
                    if (checkKey(4)) {
                        velocityX = -64000;
                        setFlag(1);
                    } else if (checkKey(8)) {
                        velocityX = 64000;
                        clearFlag(1);
                    }
                    if (checkKey(4096)) {
                        velocityY = -64000;
                    } else if (checkKey(8192)) {
                        velocityY = 64000;
                    }
                    // In state 25 velocity goes straight into moveResult. In mode 2 the boost is
                    // added on top; state 6 sets it to 1 unless the game is on stage 10 in mode 2.
                    moveResult.x = scaleByTick(velocityX);
                    moveResult.y = scaleByTick(velocityY);
                    if (mode == 2) {
                        moveResult.x += scaleByTick(boostX);
                        moveResult.y += scaleByTick(boostY);
                    }
                    slideWithDefaults(posX, posY, moveResult.x, moveResult.y, 5120, 5120, moveResult);
                    posX = moveResult.x;
                    posY = moveResult.y;
                    if (hasAction(4)) {
                        updateAI();
                    } else if (checkKey(4)) {
                        if (hasFlag(1)) {
                            setAnimation(314, -1);
                        } else {
                            setAnimation(315, -1);
                        }
                    } else if (checkKey(8)) {
                        if (hasFlag(1)) {
                            setAnimation(315, -1);
                        } else {
                            setAnimation(314, -1);
                        }
                    } else {
                        setAnimation(308, -1);
                    }
                }
                if (phase == 3) {
                    velocityX = 0;
                    velocityY = 0;
                }
                break;
            case 26:
                handleState26(phase);
                break;
            case 27:
                if (phase == 0) {
                    setAnimation(311, 1);
                    this.timer = 0;
                }
                if (phase == 1) {
                    if (vehicle == null) {
                        int platformMargin = 5120;
                        if (GameEngine.stage == 7 && focusSprite != null) {
                            moveAndCollide(posX, posY, 0, 2560, 0, 0, moveResult, true, false, null);
                            platformMargin = 0;
                        }
                        if ((hasFlag(2) ? !isSolidAbove(posX, posY - 256, 5120) && !collidesWith(posY, blockerTarget, 5120) : !isSolidBelow(posX, posY + 256, 5120) && !isStandingOn(posY, focusSprite, platformMargin))
                                && !inRangeA(tileAtPixel(posX, posY))) {
                            switchState(2, 8, 7, 1);
                            writeSlot(6, 0);
                            break;
                        }
                    }
                    // timer stays 0 until the animation ends. finishStage then runs once and timer
                    // becomes 1. After 800 ms more, notifyEvent(0) is sent on every update.
                    if (this.timer > 0) {
                        this.timer += GameEngine.frameDelta;
                        if (this.timer > 800) {
                            notifyEvent(0);
                        }
                    } else if (animator.isFinished()) {
                        bonusCounter = 0;
                        GameEngine.spawnEffect(30, 0, 15, -1);
                        addAction(1);
                        GameEngine.playSound(27, 3);
                        finishStage();
                        this.timer = 1;
                    }
                }
                if (phase == 3) {
                    this.timer = 0;
                }
                break;
            case 28:
                handleState28(phase);
                break;
            case 29:
                handleState29(phase);
                break;
            case 30:
                handleState30(phase);
                break;
            default:
                break;
        }
    }
}
