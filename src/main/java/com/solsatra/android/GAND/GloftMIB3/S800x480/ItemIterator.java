/*
 * Yields Actor.player first, then each entry of pendingList in index order, then null. reset must
 * run before the first next, because index otherwise starts at its default 0 and the player is
 * skipped. remove does nothing, and nextItem only casts next's result.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import java.io.InputStream;

final class ItemIterator extends BaseIterator
{
	public static final InputStream openResource(Class c, String resource)
	  {
	    return com.solsatra.android.wrapper.Utils.getResourceAsStream(resource);
	  }
  
  int index;
  
  @Override
  public final void reset()
  {
    this.index = -1;
  }
  
  // Yields the player first, then every entry of the actor list
  @Override
  public final Object next()
  {
    Actor result;
    
    if(this.index == -1)
    {
      // Moving from -1 to 0 makes the following call read the list's first slot.
      this.index += 1;
      result = Actor.player;
    }
    else if(this.index < Actor.pendingList.size)
    {
      result = Actor.pendingList.get(this.index);
      this.index += 1;
    } else
    {
      result = null;
    }
    
    return result;
  }
  
  @Override
  public final void remove() {}
  
  public final Actor nextItem()
  {
    return (Actor) next();
  }
}
