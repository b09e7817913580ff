/*
 * Final class with no fields or methods; it has only the implicit default constructor.
 */
package com.solsatra.android.GAND.GloftMIB3;

public final class EmptyHolder
{
}
