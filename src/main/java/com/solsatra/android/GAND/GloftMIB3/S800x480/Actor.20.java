package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Game entity: position, bounding box, animation and per-state parameters,
 * with the state machines that drive enemies and interactive objects.
 */
final class Actor implements Tickable {

    static int activeCount;
    static Actor firstTarget;
    public static boolean showHud;
    public static int incomingStat;
    public static int globalFacing;
    private static Actor lastTarget;
    private static Actor activeUnit;
    public static boolean soundSuppressed;
    static int frameBudget;
    static boolean alive;
    public static int attackPhase;
    private static int spawnCounter;
    private static int levelIndex;
    private static boolean comboPending;
    private static Actor attackTarget;
    private static Actor explodeTarget;
    static Actor player;      // Static reference to player (shared by all actors)
    static Actor lastSpawned;
    private static final int RANGE_LIMIT;
    private static final int SPEED_LIMIT;
    public static int gravity;
    static Actor focusActor;
    private static GridPoint scratchPoint;
    static boolean paused;
    static boolean isTransitioning;
    static int enemyCount;
    static int deathCount;
    private static int attackCooldown;
    private static int decisionTick;
    private static boolean attackQueued;
    private static int comboOffset;
    private static boolean chargeActive;
    static int stageCounter;
    static int waveCounter;
    static Actor currentBoss;
    private static final int[] attackFrames;
    private static final int[] idleFrames;
    private static final int[] hurtFrames;
    private static final int[] walkLeftFrames;
    private static final int[] walkRightFrames;
    private static final int[] castFrames;
    private static final int[] recoverFrames;
    private static final int[] guardFrames;
    private static GridIterator actorPool;
    public static boolean fadeIn;
    public static int cooldownTicks;
    public static int mode;
    public static boolean animating;
    static boolean comboReady;

    private Actor platform;          // Actor this one lands on
    private int[] stateData;         // Per-entity parameters, read through getParam()
    private int[] bounds;            // Bounding box offsets: left, top, right, bottom
    Actor owner;
    private int state;               // Current behaviour state
    private int stateTimer2;
    private Sprite sprite;
    private int cooldown;
    int typeId;                      // -1 once the entity is finished
    int posX;
    int posY;
    int heading;
    int velocityX;
    int velocityY;
    int screenX;
    int screenY;
    Animator animator;
    private int lastFrame = -1;
    int animId = -1;
    private boolean bossActive = false;
    private int timer = 0;

    // ==================== ENTITY UPDATE LOOP ====================

