package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {

    public static int mode;
    public static int actorNum;
    static Actor player;
    public static int facing2;
    static Actor nearest;

    Actor owner;

    private static Actor cameraTarget;
    private static Actor explodeTarget;
    static boolean canJump;
    static boolean isActive;

    private static int actionMask;
    static int activeCount;
    static int clampYMax;
    static int clampXMin;
    static int damageDealt;
    static int ammo;
    static boolean paused;
    static int activeCount2;
    private static int laneOffset;
    private static int difficulty;

    int posX;
    int posY;
    private int moveSpeedX;
    int velocityX;
    int velocityY;
    int screenX;
    int screenY;
    private int[] bounds;
    private int state;
    private int stateTimer = 0;
    private Animation sprite;
    Animator animator;
    private Actor childActor;
    private int[] stateData;
    private int lastFrame;

    private static int angleSlot;
    int heading;
    int typeId;

    private static int angleStep;
    private int countdown = -1;
    private static int curMode;
    private static int comboOffset;
    int animId = -1;
    private boolean dead;
    private static int facingAngle;
    private static Actor linkedActor;
    private static int comboIndex;
    private static GridPoint moveResult;

    private void updateState(int event) {
        switch(state) {
            case 0:
                if(event == 0)
                    refreshAnimation();

                if(event == 1) {
                    if ((GameEngine.gameMode != 5 || hasPendingIndex()) && (hasPlayer() && linkedActor.getParam(5) == 1) && hasFlag(100)) {
                        posX -= getBehindPlayerDistance();
                    }
                    // Unless flag 0x40000 is set, this drops into the falling state (3) from zero
                    // vertical speed. 4 * 64 is one pixel below the bottom edge.
                    if(!hasFlag2(0x40000) && (!isSolid(tileAt(posX, getBottomY() + 4 * 64)) ||
                        tileAt(posX, getBottomY() + 4 * 64) != 47)) {
                        setStateWithParam(3, getParam(2));
                        velocityY = 0;
                    }
                }
                break;

            case 1:
                if(event == 0) {
                    refreshAnimation();
                    stateData[5] = 0;
                    animator.setFrame(GameEngine.random(0, animator.getFrameCount()));
                }

                if(event != 1)
                    break;

                // Drifts by params 3 and 4 per 200 ms, adding frame time to stateData[5]. Past 200
                // ms it switches to homing (state 2).
                if(getParam(5) <= 200) {
                    posX += GameEngine.frameTime * getParam(3) / 200;
                    posY += GameEngine.frameTime * getParam(4) / 200;
                    int elapsed = getParam(5);
                    stateData[5] = elapsed + GameEngine.frameTime;
                    break;
                } else {
                    setStateWithParam(2, getParam(2));
                }
                break;

            case 2:
                if(event == 0)
                    refreshAnimation();

                if(event != 1)
                    break;

                // The target point sits laneOffset above the player, or below when the player's
                // flag 2 is set.
                int targetY = player.posY + (player.hasFlag2(2) ? -laneOffset : laneOffset);
                // 43520 is 170 pixels per second in 8.8 form. At a 50 ms frame it gives 2176 >> 8
                // = 8 pixels, which is compared against the squared pixel distance.
                int step = (43520 * GameEngine.frameTime / 1000) >> 8;

                // close enough to reach the target this frame: snap onto it
                if(step * step > ((player.posX - posX) >> 8) * ((player.posX - posX) >> 8) +
                    ((targetY - posY) >> 8) * ((targetY - posY) >> 8)
                ) {
                    posX = player.posX;
                    posY = targetY;
                } else {
                    int angle = GameEngine.angleOf(player.posX - posX, -(targetY - posY));
                    int speedY = -(43520 * GameEngine.sin(GameEngine.rightAngle - angle)) >> 8;

                    int dx = ((GameEngine.sin(angle) * 43520) >> 8) * GameEngine.frameTime / 1000;
                    int dy = speedY * GameEngine.frameTime / 1000;
                    // (d >> 31 ^ d) - (d >> 31) is |d|. When the target is within one step on an
                    // axis, the code snaps to it instead of stepping past and oscillating.
                    if(posX >= player.posX - ((dx >> 31 ^ dx) - (dx >> 31)) && posX <=
                        player.posX + ((dx >> 31 ^ dx) - (dx >> 31))) {
                        posX = player.posX;
                    } else {
                        posX += dx;
                    }
                    if(posY >= targetY - ((dy >> 31 ^ dy) - (dy >> 31)) && posY <= targetY + ((dy >> 31 ^ dy) - (dy >> 31))) {
                        posY = targetY;
                    } else {
                        posY += dy;
                    }
                }
                break;

            case 3:
                if(event == 0) {
                    refreshAnimation();
                    stateTimer = 0;
                }

                if(event != 1)
                    break;

                switch(getParam(6)) {
                    case 6:
                        // Gravity adds 35 * 256 / 1000 per ms to the 8.8 per-frame velocity. At 40
                        // ms that is 358, about 1.4 pixels.
                        velocityY += (GameEngine.frameTime * 35 * 256) / 1000;
                        moveResult.setPosition(posX, posY);
                        if(!hasFlag(0))
                            typeId = -1;
                        break;

                    case 7:
                        moveResult.setPosition(posX, posY);
                        stateTimer += GameEngine.frameTime;
                        if(stateTimer > 500)
                            setState(6);
                        break;

                    default:
                        velocityY = velocityY + (35 * GameEngine.frameTime * 256) / 1000;
                        slideAlongWallsFlagged(posX, posY, velocityX, velocityY, 0, 0, moveResult, false);
                        findWallHit((posY >> 8) + bounds[3], (posX >> 8) + bounds[0], (posX >> 8) + bounds[2], (moveResult.x - posX) >> 8, (moveResult.y - posY) >> 8);
                        break;
                }
                if(moveResult.blockedY) {
                    posY = moveResult.y;

                    if(getParam(6) == 4) {
                        // Mode 4 bounces at half speed and settles once the rebound is within 2
                        // pixels and nothing blocks sideways.
                        velocityY = -(velocityY / 2);
                        if(!moveResult.blockedX && velocityY >> 8 >= -2 && velocityY >> 8 <= 2) {
                            setStateWithParam(0, getParam(2));
                            velocityX = 0;
                            velocityY = 0;
                        }
                    } else {
                        setStateWithParam(0, getParam(2));
                        velocityX = 0;
                        velocityY = 0;
                    }
                } else {
                    posY += velocityY;
                }
                if(!moveResult.blockedX) {
                    posX += velocityX;
                } else {
                    posX = moveResult.x;
                    velocityX = 0;
                }
                break;

            case 4:
                if(event == 0) {
                    refreshAnimation();
                }

                if(event != 1)
                    break;

                // A one-off horizontal jitter of a few whole pixels, after which the actor goes
                // straight back to state 0.
                posX += GameEngine.random(-3, 4) << 8;
                setStateWithParam(0, getParam(2));
                break;

            case 5:
                if(event == 0) {
                    if(getParam(6) == 1) {
                        sprite = GameEngine.animations[22];
                        animator = new Animator(sprite, posX, posY);
                        setPosition(0, 1);
                    } else {
                        setPosition(12, 1);

                    }
                    posX = player.posX;
                    posY = player.posY + (player.hasFlag2(2) ? -laneOffset : laneOffset);
                }
                if(event == 1) {
                    posX = player.posX;
                    posY = player.posY + (player.hasFlag2(2) ? -laneOffset : laneOffset);
                    // The actor removes itself (typeId -1) once its animation has played out while
                    // pinned to the player.
                    if(animator.isFinished()) {
                        typeId = -1;
                    }
                }
                break;

            case 6:
                if(event == 0) {
                    refreshAnimation();
                    int offsetX = posX - player.posX;
                    stateData[3] = offsetX;
                    int offsetY = posY - (player.posY + (player.hasFlag2(2) ? -laneOffset : laneOffset));
                    stateData[4] = offsetY;
                    offsetY = player.hasFlag2(2) ? 1 : 0;
                    stateData[5] = offsetY;
                }
                if(event == 1) {

                    boolean flipped = player.hasFlag2(2);
                    // the player turned around: recapture the offset relative to the new side
                    if(getParam(5) != (flipped ? 1 : 0)) {
                        int resetX = posX - player.posX;
                        stateData[3] = resetX;
                        int resetY = posY - (player.posY + (player.hasFlag2(2) ? -laneOffset : laneOffset));
                        stateData[4] = resetY;
                        resetY = player.hasFlag2(2) ? 1 : 0;
                        stateData[5] = resetY;
                    }
                    int chaseY = player.posY + (player.hasFlag2(2) ? -laneOffset : laneOffset);
                    // 48640 is 190 pixels per second in 8.8 form, so this chase closes faster than
                    // state 2.
                    int chaseStep = (48640 * GameEngine.frameTime / 1000) >> 8;
                    if(chaseStep * chaseStep > ((getParam(3) >> 8) * (getParam(3) >> 8)) + (
                        (getParam(4) >> 8) * (getParam(4) >> 8))
                    ) {
                        posX = player.posX;
                        posY = chaseY;
                    } else {
                        // The offset to the player (stateData 3 and 4) shrinks by one step per
                        // frame. The position is then rebuilt from the player, so the actor
                        // follows player movement while closing in.
                        int chaseAngle = GameEngine.angleOf(getParam(3), -getParam(4));
                        int chaseSpeedY = -(48640 * GameEngine.sin(GameEngine.rightAngle - chaseAngle)) >> 8;
                        int chaseDx = ((GameEngine.sin(chaseAngle) * 48640) >> 8) * GameEngine.frameTime / 1000;
                        int chaseDy = chaseSpeedY * GameEngine.frameTime / 1000;
                        int remainingX = getParam(3) - chaseDx;
                        stateData[3] = remainingX;
                        int remainingY = getParam(4) - chaseDy;
                        stateData[4] = remainingY;
                        posX = player.posX + getParam(3);
                        posY = chaseY + getParam(4);
                    }
                }
                break;
        }
    }

    private void updateChase(int event) {
        if(event == 1) {
            if(player.isState(18)) {
                // In state 18 the player's hit box is widened to ±30 for this overlap test. It is
                // rebuilt at the end by computeHitBox(0).
                player.bounds[0] = -30;
                player.bounds[2] = -player.bounds[0];
            }
            if(getParam(1) > 0 && overlapsActor(posX >> 8, posY >> 8, (posX >> 8) + getParam(2), (posY >> 8) + getParam(3), player) &&
                (!isInMotion() || player.posX >= posX && player.posX <= posX + (getParam(2) << 8))
            ) {
                if(!hasFlag2(0x4000))
                    spawnEffect(5, animId, posX + (getParam(2) << 8 >> 1), posY + (135 << 8));

                if (hasFlag2(0x4000) || GameEngine.getLastKey() == 8 || GameEngine.getLastKey() == 1) {
                    // A moving actor is ridden: the camera follows it and the player is centred on
                    // it in state 26. A still one starts a 1500 ms transition instead.
                    if(isInMotion()) {
                        cameraTarget = this;
                        player.setState(26);
                        player.posX = posX + (getParam(2) << 8 >> 1);
                    } else {
                        GameEngine.transitionState = 2;
                        GameEngine.transitionTypeId = typeId;
                        GameEngine.transitionFlag = false;
                        GameEngine.transitionDuration = 1500;
                        GameEngine.transitionParamA = getParam(4);
                        GameEngine.transitionParamB = getParam(5);
                        GameEngine.transitionTimer = 0;
                        GameEngine.transitionOffsetY = GameEngine.cameraActor.posY - player.posY;
                        actionMask = 0;
                        player.clearFlag(8 | 16 | 32);
                        player.setStateWithParam(0, 0);
                        releaseVehicles(animId);
                    }
                } else if(hasFlag2(0x10000)) {
                    GameEngine.transitionState = 2;
                    GameEngine.transitionTypeId = typeId;
                    GameEngine.transitionFlag = false;
                    GameEngine.transitionDuration = 1500;
                    GameEngine.transitionParamA = getParam(4);
                    GameEngine.transitionParamB = getParam(5);
                    GameEngine.transitionTimer = 0;
                    GameEngine.transitionOffsetY = GameEngine.cameraActor.posY - player.posY;

                    actionMask = 0;
                    player.clearFlag(8 | 16 | 32);

                    if(getParam(6) == 0)
                        player.setFlag(1);

                    player.setStateWithParam(0, 0);
                    releaseVehicles(animId);
                    // Clears the auto-trigger flag so the transition fires once.
                    clearFlag(0x10000);
                }

                if(player.isState(18))
                    player.computeHitBox(0);
            } else if(!hasFlag2(0x4000))
                releaseVehicles(animId);
        }
    }

    private boolean isAttacking() {
        return hasFlag(0);
    }

    private int packPosition() {
        // Packs into one int: posX in the low 10 bits, posY in bits 10 to 22 and heading above
        // that, all in whole pixels. Pixel X must stay below 1024 and Y below 8192, or the fields
        // run into each other. For example X 50, Y 100 and heading 2 give (2 << 23) + (100 << 10)
        // + 50.
        return ((heading >> 8) << 23) + ((posY >> 8) << 10) + (posX >> 8);
    }

    private void dispatchEvent(int event) {
        if(event == 5) {
            sprite = GameEngine.animations[getParam(0)];
            animator = new Animator(sprite, posX, posY);
            if(hasFlag2(0x10000)) {
                // State -1 matches no case in updateAttack, so the actor stays inert until bound.
                state = -1;
                bindTo(this, 1);
            }
        }

        if(event == 0)
            updateAttack(event);

        if(event == 1)
            updateAttack(event);

        if(event == 2) {
            updateScreenOffset();
            updateAttack(6);
            snapTo(screenX, screenY - (30 * 4));
            updateAttack(event);
        }

        if(event == 3)
            updateAttack(event);
    }

    /**
     * Rebuilds actionMask from keys each frame, except when activeCount > 0. In that case the
     * previous bits stay as they were.
     */
    private static void updateInputBits() {

        if(activeCount >  0)
            return;

        if(GameEngine.isKeyDown(1) || GameEngine.isKeyDown(8))
            actionMask |= 4096;
        else
            actionMask &= -4097;

        if(GameEngine.isKeyDown(2) || GameEngine.isKeyDown(14))
            actionMask |= 2 | 8192;
        else
            actionMask &= -3 & -8193;

        if(GameEngine.isKeyDown(3) || GameEngine.isKeyDown(10))
            actionMask |= 4;
        else
            actionMask &= -5;

        if(GameEngine.isKeyDown(4) || GameEngine.isKeyDown(12))
            actionMask |= 8;
        else
            actionMask &= -9;

        // These bits follow fresh presses only, unlike the held-key bits above.
        if(GameEngine.isKeyPressed(3) || GameEngine.isKeyPressed(10))
            actionMask |= 16384;
        else
            actionMask &= -16385;

        if(GameEngine.isKeyPressed(4) || GameEngine.isKeyPressed(12))
            actionMask |= 32768;
        else
            actionMask &= -32769;

        if(GameEngine.isKeyPressed(1) || GameEngine.isKeyPressed(8))
            actionMask |= 1;
        else
            actionMask &= -2;

        if(GameEngine.isKeyDown(5) || GameEngine.isKeyDown(11))
            actionMask |= 16;
        else
            actionMask &= -17;

        if(GameEngine.isKeyDown(7))
            actionMask |= 32;
        else
            actionMask &= -33;

        if(GameEngine.isKeyDown(9))
            actionMask |= 64;
        else
            actionMask &= -65;

        if(GameEngine.isKeyDown(13))
            actionMask |= 128;
        else
            actionMask &= -129;

        if(GameEngine.isKeyDown(15))
            actionMask |= 256;
        else
            actionMask &= -257;

        if(GameEngine.currentKey == 16)
            actionMask |= 1024;
        else
            actionMask &= -1025;

        if(GameEngine.currentKey == 6)
            actionMask |= 2048;
        else
            actionMask &= -2049;
    }

    private void updateAttack(int event) {
        switch(state) {
            case 0:
                if(event == 0) {
                    refreshAnimation();
                    setFlag(8);

                    if(hasFlag2(0x40000)) {
                        posX = player.posX;
                        if(!player.hasFlag2(2))
                            posY = player.posY - 90 * 256;
                        else
                            posY = player.posY + 90 * 256;
                    }
                    velocityX = 0;

                }
                if(event != 1)
                    break;

                if(hasFlag2(0x80000)) {
                    int key = GameEngine.getLastKey();
                    boolean keyMatches = false;
                    // Param 4 selects which key dismisses the prompt. Paired codes stand for the
                    // same action on two key sets.
                    switch(getParam(4)) {
                        case 0:
                            keyMatches = key == 6;
                            break;

                        case 1:
                            keyMatches = key == 16;
                            break;

                        case 2:
                            keyMatches = key == 11 || key == 5;
                            break;

                        case 3:
                            keyMatches = key == 10 || key == 3;
                            break;

                        case 4:
                            keyMatches = key == 12 || key == 4;
                            break;

                        case 5:
                            keyMatches = key == 8 || key == 1;
                            break;

                        case 6:
                            keyMatches = key == 14 || key == 2;
                            break;

                        case 7:
                            keyMatches = key == 10 || key == 3 || key == 12 || key == 4;
                            break;

                        case 8:
                            keyMatches = key == 8 || key == 1 || key == 14 || key == 2;
                            break;

                        case 9:
                            keyMatches = key == 7;
                            break;

                        case 10:
                            keyMatches = key == 9;
                            break;
                        default:
                            break;
                    }
                    if(keyMatches) {
                        deactivate(this);
                        break;
                    }
                }
                // A param 3 below -1 turns off the check that the linked actor still exists.
                if(getParam(3) >= -1 && findActor(getParam(3)) == null) {
                    deactivate(this);
                    break;
                }

                if(hasFlag2(0x10000)) {
                    if(!overlapsActor(getParam(6) >> 8, getParam(7) >> 8, (getParam(6) + getParam(8)) >> 8,
                        (getParam(7) + getParam(9)) >> 8, player)
                    ) {
                        deactivate(this);
                        break;
                    }
                    if(hasFlag2(0x40000)) {
                        posX = player.posX;
                        if(!player.hasFlag2(2))
                            posY = player.posY - 90 * 256;
                        else
                            posY = player.posY + 90 * 256;
                    }
                } else if(hasFlag2(0x40000)) {
                    posX = player.posX;
                    if(!player.hasFlag2(2))
                        posY = player.posY - 90 * 256;
                    else
                        posY = player.posY + 90 * 256;
                    // velocityX serves as elapsed milliseconds here, so the actor is removed after
                    // 20000 ms, when ammo runs out, or in player states 6 or 15.
                    if(velocityX > 20000 || ammo <= 0 ||
                        player.isState(6) || player.isState(15)
                    ) {
                        deactivate(this);
                        break;
                    }
                    velocityX += GameEngine.frameTime;
                }
                // Param 4 of 11 pins the actor to the camera: 40 pixels above the bottom of a
                // 480-pixel view for owner type 84, otherwise 85 pixels below the top.
                if(getParam(4) == 11) {
                    if(owner != null && owner.typeId == 84) {
                        posY = GameEngine.cameraActor.posY + 480 * 256 - 40 * 256;
                        break;
                    }
                    if(owner != null && owner.typeId != -1)
                        posY = GameEngine.cameraActor.posY + 85 * 256;
                }
                break;

            case 1:
                if(event == 0) {
                    refreshAnimation();
                    clearFlag(8);
                }
                // States 1 and 2 switch on the player entering or leaving the region set by params
                // 6 to 9. State 2 moves to 1 on leaving, and 1 moves to 0 on entering.
                if(event == 1 && hasFlag2(0x10000) && overlapsActor((getParam(6)) >> 8,
                    getParam(7) >> 8, (getParam(6) + getParam(8)) >> 8,
                    (getParam(7) + getParam(9)) >> 8, player)
                ) {
                    setState(0);
                }
                if(event == 3)
                    setFlag(8);
                break;

            case 2:
                if(event == 0)
                    clearFlag(8);
                if(event == 1 && hasFlag2(0x10000) && !overlapsActor(getParam(6) >> 8,
                    getParam(7) >> 8, (getParam(6) + getParam(8)) >> 8,
                    (getParam(7) + getParam(9)) >> 8, player)
                ) {
                    setState(1);
                }
                if(event == 3) {
                    setFlag(8);
                }
                break;

        }
    }

    /**
     * Returns the 8.8 offset that moves a coordinate just past the edge of its 40-pixel tile
     * (10240 = 40 * 256). With posX 15000 and dir 1 it gives 10240 - 256 - 15000 = -5016, one
     * pixel before the tile start. With dir -1 it gives 20480 + 256 - 15000 = 5736, one pixel into
     * the next tile. Integer division truncates toward zero, so negative coordinates do not land
     * on the tile below.
     */
    private static int computeSlide(int posX, int posY, int dir, boolean horizontal) {
        int offset = 0;
        if(horizontal) {
            if(dir == 1) {
                offset = ((posX / 10240) * 10240 - 256) - posX;
            } else if(dir == -1) {
                offset = ((posX / 10240 + 1) * 10240 + 256) - posX;
            }
        } else {
            if(dir == 1) {
                offset = ((posY / 10240) * 10240 - 256) - posY;
            } else if(dir == -1) {
                // Unlike the other three cases, this one adds no one-pixel margin, so the result
                // sits exactly on the tile edge.
                offset = ((posY / 10240 + 1) * 10240) - posY;
            }
        }
        return offset;
    }

    /**
     * Returns the 8.8 distance from posY to the first solid cell, or to a ladder cell (47) when
     * checkLadder is set. It searches down normally and up when flag 2 is set.
     */
    private int findGround(int posX, int posY, boolean flipY, boolean checkLadder) {
        int col = posX >> 8;
        col /= 40;
        int row = posY >> 8;
        int gridRow = row / 40;
        int dy;
        if(hasFlag2(2))
            dy = -1;
        else
            dy = 1;
        int offset = 0;
        int cell;
        // walk tile by tile until a solid cell (or a ladder, if asked) is found
        do {
            cell = GameEngine.getTile(col, gridRow);
            if(isSolid(cell) || checkLadder && cell == 47)
                break;
            gridRow += dy;
            offset += (40 * 256 * dy);
        } while(true);

        offset += offsetInTile(posX, posY, cell);
        // Moves the result one pixel (256) back toward the actor, so it stops just short of the
        // surface instead of inside it.
        if(flipY) {
            if(hasFlag2(2))
                offset += 256;
            else
                offset -= 256;
        }
        return offset;
    }

    private int chooseAnimation(Actor target, boolean overrideMode) {
        if(player.isState(19) && target != null) {
            if(target.posX > player.posX)
                player.clearFlag(1);
            else
                player.setFlag(1);
        }
        angleStep = 1;
        boolean sameFaction = target != null && isOwnedBy(target.owner);
        int animOffset;
        if(sameFaction && !player.isState(0)) {
            animOffset = 6;
        } else {
            int angleSlotTmp;
            if(target != null && !sameFaction) {
                int y = -90 * 256;
                if(isState(9))
                    y = -60 * 256;
                int valY = target.posY;
                int posY1;
                if(player.hasFlag2(2))
                    posY1 = posY - y;
                else
                    posY1 = posY + y;

                int bounds1 = (target.bounds[1] << 8) + valY;
                int bounds3 = (target.bounds[3] << 8) + valY;
                if(posY1 > bounds1 && posY1 < bounds3)
                    valY = posY1;

                int angle;
                if(facing2 < 0)
                    angle = GameEngine.angleOf((target.posX - posX), (valY - posY1));
                else
                    angle = GameEngine.angleOf((target.posX - posX), -(valY - posY1));
                int slotCount = 12;
                if(isState(21))
                    slotCount = 4;
                else if(difficulty == 2)
                    slotCount = 4;
                // This is 1 for the 12-slot layout and 3 for the 4-slot one, matching the slot
                // spacing used below.
                angleStep = 12 / slotCount;
                // Angles come in 256 steps per turn and are turned into degrees here. For example,
                // 64 becomes (64 * 360) >> 8 = 90.
                angle = (angle * 360) >> 8;
                int slotWidth = 180 / slotCount;
                // Folds angles that point backward into the range -90..90, so one slot table
                // serves both sides. For example, 120 becomes 60 and 300 becomes -60.
                if(angle > 90 + (slotWidth >> 1)) {
                    if(angle < 270)
                        angle = 180 - angle;
                    else
                        angle -= 360;
                }
                angleSlotTmp = 0;
                // Slots run from straight up down to straight down, each slotWidth degrees wide
                // and centred on 90 - slot * slotWidth. With 12 slots (width 15) an angle of 45
                // stops at slot 3, because 90 - 7 - 45 = 38 <= 45 while slot 2 needs 53. Slot 6
                // covers roughly -7..8, which is level.
                for(int slot = 0; slot < slotCount + 1; slot++) {
                    if(angle >= 90 - (slotWidth >> 1) - slot * slotWidth) {
                        // Keeps the slot on the 0..12 scale whatever the slot count. With 4 slots
                        // each step counts 3, giving 0, 3, 6, 9 or 12.
                        angleSlotTmp = (12 / slotCount) * slot;
                        break;
                    }
                }
                comboIndex = angleSlotTmp;
                facingAngle = angle;
                // Mirrors the angle when facing2 is negative and wraps it into 0..359 degrees.
                if(facing2 < 0) {
                    facingAngle = -angle;
                    while(facingAngle < 0)
                        facingAngle += 360;
                }
            } else {
                if(((isState(0) && hasInputMask(16)) || (isState(9) && hasInputMask(32)))
                    && comboIndex != -1
                ) {
                    angleSlotTmp = comboIndex;
                } else {
                    // Without a target, or without the matching hold input, the aim falls back to
                    // slot 6, which is level.
                    angleSlotTmp = 6;
                }
                facingAngle = 0;
                comboIndex = angleSlotTmp;
            }

            angleSlot = angleSlotTmp;
            // Only difficulty 2 lets the computed aim slot pick the frame offset. Other values use
            // curMode instead.
            if(difficulty != 2) {
                stateData[8] = curMode;
                animOffset = curMode;
            } else {
                stateData[8] = angleSlotTmp;
                animOffset = comboIndex;
            }
        }
        int index = animOffset;
        // A target owned by the same faction while the player is in state 0 or 9 picks a fixed
        // animation, bypassing the state table.
        if(target != null && isOwnedBy(target.owner) && (player.isState(0) || player.isState(9))) {
            index = 187;
            if(player.isState(9))
                index = 443;
        } else {
            if(!overrideMode) {
                if(explodeTarget != null && explodeTarget.hasFlag2(8) && GameEngine.gameMode != 9) {
                    index = 408;
                    animOffset = 0;
                } else {
                    index = 32;
                }
                if(isState(1)) {
                    if(explodeTarget != null && explodeTarget.hasFlag2(8) && GameEngine.gameMode != 9) {
                        index = 400;
                        animOffset = 0;
                    } else {
                        index = 45;
                    }
                } else if(isState(2)) {
                    index = 71;
                } else if(isState(9)) {
                    if(explodeTarget != null && explodeTarget.hasFlag2(8) && GameEngine.gameMode != 9) {
                        index = 427;
                        animOffset = 0;
                    } else {
                        index = 89;
                    }
                } else if(isState(16)) {
                    index = 144;
                } else if(isState(17)) {
                    index = 170;
                } else if(isState(19)) {
                    index = 192;
                } else if(isState(21)) {
                    index = 226;
                } else if(isState(14)) {
                    index = 157;
                } else if(isState(25)) {
                    if(((player.hasFlag2(1) && player.velocityX < 0) || (!player.hasFlag2(1) && player.velocityX > 0)))
                        index = 337;
                    else if(((player.hasFlag2(1) && player.velocityX > 0) || (!player.hasFlag2(1) && player.velocityX < 0)))
                        index = 350;
                    else
                        index = 350;
                } else if(isState(26)) {
                    index = 369;
                }
            } else {
                if(explodeTarget != null && explodeTarget.hasFlag2(8) && GameEngine.gameMode != 9) {
                    index = 408;
                    animOffset = 0;
                } else {
                    index = 19;
                }
                if(isState(1)) {
                    if(explodeTarget != null && explodeTarget.hasFlag2(8) && GameEngine.gameMode != 9) {
                        index = 400;
                        animOffset = 0;
                    } else {
                        index = 261;
                    }
                } else if(isState(2)) {
                    index = 58;
                } else if(isState(9)) {
                    index = 105;
                    animOffset = 6;
                } else if(isState(16)) {
                    index = 144;
                } else if(isState(17)) {
                    index = 170;
                } else if(isState(19)) {
                    index = 192;
                } else if(isState(21)) {
                    index = 226;
                } else if(isState(14)) {
                    index = 157;
                } else if(isState(25)) {
                    if(((player.hasFlag2(1) && player.velocityX < 0) || (!player.hasFlag2(1) && player.velocityX > 0)))
                        index = 337;
                    else if(((player.hasFlag2(1) && player.velocityX > 0) || (!player.hasFlag2(1) && player.velocityX < 0)))
                        index = 350;
                    else
                        index = 295;
                } else if(isState(26)) {
                    index = 382;
                }
            }
            // Difficulties 4 and 7 always add 6, dropping the aim offset and any zero set by the
            // explode-target branches.
            if(difficulty == 4 || difficulty == 7) {
                comboOffset = 6;
                index += comboOffset;
            } else {
                comboOffset = animOffset;
                index += animOffset;
            }

        }
        return index;
    }
}
