package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements GameConstants {

   public static int cameraX;
   public static int cameraY;
   public static int scrollX;
   public static int scrollY;
   private static Actor lastTarget;
   public static ActorList[][] tileGrid;
   public static int animIndex;
   private static int hitStun;
   private static boolean waitingCommand;
   private static int heldPort;
   private static int holdDelay;
   private static int curMode;
   private static int lastHitTick;
   private static int difficulty;
   private static int speedY;
   private static int facingAngle;
   private static int settleTicks;
   private static int offsetX;
   private static int offsetY;
   private static int targetSpeed;
   private static int boostX;
   private static int boostY;
   private static Actor explodeTarget;
   private static Engine backgroundSprite;
   private static int aimX;
   private static int aimY;
   private static int lastEvent;
   private static Engine scratchFrame;
   private static int exitDelay;
   private static int musicId;
   private static Actor lastGrabber;
   private static Actor bgLayerA;
   private static Actor bgLayerB;
   private static int bgScroll;
   private static int bgMode;
   private static int maxSpeed;
   static Actor player;
   static Actor ally;
   static int activeCount4;
   public static int score;
   static Actor focusSprite;
   public static int facing2;
   static Actor[] actorList2;
   private static ActorList movedActors;
   public static ActorList pendingList;
   private static final int[] facingTableA;
   private static final int[] facingTableB;
   private static int cycleIndex;
   static boolean isActive;
   static boolean canJump;
   private static int pressCount;
   private static boolean holdPending;
   static int ammo;
   private static int phaseState;
   private static int phaseTimer;
   private static int aimAngle;
   private static int attackCooldown2;
   private static int[] angleTable;
   public static int frameCounter;
   private static Engine[] cachedFrames;
   private static boolean aimed;
   private static int[] cursorTable;
   private static int slot0Value;
   private static int slot1Value;
   private static int slot2Value;
   private static int slot3Value;

   private static int lockedFrame;
   private static boolean lockActive;
   private static ActorList manager;
   private static int shiftX;
   public static final int defaultWidth;
   private static int pivotOffset;
   private static ActorGrid actorPool;
   private static ActorSet actorList;
   private static Actor hoverActor;
   private static int lastControlId;
   private static boolean lockFlag;
   public static Actor focus;
   private Actor nextActor;
   private static int[] queuedFrames;
   int posY;
   int posX;
   private int cooldown;
   private int[] stateData;
   Engine frame;
   private int lastFrame;
   private int teamType;
   private boolean isDead = false;
   private int timer;
   private int[] bounds;
   Actor owner;
   private int gridX;
   private int gridY;
   int typeId;
   int screenX;
   int heading;
   int velocityX;
   int velocityY;
   private int state;
   private Actor childActor;
   private int flags;
   private boolean enabled;
   private int actionCode = -1;
   private int frameIndex;
   private int stateTimer = 0;


   private static void drawPattern(int x, int y, int x2, int y2, int phase)
   {

      // Reset the clip to the whole 800x480 screen, so the lines are not cut by an earlier clip.
      Game.setClip(Game.graphics, 0, 0, 800, 480, true);

      switch(phase)
      {
         case 1:
         {
            // The colour set alternates between B and C each tick, which makes the line flicker.
            if(phaseTimer % 2 == 0)
            {
               drawFrame(x, y, x2, y2, colorSetB[0]);
               int dx = x - x2;
               int dy = y - y2;
               // |dx| > |dy|: the line is mostly horizontal, so thicken it vertically
               if ((dx >> 31 ^ dx) - (dx >> 31) > (dy >> 31 ^ dy) - (dy >> 31))
               {
                  // Phase 1 draws the main line plus two offset lines on each side, five lines in
                  // total.
                  for(int k = 0; k < 2; k++)
                  {
                     drawFrame(x, y - k - 1, x2, y2 - k - 1, colorSetB[k+1]);
                     drawFrame(x, y + k + 1, x2, y2 + k + 1, colorSetB[k+1]);
                  }
               }
               else
               {
                  for(int k = 0; k < 2; k++)
                  {
                     drawFrame(x - k - 1, y, x2 - k - 1, y2, colorSetB[k+1]);
                     drawFrame(x + k + 1, y, x2 + k + 1, y2, colorSetB[k+1]);
                  }
               }
            }
            else
            {
               drawFrame(x, y, x2, y2, colorSetC[0]);
               int dx = x - x2;
               int dy = y - y2;
               if ((dx >> 31 ^ dx) - (dx >> 31) > (dy >> 31 ^ dy) - (dy >> 31))
               {
                  for(int k = 0; k < 2; k++)
                  {
                     drawFrame(x, y - k - 1, x2, y2 - k - 1, colorSetC[k+1]);
                     drawFrame(x, y + k + 1, x2, y2 + k + 1, colorSetC[k+1]);
                  }
               }
               else
               {
                  for(int k = 0; k < 2; k++)
                  {
                     drawFrame(x - k - 1, y, x2 - k - 1, y2, colorSetC[k+1]);
                     drawFrame(x + k + 1, y, x2 + k + 1, y2, colorSetC[k+1]);
                  }
               }
            }
         } break;

         case 4:
         {
            if(phaseTimer % 2 == 0)
            {
               drawFrame(x, y, x2, y2, colorSetB[0]);
               int dx = x - x2;
               int dy = y - y2;
               if ((dx >> 31 ^ dx) - (dx >> 31) > (dy >> 31 ^ dy) - (dy >> 31))
               {
                  // Phase 4 thickens the line using the whole colour set. A set of length n gives
                  // 2n - 1 lines.
                  for(int k = 0; k < colorSetB.length - 1; k++)
                  {
                     drawFrame(x, y - k - 1, x2, y2 - k - 1, colorSetB[k+1]);
                     drawFrame(x, y + k + 1, x2, y2 + k + 1, colorSetB[k+1]);
                  }
               }
               else
               {
                  for(int k = 0; k < colorSetB.length - 1; k++)
                  {
                     drawFrame(x - k - 1, y, x2 - k - 1, y2, colorSetB[k+1]);
                     drawFrame(x + k + 1, y, x2 + k + 1, y2, colorSetB[k+1]);
                  }
               }
            }
            else
            {
               drawFrame(x, y, x2, y2, colorSetC[0]);
               int dx = x - x2;
               int dy = y - y2;
               if ((dx >> 31 ^ dx) - (dx >> 31) > (dy >> 31 ^ dy) - (dy >> 31))
               {
                  for(int k = 0; k < colorSetC.length - 1; k++)
                  {
                     drawFrame(x, y - k - 1, x2, y2 - k - 1, colorSetC[k+1]);
                     drawFrame(x, y + k + 1, x2, y2 + k + 1, colorSetC[k+1]);
                  }
               }
               else
               {
                  for(int k = 0; k < colorSetC.length - 1; k++)
                  {
                     drawFrame(x - k - 1, y, x2 - k - 1, y2, colorSetC[k+1]);
                     drawFrame(x + k + 1, y, x2 + k + 1, y2, colorSetC[k+1]);
                  }
               }
            }
         } break;
      }


      // The end marker cycles through four frames and is mirrored to match the player's facing. It
      // is skipped in phase states 2 and 5.
      if(phaseState != 2 && phaseState != 5 && Game.sprites[10] != null)
      {
         Game.sprites[10].setPalette(2);
         int flip = player.hasFlag(1) ? 0 : 2;
         Game.sprites[10].paintFrame(Game.graphics, 0, frameCounter % 4, x2, y2, flip, 0, 0);
      }
   }


   private static void setJump(boolean immediate)
   {
      updateCamera(false);
      if(boostX != 0)
      {
         // Keep the boost value from before the camera move. It is reinstated below only while
         // ammo is left and explodeTarget is absent or lacks flag 8.
         int savedBoost = boostX;
         if(immediate)
         {
            cameraX = Game.camera.posX + boostX;
         }
         else
         {
            // Without immediate, the boost is scaled by the frame delta, so the camera moves
            // gradually.
            cameraX = Game.camera.posX + scaleByDelta(boostX);
         }

         Game.camera.posX = cameraX;
         if(!player.isState(3))
         {
            Actor target = player;
            Actor target2 = player;
            Actor cam = Game.camera;
            // slot0Value pads the left edge of the camera and slot1Value pads the right edge.
            // State 2 removes both pads, so the player can reach the camera's edges.
            int padX = slot0Value;
            int padY = slot1Value;
            if(player.isState(2))
            {
               padY = padX = 0;
            }
            // Clamp the player inside the camera. bounds values are pixel offsets, so they are
            // shifted into fixed point before they are subtracted.
            target.posX =
                    (target2.getRightX() > cam.getRightX() - padY ?
                         cam.getRightX() - padY - (target2.bounds[2] << 8) :
                         (target2.getLeftX() < cam.getLeftX() + padX ?
                              cam.getLeftX() + padX - (target2.bounds[0] << 8) :
                              target2.posX));
         }

         if(ammo > 0 && (explodeTarget == null || !explodeTarget.hasFlag(8)))
         {
            boostX = savedBoost;
         }
      }
      else if(boostY != 0)
      {
         if(immediate)
         {
            cameraY = Game.camera.posY + boostY;
         }
         else
         {
            cameraY = Game.camera.posY + scaleByDelta(boostY);
         }
         // On level 10, the vertical clamp applies only once the player is at least 240 pixels
         // (61440) below the camera top.
         if(!player.isState(3) && (Game.levelIndex != 10 ? true : player.posY >= Game.camera.posY + 61440))
         {
            Actor target = player;
            Actor target2 = player;
            Actor cam = Game.camera;
            target.posY =
                    (target2.getBottomY() > cam.getBottomY() - slot3Value ?
                         cam.getBottomY() - slot3Value - (target2.bounds[3] << 8) :
                         (target2.getTopY() < cam.getTopY() + slot2Value ?
                              cam.getTopY() + slot2Value - (target2.bounds[1] << 8) :
                              target2.posY));
         }
      }

      // Layer 2 is always positioned. Layers 0 and 1 are positioned only when visible. Addition
      // binds tighter than >>, so the sum is converted to pixels.
      for(int layer = 0; layer <= 2; layer++)
      {
         if((layer != 1 || Game.layer1Visible) && (layer != 0 || Game.layer0Visible))
         {
            Engine.setLayerPosition(layer, cameraX + offsetX >> 8, cameraY + offsetY >> 8);
         }
      }
      scrollX = cameraX;
      scrollY = cameraY;
   }

   /**
    * Probes the left edge of the box. margin shrinks the vertical span at both ends, so touching
    * at a corner does not count.
    */
   private boolean isFreeAt(int x, int y, int margin)
   {
      return isPassable(
              (this.bounds[0] << 8) + x,
              (this.bounds[1] << 8) + y + margin,
              (this.bounds[3] << 8) + y - margin
      );
   }


   private boolean canMoveBox(int edge, int start, int end, int direction)
   {
      // Coordinates are fixed point with 8 fractional bits, and tiles are 40 pixels, so 10240 (40
      // << 8) converts a coordinate to a tile index.
      int col = edge / 10240;
      int row = start / 10240;
      int lastRow = end / 10240;

      int middle = (start + end) / 2;
      int middleRow = (middle >> 8) / 40;
      // Scan every tile row the span touches, inclusive. A blocking tile ends the check. For
      // direction 1, any matching tile also ends the check.
      for( ;row <= lastRow; ++row)
      {
         if(inRangeC(Game.getTile(row, col)) && isTargetable(row, col, this))
         {
            if(isTileBlocking(row, col))
            {
               return true;
            }

            if(direction == 1)
            {
               return true;
            }
         }
      }

      boolean free;

      if(direction == 1)
      {
         int shift = 0;
         int tile = Game.getTile(middleRow, col);
         if(!inRangeA(tile))
         {
            // 256 is one pixel. When the middle tile is out of range A, the check is made on the
            // tile one pixel to the right.
            tile = Game.getTile(middleRow, (edge + 256) / 10240);
            shift = 256;
         }
         free = canMoveTo(middle, shift + edge, tile);
      }
      else
      {
         // Direction -1 checks one pixel to the left of the edge. Any other direction checks at
         // the edge itself.
         free = direction == -1 ? canMoveTo(middle, edge - 256, Game.getTile(middleRow, col)) : canMoveTo(middle, edge, Game.getTile(middleRow, col));
      }
      return free;
   }


   /**
    * Writes one corner of this actor's box into target. -2 is bottom-left, -1 is top-left, 1 is
    * bottom-right and 2 is top-right. The return value is the step code paired with that corner.
    * Any other direction leaves target unchanged and returns 0.
    */
   private int distanceTo(Actor target, int direction)
   {
      int incrX;
      switch(direction)
      {
         case -2:
         {
            target.posX = this.posX;
            target.posY = this.posY + getParam(3);
            incrX = -1;
         } break;

         case -1:
         {
            target.posY = this.posY;
            target.posX = this.posX;
            incrX = 2;
         } break;

         case 1:
         {
            target.posY = this.posY + getParam(3);
            target.posX = this.posX + getParam(2);
            incrX = -2;
         } break;

         case 2:
         {
            target.posX = this.posX + getParam(2);
            target.posY = this.posY;
            incrX = 1;
         } break;

         default:
         {
            incrX = 0;
         } break;
      }
      return incrX;
   }


   static void stop(){


      hitStun++;
      frameCounter++;
      if(hasBackgroundLayer())
      {
         int limit = bgLayerA.getParam(3) << 8;
         // maxSpeed moves toward the layer's limit (param 3, in fixed point) by up to 10240 per
         // delta-scaled step. It is clamped so it never overshoots.
         if(maxSpeed < limit)
         {
            maxSpeed += scaleByDelta(10240);
            if(maxSpeed > limit)
            {
               maxSpeed = limit;
            }
         }
         else if(maxSpeed > limit)
         {
            maxSpeed -= scaleByDelta(10240);
            if(maxSpeed < limit)
            {
               maxSpeed = limit;
            }
         }

         switch(bgMode)
         {
         case 0:
         case 2:
            bgScroll += scaleByDelta(maxSpeed);

            switch(bgMode)
            {
            case 1:
               if(bgScroll > 0)
               {
                  bgMode = 2;
                  int gap = (bgLayerA.posX >> 8) - (bgLayerB.posX >> 8) - bgLayerB.getParam(0);
                  bgScroll -= gap << 8;
               }
               break;

            case 2:
               if(maxSpeed < 0)
               {
                  if(bgScroll < getPlayerOffset())
                  {
                     bgMode = 0;
                  }
               }
               else
               {
                  if(bgScroll > 0)
                  {
                     bgMode = 0;
                  }
               }

               break;

            default:
               break;
            }

            // When scrolling backward and the value goes negative, wrap it by adding the player
            // offset.
            if(maxSpeed < 0)
            {
               if(bgScroll < 0)
               {
                  bgScroll += getPlayerOffset();
               }
            }
            break;

         case 1:
            // Mode 1 drops the background layer, so hasBackgroundLayer() decides whether this runs
            // next tick.
            bgLayerA = null;
            break;
         }

      }

      for(int listIndex = 0; listIndex < 10; ++listIndex)
      {
         // List 1 is not walked directly here. release() handles it, including the player and the
         // grid pool.
         if(listIndex == 1)
         {
            release();
         }
         else
         {
            Actor actor = actorList2[listIndex];
            while(actor != null)
            {
               // Read the next link before advancing, because advance may change this actor's
               // links.
               Actor next = actor.nextActor;
               actor.advance();
               if(listIndex == 3 || listIndex == 8)
               {
                  insertSorted(actor);
               }
               actor = next;
            }
         }
      }

      if(player != null)
      {
         // 917504 covers bits 17 to 19. They are cleared after all actors have run, so anything
         // that set them this tick does not see them next tick.
         player.clearFlag(917504);
      }

      clampToBounds();


   }


   static void setPosition2(int deltaX, int deltaY)
   {
      // Every listed world position is shifted by the same delta so that relative positions stay
      // the same. shiftX records the total shift with its sign reversed.
      actorList.index = -1;
      Actor actor = actorList.nextItem();
      while(actor != null)
      {
         if(isSolidType(actor))
         {
            actor.posX += deltaX;
            actor.posY += deltaY;
         }
         actor = actorList.nextItem();
      }

      if(Game.levelIndex == 4)
      {
         actor = actorList2[3];
         while(actor != null)
         {
            if(isSolidType(actor) && actor.typeId == 20)
            {
               int stateVal = actor.getParam(9);
               // On level 4, only type-20 actors in these three param-9 states travel with the
               // shift.
               if(stateVal == 20 || stateVal == 21 || stateVal == 23)
               {
                  actor.posX += deltaX;
                  actor.posY += deltaY;
               }
            }
            actor = actor.nextActor;
         }
      }

      Game.camera.posX += deltaX;
      Game.camera.posY += deltaY;

      shiftX -= deltaX;

      player.posX += deltaX;
      player.posY += deltaY;
      if(focus != null)
      {
         focus.posX += deltaX;
         focus.posY += deltaY;
      }

      if(backgroundSprite != null)
      {
         aimX += deltaX;
         aimY += deltaY;
      }
   }


   /**
    * Stores the box as left, top, right, bottom in pixels. The array is created the first time it
    * is needed.
    */
   private void moveBy(int left, int top, int right, int bottom)
   {
      if(this.bounds == null)
      {
         this.bounds = new int[4];
      }
      this.bounds[0] = left;
      this.bounds[1] = top;
      this.bounds[2] = right;
      this.bounds[3] = bottom;
   }

   private static void drawFrame(int x1, int y1, int x2, int y2, int color)
   {
      Game.graphics.setColor(color);
      Game.drawLine(Game.graphics, x1, y1, x2, y2);
   }


   private static void setFire(boolean reverse)
   {
      targetSpeed = lockedFrame;

      if(player.isState(16))
      {
         targetSpeed = 0;
      }
      if(reverse)
      {
         targetSpeed = -targetSpeed;
      }

      if((player.isState(2) || player.isState(4) || player.isState(6) || player.isState(13)) && !lockActive)
      {
         settleTicks = 0;
      }
      else
      {
         // ease towards the target only after several settled frames
         if(++settleTicks >= 8 || lockActive)
         {
            lockActive = true;
            if(reverse)
            {
               // speedY moves toward targetSpeed by 5120 (20 pixels) per call and is clamped at
               // the target. lockActive stays set until the target is reached exactly.
               if(speedY > targetSpeed)
               {
                  speedY -= 5120;
                  if(speedY < targetSpeed)
                  {
                     speedY = targetSpeed;
                     lockActive = false;
                  }
               }
               else if(speedY < targetSpeed)
               {
                  speedY += 5120;
                  if(speedY > targetSpeed)
                  {
                     speedY = targetSpeed;
                     lockActive = false;
                  }
               }
            }
            else if(speedY > targetSpeed)
            {
               speedY -= 5120;
               if(speedY < targetSpeed)
               {
                  speedY = targetSpeed;
                  lockActive = false;
               }
            }
            else if(speedY < targetSpeed)
            {
               speedY += 5120;
               if(speedY > targetSpeed)
               {
                  speedY = targetSpeed;
                  lockActive = false;
               }
            }
         }
      }

   }

   /**
    * Same probe as isFreeAt, but on the right edge.
    */
   private boolean isFreeRight(int x, int y, int margin)
   {
      return isPassable(
              (this.bounds[2] << 8) + x,
              (this.bounds[1] << 8) + y + margin,
              (this.bounds[3] << 8) + y - margin
      );
   }

   private static boolean isHazardActor(Actor actor)
   {
      // && binds tighter than ||, so flag 1048576 applies only to type 126. A null actor is never
      // a hazard.
      return actor != null && (actor.typeId == 85 || actor.typeId == 126 && actor.hasFlag(1048576));
   }

   private static Actor spawnActor(int type, int param, int x, int y)
   {
      return cloneWithOffset(type, param, x, y, null);
   }
   static void release()
   {

      for(int index = 0; index < cachedFrames.length; index++)
      {
         if(cachedFrames[index] != null)
         {
            cachedFrames[index].update(Game.frameDelta);
         }
      }

      hoverActor = null;
      waitingCommand = false;
      if(activeCount4 > 0)
      {
         --activeCount4;

      }

      if(player != null)
      {
         player.advance();
         insertSorted(player);

         // lastEvent is -1 when idle. It starts at 0 when the player's frameIndex becomes
         // non-zero. It ends once it has passed queuedFrames.length ticks and the player is back
         // on frame 0.
         if(lastEvent >= 0)
         {
            lastEvent++;
            scratchFrame.update(Game.frameDelta);
            if(lastEvent > queuedFrames.length && player.frameIndex == 0)
            {
               lastEvent = -1;
            }
         }
         else if(player.frameIndex > 0)
         {
            lastEvent = 0;
         }
      }



      Game.camera.advance();
      lockFlag = true;
      aimed = false;
      lastHitTick = 0;
      movedActors.clear();
      // The area is centred on layer 2's position, offset by half the 800x480 screen.
      actorPool.setArea(Engine.layerInfo[2][13] + 400, Engine.getLayerOffset(2) + 240);
      pendingList.clear();
      manager.clear();
      Actor actor = (Actor)actorPool.next();

      while(actor != null)
      {
         if(hasSpecialBehavior(actor))
         {
            pendingList.add(actor);
         }
         actor = (Actor)actorPool.next();
      }

      actor = actorList2[3];

      while(actor != null)
      {
         if(hasSpecialBehavior(actor))
         {
            pendingList.add(actor);
         }
         actor = actor.nextActor;
      }

      // pendingList is filled from a first pass over the pool. The pool is then rewound so the
      // same actors can be walked again for updating.
      actorPool.reset();

      for(actor = (Actor)actorPool.next(); actor != null; actor = (Actor)actorPool.next())
      {
         // The player and the camera were already advanced above. Skipping them here stops them
         // from advancing twice in one tick.
         if(actor == player || actor == Game.camera)
         {
            continue;
         }

         actor.advance();
         insertSorted(actor);
         ++lastHitTick;
         if(actor.typeId == -1)
         {
            continue;
         }
         if(actorPool.inGridPhase() || actor.isDead || actor.isLocked())
         {
            if(actorPool.inGridPhase())
            {
               int gridX = (actor.posX + pivotOffset >> 8) / defaultWidth;
               int gridY = (actor.posY + pivotOffset >> 8) / defaultWidth;
               boolean moved = gridX != actor.gridX || gridY != actor.gridY;
               if(moved && !actor.isDead && !actor.isLocked())
               {
                  movedActors.add(actor);
                  actorPool.remove();
                  continue;
               }
            }

            if(actorPool.inGridPhase() && (actor.isDead || actor.isLocked()))
            {
               movedActors.add(actor);
               actorPool.remove();
            }
         } else {
            movedActors.add(actor);
            actorPool.remove();
         }
      }

      for(int index = 0; index < movedActors.size; ++index)
      {
         movedActors.get(index).updateTileCell();
      }

      for(int index = 0; index < manager.size; ++index)
      {
         actor = manager.get(index);
         if(actor.gridX != -1 && actor.gridY != -1)
         {
            ActorList cell = tileGrid[actor.gridX][actor.gridY];

            // Remove the actor from its old cell by identity before reinserting it. Otherwise it
            // would be listed in two cells.
            for(int slot = 0; slot < cell.size; ++slot)
            {
               if(actor == cell.items[slot])
               {
                  cell.removeAt(slot);
                  break;
               }
            }

            actor.updateTileCell();
         }
      }


      if(hasPendingIndex())
      {
         switch(lastGrabber.getParam(4))
         {
         case 0:
            if(lockFlag && hasPendingIndex())
            {
               // Mode 0 exits only after 15 ticks in a row with the exit condition met. Any tick
               // without it resets the count.
               if(++exitDelay >= 15)
               {
                  if(musicId >= 0)
                  {
                     Game.stopSound(musicId, false);
                  }
                  lastControlId = -1;
                  Game.loadLevel(lastGrabber.getParam(6));
               }
            }
            else
            {
               exitDelay = 0;
            }
            break;

         // Mode 1 loads the level at once, unless the grabber has flag 32.
         case 1:
            if(!lastGrabber.hasFlag(32))
            {
               if(musicId >= 0)
               {
                  Game.stopSound(musicId, false);
               }
               lastControlId = -1;
               Game.loadLevel(lastGrabber.getParam(6));
            }
            break;
         }
      }


      // waitingCommand is reset at the top of this method. Here it can be true only if something
      // during this tick set it again, such as configureShot for difficulty 1. In that case the
      // fade count restarts and the held channel goes back to volume 100.
      if(waitingCommand)
      {
         pressCount = 0;

         try
         {
            Engine.setVolume(heldPort, 100);
         } catch(Exception ex)
         {

         }
         if(holdPending)
         {
            Engine.startChannel(heldPort, 0L);

            holdPending = false;
         }
      }
      else
      {

         holdPending = false;
         int soundId;
         switch(difficulty)
         {
         case 0:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         default:
            soundId = -1;
            break;
         case 1:
            soundId = 33;
            break;
         }
         if(soundId >= 0)
         {
            for(int channel = 1; channel < 4; ++channel)
            {
               boolean playing = false;

               try
               {
                  playing = Engine.isChannelPlaying(channel);
               }
               catch(Exception ex)
               {

               }
               if(playing && Engine.getChannelSound(channel) == soundId)
               {
                  heldPort = channel;
                  ++pressCount;
                  if(pressCount > 1)
                  {
                     // With the formula (3 - pressCount) * holdDelay the volume is the full saved
                     // level on the second tick the sound is found (pressCount 2) and 0 on the
                     // third (pressCount 3). At 0 the channel is stopped, so a held sound plays
                     // for at most about two ticks after it is first seen.
                     int volume = (1 - (pressCount - 2)) * holdDelay;
                     if(volume <= 0)
                     {
                        Engine.stopChannel(channel);


                        try
                        {
                           Engine.setVolume(channel, 0);

                        }
                        catch(Exception ex)
                        {

                        }
                     }
                     else
                     {
                        holdPending = true;

                        try
                        {
                           Engine.setVolume(channel, volume);
                        }
                        catch(Exception ex)
                        {

                        }
                     }
                  }
                  else
                  {
                     try
                     {
                        // This is the first tick the sound is found, so store the channel's
                        // current volume as the level to restore. If the engine call throws, 100
                        // is used.
                        holdDelay = Engine.getVolume(channel);

                     }
                     catch(Exception ex)
                     {
                        holdDelay = 100;
                     }
                     holdPending = true;
                  }
                  // Only the first channel in 1..3 that plays the sound is handled. Channel 0 is
                  // never checked.
                  break;
               }
            }
         }

      }

   }

   private static void configureShot(Actor shot)
   {
      int[] list = facingTableA;
      if(difficulty == 2)
      {
         list = facingTableB;
      }

      int shotParam = list[player.getParam(8)];
      if(facing2 < 0)
      {
         // Mirrored lookup for negative facing. The loop wraps negative results back into the
         // table. Example: length 8 and param 9 give -2, which becomes 6.
         int index = list.length - 1 - player.getParam(8);

         while(index < 0)
         {
            index += list.length;
         }
         shotParam = list[index];
      }

      boolean mirrored = player.isState(14) || player.hasFlag(16777216) || player.hasFlag(33554432);

      shot.clearFlag(1);
      shot.setFlag(player.flags & 1);
      if(mirrored)
      {
         shot.flags ^= 1;
      }

      facingAngle = 0;
      if(curMode >= 0)
      {
         facingAngle = angleTable[curMode];
      }

      // Angle normalisation. Example: 30 degrees with the shot's flag 1 set becomes 150. With
      // facing2 < 0 it becomes -150, and the loop turns that into 210. The result is always in
      // 0..359 degrees before it is converted to engine units.
      if(shot.hasFlag(1))
      {
         facingAngle = 180 - facingAngle;
      }

      if(facing2 < 0)
      {
         facingAngle = -facingAngle;
      }

      while(facingAngle < 0)
      {
         facingAngle += 360;
      }

      facingAngle %= 360;
      shot.owner = player;
      int cursor = cursorTable[difficulty];
      shot.stateData[9] = cursor;
      int speed;
      int spriteId;
      switch(difficulty)
      {
      case 0:
      case 6:
      {
         Actor shooter = player;
         spriteId = 98;
         if(shot.getParam(9) == 7 && hitStun >= 0)
         {
            // Setting hitStun to -3 rate-limits this sound. stop() increments hitStun every tick,
            // so sound 21 can play again only after three ticks.
            hitStun = -3;
            Game.playSound(21);
         }
         shot.stateData[6] = facingAngle * Game.angleUnits / 360;
         int angle = shot.getParam(6);
         int along = shooter.getParam(7) * Game.sin(angle) >> 8;
         speed = -(shooter.getParam(6) * Game.sin(Game.angle90 - angle) >> 8) + (230400 + along);
         // cycleIndex stays in 0..5, so each shot gets an angle offset of -3..+2 degrees.
         // stateData[6] was set above before this offset and is used for the speed. Line 1106
         // overwrites it with the offset angle, which is the heading the shot uses.
         cycleIndex = Game.random(2, 8) + cycleIndex;
         cycleIndex %= 6;
         facingAngle += cycleIndex - 3;
      } break;
      // Difficulty 1 does not set a sprite, speed or heading. It only marks waitingCommand, which
      // changes the sound handling in release(), and returns early.
      case 1:
         Game.playSound(33);
         shot.owner = null;
         aimAngle = facingAngle * Game.angleUnits / 360;
         shot.setState(2);
         waitingCommand = true;
         return;
      case 2:
         Game.playSound(42);
         shot.owner = player;
         aimAngle = facingAngle * Game.angleUnits / 360;
         attackCooldown2 = 0;
         spriteId = 86;
         speed = 0;
         break;
      case 3:
         Game.playSound(44);
         aimAngle = facingAngle * Game.angleUnits / 360;
         speed = 0;
         spriteId = 100;
         shotParam = 0;
         break;
      case 4:
         speed = 0;
         spriteId = 0;
         break;
      case 5:
         aimAngle = facingAngle * Game.angleUnits / 360;
         spriteId = 88;
         speed = 179200;
         break;
      case 7:
         shot.stateData[0] = 101;
         shot.frame.setSprite(Game.sprites[shot.getParam(0)]);
         Game.playSound(34);
         shot.owner = player;
         if(player.isState(14))
         {
            if(shot.hasFlag(1))
            {
               facingAngle = 180 - facingAngle;
            }
         }
         aimAngle = facingAngle * Game.angleUnits / 360;
         if(player.hasFlag(1))
         {
            shot.setFlag(1);
            // 76800 is 300 pixels in 8-bit fixed point. Its sign follows the player's facing, and
            // state 14 negates it again below.
            shot.stateData[5] = -76800;
         }
         else
         {
            shot.clearFlag(1);
            shot.stateData[5] = 76800;
         }
         if(player.isState(14))
         {
            shot.stateData[5] = -shot.getParam(5);
         }
         shot.stateData[9] = 14;
         shot.setStateWithParam(1, 1);
         isActive = true;
         canJump = true;
         return;
      default:
         speed = 0;
         spriteId = 0;
         break;
      }
      shot.stateData[0] = spriteId;
      shot.frame.setSprite(Game.sprites[shot.getParam(0)]);
      shot.stateData[5] = speed;
      shot.stateData[6] = facingAngle * Game.angleUnits / 360;
      shot.setStateWithParam(1, shotParam);
   }


   private static void chooseHitAnim(Actor target, int part)
   {

      // Actors with flag 16384 get a fixed pose with param 1. Others get a pose based on
      // direction. Part values outside 0..2 change nothing.
      switch(part)
      {
      case 0:
         if(target.hasFlag(16384))
         {
            target.setPosition(15, 1);
         }
         else
         {
            target.setPosition(directionToward(target) + 16 + part, -1);
         }
         break;
      case 1:
         if(target.hasFlag(16384))
         {
            target.setPosition(11, 1);
         }
         else
         {
            target.setPosition(directionToward(target) + 16 + part, -1);
         }
         break;
      case 2:
         if(target.hasFlag(16384))
         {
            target.setPosition(13, 1);
         }
         else
         {
            target.setPosition(directionToward(target) + 16 + part, -1);
         }
         break;
      }

   }

   private boolean isBlockedAt(int x, int y, int margin)
   {
      return canMoveBox((this.bounds[1] << 8) + y, (this.bounds[0] << 8) + x + margin, (this.bounds[2] << 8) + x - margin, 3);
   }




}
