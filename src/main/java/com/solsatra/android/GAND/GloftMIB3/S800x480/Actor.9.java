package com.solsatra.android.GAND.GloftMIB3.S800x480;

import java.io.InputStream;

import com.solsatra.android.wrapper.AssetLoader;

final class Actor implements ColorPalette {

	static Actor activeUnit;
	static Actor[] actorLists;
	public static int animIndex;
	private static Actor aniActor;
	public static Entry[][] entryTable;
	public static int rotBombCounter;
	public static int rotZombCounter;
	private static int counter;
	private static Actor activeEntity;
	private static int aniHead;
	private static int strikeMiniDelay;
	private static Actor firstTarget;
	private static int bgMode;
	private static final int MAX_HEALTH;
	static Actor nearestEnemy;
	static Actor[] actorList2;
	private static GridPoint moveResult;
	private static boolean canFire;
	public static final int DIGIT_WIDTH;
	private static Actor cachedSprite;
	static Actor lastSpawned;
	private static Actor trailEntity;
	public static boolean mayCamUp;
	public static int camAid;
	static boolean levelWon;
	static Actor selectedActor;

	private Actor nextActor, prevActor;
	private int lastState;
	private int flags;
	private int[] stateData;
	private int[] bounds;
	Actor owner;
	private Animation sprite;
	private int frameCount;
	private int cooldown;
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
	private int timer = 0;

	public static void resetCounter() {
		counter = 0;
	}

	/**
	 * Draws val right-aligned so its last digit ends at x, e.g. val 305 with width W gives startX
	 * = x - 3W, then 3 at startX, 0 at startX + W, 5 at startX + 2W.
	 */
	static void drawNumber(int val, int x, int y, int col) {
		int digits, valCopy, startX, xx, digit;
		digits = 0;
		valCopy = val;
		while (valCopy != 0) {
			digits++;
			valCopy /= 10;
		}
		// zero still takes one digit
		if (digits == 0) {
			digits++;
		}
		// the number ends at x
		startX = x - DIGIT_WIDTH * digits;

		// draw each digit, lowest first
		for (int i = 0; i < digits; i++) {
			// Digit frames begin at frame 34 of sheet 45, so digit d uses frame 34 + d.
			digit = val % 10;
			xx = startX + ((digits - 1 - i) * DIGIT_WIDTH);
			GameEngine.sprites[45].paintFrame(GameEngine.graphics, 34 + digit, xx, 44,
					0, 0, 0);
			val = val / 10;
		}
	}

	/**
	 * When the requested anim is already current or the current one has finished, only setAnim
	 * runs; otherwise, with x false, one frame step follows so the new anim starts moving at once.
	 */
	private static void applyFrame(Animator animator, int frame,int seq,boolean x ) {

		if (animator != null) {
			boolean loop;
			if (frame != animator.currentAnim && !animator.isFinished())
				loop = false;
			else
				loop = true;
			if(x){
				animator.setAnim(Animator.idleAnim, 1);
			}
			animator.setAnim(frame, seq);
			if (loop == true) {
				return;
			}
			if(!x)
			animator.update(GameEngine.frameTime);
		}
	}

	private void computeOffset(GridPoint p) {
		int sx, sy;
		// Gives 60 in state 9 and 90 otherwise, since -15360 >> 8 is -60 and -23040 >> 8 is -90.
		int z = -((isState(9) ? -15360 : -23040) >> 8);
		switch (typeId) {
		case 51:
			sx = (isState(9)) ? 25 : 45;
			sy = 0;
			break;
		case 59:
			sx = 90;
			sy = 0;
			break;
		case 70:
			sx = 60;
			sy = 0;
			break;
		case 72:
			sx = 30;
			sy = 0;
			break;
		case 84:
			computeHitBox(0);
			sx = -((bounds[1] + bounds[3]) >> 1);
			sy = (bounds[0] + bounds[2]) >> 1;
			break;
		case 88:
			sx = 35;
			sy = 0;
			break;
		case 89:
			sx = 90;
			sy = 0;
			break;
		case 91:
			sx = 90;
			sy = 0;
			break;
		case 123:
			sx = 80;
			sy = 0;
			break;
		case 124:
			sx = 80;
			sy = 0;
			break;
		default:
			computeHitBox(0);

			sx = -((bounds[1] + bounds[3]) >> 1);
			sy = (bounds[0] + bounds[2]) >> 1;
			// Keeps the offset just past z when the box centre falls at or inside z but its edge
			// reaches beyond it.
			if ((sx <= z) && (-bounds[1] > z))
				sx = 1 + z;
			break;
		}

		// The result is rotated a quarter turn: the box's vertical centre becomes x and the
		// negated horizontal centre becomes y.
		p.x = sy;
		p.y = -sx;
		if (hasFlag(2))
			moveResult.y = -moveResult.y;
	}

