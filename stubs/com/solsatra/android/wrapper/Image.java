/*
 * Stand-in for the J2ME-on-Android layer's image (MIDP's Image), which can't be had: an image
 * is an Android bitmap.
 */
package com.solsatra.android.wrapper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image
{
	final Bitmap bitmap;

	private Image(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/** A mutable image of the given size, white as MIDP's are. */
	public static Image createImage(int width, int height)
	{
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	/** An image decoded from PNG data. */
	public static Image createImage(InputStream in) throws IOException
	{
		Bitmap b = BitmapFactory.decodeStream(in);
		// A null stream also reaches this throw, because decodeStream gives null for it; MIDP's
		// createImage throws NullPointerException instead.
		if (b == null) throw new IOException("not an image");
		return new Image(b);
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	/** Its pixels as 0xAARRGGBB, row after row, as MIDP's getRGB. */
	public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height)
	{
		bitmap.getPixels(rgb, offset, scanlength, x, y, width, height);
	}

	/** Draws into a mutable image. */
	public Graphics getGraphics()
	{
		return new Graphics(bitmap);
	}
}
