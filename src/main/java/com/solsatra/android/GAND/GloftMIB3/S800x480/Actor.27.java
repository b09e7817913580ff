package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements GameConstants {
    public static int cameraX;
    public static int mode;
    public static boolean paused2;
    private static Actor activeCharacter;
    private static int lastHitTick;
    static Actor player;
    public static int score;
    private static final int CONFIG_VALUE;
    static Actor nearest;
    private static int[] bodyBox;
    private static ItemList sceneData;
    private static GridPoint moveResult;
    static int countdown;
    static boolean onGround;
    static int facing;
    static int sharedIndex;
    private static int lastControlId;
    private static boolean lockFlag;
    private int health;
    private int auxValue;
    private int[] stateData;
    private int[] bounds;
    Actor linkedActor;
    private int state;
    private int secondaryState;
    private Sprite sprite;
    private int cooldown;
    private int moveSpeedX;
    private int frameIndex;
    int typeId;
    int posX;
    int posY;
    int depth;
    int velocityX;
    int velocityY;
    int screenX;
    int screenY;
    Animator animator;
    int slotIndex = -1;
    private int timer = 0;

    /**
     * Handles the state machine for this actor kind. A paramInt of 0 sets the animation for the
     * current state, and 1 advances the state by one update.
     */
    private void handleState2(int paramInt) {
        switch (this.state) {
            case 0:
                if (paramInt == 0) {
                    setPosition(0, 1);
                }
                if (paramInt == 1) {
                    alignHorizontal();
                    steerTowardsPlayer();

                    if (this.animator.isFinished()) {
                        setState(1);
                    }
                }
                break;
            case 1:
                if (paramInt == 0) {
                    setPosition(1, -1);
                    this.timer = 0;
                }

                if (paramInt == 1) {
                    steerTowardsPlayer();
                    // 10240 is 40 px in 8-bit fixed point, scaled by the frame delta. Flag 1 makes
                    // it negative.
                    int iScaledSpeed = scaleByDelta(10240);
                    if (hasFlag(1)) {
                        iScaledSpeed = -iScaledSpeed;
                    }
                    // moveResult is a shared static, so its fields are copied out before any other
                    // move call overwrites them.
                    moveAndCollide(this.posX, this.posY, iScaledSpeed, 0, 2560, 1280, moveResult);
                    this.posX = moveResult.x;
                    this.posY = moveResult.y;
                    // turn around when blocked
                    if (moveResult.flagTwo) {
                        if (hasFlag(1)) {
                            clearFlag(1);
                        } else {
                            setFlag(1);
                        }
                    }
                    // turn around at the ends of the patrol range
                    if (hasFlag(1)) {
                        // Params 9 and 10 are pixel offsets from param 7 and are shifted into
                        // fixed point. For example, with param7=25600, param9=20 and param10=100,
                        // the range runs from 30720 to 56320.
                        if (this.posX < getParam(7) + (getParam(9) << 8)) {
                            clearFlag(1);
                        }
                    } else if (this.posX > getParam(7) + (getParam(9) << 8) + (getParam(10) << 8)) {
                        setFlag(1);
                    }

                    // After 8000 accumulated frameTime in patrol, the actor returns to state 0.
                    this.timer += GameEngine.frameTime;
                    if (this.timer >= 8000) {
                        setState(0);
                    }
                }
                break;
            case 2:
                if (paramInt == 0) {
                    setPosition(3, 1);
                    GameEngine.playSound(48);
                }

                if ((paramInt == 1) && (this.animator.isFinished())) {
                    setState(3);
                }
                break;
            case 3:
                if (paramInt == 0) {
                    setPosition(4, 1);
                }

                if (paramInt == 1) {
                    if (this.animator.isFinished()) {
                        if (getParam(12) == 0) {
                            setState(4);
                        } else if (getParam(12) == 1) {
                            setPosition(2, -1);

                            GameEngine.triggerEvent(getParam(11));
                        }
                    }

                    if (this.animator.getFrameId() == 48) {
                        int[] iAabs = computeSpriteBounds();
                        int iNewX = this.posX;
                        int iNewY = this.posY;
                        // The sprite offset is in pixels. When no bounds exist, the spawn uses the
                        // actor's own position.
                        if (iAabs != null) {
                            iNewX = this.posX + (iAabs[0] << 8);
                            iNewY = this.posY + (iAabs[1] << 8);
                        }

                        createActor(iNewX, iNewY, getParam(3), getParam(4), getParam(5));

                        this.stateData[3] = 0;
                    }
                }
                break;
            case 4:
                if (paramInt == 0) {
                    setPosition(5, 1);
                }
                if ((paramInt == 1) && (this.animator.isFinished())) {
                    // Every param 8 value leads to state 5, and state 5 does the branching on it.
                    switch (getParam(8)) {
                        case 0:
                        case 1:
                        default:
                            setState(5);
                            break;
                    }
                }
                break;
            case 5:
                if (paramInt == 0) {
                    setPosition(2, -1);
                    // Param 8 chooses the direction: 0 sets flag 1, 1 clears it, and 2 plays
                    // animation 9 instead of moving.
                    switch (getParam(8)) {
                        case 0:
                            setFlag(1);
                            break;
                        case 1:
                            clearFlag(1);
                            break;
                        case 2:
                            setPosition(9, 1);
                            break;
                    }
                }
                if (paramInt == 1) {
                    switch (getParam(8)) {
                        case 2:
                            if (this.animator.isFinished()) {
                                setPosition(10, -1);
                            }
                            break;
                        default:
                            // 40960 is 160 px, four times the patrol speed. Sound 35 is requested
                            // on every update of this movement.
                            int iScaledSpeed = scaleByDelta(40960);

                            GameEngine.playSound(35);

                            if (hasFlag(1)) {
                                iScaledSpeed = -iScaledSpeed;
                            }
                            moveAndCollide(this.posX, this.posY, iScaledSpeed, 0, 2560, 1280, moveResult, false, true, null);
                            this.posX = moveResult.x;
                            this.posY = moveResult.y;
                            if (!isOnScreen(0)) {
                                // A typeId of -1 marks the actor for removal once it leaves the
                                // screen.
                                this.typeId = -1;
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Handles messages by number: 5 initialises, 0, 1 and 3 step the state, 2 draws, 7 places the
     * actor, 8 unregisters, 10 handles a hit, and 11 and 12 change behaviour per type.
     */
    private void handleMessage2(int paramInt) {
        if (paramInt == 5) {
            this.sprite = GameEngine.sprites[getParam(0)];
            this.animator = new Animator(this.sprite, this.posX, this.posY);
            refreshAnimation();
            this.state = -1;
            computeHitBox(0);
            if (this.typeId != 125) {
                this.bounds[3] = 0;
            }

            if ((getParam(0) != 63) && (getParam(0) != 8) && (getParam(0) != 52)) {
                applyScroll(true);
            }

            // Spawns are registered under param 8, except type 125, which uses param 7. Message 8
            // unregisters only sprites 63, 64 and 8.
            if (getParam(0) == 63) {
                setFlag(262144);
                setState(0);

                GameEngine.registerSpawn(getParam(8));
            } else if (getParam(0) == 64) {
                setState(4);

                GameEngine.registerSpawn(getParam(8));
            } else if (getParam(0) == 8) {
                setState(12);

                GameEngine.registerSpawn(getParam(8));
            } else if (this.typeId == 125) {
                setState(14);

                GameEngine.registerSpawn(getParam(7));
            }
        }
        if (paramInt == 0) {
            stepState(paramInt);
        }
        if (paramInt == 1) {
            if (this.typeId == 125) {
                alignHorizontal();

                // State 16 is the state set by message 12 for type 125. In it, aiming and steering
                // stop.
                if (this.state != 16) {
                    updateAim(this);
                }
                if (this.state != 16) {
                    steerTowardsPlayer();
                }
            } else if (this.typeId == 123) {
                computeHitBox(0);
                // push the player out of the body sideways
                if (!hasFlag(262144)) {
                    // 2560 is 10 px, the vertical window in which the body pushes the player.
                    if ((Math.abs(this.posY - player.posY) < 2560)
                            && (collidesWithMargin(this, player, 0))
                            && (player != null)) {
                        player.velocityX = 0;

                        // The push is skipped while the player is in state 18.
                        if (!player.isState(18)) {
                            player.velocityX = 0;
                            if (this.posX > player.posX) {
                                // Puts the player's bounds edge flush against this actor's side.
                                // Bounds are in pixels, so they are shifted by 8 into position
                                // units.
                                player.posX = (getLeftX() - (player.bounds[2] << 8));
                            } else {
                                player.posX = (getRightX() - (player.bounds[0] << 8));
                            }
                        }
                    }
                }
            }
            stepState(paramInt);
            // The param index compared with lastControlId is 6 for type 125 and 7 for types 123,
            // 124 and 127. For any other type it stays -1, so lockFlag is left alone.
            if (hasPendingIndex()) {
                int iBarrel = -1;
                switch (this.typeId) {
                    case 125:
                        iBarrel = 6;
                        break;
                    case 123:
                    case 124:
                    case 127:
                        iBarrel = 7;
                }
                if ((iBarrel >= 0) && (lastControlId == getParam(iBarrel))) {
                    lockFlag = false;
                }
            }
        }

        if (paramInt == 2) {
            updateScreenOffset();
            // stepState runs with 6 before drawing and with 2 after, so per-state drawing can go
            // under and over the sprite.
            stepState(6);
            // draw with a tinted palette on odd frames
            if (this.frameIndex % 2 == 1) {
                GameEngine.beginPaletteOverride(14, false);
                if (this.typeId == 125) {
                    GameEngine.palettes[14][0] = -1325400065;
                } else {
                    GameEngine.palettes[14][0] = -1;
                }
                drawAt(this.screenX, this.screenY);
                GameEngine.endPaletteOverride(14, false);
            } else {
                drawAt(this.screenX, this.screenY);
            }
            stepState(paramInt);
        }

        if (paramInt == 3) {
            stepState(paramInt);
        }
        if (paramInt == 8) {
            if (getParam(0) != 52) {
                clearFlag(40);
            }
            // When activeCharacter is type 99 the spawn is not unregistered, though flag 40 has
            // already been cleared above.
            if (activeCharacter.typeId == 99) {
                return;
            }
            if (getParam(0) == 63) {
                GameEngine.unregisterSpawn(getParam(8));
            } else if (getParam(0) == 64) {
                GameEngine.unregisterSpawn(getParam(8));
            } else if (getParam(0) == 8) {
                GameEngine.unregisterSpawn(getParam(8));
            }
        }

        if (paramInt == 7) {
            setFlag(56);
            if (getParam(0) == 63) {
                setState(0);
            } else if (getParam(0) == 64) {
                setState(4);
            } else if (getParam(0) == 8) {
                if ((getParam(15) == 1) || (isBlocked())) {
                    this.stateData[21] = this.posX;
                    this.stateData[22] = this.posY;

                    this.stateData[17] = this.posX;
                    this.stateData[18] = this.posY;

                    // pick a random target in the patrol area, at least the minimum distance away
                    for (int radius = scaleByTick(7680) >> 8; radius * radius > (getParam(17) - this.posX >> 8) * (getParam(17) - this.posX >> 8) + (getParam(18) - this.posY >> 8) * (getParam(18) - this.posY >> 8);) {
                        int randomX = GameEngine.randomRange(getParam(21) - (getParam(13) >> 1), getParam(21) + (getParam(13) >> 1));
                        this.stateData[17] = randomX;
                        int randomY = GameEngine.randomRange(getParam(22) - (getParam(14) >> 1), getParam(22) + (getParam(14) >> 1));
                        this.stateData[18] = randomY;
                    }
                } else {
                    setState(12);
                    setFlag(65536);
                    // place just outside the 800x480 screen on the chosen side
                    switch (facing) {
                        case 0:
                            this.posX = (GameEngine.camera.posX - 25600);
                            this.posY = GameEngine.randomRange(GameEngine.camera.posY + (getBoundsHeight() >> 1), GameEngine.camera.posY + 122880 - (getBoundsHeight() >> 1));
                            break;
                        case 1:
                            this.posX = (GameEngine.camera.posX + 25600);
                            this.posY = GameEngine.randomRange(GameEngine.camera.posY + (getBoundsHeight() >> 1), GameEngine.camera.posY + 122880 - (getBoundsHeight() >> 1));
                            break;
                        case 2:
                            this.posY = (GameEngine.camera.posY + 122880 + 25600);
                            this.posX = GameEngine.randomRange(GameEngine.camera.posX + (getBoundsWidth() >> 1) + 11520, GameEngine.camera.posX + 204800 - (getBoundsWidth() >> 1) - 11520);
                            break;
                        case 3:
                            this.posY = (GameEngine.camera.posY + 25600);
                            this.posX = GameEngine.randomRange(GameEngine.camera.posX + (getBoundsWidth() >> 1), GameEngine.camera.posX + 204800 - (getBoundsWidth() >> 1));
                    }
                }
            }
        }

        if (paramInt == 10) {
            // Actors with no health left ignore hits.
            if (this.health <= 0) {
                return;
            }
            if (hasPendingIndex()) {
                int iBarrel = -1;
                switch (this.typeId) {
                    case 125:
                        iBarrel = 6;
                        break;
                    case 123:
                    case 124:
                    case 127:
                        iBarrel = 7;
                }
                if ((iBarrel >= 0) && (lastControlId == getParam(iBarrel))) {
                    lockFlag = false;
                }
            }

            // A hit during cooldown only restarts the 2000 cooldown and causes no reaction.
            if (this.cooldown > 0) {
                this.cooldown = 2000;
                return;
            }

            this.cooldown = 2000;

            // Keeps the interrupted animation index in stateData[2] and its next frame number in
            // moveSpeedX before the hit animation replaces them.
            int iAabs = this.animator.animIndex;
            this.stateData[2] = iAabs;
            this.moveSpeedX = (this.animator.currentFrame + 1);

            switch (this.typeId) {
                case 125:
                    setPosition(14, -1);
                    break;
                case 124:
                    setPosition(16, -1);
                    break;
                case 123:
                    if (hasFlag(262144)) {
                        setPosition(7, -1);
                    } else {
                        setPosition(13, -1);
                    }
                    break;
            }
        }
        if (paramInt == 11) {
            switch (this.typeId) {
                case 124:
                    setFlag(262144);
                    break;
            }
        }
        if (paramInt == 12) {
            switch (this.typeId) {
                case 125:
                    setState(16);
                    setFlag(32);
                    this.bounds = null;
                    break;
                case 124:
                    setStateWithParam(11, 0);
                    break;
                case 127:
                    setStateWithParam(13, 0);
                    break;
                case 123:
                    setStateWithParam(3, 0);
            }
        }
    }
}