	private static GridPoint offsetPoint(GridPoint p, int x, int y) {

		// Axes cross here as well, y feeding x and x feeding y, matching the rotated offsets
		// above.
		p.x += scaleByDelta(y);
		p.y += scaleByDelta(x);
		return p;
	}

	private static boolean segmentCrossesRow(int x1, int y1, int x2, int y2,
			int x, int row) {
		// Every argument drops its low 8 fraction bits before the multiply; x and x2 must still
		// differ after the shift or the integer division throws.
		return (((x1 >>= 8) - (x2 >>= 8)) * ((row >> 8) - (y2 >>= 8))) / ((x >>= 8) - x2) > ((y1 >>= 8) - y2);
	}

	private static boolean segmentIntersectsRect(int x1, int y1, int x2,
			int y2, int minX, int minY, int maxX, int maxY) {
		// Axis-aligned segments are settled here with inclusive bounds, so the slope test below
		// never sees equal x ends.
		if (x1 == x2) {
			if (x1 < minX || x1 > maxX)
				return false;
			return (((y1 >= minY) || (y2 >= minY)) && ((y1 <= maxY) || (y2 <= maxY)));
		} else if (y1 == y2) {
			if (y1 < minY || y1 > maxY)
				return false;
			return (((x1 >= minX) || (x2 >= minX)) && ((x1 <= maxX) || (x2 <= maxX)));
		}

		// Both ends on the same outer side of the rectangle means no hit.
		if ((y1 < minY && y2 < minY) || (y1 > maxY && y2 > maxY))
			return false;
		if ((x1 < minX && x2 < minX) || (x1 > maxX && x2 > maxX))
			return false;

		// The slope sign picks which pair of opposite corners to test; a hit needs one corner
		// failing the row test and the other passing it.
		if ((x2 - x1 >> 8) * (y2 - y1 >> 8) > 0) {
			if (!segmentCrossesRow(minX, maxY, x1, y1, x2, y2)
					&& segmentCrossesRow(maxX, minY, x1, y1, x2, y2))
				return true;
		} else {
			if (!segmentCrossesRow(maxX, maxY, x1, y1, x2, y2)
					&& segmentCrossesRow(minX, minY, x1, y1, x2, y2))
				return true;
		}
		return false;
	}
	
	/**
	 * cls is ignored; only the file name reaches the loader.
	 */
	public final static InputStream openAsset(Class cls, String fileName) {
		return AssetLoader.openStream(fileName);
	}

