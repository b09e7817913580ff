/*
 * One shared six-entry int array; the reference is final but its entries are writable.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

interface WidthTable
{
  int[] widthTable = { 133, 135, 133, 138, 140, 143 };
}
