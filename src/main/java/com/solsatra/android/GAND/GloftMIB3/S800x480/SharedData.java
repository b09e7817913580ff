/*
 * Carries no fields; its one constructor only calls Object's constructor, so every instance is
 * identical.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * The data every actor shares. Actor makes one (sharedData) when the class loads; no code reads
 * a member of it, since the shared values are Actor's static fields.
 */
final class SharedData
{

    public SharedData()
    {
        super();
    }
}