	/**
	 * Returns null for -5, -6 and unknown types; looping cases return the last actor made.
	 */
	public static Actor getActorByType(int actorType, int[] data) {

		Actor created = null;
		switch (actorType) {
		case 10:
		case 11:
		case 13:
		case 14:
		case 54:
		case 55:
		case 59:
		case 15:
		case 49:
		case 77:
		case 72:
		case 88:
		case 75:
		case 76:
		case 79:
		case 89:
		case 91:
		case 82:
		case 95:
		case 93:
		case 94:
		case 99:
		case 120:
		case 123:
		case 124:
		case 125:
		case 127:
		case 126:
		case 128:
		case 130:
		case 50:
		case 57:
		case 63:
		case 64:
		case 65:
		case 66:
		case 68:
		case 73:
		case 83:
		case 84:
		case 85:
		case 90:
		case 121:
		case 122:
			created = loadSprite(actorType, 1, data);
			break;
		case 51: {
			created = loadSprite(actorType, 1, data);

			// also spawns the -6 actors
			getActorByType(-6, null);
			break;
		}

		case 53:
			created = null;
			for (int i = 0; i < 10; i++) {
				// Ten are made; only the last is returned.
				created = loadSprite(actorType, 2, data);
			}
			break;

		case 56:
			// The first call also keeps one shared instance with flag 56 cleared; every call still
			// makes a fresh actor.
			if (lastSpawned == null) {
				lastSpawned = loadSprite(actorType, 1, data);
				lastSpawned.clearFlag(56);
			}
			created = loadSprite(actorType, 1, data);
			break;

		case 21:
			created = loadSprite(actorType, 5, data);
			break;
		case -6:
			for (int i = 0; i < 3; i++) {
				loadSprite(actorType, 9, data);
			}
			break;

		case -5:
			for (int i = 0; i < 20; i++)
				loadSprite(actorType, 8, new int[] { -5, -20, 0, 0, 28, 56, 0, 0 });
			break;

		case 60: // rebuilt as a type 84 actor with remapped data
			// Needs data of at least 15 entries; unset slots stay 0.
			int newdata2[] = new int[25];
			for (int i = 0; i < 7; i++) {
				newdata2[i] = data[i];
			}
			newdata2[7] = GameEngine.remapValue(data[7]);
			newdata2[14] = data[8];
			newdata2[10] = data[11];
			newdata2[11] = data[12];
			newdata2[12] = data[13];
			newdata2[13] = data[14];
			newdata2[16] = -1;
			newdata2[17] = -1;
			newdata2[18] = -1;
			newdata2[23] = -1;
			newdata2[8] = 1;
			created = loadSprite(84, 1, newdata2);
			break;

		case 61:
			if (activeUnit == null) {
				activeUnit = loadSprite(actorType, 1, data);
				activeUnit.clearFlag(56);
				activeUnit.stateData[10] = -1;
			}
			created = loadSprite(actorType, 1, data);
			break;
		case 92:
			created = loadSprite(actorType, 1, data);
			break;

		case 67:
			created = loadSprite(actorType, 7, data);
			// Without flag 65536 this one plus four more join a group of five.
			if (!created.hasFlag(65536)) {
				addToGroup(created);
				for (int i = 0; i < 4; i++) {
					addToGroup(loadSprite(actorType, 7, data));
				}
			}
			break;
		case 20:
			created = null;
			for (int i = 0; i < 20; i++) {
				created = loadSprite(actorType, 3, data);
			}

			// Turns on slot 10 of the effects alongside the twenty actors.
			GameEngine.effectActive[10] = 1;
			GameEngine.effectVisible[10] = 1;
			break;

		case 70:
			created = loadSprite(actorType, 1, data);
			break;

		case 69:
			// The four actors are built once; later calls return actorLists[0] without creating
			// more.
			if (actorLists == null) {
				actorLists = new Actor[4];
				for (int i = 0, j = actorLists.length; i < j; i++) {
					actorLists[i] = loadSprite(actorType, 1, data);
					actorLists[i].stateData[4] = i;
					// Only indices 2 and 3 get flag 1.
					if (i >= 2) {
						actorLists[i].setFlag(1);
					}
				}
				canFire = false;
				actorLists[0].owner = null;
			}

			created = actorLists[0];
			break;

		case 96:
			if (trailEntity == null) {
				trailEntity = loadSprite(actorType, 1, data);
				trailEntity.clearFlag(56);
			}
			created = loadSprite(actorType, 1, data);
			break;

		default: {
			break;
		}
		}
		return created;
	}

	// takes the first free actor of pool 8 and sets it up
	private static Actor spawnFromPool(Actor creator, int sheet, int x,
			boolean limitCount, Animation spawnAnimation, int frameIndex, int vx, int vy,
			boolean launched, int forcedHeading) {
		// Takes the first actor in state 0 from the linked pool; returns null when all are busy.
		Actor activeList = actorList2[8];
		while (activeList != null) {
			if (activeList.isState(0)) {
				activeList.setState(1);
				if (spawnAnimation != null) {
					activeList.animator.applyFrame(spawnAnimation);
					activeList.setPosition(frameIndex, 1);
					activeList.setFlag(activeList.flags & 7 | 0x38);
				} else if (x == 20) {
					activeList.animator.applyFrame(activeList.sprite);
					activeList.setPosition(12, 1);
				} else {
					activeList.animator.applyFrame(activeList.sprite);
					activeList.setPosition(x, 1);
				}
				activeList.setFlag(32);

				// Flag 65536 mirrors whether sheet is nonzero.
				if (sheet == 0)
					activeList.clearFlag(65536);
				else
					activeList.setFlag(65536);
				activeList.stateData[3] = sheet;
				if (creator != null) {
					activeList.posX = creator.posX;
					activeList.posY = creator.posY;
					if (forcedHeading == -1)
						activeList.heading = (creator.heading + 256);
					else
						activeList.heading = forcedHeading;
				} else {
					activeList.posX = 0;
					activeList.posY = 0;
					if (forcedHeading == -1)
						activeList.heading = 52480;
					else
						activeList.heading = forcedHeading;
				}

				activeList.owner = creator;

				if (launched) {
					activeList.velocityX = vx;
					activeList.velocityY = vy;
					// Flag 131072 marks an actor given its own velocity.
					activeList.setFlag(131072);
				} else {
					activeList.clearFlag(131072);
				}

				if (limitCount) {
					setSpawnDelay(400);
				}
				return activeList;
			}
			activeList = activeList.nextActor;
		}
		return null;
	}

