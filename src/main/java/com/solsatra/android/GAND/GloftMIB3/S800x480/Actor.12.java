package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {

    static Actor[] actorLists;
    public static Animator cursorSprite;
    public static int cameraX;
    public static int mode;
    static int activeCount;
    static int spawnCount;
    static int waveCount;
    private static Actor activeCharacter;
    private static int lastHitTick;
    private static int bonusCount;
    private static Actor bombTarget;
    private static int itemSlot;
    private static int jumpX;
    private static int difficulty;
    private static int actionParam;
    private static int animTimer;
    private static int jumpY;
    private static int jumpState;
    private static int targetSlot;
    private static int targetState;
    private static boolean itemActive;
    private static boolean pathActive;
    private static int blastTimer;
    private static int maxSpeed;
    static Actor player;
    static Actor ally;
    static Actor focusSprite;
    private static final int FLAG_GROUNDED;
    private static final int FLAG_AIRBORNE;
    static Actor nearest;
    static boolean isActive;
    static Actor hoverActor;
    static int ammo;
    static int countdown;
    static boolean bossMode;
    static boolean flagB;
    static boolean onGround;
    static int facing;
    private static int comboCounter;
    public static int frameCounter;
    static int damageDealt;
    static Actor lastSpawned;
    private static int minEnergyA;
    private static int minEnergyB;
    private static int lastControlId;
    private static boolean lockFlag;
    private static int[] levelData;
    private static int sceneWidth;
    private static int offsetY2;
    private static int offsetX2;
    static Actor actorHead;
    private static int extraCount;
    private Actor childActor;
    private int health;
    private int stateTimer;
    private int[] stateData;
    private int[] bounds;
    Actor owner;
    private int state;
    private Animation sprite;
    private boolean facingLeft;
    private int cooldown;
    private int moveSpeedX;
    private Actor carriedActor;
    private boolean pendingRemoval;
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
    int animId = -1;
    private boolean isDead = false;
    private int timer = 0;

    /**
     * Applies a hit of the given damage to target and returns whether it counted. Targets without
     * flag2 bit 8 or 32 are never hit, and a type with no case here always reports a hit without
     * changing anything.
     */
    private boolean applyAction(Actor target, int damage, int hitType, Actor mypet) {
        if (!target.hasFlag2(8) && !target.hasFlag2(32)) {
            return false;
        }
        // When a pet whose owner is type 124 (not in state 9) hits the player, the owner gets flag
        // 0x80000 before the damage is worked out.
        if (target == player && mypet != null && mypet.owner != null && mypet.owner.typeId == 124
                && !mypet.owner.isState(9)) {
            mypet.owner.setFlag(0x80000);
        }
        switch (target.typeId) {
            case 50: // '2'
                // A hit from an actor whose owner is type 51 counts but deals no damage.
                if (owner != null && owner.typeId == 51) {
                    return true;
                }
                damage = GameEngine.scaleDamage(damage);
                // A non-zero frameIndex is the window after a hit in which further hits are
                // refused. It is set to 15 below.
                if (target.frameIndex > 0 || player.isState(20)) {
                    return false;
                }
                if (ammo > 0) {
                    ammo -= damage;
                    // Ammo is clamped to 0. The effect and flush only run when ammo is still zero
                    // or above after the subtraction.
                    if (ammo < 0) {
                        ammo = 0;
                    } else {
                        GameEngine.playEffect(38, 3);
                        target.flush();
                    }
                    target.frameIndex = 15;
                }
                comboCounter = 0;
                bossMode = false;
                flagB = true;
                target.updateIdle();
                return true;

            case 51: // '3'
                if (owner != null && owner.typeId == 51) {
                    return true;
                } else {
                    return target.tryAction(damage, hitType);
                }

            case 59: // ';'
                if (target.getParam(3) <= 0) {
                    return false;
                }
                // With param 8 equal to 2 and no cooldown, damage depends on the hit's direction
                // and can drop to zero.
                if (target.getParam(8) == 2 && target.cooldown <= 0) {
                    if (mypet != null) {
                        if (mypet.getParam(9) != 16) {
                            if (mypet.getParam(9) == 10) {
                                target.setFlag(0x10000);
                                target.setPosition(82, 1);
                                damage = 0;
                            } else {
                                // Turns the pet's 0..255 heading into degrees. For example, 64
                                // gives 64*360>>8 = 90, and -64 gives -90, which the loop moves to
                                // 270.
                                int angle = mypet.getParam(6) * 360 >> 8;
                                for (; angle < 0; angle += 360) ;
                                int direction = angle % 360;
                                // A target with flag2 bit 1 takes ten times the damage from
                                // 90..270 degrees. Otherwise the window is 270..90, wrapping
                                // through 0. Outside the window the hit deals nothing.
                                if (target.hasFlag2(1)) {
                                    if (direction >= 90 && direction <= 270) {
                                        damage *= 10;
                                    } else {
                                        damage = 0;
                                    }
                                } else if (direction >= 270 || direction <= 90) {
                                    damage *= 10;
                                } else {
                                    damage = 0;
                                }
                            }
                        }
                    } else {
                        // With no pet, hit type 2 is forced to 100000 so it ends the target
                        // outright.
                        if (hitType == 2) {
                            damage = 100000;
                        } else if (!target.isFacingAway()) {
                            damage *= 10;
                        } else {
                            damage = 0;
                        }
                    }
                    // stateData[24] records whether this hit landed (0) or was blocked (1).
                    if (damage > 0) {
                        target.stateData[24] = 0;
                        target.stateData[3] = target.getParam(3) - damage;
                        target.health -= damage;
                    } else {
                        target.stateData[24] = 1;
                    }
                } else {
                    if (target.getParam(8) == 2) {
                        damage *= 10;
                        target.stateData[24] = 0;
                    }
                    target.stateData[3] = target.getParam(3) - damage;
                    target.health -= damage;
                }
                if (target.frameIndex == 0) {
                    target.frameIndex = 5;
                }
                if (target.getParam(3) <= 0) {
                    target.setState(2);
                    GameEngine.onActorDefeated(target);
                }
                return true;

            case 70: // 'F'
                if (target.state == 0) {
                    target.health -= damage;
                    // Dropping to half of param 5 moves the target to state 2. Reaching 0
                    // overrides that with state 1, because the later check wins.
                    if (target.health <= target.getParam(5) >> 1) {
                        target.setState(2);
                    }
                    if (target.health <= 0) {
                        target.setState(1);
                    }
                    if (target.frameIndex == 0) {
                        target.frameIndex = 5;
                    }
                    return true;
                }
                return false;

            case 94: // '^'
                boolean applied = false;
                // Type 94 is never hit in game modes 6 and 3. In mode 5 it also needs flag 0.
                if (GameEngine.gameMode == 6 || GameEngine.gameMode == 3) {
                    return false;
                }
                if (GameEngine.gameMode != 5 || target.hasFlag(0)) {
                    if (target.getParam(14) > 0 && target.hasFlag2(8)) {
                        applied = true;
                        target.stateData[14] = target.getParam(14) - damage;
                        target.health -= damage;
                        if (target.frameIndex == 0) {
                            target.frameIndex = 5;
                        }
                        if (target.getParam(14) <= 0) {
                            target.setStateWithParam(1, target.getParam(6));
                        }
                    }
                }
                if (applied) {
                    return true;
                }
                return false;

            case 75: // 'K'
            case 76: // 'L'
            case 85: // 'U'
            case 90: // 'Z'
            case 96: // '`'
            case 123: // '{'
            case 124: // '|'
            case 125: // '}'
            case 127: // '\177'
                // A locked type 85 flashes and reports a hit but loses no health.
                if (target.typeId == 85 && target.isLocked()) {
                    if (target.frameIndex == 0) {
                        target.frameIndex = 5;
                    }
                    return true;
                }
                if (target.health > 0) {
                    target.health -= damage;
                    if (target.frameIndex == 0) {
                        target.frameIndex = 5;
                    }
                    switch (target.typeId) {
                        case 123: // '{'
                        case 124: // '|'
                        case 125: // '}'
                        case 127: // '\177'
                            target.handleMessage2(11);
                            break;
                    }
                    if (target.typeId == 123) {
                        // With flag2 0x40000, health never falls below param 16. Reaching that
                        // floor destroys the target with health held at the floor.
                        if (target.hasFlag2(0x40000)) {
                            if (target.health <= target.getParam(16)) {
                                target.health = target.getParam(16);
                                target.destroy();
                            }
                        } else if (target.health <= 0) {
                            target.destroy();
                        }
                    } else if (target.health <= 0) {
                        target.destroy();
                    }
                    return true;
                }
                return false;

            case 91: // '['
                if (target.getParam(3) > 0) {
                    target.clearFlag(0x20000);
                    // When param 6 is 3, flag 0x20000 stays set and damage becomes 0 unless a pet
                    // hit from the allowed side. The allowed side is 90..315 degrees with flag2
                    // bit 1, otherwise 225..90.
                    if (target.getParam(6) == 3) {
                        target.setFlag(0x20000);
                        if (mypet != null) {
                            int angle = mypet.getParam(6) * 360 >> 8;
                            for (; angle < 0; angle += 360) ;
                            int direction = angle % 360;
                            if (target.hasFlag2(1) ? direction >= 90 && direction <= 315
                                    : direction >= 225 || direction <= 90) {
                                target.clearFlag(0x20000);
                            } else {
                                damage = 0;
                            }
                        } else {
                            damage = 0;
                        }
                    }
                    if (target.getParam(3) > 0) {
                        target.stateData[3] = target.getParam(3) - damage;
                        target.health -= damage;
                        if (target.frameIndex == 0) {
                            target.frameIndex = 5;
                        }
                        if (target.getParam(3) <= 0) {
                            if (target.getParam(12) == 0) {
                                target.setStateWithParam(4, 29);
                            } else {
                                target.setStateWithParam(4, 14);
                            }
                        }
                        return true;
                    }
                }
                return false;

            case 89: // 'Y'
                if (!target.isState(4)) {
                    target.setState(4);
                    return true;
                } else {
                    return false;
                }

            case 122: // 'z'
                if ((target.isState(0) || target.isState(1))
                        && (GameEngine.gameMode != 10 || !target.isLocked())) {
                    target.setState(2);
                    target.releaseAssistant();
                    GameEngine.onActorDefeated(target);
                    return true;
                } else {
                    return false;
                }

            default:
                return true;

            case 120: // 'x'
                if (GameEngine.gameMode == 4) {
                    // In mode 4, difficulty 0 takes a fifth of the damage and other difficulties
                    // take two thirds. For example, 30 becomes 6 or 20.
                    if (difficulty == 0) {
                        damage /= 5;
                    } else {
                        damage = (damage << 1) / 3;
                    }
                } else if (GameEngine.gameMode == 5) {
                    if (mypet != null && isHarmless(mypet)) {
                        return false;
                    }
                } else if (GameEngine.gameMode == 9) {
                    // In mode 9 every accepted hit takes 5 off blastTimer, and the health bar then
                    // shows blastTimer rather than param 5.
                    blastTimer -= 5;
                }
                if (target.getParam(5) > 0) {
                    // In states 0 and 1 the hit flashes and counts but removes no health.
                    if (!target.isState(0) && !target.isState(1)) {
                        target.stateData[5] = target.getParam(5) - damage;
                        target.health -= damage;
                    }
                    if (target.frameIndex == 0) {
                        target.frameIndex = 5;
                    }
                    if (target.getParam(4) == 0 && target.getParam(5) <= 0) {
                        target.setState(7);
                    }
                    if (target.getParam(4) == 2 && target.getParam(5) <= 0) {
                        target.setState(7);
                    }
                    if (GameEngine.gameMode == 9) {
                        GameEngine.updateHealthBar(blastTimer);
                    } else {
                        GameEngine.updateHealthBar(target.getParam(5));
                    }
                    return true;
                }
                return false;

            case 84: // 'T'
                if (!target.hasFlag(0) && mypet != null && mypet.typeId != 89) {
                    return false;
                }
                if (mypet != null && (target.isState(3) || target.isState(5))) {
                    return false;
                }
                if (target.getParam(5) == 1 || target.getParam(3) <= 0 || target.isState(2)
                        || target.isState(1)) {
                    return false;
                }
                // When param 5 is 3, damage only applies in mode 10, yet the hit still reports
                // true.
                if (target.getParam(5) != 3 || GameEngine.gameMode == 10) {
                    target.stateData[3] = target.getParam(3) - damage;
                    target.health -= damage;
                    if (target.frameIndex == 0) {
                        target.frameIndex = 5;
                    }
                }
                return true;

            case 93: // ']'
                if (target.isState(6) || target.isState(2)) {
                    return false;
                }
                // Hit type 2 is forced to 10000 so one hit defeats.
                if (hitType == 2) {
                    damage = 10000;
                }
                target.stateData[3] = target.getParam(3) - damage;
                target.health -= damage;
                if (target.getParam(3) <= 0) {
                    target.releaseAssistant();
                    // Param 10 chooses the defeat state: 0 gives state 2, 1..3 give state 6, and
                    // other values leave the state unchanged.
                    switch (target.getParam(10)) {
                        default:
                            break;

                        case 0: // '\0'
                            target.setState(2);
                            break;

                        case 1: // '\001'
                        case 2: // '\002'
                        case 3: // '\003'
                            target.setState(6);
                            break;
                    }
                    GameEngine.onActorDefeated(target);
                } else if (target.frameIndex <= 2) {
                    target.frameIndex = 5;
                    if (target.isState(1) && (target.animator.animation == 4 || target.animator.animation == 3)) {
                        target.setPosition(target.frameIndex <= 0 ? 3 : 4, -1);
                    }
                }
                return true;

            case 88: // 'X'
                if (owner != null && owner.typeId == 51) {
                    return true;
                }
                damage = GameEngine.scaleDamage(damage);
                // The invulnerability window and damage that scales to nothing both refuse the
                // hit.
                if (target.frameIndex > 0 || damage <= 0) {
                    return false;
                }
                if (ammo > 0) {
                    GameEngine.playEffect(38, 3);
                    ammo -= damage;
                    if (ammo <= 0) {
                        ammo = 0;
                        // Ammo running out puts the target in state 3. Any hit that leaves some
                        // ammo only flushes.
                        target.setState(3);
                    } else {
                        target.flush();
                    }
                    target.frameIndex = 15;
                    // spawn one piece for every sixth of the health lost
                    for (; target.getParam(3) - ammo > (extraCount + 1) * target.getParam(3) / 6;) {
                        Actor tail;
                        // Walks to the last actor in the owner chain starting at actorHead, so the
                        // new piece is appended there below. actorHead must not be null.
                        for (tail = actorHead; tail.owner != null; tail = tail.owner) ;
                        Actor spawned = attachTo(lastSpawned, 0, 0);
                        spawned.sprite = GameEngine.animations[56];
                        spawned.stateData[0] = 56;
                        spawned.setFlag(56);
                        int angle = GameEngine.randomRange(0, 256);
                        // Pieces start on a circle of radius sceneWidth around the target, shifted
                        // by the mirrored or faced offset. Velocity points outward from the target
                        // and is flipped on the axis the target is mirrored along.
                        if (target.hasFlag2(0x8000000)) {
                            spawned.posX = orbitX(target.posX
                                    + target.mirrorOffset(offsetX2), sceneWidth, angle);
                            spawned.posY = orbitY(target.posY, sceneWidth, angle);
                            spawned.velocityX = spawned.posX - target.posX;
                            spawned.velocityY = spawned.posY - target.posY;
                            if (target.hasFlag2(1)) {
                                spawned.velocityX = -spawned.velocityX;
                            }
                        } else {
                            spawned.posX = orbitX(target.posX, sceneWidth, angle);
                            spawned.posY = orbitY(target.posY
                                    + target.facedOffset(offsetY2), sceneWidth, angle);
                            spawned.velocityX = spawned.posX - target.posX;
                            spawned.velocityY = spawned.posY - target.posY;
                            if (target.hasFlag2(2)) {
                                spawned.velocityY = -spawned.velocityY;
                            }
                        }
                        spawned.heading = target.heading + 768;
                        spawned.animator = new Animator(spawned.sprite, spawned.posX, spawned.posY);
                        spawned.animator.setAnimation(GameEngine.randomRange(0, 3) + 16, -1);
                        spawned.setFlag(128);
                        spawned.clearFlag(8);
                        tail.owner = spawned;
                        extraCount++;
                    }

                }
                comboCounter = 0;
                bossMode = false;
                flagB = true;
                return true;

            case 126: // '~'
            {
                int currentHealth = target.getParam(3);
                // Very large hits, such as the forced 10000 and 100000, are capped to 200 before
                // the multipliers. A single hit is therefore at most 600, or 120 when flag2
                // 0x20000 applies. For example, 4000 becomes 200, then 600 with a param 9 pet,
                // then 120.
                if (damage >= 3500) {
                    damage = 200;
                }
                if (currentHealth <= 0) {
                    return false;
                }
                if (mypet != null && mypet.getParam(9) == 8) {
                    damage *= 3;
                }
                if (target.hasFlag2(0x20000) && !target.isState(8)) {
                    damage /= 5;
                }
                int remaining = currentHealth - damage;
                target.health -= damage;
                // Defeat stores 0 rather than a negative value in stateData[3].
                if (remaining <= 0) {
                    target.setState(0);
                    GameEngine.onPlayerDefeated();
                    GameEngine.triggerEvent(37);
                    remaining = 0;
                } else {
                    // Energy below minEnergyA, or minEnergyB when flag2 0x10000 is set, sets flag
                    // 0x200000 and state 3. With flag2 0x20000 the minEnergyB check is skipped.
                    if (!target.hasFlag2(0x10000)) {
                        if (remaining < minEnergyA) {
                            target.setFlag(0x200000);
                            target.setState(3);
                        }
                    } else if (!target.hasFlag2(0x20000) && remaining < minEnergyB) {
                        target.setFlag(0x200000);
                        target.setState(3);
                    }
                    if (target.frameIndex <= 2) {
                        target.frameIndex = 5;
                    }
                    GameEngine.updateHealthBar(remaining);
                }
                target.stateData[3] = remaining;
                return true;
            }
        }
    }

    /**
     * Decides whether action can reach target by its type. Unknown actions are always refused.
     * source is only read for action 16.
     */
    private static boolean canActOn(Actor target, int action, Actor source) {
        int type = target.typeId;
        switch (action) {
            case 0: // '\0'
            case 28: // '\034'
                return type == 51 || type == 50 || type == 88 || (type == 54 && GameEngine.gameMode != 7);

            case 5: // '\005'
                return type == 51 || type == 50 || type == 88;

            case 8: // '\b'
                return type == 85 || type == 126;

            case 16: // '\020'
                // Action 16 needs param 12 of the source to be 2. Otherwise it falls through to
                // the same type list as actions 7 to 14.
                if (source.getParam(12) != 2) {
                    return false;
                }
                // falls through to the shared check below

            case 7: // '\007'
            case 9: // '\t'
            case 11: // '\013'
            case 12: // '\f'
            case 13: // '\r'
            case 14: // '\016'
                return (type == 123 && target.hasFlag2(32)) || type == 124 || type == 127 || type == 49 || type == 59
                        || type == 72 || (type == 76 && target.hasFlag2(32)) || (type == 54 && target.getParam(10) != 2)
                        || type == 94 || type == 89 || (type == 57 && (target.hasFlag2(512) || target.hasFlag2(1024)
                                || target.hasFlag2(2048) || target.hasFlag2(4096))) || type == 70 || type == 75
                        || (type == 84 && !target.isState(2) && !target.isState(1) && !target.isState(3)) || type == 83
                        || type == 91 || (type == 90 && (target.isState(0) || target.isState(4) || target.isState(6)))
                        || type == 93 || type == 96 || type == 120 || type == 122 || type == 125 || type == 126;
        }
        return false;
    }

    private static boolean collidesWith(Actor first, Actor second) {
        return collidesWithMargin(first, second, 0);
    }

    /**
     * Bounds are relative to each actor's position. dx and dy move the second box into the first
     * one's frame in whole pixels, because positions carry 8 fractional bits. A positive margin
     * widens the overlap, and touching edges count as a collision. Either box being null means no
     * collision.
     */
    private static boolean collidesWithMargin(Actor first, Actor second, int margin) {
        if (first.bounds == null || second.bounds == null) {
            return false;
        }
        int dx = second.posX - first.posX >> 8;
        int dy = second.posY - first.posY >> 8;
        if (first.bounds[0] > second.bounds[2] + dx + margin) {
            return false;
        }
        if (first.bounds[2] < (second.bounds[0] + dx) - margin) {
            return false;
        }
        if (first.bounds[1] > second.bounds[3] + dy + margin) {
            return false;
        }
        return first.bounds[3] >= (second.bounds[1] + dy) - margin;
    }

    private int[] stripHeader(int[] data) {
        return stripHeaderTo(data, data.length - 4);
    }

    /**
     * Drops the first 4 entries and zero-pads up to minLength. Arrays of 4 or fewer entries give
     * null. For example, length 10 with minLength 8 copies 6 entries and adds 2 zeros.
     */
    private int[] stripHeaderTo(int[] data, int minLength) {
        int length = data.length;
        if (4 >= length) {
            return null;
        }
        int[] result = new int[minLength > length - 4 ? minLength : length - 4];
        for (int index = 0; index < result.length; index++) {
            if (index < length - 4) {
                result[index] = data[index + 4];
            } else {
                result[index] = 0;
            }
        }

        return result;
    }

    private static void resetTargeting() {
        pathActive = true;
        difficulty = 0;
        actionParam = -1;
        if (cursorSprite == null) {
            cursorSprite = new Animator(GameEngine.animations[45], 0, 0);
        }
        cursorSprite.setAnimation(8, -1);
        // Level data only takes part when entry 0 is 1. difficulty can then only rise from 0,
        // actionParam only from -1, and animTimer is clamped to at least -1.
        if (levelData[0] == 1) {
            difficulty = difficulty > levelData[24] ? difficulty : levelData[24];
            actionParam = actionParam > levelData[26] ? actionParam : levelData[26];
            animTimer = levelData[25] < -1 ? -1 : levelData[25];
            if (animTimer != -1) {
                // pathActive is lowered only around applyTargeting and restored right after.
                pathActive = false;
                canActivate(0);
                applyTargeting(animTimer, 0, actionParam, -1);
                pathActive = true;
            }
        }
        itemSlot = -1;
        jumpX = -1;
        jumpY = -1;
        jumpState = -1;
        targetState = -1;
        targetSlot = -1;
        itemActive = false;
        targetState = -1;
        if (player.actionCode != 2) {
            player.actionCode = 0;
        }
    }

    private void handleEvent2(int event) {
        if (event == 8) {
            clearFlag(40);
            if (activeCharacter.typeId != 99) {
                GameEngine.onHidden(getParam(6));
            }
        }
        if (event == 7) {
            // Type 3 re-enters 100 pixels (25600) outside the viewport edge chosen by facing.
            // 0x32000 and 0x1e000 are 800 and 480 pixels in the same fixed point.
            setFlag(0x28);
            state = -1;
            if (getParam(5) == 3) {
                setState(0);
                setFlag(0x40000);
                setFlag(56);
                clearFlag(0x80000);
                timer = 0;
                switch (facing) {
                    case 0: // '\0'
                        posX = GameEngine.viewport.posX - 25600;
                        break;

                    case 1: // '\001'
                        posX = GameEngine.viewport.posX + 0x32000 + 25600;
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                        posY = GameEngine.viewport.posY + 0x1e000 + 25600;
                        break;

                    default:
                        break;
                }
                switch (facing) {
                    case 0: // '\0'
                    case 1: // '\001'
                        // The other coordinate is random but keeps half the bounds inside the
                        // view. Facing 2 and 3 also keep a further 45 pixels (11520) from each
                        // side.
                        posY = GameEngine.randomRange(GameEngine.viewport.posY
                                + (getBoundsHeight() >> 1), (GameEngine.viewport.posY + 0x1e000)
                                - (getBoundsHeight() >> 1));
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                        posX = GameEngine.randomRange(
                                GameEngine.viewport.posX + (getBoundsWidth() >> 1) + 11520,
                                GameEngine.viewport.posX + 0x32000 - (getBoundsWidth() >> 1)
                                - 11520);
                        break;

                    default:
                        break;
                }
            } else {
                setState(1);
            }
        }
        if (event == 5) {
            velocityX = 800;
            sprite = GameEngine.animations[getParam(0)];
            animator = new Animator(sprite, posX, posY);
            refreshAnimation();
            state = -1;
            // This one combination starts two steps back, in state 2, instead of state 0.
            if (getParam(5) == 0 && getParam(0) == 43 && getParam(2) == 11) {
                stateData[2] = getParam(2) - 2;
                setState(2);
            } else {
                if (isBonusMode()) {
                    velocityX = getParam(16) << 8;
                    velocityY = getParam(17) << 8;
                }
                setState(0);
            }
            computeHitBox(0);
            GameEngine.onShown(getParam(6));
            timer = 0;
        }
        if (event == 0) {
            tickState(event);
        }
        if (event == 1) {
            if (getParam(5) == 1 && isState(0) && player.state != 0 && hasFlag2(1024)
                    && !player.hasFlag2(2)) {
                computeHitBox(0);
                steerAssist(12);
            }
            if (hasFlag2(0x40000) && hasFlag2(8) && hasPlayer()) {
                // After 2000 ms of frame time the actor gets flag 0x80000 and starts drifting by
                // two thirds of the speed or turn delta.
                if (!hasFlag2(0x80000)) {
                    timer += GameEngine.frameTime;
                    if (timer >= 2000) {
                        setFlag(0x80000);
                    }
                } else {
                    switch (facing) {
                        case 0: // '\0'
                            posX += (getSpeedDelta() << 1) / 3;
                            break;

                        case 1: // '\001'
                            posX -= (getSpeedDelta() << 1) / 3;
                            break;

                        case 2: // '\002'
                        case 3: // '\003'
                            posY -= -((getTurnDelta() << 1) / 3);
                            break;
                    }
                    if (!hasFlag(200)) {
                        updateFollower();
                        typeId = -1;
                        GameEngine.onRemoved(getParam(6));
                    }
                }
            }
            tickState(event);
            if (hasPendingIndex() && !isState(4)) {
                if (lastControlId == getParam(12)) {
                    lockFlag = false;
                }
            }
        }
        if (event == 2) {
            if (isState(6)) {
                return;
            }
            if (hasFlag2(0x40000) && hasFlag2(8)) {
                // Below the bottom edge it is cloned back 40 pixels above that edge. More than 50
                // pixels above the top, it is taken out through updateFollower and onRemoved.
                if (posY > GameEngine.viewport.posY + 0x1e000) {
                    cloneWithOffset(11, animId, posX, (GameEngine.viewport.posY + 0x1e000)
                            - 10240, this);
                } else {
                    releaseVehicles(animId);
                    if (posY < GameEngine.viewport.posY - 12800) {
                        updateFollower();
                        typeId = -1;
                        GameEngine.onRemoved(getParam(6));
                    }
                }
            }
            if (GameEngine.gameMode == 5 && GameEngine.stageState != 12 && hasPendingIndex() && velocityX == 0
                    && velocityY == 0) {
                new StringBuffer().append("Maploop speed:").append(maxSpeed);
                posX -= scaleByTick(maxSpeed);
            }
            updateScreenOffset();
            // Odd frameIndex values draw a second pass with palette 14, which gives the hit flash.
            // The palette is disabled again so other drawing is unaffected.
            if (frameIndex % 2 == 1) {
                tickState(6);
                drawAt(screenX, screenY);
                GameEngine.enablePalette(14, false);
                GameEngine.paletteColors[14][0] = 1224692992;
                drawAt(screenX, screenY);
                tickState(event);
                GameEngine.disablePalette(14, false);
            } else {
                tickState(6);
                drawAt(screenX, screenY);
                tickState(event);
            }
            // off-screen marker at the screen edge
            if (!isState(0) && timer >= 1000 || getParam(20) <= 0 || !shouldShowIndicator()) {
                return;
            }
            int distance = player.posY - posY;
            if ((distance < 0 ? -distance : distance) > 0x1e000 && velocityX != 0) {
                return;
            }
            distance = player.posX - posX;
            if ((distance < 0 ? -distance : distance) > 0x32000 && velocityY != 0) {
                return;
            }
            if (!hasFlag(0)) {
                int upperBound = GameEngine.viewport.posY;
                if (velocityX != 0 || velocityX == 0 && velocityY == 0) {
                    upperBound = GameEngine.viewport.posX;
                }
                int lowerBound;
                boolean nearSide;
                // Picks which side of the view to test. The band is 300 pixels (0x12c00) beyond
                // the far edge, or before the near edge.
                if (velocityY <= 0 && (velocityY != 0 || !player.hasFlag2(1))) {
                    int farBound;
                    if (velocityY != 0) {
                        farBound = 0x12c00 + (upperBound + 0x1e000);
                        lowerBound = 0x1e000 + upperBound;
                    } else {
                        farBound = 0x12c00 + (upperBound + 0x32000);
                        lowerBound = 0x32000 + upperBound;
                    }
                    upperBound = farBound;
                    nearSide = false;
                } else {
                    lowerBound = upperBound - 0x12c00;
                    nearSide = true;
                }
                if (posX > lowerBound && posX < upperBound
                        && (velocityX != 0 || velocityX == 0 && velocityY == 0)) {
                    // Marker positions are screen pixels: x 20 or 780 on the sides, y 75 or 770 at
                    // top or bottom.
                    int markerX = nearSide ? 20 : 780;
                    int markerY = toTileX((getTopY() + getBottomY()) / 2);
                    GameEngine.animations[46].drawFrame(GameEngine.graphics, 47, frameCounter % 3,
                            markerX, markerY, 0, 0, 0);
                } else if (posY > lowerBound && posY < upperBound && velocityY != 0) {
                    int markerY = nearSide ? 75 : 770;
                    int markerX = toTileY(posX);
                    GameEngine.animations[46].drawFrame(GameEngine.graphics, 47, frameCounter % 3,
                            markerX, markerY, 0, 0, 0);
                }
            }
            return;
        }
        if (event == 3) {
            tickState(event);
        }
        if (event == 9 && (getParam(5) == 0 || getParam(5) == 3) && isState(0)) {
            // A type 20 target in state 2 is hit but handling continues. Otherwise a successful
            // hit ends the handling.
            if (bombTarget.typeId == 20) {
                int blastDamage = bombTarget.getParam(11);
                if (getParam(5) == 3) {
                    return;
                }
                if (bombTarget.isState(2)) {
                    checkAttackHit(this, blastDamage, bombTarget);
                } else if (checkAttackHit(this, blastDamage, bombTarget)) {
                    return;
                }
            } else if (bombTarget.typeId == 89 && bombTarget.isState(4)) {
                bombTarget.setState(3);
                checkAttackHit(this, 1000, bombTarget);
                return;
            }
        }
    }
}
