package com.solsatra.android.GAND.GloftMIB3.S800x480;

interface ColorPalette
{
  /**
   * Set on first use, so scaleFactor must be set before that. With scaleFactor 100, scaledSize is
   * 250 and scaledLimit is 1250.
   */
  int scaledSize = GameEngine.scaleFactor * 200 / 100 + 50;
  int scaledLimit = scaledSize + 1000;
  int[] colorSetA = { 14556445, 16276315, 16774312 };
  int[] colorSetB = { 16503798, 16711813, 16589973, 16729510 };
  int[] colorSetC = { 16747008, 16619554, 16755527, 16758627 };
  // drawThickLine's colours, outer rows first: set A (red, pink, pale yellow), which nothing else
  // reads.
  int[] lineColors = colorSetA;
  // Flankers start this many pixels beyond the side of the view, at most the 100 px at which the
  // other actors re-enter from outside it.
  int flankOffsetMin = 50;
  int flankOffsetMax = 100;
}
