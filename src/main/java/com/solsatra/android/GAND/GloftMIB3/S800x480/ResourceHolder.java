package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * The type of Actor's resourceHolder field. No code reads or writes that field, so nothing asks
 * this class for a member.
 */
final class ResourceHolder
{
}
