package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * A game object whose handlers branch on an event code. In the code here, 5 loads the sprite and
 * sets the first state, 0 runs per-state setup, 1 updates, 2 draws, 7 changes state and 12 removes
 * the actor. Statics hold state shared by all actors: the player, the active chain, the tile grid
 * and the current control area.
 */
final class Actor implements ColorPalette {
    static Actor[] actorLists;
    public static int cameraX;
    public static int mode;
    private static Actor firstTarget;
    private static Actor lastTarget;
    public static boolean paused2;
    static int levelIndex;
    public static ItemList[][] tileGrid;
    public static int gridCols;
    public static int gridRows;
    private static int attackType2;
    private static int blastTimer;
    private static Actor activeListHead;
    private static int attackTimer;
    private static int boundsX0;
    private static int boundsY0;
    private static int boundsWidth;
    private static int boundsHeight;
    private static int musicId;
    private static Actor lastGrabber;
    private static Actor focusActor;
    private static Actor altMapLayer;
    private static Animator hudView;
    private static int hudX;
    private static int hudY;
    private static Actor bgLayerA;
    static Actor player;
    static int activeCount4;
    static Actor focusSprite;
    private static final int FLAG_GROUNDED;
    private static final int SPEED_MASK;
    public static int facing2;
    static Actor nearest;
    static boolean isActive;
    static boolean canJump;
    static int ammo;
    static int countdown;
    static boolean bossMode;
    static boolean onGround;
    static int facing;
    private static boolean canFire;
    public static final int defaultWidth;
    private static int pivotOffset;
    private static ItemIterator actorList;
    private static int lastControlId;
    private static boolean lockFlag;
    public static boolean fadeIn;
    static int activeMode;
    private Actor childActor;
    private Actor nextActor2;
    private int health;
    private int actionCode;
    private int stateTimer;
    private int flags;
    private int[] stateData;
    private int[] bounds;
    Actor owner;
    private int state;
    private Animation sprite;
    private boolean dead;
    private int moveSpeedX;
    private int frameIndex;
    int typeId;
    private int gridX;
    private int gridY;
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
    private boolean isDead = false;
    private int timer = 0;

