package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Positions are fixed point with 8 fractional bits, while bounds are whole units stored as left,
 * top, right, bottom. Bounds are shifted left by 8 before being compared with positions.
 */
final class Actor implements ColorPalette
{
	int posX;
	int posY;
	int heading;
	int velocityY;
	Animator animator;
	private int[] bounds; // Contains bounding box attributes.
	private int[] stateData; // Contains state attributes.
	private Actor nextActor2; // Used for Actor List.
	Actor owner;
	int typeId;
	private static Actor firstTarget;
	private static Actor blockerTarget;
	static Actor player;
	static Actor ally;
	private static Actor currentMover;
	private static int hitCount;
	static int activeCount4;
	private static int frameBudget;
	private static int activeCount2;
	static boolean hasTarget2;
	static Actor focusSprite;
	static Actor nearest;
	static int comboCount;
	private static int[] footBox;
	private static int[] bodyBox;
	
	/**
	 * Direction codes passed to onCollision and slideAlongWalls are +2/-2 for right/left and +1/-1
	 * for down/up.
	 */
	private boolean moveAndCollide(int newX, int newY, int dx, int dy, int oldX, int oldY, GridPoint point, boolean forward, boolean fromGround, BaseIterator spriteList)
	{		
		currentMover = this;
		frameBudget = dx;
		activeCount2 = dy;
		point.setPosition(newX, newY);
		hitCount = 0;
		// Tile lookups take whole units. The proximity probe looks one unit above when flag 2 is
		// set, otherwise one unit below.
		int posLand = lookupTile(newX >> 8, newY >> 8);
		//Test ground/near check.
		int proximityTest = hasFlag2(2) ? lookupTile(newX >> 8, (newY >> 8) - 1) : lookupTile(newX >> 8, (newY >> 8) + 1);
		boolean result;
		
		// Slope id check.
		if(typeId != 88 && fromGround && 
		(inRangeA(proximityTest) || inRangeA(posLand)) && 
		(dy == 0 || canFollowSlope() && dy >= 0))
		{
			// A dx of zero counts as moving left.
			int plusOrMinus;
			if(dx > 0)
				plusOrMinus = 2;
			else
				plusOrMinus = -2;
			
			// Step offset along the slope, depending on the slope tile and the direction.
			int yChange;
			int xChange;
			switch(posLand)
			{
			// Moving left here, both axes take half of dx. For example, dx = -256 gives -128 and
			// -128.
			case 12:
			case 35:
				if (plusOrMinus == 2) {
					yChange = 0;
					xChange = dx;
					break;
				}
				if (plusOrMinus == -2) {
					yChange = dx >> 1;
					xChange = yChange;
					break;
				}
				yChange = 0;
				xChange = dx;
				break;
			// Moving right here, x takes half of dx and y rises by all of it. For example, dx =
			// 256 gives 128 and -256.
			case 13:
			case 36:
				if (plusOrMinus == 2) {
					xChange = dx >> 1;
					yChange = -dx;
					break;
				}
				if (plusOrMinus == -2) {
					yChange = 0;
					xChange = dx;
					break;
				}
				yChange = 0;
				xChange = dx;
				break;
			// Moving left here, x keeps three quarters of dx and y takes half of that. For
			// example, dx = -256 gives -192 and -96.
			case 14:
			case 15:
			case 37:
			case 38:
				if (plusOrMinus == 2) {
					yChange = 0;
					xChange = dx;
					break;
				}
				if (plusOrMinus == -2) {
					xChange = (dx >> 3) * 6;
					yChange = xChange >> 1;
					break;
				}
				yChange = 0;
				xChange = dx;
				break;
			// The unary minus applies before the shift. For example, dx = 256 gives x = 192 and y
			// = -128.
			case 16:
			case 17:
			case 39:
			case 40:
				if (plusOrMinus == 2) {
					xChange = (dx >> 3) * 6;
					yChange = -dx >> 1;
					break;
				}
				if (plusOrMinus == -2) {
					yChange = 0;
					xChange = dx;
					break;
				}
				yChange = 0;
				xChange = dx;
				break;
			default:
				yChange = 0;
				xChange = dx;
				break;
			}
							
			int checkPosX = xChange + newX;
			int newPosY = yChange + newY;
			boolean correctPos;
			
			// Check the side wall movement in the positive direction.
			if (checkHit(checkPosX, newPosY, oldY))
			{
				// Both wall checks run in order, so the second one sees the x already corrected by
				// the first. correctPos records whether either fired.
				checkPosX += computeSlide((bounds[2] << 8) + checkPosX, 0, 1, true);
				correctPos = true;
			}
			else
				correctPos = false;
				
			// Check the side wall movement in the negative direction.
			if (canMoveTo2(checkPosX, newPosY, oldY)) 
			{
				checkPosX += computeSlide((bounds[0] << 8) + checkPosX, 0, -1, true);
				correctPos = true;
			}
			
			int checkPosY = newPosY + tryMove(checkPosX, newPosY, false);
			// Candidates are prepared from the old tile position, then gathered at the new fixed
			// point position.
			prepareTargets(oldX >> 8, oldY >> 8);
			collectTargets(checkPosX, checkPosY);
			// isShielded(this) is re-evaluated on every pass, so the loop can stop partway through
			// the list.
			for(Actor mover = firstTarget; mover != null && isShielded(this); mover = mover.nextActor2)
			{
				// Penetration depth on each side; non-overlapping sides become -1.
				int penRight = (bounds[2] << 8) + checkPosX - (mover.posX + (mover.bounds[0] << 8));
				int penLeft = mover.posX + (mover.bounds[2] << 8) - ((bounds[0] << 8) + checkPosX);
				int penDown = (bounds[3] << 8) + checkPosY - (mover.posY + (mover.bounds[1] << 8));
				int penUp = mover.posY + (mover.bounds[3] << 8) - ((bounds[1] << 8) + checkPosY);
				if (penRight <= 0)
					penRight = -1;
				if (penLeft <= 0)
					penLeft = -1;
				if (penDown <= 0)
					penDown = -1;
				if (penUp <= 0)
					penUp = -1;
				int index;
				// The foot and body boxes choose the axes: both hit means all four sides compete,
				// only the foot means vertical only, and neither means horizontal only.
				if (hitsBoxOf(checkPosX, checkPosY, footBox, mover)) {
					if (hitsBoxOf(checkPosX, checkPosY, bodyBox, mover)) {
						if (penRight < penLeft)
							index = penRight;
						else
							index = penLeft;
						int indexY;
						if (penDown < penUp)
							indexY = penDown;
						else
							indexY = penUp;
						if (index >= indexY)
							index = indexY;
					} else if (penDown < penUp)
						index = penDown;
					else
						index = penUp;
				} else if (penRight < penLeft)
					index = penRight;
				else
					index = penLeft;
				// Equal depths resolve in the order right, left, down, up. Pushes move one whole
				// unit (256) past the penetration.
				if (index == penRight) {
					switch (mover.typeId) {
					case 54:
						if (mover.hasFlag2(512))
							checkPosX = checkPosX - penRight - 256;
						break;
					// Type 59 cancels the whole step by restoring the requested position instead
					// of pushing out.
					case 59:
						if (this == player && player.isState(1)
								&& !mover.isState(2)
								&& !testGlobalFlag(4)
								&& testGlobalFlag(8)) {
							checkPosY = newY;
							checkPosX = newX;
						}
						break;
					default:
						if (mover.hasFlag2(512))
							checkPosX = checkPosX - penRight - 256;
						break;
					}
					mover.onCollision(this, -2);
					onCollision(mover, 2);
				} else if (index == penLeft) {
					switch (mover.typeId) {
					case 54:
						if (mover.hasFlag2(2048))
							checkPosX = checkPosX + penLeft + 256;
						break;
					case 59:
						if (this == player && player.isState(1)
								&& !mover.isState(2)
								&& testGlobalFlag(4)) {
							checkPosY = newY;
							checkPosX = newX;
						}
						break;
					default:
						if (mover.hasFlag2(2048))
							checkPosX = checkPosX + penLeft + 256;
						break;
					}
					mover.onCollision(this, 2);
					onCollision(mover, -2);
				} else if (index == penDown) {
					switch (mover.typeId) {
					case 54:
						if (mover.hasFlag2(1024)) {
							checkPosY -= penDown + 256;
							if (this == player)
								focusSprite = mover;
						}
						break;
					case 56:
					case 57:
						if (player != this && mover.hasFlag2(1024)) {
							checkPosY -= penDown + 256;
							if (this == player)
								focusSprite = mover;
						}
						break;
					case 82:
						// This compares the player's flag 2, not this actor's, with the mover's
						// flag.
						if (mover.hasFlag2(1024) && player.hasFlag2(2) != mover.hasFlag2(2)) {
							checkPosY -= penDown + 256;
							if (this == player)
								focusSprite = mover;
						}
						break;
					default:
						if (mover.hasFlag2(1024)) {
							checkPosY -= penDown + 256;
							if (this == player)
								focusSprite = mover;
						}
						break;
					}
					mover.onCollision(this, -1);
					onCollision(mover, 1);
				} else if (index == penUp) {
					switch (mover.typeId) {
					case 54:
						if (mover.hasFlag2(4096)) {
							checkPosY += penUp + 256;
							if (this == player)
								blockerTarget = mover;
						}
						break;
					case 56:
					case 57:
						if (player != this && mover.hasFlag2(4096)) {
							checkPosY += penUp + 256;
							if (this == player)
								blockerTarget = mover;
						}
						break;
					case 82:
						if (mover.hasFlag2(4096) && player.hasFlag2(2) != mover.hasFlag2(2)) {
							checkPosY += penUp + 256;
							if (this == player)
								blockerTarget = mover;
						}
						break;
					default:
						if (mover.hasFlag2(4096)) {
							checkPosY += penUp + 256;
							if (this == player)
								blockerTarget = mover;
						}
						break;
					}
					mover.onCollision(this, 1);
					onCollision(mover, -1);
				}
			}
				
			// The final vertical adjustment runs after all actor pushes, so it sees the corrected
			// position.
			point.setAll(checkPosX, checkPosY + tryMove(checkPosX, checkPosY, true),  
					correctPos, correctPos, true);
			currentMover = null;
			result = true;
		}
		else
		{
			//Prepare for normal movement along the dominant axis.
			int maxDist;
			int slope;
			int rv;
			// (v >> 31 ^ v) - (v >> 31) is |v|. For example, v = -5 gives (4) - (-1) = 5.
			if((dx >> 31 ^ dx) - (dx >> 31) > (dy >> 31 ^ dy) - (dy >> 31))
			{
				rv = dx > 0 ? 2 : -2;
				maxDist = (dx >> 31 ^ dx) - (dx >> 31);
				// The ratio of the minor axis to the major axis, with 8 fractional bits. For
				// example, dx = 512 and dy = 256 give 128, which is 0.5.
				slope = (dy << 8) / maxDist;
			}
			else if(dy != 0)
			{
				rv = dy > 0 ? 1 : -1;
				maxDist = (dy >> 31 ^ dy) - (dy >> 31);
				slope = (dx << 8) / maxDist;
			}
			else
			{
				// With no movement, maxDist stays 0, so no division happens.
				maxDist = 0;
				slope = 0;
				rv = -1;
			}
		
			point.stepX = dx;
			point.stepY = dy;

			result = slideAlongWalls(newX, newY, maxDist, rv, slope, oldX, oldY, false, false, false, point, forward, fromGround, null);
		}
		return result;
	}

