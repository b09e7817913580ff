package com.solsatra.android.GAND.GloftMIB3.S800x480;

// Game actor; the handlers below run per-type state machines for the
// init, update, pre-draw and draw events.
final class Actor implements ColorPalette
{
    public static int cameraX;
    public static int mode;
    private static Actor activeCharacter;
    private static Actor hoverActor;
    private static Actor bombTarget;
    private static Actor bgLayerA;
    static Actor player;
    private static final int FLAG_AIRBORNE;
    private static final int SPEED_MASK;
    public static int facing2;
    private static CollisionResult moveResult;
    static boolean isActive;
    static boolean hasTarget2;
    static Actor selectedActor;
    static int ammo;
    static int countdown;
    static boolean isReady;
    static int extraCount;
    public static int frameCounter;
    private static int attackDelay;
    private static boolean forceUpdate;
    static Actor activeEntity;
    public static int angleOffset;
    static boolean flipped;
    static int activeMode;
    private static int centerY;
    private static int offsetY2;
    private static int offsetX2;
    private static int directionSign;
    static Actor actorHead;
    private static int cooldownTicks;
    static boolean showEffects;

    private Actor carriedActor;
    private int moveSpeedX;
    private int[] stateData;
    Actor owner;
    private int state;
    private Animation sprite;
    private boolean dead;
    private int cooldown;
    private int counter;
    private Actor childActor;
    private boolean facingLeft;
    int typeId;
    int posX;
    int posY;
    int heading;
    int velocityX;
    int velocityY;
    int screenX;
    int screenY;
    Animator animator;
    int stateTimer = -1;
    private int timer = 0;

