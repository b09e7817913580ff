package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {
    public static Animator cursorSprite;
    public static boolean canRide;
    public static int
            cameraX,
            cameraY,
            scrollX,
            scrollY,
            mode;
    static int activeItem;
    private static int bonusTimer;
    private static Actor contactActor;
    private static int attackType, attackPower, actionParam;
    private static Actor explodeTarget;
    static Actor player, ally;
    public static int score;
    static Actor nearest;
    private static final int FLAG_GROUNDED;
    public static int actorCount;
    static Actor hoverActor;
    static Actor[] actorList2;
    private static GridPoint moveResult;
    static boolean hasTarget, isActive, canJump;
    static Actor bombTarget;
    static int ammo;
    static int countdown, bonusCount;
    private static int groundLevel, attackCooldown2;
    public static int frameCounter;
    private static Animator[] cachedFrames;
    private static int laneOffset;
    public static final int MAX_HEALTH;
    static int activeCount;
    private static GridIterator actorPool;
    private static ItemIterator actorList;
    public static boolean fadeIn;
    public static int cooldownTicks, attackPhase;
    static boolean overtaking;
    static Actor actorHead;
    private static int extraCount;
    public static Actor focus;

    /**
     * Links of the per-layer doubly linked list whose head is actorList2[prevFrame].
     */
    private Actor nextActor, prevActor;
    private Actor childActor;
    private Actor nextActor2;
    private int flags;
    private int[] stateData, bounds;
    Actor owner;
    private int state, stateTimer2;
    private Animation sprite;
    public boolean dead2;
    int typeId;
    private Actor carriedActor2;
    /**
     * Positions and speeds use 8-bit fixed point: value >> 8 is the pixel.
     */
    int posX, posY;
    int heading, velocityX, velocityY, screenX, screenY;
    Animator animator;
    /**
     * Index of the actorList2 layer holding this actor, or -1 when it is in none.
     */
    private int prevFrame = -1;
    int animId = -1;
    private boolean isDead = false;
    private int timer = 0, bindParam = -1;

    private void handleMainEvent(int event) {
        if (event == 5) {
            this.sprite = engine.animations[getParam(0)];
            this.animator = new Animator(this.sprite, this.posX, this.posY);
            refreshAnimation();
            // -1 matches no case in the state handlers.
            this.state = -1;
            clearFlag(33554432);
            computeHitBox(0);
            // Param 10 of 1 or 2, or flag 262144, starts at rest. Otherwise the actor starts
            // moving when its travel length (param 7 vertical, param 6 horizontal) is nonzero.
            if ((getParam(10) == 1) || (getParam(10) == 2)) {
                setStateWithParam(0, getParam(2));
            } else {
                if (hasFlag2(262144)) {
                    setStateWithParam(0, getParam(2));
                } else if (hasFlag2(64)) {
                    if (getParam(7) == 0)
                        setStateWithParam(0, getParam(2));
                    else
                        setStateWithParam(1, getParam(2));
                } else {
                    if (getParam(6) == 0)
                        setStateWithParam(0, getParam(2));
                    else
                        setStateWithParam(1, getParam(2));
                }
            }
            clearFlag(8192);
            clearFlag(32768);
        }
        if (event == 0) {
            handleStateEvent(event);
        }
        if (event == 1) {
            if (!hasFlag2(8388608)) {
                computeHitBox(0);
                if ((player.state != 0) && (player.state != 6) && (hasFlag2(1024))
                        && (!player.hasFlag2(2))) {
                    if ((getParam(10) == 2) && (this.velocityY == 0) && (player.posY > groundLevel))
                        steerAssist(447);
                    else {
                        steerAssist(12);
                    }
                }
                if (bombTarget == this) {
                    // Only one actor holds bombTarget at a time. It is taken when this top is 1 to
                    // 4608 (18 px) below the player's bottom with horizontal overlap. It is
                    // dropped only past 18 px while flag 32768 is set.
                    if ((hasFlag2(32768)) && (getTopY() - player.getBottomY() > 4608)) {
                        bombTarget = null;
                    }
                } else if ((getTopY() - player.getBottomY() > 0)
                        && (getTopY() - player.getBottomY() <= 4608) && (bombTarget == null)
                        && (getLeftX() <= player.getRightX()) && (getRightX() >= player.getLeftX())
                        && ((hasFlag2(8192)) || (hasFlag2(32768)))) {
                    bombTarget = this;
                }
            } else {
                // 7680 is 512 | 1024 | 2048 | 4096. These four flags stay off while the flag
                // 8388608 animation plays and are restored together when it ends.
                clearFlag(7680);

                if (this.animator.isFinished()) {
                    clearFlag(8388608);
                    setFlag(7680);

                    if (this.animator.animIndex == 2)
                        setPosition(1, -1);
                    else {
                        setPosition(0, -1);
                    }
                    computeHitBox(0);
                    clearFlag(8);
                    return;
                }

                if (this.animator.animIndex == 1)
                    setPosition(2, 1);
                else if ((this.animator.animIndex != 2) && (this.animator.animIndex != 3)) {
                    setPosition(3, 1);
                }
            }
            handleStateEvent(event);
        }

        if (event == 2) {
            if (bombTarget == this) {
                if ((hasFlag2(32768)) && (getTopY() - player.getBottomY() > 4608))
                    bombTarget = null;
            } else if ((getTopY() - player.getBottomY() > 0)
                    && (getTopY() - player.getBottomY() <= 4608) && (bombTarget == null)
                    && (getLeftX() <= player.getRightX()) && (getRightX() >= player.getLeftX())
                    && ((hasFlag2(8192)) || (hasFlag2(32768)))) {
                bombTarget = this;
            }

            updateScreenOffset();

            // Event 6 runs before drawing and the event itself after, so state code can draw under
            // and over the sprite.
            handleStateEvent(6);
            drawAt(this.screenX, this.screenY);
            handleStateEvent(event);
        }

        if (event == 3) {
            handleStateEvent(event);
        }
        if ((event == 9) && (contactActor.typeId == 20) && (contactActor.getParam(9) == 24)
                && (getParam(10) == 2) && (contactActor.getLeftX() > getLeftX())
                && (contactActor.getRightX() < getRightX())) {
            // This sets the contact actor's bottom 1 px above this actor's top. bounds[3] is in
            // pixels, so it is shifted into fixed point.
            contactActor.posY = (getTopY() - 256 - (contactActor.bounds[3] << 8));
        }
    }

    private void resetTimer() {
        stateTimer2 = 0;
    }

    private void handleStateEvent(int event) {
        switch (this.state) {
            case 0:
                if (event == 0) {
                    refreshAnimation();
                }
                if (event == 1) {
                    if ((nearest == this) && (getParam(10) == 1) && (!hasFlag2(524288))
                            && (getLeftX() <= player.getLeftX()) && (getRightX() >= player.getRightX())) {
                        setStateWithParam(2, getParam(2));
                        bombTarget = this;
                    }

                    if (this.timer > 0) {
                        this.timer -= engine.frameTime;
                    }

                    // Leaving state 0 for state 1 takes one of two routes. Either flags 1048576
                    // and 262144 are both set while 524288 is clear, or game mode 3 runs with the
                    // timer spent and param 9 not positive. Either way, param 10 of 3 with flag
                    // 16777216 set keeps the actor parked.
                    if (((!hasFlag2(1048576)) || (!hasFlag2(262144))
                            || (hasFlag2(524288))) && ((engine.gameMode != 3) || (this.timer > 0)
                            || (getParam(9) > 0))
                            || ((getParam(10) == 3) && (hasFlag2(16777216)))) {
                        break;
                    }
                    setStateWithParam(1, getParam(2));
                }
                break;
            case 1:
                if (event == 0) {
                    refreshAnimation();

                    clearFlag(1048576);

                    if (isTargetSafeCheck(0))
                        engine.playSound(24);
                }
                if (event == 1) {
                    boolean vertical = hasFlag2(64);

                    // The step is param 3 per second, scaled by the frame time in ms. Example:
                    // 25600 at 40 ms gives 1024, which is 4 px in 8-bit fixed point.
                    int i = getParam(3) * engine.frameTime / 1000;

                    // Flag 2097152 picks the direction: set moves toward the upper end, clear
                    // toward the lower. The travel range is [param 4, param 4 + param 6]
                    // horizontally, or [param 5, param 5 + param 7] vertically. Reaching either
                    // end flips the flag.
                    if (hasFlag2(2097152)) {
                        // While isOvertaking() holds, the player moves by the same step, so it
                        // keeps its offset from this actor.
                        if (isOvertaking()) {
                            if (vertical)
                                player.posY += i;
                            else {
                                player.posX += i;
                            }
                        }
                        if (vertical) {
                            this.posY += i;

                            if ((getParam(10) == 3) && (hasFlag2(33554432)) && (isOvertaking())) {
                                // The stop point counts as reached only when this step crossed it
                                // (before <= target <= after). The position is then snapped
                                // exactly onto it, so a large step cannot skip the stop.
                                if ((this.posY >= getParam(12))
                                        && (this.posY - i <= getParam(12))) {
                                    this.posY = getParam(12);
                                    setState(0);
                                    setFlag(16777216);
                                    if (getParam(13) > 0) {
                                        Actor linked = findActor(getParam(13));
                                        if (linked != null) {
                                            // The linked actor is parked 256 (1 px) below the stop
                                            // point and also frozen with flag 16777216.
                                            linked.posY = (getParam(12) + 256);

                                            linked.setState(0);
                                            linked.setFlag(16777216);
                                        }
                                    }
                                    break;
                                }
                            }

                            if (this.posY >= getParam(5) + getParam(7)) {
                                clearFlag(2097152);
                                setState(0);
                                // A 1000 ms pause at the end of travel. Flag 524288 keeps state 0
                                // from restarting until it is cleared.
                                this.timer = 1000;
                                setFlag(524288);
                            }
                        } else {
                            this.posX += i;

                            if ((getParam(10) == 3) && (hasFlag2(33554432)) && (isOvertaking())) {
                                if ((this.posX >= getParam(11))
                                        && (this.posX - i <= getParam(11))) {
                                    this.posX = getParam(11);
                                    setState(0);
                                    setFlag(16777216);
                                    if (getParam(13) > 0) {
                                        Actor linked = findActor(getParam(13));
                                        if (linked != null) {
                                            linked.posY = (getParam(12) + 256);

                                            linked.posX = getParam(11);

                                            linked.setState(0);
                                            linked.setFlag(16777216);
                                        }
                                    }
                                    break;
                                }
                            }

                            if (this.posX >= getParam(4) + getParam(6)) {
                                clearFlag(2097152);
                                setState(0);
                                this.timer = 1000;
                                setFlag(524288);
                            }
                        }
                    } else {
                        if (isOvertaking()) {
                            if (vertical)
                                player.posY -= i;
                            else {
                                player.posX -= i;
                            }
                        }
                        if (vertical) {
                            this.posY -= i;

                            // Moving up, the stop also triggers when the player is already at or
                            // above param 12 with flag 33554432 set, even without isOvertaking().
                            if ((getParam(10) == 3)
                                    && ((isOvertaking())
                                    || ((hasFlag2(33554432))
                                    && (player.posY <= getParam(12))))
                                    && (this.posY <= getParam(12))
                                    && (this.posY + i >= getParam(12))) {
                                this.posY = getParam(12);
                                setState(0);
                                setFlag(16777216);
                                if (getParam(13) > 0) {
                                    Actor actor = findActor(getParam(13));
                                    if (actor != null) {
                                        actor.posY = (getParam(12) + 256);

                                        actor.setState(0);
                                        actor.setFlag(16777216);
                                    }
                                }

                                break;
                            }

                            if (this.posY <= getParam(5)) {
                                setFlag(2097152);
                                setState(0);
                                this.timer = 1000;
                                setFlag(524288);
                            }
                        } else {
                            this.posX -= i;

                            if ((getParam(10) == 3) && (hasFlag2(33554432)) && (isOvertaking())) {
                                if ((this.posX <= getParam(11))
                                        && (this.posX + i >= getParam(11))) {
                                    this.posX = getParam(11);
                                    setState(0);
                                    setFlag(16777216);
                                    if (getParam(13) > 0) {
                                        Actor actor = findActor(getParam(13));
                                        if (actor != null) {
                                            actor.posY = (getParam(12) + 256);

                                            actor.posX = getParam(11);

                                            actor.setState(0);
                                            actor.setFlag(16777216);
                                        }
                                    }

                                    break;
                                }
                            }

                            if (this.posX <= getParam(4)) {
                                setFlag(2097152);
                                setState(0);
                                this.timer = 1000;
                                setFlag(524288);
                            }
                        }
                    }
                    if ((hasFlag2(262144)) && (hasFlag2(524288))) {
                        setStateWithParam(0, getParam(2));
                    }
                    break;
                }
                break;
            case 3:
                if (event == 0) {
                    this.timer = 2;
                }
                if (event == 1) {
                    boolean carrying = isOvertaking();
                    this.velocityY += scaleByDelta(179200);

                    this.posY += scaleByDelta(this.velocityY);

                    if ((this.velocityY > 0) && (this.posY >= getParam(12))) {
                        this.posY = getParam(12);

                        this.timer -= 1;
                        if (this.timer <= 0)
                            setState(0);
                        else {
                            // Unary minus binds before the shift, so this reverses and halves the
                            // speed, e.g. 2560 becomes -1280. The timer of 2 set on entry gives
                            // one bounce before the second landing stops the actor.
                            this.velocityY = (-this.velocityY >> 1);
                        }
                    }
                    if (carrying)
                        player.posY = (getTopY() - 256);
                }
                break;
            default:
                break;
        }
    }

    private void flushBindParam() {
        // A pending bindParam waits for the current animation to finish, then becomes param 2. -1
        // means nothing is pending.
        if ((this.bindParam >= 0) && (this.animator.isFinished())) {
            stateData[2] = this.bindParam;
            setPosition(getParam(2), -1);
            this.bindParam = -1;
        }
    }

    private void handleDropEvent(int event) {
        if (event == 5) {
            this.sprite = engine.animations[getParam(0)];

            // Actors with param 0 of 81 share one Animator per param 2 slot. Advancing one
            // advances every actor using that slot, and cachedFrames must be longer than param 2.
            if (getParam(0) == 81) {
                if (cachedFrames[getParam(2)] == null) {
                    cachedFrames[getParam(2)] = new Animator(this.sprite, this.posX, this.posY);
                }
                this.animator = cachedFrames[getParam(2)];
                clearFlag(16);
            } else {
                this.animator = new Animator(this.sprite, this.posX, this.posY);
            }
            refreshAnimation();
            this.state = -1;
            setStateWithParam(0, getParam(2));
            computeHitBox(0);
            // Params 6 and 7 are in pixels and are shifted into 8-bit fixed point.
            this.velocityY = (getParam(7) << 8);

            this.velocityX = (getParam(6) << 8);
        }

        if (event == 0) {
            handleMoveEvent(event);
            computeHitBox(0);
        }

        if (event == 1) {
            handleMoveEvent(event);
            computeHitBox(0);
        }

        if (event == 2) {
            updateScreenOffset();

            handleMoveEvent(6);

            drawAt(this.screenX, this.screenY);

            handleMoveEvent(event);
        }

        if (event == 3) {
            handleMoveEvent(event);
        }
        if (event == 8) {
            clearFlag(40);
        }
        if (event == 7) {
            setFlag(40);
            this.state = -1;
            setStateWithParam(0, getParam(2));
        }
    }

    private void refreshAnimation() {
        // The second argument is 1 while a bindParam is pending and -1 otherwise.
        setPosition(getParam(2), this.bindParam < 0 ? -1 : 1);
    }

    private void handleMoveEvent(int event) {
        switch (this.state) {
            case 0:
                if (event == 0) {
                    refreshAnimation();
                }
                if (event == 1) {
                    computeHitBox(0);

                    // Drifting stops entirely while the global ammo is 0.
                    if ((getParam(6) != 0) && (ammo > 0)) {
                        this.posX += scaleByTick(this.velocityX);
                    }
                    if ((getParam(7) != 0) && (ammo > 0)) {
                        this.posY += scaleByTick(this.velocityY);
                    }

                    // The player is skipped in state 0 with flag 65536, in state 2 with flag 64,
                    // and in state 5.
                    if (((player.state != 0) || (!player.hasFlag(65536)))
                            && ((player.state != 2) || (!player.hasFlag(64)))
                            && (player.state != 5)) {

                        if ((isRideMode()) && (player.isState(24))) {
                            if (collidesWithMargin(this, focus, 0)) {
                                applyAction(player, getParam(4), getParam(5), null);
                            }
                        } else if (collidesWithMargin(this, player, 0)) {
                            applyAction(player, getParam(4), getParam(5), null);
                        }

                    }

                    // actorList is a shared static iterator, so its index is reset before every
                    // walk.
                    actorList.index = -1;
                    for (Actor other = actorList.nextItem(); other != null; other = actorList.nextItem()) {
                        if ((other.typeId == 96)
                                && (collidesWithMargin(this, other, 0))
                                && (other.hasFlag2(8))) {
                            attachTo(other, 10000);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void handleAttackEvent(int event) {
        if (event == 5) {
            this.sprite = engine.animations[getParam(0)];
            this.animator = new Animator(this.sprite, this.posX, this.posY);
            refreshAnimation();
            this.state = -1;
            setStateWithParam(0, getParam(2));

            engine.registerEvent(getParam(5));
        }

        if (event == 0) {
            handleFallEvent(event);
        }

        if (event == 7) {
            handleFallEvent(event);
        }

        if (event == 8) {
            clearFlag(40);
        }
        if (event == 1) {
            computeHitBox(0);

            if (((isState(0)) || (isState(2)))
                    && (hasFlag2(8))
                    && (getParam(0) == 2)
                    && (this.animator != null)
                    && (this.animator.animIndex == 19)) {
                if ((!isTargetSafeCheck(0))
                        && (this.posY < engine.camera.posY + 25600)) {
                    spawnActor(11, this.animId, this.posX, engine.camera.posY + 43520);
                } else if (isTargetSafeCheck(0))
                    releaseVehicles(this.animId);
                else if (this.posY > engine.camera.posY + 122880 + 25600) {
                    releaseVehicles(this.animId);

                    updateFollower();

                    this.typeId = -1;

                    engine.triggerEvent(getParam(5));
                } else {
                    releaseVehicles(this.animId);
                }
            } else {
                releaseVehicles(this.animId);
            }

            handleFallEvent(event);
        }

        if (event == 2) {
            updateScreenOffset();
            handleFallEvent(6);
            drawAt(this.screenX, this.screenY);
            if ((hasFlag2(8))
                    && (this.getParam(0) == 2)
                    && (this.animator != null)
                    && (this.animator.animIndex == 19)) {
                renderState();
            }
            handleFallEvent(event);
        }

        if (event == 3) {
            handleFallEvent(event);
        }
        if ((event == 9) && (engine.gameMode != 6) && (engine.gameMode != 3)) {
            switch (contactActor.typeId) {
                case 20:
                    if ((checkContact(contactActor)) && (isState(0))) {
                        int j = -1;
                        // Contact kinds not listed here pass -1 to attachTo.
                        switch (contactActor.getParam(9)) {
                            case 9:
                                j = 250;
                                break;
                            case 10:
                                j = 250;
                                break;
                            case 11:
                                j = 150;
                                break;
                            case 12:
                                j = 200;
                                break;
                            case 7:
                                j = 50;
                                break;
                            case 13:
                                j = 50;
                                break;
                            case 8:
                                j = 50;
                        }
                        attachTo(this, j);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isTargetSafe() {
        // True when the player is in neither state 0 nor 1. Otherwise it is true only if the tile
        // under the player is not solid.
        return (!player.isState(1)) && (!player.isState(0)) ? true : !isSolid(getTileAt(player.posX, player.posY));
    }

    // Detaches this actor from its layer list and drops its references.
    private void unlink() {
        if (this.prevActor != null)
            this.prevActor.nextActor = this.nextActor;
        else {
            // With no predecessor this actor is the head, so the head slot of its layer is
            // advanced.
            actorList2[prevFrame] = this.nextActor;
        }
        if (this.nextActor != null) {
            this.nextActor.prevActor = this.prevActor;
        }
        // Layer 1 is also tracked in actorPool, so it must be removed there too.
        if (prevFrame == 1) {
            actorPool.remove();
        }
        // A prevFrame of -1 marks the actor as unlinked. Calling this again with no predecessor
        // would index slot -1.
        prevFrame = -1;
        this.nextActor = null;
        this.prevActor = null;
        this.owner = null;
        this.sprite = null;
        this.animator = null;
        this.childActor = null;
        this.nextActor2 = null;
        this.carriedActor2 = null;
        this.stateData = null;
    }

    private void handleFallEvent(int event) {
        switch (this.state) {
            case 0:
                if (event == 0) {
                    refreshAnimation();
                    this.timer = 0;
                    computeHitBox(0);
                }
                if (event == 7) {
                    setFlag(56);
                    setFlag(65536);
                }
                if (event == 1) {
                    if (!hasFlag2(65536)) {
                        if ((engine.gameMode == 5) && (collidesWithMargin(this, player, 0))) {
                            attachTo(this, 200);
                        }
                        break;
                    }

                    this.timer += engine.frameTime;

                    if (this.timer >= getParam(3)) {
                        if ((getParam(0) == 2)
                                && (this.animator != null)
                                && (this.animator.animIndex == 19)) {
                            setStateWithParam(2, getParam(2));
                        } else {
                            setStateWithParam(1, getParam(6));
                        }
                    } else {
                        if ((!hasFlag2(8))
                                || (getParam(0) != 2)
                                || (this.animator == null)
                                || (this.animator.animIndex != 19))
                            break;
                        // While waiting for the timer, this actor is held 150 px above the camera.
                        this.posY = (engine.camera.posY - 38400);
                    }

                }

                break;
            case 1:
                if (event == 0) {
                    setMode(1, true);

                    if (engine.gameMode == 5) {
                        engine.playSound(22);
                    }
                }
                if ((event == 1) && (this.animator.isFinished())) {
                    setStateWithParam(2, getParam(7));
                }
                break;
            case 2:
                if (event == 0) {
                    setMode(-1, true);

                    this.velocityY = 0;

                    if (getParam(0) == 2)
                        engine.playSound(19);
                }
                if (event == 1) {
                    if ((getParam(0) == 2)
                            && (this.animator != null)
                            && (this.animator.animIndex == 19)) {
                        // Gravity is 2048 per second in the special animation and 5120 otherwise.
                        // At 50 ms that adds 102 or 256.
                        this.velocityY += engine.frameTime * 2048 / 1000;
                    } else {
                        this.velocityY += engine.frameTime * 5120 / 1000;
                    }

                    slideWithDefaults(this.posX, this.posY, 0, this.velocityY, 0,
                            0, moveResult);

                    if (this.bounds != null) {
                        // Subtraction binds before the shift, so the last two arguments are the
                        // move deltas in pixels.
                        findWallHit((this.posY >> 8)
                                + this.bounds[3], (this.posX >> 8)
                                + this.bounds[0], (this.posX >> 8) + this.bounds[2],
                                moveResult.x - this.posX >> 8, moveResult.y - this.posY >> 8);
                    }

                    this.posY = moveResult.y;

                    if ((getParam(0) == 2)
                            && (this.animator != null)
                            && (this.animator.animIndex == 19)) {
                        setAnimIndexOf(3);

                        // Animation 3 uses a shorter box, from -6 to 0.
                        this.bounds[1] = -6;
                        this.bounds[3] = 0;

                        if (!(moveResult.flagThree || (collidesWithMargin(this, player, 0)))) {
                            break;
                        }
                        if (collidesWithMargin(this, player, 0)) {
                            attachTo(player, getParam(10));
                        }
                        updateFollower();

                        this.typeId = -1;

                        engine.triggerEvent(getParam(5));

                        spawnAt(this, 8, 0, 0, true);

                        if (engine.gameMode == 4)
                            engine.playSound(26);
                        else
                            engine.playSound(22);
                        break;
                    }
                    if ((explodeTarget != null)
                            && (collidesWithMargin(this, explodeTarget, 0))
                            && (isTargetSafeCheck(0))) {
                        attachTo(explodeTarget, getParam(10));
                        // Forcing flagThree sends a hit on explodeTarget through the same landing
                        // path as hitting the ground.
                        moveResult.flagThree = true;
                    }

                    if (collidesWithMargin(this, player, 0)) {
                        attachTo(player, getParam(10));

                        if (!isChainMode()) {
                            // Unless in chain mode, a hit pushes the player 30 px (7680) along x.
                            player.posX += 7680;
                        }
                    }

                    if (!moveResult.flagThree)
                        break;
                    // Equal params 8 and 9 skip state 3 and go straight to state 4.
                    if (getParam(8) != getParam(9))
                        setStateWithParam(3, getParam(8));
                    else {
                        setStateWithParam(4, getParam(9));
                    }
                }
                break;
            case 3:
                if (event == 0) {
                    setMode(1, true);
                }

                if ((event == 1) && (this.animator.isFinished()))
                    setStateWithParam(4, getParam(9));
                break;
            case 4:
                if (event == 0) {
                    if ((getParam(0) == 2)
                            && (this.animator != null)
                            && (this.animator.animIndex == 19))
                        applyBonus(1);
                    else {
                        setMode(1, true);
                    }

                    clearFlag(512);

                    clearFlag(2048);

                    clearFlag(1024);

                    clearFlag(4096);

                    // A positive param 11 is a respawn delay in ms. Zero or less retires the actor
                    // once its animation ends.
                    this.timer = getParam(11);

                    if ((this.timer > 0) && (engine.gameMode == 5)) {
                        spawnAtPos(this, 0, 5, false);
                        setFlag(128);
                        engine.playSound(26);
                    } else {
                        engine.playSound(22);
                    }
                }

                // The respawn delay counts down only after the animation has finished.
                if ((event == 1) && (this.animator.isFinished())) {
                    updateFollower();

                    if (this.timer > 0) {
                        // 65544 is 65536 | 8. Flag 8 comes back when the delay runs out; 65536
                        // stays cleared.
                        clearFlag(65544);

                        this.timer -= engine.frameTime;

                        if (this.timer <= 0) {
                            setFlag(8);

                            this.stateData[14] = 200;

                            this.posX = getParam(12);
                            this.posY = getParam(13);

                            setStateWithParam(0, getParam(6));
                        }

                    } else {
                        this.typeId = -1;
                        engine.triggerEvent(getParam(5));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void resetAttackCount() {
        flags = 0;
    }

    private void handleChargeEvent(int event) {
        if (event == 5) {
            this.sprite = engine.animations[getParam(0)];
            this.animator = new Animator(this.sprite, this.posX, this.posY);
            this.state = -1;
            if (engine.levelId == 16) {
                switch (getParam(6)) {
                    case 7:
                        setStateWithParam(3, getParam(2));
                        break;
                    default:
                        setStateWithParam(3, getParam(2));

                        this.velocityY = (-(engine.randomRange(5, 15) << 8));
                        if (getParam(6) == 4) {
                            this.velocityX = (engine.randomRange(-3, 3) << 8);
                            break;
                        }
                        if (getParam(6) == 6) {
                            this.velocityX = (engine.randomRange(-3, 3) << 8);
                            this.velocityY = (-(engine.randomRange(5, 15) << 8));

                            // Type 6 rerolls both speeds and then doubles them.
                            this.velocityX <<= 1;

                            this.velocityY <<= 1;

                            break;
                        }
                        // The x of 68266 and 136533 relative to the camera are 266 and 533 px.
                        // Left of the first, the actor pushes right by 5 px per tick; right of the
                        // second, it pushes left by 5 px; between them x speed is 0.
                        if (this.posX < engine.camera.posX + 68266)
                            this.velocityX = 1280;
                        else if (this.posX > engine.camera.posX + 136533)
                            this.velocityX = -1280;
                        else
                            this.velocityX = 0;
                }
            } else {
                setStateWithParam(0, getParam(2));
            }

            laneOffset = -11520;
        }
        if (event == 0) {
            updateState(event);
        }
        if (event == 1) {
            computeHitBox(0);

            // The probe point is 45 px (11520) on the side picked by the player's flag 2, less 5
            // px. A blocked probe shrinks the lane offset.
            int i = player.posY
                    + (player.hasFlag2(2) ? 11520 : -11520)
                    - 1280;

            int j = 0;
            if (!canMoveTo(player.posX, i, player)) {
                // Subtraction binds before the shift, so this is two thirds of (top - bottom).
                // Example: 9000 gives 18000 / 3 = 6000.
                laneOffset = (player.getTopY() - player.getBottomY() << 1) / 3;

                j = player.posY
                        + (player.hasFlag2(2) ? -laneOffset : laneOffset);
            } else {
                laneOffset = -11520;

                j = player.posY
                        + (player.hasFlag2(2) ? -laneOffset : laneOffset);
            }

            updateState(event);

            boolean hitsFocus = false;
            if ((isRideMode()) && (player.isState(24))
                    && (focus != null)) {
                hitsFocus = collidesWithMargin(this, focus, 0);
            }

            if ((engine.gameMode == 2)
                    && (player.typeId == 51)
                    && (player.isState(3))) {
                // The collision test below uses the widened box. It is reset to 0 once the pickup
                // logic is done, so nothing in between may return early.
                player.bounds[3] = (-player.bounds[1]);
            }

            if ((!isState(1)) && (!isState(5))
                    && ((collidesWithMargin(this, player, 0)) || (hitsFocus))
                    && (getParam(6) != 6)) {
                // The first contact only enters state 6. The pickup fires once this actor is
                // within 1 px of the player's x and of lane y j, both compared in whole pixels.
                if (!isState(6))
                    setState(6);
                else if ((this.posX >> 8 >= (player.posX >> 8) - 1)
                        && (this.posX >> 8 <= (player.posX >> 8) + 1)
                        && (this.posY >> 8 >= (j >> 8) - 1) && (this.posY >> 8 <= (j >> 8) + 1)) {
                    engine.triggerEvent(getParam(10));

                    if (getParam(8) > 0) {
                        engine.triggerEvent(getParam(8));
                    }
                    switch (getParam(6)) {
                        case 1:
                            engine.playSound(30);

                            // Refills only while ammo is between 0 and the player's limit (param
                            // 3), exclusive, then clamps to the limit. Example: limit 60, ammo 55,
                            // param 7 of 10 gives 60.
                            if ((ammo < player.getParam(3)) && (ammo > 0)) {
                                ammo += getParam(7);

                                if (ammo > player.getParam(3)) {
                                    ammo = player.getParam(3);
                                }
                                countdown = ammo;

                                if ((isChainMode())
                                        && (extraCount > 0))
                                    // Drop the last link of the chain for each missing share of the limit.
                                    while (player.getParam(3) - ammo < (extraCount + 1)
                                            * player.getParam(3) / 6) {
                                        Actor head = actorHead;
                                        Actor last = actorHead;
                                        // The walk ends with node on the final link and last on
                                        // the one before it, so clearing last.owner drops the
                                        // final link. When actorHead has no owner, last is the
                                        // head and nothing changes.
                                        for (Actor node = head; node.owner != null; ) {
                                            last = node;
                                            node = node.owner;
                                        }

                                        last.owner = null;

                                        extraCount -= 1;
                                    }
                            }
                            setState(5);

                            break;
                        case 4:
                        case 7:
                            bonusCount += 10;

                            this.typeId = -1;

                            engine.playSound(25);

                            if ((isRideMode()) || (isChainMode())) {
                                break;
                            }
                            score += 10;

                            // Score is capped at 200.
                            if (score > 200)
                                score = 200;
                            break;
                        case 2:
                            if (isState(3)) {
                                break;
                            }
                            attackType = getParam(7);

                            int param = -1;
                            switch (attackType) {
                                case 1:
                                    // Attack types not listed here leave attackPower at -1.
                                    param = 40;

                                    break;
                                case 2:
                                    param = 20;

                                    break;
                                case 3:
                                    param = 50;

                                    break;
                                case 7:
                                    param = 15;
                            }

                            attackPower = param;

                            this.typeId = -1;

                            canActivate(attackType);

                            attackCooldown2 = 0;

                            break;
                        case 3:
                            engine.playSound(40);

                            actionParam += getParam(7);

                            this.typeId = -1;

                            break;
                        case 5:
                            fadeIn = true;

                            engine.startPowerUp();

                            if (getParam(7) > 0) {
                                // Param 7 is in seconds. Both counters get milliseconds, e.g. 5
                                // becomes 5000.
                                attackPhase = (cooldownTicks = getParam(7) * 1000);
                            }
                            this.typeId = -1;

                            engine.playSound(40);

                            if (isChainMode()) {
                                Actor spawned = spawnActor(5, -2, player.posX,
                                        player.posY - 23040);
                                if (spawned != null)
                                    spawned.setFlag(262144);
                            } else {
                                spawnActor(1, -2, player.posX,
                                        player.posY - 23040);
                            }
                            break;
                        default:
                            this.typeId = -1;
                    }
                }

            } else if (hasFlag2(65536)) {
                this.timer -= engine.frameTime;

                if (this.timer < 0) {
                    this.typeId = -1;
                }
            }

            if ((engine.gameMode == 2)
                    && (player.typeId == 51)
                    && (player.isState(3))) {
                player.bounds[3] = 0;
            }
        }

        if (event == 2) {
            updateScreenOffset();

            updateState(6);

            // Once flag 65536 is set and under 500 ms remain, the actor draws only on even frames
            // so it blinks before vanishing.
            if ((!hasFlag2(65536))
                    || (this.timer >= 500)
                    || (frameCounter % 2 == 0)) {
                drawAt(this.screenX, this.screenY);
            }
            updateState(event);
        }

        if (event == 3)
            updateState(event);
    }

    private void updateScreenOffset() {
        // Screen coordinates are whole pixels: the position shifted down by 8, minus the camera
        // offset.
        this.screenX = ((this.posX >> 8) - Animator.frameOffsets[2][13]);

        this.screenY = ((this.posY >> 8) - Animator.offsetY(2));

        // Flagged actors, or attached ones whose owner is flagged, use the alternate camera offset.
        boolean altCamera = false;
        altCamera = (this.dead2) && (engine.altCameraEnabled);

        if (this.typeId == -6) {
            if (this.owner != null) {
                altCamera = (this.owner.dead2) && (engine.altCameraEnabled);
            }
        }
        if (altCamera) {
            this.screenX = ((this.posX >> 8) - engine.altCameraX);

            this.screenY = ((this.posY >> 8) - engine.altCameraY);
        }
    }
}
