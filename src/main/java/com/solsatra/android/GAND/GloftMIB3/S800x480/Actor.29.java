package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Positions, velocities and many tuning values use 8 fractional bits, so 256 units are one pixel
 * and 5120 is 20 pixels. Bounds are kept in whole pixels and are shifted by 8 before they are
 * compared with positions.
 */
final class Actor implements ColorPalette {
    Animator animator;
    public static int mode;
    private static int boostX;
    private static int boostY;
    private static int difficulty;
    private static boolean hardMode;
    private static int animTimer;
    private static int lastSetupId;
    private static int actionParam;
    public static boolean fadeIn;
    public static int score;
    private Actor nextActor;
    static Actor[] actorList2;
    private Actor childActor;
    private int flags;
    int typeId;
    private int stateTimer;
    private int stateTimer2;
    private int frameIndex;
    private boolean dead;
    Actor owner;
    static boolean isActive;
    static Actor activePlayer;
    private static Actor lastTarget;
    static Actor player;
    static Actor nearest;
    static Actor[] actorLists;
    private static Actor focusActor;
    static Actor focusSprite;
    int animId = -1;
    static Actor ally;
    private static Actor lastTargetActor;
    private static Actor explodeTarget;
    private static int[] levelData;
    private static boolean bgActive;
    private static boolean canFire;
    private static Actor bgLayerA;
    private static Actor blockerTarget;
    private int state;
    private int timer = 0;
    private int[] bounds;
    private int[] stateData;
    int posX;
    int posY;
    int heading;
    int velocityX;
    int velocityY;
    static int ammo;
    static int bonusCount;
    private static int angle;
    private static int groundLevel;
    static boolean canJump;
    int screenX;
    static int facing;
    private static GridPoint moveResult;
    public static int facing2;
    public static int cameraY;
    private static final int attackRange;
    private static final int turnSpeed;
    private static boolean landedFlag;
    private Animation sprite;
    private int bindParam = -1;
    private int lastFrame = -1;
    private static Actor blockedA;
    private static int slot0Value;
    private static int slot1Value;
    private static int slot2Value;
    private static int slot3Value;
    private static int lockedFrame;
    private static boolean invincible;

    /**
     * Copies player, camera and score state into levelData, which must have at least 30 entries.
     * The render cache is reset only on the first fill after bgActive was cleared, or when
     * p_playerScreenX differs from the last call.
     */
    private static void fillRenderParams(int p_playerScreenX, int p_viewMode, int p_scrollX, int p_scrollY, int p_scrollOffX, int p_scrollOffY) {
        if (!Actor.bgActive || Actor.lastSetupId != p_playerScreenX) {
            Game.resetRenderCache();
        }
        Actor.lastSetupId = p_playerScreenX;
        Actor.bgActive = true;
        Actor.levelData[0] = 1;
        Actor.levelData[8] = (Game.renderFlag ? 1 : 0);
        Actor.levelData[4] = Actor.player.animId;
        Actor.levelData[1] = p_scrollX + p_scrollOffX;
        Actor.levelData[2] = p_scrollY + p_scrollOffY;
        Actor.levelData[7] = (Actor.invincible ? 1 : 0);
        Actor.levelData[3] = (Actor.fadeIn ? 1 : 0);
        Actor.levelData[9] = Actor.player.state;
        Actor.levelData[10] = ((Actor.explodeTarget == null) ? -1 : Actor.explodeTarget.animId);
        Actor.levelData[11] = Actor.mode;
        Actor.levelData[12] = Actor.boostX;
        Actor.levelData[13] = Actor.boostY;
        Actor.levelData[14] = Game.camera.posX;
        Actor.levelData[15] = Game.camera.posY;
        Actor.levelData[19] = Game.levelProgress;
        Actor.levelData[16] = lockedFrame;
        Actor.levelData[17] = ((Actor.lastTargetActor == null) ? -1 : Actor.lastTargetActor.animId);
        // Stays -1 unless hasPlayer() holds; in that case it takes bgLayerA's id below, so
        // bgLayerA must then be non-null.
        Actor.levelData[18] = -1;
        Actor.levelData[20] = p_viewMode;
        Actor.levelData[22] = Game.levelTime;
        Actor.levelData[23] = Actor.player.actionCode;
        Actor.levelData[27] = Actor.bonusCount;
        Actor.levelData[28] = Actor.score;
        Actor.levelData[29] = Game.levelScore;
        Actor.levelData[21] = p_playerScreenX;
        Actor.levelData[24] = Actor.difficulty;
        Actor.levelData[25] = animTimer;
        Actor.levelData[26] = actionParam;
        Actor.levelData[5] = (Actor.player.hasFlag2(1) ? 1 : 0);
        Actor.levelData[6] = (Actor.player.hasFlag2(2) ? 1 : 0);
        if (Actor.hasPlayer()) {
            Actor.levelData[18] = Actor.bgLayerA.animId;
        }
    }