    private void updateAI() {
        // Determine if AI can attack right now
        if (levelIndex != 2 && levelIndex != 3) {
            attackQueued = true;
        } else {
            attackQueued = false;
        }

        Actor target = forEachActive(1);

        // ====================================================================
        // PHASE 1: FACING
        // ====================================================================

        if ((!checkFlag(0x1000000) || isState(18))
                && (!checkFlag(0x2000000) || isState(18))
                && !fadeIn) {

            if (target != null
                    && !isState(2) && !isState(14) && !isState(19) && !isState(21) && !isState(1) && !isState(16)
                    && !hasSlotFlag(4) && !hasSlotFlag(8)
                    && !isAttackingMe(target.owner)) {

                // Ties count as left: flag 0x1 is set only if the target, and its owner when
                // present, are at or left of this actor.
                if (target.posX <= posX && (target.owner == null || target.owner.posX <= posX))
                    setFlag(0x1);
                else
                    clearFlag(0x1);

            } else if (target == null) {
                // No target: flip the facing and look again
                if (checkFlag(0x1))
                    clearFlag(0x1);
                else
                    setFlag(0x1);

                // The search runs again with the facing flipped. If it still finds nothing, the
                // facing is restored, so a flip sticks only when it exposes a target.
                target = forEachActive(1);
                if (target == null) {
                    // Still nothing: flip back
                    if (checkFlag(0x1))
                        clearFlag(0x1);
                    else
                        setFlag(0x1);
                }
            }
        }

        // ====================================================================
        // PHASE 2: ATTACK DECISION LOGIC
        // ====================================================================

        if (attackQueued
                || (target != null && isAttackingMe(target.owner))
                || decisionTick % getTierRange() == 1
                || levelIndex == 0
                || (levelIndex == 3 && (decisionTick % getTierRange() == 3 || decisionTick % getTierRange() == 5))
                || levelIndex == 1) {

            // Player in state 19 turns toward the target
            if (player.isState(19) && target != null) {
                // The player in state 19 turns toward the target, again with ties counting as
                // left.
                if (target.posX > player.posX)
                    player.clearFlag(0x1);
                else
                    player.setFlag(0x1);
            }

            if (target != null && target.owner != null) {
                // The leader must be on the side this actor faces, overlap it with margin 5, and
                // lie within 10 * 0x400 = 10240 vertically.
                Actor leader = target.owner;

                // Leader is in front, overlaps within a margin of 5 and is close vertically
                boolean bHit = ((((!checkFlag(0x1) && leader.posX > posX)
                        || (checkFlag(0x1) && leader.posX < posX))
                        && collides(this, leader, 5)
                        && Math.abs(leader.posY - posY) <= 10 * 0x400)) ? true : false;

                // Types 91, 85 and 126 never take this hit, nor does type 59 with param 8 equal to
                // 2 on level 2. Only states 0, 1 and 9 can land it.
                if (bHit && target.owner.typeId != 91
                        && target.owner.typeId != 85
                        && target.owner.typeId != 126
                        && (isState(0) || isState(1) || isState(9))
                        && !(levelIndex == 2 && target.owner.typeId == 59 && target.owner.getParam(8) == 2)) {

                    Actor attack = target.owner;

                    comboPending = false;
                    wakeSpecialActor();

                    if (attack != null) {
                        engine.triggerSfx(31);
                        attackTarget = attack;
                        if (isState(9)) {
                            if (!checkStatus(128))
                                placeSprite(128, 122, 1);
                        } else {
                            stepAndReport(0, 32, 14, 1);
                        }
                    }

                    attackCooldown = 0;

                    if (isState(0))
                        clearFlags(0x4);
                    if (isState(9))
                        clearFlags(0x10);
                    if (isState(21))
                        clearFlags(0x1);

                    // Returning skips the attackCooldown decrement and the chargeActive set at the
                    // end of Phase 2.
                    return;
                }
            }

            // The frame index is taken before setPosition swaps the animation, then advanced by
            // one, so the new animation continues from the next frame. Index 5 of 6 frames wraps
            // to 0. The frameCount check avoids a modulo by zero.
            int tgtFrame = animator.frameIndex;  // Preserve current animation frame

            if (target != null
                    && (!isAttackingMe(target.owner)
                    || player.isState(0) || player.isState(9))) {

                if (isAttackingMe(target.owner)) {
                    if (player.isState(9)) {
                        stateData[2] = 444;
                    } else {
                        stateData[2] = 188;
                    }
                    setPosition(getParam(2), 1);

                    // Links to the attacker only on ticks where decisionTick % 4 is 1.
                    if (decisionTick % 4 == 1)
                        linkActors(this, target.owner);

                } else {
                    int attackAnim = chooseAnimation(target, false);
                    stateData[2] = attackAnim;

                    setPosition(getParam(2), -1);

                    // Advance animation frame with wrap-around
                    if (animator.frameCount() != 0)
                        animator.setFrame((tgtFrame + 1) % animator.frameCount());

                    // While attackQueued is true only the tick and level tests allow firing. On
                    // levels 2 and 3 attackQueued is false, so every pass through this branch
                    // fires.
                    if (!attackQueued
                            || decisionTick % getTierRange() == 1
                            || levelIndex == 0
                            || (levelIndex == 3 && (decisionTick % getTierRange() == 3 || decisionTick % getTierRange() == 5))
                            || levelIndex == 1) {

                        if (levelIndex == 6) {
                            // Two projectiles, turned 5 units apart in each direction
                            Actor agrp = linkActors(this, target.owner);
                            if (agrp != null) {
                                // Each projectile is turned 5 angle units from its own param 6 and
                                // pushed along the new angle. The second call turns the other way,
                                // so the pair spreads apart.
                                int nAngle = agrp.getParam(6) + 5;
                                int nCos = (engine.sin(nAngle) * 0xa00) >> 8;
                                // Unary minus applies before the shift, so this is (-(s * 0xa00))
                                // >> 8. The arithmetic shift rounds toward negative infinity, so
                                // the result can differ by one from negating the shifted value. A
                                // sine of 128 gives -(128 * 2560) >> 8 = -1280.
                                int nSin = -(engine.sin(engine.aimAngle - nAngle) * 0xa00) >> 8;
                                agrp.posX += nCos;
                                agrp.posY += nSin;
                                agrp.stateData[6] = nAngle;
                            }
                            agrp = linkActors(this, target.owner);
                            if (agrp != null) {
                                int nAngle = agrp.getParam(6) - 5;
                                int nCos = (engine.sin(nAngle) * 0xa00) >> 8;
                                int nSin = -(engine.sin(engine.aimAngle - nAngle) * 0xa00) >> 8;
                                agrp.posX += nCos;
                                agrp.posY += nSin;
                                agrp.stateData[6] = nAngle;
                            }

                        } else {
                            linkActors(this, target.owner);
                        }
                    }
                }
            } else {
                int attackAnim = chooseAnimation(target, false);
                stateData[2] = attackAnim;

                setPosition(getParam(2), -1);

                if (animator.frameCount() != 0)
                    animator.setFrame((tgtFrame + 1) % animator.frameCount());

                if (levelIndex != 4) {
                    if (!attackQueued
                            || decisionTick % getTierRange() == 1
                            || levelIndex == 0
                            || (levelIndex == 3 && (decisionTick % getTierRange() == 3 || decisionTick % getTierRange() == 5))
                            || levelIndex == 1) {

                        if (levelIndex == 6) {
                            Actor agrp = linkActors(this, null);
                            if (agrp != null) {
                                int nAngle = agrp.getParam(6) + 5;
                                int nCos = (engine.sin(nAngle) * 0xa00) >> 8;
                                int nSin = -(engine.sin(engine.aimAngle - nAngle) * 0xa00) >> 8;
                                agrp.posX += nCos;
                                agrp.posY += nSin;
                                agrp.stateData[6] = nAngle;
                            }
                            agrp = linkActors(this, null);
                            if (agrp != null) {
                                int nAngle = agrp.getParam(6) - 5;
                                int nCos = (engine.sin(nAngle) * 0xa00) >> 8;
                                int nSin = -(engine.sin(engine.aimAngle - nAngle) * 0xa00) >> 8;
                                agrp.posX += nCos;
                                agrp.posY += nSin;
                                agrp.stateData[6] = nAngle;
                            }

                        } else {
                            linkActors(this, null);
                        }
                    }
                } else {
                    // getTierRange() is a modulo divisor here and above, so it must not return 0.
                    // On level 4 only ticks with remainder 1 fire.
                    if (decisionTick % getTierRange() == 1)
                        linkActors(this, null);
                }
            }

            attackCooldown--;
            // chargeActive makes the next non-attacking tick play the follow-up animation once;
            // that tick clears it.
            chargeActive = true;

        } else {
            // ====================================================================
            // PHASE 3: NO ATTACK THIS TICK
            // ====================================================================

            if (target != null && isAttackingMe(target.owner)) {
                if (player.isState(9)) {
                    stateData[2] = 443;
                } else {
                    stateData[2] = 187;
                }
                setPosition(getParam(2), 1);

            } else if (chargeActive) {
                // Pick the follow-up animation for the current state
                int config = 19;

                // This 408 survives only for states with no branch below; every listed state
                // overrides it.
                if (explodeTarget != null && explodeTarget.checkFlag(0x8) && engine.stage != 9) {
                    config = 408;
                }

                if (isState(1)) {
                    if (explodeTarget != null && explodeTarget.checkFlag(0x8) && engine.stage != 9) {
                        config = 400;
                    } else
                        config = 261;
                } else if (isState(2))
                    config = 58;
                else if (isState(9))
                    config = 105;
                else if (isState(16))
                    config = 144;
                else if (isState(17))
                    config = 170;
                else if (isState(19))
                    config = 192;
                else if (isState(21))
                    config = 226;
                else if (isState(14))
                    config = 279;
                else if (isState(25)) {
                    // Depends on the player's facing versus horizontal velocity
                    if ((player.checkFlag(0x1) && player.velocityX < 0) ||
                            (!player.checkFlag(0x1) && player.velocityX > 0)) {
                        config = 337;
                    } else if ((player.checkFlag(0x1) && player.velocityX > 0) ||
                            (!player.checkFlag(0x1) && player.velocityX < 0)) {
                        config = 350;
                    } else {
                        config = 295;
                    }
                } else if (isState(26))
                    config = 369;

                int tgtFrame = animator.frameIndex;
                // comboOffset shifts whichever animation id was chosen, the default 19 included.
                config += comboOffset;
                stateData[2] = config;

                setPosition(getParam(2), -1);

                if (animator.frameCount() != 0)
                    animator.setFrame((tgtFrame + 1) % animator.frameCount());

                chargeActive = false;

            } else {
                // Only advance the current animation frame
                int tgtFrame = animator.frameIndex;

                if (animator.frameCount() != 0)
                    animator.setFrame((tgtFrame + 1) % animator.frameCount());

            }
        }

    }