	/**
	 * True only when the given box lies wholly inside the actor's bounds, edges included. A null
	 * bounds array never matches.
	 */
	private static boolean overlapsActor(int txMax, int tyMax, int txMin, int tyMin, Actor actor)
	{
		if(actor.bounds == null)
			return false;
		if(txMax > (actor.bounds[2] + (actor.posX >> 8)))
			return false;
		if(txMin < (actor.bounds[0] + (actor.posX >> 8)))
			return false;
		if(tyMax > (actor.bounds[3] + (actor.posY >> 8)))
			return false;
		return tyMin >= (actor.bounds[1] + (actor.posY >> 8));
	}

	/**
	 * Only a 30 unit strip counts: downward from the top edge when the actor has flag 2, otherwise
	 * upward from the bottom edge.
	 */
	private static boolean overlapsActorBox(int txMax, int tyMax, int txMin, int tyMin, Actor actor, int extra)
	{
		if(actor.bounds == null)
			return false;
		boolean closest = false;
		if (actor.hasFlag2(2)) {
			if (txMax > actor.bounds[2] + (actor.posX >> 8))
				closest = false;
			else if (txMin < actor.bounds[0] + (actor.posX >> 8))
				closest = false;
			else if (tyMax > (actor.bounds[1] + (actor.posY >> 8)) + 30)
				closest = false;
			else if (tyMin < (actor.bounds[1] + (actor.posY >> 8)))
				closest = false;
			else
				closest = true;
			return closest;
		}
		if(txMax > actor.bounds[2] + (actor.posX >> 8))
			closest = false;
		else if(txMin < actor.bounds[0] + (actor.posX >> 8))
			closest = false;
		else if(tyMax > (actor.bounds[3] + (actor.posY >> 8)))
			closest = false;
		else if (tyMin < (actor.bounds[3] + (actor.posY >> 8)) - 30)
			closest = false;
		else
			closest = true;
		return closest;
	}
	
