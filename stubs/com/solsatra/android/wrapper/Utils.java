/*
 * Stand-in for the J2ME-on-Android layer's resource access, which can't be had: the game's data
 * and art are resources of the app, opened by name.
 */
package com.solsatra.android.wrapper;

import java.io.InputStream;

public final class Utils
{
	private Utils()
	{
	}

	/** Opens a resource of the app by its name; null when there is none. */
	public static InputStream getResourceAsStream(String name)
	{
		return Utils.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
	}
}