    private void onInput(int eventType) {
        switch (state) {
            case 0:
                if (eventType == 0) {
                    refreshAnimation();
                }
                if (eventType == 1 && getParam(3) == 1) {
                    if (getParam(5) <= 0) {
                        // With no delay left, param 10 == 0 and param 8 <= 0 leaves the actor in
                        // state 0.
                        if (getParam(10) == 0) {
                            if (getParam(8) > 0) {
                                setState(2);
                                owner.setState(2);
                            }
                            break;
                        }
                        setState(3);
                        break;
                    }
                    setState(1);
                }
                break;
            case 1:
                if (eventType == 0) {
                    refreshAnimation();
                    timer = 0;
                }
                if (eventType == 1) {
                    if (getParam(5) > 0) {
                        // Counts param 5 down by the frame time. When it reaches zero, the same
                        // choice as in state 0 is made: param 10 selects state 3, otherwise state
                        // 2 if param 8 > 0. With neither, the actor stays here.
                        stateData[5] = getParam(5) - GameCanvas.frameTime;
                        if (getParam(5) <= 0) {
                            timer = 0;
                            if (getParam(10) == 0) {
                                if (getParam(8) > 0) {
                                    setState(2);
                                    owner.setState(2);
                                }
                                break;
                            }
                            setState(3);
                        }
                        break;
                    }
                    // Once the delay is used up, the actor waits longer than param 6 ms before
                    // starting again.
                    timer += GameCanvas.frameTime;
                    if (timer > getParam(6)) {
                        if (getParam(10) == 0) {
                            setState(2);
                            owner.setState(2);
                            break;
                        }
                        setState(3);
                    }
                }
                break;
            case 2:
                if (eventType == 0) {
                    stateData[4] = 0;
                    timer = 0;
                    // Clamps the animation index at 0: a param 2 of 0 gives 0, and 3 gives 2.
                    setPosition(getParam(2) - 1 < 0 ? 0 : getParam(2) - 1, -1);
                }
                if (eventType == 1) {
                    timer += GameCanvas.frameTime;
                }
                if (eventType == 6 && getParam(8) > 0) {
                    if (getParam(7) == -1) {
                        stateData[4] = 0;
                        collectNearby(this);
                        owner.updateScreenOffset();
                        followTo(screenX, screenY, owner.screenX, owner.screenY);
                        break;
                    }
                    // The phases are 1000 ms warning, then param 7 ms collecting, then 500 ms
                    // warning; after that both this actor and the owner go back to state 1. A
                    // param 7 of -1 is handled above and means collecting with no time limit.
                    if (timer < getParam(7) + 1000 + 500) {
                        if (timer < 1000) {
                            if (GameCanvas.gameState != 12) {
                                // The counter goes up once per frame in the warning phases and
                                // does not advance while gameState is 12. The drawing below runs
                                // only on even values, so the beam blinks. It stays 0, and
                                // therefore drawn, during the active phase.
                                stateData[4] = getParam(4) + 1;
                            }
                        } else if (timer < getParam(7) + 1000) {
                            stateData[4] = 0;
                            collectNearby(this);
                        } else if (timer < getParam(7) + 1000 + 500 && GameCanvas.gameState != 12) {
                            stateData[4] = getParam(4) + 1;
                        }
                        if (getParam(4) % 2 == 0) {
                            owner.updateScreenOffset();
                            followTo(screenX, screenY, owner.screenX, owner.screenY);
                        }
                        break;
                    }
                    setState(1);
                    owner.setState(1);
                }
                break;
            case 3:
                if (eventType == 0) {
                    // A stateTimer of -20 turns off every event in state 3.
                    if (stateTimer == -20) {
                        break;
                    }
                    stateData[4] = 0;
                    if (hasFlag2(131072)) {
                        // The y difference is negated before atan2. The angle is stored shifted
                        // left by 8, and every reader shifts it back. Flag 131072 starts the sweep
                        // at the far end (base + param 13) instead of the base.
                        stateData[17] = GameCanvas.atan2(getParam(11) - posX, -(getParam(12) - posY)) + getParam(13) << 8;
                    } else {
                        stateData[17] = GameCanvas.atan2(getParam(11) - posX, -(getParam(12) - posY)) << 8;
                    }
                    int angle = getParam(17) >> 8;
                    // This projects a point 512000 units out along the angle. sin(quarterTurn -
                    // angle) supplies the cosine, and it is negated the same way as the y passed
                    // to atan2.
                    int offsetY = -(512000 * GameCanvas.sin(GameCanvas.quarterTurn - angle)) >> 8;
                    stateData[15] = (512000 * GameCanvas.sin(getParam(17) >> 8) >> 8) + posX;
                    stateData[16] = offsetY + posY;
                    // The ray from this actor to the projected point is clipped against walls. The
                    // owner is placed at the clipped end, and params 15/16 are overwritten with
                    // it, so later drawing uses the hit point and not the full length.
                    slideWithDefaults(posX, posY, getParam(15) - posX, getParam(16) - posY, 0, 0, moveResult);
                    clipToWall(this);
                    owner.posX = moveResult.x;
                    owner.posY = moveResult.y;
                    stateData[15] = moveResult.x;
                    stateData[16] = moveResult.y;
                    setPosition(getParam(2) - 1 < 0 ? 0 : getParam(2) - 1, -1);
                    timer = 0;
                    // For a fixed beam, flag 8 stays clear outside the active phase. The draw
                    // event only draws the owner while flag 8 is set.
                    if (getParam(13) == 0 && owner != null) {
                        owner.clearFlag(8);
                    }
                }
                if (eventType == 1) {
                    if (stateTimer == -20) {
                        break;
                    }
                    timer += GameCanvas.frameTime;
                    int angle = getParam(17) >> 8;
                    int offsetY = -(512000 * GameCanvas.sin(GameCanvas.quarterTurn - angle)) >> 8;
                    stateData[15] = (512000 * GameCanvas.sin(getParam(17) >> 8) >> 8) + posX;
                    stateData[16] = offsetY + posY;
                    slideWithDefaults(posX, posY, getParam(15) - posX, getParam(16) - posY, 0, 0, moveResult);
                    if (clipToWall(this)) {
                        moveResult.flagOne = true;
                    }
                    owner.posX = moveResult.x;
                    owner.posY = moveResult.y;
                    stateData[15] = moveResult.x;
                    stateData[16] = moveResult.y;
                    if (moveResult.flagOne) {
                        // On a hit, the owner is oriented by the dominant axis from this actor to
                        // the hit point; equal |dx| and |dy| take the vertical branch. Flag 1 is
                        // set when owner.posX <= posX, and flag 2 when owner.posY >= posY. Param 2
                        // changes only when the axis changes.
                        int dx = owner.posX - posX;
                        int dy = owner.posY - posY;
                        // compares |dx| with |dy|
                        if ((dx >> 31 ^ dx) - (dx >> 31) > (dy >> 31 ^ dy) - (dy >> 31)) {
                            if (getParam(2) != 1) {
                                owner.stateData[2] = 1;
                                owner.applyBonus(-1);
                            }
                            owner.clearFlag(2);
                            if (owner.posX > posX) {
                                owner.clearFlag(1);
                            } else {
                                owner.setFlag(1);
                            }
                        } else {
                            if (getParam(2) != 0) {
                                owner.stateData[2] = 0;
                                owner.applyBonus(-1);
                            }
                            owner.clearFlag(1);
                            if (owner.posY < posY) {
                                owner.clearFlag(2);
                            } else {
                                owner.setFlag(2);
                            }
                        }
                    }
                    if (getParam(13) != 0) {
                        if (hasFlag2(65536)) {
                            // The angle carries 8 fractional bits, so 2560 per 1000 ms is 10 whole
                            // angle units per second. At a 16 ms frame it adds 16*2560/1000 = 40.
                            // Multiplying before dividing keeps short frames from rounding to
                            // zero.
                            stateData[17] = getParam(17) - GameCanvas.frameTime * 2560 / 1000;
                        } else {
                            stateData[17] = getParam(17) + GameCanvas.frameTime * 2560 / 1000;
                        }
                    }
                    // A positive param 13 sweeps between the base angle and base + param 13. A
                    // negative one sweeps between base + param 13 and base. With param 10 == 1,
                    // flag 65536 flips at each end, so the sweep goes back and forth. Otherwise it
                    // keeps turning one way with no limit. The base is recomputed from the current
                    // posX/posY each frame, so the range moves with the actor.
                    if (getParam(13) > 0) {
                        if (getParam(10) == 1) {
                            if (getParam(17) >> 8 > GameCanvas.atan2(getParam(11) - posX, -(getParam(12) - posY)) + getParam(13)) {
                                setFlag(65536);
                            } else if (getParam(17) >> 8 < GameCanvas.atan2(getParam(11) - posX, -(getParam(12) - posY))) {
                                clearFlag(65536);
                            }
                        }
                        collectNearby(this);
                    } else if (getParam(13) < 0) {
                        if (getParam(10) == 1) {
                            if (getParam(17) >> 8 < GameCanvas.atan2(getParam(11) - posX, -(getParam(12) - posY)) + getParam(13)) {
                                clearFlag(65536);
                            } else if (getParam(17) >> 8 > GameCanvas.atan2(getParam(11) - posX, -(getParam(12) - posY))) {
                                setFlag(65536);
                            }
                        }
                        collectNearby(this);
                    }
                }
                if (eventType == 6) {
                    if (stateTimer == -20) {
                        break;
                    }
                    // Only a non-sweeping beam (param 13 == 0) with a positive param 7 runs timed
                    // phases: 1000 ms warning, then param 7 ms active with owner flag 8 set, then
                    // 500 ms warning, then back to state 1. Any other setup follows the endpoint
                    // every frame.
                    if (getParam(13) == 0 && getParam(7) > 0) {
                        if (timer >= getParam(7) + 1000 + 500) {
                            setState(1);
                            owner.setState(1);
                        } else {
                            if (timer < 1000) {
                                if (GameCanvas.gameState != 12) {
                                    stateData[4] = getParam(4) + 1;
                                }
                            } else if (timer < getParam(7) + 1000) {
                                owner.setFlag(8);
                                stateData[4] = 0;
                                collectNearby(this);
                            } else if (timer < getParam(7) + 1000 + 500) {
                                owner.clearFlag(8);
                                if (GameCanvas.gameState != 12) {
                                    stateData[4] = getParam(4) + 1;
                                }
                            }
                            if (getParam(4) % 2 == 0) {
                                followTo(screenX, screenY, toTileX(getParam(15)), toTileY(getParam(16)));
                            }
                        }
                    } else {
                        followTo(screenX, screenY, toTileX(getParam(15)), toTileY(getParam(16)));
                    }
                }
                if (eventType == 2 && stateTimer != -20 && owner.hasFlag2(8)) {
                    owner.updateScreenOffset();
                    owner.drawAt(owner.screenX, owner.screenY);
                }
                break;
            default:
                break;
        }
    }

