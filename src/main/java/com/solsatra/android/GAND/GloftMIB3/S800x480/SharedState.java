/*
 * Has no fields, and its only constructor does nothing beyond calling Object's constructor.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * The state every actor shares. Actor makes one (sharedState) when the class loads; no code
 * reads a member of it, since the shared state is kept in Actor's static fields.
 */
final class SharedState
{

    public SharedState()
    {
        super();
    }
}
