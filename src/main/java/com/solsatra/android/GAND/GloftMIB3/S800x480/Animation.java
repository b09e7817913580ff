/*
 * Parses a sheet's text definition into tables of int rows, one row per id, with the records of an
 * id appended in file order, then draws from those tables. A frame is drawn part by part through
 * drawModule, which tints the image by the chosen palette. An animation step resolves to a frame
 * plus an offset and flags before the same drawing path runs, and mirror and flip bits combine by
 * XOR at each level. The text helpers measure with one shared 1 x 1 Graphics, and setText must run
 * before drawText for centring to use the right width. A second constructor lets sheets share the
 * parsed tables while each cuts its own image.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

import com.solsatra.android.wrapper.Graphics;
import com.solsatra.android.wrapper.Image;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * A sprite sheet: its image cut into modules (rectangles of it), frames (modules placed around an
 * origin, with boxes and points) and animations (frames shown one after another). Its definition
 * is plain text, one record a line ('#' starts a comment):
 *
 *   module ID X Y W H           a rectangle of the image
 *   frame ID MODULE X Y FLAGS   one more part of frame ID: MODULE with its top left at X,Y from the origin
 *   rect ID X Y W H             one more box of frame ID: x, y, width, height from its origin
 *   point ID X Y                one more point of frame ID
 *   anim ID FRAME MS X Y FLAGS  one more step of animation ID: frame FRAME for MS ms, moved by X,Y
 *   palette AARRGGBB            one more palette: the image tinted toward that colour by its alpha
 *
 * FLAGS 1 mirrors left to right, 2 flips top to bottom. An ID written A..B stands for every id
 * from A to B, and an animation's FRAME written so steps with it. Palette 0 is the image as it is.
 */
final class Animation
{
	/** The height of a line of text as drawText lays lines out: the layer's 22 px text and its leading. */
	static final int rowHeight = 30;
	/** Bit of flags: drawText centres each line on the text that setText measured. */
	static final int CENTERED = 0x100;

	/** The palette that draws (low 8 bits), and CENTERED. */
	public int flags;

	private final Image image;
	/**
	 * Per module: x, y, width and height of its rectangle in the image; drawModule and
	 * getFrameExtent read [2] and [3] as its size.
	 */
	private final int[][] modules;
	/** Per frame: its parts (module, x, y, flags), its boxes (x, y, w, h) and its points (x, y). */
	private final int[][] frames;
	/**
	 * Per frame: its boxes, four ints each. Frames with no rect line keep a null row, which
	 * getRectCount counts as zero boxes.
	 */
	private final int[][] rects;
	/**
	 * Per frame: its points, two ints each. Frames with no point line have a null row, or lie past
	 * the table's end.
	 */
	private final int[][] points;
	/** Per animation: its steps (frame, ms, x, y, flags). */
	private final int[][] anims;
	/**
	 * The tint colours, palette n taking palettes[n - 1]. Every palette line is appended to one
	 * row, so the order of the lines in the file is their numbering.
	 */
	private final int[] palettes;
	/** The widest line of the text setText measured. */
	private int textWidth;
	/**
	 * Shared by every sheet; width() makes it on first use.
	 */
	private static Graphics measure;

