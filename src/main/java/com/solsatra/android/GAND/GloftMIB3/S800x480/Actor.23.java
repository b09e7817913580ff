package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements Entity
{
    public static boolean debugView;
    public static int cameraX;
    public static int cameraY;
    public static boolean paused;
    static int activeCount;
    private static Actor altContactActor;
    private static int spawnCounter;
    private static Actor blockedA;
    private static Actor blockedB;
    static Actor player;
    static int frameCounter;
    static Actor contactActor;
    private static final int ACTOR_CAPACITY;
    private static final int LAYER_COUNT;
    private static final int POOL_SIZE;
    static Actor focusActor;
    static Actor[] actorList2;
    private static GridPoint scratchPoint;
    static boolean updateEnabled;
    static boolean drawEnabled;
    static boolean collisionEnabled;
    static Actor targetActor;
    static int scrollX;
    static int scrollY;
    static int actorCount;
    static int killCount;
    static Actor spawnTemplate;
    private static int grabOffset;
    private static int lastControlId;
    private static boolean lockFlag;
    static Actor heldActor;
    static boolean holdActive;
    static boolean holdReleased;
    public static Actor lastSpawned;
    private Actor nextActor;
    private Actor prevActor;
    private Actor childActor;
    private int health;
    private int travelDistance;
    private int[] stateData;
    private int[] bounds;
    Actor owner;
    private int state;
    private Animation sprite;
    private int cooldown;
    private int moveSpeedX;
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
    int groupIndex = -1;
    private int timer = 0;

    private void onEvent(int eventId)
    {
        if(eventId == 8)
            clearFlag(40);
        if(eventId == 7)
        {
            setFlag(40);
            if(getParam(11) == 0)
                setStateWithParam(1, 18);
            else
            if(getParam(11) == 1)
                setStateWithParam(1, 18);
        }
        if(eventId == 5)
        {
            sprite = GameEngine.sprites[getParam(0)];
            animator = new Animator(sprite, posX, posY);
            refreshAnimation();
            // state is set to -1 so that no state branch in updateState8 runs until the setState
            // calls below pick one.
            state = -1;
            if(getParam(11) == 0)
                setStateWithParam(1, 18);
            else
            if(getParam(11) == 1)
                setStateWithParam(1, 18);
            else
                setState(4);
            GameEngine.activateTrigger(getParam(10));
            computeHitBox(0);
        }
        if(eventId == 0)
            updateState8(eventId);
        if(eventId == 1)
        {
            computeHitBox(0);
            updateState8(eventId);
            if(getParam(11) != 2 && !isState(1))
                alignHorizontal();
            if(hasPendingIndex() && lastControlId == getParam(9))
                lockFlag = false;
        }
        if(eventId == 2)
        {
            updateScreenOffset();
            // Event 6 runs before the sprite is drawn, so anything it paints sits underneath.
            updateState8(6);
            if(frameIndex % 2 == 1)
            {
                // odd frames draw a second, tinted copy on top
                drawAt(screenX, screenY);
                // The palette override is bracketed so it applies to the second draw only.
                GameEngine.beginPaletteOverride(14, false);
                GameEngine.palettes[14][0] = 0xb0ffffff;
                drawAt(screenX, screenY);
                GameEngine.endPaletteOverride(14, false);
            } else
            {
                drawAt(screenX, screenY);
            }
            updateState8(eventId);
        }
        if(eventId == 3)
            updateState8(eventId);
        if(eventId == 10)
        {
            if(health <= 0)
                return;
            // A hit during cooldown only restarts the 4000 cooldown and does nothing else.
            if(cooldown > 0)
            {
                cooldown = 4000;
                return;
            }
            cooldown = 4000;
            // The interrupted animation and its next frame are kept in stateData[2] and
            // moveSpeedX.
            int i = animator.currentAnim;
            stateData[2] = i;
            moveSpeedX = animator.currentFrame + 1;
            setPosition(81, -1);
        }
        if(eventId == 12)
            setState(3);
    }

    private void updateHitBox()
    {
        owner.computeOffset(scratchPoint);
        // Offsets are in pixels and positions are in 1/256 pixels. An offset of 10 adds 2560.
        posX = owner.posX + (scratchPoint.x << 8);
        posY = owner.posY + (scratchPoint.y << 8);
        GridPoint hitOffset = scratchPoint;
        // bounds is allocated once and reused on every later call.
        if(bounds == null)
            bounds = new int[]{
                0, 0, 0, 0
            };
        // hit box is 80% of the owner's, shifted by the attachment offset
        if(owner != null && owner.bounds != null)
        {
            // Integer division truncates toward zero. An owner bound of -20 with an offset of 5
            // gives (-25 * 80) / 100 = -20.
            bounds[0] = ((owner.bounds[0] - hitOffset.x) * 80) / 100;
            bounds[1] = ((owner.bounds[1] - hitOffset.y) * 80) / 100;
            bounds[2] = ((owner.bounds[2] - hitOffset.x) * 80) / 100;
            bounds[3] = ((owner.bounds[3] - hitOffset.y) * 80) / 100;
        }
    }

    private void updateState8(int eventId)
    {
        switch(state)
        {
        default:
            break;

        case 3:
            if(eventId == 0)
            {
                setPosition(19, 1);
                timer = 0;
                releaseAssistant();
                // 5120 is 20 << 8, so the spawn point is 20 px above this actor.
                spawnActor(posX, posY - 5120, getParam(12), getParam(13), getParam(14));
                spawnAtPos(this, 0, 4, false);
                GameEngine.explodeCount++;
                GameEngine.playSound(48);
            }
            if(eventId == 1)
            {
                if(animator.isFinished())
                {
                    updateFollower();
                    typeId = -1;
                    GameEngine.clearTrigger(getParam(10));
                }
                tickAnimation();
            }
            break;

        case 0:
            if(eventId == 0)
            {
                applyBonus(-1);
                timer = getParam(6);
            }
            if(eventId == 1)
            {
                steerTowardsPlayer();
                timer -= GameEngine.frameTime;
                // The attack starts only after the timer runs out and flag 0 is set. While the
                // player is in state 29 it also needs screenX to be at least 90.
                if(timer < 0 && hasFlag(0) && (!player.isState(29) || screenX >= 90))
                    setStateWithParam(2, 17);
            }
            break;

        case 2:
            if(eventId == 0)
            {
                applyBonus(1);
                GameEngine.playSound(36);
            }
            if(eventId == 1)
            {
                steerTowardsPlayer();
                if(animator.isFinished())
                    setStateWithParam(0, 16);
                else
                if(animator.getFrameTime() == 140)
                    linkActors(this, player);
                tickAnimation();
            }
            break;

        case 1:
            if(eventId == 0)
            {
                int targetX = getParam(4);
                int targetY = getParam(5);
                int dx = targetX - posX;
                int dy = targetY - posY;
                // (d >> 31 ^ d) - (d >> 31) is |d| for every int except Integer.MIN_VALUE. A
                // Manhattan distance of zero means the actor is already at the target, and that
                // branch also keeps the division below from dividing by zero.
                if(((dx >> 31 ^ dx) - (dx >> 31)) + ((dy >> 31 ^ dy) - (dy >> 31)) == 0)
                {
                    setStateWithParam(0, 16);
                } else
                {
                    // velocity split along the Manhattan distance to the target
                    int distX = targetX - posX;
                    int distY = targetY - posY;
                    int velScale = getParam(7);
                    // Each axis gets its share of velScale by Manhattan distance, then the result
                    // is shifted into 1/256 units. For dx 300, dy -100 and velScale 8, the
                    // velocity is 6 << 8 = 1536 on x and -2 << 8 = -512 on y.
                    velocityX = (((targetX - posX) * velScale) / (((distX >> 31 ^ distX) - (distX >> 31)) + ((distY >> 31 ^ distY) - (distY >> 31)))) << 8;
                    velocityY = (((targetY - posY) * velScale) / (((distX >> 31 ^ distX) - (distX >> 31)) + ((distY >> 31 ^ distY) - (distY >> 31)))) << 8;
                }
                // A zero velocityX counts as moving left and sets flag 1.
                if(velocityX > 0)
                    clearFlag(1);
                else
                    setFlag(1);
                applyBonus(-1);
            }
            if(eventId == 1)
            {
                steerTowardsPlayer();
                posX += scaleByTick(velocityX);
                posY += scaleByTick(velocityY);
                // An overshoot on either axis snaps the position to the target and returns the
                // actor to state 0.
                if(velocityX < 0 && posX < getParam(4) || velocityX > 0 && posX > getParam(4))
                {
                    posX = getParam(4);
                    setStateWithParam(0, 16);
                }
                if(velocityY < 0 && posY < getParam(5) || velocityY > 0 && posY > getParam(5))
                {
                    posY = getParam(5);
                    setStateWithParam(0, 16);
                }
            }
            break;
        }
    }

    private static void wakeSpecialActor() {
        // Only the first typeId 20 actor in state 2 on list 3 is reset.
        Actor a = actorList2[3];
        while (a != null) {
            if (a.typeId == 20 && a.state == 2) {
                resetEntity(a);
                return;
            }
            a = a.nextActor;
        }
    }

    private void onSpecialEvent(int eventId)
    {
        if(eventId == 5)
        {
            sprite = GameEngine.sprites[getParam(0)];
            animator = new Animator(sprite, posX, posY);
            refreshAnimation();
            state = -1;
            computeHitBox(0);
            if(getParam(7) == 13)
            {
                // For path type 13 the stored y is moved up by the bounds height, and the actor
                // goes straight to state 4.
                int height = getParam(10) - getBoundsHeight();
                stateData[10] = height;
                setState(4);
                return;
            }
            // The speed is converted to 1/256 units, so param 5 = 3 becomes 768.
            int speed = getParam(5) << 8;
            stateData[5] = speed;
            // Type 12 is even but gets flag 2097152 instead of 65536, because the checks are an
            // else-if chain.
            if(getParam(7) == 12)
                setFlag(2097152);
            else
            if(getParam(7) % 2 == 0)
                setFlag(65536);
            int pathType = getParam(7) / 2;
            stateData[7] = pathType;
            // end point of the path
            switch(getParam(7))
            {
            case 0:
                stateData[9] = posX;
                stateData[10] = posY + (getParam(4) << 8);
                break;

            case 1:
                stateData[9] = posX + (getParam(3) << 8);
                stateData[10] = posY;
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                stateData[9] = posX + (getParam(3) << 8);
                stateData[10] = posY + (getParam(4) << 8);
                break;

            default:
                break;
            }
            stateData[3] = posX;
            stateData[4] = posY;
            // Anchors are saved when point (param 3, param 4) comes after (param 9, param 10),
            // comparing x first and then y.
            if(getParam(3) == getParam(9))
            {
                if(getParam(4) > getParam(10))
                    save_anchors();
            }
            else if(getParam(3) > getParam(9))
            {
                save_anchors();
            }
            checkGoalReached();
            if(hasFlag2(65536))
                setState(2);
            else
                setState(0);
            stateData[8] = -1;
        }
        if(eventId == 0)
            updateAction(eventId);
        if(eventId == 1)
        {
            if(blockedB == this)
            {
                // The player stays in blockedB until a 40 px strip at the feet (with flag 2) or at
                // the head no longer overlaps this platform.
                if(hasFlag2(2))
                {
                    if(!overlapsActor((player.posX >> 8) + player.bounds[0], (player.posY >> 8) + player.bounds[3] - 40, (player.posX >> 8) + player.bounds[2], (player.posY >> 8) + player.bounds[3], this))
                        blockedB = null;
                } else
                if(!overlapsActor((player.posX >> 8) + player.bounds[0], (player.posY >> 8) + player.bounds[1], (player.posX >> 8) + player.bounds[2], (player.posY >> 8) + player.bounds[1] + 40, this))
                    blockedB = null;
            }
            if(getParam(11) < 0)
                setState(3);
            updateAction(eventId);
            // keep the player horizontally inside the platform
            if(blockedA == this && getParam(7) != 13)
                if(player.posX + (player.bounds[0] << 8) < posX + (bounds[0] << 8))
                    player.posX = (posX + (bounds[0] - player.bounds[0] << 8));
                else
                if(player.posX + (player.bounds[2] << 8) > posX + (bounds[2] << 8))
                    player.posX = (blockedA.posX + (bounds[2] - player.bounds[2] << 8));
            computeHitBox(0);
        }
        if(eventId == 2)
        {
            updateScreenOffset();
            updateAction(6);
            drawAt(screenX, screenY);
            updateAction(eventId);
        }
        if(eventId == 3)
            updateAction(eventId);
    }

    private void updateAction(int eventId)
    {
        switch(state)
        {
        default:
            break;

        case 0:
            if(eventId == 0)
            {
                int wait = getParam(6);
                stateData[8] = wait;
                if(!hasFlag2(2097152))
                    setPosition(0, -1);
            }
            if(eventId == 1)
            {
                // A platform only claims blockedA when no other platform holds it and it is not
                // the one the player just left through blockedB.
                if(blockedA == null && blockedB != this && checkBounceCollision())
                {
                    blockedA = this;
                    blockedB = this;
                }
                if(!hasFlag2(2097152))
                {
                    // The wait counts down by frameTime. State 1 starts once the param 8 wait goes
                    // negative.
                    int wait = getParam(8) - GameEngine.frameTime;
                    stateData[8] = wait;
                    if(getParam(8) < 0)
                        setState(1);
                }
            }
            break;

        case 1:
            if(eventId == 0)
            {
                setPosition(1, -1);
                checkGoalReached();
                velocityX = 0;
                velocityY = 0;
                switch(getParam(7))
                {
                case 0: // '\0'
                    if(!hasFlag2(524288))
                        velocityY = -getParam(5);
                    else
                        velocityY = getParam(5);
                    break;

                case 1: // '\001'
                    if(hasFlag2(524288))
                        velocityX = getParam(5);
                    else
                        velocityX = -getParam(5);
                    break;

                case 2: // '\002'
                    if(hasFlag2(524288))
                    {
                        if(posY == getParam(4) && posX == getParam(9))
                            velocityY = getParam(5);
                        else
                            velocityX = getParam(5);
                    } else
                    if(posY == getParam(4) && posX == getParam(9))
                        velocityX = -getParam(5);
                    else
                        velocityY = -getParam(5);
                    break;

                case 3: // '\003'
                    if(hasFlag2(524288))
                    {
                        if(posX == getParam(3) && posY == getParam(10))
                            velocityX = getParam(5);
                        else
                            velocityY = -getParam(5);
                    } else
                    if(posX == getParam(3) && posY == getParam(10))
                        velocityY = getParam(5);
                    else
                        velocityX = -getParam(5);
                    break;

                case 4: // '\004'
                    if(hasFlag2(524288))
                    {
                        if(posY == getParam(4) && posX == getParam(9))
                            velocityY = -getParam(5);
                        else
                            velocityX = getParam(5);
                    } else
                    if(posY == getParam(4) && posX == getParam(9))
                        velocityX  = -getParam(5);
                    else
                        velocityY = getParam(5);
                    break;

                case 5: // '\005'
                    if(hasFlag2(524288))
                    {
                        if(posX == getParam(3) && posY == getParam(10))
                            velocityX = getParam(5);
                        else
                            velocityY = getParam(5);
                    } else
                    if(posX == getParam(3) && posY == getParam(10))
                        velocityY = -getParam(5);
                    else
                        velocityX = -getParam(5);
                    break;

                default:
                    break;
                }
                clearFlag(1048576);
                if(hasFlag(0))
                    GameEngine.playSound(24);
                clearFlag(16777216);
            }
            if(eventId == 1)
            {
                if(!hasFlag2(16777216))
                {
                    posX += scaleByTick(velocityX);
                    posY += scaleByTick(velocityY);
                }
                if(blockedA == this || contactActor == this || altContactActor == this)
                {
                    // Jumping or falling states drop only the contact pointers. State 4 also moves
                    // this platform into blockedB so it is not grabbed again at once. State 19
                    // clears both blocked pointers.
                    if(player.isState(2) && !player.hasBit(16) || player.isState(3))
                    {
                        contactActor = null;
                        altContactActor = null;
                    } else
                    if(player.isState(4))
                    {
                        blockedA = null;
                        contactActor = null;
                        altContactActor = null;
                        blockedB = this;
                    } else
                    if(player.isState(19))
                    {
                        blockedA = null;
                        blockedB = null;
                    } else
                    if(!hasFlag2(16777216))
                    {
                        // carry the player along with the platform
                        player.slideWithDefaults(player.posX, player.posY, scaleByTick(velocityX), scaleByTick(velocityY), 5120, 5120, scratchPoint);
                        player.posX = scratchPoint.x;
                        player.posY = scratchPoint.y;
                    }
                }
                if(velocityX != 0)
                {
                    // The x end is reached when the position is no longer strictly between param 3
                    // and param 9. It is then snapped to the end it was heading for and flag
                    // 1048576 is set.
                    boolean bVar1 = posX > getParam(3) && posX < getParam(9);
                    if(!bVar1 && !hasFlag2(16777216))
                    {
                        if(velocityX > 0)
                            posX = getParam(9);
                        else
                            posX = getParam(3);
                        setFlag(1048576);
                    }
                }
                // Param 4 and param 10 may be in either order, so their min and max are taken
                // first. The y snap, unlike x, is not gated by the pause flag.
                int miny = getParam(4);
                int tmy2 = getParam(10);
                if(miny >= tmy2)
                    miny = tmy2;
                int maxy = getParam(4);
                tmy2 = getParam(10);
                if(maxy <= tmy2)
                    maxy = tmy2;
                if(velocityY != 0)
                {
                    boolean bVar1 = posY > miny && posY < maxy;
                    if(!bVar1)
                    {
                        if(velocityY > 0)
                            posY = maxy;
                        else
                            posY = miny;
                        setFlag(1048576);
                    }
                }
                // Flag 16777216 pauses the platform. Movement is skipped while it is set, and it
                // clears once the timer counts down to zero.
                if(hasFlag2(16777216))
                {
                    timer -= GameEngine.frameTime;
                    if(timer <= 0)
                        clearFlag(16777216);
                }
                if(hasFlag2(1048576)) {
                    // Flag 2 picks whether the player is re-seated against the top bound
                    // (bounds[1]) or the bottom bound (bounds[3]) before the state changes.
                    if(blockedA == this)
                    {
                        if(hasFlag2(2))
                        {
                            player.posY = posY + (bounds[1] + player.bounds[1] - player.bounds[3] << 8);
                        } else
                        {
                            player.posY = posY + (bounds[3] + player.bounds[3] - player.bounds[1] << 8);
                        }
                    }
                    // on this level the platform pauses at each end, then reverses
                    if((GameEngine.currentLevel == 9) && hasFlag2(1048576)) {
                        clearFlag(1048576);
                        setFlag(16777216);
                        timer = 1000;
                        velocityX = -velocityX;
                        velocityY = -velocityY;
                    }
                    else if(hasFlag2(65536))
                    {
                        int wait = getParam(6);
                        stateData[8] = wait;
                        setState(2);
                    } else
                    {
                        setState(0);
                    }
                }
                if(blockedA == null && blockedB != this && checkBounceCollision())
                {
                    blockedA = this;
                    blockedB = this;
                }
            }
            if(eventId == 3)
            {
                // Flag 262144 is set once the platform rests exactly on either end point. After
                // that, state 2 no longer restarts the movement.
                if(!hasFlag2(262144))
                {
                    if(posX == getParam(3) && posY == getParam(4))
                    {
                        setFlag(262144);
                    } else
                    if(posX == getParam(9) && posY == getParam(10))
                    {
                        setFlag(262144);
                    }
                }
                clearFlag(16777216);
            }
            break;

        case 2:
            if(eventId == 0)
            {
                setPosition(0, -1);
            }
            if(eventId == 1)
            {
                if(!hasFlag2(262144) && getParam(8) > 0)
                {
                    int wait = getParam(8) - GameEngine.frameTime;
                    stateData[8] = wait;
                    if(getParam(8) < 0)
                        setState(1);
                }
                if(blockedA == null && blockedB != this && checkBounceCollision())
                {
                    blockedA = this;
                    blockedB = this;
                    if(!hasFlag2(262144))
                        setState(1);
                }
                if(contactActor == this && hasFlag2(2))
                {
                    if(!hasFlag2(262144))
                        setState(1);
                } else
                if(altContactActor == this && !hasFlag2(2))
                    if(!hasFlag2(262144))
                        setState(1);
            }
            break;

        case 3:
            if(eventId == 0)
            {
                // A platform that is leaving gives up the player first. typeId becomes -1 on the
                // next update.
                if(blockedA == this)
                    blockedA = null;
                detachActor(this);
            }
            if(eventId == 1)
                typeId = -1;
            break;

        case 4:
            if(eventId == 0)
            {
                // Flag 1 starts the swing in the other direction. It is consumed here.
                if(hasFlag2(1))
                {
                    clearFlag(4194304);
                    int negVy = -getParam(5);
                    stateData[5] = negVy;
                } else
                {
                    setFlag(4194304);
                }
                clearFlag(1);
                grabOffset = 0;
                setPosition(14, -1);
            }
            if(eventId == 1)
            {
            	// Flag 8388608 clears once nothing is within a band 20 wide, 30 to 60 px above the
            	// player's top bound. Only then can the platform be grabbed again.
            	if(!player.overlapsActorInRange((player.posX >> 8) - 10, (player.posY >> 8) + player.bounds[1] - 60, (player.posX >> 8) + 10, (player.posY >> 8) + player.bounds[1] - 30, this, 30)) {
            		clearFlag(8388608);
            	}
                if(blockedA == null && blockedB != this && !player.isLocked() && !hasFlag2(8388608) && checkBounceCollision() && !player.isState(22))
                {
                    blockedA = this;
                    blockedB = this;
                    grabOffset = getProximityZone();
                    holdActor(this, grabOffset);
                }
                if(blockedA == this)
                {
                	// grabOffset is static and shared, so a change of zone re-holds with the new
                	// value before any animation is chosen.
                	if(grabOffset != getProximityZone()) {
                		grabOffset = getProximityZone();
                		holdActor(this, grabOffset);
                	} else if(animator.isFinished() || !hasFlag2(16384))
                	{
                		switch(grabOffset)
                        {
                        case 0:
                        	if(hasFlag2(16384))
                        		setPosition(14, -1);
                        	else
                        		setPosition(directionToward(this) + 16 + grabOffset, -1);
                        	break;
                        case 1:
                        	if(hasFlag2(16384))
                        		setPosition(10, -1);
                        	else
                        		setPosition(directionToward(this) + 16 + grabOffset, -1);
                        	break;
                        case 2:
                        	if(hasFlag2(16384))
                        		setPosition(12, -1);
                        	else
                        		setPosition(directionToward(this) + 16 + grabOffset, -1);
                        	break;
                        default:
                        	break;
                        }
                	}
                } else
                {
                	if(hasFlag2(16384))
                	{
                		if((animator.currentAnim != 10) && (animator.currentAnim != 12))
                		{
                			if(animator.isFinished())
                				setPosition(14, -1);
                		}
                		else
                			setPosition(14, -1);
                    } else
                    	holdActor(this, 0);
            	}
            	// Flag 16384 freezes the swing motion.
            	if(hasFlag2(16384))
            		break;
            	int teleSpeed = getParam(5);
            	int teleRange = getParam(3);
            	int teleLimit = getParam(3);
            	int offsetX = posX - getParam(9);
            	// swing slows down towards the ends of its range
            	teleSpeed = computeSpeed(teleSpeed, teleRange - Math.min(teleLimit, Math.abs(offsetX)), getParam(3));
            	// The speed is held to a magnitude of at least 768 so the swing never stalls near
            	// an end. The sign follows param 5.
            	if(Math.abs(teleSpeed) < 768) {
            		if(getParam(5) > 0)
            			teleSpeed = 768;
            		else
            			teleSpeed = -768;
            	}
            	stateData[6] = teleSpeed;

            	// The angle builds up in 1/256 steps and is shifted down before projecting.
            	int angle = getParam(8) + scaleByDelta(getParam(6));
            	stateData[8] = angle;
            	int posXact = projectX(getParam(9), getParam(4), getParam(8) >> 8);
            	int posYact = getBoundsHeight() + scaleOffset(getParam(10) - getParam(4), getParam(4), getParam(8) >> 8);
            	// At plus or minus param 3 around param 9 the direction flag and speed flip. The
            	// step is then recomputed with a fixed distance argument of 512 so this frame
            	// already moves back.
            	if(hasFlag2(4194304) && posXact >= getParam(9) + getParam(3))
            	{
            		clearFlag(4194304);
            		stateData[5] = -getParam(5);
            		teleSpeed = computeSpeed(getParam(5), 512, getParam(3));
                	stateData[6] = teleSpeed;

                	angle = getParam(8) + scaleByDelta(getParam(6));
                	stateData[8] = angle;
                	posXact = projectX(getParam(9), getParam(4), getParam(8) >> 8);
                	posYact = getBoundsHeight() + scaleOffset(getParam(10) - getParam(4), getParam(4), getParam(8) >> 8);
            	} else if(!hasFlag2(4194304) && posXact <= getParam(9) - getParam(3))
            	{
            		setFlag(4194304);
            		stateData[5] = -getParam(5);
            		teleSpeed = computeSpeed(getParam(5), 512, getParam(3));
                	stateData[6] = teleSpeed;

                	angle = getParam(8) + scaleByDelta(getParam(6));
                	stateData[8] = angle;
                	posXact = projectX(getParam(9), getParam(4), getParam(8) >> 8);
                	posYact = getBoundsHeight() + scaleOffset(getParam(10) - getParam(4), getParam(4), getParam(8) >> 8);
            	}
            	// The player's delta is taken against the old posX/posY, so it must run before the
            	// position is overwritten below.
            	if(blockedA == this && bounds != null)
            	{
            		player.posX += posXact - posX;
            		player.posY += posYact - posY;
            	}

            	posX = posXact;
            	posY = posYact;
            }
            if(eventId == 6 && sprite != null) // draws the chain from the anchor to the platform
            {
                // There is one link per 1024 units of param 4, and the loop paints one extra. For
                // param 4 = 25600 that gives 25 steps and 26 frames.
                int linesParam = getParam(4) / 1024;
                int targetX = projectX(getParam(9), getParam(4), getParam(8) >> 8);
                int targetY = scaleOffset(getParam(10) - getParam(4), getParam(4), getParam(8) >> 8);
                int[] drawBounds = computeSpriteBounds();
                if(drawBounds != null && drawBounds.length >= 4) {
                    int left = posX + (drawBounds[0] << 8);
                    // The end of the chain is moved to the horizontal centre of the sprite bounds.
                    targetX = (left + ((drawBounds[2] << 8) + posX)) / 2;
                }
                int stepX = (targetX - getParam(9)) / linesParam;
                int stepY = (targetY - (getParam(10) - getParam(4))) / linesParam;
                for(int link = 0; link < linesParam + 1; link++)
                    sprite.paintFrame(GameEngine.graphics, 33, toScreenX(getParam(9) + link * stepX), toScreenY(getParam(10) - getParam(4) + link * stepY), 0, 0, 0);
            }
            break;
        }
    }

    private boolean stepToward()
    {
        scratchPoint.x = getParam(7);
        scratchPoint.y = getParam(8);
        getParam(9);
        scratchPoint = offsetPoint(scratchPoint, 44800, 0);
        int newX = scratchPoint.x;
        stateData[7] = newX;
        int newY = scratchPoint.y;
        stateData[8] = newY;
        scratchPoint = toPoint(7, 8);
        // scratchPoint is static and shared by all actors, so what it holds is only valid until
        // the next call that writes it.
        slideWithDefaults(posX, posY, scratchPoint.x, scratchPoint.y, 0 , 0, scratchPoint);
        posX = scratchPoint.x;
        posY = scratchPoint.y;
        return scratchPoint.flagOne;
    }

    public static int calcRange(int startValue, int endValue, int additionalCurrent, int range)
    {
        // This is calcSpread with a current of 1 and an adjust of 1.
        return calcSpread(startValue, endValue, 1, range, 1);
    }

    public static int calcSpread(int startValue, int endValue, int additionalCurrent, int range, int adjust)
    {
        // If the range is no larger than the current step, startValue is returned as it is.
        if(range <= additionalCurrent)
            return startValue;
        // The value is in hundredths of a unit. For start 0, end 10, current 1 and range 4, value
        // is 250 and the result is 1 + 2 + 0 = 3. Going from 10 down to 0 gives -250 and a result
        // of -1 - 2 + 10 = 7.
        int value = ((endValue - startValue) * 100 * additionalCurrent) / range;
        // When the scaled step truncates to 0 on a descending range, the sign of adjust is flipped
        // so the result still moves toward endValue.
        if(value == 0 && startValue > endValue)
            adjust = -adjust;
        int result = (value != 0 ? value <= 0 ? -adjust : adjust : adjust) + (value / 100 + startValue);
        // clamp once the end value has been reached or passed
        if((endValue - startValue) * (endValue * 100L - result * 100L) <= 0L)
            return endValue;
        else
            return result;
    }

    private static Actor cloneWithOffset(int x, int y, int posX, int posY, Actor template)
    {
        int matched = 0;
        // If any typeId 67 actor on list 7 already has param 3 equal to y, nothing is reused and
        // null is returned.
        for(Actor a = actorList2[7]; a != null; a = a.nextActor)
        {
            if(a.typeId != 67 || a.getParam(3) != y)
                continue;
            matched = 1;
            break;
        }

        if(matched == 0)
        {
            // Otherwise the first idle (state -1) typeId 67 actor is reused. null is returned when
            // none is idle.
            for(Actor a = actorList2[7]; a != null; a = a.nextActor)
            {
                if(a.typeId != 67 || a.state != -1)
                    continue;
            	a.setFlag(56);
            	a.setFlag(524288);
		        a.posX = posX;
		        a.posY = posY;
		        a.stateData[3] = y;
		        a.stateData[4] = x;
            	activateActor(a, 0);
                a.owner = template;
                return a;
            }
        }

        return null;
    }
}
