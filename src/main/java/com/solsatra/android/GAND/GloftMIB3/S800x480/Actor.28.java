package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Static fields are scene state shared by all actors. Positions and velocities are fixed point
 * with 8 fractional bits: >> 8 gives whole units and << 8 converts back, as duplicateAt and state
 * 19 do.
 */
final class Actor implements ColorPalette
{

    public static Animator fontHolder;

    public static int levelIndex;

    public static boolean paused;

    static int frameBudget;

    static int animCounter;

    private static int activeCount;

    private static int animTimer;

    private static int difficulty;

    private static int itemCount;

    private static int actionParam;

    private static int cameraX2;
    private static int cameraY2;

    private static boolean attackQueued;

    static Actor player;
    static Actor focusSprite;

    private static int FLAG_GROUNDED;

    static Actor nearest;

    static Actor[] actorList2;

    private static ResourceHolder resourceHolder;

    private static MoveResult moveResult;

    static boolean hasTarget2;

    static boolean sceneActive;

    static int stageIndex;

    static boolean bossMode;

    static boolean inputLocked;

    static int facing;

    private static int nextCloneId;

    private static int[] cursorTable;

    private static int lastQueued;

    static int globalCounter;

    static Actor lastActor;

    private static boolean bgActive;
    private static int[] levelData;

    static boolean cameraLocked;

    private Actor nextActor;

    private Actor childActor;

    private int[] stateData;

    private int[] bounds;

    Actor carriedActor;

    private int state;

    private boolean dead;

    private int cooldown;

    private int moveSpeedX;

    private Actor linkedActor;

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

    int animId = -1;

    private int timer = 0;