	// Calculates the position of the player after grabbing a ladder.
	private boolean climbLadder(int dx, int dy, int width, int height, GridPoint var4)
	{
		// For the player in state 19, flag 1 is cleared here and restored before every return
		// below.
		boolean isPlayerFwd = hasFlag2(1);
		if(this == player && isState(19))
			clearFlag(1);
		// Tiles are 40 units. For example, dy = 100 << 8 with height 10 and flag 2 gives (100 -
		// 10) / 40 = 2. Division truncates toward zero.
		int y = hasFlag2(2) ? ((dy >> 8) - height) / 40 : ((dy >> 8) + height) / 40;
		int x = hasFlag2(1) ? ((dx >> 8) - width) / 40 : ((dx >> 8) + width) / 40;
		int centerLadder = GameEngine.tileAt(x, y);
		int upperLadder = GameEngine.tileAt(x, y - 1);
		int lowerLadder = GameEngine.tileAt(x, y + 1);
		int leftLadder = GameEngine.tileAt(x - 1, y);
		int rightLadder = GameEngine.tileAt(x + 1, y);
		
		if (hasFlag2(1))
			x++;
		
		if (hasFlag2(2) && upperLadder == -1 && lowerLadder != -1
				|| !hasFlag2(2) && upperLadder != -1 && lowerLadder == -1)
		{
			if(this == player && isState(19) && isPlayerFwd)
				setFlag(1);
			return false;
		}
		
		if(centerLadder == 0x00000015)
		{
			if((player.hasFlag2(1) && rightLadder == 0x0000002f) || (!player.hasFlag2(1) && leftLadder == 0x0000002f && !player.isState(19)))
			{
				if(this == player && isState(19) && isPlayerFwd)
					setFlag(1);
				return false;
			}
			
			// Additive operators bind tighter than the shift. For example, y = 3 on the other path
			// gives (120 - 1) << 8 = 30464.
			if(hasFlag2(2))
			{
				y += 1;
				var4.setAll(x * 40 << 8, y * 40 << 8, false, false, false);
			}
			else
				var4.setAll(x * 40 << 8, y * 40 - 1 << 8, false, false, false);
				
			if(this == player && isState(19) && isPlayerFwd)
				setFlag(1);			
			return true;
		}
		
		// No ladder here but one below: check again further down.
		if(centerLadder == -1 && lowerLadder == 0x00000015)
		{
			// 2560 * 4 = 10240 = 40 << 8, exactly one tile lower.
			dy = dy + 2560 * 4;
			y = hasFlag2(2) ? ((dy >> 8) - height) / 40 : ((dy >> 8) + height) / 40;
			x = hasFlag2(1) ? ((dx >> 8) - width) / 40 : ((dx >> 8) + width) / 40;
			centerLadder = GameEngine.tileAt(x, y);
			upperLadder = GameEngine.tileAt(x, y - 1);
			lowerLadder = GameEngine.tileAt(x, y + 1);
			leftLadder = GameEngine.tileAt(x - 1, y);
			rightLadder = GameEngine.tileAt(x + 1, y);
			
			if(hasFlag2(1))
				x++;
			
			if(hasFlag2(2) && upperLadder == -1 && lowerLadder != -1
					 || !hasFlag2(2) && upperLadder != -1 && lowerLadder == -1)
			{
				if(this == player && isState(19) && isPlayerFwd)
					setFlag(1);
				return false;
			}
			
			if(centerLadder == 0x00000015)
			{
				if(player.hasFlag2(1) && rightLadder == 0x0000002f || !player.hasFlag2(1) && leftLadder == 0x0000002f)
				{
					if(this == player && isState(19) && isPlayerFwd)
						setFlag(1);
					return false;
				}
				
				if(hasFlag2(2))
				{
					y += 1;
					var4.setAll(x * 40 << 8, y * 40 << 8, false, false, false);
				}
				else
					var4.setAll(x * 40 << 8, y * 40 - 1 << 8, false, false, false);

				if(this == player && isState(19) && isPlayerFwd)
					setFlag(1);
				return true;
			}
		}
		
		if(this == player && isState(19) && isPlayerFwd)
			setFlag(1);
		return false;
	}

