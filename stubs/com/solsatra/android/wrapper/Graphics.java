/*
 * Stand-in for the J2ME-on-Android layer's graphics (MIDP's Graphics), which can't be had: the
 * MIDP drawing calls that the game makes, over an Android canvas.
 */
package com.solsatra.android.wrapper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

public class Graphics
{
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint imagePaint = new Paint();
	private final Matrix matrix = new Matrix();
	private int base;

	Graphics(Bitmap target)
	{
		canvas = new android.graphics.Canvas(target);
		paint.setTextSize(22);
		paint.setAntiAlias(true);
		base = canvas.save();
	}

	/** A colour as 0xRRGGBB. */
	public void setColor(int rgb)
	{
		paint.setColor(0xFF000000 | rgb);
	}

	/** A colour with its alpha, as 0xAARRGGBB. */
	public void setARGBColor(int argb)
	{
		paint.setColor(argb);
	}

	public void setClip(int x, int y, int width, int height)
	{
		canvas.restoreToCount(base);
		base = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** Outlines a rectangle that covers width + 1 by height + 1 pixels, as in MIDP. */
	public void drawRect(int x, int y, int width, int height)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	/** MIDP angles run counter-clockwise from three o'clock, Android's clockwise. */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, false, paint);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, paint);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f), arcWidth / 2f, arcHeight / 2f, paint);
	}

	/** Draws pixels given as 0xAARRGGBB, rows scanlength apart (0 repeats the first row), blending them by their alpha when processAlpha is set. */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
	{
		Bitmap pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int row = 0; row < height; row++)
		{
			pixels.setPixels(rgbData, offset + row * scanlength, width, 0, row, width, 1);
		}
		pixels.setHasAlpha(processAlpha);
		canvas.drawBitmap(pixels, x, y, null);
	}

	/** Draws the image with the point of it that the anchor names at x, y. */
	public void drawImage(Image image, int x, int y, int anchor)
	{
		drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), false, false, x, y, anchor);
	}

	/** Draws a part of an image, mirrored across its width and or its height, at an anchor. */
	public void drawRegion(Image image, int srcX, int srcY, int width, int height, boolean flipX, boolean flipY, int x, int y, int anchor)
	{
		// Any anchor is taken here, 0 counting as TOP|LEFT; MIDP throws IllegalArgumentException
		// for an anchor that is not legal, such as HCENTER|RIGHT.
		x -= (anchor & HCENTER) != 0 ? width / 2 : (anchor & RIGHT) != 0 ? width : 0;
		y -= (anchor & VCENTER) != 0 ? height / 2 : (anchor & BOTTOM) != 0 ? height : 0;
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		matrix.setTranslate(-srcX, -srcY);
		matrix.postScale(flipX ? -1 : 1, flipY ? -1 : 1, width / 2f, height / 2f);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(image.bitmap, matrix, imagePaint);
		canvas.restore();
	}

	/** Tints the images drawn next toward a colour 0xAARRGGBB by its alpha; 0 draws them as they are. */
	public void setTint(int argb)
	{
		imagePaint.setColorFilter(argb == 0 ? null : new PorterDuffColorFilter(argb, PorterDuff.Mode.SRC_ATOP));
	}

	/** Draws text in the current colour with the point of it that the anchor names at x, y. */
	public void drawString(String text, int x, int y, int anchor)
	{
		paint.setStyle(Paint.Style.FILL);
		Paint.FontMetricsInt m = paint.getFontMetricsInt();
		x -= (anchor & HCENTER) != 0 ? stringWidth(text) / 2 : (anchor & RIGHT) != 0 ? stringWidth(text) : 0;
		// VCENTER centres the text between its ascent and descent in this stub; MIDP does not
		// allow VCENTER for text and throws IllegalArgumentException.
		y -= (anchor & BASELINE) != 0 ? 0 : (anchor & BOTTOM) != 0 ? m.descent : (anchor & VCENTER) != 0 ? (m.ascent + m.descent) / 2 : m.ascent;
		canvas.drawText(text, x, y, paint);
	}

	/** The width of text as drawString draws it. */
	public int stringWidth(String text)
	{
		return (int) Math.ceil(paint.measureText(text));
	}
}
