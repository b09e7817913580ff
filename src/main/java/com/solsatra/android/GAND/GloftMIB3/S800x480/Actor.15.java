package com.solsatra.android.GAND.GloftMIB3.S800x480;

//
// Gameplay entity holding a sprite animation and state-machine callbacks.
//

final class Actor implements ColorPalette {

    Actor owner;

    public static int cameraX;
    public static int mode;
    public static boolean paused2;
    static int levelIndex;
    private static int actionMask;
    private static int activeFlags;
    private static Animator auxAnimation;
    private static int minX;
    private static int minY;
    private static int maxX;
    private static int maxY;
    private static int angle;
    private static int attackType2;
    private static int mode2;
    static Actor player;
    static Actor focusSprite;
    private static final int FLAG_GROUNDED;
    private static final int FLAG_AIRBORNE;
    public static int facing2;
    static Actor nearest;
    static boolean canJump;
    static Actor hoverActor;
    static int ammo;
    public static int frameCounter;
    static Actor lastSpawned;
    private Actor childActor;
    private int anchorY;
    private int lastState;
    private Actor nextActor2;
    private int health;
    private int stateTimer;
    private int[] stateData;

    private int[] bounds;
    private int state;
    private int subState;
    private Animation sprite;
    private boolean dead;

    int typeId;
    int posX, posY;         // 8.8
    int depth;
    int velocityX, velocityY; // 8.8
    int screenX, screenY;
    Animator animator;

    private int lastFrame = -1;

    int animId = -1;

    private boolean isDead = false;

    private int timer = 0;