    /**
     * Sets the resting animation for the current state, with special leaders taking a chosen one.
     */
    private void updateAI2() {
        Actor leader = forEachActive(1);

        // Special leaders are type 85, or type 126 with flag 0x100000. They apply only while the
        // player is in state 0.
        if (leader != null && player.isState(0)
                && leader.owner != null
                && (leader.owner.typeId == 85
                || (leader.owner.typeId == 126 && leader.owner.checkFlag(0x100000)))) {
            int selAnim = chooseAnimation(leader, true);
            stateData[2] = selAnim;
            if (isState(0))
                clearFlags(0x10);
            else if (isState(9))
                clearFlags(32);

            // States 21 and 17 override the chosen animation.
            if (isState(21))
                stateData[2] = 225;
            else if (isState(17))
                stateData[2] = 190;

        } else {
            if (isState(0)) {
                stateData[2] = 0;
                if (checkStatus(0x10)) {
                    int selAnim = chooseAnimation(leader, true);
                    stateData[2] = selAnim;
                }
            }
            if (isState(9)) {
                stateData[2] = 11;
                if (checkStatus(32)) {
                    int selAnim = chooseAnimation(leader, true);
                    stateData[2] = selAnim;
                }
            }

            // State 26 applies animation 368 with -1 and returns, skipping the final setPosition
            // with 1.
            if (isState(26)) {
                stateData[2] = 368;
                setPosition(getParam(2), -1);
                return;
            }
        }

        setPosition(getParam(2), 1);
    }