    /**
     * State 1 spawns attached actors on a timer, limited by a total count and an optional
     * per-cycle count. State 2 clears flag 8, so the hit loops skip it.
     */
    private void handleObstaclePause(int i) {
        switch (this.state) {
            case 1:
                if (i == 0) {
                    refreshAnimation();
                    this.timer = (-getParam(6)) - 1;
                }
                if (i == 1) {
                    updateScreenOffset();
                    this.bounds = null;
                    // While an owner of type 96 is out of range, the timer and the lockFlag check
                    // are skipped, so spawning is paused rather than delayed.
                    if (this.owner != null && this.owner.typeId == 96 && !isWithinRange(240)) {
                        break;
                    }
                    int i2 = this.timer;
                    this.timer += GameEngine.frameDelta;
                    // A spawn fires only on the frame the timer crosses from <= 0 to > 0. For
                    // example, with getParam(6) = 500 the timer starts at -501, and with a
                    // frameDelta of 100 the first spawn comes on the sixth update.
                    if (i2 <= 0 && this.timer > 0) {
                        if (getParam(7) < 0 || getParam(8) < getParam(7)) {
                            if (getParam(4) < 0) {
                                Actor actor2 = attachTo(this.owner, this.posX, this.posY);
                                if (actor2 != null) {
                                    actor2.owner = this;
                                    actor2.updateState(this);
                                    // A spawned type 96 actor is given this spawner's position in
                                    // slots 8 and 9, and flag 524288.
                                    if (actor2.typeId == 96) {
                                        actor2.stateData[8] = this.posX;
                                        actor2.stateData[9] = this.posY;
                                        actor2.setFlag(524288);
                                    }
                                }
                                // The next spawn comes once getParam(5) more time has accumulated.
                                // A negative getParam(4) means there is no per-cycle cap, only the
                                // total limit in getParam(7).
                                this.timer = -getParam(5);
                                stateData[8] = getParam(8) + 1;
                            } else {
                                if (getParam(9) < getParam(4)) {
                                    Actor actor2 = attachTo(this.owner, this.posX, this.posY);
                                    if (actor2 != null) {
                                        actor2.owner = this;
                                        actor2.updateState(this);
                                        if (actor2.typeId == 96) {
                                            actor2.stateData[8] = this.posX;
                                            actor2.stateData[9] = this.posY;
                                            actor2.setFlag(524288);
                                        }
                                    }
                                    this.timer = -getParam(5);
                                    stateData[9] = getParam(9) + 1;
                                    stateData[8] = getParam(8) + 1;
                                }
                                // Once the per-cycle count reaches getParam(4), the actor moves to
                                // state 2 and plays its event sound.
                                if (getParam(9) >= getParam(4)) {
                                    setStateWithParam(2, getParam(2));
                                    GameEngine.playEventSound(getParam(13));
                                }
                            }
                        } else {
                            // With the total limit reached, -1 makes the next frame cross zero
                            // again whenever frameDelta is at least 2. The limit test then repeats
                            // every frame instead of the actor waiting a full interval.
                            this.timer = -1;
                        }
                    }
                    // A control area recorded by handleGrabEvent is released when its id matches
                    // this actor's getParam(11).
                    if (hasPendingIndex() && isState(1) && lastControlId == getParam(11)) {
                        lockFlag = false;
                    }
                }
                if (i == 7) {
                    setState(2);
                }
                break;
            case 2:
                if (i == 0) {
                    clearFlag(8);
                }
                if (i == 7) {
                    setStateWithParam(1, getParam(2));
                }
                if (i == 3) {
                    setFlag(8);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true on exactly one call, the one where the timer drops below zero, and false on
     * every call after that. For example, a timer of 150 with a frameDelta of 100 gives false,
     * then true, then false.
     */
    private boolean countdownExpired() {
        if (this.timer < 0) {
            return false;
        }
        this.timer -= GameEngine.frameDelta;
        if (this.timer >= 0) {
            return false;
        }
        return true;
    }

    private void handleDeathEvent(int i) {
        if (i == 5) {
            if (getParam(0) != -1) {
                this.sprite = GameEngine.gameSprites[getParam(0)];
                this.animator = new Animator(this.sprite, this.posX, this.posY);
            }
            refreshAnimation();
            // Setting -1 first guarantees that the old state differs from the one passed to
            // setState.
            this.state = -1;
            setState(1);
            this.owner = findActor(getParam(3));
            if (this.owner != null) {
                this.owner.setAttackTarget(this);
            }
            GameEngine.prepareEventSound(getParam(13));
        }
        if (i == 0) {
            handleAttackEvent2(i);
        }
        if (i == 1) {
            computeHitBox(0);
            handleAttackEvent2(i);
            if (hasPendingIndex() && lastControlId == getParam(11)) {
                lockFlag = false;
            }
        }
        if (i == 2) {
            updateScreenOffset();
            handleAttackEvent2(6);
            // Odd frames are drawn with palette 14 overridden, which makes the actor blink
            if (this.frameIndex % 2 == 1) {
                GameEngine.beginPaletteOverride(14, false);
                GameEngine.paletteData[14][0] = -1;
                drawAt(this.screenX, this.screenY);
                GameEngine.endPaletteOverride(14, false);
            } else {
                drawAt(this.screenX, this.screenY);
            }
            handleAttackEvent2(i);
        }
        if (i == 3) {
            handleAttackEvent2(i);
        }
        if (i == 7) {
            handleAttackEvent2(i);
        }
        if (i == 12) {
            applyMotion(this, 0, 0);
            GameEngine.playEffect(26);
            releaseAssistant();
            GameEngine.playEventSound(getParam(13));
            // typeId -1 marks the actor as gone. handleFlyEvent treats an owner with typeId -1
            // like a missing one.
            this.typeId = -1;
        }
    }

    private static boolean noneFlagged() {
        // Walks the nextActor2 chain. An empty chain returns true.
        for (Actor actor2 = activeListHead; actor2 != null; actor2 = actor2.nextActor2) {
            if (actor2.hasFlag(40)) {
                return false;
            }
        }
        return true;
    }

    private static void setFlagOnAll() {
        // Clears flag 40 on every actor in the active chain.
        for (Actor actor2 = activeListHead; actor2 != null; actor2 = actor2.nextActor2) {
            actor2.clearFlag(40);
        }
    }

    /**
     * States 0 and 4 steer toward the player. State 0 also spawns on a timer, state 2 drops onto
     * the point (getParam(15), getParam(16)), states 3 and 5 hit overlapping actors, and state 6
     * plays two animations before returning to 0.
     */
    private void handleAttackEvent2(int i) {
        switch (this.state) {
            case 0:
                if (i == 0) {
                    setPosition(5, -1);
                    this.timer = (-getParam(6)) - 1;
                }
                if (i == 1) {
                    steerTowardsPlayer();
                    int i2 = this.timer;
                    this.timer += GameEngine.frameDelta;
                    if (i2 <= 0 && this.timer > 0) {
                        if (getParam(7) < 0 || getParam(8) < getParam(7)) {
                            int i3 = hasFlag(1) ? 35 : -8960;
                            if (getParam(4) < 0) {
                                Actor actor2 = attachTo(this.owner, posX + i3, posY - 2048);
                                if (actor2 != null) {
                                    actor2.owner = this;
                                    actor2.updateState(this);
                                }
                                this.timer = -getParam(5);
                                stateData[8] = getParam(8) + 1;
                            } else {
                                if (getParam(9) < getParam(4)) {
                                    Actor actor2 = attachTo(this.owner, posX + i3, posY - 2048);
                                    if (actor2 != null) {
                                        actor2.owner = this;
                                        actor2.updateState(this);
                                    }
                                    this.timer = -getParam(5);
                                    stateData[9] = getParam(9) + 1;
                                    stateData[8] = getParam(8) + 1;
                                }
                                if (getParam(9) >= getParam(4)) {
                                    setState(4);
                                }
                            }
                        } else {
                            this.timer = -1;
                        }
                    }
                }
                if (i == 7) {
                    setState(1);
                    return;
                }
                return;
            case 1:
                if (i == 0 && getParam(2) == 2) {
                    clearFlag(8);
                }
                if (i == 7) {
                    if (getParam(2) == 2) {
                        setState(2);
                    } else {
                        setState(0);
                    }
                }
                if (i == 3) {
                    setFlag(8);
                    return;
                }
                return;
            case 2:
                if (i == 0) {
                    setFlag(56);
                    setPosition(2, -1);
                    if (hasFlag(1)) {
                        this.posX = getParam(15) - 153600;
                    } else {
                        this.posX = getParam(15) + 153600;
                    }
                    this.posY = getParam(16) - 204800;
                    this.velocityX = 0;
                    this.velocityY = 0;
                    this.isDead = true;
                }
                if (i == 1) {
                    // These increments are per update, not scaled by frameDelta. The drop of
                    // 204800 is covered after 28 updates (512 * 28 * 29 / 2 = 207872), and X
                    // travels 155904 by then, so both axes are snapped to the target below.
                    this.velocityX += 384;
                    this.velocityY += 512;
                    if (hasFlag(1)) {
                        this.posX += this.velocityX;
                    } else {
                        this.posX -= this.velocityX;
                    }
                    this.posY += this.velocityY;
                    if (this.posY >= getParam(16)) {
                        this.posX = getParam(15);
                        this.posY = getParam(16);
                        // Without an owner the actor goes to state 5, which spawns and removes it.
                        // With an owner it goes to state 3, which hits overlapping actors.
                        if (this.owner == null) {
                            setState(5);
                        } else {
                            setState(3);
                        }
                    }
                }
                // isDead stays true after the drop when flag 128 is set. updateTileCell releases
                // dead actors instead of placing them in the grid.
                if (i == 3 && !hasFlag(128)) {
                    this.isDead = false;
                    return;
                }
                return;
            case 3:
                if (i == 0) {
                    setPosition(4, 1);
                    startEffectTimer(750);
                }
                if (i == 1) {
                    if (this.animator.isFinished()) {
                        setState(6);
                        return;
                    } else if (getBoundsWidth() > 0 && getBoundsHeight() > 0) {
                        // Rewinds the shared static iterator so that nextItem starts from the
                        // first item.
                        actorList.index = -1;
                        Actor actor3 = actorList.nextItem();
                        while (actor3 != null) {
                            if (this != actor3 && collidesWithMargin(this, actor3, 0) && actor3.hasFlag(8) && ((actor3 != player || !player.isState(20)) && hasFlag(8))) {
                                // isOnTopOf is passed 1000, or 30 for types 50, 51 and 88, which
                                // are the player types canUseAbility checks.
                                int i4 = 1000;
                                switch (actor3.typeId) {
                                    case 50:
                                    case 51:
                                    case 88:
                                        i4 = 30;
                                        break;
                                }
                                // Knock the player back away from this actor, once per hit
                                if (actor3 == player && !actor3.isState(20) && !hasFlag(65536) && !actor3.isState(17)) {
                                    actor3.setState(20);
                                    if (player.posX < this.posX) {
                                        actor3.stateData[5] = (-facing2) << 2;
                                        actor3.clearFlag(1);
                                    } else {
                                        actor3.stateData[5] = facing2 << 2;
                                        actor3.setFlag(1);
                                    }
                                    actor3.stateData[7] = 0;
                                    actor3.stateData[6] = SPEED_MASK / 2;
                                    // Flag 65536 stays set, so this actor knocks the player back
                                    // at most once.
                                    setFlag(65536);
                                }
                                isOnTopOf(actor3, i4, 2);
                            }
                            actor3 = actorList.nextItem();
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 4:
                if (i == 0) {
                    setPosition(5, -1);
                }
                if (i == 1) {
                    steerTowardsPlayer();
                    return;
                }
                return;
            case 5:
                if (i == 0) {
                    setPosition(3, 1);
                    startEffectTimer(750);
                    releaseAssistant();
                    createActor(this.posX, this.posY - 5120, getParam(18), getParam(19), getParam(20));
                    GameEngine.playEventSound(getParam(13));
                }
                if (i == 1) {
                    if (this.animator.isFinished()) {
                        // Removal waits for the effect animation to finish.
                        this.typeId = -1;
                        return;
                    } else if (getBoundsWidth() > 0 && getBoundsHeight() > 0) {
                        actorList.index = -1;
                        Actor actor4 = actorList.nextItem();
                        while (actor4 != null) {
                            if (this != actor4 && collidesWithMargin(this, actor4, 0) && actor4.hasFlag(8) && ((actor4 != player || !player.isState(20)) && hasFlag(8))) {
                                int i5 = 1000;
                                switch (actor4.typeId) {
                                    case 50:
                                    case 51:
                                    case 88:
                                        i5 = 30;
                                        break;
                                }
                                // Unlike state 3, this also knocks back a player in state 17.
                                if (actor4 == player && !actor4.isState(20) && !hasFlag(65536)) {
                                    actor4.setState(20);
                                    if (player.posX < this.posX) {
                                        actor4.stateData[5] = (-facing2) << 2;
                                        actor4.clearFlag(1);
                                    } else {
                                        actor4.stateData[5] = facing2 << 2;
                                        actor4.setFlag(1);
                                    }
                                    actor4.stateData[7] = 0;
                                    actor4.stateData[6] = SPEED_MASK / 2;
                                    setFlag(65536);
                                }
                                isOnTopOf(actor4, i5, 2);
                            }
                            actor4 = actorList.nextItem();
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 6:
                if (i == 0) {
                    // A non-zero getParam(4) selects the second argument 1 for animation 7,
                    // otherwise -1.
                    if (getParam(4) != 0) {
                        setPosition(7, 1);
                    } else {
                        setPosition(7, -1);
                    }
                }
                if (i == 1) {
                    steerTowardsPlayer();
                    if (this.animator.isFinished()) {
                        // When animation 7 finishes, the actor switches to animation 6 and takes
                        // its facing from flag 16384. When any other animation finishes, it
                        // returns to state 0.
                        if (7 == this.animator.currentAnim) {
                            setPosition(6, 1);
                            if (hasFlag(16384)) {
                                setFlag(1);
                                return;
                            } else {
                                clearFlag(1);
                                return;
                            }
                        } else {
                            setState(0);
                            return;
                        }
                    } else {
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    private void placeRelativeToCamera() {
        if (hasFlag(1)) {
            // With flag 1 the actor is placed 40 units right of the camera. Otherwise it is placed
            // 704 units right (204800 - 24576 = 180224).
            this.posX = GameEngine.camera.posX + 10240;
        } else {
            this.posX = (GameEngine.camera.posX + 204800) - 24576;
        }
    }

    private void handleGrabEvent(int i) {
        // Records this actor's box as the current control area. Width and height come from params
        // 0 and 1, shifted into position units (8 fractional bits, the same shift getCenterX
        // applies to bounds).
        if (i == 7) {
            lastControlId = this.animId;
            boundsX0 = this.posX;
            boundsY0 = this.posY;
            boundsWidth = getParam(0) << 8;
            boundsHeight = getParam(1) << 8;
            lockFlag = false;
            attackTimer = 0;
            if (getParam(2) >= 0) {
                GameEngine.playSound(getParam(2), false);
            }
            musicId = getParam(3);
            lastGrabber = this;
        }
    }

    private boolean tryStartInteraction() {
        // Operator precedence groups this as (attackType2 != 0 && !isState(4)) || no overlap with
        // the player. The interaction therefore starts only on overlap, and only when attackType2
        // is 0 or this actor is in state 4.
        if (attackType2 != 0 && !isState(4) || !collidesWithMargin(this, player, 0)) {
            return false;
        }
        setState(2);
        return true;
    }

    /**
     * getParam(2) selects the trigger kind. With getParam(6) other than -1, a scripted trigger
     * with that id fires instead of the built-in cases.
     */
    private void handleTouchEvent(int i) {
        Actor actor2 = null;
        if (i == 5) {
            actor2 = findActor(getParam(9));
            this.owner = actor2;
            if (getParam(2) == 84) {
                StringBuffer append = new StringBuffer().append("cGame.s_gameSprites[DATA.SPRITES_OBJECTS_NEWYORK_LV3]");
                boolean z = true;
                if (GameEngine.gameSprites[73] == null) {
                    z = false;
                }
                append.append(z);
                hudView = new Animator(GameEngine.gameSprites[73], this.posX, this.posY);
                hudView.setAnim(0, 1);
                new StringBuffer().append("sandEffectPlayer").append(hudView != null);
            }
        }
        if (i == 1) {
            // The target is the owner when getParam(9) is not negative, otherwise the player.
            // Nothing fires while the target has no bounds or is locked.
            this.posX += scaleByFrame(getParam(10) << 8);
            this.posY += scaleByFrame(getParam(11) << 8);
            if (getParam(9) >= 0) {
                actor2 = this.owner;
            } else {
                actor2 = player;
            }
            if (actor2 != null && actor2.bounds != null && !actor2.isLocked()) {
                if (getParam(2) == 84) {
                    // bounds[1] is shifted by -2 only for the checks below and is restored under
                    // the same getParam(2) == 84 test at the end. Any early exit added in between
                    // would leave it shifted.
                    this.bounds[1] = this.bounds[1] - 2;
                }
                if (getParam(6) == -1) {
                    // The test is grouped as (player && !canUseAbility(0)) || no overlap. Only
                    // case 3 reacts to this no-hit path, by releasing the cached actors this
                    // trigger owns.
                    if (actor2 == player && !canUseAbility(0) || !collidesWithMargin(this, actor2, 0)) {
                        switch (getParam(2)) {
                            case 3:
                                if (canFire && actorLists[0].owner == this) {
                                    releaseCachedActors(false);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (getParam(2)) {
                            case 1:
                                // fadeIn guards this so the switch and the spawn 180 units above
                                // the player (46080) happen once until case 2 resets it.
                                if (!fadeIn && isInsideHitBox(actor2.posX, actor2.posY, this)) {
                                    fadeIn = true;
                                    GameEngine.refreshScene();
                                    if (isSpecialMode()) {
                                        Actor actor3 = spawnActor(5, -2, player.posX, player.posY - 46080);
                                        if (actor3 != null) {
                                            actor3.setFlag(262144);
                                        }
                                        break;
                                    }
                                    spawnActor(1, -2, player.posX, player.posY - 46080);
                                }
                                break;
                            case 2:
                                if (fadeIn && isInsideHitBox(actor2.posX, actor2.posY, this)) {
                                    if (fadeIn && facing2 < 0) {
                                        player.flipHorizontal();
                                    }
                                    fadeIn = false;
                                    GameEngine.refreshScene();
                                    clearFlags();
                                }
                                break;
                            case 3:
                                if (!canFire && actorLists[0].owner == null && allRacersReady()) {
                                    bindCachedActors(this);
                                }
                                break;
                            case 75:
                                if (overlapsBox(actor2, this)) {
                                    facing = 0;
                                    // The player is put into state 26 only if it is not already in
                                    // it.
                                    if (!player.isState(26)) {
                                        player.setState(26);
                                    }
                                }
                                break;
                            case 76:
                                if (overlapsBox(actor2, this)) {
                                    facing = 1;
                                    if (!player.isState(26)) {
                                        player.setState(26);
                                    }
                                }
                                break;
                            case 77:
                                if (overlapsBox(actor2, this)) {
                                    facing = 2;
                                    if (!player.isState(26)) {
                                        player.setState(26);
                                    }
                                }
                                break;
                            case 78:
                                if (overlapsBox(actor2, this)) {
                                    facing = 3;
                                    if (!player.isState(26)) {
                                        player.setState(26);
                                    }
                                }
                                break;
                            case 79:
                                if (overlapsBox(actor2, this)) {
                                    if (player.isState(26)) {
                                        player.setStateWithParam(0, 0);
                                    }
                                    mode = 0;
                                }
                                break;
                            case 82:
                                if (actor2.typeId == 54) {
                                    actor2.setStateWithBind(getParam(2), getParam(3), getParam(4), -1);
                                    stateData[9] = actor2.getParam(13);
                                    this.owner = findActor(getParam(9));
                                }
                                break;
                            case 84:
                                if (!player.isState(2) && isInsideHitBox(actor2.posX, actor2.posY, this)) {
                                    focusActor = this;
                                    player.clampToCarried();
                                }
                                break;
                            default:
                                GameEngine.fireTrigger(getParam(2), getParam(3), getParam(4), getParam(5));
                                break;
                        }
                        // With getParam(8) equal to 1, flag 32 is cleared after the trigger fires.
                        if (getParam(8) == 1) {
                            clearFlag(32);
                        }
                    }
                } else if ((actor2 != player || canUseAbility(0)) && collidesWithMargin(this, actor2, 0)) {
                    GameEngine.fireScriptedTrigger(getParam(6), getParam(2), getParam(3), getParam(4));
                    if (getParam(8) == 1) {
                        clearFlag(32);
                    }
                }
                if (getParam(2) == 84) {
                    this.bounds[1] = this.bounds[1] + 2;
                }
            }
        }
    }

    /**
     * The listed types, type 84 in level 6 while the player is in state 26, and animId 52 in level
     * 10 are always released rather than placed in the grid.
     */
    private void updateTileCell() {
        boolean z = true;
        if (GameEngine.currentLevel == 6 && player.isState(26) && this.typeId == 84) {
            z = true;
        } else {
            switch (this.typeId) {
                case 10:
                case 11:
                case 13:
                case 14:
                case 15:
                case 50:
                case 51:
                case 68:
                case 69:
                case 73:
                case 82:
                case 88:
                    z = true;
                    break;
                default:
                    if (GameEngine.currentLevel != 10 || this.animId != 52) {
                        z = false;
                        break;
                    } else {
                        z = true;
                        break;
                    }
            }
        }
        if (z) {
            releaseEntity(this);
        } else if (this.isDead || isLocked()) {
            releaseEntity(this);
        } else {
            // Register the actor in the grid cell under its pivot point
            int i = (this.posX + pivotOffset) >> 8;
            int i2 = (this.posY + pivotOffset) >> 8;
            // For example, a cell width of 32 would put pixel 100 in column 3.
            int i3 = i / defaultWidth;
            int i4 = i2 / defaultWidth;
            // Java division truncates toward zero, so pixels from -1 down to -(defaultWidth - 1)
            // still land in cell 0. Only coordinates further out fail the bounds test, which keeps
            // tileGrid indexing in range.
            if (i3 < 0 || i3 >= gridCols || i4 < 0 || i4 >= gridRows) {
                releaseEntity(this);
            } else {
                tileGrid[i3][i4].add(this);
                this.gridX = i3;
                this.gridY = i4;
            }
        }
    }

    /**
     * Player type 51 in state 7 or 10 can do nothing. Ability 0 is otherwise always allowed, and
     * ability 1 only for types 50 and 88, or 51 outside states 2 and 4.
     */
    private static boolean canUseAbility(int i) {
        if (player.typeId == 51 && (player.isState(7) || player.isState(10))) {
            return false;
        }
        switch (i) {
            case 0:
                return true;
            case 1:
                switch (player.typeId) {
                    case 50:
                        return true;
                    case 51:
                        if (!player.isState(2) && !player.isState(4)) {
                            return true;
                        }
                        break;
                    case 88:
                        return true;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void handleIdleEvent(int i) {
        if (i == 5) {
            this.sprite = GameEngine.gameSprites[getParam(0)];
            this.animator = new Animator(this.sprite, this.posX, this.posY);
            refreshAnimation();
            this.state = -1;
            this.health = getParam(5);
            setState(0);
            computeHitBox(0);
        }
        if (i == 0) {
            handleWalkEvent(i);
        }
        if (i == 1) {
            handleWalkEvent(i);
        }
        if (i == 2) {
            updateScreenOffset();
            handleWalkEvent(6);
            if (this.frameIndex % 2 == 1) {
                GameEngine.beginPaletteOverride(14, false);
                GameEngine.paletteData[14][0] = -1;
                drawAt(this.screenX, this.screenY);
                GameEngine.endPaletteOverride(14, false);
            } else {
                drawAt(this.screenX, this.screenY);
            }
            handleWalkEvent(i);
        }
        if (i == 3) {
            handleWalkEvent(i);
        }
    }

    /**
     * Becomes true once handleGrabEvent has stored a non-negative animId.
     */
    private static boolean hasPendingIndex() {
        return lastControlId >= 0;
    }

    private void handleWalkEvent(int i) {
        switch (this.state) {
            case 0:
                if (i == 1) {
                    steerTowardsPlayer();
                    return;
                }
                return;
            case 1:
                if (i == 0) {
                    setPosition(getParam(3), 1);
                    releaseAssistant();
                    this.frameIndex = 0;
                    initTimer(this);
                    GameEngine.playEffect(26);
                    this.timer = getParam(10);
                    // A non-positive getParam(10) removes the actor at once. The rest of this
                    // setup still runs for the current call.
                    if (this.timer <= 0) {
                        this.typeId = -1;
                    } else if (player.isState(29)) {
                        setPosition(4, -1);
                    } else {
                        clearFlag(8);
                    }
                    if (getParam(6) >= 0) {
                        GameEngine.playSound(getParam(6), false);
                    }
                    createActor(this.posX, this.posY - 5120, getParam(7), getParam(8), getParam(9));
                    if (player.isState(29) && toTileY(this.posX) < 150) {
                        blastTimer -= 6800;
                    }
                }
                if (i == 1) {
                    this.timer -= GameEngine.frameDelta;
                    // This deduction is a fixed 100 per update and is not scaled by frameDelta.
                    if (player.isState(29) && this.screenX > 0 && this.screenX < 270) {
                        blastTimer -= 100;
                    }
                    // When the timer runs out, the actor returns to state 0 and gets flag 8 back,
                    // which the hit loops require on their targets.
                    if (this.timer <= 0) {
                        setState(0);
                        refreshAnimation();
                        stateData[5] = 100;
                        this.frameIndex = 0;
                        setFlag(8);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (i == 0) {
                    setPosition(getParam(3), 1);
                    releaseAssistant();
                    this.frameIndex = 0;
                    this.timer = 0;
                }
                if (i == 1) {
                    this.timer += GameEngine.frameDelta;
                    if (this.animator.isFinished()) {
                        setState(1);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    private static boolean hasHeldItem() {
        return focusActor != null;
    }

    private void clampToCarried() {
        // Outside state 2, or when getParam(6) is not negative, altMapLayer is cleared. In the
        // other case the carried actor moves to altMapLayer and focusActor is cleared, so the
        // clamp below is skipped.
        if (!isState(2) || getParam(6) >= 0) {
            altMapLayer = null;
        } else {
            if (focusActor != null) {
                if (hudView != null && hudView.currentAnim != 10) {
                    hudX = this.posX;
                    hudY = focusActor.getTopY();
                    hudView.setAnim(10, 1);
                }
                altMapLayer = focusActor;
            }
            focusActor = null;
        }
        // The carried actor is dropped only when neither this position nor a point 5 units lower
        // (1280) is inside its hit box.
        if (focusActor != null && !isInsideHitBox(this.posX, this.posY, focusActor) && !isInsideHitBox(this.posX, this.posY + 1280, focusActor)) {
            focusActor = null;
            if (hudView != null) {
                hudView.setAnim(0, 1);
            }
        }
        if (focusActor != null) {
            // Keep the actor above the carried surface, snapped to 10240-unit steps
            int topY = ((((focusActor.getTopY() + 10240) - 256) / 10240) * 10240) + 256;
            int speedDelta = focusActor.getSpeedDelta();
            int boundsHeight2 = focusActor.getBoundsHeight();
            // Within boundsHeight2 of either edge, the limit becomes a 1:1 ramp from the top edge.
            // Each unit moved inward lowers the allowed posY by one unit.
            if (this.posX < focusActor.getLeftX() + boundsHeight2) {
                speedDelta = (this.posX - focusActor.getLeftX()) + focusActor.getTopY();
            } else if (this.posX > focusActor.getRightX() - boundsHeight2) {
                speedDelta = (focusActor.getRightX() - this.posX) + focusActor.getTopY();
            }
            int max = Math.max(speedDelta, topY);
            if (this.posY > max - 256) {
                this.posY = max - 256;
            }
        }
    }

    private void handleFlyEvent(int i) {
        if (i == 5) {
            this.sprite = GameEngine.gameSprites[getParam(0)];
            new StringBuffer().append("explosion's sprite id:").append(getParam(0));
            this.animator = new Animator(this.sprite, this.posX, this.posY);
            this.state = -1;
            setState(0);
            stateData[2] = 0;
        }
        // State 0 is dormant, since nothing below runs in it. Drawing puts the actor back there
        // once its animation finishes.
        if (this.state != 0) {
            if (i == 0 && this.state == 1) {
                setPosition(getParam(2), 1, true);
            }
            if (i == 1) {
                if (hasFlag(65536)) {
                    computeHitBox(0);
                    if (getBoundsWidth() > 0 && getBoundsHeight() > 0) {
                        if (8 != this.animator.currentAnim) {
                            actorList.index = -1;
                            Actor actor2 = actorList.nextItem();
                            while (actor2 != null) {
                                if (collidesWithMargin(this, actor2, 0) && actor2.hasFlag(8)) {
                                    int param2 = getParam(3);
                                    // The cap and the skip only apply when getParam(3) exceeds 50.
                                    // With a smaller value, type 51 is hit even while the player
                                    // is in state 29.
                                    if (param2 > 50) {
                                        switch (actor2.typeId) {
                                            case 50:
                                            case 88:
                                                param2 = 50;
                                                break;
                                            case 51:
                                                param2 = 50;
                                                if (player.isState(29)) {
                                                    // The next item is fetched before continue, so the
                                                    // loop still advances past the skipped actor.
                                                    actor2 = actorList.nextItem();
                                                    continue;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    isOnTopOf(actor2, param2, 2);
                                }
                                actor2 = actorList.nextItem();
                            }
                        } else if (collidesWithMargin(this, player, 0) && player.hasFlag(8)) {
                            isOnTopOf(player, getParam(3), 2);
                        }
                    }
                }
                if (hasFlag(131072)) {
                    this.posX += scaleByTick(this.velocityX);
                    this.posY += scaleByTick(this.velocityY);
                }
                // Flag 131072 detaches the actor from its owner and moves it by its own velocity.
                // Otherwise it follows its owner's position and drifts with the scroll only after
                // the owner is gone.
                if (this.owner == null || hasFlag(131072) || this.owner.typeId == -1) {
                    if (!isSpecialMode() && hasPlayer() && bgLayerA.getParam(5) == 1 && !player.hasFlag(33554432)) {
                        this.posX -= getScrollSpeed();
                    }
                } else {
                    this.posX = this.owner.posX;
                    this.posY = this.owner.posY;
                }
            }
            if (i == 2) {
                updateScreenOffset();
                drawAt(this.screenX, this.screenY);
                if (this.animator.isFinished()) {
                    // The state is assigned directly rather than through setState.
                    this.state = 0;
                }
            }
        }
    }

    /**
     * For example, bounds of 10 and 30 give 20, which adds 5120 to posX. With null bounds this
     * returns posX.
     */
    private int getCenterX() {
        if (this.bounds == null) {
            return this.posX;
        }
        return this.posX + (((this.bounds[0] + this.bounds[2]) >> 1) << 8);
    }
}
