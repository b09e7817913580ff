/*
 * Iterator base whose reset and remove do nothing and whose next always returns null; GridIterator
 * and ItemIterator override all three.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import java.io.InputStream;

class BaseIterator
{
	public static InputStream openResource(Class c, String resource)
	{
		return com.solsatra.android.wrapper.Utils.getResourceAsStream(resource);
	}

  public void reset() {}
  
  public Object next()
  {
    return null;
  }
  
  public void remove() {}
}
