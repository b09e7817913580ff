package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Per-actor state lives in instance fields; statics hold state shared by all actors (player,
 * remembered range, boss phase, cursor). Positions and speeds use 8 fractional bits: posX >> 8
 * gives pixels, and n << 8 is n pixels.
 */
final class Actor implements ColorPalette {
   static int countdown;
   public static Animator cursorSprite;
   public static int phaseState;
   public static int dropCount;
   static Actor activePlayer;
   static int weaponType;
   static int triggerMode;
   static boolean isActive;
   public static ItemList[][] tileGrid;
   private static int damageTotal;
   private static int attackCooldown;
   private static int itemActive;
   private static int actionParam;
   private static int killStreak;
   private static int behaviorMode;
   private static int container;
   private static boolean action2Active;
   static Actor player;
   static int cameraX;
   static Actor hoverActor;
   private static final int AIR_SPEED;
   private static final int STEP_SPEED;
   private static final int PUSH_SPEED;
   private static final int SLOW_SPEED;
   public static int jumpDirection;
   static Actor nearest;
   private static GridPoint moveResult;
   static boolean bossActive;
   static boolean canJump;
   static boolean hasTarget2;
   static Actor focusSprite;
   static int ammo;
   static int comboCount;
   static int hitCount;
   private static int bossPhaseState;
   private static int phaseTimer;
   static boolean alive;
   static boolean keyReleased;
   private static int weaponId;
   static boolean bossItemTriggered;
   private static int[][] stateTable;
   private static int[][] poseTable;
   static int facing;
   static int rangeMin;
   static int rangeMax;
   private static final int[] effectTypes;
   private static final int[] stageIds;
   static Actor lastSpawned;
   private static ItemIterator actorList;
   static boolean isPlayerOnActor;
   private Actor otherActor;
   private int actionCode;
   private int[] stateData;
   private int[] bounds;
   Actor owner;
   private int state;
   private int timerB;
   private Animation sprite;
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
   private boolean isDead = false;
   private int timer = 0;
   private boolean hasTarget = false;