    /**
     * Runs one step of this actor's state machine. Event 0 picks the animation for the current
     * state. Event 1 runs the per-frame logic, with timers counted down by GameEngine.frameDelta.
     * Events 2 and 6 draw. Event 3 writes mode2 or clears attackType2. States 4, 5, 6 and 7 leave
     * mode2 set to 0, 1, 2 and 3, so state 3 can tell which attack ran last.
     */
    private void updateState3(int event) {
        if (state == 0) {
            if (event == 0) {
                setPosition(6, 1);
            }
            if (event == 1 && animator.isFinished()) {
                playerAttach(this);
                typeId = -1;
            }
        } else if (state == 1) {
            if (event == 0) {
                if (attackType2 == 1)
                    setPosition(21, -1);
                else if (attackType2 == 3) {
                    setPosition(1, -1);
                    timer = 0;
                } else {
                    setPosition(0, -1);
                }
            }
            if (event == 1) {
                updateFacing();
                timer -= GameEngine.frameDelta;
                if (timer < 0) {
                    if (attackType2 == 0)
                        setState(4);
                    else if (attackType2 == 1)
                        setState(5);
                    else if (attackType2 == 2)
                        setState(6);
                    else if (attackType2 == 3)
                        setState(7);
                }
                if (tryStartInteraction()) {
                    return;
                }
            }
            if (event == 3) {
                attackType2 = -1;
            }
        } else if (state == 2) {
            if (event == 0) {
                alignHorizontal();
                setPosition(3, 1);
            }
            if (event == 1) {
                updateFacing();
                if (animator.isFinished()) {
                    setState(3);
                    return;
                }
                if (animator.frameIndex == 3) {
                    GameEngine.playSound(31);
                    // Widens the hit box by 20 on each side just before the frame-3 test, so the
                    // blow reaches past the body. A stronger hit applies in the 0x20000 phase.
                    bounds[0] -= 20;
                    bounds[2] += 20;
                    if (collidesWithMargin(this, player, 0)) {
                        if (hasFlag2(0x20000))
                            attachTo(player, 60);
                        else
                            attachTo(player, 30);
                    }
                }
            }
        } else if (state == 3) {
            if (event == 0) {
                if (mode2 != 1)
                    setPosition(6, 1);
                else
                    setPosition(27, 1);
                releaseAssistant();
                GameEngine.playSound(52);
            }
            if (event == 1) {
                // While input 1 is held, finishing the animation returns to state 1. Every attack
                // type waits the same 2000 before it starts.
                if (hasInput(1)) {
                    if (animator.isFinished()) {
                        setState(1);
                        if (attackType2 == 0) {
                            timer = 2000;
                        } else if (attackType2 == 1) {
                            timer = 2000;
                        } else if (attackType2 == 2) {
                            timer = 2000;
                        } else if (attackType2 == 3)
                            timer = 2000;
                    }
                    return;
                }
                if (animator.isFinished()) {
                    // Flag 0x200000 requests a phase change. The first change sets 0x110000, which
                    // is 0x100000 plus 0x10000. The second sets 0x20000. After either one, facing2
                    // takes its sign from the player's flag 0x2.
                    if (hasFlag2(0x200000)) {
                        clearFlag(0x200000);
                        if (!hasFlag2(0x10000)) {
                            setFlag(0x110000);
                            clearFlag(0x40000);
                            GameEngine.playSfx(getParam(7));
                            player.setState(0);
                            if (player.hasFlag2(0x2))
                                facing2 = -Math.abs(facing2);
                            else
                                facing2 = Math.abs(facing2);
                        } else if (!hasFlag2(0x20000)) {
                            setFlag(0x20000);
                            GameEngine.playSfx(getParam(8));
                            player.setState(0);
                            if (player.hasFlag2(0x2))
                                facing2 = -Math.abs(facing2);
                            else if (facing2 < 0)
                                facing2 = -facing2;
                            clearFlag(0x100000);
                        }
                        return;
                    }
                    resetAim(1);
                    setPosition(0, -1);
                    setPosition(6, 1);
                    int spread = 0;
                    int height = 0;
                    // Chooses the next attack. In the 0x20000 phase it alternates state 6 with
                    // state 4, because mode2 == 2 means state 6 has just run. In the 0x10000 phase
                    // it always picks state 5. Otherwise it picks state 4. The attackType2 values
                    // 0 to 3 lead to states 4 to 7 in state 1.
                    if (hasFlag2(0x20000)) {
                        if (mode2 != 2) {
                            attackType2 = 2;
                            spread = 0;
                            height = 0;
                        } else {
                            attackType2 = 0;
                            clearFlag(0x80000);
                            // Offsets are in 8.8 fixed point: 103 << 8 is 26368, which is 103
                            // pixels.
                            spread = 103 << 8;
                            height = 170 << 8;
                        }
                    } else if (hasFlag2(0x10000)) {
                        setFlag(0x100000);
                        attackType2 = 1;
                        spread = 220 << 8;
                        height = -(36 << 8);
                    } else if (mode2 != 3) {
                        attackType2 = 0;
                        clearFlag(0x80000);
                        spread = 103 << 8;
                        height = 170 << 8;
                    } else {
                        attackType2 = 0;
                        clearFlag(0x80000);
                        spread = 103 << 8;
                        height = 170 << 8;
                    }
                    // Height and side are measured from the anchor in params 9 and 10. Flag
                    // 0x40000 swaps on every pass, so the actor lands on alternate sides. Flag 1
                    // is set only for the +spread side.
                    posY = height + getParam(10);
                    if (spread == 0) {
                        posX = getParam(9);
                        alignHorizontal();
                    } else {
                        if (hasFlag2(0x40000)) {
                            posX = getParam(9) + spread;
                            setFlag(1);
                            clearFlag(0x40000);
                        } else {
                            posX = getParam(9) - spread;
                            clearFlag(1);
                            setFlag(0x40000);
                        }
                    }
                }
            }
        } else if (state == 4) {
            if (event == 0) {
                if (hasFlag2(0x20000))
                    setPosition(4, 3);
                else
                    setPosition(4, 1);
            }
            if (event == 1) {
                updateFacing();
                if (animator.isFinished()) {
                    if (hasFlag2(0x20000)) {
                        setState(8);
                        return;
                    }
                    setState(3);
                    return;
                }
                if (animator.frameIndex == 13) {
                    clearFlag(0x400000);
                    GameEngine.playSound(36);
                    // Three shots fire on frame 13. The static angle is set to -10, 0 and 10
                    // before each spawn, then left at 10.
                    angle = -10;
                    spawnProjectile(this, (Actor) null, 25);
                    angle = 0;
                    spawnProjectile(this, (Actor) null, 25);
                    angle = 10;
                    spawnProjectile(this, (Actor) null, 25);
                }
                if (animator.frameIndex < 13) {
                    alignHorizontal();
                    if (tryStartInteraction()) {
                        return;
                    }
                }
                if (animator.frameIndex == 1)
                    GameEngine.playSound(23);
            }
            if (event == 2) {
                // Animation frames 3 to 6 and 8 to 11 both map to overlay frames 0 to 3. Frames 7
                // and 12 draw no overlay.
                int frameIndex = -1;
                boolean flag1 = animator.frameIndex > 2 && animator.frameIndex < 7;
                if (flag1)
                    frameIndex = animator.frameIndex - 3;
                boolean flag2 = animator.frameIndex > 7 && animator.frameIndex < 12;
                if (flag2)
                    frameIndex = animator.frameIndex - 8;
                if (frameIndex != -1) {
                    boolean flag = hasFlag2(1);
                    GameEngine.sprites[90].draw(GameEngine.graphics, 3, frameIndex, screenX, screenY, flag ? 1 : 0, 0, 0);
                }
            }
            if (event == 3) {
                mode2 = 0;
            }
        } else if (state == 5) {
            if (event == 0) {
                setPosition(26, -1);
                timer = 0;
                stateTimer = 3;
                setFlag(0x100000);
                clearFlag(1);
            }
            if (event == 1) {
                if (hasFlag2(0x40000) && player.posX < getParam(9)) {
                    spawnAssistant();
                } else if (!hasFlag2(0x40000) && player.posX > getParam(9))
                    spawnAssistant();
                else
                    releaseAssistant();
                // Timer phases while input 1 is held. At 1000 and above it gets the strongest
                // lift, 1920 << 2 = 7680 per tick-scaled step. From 0 to 999 it gets 5632.
                // Crossing below 0 switches to animation 24. Below 0 it gets 5 << 11 = 10240 and
                // fires.
                if (hasInput(1)) {
                    if (timer >= 1000) {
                        velocityY += scaleByTick(1920 << 2);
                        timer -= GameEngine.frameDelta;
                        GameEngine.playSound(51);
                    } else if (timer >= 0) {
                        velocityY += scaleByTick(5632);
                        timer -= GameEngine.frameDelta;
                        if (timer < 0) {
                            setPosition(24, 1);
                            GameEngine.playSound(44);
                        } else {
                            GameEngine.playSound(51);
                        }
                    } else {
                        velocityY += scaleByTick(5 << 11);
                        if (animator.isFinished()) {
                            setState(3);
                            return;
                        }
                        if (animator.frameIndex > 2) {
                            if (animator.frameIndex == 3 && !player.hasFlag2(0x20000))
                                attachTo(player, 80);
                            // 55 * 1024 is 56320, which is 220 << 8, the same 220-pixel spread
                            // used in state 3. 6400 is 25 pixels. 9 << 10 equals 36 << 8, which
                            // matches the -36-pixel hover height. Motion is applied at both sides,
                            // and then the actor is put back on its own side.
                            posX = getParam(9) - 55 * 1024 - 6400;
                            posY = getParam(10) - (9 << 10);
                            applyMotion(this, 0, 11);
                            posX = getParam(9) + 55 * 1024;
                            posY = getParam(10) - (9 << 10);
                            applyMotion(this, 0, 11);
                            GameEngine.playSound(26);
                            if (hasFlag2(0x40000))
                                posX = getParam(9) - 55 * 1024;
                            else
                                posX = getParam(9) + 55 * 1024;
                            posY = getParam(10) - (9 << 10);
                        }
                    }
                } else if (hasInput(2)) {
                    if (animator.isFinished()) {
                        timer = 1000;
                        moveAlongAxis(2, 26, -1);
                    } else if (animator.frameIndex == 3) {
                        GameEngine.playSound(36);
                        // Projectiles spawn while the player is moved 50 pixels left (12800), then
                        // 50 pixels right (+25600), then back to the real x. The three shifts sum
                        // to zero, so player.posX ends unchanged.
                        player.posX -= 12800;
                        spawnProjectile(this, (Actor) null, 26);
                        player.posX += 25600;
                        spawnProjectile(this, (Actor) null, 26);
                        player.posX -= 12800;
                        spawnProjectile(this, (Actor) null, 26);
                    }
                } else {
                    // stateTimer starts at 3. Each expiry of timer places sprite 22. The expiry
                    // that finds 0 instead re-arms timer to 4000, sets velocityY to 1280 (5 pixels
                    // in 8.8) and places sprite 23. After that, stateTimer goes negative and is
                    // only reset on re-entry.
                    timer -= GameEngine.frameDelta;
                    if (timer < 0) {
                        if (stateTimer == 0) {
                            velocityY = 1280;
                            timer = 4000;
                            auxAnimation.setFrame(1, -1);
                            placeSprite(1, 23, 1);
                        } else {
                            placeSprite(2, 22, 1);
                        }
                        stateTimer--;
                    }
                }
            }
            if (event == 2 && hasInput(1) && timer > 0) {
                auxAnimation.advance(GameEngine.frameDelta);
                GameEngine.setLayer(13, false);
                // Layer 13 is shifted by velocityY in whole pixels while the overlay animation
                // draws 100 pixels above the actor.
                int offsetY = velocityY >> 8;
                GameEngine.sceneData[13][1] = offsetY;
                auxAnimation.posX = screenX;
                auxAnimation.posY = screenY - 100;
                auxAnimation.render();
                GameEngine.restoreLayer(13, false);
            }
            if (event == 3) {
                if (hasFlag2(0x20000))
                    clearFlag(0x100000);
                mode2 = 1;
            }
        } else if (state == 6) {
            if (event == 0) {
                setPosition(5, -1);
                angle = '\u1500';
                timer = 2500;
            }
            if (event == 1) {
                updateFacing();
                if (timer >= 0)
                    timer -= GameEngine.frameDelta;
                else {
                    angle += 384;
                    GameEngine.playSound(51);
                }
                if (animator.isFinished()) {
                    setState(8);
                }
                if (angle >> 8 > 277)
                    setState(8);
            }
            if (event == 6) {
                boolean spinning = timer < 0;
                // while winding up the blades are only redrawn every third frame
                if (!spinning && (frameCounter % 3) != 0)
                    return;
                // Clamps the static world rectangle to the camera view. 200 * 1024 is 800 << 8 and
                // 120 * 1024 is 480 << 8, so the view is the 800x480 screen in 8.8 units.
                int clipLeft = minX >= GameEngine.camera.posX ? minX : GameEngine.camera.posX;
                int clipRight = maxX <= GameEngine.camera.posX + 200 * 1024 ? maxX : GameEngine.camera.posX + 200 * 1024;
                int clipTop = minY >= GameEngine.camera.posY ? minY : GameEngine.camera.posY;
                int clipBottom = maxY <= GameEngine.camera.posY + 120 * 1024 ? maxY : GameEngine.camera.posY + 120 * 1024;
                int originX = posX;
                int originY = posY - (72 << 8);
                // During wind-up the clip is widened by 6 on each side horizontally. While
                // spinning it is exact.
                int margin = 6;
                if (spinning)
                    margin = 0;
                GameEngine.setClip(GameEngine.graphics, toTileY(clipLeft) - margin, toTileX(clipTop),
                        (margin << 1) + (toTileY(clipRight) - toTileY(clipLeft)), toTileX(clipBottom) - toTileX(clipTop), true);
                // Each blade starts 72 pixels above the actor and reaches 480 times the sin table
                // value. The three blades use angle >> 8, plus 85 and plus 170. A blade only hurts
                // the player while spinning.
                int endX = posX + GameEngine.sin(angle >> 8) * 480;
                int endY = posY - (72 << 8) + GameEngine.sin(GameEngine.tileIndex - (angle >> 8)) * 480;
                drawActorSprite(screenX, screenY - 72, toTileY(endX), toTileX(endY));
                if (spinning && segmentHitsBox(originX, originY, endX, endY, player.getLeftX(), player.getTopY(), player.getRightX(), player.getBottomY()))
                    attachTo(player, 50);
                // The clip is reset to the full 800x480 screen before drawCursor, so cursors are
                // not cut off by the blade clip.
                GameEngine.setClip(GameEngine.graphics, 0, 0, 800, 480, true);
                if (spinning) {
                    drawCursor(originX, originY, angle >> 8);
                }
                GameEngine.setClip(GameEngine.graphics, toTileY(clipLeft) - margin, toTileX(clipTop),
                        (margin << 1) + (toTileY(clipRight) - toTileY(clipLeft)), toTileX(clipBottom) - toTileX(clipTop), true);
                endX = posX + GameEngine.sin((angle >> 8) + 85) * 480;
                endY = posY - (72 << 8) + GameEngine.sin(GameEngine.tileIndex - ((angle >> 8) + 85)) * 480;
                drawActorSprite(screenX, screenY - 72, toTileY(endX), toTileX(endY));
                if (spinning && segmentHitsBox(originX, originY, endX, endY, player.getLeftX(), player.getTopY(), player.getRightX(), player.getBottomY()))
                    attachTo(player, 50);
                GameEngine.setClip(GameEngine.graphics, 0, 0, 800, 480, true);
                if (spinning) {
                    drawCursor(originX, originY, (angle >> 8) + 85);
                }
                GameEngine.setClip(GameEngine.graphics, toTileY(clipLeft), toTileX(clipTop),
                        toTileY(clipRight) - toTileY(clipLeft), toTileX(clipBottom) - toTileX(clipTop), true);
                endX = posX + GameEngine.sin((angle >> 8) + 170) * 480;
                endY = posY - (72 << 8) + GameEngine.sin(GameEngine.tileIndex - ((angle >> 8) + 170)) * 480;
                drawActorSprite(screenX, screenY - 72, toTileY(endX), toTileX(endY));
                if (spinning && segmentHitsBox(originX, originY, endX, endY, player.getLeftX(), player.getTopY(), player.getRightX(), player.getBottomY()))
                    attachTo(player, 50);
                GameEngine.setClip(GameEngine.graphics, 0, 0, 800, 480, true);
                if (spinning) {
                    drawCursor(originX, originY, (angle >> 8) + 170);
                }
                boolean flag = hasFlag2(1);
                GameEngine.sprites[90].draw(GameEngine.graphics, 0, frameCounter % 2, screenX, screenY, flag ? 1 : 0, 0, 0);
            }
            if (event == 3)
                mode2 = 2;
        } else if (state == 7) {
            if (event == 0) {
                setPosition(1, -1);
                angle = 0;
                timer = 250;
            }
            if (event == 1) {
                updateFacing();
                if (timer >= 0) {
                    timer -= GameEngine.frameDelta;
                    if (timer < 0) {
                        setPosition(28, -1);
                        // Twelve shots are spread by adding 5461 to angle after each spawn: 12 *
                        // 5461 = 65532.
                        for (int i5 = 0; i5 < 12; i5++) {
                            spawnProjectile(this, (Actor) null, 25);
                            angle += 5461;
                        }
                    }
                } else if (timer >= -1000) {
                    timer -= GameEngine.frameDelta;
                    if (timer < -1000)
                        setPosition(29, 1);
                } else if (animator.isFinished())
                    setState(3);
            }
            // Flash shapes per frame of animation 29 are centred 46 pixels above screenY and grow
            // from 20x17 to 240x200.
            if (event == 2 && animator.animId == 29) {
                if (animator.frameIndex == 0) {
                    GameEngine.graphics.setColor(15855081);
                    GameEngine.fillRect(GameEngine.graphics, screenX - 10, screenY - 46, 20, 17, 20, 17);
                }
                if (animator.frameIndex == 1) {
                    GameEngine.graphics.setColor(14282818);
                    GameEngine.fillRect(GameEngine.graphics, screenX - 40, screenY - 46 - 35, 80, 70, 80, 70);
                    GameEngine.graphics.setColor(15779182);
                    GameEngine.fillRect(GameEngine.graphics, screenX - 18, screenY - 46 - 16, 36, 32, 36, 32);
                    GameEngine.graphics.setColor(15855081);
                    GameEngine.fillRect(GameEngine.graphics, screenX - 16, screenY - 46 - 14, 32, 28, 32, 28);
                }
                if (animator.frameIndex == 2) {
                    GameEngine.graphics.setColor(15266971);
                    GameEngine.drawRect(GameEngine.graphics, screenX - 60, screenY - 46 - 50, 120, 100, 120, 100);
                    GameEngine.graphics.setColor(11596906);
                    GameEngine.drawRect(GameEngine.graphics, screenX - 75, screenY - 46 - 64, 150, 128, 150, 128);
                }
                if (animator.frameIndex == 3) {
                    GameEngine.graphics.setColor(8847135);
                    GameEngine.drawRect(GameEngine.graphics, screenX - 120, screenY - 46 - 100, 240, 200, 240, 200);
                }
            }
            if (event == 3)
                mode2 = 3;
        } else if (state == 8) {
            if (event == 0) {
                setPosition(36, -1);
                timer = 3000;
                // Holds for 3000 with the hit box recomputed once on entry.
                computeHitBox(0);
            }
            if (event == 1) {
                updateFacing();
                timer -= GameEngine.frameDelta;
                if (timer < 0)
                    setState(3);

            }
        }
    }


