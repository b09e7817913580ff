/*
 * Walks the actors near a point in three phases. setViewport picks a window of grid cells around
 * x, y and rewinds. next then yields each actor of each cell in the window, column by column
 * within a row and row by row, then every entry of offGridActors, then null. remove deletes the
 * actor that next returned last from whichever list the current phase is reading. setViewport must
 * run before next, because it sets the window bounds.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import java.io.InputStream;

final class GridIterator extends BaseIterator
{

	public static final InputStream openResource(Class c, String resource)
	  {
	    return com.solsatra.android.wrapper.Utils.getResourceAsStream(resource);
	  }
	
	private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int curX;
    private int curY;
    private int cursor;
    private int phase;

    public GridIterator()
    {
        super();
    }

    // Limits iteration to the grid cells around the given position
    public final void setViewport(int x, int y)
    {
        // The window is five columns wide and three rows tall, centred on the cell index plus one.
        // For example, x = 250 with a cell width of 100 gives col 3, so columns 1 to 5.
        int col = x / Actor.defaultWidth + 1;
        int row = y / Actor.defaultWidth + 1;
        startX = col - 2;
        startY = row - 1;
        endX = col + 2;
        endY = row + 1;

        // Near an edge the window is clipped rather than shifted, so it can hold fewer cells. If
        // clipping leaves start past end, the check in next returns null at once.
        if(startX < 0)
            startX = 0;
        if(startY < 0)
            startY = 0;
        if(endX >= Actor.gridCols)
            endX = Actor.gridCols - 1;
        if(endY >= Actor.gridRows)
            endY = Actor.gridRows - 1;
        reset();
    }

    @Override
    public final void reset()
    {
        cursor = 0;
        curX = startX;
        curY = startY;
        phase = 0;
    }

    // Walks the grid cells first, then the list outside the grid
    @Override
    public final Object next()
    {
        Actor actor = null;
        if(phase == 0)
        {
            label0:
            {
                if(curY > endY)
                {
                    actor = null;
                    break label0;
                }
                if(startX > endX || startY > endY)
                {
                    actor = null;
                    break label0;
                }
                // Skips empty and exhausted cells by moving across the columns and then down a
                // row, restarting cursor at 0 for each cell. Cells are advanced only on the
                // following call, so curX and curY still name the cell of the actor just returned.
                while(cursor >= Actor.tileGrid[curX][curY].size) 
                {
                    cursor = 0;
                    curX++;
                    if(curX > endX)
                    {
                        curX = startX;
                        curY++;
                        if(curY > endY)
                        {
                            actor = null;
                            break label0;
                        }
                    }
                }
                actor = Actor.tileGrid[curX][curY].get(cursor);
                cursor++;
            }
            if(actor != null)
                return actor;
            // With the window exhausted, the cursor is rewound so it indexes offGridActors from
            // its first entry.
            phase = 1;
            cursor = 0;
        }
        if(phase == 1)
        {
            if(cursor < Actor.offGridActors.size)
            {
                actor = Actor.offGridActors.get(cursor);
                cursor++;
            } else
            {
                actor = null;
            }
            if(actor != null)
                return actor;
            // Phase 2 means done: every later next returns null until reset or setViewport.
            phase = 2;
        }
        return null;
    }

    @Override
    public final void remove()
    {
        // cursor sits one past the last returned actor, so stepping back finds it. Leaving cursor
        // decremented makes the next call return the entry that shifted into that slot. When
        // nothing has been returned yet in this phase, cursor is 0 and the call does nothing.
        if(phase == 0)
        {
            cursor--;
            if(cursor < 0)
                cursor++;
            else
                Actor.tileGrid[curX][curY].removeAt(cursor);
        }
        if(phase == 1)
        {
            cursor--;
            if(cursor < 0)
                cursor++;
            else
                Actor.offGridActors.removeAt(cursor);
        }
    }

    /**
     * After next returns an actor, this tells whether that actor came from a grid cell (true) or
     * from offGridActors.
     */
    public final boolean inGridPhase()
    {
        return phase == 0;
    }
}