    /** Runs the enemy state machine; isEvent 0 enters the current state, 1 updates it. */
    private void updateState5(int isEvent) {
        switch (state) {

            case 0:  // Walking/patrolling
                if (isEvent == 0) {
                    int selAnim = idleFrames[getParam(8)];
                    stateData[2] = selAnim;
                    refreshAnimation();

                    // Set next idle timer with random variance
                    int nextTime = timer + 400 + engine.randomRange(-200, 200);
                    stateData[11] = nextTime;
                }
                if (isEvent == 1) {
                    steerTowardsPlayer();

                    timer += engine.frameDelta;

                    int nDist = distanceTo(player);
                    // A width of 0 or less means the actor never switches to pacing. A negative
                    // width makes it follow the player instead.
                    boolean stationary = getParam(10) <= 0 ? true : false;

                    if (timer > getParam(4) && hasFlag(0x0)
                            && isFacingAway() && !player.isLocked()) {

                        // Param 8 selects the attack kind: 0 and 2 enter state 1, 1 and 3 enter
                        // state 8. Any other value stays idle this tick.
                        switch (getParam(8)) {
                            case 0:
                            case 2:
                                setState(1);
                                return;
                            case 1:
                            case 3:
                                setState(8);
                                return;
                            default:
                                return;
                        }
                    }

                    if (!stationary && timer > getParam(11)) {
                        setState(5);
                        return;
                    }

                    // Negative width: chase when farther than 0xe * 0xa00 = 35840 from the player.
                    if (getParam(10) < 0) {
                        if (nDist > 0xe * 0xa00) {
                            setState(0x6);
                            return;
                        }
                    }
                }
                break;

            case 1:  // Executing attack animation
                if (isEvent == 0) {
                    int selAnim = attackFrames[getParam(8)];
                    stateData[2] = selAnim;

                    if (getParam(8) == 0x0 || getParam(8) == 0x2)
                        engine.triggerSfx(36);

                    applyBonus(1);
                    // Restarting the timer makes the idle wait before the next attack count from
                    // this attack.
                    timer = 0;
                    int nxtAtk = getParam(4) + engine.randomRange(-200, 200);
                    stateData[13] = nxtAtk;
                }
                if (isEvent == 1) {
                    steerTowardsPlayer();
                    if (animator.isFinished()) {
                        setStateWithParam(0, 0);
                    } else {
                        // Release projectiles on specific frames of the attack animation
                        if (getParam(8) == 0x0 && animator.frameId() == 54)
                            linkActors(this, player);
                        else if ((getParam(8) == 0x1 || getParam(8) == 0x3)
                                && animator.frameId() == 87) {
                            // Kind 3 passes itself as the link target; kind 1 passes null.
                            if (getParam(8) == 0x3)
                                linkTo(this, this, 0x0);
                            else
                                linkTo(this, null, 0x0);
                        } else if (getParam(8) == 0x2 && animator.frameId() == 171)
                            linkActors(this, player);
                    }
                    updateStatus();
                }
                break;

            case 2:  // Throwing a bomb
                if (isEvent == 0) {
                    cooldown = 0;

                    switch (getParam(8)) {
                        case 0x2:
                            setPosition(34, 1);
                            break;
                        default:
                            setPosition(3, 1);
                            break;
                    }

                    engine.triggerSfx(48);
                    timer = 0;

                    releaseAssistant();

                    // The bomb appears 5120 above the actor, 20 whole units after the >> 8 scale.
                    createActor(this.posX, posY - 5120,
                            getParam(16), getParam(17),
                            getParam(18));

                    throwBomb();
                    engine.spawnCount++;
                }
                if (isEvent == 1) {
                    if (animator.isFinished())
                        removeFromWorld();
                    updateStatus();
                }
                break;

            case 3:  // Falling
                if (isEvent == 0) {
                    int selAnim = idleFrames[getParam(8)];
                    stateData[2] = selAnim;

                    applyBonus(-1);
                }
                if (isEvent == 1) {
                    steerTowardsPlayer();

                    // scratchPoint is one static object shared by all actors. Every slide call
                    // writes its result into it, so x and y must be read before another actor
                    // moves.
                    if (scratchPoint == null)
                        scratchPoint = new GridPoint();

                    // Flag 0x2, not the facing flag 0x1, selects the angle. Multiplying before
                    // dividing keeps precision: facingAngle 100 gives 25 or 75.
                    if (checkFlag(0x2))
                        scratchPoint = rotatePoint(179200, engine.facingAngle * 90 / 360);
                    else
                        scratchPoint = rotatePoint(179200, engine.facingAngle * 270 / 360);

                    slideWithDefaults(this.posX, posY, scratchPoint.x, scratchPoint.y,
                            2560, 2560, scratchPoint);

                    int nYD = posY >> 8;
                    int nBottom = bounds[3] + nYD;
                    int nXD = this.posX >> 8;
                    int nLeft = bounds[0] + nXD;
                    int nXR = this.posX >> 8;
                    // Subtraction binds tighter than >>, so these are (target - pos) >> 8, the
                    // move in whole units. Positions carry 8 fraction bits, and bounds are
                    // whole-unit offsets added to pos >> 8.
                    findWallHit(nBottom, nLeft, bounds[2] + nXR, scratchPoint.x - this.posX >> 8,
                            scratchPoint.y - posY >> 8);

                    this.posX = scratchPoint.x;
                    posY = scratchPoint.y;

                    // Landed
                    if (scratchPoint.flagOne) {
                        // The timer starts at half of param 4, so the idle state's timer >
                        // getParam(4) attack check passes after half the usual wait. State 0's
                        // entry code does not reset timer.
                        timer = getParam(4) >> 1;
                        // Patrol centre in fixed point: start param 9, plus half of width param
                        // 10, plus param 22 moved to 8 fraction bits. With 25600, 51200 and 4 this
                        // is 25600 + 25600 + 1024 = 52224. Only an exact match skips the walk in
                        // state 6.
                        int nEnd = getParam(9) + (getParam(10) >> 1)
                                + (getParam(22) << 8);
                        if (this.posX == nEnd && getParam(10) >= 0) {
                            setStateWithParam(0, 0);
                            return;
                        } else {
                            setState(6);
                            return;
                        }
                    }
                }
                break;

            case 5:  // Pacing back and forth
                if (isEvent == 0) {
                    int selAnim = idleFrames[getParam(8)];
                    stateData[2] = selAnim;

                    applyBonus(-1);

                    // Walk away from the player when touching, else in a random direction
                    if (collides(this, player, 0x0)) {
                        if (this.posX > player.posX) {
                            int nDir = getParam(12);
                            // Branchless absolute value. With nDir = -7680, nDir >> 31 is -1, (-1
                            // ^ -7680) is 7679, and 7679 - (-1) gives 7680. The actor is right of
                            // the player, so it now walks in +X, away from it. Integer.MIN_VALUE
                            // stays negative.
                            stateData[12] = ((nDir >> 31) ^ nDir) - (nDir >> 31);
                        } else {
                            int nDir = getParam(12);
                            // Same absolute value, negated, so an actor at or left of the player
                            // walks in -X.
                            stateData[12] = -(((nDir >> 31) ^ nDir) - (nDir >> 31));
                        }
                    } else {
                        // Java % keeps the sign, so an odd negative nextInt gives -1. That is not
                        // 0, so it counts as odd and gives +7680. Even values give -7680.
                        int dir = (engine.random.nextInt() % 2 == 0 ? -1 : 1) * 7680;
                        stateData[12] = dir;
                    }

                    // Pacing lasts until timer passes now + 1200 to 1600, then the actor returns
                    // to state 0.
                    int nxtChg = timer + 1400 + engine.randomRange(-200, 200);
                    stateData[11] = nxtChg;

                }
                if (isEvent == 1) {
                    steerTowardsPlayer();
                    timer += engine.frameDelta;

                    int lastDist = distanceTo(player);

                    // Param 12 is a speed per 1000 of frameDelta. Integer division truncates
                    // toward zero: 7680 * 33 / 1000 = 253, and -7680 gives -253. A small
                    // frameDelta can round the step to 0.
                    int nVel = getParam(12) * engine.frameDelta / 1000;

                    if (nVel < 0) {
                        if (checkFlag(0x1))
                            setPosition(walkLeftFrames[getParam(8)], -1);
                        else
                            setPosition(walkRightFrames[getParam(8)], -1);
                    } else {
                        if (!checkFlag(0x1))
                            setPosition(walkLeftFrames[getParam(8)], -1);
                        else
                            setPosition(walkRightFrames[getParam(8)], -1);
                    }

                    slideWithDefaults(this.posX, posY, nVel, 0, 2560,
                            1280, scratchPoint);

                    this.posX = scratchPoint.x;
                    posY = scratchPoint.y;

                    int newDist = distanceTo(player);
                    // The distance band is param 14 plus or minus 7680. State 6 sets param 14
                    // between 10240 and 25600, so the band edges fall between 2560 and 33280. The
                    // actor turns when it moves away past the upper edge or closes in past the
                    // lower one.
                    int fChMin = getParam(14) + 7680;
                    int fChMax = getParam(14) - 7680;
                    if (getParam(10) >= 0) {
                        // Turn at the ends of the patrol range or when blocked
                        if (scratchPoint.flagTwo || (nVel > 0 && this.posX >=
                                (getParam(9) + getParam(10)))
                                || (nVel < 0 && this.posX <=
                                getParam(9))) {
                            int nDir = -getParam(12);
                            stateData[12] = nDir;
                        }
                    } else {
                        // Turn when leaving the preferred distance band around the player
                        if (scratchPoint.flagTwo
                                || (newDist > lastDist && newDist > fChMin)
                                || newDist < lastDist && newDist < fChMax) {
                            int nDir = -getParam(12);
                            stateData[12] = nDir;
                        }
                    }

                    if (timer > getParam(11)) {
                        setState(0x0);
                        return;
                    }
                }
                break;

            case 6:  // Moving toward the patrol centre or the player
                if (isEvent == 0) {
                    int selAnim = hurtFrames[getParam(8)];
                    stateData[2] = selAnim;

                    applyBonus(-1);

                    // Preferred distance to the player is 17920 give or take 7680, so 10240 to
                    // 25600. States 5 and 6 read it back.
                    int nRange = engine.randomRange(-7680, 7680) + 17920;
                    stateData[14] = nRange;

                    alignHorizontal();
                }
                if (isEvent == 1) {
                    steerTowardsPlayer();

                    int pX = player.posX;

                    if (getParam(10) >= 0)
                        pX = getParam(9) + (getParam(10) >> 1)
                                + (getParam(22) << 8);

                    boolean bArrived = moveTowardX(pX, 17920);
                    updateScreenOffset();

                    if (getParam(10) >= 0) {
                        if (bArrived) {
                            if (getParam(8) == 0x1 || getParam(8) == 0x3)
                                setState(0x8);
                            else
                                setState(0x0);
                            return;
                        }
                    } else {
                        if ((distanceTo(player) <= getParam(14) && hasFlag(40) || bArrived)) {
                            if (getParam(8) == 0x1 || getParam(8) == 0x3)
                                setState(0x8);
                            else
                                setState(0x0);
                            return;
                        }
                    }
                }
                break;

            case 7:  // Waiting
                if (isEvent == 0) {
                    int selAnim = idleFrames[getParam(8)];
                    stateData[2] = selAnim;

                    refreshAnimation();
                }
                if (isEvent == 1) {
                    computeHitBox(0);
                    updateScreenOffset();
                    if (hasFlag(40)) {
                        setState(0x6);
                        return;
                    }
                }
                break;

            case 8:  // Casting: cast, recover, then fire
                if (isEvent == 0) {
                    int selAnim = castFrames[getAimSector()];
                    stateData[2] = selAnim;

                    applyBonus(1);
                    timer = 0;

                    int nxtAtk = getParam(4) + engine.randomRange(-200, 200);
                    stateData[13] = nxtAtk;
                }
                if (isEvent == 1) {
                    steerTowardsPlayer();

                    // Here timer is a phase counter, not a clock: 0 casts, 1 recovers, 2 guards
                    // and fires. State 0 adds frameDelta to timer, so the entry code must reset it
                    // to 0.
                    switch (timer) {
                        case 0:
                            if (animator.isFinished()) {
                                timer = 1;
                                setPosition(recoverFrames[getAimSector()], 1);
                            }
                            break;
                        case 1:
                            if (animator.isFinished()) {
                                timer = 2;
                                setPosition(guardFrames[getAimSector()], 1);
                            }
                            break;
                        case 2:
                            // Push the player out of this actor's box
                            if (Math.abs(posY - player.posY) < 2560 && collides(this, player, 0x0)
                                    && player != null && !player.isState(18)) {
                                player.velocityX = 0x0;
                                if (this.posX > player.posX) {
                                    player.posX = this.getLeftX() -
                                            (player.bounds[2] << 8);
                                } else {
                                    player.posX = this.getRightX() -
                                            (player.bounds[0] << 8);
                                }
                            }

                            if (computeSpriteBounds() != null) {
                                // The cast sound is skipped on stage 10, after event 322, or while
                                // soundSuppressed is set. The projectile still fires.
                                if (engine.stage != 10 &&
                                        engine.lastEvent != 322 && !soundSuppressed)
                                    engine.triggerSfx(53);

                                if (getParam(8) == 0x3)
                                    linkTo(this, player, 0x0);
                                else
                                    linkTo(this, null, 0x0);
                            }

                            if (animator.isFinished())
                                setStateWithParam(0x0, 0x0);
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 9:  // Jump: rise under gravity, then land
                if (isEvent == 0) {
                    stateData[2] = 30;
                    applyBonus(-1);

                    velocityX = 0x0;
                    velocityY = 0;
                }
                if (isEvent == 1) {
                    steerTowardsPlayer();
                    switch (animator.currentAnim) {
                        case 30: {
                            // Scaled gravity is added every tick, so velocityY grows until the
                            // slide reports landing through flagOne.
                            velocityY += scaleByFrame(gravity);
                            slideAlongWallsFlagged(this.posX, posY, scaleByFrame(velocityX),
                                    scaleByFrame(velocityY), 2560,
                                    2560, scratchPoint, false);

                            int nYD = posY >> 8;
                            int nBottom = bounds[3] + nYD;
                            int nXD = this.posX >> 8;
                            int nLeft = bounds[0] + nXD;
                            int nXR = this.posX >> 8;
                            findWallHit(nBottom, nLeft, bounds[2] + nXR, scratchPoint.x - this.posX >> 8,
                                    scratchPoint.y - posY >> 8);

                            this.posX = scratchPoint.x;
                            posY = scratchPoint.y;

                            // Landed: play the landing animation
                            if (scratchPoint.flagOne)
                                setPosition(31, 1);

                            break;
                        }
                        case 31:
                            if (animator.isFinished()) {
                                timer = getParam(4) >> 1;
                                int nEnd = getParam(9) + (getParam(10) >> 1)
                                        + (getParam(22) << 8);
                                if (this.posX == nEnd && getParam(10) >= 0) {
                                    setStateWithParam(0, 0);
                                    // This break leaves only the animation switch. The outer break
                                    // follows, so the result matches the return used in states 3
                                    // and 10.
                                    break;
                                }
                                setState(6);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 10:  // Drop onto the platform actor
                if (isEvent == 0) {
                    stateData[2] = 30;
                    applyBonus(-1);

                    velocityX = 0;
                    velocityY = 0;

                    // Heads for a point 256 (one unit) above the platform's top centre. The fall
                    // below reads platform again.
                    if (platform != null)
                        moveToward(platform.getCenterX(),
                                platform.getTopY() - 256,
                                1000);
                }
                if (isEvent == 1) {
                    steerTowardsPlayer();
                    switch (animator.currentAnim) {
                        case 30: {
                            // Fixed acceleration 179200 is used instead of gravity, with no wall
                            // checks. Landing is clamped to the platform top, so the actor cannot
                            // sink through it.
                            velocityY += scaleByFrame(179200);
                            this.posX += scaleByFrame(velocityX);
                            posY += scaleByFrame(velocityY);

                            int tY = platform.getTopY() - 256;
                            if (posY > tY) {
                                posY = tY;
                                setPosition(31, 1);
                            }
                        }
                        break;
                        case 31:
                            if (animator.isFinished()) {
                                timer = getParam(4) >> 1;
                                int nEnd = getParam(9) + (getParam(10) >> 1)
                                        + (getParam(22) << 8);
                                if (this.posX == nEnd && getParam(10) >= 0) {
                                    setStateWithParam(0, 0);
                                    return;
                                } else {
                                    setState(6);
                                    return;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    private static void updateAllUnits() {
        // actorPool is a shared static iterator, so it is reset before walking. Every actor
        // passing hasFlag(0) except the player is deactivated.
        actorPool.reset();
        for (Actor actor = (Actor) actorPool.next(); actor != null; actor = (Actor) actorPool.next()) {
            if (actor.hasFlag(0) && actor != player)
                actor.deactivate();
        }
    }

    /** Event entry for interactive objects: 5 initialises, 2 draws, the rest go to handleBattleEvent. */
    private void handleObjectEvent(int event) {
        if (event == 5) {
            sprite = engine.sprites[getParam(0)];
            animator = new Animator(sprite, posX, posY);
            refreshAnimation();
            // With state at -1, no handleBattleEvent case matches until setState(5) runs.
            state = -1;
            computeHitBox(0);
            // Param 13 above 1 sets flag 131072. In state 5 that flag picks animation 83 and
            // suppresses the sprite-78 overlay.
            if (getParam(13) > 1) {
                setFlag(131072);
            }
            setState(5);
            // Both sounds are preloaded because states 3 and 4 play them through playLoadedSfx.
            engine.preloadSfx(getParam(8));
            engine.preloadSfx(getParam(14));
        }
        if (event == 0) {
            handleBattleEvent(event);
        }
        if (event == 1) {
            handleBattleEvent(event);
        }
        if (event == 2) {
            updateScreenOffset();
            // Event 6 runs before drawAt, so the state-5 overlay is drawn first and the actor on
            // top of it.
            handleBattleEvent(6);
            if (!isState(3)) {
                drawOverlay();
            }
            drawAt(screenX, screenY);
            handleBattleEvent(event);
        }
        if (event == 3) {
            handleBattleEvent(event);
        }
        if (event == 8) {
            clearFlag(40);
        }
        // Event 7 sets flag 40 and re-enters state 5; event 8 only clears flag 40.
        if (event == 7) {
            setFlag(40);
            setState(5);
        }
    }

    /**
     * Per-state handling for interactive objects; event 0 enters, 1 updates, 6 draws.
     */
    private void handleBattleEvent(int event) {
        switch (state) {
            case 0x3:
                // Destroyed: play the animation, then finish
                if (event == 0) {
                    setPosition(3, 1);
                    releaseAssistant();
                    engine.spawnCount++;
                    spawnAtPos(this, 0, 3, false);
                    engine.playLoadedSfx(getParam(8));
                    engine.triggerSfx(48);
                }
                if (event == 1 && animator.isFinished()) {
                    // typeId -1 marks the object finished once the destroy animation ends.
                    typeId = -1;
                    releaseVehicles(player.animId);
                }
                break;

            case 0x4:
                // Pushed away from the player
                if (event == 0) {
                    releaseAssistant();
                    releaseVehicles(player.animId);
                    setPosition(37, 1);
                    // The object is pushed away from the player at 25600. Flag 0x1 is set when it
                    // moves in -X, and ties push in -X.
                    if (posX > player.posX) {
                        velocityX = 25600;
                        clearFlag(1);
                    } else {
                        velocityX = -25600;
                        setFlag(0x1);
                    }

                    timer = 38400;
                    engine.playLoadedSfx(getParam(14));
                }
                if (event == 1) {
                    // While status 131072 holds, the object slides and the end-of-animation check
                    // is skipped.
                    if (checkStatus(131072)) {
                        slideWithDefaults(posX, posY, scaleByTick(velocityX), 0, 0, 0, scratchPoint);
                        posX = scratchPoint.x;
                        break;
                    }
                    if (animator.isFinished()) {
                        removeFlags(131072);
                        setPosition(38, -1);
                    }
                }
                break;

            case 0x5:
                // Standing: the player can grab it from either side
                if (event == 0) {
                    if (checkFlag(131072))
                        setPosition(83, -1);
                    else
                        setPosition(40, -1);
                }
                if (event == 1) {
                    // Player overlaps vertically
                    if (player.getTopY() < getBottomY() &&
                            player.getBottomY() > getTopY()) {
                        if (checkFlag(0x1)) {
                            // The grab zone is 10240 wide just beyond the facing edge: the right
                            // edge when flag 0x1 is set, the left otherwise. Leaving it releases
                            // the vehicles and the assistant.
                            if (player.posX > this.getRightX()
                                    && player.posX < this.getRightX() + 10240) {
                                spawnEffect(2, player.animId,
                                        player.posX, player.posY + 12800);
                                spawnAssistant();
                            } else {
                                releaseVehicles(player.animId);
                                releaseAssistant();
                            }
                        } else {
                            if (player.posX < this.getLeftX()
                                    && player.posX > this.getLeftX() - 10240) {
                                spawnEffect(2, player.animId,
                                        player.posX, player.posY + 12800);
                                spawnAssistant();
                            } else {
                                releaseVehicles(player.animId);
                                releaseAssistant();
                            }
                        }
                    } else
                        releaseAssistant();

                    // Keep the player outside this actor's box
                    if (collides(player, this, 0x0)) {
                        // Player flag 2 decides the side: the player goes against the right edge,
                        // otherwise the left, so its box just touches this one.
                        if (player.checkFlag(2))
                            player.posX = this.getRightX() - (player.bounds[0] << 8);
                        else
                            player.posX = this.getLeftX() - (player.bounds[2] << 8);
                    }
                }
                if (event == 6 && !checkFlag(131072)) {
                    // The overlay is drawn with argument 1 instead of 0 when the facing flag is
                    // set.
                    if (checkFlag(0x1)) {
                        engine.sprites[78].draw(engine.gfx, 0, animator.frameIndex, screenX, screenY, 1, 0, 0);
                        break;
                    }
                    engine.sprites[78].draw(engine.gfx, 0, animator.frameIndex, screenX, screenY, 0, 0, 0);
                }
                break;

            default:
                break;
        }
    }
}
