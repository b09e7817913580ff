/*
 * Stand-in for the J2ME-on-Android layer's MIDlet, which the game's code is written against and
 * which can't be had: the life cycle, the application properties and platform requests. It is
 * plain Java; what takes Android (showing a screen, opening a URL, closing) is the Platform that
 * the layer's Android side gives it.
 */
package javax.microedition.midlet;

import java.io.InputStream;
import java.util.Properties;

public abstract class MIDlet
{
	/** What the platform does for a MIDlet. */
	public interface Platform
	{
		/** Shows a screen (a canvas of the layer). */
		void show(Object screen);

		/** Opens a URL. */
		void request(String url);

		/** Closes the application. */
		void exit();
	}

	/** The platform that hosts the MIDlet; set before the MIDlet is made. */
	public static Platform platform;

	private final Properties properties = new Properties();

	protected MIDlet()
	{
		try (InputStream in = MIDlet.class.getResourceAsStream("/app.properties"))
		{
			if (in != null) properties.load(in);
		}
		catch (Exception e)
		{
		}
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/** A property of the application descriptor (app.properties in the app's resources). */
	public final String getAppProperty(String key)
	{
		return properties.getProperty(key);
	}

	/** Hands the URL to the platform to open. */
	public final boolean platformRequest(String url)
	{
		platform.request(url);
		// Always false in this stub; MIDP returns true when the MIDlet must exit before the
		// request can be handled.
		return false;
	}

	/** The MIDlet has ended: the application closes. */
	public final void notifyDestroyed()
	{
		platform.exit();
	}
}
