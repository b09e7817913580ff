package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class GridPoint
{

    public int x;
    public int y;
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;

    public GridPoint()
    {
        super();
    }

    public GridPoint(int i, int j)
    {
        super();
        x = i;
        y = j;
    }

    /**
     * Also clears all three flags.
     */
    public final void setPosition(int i, int j)
    {
        setAll(i, j, false, false, false);
    }

    public final void setAll(int i, int j, boolean flag, boolean flag1, boolean flag2)
    {
        flagOne = flag;
        flagTwo = flag1;
        flagThree = flag2;
        x = i;
        y = j;
    }
}
