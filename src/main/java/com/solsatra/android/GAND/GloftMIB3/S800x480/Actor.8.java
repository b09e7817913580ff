package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Actor is one game object. Each actorList2 slot holds a doubly linked chain of actors, and the
 * chain is kept in ascending order of a packed depth/position key. Positions and headings are 8.8
 * fixed point: the value shifted left by 8.
 */
final class Actor implements ColorPalette
{
	public static Animator fontHolder;
	static Actor activeUnit;
	private static Actor lastTarget;
	private static int counter;
	private static Actor firstSprite;
	private static Actor playerRef;
	private static Actor explodeTarget;
	static Actor player;
	static Actor ally;
	static Actor focusSprite;
	private static final int walkSpeed;
	private static final int FLAG_GROUNDED;
	static Actor nearest;
	static Actor[] actorList2;
	private static GridPoint moveResult;
	static boolean isActive;
	static int ammo;
	static int countdown;
	static int bonusCount;
	public static int frameCounter;
	static int clampYMax;
	private Actor nextActor;
	private Actor prevActor;
	private int health;
	private int flags;
	private int[] stateData;
	private int[] bounds;
	Actor owner;
	private int state;
	private Animation sprite;
	private boolean dead;
	int typeId;
	int posX;
	int posY;
	int heading;
	int velocityX;
	int velocityY;
	int screenX;
	int screenY;
	private int lastFrame = -1;
	int animId = -1;
	private boolean isDead = false;
	private boolean frozen = false;

	/**
	 * Returns null when effectType is 0 or less or when there is no activeUnit. Types 4, 6 and 7
	 * attach `amount` copies and return only the last one. The other types attach a single actor.
	 * Every spawned actor records effectType, amount and param in stateData[6..8].
	 */
	static Actor createActor(int offsetX, int offsetY, int effectType, int amount, int param)
	{
		Actor spawned = null;
		if(effectType > 0 && activeUnit != null)
		{
			if(effectType == 4 || effectType == 6 || effectType == 7)
			{
				for(int index = 0; index < amount; index++)
				{
					spawned = attachTo(activeUnit, offsetX, offsetY);
					if(spawned != null)
					{
						spawned.stateData[0] = 45;
						spawned.stateData[2] = 7;
						spawned.stateData[6] = effectType;
						spawned.stateData[7] = amount;
						spawned.stateData[8] = param;
						spawned.setFlag(56);
						spawned.initEffect();
						if(effectType == 7)
						{
							// Spreads the copies 72 degrees apart on a circle of radius 100 pixels
							// (25600 in 8.8). The multiply comes before the divide so integer
							// division does not round the angle away. Index 2 gives 144 degrees. A
							// sixth copy lands on the same angle as the first.
							moveResult = rotatePoint(25600, index * 72 * Game.fullCircle / 360);
							spawned.velocityX = moveResult.x;
							spawned.velocityY = moveResult.y;
						}
					}
				}
			}
			else
			{
				spawned = attachTo(activeUnit, offsetX, offsetY);
				if(spawned != null)
				{
					switch(effectType)
					{
					case 1:
						spawned.stateData[0] = 15;
						spawned.stateData[2] = 0;
						break;
					case 2:
						spawned.stateData[0] = 45;
						spawned.stateData[2] = 4;
						// amount maps to a sub-type: 1→4, 2→6, 3→5, 4→17, 5 to 7→18. Any other
						// amount keeps 4.
						if(amount == 1)
							spawned.stateData[2] = 4;
						else if(amount == 2)
							spawned.stateData[2] = 6;
						else if(amount == 3)
							spawned.stateData[2] = 5;
						else if(amount == 4)
							spawned.stateData[2] = 17;
						else if(amount == 5)
							spawned.stateData[2] = 18;
						else if(amount == 6)
							spawned.stateData[2] = 18;
						else if(amount == 7)
							spawned.stateData[2] = 18;
						break;
					case 3:
						return null;
					default:
						break;
					case 5:
						spawned.stateData[0] = 45;
						spawned.stateData[2] = 15;
						break;
					}
					spawned.stateData[6] = effectType;
					spawned.stateData[7] = amount;
					spawned.stateData[8] = param;
					spawned.setFlag(56);
					spawned.initEffect();
				}
			}
		}
		return spawned;
	}

