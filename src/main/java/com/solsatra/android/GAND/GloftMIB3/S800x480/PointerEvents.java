/*
 * All three handlers ignore their coordinates and do the same thing: each zeroes
 * GameEngine.idleFrames, so a press, drag or release resets it alike.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * The pointer samples that TouchMenu takes: any of them means the player is there, so the idle
 * count starts again.
 */
final class PointerEvents
{
	static void onPress(int x, int y)
	{
		GameEngine.idleFrames = 0;
	}

	static void onDrag(int x, int y)
	{
		GameEngine.idleFrames = 0;
	}

	static void onRelease(int x, int y)
	{
		GameEngine.idleFrames = 0;
	}
}