    /**
     * Solves the launch speeds that bring this actor to the target's screen point after
     * p_duration, which must not be zero. A null target leaves stateData untouched. moveResult is
     * shared scratch space and is overwritten here.
     */
    private void setStateFrom(Actor target, int p_duration) {
        if (target != null) {
            target.fillScreenPoint(moveResult);
            int v4 = moveResult.x - this.posX;
            int v5 = moveResult.y - this.posY;
            // Example: a target 100 px to the right (25600) with p_duration 2000 gives 25600 *
            // 1000 / 2000 = 12800.
            int v6 = v4 * 1000 / p_duration;
            this.stateData[7] = v6;
            // The extra boost from setCameraOffset applies only while mode is 2.
            if (boostX != 0 && mode == 2) {
                this.stateData[7] = this.getParam(7) + boostX;
            }
            int v3 = 44800;
            if (Actor.facing2 >= 0 && (!this.isGrounded() || !Actor.player.hasFlag2(2)) || this.getParam(9) == 3 || this.getParam(9) == 26) {
                if (this.getParam(9) == 16) {
                    v3 = 44800;
                }
                if (this.getParam(9) == 26) {
                    if (Actor.facing2 > 0) {
                        v3 = 38400;
                        this.setFlag(524288);
                    } else {
                        v3 = 12800;
                        this.clearFlag(524288);
                    }
                }
                // Arc case: vertical speed is the straight-line rate minus half the constant pull
                // v3 over the duration, so the arc meets the target height at the end. Example: a
                // level target, p_duration 1000 and v3 44800 give 0 - 44800 * 1000 / 2000 =
                // -22400, an upward start.
                int v7 = v5 * 1000 / p_duration - v3 * p_duration / 2000;
                this.stateData[8] = v7;
            } else {
                // No pull is allowed for here. Vertical speed is four times the straight rate and
                // horizontal speed is doubled.
                int v8 = v5 * 4000 / p_duration;
                this.stateData[8] = v8;
                this.stateData[7] = this.getParam(7) << 1;
            }
        }
    }