   /**
    * Sets speeds in stateData[6] and stateData[7] and changes state and animation from the keys.
    * Each later assignment overwrites changed, so the result is that of the last call that set it,
    * not a combination of all of them.
    */
   private boolean handleMoveInput() {
      boolean changed;
      if (keyPressed(97)) {
         if (!this.isState(0) && !this.isState(1)) {
            changed = false;
         } else {
            GameEngine.playSound(36);
            if (keyPressed(32)) {
               // -51200 is -200 << 8. With key 64, a touch inside TouchArea turns the jump
               // leftward only while hasTarget is set.
               this.stateData[7] = -51200;
            } else if (keyPressed(64)) {
               if (this.hasTarget && TouchInput.pointInRect(TouchInput.touchX, TouchInput.touchY, TouchArea.left, TouchArea.top, TouchArea.width, TouchArea.height)) {
                  this.stateData[7] = -51200;
               } else {
                  this.stateData[7] = 51200;
               }
            } else if (keyPressed(1)) {
               this.stateData[7] = 0;
            }

            changed = this.setStateAnimRange(2, 1, 4, 1);
            // Vertical speed of 300 << 8, its sign opposite to jumpDirection. It is written after
            // setStateAnimRange.
            this.stateData[6] = jumpDirection > 0 ? -76800 : 76800;
         }

         // Flag 1 follows the sign of the horizontal speed. A speed of zero leaves it as it was.
         if (this.getParam(7) > 0) {
            this.clearFlag(1);
         } else if (this.getParam(7) < 0) {
            this.setFlag(1);
         }
      } else {
         changed = false;
      }

      // Walking input is ignored in state 16.
      if (keyPressed(12) && !this.isState(16)) {
         if (this.isState(0)) {
            // forget the remembered range once the actor has left it
            if (!(this.posX > rangeMin && this.posX < rangeMax)) {
               rangeMin = -1;
               rangeMax = -1;
            }

            // Flag 262144 selects walk animation 39 instead of 2.
            changed = this.hasFlag2(262144) ? this.setStateAnim(1, 39) : this.setStateAnim(1, 2);
            if (keyPressed(4)) {
               if (!this.hasFlag2(1)) {
                  // A window is recorded only when turning, because flag 1 is not yet set for the
                  // new direction. Example: posX 10240 gives 8704..10496, six pixels behind and
                  // one pixel ahead.
                  rangeMin = this.posX - 1536;
                  rangeMax = this.posX + 256;
               }

               this.stateData[7] = -38400;
            } else {
               if (this.hasFlag2(1)) {
                  rangeMin = this.posX - 256;
                  rangeMax = this.posX + 1536;
               }

               this.stateData[7] = 38400;
            }

            this.stateData[6] = 0;
         } else if (this.isState(2)) {
            if (this.isKeyDown(16)) {
               changed = this.setStateAnim(1, 2);
               if (keyPressed(4)) {
                  this.stateData[7] = -38400;
               } else {
                  this.stateData[7] = 38400;
               }
            } else if (keyPressed(4)) {
               // Without key 16, state 2 only drifts at SLOW_SPEED in the held direction.
               this.stateData[7] = -SLOW_SPEED;
            } else {
               this.stateData[7] = SLOW_SPEED;
            }
         } else if (this.isState(1)) {
            if (!(this.posX > rangeMin && this.posX < rangeMax)) {
               rangeMin = -1;
               rangeMax = -1;
            }

            if (keyPressed(4)) {
               if (!this.hasFlag2(1)) {
                  rangeMin = this.posX - 1536;
                  rangeMax = this.posX + 256;
               }

               // Reversing while walking first stops at 0. The full AIR_SPEED in the new direction
               // comes on a later frame.
               if (this.getParam(7) > 0) {
                  this.stateData[7] = 0;
               } else {
                  this.stateData[7] = -AIR_SPEED;
               }
            } else {
               if (this.hasFlag2(1)) {
                  rangeMin = this.posX - 256;
                  rangeMax = this.posX + 1536;
               }

               if (this.getParam(7) < 0) {
                  this.stateData[7] = 0;
               } else {
                  this.stateData[7] = AIR_SPEED;
               }
            }
         }

         // Flag 1 is set while key 4 is held and cleared otherwise. The window checks above read
         // it before this update.
         if (keyPressed(4)) {
            this.setFlag(1);
         } else {
            this.clearFlag(1);
         }
      }

      // Creates a type 1 actor on every frame the key reads as pressed, in any state.
      if (keyPressed(16)) {
         createActor(1);
         if (this.isState(0)) {
            changed = this.setStateAnimLoop(22, 11, 1);
         } else if (this.isState(1)) {
            changed = this.setStateAnimLoop(22, 11, 1);
         }
      }

      // When keyPressed(495) is false, a walking actor drops to state 0 and keeps PUSH_SPEED in
      // its facing direction.
      if (!keyPressed(495)) {
         switch(this.state) {
         case 1:
            this.setStateAnim(0, 0);
            if (this.hasFlag2(1)) {
               this.stateData[7] = -PUSH_SPEED;
               break;
            }

            this.stateData[7] = PUSH_SPEED;
            break;
         default:
            break;
         }
      }

      // Standing or walking onto the player enters state 16. State 16 is left by queuing animation
      // 36 only once the actor is off the player and neither tile 20 pixels above nor 20 pixels
      // below is blocking.
      if (!this.isState(0) && !this.isState(1)) {
         if (this.isState(16) && !this.isPointOnActor(this.posX, this.posY, player) && !this.isBlockingTile(tileAtPoint(this.posX >> 8, (this.posY >> 8) - 20)) && !this.isBlockingTile(tileAtPoint(this.posX >> 8, (this.posY >> 8) + 20))) {
            this.queueAnimation(1, 36, 1);
         }
      } else if (this.isPointOnActor(this.posX, this.posY, player)) {
         changed = this.setState(16);
      }

      return changed;
   }

