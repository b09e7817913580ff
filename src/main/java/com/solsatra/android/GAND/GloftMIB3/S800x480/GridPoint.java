package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class GridPoint
{

    public int x;
    public int y;
    public boolean hitSomething;
    public boolean stoppedAlongX;
    public boolean stoppedAlongY;
    /** Other names of hitSomething: the move hit something (a tile or an actor). */
    public boolean collided;
    public boolean blocked;
    /** Other names of stoppedAlongX: the move was stopped along x (a wall). */
    public boolean collidedX;
    public boolean blockedX;
    public boolean hitWall;
    /** Other names of stoppedAlongY: the move was stopped along y (ground when moving down). */
    public boolean collidedY;
    public boolean blockedY;
    public boolean landed;
    public boolean onGround;
    public boolean stopped;
    /** Other name of y: where a vertical move stopped. */
    public int position;
    /** The step (8.8) that the last move was asked for. */
    public int stepX;
    public int stepY;

    public GridPoint()
    {
        super();
    }

    public GridPoint(int newX, int newY)
    {
        super();
        x = newX;
        y = newY;
    }

    /**
     * Also clears all three flags.
     */
    public final void setPosition(int newX, int newY)
    {
        setAll(newX, newY, false, false, false);
    }

    public final void setAll(int newX, int newY, boolean hit, boolean hitX, boolean hitY)
    {
        hitSomething = hit;
        stoppedAlongX = hitX;
        stoppedAlongY = hitY;
        x = newX;
        y = newY;
        collided = blocked = hit;
        collidedX = blockedX = hitWall = hitX;
        collidedY = blockedY = landed = onGround = stopped = hitY;
        position = newY;
    }

    /** Same as setPosition: sets x, y and clears the flags. */
    public final void set(int newX, int newY)
    {
        setPosition(newX, newY);
    }
}
