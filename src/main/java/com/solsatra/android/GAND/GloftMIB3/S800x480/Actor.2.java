package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * A game entity driven by a state machine. The per-state behaviour is in {@code handleState()}: phase 0 enters
 * the current state, phase 1 updates it, and phases 2 and 3 are handled by the states that need them.
 */
final class Actor implements ColorPalette {
    static int fruitCount;
    static int comboCount;
    public static boolean stateFlag;
    public static int score;
    static Actor activeTarget;
    private static int pendingDirection;
    private static Actor blockerTarget;
    private static Actor cameraTarget;
    static Actor player;
    public static int cameraX;
    static Actor focusSprite;
    public static int facing2;
    static Actor nearest;
    private static GridPoint moveResult;
    static boolean canJump;
    static boolean isActive;
    static boolean hasTarget2;
    static int ammo;
    static int reserveAmmo;
    static int countdown;
    private static int groundLevel;
    private static int comboIndex;
    public static int frameCounter;
    static Actor lastSpawned;
    private static ItemIterator it;
    private Actor childActor;
    private int[] stateData; // slot 7 holds the stored x velocity, slot 6 the stored y velocity
    Actor owner;
    private int state;
    private int stateTimer2;
    private int frameIndex;
    int typeId; // what sort of actor this is
    int posX;
    int posY;
    int heading;
    int velocityX;
    int velocityY;
    Animator animator;
    int animId = -1;
    private boolean isDead = false;
    private int timer = 0;
    private boolean hasTarget = false;

