package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * One game object driven by state machines. Positions and velocities are 8.8 fixed point (256
 * units per pixel), and typeId -1 marks the object as removed.
 */
final class Actor implements ColorPalette {
    public static int mode;
    public static int cameraX;

    int typeId;
    int posX;
    int posY;
    int heading;
    int velocityX;
    int velocityY;
    int screenX;
    int screenY;
    Animator animator;
    private int lastFrame = -1;
    static Actor lastSpawned;
    Actor owner;
    static boolean alive;
    private int state;
    static int countdown;
    private Actor nextActor2;
    static int bonusCount;
    private int[] stateData;
    private int lastState;
    private boolean isDead = false;
    static Actor player;
    private int anchorY;
    private int timer = 0;
    private int frameIndex;
    static Actor focusSprite;
    private int stateTimer2;
    public static boolean canJump;
    private Actor childActor;
    private Animation sprite;
    static int levelIndex;
    static boolean paused2;
    private static final int walkSpeed;
    private static final int FLAG_GROUNDED;
    public static int frameCounter;
    private static int activeCount2;
    static int comboCount2;
    private static Actor bombTarget;
    static Actor nearest;

    private static void resetSpawn() {
        setDelay(400);
    }

    private void tickState(int event) {
        switch (this.state) {
            case 0:
                if (event == 0) {
                    this.setPosition(this.getParam(2), -1);
                    this.computeHitBox(0);
                    this.setFlag(7680);
                    if (this.getParam(5) == 0) {
                        this.clearFlag(16384);
                        if (this.getRightX() < Actor.player.getLeftX()) {
                            this.setFlag(65536);
                        } else {
                            this.clearFlag(65536);
                        }
                    }
                }
                if (event == 1) {
                    if (this.getParam(5) == 0) {
                        this.steerTowardsPlayer();
                        if (this.getParam(3) <= 0) {
                            this.setState(1);
                        }
                    } else if (this.getParam(5) == 1) {
                        if (this.hasFlag2(131072)) {
                            this.stateData[3] = this.getParam(3) - Engine.deltaMs;
                        } else if (((!this.hasFlag2(2) && this.getTopY() - Actor.player.getBottomY() >> 8 == 1) || (this.hasFlag2(2) && Actor.player.getTopY() - this.getBottomY() >> 8 == 1)) && this.getLeftX() < Actor.player.getRightX() && this.getRightX() > Actor.player.getLeftX()) {
                            this.setFlag(131072);
                        }
                        if (this.getParam(3) <= 0) {
                            this.setState(1);
                        }
                    } else if (this.getParam(5) == 3) {
                        // Mode 3 grabs the player on contact unless the player is in one of the
                        // excluded states. Zeroing slot 3 moves it to state 1 on the same tick.
                        if (!((Actor.player.state == 0 && Actor.player.checkFlag(65536)) || (Actor.player.state == 2 && Actor.player.checkFlag(64)) || Actor.player.state == 5) && this.collidesWithMargin(this, Actor.player, 0)) {
                            this.attachTo(Actor.player, this.getParam(20));
                            this.stateData[3] = 0;
                        }
                        if (this.getParam(3) <= 0) {
                            this.setState(1);
                        }
                    }
                    if (this.isBonusMode()) {
                        // In bonus mode the timer delays movement, and the break also skips the
                        // off-view respawn check.
                        if (this.timer > 0) {
                            this.timer -= Engine.deltaMs;
                            break;
                        }
                        this.posX += this.velocityX;
                        this.posY += this.velocityY;
                        // left the visible area (800x480 in 8.8 fixed point)
                        if (!this.hasFlag(0) && ((this.velocityX < 0 && this.posX < Engine.camera.posX) || (this.velocityX > 0 && this.posX > Engine.camera.posX + 204800) || (this.velocityY < 0 && this.posY < Engine.camera.posY) || (this.velocityY > 0 && this.posY > Engine.camera.posY + 122880)) && this.getParam(18) > 0) {
                            // Slot 19 counts remaining respawns, with -1 meaning unlimited.
                            // Reaching 0 removes the actor instead of respawning it.
                            if (this.getParam(19) != -1) {
                                this.stateData[19] = this.getParam(19) - 1;
                                if (this.getParam(19) == 0) {
                                    this.typeId = -1;
                                    Engine.unregisterObject(this.getParam(6));
                                    break;
                                }
                            }
                            this.respawn();
                        }
                    }
                }
                break;
            case 1:
                if (event == 0) {
                    if (this.getParam(0) == 65) {
                        this.setPosition(3, 1);
                        // Spawns the drop 20 px (5120 >> 8) above the actor.
                        this.createActor(this.posX, this.posY - 5120, this.getParam(7), this.getParam(8), this.getParam(9));
                    } else if (!this.hasFlag2(16384)) {
                        this.setPosition(this.getParam(2) + 1, 1);
                    } else {
                        this.setPosition(this.getParam(2) + 3, 1);
                    }
                    this.releaseAssistant();
                    if (this.getParam(5) == 0 && this.hasFlag(0)) {
                        if (this.getParam(0) == 65) {
                            Engine.playSound(48);
                        } else if (!Engine.isScriptRunning() || Engine.currentLevel != 6 || Engine.scriptStep != 1592) {
                            Engine.playSound(24);
                        }
                    }
                    if (this.getParam(5) == 3) {
                        this.clearFlag(7680);
                        if (this.getParam(0) == 65) {
                            Engine.playSound(48);
                        } else {
                            Engine.playSound(22);
                        }
                    } else {
                        this.computeHitBox(0);
                        this.setFlag(7680);
                    }
                    // Mode 3 outside bonus mode is unregistered at once; its later removal
                    // unregisters the same slot 6.
                    if (this.getParam(5) == 3 && !this.isBonusMode()) {
                        Engine.unregisterObject(this.getParam(6));
                    }
                    this.timer = this.getParam(15);
                    this.setFlag(16);
                }
                if (event == 1) {
                    this.computeHitBox(0);
                    if (this.isBonusMode()) {
                        this.posX += this.velocityX;
                        this.posY += this.velocityY;
                    }
                    if (this.animator.isFinished()) {
                        if (this.getParam(5) == 3) {
                            this.updateFollower();
                            if (this.timer > 0) {
                                this.clearFlag(8);
                                // During the slot 15 wait, flag 8 stays clear. When the wait ends
                                // the actor returns to state 0 with slot 3 at 100 and flag 8
                                // restored.
                                if (this.countdownExpired()) {
                                    this.setState(0);
                                    this.stateData[3] = 100;
                                    this.setFlag(8);
                                }
                                break;
                            }
                            if (this.getParam(18) > 0) {
                                if (this.getParam(19) != -1) {
                                    this.stateData[19] = this.getParam(19) - 1;
                                    if (this.getParam(19) == 0) {
                                        this.typeId = -1;
                                        Engine.unregisterObject(this.getParam(6));
                                        break;
                                    }
                                }
                                this.respawn();
                                break;
                            }
                            this.typeId = -1;
                            Engine.unregisterObject(this.getParam(6));
                            break;
                        }
                        // Flag 16384, set by state 2 in mode 0, makes a later state 1 return to
                        // state 0 rather than state 2 again.
                        if (!this.hasFlag2(16384)) {
                            this.setState(2);
                            break;
                        }
                        this.setState(0);
                    }
                }
                break;
            case 2:
                if (event == 0) {
                    if (this.getParam(0) != 65) {
                        this.setPosition(this.getParam(2) + 2, 1);
                        this.createActor(this.posX, this.posY - 5120, this.getParam(7), this.getParam(8), this.getParam(9));
                    }
                    this.releaseAssistant();
                    this.clearFlag(7680);
                    if (this.getParam(5) == 0) {
                        // Flag 65536 records which side of the player the actor was on. State 2
                        // watches for the player passing to the other side.
                        this.setFlag(16384);
                        if (this.getRightX() < Actor.player.getLeftX()) {
                            this.setFlag(65536);
                        } else {
                            this.clearFlag(65536);
                        }
                    }
                    if (!this.isBonusMode()) {
                        Engine.unregisterObject(this.getParam(6));
                    }
                    if (Actor.focusSprite == this) {
                        Actor.focusSprite = null;
                    }
                    this.timer = this.getParam(15);
                    if (this.getParam(0) != 65) {
                        Engine.playSound(22);
                    }
                }
                if (event == 1) {
                    if (this.getParam(4) == 1) {
                        if (this.animator.isFinished()) {
                            // A positive slot 15 wait restores the actor to state 0 unless its
                            // respawn count runs out. With no wait, it respawns if slot 18 is
                            // positive or is removed otherwise.
                            if (this.timer > 0) {
                                if (this.countdownExpired()) {
                                    if (this.getParam(19) != -1) {
                                        this.stateData[19] = this.getParam(19) - 1;
                                        if (this.getParam(19) == 0) {
                                            this.typeId = -1;
                                            Engine.unregisterObject(this.getParam(6));
                                            break;
                                        }
                                    }
                                    this.setState(0);
                                    this.stateData[3] = 100;
                                }
                                break;
                            }
                            if (this.getParam(18) > 0) {
                                this.respawn();
                                break;
                            }
                            this.typeId = -1;
                            Engine.unregisterObject(this.getParam(6));
                        }
                        break;
                    }
                    // Once the player has passed to the opposite side recorded in flag 65536, the
                    // actor goes back to state 1 with slot 3 at 30.
                    if (this.getParam(5) == 0 && ((this.getLeftX() > Actor.player.getRightX() && this.hasFlag2(65536)) || (this.getRightX() < Actor.player.getLeftX() && !this.hasFlag2(65536)))) {
                        this.stateData[3] = 30;
                        this.setState(1);
                        this.setFlag(2560);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Equal X leaves flag 1 as it is.
     */
    private void alignHorizontal() {
        if (this.posX > Actor.player.posX) {
            this.setFlag(1);
        }
        if (this.posX < Actor.player.posX) {
            this.clearFlag(1);
        }
    }

    private void handleEvent3(int event) {
        if (event == 8) {
            this.releaseAssistant();
            this.clearFlag(40);
        }
        if (event == 7) {
            this.setFlag(40);
            // state is forced to -1 first, so the new state never equals the old one even if the
            // actor was already in it.
            this.state = -1;
            this.setState(4);
        }
        if (event == 5) {
            this.sprite = Engine.sprites[48];
            this.animator = new Animator(this.sprite, this.posX, this.posY);
            this.refreshAnimation();
            this.state = -1;
            this.setState(4);
            this.computeHitBox(0);
            // Clearing flag 524288 turns off the leash back to slot 8 X checked in chase state 4.
            this.clearFlag(524288);
            Engine.registerObject(this.getParam(12));
        }
        if (event == 0) {
            this.runChaseState(event);
        }
        if (event == 1) {
            // With none of the bits in 120 set, the actor is removed at once and the chase logic
            // does not run.
            if (!this.hasFlag(120)) {
                this.updateFollower();
                this.typeId = -1;
                Engine.unregisterObject(this.getParam(10));
                return;
            }
            this.computeHitBox(0);
            if (!this.isState(3) && this.collidesWithMargin(this, Actor.player, 0)) {
                this.attachTo(Actor.player, 10);
            }
            this.runChaseState(event);
        }
        if (event == 2) {
            this.updateScreenOffset();
            // Odd frameIndex values draw inside effect 14 with parameter -1, even ones without it.
            // Both paths draw event 6 first and then event 2 at the same screen position.
            if (this.frameIndex % 2 == 1) {
                Engine.beginEffect(14, false);
                Engine.effectParams[14][0] = -1;
                this.runChaseState(6);
                this.setScreenPosition(this.screenX, this.screenY);
                this.runChaseState(event);
                Engine.endEffect(14, false);
            } else {
                this.runChaseState(6);
                this.setScreenPosition(this.screenX, this.screenY);
                this.runChaseState(event);
            }
        }
        if (event == 3) {
            this.runChaseState(event);
        }
        if (event == 9 && !this.isState(3) && Actor.bombTarget.typeId == 20 && !Actor.bombTarget.isState(2)) {
            this.checkAttackHit(this, 10, Actor.bombTarget);
        }
        if (event == 10) {
            this.attachTo(this, 10000);
        }
        if (event == 12) {
            this.setState(3);
        }
    }

    private void alignHorizontalInverse() {
        if (this.posX < Actor.player.posX) {
            this.setFlag(1);
        }
        if (this.posX > Actor.player.posX) {
            this.clearFlag(1);
        }
    }

    private void runChaseState(int event) {
        switch (this.state) {
            case 0:
                if (event == 0) {
                    this.setPosition(0, -1);
                    this.stateData[13] = 0;
                    this.timer = 0;
                }
                if (event == 1) {
                    this.steerTowardsPlayer();
                    if (!this.hasFlag2(16384)) {
                        if (this.posX > Actor.player.posX) {
                            this.clearFlag(1);
                        } else {
                            this.setFlag(1);
                        }
                        // Hover point is 35 px (8960 >> 8) from the player's Y, on the opposite
                        // side while the player has flag 2.
                        final int targetY = Actor.player.posY + (Actor.player.hasFlag2(2) ? 8960 : -8960);
                        // Squared step is compared with squared pixel distance, which avoids a
                        // square root. 25600 is 100 px per second in 8.8, so with deltaMs 40 the
                        // step is 40 * 25600 / 1000 = 1024, which >> 8 gives 4 px.
                        final int step = Engine.deltaMs * 25600 / 1000 >> 8;
                        // Within one step of the target, jump onto it rather than overshoot and
                        // oscillate around it.
                        if (step * step > (Actor.player.posX - this.posX >> 8) * (Actor.player.posX - this.posX >> 8) + (targetY - this.posY >> 8) * (targetY - this.posY >> 8)) {
                            this.posX = Actor.player.posX;
                            this.posY = targetY;
                        } else {
                            // The angle goes into slot 15 so that state 2 can read it back for the
                            // dash.
                            this.stateData[15] = Engine.atan2(Actor.player.posX - this.posX, -(targetY - this.posY));
                            final int angle = this.getParam(15);
                            final int speedY = -(Engine.sin(Engine.rightAngle - angle) * 25600) >> 8;
                            final int moveX = (Engine.sin(this.getParam(15)) * 25600 >> 8) * Engine.deltaMs / 1000;
                            final int moveY = speedY * Engine.deltaMs / 1000;
                            // snap to the target once it is within one step
                            if (this.posX >= Actor.player.posX - ((moveX >> 31 ^ moveX) - (moveX >> 31)) && this.posX <= Actor.player.posX + ((moveX >> 31 ^ moveX) - (moveX >> 31))) {
                                this.posX = Actor.player.posX;
                            } else {
                                this.posX = moveX + this.posX;
                            }
                            if (this.posY >= targetY - ((moveY >> 31 ^ moveY) - (moveY >> 31)) && this.posY <= (moveY >> 31 ^ moveY) - (moveY >> 31) + targetY) {
                                this.posY = targetY;
                            } else {
                                this.posY += moveY;
                            }
                        }
                        final int hoverY = Actor.player.posY + (Actor.player.hasFlag2(2) ? 8960 : -8960);
                        final int distXSquared = (this.posX - Actor.player.posX >> 8) * (this.posX - Actor.player.posX >> 8);
                        final int distY = this.posY - hoverY >> 8;
                        // 10000 is 100 squared, so the actor starts its wait once it is within 100
                        // px of the hover point.
                        if ((this.posY - hoverY >> 8) * distY + distXSquared <= 10000) {
                            this.setState(1);
                        }
                    } else {
                        // The waypoint path needs at least one pair (8, 9) or (10, 11) with both
                        // values positive. Otherwise flag 16384 is dropped and the player chase
                        // above takes over next tick.
                        if ((this.getParam(8) <= 0 || this.getParam(9) <= 0) && (this.getParam(10) <= 0 || this.getParam(11) <= 0)) {
                            this.clearFlag(16384);
                            break;
                        }
                        this.timer += Engine.deltaMs;
                        // A negative timer holds the actor at waypoint index 2 and beyond until it
                        // climbs back to 0. Indices 0 and 1 move whatever the timer is.
                        if (this.timer >= 0 || this.getParam(13) <= 1) {
                            int waypointX;
                            int waypointY;
                            switch (this.getParam(13)) {
                                case 0:
                                    if (this.getParam(8) > 0 && this.getParam(9) > 0) {
                                        // Waypoint parameters are whole pixels; << 8 brings them
                                        // into the 8.8 position space.
                                        waypointX = this.getParam(8) << 8;
                                        waypointY = this.getParam(9) << 8;
                                        break;
                                    }
                                    // A missing waypoint is skipped. The early return also skips
                                    // the slot 3 check at the end for this tick.
                                    this.stateData[13] = this.getParam(13) + 1;
                                    this.timer = 0;
                                    return;
                                case 1:
                                    if (this.getParam(10) > 0 && this.getParam(11) > 0) {
                                        waypointX = this.getParam(10) << 8;
                                        waypointY = this.getParam(11) << 8;
                                        break;
                                    }
                                    this.stateData[13] = this.getParam(13) + 1;
                                    this.timer = 0;
                                    if (this.posX > Actor.player.posX) {
                                        this.clearFlag(1);
                                        return;
                                    }
                                    this.setFlag(1);
                                    return;
                                default:
                                    this.clearFlag(16384);
                                    this.setState(1);
                                    return;
                            }
                            if (this.posX > waypointX) {
                                this.clearFlag(1);
                            } else {
                                this.setFlag(1);
                            }
                            // 76800 is 300 px per second in 8.8.
                            final int step = 76800 * Engine.deltaMs / 1000 >> 8;
                            if (step * step > (waypointX - this.posX >> 8) * (waypointX - this.posX >> 8) + (waypointY - this.posY >> 8) * (waypointY - this.posY >> 8)) {
                                this.posX = waypointX;
                                this.posY = waypointY;
                                this.stateData[13] = this.getParam(13) + 1;
                                this.timer = 0;
                                // Once past the second waypoint the actor turns to face the player
                                // before the default case hands over to state 1.
                                if (this.getParam(13) > 1) {
                                    this.alignHorizontalInverse();
                                }
                            } else {
                                this.stateData[15] = Engine.atan2(waypointX - this.posX, -(waypointY - this.posY));
                                final int angle = this.getParam(15);
                                this.velocityY = -(76800 * Engine.sin(Engine.rightAngle - angle)) >> 8;
                                this.velocityX = 76800 * Engine.sin(this.getParam(15)) >> 8;
                                this.applySpeed();
                                // (v >> 31 ^ v) - (v >> 31) is |v| without a branch. For v = -512,
                                // v >> 31 is -1, -1 ^ -512 is 511, and 511 - (-1) gives 512. For v
                                // >= 0 both terms leave v unchanged.
                                if (this.posX >= waypointX - ((this.velocityX >> 31 ^ this.velocityX) - (this.velocityX >> 31)) && this.posX <= (this.velocityX >> 31 ^ this.velocityX) - (this.velocityX >> 31) + waypointX) {
                                    this.posX = waypointX;
                                } else {
                                    this.posX += this.velocityX;
                                }
                                if (this.posY >= waypointY - ((this.velocityY >> 31 ^ this.velocityY) - (this.velocityY >> 31)) && this.posY <= (this.velocityY >> 31 ^ this.velocityY) - (this.velocityY >> 31) + waypointY) {
                                    this.posY = waypointY;
                                } else {
                                    this.posY += this.velocityY;
                                }
                            }
                        }
                    }
                    // Checked after any movement: slot 3 at or below zero sends the actor to state
                    // 3, which removes it.
                    if (this.getParam(3) <= 0) {
                        this.setState(3);
                    }
                }
                break;
            case 1:
                if (event == 0) {
                    this.setPosition(0, -1);
                    this.timer = 800;
                }
                if (event == 1) {
                    this.steerTowardsPlayer();
                    if (this.countdownExpired()) {
                        // While the player is locked the 800 ms wait restarts instead of dashing.
                        if (Actor.player.isLocked()) {
                            this.timer = 800;
                        } else {
                            final int targetY = Actor.player.posY + (Actor.player.hasFlag2(2) ? 8960 : -8960);
                            // The dash direction is fixed here, at the moment of launch; state 2
                            // does not re-aim.
                            this.stateData[15] = Engine.atan2(Actor.player.posX - this.posX, -(targetY - this.posY));
                            this.alignHorizontalInverse();
                            this.setState(2);
                        }
                    }
                    if (this.getParam(3) <= 0) {
                        this.setState(3);
                    }
                }
                break;
            case 2:
                if (event == 0) {
                    this.setPosition(1, -1);
                    if (this.hasFlag(0)) {
                        Engine.playSound(23);
                    }
                }
                if (event == 1) {
                    this.steerTowardsPlayer();
                    final int angle = this.getParam(15);
                    // 102400 is 400 px per second in 8.8.
                    this.velocityY = -(102400 * Engine.sin(Engine.rightAngle - angle)) >> 8;
                    this.velocityX = 102400 * Engine.sin(this.getParam(15)) >> 8;
                    this.applySpeed();
                    // Slot 14 starts negative (set in state 4) and grows with the Y travel. When
                    // it reaches zero the dash has covered its height.
                    this.stateData[14] = this.getParam(14) + this.scaleByTick(this.velocityY);
                    if (this.getParam(3) <= 0) {
                        this.setState(3);
                        break;
                    }
                    if (this.getParam(14) >= 0) {
                        // The amount past zero is taken back off posY before returning to state 4.
                        this.posY -= this.getParam(14);
                        this.setState(4);
                    }
                }
                break;
            case 3:
                if (event == 0) {
                    this.setPosition(2, 1);
                    this.attachToSlot(this, 0, 4, false);
                    Engine.playSound(48);
                    this.releaseAssistant();
                    this.clearSlot(0);
                    this.clearFlag(7680);
                    this.createActor(this.posX, this.posY - 5120, this.getParam(5), this.getParam(6), this.getParam(7));
                    Engine.unregisterObject(this.getParam(12));
                    ++Engine.killCount;
                }
                if (event == 1 && this.animator.isFinished()) {
                    this.updateFollower();
                    this.typeId = -1;
                }
                break;
            case 4:
                if (event == 0) {
                    this.setPosition(0, -1);
                    this.stateData[13] = 0;
                    this.clearFlag(65536);
                    this.clearFlag(262144);
                    this.timer = 0;
                    this.velocityX = 0;
                    this.velocityY = 0;
                    final int hoverY = Actor.player.posY + (Actor.player.hasFlag2(2) ? 8960 : -8960);
                    // Pixels between the hover point and the line 160 px (40960 >> 8) below the
                    // camera top.
                    final int heightAbove = Engine.camera.posY + 40960 - hoverY >> 8;
                    // Slot 14 becomes the rise height for the next dash, kept between 110 and 190
                    // px where there is room. Below 0 it uses 110 px (28160 = 110 << 8), and under
                    // 110 the available height is used as is. For example, with heightAbove 150 it
                    // is drawn from 110 to 150.
                    if (heightAbove < 0) {
                        this.stateData[14] = -28160;
                    } else if (heightAbove < 110) {
                        this.stateData[14] = -(heightAbove << 8);
                    } else if (heightAbove > 190) {
                        this.stateData[14] = -(Engine.randomRange(110, 190) << 8);
                    } else {
                        this.stateData[14] = -(Engine.randomRange(110, heightAbove) << 8);
                    }
                    // Slot 16 is the wait in ms before a dash may be armed, about 3500 to 5000.
                    this.stateData[16] = Engine.randomRange(-500, 1000) + 4000;
                }
                if (event == 1) {
                    this.steerTowardsPlayer();
                    this.alignHorizontalInverse();
                    if (this.getParam(13) == 0) {
                        final int targetX = Actor.player.posX;
                        final int playerY = Actor.player.posY;
                        // Slot 14 is negative, so the target sits the rise height plus 35 px from
                        // the player, mirrored when the player has flag 2.
                        final int offsetY = this.getParam(14) - 8960;
                        final int targetY = playerY + (Actor.player.hasFlag2(2) ? -offsetY : offsetY);
                        if (this.posX > targetX) {
                            this.clearFlag(1);
                        } else {
                            this.setFlag(1);
                        }
                        // 40960 is 160 px per second in 8.8.
                        final int step = Engine.deltaMs * 40960 / 1000 >> 8;
                        boolean arrived;
                        if (step * step > (targetX - this.posX >> 8) * (targetX - this.posX >> 8) + (targetY - this.posY >> 8) * (targetY - this.posY >> 8)) {
                            // On arrival the actor gets a fixed horizontal speed. Flag 131072
                            // records its sign, so a later reversal of velocityX can be detected.
                            if (targetX - this.posX > 0) {
                                this.velocityX = 40960;
                                this.setFlag(131072);
                            } else {
                                this.velocityX = -40960;
                                this.clearFlag(131072);
                            }
                            this.velocityY = 0;
                            this.posX = targetX;
                            this.posY = targetY;
                            arrived = true;
                        } else {
                            final int angle = Engine.atan2(targetX - this.posX, -(targetY - this.posY));
                            final int speedY = -(Engine.sin(Engine.rightAngle - angle) * 40960) >> 8;
                            final int moveX = (40960 * Engine.sin(angle) >> 8) * Engine.deltaMs / 1000;
                            final int moveY = Engine.deltaMs * speedY / 1000;
                            this.posX = moveX + this.posX;
                            this.posY += moveY;
                            arrived = false;
                        }
                        if (arrived) {
                            this.stateData[13] = this.getParam(13) + 1;
                        }
                    } else {
                        this.applySpeed();
                        if (!this.hasFlag2(262144)) {
                            final int targetY = Actor.player.posY + (Actor.player.hasFlag2(2) ? (-(this.getParam(14) - 8960)) : (this.getParam(14) - 8960));
                            final int distX = Actor.player.posX - this.posX;
                            // Within 220 px (56320) horizontally and 120 px (30720) vertically,
                            // each velocity is pulled toward the target by a tenth of the gap
                            // every tick. Leaving that box resets slot 13 to 0, which restarts the
                            // approach phase.
                            if ((distX >> 31 ^ distX) - (distX >> 31) < 56320) {
                                final int distY = targetY - this.posY;
                                if ((distY >> 31 ^ distY) - (distY >> 31) < 30720) {
                                    this.velocityX += (Actor.player.posX - this.posX) / 10;
                                    this.velocityY += (targetY - this.posY) / 10;
                                    // Flag 65536 latches the first reversal after arrival. It
                                    // kicks velocityY by 40 px per second (10240), upward or
                                    // downward depending on the arrival direction.
                                    if (!this.hasFlag2(65536)) {
                                        if (this.hasFlag2(131072) && this.velocityX << 8 <= 0) {
                                            this.setFlag(65536);
                                            this.velocityY = -10240;
                                        } else if (!this.hasFlag2(131072) && this.velocityX << 8 >= 0) {
                                            this.setFlag(65536);
                                            this.velocityY = 10240;
                                        }
                                    }
                                } else {
                                    this.stateData[13] = 0;
                                    this.clearFlag(65536);
                                }
                            } else {
                                this.stateData[13] = 0;
                                this.clearFlag(65536);
                            }
                            this.timer += Engine.deltaMs;
                            // After the slot 16 wait, a dash is armed only when the horizontal gap
                            // is between 50 px (12800) and 100 px (25600). Flag 262144 then
                            // switches to the braking branch.
                            if (this.timer >= this.getParam(16)) {
                                final int gapX = Actor.player.posX - this.posX;
                                if ((gapX >> 31 ^ gapX) - (gapX >> 31) > 12800) {
                                    final int gapX2 = Actor.player.posX - this.posX;
                                    if ((gapX2 >> 31 ^ gapX2) - (gapX2 >> 31) < 25600) {
                                        this.setFlag(262144);
                                        this.timer = 0;
                                    }
                                }
                            }
                        } else {
                            // Damping by 5/6 truncates toward zero, so both signs reach 0. Until
                            // then, >> 8 turns any negative speed from -1 to -255 into -1, so the
                            // actor only leaves for state 1 once each velocity is 0 or below 256
                            // (under 1 px).
                            this.velocityX = this.velocityX * 5 / 6;
                            this.velocityY = this.velocityY * 5 / 6;
                            final int speedX = this.velocityX >> 8;
                            if ((speedX >> 31 ^ speedX) - (speedX >> 31) == 0) {
                                final int speedY = this.velocityY >> 8;
                                if ((speedY >> 31 ^ speedY) - (speedY >> 31) == 0) {
                                    this.setState(1);
                                }
                            }
                        }
                    }
                    // 204800 is 800 px. With flag 524288 set, drifting that far from the X in slot
                    // 8 sends the actor home through state 6.
                    if (this.hasFlag2(524288)) {
                        final int fromHome = this.posX - this.getParam(8);
                        if (((fromHome < 0) ? (-fromHome) : fromHome) > 204800) {
                            this.setState(6);
                        }
                    }
                }
                break;
            case 5:
                if (event == 0) {
                    this.setPosition(2, 1);
                }
                if (event == 1) {
                    this.steerTowardsPlayer();
                }
                break;
            case 6:
                if (event == 0) {
                    this.setPosition(0, -1);
                    if (this.getParam(8) < this.posX) {
                        this.clearFlag(1);
                    } else {
                        this.setFlag(1);
                    }
                    final int angle = Engine.atan2(this.getParam(8) - this.posX, this.getParam(9) - this.posY);
                    this.velocityY = 76800 * Engine.sin(Engine.rightAngle - angle) >> 8;
                    this.velocityX = Engine.sin(angle) * 76800 >> 8;
                }
                if (event == 1) {
                    this.steerTowardsPlayer();
                    // The X before moving is kept to detect crossing slot 8 X in either direction.
                    final int posX = this.posX;
                    this.applySpeed();
                    // stop once the home X has been crossed
                    if ((this.posX <= this.getParam(8) && posX >= this.getParam(8)) || (this.posX >= this.getParam(8) && posX <= this.getParam(8))) {
                        this.velocityY = 0;
                        this.velocityX = 0;
                        // At home, with flag 0 set the actor resumes hovering; without it the
                        // actor is removed through state 3.
                        if (this.hasFlag(0)) {
                            this.setState(4);
                            break;
                        }
                        this.setState(3);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void handlePatrolEvent(int event) {
        if (event == 8) {
            this.clearFlag(40);
        }
        if (event == 5) {
            this.sprite = Engine.sprites[this.getParam(0)];
            this.animator = new Animator(this.sprite, this.posX, this.posY);
            this.refreshAnimation();
            this.state = -1;
            this.setState(1);
            this.computeHitBox(0);
            Engine.registerObject(this.getParam(8));
        }
        if (event == 0) {
            this.runMoveState(event);
        }
        if (event == 1) {
            this.runMoveState(event);
        }
        if (event == 2) {
            this.updateScreenOffset();
            if (this.hasFlag2(262144)) {
                Engine.beginEffect(13, false);
                // Effect strength runs from 100 at timer 400 to 400 at timer 0. For example, timer
                // 200 gives (600 + 400) * 100 / 400 = 250.
                Engine.effectParams[13][1] = ((400 - this.timer) * 3 + 400) * 100 / 400;
            }
            this.runMoveState(6);
            this.setScreenPosition(this.screenX, this.screenY);
            this.runMoveState(event);
            if (this.hasFlag2(262144)) {
                Engine.endEffect(13, false);
            }
        }
        if (event == 3) {
            this.runMoveState(event);
        }
    }

    /**
     * False when X equals the player's X.
     */
    private boolean isFacingAway() {
        return (this.posX > Actor.player.posX && this.hasFlag2(1)) || (this.posX < Actor.player.posX && !this.hasFlag2(1));
    }

    private void removeFromWorld() {
        this.updateFollower();
        this.typeId = -1;
        Engine.unregisterObject(this.getParam(6));
    }

    private void runMoveState(int event) {
        switch (this.state) {
            case 0:
                if (event == 0) {
                    this.setPosition(0, -1);
                    this.timer = this.getParam(5);
                }
                if (event == 1) {
                    if (this.countdownExpired()) {
                        this.setState(1);
                    }
                    this.applyOffset(0, 0);
                    this.collectTargets(this.posX, this.posY);
                }
                if (event == 3) {
                    // outside the patrol bounds: reverse direction
                    if (!(this.posX > this.getParam(7) && this.posX < this.getParam(6))) {
                        if (this.hasFlag2(65536)) {
                            this.clearFlag(65536);
                            break;
                        }
                        this.setFlag(65536);
                    }
                }
                break;
            case 1:
                if (event == 0) {
                    this.setPosition(1, -1);
                    // Slot 4 is the walk speed; flag 65536 makes it leftward.
                    this.velocityX = (this.hasFlag2(65536) ? (-this.getParam(4)) : this.getParam(4));
                }
                if (event == 1) {
                    this.posX += this.scaleByTick(this.velocityX);
                    if (this.posX <= this.getParam(7) || this.posX >= this.getParam(6)) {
                        this.setState(0);
                    }
                    this.applyOffset(0, 0);
                    this.collectTargets(this.posX, this.posY);
                }
                break;
            case 2:
                if (event == 0) {
                    this.setPosition(3, -1);
                }
                if (event == 1) {
                    // Every fourth frame the direction is re-rolled at random, whatever the
                    // player-edge checks above decided.
                    final boolean turnNow = Actor.frameCounter % 4 == 0;
                    if (this.hasFlag2(131072)) {
                        // 10240 is 40 px per second in 8.8.
                        this.posX -= this.scaleByTick(10240);
                        if (this.posX <= Actor.player.getLeftX() || turnNow) {
                            this.clearFlag(131072);
                        }
                    } else {
                        this.posX += this.scaleByTick(10240);
                        if (this.posX >= Actor.player.getRightX() || turnNow) {
                            this.setFlag(131072);
                        }
                    }
                    if (turnNow) {
                        if (Engine.randomRange(0, 2) == 1) {
                            this.clearFlag(131072);
                            break;
                        }
                        this.setFlag(131072);
                    }
                }
                break;
            case 3:
                if (event == 0) {
                    this.setPosition(3, -1);
                    this.heading = 51456;
                    if (this.owner != null && this.owner.typeId == 63) {
                        // A typeId 63 owner gets its timer set to -3000. In the waypoint chase a
                        // negative timer holds movement past index 1 until it counts back to 0.
                        this.owner.timer = -3000;
                    }
                }
                if (event == 1) {
                    if (this.countdownExpired()) {
                        Engine.playSound(48);
                        // With flag 262144 the ending uses phase 3 and the actor falls under a
                        // downward acceleration of 12800 per second. Without it, phase 4 is used
                        // and velocity is left unchanged.
                        if (this.hasFlag2(262144)) {
                            this.setPhase(this, 3);
                        } else {
                            this.setPhase(this, 4);
                        }
                        this.applyItem(this);
                        this.typeId = -1;
                        this.updateFollower();
                    }
                    if (this.hasFlag2(262144)) {
                        this.velocityX += this.scaleByTick(0);
                        this.velocityY += this.scaleByTick(12800);
                    }
                    this.applySpeed();
                }
                break;
            default:
                break;
        }
    }

}