    // Runs the current state: phase 0 enters it, phase 1 updates it.
    private void stepState(int i1)
    {
        switch (this.state)
        {
            case 0:
                if (i1 == 0)
                {
                    if (hasFlag2(262144))
                    {
                        setPosition(0, -1);
                    }
                    else
                    {
                        setPosition(9, -1);
                    }

                    computeHitBox(0);
                }

                if (i1 == 1)
                {
                    // Leaves idle when chasing is enabled (flag 16384) and the player is more than
                    // 61440 (240 << 8) away on a side not marked blocked, or more than 204800 (800
                    // << 8) from the point in slots 14 and 15 on either axis.
                    if (hasFlag2(16384) && (posX - player.posX > 61440 && !hasFlag2(65536) || player.posX - posX > 61440 && !hasFlag2(131072)
                            || Math.abs(this.getParam(14) - player.posX) > 204800 || Math.abs(this.getParam(15) - player.posY) > 204800))
                    {
                        this.setState(1);
                        break;
                    }
                    if (hasFlag(0))
                    {
                        alignHorizontalInverse();
                        steerTowardsPlayer();
                        if (this.timer >= getParam(5))
                        {
                            // Attacks only while facing the player; flag 1 set means facing
                            // increasing x, as state 1 sets it. Until then the timer stays at or
                            // above param 5.
                            if (player.posX < posX && !hasFlag2(1) || player.posX > posX && hasFlag2(1))
                            {
                                setState(2);
                            }
                        }
                        else
                        {
                            this.timer+= GameEngine.frameDelta;
                        }
                    }
                }
                break;

            case 1:
                if (i1 == 0)
                {
                    if (hasFlag2(262144))
                    {
                        setPosition(1, -1);
                    }
                    else
                    {
                        setPosition(15, -1);
                    }

                    computeHitBox(0);
                }

                if (i1 == 1)
                {
                    steerTowardsPlayer();
                    // Inside the 800-unit box around the anchor it chases the player and returns
                    // to idle once within 240 units; outside it walks back toward the anchor x.
                    if (Math.abs(this.getParam(14) - player.posX) <= 204800 && Math.abs(this.getParam(15) - player.posY) <= 204800)
                    {
                        if (Math.abs(posX - player.posX) < 61440)
                        {
                            setState(0);
                            break;
                        }
                        // Param 4 is scaled by frameDelta / 1000: 25600 with frameDelta 33 gives
                        // 844 per tick. Integer division truncates, so small products give a step
                        // of 0.
                        int step = this.getParam(4) * GameEngine.frameDelta / 1000;
                        if (posX > player.posX)
                        {
                            clearFlag(1);
                            step = -step;
                        }
                        else if (posX < player.posX)
                        {
                            setFlag(1);
                        }
                        slideAlongWallsFlagged(posX, posY, step, 0, 0, 0, moveResult, false);
                        // The move is kept only if the slide left posY in the same whole unit (>>
                        // 8). Otherwise the side is marked blocked (step > 0 sets 131072, step < 0
                        // sets 65536), and state 0 will not chase toward a blocked side until a
                        // clear move clears both flags. With step 0 and a changed y, neither flag
                        // is set and the state stays 1.
                        if (posY >> 8 == moveResult.y >> 8)
                        {
                            posX = moveResult.x;
                            clearFlag(65536);
                            clearFlag(131072);
                            break;
                        }
                        if (step > 0)
                        {
                            setFlag(131072);
                            setState(0);
                            break;
                        }
                        if (step < 0)
                        {
                            setFlag(65536);
                            setState(0);
                        }
                        break;
                    }
                    // Same blocked-side handling as the chase above, aimed at the slot 14 x.
                    int step = this.getParam(4) * GameEngine.frameDelta / 1000;
                    if (posX > this.getParam(14))
                    {
                        clearFlag(1);
                        step = -step;
                    }
                    else if (posX < this.getParam(14))
                    {
                        setFlag(1);
                    }
                    slideAlongWallsFlagged(posX, posY, step, 0, 0, 0, moveResult, false);
                    if (posY >> 8 == moveResult.y >> 8)
                    {
                        posX = moveResult.x;
                        clearFlag(65536);
                        clearFlag(131072);
                        break;
                    }
                    if (step > 0)
                    {
                        setFlag(131072);
                        setState(0);
                        break;
                    }
                    if (step < 0)
                    {
                        setFlag(65536);
                        setState(0);
                    }
                }
                break;

            case 2:
                if (i1 == 0)
                {
                    if (hasFlag2(262144))
                    {
                        this.setPosition(2, 1);
                    }
                    else
                    {
                        this.setPosition(10, 1);
                        // On this path slot 6 is set to 1; the shot limit below is read through
                        // getParam(6).
                        this.stateData[6] = 1;
                    }

                    // 4 & 0 is always 0, so this only resets the timer used for the 320 spacing
                    // between shots below.
                    this.timer = (4 & 0);
                    // Slot 13 counts the shots of this attack and restarts at 0 on every entry.
                    this.stateData[13] = 0;
                    this.computeHitBox(0);
                }

                if (i1 == 1)
                {
                    this.steerTowardsPlayer();
                    if (this.animator.isFinished())
                    {
                        // The animation chain is 2/10, then 3/11, then 4/12, using the first of
                        // each pair when flag 262144 is set. Once 3/11 has finished the timer
                        // grows each tick; every 320 one shot fires and slot 13 counts it, until
                        // it reaches param 6. Then 4/12 plays and state 0 follows. Other finished
                        // animations do nothing.
                        if (this.animator.currentAnim != 2 && this.animator.currentAnim != 10)
                        {
                            if (this.animator.currentAnim != 3 && this.animator.currentAnim != 11)
                            {
                                if (this.animator.currentAnim != 4 && this.animator.currentAnim != 12)
                                {
                                    break;
                                }
                                this.setState(0);
                                break;
                            }
                            this.timer+= GameEngine.frameDelta;
                            if (this.timer >= 320)
                            {
                                this.timer = 0;
                                if (this.getParam(13) < this.getParam(6))
                                {
                                    GameEngine.playSound(48);
                                    Actor.linkActors(this, player);
                                    int count = this.getParam(13) + 1;
                                    this.stateData[13] = count;
                                }
                                if (this.getParam(13) >= this.getParam(6))
                                {
                                    if (this.hasFlag2(262144))
                                    {
                                        this.setPosition(4, 1);
                                        break;
                                    }
                                    this.setPosition(12, 1);
                                }
                            }
                            break;
                        }
                        if (this.hasFlag2(262144))
                        {
                            this.setPosition(3, 1);
                            break;
                        }
                        this.setPosition(11, 1);
                    }
                }
                break;

            case 3:
                if (i1 == 0)
                {
                    if (hasFlag2(262144))
                    {
                        this.setPosition(6, 1);
                        GameEngine.playSound(48);
                        this.cooldown = 0;
                    }
                    else
                    {
                        this.setPosition(14, 1);
                        this.releaseAssistant();
                        createActor(posX, posY - 5120, this.getParam(9), this.getParam(10), this.getParam(11));
                        this.throwBomb();

                        GameEngine.playSound(48);
                        this.cooldown = 0;
                        this.bounds = null;
                    }

                    GameEngine.frameCount++;
                }
                if (i1 == 1)
                {
                    // With flag 262144, anim 6 plays and the flag is cleared, so the next state 0
                    // entry uses the other animation set. Without it, typeId becomes -1 once the
                    // animation finishes.
                    if (this.hasFlag2(262144))
                    {
                        if (this.animator.isFinished())
                        {
                            this.clearFlag(262144);
                            this.setState(0);
                        }
                    }
                    else if (this.animator.isFinished())
                    {
                        this.updateFollower();
                        this.typeId = -1;
                        GameEngine.randomRange(this.getParam(8));
                    }
                }
                break;

            case 4:
                if (i1 == 0)
                {
                    this.setPosition(0, -1);
                }

                if (i1 == 1)
                {
                    if (this.getParam(13) >= 0)
                    {
                        // The slot 13 cooldown drops only while it is >= 0, so it stops at most
                        // one frameDelta below zero. State 6 needs it <= 0 and sets it back to
                        // 500.
                        int remaining = this.getParam(13) - GameEngine.frameDelta;
                        this.stateData[13] = remaining;
                    }
                    if (this.hasFlag2(262144))
                    {
                        this.alignHorizontalInverse();
                        this.steerTowardsPlayer();
                        // After state 6 sets flag 524288, the next update here goes to state 9
                        // before any other check.
                        if (this.hasFlag2(524288))
                        {
                            this.clearFlag(524288);
                            this.setState(9);
                        }
                        else if (this.hasFlag2(16384) && (posX - player.posX > 33280 && !this.hasFlag2(1)
                                || player.posX - posX > 33280 && this.hasFlag2(1)))
                        {
                            this.setState(5);
                        }
                        else if (Math.abs(posX - player.posX) < 15360 && this.getParam(13) <= 0)
                        {
                            this.setState(6);
                            this.timer = 0;
                        }
                        else if (this.hasFlag2(16384) && Math.abs(posX - player.posX) < 20480)
                        {
                            this.setState(10);
                        }
                        else if (this.hasFlag(0))
                        {
                            if (this.timer >= this.getParam(5))
                            {
                                this.setState(7);
                            }
                            else
                            {
                                this.timer+= GameEngine.frameDelta;
                            }
                        }
                    }
                    else
                    {
                        // Bounds are offsets from the screen position, and the whole box must lie
                        // strictly inside 800x480. With null bounds only the point is tested. Once
                        // visible, state 8 sets flag 262144, so this check is not reached again.
                        int visible;
                        if (this.bounds == null)
                        {
                            if (screenX > 0 && screenX < 800 && screenY > 0 && screenY < 480)
                            {
                                visible = 1;
                            }
                            else
                            {
                                visible = 0;
                            }
                        }
                        else if (screenX + this.bounds[0] > 0 && screenX + this.bounds[2] < 800
                                && screenY + this.bounds[1] > 0 && screenY + this.bounds[3] < 480)
                        {
                            visible = 1;
                        }
                        else
                        {
                            visible = 0;
                        }
                        if (visible != 0)
                        {
                            this.setState(8);
                        }
                    }
                }
                break;

            case 5:
                if (i1 == 0)
                {
                    this.setPosition(1, -1);
                }

                if (i1 == 1)
                {
                    this.steerTowardsPlayer();
                    if (Math.abs(posX - player.posX) < 33280)
                    {
                        this.setState(4);
                        break;
                    }
                    int step = this.getParam(4) * GameEngine.frameDelta / 1000;
                    if (posX > player.posX)
                    {
                        clearFlag(1);
                        step = -step;
                    }
                    else if (posX < player.posX)
                    {
                        setFlag(1);
                    }
                    slideAlongWallsFlagged(posX, posY, step, 0, 0, 0, moveResult, false);
                    if (posY >> 8 == moveResult.y >> 8)
                    {
                        posX = moveResult.x;
                        break;
                    }
                    this.setState(4);
                }
                break;

            case 6:
                if (i1 == 0)
                {
                    this.setPosition(2, 1);
                }

                if (i1 == 1)
                {
                    this.steerTowardsPlayer();
                    if (this.animator.isFinished())
                    {
                        if (this.hasFlag2(16384))
                        {
                            this.setState(10);
                        }
                        else
                        {
                            this.setState(4);
                        }

                        this.setFlag(524288);
                        this.stateData[13] = 500;
                    }
                    else
                    {
                        // Shifts posX half the bounds width toward the faced side for the overlap
                        // test, then restores it. Both shifts must use the same width, and nothing
                        // in between may keep the shifted posX.
                        posX+= (this.hasFlag2(1) ? this.getBoundsWidth()
                                / 2 : -(this.getBoundsWidth() / 2));
                        if (collidesWithMargin(this, player, 0))
                        {
                            attachTo(player, 15);
                        }

                        posX-= (this.hasFlag2(1) ? this.getBoundsWidth()
                                / 2 : -(this.getBoundsWidth() / 2));
                    }
                }
                break;

            case 7:
                if (i1 == 0)
                {
                    this.setPosition(14, 1);
                    this.timer = 0;
                }
                if (i1 == 1)
                {
                    this.steerTowardsPlayer();
                    if (this.animator.isFinished())
                    {
                        GameEngine.playSound(32);
                        linkActors(this, player);
                        // linkActors runs three times. The last two results are spread apart, by
                        // -50/+100 units (12800 and 25600 are 50 << 8 and 100 << 8) or by
                        // -100/+50, chosen by the parity of randomRange(0, 100). Either result may
                        // be null.
                        final Actor pick = linkActors(this, player);
                        final Actor pick2;
						if (GameEngine.randomRange(0, 100)%2 == 0)
                        {
                            if (pick != null)
                            {
                                pick.posX-= 12800;
                            }
                            pick2 = linkActors(this, player);
                            if (pick2 != null)
                            {
                                pick2.posX+= 25600;
                            }
                        }
                        else
                        {
                            if (pick != null)
                            {
                                pick.posX-= 25600;
                            }
                            pick2 = linkActors(this, player);
                            if (pick2 != null)
                            {
                                pick2.posX+= 12800;
                            }
                        }
                        this.setState(4);
                    }
                }
                break;

            case 8:
                if (i1 == 0)
                {
                    this.setPosition(7, 1);
                    this.setFlag(262144);
                    this.alignHorizontalInverse();
                }

                if (i1 == 1)
                {
                    this.steerTowardsPlayer();
                    if (this.animator.isFinished())
                    {
                        this.setState(7);
                    }
                }
                break;

            case 9:
                if (i1 == 0)
                {
                    this.setPosition(8, 1);
                    this.clearFlag(524288);
                }

                if (i1 == 1)
                {
                    this.steerTowardsPlayer();
                    if (this.animator.isFinished())
                    {
                        this.setState(4);
                    }
                }
                break;

            case 10:
                if (i1 == 0)
                {
                    this.setPosition(9, 1);
                    // The hop goes against the flag-1 facing: +2560 when the flag is clear, -2560
                    // when it is set, with an upward start of -5120.
                    velocityX = 2560;
                    if (this.hasFlag2(1))
                    {
                        velocityX = -velocityX;
                    }

                    velocityY = -5120;
                }
                if (i1 == 1)
                {
                	this.steerTowardsPlayer();
                    if (this.animator.isFinished())
                    {
                        // Anim 9 is the takeoff, 10 the airborne part (the only one that moves),
                        // 11 the landing, which leads to state 9 if flag 524288 is set, else state
                        // 4.
                        if (this.animator.currentAnim == 9)
                        {
                            this.setPosition(10, -1);
                        }
                        else if (this.animator.currentAnim == 11)
                        {
                            if (this.hasFlag2(524288))
                            {
                                this.clearFlag(524288);
                                this.setState(9);
                            }
                            else
                            {
                                this.setState(4);
                            }
                        }
                    }
                    else
                    {
                        if (this.animator.currentAnim == 10)
                        {
                            // Gravity adds 25600 per 1000 frameDelta; at frameDelta 33 that is 844
                            // per tick, so -5120 turns downward after 7 ticks.
                            velocityY+= GameEngine.frameDelta * 25600 / 1000;
                            moveAndCollide(
                                    posX,
                                    posY,
                                    scaleByDelta(velocityX),
                                    scaleByDelta(velocityY),
                                    0,
                                    0,
                                    moveResult, false, true, null);
                            if (moveResult.collided)
                            {
                                posX = moveResult.x;
                                posY = moveResult.y;
                                if (moveResult.landed)
                                {
                                    setPosition(11, 1);
                                }
                            }
                            else
                            {
                                posX+= velocityX;
                                posY+= velocityY;
                            }
                        }
                    }
                }
                break;

            case 11:
                if (i1 == 0)
                {
                    this.setPosition(13, 1);
                    this.releaseAssistant();
                    createActor(posX, posY - 5120, this.getParam(9), this.getParam(10), this.getParam(11));
                    this.throwBomb();
                    GameEngine.playSound(48);
                    GameEngine.frameCount++;
                }
                if (i1 == 1 && this.animator.isFinished())
                {
                    this.updateFollower();
                    this.typeId = -1;
                    GameEngine.randomRange(this.getParam(8));
                }
                break;

            case 12:
                if (i1 == 0)
                {
                    this.setPosition(63, -1);
                    this.stateData[16] = 0;
                }
                if (i1 == 1)
                {
                    if (this.getParam(15) == 1)
                    {
                        if (this.getParam(3) <= 0)
                        {
                            // No break follows, so the rest of this update still runs in the same
                            // tick after setState(13, 0).
                            this.setState(13, 0);
                        }
                        
                        // While slot 19 holds a pause, the actor stays put and slot 20 adds up
                        // frameDelta; once past it both are cleared and a new target is drawn.
                        if(this.getParam(19) > 0)
                        {
                            this.stateData[20] = this.getParam(20) + GameEngine.frameDelta;
                            if(this.getParam(20) > this.getParam(19))
                            {
                                this.stateData[20] = 0;
                                this.stateData[19] = 0;
                                // dist is one tick's movement at 7680 (30 << 8), reduced to whole
                                // units.
                                int dist = (scaleByTick(7680) >> 8);
                                
                                // Squares are taken in whole units (after >> 8) because
                                // fixed-point squares overflow int: a gap of 46341, about 181
                                // units, already squares past 2^31 - 1. The loop redraws until the
                                // new target lies more than one step away, so it only ends once
                                // such a point is drawn.
                                while(dist*dist > ((this.getParam(17) - posX) >> 8)*((this.getParam(17) - posX) >> 8)+((this.getParam(18) - posY) >> 8)*((this.getParam(18) - posY) >> 8))
                                {
                                    this.stateData[17] = GameEngine.randomRange(this.getParam(21) - (this.getParam(13) >> 1), this.getParam(21) + (this.getParam(13) >> 1));
                                    this.stateData[18] = GameEngine.randomRange(this.getParam(22) - (this.getParam(14) >> 1), this.getParam(22) + (this.getParam(14) >> 1));
                                }
                            }
                        }
                        else
                        {
                            int dist = (scaleByTick(7680) >> 8);
                            // Within one step of the target it snaps onto it instead of
                            // overshooting.
                            if(dist*dist > ((this.getParam(17) - posX) >> 8)*((this.getParam(17) - posX) >> 8)+((this.getParam(18) - posY) >> 8)*((this.getParam(18) - posY) >> 8)) //reached the target
                            {
                                posX = this.getParam(17);
                                posY = this.getParam(18);
                                // With 20% chance it pauses for 1000 to 3000; otherwise it picks
                                // the next target at once.
                                if(GameEngine.randomRange(0, 100) < 20)
                                {
                                    this.stateData[20] = 0;
                                    int waitTime = GameEngine.randomRange(1000, 3000);
                                    this.stateData[19] = waitTime;
                                }
                                else
                                {
                                    while(dist*dist > ((this.getParam(17) - posX) >> 8)*((this.getParam(17) - posX) >> 8)+((this.getParam(18) - posY) >> 8)*((this.getParam(18) - posY) >> 8))
                                    {
                                        this.stateData[17] = GameEngine.randomRange(this.getParam(21) - (this.getParam(13) >> 1), this.getParam(21) + (this.getParam(13) >> 1));
                                        this.stateData[18] = GameEngine.randomRange(this.getParam(22) - (this.getParam(14) >> 1), this.getParam(22) + (this.getParam(14) >> 1));
                                    }
                                }
                            }
                            else
                            {
                                int speed = 7680;
                                
                                int dx = this.getParam(17) - posX;
                                int dy = this.getParam(18) - posY;
                                int corAngle = GameEngine.angleBetween(dx, -dy);

                                int moveY = -(GameEngine.sinTable(GameEngine.aimAngle - corAngle) * speed) >> 8;
                                int moveX = scaleByDelta((GameEngine.sinTable(corAngle) * speed) >> 8);
                                moveY = scaleByDelta(moveY);
                                posX+=moveX;
                                posY+=moveY;
                            }
                        }
                    }
                    else if (this.hasFlag2(65536) && this.hasFlag2(8) && this.hasPlayer())
                    {
                        // facing 0 to 3 drifts along one axis at a ninth of the speed or turn
                        // delta; other values leave the position unchanged.
                        switch (facing)
                        {
                        case 0:
                            this.posX+= this.getSpeedDelta() / 9;
                            break;
                        case 1:
                            this.posX-= this.getSpeedDelta() / 9;
                            break;
                        case 2:
                            this.posY+= this.getTurnDelta() / 9;
                            break;
                        case 3:
                            this.posY-= this.getTurnDelta() / 9;
                            break;
                        default:
                            break;
                        }
                    }
                    this.alignHorizontal();
                    this.steerTowardsPlayer();
                        // Slot 16 is the attack phase: 0 waits for the timer to reach param 5, 1
                        // plays the wind-up, 2 holds for 200, 3 plays the strike and returns to
                        // 63. Worked example: slot 2 = 69 gives hold anim 68 and strike anim 71;
                        // 65 gives 64 then 67; 73 gives 72 then 75.
                        if (this.getParam(16) == 1)
                        {
                            if (this.animator.isFinished())
                            {
                                this.stateData[2] = this.getParam(2) - 1;
                                this.setPosition(this.getParam(2), -1);
                                this.stateData[16] = 2;
                                this.timer = 0;
                            }
                        }
                        else if (this.getParam(16) == 2)
                        {
                            if (this.timer >= 200)
                            {
                                GameEngine.playSound(53);
                                this.stateData[2] = this.getParam(2) + 3;
                                this.setPosition(this.getParam(2), 1);
                                this.stateData[16] = 3;
                                // moveTo with kind 28 toward the player runs once per cycle, at
                                // the start of the strike.
                                moveTo(this, player, 28);
                                this.timer = 0;
                            }
                        }
                        else if (this.getParam(16) == 3)
                        {
                            if (this.animator.isFinished())
                            {
                                this.stateData[2] = 63;
                                this.setPosition(this.getParam(2), -1);
                                this.stateData[16] = 0;
                                this.timer = 0;
                            }
                        }
                        
                        else if (this.timer >= this.getParam(5))
                        {
                            int distX = (posX - player.posX);
                            int distY = (posY - player.posY);
                            // Branch-free absolute value: for x = -5, x >> 31 is -1, -5 ^ -1 is 4,
                            // and 4 - (-1) is 5. Integer.MIN_VALUE stays negative.
                            distX = ((distX >> 31) ^ distX) - (distX >> 31);
                            distY = ((distY >> 31) ^ distY) - (distY >> 31);
                            // The larger gap picks the anim: vertical gives 65 when the player is
                            // above (smaller posY) and 73 otherwise; horizontal gives 69.
                            if (distX < distY)
                            {
                                this.stateData[2] = (posY > player.posY) ? 65 : 73;
                            }
                            else
                            {
                                this.stateData[2] = 69;
                            }

                            this.setPosition(this.getParam(2), 1);
                            this.stateData[16] = 1;
                            this.timer = 0;
                        }
                        // The timer advances only while the screen position is strictly inside
                        // 800x480, so waits and the 200 hold pause off screen.
                        if ((screenX > 0 && screenX < 800 && screenY > 0
                                && screenY < 480 ? 1 : 0) != 0)
                        {
                            this.timer+= GameEngine.frameDelta;
                        }
                        if (!this.hasFlag(110) && this.getParam(15) != 1)
                        {
                            this.updateFollower();
                            this.typeId = -1;
                            GameEngine.randomRange(this.getParam(8));
                        }
                }
                break;

            case 13:
                if (i1 == 0)
                {
                    this.setPosition(3, 1);
                    this.releaseAssistant();
                    createActor(posX, posY - 5120, this.getParam(9), this.getParam(10), this.getParam(11));
                    this.throwBomb();
                    GameEngine.playSound(48);
                    GameEngine.frameCount++;
                }
                if (i1 == 1)
                {
                    this.updateFollower();
                    this.typeId = -1;
                    GameEngine.randomRange(this.getParam(8));
                }
                break;

            case 14:
                if (i1 == 0)
                {
                    this.setPosition(0, -1);
                }

                if (i1 == 1)
                {
                    this.timer+= GameEngine.frameDelta;
                    // The state 14 timer runs on frameDelta, but its entry does not reset it, so
                    // coming back from state 15 it starts at the shot count left there.
                    if (this.timer >= this.getParam(5))
                    {
                        this.setState(15);
                    }
                    else if (this.getParam(13) == 1 && this.distanceTo(player) > 102400)
                    {
                        this.setState(18);
                    }
                }
                break;

            case 15:
                if (i1 == 0)
                {
                    this.timer = 0;
                    this.setPosition(2, 1);
                }
                if (i1 == 1)
                {
                    switch (this.animator.currentAnim)
                    {
                    default:
                        break;

                    case 2:
                        if (this.animator.isFinished())
                        {
                            this.setPosition(3, 1);
                        }
                        break;

                    case 3:
                        // In this state the timer counts shots, +1 per shot rather than
                        // frameDelta. A shot fires when frame 19 shows and fewer than param 12
                        // have fired; anim 3 replays until the limit, then anim 4 plays and the
                        // actor returns to state 14.
                        if (this.timer < this.getParam(12) && this.animator.currentFrame() == 19)
                        {
                            if (this.hasFlag(0))
                            {
                                GameEngine.playSound(22);
                            }
                            Actor.linkActors(this, null);
                            this.timer++;
                        }
                        if (this.animator.isFinished())
                        {
                            if (this.timer >= this.getParam(12))
                            {
                                this.setPosition(4, 1);
                            }
                            else
                            {
                                this.setPosition(3, 1, true);
                            }
                        }
                        break;

                    case 4:
                        if (this.animator.isFinished())
                        {
                            this.setState(14);
                        }
                        break;
                    }
                }
                break;

            case 16:
                if (i1 == 0)
                {
                    this.setPosition(11, 1);
                    this.releaseAssistant();
                    createActor(posX, posY - 5120, this.getParam(8), this.getParam(9), this.getParam(10));
                    GameEngine.playSound(26);
                    moveBy(this, 0, 9, false);
                    GameEngine.randomRange(this.getParam(7));
                    GameEngine.frameCount++;
                }
                if (i1 == 1 && this.animator.isFinished())
                {
                    this.typeId = -1;
                }
                
                break;

            case 17:
                if (i1 == 0)
                {
                    this.setPosition(0, -1);
                }

                // Waits until the player is within 102400 (400 << 8). A nonzero slot 14 walks by
                // that offset (state 19); otherwise slot 13 chooses 0 for state 14 and 1 for state
                // 18, and other values stay here with the timer reset.
                if (i1 == 1 && this.distanceTo(player) < 102400)
                {
                    if (this.getParam(14) != 0)
                    {
                        this.setState(19);
                    }

                    else
                    {
                        switch (this.getParam(13))
                        {
                        case 0:
                            this.setState(14);
                            break;

                        case 1:
                            this.setState(18);
                            break;
                        }
                    }

                    this.timer = 0;
                }
                break;

            case 18:
                if (i1 == 0)
                {
                    this.setPosition(1, -1);
                }
                if (i1 == 1)
                {
                    this.timer+= GameEngine.frameDelta;
                    boolean reached = this.moveTowardX(player.posX, 17920);
                    this.updateScreenOffset();
                    // Stops when within 51200 (200 << 8) with flag 0, or when moveTowardX reports
                    // arrival.
                    if (this.distanceTo(player) <= 51200 && this.hasFlag(0) || reached)
                    {
                        this.setState(14);
                    }
                }
                break;

            case 19:
                if (i1 == 0)
                {
                    this.setPosition(1, -1);
                    // Turns the whole-unit offset in slot 14 into an absolute fixed-point x:
                    // offset 10 at posX 51200 gives 53760. From here on slot 14 holds an absolute
                    // x, not an offset.
                    int target = this.getParam(14) << 8;
                    target+= this.posX;
                    this.stateData[14] = target;
                }

                if (i1 == 1)
                {
                    boolean reached = this.moveTowardX(this.getParam(14), 17920);
                    this.updateScreenOffset();
                    if (this.distanceTo(player) <= 51200 && this.hasFlag(0) || reached)
                    {
                        this.setState(14);
                    }
                }
                break;
            }

    }