    /**
     * Only states 6, 22 and 25 act in phases 2 or 3. The other states ignore those phases.
     */
    private void handleState(int phase)
    {
        switch (state) {
            case 0:
                if (phase == 0) {
                    refreshAnimation();
                    stateData[7] = 0;
                    stateData[6] = 0;
                    hasTarget = hasFlag2(1);
                }
                if (phase != 1) break;
                processContacts();
                // While input is handled, the actor only slides and the rest of the update is
                // skipped.
                if (handleInput()) {
                    slideWithDefaults(posX, posY, 256, 0, 5120, 5120, moveResult);
                    break;
                }

                if (hasPendingTransition(8)) {
                    if (animator.isFinished()) {
                        clearPendingTransition(8);
                        frameIndex = 8;
                    }
                    comboIndex = -1;
                }
                int charShift = 0;
                if (typeId == 51) charShift = 5120;

                // flag 2 turns the ground check upwards
                if (hasFlag2(2)
                        ? !hasGroundAbove(posX, posY - 256, charShift) && !isStandingOnInverted(posY, blockerTarget, charShift)
                        : !hasGroundBelow(posX, posY + 256, charShift) && !isStandingOn(posY, focusSprite, charShift)) {
                    queueTransition(2, 8, 7, 1); // going to fall
                    // The fall starts with zero stored y velocity.
                    stateData[6] = 0;
                }
                break;

            case 1:
                if (phase == 0)
                    refreshAnimation();
                if (phase != 1) break;

                // Flag 262144 picks setPosition(39) and skips processContacts.
                if (hasFlag2(262144)) {
                    setPosition(39, -1);
                }
                else {
                    setPosition(2, -1);
                    processContacts();
                }

                if (handleInput()) {
                    slideWithDefaults(posX, posY, 256, 0, 5120, 5120, moveResult);
                    break;
                }
                if (hasPendingTransition(2) && animator.isFinished()) {
                    setStateWithParam(0, 0);
                }

                // The stored-velocity result replaces moveResult. A positive x is dropped to 0
                // when tile 39 lies at the bottom-right corner.
                if ((moveResult = applyStoredVelocity(7, 6)).x > 0 && tileAtPixel(getRightX(), getBottomY()) == 39)
                    moveResult.x = 0;

                updatePosition(false);
                break;

            case 2:
                if (phase == 0)
                {
                    refreshAnimation();
                    groundLevel = posY;
                    focusSprite = null;
                    blockerTarget = null;
                }
                if (phase != 1) break;

                // groundLevel keeps the smallest posY reached since entering this state.
                if (posY < groundLevel) groundLevel = posY;

                processContacts();
                if (handleInput()) break;

                if (hasPendingTransition(256)) {
                    if (animator.isFinished()) startState(256, 1, 5, 1);
                    break;
                }
                // With none of transitions 1, 4 or 8 pending, only the end of transition 16 is
                // checked.
                if (!hasPendingTransition(1) && !hasPendingTransition(4) && !hasPendingTransition(8)) {
                    if (hasPendingTransition(16) && animator.isFinished()) {
                        setStateWithParam(0, 0);
                        stateData[6] = 0;
                    }
                    break;
                }
                if (hasPendingTransition(1) && animator.isFinished()) {
                    startState(1, 4, 5, -1);
                }
                updateSlope(0);
                // When moveResult.y and facing2 have the same sign, pending transition 1 is
                // swapped for transition 4.
                if (moveResult.y > 0 && facing2 > 0 || moveResult.y < 0 && facing2 < 0) {
                    clearPendingTransition(1);
                    queueLinkedTransition(4, 8, 6, 1, 7);
                }
                updatePosition(true);
                // ladder
                if (climbLadder(posX, posY, 30, -40, moveResult)) {
                    posX = moveResult.x;
                    posY = moveResult.y;
                    setStateWithParam(3, 9);
                }
                break;

            case 3:
                if (phase == 0) {
                    setPosition(getParam(2), 1);
                    GameEngine.playSound(36);
                }
                if (phase == 1 && animator.isFinished()) {
                    setStateWithParam(0, 0);
                }
                break;

            case 6:
                if (phase == 0) {
                    applyBonus(1);
                    GameEngine.playSound(37);
                    stateData[7] = 0;
                    stateData[6] = 0;
                }
                // No movement happens while animation 27 plays.
                if (phase == 1 && animator.currentAnimation != 27)
                {
                    updateSlope(0);
                    updatePosition(false);
                }
                if (phase == 2 && animator.isFinished()) {
                    releaseCachedActors(true);
                    nearest = null;
                    posX = 55552;
                    posY = 117248;
                    GameEngine.transitionParam = 16;
                    // previousState must be recorded before changeState replaces currentState.
                    GameEngine.previousState = GameEngine.currentState;
                    GameEngine.changeState(4);
                }
                break;

            case 16:
                if (phase == 0) {
                    setPosition(35, -1);
                    setFlag(65536);
                }

                if (phase != 1) break;

                if (hasPendingTransition(1)) {
                    if (animator.isFinished()) setStateWithParam(0, 0);
                }
                else if (!handleInput())
                {
                    moveResult = applyStoredVelocity(7, 6);
                    updatePosition(false);
                }
                break;

            case 22:
                if (phase == 0)
                {
                    applyBonus(3);
                    Actor corrupter = findActorByType(1);
                    if (corrupter != null) {
                        // Flag 1 is set when the owner is to the right of this actor.
                        if (corrupter.owner.posX > posX) {
                            pendingDirection = 2;
                            setFlag(1);
                        } else {
                            pendingDirection = -2;
                            unsetFlags(1);
                        }
                        attachTo(corrupter.owner, 0);
                    }
                    else if (hasFlag2(1)) pendingDirection = -2;
                    else { pendingDirection = 2; }

                    GameEngine.playSound(28);
                }
                if (phase == 1 && animator.isFinished()) {
                    setStateWithParam(0, 0);
                }
                // Undoes the flag 1 that phase 0 set for direction 2.
                if (phase == 3 && pendingDirection == 2) {
                    unsetFlags(1);
                }
                break;

            case 23:
                if (phase == 0)
                {
                    setPosition(25, -1);
                    timer = 0;
                    countdown = 100;
                    computeHitBox(0);
                }
                if (phase != 1) break;

                // Timer sums frame time, so countdown drops once per 120 units whatever the frame
                // rate. From 100 it runs out after about 100 × 120 = 12000 units. Resetting to 0
                // discards any overshoot, so a timer that reaches 130 loses 10.
                timer += GameEngine.frameTime; // counts elapsed time rather than frames
                if (timer >= 120) {
                    countdown--;
                    timer = 0;

                    if (countdown <= 0) {
                        ammo = 0;
                        reserveAmmo = 0;
                    }
                }

                // Running out of ammo or countdown ends this state and goes to state 6.
                if (ammo <= 0 || countdown <= 0) {
                    setStateWithParam(6, 27); break;
                }
                nearest = null;
                // Rewind the shared iterator before each scan.
                it.index = -1;
                for (Actor a = it.nextItem(); a != null; a = it.nextItem())
                {
                    if (a.typeId == 99 && a.getParam(5) == 4 && collidesWithMargin(this, a, 0)) {
                        nearest = a;
                        break;
                    }
                }

                // Flag 65536 is cleared, with sound 46, once the player no longer overlaps a
                // type-99 actor whose param 5 is 3 with posX strictly between its edges.
                if (hasFlag2(65536))
                {
                    int mudDetected = 0;

                    it.index = -1;

                    for (Actor a = it.nextItem(); a != null; a = it.nextItem())
                    {
                        if (a.typeId == 99 && a.getParam(5) == 3 && collidesWithMargin(a, player, 0) &&
                                player.posX > a.getLeftX() && player.posX < a.getRightX()) {
                            mudDetected = 1;
                            break;
                        }
                    }

                    if (mudDetected == 0)
                    {
                        if (hasFlag2(65536)) {
                            unsetFlags(65536);
                            GameEngine.playSound(46);
                        }
                        if (lastSpawned != null && lastSpawned.hasFlag2(56)) {
                            lastSpawned.unsetFlags(56);
                        }
                    }
                }

                velocityX = 0;
                // Default vertical speed, kept when only horizontal input is held.
                velocityY = scaleByDelta(-5120);

                if (!isTouchPressed(4) && !isTouchPressed(8) && !isTouchPressed(4096) && !isTouchPressed(8192) &&
                    !GameEngine.isKeyPressed(7) && !GameEngine.isKeyPressed(9) &&
                    !GameEngine.isKeyPressed(13) && !GameEngine.isKeyPressed(15))
                {
                    if (hasFlag2(65536)) {
                        setPosition(26, -1);
                        // Countdown refills by 5 per frame, capped at 100, only while flag 65536
                        // is set.
                        if ((countdown += 5) > 100) countdown = 100;
                    }
                    else setPosition(25, -1);
                } else {
                    // Up inputs take precedence over down. Keys 7 and 9 count as up and 13 and 15
                    // as down. In the horizontal check below, 7 and 13 also count as left and 9
                    // and 15 as right, so one key gives a diagonal.
                    if (!isTouchPressed(4096) && !GameEngine.isKeyPressed(7) && !GameEngine.isKeyPressed(9)) {
                        if (isTouchPressed(8192) || GameEngine.isKeyPressed(13) || GameEngine.isKeyPressed(15)) {
                            // Speeds scale with frame time. At 33 units per frame, down is 30720 ×
                            // 33 / 1000 = 1013, up is −1351 and sideways is ±1182, all truncated
                            // toward zero.
                            velocityY = GameEngine.frameTime * 30720 / 1000;
                            setPosition(24, -1);
                        } else { setPosition(23, -1); }
                    }
                    else {
                        velocityY = -40960 * GameEngine.frameTime / 1000; // negative, up
                        setPosition(23, -1);
                    }

                    // Left wins when left and right are both held.
                    if (!isTouchPressed(4) && !GameEngine.isKeyPressed(7) && !GameEngine.isKeyPressed(13)) {
                        if (isTouchPressed(8) || GameEngine.isKeyPressed(15) || GameEngine.isKeyPressed(9)) {
                            velocityX = 35840 * GameEngine.frameTime / 1000; // positive, right
                            unsetFlags(1);
                        }
                    }
                    else
                    {
                        velocityX = -(35840 * GameEngine.frameTime) / 1000;
                        setFlag(1);
                    }
                    // Short-circuit: countdown is raised only while flag 65536 is set.
                    if (hasFlag2(65536) && (countdown += 5) > 100) countdown = 100;
                }

                // Clamp so this actor's top never rises above the top of the overlapping type-99
                // actor found above.
                if (nearest != null && getTopY() + velocityY < nearest.getTopY()) {
                    velocityY = nearest.getTopY() - getTopY();
                }

                slideAlongWallsFlagged(posX, posY, velocityX, velocityY, 0, 0, moveResult, false);

                // When flagOne is set, the resolved position is taken and vertical speed is
                // zeroed. Otherwise the raw speeds are added unchecked.
                if (moveResult.flagOne) {
                    velocityY = 0;
                    posX = moveResult.x;
                    posY = moveResult.y;
                } else {
                    posX += velocityX;
                    posY += velocityY;
                }

                if (hasFlag2(65536) && lastSpawned != null) {
                    lastSpawned.posX = posX;
                }
                // Slots 7 and 6 are the ones passed to applyStoredVelocity(7, 6) in states 1 and
                // 16.
                stateData[7] = velocityX;
                stateData[6] = velocityY;
                break;

            case 24:
                if (phase == 0) {
                    stateData[2] = 12;
                    setPosition(12, -1);
                }
                if (phase == 1 && hasPendingTransition(1) && animator.isFinished()) {
                    clearPendingTransition(1);
                    stateData[2] = 12;
                    setPosition(12, -1);
                }
                break;

            case 25:
                if (phase == 0) {
                    setPosition(37, -1);
                    velocityX = getParam(7);
                    velocityY = getParam(6);
                }
                if (phase == 3) {
                    stateData[7] = velocityX;
                    stateData[6] = velocityY;
                }

                if (phase != 1) break;
                // Sound 36 plays on every frame whose counter is a multiple of 30.
                if (frameCounter % 30 == 0) GameEngine.playSound(36);

                // A held direction accelerates up to ±25600. With no input, the speed decays
                // toward zero without crossing it.
                if (GameEngine.isKeyPressed(3) || GameEngine.isKeyPressed(10)) {
                    velocityX -= scaleByDelta(51200);
                    if (velocityX < -25600) velocityX = -25600;
                    setFlag(1);
                }
                else if (GameEngine.isKeyPressed(4) || GameEngine.isKeyPressed(12)) {
                    velocityX += scaleByDelta(51200);
                    if (velocityX > 25600) velocityX = 25600;
                    unsetFlags(1);
                }
                else if (velocityX > 0) {
                    velocityX -= scaleByDelta(25600);
                    if (velocityX < 0) velocityX = 0;
                }
                else if (velocityX < 0) {
                    velocityX += scaleByDelta(25600);
                    if (velocityX > 0) velocityX = 0;
                }
                // Vertical speed falls by one step each frame and is floored at −25600. A positive
                // speed takes a second step, so it shrinks twice as fast.
                velocityY -= scaleByDelta(12800);
                if (velocityY < -25600) {
                    velocityY = -25600;
                }
                if (velocityY > 0) {
                    velocityY -= scaleByDelta(12800);
                }

                // Velocities pass through scaleByDelta again here to give this frame's
                // displacement.
                slideWithDefaults(posX, posY, scaleByDelta(velocityX), scaleByDelta(velocityY),
                                  5120, 5120, moveResult);

                posX = moveResult.x;
                posY = moveResult.y;

                stateData[7] = velocityX;
                stateData[6] = velocityY;
                break;

            case 26:
                if (phase == 0) setPosition(33, 1);

                // cameraTarget is dereferenced here, so it must be set before this state's
                // animation ends.
                if (phase == 1 && animator.isFinished()) cameraTarget.setFlag(65536);
                break;

            default:
                break;
        }
    }

}