	/** Reads a definition and takes the image it cuts. */
	Animation(InputStream definition, Image image)
	{
		// One growing table per record kind, indexed as the kind list below: 0 module up to 5
		// palette.
		int[][][] t = new int[6][0][];
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(definition, "UTF-8"));
			for (String line; (line = in.readLine()) != null;)
			{
				// The comment is dropped and the rest is split on runs of spaces. A blank or
				// comment-only line yields one empty word, which matches no kind and is skipped
				// below.
				String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
				int kind = Arrays.asList("module", "frame", "rect", "point", "anim", "palette").indexOf(w[0]);
				if (kind == 5)
				{
					// Parsed as a long because a colour with the top alpha bit set is beyond
					// Integer.parseInt's range; the cast keeps all 32 bits. Every palette goes to
					// row 0, so palettes number in file order.
					t[5] = add(t[5], 0, new int[] {(int) Long.parseLong(w[1], 16)});
					continue;
				}
				if (kind < 0)
					continue;
				// A plain id splits into one part, so first and last are the same id and the loop
				// below runs once.
				String[] ids = w[1].split("\\.\\.");
				int first = Integer.parseInt(ids[0]);
				// Each id of a range gets its own copy of the record's values.
				for (int id = first; id <= Integer.parseInt(ids[ids.length - 1]); id++)
				{
					int[] values = new int[w.length - 2];
					for (int i = 0; i < values.length; i++)
						values[i] = Integer.parseInt(w[i + 2].split("\\.\\.")[0]);
					// Only an animation's FRAME steps along with the id: "anim 3..5 10..12 100 0 0
					// 0" gives animation 3 a step on frame 10, animation 4 one on frame 11 and
					// animation 5 one on frame 12.
					if (kind == 4 && w[2].contains(".."))
						values[0] += id - first;
					// Records for the same id are appended, so a frame's parts, boxes and points
					// and an animation's steps keep the order of the file.
					t[kind] = add(t[kind], id, values);
				}
			}
			in.close();
		}
		catch (IOException e)
		{
			// A read error is rethrown unchecked. A malformed number throws from the parse calls
			// instead.
			throw new UncheckedIOException(e);
		}
		this.image = image;
		modules = t[0];
		frames = t[1];
		rects = t[2];
		points = t[3];
		anims = t[4];
		// Every palette sits in row 0 because add was always called with id 0. With no palette
		// lines the array is empty, and only palette 0 can be drawn.
		palettes = t[5].length > 0 ? t[5][0] : new int[0];
	}

	/** A sheet that shares another's definition and cuts another image. */
	Animation(Animation definition, Image image)
	{
		this.image = image;
		// The tables are shared by reference, so both sheets read the same definition. Only the
		// image and flags belong to the new sheet.
		modules = definition.modules;
		frames = definition.frames;
		rects = definition.rects;
		points = definition.points;
		anims = definition.anims;
		palettes = definition.palettes;
	}

	/** Appends values to row id of a table, growing it as needed. */
	private static int[][] add(int[][] table, int id, int[] values)
	{
		// The table grows to at least id + 1, doubling when that is smaller, so appends for rising
		// ids rarely copy the outer array. Rows that are skipped over stay null.
		if (id >= table.length)
			table = Arrays.copyOf(table, Math.max(id + 1, table.length * 2));
		// A missing row starts empty, and the new values go at its end.
		int[] row = table[id] == null ? new int[0] : table[id];
		row = Arrays.copyOf(row, row.length + values.length);
		System.arraycopy(values, 0, row, row.length - values.length, values.length);
		table[id] = row;
		return table;
	}

	// ---- Drawing ----

	/** Draws frame at x + offsetX, y + offsetY, mirrored by flags 1 and flipped by flags 2, in the sheet's palette. */
	void paintFrame(Graphics g, int frame, int x, int y, int flags, int offsetX, int offsetY)
	{
		// The palette comes from the low 8 bits of the sheet's own flags; the caller's flags only
		// mirror and flip.
		paint(g, frame, x + offsetX, y + offsetY, flags, this.flags & 0xFF);
	}

	void drawFrame(Graphics g, int frame, int x, int y, int flags, int offsetX, int offsetY)
	{
		paintFrame(g, frame, x, y, flags, offsetX, offsetY);
	}

	private void paint(Graphics g, int frame, int x, int y, int flags, int palette)
	{
		// Parts are drawn in stored order, so later parts land over earlier ones.
		for (int part = 0; part < getModuleCount(frame); part++)
			drawModule(g, frame, part, x, y, flags, palette);
	}

	/** Draws part of frame (one placed module) as paintFrame would. */
	void drawModule(Graphics g, int frame, int part, int x, int y, int flags, int offsetX, int offsetY)
	{
		drawModule(g, frame, part, x + offsetX, y + offsetY, flags, this.flags & 0xFF);
	}

	private void drawModule(Graphics g, int frame, int part, int x, int y, int flags, int palette)
	{
		int[] p = frames[frame];
		// Each part is four ints: module id, x, y and flags.
		int[] m = modules[p[part * 4]];
		// The part's own flags combine with the caller's by XOR, so a part stored mirrored comes
		// out unmirrored when the whole frame is mirrored.
		int f = p[part * 4 + 3] ^ flags;
		// Mirroring reflects the part about the frame's origin. A part at x 10 with a 30 px
		// module, drawn mirrored at 100, lands at 100 - 10 - 30 = 60 and covers 60 to 90, the
		// reflection of 110 to 140.
		int dx = (flags & 1) != 0 ? x - p[part * 4 + 1] - m[2] : x + p[part * 4 + 1];
		int dy = (flags & 2) != 0 ? y - p[part * 4 + 2] - m[3] : y + p[part * 4 + 2];
		// Palette 0 draws untinted, and palette n tints with palettes[n - 1]. The tint is reset to
		// 0 after the draw so it does not carry over to whatever the Graphics draws next.
		g.setTint(palette > 0 ? palettes[palette - 1] : 0);
		g.drawRegion(image, m[0], m[1], m[2], m[3], (f & 1) != 0, (f & 2) != 0, dx, dy, Graphics.TOP | Graphics.LEFT);
		g.setTint(0);
	}

	/** Draws the frame that animation anim shows at its step frame, moved by that step's offset and flags. */
	void drawAnimFrame(Graphics g, int anim, int frame, int x, int y, int flags, int offsetX, int offsetY)
	{
		drawAnimFrame(g, anim, frame, x, y, flags, offsetX, offsetY, this.flags & 0xFF);
	}

	void drawAnimFrame(Graphics g, int anim, int frame, int x, int y, int flags, int offsetX, int offsetY, int palette)
	{
		int[] s = anims[anim];
		// Each step is five ints: frame, ms, x, y and flags. The step's offset turns with the
		// caller's mirror and flip, and the step's flags combine with the caller's by XOR.
		int dx = (flags & 1) != 0 ? -s[frame * 5 + 2] : s[frame * 5 + 2];
		int dy = (flags & 2) != 0 ? -s[frame * 5 + 3] : s[frame * 5 + 3];
		paint(g, s[frame * 5], x + dx + offsetX, y + dy + offsetY, flags ^ s[frame * 5 + 4], palette);
	}

	void drawAnim(Graphics g, int anim, int frame, int x, int y, int flags, int offsetX, int offsetY)
	{
		drawAnimFrame(g, anim, frame, x, y, flags, offsetX, offsetY);
	}

	void drawFrame(Graphics g, int anim, int frame, int x, int y, int flags, int offsetX, int offsetY)
	{
		drawAnimFrame(g, anim, frame, x, y, flags, offsetX, offsetY);
	}

	void draw(Graphics g, int anim, int frame, int x, int y, int flags, int offsetX, int offsetY)
	{
		drawAnimFrame(g, anim, frame, x, y, flags, offsetX, offsetY);
	}

	/** Palettes: setIndex, setPalette and getIndex work on the low 8 bits of flags. */
	void setPalette(int palette)
	{
		// & binds tighter than |, so the old palette bits are cleared before the new ones go in,
		// and CENTERED is kept. The palette must be 0 to 255, since higher bits would land on
		// CENTERED and above.
		flags = flags & ~0xFF | palette;
	}

	void setIndex(int palette)
	{
		setPalette(palette);
	}

	int getIndex()
	{
		return flags & 0xFF;
	}

	// ---- Text: drawn with the layer's own font, in the Graphics' colour ----

	void setCentered(int on)
	{
		flags = on != 0 ? flags | CENTERED : flags & ~CENTERED;
	}

	private static int width(String text)
	{
		// Measuring needs a Graphics but no screen, so the Graphics of a 1 x 1 image is made once
		// and shared by every sheet.
		if (measure == null)
			measure = Image.createImage(1, 1).getGraphics();
		return measure.stringWidth(text);
	}

	/** The text with line breaks where a line would grow wider than width pixels. */
	String wrapText(String text, int width)
	{
		StringBuilder out = new StringBuilder();
		// The -1 limit keeps empty paragraphs, so blank lines and a trailing line break survive
		// wrapping.
		for (String paragraph : text.split("\n", -1))
		{
			String line = "";
			for (String word : paragraph.split(" "))
			{
				// A word moves to a new line only when the current line already holds something. A
				// single word wider than width therefore stays whole on its own line.
				if (line.length() > 0 && width(line + " " + word) > width)
				{
					out.append(line).append('\n');
					line = word;
				}
				else
					line = line.length() > 0 ? line + " " + word : word;
			}
			out.append(line).append('\n');
		}
		// Each paragraph added one trailing line break, and the last of these is cut off. Example:
		// "a b c" at a width that fits "a b" gives "a b\nc".
		return out.substring(0, out.length() - 1);
	}

	/** Measures text for drawText (its widest line); size, when given, gets its width and height. */
	void setText(String text, int[] size)
	{
		// split drops trailing empty strings, so "ab\ncd\n" counts as 2 lines, 60 px high.
		String[] lines = text.split("\n");
		// drawText keeps using textWidth, so setText must run on the same text before a centred
		// drawText.
		textWidth = 0;
		for (String line : lines)
			textWidth = Math.max(textWidth, width(line));
		if (size != null)
		{
			size[0] = textWidth;
			size[1] = lines.length * rowHeight;
		}
	}

	/** Draws text line under line from x, y at the anchor, each line centred on the measured width when CENTERED is set. */
	void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], (flags & CENTERED) != 0 ? x + (textWidth - width(lines[i])) / 2 : x, y + i * rowHeight, anchor);
	}

	// ---- Modules and frames ----

	int getModuleCount(int frame)
	{
		// Four ints per part.
		return frames[frame].length / 4;
	}

	int getModuleId(int frame, int part)
	{
		return frames[frame][part * 4];
	}

	int getModuleHeight(int module)
	{
		return modules[module][3];
	}

	/** The module of the first part of the frame that animation anim shows at its step frame. */
	int getFrameModule(int anim, int frame)
	{
		// Reads part 0 of that frame, so the frame needs at least one part.
		return getModuleId(anims[anim][frame * 5], 0);
	}

	/** The width of what frame draws: from its leftmost to its rightmost part. */
	int getFrameWidth(int frame)
	{
		return getFrameExtent(frame, 1);
	}

	int getFrameHeight(int frame)
	{
		return getFrameExtent(frame, 2);
	}

	/** What frame draws along an axis (1 across, 2 down): its parts' offsets there, each with its module's size. */
	private int getFrameExtent(int frame, int axis)
	{
		int[] p = frames[frame];
		int low = Integer.MAX_VALUE;
		int high = Integer.MIN_VALUE;
		for (int i = 0; i < p.length; i += 4)
		{
			low = Math.min(low, p[i + axis]);
			// axis + 1 picks the module's width (index 2) for axis 1 and its height (index 3) for
			// axis 2. Example: a part at x -10 that is 20 wide and a part at x 5 that is 30 wide
			// span -10 to 35, a width of 45.
			high = Math.max(high, p[i + axis] + modules[p[i]][axis + 1]);
		}
		return high - low;
	}

	/** The boxes of frame. */
	int getRectCount(int frame)
	{
		// A row that was never written is null and counts as no boxes.
		return rects[frame] == null ? 0 : rects[frame].length / 4;
	}

	int getFrameAt(int frame)
	{
		return getRectCount(frame);
	}

	/**
	 * Box rect of frame as x, y, width, height from its origin into out (a new array when null),
	 * mirrored by flags 1 and flipped by flags 2; flags -1 leaves it as it is stored.
	 */
	int[] getFrameRect(int frame, int rect, int[] out, int flags)
	{
		if (out == null)
			out = new int[4];
		System.arraycopy(rects[frame], rect * 4, out, 0, 4);
		// -1 is tested first because it has every bit set, and it would otherwise both mirror and
		// flip the box.
		if (flags != -1 && (flags & 1) != 0)
			out[0] = -out[0] - out[2];
		if (flags != -1 && (flags & 2) != 0)
			out[1] = -out[1] - out[3];
		return out;
	}

	int[] getFrameRect(int frame, int[] out, int rect, int flags)
	{
		return getFrameRect(frame, rect, out, flags);
	}

	/** Box rect of the frame that animation anim shows at its step frame, moved by the step's offset when withOffset. */
	int[] getAnimFrameRect(int anim, int frame, int rect, int[] out, int flags, boolean withOffset)
	{
		// The step's frame is looked up, and the step's flags combine with the caller's by XOR
		// before the box is turned.
		out = getFrameRect(anims[anim][frame * 5], rect, out, flags ^ anims[anim][frame * 5 + 4]);
		if (withOffset)
		{
			// The step's offset turns with the caller's flags alone, as in drawAnimFrame.
			out[0] += (flags & 1) != 0 ? -getFrameOffsetX(anim, frame) : getFrameOffsetX(anim, frame);
			out[1] += (flags & 2) != 0 ? -getFrameOffsetY(anim, frame) : getFrameOffsetY(anim, frame);
		}
		return out;
	}

	int[] getFrameRect(int anim, int frame, int rect, int[] out, int flags, boolean withOffset)
	{
		return getAnimFrameRect(anim, frame, rect, out, flags, withOffset);
	}

	/** The points of frame; flags as getFrameRect's (a count does not change with them). */
	int getFramePointCount(int frame, int flags)
	{
		// Frames past the table's end, and frames with no point line, have no points.
		return frame >= points.length || points[frame] == null ? 0 : points[frame].length / 2;
	}

	int[] getFramePoint(int frame, int[] out, int point, int flags)
	{
		if (out == null)
			out = new int[2];
		out[0] = points[frame][point * 2];
		out[1] = points[frame][point * 2 + 1];
		// Points have no size, so mirroring and flipping only negate a coordinate; -1 leaves the
		// point as stored.
		if (flags != -1 && (flags & 1) != 0)
			out[0] = -out[0];
		if (flags != -1 && (flags & 2) != 0)
			out[1] = -out[1];
		return out;
	}

	// ---- Animations ----

	/** The steps of animation anim. */
	int getFrameCount(int anim)
	{
		// Five ints per step.
		return anims[anim].length / 5;
	}

	/** The frame that animation anim shows at its step frame, how long (ms), and where and how. */
	int getAnimFrame(int anim, int frame)
	{
		return anims[anim][frame * 5];
	}

	int getFrameTime(int anim, int frame)
	{
		return anims[anim][frame * 5 + 1];
	}

	int getFrameOffsetX(int anim, int frame)
	{
		return anims[anim][frame * 5 + 2];
	}

	int getFrameOffsetY(int anim, int frame)
	{
		return anims[anim][frame * 5 + 3];
	}

	int getFrameFlags(int anim, int frame)
	{
		return anims[anim][frame * 5 + 4];
	}
}