   /**
    * Phase 0 sets up, phase 1 follows the player each frame, and phase 2 resolves the line.
    * bossPhaseState moves from 1 to 4 on timeout, and a key release moves it from 1 to 2 or from 4
    * to 5.
    */
   private void runPhase(int phase) {
      if (phase == 0) {
         this.timer = 0;
         phaseTimer = 0;
         alive = true;
         keyReleased = false;
         bossPhaseState = 1;
         if (this.bounds == null) {
            this.bounds = new int[4];
         }

         // Default box of ±10 around the position.
         this.bounds[0] = -10;
         this.bounds[1] = -10;
         this.bounds[2] = 10;
         this.bounds[3] = 10;
         // Spawning inside a solid tile removes the actor at once. Every fifth such removal resets
         // killStreak and takes one from actionParam.
         if (isSolid(tileAtPixel(this.posX, this.posY))) {
            resetEntity(this);
            if (killStreak < 5) {
               ++killStreak;
               if (killStreak == 5) {
                  killStreak = 0;
                  --actionParam;
               }
            }
         }
      }

      if (phase == 1) {
         this.timer += GameEngine.frameTime;
         ++phaseTimer;
         // Goes to state 4 without any release once more than 300 of frameTime has built up.
         if (bossPhaseState == 1 && this.timer > 300) {
            phaseTimer = 0;
            bossPhaseState = 4;
         }

         // keyReleased is tested before this frame's update below, so a release takes effect one
         // frame after it is seen.
         if (keyReleased && (bossPhaseState == 1 || bossPhaseState == 4)) {
            phaseTimer = 0;
            ++bossPhaseState;
         }

         if (!GameEngine.isKeyHeld(5) && !GameEngine.isKeyHeld(11)) {
            keyReleased = true;
         }

         // Without sprite bounds the actor keeps its old position. The offsets are pixels, shifted
         // into fixed point.
         int[] offset = player.computeSpriteBounds();
         if (offset == null) {
            return;
         }

         this.posX = player.posX + (offset[0] << 8);
         this.posY = player.posY + (offset[1] << 8);
      }

      if (phase == 2) {
         if (this.owner == null) {
            // Line of length 512000 along angle weaponId. Cosine is taken as sin(quarterTurn -
            // angle), and y is negated to point up on screen.
            int dx = 512000 * GameEngine.sin(weaponId) >> 8;
            int dy = -(512000 * GameEngine.sin(GameEngine.quarterTurn - weaponId)) >> 8;
            this.moveBy(-1, -2, 1, 0);
            // Only dx is cut to whole pixels before the wall test.
            slideAlongWallsFlagged(this.posX, this.posY, dx >> 8 << 8, dy, 0, 0, moveResult, false);
            int endX = this.posX + dx;
            int endY = this.posY + dy;
            // For straight horizontal or vertical lines the clipped coordinate is used as it is.
            if (endX == this.posX) {
               endY = moveResult.y;
            } else if (endY == this.posY) {
               endX = moveResult.x;
            } else if (endX != moveResult.x || endY != moveResult.y) {
               // stretch the blocked path a little beyond the wall along the throw direction
               int stepX = (moveResult.x - this.posX << 8) / GameEngine.sin(weaponId);
               int stepY = -(moveResult.y - this.posY << 8) / GameEngine.sin(GameEngine.quarterTurn - weaponId);
               if (stepX < stepY) {
                  if (stepX > 0) {
                     // 14 << 8 pushes the end 14 pixels further, away from zero in either
                     // direction.
                     stepX += 14 << 8;
                  } else {
                     stepX -= 14 << 8;
                  }

                  endY = this.posY - (GameEngine.sin(GameEngine.quarterTurn - weaponId) * stepX >> 8);
                  endX = this.posX + (stepX * GameEngine.sin(weaponId) >> 8);
               } else {
                  if (stepY > 0) {
                     stepY += 14 << 8;
                  } else {
                     stepY -= 14 << 8;
                  }

                  endX = this.posX + (GameEngine.sin(weaponId) * stepY >> 8);
                  endY = this.posY - (stepY * GameEngine.sin(GameEngine.quarterTurn - weaponId) >> 8);
               }
            }

            // First pass: the first type 59 actor that faces opposite the player and meets the
            // segment cuts the line at its near edge, plus 14 pixels.
            int startX = this.posX;
            int startY = this.posY;
            actorList.index = -1;
            Actor candidate = actorList.nextItem();

            boolean blocked;
            for(blocked = false; candidate != null; candidate = actorList.nextItem()) {
               if (candidate != player) {
                  if (candidate.typeId == 59 && candidate.getParam(8) == 2 && candidate.hasFlag2(1) != player.hasFlag2(1) && candidate.hasFlag(0) && candidate.hasFlag2(8) && !candidate.isState(2) && segmentIntersectsRect(startX, startY, endX, endY, candidate.getLeftX(), candidate.getTopY(), candidate.getRightX(), candidate.getBottomY())) {
                     if (candidate.hasFlag2(1)) {
                        moveResult.x = candidate.getLeftX();
                     } else {
                        moveResult.x = candidate.getRightX();
                     }

                     int step = (moveResult.x - this.posX << 8) / GameEngine.sin(weaponId);
                     if (step > 0) {
                        step += 14 << 8;
                     } else {
                        step -= 14 << 8;
                     }

                     moveResult.y = this.posY - (step * GameEngine.sin(GameEngine.quarterTurn - weaponId) >> 8);
                     blocked = true;
                     break;
                  }
               }
            }

            if (blocked) {
               endX = moveResult.x;
               endY = moveResult.y;
            }

            // Second pass uses the possibly shortened segment, so actors past a blocker are not
            // attached.
            startX = this.posX;
            startY = this.posY;
            actorList.index = -1;

            for(candidate = actorList.nextItem(); candidate != null; candidate = actorList.nextItem()) {
               if (candidate != player && matchesTarget(candidate, 7, this) && candidate.hasFlag(0) && candidate.hasFlag2(8) && segmentIntersectsRect(startX, startY, endX, endY, candidate.getLeftX(), candidate.getTopY(), candidate.getRightX(), candidate.getBottomY())) {
                  attachTo(candidate, 50);
               }
            }

            updateTrackCamera(this.screenX, this.screenY, toTileY(endX), toTileX(endY), bossPhaseState);
         } else {
            // With an owner the line follows the owner's offset, and flag 2 mirrors it vertically.
            // weaponId is worked out only while it is -1.
            this.owner.computeOffset(moveResult);
            if (this.owner.hasFlag2(2)) {
               moveResult.y = -moveResult.y;
            }

            this.owner.updateScreenOffset();
            if (weaponId == -1) {
               weaponId = GameEngine.angleOf(this.owner.screenX + moveResult.x - this.screenX, -(this.owner.screenY + moveResult.y - this.screenY));
            }

            updateTrackCamera(this.screenX, this.screenY, this.owner.screenX + moveResult.x, this.owner.screenY + moveResult.y, bossPhaseState);
            // In states 1 and 4 the owner is hit once and then let go.
            if (bossPhaseState == 1 || bossPhaseState == 4) {
               checkAttackHit(this.owner, 50, this);
               this.owner = null;
            }
         }

         // Removal needs phaseTimer above 0, so it happens at least one frame after entering state
         // 2 or 5.
         if (phaseTimer > 0 && (bossPhaseState == 2 || bossPhaseState == 5)) {
            resetEntity(this);
         }
      }

   }

