/*
 * Stand-in for the J2ME-on-Android layer's display (the class that the game's code reaches as
 * javax.microedition.c.k), which can't be had: it shows a canvas through the MIDlet's platform.
 */
package javax.microedition.c;

import javax.microedition.midlet.MIDlet;

public class k
{
	private k()
	{
	}

	/** The display of a MIDlet. */
	public static k a(MIDlet midlet)
	{
		return new k();
	}

	/** Shows a canvas of the layer. */
	public void setCurrent(Object canvas)
	{
		MIDlet.platform.show(canvas);
	}
}
