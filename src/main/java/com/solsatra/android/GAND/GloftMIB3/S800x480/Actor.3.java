package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements Steppable {
	static int eventCount;
	static Actor nextActor;
	public static int stageIndex;
	public static int stageTimer;
	public static int viewOffsetX;
	public static int viewOffsetY;
	static boolean paused;
	static int levelIndex;
	static Actor altMapLayer;
	static int bonusCount;
	static boolean inputLocked;
	public static int totalScore;
	private static Actor playerRef;
	private static int baseOffset;
	private static Actor blockerTarget;
	private static int curMode;
	private static int angleSlot;
	private static int angleStep;
	private static int comboCount;
	private static Actor bombTarget;
	private static int attackType;
	private static int currentAction;
	private static int actionParam;
	private static int pendingAction;
	private static boolean attackQueued;
	private static int minY;
	private static int maxY;
	private static int levelWidth;
	private static int levelHeight;
	private static int minX;
	private static int maxX;
	private static Actor blockedA;
	private static Actor bulletOwner;
	private static int cameraZoom;
	private static int zoomPhase;
	private static int blastTimer;
	private static int zoneX;
	private static int zoneY;
	private static int zoneWidth;
	private static int zoneHeight;
	private static Actor zoneActor;
	private static Actor floorActor;
	private static Actor fallbackFloor;
	private static Animator hudView;
	private static int hudX;
	private static int hudY;
	static Actor player;
	static Actor lastSpawned;
	static int spawnIndex;
	public static int score;
	static Actor focusSprite;
	private static final int baseUnitX;
	private static final int baseUnitY;
	public static int globalState;
	static Actor headActor;
	static boolean showMarker;
	static boolean suspended;
	private static boolean landedFlag;
	static Actor focusActor;
	static int ammo;
	static int countdown;
	static int comboTimer;
	static boolean frozen;
	static boolean hidden;
	static boolean onGround;
	static int respawnCount;
	private static int attackCooldown2;
	private static int decisionTick;
	private static int flashPhase;
	public static int mode;
	private static int attackDelay;
	private static int lastQueued;
	private static boolean forceUpdate;
	static int leftLimit;
	static int rightLimit;
	static int topLimit;
	static int bottomLimit;
	private static int zoomSpeed;
	private static int zoomSpeedAlt;
	public static boolean fadeIn;
	public static int bonusTimer;
	public static boolean replayMode;
	static boolean inCutscene;
	public static Actor focus;
	private Actor childActor;
	private int stateTimer;
	private int flags;
	private int[] stateData;
	private int[] bounds;
	Actor owner;
	private int state;
	private int stateTimer2;
	private Animation sprite;
	private boolean facingLeft;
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
	private boolean isDead = false;
	private int timer = 0;

	private void onMessage(final int ev) {
		if (ev == 5) {
			onGround = true;
			Actor.curMode = 6;
			Actor.angleSlot = 6;
			this.sprite = GameEngine.sprites[this.getParam(0)];
			this.animator = new Animator(this.sprite, posX, posY);
			this.refreshAnimation();
			this.state = -1;
			this.setStateWithParam(0, 0);
			this.computeHitBox(0);
			if (GameEngine.levelData != null) {
				Actor.updateSteering();
				Actor.tickAll();
			}
			Actor.blockedA = null;
			Actor.focusActor = null;
			// forceUpdate is true only for the duration of resetTargeting.
			Actor.forceUpdate = true;
			Actor.resetTargeting();
			Actor.forceUpdate = false;
			GameEngine.pendingTick = 0;
			this.clearFlag(Integer.MIN_VALUE);
		}
		// Event 1 (the per-tick update) is handled only for the player actor.
		if (ev == 1 && Actor.player != this) {
			return;
		}
		if (ev == 1) {
			Actor.releaseVehicles(this.animId);
			if (GameEngine.getScreenState() == 17 && Actor.attackType == -1 && !this.hasFlag2(8388608) && !this.isState(22)) {
				if (Actor.pendingAction != -1) {
					if (Actor.currentAction != Actor.pendingAction) {
						if (!this.isState(14) && !this.isState(19) || Actor.pendingAction != 7) {
							queueAction(0, Actor.pendingAction, Actor.actionParam, -1);
						}
					} else {
						canActivate(0);
					}
				}
			}
			if (GameEngine.getScreenState() == 6 && (this.isState(0) || this.isState(9) || this.isState(1)) && Actor.score == 200 && Actor.ammo > 0 && GameEngine.canSkip) {
				GameEngine.stopMusic();
				this.setState(27);
			}
			final int transStart = GameEngine.transitionStart;
			final int transEnd = GameEngine.transitionEnd;
			// While a transition is running (state not 0 or 3), the rest of the update is skipped
			// for this tick.
			if (transStart > 0 && transStart < transEnd && GameEngine.transitionState != 0 && GameEngine.transitionState != 3) {
				return;
			}
			if (this.state == 6) {
				if (!this.hasFlag2(65536)) {
					this.processTick(ev);
				}
				if (Actor.countdown > 0) {
					// A step of 2/7 of the current value, e.g. countdown 70 gives 20. While
					// countdown is above ammo, a step of 0 or 1 becomes exactly 1 so it keeps
					// shrinking.
					final int step = (Actor.countdown << 1) / 7;
					Actor.countdown -= ((Actor.countdown > Actor.ammo && step <= 1) ? 1 : step);
				}
				Actor.clampToBounds();
				return;
			}
			if (Actor.focus != null) {
				Actor.focus.relayMessage(ev);
			} else {
				Actor.updateEntities();
			}
			this.updateIdle();
			this.processTick(ev);
			// The cooldown is cleared unless flag 16 is set, the action is 0 or 6, or an attack is
			// queued.
			if (!testFlag(16) && Actor.currentAction != 0 && Actor.currentAction != 6 && !Actor.attackQueued) {
				Actor.attackCooldown2 = 0;
			}
			if (!testFlag(16) && Actor.attackCooldown2 <= 0) {
				if (Actor.decisionTick > 0 && Actor.attackCooldown2 <= 0 && !Actor.attackQueued) {
					if (Actor.pendingAction != -1) {
						if (Actor.currentAction != Actor.pendingAction && Actor.lastQueued == Actor.pendingAction) {
							queueAction(0, Actor.pendingAction, Actor.actionParam, -1);
						} else {
							Actor.lastQueued = -1;
						}
					}
					switch (Actor.player.state) {
						case 0: {
							Actor.player.clearFlags(4);
							break;
						}
						case 1: {
							final int savedFrame = Actor.player.animator.currentFrame;
							Actor.player.clearFlags(4);
							if (!Actor.player.checkFlag(3)) {
								if (Actor.playerRef.hasFlag2(8388608)) {
									Actor.player.setStateWithParam(1, 396);
								} else {
									Actor.player.setStateWithParam(1, 1);
								}
								Actor.player.refreshAnimation();
							}
							if (Actor.player.animator.frameCount() != 0) {
								// This resumes on the frame after the saved one, wrapping, e.g.
								// saved 3 of 4 frames gives 0. The frameCount check avoids a
								// modulo by zero.
								Actor.player.animator.setFrame((savedFrame + Actor.player.animator.frameCount() + 1) % Actor.player.animator.frameCount());
								break;
							}
							break;
						}
						case 2: {
							Actor.player.clearFlags(32);
							break;
						}
						case 9: {
							Actor.player.clearFlags(16);
							break;
						}
						case 17: {
							Actor.player.clearFlags(4);
							if (!Actor.player.checkFlag(32)) {
								Actor.player.setPosition(190, -1);
								break;
							}
							break;
						}
						case 16: {
							Actor.player.clearFlags(4);
							Actor.player.setPosition(136, -1);
							break;
						}
						case 14: {
							Actor.player.clearFlags(4);
							Actor.player.stateData[2] = 133;
							Actor.player.refreshAnimation();
							Actor.player.clearFlag(16);
							break;
						}
						case 19: {
							Actor.player.clearFlags(4);
							Actor.player.stateData[2] = 131;
							Actor.player.refreshAnimation();
							Actor.player.clearFlag(16);
							break;
						}
					}
					// A new attack delay is drawn, and the decision counter restarts from zero.
					Actor.attackDelay = Actor.getTierRange();
					Actor.decisionTick = 0;
				}
			} else if (Actor.attackDelay <= 0) {
				// decisionTick only advances once attackDelay has run out.
				++Actor.decisionTick;
			}
			if (Actor.attackDelay > 0) {
				--Actor.attackDelay;
			}
			// The hitbox edge is captured before computeHitBox so that a landing can shift posY by
			// how far that edge moved. It is the top edge when flag 2 is set, otherwise the bottom
			// edge.
			Actor.baseOffset = (this.hasFlag2(2) ? this.bounds[1] : this.bounds[3]);
			this.computeHitBox(0);
			if (Actor.landedFlag && this.state != 3) {
				final int savedY = posY;
				// This is (new edge - old edge) << 8. Positions carry 8 fractional bits, so an
				// edge moving from 20 to 24 lifts posY by 1024, which is 4 pixels.
				final int offset = this.hasFlag2(2) ? (this.bounds[1] - Actor.baseOffset << 8) : (this.bounds[3] - Actor.baseOffset << 8);
				posY = savedY - offset;
				Actor.landedFlag = false;
			}
			// "- -15360" adds 60 pixels to posY. The other branch subtracts 100 pixels (25600).
			if ((this.hasFlag2(2) ? isPastLimit(this.posX, this.posY - -15360) : isPastLimit(this.posX, this.posY - 25600))) {
				GameEngine.playSound(37);
				releaseCachedActors(true);
				GameEngine.screenState = 16;
				GameEngine.nextScreen = GameEngine.screenMain;
				GameEngine.setScreen(4);
			}
			// keep the actor inside the level, or inside the active zone's extent
			if (this.bounds != null) {
				int leftBound = Actor.minX;
				int rightBound = Actor.maxX;
				int topBound = Actor.minY;
				int bottomBound = Actor.maxY;
				if (hasHeldItem()) {
					// Zone param 5: 0 limits X only, 1 limits Y only, 2 limits both.
					if (Actor.zoneActor.getParam(5) == 0 || Actor.zoneActor.getParam(5) == 2) {
						leftBound = Actor.zoneX;
						rightBound = Actor.zoneX + Actor.zoneWidth;
					}
					if (Actor.zoneActor.getParam(5) == 1 || Actor.zoneActor.getParam(5) == 2) {
						topBound = Actor.zoneY;
						bottomBound = Actor.zoneY + Actor.zoneHeight;
					}
				}
				// A bound is enforced only when it lies strictly inside the level (above 0, below
				// the level size). A blocker carrying flag 2097152 is moved by the same delta, so
				// it keeps its offset to this actor.
				if (this.posX + (this.bounds[0] << 8) < leftBound && leftBound > 0) {
					if (Actor.blockedA != null && Actor.blockedA.hasFlag2(2097152)) {
						final int prevX = this.posX;
						this.posX = leftBound - (this.bounds[0] << 8);
						Actor.blockedA.posX = Actor.blockedA.posX + this.posX - prevX;
					} else {
						this.posX = leftBound - (this.bounds[0] << 8);
					}
				} else if (this.posX + (this.bounds[2] << 8) > rightBound && rightBound < Actor.levelWidth) {
					if (Actor.blockedA != null && Actor.blockedA.hasFlag2(2097152)) {
						final int prevX = this.posX;
						this.posX = rightBound - (this.bounds[2] << 8);
						Actor.blockedA.posX = Actor.blockedA.posX + this.posX - prevX;
					} else {
						this.posX = rightBound - (this.bounds[2] << 8);
					}
				}
				if (posY + (this.bounds[1] << 8) < topBound && topBound > 0) {
					if (Actor.blockedA != null && Actor.blockedA.hasFlag2(2097152)) {
						final int prevY = posY;
						final int n = topBound - (this.bounds[1] << 8);
						posY = n;
						Actor.blockedA.posY = Actor.blockedA.posY + n - prevY;
					} else {
						posY = topBound - (this.bounds[1] << 8);
					}
				} else if (posY + (this.bounds[3] << 8) > bottomBound && bottomBound < Actor.levelHeight) {
					if (Actor.blockedA != null && Actor.blockedA.hasFlag2(2097152)) {
						final int prevY = posY;
						final int n2 = bottomBound - (this.bounds[3] << 8);
						posY = n2;
						Actor.blockedA.posY = Actor.blockedA.posY + n2 - prevY;
					} else {
						posY = bottomBound - (this.bounds[3] << 8);
					}
				}
			}
			if (this.childActor != null) {
				// Child param 4 is an X offset and param 5 a width, both in pixels. The actor's
				// hitbox is held between childX and childRight.
				final int childX = this.childActor.posX + (this.childActor.getParam(4) << 8);
				final int childRight = childX + (this.childActor.getParam(5) << 8);
				if (this.posX + (this.bounds[0] << 8) < childX) {
					this.posX = childX - (this.bounds[0] << 8);
				} else if (this.posX + (this.bounds[2] << 8) > childRight) {
					this.posX = childRight - (this.bounds[2] << 8);
				}
			}
			// ease the displayed value toward its target
			final int ammoStep = (Actor.countdown - Actor.ammo << 1) / 7;
			if (Actor.countdown > Actor.ammo) {
				Actor.countdown -= ((ammoStep <= 1) ? 1 : ammoStep);
			} else if (Actor.countdown < Actor.ammo) {
				Actor.countdown -= ((ammoStep >= -1) ? -1 : ammoStep);
			}
			if (Actor.focusSprite != null) {
				if (!Actor.focusSprite.hasFlag2(8) || Actor.focusSprite.typeId == -1) {
					Actor.focusSprite = null;
				} else {
					// The focus is dropped once the vertical gap between its top and the player's
					// bottom exceeds 5 pixels (1280).
					final int dist = Actor.focusSprite.getTopY() - Actor.player.getBottomY();
					if (((dist < 0) ? (-dist) : dist) > 1280) {
						Actor.focusSprite = null;
					}
				}
			}
			Actor.clampToBounds();
			Actor.updateMode(1);
			this.clampToCarried();
			if (Actor.hasFloor()) {
				if (this.isState(9) && !this.checkFlag(8)) {
					this.clearFlags(4);
					this.placeSprite(8, 10, 1);
					wakeSpecialActor();
				}
				// This is the surface Y under the actor. Within getBoundsHeight of either end it
				// ramps one pixel per pixel from the floor's top, giving sloped ends.
				int wasOnFloor = Actor.floorActor.getBottomY();
				final int halfWidth = Actor.floorActor.getBoundsHeight();
				if (this.posX < Actor.floorActor.getLeftX() + halfWidth) {
					wasOnFloor = this.posX - Actor.floorActor.getLeftX() + Actor.floorActor.getTopY();
				} else if (this.posX > Actor.floorActor.getRightX() - halfWidth) {
					wasOnFloor = Actor.floorActor.getRightX() - this.posX + Actor.floorActor.getTopY();
				}
				// This records whether the actor was resting exactly one pixel (256) above the
				// surface before gravity is added.
				final boolean wasOnFloor2 = posY == wasOnFloor - 256;
				if (!this.isState(2) || this.checkFlag(16)) {
					posY += scaleByDelta(4096);
				}
				// The actor is clamped to one pixel above the surface. Otherwise it is airborne,
				// and the hud animation 6 is placed at the floor top.
				if (posY > wasOnFloor - 256) {
					posY = wasOnFloor - 256;
				} else {
					Actor.hudX = this.posX;
					Actor.hudY = Actor.floorActor.getTopY();
					Actor.hudView.play(6, -1);
				}
				if (wasOnFloor2) {
					Actor.hudView.play(0, 1);
				}
			}
			// blastTimer bounces between 0 and 25600. Overshoot past 0 is negated, and overshoot
			// past 25600 is mirrored, e.g. 25700 becomes 25500.
			if (Actor.zoomPhase != 0) {
				if (Actor.altMapLayer != null && Actor.altMapLayer.animator != null && Actor.altMapLayer.animator.isFinished()) {
					Actor.altMapLayer.setPosition(1, -1);
				}
				Actor.cameraZoom -= Actor.scaleByTick(Actor.zoomSpeed);
				if (Actor.zoomPhase == 1) {
					Actor.blastTimer -= Actor.scaleByTick(Actor.zoomSpeedAlt);
					if (Actor.blastTimer < 0) {
						Actor.blastTimer = -Actor.blastTimer;
						Actor.zoomPhase = 2;
					}
				} else if (Actor.zoomPhase == 2) {
					Actor.blastTimer += Actor.scaleByTick(Actor.zoomSpeedAlt);
					if (Actor.blastTimer > 25600) {
						Actor.blastTimer = 51200 - Actor.blastTimer;
						Actor.zoomPhase = 1;
					}
				}
				GameEngine.setZoom(Actor.cameraZoom);
				// When the zoom reaches 25600 or more, the level is loaded. When it drops below 0,
				// the player is attached to itself instead.
				if (Actor.cameraZoom >= 25600) {
					GameEngine.setLevel(Actor.levelIndex);
				} else if (Actor.cameraZoom < 0) {
					Actor.player.attachTo(Actor.player, 1000);
				}
			}
			Actor.curMode = Actor.stepToward(Actor.curMode, Actor.angleSlot, 0, 1, Actor.angleStep);
			// -1 means no limit on that side.
			if (Actor.leftLimit != -1 || Actor.rightLimit != -1) {
				if (Actor.leftLimit != -1 && Actor.player.getLeftX() < Actor.leftLimit) {
					Actor.player.posX = Actor.leftLimit - (Actor.player.bounds[0] << 8);
				}
				if (Actor.rightLimit != -1 && Actor.player.getRightX() > Actor.rightLimit) {
					Actor.player.posX = Actor.rightLimit - (Actor.player.bounds[2] << 8);
				}
			}
		}
		if (ev == 2) {
			if (GameEngine.renderMode == 3) {
				Actor.updateHud();
			}
			if (Actor.focus != null && this.isState(29)) {
				Actor.focus.snapCamera();
			}
			this.updateScreenOffset();
			this.processTick(6);
			// renderState may change focusSprite and blockerTarget, so they are restored
			// afterwards. onGround reads false only while it runs.
			final Actor savedFocus = Actor.focusSprite;
			final Actor savedBlocker = Actor.blockerTarget;
			onGround = false;
			// Drawing is skipped when the top flag bit is set or in states 25 and 26.
			if (!this.hasFlag2(Integer.MIN_VALUE) && !this.isState(26) && !this.isState(25)) {
				this.renderState();
			}
			onGround = true;
			Actor.focusSprite = savedFocus;
			Actor.blockerTarget = savedBlocker;
			final Actor floor;
			if (Actor.floorActor != null) {
				floor = Actor.floorActor;
			} else {
				floor = Actor.fallbackFloor;
			}
			if (floor != null) {
				// The floor top is rounded up to a multiple of 10240 (40 pixels), e.g. 15000
				// becomes 20480. Truncating division also rounds negative values up. The screen
				// above that row is then filled.
				final int mapY = Actor.toTileY((floor.getTopY() + 10240 - 1) / 10240 * 10240);
				if (mapY > 0) {
					GameEngine.fillRect(GameEngine.graphics, 0, 0, 800, mapY, true);
				}
			}
			if (this.isState(17) && Actor.blockedA != null) {
				final int[] box = Actor.blockedA.computeSpriteBounds();
				if (box != null && box.length >= 4) {
					final int bx1 = Actor.blockedA.posX + (box[0] << 8);
					final int by1 = Actor.blockedA.posY + (box[1] << 8);
					final int bx2 = Actor.blockedA.posX + (box[2] << 8);
					final int by2 = Actor.blockedA.posY + (box[3] << 8);
					// The actor is projected onto the blocker's box diagonal across a 176-pixel
					// span. An actor 88 pixels in from the left edge lands at the midpoint.
					final int projX = ((bx1 < bx2) ? bx1 : bx2) + Math.abs(bx1 - bx2) * (this.posX - Actor.blockedA.getLeftX() >> 8) / 176;
					int projY;
					// When both corners rise together, the interpolation runs down from the lower
					// Y. Otherwise it runs up from the higher Y.
					if (bx1 < bx2 == by1 < by2) {
						final int minY = (by1 < by2) ? by1 : by2;
						projY = minY + Math.abs(by1 - by2) * (this.posX - Actor.blockedA.getLeftX() >> 8) / 176;
					} else {
						final int maxY = (by1 > by2) ? by1 : by2;
						projY = maxY - Math.abs(by1 - by2) * (this.posX - Actor.blockedA.getLeftX() >> 8) / 176;
					}
					this.screenX += projX - this.posX >> 8;
					this.screenY += projY - this.getTopY() >> 8;
					this.screenY += 8;
				}
			}
			scrollTo(this.screenX, this.screenY);
			GameEngine.fillRect(GameEngine.graphics, 0, 0, 800, 480, true);
			if (!Actor.fadeIn) {
				Actor.flashPhase = 0;
			} else {
				// flashPhase cycles 0..509 in steps of 40. Alpha rises over the first 255 and
				// falls over the rest, e.g. 300 gives 255 - 45 = 210. The colour part is white.
				Actor.flashPhase = (Actor.flashPhase + 40) % 510;
				final int phase = Actor.flashPhase % 255;
				GameEngine.beginLayer(14, false);
				GameEngine.colorTable[14][0] = 16777215 | ((Actor.flashPhase / 255 == 0) ? phase : (255 - phase)) << 24;
				this.drawParts(179, 217);
				GameEngine.endLayer(14, false);
			}
			if (Actor.showMarker || this.isLocked()) {
				if (GameEngine.sprites[99] != null) {
					final int[] box = this.computeSpriteBounds();
					if (box != null) {
						int typeIndex = 0;
						if (!this.isLocked()) {
							switch (Actor.currentAction) {
								case 1: {
									typeIndex = 1;
									break;
								}
								case 2: {
									typeIndex = 2;
									break;
								}
								case 3: {
									typeIndex = 2;
									break;
								}
								case 4: {
									typeIndex = 4;
									break;
								}
								default: {
									typeIndex = 0;
									break;
								}
							}
						}
						GameEngine.sprites[99].setIndex(typeIndex);
						GameEngine.sprites[99].draw(GameEngine.graphics, 0, Actor.mode % 2, toTileX(this.posX + (box[0] << 8)), toTileY(this.posY + (box[1] << 8)), 0, 0, 0);
					}
				}
			}
			drawHero(this);
			this.processTick(ev);
			if (Actor.hudView != null) {
				final int sx = toTileX(Actor.hudX);
				final int sy = toTileY(Actor.hudY);
				Actor.hudView.x = sx;
				Actor.hudView.y = sy;
				Actor.hudView.render(GameEngine.frameSurface);
				if (Actor.hudView.animId != 0) {
					Actor.hudView.advance();
				}
				switch (Actor.hudView.animId) {
					case 10: {
						if (Actor.hudView.isFinished()) {
							Actor.hudView.play(0, 1);
							break;
						}
						break;
					}
				}
			}
		}
		if (ev == 0) {
			this.processTick(ev);
			Actor.attackCooldown2 = 0;
		}
		if (ev == 3) {
			this.processTick(ev);
		}
		if (ev == 9) {
			switch (Actor.bombTarget.typeId) {
				case 128: {
					if (!Actor.bombTarget.hasFlag2(32) || this.isState(28) || (!this.isState(1) && !this.isState(0))) {
						break;
					}
					if (GameEngine.isKeyDown(11) || GameEngine.isKeyDown(5)) {
						this.setState(28);
						Actor.bombTarget.setState(2);
						Actor.bulletOwner = Actor.bombTarget;
						break;
					}
					if (!this.isLocked()) {
						spawnEffect(2, this.animId, this.posX, this.posY);
						break;
					}
					break;
				}
				case 59: {
					if (!this.isState(1)) {
						break;
					}
					// stateData[7] is zeroed when the actor is left of the target with a positive
					// param 7, or right of it with a negative one.
					if (this.posX < Actor.bombTarget.posX && this.getParam(7) > 0) {
						this.stateData[7] = 0;
						break;
					}
					if (this.posX > Actor.bombTarget.posX && this.getParam(7) < 0) {
						this.stateData[7] = 0;
						break;
					}
					break;
				}
			}
		}
	}
}