   private static boolean isInPhase2() {
      return GameEngine.gameMode == 5 || GameEngine.gameMode == 8;
   }

   /**
    * Uses the first row whose first column equals state. Entry 100 matches without a key. With no
    * row it returns false.
    */
   private boolean checkStateInputs() {
      int row = -1;

      for(int index = 0; index < stateTable.length; ++index) {
         if (stateTable[index][0] == this.state) {
            row = index;
            break;
         }
      }

      if (row >= 0) {
         for(int index = 1; index < stateTable[row].length; ++index) {
            if (stateTable[row][index] == 100 || keyPressed(stateTable[row][index])) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Slot is -1 when damageTotal is 0. Otherwise it is attackCooldown, or actionParam when
    * attackCooldown is -1.
    */
   private static boolean canActivate(int mode) {
      if (isMenuOpen()) {
         return false;
      } else {
         int slot = damageTotal != 0 ? (attackCooldown != -1 ? attackCooldown : actionParam) : -1;
         return checkAction(itemActive, mode, slot, -1);
      }
   }

   /**
    * Event 1 ticks the cursor even while the menu is open. Event 5 starts an intro animation,
    * event 1 switches to its loop once finished, and event 3 records container. With the menu
    * closed, cursorSprite must be non-null for events 5 and 1.
    */
   private static void updateMode(int event) {
      if (event == 1 && cursorSprite != null) {
         cursorSprite.tick(GameEngine.frameTime);
      }

      if (!isMenuOpen()) {
         switch(itemActive) {
         case 0:
            if (event == 5) {
               cursorSprite.play(0, 1);
            }

            if (event == 1) {
               if (cursorSprite.isFinished()) {
                  cursorSprite.play(8, -1);
               } else if (cursorSprite.pending > 3) {
                  action2Active = false;
               }
            }

            if (event == 3) {
               container = 0;
            }
            break;
         case 1:
            if (event == 5) {
               cursorSprite.play(1, 1);
               behaviorMode = 1;
            }

            if (event == 1) {
               if (cursorSprite.isFinished()) {
                  cursorSprite.play(9, -1);
               } else if (cursorSprite.pending > 3) {
                  action2Active = false;
               }

               if (alive && killStreak < 5) {
                  ++killStreak;
                  if (killStreak == 5) {
                     killStreak = 0;
                     --actionParam;
                  }
               }
            }

            if (event == 3) {
               container = 1;
               // Starting at 4, the next event 1 while alive reaches 5, resets to 0 and takes one
               // from actionParam.
               killStreak = 4;
               wakeSpecialActor();

               // Releases only the first loaded slot from 1 to 3 whose type is 33. A failing check
               // counts as not loaded.
               for(int slot = 1; slot < 4; ++slot) {
                  boolean loaded = false;

                  try {
                     loaded = Animator.isSlotLoaded(slot);
                  } catch (Exception ignored) {
                  }

                  try {
                     if (loaded && Animator.slotType(slot) == 33) {
                        Animator.releaseSlot(slot);
                        break;
                     }
                  } catch (Exception ignored) {
                  }
               }
            }
            break;
         case 2:
            if (event == 5) {
               cursorSprite.play(3, 1);
               behaviorMode = 2;
            }

            if (event == 1) {
               if (cursorSprite.isFinished()) {
                  cursorSprite.play(11, -1);
               } else if (cursorSprite.pending > 3) {
                  action2Active = false;
               }
            }

            if (event == 3) {
               container = 2;
            }
            break;
         case 3:
            if (event == 5) {
               cursorSprite.play(2, 1);
               behaviorMode = 3;
            }

            if (event == 1) {
               if (cursorSprite.isFinished()) {
                  cursorSprite.play(10, -1);
               } else if (cursorSprite.pending > 3) {
                  action2Active = false;
               }
            }

            if (event == 3) {
               container = 3;
            }
            break;
         case 7:
            if (event == 5) {
               cursorSprite.play(21, 1);
               behaviorMode = 7;
            }

            if (event == 1) {
               if (cursorSprite.isFinished()) {
                  cursorSprite.play(22, -1);
               } else if (cursorSprite.pending > 3) {
                  action2Active = false;
               }
            }

            if (event == 3) {
               container = 7;
            }
         }

         // The result of canActivate is not used.
         if (event == 1 && actionParam <= 0 && behaviorMode != 0 && !player.isState(23)) {
            canActivate(0);
            behaviorMode = -1;
         }
      }

   }

   /**
    * Same row lookup as checkStateInputs, but it uses isKeyDown and has no match-all entry.
    */
   private boolean checkPoseInputs() {
      int row = -1;

      for(int index = 0; index < poseTable.length; ++index) {
         if (poseTable[index][0] == this.state) {
            row = index;
            break;
         }
      }

      if (row >= 0) {
         for(int index = 1; index < poseTable[row].length; ++index) {
            if (this.isKeyDown(poseTable[row][index])) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Event 7 arms the trigger, event 5 links it to other actors, and event 1 tests it against the
    * player or owner.
    */
   private void updateTriggers(int event) {
      if (event == 7) {
         if (this.getParam(0) == 0) {
            this.stateData[0] = 1;
         }
      }

      if (event == 5) {
         // The param 3 actor gets this as its attack target. owner is then replaced by the param 4
         // actor.
         this.owner = findActor(this.getParam(3));
         if (this.owner != null) {
            this.owner.setAttackTarget(this);
         }

         this.owner = findActor(this.getParam(4));
      }

      if (event == 1) {
         if (this.getParam(0) == 0) {
            return;
         }

         // The player stands in as owner for this frame only. It is cleared again below, so the
         // next frame looks it up afresh.
         if (this.owner == null) {
            this.owner = player;
         }

         if (this.owner.bounds == null) {
            if (this.owner == player) {
               this.owner = null;
            }

            return;
         }

         // Nothing fires while the player is locked or ammo is 0.
         if (!player.isLocked() && ammo > 0) {
            int abilityIndex = this.owner == player ? this.getParam(9) : 0;
            if (this.getParam(0) == 3) {
               if (slideWithDefaults(this, player, 0)) {
                  createEffect(effectTypes[this.getParam(8)], this.animId, this.getCenterX(), this.getTopY());
               } else {
                  releaseVehicles(this.animId);
               }
            }

            // Widens this player's box to ±30 for the tests below. computeHitBox(0) at the end
            // recomputes it, so that call must stay after them.
            if (player.typeId == 51 && player.isState(18)) {
               player.bounds[0] = -30;
               player.bounds[2] = 30;
            }

            if (this.getParam(5) == 3) {
               // Fires once per flag 65536, and only with the player's x strictly inside the
               // trigger.
               if (slideWithDefaults(this, player, 0) && player.posX > this.getLeftX() && player.posX < this.getRightX() && !player.hasFlag2(65536)) {
                  GameEngine.playSound(46);
                  player.setFlag(65536);
                  if (lastSpawned != null && !lastSpawned.hasFlag2(56) && nearest != null) {
                     lastSpawned.sprite = GameEngine.animations[40];
                     lastSpawned.setFlag(56);
                     lastSpawned.stateData[0] = 40;
                     lastSpawned.animator.setAnimation(GameEngine.animations[40]);
                     lastSpawned.posX = player.posX;
                     lastSpawned.posY = this.getTopY() + (20 << 8);
                     if (GameEngine.randomRange(0, 100) % 2 == 0) {
                        lastSpawned.animator.play(29, -1);
                     } else {
                        lastSpawned.animator.play(30, -1);
                     }

                     lastSpawned.heading = 199 << 8;
                  }
               }
            } else if (this.getParam(5) != 4) {
               if (this.getParam(5) == 5) {
                  if (isReady() && slideWithDefaults(this, player, 0)) {
                     player.setFlag(1048576);
                     player.setPosition(19, -1);
                  }
               } else if (this.getParam(5) == 6) {
                  if (isReady() && slideWithDefaults(this, player, 0)) {
                     player.setFlag(2097152);
                     player.setPosition(15, -1);
                  }
               } else if (this.getParam(5) == 7) {
                  if (isReady() && slideWithDefaults(this, player, 0)) {
                     player.clearFlag(1048576);
                     player.clearFlag(2097152);
                     player.setFlag(4194304);
                     player.refreshAnimation();
                  }
               } else if (this.getParam(5) == 2) {
                  if (slideWithDefaults(this, player, 0)) {
                     // Uses a 5 pixel margin: the middle sets 131072, the left edge 262144, the
                     // right edge 524288.
                     if (this.getLeftX() + (5 << 8) < player.posX && this.getRightX() - (5 << 8) > player.posX) {
                        player.setFlag(131072);
                     } else if (this.getLeftX() + (5 << 8) >= player.posX) {
                        player.setFlag(262144);
                     } else if (this.getRightX() - (5 << 8) <= player.posX) {
                        player.setFlag(524288);
                     }
                  }
               } else if (this.owner != player || canUseAbility(abilityIndex)) {
                  if (slideWithDefaults(this, this.owner, 0)) {
                     new StringBuffer().append("trigger collision:").append(this.animId);
                     new StringBuffer().append("trigger ID:").append(this.getParam(3));
                     int stage = GameEngine.getCurrentStage();
                     // Fires at once when params 6 and 7 are both -1. Otherwise the delay from
                     // param 6 is loaded only while param 7 is -1.
                     if (this.getParam(6) == -1 && this.getParam(7) == -1 && (this.getParam(0) != 3 || stage == stageIds[this.getParam(8)])) {
                        Actor actor = findActor(this.getParam(3));
                        if (actor != null) {
                           actor.updateState(this);
                        } else {
                           GameEngine.triggerEvent(this.getParam(3), false);
                        }
                     } else if (this.getParam(7) == -1) {
                        this.stateData[7] = this.getParam(6);
                     }

                     // count down the trigger delay and fire once it runs out
                     if (this.getParam(7) > 0) {
                        // Setting -1 after firing stops a second fire from the same countdown.
                        // Mode 1 then disarms, and other modes can reload the delay on the next
                        // overlap.
                        this.stateData[7] = this.getParam(7) - GameEngine.frameTime;
                        if (this.getParam(7) < 0) {
                           Actor actor = findActor(this.getParam(3));
                           if (actor != null) {
                              actor.updateState(this);
                           } else {
                              GameEngine.triggerEvent(this.getParam(3), false);
                           }

                           this.stateData[7] = -1;
                        }
                     }

                     if (this.getParam(0) == 1 && this.getParam(7) < 0) {
                        this.stateData[0] = 0;
                     }
                  }
               }
            }

            if (this.owner == player) {
               this.owner = null;
            }

            if (player.typeId == 51 && player.isState(18)) {
               player.computeHitBox(0);
            }
         } else {
            if (this.owner == player) {
               this.owner = null;
            }

            return;
         }
      }

      // Fills the screen only when the trigger's on-screen box covers all 800x480 pixels.
      if (event == 2 && this.getParam(5) == 4) {
         GameEngine.setClip(GameEngine.graphics, 0, 0, 800, 480, true);
         this.updateScreenOffset();
         if (this.screenX <= 0 && this.screenY <= 0 && this.screenX + (this.getBoundsWidth() >> 8) >= 800 && this.screenY + (this.getBoundsHeight() >> 8) >= 480) {
            GameEngine.fillScreen(0, 0, 480, 805396369);
         }
      }

   }
}