    // Steps the value toward 1200 without overshooting it; the other arguments are not used.
    public static int adjustDistance(int value, int low, int high, int target, int speed)
    {
        // 2 > 1 is always true, so only value != 1200 decides.
        if (2 > 1 && value != 1200)
        {
            // The * 2, / (2 - 1) and >> 1 cancel, so step is |value - 400|, at least 1. Worked
            // numbers: 600 goes to 800 then 1200; 1600 drops by 1200 to 400 and is clamped to
            // 1200; 400 creeps up by 1 and speeds up as it moves away from 400.
            int step = Math.abs(value - 400) * 2 / (2 - 1) >> 1;
            if(step == 0)
            {
                step = 1;
            }
            if(value < 1200)
            {
                value = step + value;
                if(value > 1200)
                {
                    value = 1200;
                }
            }
            else
            {
                value-=step;
                if(value < 1200)
                {
                    value = 1200;
                }
            }
        }
        
        return value;
    }

    // Creates a copy of the given actor at the given position.
    private static Actor duplicateAt(final Actor target, final int x, final int y)
    {
        Actor sprite;
        if (target == null)
        {
            sprite = null;
        }
        else
        {
            // The header is 4 ints: type, id, and x and y in whole units (>> 8), followed by the
            // copied slots. The fractional part is dropped; type 128 takes the exact position from
            // the source.
            final int[] array = new int[(4 + target.stateData.length)];
            array[0] = target.typeId;
            if (target.typeId != 94)
            {
                array[1] = -20;
            }
            else
            {
                // Type 94 copies get distinct ids, each call one lower than the last; all other
                // types share -20.
                array[1] = Actor.nextCloneId--;
            }

            array[2] = x >> 8;
            array[3] = y >> 8;
            for (int i3 = 0; i3 < target.stateData.length; ++i3)
            {
                array[i3 + 4] = target.stateData[i3];
            }

            sprite = Actor.loadSprite(target.typeId, array);
            sprite.animId = array[1];
            sprite.stateData = sprite.stripHeader(array);
            switch (sprite.typeId)
            {
            case 128:
                sprite.posX = target.posX;
                sprite.posY = target.posY;
                sprite.heading = sprite.getParam(13) << 8;
                sprite.setFlag(sprite.getParam(1));
                // Type 128 clears flag 65536 when left of the player and at or left of slot 7; it
                // sets the flag when not left of the player and at or right of slot 6. Otherwise
                // the flags from slot 1 stand.
                if (sprite.posX < player.posX)
                {
                    if (sprite.posX <= sprite.getParam(7))
                    {
                        sprite.clearFlag(65536);
                    }
                    break;
                }
                if (sprite.posX >= sprite.getParam(6))
                {
                    sprite.setFlag(65536);
                    break;
                }
                break;
            case 91:
                sprite.heading = sprite.getParam(11) << 8;
                sprite.setFlag(sprite.getParam(1));
                break;
            case 85:
                sprite.heading = sprite.getParam(15) << 8;
                sprite.setFlag(sprite.getParam(1));
                break;
            case 59:
                sprite.heading = sprite.getParam(19) << 8;
                sprite.setFlag(sprite.getParam(1));
                // Type 59 copies slots 9 and 10 from the source after loading.
                sprite.stateData[9] = target.getParam(9);
                sprite.stateData[10] = target.getParam(10);
                break;
            case 76:
                sprite.heading = sprite.getParam(21) << 8;
                sprite.setFlag(sprite.getParam(1));
                break;
            }

            // Type 61 copies are neither flagged with 56 nor activated.
            if (sprite != null && sprite.typeId != 61)
            {
                sprite.setFlag(56);
                sprite.activate();
            }

        }
        return sprite;
    }

