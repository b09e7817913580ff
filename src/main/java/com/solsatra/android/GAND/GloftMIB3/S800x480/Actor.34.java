package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {
		static Actor player;
		static Actor focusSprite;
		static Actor hoverActor;
		static int bonusCount;
		static int ammo;
		static int activeMode;
		public static boolean paused2;
		static boolean flipped;
		private static Actor anchor;
		static boolean bossActive;
		private static Actor explodeTarget;
		static boolean onGround;
		private static int groundLevel;
		private static int difficulty;
		private static int directionSign;
		private static int attackDelay;
		private static int attackCooldown2;
		public static int facing2;
		Actor owner;
		private static ItemList manager;
		public static int mode;
		int typeId;
		private int state;
		private int stateTimer2;
		int posX;
		int posY;
		int heading;
		int velocityX;
		int velocityY; 
		private Animation sprite;
		int screenX;
		int screenY;
		private int[] stateData; 
		Animator animator;
		private int[] bounds; // length 4
		private int flags; 
		public boolean dead2;
		private int lockCount;

	/**
	 * Returns the same cached array on every call, so a caller that keeps it sees the next call's
	 * values. While the switches run, the array holds x, y, width and height in pixels relative to
	 * the actor's position. The final step turns width and height into right and bottom edges.
	 */
	final int[] computeHitBox(int index) {
		if (this.bounds == null) {
			this.bounds = new int[4];
		}

		Animation av = this.sprite;
		int frame;
		int frameId;
		int anim;
		// pick the sprite and frame the box is taken from
		switch (typeId) {
			case 57:
				av = this.sprite;
				frameId = this.getParam(2);
				frame = 0;
				anim = 0;
				break;
			case 73:
				frame = 0;
				frameId = 0;
				anim = 0;
				break;
			case 83:
				if (this.animator != null) {
					av = this.animator.sprite;
					anim = this.animator.animId;
					frameId = this.animator.getFrameId();
					frame = this.animator.frameIndex;
					break;
				}
				av = this.sprite;
				frameId = this.getParam(3);
				frame = 0;
				anim = 0;
				break;
			default:
				if (this.animator == null) {
					// With no animator, the array comes back as it was left, without the edge
					// conversion at the end.
					return this.bounds;
				}
				av = this.animator.sprite;
				anim = this.animator.animId;
				frameId = this.animator.getFrameId();
				frame = this.animator.frameIndex;
				break;
		}

		switch (typeId) {
			case 20:
				if (this.getParam(9) == 12) {
					if (this.isState(0)) {
						if (av.getFrameAt(frameId) > 0) {
							av.getFrameRect(frameId, 0, this.bounds, this.flags);
						}
					} else {
						for (int n = 0; n < 4; n++) {
							this.bounds[n] = 0;
						}
					}
				} else if (this.getParam(9) != 17 && this.getParam(9) != 18
						&& this.getParam(9) != 19) {
					if (this.getParam(9) == 24) {
						av.getAnimFrameRect(anim, frame, 0, this.bounds,
								this.flags, true);
					} else if (this.getParam(9) == 14) {
						if (av.getFrameAt(frameId) > 0) {
							av.getFrameRect(frameId, 0, this.bounds, this.flags);
						}
					} else {
						int currentFrame = this.animator.getFrameId();
						// The owner tests reduce to owner == Actor.player. When difficulty is 1,
						// bounds keep their previous values.
						if (Actor.difficulty != 0 && Actor.difficulty != 6
								&& this.owner != null
								&& (this.owner == null
										|| this.owner == Actor.player)) {
							if (Actor.difficulty == 2) {
								if (av.getFrameAt(frameId) > 0) {
									av.getFrameRect(frameId, 0, this.bounds,
											this.flags);
								}

								if (this.animator != null) {
									av.getAnimFrameRect(anim, frame, 0,
											this.bounds, this.flags,
											true);
								}
							} else if (Actor.difficulty != 1) {
								if (av.getFrameAt(frameId) > 0) {
									av.getFrameRect(frameId, 0, this.bounds,
											this.flags);
								} else {
									for (int n = 0; n < 4; n++) {
										this.bounds[n] = 0;
									}
								}
							}
						} else if (currentFrame >= 0
								&& av.getFramePointCount(currentFrame, -1) > 0) {
							int[] point =
								av.getFramePoint(currentFrame, null, 0, -1);
							if (this.hasFlag2(1)) {
								this.bounds[0] = -point[0];
							} else {
								this.bounds[0] = point[0];
							}

							this.bounds[1] = point[1];
							this.bounds[2] = 0;
							this.bounds[3] = 0;
						} else if (this.getParam(9) == 20
								|| this.getParam(9) == 21
								|| (this.getParam(9) == 23
										&& this
												.isState(1))) {
							Animation animSprite = this.animator.sprite;
							int animFrame = this.animator
									.getFrameId();
							if (animSprite.getFrameAt(animFrame) > 0
									&& animFrame >= 0) {
								animSprite.getFrameRect(animFrame, 0, this.bounds,
										this.flags);
							} else {
								for (int n = 0; n < 4; n++) {
									this.bounds[n] = 0;
								}
							}
						} else if (this.getParam(9) == 23) {
							this.bounds[0] = -10;
							this.bounds[1] = -256;
							this.bounds[2] = 20;
							this.bounds[3] = 256;
						} else {
							for (int n = 0; n < 4; n++) {
								this.bounds[n] = 0;
							}
						}
					}
				} else if (av.getFrameAt(frameId) > 0) {
					av.getFrameRect(frameId, 0, this.bounds, this.flags);
				}
				break;
			case 49:
			case 54:
			case 55:
			case 57:
			case 69:
			case 88:
			case 94:
			case 124:
			case 126:
			case 127:
				if (av.getFrameAt(frameId) > 0) {
					av.getFrameRect(frameId, 0, this.bounds, this.flags);
				}
				break;
			case 50:
				if (this.isState(23)) {
					if (av.getFrameAt(frameId) > 0) {
						av.getFrameRect(frameId, 0, this.bounds, this.flags);
					}

					// The height becomes the distance from the top up to the actor's origin. A top
					// of -60 gives a height of 60, so the bottom edge ends at 0.
					this.bounds[3] = -this.bounds[1];
				} else {
					if (this.hasFlag2(2)) {
						this.bounds[0] = -20;
						this.bounds[1] = 0;
						this.bounds[2] = 40;
						this.bounds[3] = 40;
					} else {
						this.bounds[0] = -20;
						this.bounds[1] = -40;
						this.bounds[2] = 40;
						this.bounds[3] = 40;
					}

					this.bounds[1] = this.bounds[1];
				}
				break;
			case 51:
				if (this.hasFlag2(2)) {
					this.bounds[0] = -30;
					this.bounds[1] = 0;
					this.bounds[2] = 60;
					this.bounds[3] = 128;
				} else {
					this.bounds[0] = -30;
					this.bounds[1] = -128;
					this.bounds[2] = 60;
					this.bounds[3] = 128;
				}

				if (!this.isLocked()) {
					switch (Actor.player.state) {
						case 9:
							if (!this.hasFlag2(2)) {
								this.bounds[1] = -80;
							}

							this.bounds[3] = 80;
							break;
						case 18:
						case 19:
							if (av.getFrameAt(frameId) > 0) {
								av.getFrameRect(frameId, 0, this.bounds, this.flags);
							}
							break;
						case 21:
							this.bounds[1] = -90;
							this.bounds[3] = 120;
							break;
						case 26:
							this.bounds[0] = -40;
							this.bounds[1] = -60;
							this.bounds[2] = 80;
							this.bounds[3] = 60;
							break;
					}
				}

				this.bounds[1] = this.bounds[1];
				break;
			case 59:
				this.bounds[0] = -40;
				this.bounds[1] = -128;
				this.bounds[2] = 80;
				this.bounds[3] = 128;
				break;
			case 61:
				if (av.getFrameAt(frameId) > 0) {
					av.getFrameRect(frameId, 0, this.bounds, this.flags);
				}

				if (this.animator != null) {
					av.getAnimFrameRect(anim, frame, 0,
							this.bounds, this.flags, true);
					this.bounds[1] += av.getAnimFrameOffsetY(anim, frame);
				}
			// Case 61 has no break, so it also runs these default steps after its own.
			default:
				if (av.getFrameAt(frameId) > 0) {
					av.getFrameRect(frameId, 0, this.bounds, this.flags);
				}

				if (this.animator != null) {
					av.getAnimFrameRect(anim, frame, 0,
							this.bounds, this.flags, true);
				}
				break;
			case 73:
				if (this.hasFlag2(1)) {
					this.bounds[0] = -42;
				} else {
					this.bounds[0] = 4;
				}

				this.bounds[2] = 38;
				this.bounds[1] = -80;
				this.bounds[3] = 80 + this.getParam(4);
				break;
			case 75:
				this.bounds[0] = -40;
				this.bounds[1] = -128;
				this.bounds[2] = 80;
				this.bounds[3] = 128;
				// Positions are 8-bit fixed point, so pixel parameters are shifted left by 8
				// before being compared with posX.
				int leftLimit = this.getParam(7) + (this.getParam(4) << 8);
				int rightLimit = leftLimit + (this.getParam(5) << 8);
				switch (this.getParam(14)) {
					case 0:
						// This clips the left side to leftLimit. With posX at 100 px, a left
						// offset of -40 and a limit at 80 px, the width 80 becomes 60 and the
						// offset becomes -20, so the box spans 80 to 140 px.
						if (this.posX + (this.bounds[0] << 8) < leftLimit) {
							this.bounds[2] = this.bounds[2]
									+ (this.posX + (this.bounds[0] << 8) - leftLimit >> 8);
							this.bounds[0] = leftLimit - this.posX >> 8;
						}
						break;
					case 1:
						if (this.posX + (this.bounds[0] + this.bounds[2] << 8) > rightLimit) {
							this.bounds[2] = (rightLimit - this.posX >> 8)
									- this.bounds[0];
						}
				}

				int bottomLimit = this.posY + (this.getParam(13) << 8);
				// A box whose top is already at or below bottomLimit is collapsed to zero size.
				// Otherwise its height is cut at that line.
				if (this.posY + (this.bounds[1] << 8) >= bottomLimit) {
					this.bounds[2] = 0;
					this.bounds[3] = 0;
				} else if (this.posY + (this.bounds[1] + this.bounds[3] << 8) > bottomLimit) {
					this.bounds[3] = (bottomLimit - this.posY >> 8)
							- this.bounds[1];
				}
				break;
			case 76:
				if (av.getFrameAt(frameId) > 0) {
					av.getFrameRect(frameId, 0, this.bounds, this.flags);
				} else {
					this.bounds[0] = -44;
					this.bounds[1] = -38;
					this.bounds[2] = 88;
					this.bounds[3] = 52;
				}
				break;
			case 82:
				if (this.getParam(7) == 13) {
					this.bounds[0] = -88;
					this.bounds[2] = 176;
					this.bounds[3] = 48;
					if (this.hasFlag2(2)) {
						this.bounds[1] = 0;
					} else {
						this.bounds[1] = -48;
					}
				} else {
					this.bounds[0] = -58;
					this.bounds[2] = 116;
					this.bounds[3] = 44;
					if (this.hasFlag2(2)) {
						this.bounds[1] = 0;
					} else {
						this.bounds[1] = -44;
					}
				}
				break;
			case 84:
				if (av.getFrameAt(frameId) > 0) {
					av.getFrameRect(frameId, 0, this.bounds, this.flags);
				} else if (!this.isState(3) && !this.isState(5)) {
					this.bounds[0] = -80;
					this.bounds[1] = -160;
					this.bounds[2] = 160;
					this.bounds[3] = 160;
				} else {
					this.bounds[0] = -40;
					this.bounds[1] = -(this.getParam(11) >> 8);
					this.bounds[2] = 80;
					this.bounds[3] = this.getParam(11) >> 8;
				}
				break;
			case 89:
				this.bounds[0] = -60;
				this.bounds[1] = -128;
				this.bounds[2] = 120;
				this.bounds[3] = 128;
				break;
			case 91:
				this.bounds[0] = -90;
				this.bounds[1] = -140;
				this.bounds[2] = 180;
				this.bounds[3] = 140;
				break;
			case 93:
				this.bounds[0] = -34;
				this.bounds[1] = -116;
				this.bounds[2] = 68;
				this.bounds[3] = 116;
				break;
			case 122:
				this.bounds[0] = -40;
				this.bounds[1] = -128;
				this.bounds[2] = 80;
				this.bounds[3] = 128;
				break;
			case 123:
				if (this.hasFlag2(262144)) {
					this.bounds[0] = -40;
					this.bounds[1] = -192;
					this.bounds[2] = 80;
					this.bounds[3] = 192;
				} else {
					this.bounds[0] = -30;
					this.bounds[1] = -114;
					this.bounds[2] = 60;
					this.bounds[3] = 114;
				}
				break;
			case 125:
				this.bounds[0] = -40;
				this.bounds[1] = -160;
				this.bounds[2] = 80;
				this.bounds[3] = 160;
				break;
			case 128:
				if (this.hasFlag2(2)) {
					this.bounds[0] = -19;
					this.bounds[1] = -30;
					this.bounds[2] = 40;
					this.bounds[3] = 30;
				} else {
					this.bounds[0] = -19;
					this.bounds[1] = -30;
					this.bounds[2] = 40;
					this.bounds[3] = 30;
				}
		}

		// Flag 256 centres the box on the origin horizontally, shifting it the other way when flag
		// 1 mirrors it. It also moves the box down by half its height.
		if (this.hasFlag2(256)) {
			if (this.hasFlag2(1)) {
				this.bounds[0] += this.bounds[2] / 2;
				this.bounds[1] += this.bounds[3] / 2;
			} else {
				this.bounds[0] -= this.bounds[2] / 2;
				this.bounds[1] += this.bounds[3] / 2;
			}
		}

		// turn width/height into right/bottom edges
		this.bounds[2] += this.bounds[0];
		this.bounds[3] += this.bounds[1];
		return this.bounds;
	}
	
	/**
	 * Spawns coins worth 10 bonus each and spends the matching bonus. The amount is capped by what
	 * bonusCount can pay; for example, 37 gives 3 coins and leaves 7.
	 */
	final void flush() {

		if (GameEngine.coinDropMode != 0) {
			int gold = 0;
			if (GameEngine.coinDropMode == 2) {
				gold = 10;
			} else {
				gold = 5;
			}

			if (Actor.bonusCount < gold * 10) {
				gold = Actor.bonusCount / 10;
			}

			// At most 5 are spawned. Mode 2 still subtracts gold * 10, so a bonusCount of 200
			// drops by 100 for 5 coins.
			Actor.createActor(this.posX,
					this.posY, 6,
					Math.min(gold, 5), 10);
			Actor.bonusCount -= gold * 10;
		}
	}
	
	/**
	 * Acts only once ammo is used up. The branches are tried in order and the first match wins, so
	 * moving one changes which state is picked.
	 */
	final void updateIdle() {

		if (Actor.ammo <= 0) {
			if (this.typeId == 50) {
				if (this.isState(23)) {
					this.setStateWithParam(6, 27);
				} else if (!this.isState(24)) {
					this.setStateWithParam(6, 32);
				}
			} else if (this.isState(14) || this.isState(19)) {
				anchor.setState(1);
				this.stateData[7] = 0;
				this.stateData[6] = 0;
				// Places the actor half its width from the anchor's centre, on the side given by
				// flag 1. The anchor must be non-null in states 14 and 19.
				if (this.hasFlag2(1)) {
					this.posX = anchor.getCenterX()
						 + (this.getBoundsWidth() >> 1);
				} else {
					this.posX = anchor.getCenterX()
						 - (this.getBoundsWidth() >> 1);
				}

				this.setState(15);
			} else if (this.isState(26)) {
				this.setStateWithParam(6, 446);
			} else if (this.isState(25) || this.isState(29)
					|| GameEngine.currentLevel == 10
					&& Actor.mode == 2) {
				this.reset(false);
			} else if (this.isState(21) || this.isState(24)) {
				this.setState(24);
			} else if (Actor.explodeTarget != null
					&& Actor.explodeTarget
							.hasFlag2(8)
					&& GameEngine.currentLevel != 9
					&& !Actor.explodeTarget
							.hasFlag2(262144)) {
				this.setStateWithParam(6, 432);
			} else if (this.hasFlag2(2)
					&& Actor.facing2 < 0) {
				this.clearFlag(2);
				Actor.facing2 = -Actor.facing2;
				// The box is recomputed after the flag and facing flip so that it matches the new
				// orientation before the state change.
				this.computeHitBox(0);
				this.setStateWithParam(6, 432);
			} else {
				this.setStateWithParam(6, 18);
			}
		}
	}
	
	public final boolean isLocked() {
		// Every call overwrites the shared paused2 with this actor's lock state, not only the
		// player's.
		Actor.paused2 = this.lockCount > 0;
		return this.lockCount > 0;
	}
	
	/**
	 * Locks nest: each call must be paired with releaseLock. The actor is handed to manager on
	 * every call, nested ones included.
	 */
	public final void acquireLock() {
		++this.lockCount;
		if (this == Actor.player) {
			Actor.wakeSpecialActor();
			GameEngine.lastLockFrame = GameEngine.frameCount;
			GameEngine.idleFrames = 0;
			if (Actor.player.typeId == 88) {
				if (Actor.player
						.hasFlag2(2)) {
					Actor.player
							.clearFlag(2);
					if (Actor.player.owner != null) {
						Actor.player.owner
								.clearFlag(2);
					}

					// Undoes the flipped orientation of type 88. This clears flag 2 on the player
					// and its owner, negates directionSign and activeMode, and recomputes the box.
					Actor.flipped = true;
					Actor.directionSign = -Actor.directionSign;
					Actor.player.velocityY = 0;
					Actor.activeMode = -Actor.activeMode;
					Actor.player.computeHitBox(0);
				}
			} else if (Actor.player.typeId == 51) {
				if (this.state != 0) {
					this.state = 0;
					this.stateTimer2 = 0;
				}

				this.stateTimer2 = 0;
				Actor.attackDelay = 0;
				Actor.attackCooldown2 = 0;
			}
		}

		Actor.manager.add(this);
	}
	
	public final void releaseLock() {
		--this.lockCount;
		// The clamp keeps an extra release from driving the count negative and blocking a later
		// lock.
		if (this.lockCount < 0) {
			this.lockCount = 0;
		}

		if (this == Actor.player && !this.isLocked()) {
			// The ground level is recorded only when the player's last lock is released.
			Actor.groundLevel = this.posY;
		}

		// refreshes paused2 from the player's lock state
		if (Actor.player != null) {
			Actor.player.isLocked();
		}

		// dead2 is cleared on every release, even while other locks remain.
		this.dead2 = false;
	}
}
