package com.solsatra.android.GAND.GloftMIB3.S800x480;
import java.lang.reflect.Array;

/**
 * Actor combines per-instance data (position, state, list links) with static level-wide game
 * state. Positions and speeds are 8-bit fixed point (value << 8 = pixels). Instances chain through
 * next and previous into the lists headed in actorList2.
 */
final class Actor implements ColorPalette
{
    static int spawnTimer;
    static int spawnInterval;
    static int spawnLimit;
    static int enemyCount;
    public static Animator hudAnimator;
    static Actor lastSpawned;
    static Actor[] spawnedActors;
    public static Animator iconAnimator;
    public static boolean iconVisible;
    public static int iconX;
    public static int iconY;
    public static int iconFrame;
    public static int iconTimer;
    public static int iconFlags;
    static boolean sceneFrozen;
    private static Actor grabbedActor;
    private static Actor grabbingActor;
    public static boolean cutsceneActive;
    static int cutsceneStep;
    static Actor cutsceneActor;
    static int cutsceneTimer;
    static int cutsceneParam;
    static boolean cutsceneSkippable;
    public static ItemList[][] itemGrid;
    public static int itemGridWidth;
    public static int itemGridHeight;
    public static int scrollMinX;
    public static int scrollMaxX;
    private static int comboCount;
    private static boolean comboActive;
    private static int comboTimer;
    private static int comboBonus;
    private static int previousInputBits;
    private static int inputBits;
    private static int pressedBits;
    private static int releasedBits;
    private static Actor mountedHero;
    private static Actor walkingHero;
    private static int footOffset;
    private static Actor carriedActor;
    private static int throwPower;
    private static int throwAngle;
    private static int throwTimer;
    private static Actor listHead;
    private static Actor listTail;
    private static int spawnCursor;
    private static int spawnRow;
    private static int spawnColumn;
    private static Actor nearestEnemy;
    private static int nearestDistance;
    private static Actor attackTarget;
    private static boolean shakeActive;
    private static int shakeTimer;
    private static int shakeStrength;
    private static int aimX;
    private static int aimY;
    private static int aimTargetX;
    private static int aimTargetY;
    private static int aimSpeedX;
    private static int aimSpeedY;
    private static int aimAngle;
    private static int aimAngleTarget;
    private static boolean aimLocked;
    private static boolean aimVisible;
    private static int cursorX;
    private static int cursorY;
    private static int cursorTargetX;
    private static int cursorTargetY;
    private static boolean inputLocked;
    private static Actor selectedActor;
    private static int selectionIndex;
    private static Actor hoveredActor;
    private static int dragStartX;
    private static int dragStartY;
    private static int dragEndX;
    private static int dragEndY;
    private static int swipeDirection;
    private static int swipeTimer;
    private static int swipeLength;
    private static int swipeSpeed;
    private static int touchX;
    private static int touchY;
    private static int touchStartX;
    private static int touchStartY;
    private static int touchLastX;
    private static int touchLastY;
    private static int touchDeltaX;
    private static int touchDeltaY;
    private static int touchDuration;
    private static int touchPointer;
    private static int tapX;
    private static int tapY;
    private static int tapCount;
    private static int tapTimer;
    private static int viewLeft;
    private static int viewTop;
    private static int viewRight;
    private static int viewBottom;
    private static int viewCenterX;
    private static Animator dustAnimator;
    private static int dustX;
    private static int dustY;
    private static int dustTimer;
    private static int splashX;
    private static int splashY;
    private static int splashTimer;
    private static int impactX;
    private static int impactY;
    private static int impactTimer;
    private static int impactType;
    private static int waveOffset;
    private static int waveSpeed;
    private static int waveHeight;
    private static int dangerLevel;
    private static boolean dangerActive;
    private static Actor lockedTarget;
    private static Actor previousTarget;
    private static Actor pendingTarget;
    private static int zoomTarget;
    private static int zoomMode;
    private static int hudGauge;
    private static Actor followActor;
    private static Actor followLeader;
    private static int followDistance;
    private static int followOffsetX;
    private static int followOffsetY;
    private static Actor mount;
    private static int mountTimer;
    private static Animator trailAnimator;
    private static int trailX;
    private static int trailY;
    private static Actor trailSource;
    private static int markerState;
    private static Animator markerAnimator;
    private static int boundsY0;
    private static int boundsX0;
    private static int boundsHeight;
    private static int boundsWidth;
    private static int boundsMarginX;
    private static int boundsMarginY;
    private static Actor boundsOwner;
    private static int ropeLength;
    private static Actor ropeStart;
    private static Actor ropeEnd;
    private static Animator ropeAnimator;
    private static int ropeAngle;
    private static int ropeSpeed;
    private static int ropeTension;
    private static int swingTimer;
    private static Actor swingActor;
    private static Actor swingPivot;
    private static Actor swingAnchor;
    private static int swingX;
    private static int swingY;
    private static int swingRadius;
    static Actor hero;
    static Actor companion;
    static int companionState;
    public static int score;
    static Actor lastHit;
    private static final int maxRunSpeed;
    private static final int walkSpeed;
    private static final int maxFallSpeed;
    private static final int gravity;
    private static final int jumpSpeed;
    private static final int climbSpeed;
    public static int levelEndX;
    static Actor activeActor;
    private static int[] attackRect;
    private static int[] defenseRect;
    static Actor[] actorList2;
    private static ItemList itemScratch;
    public static ItemList sharedItems;
    private static boolean pauseRequested;
    private static boolean pauseActive;
    private static GridPoint markerPoint;
    static boolean levelComplete;
    private static final int[] frameSequence;
    private static final int[] frameStepMap;
    private static int frameCursor;
    static boolean bossActive;
    static boolean bossDefeated;
    private static int bossTimer;
    private static boolean bossIntro;
    private static final int bossIntroDuration;
    private static boolean footAdjustPending;
    static Actor focusActor;
    static int health;
    static int displayedHealth;
    static int armor;
    static int maxHealth;
    private static int healTimer;
    private static int damageTimer;
    static boolean invincible;
    static boolean blinking;
    private static int blinkTimer;
    static boolean controlsEnabled;
    private static int[][] weaponTable;
    private static int[][] pickupTable;
    private static int weaponIndex;
    static int lives;
    private static int[][] trailPositions;
    private static int trailHead;
    private static int idleTicks;
    private static int trailCount;
    private static boolean trailEnabled;
    private static int[] aimAngles;
    private static int aimAngleIndex;
    private static int aimDelay;
    private static boolean autoAim;
    private static int shotCount;
    private static int shotTimer;
    public static int kills;
    private static int reloadTimer;
    private static Animator[] muzzleAnimators;
    private static boolean muzzleVisible;
    private static int recoilOffset;
    private static int recoilSpeed;
    private static boolean recoilActive;
    private static int chargeLevel;
    private static int chargeTimer;
    private static long lastShotTime;
    private static final int maxChargeDistance;
    private static boolean charging;
    private static final int chargeDuration;
    private static int[] chargeFrames;
    private static int crosshairX;
    private static int crosshairY;
    public static final int UNIT_SIZE;
    private static int hitSoundId;
    private static boolean resettingTargets;
    private static Actor droppedItem;
    private static Actor pickedItem;
    private static final int pickupRange;
    static int checkpointX;
    static int checkpointY;
    private static int respawnX;
    private static int respawnY;
    private static int respawnCameraX;
    private static int respawnCameraY;
    private static final int minCameraOffset;
    private static int cameraOffset;
    private static final int cameraStep;
    private static final int maxCameraOffset;
    private static final int cameraEase;
    private static int cameraOffsetTarget;
    private static boolean cameraLocked;
    static int doorIndex;
    static int doorTarget;
    private static ItemList doorItems;
    private static Actor probe;
    private static final int[] soundMap;
    private static final int[] soundChannels;
    private static int soundCursor;
    static Actor talkingActor;
    private static boolean debugView;
    private static final int[] jumpFrames;
    private static final int[] landFrames;
    private static final int[] walkFrames;
    private static final int[] climbFrames;
    private static final int[] hangFrames;
    private static final int[] hurtAnims;
    private static final int[] dieAnims;
    private static final int[] deadAnims;
    private static boolean tutorialShown;
    private static int tutorialStep;
    private static Actor tutorialActor;
    private static int frictionStep;
    private static int slideSpeed;
    private static int baseJumpHeight;
    private static int shortJumpHeight;
    private static int minJumpHeight;
    public static ItemList pickupItems;
    public static final int SCREEN_HEIGHT;
    private static int screenHeightFixed;
    private static SharedData sharedData;
    private static SharedState sharedState;
    private static Actor ridingPlatform;
    private static int platformIndex;
    private static boolean onPlatform;
    private static boolean platformMoving;
    private static int[] platformQueue;
    private static int platformQueueIndex;
    public static boolean bonusActive;
    public static int bonusX;
    public static int bonusY;
    public static boolean bonusCollected;
    private static final int[] bobOffsets;
    private static final int bobOffsetCount;
    static boolean shaking;
    static int shakePhase;
    private static int hookReachX;
    private static int hookReachY;
    private static int hookOffsetX;
    private static int hookMaxLength;
    private static int hookPullX;
    private static int hookPullY;
    private static int hookSpeed;
    static Actor hookedActor;
    private static int hookTimer;
    static boolean hookActive;
    static boolean hookAvailable;
    private static int[] ladderFramesUp;
    private static int[] ladderFramesDown;
    public static Actor inputReceiver;
    private static int grabReach;
    private static int[] frameRect;
    private static int[] markerScales;
    private Actor next;
    private Actor previous;
    private Actor confineArea;
    private int listIndex;
    private int listType;
    private Actor parent;
    private int animTimer;
    private int animSpeed;
    private int facing;
    private int flipFlags;
    private int[] attributes;
    private int[] bounds;
    Actor owner;
    private int stateId;
    private int stateParam;
    private Animation sprite;
    private boolean stateChanged;
    private int stateTimer;
    private int previousState;
    private Actor target;
    private boolean active;
    private int flags;
    public boolean visible;
    private int hitCount;
    int type;
    private int speedX;
    private int speedY;
    private Actor linkedActor;
    int posX;
    int posY;
    int velocityX;
    int velocityY;
    int homeX;
    int screenX;
    int screenY;
    Animator animator;
    private int linkIndex = -1;
    int spawnId = -1;
    private boolean onGround = false;
    private int groundTimer = 0;
    private int soundId = -1;
    private boolean frozen = false;
    private int freezeTimer = 0;
    private boolean removed = false;