    /**
     * Picks a link kind from the source typeId and hands off to moveTo. Unlisted types, and type
     * 123 in other animations, use kind 0. Type 51 can return null without reaching moveTo.
     */
    private static Actor linkActors(Actor source, Actor linkedTo)
    {
        int kind = 0;
    	
        switch (source.typeId)
        {
        case 50:
            kind = 0;
            break;
        case 51:
            attackQueued = false;
            if (isTargetable(linkedTo))
            {
                kind = 8;
                Actor.resetCursor();
                if (actionParam != -1 && difficulty == actionParam)
                {
                    lastQueued = actionParam;
                    Actor.activateQueued(0);
                }
            }
            else
            {
                if (actionParam != -1)
                {
                    // Re-queues actionParam when difficulty has moved off it and it was the last
                    // one queued; otherwise forgets the last queued value.
                    if (difficulty != actionParam && lastQueued == actionParam)
                    {
                        Actor.queueAction(0, actionParam, itemCount, -1);
                    }
                    else
                    {
                        lastQueued = -1;
                    }
                }
                // difficulty indexes cursorTable, so it must be within its length. Kind 14 needs
                // item 22; without it the player goes to state 22 and no link is made.
                kind = Actor.cursorTable[difficulty];
                if (kind == 14 && !player.hasItem(22))
                {
                    player.setState(22);
                    return null;
                }
                // Difficulties 2, 3 and 7 use up one itemCount each time.
                switch (difficulty)
                {
                case 2:
                case 3:
                case 7:
                    itemCount--;
                    break;
                }
                Actor.hasTarget2 = true;
                // In boss mode the first type-20 actor in state 2 on list 3 is moved to the player
                // plus the sprite offsets (whole units shifted to fixed point). This path always
                // returns null, and null offsets release that actor instead.
                if (Actor.bossMode)
                {
                    for (Actor candidate = Actor.actorList2[3]; candidate != null; candidate = candidate.nextActor)
                    {
                        if (candidate.typeId == 20 && candidate.state == 2)
                        {
                            candidate.setFlag(56);
                            final int[] offsets = player.computeSpriteBounds();
                            if (offsets == null)
                            {
                                Actor.releaseSlot(candidate);
                                return null;
                            }
                            candidate.posX = player.posX + (offsets[0] << 8);
                            candidate.posY = player.posY + (offsets[1] << 8);
                            Actor.placeActor(candidate);
                            break;
                        }
                    }
                    return null;
                }
            }
            break;
        case 59:
            if (source.getParam(8) == 2)
            {
                kind = 16;
                break;
            }
            kind = 2;
            break;
        case 75:
        case 89:
        case 91:
            kind = 2;
            break;
        case 85:
            if (source.getParam(11) != 1)
            {
                kind = 3;
                break;
            }
            kind = 1;
            break;
        case 76:
            kind = 5;
            break;
        case 123:
            if (source.animator.currentAnim == 3)
            {
                kind = 17;
                break;
            }
            if (source.animator.currentAnim == 11)
            {
                kind = 18;
                break;
            }
            break;
        case 124:
            kind = 19;
            break;
        case 125:
            kind = 24;
            break;
        case 127:
            kind = 19;
            break;
        }
        return moveTo(source, linkedTo, kind);
    }

    public static void clearSlots()
    {
        Actor.bgActive = false;
        // levelData must hold at least 30 entries; -1 marks an empty slot.
        for (int i1 = 0; i1 < 30; ++i1)
        {
            Actor.levelData[i1] = -1;
        }
    }

    public static void setCamera(final int cameraX2, final int cameraY2)
    {
        // Stored before releaseCachedActors, so anything reading these fields during the release
        // sees the new values.
        Actor.cameraX2 = cameraX2;
        Actor.cameraY2 = cameraY2;
        Actor.releaseCachedActors(true);
    }

    private void placeSprite(final int index, final int anim, final int mode)
    {
        // A carried index leaves everything untouched; anim < 0 still releases the slot but keeps
        // the current animation.
        if (!hasCarried(index))
        {
            releaseSlot(index);
            if (anim >= 0)
            {
                this.stateData[2] = anim;
                this.setPosition(this.getParam(2), mode);
            }
        }
    }
}
