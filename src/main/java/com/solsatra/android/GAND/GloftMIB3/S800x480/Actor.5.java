package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {
    static int comboCount;
    static int focusX;
    static int countdown;
    public static Animator focusSprite;
    static Actor nearest;
    static Actor[] actorPool;
    public static boolean hudVisible;
    public static int cameraX;
    public static int cameraY;
    public static int scrollY;
    public static int mode;
    public static int frameCounter2;
    private static Actor activeUnit;
    private static Actor heldActor;
    public static boolean paused2;
    static int levelIndex;
    static Actor ally;
    static int comboCount2;
    static int activeCount;
    static boolean alive;
    public static ItemList[][] itemGrid;
    public static int levelScore;
    public static int levelTime;
    public static int bonusPoints;
    public static int targetsLeft;
    private static int attackCooldown;
    private static int hitCount;
    private static Actor linkedActor;
    private static int attackSpeed;
    private static boolean autoFire;
    private static Actor bulletOwner;
    private static int cameraZoom;
    private static int pitchMode;
    private static int blastTimer;
    private static Actor activeListHead;
    private static Actor secondaryTarget;
    private static int lastTargetY;
    private static Animator backgroundSprite;
    private static int aimX;
    private static int aimY;
    static Actor player;
    static Actor ally2;
    public static int spawnTimer;
    static Actor actorHead;
    private static final int SCROLL_LIMIT;
    private static final int SPAWN_LIMIT;
    private static final int HIT_LIMIT;
    public static int globalOffset;
    static Actor activePlayer;
    private static int[] slotValues;
    static Actor[] actorLists;
    private static GridPoint moveResult;
    static boolean frozen;
    static int ammo;
    static int stageIndex;
    static int checkpointIndex;
    static boolean flipped;
    static boolean onGround;
    static int facing;
    private static int attackCooldown2;
    private static int decisionTick;
    private static boolean chargeActive;
    public static int frameCounter;
    private static int attackDelay;
    public static final int DEFAULT_WIDTH;
    static int clampXMin;
    static int clampYMax;
    static int bonusTimer;
    static Actor player2;
    public static ItemList audioPlayer;
    public static final int MAX_HEALTH;
    private static ItemIterator actorList;
    private static int lastControlId;
    private static boolean lockFlag;
    private static int[] slotTable;
    private static int lastAnimId;
    public static boolean cutsceneActive;
    public static int waveCount;
    static boolean bossActive;
    static Actor lastSpawned;
    static boolean introShown;

    private Actor nextActor;
    private Actor prevActor;
    private Actor childActor;
    private int anchorX;
    private int anchorY;
    private Actor nextActor2;
    private int health;
    private int spriteFrame;
    private int cooldown;
    private int[] stateData;
    private int[] bounds;
    Actor owner;
    private int behavior;
    private int behaviorStep;
    private SpriteView sprite;
    private boolean isDead;
    private int bindParam;
    private int delayedLoop;
    private Actor carriedActor;
    private boolean facingLeft;
    private int stateTimer;
    public boolean dead2;
    private int variant;
    int typeId;
    int posX;
    int posY;
    int heading;
    int velocityX;
    int velocityY;
    int screenX;
    int screenY;
    Animator animator;
    private int tileFlag = -1;
    int animId = -1;
    private boolean attackQueued = false;
    private int timer = 0;
    private int bindParam4 = -1;
    private boolean savedFacing = false;

    /**
     * Phase handler for the free-moving state: steers with the keys inside the camera area
     * and fires while the fire key is held.
     */
    private void runMovePhase(int delta) {

        if (delta == 0) {
            setAnimation(368, -1);
            this.velocityX = 0;
            this.velocityY = 0;
            clearMoveState();
            startMoveState();
        }
        if (delta == 1) {
            switch (facing) {
                case 0:
                    this.velocityX = scaleByDelta(-102400);
                    this.velocityY = 0;
                    break;
                case 1:
                    this.velocityX = scaleByDelta(102400);
                    this.velocityY = 0;
                    break;
                case 2:
                    this.velocityX = 0;
                    this.velocityY = scaleByDelta(-102400);
                    break;
                case 3:
                    this.velocityX = 0;
                    this.velocityY = scaleByDelta(102400);
                    break;
                // Any facing beyond 0..3 drifts down, the same as 3.
                default:
                    this.velocityX = 0;
                    this.velocityY = scaleByDelta(102400);
                    break;
            }
            // With a player present the facing drift is dropped, so only the keys move the actor.
            if (hasPlayer()) {
                this.velocityX = 0;
                this.velocityY = 0;
            }

            // Key 4 moves left and sets flag 1, and key 8 moves right and clears it. 8192 pushes
            // down and 4096 up. Each nudge is added to the facing drift.
            if (isKeyDown(4)) {
                this.velocityX -= scaleByDelta(25600);
                setFlag(1);
            } else if (isKeyDown(8)) {
                this.velocityX += scaleByDelta(25600);
                clearFlag(1);
            }
            if (isKeyDown(8192)) {
                this.velocityY += scaleByDelta(25600);
            } else if (isKeyDown(4096)) {
                this.velocityY -= scaleByDelta(25600);
            }
            slideAlongWallsFlagged(this.posX, this.posY, this.velocityX, this.velocityY, 5120, 5120, moveResult, false);
            // Uses the slid position when the wall test reports a contact; otherwise the move is
            // applied unchanged.
            if (moveResult.flagOne) {
                this.posX = moveResult.x;
                this.posY = moveResult.y;
            } else {
                this.posX += this.velocityX;
                this.posY += this.velocityY;
            }

            if (bounds != null) {
                if (GameEngine.stageMode == 6) {
                    // Coordinates are 1/256 px, so the camera area is 800 x 480 px (204800 x
                    // 122880). In stage mode 6 an 80 px margin (20480) is kept on each side.
                    // bounds[] are pixel offsets from posX/posY, so each clamp puts that edge
                    // exactly on the limit.
                    if (getLeftX() < GameEngine.camera.posX + 20480) {
                        this.posX = GameEngine.camera.posX + 20480 - (bounds[0] << 8);
                    } else if (getRightX() > GameEngine.camera.posX + 204800 - 20480) {
                        this.posX = GameEngine.camera.posX + 204800 - 20480 - (bounds[2] << 8);
                    }
                } else if (getLeftX() < GameEngine.camera.posX) {
                    this.posX = GameEngine.camera.posX - (bounds[0] << 8);
                } else if (getRightX() > GameEngine.camera.posX + 204800) {
                    this.posX = GameEngine.camera.posX + 204800 - (bounds[2] << 8);
                }

                // X and Y are clamped on their own, and only one side per axis is fixed in a
                // frame.
                if (getTopY() < GameEngine.camera.posY) {
                    this.posY = GameEngine.camera.posY - (bounds[1] << 8);
                } else if (getBottomY() > GameEngine.camera.posY + 122880) {
                    this.posY = GameEngine.camera.posY + 122880 - (bounds[3] << 8);
                }
            }
            if (isKeyDown(16) || autoFire) {
                Actor target = findTarget(1);
                if (attackDelay <= 0 && attackCooldown2 <= 0) {
                    chargeActive = true;
                    // Each shot restarts the cooldown from getJumpCost(). decisionTick resets only
                    // when flag 1 is not yet set, that is, at the start of a burst.
                    attackCooldown2 = getJumpCost();
                    if (!testFlag(1)) {
                        decisionTick = 0;
                    }
                    placeSprite(1, chooseAnimation(target, false), 1);
                }
            } else if (attackCooldown2 <= 0) {
                clearFlags(1);
            }
            if (testFlag(1)) {
                updateAI();
            } else {
                useAttackSkill();
            }
        }
        if (delta == 3) {
            clearMoveState();
            this.velocityX = 0;
            this.velocityY = 0;
        }
    }

    /**
     * Phase handler for the timed swing: picks a random swing value on entry and rates
     * the key press against it.
     */
    private void runAttackPhase(int delta) {
        if (delta == 0) {
            setAnimation(419, -1);
            // The swing value starts low (0..15, mode 1) or high (85..100, mode 2).
            if (GameEngine.randomInt(0, 2) == 1) {
                pitchMode = 1;
                blastTimer = GameEngine.randomInt(0, 15);
            } else {
                pitchMode = 2;
                blastTimer = GameEngine.randomInt(85, 100);
            }
            GameEngine.prepareRound();
        }
        if (delta == 1) {
            if (testFlag(1)) {
                if (animator.isFinished()) {
                    setStateWithParam(0, 0);
                } else if (animator.frameIndex == 4) {
                    bulletOwner.setState(3);
                }
            } else {
                // savedFacing is captured every frame before input is read.
                savedFacing = hasFlag2(1);
                if (handleInput2()) {
                    bulletOwner.setState(1);
                } else if (GameEngine.getPressedKey() == 5 || GameEngine.getPressedKey() == 11) {
                    boolean onGroundHit = false;
                    int anim = 410;
                    GameEngine.playSound(31);
                    pitchMode = 1;
                    // The thresholds are in 1/256 units. 8448..17152 is 33..67 and 10752..14848 is
                    // 42..58. Outside the wide band is judgement 2 with no zoom. The narrow centre
                    // is judgement 0 (+5632 zoom), and the rest of the wide band is judgement 1
                    // (+3072 zoom).
                    if (blastTimer <= 8448 || blastTimer >= 17152) {
                        GameEngine.showJudgement(2);
                    } else {
                        onGroundHit = true;
                        if (blastTimer <= 10752 || blastTimer >= 14848) {
                            cameraZoom += 3072;
                            GameEngine.showJudgement(1);
                        } else {
                            cameraZoom += 5632;
                            GameEngine.showJudgement(0);
                        }
                        if (ally != null) {
                            ally.setAnimation(8, 1);
                        }
                        int message = 10268;
                        // Any roll other than 1 or 2 keeps 10268.
                        switch (GameEngine.randomInt(0, 3)) {
                            case 1:
                                message = 10269;
                                break;
                            case 2:
                                message = 10270;
                                break;
                        }
                        player.showDialog(message, 1000);
                    }

                    if (onGroundHit) {
                        // On a good hit, frameCounter % 3 picks one of three bullet outcomes:
                        // state 3 now, a fixed arc, or a flight toward a random on-screen point.
                        switch (frameCounter % 3) {
                            case 0:
                                bulletOwner.timer = 0;
                                bulletOwner.setState(3);
                                break;
                            case 1:
                                bulletOwner.timer = 400;
                                anim = 436;
                                bulletOwner.velocityX = 38000;
                                bulletOwner.velocityY = -64000;
                                break;
                            case 2:
                                bulletOwner.timer = 400;
                                anim = 438;
                                bulletOwner.setFlag(262144);
                                // Aims the bullet at a random point 40–200 px right of and 100–280
                                // px below the camera corner, so that it covers the distance over
                                // its 400 ms timer. Dividing by 400 before multiplying by 1000
                                // gives per-second units. For example, a 100 px gap is 25600, and
                                // 25600 / 400 * 1000 = 64000 per second, which covers 25600 in 400
                                // ms.
                                bulletOwner.velocityX = (((GameEngine.camera.posX + (GameEngine.randomInt(40, 200) << 8)) - bulletOwner.posX) / 400) * 1000;
                                bulletOwner.velocityY = (((GameEngine.camera.posY + (GameEngine.randomInt(100, 280) << 8)) - bulletOwner.posY) / 400) * 1000;
                                break;
                        }
                        GameEngine.notifyEvent(49, 3);
                    } else {
                        bulletOwner.setState(1);
                    }
                    placeSprite(1, anim, 1);
                }
            }
        }
    }

    /**
     * Clears the scan targets, the aim point and the clamp limits.
     */
    private static void clearTargets() {
        activeListHead = null;
        secondaryTarget = null;
        aimX = 0;
        aimY = 0;
        // The clamp limits reset to -1 rather than 0.
        clampXMin = -1;
        clampYMax = -1;
    }

    /**
     * Phase handler for the blast state: on the blast frame spawns the effect at the aim point
     * and hits the actors under it.
     */
    private void updateHomingPhase(int delta) {
        if (delta == 0) {
            setAnimation(413, -1);
        }
        if (delta == 1) {
            if (GameEngine.frameCount % 5 == 0) {
                GameEngine.playSound(21);
            }
            if (testFlag(1)) {
                if (animator.isFinished()) {
                    this.behaviorStep = 0;
                    setAnimation(413, -1);
                }
            } else if (testFlag(2)) {
                if (animator.isFinished()) {
                    clearFlags(2);
                    setAnimation(413, -1);
                } else if (animator.frameIndex == 1) {
                    // spawnFromPool places the effect at this actor's position, so the actor is
                    // moved to the aim point for the call and then put back.
                    int tempValue = this.posX;
                    int tempValue2 = this.posY;
                    this.posX = aimX;
                    this.posY = aimY;
                    spawnFromPool(this, 0, -1, false, GameEngine.sprites[88], 2, 0, 0, true, 51200);
                    this.posX = tempValue;
                    this.posY = tempValue2;
                    int x = aimX >> 8;
                    int y = aimY >> 8;
                    int width = backgroundSprite != null ? GameEngine.sprites[24].getFrameWidth(backgroundSprite.getAnimId()) : 0;
                    // Setting index to -1 rewinds the iterator so that nextItem starts from the
                    // first item.
                    actorList.index = -1;
                    for (Actor actor = actorList.nextItem(); actor != null; actor = actorList.nextItem()) {
                        // Types 84 and 70 are hit within half the frame width. The list below is
                        // tested against the full width, a box twice as large.
                        if ((actor.typeId == 84 || actor.typeId == 70) && actor.hasFlag2(8) && overlapsActor(x - width / 2, y - width / 2, (width / 2) + x, (width / 2) + y, actor)) {
                            isOnTopOf(actor, 60, 2);
                        }
                    }
                    for (Actor actor2 = actorLists[3]; actor2 != null; actor2 = actor2.nextActor) {
                        if (overlapsActor(x - width, y - width, x + width, y + width, actor2) && actor2.hasFlag2(8)) {
                            if (actor2.typeId == 20) {
                                actor2.setState(0);
                            }
                        }
                    }
                }
            } else {
                placeSprite(2, 411, 1);
                showHudNotice();
            }
        }
    }

    /**
     * Runs the init handler (phase 5) of this actor's type once.
     */
    private void dispatchStateEvent() {
        // isDead is set after the first pass, so the init handlers (phase 5) run once per actor.
        // Type 51 is still marked done when skipSpawn suppresses its handler.
        if (!this.isDead) {
            switch (this.typeId) {
                case -6:
                    paintDialog(5);
                    break;
                case -5:
                    handleFlyEvent(5);
                    break;
                case 20:
                    updateMission(5);
                    break;
                case 49:
                    runSequence(5);
                    break;
                case 50:
                    handleCollisionEvent(5);
                    break;
                case 51:
                    if (!GameEngine.skipSpawn) {
                        handleEvent(5);
                    }
                    break;
                case 53:
                    updateSpawns(5);
                    break;
                case 54:
                    handleMainEvent(5);
                    break;
                case 55:
                    handleLaunchEvent(5);
                    break;
                case 56:
                    onStateEvent(5);
                    break;
                case 57:
                    onTargetEvent(5);
                    break;
                case 59:
                    onActionEvent(5);
                    break;
                case 61:
                    handleChargeEvent(5);
                    break;
                case 63:
                    dispatchMessage(5);
                    break;
                case 64:
                    handleGrabEvent(5);
                    break;
                case 65:
                    updateChase(5);
                    break;
                case 67:
                    dispatchEvent(5);
                    break;
                case 68:
                    handleTouchEvent(5);
                    break;
                case 69:
                    handleStage(5);
                    break;
                case 70:
                    handleIdleEvent(5);
                    break;
                case 73:
                    updateState4(5);
                    break;
                case 75:
                    setTopEdge(5);
                    break;
                case 76:
                    handleEvent5(5);
                    break;
                case 79:
                    setBottomEdge(5);
                    break;
                case 82:
                    onSpecialEvent(5);
                    break;
                case 83:
                    onSpawn(5);
                    break;
                case 84:
                    handleEvent2(5);
                    break;
                case 85:
                    onEvent(5);
                    break;
                case 88:
                    onStart(5);
                    break;
                case 89:
                    onSkillEvent(5);
                    break;
                case 90:
                    handleDeathEvent(5);
                    break;
                case 91:
                    onStateChange(5);
                    break;
                case 92:
                    updateState6(5);
                    break;
                case 93:
                    onAnimEvent(5);
                    break;
                case 94:
                    handleAttackEvent(5);
                    break;
                case 95:
                    onMessage(5);
                    break;
                case 96:
                    handleEvent3(5);
                    break;
                case 99:
                    updateTriggers(5);
                    break;
                case 120:
                    handleStateEvent2(5);
                    break;
                case 121:
                    onLinkEvent(5);
                    break;
                case 122:
                    onSpawnEvent(5);
                    break;
                case 123:
                case 124:
                case 125:
                case 127:
                    handleMessage2(5);
                    break;
                case 126:
                    handleSceneEvent(5);
                    break;
                case 128:
                    handleMessage(5);
                    break;
                case 130:
                    handleEvent4(5);
                    break;
            }
            if (this.tileFlag == 1) {
                updateTileCell();
            }
            this.isDead = true;
        }
    }

    /**
     * Phase handler for the timed scan game: spawns waves, counts the hits under the aim point
     * and ends after 20 hits or when the timer runs out.
     */
    private void updateScanPhase(int delta) {
        if (delta == 0) {
            setAnimation(188, -1);
            createHud();
            // The aim point is fixed at camera + (533, 240) px, and positions are in 1/256 px (533
            // << 8 = 136448).
            aimX = GameEngine.camera.posX + 136448;
            aimY = GameEngine.camera.posY + 61440;
            // The round lasts 60000, counted down by frameTime. The wave mix changes at 50000,
            // 30000 and 20000 remaining, and new waves come only when noneFlagged() holds.
            comboCount2 = 60000;
            activeCount = 0;
        }
        if (delta == 1) {
            drawPanel(7680, 7680, 7680, 33792);
            showHudNotice();
            comboCount2 -= GameEngine.frameTime;
            comboCount2 = comboCount2 < 0 ? 0 : comboCount2;
            lastTargetY = 0;
            if (comboCount2 > 50000) {
                if (noneFlagged()) {
                    if (GameEngine.randomInt(0, 2) == 1) {
                        spawnWave(1);
                    } else {
                        spawnWave(2);
                    }
                }
            } else if (comboCount2 > 30000) {
                if (noneFlagged()) {
                    spawnWave(0);
                }
            } else if (comboCount2 > 20000) {
                if (noneFlagged()) {
                    spawnWave(1);
                    spawnWave(2);
                }
            } else if (noneFlagged()) {
                if (GameEngine.randomInt(0, 2) == 1) {
                    spawnWave(0);
                } else {
                    spawnWave(1);
                    spawnWave(2);
                }
            }
            // This is the failure path: time ran out with fewer than 20 hits. The else branch
            // covers both success and a round that is still running.
            if (activeCount < 20 && comboCount2 <= 0) {
                player.setStateWithParam(0, 0);
                alive = true;
                player.attachTo(player, 10000);
            } else {
                if (activeCount >= 20) {
                    GameEngine.setLevelFlag(levelIndex, false);
                    player.setStateWithParam(0, 0);
                    onScanComplete();
                    backgroundSprite = null;
                    comboCount2 = -1;
                }
                int shake = 10;
                // The shake restarts only after the previous one ends. It runs 10 units, or 5 once
                // less than 10 000 remain, and each restart alternates the offset between -2 and
                // -3.
                if (comboCount2 < 10000) {
                    shake = 5;
                }
                if (GameEngine.shakeTime == 0) {
                    GameEngine.shakeTime = shake;
                    GameEngine.shakeDuration = shake;
                    if (GameEngine.shakeOffset == -2) {
                        GameEngine.shakeOffset = -3;
                    } else {
                        GameEngine.shakeOffset = -2;
                    }
                }
            }
            if (GameEngine.frameCount % 5 == 0) {
                GameEngine.playSound(21);
            }
            int x = aimX >> 8;
            int y = aimY >> 8;
            int width = backgroundSprite != null ? GameEngine.sprites[24].getFrameWidth(backgroundSprite.getAnimId()) : 0;
            // The scan targets are linked through nextActor2, a separate chain from the nextActor
            // lists.
            for (Actor actor = activeListHead; actor != null; actor = actor.nextActor2) {
                // A target counts only once its top edge is inside the camera. The box is the
                // effect's frame width centred on the aim point, and a null backgroundSprite gives
                // a zero-size box.
                if (actor.hasFlag2(40) && actor.getTopY() >= GameEngine.camera.posY && overlapsActor(x - width / 2, y - width / 2, (width / 2) + x, (width / 2) + y, actor)) {
                    // Targets flagged 16384 count as wrong hits and take one away from the tally,
                    // so the count can drop below zero.
                    if (!actor.hasFlag2(16384)) {
                        activeCount++;
                        GameEngine.showJudgement(1);
                    } else {
                        activeCount--;
                        GameEngine.showJudgement(2);
                    }
                    // Clearing flag 40 stops the same target from being counted again on later
                    // frames.
                    actor.setState(0);
                    actor.clearFlag(40);
                    int tempValue = this.posX;
                    int tempValue2 = this.posY;
                    this.posX = aimX;
                    this.posY = aimY;
                    spawnFromPool(this, 0, -1, false, GameEngine.sprites[28], 5, 0, 0, true, 51200);
                    GameEngine.playSound(22);
                    this.posX = tempValue;
                    this.posY = tempValue2;
                }
            }
        }
        if (delta == 3) {
            backgroundSprite = null;
        }
    }

    /**
     * Per-frame update: advances the animation, follows the parent actor and runs the update
     * handler (phase 1) of this actor's type; otherwise counts down the delay timer.
     */
    private void updateAimAndLink() {
        if (animator != null && hasFlag2(16)) {
            // Animation advances only in game states 0 and 3, not on sub-page 16 of sub-state 2,
            // and not when dead2 and freezeMarked are both set.
            if (GameEngine.gameState == 0 || GameEngine.gameState == 3) {
                if (GameEngine.subState != 2 || GameEngine.subPage != 16) {
                    if (!dead2 || !GameEngine.freezeMarked) {
                        // While locked the animation runs on the slowed clock slowTime *
                        // slowFactor / slowDivisor instead of frameTime.
                        if (isLocked()) {
                            animator.update((GameEngine.slowTime * GameEngine.slowFactor) / GameEngine.slowDivisor);
                        } else {
                            animator.update(GameEngine.frameTime);
                        }
                    }
                }
            }
        }

        // facingLeft is the pending flag left by dispatchDeferred. The deferred phase 10 handler
        // runs on the first frame after the lock lifts.
        if (!isLocked() && facingLeft) {
            facingLeft = false;
            dispatchDeferred();
        }

        // The update runs only with flag 32, no pending bindParam delay, and either no lock or a
        // lock with types 51, 88 or 50 and no ammo left.
        if (hasFlag2(32) && (!isLocked() || (typeId == 51 || typeId == 88 || typeId == 50) && ammo <= 0) && bindParam <= 0) {
            if (childActor != null) {
                int oldX = this.posX;
                // The actor rides on childActor at the stored anchor offset. The anchor is
                // recomputed after the handler, so moves the handler makes are kept relative to
                // the child.
                this.posX = childActor.posX + anchorX;
                this.posY = childActor.posY + anchorY;
                switch (typeId) {
                    case 59:
                        // Type 59 adds this frame's horizontal shift to param 9.
                        stateData[9] = (this.posX - oldX) + getParam(9);
                        break;
                }
            }
            switch (typeId) {
                case -6:
                    paintDialog(1);
                    break;
                case -5:
                    handleFlyEvent(1);
                    break;
                case -1:
                    unlink();
                    break;
                case 13:
                    if (!frozen) {
                        if (player != null) {
                            updateSteering();
                            this.posX = cameraX;
                            this.posY = cameraY;
                        }
                        break;
                    }
                    // A frozen type 13 returns here, which skips the anchor update.
                    return;
                case 20:
                    updateMission(1);
                    break;
                case 49:
                    runSequence(1);
                    break;
                case 50:
                    handleCollisionEvent(1);
                    break;
                case 51:
                    handleEvent(1);
                    break;
                case 53:
                    updateSpawns(1);
                    break;
                case 54:
                    handleMainEvent(1);
                    break;
                case 55:
                    handleLaunchEvent(1);
                    break;
                case 56:
                    onStateEvent(1);
                    break;
                case 57:
                    onTargetEvent(1);
                    break;
                case 59:
                    onActionEvent(1);
                    break;
                case 61:
                    handleChargeEvent(1);
                    break;
                case 63:
                    dispatchMessage(1);
                    break;
                case 65:
                    updateChase(1);
                    break;
                case 66:
                    if (collidesWithMargin(this, player, 0)) {
                        lastAnimId = animId;
                        // The size params are halved in fixed point. For example, param 0 = 40
                        // gives (40 << 8) >> 1 = 5120, which is 20 px.
                        fillRenderParams(animId, 0, this.posX, this.posY, (getParam(0) << 8) >> 1, (getParam(1) << 8) >> 1);
                        slotTable[21] = -1;
                        // Clearing flag 32 makes the type 66 pickup fire only once.
                        clearFlag(32);
                    }
                    break;
                case 67:
                    dispatchEvent(1);
                    break;
                case 68:
                    handleTouchEvent(1);
                    break;
                case 69:
                    handleStage(1);
                    break;
                case 70:
                    handleIdleEvent(1);
                    break;
                case 73:
                    updateState4(1);
                    break;
                case 75:
                    setTopEdge(1);
                    break;
                case 76:
                    handleEvent5(1);
                    break;
                case 79:
                    setBottomEdge(1);
                    break;
                case 82:
                    onSpecialEvent(1);
                    break;
                case 83:
                    onSpawn(1);
                    break;
                case 84:
                    handleEvent2(1);
                    break;
                case 85:
                    onEvent(1);
                    break;
                case 88:
                    onStart(1);
                    break;
                case 89:
                    onSkillEvent(1);
                    break;
                case 90:
                    handleDeathEvent(1);
                    break;
                case 91:
                    onStateChange(1);
                    break;
                case 92:
                    updateState6(1);
                    break;
                case 93:
                    onAnimEvent(1);
                    break;
                case 94:
                    handleAttackEvent(1);
                    break;
                case 96:
                    handleEvent3(1);
                    break;
                case 99:
                    updateTriggers(1);
                    break;
                case 120:
                    handleStateEvent2(1);
                    break;
                case 121:
                    onLinkEvent(1);
                    break;
                case 122:
                    onSpawnEvent(1);
                    break;
                case 123:
                case 124:
                case 125:
                case 127:
                    handleMessage2(1);
                    break;
                case 126:
                    handleSceneEvent(1);
                    break;
                case 128:
                    handleMessage(1);
                    break;
                case 130:
                    handleEvent4(1);
                    break;
            }
            if (childActor != null) {
                anchorX = this.posX - childActor.posX;
                anchorY = this.posY - childActor.posY;
            }
        } else {
            if (hasFlag2(32)) {
                updateAim(this);
            }
            if (bindParam > 0) {
                if (!GameEngine.isPaused()) {
                    bindParam -= GameEngine.frameTime;
                    // When the delay expires, the delayed animation starts only if the actor still
                    // has health.
                    if (bindParam <= 0 && health > 0) {
                        setAnimation(getParam(2), delayedLoop);
                    }
                }
                if (hasPendingIndex()) {
                    int ID;
                    // Param index holding the control id: 7 for types 123, 124 and 127, and 6 for
                    // 125. Other types never release lockFlag here.
                    switch (typeId) {
                        case 123:
                        case 124:
                            ID = 7;
                            break;
                        case 125:
                            ID = 6;
                            break;
                        case 127:
                            ID = 7;
                            break;
                        default:
                            ID = -1;
                            break;
                    }
                    if (ID >= 0 && lastControlId == getParam(ID)) {
                        lockFlag = false;
                    }
                }
            }
            if (hasFlag2(8) && isTargetCode(typeId) && bounds != null) {
                steerTowardsPlayer();
            }
        }
    }

    /**
     * Adds the step to the speed in param 7 without letting it change sign, then applies
     * the offset to params 7 and 6.
     */
    private void applyDragOffset(int delta) {
        if (moveResult == null) {
            moveResult = new GridPoint();
        }
        // Param 7 moves by delta but stops at zero rather than crossing it. For example, 300 with
        // delta -500 gives 0, and a speed of 0 stays 0.
        if (getParam(7) > 0) {
            stateData[7] = getParam(7) + delta;
            if (getParam(7) < 0) {
                stateData[7] = 0;
            }
        } else if (getParam(7) < 0) {
            stateData[7] = getParam(7) + delta;
            if (getParam(7) > 0) {
                stateData[7] = 0;
            }
        }
        moveResult.x = getParam(7);
        moveResult.y = getParam(6);
        // Params 7 and 6 are passed through offsetPoint as (x, y). Afterwards moveResult is
        // replaced by toPoint(7, 6), so the shared object runMovePhase uses changes here.
        moveResult = offsetPoint(moveResult, globalOffset, getParam(5));
        stateData[7] = moveResult.x;
        stateData[6] = moveResult.y;
        moveResult = toPoint(7, 6);
    }

    /**
     * Runs the phase 10 handler of this actor's type, or defers it while the actor is locked.
     */
    private void dispatchDeferred() {
        // While locked, the call is only recorded in facingLeft, and updateAimAndLink replays it
        // after the lock lifts.
        if (isLocked()) {
            facingLeft = true;
            return;
        }

        switch (typeId) {
            case 49:
                runSequence(10);
                break;
            case 59:
                onActionEvent(10);
                break;
            case 75:
                setTopEdge(10);
                break;
            case 76:
                handleEvent5(10);
                break;
            case 85:
                onEvent(10);
                break;
            case 89:
                onSkillEvent(10);
                break;
            case 91:
                onStateChange(10);
                break;
            case 93:
                onAnimEvent(10);
                break;
            case 96:
                handleEvent3(10);
                break;
            case 120:
                handleStateEvent2(10);
                break;
            case 123:
            case 124:
            case 125:
            case 127:
                handleMessage2(10);
                break;
            case 126:
                handleSceneEvent(10);
                break;
            case 128:
                handleMessage(10);
                break;
            default:
                break;
        }
    }

    /**
     * Handler for type 49: a patrolling actor that attacks the player on contact.
     */
    private void runSequence(int delta) {
        if (delta == 5) {
            sprite = GameEngine.sprites[getParam(0)];
            animator = new Animator(sprite, this.posX, this.posY);
            refreshAnimation();
            // Behaviour -1 matches no case in runBehavior, so setState(0) starts from no
            // behaviour.
            behavior = -1;
            setState(0);
            GameEngine.preloadResource(getParam(8));
        }
        if (delta == 0) {
            runBehavior(delta);
        }
        if (delta == 1) {
            computeHitBox(0);
            runBehavior(delta);
            if (hasPendingIndex() && lastControlId == getParam(9)) {
                lockFlag = false;
            }
            // Contact starts an attack unless the player is in behaviour 0 with 65536, behaviour 2
            // with 64, or behaviour 5.
            if (player.behavior != 0 || !player.testFlag(65536)) {
                if (player.behavior != 2 || !player.testFlag(64)) {
                    if (player.behavior != 5) {
                        if (collidesWithMargin(this, player, 0) && !isState(2)) {
                            setState(2);
                        }
                    }
                }
            }
        }
        if (delta == 2) {
            updateScreenOffset();
            // Behaviour code 6 runs before the sprite is placed and the normal draw phase runs
            // after it. Odd variants are drawn inside layer 14.
            runBehavior(6);
            if (variant % 2 == 1) {
                GameEngine.beginLayer(14, false);
                GameEngine.layerParams[14][0] = -1;
                moveTo(screenX, screenY);
                GameEngine.endLayer(14, false);
            } else {
                moveTo(screenX, screenY);
            }
            runBehavior(delta);
        }
        if (delta == 3) {
            runBehavior(delta);
        }
        if (delta == 8) {
            // 40 is 8|32, the bits updateAimAndLink tests for hits and updates. 56 in phase 7 is
            // 8|16|32, which also turns on animation.
            clearFlag(40);
        }
        if (delta == 7) {
            setFlag(56);
        }
    }

    /**
     * Runs the phase 12 handler of this actor's type and queues the actor while it is locked.
     */
    private void dispatchLateState() {
        switch (typeId) {
            case 75:
                setTopEdge(12);
                break;
            case 76:
                handleEvent5(12);
                break;
            case 85:
                onEvent(12);
                break;
            case 90:
                handleDeathEvent(12);
                break;
            case 96:
                handleEvent3(12);
                break;
            case 123:
            case 124:
            case 125:
            case 127:
                handleMessage2(12);
                break;
        }
        // A locked actor is queued with the engine after its late handler runs.
        if (isLocked()) {
            GameEngine.queueActor(this);
        }
    }

    /**
     * Patrol (0), chase (1) and attack (2) behaviours used by type 49.
     */
    private void runBehavior(int delta) {
        switch (this.behavior) {
            case 0:
                if (delta == 0) {
                    setAnimation(0, -1);
                    this.timer = 0;
                }
                if (delta == 1) {
                    // After 1500 of patrol time the actor attacks even without contact.
                    if (this.timer > 1500) {
                        this.timer = 0;
                        setState(2);
                        break;
                    } else {
                        this.timer += GameEngine.frameTime;
                        // Patrol moves between param 5 and param 5 + param 6 at half of param 4
                        // per second, with frameTime in thousandths. For example, param 4 = 51200
                        // and frameTime 50 gives 25600 * 50 / 1000 = 1280, which is 5 px. With
                        // param 6 <= 0 the actor stands still.
                        if (getParam(6) > 0) {
                            // Flag 16384 means the patrol is heading right, and flag 1 mirrors it
                            // for the sprite. Both flip at each end.
                            if (hasFlag2(16384)) {
                                this.posX += ((getParam(4) / 2) * GameEngine.frameTime) / 1000;
                                if (this.posX >= getParam(5) + getParam(6)) {
                                    this.posX = getParam(5) + getParam(6);
                                    clearFlag(16384);
                                    clearFlag(1);
                                }
                                break;
                            } else {
                                this.posX -= ((getParam(4) / 2) * GameEngine.frameTime) / 1000;
                                if (this.posX <= getParam(5)) {
                                    this.posX = getParam(5);
                                    setFlag(16384);
                                    setFlag(1);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                if (delta == 0) {
                    setAnimation(1, -1);
                }
                if (delta == 1) {
                    // The chase ends when the player leaves the patrol span or stops overlapping
                    // vertically, or when this actor has left the span. The chase speed is twice
                    // param 4.
                    if (player.getLeftX() >= getParam(5) + getParam(6) || player.getRightX() <= getParam(5) || player.getTopY() >= getBottomY()
                            || player.getBottomY() <= getTopY() || this.posX < getParam(5) || this.posX > getParam(5) + getParam(6)) {
                        setState(0);
                        break;
                    } else if (player.getRightX() < getLeftX()) {
                        clearFlag(1);
                        this.posX -= ((getParam(4) << 1) * GameEngine.frameTime) / 1000;
                        break;
                    } else {
                        setFlag(1);
                        this.posX += ((getParam(4) << 1) * GameEngine.frameTime) / 1000;
                        break;
                    }
                }
                break;
            case 2:
                if (delta == 0) {
                    setAnimation(2, 1);
                    // The actor faces the player only if they already touch when the attack
                    // starts.
                    if (collidesWithMargin(this, player, 0)) {
                        if (this.posX > player.posX) {
                            clearFlag(16384);
                            clearFlag(1);
                        } else {
                            setFlag(16384);
                            setFlag(1);
                        }
                    }
                    if (shouldPlayCue(0)) {
                        GameEngine.playSound(23);
                    }
                }
                if (delta == 1) {
                    if (animator.isFinished()) {
                        setState(0);
                        // After a grab (flag 65536) the actor turns away from the player.
                        if (hasFlag2(65536)) {
                            clearFlag(65536);
                            if (this.posX < player.posX) {
                                clearFlag(16384);
                                clearFlag(1);
                            } else {
                                setFlag(16384);
                                setFlag(1);
                            }
                        }
                    } else if (player.behavior == 0 && player.testFlag(65536)) {

                    } else if (player.behavior == 2 && player.testFlag(64)) {

                    } else if (player.behavior == 5) {

                    } else if (collidesWithMargin(this, player, 0)) {
                        attachTo(player, 10);
                        setFlag(65536);
                    }
                }
                break;
        }
    }

    /**
     * Clears the current behaviour before a new one starts.
     */
    private void resetBehavior() {
        // -1 matches no behaviour case, so nothing runs until a new state is set.
        this.behavior = -1;
        this.behaviorStep = 0;
    }
}