    private static boolean hasPlayer() {
        // True while bgLayerA is set. All the bgLayerA-based deltas return 0 without it.
        return bgLayerA != null;
    }

    private static int getPlayerOffset() {
        if (!hasPlayer()) { // no player
            return 0;
        } else {
            // Param 2 of bgLayerA selects the axis: 0 reads param 0 and 1 reads param 1. Either
            // value is shifted into the 8-fractional-bit position format.
            switch (bgLayerA.getParam(2)) {
                case 0:
                    return bgLayerA.getParam(0) << 8;
                case 1:
                    return bgLayerA.getParam(1) << 8;
                default:
                    return 0;
            }
        }
    }

    private void onSpawn(int eventType) {
        switch (eventType) {
            case 5:
                sprite = GameCanvas.sprites[getParam(0)];
                // A negative param 2 means no animator is made. Drawing then goes through throwAt
                // instead of drawAt.
                if (getParam(2) >= 0) {
                    animator = new Animator(sprite, posX, posY);
                    refreshAnimation();
                }
                // -1 matches no case in the handlers, so setState(0) always starts from an
                // unhandled state.
                state = -1;
                setState(0);
                break;
            case 0:
                onUpdate(eventType);
                break;
            case 1:
                setState2(0);
                onUpdate(eventType);
                break;
            case 2:
                updateScreenOffset();
                // Pre-draw (6) runs before the draw event, and nothing is drawn while in state 0.
                onUpdate(6);
                if (isState(0)) {
                    return;
                }
                onUpdate(eventType);
                break;
            case 3:
            case 7:
            case 9:
                onUpdate(eventType);
                break;
        }
    }

