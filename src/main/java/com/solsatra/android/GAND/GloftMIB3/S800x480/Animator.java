/*
 * Tracks playback of one animation of a sheet. setAnimation picks an animation and how many passes
 * to play, update adds elapsed milliseconds and steps through the animation by each step's time,
 * and draw hands the current step to the sheet. Many fields are aliases that show and setAnimation
 * keep equal. The static half keeps three tile layers as rows of parameters plus tile arrays. A
 * level loader fills them through setLayerTiles and setLayerPosition, and drawLayer paints the
 * visible tiles through GameEngine's sheets.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import com.solsatra.android.wrapper.Graphics;

/**
 * Plays one animation of a sheet at a position: update(ms) moves it through the animation's steps,
 * draw paints the step it is at. Its static side holds the tile layers 0 to 2: each draws a grid
 * of tiles (frames of a tileset sheet) as seen from its position.
 */
final class Animator
{
	/** The animation that an animator falls back to. */
	static final int idleAnim = 0;

	/** The sheet it plays, under the names its callers read. */
	Animation sprite;
	Animation currentAnimation;
	/** This animator, as its callers reach it. */
	final Animator sequence = this;
	/** The animation playing, under the names its callers read. */
	int animId, currentAnim, animIndex, animationId, animation;
	/** The step of it that shows (0 is the first), under the names its callers read. */
	int frame, frameIndex, frameId, frameNo, currentFrame, playState, pending, step, subStep;
	/** Milliseconds spent on this step. */
	int frameTimer;
	/** Passes through the animation completed, and passes to play (-1: for ever). */
	int repeatCount;
	/**
	 * -1 plays for ever. Because repeatCount starts at 0, a new animator is never finished.
	 */
	private int loops = -1;
	/** Where draw() paints it, in screen pixels. */
	int x, y;
	/** The palette of the sheet that it draws in. */
	private int variant;

	/** Plays animation 0 of sheet for ever, at x, y. */
	Animator(Animation sheet, int x, int y)
	{
		setSprite(sheet);
		this.x = x;
		this.y = y;
	}

	void setSprite(Animation sheet)
	{
		sprite = currentAnimation = sheet;
	}

	void setAnimation(Animation sheet)
	{
		setSprite(sheet);
	}

	void applyFrame(Animation sheet)
	{
		setSprite(sheet);
	}

	/** Plays animation anim loops times (-1: for ever) from its first step, unless it is playing so already. */
	void setAnimation(int anim, int loops)
	{
		// Asking again for what already plays changes nothing, so callers may ask every frame
		// without restarting it, while a finished animation is restarted. With loops 0 the
		// animation counts as finished at once and stays on its first step.
		if (anim != animId || loops != this.loops || isFinished())
		{
			animId = currentAnim = animIndex = animationId = animation = anim;
			this.loops = loops;
			repeatCount = 0;
			setFrame(0);
		}
	}

	void setAnimation(int anim)
	{
		setAnimation(anim, -1);
	}

	void setAnim(int anim, int loops)
	{
		setAnimation(anim, loops);
	}

	void play(int anim, int loops)
	{
		setAnimation(anim, loops);
	}

	/** Goes to step i of the animation, at its start. */
	void setFrame(int i)
	{
		show(i);
		frameTimer = 0;
	}

	private void show(int i)
	{
		// Every alias of the step is kept equal, whichever name a caller reads.
		frame = frameIndex = frameId = frameNo = currentFrame = playState = pending = step = subStep = i;
	}

	/** Moves on by ms milliseconds: each step lasts its time, and at the end a pass is complete. */
	void update(int ms)
	{
		frameTimer += ms;
		// The loop lets one long update pass several steps and keeps the leftover time. With three
		// 100 ms steps, update(250) from step 0 lands on step 2 with 50 ms already spent.
		while (!isFinished() && frameTimer >= getFrameTime())
		{
			frameTimer -= getFrameTime();
			// At the last step a pass completes, and play wraps to step 0 unless that was the last
			// pass asked for. After the last pass nothing new is shown, so it stays on its last
			// step, and isFinished ends the loop.
			if (frame + 1 < frameCount())
				show(frame + 1);
			else if (++repeatCount != loops)
				show(0);
		}
	}

	void update()
	{
		// Uses the last frame's real length, so animations keep wall-clock speed whatever the
		// frame rate.
		update(GameEngine.frameTime);
	}

	/** True once the passes asked for are complete; it then stays on its last step. */
	boolean isFinished()
	{
		return loops >= 0 && repeatCount >= loops;
	}

	/** The steps of the animation. */
	int frameCount()
	{
		return sprite.getFrameCount(animId);
	}

	/** The sheet's frame that shows. */
	int getFrameId()
	{
		return sprite.getAnimFrame(animId, frame);
	}

	int frameId()
	{
		return getFrameId();
	}

	int currentFrame()
	{
		return getFrameId();
	}

	int getAnimId()
	{
		return animId;
	}