	// Used to "apply" a slope to players and other enemies.
	private boolean applySlope(int newX, int newY, Actor player)
	{
		int tcode = lookupTile(newX >> 8, newY >> 8);
		boolean var3 = false;
		if(inRangeB(tcode))
		{
			// The tile is read at this actor's position, but the state change goes to the
			// parameter, which shadows the static player field.
			player.setStateWithParam(16, 136);
			player.stateData[6] = 0;
			switch(tcode)
			{
				// The sign of stateData[7] matches the facing: positive clears flag 1, negative
				// sets it.
				case 35:
					player.stateData[7] = 61440;
					player.clearFlag(1);
					break;
				case 36:
					player.stateData[7] = -61440;
					player.setFlag(1);
					break;
				case 37:
				case 38:
					player.stateData[7] = 51200;
					player.clearFlag(1);
					break;	
				case 39:
				case 40:
					player.stateData[7] = -51200;
					player.setFlag(1);
					break;
				default:
					break;
			}
			var3 = true;	
		}
		
		// Return whether slope is present.
		return var3;
	}
	
	// Checks a box, relative to the given position, against another actor's bounds.
	private static boolean hitsBoxOf(int x, int y, int[] box, Actor actor)
	{
		if(actor.bounds == null)
			return false;
		// The other actor's position is converted to whole units relative to (x, y), so box is
		// relative to that point. Touching edges count as a hit.
		int relX = (actor.posX - x) >> 8;
		int relY = (actor.posY - y) >> 8;
		
		if(box[0] > actor.bounds[2] + relX)
			return false;
		if(box[2] < actor.bounds[0] + relX)
			return false;
		if(box[1] > actor.bounds[3] + relY)
			return false;
		return box[3] >= actor.bounds[1] + relY;
	}
	