    /**
     * Moves this actor by the motion already in moveResult, then handles landing or bumping
     * according to the sign of facing2. The three flags from the first moveAndCollide are saved
     * and restored at the end, because later probes overwrite moveResult.
     */
    private void updatePosition(boolean p_horizontio) {
        boolean v14 = false;
        if (this.typeId == 51 && this.isState(18)) {
            if (inRangeA(tileAtPixel(this.posX, this.posY + 256))) {
                v14 = true;
            } else {
                if (Game.missionId != 6 || Actor.focusSprite == null || Actor.focusSprite.typeId != 54) {
                    this.bounds[0] = -30;
                    this.bounds[2] = 30;
                }
            }
        }
        boolean v28;
        if (this == Actor.player && (this.childActor != null || this.hasHeldItem())) {
            v28 = false;
        } else {
            v28 = true;
        }
        // The old position is kept so that a blocked move can restore Y or clamp the player's X.
        int v102 = this.posY;
        int v103 = this.posX;
        Actor v99 = Actor.focusSprite;
        // While an item is held, the horizontal step is scaled between one sixth and one half of
        // the requested step. The scale depends on how far the focus actor's bottom lies below
        // this actor, clamped to its height, which must not be zero. Example: step 1200, height 40
        // and depth 20 give 200 + 20 * 400 / 40 = 400.
        if (this == Actor.player && this.hasHeldItem()) {
            GridPoint v41 = moveResult;
            int v38 = moveResult.x;
            int v42 = Actor.focusActor.getBottomY() - this.posY;
            int v40 = Actor.focusActor.getBoundsHeight();
            if (v42 < 0) {
                v42 = 0;
            }
            if (v42 > v40) {
                v42 = v40;
            }
            int v5 = v38 / 2;
            int v1 = v38 / 6;
            v41.x = v1 + v42 * (v5 - v1) / v40;
        }

        this.moveAndCollide(this.posX, this.posY, moveResult.x, moveResult.y, 5120, 5120, moveResult, true, v28, null);

        boolean v22 = moveResult.flagOne;
        boolean v24 = moveResult.flagThree;
        boolean v23 = moveResult.flagTwo;
        // Wall hits are checked only when v28 holds, which excludes the player carrying a child or
        // a held item. The edges are converted to pixels first.
        if (v28) {
            this.findWallHit(this.bounds[3] + (this.posY >> 8), this.bounds[0] + (this.posX >> 8), this.bounds[2] + (this.posX >> 8), moveResult.x - this.posX >> 8, moveResult.y - this.posY >> 8);
        }
        this.posX = moveResult.x;
        this.posY = moveResult.y;
        int v20;
        // Actor contact checks get a 20 px tolerance only when the player is type 51.
        if (Actor.player.typeId == 51) {
            v20 = 5120;
        } else {
            v20 = 0;
        }
        if (this.typeId == 51 && this.isState(18)) {
            this.bounds[0] = -30;
            this.bounds[2] = 30;
        }
        // For type 51 in state 18, this block undoes the vertical move and pushes the player to
        // the obstacle edge on the side given by hasFlag2(1). It runs when focusSprite has
        // changed, or in mission 6 when a type 84 blocker has param 5 at 0.
        if (this.typeId == 51 && this.isState(18) && ((v99 != Actor.focusSprite || (Game.missionId == 6 && Actor.blockerTarget != null && Actor.blockerTarget.typeId == 84 && Actor.blockerTarget.getParam(5) == 0)))) {
            if (Actor.blockerTarget != null) {
                if (Actor.blockerTarget.typeId == 84 && Actor.blockerTarget.getParam(5) == 0) {
                    this.posY = v102;
                    this.computeHitBox(0);
                    if (Actor.player.hasFlag2(1)) {
                        Actor.player.posX = Actor.blockerTarget.getRightX() - (Actor.player.bounds[0] << 8);
                    } else {
                        Actor.player.posX = Actor.blockerTarget.getLeftX() - (Actor.player.bounds[2] << 8);
                    }
                } else if (inRangeA(tileAtPixel(this.posX, this.posY + 256))) {
                    this.applyGravity();
                } else {
                    this.posY = v102;
                    if (Actor.focusSprite != null && this.collidesWithMargin(Actor.player, Actor.focusSprite, 0)) {
                        if (Actor.player.hasFlag2(1)) {
                            Actor.player.posX = Actor.focusSprite.getRightX() - (Actor.player.bounds[0] << 8);
                            // Clamped so the push never carries the player past its position
                            // before this move.
                            if (Actor.player.posX > v103) {
                                Actor.player.posX = v103;
                            }
                        } else {
                            Actor.player.posX = Actor.focusSprite.getLeftX() - (Actor.player.bounds[2] << 8);
                            if (Actor.player.posX < v103) {
                                Actor.player.posX = v103;
                            }
                        }
                    }
                }
            }
            this.computeHitBox(0);
        }
        if (v14) {
            this.applyGravity();
        }
        // Which side counts as landing depends on facing2. Above zero, a floor one pixel below
        // lands the actor; otherwise a ceiling one pixel above does.
        if (p_horizontio) {
            if (Actor.facing2 > 0) {
                if (this.hasFloorAt(this.posX, this.posY + 256, 5120) || this.isStandingOn(this.posY, Actor.focusSprite, v20)) {
                    if (this.getParam(6) >= 0) {
                        this.stateData[7] = 0;
                        this.stateData[6] = 0;
                        if (Actor.player == this && Actor.player.isState(2)) {
                            this.clearFlags(4);
                        }
                        if (!this.isOverlappingPlayer(this.posX, this.posY, Actor.player) && this.isTargetSafe() && !this.isState(6)) {
                            // The drop below groundLevel picks the landing. Over 480 px (122880)
                            // and up to 640 px (163840), it lands with attachTo. Beyond 640 px,
                            // ammo is cleared and state 6 is chosen by facing. At 480 px or less
                            // it lands normally, using the 407 variant when flag 1 << 23 is set.
                            if (Actor.player.posY - Actor.groundLevel > 61440 * 2) {
                                if (Actor.player.posY - Actor.groundLevel <= 163840) {
                                    this.startState(8, 16, 8, 1);
                                    this.attachTo(this, Game.randomChance(50));
                                } else {
                                    Actor.ammo = 0;
                                    if (this.isFacingRight()) {
                                        this.setStateWithParam(6, 32);
                                    } else {
                                        this.setStateWithParam(6, 18);
                                    }
                                    this.frameIndex = 15;
                                }
                            } else if (this.hasFlag2(1 << 23)) {
                                this.startState(8, 16, 407, 1);
                            } else {
                                this.startState(8, 16, 8, 1);
                            }
                        }
                        Actor.landedFlag = true;
                    }
                }
                if (this.hasCeilingAt(this.posX, this.posY - 256, 5120) || this.collidesWith(this.posY, Actor.blockerTarget, v20)) {
                    if (this.getParam(6) <= 0) {
                        this.stateData[7] = 0;
                        this.stateData[6] = 0;
                    }
                }
            } else {
                if (this.hasCeilingAt(this.posX, this.posY - 256, 5120) || this.collidesWith(this.posY, Actor.blockerTarget, v20)) {
                    if (this.getParam(6) <= 0) {
                        this.stateData[7] = 0;
                        this.stateData[6] = 0;
                        if (Actor.player == this && Actor.player.isState(2)) {
                            this.clearFlags(4);
                        }
                        if (!this.isOverlappingPlayer(this.posX, this.posY, Actor.player) && this.isTargetSafe() && !this.isState(6)) {
                            if (this.hasFlag2(1 << 23)) {
                                this.startState(8, 16, 407, 1);
                            } else {
                                this.startState(8, 16, 8, 1);
                            }
                        }
                        Actor.landedFlag = true;
                    }
                }
                if (this.hasFloorAt(this.posX, this.posY + 256, 5120) || this.isStandingOn(this.posY, Actor.focusSprite, v20)) {
                    this.stateData[7] = 0;
                    this.stateData[6] = 0;
                }
            }
        } else if (!v14) {
            // Not landing: the actor probes 40 px toward the floor side, which for positive
            // facing2 happens only when a focusSprite exists. With no support it starts falling,
            // its vertical speed is zeroed and its horizontal speed is clamped to ±turnSpeed.
            if (Actor.facing2 > 0) {
                if (Actor.focusSprite != null) {
                    this.moveAndCollide(this.posX, this.posY, 0, 10240, 5120, 5120, moveResult, true, false, null);
                }
                if (!this.hasFloorAt(this.posX, this.posY + 256, 5120) && !this.isStandingOn(this.posY, Actor.focusSprite, v20)) {
                    if (!this.isOverlappingPlayer(this.posX, this.posY, Actor.player) && this.isTargetSafe()) {
                        if (this.hasFlag2(1 << 23)) {
                            this.stepAndReport(2, 8, 406, 1);
                        } else {
                            this.stepAndReport(2, 8, 7, 1);
                        }
                    }
                    this.stateData[6] = 0;
                    if (Math.abs(this.getParam(7)) > Actor.turnSpeed) {
                        if (this.getParam(7) > 0) {
                            this.stateData[7] = Actor.turnSpeed;
                        } else {
                            this.stateData[7] = -Actor.turnSpeed;
                        }
                    }
                }
            } else {
                this.moveAndCollide(this.posX, this.posY, 0, -10240, 5120, 5120, moveResult, true, false, null);
                if (!this.hasCeilingAt(this.posX, this.posY - 256, 5120) && !this.collidesWith(this.posY, Actor.blockerTarget, v20)) {
                    if (!this.isOverlappingPlayer(this.posX, this.posY, Actor.player) && this.isTargetSafe()) {
                        this.stepAndReport(2, 8, 7, 1);
                    }
                    this.stateData[6] = 0;
                    if (Math.abs(this.getParam(7)) > Actor.turnSpeed) {
                        if (this.getParam(7) > 0) {
                            this.stateData[7] = Actor.turnSpeed;
                        } else {
                            this.stateData[7] = -Actor.turnSpeed;
                        }
                    }
                }
            }
        }

        moveResult.flagOne = v22;
        moveResult.flagThree = v24;
        moveResult.flagTwo = v23;
    }