	/** The sheet's frame that the next step shows. */
	int nextFrame()
	{
		// Wraps to step 0 after the last step.
		return sprite.getAnimFrame(animId, (frame + 1) % frameCount());
	}

	/** How long this step lasts, in milliseconds. */
	int getFrameTime()
	{
		return sprite.getFrameTime(animId, frame);
	}

	/** Draws in palette variant of the sheet. */
	void setVariant(int variant)
	{
		this.variant = variant;
	}

	/** Draws the step that shows at x, y: flags 1 mirrors it, 2 flips it. */
	void draw(Graphics g, int x, int y, int flags)
	{
		// Draws in the animator's own palette rather than the sheet's flags, so animators that
		// share a sheet can each keep a palette.
		sprite.drawAnimFrame(g, animId, frame, x, y, flags, 0, 0, variant);
	}

	/** Draws it at its own x, y. */
	void draw()
	{
		// Draws on the engine's Graphics, neither mirrored nor flipped.
		draw(GameEngine.graphics, x, y, 0);
	}

	void render()
	{
		draw();
	}

	void render(Graphics g)
	{
		draw(g, x, y, 0);
	}

	// ---- Tile layers ----

	/**
	 * Per layer: [0] tile width, [1] tile height, [2] columns, [3] rows, [4] its tileset sheet,
	 * [5] width, [6] height, [13] x, [14] y of its position (the layer's pixel that shows at the
	 * screen's top left); sizes in pixels.
	 */
	static int[][] layers = new int[3][15];
	/**
	 * viewOffsets and frameOffsets are the same array as layers, so a write through any of the
	 * three names changes all of them.
	 */
	static int[][] viewOffsets = layers;
	static int[][] frameOffsets = layers;
	/** Per layer its tiles, row after row: frames of its tileset, -1 for none. */
	private static int[][] tiles = {new int[0], new int[0], new int[0]};

	/** What a level loader hands a layer: cols columns of tiles (frames of sheet, -1 for none), tileWidth x tileHeight each. */
	static void setLayerTiles(int layer, int sheet, int tileWidth, int tileHeight, int cols, int[] tiles)
	{
		int[] l = layers[layer];
		l[0] = tileWidth;
		l[1] = tileHeight;
		l[2] = cols;
		// The row count is the tile count divided by cols, so cols must not be 0, and a partial
		// last row is left out of the count.
		l[3] = tiles.length / cols;
		l[4] = sheet;
		// [5] and [6] are the layer's full size in pixels.
		l[5] = cols * tileWidth;
		l[6] = l[3] * tileHeight;
		Animator.tiles[layer] = tiles;
	}

	/** Places the layer's pixel x, y at the screen's top left. */
	static void setLayerPosition(int layer, int x, int y)
	{
		layers[layer][13] = x;
		layers[layer][14] = y;
	}

	static void setLayerPos(int layer, int x, int y)
	{
		setLayerPosition(layer, x, y);
	}

	/** Places the layer's top left at x, y on the screen. */
	static void setLayerOrigin(int layer, int x, int y)
	{
		// The screen's top left then shows the layer's pixel -x, -y: origin 30, 0 places the layer
		// 30 px to the right.
		setLayerPosition(layer, -x, -y);
	}

	static int getLayerY(int layer)
	{
		return layers[layer][14];
	}

	/** Draws the tiles of layer that fall on the screen, moved by x, y. No graphics (as in low detail) draws nothing. */
	static void drawLayer(Graphics g, int x, int y, int layer)
	{
		if (g == null)
			return;
		int[] l = layers[layer];
		for (int i = 0; i < tiles[layer].length; i++)
		{
			// Tile i sits at column i % cols and row i / cols, shifted by the layer's position.
			// With 40 px tiles, 10 columns and position 100, 0, tile 13 lands at x - 100 + 120, y
			// + 40.
			int tx = x - l[13] + i % l[2] * l[0];
			int ty = y - l[14] + i / l[2] * l[1];
			// Tiles of -1 are empty. A tile is drawn while any of it lies on the 800 x 480 screen:
			// a 40 px tile at tx -39 is drawn, one at -40 is not.
			if (tiles[layer][i] >= 0 && tx > -l[0] && tx < 800 && ty > -l[1] && ty < 480)
				GameEngine.sprites[l[4]].paintFrame(g, tiles[layer][i], tx, ty, 0, 0, 0);
		}
	}

	/** Layers as slots: one is loaded while it holds tiles, its type is its tileset sheet, releasing it drops them. */
	static boolean isSlotLoaded(int slot)
	{
		// A slot counts as loaded while its layer holds any tiles.
		return tiles[slot].length > 0;
	}

	static int slotType(int slot)
	{
		return layers[slot][4];
	}

	static void releaseSlot(int slot)
	{
		// cols 1 keeps the row division in setLayerTiles defined for the empty array. Sheet 0 and
		// zero sizes leave the slot's type at 0.
		setLayerTiles(slot, 0, 0, 0, 1, new int[0]);
	}
}
