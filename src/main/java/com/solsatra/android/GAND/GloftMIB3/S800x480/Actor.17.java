package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Positions carry 8 fractional bits. Bounds are in pixels and are shifted left 8 before being
 * added to posX or posY, and >> 8 converts back to pixels. Game-wide state sits in static fields
 * shared by every actor.
 */
final class Actor implements ColorPalette {
	static int eventCounter;
	static Actor[] slotActors;
	public static int sceneState;
	public static int waveIndex;
	// head and tail of the list built by findTargets()
	private static Actor listHead;
	private static Actor listTail;
	public static boolean controlsLocked;
	static int areaIndex;
	static Actor focusActor;
	private static Actor bossActor;
	private static Actor triggerActor;
	private static boolean launchTriggered;
	private static int aimMode;
	private static Actor hangStart;
	private static Actor hangEnd;
	// actor the player is currently attached to
	private static Actor carrierActor;
	static Actor player;
	static Actor blockerActor;
	private static final int BASE_LIMIT;
	public static int gravitySign;
	static Actor activeTarget;
	static Actor[] groupHeads;
	private static GridPoint tmpPoint;
	static Actor secondaryTarget;
	static int zoneIndex;
	static int levelIndex;
	static int checkpointIndex;
	static int missionIndex;
	static boolean paused;
	public static int frameCounter;
	private static boolean spawningEnabled;
	private static long lastTargetUpdate;
	public static final int MAX_ACTORS;
	static int cameraX;
	static int cameraY;
	static Actor selectedActor;
	private static boolean altAnimation;
	private static ActorList actorList;
	public static int killCount;
	static int aimAngle;
	private static int aimDistance;
	private static int aimHeightIndex;
	static Actor lastHitActor;
	static boolean bossDefeated;
	private Actor next;
	private Actor target;
	private int subState;
	private Actor nextInList;
	private int timer;
	private int[] stateData;
	private int[] bounds;
	Actor owner;
	private int state;
	private int spawnFlags;
	private Sprite sprite;
	int typeId;
	int posX;
	int posY;
	int velocity;
	int acceleration;
	int health;
	int screenX;
	int screenY;
	Animator animator;
	int animId = -1;
	private boolean activated = false;
	private int hitCount = 0;