	static void spawnAtWith(Actor creator, int sheet, int x, int y,
			boolean limitCount, int forcedHeading) {
		spawnFromPool(creator, 0, sheet, false, null, 0, 0, 0, true,
				forcedHeading);
	}

	private static void spawnAtPos(Actor creator, int sheet, int x, boolean limitCount) {
		spawnWithSheet(creator, sheet, x, false, null, 0, 0, 0, true);
	}

	private static void spawnAt(Actor creator, int sheet, int x, int y,
			boolean limitCount) {
		spawnWithSheet(creator, 0, sheet, false, null, 0, x, 0, true);
	}

	private static void spawnWithSheet(Actor creator, int sheet, int x,
			boolean limitCount, Animation spawnAnimation, int frameIndex, int vx, int vy,
			boolean launched) {
		// spawnAnimation and frameIndex are not passed on; heading is never forced.
		spawnFromPool(creator, sheet, x, limitCount, null, 0, vx, vy, launched, -1);
	}

	private void setMode(int sheet, boolean launched) {
		int dir = getParam(2);

		resetPosition(dir, sheet, true);

	}

	private void updateState(Actor actor) {

		// Set before dispatch so the handlers and the default case read this actor.
		activeEntity = actor;
		switch (typeId) {
		case 49:
			handleEvent1(7);
			break;

		case 21:
			if (hasFlag(32)) {
				clearFlag(0x20 | 8);
			} else {
				setFlag(0x20 | 8);
			}
			break;
		case 90:
			handleDeathEvent(7);
			break;

		case 64:
			handleGrabEvent(7);
			break;

		case 59:
			onActionEvent(7);
			break;

		case 63:
			dispatchMessage(7);
			break;

		case 85:
			onEvent(7);
			break;

		case 77:
			// The first target only switches bgMode to 1 and is released, skipping the layer
			// change.
			if (firstTarget == this) {
				bgMode = 1;
				firstTarget = null;
				break;
			}
			setBackgroundLayer(this, getParam(4) << 8);
			break;

		case 120:
			handleStateEvent2(7);
			break;

		case 83:
			onSpawn(7);
			break;

		case 99:
			updateTriggers(7);
			break;

		case 94:
			updateState4(7);
			break;

		case 84:
			handleEvent2(7);
			break;
		case 96:
			handleEvent3(7);
			break;
		case 76:
			handleEvent5(7);
			break;
		case 89:
			onBattleMessage(7);
			break;
		case 95:
			onMessage(7);
			break;
		case 79:
			setBottomEdge(7);
			break;
		case 125:
			handleMessage2(7);
			break;
		case 91:
			onStateChange(7);
			break;
		case 92:
			updateState6(7);
			break;
		case 93:
			onAnimEvent(7);
			break;
		case 123:
		case 124:
		case 127:
			handleMessage2(7);
			break;
		case 126:
			handleSceneEvent(7);
			break;

		default:
			if ((activeEntity == null) || (activeEntity == cachedSprite))
				setFlag(0x20 | 8);
			else {
				// Param 5 of 0 sets flags 0x28, 1 clears them, any other value leaves them
				// unchanged.
				switch (activeEntity.getParam(5)) {
				case 0:
					setFlag(0x20 | 8);
					break;
				case 1:
					clearFlag(0x20 | 8);
					break;
				}
			}
			break;

		}
	}
}
