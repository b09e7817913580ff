/*
 * Stand-in for the J2ME-on-Android layer's display (MIDP's javax.microedition.lcdui.Display), which
 * can't be had: it shows a canvas through the MIDlet's platform.
 */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

public class Display
{
	private Display()
	{
	}

	/** The display of a MIDlet. */
	public static Display getDisplay(MIDlet midlet)
	{
		// A new Display on each call here, unlike MIDP, which keeps one Display for each MIDlet.
		return new Display();
	}

	/** Shows a canvas of the layer. */
	public void setCurrent(Object canvas)
	{
		MIDlet.platform.show(canvas);
	}
}
