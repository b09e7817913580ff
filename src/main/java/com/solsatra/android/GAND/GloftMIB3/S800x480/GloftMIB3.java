/*
 * MIDlet entry point that keeps a single GameEngine in a static field. The first startApp builds
 * the engine, flags GT-I91 devices and runs init, and every startApp then resumes it. pauseApp
 * forwards to GameEngine.pause, and destroyApp sets gameState to -1 only when an engine exists.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class GloftMIB3 extends MIDlet
{
	public static GameEngine game;
	public static GloftMIB3 midlet;
	public static final InputStream openResource(Class clazz, String resource)
	{
		return com.solsatra.android.wrapper.Utils.getResourceAsStream(resource);
	}
	
	public GloftMIB3() 
	{		
		midlet = this;
	}
	
	
	// Start MIDlet
	@Override
	public final void startApp() 
	{		
		if (game == null) 
		{
			game = new GameEngine(this, javax.microedition.lcdui.Display.getDisplay(this));
			String deviceName = System.getProperty("microedition.device");
			// The flag is set before init() runs, so it is already in place during the engine's
			// first initialisation.
			if(deviceName != null && deviceName.startsWith("GT-I91")) GameEngine.isGtI91 = true;
			game.init();			
		}		
		game.resume();
	}

	//Destroy MIDlet
	@Override
	public final void destroyApp(boolean unconditional) 
	{		
		if (game != null) {
		  GameEngine.gameState = -1;
		}		
	}

	//Pause MIDlet
	@Override
	public final void pauseApp() 
	{		
		GameEngine.pause();
	}
}
