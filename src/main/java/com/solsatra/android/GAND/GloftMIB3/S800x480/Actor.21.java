package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette
{

    public static final int PHASE_INIT = 0;
    public static final int PHASE_UPDATE = 1;
    public static final int PHASE_DRAW = 2;
    public static final int PHASE_COLLISION = 3;
    public static final int EVENT_ACTION_EXEC = 5;
    public static final int EVENT_WINDUP_END = 7;
    public static final int EVENT_WINDUP_START = 8;

    public static Animator fontHolder;
    public static int animFrame;
    public static int animIndex;
    public static boolean animating;
    static int levelIndex;
    static int mode;
    public static int cooldownTicks;
    public static int countdown;
    private static int difficulty;
    private static int savedFlags;
    private static boolean hardMode;
    private static Actor focusActor;
    private static Actor altMapLayer;
    static Actor player;
    static Actor nearest;
    private static final int LIMIT_LOW;
    private static final int LIMIT_MID;
    private static final int LIMIT_HIGH;
    public static int bonusCount;
    static Actor linkedActor;
    private static GridPoint moveResult;
    static boolean hasTarget;
    static Actor hoverActor;
    static int focusId;
    static int facing;
    static int cameraX;
    private static int lastSeenMark;
    public static int frameCounter;
    private static int lastControlId;
    private static boolean lockFlag;
    public static int comboCount;
    public static boolean paused;
    public static Actor focus;
    private Actor childActor;
    private int stateTimer;
    private int flags;
    private int[] stateData;
    private int[] bounds;
    Actor owner;
    private int state;
    private int stateTimer2;
    private Animation sprite;
    private int frameIndex;
    int typeId;
    int posX;
    int posY;
    int heading;
    int velocityX;
    int velocityY;
    int screenX;
    int screenY;
    Animator animator;
    private boolean isDead = false;
    private int timer = 0;

    private void renderState()
    {
        int savedY;
        int rise;
        int anim;
        int frame;
        switch (typeId)
        {
            case 20: // '\024'
                if (owner != null && owner.typeId == 124)
                {
                    moveAndCollide(posX, posY, 0, 0x3c000, 0, 0, moveResult, false, true, null);
                    if (bounds != null)
                        moveResult.y += bounds[3] << 8;
                } else
                if (getParam(9) == 23 || getParam(9) == 21)
                {
                    // For params 21 and 23, the shadow exists only in state 1 and takes stateTimer
                    // as its x coordinate.
                    if (isState(1))
                        slideWithDefaults(stateTimer, posY - 256, 0, 0x1e000, 0, 0, moveResult);
                    else
                        return;
                } else
                {
                    slideWithDefaults(velocityX, velocityY - 256, 0, 0x1e000, 0, 0, moveResult);
                }
                anim = 1;
                frame = -1;
                break;

            default:
                moveResult.setAll(posX, posY, false, false, false);
                anim = 0;
                frame = 0;
                break;

            case 56: // '8'
                if (!hasFlag2(0x40000))
                {
                    moveResult.x = posX;
                    moveResult.y = posY;
                    // With flag 0x20000, the ground search is skipped and the shadow stays at the
                    // actor's own position, giving a rise of 0.
                    if (!hasFlag2(0x20000))
                    {
                        slideWithDefaults(posX, posY - 5120, 0, 0x1e000, 5120, 5120, moveResult);
                        // The ground search may only raise the result. If y ends up below the
                        // slide result, the slide result is kept.
                        savedY = moveResult.y;
                        findWallHit(posY >> 8, posX >> 8, posX >> 8, 0, 480);
                        if (moveResult.y > savedY)
                            moveResult.y = savedY;
                        moveResult.x = posX;
                        if (hasFlag2(2))
                            moveResult.y += bounds[3] << 8;
                    }
                    rise = moveResult.y - posY;
                    if (rise < 0)
                        rise = 0;
                    if (rise > 51200)
                    {
                        return;
                    } else
                    {
                        GameEngine.enableEffect(13, false);
                        // Effect strength falls linearly with the height above ground: a rise of 0
                        // gives 100, 25600 (100 px) gives 50, and 51200 (200 px) gives 0. Greater
                        // rises return earlier and draw nothing.
                        GameEngine.effectParams[13][1] = 100 - (rise * 100) / 51200;
                        anim = 0;
                        frame = 0;
                        break;
                    }
                }
                moveResult.x = posX;
                moveResult.y = posY;
                if (!hasFlag2(0x20000))
                {
                    slideAlongWallsFlagged(posX, posY - 5120, 0, 0x1e000, 5120, 5120, moveResult, false);
                    findWallHit(posY >> 8, posX >> 8, posX >> 8, 0, 480);
                    if (hasFlag2(2))
                        moveResult.y += getBoundsHeight();
                }
                rise = moveResult.y - posY;
                if (rise > 51200)
                {
                    return;
                } else
                {
                    GameEngine.enableEffect(13, false);
                    GameEngine.effectParams[13][1] = 100 - (rise * 100) / 51200;
                    anim = 4;
                    frame = -1;
                    break;
                }

            case 88: // 'X'
                slideAlongWallsFlagged(posX, posY - 5120, 0, 0x1e000, 5120, 5120, moveResult, false);
                findWallHit(posY >> 8, posX >> 8, posX >> 8, 0, 480);
                if (hasFlag2(2))
                    moveResult.y += getBoundsHeight();
                rise = moveResult.y - posY;
                if (rise > 51200)
                {
                    return;
                } else
                {
                    GameEngine.enableEffect(13, false);
                    GameEngine.effectParams[13][1] = 100 - (rise * 100) / 51200;
                    anim = 4;
                    frame = -1;
                    break;
                }

            case 94: // '^'
                // After selecting box 3, its vertical extents are overwritten so the shadow sits
                // on the ground directly below.
                selectBounds(3);
                bounds[1] = -6;
                bounds[3] = 0;
                moveResult.y = posY + groundDistance(posX, posY, true);
                moveResult.x = posX;
                frame = -1;
                anim = 1;
                break;

            case 50: // '2'
            case 51: // '3'
                // stays true when the shadow has to be dropped onto the ground below
                boolean needsGround = true;
                Actor actor;
                if (focusActor != null)
                    actor = focusActor;
                else
                    actor = altMapLayer;
                // The fixed placements below apply only when the actor is unlocked and flag 2 is
                // clear. Any other case falls through to the ground search.
                if (!isLocked() && !hasFlag2(2))
                    if (actor != null)
                    {
                        // Rounds the focus actor's top up to the next multiple of 0x2800, a
                        // 40-pixel step in 8.8 fixed point. For example, a top of 10300 gives
                        // (10240 + 10299) / 10240 = 2, so 20480. With truncating division, this
                        // rounds up only for non-negative tops.
                        int top = (0x2800 + actor.getTopY() - 1) / 0x2800 * 0x2800;
                        moveResult.setAll(posX, top, false, false, false);
                        needsGround = false;
                    } else if (isState(6) && timer != 0)
                    {
                        moveResult.setAll(posX, posY, false, false, false);
                        needsGround = false;
                    } else
                    if (isState(0) || isState(1) || isState(9))
                    {
                        moveResult.setAll(posX, posY, false, false, false);
                        needsGround = false;
                    } else
                    if (isState(18))
                    {
                        moveResult.setAll(hasFlag2(1) ? posX - 2560 : posX + 2560, posY, false, false, false);
                        needsGround = false;
                    }
                if (needsGround)
                {
                    int searchY = posY - 5120;
                    // bounds[1] and bounds[3] are saved so the ground search cannot leave this
                    // actor's collision box changed. This path requires bounds to be non-null.
                    int savedBound1 = bounds[1];
                    int savedBound3 = bounds[3];
                    slideWithDefaults(posX, searchY, 0, 0x1e000, 5120, 5120, moveResult);
                    savedY = moveResult.y;
                    findWallHit(posY >> 8, posX >> 8, posX >> 8, 0, 480);
                    if (moveResult.y > savedY)
                        moveResult.y = savedY;
                    moveResult.x = posX;
                    bounds[1] = savedBound1;
                    bounds[3] = savedBound3;
                    if (hasFlag2(2))
                        moveResult.y += bounds[3] << 8;
                }
                rise = moveResult.y - posY;
                // In these states, while focus is set, or with flag 2, no shadow is drawn. The
                // return comes before effect 13 is enabled.
                if (isState(14) || isState(19) || isState(13) || isState(25) || focus != null || hasFlag2(2))
                {
                    return;
                }

                if (rise < 0)
                    rise = 0;
                if (rise > 51200)
                {
                    return;
                } else
                {
                    GameEngine.enableEffect(13, false);
                    GameEngine.effectParams[13][1] = 100 - (rise * 100) / 51200;
                    anim = 0;
                    frame = 0;
                    break;
                }
        }
        int resultX = moveResult.x;
        int resultY = moveResult.y;
        int drawX = (resultX >> 8) - Animator.viewOffsets[2][13];
        int drawY = (resultY >> 8) - Animator.viewOffsetY(2);

        // A non-negative frame draws a fixed frame. Frame -1 plays animation anim through the
        // shared fontHolder.
        if (frame >= 0)
        {
            GameEngine.animations[24].drawFrame(GameEngine.graphics, frame, drawX, drawY, 0, 0, 0);
        } else if (anim >= 0)
        {
            if (fontHolder == null)
                fontHolder = new Animator(GameEngine.animations[24], 0, 0);
            // fontHolder is a single static animator shared by every actor that draws an animated
            // shadow. It advances only once per frameCounter value, so several shadows drawn in
            // one frame don't speed it up.
            if (lastSeenMark != frameCounter)
            {
                lastSeenMark = frameCounter;
                fontHolder.update(GameEngine.frameTime);
            }
            fontHolder.x = drawX;
            fontHolder.y = drawY;
            fontHolder.setAnimation(anim, -1);
            fontHolder.render();
        }
        // This is also called on paths that never enabled effect 13, such as the default case.
        // Every early return happens before the effect is enabled.
        GameEngine.disableEffect(13, false);
    }

    private void onStateChange(int event)
    {
        if (event == EVENT_WINDUP_START)
            clearFlag(40);
        if (event == EVENT_WINDUP_END)
        {
            setFlag(40);
            setStateWithParam(0, getHeightOffsetA());
            if (!isBonusMode() || velocityX > 0)
                GameEngine.playSound(43);
            frameIndex = 0;
            // A non-positive param 3 is replaced by 250, so the value is never zero or negative
            // after wind-up.
            if (getParam(3) <= 0)
                stateData[3] = 250;
        }
        if (event == EVENT_ACTION_EXEC)
        {
            sprite = GameEngine.animations[getParam(0)];
            animator = new Animator(sprite, posX, posY);
            refreshAnimation();
            state = -1;
            setStateWithParam(0, getHeightOffsetA());
            computeHitBox(0);
            // stateData[7] becomes an absolute x: the pixel offset in param 7 converted to 8.8
            // fixed point, plus posX. For example, param 7 = 100 at posX 5120 gives 25600 + 5120 =
            // 30720.
            int targetX = (getParam(7) << 8) + posX;
            stateData[7] = targetX;
            GameEngine.activateTrigger(getParam(5));
        }
        if (event == PHASE_INIT)
            updatePhase(PHASE_INIT);
        if (event == PHASE_UPDATE)
        {
            updatePhase(PHASE_UPDATE);
            if (hasPendingIndex() && lastControlId == getParam(4))
                lockFlag = false;
        }
        if (event == PHASE_DRAW)
        {
            boolean wasFlipped = false;
            if (isBonusMode())
            {
                wasFlipped = hasFlag2(1);
                // face the same way as the player while drawing
                if (player.hasFlag2(1))
                    setFlag(1);
                else
                    clearFlag(1);
            }
            updateScreenOffset();
            updatePhase(6);
            drawAt(screenX, screenY);
            // Only odd frameIndex values draw a second overlaid copy with effect 14. The effect is
            // turned off straight after so later draws are not tinted.
            if (frameIndex % 2 == 1 && !hasFlag2(0x20000))
            {
                GameEngine.enableEffect(14, false);
                GameEngine.effectParams[14][0] = 0xb0ffffff;
                drawAt(screenX, screenY);
                GameEngine.disableEffect(14, false);
            }
            updatePhase(PHASE_DRAW);
            // The facing borrowed from the player for drawing is undone here, so it doesn't carry
            // into the next update.
            if (isBonusMode())
                if (wasFlipped)
                    setFlag(1);
                else
                    clearFlag(1);
        }
        if (event == PHASE_COLLISION)
            updatePhase(PHASE_COLLISION);
    }

    private static int getTierRange()
    {
        // Difficulty 3 gives 10, 2 gives 8, 4 gives 6, 5 gives 3, and any other value gives 2.
        return difficulty != 3 ? difficulty != 2 ? difficulty != 4 ? difficulty != 5 ? 2 : 3 : 6 : 8 : 10;
    }

    private void updatePhase(int phase)
    {
        switch (state)
        {

            case 0: // '\0'
                if (phase == PHASE_INIT)
                {
                    refreshAnimation();
                    // The default speed is 102400 (400 px in 8.8), negative when flag 1 is set.
                    // Param 13, given in pixels, overrides it unless it is -1.
                    velocityX = !hasFlag2(1) ? 102400 : -102400;
                    if (getParam(13) != -1)
                        velocityX = getParam(13) << 8;
                }
                if (phase == PHASE_UPDATE)
                {
                    posX += scaleByTick(velocityX);
                    updateScreenOffset();
                    if (getParam(6) == 0)
                    {
                        int distance;
                        if ((distance = getParam(7) - posX) < 0)
                            distance = -distance;
                        // In mode 0 the approach ends within 23040 (90 px) of the target. Modes 1
                        // and 3 stop at 40960 (160 px). Mode 2 never stops here and instead
                        // attaches on contact with the player.
                        if (distance <= 23040)
                            setStateWithParam(3, getHeightOffsetA());
                    } else
                    if (getParam(6) == 1 || getParam(6) == 3)
                    {
                        int distance;
                        if ((distance = getParam(7) - posX) < 0)
                            distance = -distance;
                        if (distance <= 40960)
                            setStateWithParam(3, getHeightOffsetA());
                    } else
                    if (getParam(6) == 2 && collidesWithMargin(this, player, 0))
                        attachTo(player, 10);
                    // dir is always ±1, so the product keeps the sign of the player's offset. Once
                    // the actor is past the player in its direction of travel and flag 0 is clear,
                    // it removes itself and releases its trigger.
                    int dir = velocityX <= 0 ? -1 : 1;
                    if (!hasFlag(0) && dir * (posX - player.posX) > 0)
                    {
                        typeId = -1;
                        GameEngine.deactivateTrigger(getParam(5));
                    }
                    steerTowardsPlayer();
                }
                if (phase == PHASE_DRAW)
                {
                    int flip = !hasFlag2(1) ? 0 : 1;
                    sprite.drawAnimFrame(GameEngine.graphics, 10, frameCounter % sprite.getFrameCount(10), screenX, screenY, flip, 0, 0);
                }
                break;

            case 1: // '\001'
                int holdTime = GameEngine.scaleTime(3000);
                if (phase == PHASE_INIT)
                {
                    applyBonus(1);
                    timer = -1;
                    GameEngine.playSound(36);
                }
                if (phase == PHASE_UPDATE)
                {
                    posX += scaleByTick(velocityX);
                    if (getParam(6) == 0)
                    {
                        if (animator.isFinished())
                        {
                            setStateWithParam(2, getHeightOffsetA());
                        } else
                        if (animator.frame == 2)
                        {
                            // Flag bit 0 is cleared only for the duration of linkActors in bonus
                            // mode (-2 is every bit except bit 0). The full flag word is then put
                            // back from the static savedFlags.
                            savedFlags = flags;
                            if (isBonusMode())
                                flags &= -2;
                            linkActors(this, player);
                            flags = savedFlags;
                        }
                    } else
                    if (getParam(6) == 1)
                    {
                        if (hasFlag2(0x10000))
                        {
                            // The sign of timer encodes the sub-phase. A negative timer means a
                            // wind-up animation is playing or a second hold is being counted
                            // further below zero. A positive timer is the hold countdown, and zero
                            // means waiting for the return animation to end.
                            if (timer < 0)
                            {
                                // Starting from -1, this hold ends once timer passes -holdTime,
                                // which is about holdTime after it began.
                                timer -= GameEngine.frameTime;
                                if (timer < -holdTime)
                                {
                                    GameEngine.playSound(36);
                                    setPosition(getHeightOffsetB(), 1);
                                    clearFlag(0x10000);
                                }
                            } else
                            if (timer == 0)
                            {
                                if (animator.isFinished())
                                {
                                    timer = -1;
                                    if (getParam(12) == 0)
                                        setPosition(27, -1);
                                    else
                                        setPosition(18, -1);
                                }
                            } else
                            {
                                timer -= GameEngine.frameTime;
                                if (timer <= 0)
                                {
                                    timer = 0;
                                    if (getParam(12) == 0)
                                        setPosition(26, 1);
                                    else
                                        setPosition(17, 1);
                                }
                            }
                        } else
                        if (timer < 0)
                        {
                            if (animator.isFinished())
                            {
                                // The hold starts only after the wind-up animation finishes. Flag
                                // 0x10000 marks that the actor is now inside the hold cycle above.
                                timer = holdTime;
                                if (getParam(12) == 0)
                                    setPosition(25, -1);
                                else
                                    setPosition(16, -1);
                                setFlag(0x10000);
                            } else
                            if (animator.frame == 2)
                            {

                                savedFlags = flags;
                                if (isBonusMode())
                                    flags &= -2;
                                linkActors(this, player);
                                flags = savedFlags;
                            }
                        } else
                        {
                            timer -= GameEngine.frameTime;
                            if (timer < 0)
                            {
                                GameEngine.playSound(36);
                                setPosition(getHeightOffsetB(), 1);
                            }
                        }
                    } else
                    if (getParam(6) == 3)
                        if (timer < 0)
                        {
                            if (animator.isFinished())
                            {
                                timer = holdTime;
                                setPosition(getHeightOffsetA(), -1);
                            } else
                            if (animator.frame == 2)
                            {
                                savedFlags = flags;
                                if (isBonusMode())
                                    flags &= -2;
                                linkActors(this, player);
                                flags = savedFlags;
                            }
                        } else
                        {
                            timer -= GameEngine.frameTime;
                            if (timer < 0)
                            {
                                GameEngine.playSound(36);
                                setPosition(getHeightOffsetB(), 1);
                            }
                        }
                    steerTowardsPlayer();
                }
                if (phase == PHASE_DRAW)
                {
                    int flip = !hasFlag2(1) ? 0 : 1;
                    sprite.drawAnimFrame(GameEngine.graphics, 9, frameCounter % sprite.getFrameCount(9), screenX, screenY, flip, 0, 0);
                }
                break;

            case 2: // '\002'
                if (phase == PHASE_INIT)
                {
                    refreshAnimation();
                    GameEngine.playSound(43);
                }
                if (phase == PHASE_UPDATE)
                {
                    int speed;
                    if ((speed = velocityX) < 0)
                        speed = -speed;
                    // The speed rises by a scaled 128000 per tick, always in the current
                    // direction, and is capped at 0x19000 (102400). A velocity of 0 counts as
                    // moving left.
                    if (speed < 0x19000)
                    {
                        velocityX = velocityX <= 0 ? velocityX - scaleByTick(128000) : velocityX + scaleByTick(128000);
                        if ((speed = velocityX) < 0)
                            speed = -speed;
                        if (speed > 0x19000)
                            velocityX = velocityX <= 0 ? -102400 : 102400;
                    }
                    posX += scaleByTick(velocityX);
                    if (!hasFlag(0) && velocityX * (posX - player.posX) > 0)
                    {
                        typeId = -1;
                        GameEngine.deactivateTrigger(getParam(5));
                    }
                    steerTowardsPlayer();
                }

                if (phase == PHASE_DRAW)
                {
                    int flip = !hasFlag2(1) ? 0 : 1;
                    sprite.drawAnimFrame(GameEngine.graphics, 10, frameCounter % sprite.getFrameCount(10), screenX, screenY, flip, 0, 0);
                }
                break;

            case 3: // '\003'
                if (phase == PHASE_INIT)
                    refreshAnimation();
                if (phase == PHASE_UPDATE)
                {
                    // dir is taken before braking, so a speed that crosses zero this tick is
                    // caught as a reversal in modes 1 and 3.
                    int dir = velocityX <= 0 ? -1 : 1;
                    // Braking acts against the facing from flag 1, not against the current sign of
                    // the velocity.
                    velocityX = !hasFlag2(1) ? velocityX - scaleByTick(128000) : velocityX + scaleByTick(128000);
                    posX += scaleByTick(velocityX);
                    if (getParam(6) == 0)
                    {
                        int speed = velocityX;
                        if (speed < 0)
                            speed = -speed;
                        // Mode 0 does not come to rest: below 25600 the speed is held at ±25600
                        // while state 1 runs.
                        if (speed < 25600)
                        {
                            velocityX = velocityX <= 0 ? -25600 : 25600;
                            setStateWithParam(1, getHeightOffsetB());
                        }
                    } else
                    if (getParam(6) == 1 || getParam(6) == 3)
                        if (dir * velocityX <= 0)
                        {
                            velocityX = 0;
                            setStateWithParam(1, getHeightOffsetB());
                        }
                    steerTowardsPlayer();
                }
                if (phase == PHASE_DRAW)
                {
                    int flip = !hasFlag2(1) ? 0 : 1;
                    sprite.drawAnimFrame(GameEngine.graphics, 9, frameCounter % sprite.getFrameCount(9), screenX, screenY, flip, 0, 0);
                }
                break;

            case 4: // '\004'
                if (phase == PHASE_INIT)
                {
                    applyBonus(-1);
                    releaseAssistant();
                    // stateTimer records the frame when state 4 began. The overlay in animation 8
                    // plays once from that point.
                    stateTimer = frameCounter;
                    createActor(posX, posY - 5120, getParam(8), getParam(9), getParam(10));
                    applyMotion(this, 0, 2);
                    GameEngine.hitCount++;
                    GameEngine.playSound(26);
                }
                if (phase == PHASE_UPDATE && getParam(6) != 1 && getParam(6) != 3)
                {
                    int speed;
                    if ((speed = velocityX) < 0)
                        speed = -speed;
                    if (speed < 0x19000)
                    {
                        velocityX = velocityX <= 0 ? velocityX - scaleByTick(128000) : velocityX + scaleByTick(128000);
                        if ((speed = velocityX) < 0)
                            speed = -speed;
                        if (speed > 0x19000)
                            velocityX = velocityX <= 0 ? -102400 : 102400;
                    }
                    posX += scaleByTick(velocityX);
                    // Outside modes 1 and 3, an actor without flag 0 is removed on its first
                    // update in this state. In modes 1 and 3, removal waits until the animation 8
                    // overlay has finished.
                    if (!hasFlag(0))
                    {
                        typeId = -1;
                        GameEngine.deactivateTrigger(getParam(5));
                    }
                }
                if (phase == PHASE_DRAW)
                {
                    int flip;
                    if (hasFlag2(1))
                        flip = 1;
                    else
                        flip = 0;
                    sprite.drawAnimFrame(GameEngine.graphics, 9, frameCounter % sprite.getFrameCount(9), screenX, screenY, flip, 0, 0);
                    int elapsed;
                    if ((elapsed = frameCounter - stateTimer) < sprite.getFrameCount(8))
                    {
                        // The overlay is drawn 32 pixels above the actor, using the same flip as
                        // the body.
                        sprite.drawAnimFrame(GameEngine.graphics, 8, elapsed, screenX, screenY - 32, flip, 0, 0);
                    } else
                    if (elapsed >= sprite.getFrameCount(8) && (getParam(6) == 1 || getParam(6) == 3))
                    {
                        typeId = -1;
                        GameEngine.deactivateTrigger(getParam(5));
                    }
                }
                break;
        }
    }

    private static int getJumpCost()
    {
        // Difficulties 2, 4 and 5 give 1. Difficulty 3 and every other value give 3.
        return difficulty != 3 ? difficulty != 2 ? difficulty != 4 ? difficulty != 5 ? 3 : 1 : 1 : 1 : 3;
    }

    private boolean isNear(int range)
    {
        int playerX = player.posX >> 8;
        int playerY = player.posY >> 8;
        int selfX = posX >> 8;
        int selfY = posY >> 8;
        int dx = playerX - selfX;
        int dy = playerY - selfY;
        if (dx < 0)
            dx = -dx;
        if (dy < 0)
            dy = -dy;
        // approximated distance between this actor and the player
        int dist = 0;
        // This is an octagonal distance estimate in pixels: the larger offset plus 110/256 of
        // smaller² / larger. For example, dx 30 and dy 40 give 40 + 9 = 49 against a true 50. Both
        // offsets zero give 0.
        dist = dy >= dx ? dy != 0 ? dy + (dx * dx * 110 / dy >> 8) : 0 : dx != 0 ? dx + (dy * dy * 110 / dx >> 8) : 0;
        // range arrives in 8.8 fixed point and is converted to pixels before the compare. The test
        // is strict.
        return dist < range >> 8;
    }

    private static void clampToBounds()
    {
        // The player is kept horizontally within the hover actor's extents, with box offsets
        // converted to 8.8. Only one side is corrected per call, and the left side is checked
        // first.
        if (hoverActor != null)
            if (player.getLeftX() < hoverActor.getLeftX())
                player.posX = hoverActor.getLeftX() - (player.bounds[0] << 8);
            else
            if (player.getRightX() > hoverActor.getRightX())
                player.posX = hoverActor.getRightX() - (player.bounds[2] << 8);
    }

    private void updateState6(int event)
    {
        if (event == EVENT_WINDUP_START)
        {
            clearFlag(40);
            owner = findActor(getParam(5));
            // Each segment's next link is resolved lazily from its param 17 the first time it is
            // reached. The chain therefore runs through owner links until a segment has none.
            for (Actor actor = owner; actor != null; actor = actor.owner)
            {
                if (actor.owner == null)
                    actor.owner = findActor(actor.getParam(17));
                actor.clearFlag(40);
            }

        }
        if (event == EVENT_WINDUP_END)
        {
            setFlag(40);
            Actor actor = owner;
            // The segments are lined up starting 820 px (209920 in 8.8) right of the view actor.
            // Each one is placed further right by param 0 × param 4 / 1000, and a non-zero param
            // 10 skips the placement.
            int startX = GameEngine.viewActor.posX + 204800 + 5120;
            int startY = posY + getParam(3);
            if (getParam(10) != 0)
                actor = null;
            for (; actor != null; actor = actor.owner)
            {
                actor.posX = startX;
                actor.posY = startY;
                startX += getParam(0) * getParam(4) / 1000;
                actor.setFlag(168);
                actor.isDead = true;
            }
            stateData[4] = 1;
            hardMode = false;
        }
        if (event == EVENT_ACTION_EXEC)
        {
            int param2 = getParam(2) << 8;
            stateData[2] = param2;
            int param3 = getParam(3) << 8;
            stateData[3] = param3;
            int param0 = getParam(0) << 8;
            stateData[0] = param0;
            timer = getParam(8);
            owner = findActor(getParam(5));
            Actor actor = owner;
            if (owner != null)
            {
                owner.setFlag(0x20000);
                if (owner.getParam(16) == 4)
                    state = 1;
                else
                if (owner.getParam(16) == 2)
                    state = 0;
            }
            int count = 0;
            for (; actor != null; actor = actor.owner)
            {
                owner.stateTimer = count;
                owner.velocityY = 0;
                count++;
                actor.posX = posX;
                actor.posY = posY;
                actor.clearFlag(40);
                if (actor.owner == null)
                    actor.owner = findActor(actor.getParam(17));
            }

            Actor segment = owner;
            velocityY = getParam(4);
            // count equals the chain length, including links resolved lazily in the loop above, so
            // segment stays non-null for every step. The first segment is advanced furthest: with
            // 3 segments and param 4 = 200, the distances are 600, 400 and 200.
            for (; count > 0; count--)
            {
                pushState(segment, moveAlongPath(segment, getParam(4) * count));
                segment = segment.owner;
            }
            if (hasFlag2(32))
                stateData[4] = 1;
            stateData[9] = getParam(9) + 1;
            if (owner != null)
            {
                if (owner.getParam(16) == 4)
                    state = 1;
                else
                if (owner.getParam(16) == 2)
                    state = 0;
            }
            GameEngine.activateTrigger(getParam(7));
        }

        if (event == PHASE_UPDATE)
        {
            switch (state)
            {
                default:
                    break;

                case 0: // '\0'
                    if (owner == null)
                    {
                        GameEngine.deactivateTrigger(getParam(7));
                        typeId = -1;
                    } else
                    {
                        if (timer > 0)
                        {
                            timer -= GameEngine.frameTime;
                            // hardMode makes pose 10 fire once per countdown, the first time the
                            // timer drops below 0x4b0 (1200). It is reset on the
                            // multiple-of-param-9 expiry and at wind-up end.
                            if (!hardMode && timer < 0x4b0)
                            {
                                hardMode = true;
                                owner.setPosition(10, -1);
                            }
                            if (timer <= 0)
                            {
                                timer = getParam(8);
                                // Whenever the timer expires, param 9 must be non-zero, or the
                                // modulo throws ArithmeticException. On the expiry where param 4
                                // is a multiple of param 9, the owner gets pose 9 and a fixed 4000
                                // wait instead of the sound and sprite.
                                if (getParam(4) % getParam(9) != 0)
                                {
                                    GameEngine.playSound(51);
                                    if (owner.hasFlag2(0x20000))
                                        owner.placeSprite(1, 11, 1);
                                    else
                                        owner.placeSprite(1, 4, 1);
                                } else
                                {
                                    hardMode = false;
                                    owner.setPosition(9, -1);
                                    timer = 4000;
                                }
                                stateData[4] = getParam(4) + 1;
                            }
                        }
                        // unlink removed segments and move the remaining ones along the path
                        Actor segment = owner;
                        Actor previous = this;
                        int removed = 0;
                        for (; segment != null; segment = segment.owner)
                        {
                            // Segments in state 4 are unlinked from the chain here. previous stays
                            // on the last live segment, so consecutive removals are handled.
                            if (segment.isState(4))
                            {
                                previous.owner = segment.owner;
                                if (previous != this)
                                    removed++;
                            } else
                            {
                                // Each segment gets one path step of catch-up distance for every
                                // removed segment ahead of it. Removed segments at the head of the
                                // chain are not counted, because previous is still this while they
                                // are unlinked.
                                segment.velocityY = removed != 0 ? segment.velocityY + velocityY * removed : segment.velocityY;
                                int extra;
                                // The catch-up is spent at no more than one frameTime per tick, so
                                // a segment moves at most twice the normal distance. For example,
                                // with velocityY 200, one gap and frameTime 33, it moves 66 this
                                // tick and carries 167 over.
                                if (velocityY > 0)
                                {
                                    if (segment.velocityY > GameEngine.frameTime)
                                    {
                                        extra = GameEngine.frameTime;
                                        segment.velocityY -= GameEngine.frameTime;
                                    } else
                                    {
                                        extra = segment.velocityY;
                                        segment.velocityY = 0;
                                    }
                                } else
                                {
                                    extra = 0;
                                }
                                int pathState = moveAlongPath(segment, extra + GameEngine.frameTime);
                                // The path state is applied only when the segment has no event 1
                                // or 2 pending, so those events are not overwritten.
                                if (!segment.checkEvent(1) && !segment.checkEvent(2))
                                    pushState(segment, pathState);
                                previous = segment;
                            }
                        }
                    }
                    break;

                case 1: // '\001'
                    if (owner == null)
                    {
                        GameEngine.deactivateTrigger(getParam(7));
                        typeId = -1;
                        break;
                    }
                    if (checkEvent(1))
                    {
                        Actor segment = owner;
                        Actor previous = this;
                        for (; segment != null; segment = segment.owner)
                        {
                            if (segment.isState(4))
                                previous.owner = segment.owner;
                            else
                                previous = segment;
                        }

                        // Each event 1 launches at most one segment: the first one not yet flagged
                        // 0x80000. A segment with event 4 still pending halts the scan until a
                        // later event.
                        for (Actor next = owner; next != null; next = next.owner)
                        {
                            if (!next.hasFlag2(0x80000))
                            {
                                // On the first launch, the side is chosen from the player's screen
                                // position. Below 400 the target is 400 px (0x19000) to the
                                // player's right, otherwise to the left. Flag 0x10000 keeps that
                                // choice for later launches.
                                if (!hasFlag2(0x10000))
                                {
                                    posX = player.posX;
                                    if (player.screenX < 400)
                                    {
                                        clearFlag(0x20000);
                                        int spawnX = player.posX + 0x19000;
                                        stateData[2] = spawnX;
                                    } else
                                    {
                                        setFlag(0x20000);
                                        int spawnX = player.posX - 0x19000;
                                        stateData[2] = spawnX;
                                    }
                                    setFlag(0x10000);
                                } else
                                if (velocityY == 0)
                                {
                                    updateScreenOffset();
                                    if (player.posX >= posX)
                                    {
                                        if (player.posX > posX)
                                            velocityY = 1;
                                        else
                                        if (screenX < 400)
                                            velocityY = 1;
                                        else
                                            velocityY = -1;
                                    } else
                                    {
                                        velocityY = -1;
                                    }
                                    if (screenX < 70)
                                        velocityY = 1;
                                    else
                                    if (screenX > 170)
                                        velocityY = -1;
                                }
                                next.setFlag(40);
                                if (hasFlag2(0x20000))
                                    next.velocityX = 0x19000;
                                else
                                    next.velocityX = -102400;
                                // Launch points are spaced 40 px (10240) per launch index in param
                                // 9. For example, index 2 with direction 1 puts the segment 20480
                                // (80 px) right of param 2.
                                next.posX = getParam(2) + velocityY * 10240 * getParam(9);
                                next.posY = posY + getParam(9) * 5120;
                                int targetX = posX + velocityY * 10240 * getParam(9);
                                next.stateData[8] = targetX;
                                int targetY = next.posY;
                                next.stateData[7] = targetY;
                                next.queueEvent(4);
                                next.setFlag(0x80000);
                                // The launch index grows by one per launched segment, so each
                                // lands one step further out.
                                stateData[9] = getParam(9) + 1;
                                break;
                            }
                            if (next.checkEvent(4))
                                break;
                            // stateTimer2 is reset when the scan reaches the tail of the chain.
                            if (next.owner == null)
                                stateTimer2 = 0;
                        }
                        break;
                    }
                    // Event 8 re-arms every segment (clears 0x80000, sets 32) and restarts
                    // launching by queuing event 1. The timer below raises event 8 every param 8.
                    if (checkEvent(8))
                    {
                        stateData[9] = 0;
                        clearFlag(0x10000);
                        velocityY = 0;
                        for (Actor segment = owner; segment != null; segment = segment.owner)
                        {
                            segment.stateTimer2 = 0;
                            segment.setFlag(32);
                            segment.clearFlag(0x80000);
                        }

                        stateTimer2 = 0;
                        queueEvent(1);
                        break;
                    }
                    Actor segment = owner;
                    Actor previous = this;
                    for (; segment != null; segment = segment.owner)
                    {
                        if (segment.isState(4))
                            previous.owner = segment.owner;
                        else
                            previous = segment;
                    }

                    timer -= GameEngine.frameTime;
                    if (timer < 0)
                    {
                        queueEvent(8);
                        timer = getParam(8);
                    }
                    break;
            }
            // The shared lockFlag is released only when the pending index belongs to the control
            // id given in param 6.
            if (hasPendingIndex() && lastControlId == getParam(6))
                lockFlag = false;
        }
    }
}
