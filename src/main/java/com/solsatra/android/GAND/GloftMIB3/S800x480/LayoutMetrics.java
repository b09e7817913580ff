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
}