    /**
     * Bounds hold left, top, right and bottom in pixels relative to the position, and the edges
     * are inclusive. An actor without bounds never contains a point.
     */
    private static boolean isInsideHitBox(int p_x, int p_y, Actor p_actor) {
        if (p_actor.bounds == null) {
            return false;
        }

        int v2 = p_x - p_actor.posX;
        int v3 = p_y - p_actor.posY;

        if (v2 < p_actor.bounds[0] << 8) {
            return false;
        } else if (v2 > p_actor.bounds[2] << 8) {
            return false;
        } else if (v3 < p_actor.bounds[1] << 8) {
            return false;
        } else if (v3 <= p_actor.bounds[3] << 8) {
            return true;
        }

        return false;
    }

    /**
     * Types 56 and 57 qualify when any of flags 512, 1024, 2048 or 4096 is set. Without those
     * flags, they and type 20 qualify only in missions 5 and 8.
     */
    private static boolean hasSpecialBehavior(Actor p_actor) {
        switch (p_actor.typeId) {
            case 20:
                return 5 == Game.missionId || 8 == Game.missionId;
            case 49:
            case 50:
            case 51:
            case 54:
            case 59:
            case 61:
            case 63:
            case 70:
            case 72:
            case 75:
            case 76:
            case 79:
            case 82:
            case 83:
            case 84:
            case 85:
            case 88:
            case 89:
            case 90:
            case 91:
            case 93:
            case 94:
            case 96:
            case 99:
            case 120:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
                return true;
            case 56:
            case 57:
                if (p_actor.hasFlag2(512) || p_actor.hasFlag2(1024) || p_actor.hasFlag2(2048) || p_actor.hasFlag2(4096)) {
                    return true;
                }
                return 5 == Game.missionId || 8 == Game.missionId;
        }
        return false;
    }