    /**
     * Returns true when the player is caught and snapped onto this actor. Nothing is tested when
     * facing2's sign agrees with flag 0x2, when facing2 is 0 combined with neither flag, or when
     * flag 4096 or 2048 is set. The snap is applied only while the player is in state 2.
     */
    private boolean checkBounceCollision() {
        if (((facing2 > 0 && hasFlag2(0x2)) || facing2 < 0 && !hasFlag2(0x2))
                || hasFlag2(4096) || hasFlag2(2048))
            return false;
        // Type 13 probes a strip 20 pixels wide. It lies 30 to 60 pixels beyond the player's
        // bottom edge with flag 0x2, or beyond the top edge otherwise. It also copies actionMask
        // into activeFlags and passes 190 with state 17.
        if (getParam(7) == 13) {
            if (hasFlag2(0x2)) {
                if (overlapsActorBox(
                                (player.posX >> 8) - 10,
                                (player.posY >> 8) + (player.bounds[3]) + 30,
                                (player.posX >> 8) + 10,
                                (player.posY >> 8) + (player.bounds[3]) + 60, this, 30)
                        && player.isState(2)) {
                    activeFlags = actionMask;
                    player.setStateWithParam(17, 190);
                    // Bounds are in pixels, so "* 256" converts the snap offset to 8.8 before it
                    // is added to posY.
                    player.posY = (posY + (bounds[1] + player.bounds[1] - player.bounds[3]) * 256);
                    return true;
                }
            } else if (overlapsActorBox(
                            (player.posX >> 8) - 10,
                            (player.posY >> 8) + (player.bounds[1]) - 60,
                            (player.posX >> 8) + 10,
                            (player.posY >> 8) + (player.bounds[1]) - 30, this, 30)
                    && player.isState(2)) {
                activeFlags = actionMask;
                player.setStateWithParam(17, 190);
                player.posY = (posY + (bounds[3] + player.bounds[3] - player.bounds[1]) * 256);
                return true;
            }
        } else {
            // Other types need the player's whole horizontal extent to lie inside this actor's
            // bounds. They also need a 40-pixel band at the player's bottom or top edge to
            // overlap.
            if (hasFlag2(0x2)) {
                if (overlapsActor(
                                (player.posX >> 8) + player.bounds[0],
                                (player.posY >> 8) + (player.bounds[3]) - 40,
                                (player.posX >> 8) + (player.bounds[2]),
                                (player.posY >> 8) + (player.bounds[3]), this)
                        && player.posX + (player.bounds[0] << 8) >= posX + (bounds[0] << 8)
                        && player.posX + (player.bounds[2] << 8) <= posX + (bounds[2] << 8)
                        && player.isState(2)) {
                    player.setStateWithParam(17, 0);
                    player.posY = (posY + (bounds[1] + player.bounds[1] - player.bounds[3]) * 256);
                    return true;
                }
            } else if (overlapsActor(
                            (player.posX >> 8) + player.bounds[0],
                            (player.posY >> 8) + (player.bounds[1]),
                            (player.posX >> 8) + (player.bounds[2]),
                            (player.posY >> 8) + (player.bounds[1]) + 40,
                            this)
                    && player.posX + (player.bounds[0] << 8) >= posX + (bounds[0] << 8)
                    && player.posX + (player.bounds[2] << 8) <= posX + (bounds[2] << 8)) {
                if (player.isState(2)) {
                    player.setStateWithParam(17, 0);
                    player.posY = (posY + (bounds[3] + player.bounds[3] - player.bounds[1]) * 256);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Re-enters only when hasPlayer() holds. A moving actor is placed 40 pixels past the right
     * edge of the 800-pixel view. A still one is placed 20 pixels above the view, lifted by its
     * bounds[3].
     */
    private void respawn() {
        if (hasPlayer()) {
            timer = getParam(18);
            if (velocityX != 0)
                posX = GameEngine.camera.posX + 200 * 1024 + 40 * 256;
            else
                posY = GameEngine.camera.posY - (bounds[3] << 8) - 20 * 256;
            setState(0);
            stateData[3] = 100;
        }
    }

    /**
     * Speech bubble. Message 5 allocates bounds once. Message 1 follows the owner while timer
     * stays positive. Message 2 draws the bubble and its text.
     */
    private void paintDialog(int i) {
        if (i == 5) {
            setFlag(32);
            if (bounds == null) {
                bounds = new int[4];
            }
        }
        if (i == 1) {
            if (!hasFlag2(0x10000))
                return;
            timer -= GameEngine.frameDelta;
            if (timer > 0) {
                // With no owner the bubble flags are cleared, but the timer keeps running. Once it
                // runs out, the owner link is dropped.
                if (this.owner == null) {
                    clearFlag(0x10008);
                } else {
                    // Owners with a nonzero vertical box, other than type 50, get the bubble
                    // centred 5 pixels above the box top. Otherwise the current frame height above
                    // posY is used. bounds[0] and bounds[1] hold 8.8 positions here, while
                    // bounds[2] and bounds[3] stay in pixels.
                    if ((owner.bounds[1] != 0 || owner.bounds[3] != 0)
                            && owner.typeId != 50) {
                        bounds[0] = (owner.getLeftX() + owner.getRightX()) / 2
                                - ((bounds[2] / 2) << 8);
                        bounds[1] = owner.getTopY() - ((bounds[3] + 5) << 8);
                    } else {
                        int j = owner.animator.nextFrame();
                        int k = owner.animator.sprite.heightOf(j);
                        bounds[0] = owner.posX - ((bounds[2] / 2) << 8);
                        bounds[1] = owner.posY - (k << 8) - ((bounds[3] + 5) << 8);
                    }
                    posX = bounds[0];
                    posY = bounds[1];
                }
            } else {
                clearFlag(0x10008);
                owner = null;
            }
        }
        if (i == 2) {
            updateScreenOffset();
            // Keeps the bubble inside the 800-pixel width and off the left and top edges, but only
            // while it is partly on screen.
            if (screenX < 800)
                screenX = screenX + bounds[2] <= 800
                        ? screenX
                        : 800 - bounds[2] ;
            if (screenX + bounds[2] > 0)
                screenX = screenX > 0
                        ? screenX
                        : 0;
            if (screenY + bounds[3] > 0)
                screenY = screenY < 0
                        ? 0 : screenY;
            int k = screenX;
            GameEngine.graphics.setColor(0xFFFFFF);
            GameEngine.fillRect(GameEngine.graphics, screenX, screenY, bounds[2], bounds[3], 5, 5);
            GameEngine.graphics.setColor(0);
            GameEngine.drawRect(GameEngine.graphics, screenX, screenY, bounds[2], bounds[3], 5, 5);
            GameEngine.graphics.setColor(0xFFFFFF);
            GameEngine.drawArc(GameEngine.graphics, k, (screenY + bounds[3]) - 5, 20, 20, 90, 45);
            GameEngine.graphics.setColor(0);
            GameEngine.setClip(GameEngine.graphics, k + 5, (screenY + bounds[3]), 6, 6, true);
            GameEngine.drawLine(GameEngine.graphics, k + 10, (screenY + bounds[3]) - 5, k + 10,
                    (screenY + bounds[3]) + 15);
            GameEngine.drawLine(GameEngine.graphics, k, (screenY + bounds[3]) - 5, k + 20,
                    (screenY + bounds[3]) + 15);
            GameEngine.setClip(GameEngine.graphics, 0, 0, 800, 480, true);
            // In game state 17 the bubble frame is drawn without text.
            if (GameEngine.gameState == 17)
                return;
            int g1 = GameEngine.sprites[127].getIndex();
            GameEngine.sprites[127].setCentered(1);
            GameEngine.text = GameEngine.getString(getParam(0));

            int length = GameEngine.text.length();
            // bubble width: up to 20 characters as is, longer texts wrap onto two lines
            if (length >= 20) {
                if (length < 40) {
                    length++;
                    length /= 2;
                } else {
                    length = 20;
                }
            }
            int width = length << 4;
            GameEngine.text = GameEngine.sprites[127].wrapText(GameEngine.getString(getParam(0)), width);
            GameEngine.sprites[127].setText(GameEngine.text, null);
            GameEngine.sprites[127].drawText(GameEngine.graphics, GameEngine.text, screenX + 3, screenY + 4
                    + GameEngine.textOffsetY, 20);
            GameEngine.sprites[127].setCentered(0);
            // The getIndex() value saved before drawing is written back to flags, so centring does
            // not leak into other text.
            GameEngine.sprites[127].flags = g1;
        }
    }

    /**
     * Velocities are 8.8 per unit time, and scaleByTick turns them into this frame's step.
     */
    private void applySpeed() {
        posX += scaleByTick(velocityX);
        posY += scaleByTick(velocityY);
    }

    private void dispatchMessage(int i) {
        if (i == 5) {
            if (getParam(0) != -1) {
                sprite = GameEngine.sprites[getParam(0)];
                animator = new Animator(sprite, posX, posY);
            }
            refreshAnimation();
            // state is set to -1 first, so the new state never equals the old value when it is
            // entered. With param 10 at 0 the actor starts in state 2, otherwise in state 1 with
            // param 2.
            state = -1;
            if (getParam(10) == 0) {
                setState(2);
            } else {
                state = -1;
                setStateWithParam(1, getParam(2));
            }
            owner = findActor(getParam(3));
            if (owner != null) {
                owner.linkTo(this);
                // A type 96 owner is given this actor's starting position in stateData[8] and
                // stateData[9].
                if (owner.typeId == 96) {
                    owner.stateData[8] = posX;
                    owner.stateData[9] = posY;
                }
            }
            GameEngine.setMusic(getParam(13));
        }
        if (i == 0) {
            handleJumpEvent(i);
        }
        if (i == 1) {
            computeHitBox(0);
            handleJumpEvent(i);
        }
        if (i == 2) {
            updateScreenOffset();
            // Event 6 runs after the screen offset is known and before placeAt. Event 2 runs after
            // it.
            handleJumpEvent(6);
            placeAt(screenX, screenY);
            handleJumpEvent(i);
        }
        if (i == 3) {
            handleJumpEvent(i);
        }
        if (i == 7) {
            handleJumpEvent(i);
        }
    }
}