    static {
        // Values are 8-bit fixed point: for example, 300 << 8 = 76800 is 300 px, gravity 7680 is
        // 30 px, and levelEndX 179200 is 700 px. The order matters for derived fields:
        // cameraOffset, cameraOffsetTarget, minJumpHeight and bobOffsetCount read values assigned
        // earlier in this block.
        maxRunSpeed = 300 << 8;
        walkSpeed = 140 << 8;
        maxFallSpeed = 400 << 8;
        gravity = 7680;
        jumpSpeed = -400 << 8;
        climbSpeed = 190 << 8;
        levelEndX = 179200;
        activeActor = null;
        attackRect = new int[]{0, 0, 0, 0};
        defenseRect = new int[]{0, 0, 0, 0};
        actorList2 = new Actor[10];
        itemScratch = new ItemList();
        sharedItems = new ItemList();
        pauseRequested = false;
        pauseActive = false;
        markerPoint = new GridPoint();
        levelComplete = false;
        frameSequence = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        frameStepMap = new int[]{0, 0, 0, 1, 0, 0, 2, 0, 0, 3, 0, 0, 4};
        frameCursor = 0;
        bossActive = false;
        bossDefeated = false;
        bossTimer = 0;
        bossIntro = false;
        bossIntroDuration = 1000;
        footAdjustPending = false;
        focusActor = null;
        health = 100;
        displayedHealth = 100;
        armor = 0;
        maxHealth = 100;
        healTimer = 0;
        damageTimer = 0;
        invincible = false;
        blinking = false;
        blinkTimer = 0;
        controlsEnabled = true;
        weaponTable = new int[][]{{0, 100}, {1, 100}, {2, 4, 8, 16, 32, 64, 0, 1024}, {3}, {9, 100}, {16, 100}, {17, 100}};
        pickupTable = new int[][]{{0, 65536, 32, 64}, {2, 64}, {1, 1}};
        weaponIndex = 0;
        lives = 3;
        int[] dimensions = {10, 4};
        // A 10 x 4 int grid, holding ten trail entries of four ints each.
        trailPositions = (int[][]) Array.newInstance(int.class, dimensions);
        trailHead = 0;
        idleTicks = 0;
        trailCount = 0;
        trailEnabled = true;
        int[] aimAnglesAlt = {83, 68, 53, 38, 23, 8, -7, -22, -37, -52, -67, -82, -90};
        // These are 13 angles from 90 to -90 in 15-degree steps. aimAngleIndex starts at -1,
        // outside the table.
        aimAngles = new int[]{90, 75, 60, 45, 30, 15, 0, -15, -30, -45, -60, -75, -90};
        aimAngleIndex = -1;
        aimDelay = 0;
        autoAim = true;
        shotCount = 0;
        shotTimer = 0;
        kills = 0;
        reloadTimer = 0;
        muzzleAnimators = new Animator[3];
        muzzleVisible = false;
        recoilOffset = -20;
        recoilSpeed = -11520;
        recoilActive = false;
        chargeLevel = 0;
        chargeTimer = 0;
        lastShotTime = 0L;
        // 5120 * 11 = 56320, which is 220 px. pickupRange 5120 is 20 px.
        maxChargeDistance = 5120 * 11;
        charging = false;
        chargeDuration = 30;
        chargeFrames = new int[]{7, 15, 10, 9, 11, 12, 13, 14};
        crosshairX = 761;
        crosshairY = 55;
        UNIT_SIZE = 16;
        hitSoundId = -1;
        resettingTargets = false;
        droppedItem = null;
        pickedItem = null;
        pickupRange = 5120;
        checkpointX = -1;
        checkpointY = -1;
        respawnX = -1;
        respawnY = -1;
        respawnCameraX = -1;
        respawnCameraY = -1;
        // 20480 - 61440 = -40960, which is -160 px. cameraStep is 40 px and maxCameraOffset is 100
        // px.
        minCameraOffset = 20480 - 61440;
        cameraOffset = minCameraOffset;
        cameraStep = 10240;
        maxCameraOffset = 25600;
        cameraEase = 8533;
        cameraOffsetTarget = cameraOffset;
        cameraLocked = false;
        doorIndex = -1;
        doorTarget = -1;
        doorItems = new ItemList();
        probe = new Actor();
        // soundMap and soundChannels both hold 11 entries.
        soundMap = new int[]{0, 9, 5, 10, 3, 2, 4, 12, 6, 13, 1};
        soundChannels = new int[]{6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        soundCursor = 0;
        talkingActor = null;
        debugView = false;
        jumpFrames = new int[]{4, 8, 33, 8};
        landFrames = new int[]{0, 6, 32, 6};
        walkFrames = new int[]{1, 7, 1, 7};
        climbFrames = new int[]{15, 13, 15, 13};
        hangFrames = new int[]{14, 12, 14, 12};
        // hurtAnims, dieAnims and deadAnims each have five entries in matching positions.
        hurtAnims = new int[]{47, 51, 8, 56, 60};
        dieAnims = new int[]{48, 52, 9, 57, 61};
        deadAnims = new int[]{49, 53, 10, 58, 62};
        tutorialShown = false;
        tutorialStep = 0;
        tutorialActor = null;
        frictionStep = 512;
        slideSpeed = 12800;
        baseJumpHeight = 21000;
        // shortJumpHeight is 70% of the base (14700), and minJumpHeight is 40% ((21000 << 2) / 10
        // = 8400).
        shortJumpHeight = 21000 * 7 / 10;
        minJumpHeight = (baseJumpHeight << 2) / 10;
        pickupItems = new ItemList();
        SCREEN_HEIGHT = 480;
        screenHeightFixed = 480 << 8;
        sharedData = new SharedData();
        sharedState = new SharedState();
        ridingPlatform = null;
        platformIndex = -1;
        onPlatform = false;
        platformMoving = false;
        platformQueue = new int[30];
        platformQueueIndex = -1;
        bonusActive = false;
        bonusX = -1;
        bonusY = -1;
        bonusCollected = false;
        bobOffsets = new int[]{-2, 0, -1, 0};
        bobOffsetCount = bobOffsets.length;
        shaking = false;
        shakePhase = 0;
        hookReachX = 18944;
        hookReachY = 30720;
        hookOffsetX = 17920;
        hookMaxLength = 163840;
        hookPullX = -18432;
        hookPullY = -18432;
        hookSpeed = 20480;
        hookedActor = null;
        hookTimer = 0;
        hookActive = false;
        hookAvailable = true;
        ladderFramesUp = new int[]{6, 5, 4, 3, 2, 1, 0, 13, 14, 15, 16, 17, 18};
        ladderFramesDown = new int[]{0, 13, 14, 15, 16, 17, 18, 23, 22, 21, 20, 19, 12};
        inputReceiver = null;
        grabReach = 17920;
        frameRect = new int[4];
        markerScales = new int[]{75, 100, 100, 85, 70, 55, 40, 25};
    }

    // Places the marker animator on the hero's current frame rectangle
    private static void drawHero(Actor actor) {
        // markerState must lie within 0..8 and also below markerScales.length (8), so in practice
        // it is 0..7. When the level type is 4 and the mount has flag 32, a hero of type 50 gets
        // no marker.
        if (markerState >= 0 && markerState <= 8 && actor == hero && (Game.levelType != 4 || !mount.hasFlag2(32) || actor.type != 50) && markerState < markerScales.length) {
            GridPoint point = markerPoint;
            Animator heroAnimator = hero.animator;
            Animation animation = heroAnimator.animation;
            int animId = heroAnimator.animId;
            int frameId = heroAnimator.getFrameId();
            int frame = heroAnimator.frame;
            if (hero.type == 88) {
                if (animation.getRectCount(frameId) > 0) {
                    animation.getFrameRect(animId, frame, 0, frameRect, hero.flipFlags, true);
                }
                Actor player = hero;
                int centerX;
                if (player.bounds == null) {
                    centerX = player.posX;
                } else {
                    int baseX = player.posX;
                    int left = player.bounds[0];
                    // The + binds before the shifts, so this is the bounds midpoint in fixed
                    // point. For example, bounds -10 and 30 give (20 << 8) >> 1 = 2560, which is
                    // 10 px right of posX.
                    centerX = (player.bounds[2] + left << 8 >> 1) + baseX;
                }
                point.setPosition(centerX, hero.getCenterY());
            } else if (animation.getRectCount(frameId) > 0) {
                animation.getFrameRect(animId, frame, 0, frameRect, hero.flipFlags, true);
                point.setPosition(hero.posX + (frameRect[0] + (frameRect[2] >> 1) << 8), hero.posY + (frameRect[1] + (frameRect[3] >> 1) << 8));
            } else {
                // Zeroing frameRect stops the previous frame's rectangle from being reused when
                // this frame has none.
                int[] rect = frameRect;
                for (int idx = 0; idx < rect.length; idx++) {
                    rect[idx] = 0;
                }
                point.setPosition(hero.posX, hero.getCenterY());
                new StringBuffer().append("Hero Sprite(No rect) animID: ").append(animId);
            }
            Animator marker = markerAnimator;
            int markerX = toTileY(markerPoint.x);
            int markerY = toTileX(markerPoint.y);
            marker.x = markerX;
            marker.y = markerY;
            markerAnimator.update();
        }
    }

    public static boolean isDebugView() {
        return debugView;
    }

    private boolean isOnScreen(int margin) {
        if (bounds == null) {
            // The screen is 800 x 480 px. The actor counts as off screen only once its box lies
            // wholly outside the screen grown by margin on every side. With no bounds, the
            // position alone is tested.
            if (screenX <= -margin || screenX >= margin + 800 || screenY <= -margin || screenY >= margin + 480) {
                return false;
            }
        } else if (screenX + bounds[2] <= -margin || screenX + bounds[0] >= margin + 800 || screenY + bounds[3] <= -margin || screenY + bounds[1] >= margin + 480) {
            return false;
        }
        return true;
    }

    public static void toggleDebugView() {
        debugView = !debugView;
    }

    private void setSquareBounds(int halfSize) {
        // Nothing happens for actors without bounds.
        if (bounds != null) {
            bounds[0] = -halfSize;
            bounds[1] = -halfSize;
            bounds[2] = halfSize;
            bounds[3] = halfSize;
        }
    }

    static void drawHeroHud() {
        if (!hero.isLocked()) {
            int x = hero.screenX;
            int y = hero.screenY - 60;
            if (hero.type == 51 && hero.isState(28) && !hero.hasMoveFlag(1)) {
                int gaugeX = 400 - (Game.sprites[92].getFrameWidth(4) >> 1);
                Game.sprites[92].paintFrame(Game.graphics, 4, gaugeX - 31, y - 31, 0, 0, 0);
                // hudGauge is fixed point, with 100 << 8 as full. 25600 * 80 / 100 = 20480, and >>
                // 8 gives 80, doubled to 160 px of fill.
                int fillX = gaugeX - 32 + (hudGauge * 80 / 100 >> 8) * 200 / 100;
                Game.sprites[92].paintFrame(Game.graphics, 7, fillX, y - 35, 0, 0, 0);
            }
        }
    }

    private static boolean hasActionBit(int mask) {
        return (inputBits & mask) != 0;
    }

    private static Actor findByState(int state) {
        Actor found;
        // This returns null when no actor in list 2 matches. An actor owned by type 85 is returned
        // only while the hero is in state 0 or 9, and otherwise the search goes on. An actor whose
        // owner has type -1 is reset, then skipped.
        for (found = actorList2[2]; found != null; found = found.next) {
            if (found.stateId == state) {
                if (found.owner != null && found.owner.type == 85) {
                    if (hero.isState(0) || hero.isState(9)) {
                        return found;
                    }
                } else {
                    if (found.owner == null || found.owner.type != -1) {
                        return found;
                    }
                    // Owner was removed: detach and reset this actor
                    found.clearActor();
                    found.flipFlags = 0;
                    found.attributes[5] = 101888;
                    found.owner = null;
                    found.confineArea = null;
                }
            }
        }
        return found;
    }

    static void setZoomDefault() {
        // 12800 is 50 px in fixed point. Both zoom modes use the same target and differ only in
        // view setup.
        zoomTarget = 12800;
        zoomMode = 0;
        Game.resetView();
    }

    static void setZoomAlt() {
        zoomTarget = 12800;
        zoomMode = 1;
        Game.setViewOffset(34, 285);
        Game.setViewSpeed(25600);
    }

    private void handleState(int event) {
        if (event == 5) {
            sprite = Game.sprites[getParam(0)];
            animator = new Animator(sprite, posX, posY);
            refreshAnimation();
            // Clearing stateId first means the switch to state 0 never starts from a leftover
            // previous state.
            stateId = -1;
            setStateWithParam(0, 0);
            computeHitBox(0);
            if (Game.camera != null) {
                updateSteering();
                tickAll();
            }
            lockedTarget = null;
            // The resettingTargets flag is raised only for the duration of resetTargeting().
            resettingTargets = true;
            resetTargeting();
            resettingTargets = false;
        }
        if (event == 1) {
            if (!isState(23)) {
                computeHitBox(0);
            }
            int riding;
            if (Game.levelType == 4 && mount != null && mount.hasFlag2(262144) && !mount.hasFlag2(524288) && mount.hasFlag2(32)) {
                riding = 1;
            } else {
                riding = 0;
            }
            // While riding, the static hero is pointed at mountedHero for this update. It is
            // pointed back to walkingHero only at the end of this block.
            if (riding != 0) {
                if ((hero.type != 51 || !hero.isState(6)) && health > 0) {
                    hero = mountedHero;
                }
            } else if (hero != this) {
                return;
            }
            int transitionTime = Game.transitionTime;
            int transitionDuration = Game.transitionDuration;
            // While a transition is running (time strictly between 0 and its duration), the hero
            // tick stops here unless the transition mode is 0 or 3.
            if ((transitionTime > 0 && transitionTime < transitionDuration ? 1 : 0) != 0 && Game.transitionMode != 0 && Game.transitionMode != 3) {
                return;
            }
            // An input receiver takes the event in place of the hero's own input, so no input bits
            // are refreshed for the hero on that tick.
            if (inputReceiver != null) {
                inputReceiver.onMessage(event);
            } else if (riding != 0) {
                // When riding, player input is replaced by synthesized bits: 4 while in state 2 or
                // when the tile 20 px below the left edge passes inRangeC, nothing while flag
                // 131072 is set, and 0x20 otherwise.
                inputBits = 0;
                if (isState(2)) {
                    inputBits |= 4;
                } else if (hasFlag2(131072)) {
                    inputBits = 0;
                } else if (inRangeC(tileAt(getLeftX(), posY + 5120))) {
                    inputBits |= 4;
                } else {
                    inputBits |= 0x20;
                }
            } else {
                updateInputBits();
            }
            processEvent(event);
            // In state 6 the state logic runs twice per tick while the shown health drains, and
            // everything below is skipped, including the riding restore. The decrement is at least
            // 1 only while the shown value is still above health.
            if (stateId == 6) {
                if (displayedHealth > 0) {
                    processEvent(event);
                    // For example, 70 shown gives (70 << 1) / 7 = 20, leaving 50.
                    int step = (displayedHealth << 1) / 7;
                    int decrement = displayedHealth > health && step <= 1 ? 1 : step;
                    displayedHealth -= decrement;
                }
                return;
            }
            if (!isState(2) && (Game.levelType != 4 || !mount.hasFlag2(32))) {
                updateIdle();
            }
            // footOffset is the top bound edge when flag 2 is set and the bottom edge otherwise.
            // bounds must be non-null on the hero by this point, because it is read without a
            // check.
            footOffset = hasFlag2(2) ? bounds[1] : bounds[3];
            if (footAdjustPending && stateId != 3) {
                int y = posY;
                int shift;
                if (hasFlag2(2)) {
                    int offset = footOffset;
                    shift = bounds[1] - offset << 8;
                } else {
                    int offset = footOffset;
                    shift = bounds[3] - offset << 8;
                }
                posY = y - shift;
                footAdjustPending = false;
            }
            // Crushed between blocking tiles
            if (isState(24) ? isBlockedAt(posX, getTopY()) || isBlockedAt(posX, inputReceiver.getBottomY()) : isBlockedAt(posX, getTopY()) || isBlockedAt(posX, getBottomY())) {
                health = 0;
                if (!isState(23)) {
                    setStateWithParam(6, 32);
                } else {
                    setStateWithParam(6, 27);
                }
            }
            // The hero losing all health in state 24 queues game event 16 and moves the game to
            // state 4. The current game state is remembered first so it can be returned to.
            if (isState(24) && health <= 0) {
                Game.pendingEvent = 16;
                Game.previousState = Game.state;
                Game.changeState(4);
            }
            // Clamps the hitbox into the horizontal range [boundsX0, boundsX0 + boundsWidth], in
            // fixed point. Bounds are pixels, hence the << 8. The left edge is tested first, so a
            // box wider than the range ends up aligned to the left.
            if (hasPendingIndex() && bounds != null) {
                if (posX + (bounds[0] << 8) < boundsX0) {
                    posX = boundsX0 - (bounds[0] << 8);
                } else if (posX + (bounds[2] << 8) > boundsX0 + boundsWidth) {
                    posX = boundsX0 + boundsWidth - (bounds[2] << 8);
                }
            }
            // Confine area params 4 and 5 are a pixel offset and width from the area's posX. This
            // clamp also needs bounds to be non-null.
            if (confineArea != null) {
                int minX = confineArea.posX + (confineArea.getParam(4) << 8);
                int maxX = (confineArea.getParam(5) << 8) + minX;
                if (posX + (bounds[0] << 8) < minX) {
                    posX = minX - (bounds[0] << 8);
                } else if (posX + (bounds[2] << 8) > maxX) {
                    posX = maxX - (bounds[2] << 8);
                }
            }
            // Move the displayed health toward the real value
            int step = (displayedHealth - health << 1) / 7;
            if (displayedHealth > health) {
                if (step <= 1) {
                    step = 1;
                }
            } else if (displayedHealth < health && step >= -1) {
                step = -1;
            }
            displayedHealth -= step;
            if (riding != 0) {
                updateScreenOffset();
                // Coordinates here are 8-bit fixed point: 10240 is 40 px and 25600 is 100 px. Once
                // the rider falls behind the camera's left edge, it is pushed back 100 px,
                // dropped, and flagged 131072. That flag zeroes its synthesized input until it is
                // back past 40 px.
                if (screenX < 40) {
                    if (isState(2)) {
                        if (getRightX() < Game.camera.posX) {
                            posX -= 25600;
                            applyGravity();
                            setState(0);
                            setFlag(131072);
                        }
                    } else {
                        posX = Game.camera.posX + 10240;
                    }
                } else {
                    posX = Game.camera.posX + 10240;
                    clearFlag(131072);
                }
                inputBits = 0;
                hero = walkingHero;
            }
        }
        if (event == 2) {
            updateScreenOffset();
            processEvent(6);
            // The top bit of flags (Integer.MIN_VALUE) suppresses renderState. Otherwise it runs
            // only for states 0, 1, 2, 16 and 22, and for state 6 only while animation 32 is
            // showing.
            if (!hasFlag2(Integer.MIN_VALUE) && (isState(0) || isState(1) || isState(2) || isState(6) && animator.animId == 32 || isState(16) || isState(22))) {
                renderState();
            }
            moveTo(screenX, screenY);
            drawHero(this);
            processEvent(event);
        }
        if (event == 0) {
            // Any type-0 event counts as activity and restarts the idle count.
            processEvent(event);
            idleTicks = 0;
        }
        if (event == 3) {
            processEvent(event);
        }
    }

    public static void updateSprites() {
        // Walks list 9 from its head through next, so an empty list does nothing.
        for (Actor actor = actorList2[9]; actor != null; actor = actor.next) {
            actor.update();
        }
    }
}