    /**
     * facing selects which camera edge is tested, and p_boundary[2] serves as the extent on both
     * axes. Values of facing outside 0 to 3 return false.
     */
    private static boolean isOutsideBoundary(int[] p_boundary) {
        if (Actor.facing == 0 && p_boundary[0] > Game.camera.getRightX()) {
            return true;
        } else if (Actor.facing == 1 && p_boundary[0] + p_boundary[2] < Game.camera.getLeftX()) {
            return true;
        } else if (Actor.facing == 2 && p_boundary[1] > Game.camera.getBottomY()) {
            return true;
        } else if (Actor.facing == 3 && p_boundary[1] + p_boundary[2] < Game.camera.getTopY()) {
            return true;
        }
        return false;
    }

    /**
     * Searches the first 10 lists by animId. Returns null for a negative id or when nothing
     * matches, because the scan only ends once the last chain runs out.
     */
    static Actor findActor(int p_id) {
        Actor v4 = null;

        if (p_id >= 0) {
            for (int v1 = 0; v1 < 10; v1++) {
                v4 = Actor.actorList2[v1];
                while (v4 != null) {
                    if (p_id == v4.animId) {
                        return v4;
                    }
                    v4 = v4.nextActor;
                }
            }
            StringBuffer v5 = new StringBuffer().append("warning: getActorBy ID = ");
            v5.append(p_id).append(", finally find none;");
        }
        return v4;
    }

    /**
     * Setting mode to 2 is what lets boostX change launch speed in setStateFrom.
     */
    public static void setCameraOffset(int p_x, int p_y) {
        mode = 2;
        boostX = p_x;
        boostY = p_y;
    }

    /**
     * A negative velocity only clears the flags and leaves the position alone.
     */
    private void moveAlongAxis(int p_axis, int p_velocity, int p_gravity) {
        this.clearFlags(p_axis);
        if (p_velocity >= 0) {
            this.stateData[2] = p_velocity;
            this.setPosition(this.getParam(2), p_gravity);
        }
    }

    /**
     * bindParam changes only when flag 8 is clear and p_param2 is not negative.
     */
    private void applyImpulse(int p_forceX, int p_forceY, int p_speed, int p_param, int p_param2) {
        this.clearFlags(4);
        if (!this.hasFlagBit(8)) {
            this.placeSprite(8, p_speed, 1);
            if (p_param2 >= 0) {
                this.bindParam = p_param2;
            }
        }
    }

    /**
     * Values of param 4 that are not listed leave the state parameter at 0.
     */
    private static void bindTo(Actor p_actor, int p_param) {
        int v1 = 0;
        switch (p_actor.getParam(4)) {
            case 0:
                v1 = 18;
                break;
            case 1:
                v1 = 46;
                p_actor.setFlag(262144);
                break;
            case 2:
                if (Actor.activePlayer != null) {
                    v1 = 64;
                } else {
                    v1 = 30;
                }
                p_actor.setFlag(262144);
                p_actor.clearFlag(524288);
                break;
            case 3:
                v1 = 34;
                break;
            case 4:
                v1 = 35;
                break;
            case 5:
                v1 = 32;
                break;
            case 8:
            case 6:
                v1 = 37;
                break;
            case 7:
                v1 = 28;
                break;
            case 9:
                v1 = 31;
                break;
            case 10:
                v1 = 29;
                p_actor.setFlag(262144);
                break;
            case 11:
                v1 = 47;
                p_actor.clearFlag(524288);
                break;
            case 13:
                v1 = 38;
                break;
            case 12:
                v1 = 36;
                break;
        }
        p_actor.setStateWithParam(p_param, v1);
    }

    private static void applyMotion(Actor p_actor, int p_positionX, int p_positionY) {
        Actor.spawnWithSheet(p_actor, p_positionX, p_positionY, true, null, 0, 0, 0, true);
    }

