/*
 * Interface with no members, so implementing it adds only a type.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

public interface Marker
{
}
