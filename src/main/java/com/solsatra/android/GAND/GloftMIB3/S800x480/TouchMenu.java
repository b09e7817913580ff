/*
 * Turns touch input into the game's key events on an 800 by 480 layout, using one shared instance
 * whose static pointer fields are written by the press, drag and release setters and read by
 * update() once per frame. Each update either counts down a deferred key, or releases keys lit on
 * the previous update, rebuilds the on-screen controls when GameEngine.currentState changes or a
 * refresh is requested, and then hit-tests the sampled pointer. Three target sets are checked:
 * fourteen buttons bound to key codes with hold, lift or drag behaviour; up to twenty hit
 * rectangles that pick menu or dialog entries; and up to twenty pointer rectangles, one of which
 * is a directional pad whose offset from its centre becomes a direction key. Keys reach the game
 * only through GameEngine.onKeyPressed and onKeyReleased, and a key marked lit after sending gets
 * its release at the start of the next update without a deferred key.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

public final class TouchMenu
{
	/**
	 * Scratch rectangle that GameEngine.getFrameRect fills and the layout methods read back as x,
	 * y, width and height; it is shared by all of them, so each read has to follow its own
	 * getFrameRect call.
	 */
	private static int[] outRect = new int[4];

	/**
	 * Receiver of every dispatched key, set by the constructor and so by the first getInstance
	 * call.
	 */
	private static GameEngine game;

	private static TouchMenu instance = null;
	/**
	 * Alternate pointer, written instead of the primary one by the pointer setters while
	 * useAltPointer is nonzero; altState uses the same codes as pointerMode.
	 */
	private static int altState;
	private static int altY;
	private static int altX;
	public static int pointerY;
	public static int pointerX;
	/**
	 * -1 means no pointer event, 0 pressed, 2 dragged and 1 released; coordinates of -9999 mark no
	 * position and fall outside every on-screen rectangle.
	 */
	public static int pointerMode = -1;
	/**
	 * Nonzero sends the pointer setters, hitPointer, the page hit tests and the second input pass
	 * in update to the alt fields.
	 */
	public static int useAltPointer = 0;

	/**
	 * Set while a key send is delayed; update then only counts holdFrames down and runs no layout,
	 * lit-key release or hit testing until the key goes out.
	 */
	static boolean keyDeferred = false;
	/**
	 * Pad centre values; addPadEntry places the pad box from them and originX and originY are
	 * derived from them at class load.
	 */
	private static int centerX = 150;
	private static int centerY = 330;
	/**
	 * Indexed by a quadrant base of 0, 3, 6 or 9 plus 0, 1 or 2 for a shallow, middle or steep
	 * angle in computeDirectionKey.
	 */
	private static int[] directionTable = { 54, 57, 56, 56, 55, 52, 52, 49, 50, 50, 51, 54 };

	/**
	 * Computed once at class load from the initial centre, giving 130 and 350. Direction offsets
	 * in computeDirectionKey are measured from here.
	 */
	private static int originX = centerX - 20;
	private static int originY = centerY + 20;

	/**
	 * padKey is the direction computed now and padKeySent the key actually sent and not yet
	 * released, which differ when a key is folded; addPadEntry sets pressedCount to 0, and its
	 * value chooses the path in updatePadKeys and releaseDrag.
	 */
	private static boolean padShown = false;
	public static int padKey = -1;
	private static int padKeySent = -1;
	private static int pressedCount = -1;
	private static boolean selectFlag = false;

	/**
	 * lastHit is the hit rectangle last pressed or dragged on, lastSelected the one last confirmed
	 * by a release inside it.
	 */
	public static int lastHit = -1;
	public static int lastSelected = -1;

	/**
	 * Number of live entries in hitRects, at most twenty.
	 */
	private int hitRectCount;
	/**
	 * Hit rectangle under the current press, or -1; a release counts only when it lands on this
	 * same entry.
	 */
	private int hitIndex;
	private int focusIndex;
	private Marker focusItem;
	/**
	 * Page seen on the previous update; starting at -1, the first update on any other page
	 * performs a full reset.
	 */
	private int lastPage = -1;
	private int lastSubA = -1;
	private int lastSubB = -1;
	/**
	 * True only for the update in which the page changed.
	 */
	private boolean pageChanged = true;
	/**
	 * One flag per buttons row, set by setButtonLit; litPending says at least one is set so update
	 * sends their releases.
	 */
	private boolean[] buttonLit = new boolean[14];
	private boolean litPending = false;
	/**
	 * Countdown and source of the deferred key: holdKind 1 sends a buttons row key, holdKind 2
	 * sends deferredHitKey.
	 */
	private int holdFrames = -1;
	private int holdKind = 0;
	/**
	 * True only around the two input passes at the end of update; at other times findHitRect,
	 * updatePointerState and onPointerEmpty return at once, and handleButtons returns right after
	 * its hold countdown.
	 */
	private boolean touchEnabled = false;
	/**
	 * Page input is skipped while this is zero or more; resetPointer sets it to -1 and it counts
	 * down on updates without a page change.
	 */
	private int cooldown = 0;
	/**
	 * Set by requestRefresh so the next update rebuilds the current page's layout without the full
	 * page reset.
	 */
	private boolean forceRebuild = false;

	// Each row: x, y, width, height, key code, state, kind, hold delay
	private int[][] buttons = {
			{ -1, -1, -1, -1, '0', 0, 0, 0 }, { -1, -1, -1, -1, '1', 0, 0, 0 },
			{ -1, -1, -1, -1, '2', 0, 0, 0 }, { -1, -1, -1, -1, '3', 0, 0, 0 },
			{ -1, -1, -1, -1, '4', 0, 0, 0 }, { -1, -1, -1, -1, '5', 0, 0, 0 },
			{ -1, -1, -1, -1, '6', 0, 0, 0 }, { -1, -1, -1, -1, '7', 0, 0, 0 },
			{ -1, -1, -1, -1, '8', 0, 0, 0 }, { -1, -1, -1, -1, '9', 0, 0, 0 },
			{ -1, -1, -1, -1, '#', 0, 0, 0 }, { -1, -1, -1, -1, '*', 0, 0, 0 },
			{ -1, -1, -1, -1, -6, 0, 0, 0 }, { -1, -1, -1, -1, -7, 0, 0, 0 } };

	/**
	 * Row, restored state and action mask applied when a holdKind 1 key fires in update.
	 */
	private int deferredButton = -1;
	private int deferredRowState = -1;
	private int deferredMask = 0;
	/**
	 * Row shown as pressed for one more handleButtons call after it is touched; heldFrames counts
	 * those calls down.
	 */
	private int heldButton = -1;
	private int heldFrames = 0;
	/**
	 * Twenty entries of five ints: x, y, width, height and key.
	 */
	private int[] hitRects = new int[100];
	/**
	 * When above zero, defers the key of a selected hit rectangle by this many frames;
	 * clearHitRects zeroes it.
	 */
	private int hitKeyDelay = 0;
	private int deferredHitKey = 0;

	/**
	 * Twenty entries of six ints: key, x, y, width, height and flags. Flag 1 marks the slot in
	 * use, 2 makes it hit-testable and 4 marks it pressed; the list is kept sorted by key for
	 * hasActiveKey.
	 */
	private int[] pointerRects = new int[120];
	private int pointerCount = 0;

	/**
	 * Tracking for the pointer rectangles: start is where the pointer first landed in an entry
	 * after the last release and delta the movement since; -9999 means unset.
	 */
	private int lastPointerMode = -9999;
	private int currentX = -9999;
	private int startX = -9999;
	private int currentY = -9999;
	private int startY = -9999;
	/**
	 * hoveredIndex is the list position found by the latest updatePointerState; lastHovered is
	 * what update compared it with last.
	 */
	private int hoveredIndex = -1;
	private int lastHovered = -1;
	private int releasedKey = -1;
	private int deltaX = -9999;
	private int deltaY = -9999;

	private Marker[] itemPool = new Marker[20];
	private int poolSlot = -1;
	private int lastDownX = -9999;
	private int lastDownY = -9999;
	private int lastSelIndex = -1;
	private int lastX2 = -9999;
	private int lastY2 = -9999;
	private boolean wasActive = false;
	private int[] rowsA = { 0, 0, 0, 0 };
	private int[] rowsB = { 0, 0, 0, 0 };
	/**
	 * Whether the left soft key (row 12) and right soft key (row 13) are shown; only
	 * updateSoftKeys reads them, so each layout sets them before calling it.
	 */
	private boolean hasLeft = false;
	private boolean hasRight = false;
	private boolean rebuildPending = false;

	/**
	 * Stores the host in the static game field, which every dispatch goes through.
	 */
	private TouchMenu(GameEngine hostRef)
	{
		game = hostRef;

		pointerX = -9999;
		pointerY = -9999;
	}

	/**
	 * The host passed on the first call is kept; arguments of later calls are ignored.
	 */
	public static TouchMenu getInstance(GameEngine host)
	{
		if (instance == null)
		{
			instance = new TouchMenu(host);
		}

		return instance;
	}

	/**
	 * Walks the fourteen rows from last to first, so a higher row wins where rectangles overlap,
	 * and didAction lets only the first containing shown row react. Kind 0 holds its key down
	 * while touched and releases it on lift or on leaving, kind 1 sends on a lift inside, kind 2
	 * sends on a drag inside. Rows not hit drop back to state 1.
	 */
	private void handleButtons(int pointX, int pointY, int action)
	{
		// The one-call hold from setHeldButton ends here, before the enabled check, so it expires
		// on every call.
		if (heldFrames > 0)
		{
			--heldFrames;

			if (heldFrames == 0)
			{
				heldButton = -1;
			}
		}

		if (touchEnabled == false)
		{
			return;
		}

		if (action == -1)
		{
			return;
		}

		boolean didAction = false;

		for (int i = buttons.length - 1; i >= 0; --i)
		{
			final int kind = buttons[i][6];
			boolean shown = buttons[i][5] > 0;

			if (!shown)
			{
				continue;
			}

			switch (kind)
			{
				case 0:
					// Containment here includes the right and bottom edges, unlike inRect.
					if (!didAction && pointX >= buttons[i][0] && pointX <= (buttons[i][0] + buttons[i][2]) && pointY >= buttons[i][1] && pointY <= (buttons[i][1] + buttons[i][3]))
					{
						if (action == 1)
						{
							dispatchKeyUp(buttons[i][4]);
							buttons[i][5] = 1;
							resetPointer();
							didAction = true;
							action = -1;
						}
						else if (action == 2 || action == 0)
						{
							// The key goes down once on entry; further presses or drags inside
							// keep state 2 and send nothing more.
							if (buttons[i][5] != 2)
							{
								dispatchKey(buttons[i][4]);
							}

							setHeldButton(i);
							buttons[i][5] = 2;
							didAction = true;
						}
						else
						{
							didAction = true;
						}
					}
					else
					{
						if (buttons[i][5] == 2)
						{
							dispatchKeyUp(buttons[i][4]);
						}

						buttons[i][5] = 1;
					}
					break;
				case 1:
					if (!didAction && pointX >= buttons[i][0] && pointX <= (buttons[i][0] + buttons[i][2]) && pointY >= buttons[i][1] && pointY <= (buttons[i][1] + buttons[i][3]))
					{
						if (action == 1)
						{
							// A nonzero hold delay in column 7 postpones the send through update
							// with mask 7: reset the pointer, restore state 1 and light the key.
							if (buttons[i][7] > 0)
							{
								keyDeferred = true;
								holdKind = 1;
								holdFrames = buttons[i][7];
								deferredButton = i;
								deferredRowState = 1;
								deferredMask = 7;
								didAction = true;
							}
							else
							{
								dispatchKey(buttons[i][4]);
								resetPointer();
								buttons[i][5] = 1;
								setButtonLit(buttons[i][4]);
								setHeldButton(i);
								didAction = true;
							}
						}
						else if (action == 2 || action == 0)
						{
							setHeldButton(i);
							buttons[i][5] = 2;
							didAction = true;
						}
						else
						{
							didAction = true;
						}
					}
					else
					{
						buttons[i][5] = 1;
					}
					break;
				case 2:
					if (!didAction && pointX >= buttons[i][0] && pointX <= (buttons[i][0] + buttons[i][2]) && pointY >= buttons[i][1] && pointY <= (buttons[i][1] + buttons[i][3]))
					{
						// Only a drag triggers a kind 2 send; a plain press just shows the row
						// pressed.
						if (action == 2)
						{
							if (buttons[i][7] > 0)
							{
								keyDeferred = true;
								holdKind = 1;
								holdFrames = buttons[i][7];
								deferredButton = i;
								deferredRowState = 1;
								deferredMask = 7;
							}
							else
							{
								dispatchKey(buttons[i][4]);
								resetPointer();
								setButtonLit(buttons[i][4]);
								buttons[i][5] = 1;
							}
						}

						if (action == 2 || action == 0)
						{
							setHeldButton(i);
							buttons[i][5] = 2;
							didAction = true;
						}
						else
						{
							didAction = true;
						}
					}
					else
					{
						buttons[i][5] = 1;
					}
					break;
			}
		}
	}

	/**
	 * Shows the row as kind 1, so its key is sent when the pointer lifts inside it.
	 */
	private void addPanelButton(int index, int pointX, int pointY, int pointW, int pointH)
	{
		setButtonRect(index, pointX, pointY, pointW, pointH, 1);
	}

	/**
	 * Lays out two hit rectangles with key 53; the dialog call with 20, 217, 370, 115, 390, 0
	 * places them at x 20 and x 410, both at y 217 and 370 by 115.
	 */
	private void addButtonRow(int count, int pointX, int pointY, int pointW, int pointH, int stepX, int stepY)
	{
		layoutButtonRow(2, pointX, pointY, pointW, pointH, stepX, stepY, 53);
	}

	/**
	 * Replaces the whole hit list, and every entry gets key 53. clearHitRects also zeroes
	 * hitKeyDelay, so callers set hitKeyDelay after this.
	 */
	private void layoutButtonRow(int count, int pointX, int pointY, int pointW, int pointH, int stepX, int stepY, int kind)
	{
		clearHitRects();

		for (int i = 0; i < count; ++i, pointX += stepX, pointY += stepY)
		{
			pushHitRect(pointX, pointY, pointW, pointH, 53);
		}

		hitIndex = -1;
	}

	private void setSideFlags(boolean showLeft, boolean showRight)
	{
		hasLeft = showLeft;
		hasRight = showRight;
	}

	/**
	 * Tests the active pointer against a box, counting only a press or drag; a release or no event
	 * gives false.
	 */
	public static boolean hitPointer(int left, int top, int width, int height)
	{
		if (useAltPointer != 0)
		{
			if (altState != 2 && altState != 0)
			{
				return false;
			}

			return inRect(altX, altY, left, top, width, height);
		}

		if (pointerMode != 2 && pointerMode != 0)
		{
			return false;
		}

		return inRect(pointerX, pointerY, left, top, width, height);
	}

	/**
	 * x and y are tested against the box (left, top, width, height), all strictly. inRect(60,
	 * 60, 50, 50, 20, 20) is true; x 50 or x 70 is not.
	 */
	public static boolean inRect(int x, int y, int left, int top, int width, int height)
	{
		return ((x > left) && (y > top) && x < left + width && y < top + height);
	}

	/**
	 * Finds the first hit rectangle containing the point, left and top edges inclusive, right and
	 * bottom exclusive. Press or drag marks it as hitIndex and moves the game's selection; a
	 * release selects it only when it matches hitIndex and the primary pointer lies strictly
	 * inside. Returns the entry index, or -1 when disabled, idle or outside every entry.
	 */
	private int findHitRect(int pointX, int pointY, int action)
	{
		if (!touchEnabled)
		{
			return -1;
		}

		if (action == -1)
		{
			return -1;
		}

		int ptr = 0;
		int found = -1;

		for (int i = 0; i < hitRectCount; ++i)
		{
			final int left = hitRects[ptr++];
			final int top = hitRects[ptr++];
			final int w = hitRects[ptr++];
			final int h = hitRects[ptr++];
			// Skips the key field of the five-int entry.
			++ptr;

			if (pointX >= left && pointY >= top && pointX < left + w && pointY < top + h)
			{
				found = i;
				break;
			}
		}

		if (found >= 0)
		{
			switch (action)
			{
				case 1:
					if (hitIndex == found)
					{
						final int hl = hitRects[found * 5];
						final int ht = hitRects[found * 5 + 1];
						final int hw = hitRects[found * 5 + 2];
						final int hh = hitRects[found * 5 + 3];

						if (pointerX > hl && pointerY > ht && pointerX < (hl + hw) && pointerY < (ht + hh))
						{
							lastSelected = found;

							if (GameEngine.dialogMode)
							{
								// Dialog entry 0 maps to choice 1 and entry 1 to choice 0.
								GameEngine.dialogChoice = (found + 1) % 2;
							}
							else if (GameEngine.currentState == 12)
							{
								// On page 12 only the first five entries map to a menu row, offset
								// by the scroll position: entry 2 with menuScroll 3 selects row 5.
								if (found < 5)
								{
									GameEngine.menuSelection = GameEngine.menuScroll + found;
								}
							}

							// With hitKeyDelay set, the key is deferred by that many frames through
							// update(), where holdKind 2 sends deferredHitKey.
							if (hitKeyDelay > 0)
							{
								keyDeferred = true;
								holdKind = 2;
								holdFrames = hitKeyDelay;
								deferredHitKey = hitRects[found * 5 + 4];
							}
							else
							{
								dispatchKey(hitRects[found * 5 + 4]);
								setButtonLit(hitRects[found * 5 + 4]);
							}
						}
					}
					else
					{
						// Lifting over a different entry than the one pressed cancels the tap by
						// clearing the pointer.
						resetPointer();
					}
					break;
				case 0:
				case 2:
					hitIndex = found;
					lastHit = found;

					if (GameEngine.dialogMode)
					{
						final int index = (found + 1) % 2;

						// dialogChoiceChanged is raised only on a real change, so dragging within
						// one entry does not raise it again.
						if (GameEngine.dialogChoice != index)
						{
							GameEngine.dialogChoiceChanged = true;
							GameEngine.dialogChoice = index;
						}
					}
					else
					{
						GameEngine.menuSelection = found;
					}
					break;
				default:
					break;
			}
		}
		else if (hitIndex >= 0)
		{
			// Pressing or dragging off every entry drops the press, so a later lift on an entry
			// does not count as a tap.
			hitIndex = found;
		}

		return found;
	}

	/**
	 * Marks only the first row bound to key; a key no row carries marks nothing and gets no
	 * release from update.
	 */
	private void setButtonLit(int key)
	{
		for (int i = 0; i < 14; ++i)
		{
			if (buttons[i][4] == key)
			{
				litPending = true;
				buttonLit[i] = true;
				break;
			}
		}
	}

	private void pushHitRect(int x, int y, int w, int h, int key)
	{
		// Entries past the twentieth are ignored.
		if (hitRectCount < 20)
		{
			final int base = hitRectCount * 5;
			hitRects[base] = x;
			hitRects[base + 1] = y;
			hitRects[base + 2] = w;
			hitRects[base + 3] = h;
			hitRects[base + 4] = key;
			++hitRectCount;
		}
	}

	/**
	 * Always shows the row (state 1); the last argument is the kind.
	 */
	private void setButtonRect(int index, int pointX, int pointY, int pointW, int pointH, int kind)
	{
		buttons[index][0] = pointX;
		buttons[index][1] = pointY;
		buttons[index][2] = pointW;
		buttons[index][3] = pointH;
		buttons[index][5] = 1;
		buttons[index][6] = kind;
	}

	/**
	 * State 0 hides the row from handleButtons and isButtonPressed while keeping its rectangle and
	 * key.
	 */
	private void clearButtonState(int index)
	{
		buttons[index][5] = 0;
	}

	/**
	 * Tracks the pointer against live, hit-testable pointer rectangles. Press and drag mark only
	 * the first containing entry pressed (flag 4) and clear the rest. Release stores the key of
	 * the first containing entry in releasedKey and clears every pressed flag. hoveredIndex holds
	 * a list position, releasedKey a key.
	 */
	private void updatePointerState(int x, int y, int mode)
	{
		if (!touchEnabled)
		{
			return;
		}

		if (pointerCount == 0)
		{
			return;
		}

		currentX = x;
		currentY = y;
		hoveredIndex = -1;
		releasedKey = -1;

		switch (mode)
		{
			case -1:
				// Pressed flags are cleared once per lift instead of every idle frame.
				if (lastPointerMode != -1)
				{
					lastPointerMode = -1;
					int clearIdx = 0;

					for (int i = 0; i < pointerCount; ++i)
					{
						pointerRects[clearIdx + 5] &= ~4;
						clearIdx += 6;
					}
				}
				break;
			case 0: // fall through
			case 2:
				lastPointerMode = mode;
				int ptr = 0;
				int idx = 0;
				boolean done = false;

				while (ptr < pointerCount)
				{
					if ((pointerRects[idx + 5] & 1) != 0)
					{
						if ((pointerRects[idx + 5] & 2) != 0)
						{
							final int hl = pointerRects[idx + 1];
							final int ht = pointerRects[idx + 2];
							final int hw = pointerRects[idx + 3];
							final int hh = pointerRects[idx + 4];

							if (!done && inRect(x, y, hl, ht, hw, hh))
							{
								// The first contact after a release fixes the start point; later
								// calls measure delta from it until a release resets it.
								if (deltaX == -9999 || deltaY == -9999)
								{
									startX = currentX;
									startY = currentY;
								}

								deltaX = currentX - startX;
								deltaY = currentY - startY;
								pointerRects[idx + 5] |= 4;
								done = true;
								hoveredIndex = ptr;
							}
							else
							{
								pointerRects[idx + 5] &= ~4;
							}
						}
					}

					++ptr;
					idx += 6;
				}
				break;
			case 1:
				deltaX = -9999;
				deltaY = -9999;
				lastPointerMode = mode;
				ptr = 0;
				idx = 0;

				while (ptr < pointerCount)
				{
					if (releasedKey < 0 && (pointerRects[idx + 5] & 1) != 0)
					{
						if ((pointerRects[idx + 5] & 2) != 0)
						{
							final int hl = pointerRects[idx + 1];
							final int ht = pointerRects[idx + 2];
							final int hw = pointerRects[idx + 3];
							final int hh = pointerRects[idx + 4];

							if (inRect(x, y, hl, ht, hw, hh))
							{
								releasedKey = pointerRects[idx];
							}
						}
					}

					pointerRects[idx + 5] &= ~4;
					++ptr; idx += 6;
				}

				// A release that lands on an entry also clears the pointer, so the same lift is
				// not handled again.
				if (releasedKey >= 0)
				{
					resetPointer();
				}
				break;
			default:
				break;
		}
	}

	private void onPointerEmpty(int x, int y, int mode)
	{
		if (!touchEnabled)
		{
			return;
		}
	}

	/**
	 * heldFrames 1 keeps the row reading as pressed until the next handleButtons call counts it to
	 * zero.
	 */
	private void setHeldButton(int index)
	{
		heldButton = index;
		heldFrames = 1;
	}

	/**
	 * True while a key send is waiting in update.
	 */
	public static boolean isHoldActive()
	{
		return keyDeferred;
	}

	/**
	 * Halves the range over the key-sorted pointer list looking for key, and returns true only
	 * when an entry with that key has its pressed flag 4 set.
	 */
	private boolean hasActiveKey(int key)
	{
		int lo = 0;
		int hi = pointerCount;
		int idx = -1;

		while (hi > lo)
		{
			final int mid = lo + ((hi - lo) >> 1);
			final int val = pointerRects[mid * 6];

			if (key > val)
			{
				lo = mid;
			}
			else if (key < val)
			{
				hi = mid;
			}
			else
			{
				idx = mid;
				break;
			}
		}

		return (idx >= 0 && (pointerRects[idx * 6 + 5] & 4) != 0);
	}

	/**
	 * Resets pad state and places the pad entry, key 10000 with flags 3, as a 340 by 340 box whose
	 * centre is the direction origin (130, 350). It reuses the existing pad entry, else the first
	 * slot without flag 1, else appends while fewer than twenty exist; with twenty in use it
	 * places nothing. The list is re-sorted by key afterwards because hasActiveKey depends on that
	 * order.
	 */
	private void addPadEntry(int mode)
	{
		padShown = false;
		padKey = -1;
		padKeySent = -1;
		pressedCount = 0;
		selectFlag = false;

		// With the default centre, left is 150 - 150 - 20 - 20 = -40 and top is 330 - 150 - 20 +
		// 20 = 180.
		final int left = centerX - 150 - 20 - 20;
		final int top = centerY - 150 - 20 + 20;
		int found = -1;

		int ptr = 0;

		for (int j = 0; j < pointerCount; ++j)
		{
			if (pointerRects[ptr] == 10000)
			{
				found = j;
				break;
			}

			ptr += 6;
		}

		if (found == -1)
		{
			int look = 0;

			for (int i = 0; i < pointerCount; ++i)
			{
				if ((pointerRects[look + 5] & 1) == 0)
				{
					found = i;
					break;
				}

				look += 6;
			}
		}

		if (found == -1 && pointerCount < 20)
		{
			found = pointerCount;
			++pointerCount;
		}

		if (found >= 0)
		{
			final int target = found * 6;
			pointerRects[target] = 10000;
			pointerRects[target + 1] = left;
			pointerRects[target + 2] = top;
			pointerRects[target + 3] = 340;
			pointerRects[target + 4] = 340;
			pointerRects[target + 5] = 3;
		}

		final int[] temp = new int[6];
		int outer = 0;

		// Exchange sort on the key field, moving whole six-int entries through temp.
		for (int i = 0; i < pointerCount - 1; ++i)
		{
			int inner = outer + 6;

			for (int j = i + 1; j < pointerCount; ++j)
			{
				if (pointerRects[outer] > pointerRects[inner])
				{
					System.arraycopy(pointerRects, outer, temp, 0, 6);
					System.arraycopy(pointerRects, inner, pointerRects, outer, 6);
					System.arraycopy(temp, 0, pointerRects, inner, 6);
				}

				inner += 6;
			}

			outer += 6;
		}
	}

	private void dispatchKey(int key)
	{
		game.onKeyPressed(key);
	}

	private void dispatchKeyUp(int key)
	{
		game.onKeyReleased(key);
	}

	/**
	 * Shows rows 1 to count - 1 from layout table 9 entries 2 to count, plus rows 10 and 11 from
	 * entries 7 and 8. With entryCount - entryStart at 2, count is 4 and rows 1, 2 and 3 appear;
	 * the cap of 5 stops at row 4.
	 */
	private void layoutSidePanel()
	{
		setSideFlags(false, true);
		int count = GameEngine.entryCount - GameEngine.entryStart + 2;

		if (count > 5)
		{
			count = 5;
		}

		for (int i = 2; i <= count; ++i)
		{
			final int h = GameEngine.layoutTable[9][i][3];
			final int w = GameEngine.layoutTable[9][i][2];
			GameEngine.getFrameRect(GameEngine.menuEntries[i].sprite, outRect, GameEngine.layoutTable[9][i][6], 0, w, h);
			addPanelButton(i - 1, outRect[0], outRect[1], outRect[2], outRect[3]);
		}

		int h = GameEngine.layoutTable[9][7][3];
		int w = GameEngine.layoutTable[9][7][2];

		GameEngine.getFrameRect(GameEngine.menuEntries[7].sprite, outRect, GameEngine.layoutTable[9][7][6], 0, w, h);
		addPanelButton(10, outRect[0], outRect[1], outRect[2], outRect[3]);

		h = GameEngine.layoutTable[9][8][3];
		w = GameEngine.layoutTable[9][8][2];

		GameEngine.getFrameRect(GameEngine.menuEntries[7].sprite, outRect, GameEngine.layoutTable[9][8][6], 0, w, h);
		addPanelButton(11, outRect[0], outRect[1], outRect[2], outRect[3]);
	}

	/**
	 * Outside a dialog shows rows 1 to 5 from layout table 13, or rows 1 to 6 from table 7 with
	 * extendedMenu; in a dialog the two dialog hit rectangles are used instead and no soft key is
	 * shown.
	 */
	private void layoutSubMenu()
	{
		setSideFlags(false, false);

		if (!GameEngine.dialogMode)
		{
			final int limit = (GameEngine.extendedMenu ? 6 : 5);

			for (int i = 1; i <= limit; ++i)
			{
				final int h = GameEngine.layoutTable[(GameEngine.extendedMenu ? 7 : 13)][i][3];
				final int w = GameEngine.layoutTable[(GameEngine.extendedMenu ? 7 : 13)][i][2];
				GameEngine.getFrameRect(GameEngine.sprites[143], outRect, GameEngine.layoutTable[(GameEngine.extendedMenu ? 7 : 13)][i][6], 0, w, h);
				addPanelButton(i, outRect[0], outRect[1], outRect[2], outRect[3]);
			}
		}
		else
		{
			addButtonRow(2, 20, 217, 370, 115, 390, 0);
		}

		// Set last because the dialog path clears hit rects, which zeroes hitKeyDelay.
		hitKeyDelay = 5;
	}

	/**
	 * Outside a dialog shows rows 1 to 3 from layout table 11 entries 0 to 2 with the right soft
	 * key. In a dialog, choice 1 shows only the left soft key, and any other choice shows the two
	 * hit rectangles with the right soft key.
	 */
	private void layoutDialog()
	{
		setSideFlags(false, true);

		if (!GameEngine.dialogMode)
		{
			for (int i = 0; i <= 2; ++i)
			{
				final int h = GameEngine.layoutTable[11][i][3];
				final int w = GameEngine.layoutTable[11][i][2];
				GameEngine.getFrameRect(GameEngine.menuEntries[i].sprite, outRect, GameEngine.layoutTable[11][i][6], 0, w, h);
				addPanelButton(i + 1, outRect[0], outRect[1], outRect[2], outRect[3]);
			}
		}
		else
		{
			if (GameEngine.dialogChoice == 1)
			{
				setSideFlags(true, false);
			}
			else
			{
				addButtonRow(2, 20, 217, 370, 115, 390, 0);
			}
		}

		hitKeyDelay = 5;
	}

	/**
	 * Two rows of four 140 by 100 buttons, rows 0 to 3 at y 115 and 4 to 7 at y 250, columns 175
	 * apart from x 67; row 3 spans x 592 to 732.
	 */
	private void layoutGrid()
	{
		// The right soft key is hidden while locked mode is on and enabled but has no locked
		// index.
		if (GameEngine.lockedMode && GameEngine.lockedModeEnabled && GameEngine.getLockedIndex() == -1)
		{
			setSideFlags(false, false);
		}
		else
		{
			setSideFlags(false, true);
		}

		if (!GameEngine.dialogMode)
		{
			for (int i = 0; i < 4; ++i)
			{
				addPanelButton(i, i * 175 + 67, 115, 140, 100);
			}

			for (int i = 4; i < 8; ++i)
			{
				addPanelButton(i, (i - 4) * 175 + 67, 250, 140, 100);
			}
		}
	}

	/**
	 * In a dialog uses the two hit rectangles with a one-frame key delay; otherwise shows
	 * inventory rows from layout table 2 only once sprite 135 exists.
	 */
	private void layoutInventory()
	{
		setSideFlags(false, false);

		if (GameEngine.dialogMode)
		{
			addButtonRow(2, 20, 217, 370, 115, 390, 0);
			hitKeyDelay = 1;
		}
		else
		{
			clearHitRects();

			if (GameEngine.sprites[135] != null)
			{
				// Four rows, five with the extra entry, six with both; rows 5 and 6 take their
				// frames from sprite 138, the others from sprite 135.
				final int count = (GameEngine.showExtraEntry ? (GameEngine.showSecondExtraEntry ? 6 : 5) : 4);

				for (int i = 1; i <= count; ++i)
				{
					final int h = GameEngine.layoutTable[2][i][3];
					final int w = GameEngine.layoutTable[2][i][2];

					if (i == 5 || i == 6)
					{
						GameEngine.getFrameRect(GameEngine.sprites[138], outRect, GameEngine.layoutTable[2][i][6], 0, w, h);
					}
					else
					{
						GameEngine.getFrameRect(GameEngine.sprites[135], outRect, GameEngine.layoutTable[2][i][6], 0, w, h);
					}

					addPanelButton(i, outRect[0], outRect[1], outRect[2], outRect[3]);
				}
			}
		}

		// Gives the right soft key a one-frame hold delay, so as a kind 1 row its key goes out
		// through update on the second update after the lift; clearButtons zeroes the delay on the
		// next page change.
		buttons[13][7] = 1;
	}

	private void layoutOptions()
	{
		setSideFlags(false, true);

		if (!GameEngine.dialogMode)
		{
			for (int i = 1; i <= 5; ++i)
			{
				final int h = GameEngine.layoutTable[8][i][3];
				final int w = GameEngine.layoutTable[8][i][2];
				GameEngine.getFrameRect(GameEngine.sprites[143], outRect, GameEngine.layoutTable[8][i][6], 0, w, h);

				// Row 3 is left out when optionValue is 0 in locked mode; its frame rectangle is
				// still computed.
				if (GameEngine.optionValue == 0 && GameEngine.lockedMode && i == 3)
				{
					continue;
				}

				addPanelButton(i, outRect[0], outRect[1], outRect[2], outRect[3]);
			}
		}
		else
		{
			// In a dialog other than choice 1 or kind 0, the two hit rectangles sit 23 pixels
			// higher, at y 194, and replace the right soft key; otherwise only the left soft key
			// shows.
			if (GameEngine.dialogChoice != 1 && GameEngine.dialogKind != 0)
			{
				setSideFlags(false, false);
				addButtonRow(2, 20, 217 - 23, 370, 115, 390, 0);
			}
			else
			{
				setSideFlags(true, false);
			}
		}

		hitKeyDelay = 5;
	}

	/**
	 * Shows row 1, plus row 2 outside locked mode, from layout table 12 entries 2 on; in a dialog,
	 * the two hit rectangles at y 214 are used instead.
	 */
	private void layoutSummary()
	{
		setSideFlags(false, true);

		if (GameEngine.dialogMode)
		{
			addButtonRow(2, 20, 214, 370, 115, 390, 0);
		}
		else
		{
			final int count = (GameEngine.lockedMode ? 2 : 3);

			for (int i = 2; i <= count; ++i)
			{
				final int h = GameEngine.layoutTable[12][i][3];
				final int w = GameEngine.layoutTable[12][i][2];
				GameEngine.getFrameRect(GameEngine.menuEntries[i].sprite, outRect, GameEngine.layoutTable[12][i][6], 0, w, h);
				addPanelButton(i - 1, outRect[0], outRect[1], outRect[2], outRect[3]);
			}
		}
	}

	/**
	 * Shows rows 1 and 2, plus row 3 when showExtraStat is set, from layout table 10 entries 2 on.
	 */
	private void layoutStats()
	{
		setSideFlags(false, true);
		final int count = (GameEngine.showExtraStat ? 4 : 3);

		for (int i = 2; i <= count; ++i)
		{
			final int h = GameEngine.layoutTable[10][i][3];
			final int w = GameEngine.layoutTable[10][i][2];
			GameEngine.getFrameRect(GameEngine.menuEntries[i].sprite, outRect, GameEngine.layoutTable[10][i][6], 0, w, h);
			addPanelButton(i - 1, outRect[0], outRect[1], outRect[2], outRect[3]);
		}
	}

	/**
	 * Runs the button pass on whichever pointer is active.
	 */
	private void updateTouchMain()
	{
		if (useAltPointer != 0)
		{
			handleButtons(altX, altY, altState);
		}
		else
		{
			handleButtons(pointerX, pointerY, pointerMode);
		}
	}

	private int hitTestCurrent()
	{
		if (useAltPointer != 0)
		{
			return findHitRect(altX, altY, altState);
		}

		return findHitRect(pointerX, pointerY, pointerMode);
	}

	/**
	 * Places or hides rows 12 and 13 from hasLeft and hasRight, so it must run after the page
	 * layout sets them. The left key sits at (700, 380) in every case; the right key goes bottom
	 * right on page 12, top left at 80 by 80 on page 16, bottom left on page 42 and bottom right
	 * elsewhere outside a dialog, and is left unchanged in a dialog on other pages.
	 */
	private void updateSoftKeys()
	{
		if (rebuildPending == false)
		{
			if (hasLeft)
			{
				if (GameEngine.currentState == 16)
				{
					addPanelButton(12, 700, 380, 100, 100);
				}
				else
				{
					addPanelButton(12, 700, 380, 100, 100);
				}
			}
			else
			{
				clearButtonState(12);
			}

			if (hasRight)
			{
				if (GameEngine.currentState == 12)
				{
					addPanelButton(13, 700, 380, 100, 100);

				}
				else if (GameEngine.currentState == 16)
				{
					addPanelButton(13, 14, 14, 80, 80);
				}
				else if (GameEngine.currentState == 42)
				{
					addPanelButton(13, 0, 380, 100, 100);
				}
				else if (!GameEngine.dialogMode)
				{
					addPanelButton(13, 700, 380, 100, 100);
				}
			}
			else
			{
				clearButtonState(13);
			}
		}
		else
		{
			// With rebuildPending set, the right key becomes a 100 by 40 strip at (700, 0), and
			// hiding either key clears the flag.
			if (hasLeft)
			{
				if (GameEngine.currentState == 16)
				{
					addPanelButton(12, 700, 380, 100, 100);
				}
				else
				{
					addPanelButton(12, 700, 380, 100, 100);
				}
			}
			else
			{
				clearButtonState(12);
				rebuildPending = false;
			}

			if (hasRight)
			{
				addPanelButton(13, 700, 0, 100, 40);
			}
			else
			{
				clearButtonState(13);
				rebuildPending = false;
			}
		}
	}

	/**
	 * While the pad entry is pressed, sends the direction key whenever it changes, releasing the
	 * previously sent key first; once it is not pressed, sends the releases for the last direction
	 * and for the sent key and clears both. Nothing happens while the pad is hidden, while a
	 * prompt is active or while pressedCount is nonzero.
	 */
	private void updatePadKeys()
	{
		if (padShown)
		{
			if (GameEngine.promptActive)
			{
				return;
			}
		}

		if (padShown && pressedCount == 0)
		{
			if (hasActiveKey(10000))
			{
				padKey = computeDirectionKey();
				// In control modes 5 and 8 a diagonal held on is its folded key, already sent.
				boolean folds = GameEngine.gameMode == 5 || GameEngine.gameMode == 8;

				// In mode 5 with 54 already sent, moving into the 57 zone folds to 54, so nothing
				// is re-sent; in other modes 54 is released and 57 sent. A key that does not fold
				// maps to -2, which no sent key equals.
				if (padKeySent != padKey && !(folds && padKeySent == (padKey == 51 || padKey == 57 ? 54 : padKey == 49 || padKey == 55 ? 52 : -2)))
				{
					if (padKeySent >= 0)
					{
						dispatchKeyUp(padKeySent);
					}

					if (padKey >= 0)
					{
						padKeySent = padKey;

						// In control modes 5 and 8, keys 51 and 57 fold onto 54, and 49 and 55
						// fold onto 52. padKeySent records the key actually sent so the matching
						// release goes out.
						if (GameEngine.gameMode == 5 || GameEngine.gameMode == 8)
						{
							if (padKey == 51 || padKey == 57)
							{
								dispatchKey(54);
								padKeySent = 54;
							}
							else if (padKey == 49 || padKey == 55)
							{
								dispatchKey(52);
								padKeySent = 52;
							}
							else
							{
								dispatchKey(padKey);
							}
						}
						else
						{
							dispatchKey(padKey);
						}
					}
				}
			}
			else
			{
				// The folded release mirrors the folded press, so the game sees the same key go
				// up.
				if (padKey >= 0)
				{
					if (GameEngine.gameMode == 5 || GameEngine.gameMode == 8)
					{
						if (padKey == 51 || padKey == 57)
						{
							dispatchKeyUp(54);
						}
						else if (padKey == 49 || padKey == 55)
						{
							dispatchKeyUp(52);
						}
						else
						{
							dispatchKeyUp(padKey);
						}
					}
					else
					{
						dispatchKeyUp(padKey);
					}
				}

				if (padKeySent >= 0)
				{
					dispatchKeyUp(padKeySent);
				}

				padKey = -1;
				padKeySent = -1;
			}
		}
	}

	/**
	 * When the pad is shown and pressedCount is nonzero, sends the direction under the pointer and
	 * lights it so update releases it next time; whenever the pad is shown, padKey ends at -1.
	 */
	private void releaseDrag()
	{
		if (!padShown)
		{
			return;
		}

		if (padShown && pressedCount != 0)
		{
			padKey = computeDirectionKey();

			if (padKey >= 0)
			{
				dispatchKey(padKey);
				setButtonLit(padKey);
			}
		}

		padKey = -1;
	}

	// Maps the pointer offset from the pad origin to a direction key code
	private int computeDirectionKey()
	{
		// Each quadrant is folded to a major and minor axis distance, and both under 20 is the
		// dead zone returning -9999. Otherwise sq is 256 times the squared slope minor over major,
		// rounded down: up to 54 takes the quadrant's first entry, up to 1200 its second, above
		// that its third. Example dx 100, dy 10: ratio 25, sq 2, entry 0 gives 54; dx 100, dy 100:
		// ratio 256, sq 256, entry 1 gives 57.
		final int dy = currentY - originY;
		final int dx = currentX - originX;
		int major;
		int minor;
		int quadrant;
		int button;

		// Screen y grows downward, so dy below zero is above the origin.
		if (dx < 0 && dy < 0)
		{
			major = -dx;
			minor = -dy;
			quadrant = 6;
		}
		else if (dx < 0)
		{
			major = dy;
			minor = -dx;
			quadrant = 3;
		}
		else if (dy < 0)
		{
			major = -dy;
			minor = dx;
			quadrant = 9;
		}
		else
		{
			major = dx;
			minor = dy;
			quadrant = 0;
		}

		if (major < 20 && minor < 20)
		{
			button = -9999;
		}
		else if (major != 0)
		{
			final int ratio = (minor << 8) / major;
			final int sq = (ratio * ratio) >> 8;

			if (sq <= 54)
			{
				button = directionTable[quadrant];
			}
			else if (sq <= 1200)
			{
				button = directionTable[quadrant + 1];
			}
			else
			{
				button = directionTable[quadrant + 2];
			}
		}
		else
		{
			// major is 0 only when minor is at least 20, a pointer straight along the minor axis,
			// which takes the steep entry.
			button = directionTable[quadrant + 2];
		}

		return button;
	}

	/**
	 * Clears both pointers to no event, so nothing acts on the same touch again, and sets cooldown
	 * to -1, which lets page input run.
	 */
	public final void resetPointer()
	{
		pointerY = -9999;
		pointerX = -9999;
		pointerMode = -1;

		altY = -9999;
		altX = -9999;
		altState = -1;
		cooldown = -1;
	}

	/**
	 * Records a drag on the active pointer; PointerEvents receives the primary fields, which this
	 * call leaves unchanged while the alternate pointer is active.
	 */
	final void setPointerDragged(int x, int y)
	{
		if (useAltPointer != 0)
		{
			altX = x;
			altY = y;
			altState = 2;
		}
		else
		{
			pointerX = x;
			pointerY = y;
			pointerMode = 2;
		}

		PointerEvents.onDrag(pointerX, pointerY);
	}

	/**
	 * True for state 2, or for state 1 on the row touched in the latest handleButtons call while
	 * its one-call hold lasts.
	 */
	public final boolean isButtonPressed(int index)
	{
		return buttons[index][5] == 2 || (index == heldButton && buttons[index][5] == 1 && heldFrames > 0);
	}

	/**
	 * Called once per frame. With a deferred key pending it only counts down; otherwise it
	 * releases lit keys, detects a page change, rebuilds and runs the current page, then runs two
	 * input passes, the first on the primary pointer and the second on the alternate pointer when
	 * useAltPointer is set, and finally the pad keys.
	 */
	public final void update()
	{
		if (keyDeferred)
		{
			--holdFrames;

			// A delay of 5 fires on the sixth update, when six decrements have taken it from 5 to
			// -1.
			if (holdFrames < 0)
			{
				keyDeferred = false;

				if (holdKind == 1)
				{
					final int idx = deferredButton;
					dispatchKey(buttons[idx][4]);

					// deferredMask bits: 1 clears the pointer, 2 restores the row state, 4 lights the
					// key.
					if ((deferredMask & 1) != 0)
					{
						resetPointer();
					}

					if ((deferredMask & 2) != 0)
					{
						buttons[idx][5] = deferredRowState;
					}

					if ((deferredMask & 4) != 0)
					{
						setButtonLit(buttons[idx][4]);
					}
				}
				else if (holdKind == 2)
				{
					dispatchKey(deferredHitKey);
					setButtonLit(deferredHitKey);
				}
			}
		}
		else
		{
			// Releases each key lit during an earlier update and clears pointerMode so the lift
			// that lit it is not reused.
			if (litPending)
			{
				litPending = false;

				for (int i = 0; i < 14; ++i)
				{
					if (buttonLit[i])
					{
						dispatchKeyUp(buttons[i][4]);
						pointerMode = -1;
						buttonLit[i] = false;
					}
				}
			}

			// valA and valB are fixed at -1, so a reset here follows only a change of
			// GameEngine.currentState.
			final int valA = -1;
			final int valB = -1;
			final int page = GameEngine.currentState;

			boolean reset = false;

			if (page != lastPage || valB != lastSubB || valA != lastSubA)
			{
				lastPage = page;
				lastSubA = valA;
				lastSubB = valB;
				reset = true;
			}

			pageChanged = reset;

			// clearHitRects zeroes hitKeyDelay, and clearButtons wipes geometry but keeps key codes,
			// so the layouts below start from empty.
			if (pageChanged)
			{
				resetPointer();
				clearHitRects();
				clearButtons();
				pointerCount = 0;
				resetFocus();
				setSideFlags(false, false);
				releaseAllButtons();
				wasActive = false;
				lastDownX = -1;
				lastDownY = -1;
				lastSelIndex = -1;
				lastX2 = -1;
				lastY2 = -1;
				padShown = false;
			}
			else
			{
				// Counts down only on updates without a reset, since the reset leaves it at -1.
				if (cooldown >= 0)
				{
					--cooldown;
				}
			}

			// Each page rebuilds its layout on a reset or refresh, skips input while cooldown is
			// zero or more, and sends a hovered change or a released pointer entry to releaseDrag.
			// touchEnabled is false here, so the page's hitTestCurrent or updateTouchMain returns
			// early and the effective hit tests happen in the passes after this switch.
			switch (lastPage)
			{
				case 3:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						setSideFlags(false, false);
						addButtonRow(2, 20, 217, 370, 115, 390, 0);
						hitKeyDelay = 5;
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					// When the hovered pointer entry changes away from one, releaseDrag runs for
					// the one left; a release on an entry does the same below.
					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 4:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						clearHitRects();
						// One full-screen hit rectangle with key 53: any press and lift on the
						// screen sends it at once, because clearHitRects left hitKeyDelay at 0.
						pushHitRect(0, 0, 800, 480, 53);
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 5:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						clearHitRects();
						// Same full-screen tap target as page 4.
						pushHitRect(0, 0, 800, 480, 53);
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 6:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						// This page runs the button pass rather than a hit-rectangle pass.
						layoutInventory();
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					updateTouchMain();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 7:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						setSideFlags(false, true);
						// No hit rectangles are added on this page, only the right soft key.
						hitKeyDelay = 5;
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 9:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						layoutOptions();
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 10:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						layoutGrid();
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 11:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						setSideFlags(false, true);
						// Two 420 by 100 rectangles at x 190, stacked at y 142 and y 242.
						addButtonRow(2, 190, 142, 420, 100, 0, 100);
						hitKeyDelay = 5;
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 12:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						layoutSubMenu();
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					updateTouchMain();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 13:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						layoutDialog();
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 14:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						layoutStats();
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 15:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						setSideFlags(false, true);

						// Rows are 68 apart from 282 - 34 times the entry count: three entries
						// give y 180, 248 and 316. pushHitRect caps the list at twenty.
						int y = 282 - (GameEngine.listEntries.length * 34);
						final int h = Animation.rowHeight;
						layoutButtonRow(GameEngine.listEntries.length, 101, y, 600, h, 0, 68, 53);
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 16:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						clearButtons();
						clearHitRects();
						setSideFlags(false, false);

						// Skippable cinematic: both soft keys plus the message and prompt buttons,
						// and no pad.
						if (Actor.lastLocked && GameEngine.skipFlagInCinematicId != -1 && !GameEngine.padSkipped)
						{
							padShown = false;
							setSideFlags(true, true);

							if (GameEngine.messageShown)
							{
								if (GameEngine.messagePosition != 2)
								{
									// Centred on x 400 of the 800-pixel width; at the top unless
									// messagePosition is 2, when it follows messageY with
									// messageHeight plus 30.
									setButtonRect(5, 400 - (LayoutMetrics.messageWidth >> 1), 0, LayoutMetrics.messageWidth, LayoutMetrics.messageHeight, 0);
								}
								else
								{
									setButtonRect(5, 400 - (LayoutMetrics.messageWidth >> 1), GameEngine.messageY, LayoutMetrics.messageWidth, GameEngine.messageHeight + 30, 0);
								}
							}

							if (GameEngine.promptActive)
							{
								setButtonRect(GameEngine.promptButton, 340, 180, 120, 120, 0);
							}
						}
						else if (GameEngine.messageShown && GameEngine.messageBlocking)
						{
							// A blocking message gets only the right soft key and the message
							// button.
							setSideFlags(false, true);

							if (GameEngine.messagePosition != 2)
							{
								setButtonRect(5, 400 - (LayoutMetrics.messageWidth >> 1), 0, LayoutMetrics.messageWidth, LayoutMetrics.messageHeight, 0);
							}
							else
							{
								setButtonRect(5, 400 - (LayoutMetrics.messageWidth >> 1), GameEngine.messageY, LayoutMetrics.messageWidth, GameEngine.messageHeight + 30, 0);
							}
						}
						else if (GameEngine.promptActive)
						{
							// With a prompt, the pad appears along with a 120 by 120 prompt button
							// at (340, 180), which is row 0 for one action id while lastLocked is
							// set.
							addPadEntry(0);
							padShown = true;
							setSideFlags(false, true);

							if (Actor.lastLocked && GameEngine.currentActionId == 3429)
							{
								setButtonRect(0, 340, 180, 120, 120, 0);
							}
							else
							{
								setButtonRect(GameEngine.promptButton, 340, 180, 120, 120, 0);
							}
						}
						else
						{
							// Normal play: the pad, row 10 at the top right, and rows 5, 3, 11 and
							// 0 only when their conditions hold. All are kind 0, so each key stays
							// down while touched.
							GameEngine.padSkipped = false;
							addPadEntry(0);
							padShown = true;
							setButtonRect(10, 640, 0, 146, 85, 0);

							if (Actor.heldObject == null)
							{
								setButtonRect(5, 630, LayoutMetrics.key5Y, LayoutMetrics.key5Width, LayoutMetrics.key5Height, 0);
							}

							if (Actor.player.state != 51 || (!Actor.player.hasFlag(26) && !Actor.player.hasFlag(25) && !Actor.player.hasFlag(29)))
							{
								setButtonRect(3, LayoutMetrics.key3X, LayoutMetrics.key3Y, LayoutMetrics.key3Width, LayoutMetrics.key3Height, 0);
							}

							if (Actor.gadgetAvailable)
							{
								setButtonRect(11, 480, LayoutMetrics.starY, LayoutMetrics.starWidth, LayoutMetrics.starHeight, 0);
							}

							if (Actor.itemCount > 0 && !Actor.isBusy())
							{
								setButtonRect(0, LayoutMetrics.key0X, 140, LayoutMetrics.key0Width, LayoutMetrics.key0Height, 0);
							}

							setSideFlags(false, true);
						}
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					// Pad keys are also sent again after the input passes at the end of update.
					updatePadKeys();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 17:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						setSideFlags(false, true);

						// Scroll mode 1 shows rows 2 and 8 at x 350, at y 30 and y 375.
						if (GameEngine.scrollMode == 1)
						{
							setButtonRect(2, 350, 30, 100, 100, 0);
							setButtonRect(8, 350, 375, 100, 100, 0);

						}
						hitKeyDelay = 5;
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (GameEngine.scrollMode == 2)
					{
						// The pointer-list pass is skipped while either soft key reads as pressed.
						if (!isButtonPressed(12) && !isButtonPressed(13))
						{
							if (useAltPointer != 0)
							{
								updatePointerState(altX, altY, altState);
							}
							else
							{
								updatePointerState(pointerX, pointerY, pointerMode);
							}
						}

						// Moving the start to the current y on every update makes deltaY the
						// movement since the previous update instead of since the press.
						startY = currentY;
					}

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 38:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						layoutSidePanel();
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 39:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						layoutSummary();
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 40:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						clearHitRects();
						pushHitRect(0, 0, 800, 480, 53);
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 42:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						setSideFlags(false, true);
						hitKeyDelay = 5;
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
				case 43:
					if (pageChanged || forceRebuild)
					{
						forceRebuild = false;
						clearHitRects();
						pushHitRect(0, 0, 800, 480, 53);
						updateSoftKeys();
					}
					if (cooldown >= 0)
					{
						break;
					}
					hitTestCurrent();

					if (lastHovered != hoveredIndex)
					{
						if (lastHovered >= 0)
						{
							releaseDrag();
						}
						lastHovered = hoveredIndex;
					}

					if (releasedKey >= 0)
					{
						releaseDrag();
						releasedKey = -1;
					}
					break;
			}

			boolean skipExtra = false;
			int sampleX = pointerX;
			int sampleY = pointerY;
			int sampleMode = pointerMode;

			// The first pass reads the primary pointer even when useAltPointer is set.
			touchEnabled = true;

			if (sampleMode != -1)
			{
				handleButtons(sampleX, sampleY, sampleMode);
				findHitRect(sampleX, sampleY, sampleMode);
			}

			// Runs for every mode, including -1, which clears the pressed flags once per lift.
			if (pointerCount > 0)
			{
				updatePointerState(sampleX, sampleY, sampleMode);
			}

			onPointerEmpty(sampleX, sampleY, sampleMode);
			touchEnabled = false;
			// With any of rows 5, 3, 11, 0 or 10 pressed after the first pass, the second pass
			// leaves buttons and hit rectangles alone.
			skipExtra = isButtonPressed(5) || isButtonPressed(3) || isButtonPressed(11) || isButtonPressed(0) || isButtonPressed(10);

			if (useAltPointer != 0)
			{
				sampleX = altX;
				sampleY = altY;
				sampleMode = altState;
			}

			touchEnabled = true;

			if (sampleMode != -1 && !skipExtra)
			{
				handleButtons(sampleX, sampleY, sampleMode);
				findHitRect(sampleX, sampleY, sampleMode);
			}

			if (pointerCount > 0)
			{
				// While the pad entry is pressed, the second pass leaves the pointer list alone,
				// so the pad press from the first pass stays set for updatePadKeys.
				if (!hasActiveKey(10000))
				{
					updatePointerState(sampleX, sampleY, sampleMode);
				}
			}

			onPointerEmpty(sampleX, sampleY, sampleMode);
			touchEnabled = false;

			if (padShown)
			{
				updatePadKeys();
			}
		}
	}

	/**
	 * Records a release on the active pointer; PointerEvents receives the primary fields.
	 */
	final void setPointerReleased(int x, int y)
	{
		if (useAltPointer != 0)
		{
			altX = x;
			altY = y;
			altState = 1;
		}
		else
		{
			pointerX = x;
			pointerY = y;
			pointerMode = 1;
		}

		PointerEvents.onRelease(pointerX, pointerY);
	}

	/**
	 * Takes effect on the next update that has no deferred key.
	 */
	public final void requestRefresh()
	{
		forceRebuild = true;
	}

	/**
	 * Records a press on the active pointer; PointerEvents receives the primary fields.
	 */
	final void setPointerPressed(int x, int y)
	{
		if (useAltPointer != 0)
		{
			altX = x;
			altY = y;
			altState = 0;
		}
		else
		{
			pointerX = x;
			pointerY = y;
			pointerMode = 0;
		}

		PointerEvents.onPress(pointerX, pointerY);
	}

	/**
	 * Hides every row while keeping its rectangle and key.
	 */
	public final void releaseAllButtons()
	{
		for (int i = 0; i < buttons.length; ++i)
		{
			clearButtonState(i);
		}
	}

	/**
	 * Zeroes every column but the key code, so rows lose rectangle, state, kind and hold delay,
	 * and ends any hold.
	 */
	public final void clearButtons()
	{
		for (int i = 0; i < buttons.length; ++i)
		{
			for (int j = 0; j < buttons[i].length; ++j)
			{
				if (j != 4)
				{
					buttons[i][j] = 0;
				}
			}
		}

		heldFrames = 0;
	}

	/**
	 * Also zeroes hitKeyDelay, so any deferred hit-rect key must be set up again after each layout.
	 */
	public final void clearHitRects()
	{
		hitRectCount = 0;
		hitIndex = -1;
		hitKeyDelay = 0;
	}

	/**
	 * Drops every pointer rectangle, the pad entry included.
	 */
	public final void resetPointerCount()
	{
		pointerCount = 0;
	}

	public final void resetFocus()
	{
		focusIndex = 0;
		focusItem = null;
	}
}
