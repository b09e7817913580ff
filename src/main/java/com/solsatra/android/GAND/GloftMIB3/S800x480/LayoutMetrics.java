package com.solsatra.android.GAND.GloftMIB3.S800x480;

/**
 * Interface fields are set on first use, so sprites 118 and 46 must be loaded before that. If
 * frame 9 is 30 wide, topMargin is 50 and panelHeight is 480-50-4 = 426.
 */
interface LayoutMetrics
{
  int topMargin = GameEngine.sprites[118].getFrameWidth(9) + 20;
  int topInset = topMargin;
  int panelHeight = 480 - topInset - 4;
  int leftMargin = GameEngine.sprites[118].getFrameWidth(16) + 20;
  int leftInset = leftMargin;
  int panelWidth = 800 - leftMargin - 4;
  int barY = panelHeight - 100;
  int labelOffsetX = leftMargin + 10;
  int labelOffsetY = leftMargin + 10;
  int lowerY = 480 - labelOffsetY - 14 - 6;
  int rightInset = leftMargin;
  int rightEdge = leftInset;
  int panelRightX = 800 - rightInset - 4;
  int itemWidth = GameEngine.sprites[46].getFrameWidth(168);
  int itemHeight = GameEngine.sprites[46].getFrameHeight(168);
  /**
   * Play's pad (page 16): the keys '0' (item) at the left, '3' (jump), '*' (gadget) and '5' (fire)
   * at the right, sized by their icons. The pad's own box takes x -40 to 300 from y 180 down and
   * the soft key x and y 14 to 94, so '0' (its top at y 140) sits under the soft key and ends
   * above the pad's box.
   */
  int key0X = 14;
  int key0Width = GameEngine.sprites[118].getFrameWidth(0) + 40;
  int key0Height = 180 - 140 - 4;
  int key5Width = GameEngine.sprites[118].getFrameWidth(5) + 60;
  int key5Height = GameEngine.sprites[118].getFrameHeight(5) + 60;
  int key5Y = 480 - key5Height - 20;
  int key3Width = GameEngine.sprites[118].getFrameWidth(3) + 40;
  int key3Height = GameEngine.sprites[118].getFrameHeight(3) + 40;
  int key3X = 630 - key3Width - 20;
  int key3Y = 480 - key3Height - 20;
  int starWidth = GameEngine.sprites[118].getFrameWidth(11) + 40;
  int starHeight = GameEngine.sprites[118].getFrameHeight(11) + 40;
  int starY = key3Y - starHeight - 20;
  /** The message box, centred at the top, clear of the soft key at the top left (x 14 to 94). */
  int messageWidth = 800 - 2 * 100;
  int messageHeight = 3 * Animation.rowHeight;
}