	/**
	 * Builds an actor from a level record. data[2] and data[3] are pixel x and y, and data[1] is
	 * the animation id. The switch on typeId sets the heading, the sprite and per-type state. An
	 * unknown type gets typeId -1 but is still linked into the list.
	 */
	private static Actor loadSprite(int type, int listIndex, int[] data)
	{
		Actor self = new Actor();
		int spriteId = -1;
		int usage = 1;
		self.typeId = type;
		self.posX = 0;
		self.posY = 0;
		self.animId = -1;
		if(data != null)
		{
			// Pixels become 8.8 fixed point, so 100 becomes 25600.
			self.posX = data[2] << 8;
			self.posY = data[3] << 8;
			self.animId = data[1];
			self.stateData = self.stripHeader(data);
		}
		self.setFlag(56);
		switch (self.typeId)
		{
		case -6:
		{
			usage = 1;
			self.stateData = new int[1];
			self.heading = 128000;
			self.flags = 0;
			break;
		}
		case -5:
		{
			usage = 1;
			self.heading = 51200;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			break;
		}
		case 10:
		{
			usage = 1;
			self.posX = 0;
			self.posY = 0;
			self.heading = 5120;
			if(Game.layer0Enabled)
			{
				Animator.setLayerOrigin(0, self.posX >> 8, self.posY >> 8);
			}
			ally = self;
			break;
		}
		case 11:
		{
			usage = 1;
			self.posX = 0;
			self.posY = 0;
			self.heading = 25600;
			if(Game.layer1Enabled)
			{
				Animator.setLayerOrigin(1, self.posX >> 8, self.posY >> 8);
			}
			break;
		}
		case 13:
		{
			usage = 1;
			self.posX = 0;
			self.posY = 0;
			// This dereferences data without the null check used above, so a type 13 record must
			// carry data.
			self.heading = data[2] << 8;
			self.bounds = new int[]
			{
			        0, 0, 800, 480
			};
			Game.screenActor = self;
			self.stateData = new int[4];
			break;
		}
		case 14:
		{
			usage = 1;
			self.posX = data[0] << 8;
			self.posY = data[1] << 8;
			self.posX = 0;
			self.posY = 0;
			self.heading = 50944;
			Animator.setLayerOrigin(2, self.posX >> 8, self.posY >> 8);
			break;
		}
		case 15:
		{
			usage = 1;
			self.heading = 30720;
			break;
		}
		case 20:
		{
			usage = 1;
			self.stateData = self.stripHeaderTo(data, 25);
			self.heading = 51200;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			break;
		}
		case 21:
		{
			usage = 1;
			self.bounds = new int[]
			{
			        0, 0, self.getParam(1), self.getParam(2)
			};
			self.setPackedFlags(self.getParam(0));
			break;
		}
		case 49:
		{
			usage = 1;
			self.heading = self.getParam(12) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[4] = self.getParam(4) << 8;
			// Precedence makes this (data[2] + param) << 8, so the offset is added in pixels
			// before the shift. The same applies to the similar lines in cases 54 and 67.
			self.stateData[5] = data[2] + self.getParam(5) << 8;
			self.stateData[6] = self.getParam(6) << 8;
			break;
		}
		case 50:
		{
			usage = 1;
			self.heading = 51200;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			player = self;
			ammo = self.getParam(3);
			countdown = ammo;
			Game.hudAmmo = ammo;
			bonusCount = bonusCount > 0 ? bonusCount : 0;
			firstSprite = self;
			break;
		}
		case 51:
		{
			// Only the first type-51 record becomes the player. In game mode 2 it is the second
			// one instead. Every other copy is turned into typeId -1. counter goes up on every
			// call either way, so the order of records decides which one wins.
			if(Game.gameMode == 2 && counter == 1 || Game.gameMode != 2 && counter == 0)
			{
				// The player's sprite is recorded with usage 3. Every other sprite uses 1.
				usage = 3;
				player = self;
				self.heading = 51200;
				spriteId = self.getParam(0);
				self.setPackedFlags(self.getParam(1));
				int initial = self.getParam(3);
				ammo = initial;
				countdown = initial;
				Game.hudAmmo = initial;
				bonusCount = bonusCount > 0 ? bonusCount : 0;
				playerRef = self;
			}
			else
			{
				usage = 1;
				self.typeId = -1;
			}
			++counter;
			break;
		}
		case 53:
		{
			usage = 1;
			self.heading = 51200;
			spriteId = self.getParam(0);
			self.flags = 0;
			self.state = -1;
			break;
		}
		case 54:
		{
			usage = 1;
			self.heading = self.getParam(8) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[3] = self.getParam(3) << 8;
			self.stateData[4] = data[2] + self.getParam(4) << 8;
			self.stateData[6] = self.getParam(6) << 8;
			self.stateData[5] = data[3] + self.getParam(5) << 8;
			self.stateData[7] = self.getParam(7) << 8;
			// An odd param 9 starts the mover at param 5 (or param 4 when moving along x) and sets
			// flag 2097152. An even value starts it at the far end, param 5 + param 7.
			// hasFlag2(64) selects vertical motion.
			if(self.getParam(10) != 1 && self.getParam(9) > 0)
			{
				self.setFlag(262144);
				if(self.hasFlag2(64))
				{
					if(self.getParam(9) % 2 == 1)
					{
						self.posY = self.getParam(5);
						self.setFlag(2097152);
					}
					else
					{
						self.posY = self.getParam(7) + self.getParam(5);
						self.clearFlag(2097152);
					}
				}
				else if(self.getParam(9) % 2 == 1)
				{
					self.posX = self.getParam(4);
					self.setFlag(2097152);
				}
				else
				{
					self.posX = self.getParam(6) + self.getParam(4);
					self.clearFlag(2097152);
				}
			}
			// The resolved start position is kept so the actor can be reset to it.
			self.stateData[11] = self.posX;
			self.stateData[12] = self.posY;
			break;
		}
		case 55:
		{
			usage = 1;
			self.heading = self.getParam(3) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			break;
		}
		case 56:
			spriteId = self.getParam(0);
			self.heading = self.getParam(3) << 8;
			self.setPackedFlags(self.getParam(1));
			break;
		case 57:
			spriteId = self.getParam(0);
			self.heading = self.getParam(3) << 8;
			// The top byte of heading is the primary sort field. Headings strictly between 30720
			// and 51200 (layers 120 to 199) are pulled down to 30464 (layer 119).
			if(self.heading > 30720 && self.heading < 51200)
			{
				self.heading = 30464;
			}
			self.setPackedFlags(self.getParam(1));
			self.frozen = false;
			if(Game.gameMode == 7 && self.getParam(5) >= 0)
			{
				self.frozen = true;
				self.heading = 30976;
			}
			break;
		case 59:
			usage = 1;
			self.heading = self.getParam(19) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[9] = self.posX + (self.getParam(9) << 8);
			self.stateData[10] = self.getParam(10) << 8;
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			self.stateData[4] = Game.scaleStat(self.getParam(4));
			break;
		case 61:
			usage = 1;
			self.heading = 51456;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[5] = 0;
			if(Game.levelId != 16)
			{
				self.setFlag(262144);
			}
			break;
		case 63:
			usage = 1;
			self.heading = self.getParam(14) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			break;
		case 64:
			usage = 1;
			self.heading = 50944;
			break;
		case 65:
		{
			usage = 1;
			self.heading = 48896;
			self.setPackedFlags(self.getParam(0));
			self.stateData[4] = self.getParam(4) << 8;
			self.stateData[5] = self.getParam(5) << 8;
			break;
		}
		case 66:
		{
			usage = 1;
			self.heading = 0;
			self.bounds = new int[4];
			self.bounds[0] = 0;
			self.bounds[1] = 0;
			self.bounds[2] = self.stateData[0];
			self.bounds[3] = self.stateData[1];
			break;
		}
		case 67:
			usage = 1;
			self.heading = self.getParam(10) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.setFlag(self.getParam(5) << 16);
			self.stateData[6] = data[2] + self.getParam(6) << 8;
			self.stateData[8] = self.getParam(8) << 8;
			self.stateData[7] = data[3] + self.getParam(7) << 8;
			self.stateData[9] = self.getParam(9) << 8;
			break;
		case 68:
			usage = 1;
			self.heading = 51200;
			self.bounds = new int[]
			{
			        0, 0, 0, 0
			};
			self.bounds[2] = self.stateData[0];
			self.bounds[3] = self.stateData[1];
			self.setPackedFlags(self.getParam(12));
			if(self.getParam(2) == 84)
			{
				Game.spriteUsed[73] = 1;
				Game.spriteUsage[73] = 1;
			}
			break;
		case 69:
			usage = 1;
			self.heading = 65280;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			break;
		case 70:
			spriteId = self.getParam(0);
			self.heading = self.getParam(4) << 8;
			self.setPackedFlags(self.getParam(1));
			self.health = self.getParam(5);
			usage = 1;
			break;
		case 73:
			usage = 1;
			self.heading = self.getParam(3) << 8;
			self.stateData[0] = -1;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			break;
		case 75:
			usage = 1;
			self.heading = self.getParam(12) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[7] = self.posX;
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			break;
		case 76:
			usage = 1;
			self.heading = self.getParam(21) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			if(self.getParam(8) < 0)
			{
				// The endpoints are ordered by the sign of param 8 so that stateData[10] always
				// holds the smaller x. The y values follow that same choice, not the sign of param
				// 7.
				self.stateData[10] = self.posX + (self.getParam(8) << 8);
				self.stateData[9] = self.posY + (self.getParam(7) << 8);
				self.stateData[8] = self.posX;
				self.stateData[7] = self.posY;
			}
			else
			{
				self.stateData[10] = self.posX;
				self.stateData[9] = self.posY;
				self.stateData[8] = self.posX + (self.getParam(8) << 8);
				self.stateData[7] = self.posY + (self.getParam(7) << 8);
			}
			Game.spriteUsed[32] = 1;
			Game.spriteUsage[32] = 1;
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			self.stateData[5] = Game.scaleStat(self.getParam(5));
			break;
		case 77:
			usage = 1;
			self.heading = 51200;
			break;
		case 79:
			usage = 1;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[4] = 0;
			self.heading = self.getParam(18) << 8;
			if(self.getParam(10) == 0)
			{
				if(self.getParam(8) <= 0)
				{
					self.stateData[5] = 0;
					self.stateData[6] = 0;
					self.stateData[7] = 0;
					self.heading += 256;
				}
			}
			else
			{
				self.stateData[11] = self.posX + (self.getParam(11) << 8);
				self.stateData[12] = self.posY + (self.getParam(12) << 8);
				// Converts degrees to 8.8 units per degree: 90 becomes 23040 / 360 = 64.
				self.stateData[13] = (self.getParam(13) << 8) / 360;
			}
			Game.spriteUsed[37] = 1;
			Game.spriteUsage[37] = 1;
			self.stateData[19] = Game.convertStat(self.getParam(19));
			break;
		case 82:
			usage = 1;
			self.heading = self.getParam(12) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			if(self.getParam(7) == 13)
			{
				int value = self.getParam(3);
				self.stateData[3] = (value >> 31 ^ value) - (value >> 31);
				value = self.getParam(4);
				self.stateData[4] = (value >> 31 ^ value) - (value >> 31);
				if(self.getParam(3) >= self.getParam(4))
					self.stateData[3] = self.getParam(4) - 1;
				self.stateData[3] = self.getParam(3) << 8;
				self.stateData[4] = self.getParam(4) << 8;
				self.stateData[9] = self.posX;
				self.stateData[10] = self.posY;
				self.stateData[5] = self.getParam(5) << 8;
				self.stateData[8] = 192 << 8;
			}
			break;
		case 83:
			usage = 1;
			self.heading = self.getParam(5) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			Game.spriteUsed[34] = 1;
			Game.spriteUsage[34] = 1;
			break;
		case 84:
			self.heading = self.getParam(10) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.health = self.getParam(3);
			usage = 1;
			break;
		case 85:
			usage = 1;
			self.heading = self.getParam(15) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[4] = self.posX + (self.getParam(4) << 8);
			self.stateData[5] = self.posY + (self.getParam(5) << 8);
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			break;
		case 88:
		{
			usage = 1;
			spriteId = self.getParam(0);
			self.heading = 51200;
			self.setPackedFlags(self.getParam(1));
			player = self;
			ammo = self.getParam(3);
			countdown = ammo;
			Game.hudAmmo = ammo;
			bonusCount = bonusCount > 0 ? bonusCount : 0;
			Game.spriteUsed[46] = 1;
			Game.spriteUsage[46] = 1;
			break;
		}
		case 89:
			usage = 1;
			spriteId = self.getParam(0);
			self.heading = self.getParam(12) << 8;
			self.setPackedFlags(self.getParam(1));
			self.stateData[4] = self.posX + (self.getParam(4) << 8);
			self.stateData[5] = self.getParam(4) + (self.getParam(5) << 8);
			self.stateData[6] = self.getParam(6) << 8;
			Game.spriteUsed[78] = 1;
			Game.spriteUsage[78] = 1;
			break;
		case 90:
			usage = 1;
			self.heading = self.getParam(14) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[15] = self.posX;
			self.stateData[16] = self.posY;
			self.health = self.getParam(17);
			self.health = Game.scaleHealth(self.health);
			self.stateData[17] = self.health;
			break;
		case 91:
			usage = 1;
			self.heading = self.getParam(11) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			if(self.getParam(6) == 3)
			{
				self.stateData[6] = 1;
			}
			break;
		case 92:
			usage = 1;
			self.setPackedFlags(self.getParam(1));
			break;
		case 93:
			usage = 1;
			self.heading = self.getParam(11) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			break;
		case 94:
			usage = 1;
			self.stateData = self.stripHeaderTo(data, 15);
			self.heading = self.getParam(4) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[14] = 200;
			self.stateData[12] = self.posX;
			self.stateData[13] = self.posY;
			self.health = 200;
			break;
		case 95:
			usage = 1;
			self.heading = self.getParam(3) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			if(spriteId == 50)
			{
				Game.spriteUsed[92] = 1;
				Game.spriteUsage[92] = 1;
			}
			break;
		case 96:
		{
			usage = 1;
			self.stateData = self.stripHeaderTo(data, 17);
			self.heading = self.getParam(4) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			break;
		}
		case 99:
			usage = 1;
			if(self.getParam(5) == 4)
			{
				self.heading = 64000;
				self.setFlag(128);
			}
			else
			{
				self.heading = 51200;
			}
			if(self.bounds == null)
			{
				self.bounds = new int[4];
			}
			self.bounds[0] = 0;
			self.bounds[1] = 0;
			self.bounds[2] = self.stateData[1];
			self.bounds[3] = self.stateData[2];
			break;
		case 120:
		{
			usage = 1;
			self.heading = self.getParam(8) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[3] = self.getParam(3) << 8;
			explodeTarget = self;
			self.isDead = true;
			Game.spriteUsed[92] = 1;
			Game.spriteUsage[92] = 1;
			if(Game.gameMode == 4)
			{
				// Game.difficulty must be 0, 1 or 2 to index this table.
				self.stateData[5] = new int[]
				{
				        7000, 10000, 15000
				}[Game.difficulty];
			}
			else if(Game.gameMode == 5 || Game.gameMode == 10)
			{
				if(Game.difficulty == 2)
				{
					self.stateData[5] = 120;
				}
				else
				{
					self.stateData[5] = 60;
				}
			}
			self.health = self.getParam(5);
			break;
		}
		case 121:
			usage = 1;
			self.heading = 51200;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			break;
		case 122:
			usage = 1;
			self.heading = self.getParam(6) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			break;
		case 123:
		case 124:
			usage = 1;
			self.stateData = self.stripHeaderTo(data, self.typeId == 123 ? 17 : 14);
			self.heading = self.getParam(12) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[4] = self.getParam(4) << 8;
			// Writes only when param 6 is outside 1..3, clamping the value to that range.
			if(self.getParam(6) < 1)
			{
				self.stateData[6] = 1;
			}
			else if(self.getParam(6) > 3)
			{
				self.stateData[6] = 3;
			}
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			if(self.typeId == 123)
			{
				// This is 30 percent of the unscaled health, rounded down: 250 gives 75.
				self.stateData[16] = self.getParam(3) * 3 / 10;
			}
			self.setFlag(7680);
			if(self.typeId == 123)
			{
				self.stateData[14] = self.posX;
				self.stateData[15] = self.posY;
			}
			self.stateData[5] = Game.scaleStat(self.getParam(5));
			break;
		case 125:
			usage = 1;
			self.heading = self.getParam(11) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[4] = self.getParam(4) << 8;
			self.setFlag(7680);
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			self.stateData[5] = Game.scaleStat(self.getParam(5));
			break;
		case 126:
		{
			usage = 1;
			self.stateData = self.stripHeaderTo(data, 11);
			self.heading = self.getParam(6) << 8;
			self.stateData[9] = self.posX;
			self.stateData[10] = self.posY;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			Game.spriteUsed[37] = 1;
			Game.spriteUsage[37] = 1;
			Game.spriteUsed[90] = 1;
			Game.spriteUsage[90] = 1;
			Game.spriteUsed[92] = 1;
			Game.spriteUsage[92] = 1;
			self.health = self.getParam(3);
			break;
		}
		case 127:
		{
			usage = 1;
			self.stateData = self.stripHeaderTo(data, 23);
			self.heading = self.getParam(12) << 8;
			spriteId = self.getParam(0);
			self.setPackedFlags(self.getParam(1));
			self.stateData[4] = self.getParam(4) << 8;
			self.stateData[13] = self.getParam(13) << 8;
			self.stateData[14] = self.getParam(14) << 8;
			self.stateData[21] = self.posX;
			self.stateData[22] = self.posY;
			self.stateData[17] = self.posX;
			self.stateData[18] = self.posY;
			// Pick a random target inside the area until it lies far enough away
			for(int minDistance = scaleByTick(7680) >> 8;
			        minDistance * minDistance
			                    > (self.getParam(17) - self.posX >> 8) * (self.getParam(17) - self.posX >> 8)
			                            + (self.getParam(18) - self.posY >> 8) * (self.getParam(18) - self.posY >> 8);
			)
			{
				self.stateData[17] = Game.randomRange(
				        self.getParam(21) - (self.getParam(13) >> 1),
				        self.getParam(21) + (self.getParam(13) >> 1));
				self.stateData[18] = Game.randomRange(
				        self.getParam(22) - (self.getParam(14) >> 1),
				        self.getParam(22) + (self.getParam(14) >> 1));
			}
			self.health = self.getParam(3);
			self.health = Game.scaleHealth(self.health);
			self.stateData[3] = self.health;
			break;
		}
		case 128:
			usage = 1;
			self.heading = self.getParam(13) << 8;
			self.setPackedFlags(self.getParam(1));
			self.stateData[7] = self.posX;
			// Shifts the start x by a random share of param 6. stateData[7] keeps the unshifted x.
			self.posX += Game.randomRange(0, 100) * self.getParam(6) / 100;
			if(Game.randomRange(0, 2) == 1)
			{
				self.setFlag(65536);
			}
			self.stateData[6] = self.getParam(7) + (self.getParam(6) << 8);
			spriteId = self.getParam(0);
			self.stateData[4] = self.getParam(4) << 8;
			break;
		case 130:
			self.stateData = self.stripHeaderTo(data, 9);
			self.heading = self.getParam(3) << 8;
			self.setPackedFlags(self.getParam(1));
			spriteId = self.getParam(0);
			usage = 1;
			break;
		default:
			usage = 1;
			self.typeId = -1;
			break;
		}
		// Any id other than -1 picks a sprite. Only ids 0 to 125 are marked as used in the usage
		// tables.
		if(spriteId != -1)
		{
			self.sprite = Game.sprites[spriteId];
		}
		if(spriteId > -1 && spriteId < 126)
		{
			Game.spriteUsed[spriteId] = 1;
			Game.spriteUsage[spriteId] = usage;
		}
		self.dead = false;
		if(self.hasFlag2(128))
		{
			self.isDead = true;
		}
		// lastFrame records which actorList2 slot this actor was linked into.
		self.lastFrame = listIndex;
		// Insert into the list kept sorted by the packed (heading, y, x) key
		int sortKey = self.packPosition();
		Actor next = actorList2[listIndex];
		Actor prev = null;
		int nextKey = 0;
		if(next != null)
		{
			nextKey = (next.heading >> 8 << 23) + (next.posY >> 8 << 10) + (next.posX >> 8);
		}
		// The loop stops at the first key that is not smaller, so a new actor goes before existing
		// actors with an equal key.
		while(next != null && sortKey > nextKey)
		{
			prev = next;
			if((next = next.nextActor) != null)
			{
				nextKey = (next.heading >> 8 << 23) + (next.posY >> 8 << 10) + (next.posX >> 8);
			}
		}
		self.prevActor = prev;
		self.nextActor = next;
		// With no predecessor the actor becomes the new head of its slot.
		if(prev == null)
		{
			actorList2[listIndex] = self;
		}
		else
		{
			prev.nextActor = self;
		}
		if(next != null)
		{
			next.prevActor = self;
		}
		return self;
	}

}