    private static int getSpeedDelta() {
        if (!hasPlayer()) { // no player
            return 0;
        } else if (bgLayerA.getParam(2) == 1) {
            return 0;
        } else {
            return scaleByDelta(bgLayerA.getParam(3) << 8);
        }
    }

    private void onUpdate(int eventType) {
        switch (state) {
            case 0:
                if (eventType == 7) {
                    setState(1);
                }
                break;
            case 1:
                if (eventType == 0) {
                    timer = 0;
                }
                if (eventType == 1) {
                    timer += GameCanvas.frameTime;
                    if (timer >= getParam(4)) {
                        updateScreenOffset();
                        if (getSpeedDelta() > 0) {
                            if (screenX < 800) {
                                // After waiting param 4 ms, the actor is moved just off the edge
                                // it will scroll in from. The shift binds after the addition: a
                                // screenX of 300 moves posX by (800 - 300 + 20) << 8, putting it
                                // 20 px past the right edge at 820. The negative case puts it at
                                // -20.
                                posX += 800 - screenX + 20 << 8;
                            }
                        } else if (getSpeedDelta() < 0 && screenX > 0) {
                            posX -= screenX + 20 << 8;
                        }
                        setState(2);
                    }
                }
                if (eventType == 2) {
                    screenY = toTileY(getTimer());
                    // The warning marker toggles every 256 ms. It sits at x 28 when the delta is
                    // negative and at x 772 otherwise.
                    if ((System.currentTimeMillis() & 256) != 0) {
                        int dir = getSpeedDelta() < 0 ? 28 : 772;
                        GameCanvas.sprites[34].drawFrame(GameCanvas.graphics, 8, dir, screenY, 0, 0, 0);
                    }
                }
                break;
            case 2:
                if (eventType == 1) {
                    if (!hasPlayer()) {
                        break;
                    }
                    int speed;
                    if (GameCanvas.level == 4 && hasFlag2(16777216)) {
                        speed = getSpeedDelta() >> 1;
                    } else {
                        speed = getSpeedDelta();
                    }
                    // posX moves by the full speed whatever slideWithDefaults reports. On level 4,
                    // flag 16777216 halves the speed.
                    slideWithDefaults(posX, posY, -speed, 0, 0, 0, moveResult);
                    posX -= speed;
                    posY = posY;
                }
                if (eventType == 2) {
                    if (getParam(2) >= 0) {
                        drawAt(screenX, screenY);
                    } else {
                        throwAt(getParam(3));
                    }
                }
                if (eventType == 9) {
                    if (bombTarget == player) {
                        if (attachTo(bombTarget, 20) && !player.isState(20)) {
                            player.clearFlag(1);
                            player.setState(20);
                            // The player is pushed against facing2 at four times its magnitude,
                            // and the speed is set to 3/4 of SPEED_MASK. The player not already
                            // being in state 20 keeps a second hit from restarting the push.
                            player.stateData[5] = -facing2 << 2;
                            player.stateData[7] = 0;
                            player.stateData[6] = SPEED_MASK * 3 / 4;
                        }
                        break;
                    }
                    if (bombTarget.typeId == 120) {
                        attachTo(bombTarget, 300);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static int getTurnDelta() {
        if (!hasPlayer()) {
            return 0;
        } else if (bgLayerA.getParam(2) == 0) {
            return 0;
        } else {
            return scaleByDelta(bgLayerA.getParam(3) << 8);
        }
    }

    private void onStart(int eventType) {
        switch (eventType) {
            case 5:
                sprite = GameCanvas.sprites[getParam(0)];
                animator = new Animator(sprite, posX, posY);
                refreshAnimation();
                state = -1;
                setState(1);
                setState2(0);
                // forceUpdate is set only for the duration of refreshLinks.
                forceUpdate = true;
                refreshLinks();
                forceUpdate = false;
                clearFlag(2);
                timer = 0;
                activeMode = 0;
                owner = spawnChild(activeEntity, 0, 0);
                owner.sprite = GameCanvas.sprites[56];
                owner.stateData[0] = 56;
                owner.setFlag(56);
                // (activeMode << 8) / 360 converts degrees to 256 units per turn, so 90 becomes
                // 64.
                owner.posX = offsetXByAngle(posX, centerY, (activeMode << 8) / 360);
                owner.posY = scaleOffset(posY + facedOffset(offsetY2), centerY, (activeMode << 8) / 360);
                owner.animator = new Animator(owner.sprite, owner.posX, owner.posY);
                owner.animator.setAnimation(2, -1);
                owner.heading = heading + 256;
                owner.setFlag(128);
                owner.clearFlag(8);
                flipped = false;
                // directionSign is made positive here so the flip logic below starts from a known
                // sign. Each flip negates it.
                directionSign = Math.abs(directionSign);
                clearFlag(2);
                owner.clearFlag(2);
                velocityY = 0;
                // actorHead heads the chain walked in the draw event, so it must exist before any
                // draw.
                actorHead = spawnChild(activeEntity, 0, 0);
                cooldownTicks = 0;
                extraCount = 1;
                clearFlag(67108864);
                // Flag 256 starts the actor in the mode marked by flag 134217728. It is aimed at
                // 90 degrees and moved by half its width and height.
                if (hasFlag2(256)) {
                    setFlag(134217728);
                    activeMode = 90;
                    posX += getWidth() >> 1;
                    posY -= getWidthHalf() >> 1;
                    if (owner != null) {
                        owner.setFlag(256);
                    }
                }
                setState2(0);
                setFlag(268435456);
                clearFlag(536870912);
                clearFlag(1073741824);
                setEnabled(false);
                directionSign = Math.abs(directionSign);
                return;
            case 0:
                onTick(eventType);
                return;
            case 1:
                if (player != this) {
                    return;
                }
                if (hasFlag2(1073741824)) {
                    if (animator.currentAnim != 15) {
                        setPosition(15, -1);
                    }
                } else if (hasFlag2(134217728)) {
                    if (animator.currentAnim != 15) {
                        setPosition(15, -1);
                    }
                } else if (animator.currentAnim != 0) {
                    setPosition(0, -1);
                }
                if (hasFlag2(134217728)) {
                    if (!isState(0)) {
                        if (!isState(3)) {
                            setState(2);
                        }
                        hasFlag2(1073741824);
                        velocityY = scaleByDelta(-102400);
                        // A pending index stops the advance, but flips and aiming still work.
                        if (hasPendingIndex()) {
                            velocityY = 0;
                        }
                        if (flipped) {
                            // While flipped, the speed across the flip axis grows by directionSign
                            // per second of frame time until a wall is hit.
                            velocityX += directionSign * GameCanvas.frameTime / 1000;
                        } else if (checkInput()) {
                            GameCanvas.playSound(20);
                            flipped = true;
                            directionSign = -directionSign;
                            if (hasFlag2(1)) {
                                clearFlag(1);
                                posX += getWidthHalf();
                            } else {
                                setFlag(1);
                                posX -= getWidthHalf();
                            }
                            if (owner.hasFlag2(1)) {
                                owner.clearFlag(1);
                            } else {
                                owner.setFlag(1);
                            }
                            velocityX = 0;
                            // Mirrors the aim about the vertical axis: 30 becomes 150.
                            activeMode = 180 - activeMode;
                            setState2(0);
                        } else if (!GameCanvas.isKeyDown(3) && !GameCanvas.isKeyDown(10)) {
                            if (GameCanvas.isKeyDown(4) || GameCanvas.isKeyDown(12)) {
                                if (hasFlag2(1)) {
                                    activeMode -= 15;
                                    // Java's % keeps the sign, so the added 360 keeps the operand
                                    // positive for any activeMode. Frames 0..23 fold to 0..12,
                                    // with flag 1 mirroring the far half. For example, activeMode
                                    // 90 gives frame 0 and animation 2.
                                    int frame = (-activeMode % 360 + 360 + 90) % 360 / 15;
                                    if (frame > 12) {
                                        frame = 24 - frame;
                                        owner.clearFlag(1);
                                    } else {
                                        owner.setFlag(1);
                                    }
                                    owner.setPosition(frame + 2, -1);
                                } else {
                                    activeMode -= 15;
                                    // Adding 720 - 90 keeps the operand positive. activeMode 180
                                    // gives (180 + 630) % 360 / 15 = 6, so the animation is 8.
                                    // activeMode 0 gives 18, which folds to 6 mirrored.
                                    int frame = (activeMode % 360 + 720 - 90) % 360 / 15;
                                    if (frame > 12) {
                                        frame = 24 - frame;
                                        owner.setFlag(1);
                                    } else {
                                        owner.clearFlag(1);
                                    }
                                    owner.setPosition(frame + 2, -1);
                                }
                            }
                        } else if (hasFlag2(1)) {
                            activeMode += 15;
                            int frame = (-activeMode % 360 + 360 + 90) % 360 / 15;
                            if (frame > 12) {
                                frame = 24 - frame;
                                owner.clearFlag(1);
                            } else {
                                owner.setFlag(1);
                            }
                            owner.setPosition(frame + 2, -1);
                        } else {
                            activeMode += 15;
                            int frame = (activeMode % 360 + 720 - 90) % 360 / 15;
                            if (frame > 12) {
                                frame = 24 - frame;
                                owner.setFlag(1);
                            } else {
                                owner.clearFlag(1);
                            }
                            owner.setPosition(frame + 2, -1);
                        }
                        if (flipped) {
                            if (GameCanvas.level == 5) {
                                slideAlongWallsFlagged(posX, posY, velocityX, velocityY, 10240, 10240, moveResult, false);
                            } else {
                                slideAlongWallsFlagged(posX, posY, velocityX, velocityY, 10240, 10240, moveResult, false);
                            }
                            posY += velocityY;
                            // On landing, the flip ends, the speed on that axis is reset, and the
                            // position snaps to the wall contact.
                            if (moveResult.flagOne) {
                                flipped = false;
                                velocityX = 0;
                                posX = moveResult.x;
                            } else {
                                posX += velocityX;
                            }
                        } else {
                            slideAlongWallsFlagged(posX, posY, velocityX, velocityY, 10240, 10240, moveResult, false);
                            if (moveResult.flagOne) {
                                posX = moveResult.x;
                                posY = moveResult.y;
                            } else {
                                posY += velocityY;
                                posX += velocityX;
                            }
                        }
                    }
                } else if (!isState(0)) {
                    if (!isState(3)) {
                        setState(2);
                    }
                    if (hasFlag2(1073741824)) {
                        velocityX = scaleByDelta(102400);
                    } else {
                        velocityX = scaleByDelta(76800);
                    }
                    if (hasPendingIndex()) {
                        velocityX = 0;
                    }
                    if (flipped) {
                        velocityY += directionSign * GameCanvas.frameTime / 1000;
                    } else if (checkInput()) {
                        GameCanvas.playSound(20);
                        flipped = true;
                        if (hasFlag2(2)) {
                            clearFlag(2);
                            owner.clearFlag(2);
                            // Moves across the surface by half the width plus 10 px (2560) so the
                            // actor starts clear of the surface it leaves.
                            posY += getWidthHalf() + 2560;
                        } else {
                            setFlag(2);
                            owner.setFlag(2);
                            posY -= getWidthHalf() + 2560;
                        }
                        int newFacing;
                        // Keeps the sign of facing2 matching flag 2: negative while flag 2 is set.
                        if (hasFlag2(2)) {
                            newFacing = -(facing2 < 0 ? -facing2 : facing2);
                        } else {
                            newFacing = facing2 < 0 ? -facing2 : facing2;
                        }
                        facing2 = newFacing;
                        velocityY = 0;
                        // Mirrors the aim about the horizontal axis.
                        activeMode = -activeMode;
                        setState2(0);
                    } else if (!GameCanvas.isKeyDown(3) && !GameCanvas.isKeyDown(10)) {
                        if (GameCanvas.isKeyDown(4) || GameCanvas.isKeyDown(12)) {
                            if (hasFlag2(2)) {
                                activeMode += 15;
                                // Aim is clamped to 0..180 degrees on the side given by flag 2.
                                // Animations 2..14 cover it in 15-degree steps.
                                if (activeMode > 0) {
                                    activeMode = 0;
                                }
                                owner.setPosition(-activeMode / 15 + 2, -1);
                            } else {
                                activeMode -= 15;
                                if (activeMode < 0) {
                                    activeMode = 0;
                                }
                                owner.setPosition(activeMode / 15 + 2, -1);
                            }
                        }
                    } else if (hasFlag2(2)) {
                        activeMode -= 15;
                        if (activeMode < -180) {
                            activeMode = -180;
                        }
                        owner.setPosition(-activeMode / 15 + 2, -1);
                    } else {
                        activeMode += 15;
                        if (activeMode > 180) {
                            activeMode = 180;
                        }
                        owner.setPosition(activeMode / 15 + 2, -1);
                    }
                    if (flipped) {
                        int sendY = velocityY + 0;
                        if (GameCanvas.level == 5) {
                            slideAlongWallsFlagged(posX, posY, velocityX, sendY, 10240, 10240, moveResult, false);
                        } else {
                            slideAlongWallsFlagged(posX, posY, velocityX, sendY, 10240, 10240, moveResult, false);
                        }
                        posX += velocityX;
                        if (moveResult.flagOne) {
                            flipped = false;
                            velocityY = 0;
                            posY = moveResult.y;
                        } else {
                            posY += sendY;
                        }
                    } else {
                        slideAlongWallsFlagged(posX, posY, velocityX, 0, 10240, 10240, moveResult, false);
                        if (moveResult.flagOne) {
                            posX = moveResult.x;
                            posY = moveResult.y;
                        } else {
                            posX += velocityX;
                            posY = posY;
                        }
                    }
                }
                onTick(eventType);
                if (ammo <= 0) {
                    setState(3);
                }
                // eases the displayed value towards the current one
                if (isState(3)) {
                    // In state 3, the displayed value drains by 2/7 of itself, and attackDelay
                    // stops counting down.
                    if (countdown > 0) {
                        int delta = (countdown << 1) / 7;
                        int step = countdown > ammo && delta <= 1 ? 1 : delta;
                        countdown -= step;
                    }
                    return;
                }
                // The subtraction binds before the shift. For countdown 100 and ammo 30 the step
                // is 140 / 7 = 20, giving 80. Gaps under 4 give 0 and are forced to 1 so the value
                // always arrives.
                int delta = (countdown - ammo << 1) / 7;
                if (countdown > ammo) {
                    if (delta <= 1) {
                        delta = 1;
                    }
                } else if (countdown < ammo && delta >= -1) {
                    delta = -1;
                }
                countdown -= delta;
                if (attackDelay > 0) {
                    attackDelay--;
                }
                return;
            case 2:
                if (player != this) {
                    return;
                }
                if (hasFlag2(134217728)) {
                    if (owner != null) {
                        owner.posX = offsetXByAngle(posX + flippedOffsetX(offsetX2), centerY, (activeMode << 8) / 360);
                        owner.posY = scaleOffset(posY, centerY, (activeMode << 8) / 360);
                    }
                    // Chain links keep their offsets from this actor in velocityX/velocityY and
                    // are placed before drawing. The loop needs actorHead set, which the init
                    // event does.
                    for (Actor link = actorHead; link.owner != null; link = link.owner) {
                        link.owner.posX = posX + flippedOffsetX(link.owner.velocityX);
                        link.owner.posY = posY + link.owner.velocityY;
                    }
                    updateScreenOffset();
                    onTick(6);
                    drawAt(screenX, screenY);
                    if (hasFlag2(268435456) && owner != null) {
                        owner.updateScreenOffset();
                        owner.drawAt(owner.screenX, owner.screenY);
                        // The owner's animation does not advance while gameState is 12.
                        if (GameCanvas.gameState != 12) {
                            owner.animator.update(GameCanvas.frameTime);
                        }
                    }
                    if (showEffects) {
                        if (GameCanvas.sprites[42] != null) {
                            GameCanvas.sprites[42].drawAnimFrame(GameCanvas.graphics, 9, frameCounter % 4, screenX - 20, screenY - 60, 5, 0, 0);
                        }
                        if (GameCanvas.sprites[56] != null && !flipped) {
                            int flags = hasFlag2(1) ? 1 : 0;
                            GameCanvas.sprites[56].drawAnimFrame(GameCanvas.graphics, 30, frameCounter % 3, screenX, screenY, flags, 0, 0);
                        }
                    }
                } else {
                    if (owner != null) {
                        // Keeps the aim mirrored when the flip state of this actor and the owner
                        // differ, then syncs the owner's flag 2.
                        if (hasFlag2(2) != owner.hasFlag2(2)) {
                            activeMode = -activeMode;
                            if (!owner.hasFlag2(2)) {
                                owner.setFlag(2);
                            } else if (owner.hasFlag2(2)) {
                                owner.clearFlag(2);
                            }
                        }
                        owner.posX = offsetXByAngle(posX, centerY, (activeMode << 8) / 360);
                        owner.posY = scaleOffset(posY + facedOffset(offsetY2), centerY, (activeMode << 8) / 360);
                    }
                    for (Actor link = actorHead; link.owner != null; link = link.owner) {
                        link.owner.posX = posX + link.owner.velocityX;
                        link.owner.posY = posY + facedOffset(link.owner.velocityY);
                    }
                    updateScreenOffset();
                    onTick(6);
                    if (!hasFlag2(Integer.MIN_VALUE) && showEffects) {
                        renderState();
                    }
                    drawAt(screenX, screenY);
                    if (hasFlag2(268435456) && owner != null) {
                        owner.updateScreenOffset();
                        owner.drawAt(owner.screenX, owner.screenY);
                        if (GameCanvas.gameState != 12) {
                            owner.animator.update(GameCanvas.frameTime);
                        }
                    }
                    if (showEffects && animator.currentAnim == 0) {
                        if (GameCanvas.sprites[42] != null) {
                            int flags = hasFlag2(1) ? 1 : 0;
                            GameCanvas.sprites[42].drawAnimFrame(GameCanvas.graphics, 9, frameCounter % 4, screenX + 60, screenY + 20, flags, 0, 0);
                        }
                        if (GameCanvas.sprites[56] != null && !flipped) {
                            int flags = hasFlag2(2) ? 2 : 0;
                            GameCanvas.sprites[56].drawAnimFrame(GameCanvas.graphics, 29, frameCounter % 3, screenX, screenY, flags, 0, 0);
                        }
                    }
                }
                drawDebugView(this);
                onTick(eventType);
                return;
            case 3:
                onTick(eventType);
                return;
        }
    }
}
