/*
 * Stand-in for the J2ME-on-Android layer's canvas, which can't be had: a screen of a fixed size
 * that the game draws into off screen and flushes, shown by an Android view that scales it to fit
 * and hands touches and keys back to the game in screen coordinates and MIDP key codes.
 */
package com.solsatra.android.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract class Canvas
{
	private final Image buffer;
	private final Bitmap front;
	private View view;

	protected Canvas(int width, int height)
	{
		buffer = Image.createImage(width, height);
		front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** The graphics of the off-screen buffer. */
	protected Graphics getGraphics()
	{
		return buffer.getGraphics();
	}

	/** Shows what has been drawn into the buffer. */
	public void flushGraphics()
	{
		synchronized (front)
		{
			new android.graphics.Canvas(front).drawBitmap(buffer.bitmap, 0, 0, null);
		}
		if (view != null) view.postInvalidate();
	}

	protected void keyPressed(int keyCode)
	{
	}

	protected void keyReleased(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	/** The view that shows this canvas. */
	public View getView(Context context)
	{
		if (view == null) view = new Screen(context);
		return view;
	}

	/** MIDP's key code for an Android key, or 0. */
	private static int keyCode(int androidKey)
	{
		if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9) return '0' + androidKey - KeyEvent.KEYCODE_0;
		switch (androidKey)
		{
		case KeyEvent.KEYCODE_STAR: return '*';
		case KeyEvent.KEYCODE_POUND: return '#';
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER: return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT: case KeyEvent.KEYCODE_MENU: return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT: case KeyEvent.KEYCODE_BACK: return -7;
		default: return 0;
		}
	}

	private final class Screen extends View
	{
		private final Rect dest = new Rect();
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		Screen(Context context)
		{
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(android.graphics.Canvas c)
		{
			dest.set(0, 0, getWidth(), getHeight());
			synchronized (front)
			{
				c.drawBitmap(front, null, dest, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e)
		{
			int x = (int) (e.getX() * front.getWidth() / Math.max(1, getWidth()));
			int y = (int) (e.getY() * front.getHeight() / Math.max(1, getHeight()));
			switch (e.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN: pointerPressed(x, y); break;
			case MotionEvent.ACTION_MOVE: pointerDragged(x, y); break;
			case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: pointerReleased(x, y); break;
			default: break;
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int androidKey, KeyEvent e)
		{
			int code = keyCode(androidKey);
			if (code == 0) return super.onKeyDown(androidKey, e);
			if (e.getRepeatCount() == 0) keyPressed(code);
			return true;
		}

		@Override
		public boolean onKeyUp(int androidKey, KeyEvent e)
		{
			int code = keyCode(androidKey);
			if (code == 0) return super.onKeyUp(androidKey, e);
			keyReleased(code);
			return true;
		}
	}
}
