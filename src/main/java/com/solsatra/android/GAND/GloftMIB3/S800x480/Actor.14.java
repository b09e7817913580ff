package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {

    public static int facing;

    public static int levelIndex;

    private static Actor focusSprite;

    public static boolean paused;

    static int frameCount;

    private static Actor firstSprite;

    private static Actor playerRef;

    private static Animator auxAnimation;

    private static int bossOffset;

    private static int airTime;

    private static int minX;

    private static int minY;

    private static int maxX;

    private static int maxY;

    private static int flashStart;

    private static int flashEnd;

    private static int flashTimer;

    private static int flashDuration;

    private static int attackType;

    private static int attackMode;

    private static Actor blocker;

    private static int blastTimer;

    private static Actor activeListHead;

    private static Actor activeListTail;

    private static int activeCount;

    private static int lastTargetY;

    private static int lastTargetLane;

    private static int speedLimit;

    static Actor player;

    static Actor focus;

    private static final int walkSpeed;

    private static final int turnSpeed;

    private static final int FLAG_GROUNDED;

    private static final int FLAG_AIRBORNE;

    private static final int STATE_DIE;

    private static final int SPEED_MASK;

    static Actor nearest;

    private static GridPoint moveResult;

    static boolean hasTarget;

    static int ammo;

    static int animCounter;

    static int mode;

    private static int baseRange;

    private static int minEnergyA;

    private static int minEnergyB;

    public static ItemList audioPlayer;

    public static final int defaultWidth;

    private static int lastControlId;

    private static boolean lockFlag;

    static boolean inBossFight;

    public static Actor attachedActor;

    private Actor nextActor;

    private Actor prevActor;

    private Actor childActor;

    private Actor nextPooled;

    private int elapsed;

    private int[] stateParams;

    private int[] bounds;

    Actor owner;

    private int state;

    private int subState;

    private Animation sprite;

    private int frameIndex;

    int typeId;

    int posX;

    int posY;

    int subType;

    int velX;

    int velY;

    int screenX;

    int screenY;

    Animator animator;

    private int lastFrame = -1;

    int animId = -1;

    private boolean canShoot = false;

    private int stateTimer = 0;

    private int getAimSector() {
        if (this.getParam(8) == 3) {
            Actor.player.fillScreenPoint(Actor.moveResult);
            final int targetX = Actor.moveResult.x;
            final int targetY = Actor.moveResult.y;
            // Game.angle's result is scaled by 360 >> 8, so 64 becomes 90. The vertical difference
            // is negated so that up counts as positive. The target point is 11776 (46 << 8) above
            // posY.
            int angle = Game.angle(targetX - this.posX, -(targetY - (this.posY - 11776))) * 360 >> 8;
            // Folds leftward angles onto the right half. Angles 113..269 become 180 - angle (150
            // becomes 30), and angles of 270 and above become angle - 360 (300 becomes -60).
            if (angle > 112) {
                if (angle < 270) {
                    angle = 180 - angle;
                } else {
                    angle -= 360;
                }
            }
            // Sector thresholds are 68, 23, -22, -67 and -112 degrees, so i = 0 is the steepest
            // upward sector.
            for (int i = 0; i < 5; ++i) {
                if (angle >= 68 - i * 45) {
                    return i;
                }
            }
            return 0;
        }
        // Without aiming (param 8 not 3), the middle sector is used.
        return 2;
    }

    /**
     * Converts a per-second amount into this frame's share. For example, 51200 at frameTime 50 ms
     * gives 2560, which is 10 pixels in the << 8 coordinates used here.
     */
    private static int scaleByTick(final int n) {
        return Game.frameTime * n / 1000;
    }

    private int getHeightOffsetA() {
        return (this.getParam(12) == 0) ? 19 : 0;
    }

    private void handlePooledEvent(final int n) {
        if (n == 5) {
            this.sprite = Game.sprites[this.getParam(0)];
            this.animator = new Animator(this.sprite, this.posX, this.posY);
            this.refreshAnimation();
            this.setState(0);
            this.computeHitBox(0);
            // Appends to the singly linked active list through nextPooled. Whenever the head is
            // non-null, activeListTail must already point at the last node.
            if (Actor.activeListHead == null) {
                Actor.activeListHead = this;
            } else {
                Actor.activeListTail.nextPooled = this;
            }
            this.setFlagOnAll();
            Actor.activeListTail = this;
            ++Actor.activeCount;
        }
        if (n == 0) {
            this.updatePooled(n);
        }
        if (n == 1) {
            this.updatePooled(n);
        }
        if (n == 2) {
            this.updateScreenOffset();
            // The clip is reset to the full 800x480 screen before and after drawing. The pooled
            // actor is then not cut by an earlier clip and leaves none behind.
            Game.setClip(Game.graphics, 0, 0, 800, 480, true);
            this.updatePooled(6);
            this.drawAt(this.screenX, this.screenY);
            this.updatePooled(n);
            Game.setClip(Game.graphics, 0, 0, 800, 480, true);
        }
    }

    private int getHeightOffsetB() {
        return (this.getParam(12) == 0) ? 23 : 4;
    }

    private void updatePooled(final int n) {
        switch (this.state) {
            case 1: {
                if (n == 1) {
                    // Param 5 is the spawn mode that spawnFromPool stored in stateParams[5]: 0 is
                    // any edge, 1 is from the right and 2 is from the left.
                    if (this.getParam(5) == 0) {
                        if (!this.hasStateFlag(2)) {
                            this.posY += scaleByTick(this.velY);
                            this.posX += scaleByTick(this.velX);
                        }
                        if (this.hasStateFlag(1)) {
                            if (collidesWithMargin(this, Game.camera, 0) && this.getBottomY() >= Game.camera.posY) {
                                break;
                            }
                            // Clearing flag 40 and returning to state 0 frees the actor for
                            // spawnFromPool again.
                            this.clearFlag(40);
                            this.setState(0);
                            break;
                        }
                        if (this.hasStateFlag(2)) {
                            this.stateTimer -= Game.frameTime;
                            if (this.stateTimer <= 0) {
                                this.subState = 0;
                                this.setPhase(1);
                            }
                            break;
                        }
                        // This bounce happens once: velocity is reversed and phase 2 then waits
                        // 1200 ms before switching to phase 1.
                        if ((overlapsBox(this, Game.camera) && this.velY == 0) || (this.getTopY() > Game.camera.posY && this.velX == 0)) {
                            this.velY = -this.velY;
                            this.velX = -this.velX;
                            this.setPhase(2);
                            this.stateTimer = 1200;
                        }
                        break;
                    }
                    if (this.getParam(5) == 1) {
                        this.posX += scaleByTick(this.velX);
                        // Mode 1 moves left and is freed only once its right edge is past the
                        // camera's left edge; mode 2 is the mirror case.
                        if (this.getRightX() < Game.camera.posX) {
                            this.clearFlag(40);
                            this.setState(0);
                        }
                        break;
                    }
                    if (this.getParam(5) == 2) {
                        this.posX += scaleByTick(this.velX);
                        if (this.getLeftX() > Game.camera.getRightX()) {
                            this.clearFlag(40);
                            this.setState(0);
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    // скорость делится на манхэттенское расстояние до игрока
    private void computeVelocity() {
        final int targetX = Actor.player.posX;
        final int targetY = Actor.player.posY - this.getParam(15);
        // Worked example: dx=300, dy=-100, param 13 = 10 gives 300*2560/400 = 1920 and
        // -100*2560/400 = -640. The magnitudes of velX and velY always add up to about param 13 <<
        // 8.
        final int scaledX = (targetX - this.posX) * (this.getParam(13) << 8);
        int distX = targetX - this.posX;
        int distY = targetY - this.posY;
        // The shift-xor-subtract pairs are branchless absolute values, so the divisor is
        // |dx|+|dy|. The actor must not sit exactly on the target point: a zero sum makes the
        // integer division throw ArithmeticException.
        this.velX = scaledX / ((distX >> 31 ^ distX) - (distX >> 31) + ((distY >> 31 ^ distY) - (distY >> 31)));
        final int scaledY = (targetY - this.posY) * (this.getParam(13) << 8);
        distX = targetX - this.posX;
        distY = targetY - this.posY;
        this.velY = scaledY / ((distX >> 31 ^ distX) - (distX >> 31) + ((distY >> 31 ^ distY) - (distY >> 31)));
    }

    // берёт свободного актёра из пула и ставит его у края экрана
    private static void spawnFromPool(final int n) {
        final int skip = Game.random(0, Actor.activeCount);
        Actor actor = Actor.activeListHead;
        // Skips a random number of list nodes, then keeps walking past actors with flag 40 set.
        // The result is the first free actor at or after that position. Free actors earlier in the
        // list are not revisited, so no spawn happens if all later ones are busy.
        for (int index = 0; actor != null && (index < skip || actor.hasFlag(40)); actor = actor.nextPooled, ++index) {}
        if (actor != null) {
            actor.velX = 0;
            actor.velY = 0;
            if (n == 0) {
                switch (Game.random(0, 4)) {
                    case 0:
                    case 1: {
                        // Top-edge entry (two of the random cases): x is 200 to 600 px into the
                        // view, falling at 51200 per second.
                        actor.posX = Game.random(51200, 153600) + Game.camera.posX;
                        actor.posY = Game.camera.posY;
                        actor.velY = 51200;
                        break;
                    }
                    case 2: {
                        // Side entries start 80 px (20480) outside the view at 120 to 180 px per
                        // second. y ranges from one actor height (bounds[1]) above the view top to
                        // 378 px (96768) below it.
                        actor.posX = Game.camera.getRightX() + 20480;
                        actor.posY = Game.random(0 - (actor.bounds[1] << 8), 96768) + Game.camera.posY;
                        actor.velX = -Game.random(30720, 46080);
                        break;
                    }
                    case 3: {
                        actor.posX = Game.camera.posX - 20480;
                        actor.posY = Game.random(0 - (actor.bounds[1] << 8), 96768) + Game.camera.posY;
                        actor.velX = Game.random(30720, 46080);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else if (n == 1) {
                actor.velX = -Game.random(30720, 46080);
                actor.posX = Game.camera.getRightX() + 20480;
                actor.posY = Game.random(0 - (actor.bounds[1] << 8), 96768) + Game.camera.posY;
                // The y and animId of a right-edge spawn are remembered, so a later left-edge
                // spawn can keep clear of it.
                Actor.lastTargetY = actor.posY;
                Actor.lastTargetLane = actor.animId;
            } else {
                if (n != 2) {
                    return;
                }
                actor.velX = Game.random(30720, 46080);
                actor.posX = Game.camera.posX - 20480;
                actor.posY = Game.random(0 - (actor.bounds[1] << 8), 96768) + Game.camera.posY;
                final Actor actorInLane = Actor.findActor(Actor.lastTargetLane);
                if (actorInLane != null) {
                    int tries = 0;
                    while (true) {
                        int gap = Actor.lastTargetY - actor.posY;
                        if (gap < 0) {
                            gap = -gap;
                        }
                        // Re-rolls y until it is at least 70 px (17920) from the remembered actor,
                        // giving up after 20 tries.
                        if (gap >= 17920 || tries >= 20) {
                            break;
                        }
                        actor.posY = Game.random(0 - (actor.bounds[1] << 8), 96768) + Game.camera.posY;
                        ++tries;
                    }
                    // On giving up, the two are forced apart: the remembered actor goes to 378 px
                    // and this one goes one actor height above the view top.
                    if (tries == 20) {
                        actorInLane.posY = Game.camera.posY + 96768;
                        actor.posY = 0 - (actor.bounds[1] << 8) + Game.camera.posY;
                    }
                }
            }
            // The mode is stored before setState(1) so that updatePooled reads the matching
            // movement rule.
            actor.stateParams[5] = n;
            actor.setFlag(40);
            actor.setState(1);
        }
    }

    private void saveAnchors() {
        // Both old values are read into locals before being overwritten, so anchor pair (3,4) and
        // pair (9,10) swap places.
        final int parameter= this.getParam(3);
        final int parameter2= this.getParam(4);
        this.stateParams[3]= this.getParam(9);
        this.stateParams[4]= this.getParam(10);
        this.stateParams[9]= parameter;
        this.stateParams[10]= parameter2;
    }

    private void handleBossEvent(final int n) {
        if (n == 8) {
            this.clearFlag(40);
        }
        if (n == 7) {
            this.setFlag(40);
            // The state is cleared to -1 first, so the setStateWithParam that follows starts from
            // no state.
            this.state= -1;
            if (this.getParam(4) == 1) {
                this.setStateWithParam(0, 7);
                Actor.blastTimer= 12000;
                Game.showHudBar(34, 290);
                Game.setHudBarValue(Actor.blastTimer);
            }
            else if (this.getParam(4) == 0) {
                this.setStateWithParam(11, 7);
                if (this.hasFlag(1)) {
                    // + binds tighter than <<, so this is (1400 - bounds[0]) << 8, which starts
                    // the actor beyond the right screen edge.
                    this.posX= (600 - this.bounds[0] + 800 << 8) + Game.camera.posX;
                }
                else {
                    this.posX= (200 - this.bounds[2] + 800 << 8) + Game.camera.posX;
                }
                if (Game.level == 4) {
                    Actor.playerRef.setFlag(8388608);
                }
            }
            else if (this.getParam(4) == 2) {
                this.setStateWithParam(14, 7);
                Game.showHudBar(34, 290);
                Game.setHudBarValue(this.getParam(5));
            }
            Actor.airTime= 0;
        }
        if (n == 5) {
            this.sprite= Game.sprites[this.getParam(0)];
            this.animator= new Animator(this.sprite, this.posX, this.posY);
            this.refreshAnimation();
            this.state= -1;
            if (this.getParam(4) == 1) {
                this.setStateWithParam(0, 7);
            }
            else if (this.getParam(4) == 0) {
                this.setStateWithParam(11, 7);
            }
            else if (this.getParam(4) == 2) {
                this.setStateWithParam(14, 7);
            }
            this.computeHitBox(0);
            Game.loadSprite(this.getParam(7));
            Game.loadSprite(this.getParam(9));
            Game.loadSprite(this.getParam(10));
            this.stateTimer= 2000;
        }
        if (n == 0) {
            this.updateBoss(n);
        }
        if (n == 1) {
            this.updateBoss(n);
            this.computeHitBox(0);
            if (this.isWalking() && Actor.lastControlId == this.getParam(6)) {
                Actor.lockFlag= false;
            }
            // airTime keeps counting down only while non-negative, so it settles just below zero.
            // State 11 requires airTime < 0 before it can grab again.
            if (Actor.airTime >= 0) {
                Actor.airTime -= Game.frameTime;
            }
        }
        if (n == 2) {
            this.updateScreenOffset();
            this.updateBoss(6);
            // On odd frameIndex values, the actor is drawn a second time with palette 14 entry 0
            // overridden, so the tint alternates between frames.
            if (this.frameIndex % 2 == 1) {
                this.drawAt(this.screenX, this.screenY);
                Game.beginPaletteOverride(14, false);
                Game.palettes[14][0] = 1224692992;
                this.drawAt(this.screenX, this.screenY);
                Game.endPaletteOverride(14, false);
            }
            else {
                this.drawAt(this.screenX, this.screenY);
            }
            this.updateBoss(n);
        }
        if (n == 3) {
            this.updateBoss(n);
        }
    }

    private static int getProximityZone() {
        if (Actor.blocker != null) {
            // The player's x distance from the blocker's left edge is in << 8 units. Below 15018
            // gives zone 1, above 30037 gives zone 2, and anything else or no blocker gives 0.
            if (Actor.player.posX-Actor.blocker.getLeftX() < 15018) {
                return 1;
            }
            if (Actor.player.posX-Actor.blocker.getLeftX() > 30037) {
                return 2;
            }
        }
        return 0;
    }

    private void updateBoss(final int n) {
        switch (this.state) {
            case 0: {
                if (n == 0) {
                    this.refreshAnimation();
                    if (this.hasFlag(1)) {
                        this.velX= 87040;
                    }
                    else {
                        this.velX= -87040;
                    }
                    this.velX= this.getParam(3);
                    Actor.speedLimit= 400;
                    this.stateTimer= 500;
                }
                if (n == 1) {
                    if (this.animator.getFrameId() == 60) {
                        tickCounter(Game.frameTime);
                    }
                    if (this.stateTimer >= 0) {
                        this.stateTimer -= Game.frameTime;
                    }
                    // The first 500 ms after entering state 0 cannot trigger the grab.
                    if (this.stateTimer < 0 && collidesWithMargin(this, Actor.player, 0)) {
                        this.setStateWithParam(1, 2);
                    }
                    this.placeRelativeToCamera();
                }
                if (n == 3) {
                    this.velX= 0;
                }
                break;
            }
            case 1: {
                if (n == 0) {
                    this.applyBonus(1);
                }
                if (n == 1) {
                    if (this.animator.animation == 7 && Actor.ammo <= 0) {
                        this.setStateWithParam(6, 18);
                    }
                    if (this.animator.isFinished()) {
                        if (Actor.ammo > 0) {
                            this.setStateWithParam(0, 7);
                        }
                        else {
                            this.setAnimation(0, -1);
                            this.setStateWithParam(6, 18);
                        }
                    }
                    else if (this.animator.frame == 3) {
                        if ((Actor.player.getLeftX() + 7680 < Game.camera.posX + 68266 && Actor.player.posY > Game.camera.posY + 61440) || (Game.level == 9 && collidesWithMargin(this, Actor.player, 0))) {
                            Actor.player.frameIndex= 0;
                            Actor.player.tryAction(25, 0);
                            if (Actor.ammo <= 0) {
                                // While flag 65536 is set, the draw phase below overlays player
                                // frame 257 at the actor's sprite-bounds point. Frame id 26 clears
                                // it.
                                this.setFlag(65536);
                                Actor.player.clearFlag(8);
                            }
                        }
                    }
                    else if (this.animator.getFrameId() == 26) {
                        this.clearFlag(65536);
                    }
                    this.placeRelativeToCamera();
                }
                if (n == 2 && this.hasFlag(65536)) {
                    final int[] spriteBounds= this.computeSpriteBounds();
                    if (spriteBounds != null) {
                        // Flag 1 selects the mirrored draw.
                        if (this.hasFlag(1)) {
                            Actor.player.sprite.drawFrame(Game.graphics, 257, 0, this.screenX + spriteBounds[0], this.screenY + spriteBounds[1], 1, 0, 0);
                        }
                        else {
                            Actor.player.sprite.drawFrame(Game.graphics, 257, 0, this.screenX + spriteBounds[0], this.screenY + spriteBounds[1], 0, 0, 0);
                        }
                    }
                }
                break;
            }
            case 3: {
                if (n == 0) {
                    this.setAnimation(11, 1);
                    this.clearFlag(131072);
                    // stateTimer is reused here as a shot counter that advances on each frame-3
                    // pass.
                    this.stateTimer= 0;
                    // bossOffset starts at -140 px and moves per shot. On level 5 it moves -110
                    // px, except the second shot, which moves +220 px and links a second time. On
                    // other levels it moves ±70 px, upward if flag 131072 was set on the first
                    // shot (always set on level 4).
                    Actor.bossOffset= -35840;
                }
                if (n == 1) {
                    this.steerTowardsPlayer();
                    if (!this.hasFlag(524288)) {
                        this.posX= Game.camera.posX + 7680;
                    }
                    if (this.animator.isFinished()) {
                        if (this.animator.animation == 11) {
                            this.setAnimation(12, 1);
                        }
                        else if (this.hasFlag(524288)) {
                            this.setStateWithParam(11, 7);
                        }
                        else {
                            this.setStateWithParam(14, 7);
                        }
                    }
                    else if (this.animator.frame == 3) {
                        ++this.stateTimer;
                        linkTo(this, null, 20);
                        if (Game.level == 5) {
                            if (this.stateTimer == 2) {
                                Actor.bossOffset += 56320;
                                linkTo(this, null, 20);
                            }
                            else {
                                Actor.bossOffset -= 28160;
                            }
                        }
                        else {
                            if (this.stateTimer == 1 && (Game.random(0, 2) == 1 || Game.level == 4)) {
                                this.setFlag(131072);
                                if (Game.level == 4) {
                                    Actor.bossOffset -= 3840;
                                }
                            }
                            if (this.hasFlag(131072)) {
                                Actor.bossOffset += 17920;
                            }
                            else {
                                Actor.bossOffset -= 17920;
                            }
                        }
                    }
                }
                if (n == 3) {
                    this.stateTimer= 2000;
                }
                break;
            }
            case 4: {
                if (n == 0) {
                    this.setAnimation(10, 1);
                }
                if (n == 1) {
                    this.steerTowardsPlayer();
                    if (!this.hasFlag(524288)) {
                        this.posX= Game.camera.posX + 7680;
                    }
                    if (this.animator.frame == 3) {
                        linkTo(this, null, 21);
                    }
                    else if (this.animator.isFinished()) {
                        if (this.hasFlag(524288)) {
                            this.setStateWithParam(11, 7);
                        }
                        else {
                            this.setStateWithParam(14, 7);
                        }
                    }
                }
                if (n == 3) {
                    this.stateTimer= 2000;
                }
                break;
            }
            case 5: {
                if (n == 0) {
                    this.setAnimation(21, 1);
                }
                if (n == 1) {
                    this.posX= Game.camera.posX + 7680;
                    if (this.animator.isFinished()) {
                        this.setStateWithParam(14, 7);
                    }
                    else {
                        final int frame = this.animator.frame;
                        // Frames 3 to 9 are the active window. A player whose bottom is below the
                        // sprite-bounds point is caught by attachTo.
                        if (frame > 2 && frame < 10) {
                            final int[] spriteBounds= this.computeSpriteBounds();
                            if (spriteBounds == null) {
                                break;
                            }
                            if (Actor.player.getBottomY() > (spriteBounds[1] << 8) + this.posY) {
                                attachTo(Actor.player, 20);
                            }
                        }
                    }
                }
                if (n == 2) {
                    final int frame = this.animator.frame;
                    if (frame > 2 && frame < 10) {
                        final int[] spriteBounds= this.computeSpriteBounds();
                        if (spriteBounds == null) {
                            break;
                        }
                        fillRegion(this.screenX + spriteBounds[0], this.screenY + spriteBounds[1], 800, spriteBounds[1] + this.screenY, 4);
                    }
                }
                if (n == 3) {
                    this.stateTimer= 2000;
                }
                break;
            }
            case 7: {
                if (n == 0) {
                    if (Game.level == 5) {
                        this.changeAnimation(7, 1, true);
                    }
                    else {
                        this.setAnimation(6, 1);
                        Game.startEffect(50);
                    }
                    this.releaseAssistant();
                }
                if (n == 1 && this.animator.isFinished()) {
                    Game.stopEffect();
                    if (Game.level == 5) {
                        this.changeAnimation(7, -1, true);
                    }
                    else {
                        this.changeAnimation(14, -1, true);
                    }
                    Game.unloadSprite(this.getParam(7));
                    if (Actor.playerRef != null) {
                        Actor.playerRef.clearFlag(33554432);
                    }
                }
                break;
            }
            case 8: {
                if (n == 0) {
                    this.setAnimation(10, 1);
                    this.releaseAssistant();
                }
                if (n == 1) {
                    this.steerTowardsPlayer();
                    if (!this.hasFlag(524288)) {
                        this.posX= Game.camera.posX + 7680;
                    }
                    if (this.animator.isFinished()) {
                        if (this.hasFlag(524288)) {
                            this.setStateWithParam(11, 7);
                        }
                        else {
                            this.setStateWithParam(14, 7);
                        }
                    }
                    else if (this.animator.frame == 3) {
                        Actor.bossOffset= 0;
                        linkTo(this, null, 23);
                    }
                }
                if (n == 3) {
                    this.stateTimer= 2000;
                }
                break;
            }
            case 9: {
                if (n == 0) {
                    this.setAnimation(2, 1);
                }
                if (n == 1) {
                    this.steerTowardsPlayer();
                    if (this.animator.isFinished()) {
                        this.setState(11);
                    }
                    else if (this.animator.frame == 3 && (collidesWithMargin(this, Actor.player, 0) || (Game.level == 4 && Actor.player.getRightX() + 10240 > this.getLeftX()))) {
                        // A hit sets airTime to 2000 ms, which blocks state 11 from grabbing again
                        // until it runs out. The player is also pushed left by twice its bounds[2]
                        // unless something is attached.
                        Actor.airTime= 2000;
                        Actor.player.tryAction(30, 0);
                        if (Actor.attachedActor == null) {
                            Actor.player.posX = this.getLeftX() - (Actor.player.bounds[2] << 1 << 8);
                        }
                    }
                }
                break;
            }
            case 10: {
                if (n == 0) {
                    this.setAnimation(4, -1);
                    Actor.animCounter= 0;
                    this.clearSpawns();
                    this.spawnAtEdges();
                    // inBossFight stays true only for this state; leaving it (phase 3) clears the
                    // spawns and resets the flag.
                    Actor.inBossFight= true;
                }
                if (n == 1 && this.animator.isFinished()) {
                    if (!this.hasFlag(262144) && !this.hasFlag(524288)) {
                        this.setState(11);
                    }
                    else {
                        this.setState(2);
                    }
                }
                if (n == 3) {
                    this.clearSpawns();
                    this.stateTimer= 2000;
                    Actor.inBossFight= false;
                }
                break;
            }
            case 11: {
                if (n == 0) {
                    this.setAnimation(7, -1);
                    this.velX= -25600;
                    if (this.bounds == null) {
                        this.computeHitBox(0);
                    }
                    this.stateTimer= 2000;
                }
                if (n == 1) {
                    // Pinned 30 px inside the right screen edge, since 204800 - 7680 = (800 - 30)
                    // << 8.
                    this.posX= Game.camera.posX + 204800 - 7680;
                    // A grab needs contact, ammo > 0 and an expired airTime.
                    if (collidesWithMargin(this, Actor.player, 0) && Actor.ammo > 0 && Actor.airTime < 0) {
                        this.setState(9);
                    }
                    else {
                        // While airTime is positive, the player cannot pass the actor's left edge.
                        if (Actor.airTime > 0 && Actor.player.getRightX() > this.getLeftX()) {
                            Actor.player.posX = this.getLeftX() - (Actor.player.bounds[2] << 8);
                        }
                        if (this.animator.getFrameId() == 60) {
                            tickCounter(Game.frameTime);
                        }
                        // The attack timer only runs while flag 524288 is set.
                        if (this.hasFlag(524288)) {
                            this.stateTimer -= Game.frameTime;
                        }
                        if (this.stateTimer < 0 && this.hasFlag(524288)) {
                            // случайный выбор следующей атаки
                            switch (Game.random(1, 4)) {
                                case 1: {
                                    this.setState(3);
                                    break;
                                }
                                case 2: {
                                    this.setState(4);
                                    break;
                                }
                                case 3: {
                                    this.setState(8);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 12: {
                if (n == 0) {
                    // State -1 is forced before setState(11) so that state 11 is entered right
                    // away.
                    this.state= -1;
                    Actor.firstSprite.posY= Actor.player.posY;
                    Actor.firstSprite.posX= Actor.player.posX;
                    this.setFlag(262144);
                    this.setState(11);
                    // The playerRef flags step through a sequence: 8388608 here becomes 16777216,
                    // and state 13 turns that into 33554432, which state 7 clears.
                    Actor.playerRef.clearFlag(8388608);
                    Actor.playerRef.setFlag(16777216);
                    Game.showHudBar(34, 290);
                    Game.setHudBarValue(this.getParam(5));
                }
                break;
            }
            case 13: {
                if (n == 0) {
                    this.state= -1;
                    this.setFlag(524288);
                    this.setState(11);
                    Actor.playerRef.clearFlag(16777216);
                    Actor.playerRef.setFlag(33554432);
                }
                break;
            }
            case 14: {
                if (n == 0) {
                    this.setAnimation(7, -1);
                    if (this.bounds == null) {
                        this.computeHitBox(0);
                    }
                    this.stateTimer= 2000;
                }
                if (n == 1) {
                    // Pinned 30 px inside the left edge. Unlike state 11, it picks an attack after
                    // 2 s regardless of flags.
                    this.posX= Game.camera.posX + 7680;
                    if (this.animator.getFrameId() == 60) {
                        tickCounter(Game.frameTime);
                    }
                    this.stateTimer -= Game.frameTime;
                    if (this.stateTimer < 0) {
                        // случайный выбор следующей атаки
                        switch (Game.random(1, 4)) {
                            case 1: {
                                this.setState(3);
                                break;
                            }
                            case 2: {
                                this.setState(4);
                                break;
                            }
                            case 3: {
                                this.setState(8);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void checkGoalReached() {
        // Exact equality only. An actor that passes an anchor without landing on it leaves flag
        // 524288 unchanged.
        if (this.posX == this.getParam(3) && this.posY == this.getParam(4)) {
            this.setFlag(524288);
        }
        else if (this.posX == this.getParam(9) && this.posY == this.getParam(10)) {
            this.clearFlag(524288);
        }
    }

    private void handleSceneEvent(final int n) {
        if (n == 8) {
            this.clearFlag(40);
        }
        if (n == 7) {
            this.setFlag(40);
            this.state=-1;
            Actor.attackMode=0;
            Actor.attackType=0;
            this.setState(1);
            // Raises the actor 30 px (7680) when the scene starts.
            this.posY-= 7680;
            this.stateTimer=1000;
            Game.showHudBar(34,290);
            Game.setHudBarValue(this.getParam(3));
        }
        if (n == 5) {
            this.sprite= Game.sprites[this.getParam(0)];
            this.animator= new Animator(this.sprite,this.posX,this.posY);
            Actor.auxAnimation= new Animator(Game.sprites[90],this.posX,this.posY);
            this.refreshAnimation();
            Actor.attackMode=3;
            Actor.attackType=0;
            this.setState(1);
            this.stateTimer=1000;
            Game.loadSprite(this.getParam(5));
            Game.loadSprite(this.getParam(7));
            Game.loadSprite(this.getParam(8));
            // Game.difficulty must be 0, 1 or 2, or this array lookup throws.
            Actor.baseRange= new int[]{15000,20000,25000}[Game.difficulty];
            // minEnergyA is 70% and minEnergyB is 40% of baseRange. For example, 20000 gives 14000
            // and 8000.
            Actor.minEnergyA= Actor.baseRange*7/10;
            Actor.minEnergyB= (Actor.baseRange<<2)/10;
            this.stateParams[3]= Actor.baseRange;
            // A one-unit box is set before the probes, so subStepFlag measures how far a
            // near-point can move. computeHitBox later replaces it with the real box.
            this.bounds= new int[]{-1,-1,1,1};
            // Probes 122880 (480 << 8) along each axis from the spawn point and keeps the
            // reachable limits in minX/maxX/minY/maxY. The probes must run before posX/posY are
            // moved to params 9/10 below.
            subStepFlag(this.posX, this.posY, -122880, 0, 0, 0, Actor.moveResult, false);
            Actor.minX= Actor.moveResult.x;
            subStepFlag(this.posX, this.posY, 122880, 0, 0, 0, Actor.moveResult, false);
            Actor.maxX= Actor.moveResult.x;
            subStepFlag(this.posX, this.posY, 0, -122880, 0, 0, Actor.moveResult, false);
            Actor.minY= Actor.moveResult.y;
            subStepFlag(this.posX, this.posY, 0, 122880, 0, 0, Actor.moveResult, false);
            Actor.maxY= Actor.moveResult.y;
            this.computeHitBox(0);
            this.posY= this.getParam(10);
            this.posX= this.getParam(9);
        }
        if (n == 0) {
            this.updateScene(n);
        }
        if(n==1){
            this.computeHitBox(0);
            this.updateScene(n);
            if(!this.isState(3)&&!this.isState(0)){
                // The arrow points right when the actor is more than 800 px past the camera and
                // left when it is behind the camera. It is hidden in states 0 and 3.
                if(this.posX>Game.camera.posX+204800){
                    Game.offscreenArrowVisible= true;
                    Game.offscreenArrow.play(14,-1);
                }
                else{
                    if(this.posX<Game.camera.posX){
                        Game.offscreenArrowVisible= true;
                        Game.offscreenArrow.play(15,-1);
                    }
                    else{
                        Game.offscreenArrowVisible= false;
                    }
                }
            }
            else{
                Game.offscreenArrowVisible= false;
            }
            if(this.isWalking()&& Actor.lastControlId==this.getParam(6)){
                Actor.lockFlag= false;
            }
        }
        if(n==2){
            this.updateScreenOffset();
            this.updateScene(6);
            if(Actor.flashTimer>0){
                Game.beginPaletteOverride(13,false);
                // Linear interpolation from flashStart to flashEnd as flashTimer runs down. For
                // example, start 0, end 100, duration 400 and timer 100 give 75. flashDuration
                // must be nonzero whenever flashTimer > 0.
                int fade=Actor.flashStart + (Actor.flashEnd-Actor.flashStart) * (Actor.flashDuration -Actor.flashTimer) / Actor.flashDuration;
                Game.palettes[13][1]=fade;
            }
            if(this.frameIndex%2==1){
                this.drawAt(this.screenX,this.screenY);
                Game.beginPaletteOverride(14,false);
                Game.palettes[14][0]=1224692992;
                this.drawAt(this.screenX,this.screenY);
                Game.endPaletteOverride(14,false);
            }
            else{
                if(!this.isState(8)&&this.hasFlag(131072)&&!this.isLocked()){
                    this.drawAt(this.screenX,this.screenY);
                    Game.beginPaletteOverride(14,false);
                    Game.palettes[14][0]=1215758336;
                    this.drawAt(this.screenX,this.screenY);
                    Game.endPaletteOverride(14,false);
                }
                else{
                    this.drawAt(this.screenX,this.screenY);
                }
            }
            // The timer is decremented only after this second check. This keeps every
            // beginPaletteOverride(13) above paired with this endPaletteOverride in the same
            // frame; decrementing earlier could leave the override open.
            if(Actor.flashTimer>0){
                Actor.flashTimer-=Game.frameTime;
                Game.endPaletteOverride(13,false);
            }
            this.updateScene(n);
        }
        if(n==3){
            this.updateScene(n);
        }
    }
}
