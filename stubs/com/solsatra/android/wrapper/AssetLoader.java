/*
 * Stand-in for the J2ME-on-Android layer's asset loader, which can't be had: it opens the app's
 * resources by file name.
 */
package com.solsatra.android.wrapper;

import java.io.InputStream;

public final class AssetLoader
{
	private AssetLoader()
	{
	}

	public static InputStream openStream(String fileName)
	{
		return Utils.getResourceAsStream(fileName);
	}
}