	private void updateLedge(int event) {
		if (event == 5) {
			state = -1;
			setMark(0);
			if (hasFlag2(1)) {
				// A mirrored ledge shifts posX by getMirrorOffset once, at setup.
				posX += getMirrorOffset();
			}
			switch (getParam(5)) {
			case 0: {
				setState(0);
				break;
			}
			case 1: {
				setState(2);
				break;
			}
			default:
				break;
			}
		}
		if (event == 1) {
			setMark(0);
			if (state == 1) {
				switch (getParam(5)) {
				case 0:
					// State 1 holds while the player overlaps, is not in state 2 holding key 1,
					// and the sign of its param 7 agrees with this ledge's mirror flag. Otherwise
					// the ledge falls back to state 0.
					if (overlaps(this, player, 0) && (!player.isState(2) || !player.isKeyHeld(1))
							&& (player.getParam(7) <= 0 || hasFlag2(1)) && (player.getParam(7) >= 0 || !hasFlag2(1))) {
						break;
					}
					state = 0;
					break;
				case 1:
					if (overlaps(this, player, 0) && !player.isBlockedAt(player.posX, player.posY + 256, 5120)
							&& (!player.isState(19) || !player.isKeyHeld(2))) {
						break;
					}
					state = 2;
					break;
				default:
					break;
				}
			}
			switch (state) {
			case 0:
				if (event == 1 && overlaps(this, player, 0)) {
					// Grab from above requires three things. The player must be at or above posY.
					// It must move toward the ledge (param 7 negative unless mirrored) or option 2
					// must be set. It must be in state 0, 9 or 1. The player's mirror flag is then
					// copied from the ledge.
					if (player.posY <= posY
							&& (player.getParam(7) < 0 && !hasFlag2(1) || player.getParam(7) > 0 && hasFlag2(1) || hasOption(2))
							&& (player.isState(0) || player.isState(9) || player.isState(1))) {
						player.setStateAnim(14, 1, 134, 1);
						player.posX = getAttachX();
						carrierActor = this;
						if (!hasFlag2(1)) {
							player.clearFlag(1);
							break;
						}
						player.setFlag(1);
						break;
					}
					if (player.getTopY() >= posY) {
						Actor hanger = player;
						int hangerCenterY;
						if (hanger.bounds == null) {
							hangerCenterY = hanger.posY;
						} else {
							int baseY = hanger.posY;
							int boundsTop = hanger.bounds[1];
							// Midpoint of the box's top and bottom in pixels, shifted into fixed
							// point. Bounds of -40 and 0 give -20, so -5120 is added to posY.
							hangerCenterY = (hanger.bounds[3] + boundsTop >> 1 << 8) + baseY;
						}
						// Grab from below applies only while the player's box center is above the
						// ledge bottom. The player's top is then moved down to the ledge top if it
						// was above it.
						if (hangerCenterY < getBottomY()) {
							player.changeState(14, 132, -1);
							player.posX = getAttachX();
							carrierActor = this;
							int topOffset = player.getTopY() - player.posY;
							if (player.getTopY() < carrierActor.posY) {
								player.posY = carrierActor.posY - topOffset;
							}
							if (!hasFlag2(1)) {
								player.clearFlag(1);
								break;
							}
							player.setFlag(1);
						}
					}
				}
				break;
			case 2:
				if (event == 1 && !player.isState(19)) {
					// Horizontal centers must be within 25 pixels. With option 4096, the
					// free-space check 256 (one pixel) below the player is skipped.
					if (Math.abs((posX >> 8) + (bounds[2] - bounds[0] >> 1) - (player.posX >> 8)) < 25 && overlaps(this, player, 0)
							&& player.getTopY() > posY && (hasOption(4096)
									|| !player.isBlockedAt(player.posX, player.posY + 256, 5120) && !player.isStandingOn(player.posY, blockerActor, 5120))) {
						player.changeState(19, 130, -1);
						player.posX = getAttachX();
						carrierActor = this;
						hangStart = null;
						hangEnd = null;
						break;
					}
					// Option 8192 without option 16 lets a player fully above the ledge attach
					// too, with an impulse.
					if (hasOption(8192) && !hasOption(16) && overlaps(this, player, 0) && player.getBottomY() < posY) {
						player.changeState(19, 130, -1);
						player.applyImpulse(1, 224, 1);
						player.posX = getAttachX();
						carrierActor = this;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the player alone when this actor overlaps it and is not owned by it, leaving
	 * listHead untouched. Otherwise it rebuilds the static list of every flagged target except the
	 * owner, linked through nextInList and ending in null, and returns null when nothing matches.
	 * Because the list is static, each call replaces the previous one.
	 */
	private Actor findTargets() {
		Actor result;
		if (owner != player && overlaps(this, player, 0)) {
			result = player;
		} else {
			actorList.index = -1;
			Actor candidate = actorList.nextItem();
			listHead = null;
			listTail = null;
			while (candidate != null) {
				if (candidate == owner) {
					candidate = actorList.nextItem();
					continue;
				}
				if (canTarget(candidate, getParam(9), this)
						&& (overlaps(this, candidate, 0) || getParam(9) == 7 && isInside(posX, posY, candidate))
						&& candidate.hasFlag2(8)) {
					if (listHead == null) {
						listHead = candidate;
						listTail = candidate;
						candidate.nextInList = null;
					} else {
						listTail.nextInList = candidate;
						listTail = candidate;
						candidate.nextInList = null;
					}
				}
				candidate = actorList.nextItem();
			}
			result = listHead;
		}
		return result;
	}

	private static void removePlaneControllers(int linkId) {
		Actor actor = groupHeads[7];
		while (actor != null) {
			if (actor.typeId == 67 && actor.getParam(3) == linkId) {
				removeActor(actor);
				continue;
			}
			actor = actor.next;
		}
	}

	private void updateConveyor(int event) {
		if (event == 5) {
			sprite = GameEngine.sprites[getParam(0)];
			animator = new Animator(sprite, posX, posY);
			refreshAnimation();
			state = -1;
			setState(0);
			setMark(0);
		}
		if (event == 0) {
			processEvent(event);
		}
		if (event == 1) {
			processEvent(event);
		}
		if (event == 2) {
			updateScreenOffset();
			// processEvent(6) runs after the screen offset is updated and before drawing;
			// processEvent(2) runs after the draw.
			processEvent(6);
			drawAt(screenX, screenY);
			processEvent(event);
		}
		if (event == 3) {
			processEvent(event);
		}
	}

	private int[] computeSpriteBounds() {
		int anim = animator.animId;
		int frame = animator.frameId;
		int[] rect = sprite.getFrameRect(animator.getFrameData(), null, 0, -1);
		int frameFlags = sprite.getFrameFlags(anim, frame);
		if (rect != null) {
			if (animator != null) {
				rect[1] += sprite.getFrameOffsetY(anim, frame);
				if ((frameFlags & 1) != 0) {
					rect[0] -= sprite.getFrameOffsetX(anim, frame);
					if (rect.length >= 4) {
						rect[2] -= sprite.getFrameOffsetX(anim, frame);
						int bottom = rect[3];
						rect[3] = sprite.getFrameOffsetY(anim, frame) + bottom;
					}
				} else {
					rect[0] += sprite.getFrameOffsetX(anim, frame);
					if (rect.length >= 4) {
						rect[2] += sprite.getFrameOffsetX(anim, frame);
						int bottom = rect[3];
						rect[3] = sprite.getFrameOffsetY(anim, frame) + bottom;
					}
				}
			}
			// Flip when exactly one of the actor's mirror flag and the frame's own flip bit is
			// set. When both are set they cancel.
			if (!hasFlag2(1) && (frameFlags & 1) != 0 || hasFlag2(1) && (frameFlags & 1) == 0) {
				rect[0] = -rect[0];
				if (rect.length >= 4) {
					rect[2] = -rect[2];
				}
			}
			if (!hasFlag2(2) && (frameFlags & 2) != 0 || hasFlag2(2) && (frameFlags & 2) == 0) {
				rect[1] = -rect[1];
				if (rect.length >= 4) {
					rect[3] = -rect[3];
				}
			}
		}
		return rect;
	}

	/**
	 * Only type 89 keeps an existing assistant past this point. Any other type releases it and
	 * nothing else runs.
	 */
	private void steerTowardsPlayer() {
		if (hasAssistant()) {
			int keepAssistant;
			switch (typeId) {
			case 89:
				keepAssistant = 1;
				break;
			default:
				keepAssistant = 0;
				break;
			}
			if (keepAssistant == 0) {
				releaseAssistant();
				return;
			}
		}
		// probe actor is moved to the player's aim point to test line of sight
		Actor probe = groupHeads[3];
		int savedX = probe.posX;
		int savedY = probe.posY;
		// Aim point is 90 pixels above the player, or 60 in state 9. The sign flips with
		// gravitySign.
		int aimOffset = -23040;
		if (isState(9)) {
			aimOffset = -15360;
		}
		int probeOffset = gravitySign < 0 ? -aimOffset : aimOffset;
		probe.posX = player.posX;
		probe.posY = probeOffset + player.posY;
		computeOffset(tmpPoint);
		int dx = this.posX + (tmpPoint.x << 8) - probe.posX;
		int dy = posY + (tmpPoint.y << 8) - probe.posY;
		probe.bounds[0] = 0;
		probe.bounds[1] = 0;
		probe.bounds[2] = 0;
		probe.bounds[3] = 0;
		// Zeroed bounds make the sweep treat the probe as a point. Only the position is restored
		// afterwards, not the bounds.
		probe.slideAlongWallsFlagged(probe.posX, probe.posY, dx, dy, 0, 0, tmpPoint, false);
		probe.posX = savedX;
		probe.posY = savedY;
		if (tmpPoint.blocked && typeId != 126) {
			releaseAssistant();
		} else if (hasTarget() && isTargeted(0)) {
			spawnAssistant();
		} else {
			int distX = player.posX - this.posX;
			int range;
			// Horizontal reach is 140 pixels for type 85 and 800 otherwise. The vertical window is
			// 640 pixels either way.
			if (typeId == 85) {
				range = 35840;
			} else {
				range = 204800;
			}
			if (player.posY - posY <= 163840 && player.posY - posY >= -163840) {
				int aimY = -23040;
				int inCone;
				if (typeId != 85 && !player.isState(19)) {
					if (player.isState(9)) {
						aimY = -15360;
					}
					computeOffset(tmpPoint);
					int originX = this.posX + (tmpPoint.x << 8);
					int originY = posY + (tmpPoint.y << 8);
					int targetY;
					if (player.hasFlag2(2)) {
						targetY = player.posY - aimY;
					} else {
						targetY = aimY + player.posY;
					}
					if (bounds != null) {
						int boundsTop = posY + (bounds[1] << 8);
						int boundsBottom = posY + (bounds[3] << 8);
						// If the aim height falls inside this actor's vertical bounds, the shot
						// starts at that height.
						if ((targetY > boundsTop && targetY < boundsBottom ? 1 : 0) != 0) {
							originY = targetY;
						}
					}
					int angle = gravitySign < 0 ? GameEngine.atan2(originX - player.posX, originY - targetY)
							: GameEngine.atan2(originX - player.posX, -(originY - targetY));
					int directions = 12;
					if (isState(21)) {
						directions = 4;
					} else if (aimMode == 2) {
						directions = 4;
					}
					// Converts the 256-step angle to degrees, so 64 gives 90. With 12 directions
					// the sector is 15, giving coneMin 97 and coneMax 262; with 4 it is 45, giving
					// 112 and 247.
					int degrees = angle * 360 >> 8;
					int sector = 180 / directions;
					int coneMin = (sector >> 1) + 90;
					int coneMax = 270 - (sector >> 1);
					if (!player.isState(14) && !player.hasFlag2(1) || player.isState(14) && player.hasFlag2(1)) {
						if (degrees < coneMin || degrees > coneMax) {
							inCone = 1;
						} else {
							inCone = 1;
						}
					} else {
						int upperConeMax = (sector >> 1) + 270;
						inCone = 1;
					}
				} else {
					inCone = 0;
				}
				if (inCone != 0) {
					// Branch-free absolute value. distX >> 31 is -1 for negatives and 0 otherwise,
					// so -5 gives (4) - (-1) = 5.
					if ((distX >> 31 ^ distX) - (distX >> 31) <= range) {
						spawnAssistant();
					}
				} else if (typeId != 85 && !player.isState(19)) {
					releaseAssistant();
				} else if (distX <= range && distX >= -range) {
					spawnAssistant();
				} else {
					releaseAssistant();
				}
			} else {
				releaseAssistant();
			}
			// This runs after the branches above, so an assistant just spawned is released again
			// when isTargeted(0) is false.
			if (!isTargeted(0)) {
				releaseAssistant();
			}
		}
	}

	private void processEvent(int event) {
		switch (state) {
		case 0:
			if (event == 0) {
				clearFlag(8);
			}
			if (event == 1 && spawningEnabled
					&& (slotActors[0].owner.getParam(5) <= 1 || frameCounter % slotActors[0].owner.getParam(5) == 0)) {
				int slot = getParam(4);
				int spacing = -(GameEngine.randomRange(ColorPalette.scaledSize, ColorPalette.scaledLimit) << 8);
				if (hasFlag2(1)) {
					spacing = -spacing;
				}
				// even slots follow the next actor, odd slots the previous one
				if (slot % 2 == 0) {
					// An even slot therefore needs slotActors[slot + 1] to exist.
					Actor[] slots = slotActors;
					slot++;
					posX = slots[slot].posX + spacing;
				} else {
					posX = slotActors[slot - 1].posX + spacing;
				}
				int height = GameEngine.randomRange(200, 300) << 8;
				stateData[3] = height;
				setState(1);
				setFlag(8);
			}
			if (event == 3) {
				setFlag(8);
			}
			break;
		case 1:
			if (event == 0) {
				setFlag(8);
				if (altAnimation) {
					setAnimation(0, -1);
				} else {
					setAnimation(1, -1);
				}
			}
			if (event == 1) {
				if (hasFlag2(1)) {
					// Param 3 is scaled by frameDelta / 1000. Param 3 of 25600 with frameDelta 40
					// moves 1024, which is 4 pixels.
					posX -= getParam(3) * GameEngine.frameDelta / 1000;
					// Leaves on the left once the right edge is 100 pixels past the screen edge,
					// then returns to state 0 to be respawned. screenX comes from the last draw
					// pass, so this test uses last frame's position.
					if (screenX + bounds[2] <= -100) {
						setState(0);
						break;
					}
					avoidNeighbor();
					break;
				}
				posX += getParam(3) * GameEngine.frameDelta / 1000;
				// Mirror of the left-side test, using the 800-pixel screen plus a 100-pixel
				// margin.
				if (screenX + bounds[0] >= 900) {
					setState(0);
					break;
				}
				avoidNeighbor();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * At most one child exists per owner, and nothing happens if allocate returns null. Reach in
	 * stateData[5] is 256000 for types 85 and 126 and 101888 otherwise, the value releaseAssistant
	 * restores.
	 */
	private void spawnAssistant() {
		if (findChildActor(this) == null) {
			Actor child = allocate(-1);
			if (child != null) {
				child.setState(0);
				child.setFlag(56);
				child.owner = this;
				switch (child.owner.typeId) {
				case 85:
				case 126:
					child.stateData[5] = 256000;
					break;
				default:
					child.stateData[5] = 101888;
					break;
				}
				child.updateHitBox();
			}
		}
	}

	private void updateSpawns(int event) {
		if (event == 5) {
			sprite = GameEngine.sprites[getParam(0)];
			animator = new Animator(sprite, posX, posY);
			refreshAnimation();
			state = -1;
		}
		if (event == 1) {
			// lastTargetUpdate is static, so only the first spawn actor updated at a given
			// frameTime runs the selection. The others skip it until frameTime advances.
			if (lastTargetUpdate < GameEngine.frameTime) {
				lastTargetUpdate = GameEngine.frameTime;
				Actor station = groupHeads[2];
				Actor best = null;
				int bestScore = -1000;
				int bestDistance = 4000000;
				// pick the station with the highest score, the nearest one on a tie
				while (station != null) {
					int score;
					if (station.state != -1 && isAttackable(station.owner)) {
						switch (station.owner.typeId) {
						case 49:
						case 70:
						case 84:
							score = 5;
							break;
						case 59:
						case 72:
						case 75:
						case 76:
						case 83:
						case 91:
						case 120:
						case 126:
							score = 25;
							break;
						case 79:
							score = 10;
							break;
						case 85:
							score = 25;
							break;
						case 89:
							score = 50;
							break;
						default:
							score = 25;
							break;
						}
						// aimAngle is in degrees and is converted to a 256-step circle, so 90
						// becomes 64.
						int aimX = offsetX(player.posX, aimDistance, (aimAngle << 8) / 360);
						int aimY = scaleOffset(player.posY + player.getAimHeight(aimHeightIndex), aimDistance, (aimAngle << 8) / 360);
						if (hasTarget() && (station.owner == null
								|| lineIntersectsRect(player.posX, player.posY + player.getAimHeight(aimHeightIndex), aimX, aimY,
										station.owner.getLeftX(), station.owner.getTopY(), station.owner.getRightX(), station.owner.getBottomY()))) {
							// A station whose owner is null or lies on the current aim line drops
							// to -100, so any other live station ranks above it.
							score = -100;
						}
						if (score > bestScore) {
							bestDistance = station.distanceTo(player);
							best = station;
						} else if (score == bestScore) {
							int distance = station.distanceTo(player);
							if (distance < bestDistance) {
								score = bestScore;
								bestDistance = distance;
								best = station;
							} else {
								score = bestScore;
							}
						} else {
							score = bestScore;
						}
					} else {
						score = bestScore;
					}
					station = station.next;
					// Every branch that does not improve resets score to bestScore, so bestScore
					// carries the running maximum. Starting at -1000 lets even a -100 station be
					// chosen.
					bestScore = score;
				}
				// If the best station's owner is not attackable, no station is chosen and every
				// live station is set to state 0.
				Actor chosen = best != null && !isAttackable(best.owner) ? null : best;
				for (Actor other = groupHeads[2]; other != null; other = other.next) {
					if (other.state != -1) {
						if (chosen == other) {
							other.setState(1);
						} else {
							other.setState(0);
						}
					}
				}
			}
			updateHitBox();
		}
		if (event == 2) {
			updateScreenOffset();
		}
		if (event == 0) {
			refreshAnimation();
			setFlag(56);
		}
	}

	private void releaseAssistant() {
		Actor child = findChildActor(this);
		if (child != null) {
			child.clearState();
			child.timer = 0;
			child.stateData[5] = 101888;
			child.owner = null;
			child.target = null;
		}
	}

	private void updateMission(int event) {
		if (event == 5) {
			sprite = GameEngine.sprites[getParam(0)];
			animator = new Animator(sprite, posX, posY);
			refreshAnimation();
			state = -1;
			bounds = new int[4];
		}
		if (event == 1) {
			updateMissionCommon(event);
		}
		if (event == 2) {
			updateScreenOffset();
			switch (getParam(9)) {
			case 1:
			case 8: {
				GameEngine.beginEffect(13, false);
				// Fade percent: a param 10 of 51200 or less gives 100, 102400 gives 50, and 153600
				// gives 0. Only the upper bound is clamped.
				int percent = (153600 - getParam(10)) * 100 / 102400;
				int clamped = percent > 100 ? 100 : percent;
				GameEngine.effectParams[13][1] = clamped;
				GameEngine.effectParams[13][2] = -1;
				GameEngine.effectParams[13][0] = 100;
				drawAt(screenX, this.screenY);
				GameEngine.endEffect(13, false);
				break;
			}
			case 2:
				drawAt(screenX, this.screenY);
				break;
			case 3: {
				if (getParam(10) > 300) {
					triggerEffect();
				}
				GameEngine.beginEffect(13, false);
				int percent = (153600 - getParam(10)) * 100 / 102400;
				int clamped = percent > 100 ? 100 : percent;
				GameEngine.effectParams[13][1] = clamped;
				GameEngine.effectParams[13][2] = -1;
				GameEngine.effectParams[13][0] = 100;
				drawAt(screenX, this.screenY);
				GameEngine.endEffect(13, false);
				break;
			}
			case 4: {
				if (bounds == null) {
					bounds = new int[]{0, 0, 0, 0};
				}
				computeBounds(0);
				// measure the free space below and tile segments up to it
				slideAlongWallsFlagged(posX, posY, 0, 122880, 0, 0, tmpPoint, false);
				int chainLength = tmpPoint.y - posY;
				Sprite chainSprite = GameEngine.sprites[32];
				int anim = animator.animId;
				int frame = animator.frameId;
				int segmentHeight = chainSprite.getModuleHeight(chainSprite.getFrameModule(anim, frame));
				// Only whole segments are drawn. Segment height is in pixels, so it is shifted to
				// fixed point before dividing.
				int segments = chainLength / (segmentHeight << 8);
				int chainPixels = chainLength >> 8;
				int clipTop = this.screenY;
				// Clips drawing to the chain's height. The full 800x480 clip is restored after
				// drawing.
				GameEngine.setClip(GameEngine.graphics, 0, clipTop, 800, chainPixels, true);
				for (int segment = 0; segment < segments; segment++) {
					chainSprite.paintFrame(GameEngine.graphics, anim, frame, screenX,
							this.screenY + chainPixels - (segment + 1) * segmentHeight, 0, 0, 0);
				}
				drawAt(screenX, this.screenY);
				GameEngine.setClip(GameEngine.graphics, 0, 0, 800, 480, true);
				break;
			}
			case 7:
				animator.controller.setMode(0);
				updateMissionCommon(event);
				if (state != 2) {
					drawAt(screenX, this.screenY);
				}
				break;
			case 9: {
				updateScreenOffset();
				// Shifts the three points held in params 19 to 24 into stateData 13 to 18 before
				// the new points are written.
				for (int pass = 0; pass < 1; pass++) {
					int yIndex = 14;
					int xIndex = 13;
					int point = 0;
					while (point < 3) {
						int pointX = getParam(xIndex + 6);
						stateData[xIndex] = pointX;
						int pointY = getParam(yIndex + 6);
						stateData[yIndex] = pointY;
						xIndex += 2;
						point++;
						yIndex = xIndex + 1;
					}
				}
				int yIndex = 20;
				// When params 19 and 20 are both zero, no trail is drawn this frame.
				if (getParam(19) == 0 && getParam(20) == 0) {
					int xIndex = 19;
					int point = 0;
					while (point < 3) {
						// The three new points sit at the full, two-thirds and one-third of the
						// param 5 distance.
						tmpPoint = pointAt(getParam(5) * (3 - point) / 3, getParam(6));
						int pointX = posX - tmpPoint.x;
						stateData[xIndex] = pointX;
						int pointY = posY - tmpPoint.y;
						stateData[yIndex] = pointY;
						xIndex += 2;
						point++;
						yIndex = xIndex + 1;
					}
				} else {
					int xIndex = 19;
					int point = 0;
					while (point < 3) {
						tmpPoint = pointAt(getParam(5) * (3 - point) / 3, getParam(6));
						int pointX = posX - tmpPoint.x;
						stateData[xIndex] = pointX;
						int pointY = posY - tmpPoint.y;
						stateData[yIndex] = pointY;
						xIndex += 2;
						point++;
						yIndex = xIndex + 1;
					}
					// draw fading copies at the stored trail positions
					for (int trail = 0; trail < 6; trail++) {
						int xParam = (trail << 1) + 13;
						int yParam = xParam + 1;
						// Entries at (0, 0) count as empty and are skipped.
						if (getParam(xParam) != 0 || getParam(yParam) != 0) {
							int trailX = toScreenX(getParam(xParam));
							int trailY = toScreenY(getParam(yParam));
							Animator trailAnimator = animator;
							trailAnimator.x = trailX;
							trailAnimator.y = trailY;
							GameEngine.beginEffect(13, false);
							// Earlier entries are fainter and smaller. Alpha runs from 23 for the
							// first to 100 for the sixth, and scale from 16 to 100.
							int alpha = (trail + 1) * 92 / 6 + 8;
							GameEngine.effectParams[13][1] = alpha;
							int scale = (trail + 1) * 100 / 6;
							GameEngine.effectParams[13][2] = scale;
							animator.paint();
						}
					}
					GameEngine.effectParams[13][2] = -1;
					GameEngine.effectParams[13][0] = 100;
					GameEngine.endEffect(13, false);
				}
				drawAt(screenX, this.screenY);
				break;
			}
			case 12:
			case 13:
				updateMissionCommon(event);
				if (state != 2) {
					drawAt(screenX, this.screenY);
				}
				break;
			case 15:
				updateMissionCommon(event);
				break;
			case 19:
				drawAt(screenX, this.screenY);
				triggerEffect();
				break;
			case 21:
			case 23:
				drawAt(screenX, this.screenY);
				triggerEffect();
				break;
			case 26: {
				if (getParam(10) > 300) {
					triggerEffect();
				}
				GameEngine.beginEffect(13, false);
				int percent = (153600 - getParam(10)) * 100 / 102400;
				int clamped = percent > 100 ? 100 : percent;
				GameEngine.effectParams[13][1] = clamped;
				drawAt(screenX, this.screenY);
				GameEngine.endEffect(13, false);
				break;
			}
			default:
				drawAt(screenX, this.screenY);
				break;
			}
		}
		if (event == 3) {
			updateMissionCommon(event);
		}
		if (event == 9) {
			if (triggerActor.typeId == 99 && triggerActor.getParam(5) == 2 && overlaps(this, triggerActor, 0)) {
				if (getParam(9) == 3) {
					setFlag(33554432);
					if (getParam(10) > 51200) {
						// Launch window for param 10 is between 55040 and 64000. Velocity comes
						// from the trigger's param 6 in pixels, or 25600 when that param is -1.
						if (getParam(10) > 55040 && getParam(10) < 64000) {
							launchTriggered = true;
							if (triggerActor.getParam(6) != -1) {
								velocity = triggerActor.getParam(6) << 8;
							} else {
								velocity = 25600;
							}
							setFlag(1048576);
						} else if (getParam(10) >= 25600 && isInside(posX, posY, triggerActor)) {
							clearFlag(8);
						}
					}
				} else if (getParam(9) != 8) {
					if (getParam(9) == 26) {
						setFlag(33554432);
						if (getParam(10) > 135 << 8) {
							// Same launch rule, with the window above 150 << 8 and below 71680.
							if (getParam(10) > 150 << 8 && getParam(10) < 71680) {
								launchTriggered = true;
								if (triggerActor.getParam(6) != -1) {
									velocity = triggerActor.getParam(6) << 8;
								} else {
									velocity = 25600;
								}
								setFlag(1048576);
							} else if (getParam(10) >= 25600) {
								clearFlag(8);
							}
						}
					}
				} else {
					clearFlag(8);
				}
			}
			updateMissionCommon(9);
		}
	}
}
