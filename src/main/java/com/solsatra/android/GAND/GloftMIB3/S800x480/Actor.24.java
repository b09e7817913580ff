package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {
    static int eventCode;
    public static int levelWidth;
    public static int levelHeight;
    public static int layerOriginX;
    public static int layerOriginY;
    public static int levelFlags;
    private static Actor trackedActor;
    public static boolean controlsLocked;
    static int activeEnemyCount;
    static Actor selectedActor;
    static boolean bossEngaged;
    public static int scoreValue;
    public static int comboValue;
    private static Actor lockedTarget;
    private static Actor damageSource;
    private static int spawnCounter;
    private static int waveCounter;
    private static Actor contactSource;
    private static int shakeOffsetX;
    private static int shakeOffsetY;
    private static Animator flashAnimator;
    private static int bulletRiseOffset;
    private static Actor markedActor;
    private static Actor followedActor;
    private static Actor pickedActor;
    private static Actor specialShooter;
    private static Animator overlayAnimator;
    private static Actor scrollLayer;
    private static Actor scrollEdge;
    private static int scrollOffset;
    private static int scrollMode;
    static Actor player;
    static Actor camera;
    private static final int MAX_ACTORS;
    private static final int LAYER_COUNT;
    static Actor firstActor;
    static Actor[] actorLists;
    private static Point tempPoint;
    static boolean levelFinished;
    static Actor focusedActor;
    static int levelTimer;
    static int levelIndex;
    static boolean gamePaused;
    static boolean cutsceneActive;
    public static final int TILE_SIZE;
    static int checkpointIndex;
    private static boolean overlayVisible;
    private static int[] pendingSpawns;
    public static boolean tutorialShown;
    public static int bonusValue;
    static boolean soundEnabled;
    static Actor lastHitActor;
    static boolean autoScroll;
    private Actor nextActor;
    private Actor prevActor;
    private Actor childActor;
    private int lastState;
    private int health;
    private int[] stateData;
    private int[] bounds;
    Actor owner;
    private int state;
    private int stateTimer2;
    private Animation sprite;
    private boolean dead;
    private int cooldown;
    private int moveSpeedX;
    private int frameCount;
    private int frameIndex;
    int typeId;
    int posX;
    int posY;
    int posZ;
    int velocityX;
    int velocityY;
    int screenX;
    int screenY;
    Animator animator;
    int spawnId = -1;
    private boolean triggered = false;
    private int elapsed = 0;

    private static Actor spawnBullet(Actor shooter, Actor target, int bulletType) {
        Actor bullet = actorLists[3];
        while (bullet != null) {
            // only an unused bullet slot is taken
            if (bullet.typeId != 20 || bullet.state != -1) {
                bullet = bullet.nextActor;
                continue;
            }
            if (specialShooter != null && shooter == specialShooter) {
                if (specialShooter.hasFlag(1)) {
                    bullet.setFlag(1);
                } else {
                    bullet.clearFlag(1);
                }
                int[] firePoint;
                // In state 5 the shooter gives no fire point, so the bullet leaves from its
                // origin.
                if (!specialShooter.isInState(5)) {
                    firePoint = specialShooter.getFirePoint();
                } else {
                    firePoint = null;
                }
                if (firePoint == null) {
                    firePoint = new int[]{0, 0};
                }
                bullet.setFlag(56);
                bullet.posX = specialShooter.posX;
                bullet.posY = specialShooter.posY;
                bullet.posZ = specialShooter.posZ + 256;
                switch (bulletType) {
                    case 20:
                        {
                            bullet.stateData[0] = 50;
                            int baseX = bullet.posX;
                            bullet.posX = (firePoint[0] << 8) + baseX;
                            bullet.posY += bulletRiseOffset + 2560;
                            GameEngine.playSound(48);
                            break;
                        }
                    case 21:
                        {
                            bullet.stateData[0] = 50;
                            bullet.posX += firePoint[0] << 8;
                            int baseY = bullet.posY;
                            bullet.posY = (firePoint[1] << 8) + baseY;
                            GameEngine.playSound(48);
                            break;
                        }
                    case 23:
                        {
                            bullet.stateData[0] = 50;
                            bullet.posX += firePoint[0] << 8;
                            int baseY = bullet.posY;
                            bullet.posY = (firePoint[1] << 8) + bulletRiseOffset + baseY;
                            GameEngine.playSound(48);
                            break;
                        }
                    default:
                        return bullet;
                }
                bullet.animator.setAnimation(GameEngine.sprites[bullet.getParam(0)]);
                bullet.stateData[9] = bulletType;
                launchProjectile(bullet, null);
            } else if (shooter.typeId == 126) {
                bullet.owner = shooter;
                if (bullet.owner.hasFlag(1)) {
                    bullet.setFlag(1);
                } else {
                    bullet.clearFlag(1);
                }
                int[] firePoint;
                if (!bullet.owner.isInState(7)) {
                    firePoint = bullet.owner.getFirePoint();
                } else {
                    // In state 7 the boss uses the fixed offset (0, -44) px instead of the
                    // animation's fire point.
                    firePoint = new int[]{0, -44};
                }
                bullet.setFlag(56);
                bullet.posX = bullet.owner.posX;
                bullet.posY = bullet.owner.posY;
                bullet.posZ = bullet.owner.posZ + 256;
                switch (bulletType) {
                    case 25:
                        {
                            bullet.clearFlag(1);
                            bullet.posX += firePoint[0] << 8;
                            int baseY = bullet.posY;
                            bullet.posY = (firePoint[1] << 8) + baseY;
                            // Shots fired from state 7 start with elapsed 1000 and sit 256 below
                            // the boss's posZ. All other shots start at -1.
                            if (bullet.owner.isInState(7)) {
                                bullet.elapsed = 1000;
                                bullet.posZ = bullet.owner.posZ - 256;
                                break;
                            }
                            bullet.elapsed = -1;
                            break;
                        }
                    case 26:
                        {
                            bullet.posX += firePoint[0] << 8;
                            int baseY = bullet.posY;
                            bullet.posY = (firePoint[1] << 8) + baseY;
                            break;
                        }
                    default:
                        {
                            new StringBuffer().append("Boss shoot the wrong bullet type!!! Type:").append(bulletType);
                            return bullet;
                        }
                }
                bullet.animator.setAnimation(GameEngine.sprites[bullet.getParam(0)]);
                bullet.stateData[9] = bulletType;
                launchProjectile(bullet, null);
            } else {
                bullet.stateData[0] = 2;
                bullet.animator.setAnimation(GameEngine.sprites[bullet.getParam(0)]);
                int[] firePoint = shooter.getFirePoint();
                // Only type 19 may fire without a fire point, because it is placed from the
                // player's position instead.
                if (firePoint == null && bulletType != 19) {
                    bullet = null;
                } else {
                    bullet.owner = shooter;
                    bullet.setFlag(56);
                    bullet.stateData[9] = bulletType;
                    bullet.animator.setAnimation(GameEngine.sprites[bullet.getParam(0)]);
                    if (bullet.getParam(9) != 19) {
                        bullet.posX = shooter.posX + (firePoint[0] << 8);
                        int baseY = shooter.posY;
                        bullet.posY = (firePoint[1] << 8) + baseY;
                    } else {
                        bullet.posX = player.posX;
                        // 122880 is 480 px in 8-bit fixed point, one screen height above the
                        // player.
                        bullet.posY = player.posY - 122880;
                    }
                    // Player shots take the player launch, except type 8, which uses the aimed
                    // launch like enemy shots.
                    if (bulletType != 8 && shooter == player) {
                        launchPlayerProjectile(bullet);
                    } else {
                        launchProjectile(bullet, target);
                        // With aim lock on, the player's Y at launch is kept in stateData[10].
                        if (isAimLocked()) {
                            int playerY = player.posY;
                            bullet.stateData[10] = playerY;
                        }
                    }
                    // Depth by type: types 2 and 3 sit at the shooter's posZ plus 512 and get
                    // 115200 in stateData[10]. Types 17, 18 and 19 use the fixed depth 51200, type
                    // 15 goes 1 below the shooter, and all others sit 512 above it.
                    if (bullet.getParam(9) != 3 && bullet.getParam(9) != 2) {
                        if (bullet.getParam(9) != 17 && bullet.getParam(9) != 18 && bullet.getParam(9) != 19) {
                            if (bullet.getParam(9) == 15) {
                                bullet.posZ = shooter.posZ - 1;
                            } else {
                                bullet.posZ = shooter.posZ + 512;
                            }
                        } else {
                            bullet.posZ = 51200;
                        }
                    } else {
                        bullet.posZ = shooter.posZ + 512;
                        bullet.stateData[10] = 115200;
                    }
                }
            }
            return bullet;
        }
        // This returns null when no bullet slot in list 3 is free, so callers must check.
        bullet = null;
        return bullet;
    }

    public static void resetLevelState() {
        overlayAnimator = null;
        overlayVisible = false;
        for (int slot = 0; slot < 30; slot++) {
            // -1 marks a free slot, so pendingSpawns must hold at least 30 entries.
            pendingSpawns[slot] = -1;
        }
        specialShooter = null;
        flashAnimator = null;
        lockedTarget = null;
        markedActor = null;
        tempPoint.set(0, 0);
        selectedActor = null;
        followedActor = null;
        pickedActor = null;
        bossEngaged = false;
        overlayAnimator = null;
    }

    /**
     * Flag 1 becomes transform bit 1 and flag 2 adds bit 2, so both together give 3.
     */
    private void drawFrame(int frame, int x, int y) {
        if (sprite != null) {
            int transform;
            if (hasFlag(1)) {
                transform = 1;
            } else {
                transform = 0;
            }
            int flags = hasFlag(2) ? transform | 2 : transform;
            sprite.paintFrame(GameEngine.graphics, frame, x, y, flags, 0, 0);
        }
    }

    private void renderAnimation(int x, int y, boolean flag) {
        renderAnimator(animator, x, y, flag);
    }

    /**
     * The source is stored in a static before dispatch so the handler receiving event 8 can read
     * it. Types not listed ignore damage. Type 127 shares the type 123 handler here but has no
     * contact handler.
     */
    private void notifyDamage(Actor source) {
        damageSource = source;
        switch (typeId) {
            case 59:
                updateType59(8);
                break;
            case 63:
                updateType63(8);
                break;
            case 76:
                updateType76(8);
                break;
            case 79:
                updateMountedActor(8);
                break;
            case 83:
                updateType83(8);
                break;
            case 84:
                updateType84(8);
                break;
            case 85:
                updateType85(8);
                break;
            case 89:
                updateType89(8);
                break;
            case 90:
                updateType90(8);
                break;
            case 91:
                updateType91(8);
                break;
            case 92:
                updateType92(8);
                break;
            case 93:
                updateType93(8);
                break;
            case 94:
                updateType94(8);
                break;
            case 96:
                updateType96(8);
                break;
            case 120:
                updateType120(8);
                break;
            case 123:
            case 124:
            case 125:
            case 127:
                updateType123(8);
                break;
            case 126:
                updateBoss(8);
                break;
            case 128:
                updateType128(8);
                break;
            default:
                break;
        }
    }

    /**
     * As with damage, the source is stored before event 9 is dispatched. Types not listed ignore
     * contact.
     */
    private void notifyContact(Actor source, int value) {
        contactSource = source;
        switch (typeId) {
            case 20:
                updateBullet(9);
                break;
            case 50:
                updateType50(9);
                break;
            case 51:
                updateType51(9);
                break;
            case 54:
                updateType54(9);
                break;
            case 59:
                updateType59(9);
                break;
            case 82:
                updateType82(9);
                break;
            case 83:
                updateType83(9);
                break;
            case 84:
                updateType84(9);
                break;
            case 93:
                updateType93(9);
                break;
            case 94:
                updateType94(9);
                break;
            case 95:
                updateType95(9);
                break;
            case 123:
            case 124:
            case 125:
                updateType123(9);
                break;
            case 128:
                updateType128(9);
                break;
            default:
                break;
        }
    }

    // moves the other actor along this actor's edge; vertical moves follow a curved outline
    private void moveAlongCurve(Actor other, int direction, int amount) {
        switch (direction) {
            case -2:
                other.posX -= amount;
                break;
            case -1:
                {
                    other.posY -= amount;
                    int offset = other.posY - (posY + (getParam(3) >> 1));
                    // Offset is measured from the vertical middle of this actor's height
                    // getParam(3). The curve bulges by half that height at the middle and falls to
                    // zero at either end. Worked: height 2560, half 1280, offset 640 gives (256 -
                    // 128) * 2560 >> 9 = 640 left of posX. getParam(3) must be at least 2, or the
                    // halved height is zero and the division throws.
                    int curveX = (256 - ((offset < 0 ? -offset : offset) << 8) / (getParam(3) >> 1)) * getParam(3) >> 9;
                    other.posX = posX - curveX;
                    break;
                }
            case 1:
                {
                    other.posY += amount;
                    int offset = other.posY - (posY + (getParam(3) >> 1));
                    // This mirrors the upward case, measured rightward from the far edge posX +
                    // getParam(2).
                    other.posX = ((256 - ((offset < 0 ? -offset : offset) << 8) / (getParam(3) >> 1)) * getParam(3) >> 9) + (posX + getParam(2));
                    break;
                }
            case 2:
                other.posX += amount;
                break;
            default:
                break;
        }
    }

    /**
     * The anchor offset is in pixels and is shifted into 8-bit fixed point. The shared tempPoint
     * is overwritten by each call.
     */
    private void getWorldAnchor(Point out) {
        getAnchorOffset(tempPoint);
        int anchorX = posX + (tempPoint.x << 8);
        int anchorY = posY + (tempPoint.y << 8);
        out.x = anchorX;
        out.y = anchorY;
    }

    private void snapToGround(boolean flag) {
        posY += groundOffset(posX, posY, true, flag);
        if (bounds != null) {
            posY -= hasFlag(2) ? bounds[1] : bounds[3] << 8;
        }
    }

    /**
     * This is a truncating integer test of px against the line's x at height py. y1 must differ
     * from y2, or the division throws.
     */
    private static boolean isLeftOfLine(int px, int py, int x1, int y1, int x2, int y2) {
        return px - x1 < (py - y1) * (x2 - x1) / (y2 - y1);
    }

    /**
     * Only bullets (type 20) are limited to on-screen hits. Every other target can be hit
     * anywhere.
     */
    private static boolean isHittable(int x, int y, Actor target) {
        return target.typeId != 20 ? true : isOnScreen(x, y);
    }

    /**
     * This is true only when this actor's bounds[1] edge, less one pixel, lines up exactly with
     * the platform's bounds[3] edge at nextY. In addition, the left edge shifted by dx, the right
     * edge shifted by -dx, or the centre must lie strictly inside the platform span. A null
     * platform, or one with typeId -1, never counts.
     */
    private boolean isStandingOn(int nextY, Actor platform, int dx) {
        boolean standing;
        if (platform != null && platform.typeId != -1) {
            if ((nextY >> 8) + bounds[1] - 1 == platform.bounds[3] + (platform.posY >> 8)) {
                int platformLeft = platform.bounds[0] + (platform.posX >> 8);
                int platformRight = platform.bounds[2] + (platform.posX >> 8);
                int left = bounds[0] + (posX + dx >> 8);
                if ((left > platformLeft && left < platformRight ? 1 : 0) == 0) {
                    int right = bounds[2] + (posX - dx >> 8);
                    if ((right > platformLeft && right < platformRight ? 1 : 0) == 0) {
                        int center = posX >> 8;
                        if ((center > platformLeft && center < platformRight ? 1 : 0) == 0) {
                            return false;
                        }
                    }
                }
                standing = true;
            } else {
                standing = false;
            }
        } else {
            standing = false;
        }
        return standing;
    }

    private boolean checkHit(Actor other, int value, Actor source) {
        return checkHitAt(other, value, 0, source);
    }

    /**
     * Bounds are pixel offsets from each actor's fixed-point position, so the position gap is
     * shifted down to pixels before comparing. Edges that coincide still count as inside. Missing
     * bounds on either actor give false.
     */
    private static boolean isInside(Actor inner, Actor outer) {
        boolean inside;
        if (inner.bounds != null && outer.bounds != null) {
            int dx = outer.posX - inner.posX >> 8;
            int dy = outer.posY - inner.posY >> 8;
            inside = inner.bounds[0] < outer.bounds[0] + dx ? false
                    : inner.bounds[1] < outer.bounds[1] + dy ? false : inner.bounds[2] > dx + outer.bounds[2] ? false : inner.bounds[3] <= dy + outer.bounds[3];
        } else {
            inside = false;
        }
        return inside;
    }

    /**
     * An empty array counts as all zero.
     */
    private static boolean isAllZero(int[] values) {
        boolean allZero;
        for (int index = 0; index < values.length; index++) {
            if (values[index] != 0) {
                allZero = false;
                return allZero;
            }
        }
        allZero = true;
        return allZero;
    }

    /**
     * Without bounds, the bounds helpers fall back to the position itself.
     */
    private int boundsLeft() {
        return bounds == null ? posX : posX + (bounds[0] << 8);
    }

    /**
     * Events: 5 sets up, 0 and 1 forward to the state machine (1 refreshes bounds first), 2 draws,
     * 10 reacts to a hit, and 12 switches to the death state.
     */
    private void updateAmbusher(int event) {
        if (event == 5) {
            sprite = GameEngine.sprites[getParam(0)];
            animator = new Animator(sprite, posX, posY);
            resetAnimationState();
            computeBounds(0);
            GameEngine.registerGroup(getParam(8));
            switch (getParam(14)) {
                case 0:
                    setFlag(1);
                    break;
                case 1:
                    clearFlag(1);
                    break;
                default:
                    break;
            }
            // start just outside the side it enters from
            int startX = getParam(7) + (getParam(4) << 8);
            switch (getParam(14)) {
                case 0:
                    // 5120 is 20 px in 8-bit fixed point.
                    startX -= 5120;
                    break;
                case 1:
                    startX = startX + (getParam(5) << 8) + 5120;
                    break;
                default:
                    break;
            }
            posX = startX;
            // state is cleared to -1 first, so setState(0) starts from no state.
            state = -1;
            setState(0);
        }
        if (event == 0) {
            updateAmbusherState(event);
        }
        if (event == 1) {
            computeBounds(0);
            updateAmbusherState(event);
        }
        if (event == 2) {
            computeScreenPosition();
            updateAmbusherState(6);
            int clipX = toScreenX(getParam(7));
            // The clip keeps only the window given by params 4 and 5 across, and reaches down to
            // param 13 below the actor's screen Y. When that bottom is at or above the screen top,
            // no clip is set.
            int clipHeight = toScreenY(posY) + getParam(13);
            if (clipHeight > 0) {
                int left = getParam(4) + clipX;
                int width = getParam(5);
                GameEngine.setClip(GameEngine.graphics, left, 0, width, clipHeight, true);
            }
            // On odd frames the sprite is drawn twice, the second time under colour effect 14, so
            // the actor blinks.
            if (frameIndex % 2 == 1) {
                drawAt(screenX, screenY);
                GameEngine.beginColorEffect(14, false);
                GameEngine.colorEffects[14][0] = -1325400065;
                drawAt(screenX, screenY);
                GameEngine.endColorEffect(14, false);
            } else {
                drawAt(screenX, screenY);
            }
            // This restores the full 800x480 screen clip for whatever draws next.
            GameEngine.setClip(GameEngine.graphics, 0, 0, 800, 480, true);
        }
        if (event == 3) {
            updateAmbusherState(event);
        }
        if (event == 10) {
            if (health <= 0) {
                return;
            }
            // A hit during the 4000 cooldown only restarts the cooldown. Otherwise the current
            // animation id and the frame after the current one are saved before animation 76
            // plays.
            if (cooldown > 0) {
                cooldown = 4000;
                return;
            }
            cooldown = 4000;
            int currentAnimation = animator.animationId;
            stateData[2] = currentAnimation;
            moveSpeedX = animator.frameIndex + 1;
            playAnimation(76, -1);
        }
        if (event == 12) {
            setState(4);
        }
    }

    private int boundsRight() {
        return bounds == null ? posX : posX + (bounds[2] << 8);
    }

    private void updateAmbusherState(int event) {
        switch (state) {
            case 0:
                if (event == 0) {
                    playAnimation(77, 1);
                }
                if (event == 1 && isReady(0)) {
                    int targetX = getParam(7);
                    if (posX > targetX) {
                        // 20480 per second is 80 px per second. The step is clamped at the target,
                        // and reaching it starts state 1.
                        posX -= scaleByFrameTime(20480);
                        if (posX <= targetX) {
                            posX = targetX;
                            setState(1);
                        }
                    } else if (posX < targetX) {
                        posX += scaleByFrameTime(20480);
                        if (posX >= targetX) {
                            posX = targetX;
                            setState(1);
                        }
                    }
                    // Beyond 40 px (10240) the ambusher turns to face the player. Closer in, it
                    // keeps its current facing.
                    if (distanceToPlayer() > 10240) {
                        facePlayer();
                        break;
                    }
                    holdFacing();
                }
                break;
            case 1:
                if (event == 0) {
                    stateData[2] = 78;
                    restartAnimation(1);
                }
                if (event == 1) {
                    facePlayer();
                    if (animator.isFinished()) {
                        changeState(2, 0);
                        break;
                    }
                    // The shot fires when animation frame 382 is shown.
                    if (animator.getFrame() == 382) {
                        GameEngine.playSound(36);
                        shootAt(this, player);
                    }
                }
                break;
            case 2:
                if (event == 0) {
                    playAnimation(79, 1);
                }
                if (event == 1) {
                    // The ambusher leaves toward the same off-side point it entered from.
                    int exitX = getParam(7) + (getParam(4) << 8);
                    switch (getParam(14)) {
                        case 0:
                            exitX -= 5120;
                            break;
                        case 1:
                            exitX = exitX + (getParam(5) << 8) + 5120;
                            break;
                        default:
                            break;
                    }
                    if (posX > exitX) {
                        posX -= scaleByFrameTime(20480);
                        if (posX <= exitX) {
                            posX = exitX;
                            setState(3);
                        }
                    } else if (posX < exitX) {
                        posX += scaleByFrameTime(20480);
                        if (posX >= exitX) {
                            posX = exitX;
                            setState(3);
                        }
                    }
                    if (distanceToPlayer() > 10240) {
                        facePlayer();
                        break;
                    }
                    holdFacing();
                }
                break;
            case 3:
                if (event == 0) {
                    elapsed = 0;
                    holdFacing();
                }
                if (event == 1) {
                    // elapsed counts milliseconds. After param 15 of them, the cycle returns to
                    // state 0.
                    elapsed += GameEngine.frameTime;
                    if (elapsed >= getParam(15)) {
                        setState(0);
                    }
                }
                break;
            case 4:
                if (event == 0) {
                    stateData[2] = 3;
                    restartAnimation(1);
                    holdFacing();
                    // The death effect spawns 20 px above the actor.
                    spawnEffect(posX, posY - 5120, getParam(9), getParam(10), getParam(11));
                    GameEngine.playSound(48);
                    GameEngine.killCount++;
                }
                if (event == 1 && animator.isFinished()) {
                    // typeId -1 marks the actor as removed, and its group registration is dropped
                    // at the same time.
                    typeId = -1;
                    GameEngine.unregisterGroup(getParam(8));
                }
                break;
            default:
                break;
        }
    }

    private int boundsTop() {
        return bounds == null ? posY : posY + (bounds[1] << 8);
    }

    /**
     * This draws one background layer according to scrollMode, then resets the layer origin to the
     * base origin plus shake so later drawing isn't shifted. Positions are 8-bit fixed point and
     * are shifted to pixels.
     */
    private static void drawScrollLayers(int layer) {
        switch (scrollMode) {
            case 0:
                {
                    int offset = scrollOffset >> 8;
                    switch (scrollLayer.getParam(2)) {
                        case 0:
                            // Java % keeps the sign of the offset, so a negative offset wraps into
                            // the range from minus the period up to zero.
                            Animator.setLayerOrigin(layer, offset % scrollLayer.getParam(0) + (scrollLayer.posX >> 8) + (shakeOffsetX >> 8) - (camera.posX >> 8),
                                    (layerOriginY >> 8) + (shakeOffsetY >> 8) - (camera.posY >> 8));
                            // In low detail mode, layer 0 is passed no graphics.
                            if (GameEngine.lowDetail && layer == 0) {
                                Animator.drawLayer(null, 0, 0, layer);
                                break;
                            }
                            Animator.drawLayer(GameEngine.graphics, 0, 0, layer);
                            break;
                        case 1:
                            {
                                int wrappedY = offset % scrollLayer.getParam(1);
                                Animator.setLayerOrigin(layer, (scrollLayer.posX >> 8) + (shakeOffsetX >> 8) - (camera.posX >> 8), wrappedY + (layerOriginY >> 8) + (shakeOffsetY >> 8));
                                if (GameEngine.lowDetail && layer == 0) {
                                    Animator.drawLayer(null, 0, 0, layer);
                                    break;
                                }
                                Animator.drawLayer(GameEngine.graphics, 0, 0, layer);
                                break;
                            }
                        default:
                            break;
                    }
                    GameEngine.setClip(GameEngine.graphics, 0, 0, 800, 480, true);
                    Animator.setLayerOrigin(layer, (layerOriginX >> 8) + (shakeOffsetX >> 8), (layerOriginY >> 8) + (shakeOffsetY >> 8));
                    break;
                }
            case 1:
                {
                    int offset = scrollOffset >> 8;
                    // Mode 1 lays strips of the edge piece leftward for a positive offset, then
                    // the gap up to the repeating piece. It then repeats that piece until 800 px,
                    // the screen width, is covered.
                    for (int edgeOffset = offset; edgeOffset > 0; edgeOffset -= scrollEdge.getParam(0)) {
                        drawTileStrip(layer, scrollEdge.posX >> 8, scrollEdge.getParam(0), -edgeOffset - scrollEdge.getParam(0));
                    }
                    int remaining;
                    if (offset > -800) {
                        int gap = (scrollLayer.posX >> 8) - (scrollEdge.posX >> 8) - scrollEdge.getParam(0);
                        drawTileStrip(layer, (scrollEdge.posX >> 8) + scrollEdge.getParam(0), gap, -offset);
                        remaining = offset - gap;
                    } else {
                        remaining = 0;
                    }
                    if (scrollLayer != null && remaining > -800) {
                        for (; offset > -800; offset -= scrollLayer.getParam(0)) {
                            drawTileStrip(layer, scrollLayer.posX >> 8, scrollLayer.getParam(0), -offset);
                        }
                    }
                    Animator.setLayerOrigin(layer, (layerOriginX >> 8) + (shakeOffsetX >> 8), (layerOriginY >> 8) + (shakeOffsetY >> 8));
                    break;
                }
            case 2:
                switch (scrollLayer.getParam(2)) {
                    case 0:
                        // Mode 2 shifts the layer along the axis chosen by param 2: 0 is
                        // horizontal and 1 is vertical.
                        Animator.setLayerOrigin(layer, (scrollLayer.posX + scrollOffset >> 8) - (camera.posX >> 8) + (shakeOffsetX >> 8), (layerOriginY >> 8) - (camera.posY >> 8) + (shakeOffsetY >> 8));
                        break;
                    case 1:
                        Animator.setLayerOrigin(layer, (layerOriginX >> 8) - (camera.posX >> 8) + (shakeOffsetX >> 8), (scrollLayer.posY + scrollOffset >> 8) - (camera.posY >> 8) + (shakeOffsetY >> 8));
                        break;
                    default:
                        break;
                }
                if (GameEngine.lowDetail && layer == 0) {
                    Animator.drawLayer(null, 0, 0, layer);
                } else {
                    Animator.drawLayer(GameEngine.graphics, 0, 0, layer);
                }
                Animator.setLayerOrigin(layer, (layerOriginX >> 8) + (shakeOffsetX >> 8), (layerOriginY >> 8) + (shakeOffsetY >> 8));
                break;
            default:
                break;
        }
    }

    private int boundsBottom() {
        return bounds == null ? posY : posY + (bounds[3] << 8);
    }

    // converts a per-second amount into the amount for the current frame
    private static int scaleByFrameTime(int perSecond) {
        // frameTime is in milliseconds, and multiplying before dividing keeps precision. Worked:
        // 20480 (80 px per second) at 33 ms gives 675, about 2.6 px.
        return GameEngine.frameTime * perSecond / 1000;
    }

    private int boundsCenterY() {
        // The edge sum is shifted to fixed point and then halved. Bounds -40 and 0 give -10240 >>
        // 1 = -5120, which is 20 px above posY.
        return bounds == null ? posY : posY + (bounds[1] + bounds[3] << 8 >> 1);
    }

    private void updateMountedActor(int event) {
        if (event == 5) {
            // spawnId -20 marks an owner built by another mounted actor. Such an owner skips setup
            // and drawing.
            if (spawnId == -20) {
                return;
            }
            sprite = GameEngine.sprites[getParam(0)];
            animator = new Animator(sprite, posX, posY);
            resetAnimationState();
            if (getParam(10) != 0 || getParam(8) > 0) {
                state = -1;
            }
            computeBounds(0);
            // A fixed box from -1 to 0 replaces the computed bounds.
            bounds[0] = -1;
            bounds[1] = -1;
            bounds[2] = 0;
            bounds[3] = 0;
            // Param 14 selects flag bits from bit 16 upward.
            setFlag(getParam(14) << 16);
            if (getParam(10) == 0) {
                if (getParam(8) > 0) {
                    owner = findById(getParam(8));
                    // If no actor has the owner id, this actor removes itself.
                    if (owner == null) {
                        typeId = -1;
                        return;
                    }
                    // stateData[9] is set from param 2: 5 gives 0 and 2 gives 1. For 8, the base
                    // is 2, flag 1 adds 1 and flag 2 adds 2, giving 2 to 5.
                    if (getParam(2) == 5) {
                        stateData[9] = 0;
                    } else if (getParam(2) == 2) {
                        stateData[9] = 1;
                    } else if (getParam(2) == 8) {
                        if (hasFlag(1)) {
                            if (hasFlag(2)) {
                                stateData[9] = 5;
                            } else {
                                stateData[9] = 3;
                            }
                        } else if (hasFlag(2)) {
                            stateData[9] = 4;
                        } else {
                            stateData[9] = 2;
                        }
                    }
                } else {
                    clearFlag(48);
                }
            } else {
                stateData[9] = -1;
                // the owner is built from this actor's own parameters, marked with spawn id -20
                int[] ownerParams = new int[stateData.length + 4];
                // The layout is type, spawn id, two zeros, then this actor's stateData.
                ownerParams[0] = typeId;
                ownerParams[1] = -20;
                ownerParams[2] = 0;
                ownerParams[3] = 0;
                for (int index = 0; index < stateData.length; index++) {
                    ownerParams[index + 4] = stateData[index];
                }
                owner = createActor(typeId, ownerParams);
                // The owner is switched to sprite 37 with animation 0.
                owner.stateData[0] = 37;
                owner.sprite = GameEngine.sprites[37];
                owner.animator = new Animator(owner.sprite, 0, 0);
                owner.stateData[2] = 0;
                owner.restartAnimation(-1);
                owner.clearFlag(48);
            }
            // Param 3 of 1 with param 5 above 0 starts state 1. With param 5 at most 0, an
            // attached actor and its owner both enter state 2, while a self-built owner setup
            // enters state 3. Any other param 3 starts state 0.
            if (getParam(3) == 1) {
                if (getParam(5) <= 0) {
                    if (getParam(10) == 0) {
                        if (getParam(8) > 0) {
                            setState(2);
                            owner.state = -1;
                            owner.setState(2);
                        }
                    } else {
                        setState(3);
                    }
                } else {
                    setState(1);
                }
            } else {
                setState(0);
            }
        }
        if (event == 0) {
            updateMountedState(event);
        }
        if (event == 1) {
            if (owner != null) {
                // The owner's animation is advanced here with the same frame time.
                owner.animator.update(GameEngine.frameTime);
            }
            updateMountedState(event);
        }
        if (event == 2) {
            if (spawnId == -20) {
                return;
            }
            computeScreenPosition();
            // State hook 6 runs before drawing, and event 2 runs after.
            updateMountedState(6);
            drawAt(screenX, screenY);
            updateMountedState(event);
        }
        if (event == 3) {
            updateMountedState(event);
        }
        if (event == 7) {
            setFlag(56);
            stateData[3] = 1;
        }
    }
}
