package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {
	
	static Actor[] actorLists;
	public static int sharedValue;
	public static int sharedMode;
	public static boolean sharedFlag;
	public static int sharedIndex;
	private static Actor activeCharacter;
	private static int storedValue;
	private static boolean hardMode;
	private static Actor carrierActor;
	private static int carrierSpeed;
	static Actor player;
	private static final int SCALE_FACTOR;
	private static final int OFFSET_FACTOR;
	static Actor focusActor;
	private static CollisionResult collision;
	static int sharedCount;
	public static int frameCounter;
	static Actor lastActor;
	private static boolean playHeavySound;
	private static int lastControlId;
	private static boolean lockFlag;
	static int sharedTimer;
	static Actor targetActor;
	
	private int timer = 0;
	int typeId;
	/*
         Position in world coords*256 (<<8)
         */
	int posX, posY;
		static boolean flipped;
		int depth;
		int screenX, screenY;
		
		int velocityX, velocityY;

        Animator animator;
		Actor owner;
		
		private Actor childActor;
		
		private int timer2;
		private int frameIndex;
		private int flashCounter;
        int animId = -1;
		
		private int state;
		
		/**
		 * Collision box offsets relative to the position
		 */
		private int[] bounds;
		
		/**
		 * Per-actor parameter values
		 */
		private int[] stateData;
		private Animation sprite;
		public static boolean debugHud=false;
		static int countdown=0;

	  
	     /* 
       * Dispatches an actor event by its id
       */
      private void handleEvent5( int eventID )
      {
              if( eventID == 8 )
              {
                      clearFlag( 40 );
                      
                
                      // activeCharacter must be set before event 8 arrives. Type 99 keeps its
                      // group registered.
                      if( activeCharacter.typeId != 99 )
                      {
                              Game.unregisterGroup( getParam( 12 ) );
                      }        
                      
                      
              }
              
              if( eventID == 7 )
              {
                      setFlag( 40 );
                      
                      /**
                       * Invalidate the current state so the following state change runs its setup
                       */
                      this.state = -1;
                      

                      
                      /**
                       * Parameter 16 selects the initial behaviour
                       */
                      if( getParam( 16 ) == 0 )
                      {
                              setState( 0 );
                      }
                      else if( ( getParam( 16 ) == 1 ) || ( getParam( 16 ) == 5 ))
                      {
                              setStateWithParam( 7, 1 );
                      }
                      else if( getParam( 16 ) == 2 )
                      {
                              setStateWithParam( 6, 1 );
                              owner = findActor( getParam( 17 ) );
                      }
                      else if( getParam( 16 ) == 3)
                      {
                              setStateWithParam( 7, 1 );
                      }
                      else if( getParam( 16 ) == 4)
                      {
                              setStateWithParam( 8, 1 );
                              owner = findActor( getParam( 17 ) );
                      }
                      
              }
              
              // This builds the sprite and animator before the state setup, because the setup
              // reads the animation. Group param 12 is registered last.
              if( eventID == 5 )
              {
                      this.sprite = Game.sprites[ getParam( 0 ) ];
                      this.animator = new Animator( this.sprite, this.posX, this.posY);
                      
                      refreshAnimation();
                      
                      /**
                       * Invalidate the current state so the following state change runs its setup
                       */
                      this.state = -1;
                      
                      computeHitBox( 0 );
                      
                      /**
                       * Parameter 16 selects the initial behaviour
                       */
                      if( getParam( 16 ) == 0 )
                      {
                              setState( 0 );
                      }
                      else if( ( getParam( 16 ) == 1 ) || ( getParam( 16 ) == 5 ))
                      {
                              setStateWithParam( 7, 1 );
                      }
                      else if( getParam( 16 ) == 2 )
                      {
                              setStateWithParam( 6, 1 );
                              owner = findActor( getParam( 17 ) );
                      }
                      else if( getParam( 16 ) == 3)
                      {
                              setStateWithParam( 7, 1 );
                      }
                      else if( getParam( 16 ) == 4)
                      {
                              setStateWithParam( 8, 1 );
                              owner = findActor( getParam( 17 ) );
                      }
                      
                      Game.registerGroup(  getParam( 12 ));
              }
              
              
              if( eventID == 0 )
              {
                      updateState7( eventID );
                      return;
              }
              
              if( eventID == 1 )
              {
                      if( getParam( 16 ) == 0 )
                      {
                              // The timer ticks down only for behaviour 0. Other behaviours drive
                              // it inside their states.
                              this.timer -= Game.frameDelta;
                      }
                      
                      // A negative param 3 forces the defeat state before this tick's state update
                      // runs.
                      if( getParam( 3 ) < 0 )
                      {
                              setState( 4 );
                      }
                      
                      updateState7( eventID );
                      
                      computeHitBox( 0 );
                      
                      // Flag 1048576 latches, so sound 45 plays only once, the first time flag 0
                      // is seen.
                      if( !hasFlag2( 1048576 ) )
                      {
                              if( hasFlag( 0 ) )
                              {
                                      Game.playSound( 45 );
                                      setFlag( 1048576 );
                              }
                              
                      }
                      
                      if( hasPendingIndex() )
                      {
                              if( lastControlId == getParam( 11 ) )
                              {
                                      lockFlag = false;
                              }
                      }
                      
                      
                      
                      // This only applies in game state 5 and only against a player of type 88.
                      // Contact binds both actors unless this one is already in state 3 or 4, or
                      // param 3 is spent.
                      if( hasFlag2( 40 ) && (Game.gameState == 5) )
                      {
                              if( player.typeId == 88 )
                              {
                                      if( collidesWithMargin( this, player, 0 ) )
                                      {
                                              if( ( getParam( 3 ) > 0 ) && ( !isState( 3 ) ) && ( !isState( 4 ) ) )
                                              {
                                                      attachTo( this, 1000 );
                                                      attachTo( player, 10 );
                                              }
                                      }
                              }
                      }                  
                      return;
              }
              
              if( eventID == 2 )
              {
                      updateScreenOffset();
                      
                      // The pre-draw update is run as sub-event 6 before the sprite is drawn, and
                      // the regular event 2 update follows.
                      updateState7( 6 );
                      
                      // On odd flash counts the draw is wrapped in effect 14, with its first
                      // parameter set to -1.
                      if( ( flashCounter % 2 ) == 1 )
                      {
                              Game.beginEffect( 14, false );
                              Game.effectParams[ 14 ][ 0 ] = -1;
                              
                              snapScreen( screenX, screenY );
                              
                              Game.endEffect( 14, false );
                      }
                      else
                      {
                              snapScreen( screenX, screenY );
                      }
                      
                      
                      updateState7( eventID );
                      
                      return;
              }
              
              if( eventID == 3 )
              {
                      updateState7( eventID );
                      return;
              }
              
              if( eventID == 10 )
              {
                      // Flag 131072 suppresses the binding.
                      if(!hasFlag2( 131072 ))
                      {
                              attachTo( this, 10000 );
                      }
                      return;
              }
              
              if( eventID == 12 )
              {
                      setState( 4 );
                      
                      // setState(4) must come first so the notified side sees the defeat state.
                      Game.notifyActor( this );
                      return;
              }
      }
	  
	  
      /**
       * True when this actor's bottom edge lies one pixel below the player's
       * position and overlaps the player horizontally; sets flag 0x2000000 then.
       */
      private boolean isOvertaking()
      {
              // Without a hit box there is no test, and flag 0x2000000 is left untouched.
              if (bounds == null) {
                      return false;
                      }
              boolean flag = false;
              
              
              if( (( this.posY >> 8 ) + bounds[ 1 ]) - (player.posY >> 8) == 1 )
              {
                      
                      int x1 = 0, x2 = 0, x3 = 0, x4 = 0;
                      
                      if( player.isState( 18 ) )
                      {
                              // In state 18 the player's box is widened to ±30 only for this test.
                              // computeHitBox(0) below rebuilds it, and without that the wide box
                              // would persist.
                              player.bounds[ 0 ] = -30;
                              player.bounds[ 2 ] = 30;
                      }
                      
                      x1 = getLeftX();
                      // Each side of the player's box is shrunk by 5 << 10, so a touch at the very
                      // edge does not count as overlapping.
                      x2 = player.getRightX() - (5 << 10);
                      
                      x3 = getRightX();
                      x4 = player.getLeftX() + (5 << 10);
                      
                      if( (x1 <= x2) && (x3 > x4) )
                      {
                              flag = true;
                      }
                      
                      if( player.isState( 18 ) )
                      {
                              player.computeHitBox( 0 );
                      }
              }
              
              
              
              
              if( flag )
              {
                      setFlag( 0x2000000 );
              }
              
              return flag;
      }
	  
     
    private void updateState7(int i) {
		switch (state) {
		case 0: // '\0'
			if (i == 0) {
				setPosition(0, -1);
				stateData[4] = 1500;
				clearFlag(65536);
			}
			if (i == 1) {
				steerTowardsPlayer();
				int k = getParam(4) - Game.frameDelta;
				stateData[4] = k;
				if (isNear(115200) && timer < 0) {
					setFlag(65536);
					setState(3);
				} else if (getParam(4) < 0) {
					setState(1);
				}
			}
			// The facing bit 1 is toggled only while flag 65536, set on the switch to state 3, is
			// clear.
			if (i == 3 && !hasFlag2(65536))
				if (hasFlag2(1)) {
					clearFlag(1);
				} else {
					setFlag(1);
				}
			break;

		case 1: // '\001'
			if (i == 0) {
				int l;
				int i1;
				// The end point farther from posX is picked: (param 8, param 7) when it is farther
				// than (param 10, param 9). This assumes param 10 lies left of posX and param 8
				// right of it.
				if (getParam(8) - posX > posX - getParam(10)) {
					l = getParam(8);
					i1 = getParam(7);
				} else {
					l = getParam(10);
					i1 = getParam(9);
				}
				// The weights are divided by |dx|+|dy| and the whole quotient is then shifted left
				// by 8, since << binds looser than /. For example dx=300, dy=100 and speed 4 give
				// vx=(300*4/400)<<8=768 and vy=(100*4/400)<<8=256. The sum is zero only if the
				// actor already sits on the chosen end point, and integer division by zero then
				// throws.
				velocityX = ((l - posX) * getParam(13)) / (Math.abs(l - posX) + Math.abs(i1 - posY)) << 8;
				velocityY = ((i1 - posY) * getParam(13)) / (Math.abs(l - posX) + Math.abs(i1 - posY)) << 8;
				setPosition(1, -1);
				clearFlag(65536);
			}
			if (i == 1) {
				steerTowardsPlayer();
				posX += scaleByTick(velocityX);
				posY += scaleByTick(velocityY);
				int j = 1536;
				// (frameCounter % 11) - 6 runs from -6 to 4, so each tick nudges velocityY by
				// -9216..6144. The mean drift is upward, and the band checks below bounce it back.
				velocityY += ((frameCounter % 11) - 6) * j;
				int k1 = getParam(4) - Game.frameDelta;
				stateData[4] = k1;
				// Only the direction leaving the band between params 7 and 9 is reversed, and its
				// speed is halved. A velocity already heading back inside is left alone.
				if (posY > getParam(7) && posY > getParam(9)) {
					if (velocityY > 0) {
						velocityY = (-velocityY) / 2;
					}
				} else if (posY < getParam(7) && posY < getParam(9) && velocityY < 0) {
					velocityY = (-velocityY) / 2;
				}
				if (velocityX > 0) {
					if (getParam(8) < posX) {
						setState(0);
					}
				} else if (getParam(10) > posX) {
					setState(0);
				}
				if (isNear(115200) && timer < 0) {
					setFlag(65536);
					setState(3);
				}
			}
			break;

		case 2: // '\002'
			if (i == 0) {
				setPosition(4, -1);
				clearFlag(65536);
				clearFlag(0x40000);
				stateData[4] = 1500;
			}
			if (i == 1) {
				steerTowardsPlayer();
				int l = getParam(4) - Game.frameDelta;
				stateData[4] = l;
				// The first finish of the animation sets flag 0x40000 and plays the second one.
				// The second finish returns to state 1 with the param 5 countdown.
				if (animator.isFinished()) {
					if (hasFlag2(0x40000)) {
						setState(1);
						int i1 = getParam(5);
						stateData[4] = i1;
					} else {
						setFlag(0x40000);
						setPosition(6, 3);
					}
				}
				if (getParam(4) < 0) {
					// A very large value (9,999,999) keeps the countdown from going negative
					// again. Otherwise setPosition(5,15) and linkActors would repeat every tick.
					stateData[4] = 0x98967f;
					setPosition(5, 15);
					linkActors(this, null);
				}
			}
			if (i == 3) {
				timer = getParam(5);
				// Facing is set from the side of the param 8/param 10 range the actor has left,
				// whichever way the range is ordered. Inside the range it keeps its facing.
				if (getParam(10) < getParam(8)) {
					if (posX < getParam(10)) {
						setFlag(1);
					} else if (posX > getParam(8)) {
						clearFlag(1);
					}
				} else if (posX < getParam(8)) {
					setFlag(1);
				} else if (posX > getParam(10)) {
					clearFlag(1);
				}
			}
			break;

		case 3: // '\003'
			if (i == 0) {
				// This picks a random vertical offset of 120..180 pixels above the player, in <<8
				// units.
				int i1 = Game.random(120, 180) << 8;
				stateData[15] = i1;
				// k1 is the larger and i2 the smaller of params 7 and 9. The offset is trimmed so
				// that player.posY - offset stays inside that band. For example, player.posY=40000
				// with k1=20000 gives offset 20000.
				int k1 = getParam(9) <= getParam(7) ? getParam(7) : getParam(9);
				int i2 = getParam(9) >= getParam(7) ? getParam(7) : getParam(9);
				if (player.posY - getParam(15) > k1) {
					stateData[15] = player.posY - k1;
				} else if (player.posY - getParam(15) < i2) {
					stateData[15] = player.posY - i2;
				}
				computeVelocity();
				setPosition(1, -1);
				clearFlag(65536);
				int l1 = getParam(14);
				stateData[4] = l1;
			}
			if (i == 1) {
				steerTowardsPlayer();
				computeVelocity();
				// true when this step passes the player horizontally
				boolean flag = false;
				// The crossing test must use posX before the move below. After the move the player
				// would already be behind, and state 2 would never be entered.
				if (velocityX > 0) {
					flag = player.posX > posX && player.posX < posX + scaleByTick(velocityX);
				} else {
					flag = player.posX < posX && player.posX > posX + scaleByTick(velocityX);
				}
				posX += scaleByTick(velocityX);
				posY += scaleByTick(velocityY);
				int j1 = getParam(4) - Game.frameDelta;
				stateData[4] = j1;
				if (getParam(4) < 0) {
					setState(1);
					int j2 = getParam(5);
					stateData[4] = j2;
				}
				if (flag) {
					setState(2);
				}
			}
			if (i == 3) {
				timer = getParam(5);
				if (getParam(10) < getParam(8)) {
					if (posX < getParam(10)) {
						setFlag(1);
					} else if (posX > getParam(8)) {
						clearFlag(1);
					}
				} else if (posX < getParam(8)) {
					setFlag(1);
				} else if (posX > getParam(10)) {
					clearFlag(1);
				}
			}
			break;

		case 4: // '\004'
			if (i == 0) {
				// Animations 8 and above take the heavy defeat: pose 14, input bit 16 cleared and
				// an impact spawned.
				if (animator.animationId >= 8) {
					setPosition(14, 1);
					clearInput(16);
					applyImpact(this, 0, 5, false);
					// The static flag only carries the heavy/light choice to the sound pick below.
					// It is reset as soon as it is read.
					playHeavySound = true;
				} else {
					setPosition(15, 2);
				}
				prepareKnockback();
				spawnActor(posX, posY - 5120, getParam(18), getParam(19), getParam(20));
				// The knockback speed is doubled and then capped at ±25600 (100 px per tick unit).
				// Initial upward speed is -7680.
				velocityX <<= 1;
				if (velocityX > 25600) {
					velocityX = 25600;
				} else if (velocityX < -25600) {
					velocityX = -25600;
				}
				velocityY = -7680;
				Game.reportDefeat(getParam(12));
				Game.defeatedCount++;
				if (playHeavySound) {
					Game.playSound(26);
					playHeavySound = false;
				} else {
					Game.playSound(22);
				}
			}
			if (i == 1) {
				if (keyHeld(16)) {
					if (animator.frame < 2) {
						moveWithCollision(posX, posY, scaleByTick(velocityX), scaleByTick(velocityY), 0, 0, collision);
						posX = collision.x;
						posY = collision.y;
						// slow the horizontal motion down and let gravity pull
						if (velocityX > 0) {
							velocityX -= scaleByTick(10240);
							// This clamps to 1, not 0, so the sign stays positive and the same
							// braking branch runs next tick. The -1 below does the same for
							// leftward motion.
							velocityX = velocityX < 0 ? 1 : velocityX;
							velocityY += scaleByTick(51200);
						} else {
							velocityX += scaleByTick(10240);
							velocityX = velocityX > 0 ? -1 : velocityX;
							velocityY += scaleByTick(51200);
						}
					} else if (animator.frame >= 2 && carrierActor != null) {
						// Past frame 1 the body stops falling and is carried opposite to the
						// carrier's speed.
						velocityX = -carrierSpeed;
						posX += scaleByTick(velocityX);
					}
					if (animator.isFinished()) {
						despawn();
						typeId = -1;
					}
				} else if (animator.isFinished()) {
					despawn();
					typeId = -1;
					spawnImpact(this, 5, -carrierSpeed, 0, true);
					Game.playSound(26);
				} else {
					moveWithCollision(posX, posY, scaleByTick(velocityX), scaleByTick(velocityY), 0, 0, collision);
					posX = collision.x;
					posY = collision.y;
					if (velocityX > 0) {
						velocityX -= scaleByTick(10240);
						velocityX = velocityX < 0 ? 1 : velocityX;
						velocityY += scaleByTick(51200);
					} else {
						velocityX += scaleByTick(10240);
						velocityX = velocityX > 0 ? -1 : velocityX;
						velocityY += scaleByTick(51200);
					}
					// The actor is removed when the move is blocked or its screen x leaves 0..800.
					if (collision.blocked || screenX < 0 || screenX > 800) {
						typeId = -1;
						despawn();
						spawnImpact(this, 5, -carrierSpeed, 0, true);
					}
				}
			}
			break;

		case 5: // '\005'
		case 9: // '\t'
		case 10: // '\n'
		case 11: // '\013'
		case 12: // '\f'
		case 13: // '\r'
		case 14: // '\016'
		case 15: // '\017'
		case 16: // '\020'
		case 17: // '\021'
		case 18: // '\022'
		case 19: // '\023'
		case 20: // '\024'
		case 21: // '\025'
		default:
			break;

		case 6: // '\006'
			if (i == 0) {
				refreshAnimation();
			}
			if (i == 1) {
				steerTowardsPlayer();
				if (keyHeld(1)) {
					tickInput();
					if (hasFlag2(131072)) {
						if (animator.isFinished()) {
							if (hardMode) {
								moveAlongAxis(1, 10, -1);
							} else {
								moveAlongAxis(1, 9, -1);
							}
						} else if (animator.frame == 2) {
							linkActors(this, null);
						}
					} else if (animator.isFinished()) {
						startState(1, 2, 6, 1);
					} else if (animator.frame == 2) {
						linkActors(this, null);
					}
				} else if (keyHeld(2)) {
					tickInput();
					if (animator.isFinished()) {
						moveAlongAxis(2, 1, -1);
					}
				} else if (hasFlag2(131072)) {
					if (hardMode) {
						setPosition(10, -1);
					} else {
						setPosition(9, -1);
					}
				} else {
					tickInput();
				}
			}
			break;

		case 7: // '\007'
			if (i == 0) {
				refreshAnimation();
				timer = 2000;
				stateData[4] = -1;
				velocityX = 10240;
				velocityX = posX > player.posX ? -velocityX : velocityX;
				if (getParam(16) == 5) {
					timer = getParam(5);
				} else {
					clearInput(16);
				}
			}
			if (i == 1) {
				tickInput();
				steerTowardsPlayer();
				int dir = posX <= player.posX ? 1 : -1;
				boolean canMove;
				int accel = 35840 * dir;
				int maxSpeed = getParam(13) << 8;
				if (!hasFlag2(0x40000) && !keyHeld(16)) {
					// accelerate towards the player, turning back when close
					if (Math.abs(posX - player.posX) < 12800 && velocityX * dir > 0) {
						accel = -accel;
					}
					if (velocityX * dir > 0) {
						if (velocityX * accel > 0) {
							if (Math.abs(velocityX) < maxSpeed) {
								// Speed grows by scaleByTick(accel) but never beyond maxSpeed.
								// When the next step would pass it, velocityX is set to exactly
								// maxSpeed in the player's direction.
								velocityX = Math.abs(velocityX) + scaleByTick(35840) > maxSpeed ? maxSpeed * dir : velocityX + scaleByTick(accel);
								canMove = true;
							} else {
								canMove = false;
							}
						} else if (Math.abs(velocityX) > 10240) {
							// While moving away from the player faster than 10240, the actor slows
							// down toward a floor of 10240 rather than stopping.
							velocityX = Math.abs(velocityX) - scaleByTick(35840) < 10240 ? dir * 10240 : velocityX + scaleByTick(accel);
							canMove = true;
						} else {
							velocityX = Math.abs(velocityX) + scaleByTick(35840) > 10240 ? dir * 10240 : velocityX - scaleByTick(accel);
							canMove = true;
						}
					} else if (velocityX * accel > 0) {
						if (Math.abs(velocityX) < maxSpeed) {
							velocityX = Math.abs(velocityX) + scaleByTick(35840) > maxSpeed ? maxSpeed * dir : velocityX + scaleByTick(accel);
							canMove = true;
						} else {
							canMove = false;
						}
					} else {
						velocityX += scaleByTick(accel);
						canMove = true;
					}
					posX += scaleByTick(velocityX);
					// If the step was not accelerating toward the player and posX has crossed
					// player.posX, the actor is snapped onto the player's x instead of
					// overshooting.
					if (accel * velocityX <= 0 && (posX > player.posX ? dir * -1 : dir) < 0) {
						posX = player.posX;
					}
				} else if (keyHeld(16)) {
					if (timer >= 0) {
						timer -= Game.frameDelta;
						updateScreenOffset();
						// The actor pushes toward screen x 400, the middle of the 0..800 range,
						// and keeps accel when exactly there. The result is capped at ±38400.
						int accelDir = screenX < 400 ? 35840 : screenX > 400 ? -35840 : accel;
						velocityX = scaleByTick(accelDir) + velocityX;
						if (velocityX > 38400) {
							velocityX = 38400;
						} else if (velocityX < -38400) {
							velocityX = -38400;
						}
						posX += scaleByTick(velocityX);
						// When this countdown expires, input bit 16 is dropped and the attack
						// timer restarts from param 5.
						if (timer < 0) {
							clearFlags(16);
							timer = getParam(5);
						}
					}
					canMove = true;
				} else {
					if (!keyHeld(32)) {
						if (posX > player.posX) {
							velocityX = -38400;
						} else {
							velocityX = 38400;
						}
					}
					canMove = true;
				}
				if (keyHeld(1)) {
					if (animator.isFinished()) {
						startState(1, 2, 6, 1);
					} else if (animator.frameTimer == 0 && animator.frame == 2) {
						linkActors(this, null);
					} else if (animator.frameTimer == 0 && animator.frame == 0) {
						Game.playSound(51);
					}
				} else if (keyHeld(2)) {
					if (animator.isFinished()) {
						moveAlongAxis(2, 1, -1);
						if (getParam(4) < 0 && timer > 0) {
							clearFlag(0x40000);
							if (getParam(16) == 3) {
								placeSprite(32, 9, -1);
								setFlag(0x40000);
								if (posX < player.posX) {
									setFlag(1);
								} else {
									clearFlag(1);
								}
								if (hasFlag2(1)) {
									velocityX = -10240;
								} else {
									velocityX = 10240;
								}
							}
						}
						if (canMove) {
							if (velocityX > 0) {
								setPosition(3, -1);
							} else {
								setPosition(2, -1);
							}
						}
					}
				} else if (keyHeld(32)) {
					if (hasFlag2(1)) {
						velocityX -= scaleByTick(35840);
						velocityX = velocityX >= -38400 ? velocityX : -38400;
					} else {
						velocityX += scaleByTick(35840);
						velocityX = velocityX <= 38400 ? velocityX : 38400;
					}
					posX += scaleByTick(velocityX);
					// This leaves the scene for good once flag 0 is cleared; a typeId of -1 marks
					// the actor as gone.
					if (!hasFlag(0)) {
						typeId = -1;
					}
				} else if (canMove) {
					if (Math.abs(posX - player.posX) < 2560) {
						setPosition(1, -1);
					} else if (velocityX > 0) {
						setPosition(3, -1);
					} else {
						setPosition(2, -1);
					}
				}
				if (timer >= 0 && !keyHeld(16)) {
					timer -= Game.frameDelta;
					// The reach is max(7680, |velocityX|/4). At full speed 38400 it is 9600, so
					// faster actors attack from farther away.
					int attackDist = 7680;
					int attackDist2 = Math.abs(posX - player.posX);
					int tempDist = Math.abs(velocityX);
					tempDist /= 4;
					attackDist = attackDist <= tempDist ? tempDist : attackDist;
					if (timer < 0) {
						if (attackDist2 < attackDist) {
							timer2 = 0;
							placeSprite(1, 4, 10);
							setFlag(0x10000);
							setFlag(0x40000);
							stateData[4] = 2400;
						} else if (getParam(16) == 3) {
							timer = 0;
						} else {
							// Out of reach, the attack is retried after half of param 5. Behaviour
							// 3 retries on the next tick.
							timer = getParam(5) >> 1;
						}
						
					}
				}
				// Once timer is negative, param 4 runs down. On expiry the attack pose ends, flag
				// 0x10000 clears and the timer restarts.
				if (timer < 0) {
					int time = getParam(4) - Game.frameDelta;
					stateData[4] = time;
					if (getParam(4) < 0) {
						timer2 = 0;
						placeSprite(1, 4, 1);
						clearFlag(0x10000);
						timer = getParam(5);
					}
				}
			}
			break;

		case 8: // '\b'
			if (i == 0) {
				refreshAnimation();
			}
			if (i == 1) {
				tickInput();
				steerTowardsPlayer();
				if (keyHeld(4)) {
					int i1 = posX;
					// Within 100 pixels (25600) of param 8, speed is braked by scaleByTick(128000)
					// per tick.
					if (Math.abs(posX - getParam(8)) <= 25600) {
						if (velocityX < 0) {
							velocityX += scaleByTick(128000);
						} else if (velocityX > 0) {
							velocityX -= scaleByTick(128000);
						}
					}
					posX += scaleByTick(velocityX);
					// This is true only if param 8 lies strictly between the old and new posX,
					// i.e. it was crossed this step. For example, old 1000, new 1300 and target
					// 1200 give true.
					boolean inTarget = getParam(8) > (i1 >= posX ? posX : i1) && getParam(8) < (i1 <= posX ? posX : i1);
					if (inTarget) {
						posX = getParam(8);
						startState(4, 1, 4, 3);
						Game.playSound(51);
					}
				} else if (keyHeld(8)) {
					posY -= scaleByTick(76800);
					if (!hasFlag(0)) {
						clearFlag(40);
					}
				} else if (keyHeld(16)) {
				} else if (keyHeld(1)) {
					if (animator.isFinished()) {
						startState(1, 2, 6, 10);
					} else if (animator.frameTimer % 2 == 0 && animator.frame == 2) {
						linkActors(this, null);
					}
				} else if (keyHeld(2) && animator.isFinished()) {
					startState(2, 8, 1, -1);
				}
			}
			break;
		}
	}
    
    private static boolean allRacersReady()
    {
            // This needs at least four actors in actorLists, and every one must be in state 0.
            for( int i = 0; i < 4; i++ )
            {
                               if ( !actorLists[i].isState( 0 ) )
                               {
                                       return false;
                              }
             }
            
            return true;
     }

    private void avoidNeighbor()
    {
            // Param 4 selects the neighbour: 0 and 1 watch each other, as do 2 and 3. Any other
            // value changes nothing.
            switch( getParam( 4 ) )
            {
                    case 0:
                            if( actorLists[1].state == 1 )
                            {
                                    // Bounds are in pixels, so << 8 converts them to posX units.
                                    // The neighbour's near edge gets a 5 pixel margin. On overlap
                                    // this actor's param 3 drops 150 below the neighbour's.
                                    if( posX < actorLists[ 1 ].posX && (posX + ( bounds[2] << 8 )) > actorLists[ 1 ].posX + ( ( actorLists[ 1 ].bounds[0] - 5 ) << 8 ) )
                                    {
                                            stateData[ 3 ] = actorLists[ 1 ].getParam( 3 ) - 150;
                                    }
                                    else if( posX < actorLists[ 1 ].posX - ( 125 << 10 ) &&  getParam( 3 ) < actorLists[ 1 ].getParam( 3 ) )
                                    {
                                            stateData[ 3 ] = actorLists[ 1 ].getParam( 3 ) + 100;
                                    }
                            }
                            break;
                    case 1:
                            if( actorLists[0].state == 1 )
                            {
                                    if( posX < actorLists[ 0 ].posX && (posX + ( bounds[2] << 8 )) > actorLists[ 0 ].posX + ( ( actorLists[ 0 ].bounds[0] - 5 ) << 8 ) )
                                    {
                                            stateData[ 3 ] = actorLists[ 0 ].getParam( 3 ) - 150;
                                    }
                                    else if( posX < actorLists[ 0 ].posX - ( 125 << 10 ) &&  getParam( 3 ) < actorLists[ 0 ].getParam( 3 ) )
                                    {
                                            stateData[ 3 ] = actorLists[ 0 ].getParam( 3 ) + 100;
                                    }
                            }
                            break;
                    case 2:
                            if( actorLists[3].state == 1 )
                            {
                                    // Lanes 2 and 3 mirror lanes 0 and 1: they test the neighbour
                                    // to the left, using the opposite box edges.
                                    if( posX > actorLists[ 3 ].posX && (posX + ( bounds[0] << 8 )) < actorLists[ 3 ].posX + ( ( actorLists[ 3 ].bounds[2] + 5 ) << 8 ) )
                                    {
                                            stateData[ 3 ] = actorLists[ 3 ].getParam( 3 ) - 150;
                                    }
                                    else if( posX > actorLists[ 3 ].posX + ( 125 << 10 ) &&  getParam( 3 ) < actorLists[ 3 ].getParam( 3 ) )
                                    {
                                            stateData[ 3 ] = actorLists[ 3 ].getParam( 3 ) + 100;
                                    }
                            }
                            break;
                    case 3:
                            if( actorLists[2].state == 1 )
                            {
                                    if( posX > actorLists[ 2 ].posX && (posX + ( bounds[0] << 8 )) < actorLists[ 2 ].posX + ( ( actorLists[ 2 ].bounds[2] + 5 ) << 8 ) )
                                    {
                                            stateData[ 3 ] = actorLists[ 2 ].getParam( 3 ) - 150;
                                    }
                                    else if( posX > actorLists[ 2 ].posX + ( 125 << 10 ) &&  getParam( 3 ) < actorLists[ 2 ].getParam( 3 ) )
                                    {
                                            stateData[ 3 ] = actorLists[ 2 ].getParam( 3 ) + 100;
                                    }
                            }
                            break;
            }
    }

    
 
 
}
