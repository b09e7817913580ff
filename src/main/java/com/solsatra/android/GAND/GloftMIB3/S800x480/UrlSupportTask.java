/*
 * Runnable that opens the URL-SUPPORT application property through platformRequest and then pauses
 * 200 ms. Its GameEngine argument is ignored.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import java.io.InputStream;

final class UrlSupportTask
    implements Runnable
{

    public static final InputStream openResource(Class c, String resource)
	  {
	    return com.solsatra.android.wrapper.Utils.getResourceAsStream(resource);
	  }
  
    UrlSupportTask(GameEngine gameengine)
    {
        super();
    }

    @Override
    public final void run()
    {
        // Any exception from the lookup, the request or the sleep is caught and dropped.
        try
        {
            String supportUrl = GameEngine.midlet.getAppProperty("URL-SUPPORT");
            GameEngine.midlet.platformRequest(supportUrl);
            Thread.sleep(200L);
        }
        catch(Exception exception) { }
    }
}
