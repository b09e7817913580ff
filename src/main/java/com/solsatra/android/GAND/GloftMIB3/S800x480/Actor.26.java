package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements Entity
{
  public static Animator backgroundSprite;
  public static int score;
  public static int mode;
  public static boolean paused;
  static int levelIndex;
  private static int actionMask;
  private static Actor activeEntity;
  private static Actor activeCharacter;
  private static int hitCount;
  private static int blastTimer;
  private static int frameBudget;
  private static Actor currentMover;
  private static Actor bombTarget;
  private static int difficulty;
  private static int fuseStage;
  private static int countdownTime;
  private static Animator fontHolder;
  private static int aimX;
  private static int aimY;
  private static Actor lastTrigger;
  private static int boundsX0;
  private static int boundsWidth;
  static Actor player;
  static int animCounter;
  public static int cooldownTicks;
  private static final int SLOT_COUNT;
  private static final int LAYER_COUNT;
  private static final int TYPE_COUNT;
  public static int currentIndex;
  private static int[] footBox;
  private static int[] bodyBox;
  static Actor[] actorList2;
  private static GridPoint moveResult;
  static boolean hasTarget2;
  private static int cycleIndex;
  static boolean isActive;
  static Actor hoverActor;
  static int activeCount;
  static int stageIndex;
  public static int frameCounter;
  static int ammo;
  static Actor selectedActor;
  public static int cameraX;
  static int activeMode;
  private static int lookAhead;
  private static int offsetY2;
  private static int offsetX2;
  private static int directionSign;
  private static int[] angleTableA;
  private static int[] angleTableB;
  public static Actor focus;
  private static int trackingParam;
  private Actor nextActor;
  private Actor childActor;
  private int anchorY;
  private int stateTimer;
  private int[] stateData;
  private int[] bounds;
  Actor owner;
  private int state;
  private int stateTimer2;
  private Animation sprite;
  private int cooldown;
  private int moveSpeedX;
  private boolean facingLeft;
  private int frameCount;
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
  private boolean marked = false;
  private int timer = 0;
  private int bindParam = -1;
  
  private void onTick(int msgType)
  {
    switch (this.state)
    {
      case 2: 
        if (msgType == 1)
        {
          if (Game.tickCount % 5 == 0) {
            Game.playSound(21);
          }
          // Firing happens only on even frameCounter values, so shots come every other frame while
          // the sound plays every fifth tick.
          if (frameCounter % 2 <= 0)
          {
            Actor fruit = actorList2[3];
            int limit = 0;
            // This walks the actorList2[3] chain and reuses idle (state -1) type-20 actors as
            // shots. At most two are taken per firing, and fewer fire if fewer are idle.
            for (; fruit != null; fruit = fruit.nextActor)
            {
              if ((fruit.typeId == 20) && (fruit.state == -1))
              {
                fruit.stateData[0] = 98;
                fruit.animator.setSprite(Game.sprites[fruit.getParam(0)]);
                if (hasFlag(134217728)) {
                  if (limit == 0)
                  {
                    // activeMode is scaled by 256/360, so 90 becomes 64. Taking 3 from it and
                    // adding 3 to it gives the left and right shot of the pair.
                    fruit.posX = offsetX(this.posX + mirrorOffset(offsetX2), lookAhead, (activeMode << 8) / 360 - 3);
                    fruit.posY = scaleOffset(this.posY, lookAhead, (activeMode << 8) / 360 - 3);
                  }
                  else if (limit == 1)
                  {
                    fruit.posX = offsetX(this.posX + mirrorOffset(offsetX2), lookAhead, (activeMode << 8) / 360 + 3);
                    fruit.posY = scaleOffset(this.posY, lookAhead, (activeMode << 8) / 360 + 3);
                  }
                } else if (limit == 0)
                {
                  fruit.posX = offsetX(this.posX, lookAhead, (activeMode << 8) / 360 - 3);
                  fruit.posY = scaleOffset(this.posY + facedOffset(offsetY2), lookAhead, (activeMode << 8) / 360 - 3);
                }
                else if (limit == 1)
                {
                  fruit.posX = offsetX(this.posX, lookAhead, (activeMode << 8) / 360 + 3);
                  fruit.posY = scaleOffset(this.posY + facedOffset(offsetY2), lookAhead, (activeMode << 8) / 360 + 3);
                }
                fruit.owner = player;
                fruit.setFlag(56);
                fruit.animator.setSprite(Game.sprites[fruit.getParam(0)]);
                fruit.heading = (this.heading + 512);
                if ((!hasFlag(134217728)) && 
                  (hasFlag(2))) {
                  fruit.setFlag(2);
                }
                if (hasFlag(1)) {
                  fruit.setFlag(1);
                }
                if (limit < 2)
                {
                  // For limit 0 this gives base - 3 and for limit 1 it gives base + 3, the same
                  // offsets used for the positions above.
                  int angle = (activeMode << 8) / 360 - 3 + limit * 6;
                  fruit.stateData[6] = angle;
                  fruit.stateData[5] = 230400;
                  if (hasFlag(134217728))
                  {
                    // The sum is shifted by 630 before the modulo so that any activeMode down to
                    // -630 gives a non-negative index. For example, activeMode 0 gives 630 % 360 =
                    // 270, then 270 / 15 = 18. The index runs from 0 to 23.
                    int idx = ((activeMode % 360 + 720 - 90) % 360 / 15);
                    if (idx > 12)
                    {
                      // Indices above 12 are folded back, for example 18 becomes 6, and the shot
                      // is mirrored instead. So angleTableB needs only 13 entries, 0 to 12.
                      idx = 24 - idx;
                      fruit.setFlag(1);
                    }
                    else
                    {
                      fruit.clearFlag(1);
                    }
                    fruit.setStateWithParam(1, angleTableB[idx]);
                  }
                  else
                  {
                    // The xor/subtract pair is abs(activeMode), so -45 and 45 both read entry 3.
                    // angleTableA must hold an entry for the largest |activeMode| / 15.
                    fruit.setStateWithParam(1, angleTableA[(((activeMode ^ activeMode >> 31) - (activeMode >> 31)) / 15)]);
                  }
                  fruit.stateData[9] = 7;
                  // spread the shots a little around the aim angle
                  cycleIndex = (Game.random(2, 8) + cycleIndex) % 6;
                  // cycleIndex stays in 0..5 through the modulo, so the final jitter around the
                  // angle is -3..+2. Because each step adds 2 to 7 to the previous value, the
                  // jitter is never the same two shots running.
                  int spread = fruit.getParam(6) - 3 + cycleIndex;
                  fruit.stateData[6] = spread;
                }
                // Shot speed is 0 when an index is pending or flag 134217728 is set. Otherwise it
                // is 102400 or 76800, depending on flag 1073741824.
                if ((!hasPendingIndex()) && (!hasFlag(134217728)))
                {
                  if (hasFlag(1073741824)) {
                    fruit.stateData[7] = 102400;
                  } else {
                    fruit.stateData[7] = 76800;
                  }
                }
                else {
                  fruit.stateData[7] = 0;
                }
                limit++;
                if (limit >= 2) {
                  break;
                }
              }
            }
          }
        }
        break;
      case 0: 
        if (msgType == 1)
        {
          this.timer += Game.deltaTime;
          // State 0 lasts just over 2000 of deltaTime before switching to state 1.
          if (this.timer > 2000) {
            setState(1);
          }
        }
        break;
      case 3: 
        if (msgType == 0)
        {
          // State 3 spawns once on entry, then resets the actor after 1000.
          this.timer = 1000;
          spawnAtPos(this, 0, 2, false);
          Game.playSound(26);
        }
        if (msgType == 1)
        {
          this.timer -= Game.deltaTime;
          if (this.timer < 0) {
            reset(false);
          }
        }
        break;
      default: 
        break;
      }
  }
  
  private boolean checkInput()
  {
    // Flag 536870912 blocks all input. Only the two branches without flag 134217728 set
    // directionSign: positive for keys 14/2, negative for keys 8/1.
    if (hasFlag(536870912)) {
      return false;
    }
    if (hasFlag(134217728))
    {
      if (hasFlag(2))
      {
        if ((Game.isKeyDown(10)) || (Game.isKeyDown(3))) {
          return true;
        }
      }
      else if ((Game.isKeyDown(12)) || (Game.isKeyDown(4))) {
        return true;
      }
    }
    else if (hasFlag(2))
    {
      if ((Game.isKeyDown(14)) || (Game.isKeyDown(2)))
      {
        directionSign = Math.abs(directionSign);
        return true;
      }
    }
    else if ((Game.isKeyDown(8)) || (Game.isKeyDown(1)))
    {
      directionSign = (-Math.abs(directionSign));
      return true;
    }
    return false;
  }
  
  private int facedOffset(int i)
  {
    // Negates the offset when flag 2 is set. mirrorOffset does the same for flag 1.
    return hasFlag(2) ? -i : i;
  }
  
  private void finishThrow()
  {
    updateFollower();
    Game.completeEvent(getParam(5));
    releaseAssistant();
    // The follow-up actor is created 5120 (20 px) above this one. Order matters here: the owner
    // count, the event and the assistant are handled before it appears.
    createActor(this.posX, this.posY - 5120, getParam(7), getParam(8), getParam(9));
    this.cooldown = 0;
  }
  
  private int mirrorOffset(int i)
  {
    return hasFlag(1) ? -i : i;
  }
  
  private static void updateHud()
  {
    if (fontHolder != null)
    {
      fontHolder.update(Game.deltaTime);
      // When the notice animation ends, the HUD falls back to looping animation 3. It is redrawn
      // at the world aim point every call.
      if (fontHolder.isFinished()) {
        fontHolder.setAnimation(3, -1);
      }
      fontHolder.x = toScreenX(aimX);
      fontHolder.y = toScreenY(aimY);
      fontHolder.draw();
    }
  }
  
  private static void createHud()
  {
    fontHolder = new Animator(Game.sprites[24], 0, 0);
    fontHolder.setAnimation(3, -1);
  }
  
  private void onAnimEvent(int msgType)
  {
    if (msgType == 5)
    {
      this.sprite = Game.sprites[getParam(0)];
      this.animator = new Animator(this.sprite, this.posX, this.posY);
      
      refreshAnimation();
      
      // state is set to -1 first, so entering state 0 starts from no state.
      this.state = -1;setState(0);
      if (getParam(14) >= 0)
      {
        Actor temp = findActor(getParam(14));
        if (temp != null) {
          temp.activate();
        }
      }
      Game.activateEvent(getParam(5));
    }
    if (msgType == 0) {
      onStateEvent2(msgType);
    }
    if (msgType == 1)
    {
      computeHitBox(0);
      if (this.state != 6) {
        alignHorizontal();
      }
      onStateEvent2(msgType);
      if (this.state != 6) {
        updateAim(this);
      }
    }
    if (msgType == 2)
    {
      updateScreenOffset();
      if ((!isState(6)) && (!isState(2))) {
        renderState();
      }
      if (this.frameIndex % 2 == 1)
      {
        // draw once normally, then once more with a tinted palette
        moveTo(this.screenX, this.screenY);
        Game.beginTint(14, false);
        Game.tintPalettes[14][0] = -1325400065;
        moveTo(this.screenX, this.screenY);
        Game.endTint(14, false);
      }
      else
      {
        moveTo(this.screenX, this.screenY);
      }
      onStateEvent2(msgType);
    }
    if (msgType == 3) {
      onStateEvent2(msgType);
    }
    if (msgType == 7)
    {
      setFlag(40);
      switch (getParam(13))
      {
      case 0: 
        setState(7); break;
      case 1: 
        setState(9); break;
      case 2: 
        setState(10); break;
      default: 
        break;
      }
    }
    if (msgType == 8)
    {
      clearFlag(40);
      // activeCharacter must be non-null when a type 8 message arrives.
      if (activeCharacter.typeId != 99) {
        Game.deactivateEvent(getParam(5));
      }
    }
    // bombTarget must be non-null for a type 9 message. The hit applies only to typeId 89 and to
    // actors with param 3 above 0.
    if ((msgType == 9) && 
      (bombTarget.typeId == 89) && (getParam(3) > 0))
    {
      bombTarget.setState(3);
      checkAttackHit(this, 1000, bombTarget);
    }
    if ((msgType == 10) && 
      (!isState(6)) && (!isState(2))) {
      // A repeat hit only refreshes the 4000 cooldown. The first hit also saves the current
      // animation id and frame + 1 before switching animation.
      if (this.cooldown > 0)
      {
        this.cooldown = 4000;
      }
      else
      {
        this.cooldown = 4000;
        this.stateData[2] = this.animator.animId;this.moveSpeedX = (this.animator.frameNo + 1);
        switch (getParam(10))
        {
        case 0: 
          setPosition(24, -1); break;
        case 1: 
        case 2: 
        case 3: 
          setPosition(25, -1); break;
        default: 
          break;
        }
      }
    }
  }
  
  private static void showHudNotice()
  {
    if (fontHolder != null) {
      fontHolder.setAnimation(2, 1);
    }
  }
  
  private void onStateEvent2(int var_msgType)
  {
    switch (this.state)
    {
    case 0: 
      if (var_msgType == 0) {
        setPosition(1, -1);
      }
      if ((var_msgType == 1) && 
        (isOnScreen(0))) {
        setState(7);
      }
      break;
    case 7: 
      if (var_msgType == 0) {
        switch (getParam(10))
        {
        case 0: 
          setPosition(0, -1); break;
        case 1: 
        case 2: 
        case 3: 
          setPosition(15, -1); break;
        default: 
          break;
        }
      }
      if (var_msgType == 1)
      {
        steerTowardsPlayer();
        
        int speed = scaleByDelta(15360);
        
        int step = this.posX > player.posX ? -speed : speed;
        
        slideAlongWallsFlagged(this.posX, this.posY, step, 0, 2560, 2560, moveResult, true);
        this.posX = moveResult.x;
        this.posY = moveResult.y;
        
        // AI type 0 attacks from 61440 (240 px) and the others from 81920 (320 px), and only while
        // on screen.
        int range = getParam(10) == 0 ? 61440 : 81920;
        if ((isOnScreen(0)) && (distanceTo(player) < range)) {
          setState(8);
        }
      }
      break;
    case 8: 
      if (var_msgType == 0) {
        switch (getParam(10))
        {
        case 0: 
          setPosition(2, 1); break;
        case 1: 
        case 3: 
          setPosition(17, 1); break;
        case 2: 
          setPosition(10, 1); break;
        default: 
          break;
        }
      }
      if (var_msgType == 1)
      {
        steerTowardsPlayer();
        if ((this.animator.isFinished()) || (this.animator.frameNo == -2)) {
          switch (getParam(10))
          {
          case 0: 
          case 1: 
          case 3: 
            setState(1); break;
          case 2: 
            setState(5); break;
          default: 
            break;
          }
        }
      }
      break;
    case 1: 
      if (var_msgType == 0)
      {
        new StringBuffer().append("GetParam(BOMB_MAN_AI):").append(getParam(10));
        int anim;
        switch (getParam(10))
        {
        case 0: 
          anim = this.frameIndex > 0 ? 4 : 3;
          setPosition(anim, -1); break;
        case 1: 
        case 3: 
          anim = 7;
          setPosition(anim, -1); break;
        default: 
          break;
        }
      }
      if (var_msgType == 1)
      {
        steerTowardsPlayer();
        switch (this.animator.animId)
        {
        case 2: 
          if (this.animator.isFinished()) {
            setPosition(3, -1);
          }
          return;
        case 3: 
        case 4: 
          setPosition(this.frameIndex > 0 ? 4 : 3, -1);
          
          break;
        case 7: 
          break;
        default: 
          return;
        }
        // Speed comes from param 6 in pixels and drops to a quarter when frameIndex is positive.
        int speed = scaleByDelta(getParam(6) << 8);
        if (this.frameIndex > 0) {
          speed /= 4;
        }
        int step = this.posX > player.posX ? -speed : speed;
        
        slideAlongWallsFlagged(this.posX, this.posY, step, 0, 2560, 2560, moveResult, true);
        this.posX = moveResult.x;
        this.posY = moveResult.y;
        // Within 20480 (80 px), AI type 0 starts the throw state. Types 1 and 3 strike only on
        // real contact and then go to state 4.
        if (distanceTo(player) < 20480) {
          switch (getParam(10))
          {
          case 0: 
            setState(2); break;
          case 1: 
          case 3: 
            if (collidesWithMargin(this, player, 0))
            {
              Game.playSound(31);
              damage(player, 20);
              setState(4);
            }
            break;
          default: 
            break;
          }
        }
      }
      break;
    case 2: 
      if (var_msgType == 0)
      {
        releaseAssistant();
        
        setPosition(5, 1);
        Game.playSound(26);
        spawnAtPos(this, 0, 3, false);
        finishThrow();
      }
      if (var_msgType == 1)
      {
        if (this.animator.isFinished()) {
          this.typeId = -1;
        }
        // The timer starts when the animation reaches its first repeat, and only for actors with
        // param 3 above 0.
        if ((getParam(3) > 0) && (this.animator.repeatCount == 1)) {
          initTimer(this);
        }
      }
      break;
    case 3: 
      if (var_msgType == 0)
      {
        setPosition(9, 1);
        this.timer = 0;
      }
      if ((var_msgType == 1) && (this.animator.isFinished()))
      {
        linkTo(this, null, 6);
        this.timer += Game.deltaTime;
        if (this.timer > 200) {
          setState(4);
        }
      }
      break;
    case 4: 
      if (var_msgType == 0) {
        setPosition(10, 1);
      }
      if ((var_msgType == 1) && (this.animator.isFinished())) {
        setState(5);
      }
      break;
    case 5: 
      if (var_msgType == 0)
      {
        setPosition(11, -1);
        this.timer = 0;
      }
      if (var_msgType == 1)
      {
        alignHorizontalInverse();
        int speed = scaleByDelta(76800);
        if (this.frameIndex > 0) {
          speed /= 4;
        }
        // The speed sign is the reverse of state 1, so the actor moves away from the player.
        if (this.posX < player.posX) {
          speed = -speed;
        }
        slideAlongWallsFlagged(this.posX, this.posY, speed, 0, 2560, 2560, moveResult, true);
        // The actor is blocked when the slide did not reach the requested x. AI type 3 ignores
        // this and never switches to state 6 from here.
        boolean blocked = moveResult.x != this.posX + speed;
        this.posX = moveResult.x;
        this.posY = moveResult.y;
        if (getParam(10) == 3)
        {
          this.timer += Game.deltaTime;
        }
        else if (blocked)
        {
          setState(6);
          break;
        }
        // The actor keeps fleeing while it is on screen within a 40 margin and the timer is at
        // most 3000. Only AI type 3 advances the timer. Other types keep the 0 set on entry, so
        // for them only leaving the screen ends this state.
        if ((isOnScreen(40)) && (this.timer <= 3000)) {
          break;
        }
        if (getParam(10) == 3)
        {
          setState(1);
          break;
        }
        finishThrow();
        this.typeId = -1;
      }
      break;
    case 6: 
      if (var_msgType == 0)
      {
        setPosition(6, 1);
        throwBomb();
        Game.playSound(48);
        finishThrow();
        Game.defeatedCount += 1;
      }
      if ((var_msgType == 1) && 
        (this.animator.isFinished())) {
        this.typeId = -1;
      }
      break;
    case 10: 
      if (var_msgType == 0) {
        setPosition(21, 1);
      }
      if (var_msgType == 1)
      {
        switch (this.animator.animId)
        {
        case 21: 
          if (this.animator.isFinished())
          {
            setPosition(22, 1);
            this.velocityX = 0;this.velocityY = 0;
            if (this.childActor != null) {
              updateZoom(this.childActor.getCenterX(), this.childActor.getTopY() - 256, 1000);
            }
          }
          break;
        case 22: 
          this.velocityY += scaleByDelta(179200);
          this.posX += scaleByDelta(this.velocityX);
          this.posY += scaleByDelta(this.velocityY);
          int selfY = this.childActor.getTopY() - 256;
          // The fall stops at 256 above childActor's top and then plays the landing animation.
          if (this.posY > selfY)
          {
            this.posY = selfY;
            setPosition(23, 1);
          }
          break;
        case 23: 
          if (this.animator.isFinished()) {
            setState(7);
          }
          break;
        default: 
          break;
        }
      }
      break;
    default: 
      break;
    }
  }
  
  private void snapCamera()
  {
    int[] box = computeSpriteBounds();
    if (box != null)
    {
      // Nothing here runs when computeSpriteBounds returns null, so the player keeps its state and
      // position.
      player.setState(getParam(4));
      player.stateData[6] = 0;
      if ((hasPendingIndex()) && (this.bounds != null))
      {
        // This clamps the actor so its box, in 1/256-pixel units via << 8, stays inside
        // boundsX0..boundsX0 + boundsWidth. The clamp runs before the player is placed at the
        // sprite offset.
        if (this.posX + (this.bounds[0] << 8) < boundsX0) {
          this.posX = (boundsX0 - (this.bounds[0] << 8));
        } else if (this.posX + (this.bounds[2] << 8) > boundsX0 + boundsWidth) {
          this.posX = (boundsX0 + boundsWidth - (this.bounds[2] << 8));
        }
      }
      player.posX = (this.posX + (box[0] << 8));
      player.posY = ((box[1] << 8) + this.posY);
    }
  }
  
  private void onMessage(int msgType)
  {
    if (msgType == 5)
    {
      this.sprite = Game.sprites[getParam(0)];
      this.animator = new Animator(this.sprite, this.posX, this.posY);
      
      refreshAnimation();
      
      this.state = -1;setState(0);
    }
    if (msgType == 0) {
      updateAi(msgType);
    }
    if (msgType == 1) {
      updateAi(msgType);
    }
    if (msgType == 2)
    {
      updateScreenOffset();
      moveTo(this.screenX, this.screenY);
      updateAi(msgType);
    }
    if (msgType == 3) {
      updateAi(msgType);
    }
    if (msgType == 7)
    {
      if (isState(0))
      {
        setFlag(40);
        switch (getParam(0))
        {
        case 31: 
          setState(2); break;
        case 50: 
          setState(4);
          fuseStage = 0; break;
        case 55: 
          setState(3); break;
        default: 
          setState(1); break;
        }
        focus = this;
      }
      else
      {
        setFlag(40);
        // Leaving the vehicle clears the flags in the upper 16 bits and drops focus. Entering it
        // picks the ride state from sprite param 0.
        clearFlag(-65536);
        setState(0);
        focus = null;
      }
    }
    if (msgType == 9) {
      updateAi(msgType);
    }
  }
  
  private void throwBomb()
  {
    // Difficulty 2 spawns effect 20 instead of effect 3.
    if (difficulty == 2) {
      spawnAtPos(this, 0, 20, false);
    } else {
      spawnAtPos(this, 0, 3, false);
    }
  }
  
  private void updateAi(int msgType)
  {
    switch (this.state)
    {
    case 1: 
      if (msgType == 1)
      {
        computeHitBox(0);
        actionMask = 0;
        // actionMask is rebuilt from zero every tick, so bits never carry over between frames.
        if ((Game.isKeyDown(5)) || (Game.isKeyDown(11))) {
          actionMask |= 16;
        } else {
          actionMask &= -17;
        }
        if ((Game.isKeyDown(3)) || (Game.isKeyDown(10)))
        {
          // Left and right use separate speed params, 5 and 6. stateData[7] records the last
          // direction as -1 or 1.
          this.posX -= scaleByDelta(getParam(5) << 8);
          player.stateData[7] = -1;
          player.setFlag(1);
        }
        else if ((Game.isKeyDown(4)) || (Game.isKeyDown(12)))
        {
          this.posX += scaleByDelta(getParam(6) << 8);
          player.clearFlag(1);
          player.stateData[7] = 1;
          if (getParam(0) == 42) {
            Game.playSound(43);
          }
        }
        snapCamera();
      }
      if ((msgType == 2) && 
        (getParam(0) == 42))
      {
        boolean mirror = hasFlag(1);
        this.sprite.draw(Game.graphics, 9, frameCounter % this.sprite.getFrameCount(9), this.screenX, this.screenY, mirror ? 1 : 0, 0, 0);
      }
      break;
    case 4: 
      if (msgType == 0)
      {
        createHud();
        aimX = Game.camera.posX + 136448;
        aimY = Game.camera.posY + 61440;
        this.velocityX = getParam(6) << 8;
        countdownTime = 12000;
        if (Game.gameMode == 2) {
          countdownTime <<= 1;
        }
        Game.showMessage(34, 290);
        Game.startTimer(countdownTime);
        // The timer is started with the full time, for example 12000, and the stored countdown is
        // then cut to 5/6, 10000. Game mode 2 doubles both values.
        countdownTime = countdownTime * 5 / 6;
        Game.camera.posX = this.posX - 16128;
      }
      if (msgType == 1)
      {
        computeHitBox(0);
        actionMask = 0;
        Game.updateTimer(countdownTime);
        int previousX = this.posX;
        // The actor is pinned 16128 (63 px) right of the camera. aimX is shifted by the same delta
        // so the aim point travels with it.
        this.posX = Game.camera.posX + 16128;
        aimX = aimX + this.posX - previousX;
        followTarget(23040, 1280, 2560, trackingParam);
        // keep the aim point out of this actor's own box
        if (isPointInside(aimX, aimY, this))
        {
          int dx = aimX - getRightX();
          int absDx = dx < 0 ? -dx : dx;
          int dy = aimY - getTopY();
          // The aim point is pushed out along the axis where it sits nearer the edge. If it is
          // horizontally closer, a left key moves it just past the right edge. Otherwise an up key
          // lifts it just above the top.
          if (absDx < (dy < 0 ? -dy : dy))
          {
            if ((Game.isKeyDown(10)) || (Game.isKeyDown(3))) {
              aimX = getRightX() + 256;
            }
          }
          else if ((Game.isKeyDown(14)) || (Game.isKeyDown(2))) {
            aimY = getTopY() - 256;
          }
        }
        snapCamera();
        if (countdownTime <= 0) {
          Game.completeEvent(getParam(7));
        }
      }
      if (msgType == 3)
      {
        fontHolder = null;
        countdownTime = 0;
        Game.stopTimer();
      }
      break;
    case 2: 
      if (msgType == 0)
      {
        player.clearFlag(1);
        clearFlag(1);
        stopMovement();
        this.velocityX = 76800;this.velocityY = 0;
      }
      if (msgType == 1)
      {
        computeHitBox(0);
        actionMask = 0;
        // Grounded means either the move one unit down is accepted or the tile just below is
        // solid. Jumping is possible only while grounded.
        int hit = ((canMoveTo(this.posX, this.posY + 256, tileAtPixel(this.posX, this.posY))) || (isSolidTile(tileAtPixel(this.posX, this.posY + 256)))) ? 1 : 0;
        if (hit != 0)
        {
          setPosition(17, -1);
          if ((Game.isKeyDown(1)) || (Game.isKeyDown(8)) || (Game.isKeyDown(7)) || (Game.isKeyDown(9)))
          {
            actionMask |= 4096;
            this.velocityY = -204800;
            setPosition(19, -1);
            Game.playSound(36);
          }
        }
        else
        {
          setPosition(19, -1);
          this.velocityY += scaleByTick(358400);
        }
        slideWithDefaults(this.posX, this.posY, scaleByTick(this.velocityX), scaleByTick(this.velocityY), 7680, 7680, moveResult);
        if (moveResult.blockedY)
        {
          this.velocityY = 0;
          // The direction flips only when the side hit is tile 26. The player and this actor are
          // mirrored together so both face the new way.
          if ((moveResult.blockedX) && ((this.velocityX > 0 ? tileAtPixel(getRightX() + 5120, bottomEdge()) : tileAtPixel(getLeftX() - 5120, bottomEdge())) == 26))
          {
            this.velocityX = (-this.velocityX);
            if (this.velocityX > 0)
            {
              player.clearFlag(1);
              clearFlag(1);
            }
            else
            {
              player.setFlag(1);
              setFlag(1);
            }
          }
        }
        this.posX = moveResult.x;
        this.posY = moveResult.y;
        collectTargets(this.posX, this.posY);
        
        snapCamera();
        player.stateData[7] = 0;
      }
      // bombTarget must be set before a type 9 message. Only the typeIds listed in isTargetCode
      // take damage.
      if ((msgType == 9) && 
        (isTargetCode(bombTarget.typeId)))
      {
        damage(bombTarget, 1000);
      }
      break;
    default: 
      break;
    }
  }
  
  private void updateFollower()
  {
    // Only owners of type 63 or 90 have their stateData[8] set to param 8 minus one. A null owner
    // is skipped.
    if (this.owner != null) {
      switch (this.owner.typeId)
      {
      case 63: 
        this.owner.stateData[8] = (this.owner.getParam(8) - 1); break;
      case 90: 
        this.owner.stateData[8] = (this.owner.getParam(8) - 1); break;
      default: 
        break;
      }
    }
  }
  
  private static boolean isTargetCode(int code)
  {
    switch (code)
    {
    case 49: 
    case 59: 
    case 72: 
    case 75: 
    case 76: 
    case 83: 
    case 85: 
    case 89: 
    case 91: 
    case 93: 
    case 96: 
    case 120: 
    case 122: 
    case 123: 
    case 124: 
    case 125: 
    case 126: 
      return true;
    }
    return false;
  }
  
  private void onLinkEvent(int msgType)
  {
    if (msgType == 5)
    {
      this.sprite = Game.sprites[getParam(0)];
      this.animator = new Animator(this.sprite, this.posX, this.posY);
      
      refreshAnimation();
      
      moveBy(0, 0, getParam(3), getParam(4));
    }
    if (msgType == 1)
    {
      // Triggers do nothing while activeCount is zero or less.
      if (activeCount <= 0) {
        return;
      }
      if (collidesWithMargin(this, player, 0)) {
        switch (player.typeId)
        {
        case 50: 
          if (!player.isState(25))
          {
            player.setState(25);lastTrigger = this;
          }
          break;
        default: 
          break;
        }
      } else {
        switch (player.typeId)
        {
        case 50: 
          // Only the trigger that put the player into state 25 may take them out of it. This keeps
          // one trigger's non-overlap from cancelling another's.
          if ((player.isState(25)) && (lastTrigger == this))
          {
            player.setState(2);
            player.placeSprite(8, 6, 1);
            player.bindParam = 7;
          }
          break;
        default: 
          break;
        }
      }
    }
    if (msgType == 2)
    {
      updateScreenOffset();
      // Draws centred horizontally on the box, with the sprite's origin at the box bottom.
      this.animator.x = (this.screenX + (this.bounds[2] >> 1));
      this.animator.y = (this.screenY + this.bounds[3]);
      this.animator.draw();
    }
  }
  
  private void onSpawnEvent(int msgType)
  {
    if (msgType == 5)
    {
      this.sprite = Game.sprites[getParam(0)];
      this.animator = new Animator(this.sprite, this.posX, this.posY);
      
      computeHitBox(0);
      this.state = -1;setState(0);
      // The spawn x is kept in stateData[7] so it is available after the actor moves.
      this.stateData[7] = this.posX;
      Game.activateEvent(getParam(11));
      this.stateTimer = 10000;
    }
    if (msgType == 0) {
      handleState2(msgType);
    }
    if (msgType == 1)
    {
      handleState2(msgType);
      // Once stateTimer is negative the guard fails. So the event completes at most once, and only
      // if the timer runs out while in state 0 or 1.
      if ((this.stateTimer >= 0) && (getParam(12) == 1))
      {
        this.stateTimer -= Game.deltaTime;
        if ((this.stateTimer < 0) && ((isState(0)) || (isState(1)))) {
          Game.completeEvent(getParam(11));
        }
      }
    }
    if (msgType == 2)
    {
      updateScreenOffset();
      renderState();
      moveTo(this.screenX, this.screenY);
      handleState2(msgType);
    }
    if (msgType == 3) {
      handleState2(msgType);
    }
  }
}
