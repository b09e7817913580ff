package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * One entry of Actor.entryTable. Nothing in the game reads or writes an entry's contents, so it
 * holds none.
 */
final class Entry
{
}
