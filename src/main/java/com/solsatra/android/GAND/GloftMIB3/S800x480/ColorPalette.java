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
}