	//Make sure the actor is on something right now.
	private boolean isStandingOn(int actorY, Actor actor, int xOffset)
	{
		boolean oif = false;
		if(actor != null && actor.bounds != null)
		{
			// Standing requires the feet to be exactly one unit above the actor's top. Horizontal
			// probes use strict bounds, so touching an edge does not count.
			int ax = actor.bounds[0] + (actor.posX >> 8);
			int ax2 = actor.bounds[2] + (actor.posX >> 8);
			
			//If standing on top of 'actor'.
			if((actorY >> 8) + bounds[3] + 1 == actor.bounds[1] + (actor.posY >> 8))
			{
				boolean oif2 = false;
				// xOffset moves the left probe right and the right probe left. The middle probe
				// ignores it.
				int left = bounds[0] + ((posX + xOffset) >> 8);
				if(left > ax && left < ax2)
					oif2 = true;
				else
					oif2 = false;
				
				//Make sure the feet touch another body part...
				if(!oif2)
				{
					int right = bounds[2] + ((posX - xOffset) >> 8);
					if(right > ax && right < ax2)
						oif2 = true;
					else
						oif2 = false;
				}
				
				//... or main body points.
				if(!oif2)
				{
					int middle = posX >> 8;
					if(middle > ax && middle < ax2)
						oif2 = true;
					else
						oif2 = false;
				}
				
				oif = oif2;
			}
			else
				oif = false;
		}
		return oif;
	}
	
	private boolean isOnTopOf(Actor actor, int offsetX, int offsetY)
	{
		return checkOnTopOf(actor, offsetX, offsetY, null);
	}	
}
