/*
 * Tests Animation and Animator on real pixels. A small sheet is cut from a 20 x 10 image, red on
 * its left half and blue on its right, by a text definition of modules, frames, rectangles and
 * animations. Frames and tile layers are then painted into fresh images and single pixels are read
 * back. Timing is checked by passing explicit milliseconds to update.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.Graphics;
import com.solsatra.android.wrapper.Image;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sheets, animations and tile layers, drawn into real pixels. */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest
{
  /** An image of a red and a blue 10 x 10 square, cut by a definition. */
  private static Animation sheet(String definition)
  {
    // Module 0, cut at (0, 0), is the red square; module 1, cut at (10, 0), is the blue one.
    Image image = Image.createImage(20, 10);
    Graphics g = image.getGraphics();
    g.setColor(0xFF0000);
    g.fillRect(0, 0, 10, 10);
    g.setColor(0x0000FF);
    g.fillRect(10, 0, 10, 10);
    return new Animation(new ByteArrayInputStream(definition.getBytes()), image);
  }

  private static int pixel(Image image, int x, int y)
  {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Masking off the alpha byte lets the expected colours be written as 0xRRGGBB.
    return rgb[0] & 0xFFFFFF;
  }

  @Test
  public void aSheetDrawsItsFrames()
  {
    // Frame 0: red left of its origin, blue right of it, both above it.
    Animation sheet = sheet("module 0 0 0 10 10\nmodule 1 10 0 10 10\nframe 0 0 -10 -10 0\nframe 0 1 0 -10 0\nrect 0 -10 -10 20 10\n");
    // Frame 0 places module 0 at (-10, -10) and module 1 at (0, -10). Drawn at (50, 50), red fills
    // x 40 to 50 and blue x 50 to 60, both over y 40 to 50, so (45, 55) below the origin keeps the
    // new image's white.
    Image screen = Image.createImage(100, 100);
    sheet.paintFrame(screen.getGraphics(), 0, 50, 50, 0, 0, 0);
    assertEquals(0xFF0000, pixel(screen, 45, 45));
    assertEquals(0x0000FF, pixel(screen, 55, 45));
    assertEquals(0xFFFFFF, pixel(screen, 45, 55));
    // Mirrored, blue is on the left.
    sheet.paintFrame(screen.getGraphics(), 0, 50, 80, 1, 0, 0);
    assertEquals(0x0000FF, pixel(screen, 45, 75));
    assertEquals(20, sheet.getFrameWidth(0));
    // The rect line gives a left edge of -10 and a width of 20.
    assertEquals(-10, sheet.getFrameRect(0, 0, null, 0)[0]);

    // A placeholder sheet from the resources: its square, 40 x 40, above its origin.
    GameEngine.loadSprite(118);
    GameEngine.sprites[118].paintFrame(screen.getGraphics(), 9, 50, 50, 0, 0, 0);
    assertEquals(40, GameEngine.sprites[118].getFrameWidth(9));
    // Frame 9 stands above its origin, so (50, 40), 10 px up, lies inside it.
    assertTrue(pixel(screen, 50, 40) != 0xFFFFFF);
  }

  @Test
  public void anAnimationPlaysToItsEnd()
  {
    Animation sheet = sheet("module 0 0 0 10 10\nframe 0..2 0 0 0 0\nanim 0 0 100 0 0 0\nanim 0 1 100 0 0 0\nanim 0 2 100 0 0 0\n");
    // Each of the three frames lasts 100 ms.
    Animator animator = new Animator(sheet, 0, 0);
    animator.setAnimation(0, 1);
    // Time adds up across calls. After 50 ms it is still on frame 0; 50 + 60 = 110 passes 100 and
    // reaches frame 1; 210 reaches frame 2. At 310 the last frame is used up, the animation is
    // finished and the frame stays at 2.
    animator.update(50);
    assertEquals(0, animator.frame);
    animator.update(60);
    assertEquals(1, animator.frameIndex);
    animator.update(100);
    assertEquals(2, animator.getFrameId());
    assertFalse(animator.isFinished());
    animator.update(100);
    assertTrue(animator.isFinished());
    assertEquals(2, animator.frame);
  }

  @Test
  public void aTileLayerDrawsWhereItsOriginIs()
  {
    // Tile 0 is red, tile 1 blue, each with its top left at its origin.
    GameEngine.sprites[0] = sheet("module 0 0 0 10 10\nmodule 1 10 0 10 10\nframe 0 0 0 0 0\nframe 1 1 0 0 0\n");
    // Layer 2 gets a grid of 10 x 10 tiles, two wide. -1 leaves a cell empty, so only the top-left
    // and bottom-right cells are drawn.
    Animator.setLayerTiles(2, 0, 10, 10, 2, new int[] {0, -1, -1, 1});
    Animator.setLayerOrigin(2, 100, 50);
    Image screen = Image.createImage(200, 100);
    Animator.drawLayer(screen.getGraphics(), 0, 0, 2);
    // With the origin at (100, 50), tile 0 covers x 100 to 110, y 50 to 60. The empty cell at x
    // 110 to 120 stays white, and tile 1 covers x 110 to 120, y 60 to 70. x 95 lies left of the
    // layer.
    assertEquals(0xFF0000, pixel(screen, 105, 55));
    assertEquals(0xFFFFFF, pixel(screen, 115, 55));
    assertEquals(0x0000FF, pixel(screen, 115, 65));
    assertEquals(0xFFFFFF, pixel(screen, 95, 55));
    assertEquals(20, Animator.layers[2][5]);
    // sprites is static, so slot 0 is emptied for the tests that run later.
    GameEngine.sprites[0] = null;
  }
}