    /**
     * Sets up a projectile from its owner's state. The owner must be non-null for the cases that
     * read it, and p_actorB must be non-null for cases 1, 8 and 28. Every path stores v10 in
     * stateData[5] and enters state 1 with v11; unlisted values give 0 for both.
     */
    private static void copyState(Actor p_actorA, Actor p_actorB) {
        Actor v12 = p_actorA.owner;
        int v10 = 0;
        int v11 = 0;
        int v9 = 0;
        switch (p_actorA.getParam(9)) {
            case 0:
                v11 = 11;
                // Type 59 always ends up with flag 1: here when the owner has it, below when it
                // does not.
                if (v12.typeId == 59) {
                    v10 = 40960;
                    if (v12.hasFlag2(1)) {
                        p_actorA.setFlag(1);
                    }
                } else if (v12.typeId == 85) {
                    v10 = 40960;
                } else {
                    v10 = v12.getParam(8);
                }
                if (!v12.hasFlag2(1)) {
                    p_actorA.setFlag(1);
                }
                if (p_actorB == null) {
                    p_actorA.stateData[6] = 0;
                    if (v12.hasFlag2(1)) {
                        // Half of Game.fullCircle, which turns the direction around.
                        p_actorA.stateData[6] = Game.fullCircle * 180 / 360;
                    }
                } else {
                    p_actorB.fillAnchorPoint(moveResult);
                    int v5 = Game.angleTo(p_actorB.posX - p_actorA.posX, -(p_actorB.posY + (moveResult.y << 8) - p_actorA.posY));
                    p_actorA.stateData[6] = v5;
                }
                break;
            case 1: {
                p_actorA.stateData[10] = 115200;
                // Step count: (115200 - 51200) / 600 = 106. Each speed is the offset to a jittered
                // target, shifted by 8 and divided by 106.
                int v7 = (p_actorA.getParam(10) - 51200) / 600;
                int v1 = (p_actorB.posX - p_actorA.posX - (Game.randomRange(-2, 3) << 8) << 8) / v7;
                p_actorA.stateData[7] = v1;
                int v2 = (p_actorB.posY - p_actorA.posY - (Game.randomRange(-4, 5) + 30 << 8) << 8) / v7;
                p_actorA.stateData[8] = v2;
                v10 = 153600;
                v11 = 11;
                break;
            }
            case 2:
            case 16:
                p_actorA.setSpriteFrame(24);
                v11 = 19;
                if (p_actorA.getParam(9) == 16) {
                    v11 = 26;
                    p_actorA.stateData[12] = 0;
                }
                p_actorA.stateData[7] = -30720;
                if (v12.hasFlag2(1)) {
                    p_actorA.stateData[7] = 30720;
                }
                p_actorA.stateData[8] = -76800;
                if (v12.typeId == 89) {
                    p_actorA.setStateFrom(p_actorB, 700);
                } else if (p_actorA.getParam(9) == 16) {
                    p_actorA.setStateFrom(p_actorB, attackRange);
                } else {
                    p_actorA.setStateFrom(p_actorB, 2000);
                }
                break;
            case 3:
                v11 = 19;
                p_actorA.setSpriteFrame(20);
                p_actorA.velocityX = Actor.player.posX;
                p_actorA.velocityY = Actor.player.posY;
                p_actorA.stateData[7] = -30720;
                if (v12.hasFlag2(1)) {
                    p_actorA.stateData[7] = 30720;
                }
                p_actorA.stateData[8] = -76800;
                p_actorA.stateData[10] = 115200;
                // (115200 - 51200) / 80 * 1000 >> 8 = 800000 >> 8 = 3125, which is passed as the
                // flight duration.
                int v3 = (p_actorA.getParam(10) - 51200) / 80 * 1000 >> 8;
                p_actorA.setStateFrom(p_actorB, v3);
                v10 = 20480;
                break;
            case 21:
                if (Actor.lastTarget.hasFlag2(1)) {
                    v10 = 35840;
                } else {
                    v10 = -35840;
                }
                p_actorA.stateData[7] = v10;
                p_actorA.stateData[8] = -115200;
                // facing2 must not be zero. Example: facing2 256 gives 400000, so stateTimer
                // becomes posX plus 800125 / 1000, or about 800 times the horizontal speed.
                v9 = -102400000 / Actor.facing2;
                if (v9 < 0) {
                    v9 = -v9;
                }
                p_actorA.stateTimer = p_actorA.posX + (v9 * 2 + 125) * p_actorA.getParam(7) / 1000;
                v11 = 17;
                break;
            case 20:
                if (Actor.lastTarget.hasFlag2(1)) {
                    v10 = 64000;
                } else {
                    v10 = -64000;
                }
                p_actorA.stateData[7] = v10;
                p_actorA.stateData[8] = 0;
                v11 = 17;
                break;
            case 24:
                p_actorA.animator.setAnimation(Game.animations[76]);
                v11 = 12;
                p_actorA.stateData[7] = 0;
                p_actorA.stateData[8] = 0;
                p_actorA.stateData[12] = 0;
                p_actorA.velocityX = 0;
                p_actorA.velocityY = 0;
                if (v12.hasFlag2(1)) {
                    p_actorA.setFlag(1);
                }
                break;
            case 26:
                p_actorA.animator.setAnimation(Game.animations[2]);
                v11 = 19;
                p_actorA.velocityX = Actor.player.posX;
                p_actorA.velocityY = Actor.player.posY;
                p_actorA.stateData[10] = 115200;
                int v6 = (p_actorA.getParam(10) - 51200) / 80 * 1000 >> 8;
                p_actorA.setStateFrom(Actor.player, v6);
                break;
            case 18:
            case 17:
                p_actorA.animator.setAnimation(Game.animations[63]);
                if (p_actorA.getParam(9) == 17) {
                    v11 = 5;
                } else {
                    v11 = 16;
                }
                if (v12.hasFlag2(1)) {
                    p_actorA.setFlag(1);
                }
                if (v12.hasFlag2(1)) {
                    p_actorA.stateData[6] = 0;
                } else {
                    p_actorA.stateData[6] = Game.fullCircle * 180 / 360;
                }
                v10 = 56320;
                break;
            case 19:
                p_actorA.animator.setAnimation(Game.animations[64]);
                v11 = 12;
                break;
            case 23:
                if (Actor.lastTarget.hasFlag2(1)) {
                    p_actorA.stateData[7] = Game.randomRange(240, 420) << 8;
                } else {
                    p_actorA.stateData[7] = -(Game.randomRange(200, 360) << 8);
                }
                p_actorA.stateData[8] = -102400;
                v9 = -102400000 / Actor.facing2;
                if (v9 < 0) {
                    v9 = -v9;
                }
                int v8 = (v9 * 2 + 125) * p_actorA.getParam(7) / 1000;
                p_actorA.stateTimer = p_actorA.posX + v8;
                v11 = 17;
                break;
            case 25:
                p_actorA.animator.setAnimation(Game.animations[79]);
                int v4 = 0;
                if (p_actorA.owner.isState(7)) {
                    v4 = Actor.angle >> 8;
                    p_actorA.stateData[6] = v4;
                    v10 = 25600;
                } else {
                    int v13 = 0;
                    if (Actor.player.posX < p_actorA.owner.posX) {
                        v13 = 128;
                    }
                    v4 = Actor.angle;
                    if (Actor.player.isState(2) || Actor.facing2 < 0) {
                        v13 = Game.angleTo(Actor.player.posX - p_actorA.posX, Actor.player.bottomEdge() - p_actorA.posY);
                    }
                    p_actorA.stateData[6] = v4 + v13;
                    v10 = 25600;
                }
                // The angle is taken on a 256-step circle. Java keeps the sign of %, so a negative
                // angle lands in the first frame. Values from 65 to 191 set flag 1. Frames climb
                // from 13 to 19 around 64, fall to 7 around 192, then return to 13.
                int v14 = p_actorA.getParam(6) % 256;
                if (v14 > 64 && v14 < 192) {
                    p_actorA.setFlag(1);
                }
                if (v14 < 6) {
                    v11 = 13;
                } else if (v14 < 16) {
                    v11 = 14;
                } else if (v14 < 27) {
                    v11 = 15;
                } else if (v14 < 37) {
                    v11 = 16;
                } else if (v14 < 48) {
                    v11 = 17;
                } else if (v14 < 58) {
                    v11 = 18;
                } else if (v14 < 70) {
                    v11 = 19;
                } else if (v14 < 80) {
                    v11 = 18;
                } else if (v14 < 91) {
                    v11 = 17;
                } else if (v14 < 101) {
                    v11 = 16;
                } else if (v14 < 112) {
                    v11 = 15;
                } else if (v14 < 122) {
                    v11 = 14;
                } else if (v14 < 134) {
                    v11 = 13;
                } else if (v14 < 144) {
                    v11 = 12;
                } else if (v14 < 155) {
                    v11 = 11;
                } else if (v14 < 165) {
                    v11 = 10;
                } else if (v14 < 176) {
                    v11 = 9;
                } else if (v14 < 186) {
                    v11 = 8;
                } else if (v14 < 198) {
                    v11 = 7;
                } else if (v14 < 208) {
                    v11 = 8;
                } else if (v14 < 219) {
                    v11 = 9;
                } else if (v14 < 229) {
                    v11 = 10;
                } else if (v14 < 240) {
                    v11 = 11;
                } else if (v14 < 250) {
                    v11 = 12;
                } else if (v14 < 256) {
                    v11 = 13;
                } else {
                    v11 = 13;
                }
                // The second sine is shifted by a quarter circle, which gives the cosine. Both are
                // scaled to 25600 (100 px).
                p_actorA.velocityX = Game.sin(p_actorA.getParam(6)) * 25600 >> 8;
                p_actorA.velocityY = Game.sin(Game.quarterCircle - p_actorA.getParam(6)) * 25600 >> 8;
                p_actorA.setSpriteFrame(1);
                break;
            case 28: {
                int v1 = Game.angleTo(p_actorB.posX - p_actorA.posX, -(p_actorB.posY - p_actorA.posY));
                p_actorA.stateData[6] = v1;
                v11 = 11;
                v10 = 40960;
                break;
            }
            case 8: {
                Game.playSound(21);
                p_actorA.stateData[10] = 51200;
                p_actorA.setSpriteFrame(0);
                // Uses the same 106-step division as case 1, with the start and end values
                // swapped.
                int v7 = (115200 - p_actorA.getParam(10)) / 600;
                int v1 = (p_actorB.posX - p_actorA.posX - (Game.randomRange(-2, 3) << 8) << 8) / v7;
                p_actorA.stateData[7] = v1;
                int v2 = (p_actorB.posY - p_actorA.posY - (Game.randomRange(-4, 5) + 25 << 8) << 8) / v7;
                p_actorA.stateData[8] = v2;
                v10 = 153600;
                v11 = 22;
                break;
            }
            case 5:
                p_actorA.animator.setAnimation(Game.animations[32]);
                p_actorA.posY += 5120;
                p_actorA.stateData[7] = 0;
                p_actorA.stateData[8] = 0;
                // hardMode starts the timer at 1000 instead of 0.
                if (Actor.hardMode) {
                    p_actorA.timer = 1000;
                } else {
                    p_actorA.timer = 0;
                }
                v11 = 1;
                break;
            case 6:
                p_actorA.stateData[7] = 0;
                p_actorA.stateData[8] = 0;
                v11 = 23;
                break;
        }
        p_actorA.stateData[5] = v10;
        p_actorA.setStateWithParam(1, v11);
    }

