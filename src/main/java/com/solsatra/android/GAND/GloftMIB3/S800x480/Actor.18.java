package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette
{
	static int spawnCount;
	public static int viewX;
	public static int viewY;
	private static Actor lastTarget;
	private static Actor activePlayer;
	static Actor focusActor;
	static int globalTimer;
	private static Actor currentAttacker;
	private static boolean recoveryDone;
	static Actor player;
	static Actor bossActor;
	private static final int MAX_ACTORS;
	public static int facing2;
	static Actor firstActor;
	/**
	 * This scratch point is shared by all actors. Several calls here return a point that replaces
	 * it, so read its fields right after the call that filled them.
	 */
	private static GridPoint moveResult;
	static boolean paused;
	static boolean frozen;
	static boolean isActive;
	private static final int GRAB_VALUE;
	static int levelWidth;
	static int levelHeight;
	private static final int ORIGIN_OFFSET;
	private static boolean aimed;
	private static final int MAX_TURN_RATE;
	public static final int PARAM_COUNT;
	static int scrollX;
	static int scrollY;
	private static ActorList actorList;
	public static Actor selectedActor;
	private Actor childActor;
	private Actor nextActor2;
	private int stateTimer;
	private int[] bounds;
	Actor owner;
	private int state;
	private int spawnDelay;
	private Actor groundActor;
	private int frameCount;
	private int hitCooldown;
	int typeId;
	int posX;
	int posY;
	int heading;
	int velX;
	int velY;
	int screenX;
	Animator animator;
	int animId = -1;
	private int timer = 0;

	// Runs the current state; tamp2 is 0 when the step starts and 1 on each update.
	private void runState(int tamp2)
	{
		// Breaking this label ends the update at once, skipping the shared target loop and the
		// end-of-frame teardown. Cases that call finishAction themselves use it so the teardown
		// doesn't run a second time.
		stateSwitch:
		switch(state)
		{
		case 0:
			if(tamp2 == 0)
			{
				switch(getParam(9))
				{
				case 2:
				case 3:
					if(hasFlag2(1048576))
						spawnAtHeading(this, 8, 0, 0, true, heading);
					else
						spawnAt(this, 8, 0, 0, true);
					GameEngine.playSound(26);
					owner = null;
					childActor = null;
					resetAttackCount();
					finishAction();
					break;
				case 4:
					setFlag(56);
					break;
				case 5:
					applyImpulse(2, 1, true);
					setFlag(56);
					if(owner != null && owner.hasFlag2(131072))
						setDuration(300);
					break;
				case 6:
				case 8:
				case 17:
				case 18:
					owner = null;
					childActor = null;
					resetAttackCount();
					finishAction();
					break;
				case 9:
				case 24:
					spawnAtHeading(this, 8, 0, 0, true, heading);
					owner = null;
					childActor = null;
					clearScratch(this);
					resetAttackCount();
					finishAction();
					break;
				case 12:
				{
					setSlot(0, 88);
					setSlot(2, 2);
					applyImpulse(getParam(2), 1, true);
					setFlag(56);
					computeHitBox(0);
					break;
				}
				case 16:
					spawnImpact(this, owner != player ? 20 : 0, 8, false);
					GameEngine.playSound(26);
					owner = null;
					childActor = null;
					resetAttackCount();
					finishAction();
					break;
				case 19:
					spawnFromTable(this, 20, 8, false, null, 0, 0, 0, true);
					GameEngine.playSound(26);
					owner = null;
					childActor = null;
					resetAttackCount();
					finishAction();
					break;
				case 20:
				case 21:
					spawnAtHeading(this, 3, 0, 0, true, heading);
					owner = null;
					childActor = null;
					resetAttackCount();
					finishAction();
					break;
				case 23:
					setSlot(0, 50);
					animator.setAnimation(GameEngine.animTable[getParam(0)]);
					setPosition(15, 1);
					break;
				case 25:
					break;
				case 26:
					if(hasFlag2(8))
						spawnAtHeading(this, 8, 0, 0, true, heading);
					else
						spawnAtHeading(this, 8, 0, 0, true, 2560);
					owner = null;
					childActor = null;
					resetAttackCount();
					finishAction();
					break;
				default:
				{
					if(bounds != null)
					{
						// bounds hold pixel offsets, and << 8 turns them into position units.
						posX += bounds[0] << 8;
						posY += bounds[1] << 8;
					}
					// These kinds stay alive with flag 56 set; the rest finish on this start step.
					if(getParam(0) == 98)
					{
						setSlot(0, 10);
						animator.setAnimation(GameEngine.animTable[getParam(0)]);
						animator.animation.setFrame(0);
						setSlot(2, 0);
						applyImpulse(getParam(2), 1, true);
						setFlag(56);
						break;
					}
					if(getParam(2) == 19)
					{
						setSlot(2, 21);
						applyImpulse(getParam(2), 1, true);
						setFlag(56);
						break;
					}
					spawnFromPool(this, 0, 0, false, GameEngine.animTable[10], 0, 0, 0, true, heading + 1);
					owner = null;
					childActor = null;
					resetAttackCount();
					finishAction();
					break;
				}
				}
			}
			if(tamp2 == 1)
			{
				// The final animation is chosen per kind, and the action is torn down in every
				// case.
				if(animator.isFinished())
				{
					if(getParam(9) == 4)
					{
						animator.setAnimation(GameEngine.animTable[getParam(0)]);
					}
					else if(getParam(9) == 5)
					{
						animator.setAnimation(GameEngine.animTable[getParam(0)]);
					}
					else if(getParam(9) == 23 || getParam(9) == 20 || getParam(9) == 21)
					{
						setSlot(0, 2);
						animator.setAnimation(GameEngine.animTable[getParam(0)]);
					}
					owner = null;
					childActor = null;
					resetAttackCount();
					finishAction();
				}
				else if(getParam(9) == 23)
				{
					computeHitBox(0);
					if(collidesWith(this, player))
						isOnTopOf(player, 20, 0);
				}
				if(getParam(9) == 25)
				{
					// This counts down the timer set in state 1 (200 or 700) before finishing.
					timer -= GameEngine.frameDelta;
					if(timer < 0)
					{
						setSlot(0, 2);
						animator.setAnimation(GameEngine.animTable[getParam(0)]);
						owner = null;
						childActor = null;
						clearScratch(this);
						resetAttackCount();
						finishAction();
					}
				}
			}
			break;
		case 1:
			if(tamp2 == 0)
			{
				if(getParam(9) == 4)
					applyImpulse(getParam(2), 15, true);
				else if(getParam(9) == 10)
					applyImpulse(getParam(2), 1, true);
				else
					applyImpulse(getParam(2), -1, true);
				// currentAttacker is set only for the span of this check and cleared right after.
				currentAttacker = this;
				// Most kinds end at once when they start on an in-range, passable tile. posX /
				// 10240 equals (posX >> 8) / 40.
				if(getParam(9) != 3 && isInRange(tileAtPixel(posX, posY)) && getParam(9) != 14
						&& isPassable(posX / 10240, posY / 10240) && getParam(9) != 23)
				{
					setState(0);
				}
				currentAttacker = null;
				if(getParam(9) == 19)
				{
					velY = 0;
				}
				if(getParam(9) == 18)
					velY = 0;
				computeHitBox(0);
			}
			if(tamp2 == 1)
			{
				if(getParam(9) == 7)
				{
					// Kind 7 checks for a hit before moving. A hit ends the update here, skipping
					// both the move and the teardown.
					Actor best = chooseTarget();
					updateScreenOffset();
					if(best != null && (best.isAttacking() || frameCount == 0)
							&& (getParam(9) != 7 && getParam(9) != 13 || best != player)
							&& (hasFlag2(1048576) || checkAttackHit(best, 50, this)))
					{
						setState(0);
						if(best.typeId != 120)
						{
							if(best.typeId == 123 && !best.hasFlag2(262144))
							{
								if(hasFlag2(1))
									posX = best.getRightX();
								else
									posX = best.getLeftX();
							}
							else
								posX = best.posX + GameEngine.randomRange(-768, 1536);
						}
						break;
					}
				}
				recoveryDone = false;
				int time2 = 10;
				if(getParam(9) == 7 || getParam(9) == 8)
					time2 = 50;
				else if(getParam(9) == 5)
					time2 = 30;
				if(getParam(9) == 9)
					time2 = 250;

				// time2 is stored in slot 11 before the per-kind step. Cases that reassign time2
				// later change only what checkAttackHit receives, unless they also set slot 11
				// themselves.
				setSlot(11, time2);
				// whether the actor may hit a target after moving this frame
				boolean canHit;
				// Movement starts from the second update. Kinds 8, 22 and 26 already move on the
				// first.
				if(frameCount > 0 || getParam(9) == 8 || getParam(9) == 26 || getParam(9) == 22)
				{
					switch(getParam(9))
					{
					case 1:
						setSlot(10, getParam(10) - scaleByTick(153600));
						setFlag(8);
						if(getParam(10) > 51200)
						{
							posX += scaleByTick(getParam(7));
							posY += scaleByTick(getParam(8));
						}
						else if(isInRange(tileAtPixel(posX, posY)))
							recoveryDone = true;
						canHit = true;
						break;
					case 2:
						addCharge(10);
						if(isBonusMode() && player.typeId == 88)
							addCharge(15);
						recoveryDone = stepToward();
						canHit = true;
						break;
					case 3:
						setSlot(10, getParam(10) - scaleByTick(20480));
						moveResult.x = getParam(7);
						moveResult.y = getParam(8);
						moveResult = offsetPoint(moveResult, 44800, 0);
						setSlot(7, moveResult.x);
						setSlot(8, moveResult.y);
						setFlag(8);
						clearFlag(33554432);
						// Slot 10 drops by scaleByTick(20480) each tick. Above 51200 the actor
						// moves freely; at or below it, the actor slides with collision and stops
						// when blocked or on an inRangeA tile.
						if(getParam(10) > 51200)
						{
							posX += scaleByTick(getParam(7));
							posY += scaleByTick(getParam(8));
							applyOffset(0, 0);
							collectTargets(posX, posY);
						}
						else if(!isInRange(tileAtPixel(posX, posY)))
						{
							moveResult = toPoint(7, 8);
							slideWithDefaults(posX, posY, moveResult.x, moveResult.y, 0, 0, moveResult);
							posX = moveResult.x;
							posY = moveResult.y;
							if(moveResult.collided || inRangeA(lookupTile(posX >> 8, posY >> 8)))
								recoveryDone = true;
						}
						else
							recoveryDone = true;
						applyOffset(0, 0);
						collectTargets(posX, posY);
						// Flag 33554432 was cleared before the move. Hitting is held back only if
						// the calls since then set it again while slot 10 is still above 51200.
						canHit = !(hasFlag2(33554432) && getParam(10) > 51200);
						break;
					case 4:
					{
						slideWithDefaults(posX, posY, 0, 122880, 0, 0, moveResult);
						int dropHeight = moveResult.y - posY;
						// The hit box reaches from the actor down to where the probe slide
						// stopped, in pixels. bounds and owner must be non-null here.
						bounds[0] = -3;
						bounds[1] = 0;
						bounds[2] = 4;
						bounds[3] = dropHeight >> 8;
						if(collidesWith(this, player))
							player.addEffect(10, 1);
						if(animator.isFinished() || owner.isState(4))
							setState(0);
						canHit = true;
						break;
					}
					case 5:
					{
						addCharge(10);
						setSlot(11, 30);
						moveResult.x = getParam(7);
						moveResult.y = getParam(8);
						setSlot(7, moveResult.x);
						if(timer > 0)
						{
							timer -= GameEngine.frameDelta;
							// |facing2| is scaled into slot 8 each tick, at a third of the rate
							// while timer runs: facing2 = -2000 adds 20, then 60.
							setSlot(8, moveResult.y + (facing2 < 0 ? -facing2 : facing2) * 10 / 1000);
						}
						else
							setSlot(8, moveResult.y + (facing2 < 0 ? -facing2 : facing2) * 30 / 1000);
						moveResult = toPoint(7, 8);
						slideWithDefaults(posX, posY, moveResult.x, moveResult.y, 0, 0, moveResult);
						posX = moveResult.x;
						posY = moveResult.y;
						if(hasTarget())
						{
							// With a target, posY is capped at slot 10, and hits count only within
							// 5120 above it.
							if(posY > getParam(10))
							{
								posY = getParam(10);
								moveResult.collided = true;
								canHit = true;
							}
							else
								canHit = posY > getParam(10) - 5120;
							if(getParam(10) > player.posY)
								heading = player.heading + 256;
							else
								heading = player.heading - 256;
						}
						else
							canHit = true;
						if(moveResult.collided)
							recoveryDone = true;
						time2 = 30;
						break;
					}
					case 7:
					case 13:
					{
						setSlot(11, 50);
						moveResult = rotatePoint(ORIGIN_OFFSET, getParam(6));
						int originX = moveResult.x;
						int originY = moveResult.y;
						moveResult = rotatePoint(getParam(5), getParam(6));
						if(hasTarget())
							moveResult.x += scaleByDelta(getParam(7));
						slideWithDefaults(posX - originX, posY - originY, moveResult.x + originX, originY + moveResult.y, 0, 0, moveResult);
						posX = moveResult.x;
						posY = moveResult.y;
						recoveryDone = moveResult.collided;
						canHit = true;
						time2 = 50;
						break;
					}
					case 8:
						posX += scaleByTick(getParam(7));
						posY += scaleByTick(getParam(8));
						setFlag(8);
						actorList.reset();
						for(Actor other = actorList.nextItem(); other != null; other = actorList.nextItem())
						{
							if(hitsBoxOf(posX, posY, bounds, other))
							{
								other.applyImpulseTo(this, -1);
								applyImpulseTo(other, -1);
							}
						}
						// Slot 10 grows every tick. Hits count from 112640, and the action ends
						// once it passes 128000.
						setSlot(10, getParam(10) + scaleByTick(153600));
						canHit = getParam(10) >= 112640;
						if(getParam(10) > 128000)
						{
							owner = null;
							childActor = null;
							resetAttackCount();
							finishAction();
							break stateSwitch;
						}
						time2 = 50;
						break;
					case 9:
					{
						setSlot(11, 250);
						computeHitBox(0);
						Actor best = null;
						if(!hasTarget())
						{
							actorList.reset();
							int bestDistance = Integer.MAX_VALUE;
							for(Actor candidate = actorList.nextItem(); candidate != null; candidate = actorList.nextItem())
							{
								if(candidate == owner)
									continue;
								if(!candidate.hasFlag2(32) || !candidate.hasFlag(10))
									continue;
								int type = candidate.typeId;
								// Candidates already need hasFlag2(32) and hasFlag(10). This list
								// narrows them further by type and, for some types, by state or
								// flags.
								if(type == 123 && candidate.hasFlag2(32) || type == 124 || type == 127 || type == 49 || type == 59
										|| type == 72 || type == 76 || type == 89 || type == 57
										&& (candidate.hasFlag2(512) || candidate.hasFlag2(1024) || candidate.hasFlag2(2048) || candidate.hasFlag2(4096))
										|| type == 70 || type == 75
										|| type == 84 && !candidate.isState(2) && !candidate.isState(1) && !candidate.isState(3) || type == 91
										|| type == 90 && (candidate.isState(0) || candidate.isState(4) || candidate.isState(6)) || type == 93
										|| type == 96 || type == 120 || type == 122 && (candidate.isState(0) || candidate.isState(1))
										|| type == 125 || type == 126)
								{
									candidate.fillScreenPoint(moveResult);
									// Subtraction binds before the shift, so this is the pixel
									// difference. Shifting before squaring keeps dx * dx + dy * dy
									// inside int range for far candidates.
									int dx = moveResult.x - posX >> 8;
									int dy = moveResult.y - posY >> 8;
									int dist = dx * dx + dy * dy;
									if(dist < bestDistance)
									{
										bestDistance = dist;
										best = candidate;
									}
								}
							}
						}
						else
						{
							// With a target set, this skips the scan and aims at the owner of the
							// nearest actor of type 1.
							Actor ally = nearestOfType(1);
							if(ally != null)
								best = ally.owner;
						}
						if(best != null)
						{
							new StringBuffer().append("find target :").append(best.animId);
							int attackFov = 10;
							if(getParam(5) >= 64000)
								attackFov = (getParam(5) - 64000) * (MAX_TURN_RATE - 10) / 51200 + 10;
							best.fillScreenPoint(moveResult);
							int ang2 = GameEngine.angleOf(moveResult.x - posX, -(moveResult.y - posY));
							int param = getParam(6);
							// angle to the target and current angle, both in degrees
							int toMoving = ang2 * 360 >> 8;
							int toMoving2 = param * 360 >> 8;
							while(toMoving < 0) toMoving += 360;
							toMoving %= 360;
							while(toMoving2 < 0) toMoving2 += 360;
							toMoving2 %= 360;
							int minus = toMoving - toMoving2;
							// The sign-mask arithmetic gives the absolute value of minus. Over 180
							// means the short way crosses 0/360: target 350 and current 10 give
							// 340, so the turn goes down through 0.
							boolean wrapsAround = ((minus >> 31) ^ minus) - (minus >> 31) > 180;
							// turn by at most attackFov degrees toward the target
							int stepped;
							// Each branch steps attackFov degrees along the shorter way and stops
							// on the target if the step would pass it. With current 10 and target
							// 50, fov 10 gives 20, while fov 60 leaves 50.
							if(toMoving2 < toMoving)
							{
								if(!wrapsAround)
								{
									stepped = attackFov + toMoving2;
									if(stepped <= toMoving)
										toMoving = stepped;
								}
								else
								{
									stepped = toMoving2 - attackFov;
									if(stepped < 0)
									{
										stepped += 360;
										if(stepped >= toMoving)
											toMoving = stepped;
									}
									else
										toMoving = stepped;
								}
							}
							else if(toMoving2 <= toMoving)
							{
								toMoving = toMoving2;
							}
							else if(wrapsAround)
							{
								stepped = attackFov + toMoving2;
								if(stepped >= 360)
								{
									stepped %= 360;
									if(stepped <= toMoving)
										toMoving = stepped;
								}
								else
									toMoving = stepped;
							}
							else
							{
								stepped = toMoving2 - attackFov;
								if(stepped >= toMoving)
									toMoving = stepped;
							}
							// The result is converted back from degrees into GameEngine.angleUnits
							// for slot 6.
							setSlot(6, toMoving * GameEngine.angleUnits / 360);
						}
						// Speed only rises from frame to frame and is held in [64000, 115200], the
						// same range the turn-rate formula assumes.
						int speed = getParam(5) + scaleByDelta(64000);
						if(speed > 115200)
							speed = 115200;
						setSlot(5, speed < 64000 ? 64000 : speed);

						moveResult = rotatePoint(getParam(5), getParam(6));
						if(hasTarget())
							moveResult.x += scaleByDelta(getParam(7));
						slideWithDefaults(posX, posY, moveResult.x, moveResult.y, 0, 0, moveResult);
						posX = moveResult.x;
						posY = moveResult.y;
						recoveryDone = moveResult.collided;
						canHit = true;
						time2 = 250;
						break;
					}
					case 10:
						// Kind 10 hits only on animation step 2 and never goes through the shared
						// target loop.
						if(animator.step == 2)
						{
							computeHitBox(0);
							setSlot(11, 3500);
							actorList.reset();
							for(Actor other = actorList.nextItem(); other != null; other = actorList.nextItem())
							{
								if(this != other && other.typeId != 85 && other != player && collidesWith(this, other) && other.hasFlag2(8))
									checkAttackHit(other, 3500, this);
							}
						}
						if(animator.isFinished())
						{
							owner = null;
							childActor = null;
							resetAttackCount();
							finishAction();
						}
						break stateSwitch;
					case 12:
					{
						setSlot(11, 200);
						moveResult = rotatePoint(getParam(5), getParam(6));
						if(hasTarget())
							moveResult.x += scaleByDelta(getParam(7));
						moveAndCollide(posX, posY, moveResult.x, moveResult.y, 0, 0, moveResult, false, true, null);
						posX = moveResult.x;
						posY = moveResult.y;
						recoveryDone = moveResult.collided;
						canHit = true;
						time2 = 200;
						break;
					}
					case 14:
					{
						computeHitBox(0);
						// Kind 14 lasts only while hasFlag(20) holds.
						if(!hasFlag(20))
						{
							isActive = false;
							owner = null;
							childActor = null;
							resetAttackCount();
							finishAction();
							break stateSwitch;
						}
						posX += scaleByTick(getParam(5));
						recoveryDone = false;
						time2 = 3500;
						canHit = true;
						break;
					}
					case 16:
						addCharge(4);
						switch(getParam(12))
						{
						case 0:
							if(stepToward())
							{
								setSlot(12, 1);
								setPosition(27, 1);
								break;
							}
							if(collidesWithMargin(this, player, 30) && player.typeId == 51)
							{
								setSlot(12, 3);
								spawnLinked(2, animId, player.posX, player.posY - 12800);
							}
							break;
						case 1:
							// aimed needs overlap, the player in state 0, 1 or 9, and the owner on
							// the side matching the player's hasFlag2(1). Holding key 11 or 5 then
							// grabs.
							if(collidesWith(this, player) && (player.isState(0) || player.isState(1) || player.isState(9))
									&& (!player.hasFlag2(1) && owner.posX > posX || player.hasFlag2(1) && owner.posX < posX))
								aimed = true;
							else
								aimed = false;
							if(aimed && (GameEngine.isKeyHeld(11) || GameEngine.isKeyHeld(5)))
							{
								GameEngine.playSound(31);
								player.stepAndReport(0, 32, 14, 1);
								setSlot(12, 2);
								setStateFrom(owner, GRAB_VALUE >> 2);
								owner = player;
								setPosition(29, -1);
								aimed = false;
								break;
							}
							if(animator.isFinished())
							{
								setState(0);
								aimed = false;
							}
							break;
						case 2:
							if(stepToward())
							{
								aimed = false;
								setState(0);
							}
							break;
						case 3:
							if(stepToward())
							{
								aimed = false;
								setSlot(12, 1);
								setPosition(27, 1);
								releaseVehicles(animId);
								break;
							}
							if(!player.isState(0) && !player.isState(1) && !player.isState(9) || !collidesWithMargin(this, player, 30)
									|| (player.hasFlag2(1) || owner.posX <= posX) && (!player.hasFlag2(1) || owner.posX >= posX))
								aimed = false;
							else
								aimed = true;
							if(aimed && (GameEngine.isKeyHeld(11) || GameEngine.isKeyHeld(5)))
							{
								releaseVehicles(animId);
								aimed = false;
								GameEngine.playSound(31);
								player.stepAndReport(0, 32, 367, 1);
								setSlot(12, 2);
								setStateFrom(owner, GRAB_VALUE >> 2);
								owner = player;
								setPosition(29, -1);
								break;
							}
							if(collidesWith(this, player))
							{
								setSlot(12, 5);
								releaseVehicles(animId);
							}
							break;
						case 4:
							if(stepToward() && !player.testFlag(64))
							{
								setSlot(12, 1);
								setPosition(27, 1);
								aimed = false;
								break;
							}
							if(collidesWithMargin(this, player, 30))
							{
								GameEngine.playSound(31);
								player.stepAndReport(0, 32, 367, 1);
								setSlot(12, 2);
								setStateFrom(owner, GRAB_VALUE >> 2);
								owner = player;
								setPosition(29, -1);
								break;
							}
							player.clearFlags(64);
							break;
						case 5:
							if(stepToward())
							{
								setSlot(12, 1);
								setPosition(27, 1);
							}
							break;
						default:
							break;
						}
						recoveryDone = false;
						// Sub-states other than 0 and 5 pass 10000 to the hit check, and only
						// sub-states 0, 2 and 5 may hit.
						if(getParam(12) != 0 && getParam(12) != 5)
							time2 = 10000;
						else
							time2 = 10;
						setSlot(11, time2);
						canHit = getParam(12) == 2 || getParam(12) == 0 || getParam(12) == 5;
						break;
					case 17:
					{
						computeHitBox(0);
						moveResult = rotatePoint(getParam(5), getParam(6));
						posX += moveResult.x;
						recoveryDone = false;
						canHit = true;
						break;
					}
					case 18:
					{
						computeHitBox(0);
						// With frameDelta 40 this adds 30 to velY.
						velY += GameEngine.frameDelta * 768 / 1000; //gravity
						moveResult = rotatePoint(getParam(5), getParam(6));
						moveAndCollide(posX, posY, moveResult.x, velY, 0, 0, moveResult, false, true, null);
						posX = moveResult.x;
						posY = moveResult.y;
						// Any collision ends the action.
						if(moveResult.collided)
						{
							owner = null;
							childActor = null;
							clearScratch(this);
							resetAttackCount();
							finishAction();
							break stateSwitch;
						}
						recoveryDone = false;
						canHit = true;
						break;
					}
					case 19:
					{
						computeHitBox(0);
						velY += GameEngine.frameDelta * 1280 / 1000; //gravity
						moveAndCollide(posX, posY, velX, velY, 0, 0, moveResult, false, true, null);
						// posY moves by the full velY before the landed check, and landing snaps
						// it to the slide result. posX is left unchanged.
						posY += velY;
						if(moveResult.landed)
						{
							posY = moveResult.y;
							recoveryDone = true;
						}
						canHit = true;
						break;
					}
					case 20:
					{
						canHit = false;
						moveBy(-20, -40, 20, 0);
						posX += scaleByTick(getParam(7));
						posY += scaleByTick(getParam(8));
						if(collidesWith(this, player) && player.hitCooldown <= 0)
						{
							isOnTopOf(player, 20, 0);
							setState(0);
						}
						// Leaving the screenX range [-60, 860] ends the action without a hit.
						if(screenX > 860 || screenX < -60)
						{
							setState(0);
						}
						break;
					}
					case 21:
					{
						moveBy(-20, -40, 20, 0);
						if(getParam(8) < 0)
						{
							posX += scaleByTick(getParam(7));
							posY += scaleByTick(getParam(8));
						}
						else
						{
							slideWithDefaults(posX, posY, scaleByTick(getParam(7)), scaleByTick(getParam(8)), 0, 0, moveResult);
							posX = moveResult.x;
							posY = moveResult.y;
							if(moveResult.landed)
							{
								setSlot(8, -getParam(8));
								stateTimer = 0;
							}
						}
						// Slot 8 grows by |facing2| each tick, and landing negates it, so the
						// actor keeps bouncing.
						setSlot(8, getParam(8) + scaleByTick(facing2 < 0 ? -facing2 : facing2));
						if(collidesWith(this, player) && player.hitCooldown <= 0)
						{
							isOnTopOf(player, 20, 0);
							setState(0);
						}
						if(screenX > 860 || screenX < -60)
						{
							setState(0);
						}
						canHit = false;
						break;
					}
					case 23:
					{
						moveBy(-20, -40, 20, 0);
						if(getParam(8) < 0)
						{
							posX += scaleByTick(getParam(7));
							posY += scaleByTick(getParam(8));
						}
						else
						{
							slideAlongWallsFlagged(posX, posY, scaleByTick(getParam(7)), scaleByTick(getParam(8)), 0, 0, moveResult, false);
							posX = moveResult.x;
							posY = moveResult.y;
							if(moveResult.landed)
								setState(0);
						}
						setSlot(8, getParam(8) + scaleByTick(facing2 < 0 ? -facing2 : facing2));
						canHit = false;
						break;
					}
					case 24:
					{
						moveBy(-5, -20, 5, 0);
						boolean blocked;
						switch(getParam(12))
						{
						case 0: //moving
						{
							velY += scaleByDelta(179200);
							slideWithDefaults(posX, posY, scaleByDelta(velX), scaleByDelta(velY), 768, 768, moveResult);
							segmentCrossesRow(bounds[3] + (posY >> 8), bounds[0] + (posX >> 8), bounds[2] + (posX >> 8), moveResult.x - posX >> 8, moveResult.y - posY >> 8);
							posX = moveResult.x;
							posY = moveResult.y;
							if(moveResult.collided)
							{
								setSlot(12, 2);
								setPosition(13, 1);
								if(hasFlag2(1))
									velX = -12800;
								else
									velX = 12800;
								if(hasFlag2(8388608))
								{
									blocked = true;
									break;
								}
							}
							blocked = false;
							break;
						}
						case 1:
						{
							int startX = posX;
							if(groundActor != null && groundActor.typeId == 54)
							{
								slideWithDefaults(posX, posY, 0, 2560, 768, 768, moveResult);
								if(posY >> 8 != moveResult.y >> 8)
								{
									setSlot(12, 0);
									setPosition(12, -1);
									setFlag(8388608);
									velY = 0;
								}
								slideWithDefaults(posX, posY, scaleByDelta(velX), 0, 768, 768, moveResult);
							}
							else
							{
								slideWithDefaults(posX, posY, scaleByDelta(velX), scaleByDelta(velY), 768, 768, moveResult);
								if(GameEngine.levelIndex != 9)
								{
									segmentCrossesRow(bounds[3] + (posY >> 8), bounds[0] + (posX >> 8), bounds[2] + (posX >> 8), moveResult.x - posX >> 8, moveResult.y - posY >> 8);
									posX = moveResult.x;
									posY = moveResult.y;
									// Flag 67108864 is set only around this downward probe. A
									// change of pixel row during the probe sends the actor back to
									// sub-state 0 with velY zeroed.
									setFlag(67108864);
									slideWithDefaults(posX, posY, 0, 2560, 768, 768, moveResult);
									segmentCrossesRow(bounds[3] + (posY >> 8), bounds[0] + (posX >> 8), bounds[2] + (posX >> 8), moveResult.x - posX >> 8, moveResult.y - posY >> 8);
									clearFlag(67108864);
									if(posY >> 8 != moveResult.y >> 8)
									{
										setSlot(12, 0);
										setPosition(12, -1);
										velY = 0;
									}
								}
							}
							posX = moveResult.x;
							posY = moveResult.y;
							if(moveResult.collided)
								velY = 0;
							// The actor also counts as blocked when it moved sideways with
							// non-zero velX but posX did not change.
							blocked = moveResult.hitWall || velX != 0 && posX == startX;
							break;
						}
						case 2:
							if(animator.isFinished())
							{
								setSlot(12, 1);
								setPosition(10, -1);
								velY = 0;
							}
							blocked = false;
							break;
						default:
							blocked = false;
							break;
						}
						recoveryDone = blocked;
						canHit = true;
						break;
					}
					case 25:
					{
						// While timer > 250 the actor drifts at one eighth speed, from 1 to 250 it
						// holds still, and then it slides at full speed. Hitting the player or a
						// wall sets timer to 200 or 700, which state 0 then counts down.
						if(timer > 250)
						{
							timer -= GameEngine.frameDelta;
							posX += scaleByTick(velX) >> 3;
							posY += scaleByTick(velY) >> 3;
							canHit = false;
							break;
						}
						if(timer > 0)
						{
							timer -= GameEngine.frameDelta;
							canHit = false;
							break;
						}
						int x2 = posX;
						int y2 = posY;
						slideWithDefaults(posX, posY, scaleByTick(velX), scaleByTick(velY), 0, 0, moveResult);
						posX = moveResult.x;
						posY = moveResult.y;
						if(collidesWith(player, this))
						{
							// On contact the position becomes the unblocked step from the saved
							// start, not the slide result.
							posX = scaleByTick(velX) + x2;
							posY = scaleByTick(velY) + y2;
							attachTo(player, 20);
							setState(0);
							timer = 200;
							canHit = false;
							break;
						}
						if(moveResult.collided)
						{
							posX = scaleByTick(velX) + x2;
							posY = scaleByTick(velY) + y2;
							setState(0);
							timer = 700;
							canHit = false;
							break;
						}
						canHit = false;
						break;
					}
					case 26: //shotgun
						setSlot(10, getParam(10) - scaleByTick(20480));
						moveResult.x = getParam(7);
						moveResult.y = getParam(8);
						if(hasFlag2(524288))
							moveResult = offsetPoint(moveResult, 38400, 0);
						else
							moveResult = offsetPoint(moveResult, 12800, 0);
						setSlot(7, moveResult.x);
						setSlot(8, moveResult.y);
						setFlag(8);
						clearFlag(33554432);
						if(hasFlag2(1048576))
						{
							recoveryDone = true;
							spawnAtHeading(this, 8, 0, 0, true, heading);
						}
						else if(getParam(10) > 64000)
						{
							posX += scaleByTick(getParam(7));
							posY += scaleByTick(getParam(8));
							applyOffset(0, 0);
							collectTargets(posX, posY);
						}
						else if(!isInRange(tileAtPixel(posX, posY)))
						{
							moveResult = toPoint(7, 8);
							slideWithDefaults(posX, posY, moveResult.x, moveResult.y, 0, 0, moveResult);
							posX = moveResult.x;
							posY = moveResult.y;
							if(moveResult.collided || inRangeA(lookupTile(posX >> 8, posY >> 8)))
								recoveryDone = true;
						}
						else
							recoveryDone = true;
						applyOffset(0, 0);
						collectTargets(posX, posY);
						canHit = !(hasFlag2(33554432) && getParam(10) > 51200);
						break;
					default:
					{
						moveResult = rotatePoint(getParam(5), getParam(6));
						slideWithDefaults(posX, posY, moveResult.x, moveResult.y, 0, 0, moveResult);
						posX = moveResult.x;
						posY = moveResult.y;
						if(moveResult.collided)
							recoveryDone = true;
						canHit = true;
						break;
					}
					}
				}
				else
				{
					canHit = true;
				}
				Actor target = null;
				if(canHit)
				{
					switch(getParam(9))
					{
					case 4:
						target = null;
						break;
					default:
						target = chooseTarget();
						break;
					}
				}
				updateScreenOffset();
				int count2 = 1;
				while(target != null && count2 > 0)
				{
					count2--;
					// A target is passed over in three cases: it isn't attacking after the first
					// frame, kind 7 or 13 would hit the player, or the hit check fails.
					// hasFlag2(1048576) waives the hit check. A passed-over target ends the state
					// only if recoveryDone is set.
					if(!target.isAttacking() && frameCount != 0
							|| (getParam(9) == 7 || getParam(9) == 13) && target == player
							|| !hasFlag2(1048576) && !checkAttackHit(target, time2, this))
					{
						if(recoveryDone)
							setState(0);
					}
					else if(getParam(9) == 14)
					{
						if(animator.subStep != 2)
							setPosition(2, -1);
					}
					else if(canHit)
					{
						setState(0);
						if(getParam(9) == 7)
						{
							if(target.typeId != 120)
							{
								if(target.typeId == 123 && !target.hasFlag2(262144))
								{
									if(hasFlag2(1))
										posX = target.getRightX();
									else
										posX = target.getLeftX();
								}
								else
									posX = target.posX + GameEngine.randomRange(-768, 1536);
							}
							break stateSwitch;
						}
					}
					// chained targets: move on to the next actor in the chain
					if(getParam(9) == 14 && target != activePlayer)
					{
						target = lastTarget.nextActor2;
						lastTarget = target;
						count2++;
					}
				}

				if(recoveryDone)
					setState(0);

				frameCount++;
				// The action keeps running only while hasFlag(200) holds and the kind is not 6.
				// Otherwise it is torn down on this same frame.
				if(hasFlag(200) && getParam(9) != 6)
					break;
				isActive = false;
				owner = null;
				childActor = null;
				clearScratch(this);
				resetAttackCount();
				finishAction();
			}
			break;
		case 2:
			runPhase(tamp2);
			break;
		default:
			break;
		}
	}

}