    /**
     * Runs once each time canFire is set, and actorLists needs at least 4 entries. Entries
     * carrying any bit of mask 160 (32 or 128) keep their state unless p_includeLinked is true.
     */
    private static void releaseCachedActors(boolean p_includeLinked) {
        if (Actor.canFire) {
            Actor.canFire = false;
            Actor.actorLists[0].owner = null;
            for (int v1 = 0; v1 < 4; ++v1) {
                if (!Actor.actorLists[v1].hasFlag(160) || p_includeLinked) {
                    Actor.actorLists[v1].setState(0);
                }
            }
        }
    }

    /**
     * The result of setState is captured before placeSprite runs.
     */
    private boolean stepAndReport(int p_step, int p_steps, int p_framesPerStep, int p_speed) {
        boolean v1 = this.setState(p_step);
        this.placeSprite(p_steps, p_framesPerStep, p_speed);
        return v1;
    }

    private static boolean isShielded(Actor p_actor) {
        return p_actor.hasFlag2(8);
    }

    /**
     * Every live entry in list 2 (state >= 0) must have a non-null owner. The first one owned by
     * p_actor is returned.
     */
    private static Actor findChildActor(Actor p_actor) {
        Actor v1 = null;
        for (Actor v2 = Actor.actorList2[2]; v2 != null; v2 = v2.nextActor) {
            if (v2.state >= 0 && v2.owner.equals(p_actor)) {
                v1 = v2;
                break;
            }
        }
        return v1;
    }

    /**
     * Only list 9 is updated.
     */
    static void updateAllActors(int p_unused) {
        for (Actor v1 = Actor.actorList2[9]; v1 != null; v1 = v1.nextActor) {
            v1.update();
        }
    }

    /**
     * Stored with 8 fractional bits, so 3 becomes 768. Slots outside 0 to 3 are ignored.
     */
    public static void setSlotValue(int p_slot, int p_value) {
        int v1 = p_value << 8;
        switch (p_slot) {
            case 0:
                Actor.slot0Value = v1;
                break;
            case 1:
                Actor.slot1Value = v1;
                break;
            case 2:
                Actor.slot2Value = v1;
                break;
            case 3:
                Actor.slot3Value = v1;
                break;
        }
    }

	private void startState(int p_mask, int p_state, int p_frameClock, int p_speed) {
		this.clearFlags(p_mask);
		this.placeSprite(p_state, p_frameClock, p_speed);
	}
}
