/*
 * Tests the menus and text screens from the main menu, which @Before sets as canvas state 3. Main
 * menu taps at y 150, 250, 345 and 440 hit Play, About Us, Help and Sound, and the tests check
 * keys and taps wrap and open the right item. ListMenu and ScrollableTextForm are also driven
 * directly to check list scrolling, hit testing, line wrapping and scroll limits, and KeyMapper is
 * checked with real and stub canvases.
 */
package ZenneBex;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

	GameCanvas canvas;

	@Before
	public void onTheMainMenu() throws Exception {
		canvas = Host.start();
		Host.onEvent(() -> {
			canvas.state = 3;
			canvas.menuScreen.setMode(MenuController.MODE_MAIN_MENU);
		});
	}

	@Test
	public void mainMenuKeysWrapAndOpenTheHighlightedItem() throws Exception {
		ListMenu list = canvas.menuScreen.list;
		Host.key(canvas, -1);
		// With five items, up from the first item wraps to index 4.
		assertEquals("up wraps to Exit, the fifth item on a touch screen", 4, list.getSelected());
		Host.key(canvas, -2);
		assertEquals(0, list.getSelected());
		Host.key(canvas, -2);
		// -6 opens the highlighted item, here index 1, About Us.
		Host.key(canvas, -6);
		assertEquals("the left soft key opened About Us", 7, canvas.state);
	}

	@Test
	public void tapOpensTheItemAndDragOnlyMovesTheHighlight() throws Exception {
		Host.onEvent(() -> {
			// A drag from Play down to y 340 only moves the highlight to item 2; nothing opens,
			// since the release is not a tap on the item pressed.
			canvas.pointerPressed(240, 150);
			canvas.pointerDragged(240, 340);
			canvas.pointerReleased(240, 340);
		});
		assertEquals(3, canvas.state);
		assertEquals(2, canvas.menuScreen.list.getSelected());
		Host.tap(canvas, 240, 150);
		assertEquals("the tap on Play opened the play menu", MenuController.MODE_PLAY_MENU, canvas.menuScreen.mode);
	}

	@Test
	public void aboutUsShowsItsLinesAndBackReturns() throws Exception {
		Host.tap(canvas, 240, 250);
		assertEquals(7, canvas.state);
		assertEquals("About Us", canvas.listScreen.headerText);
		String[] lines = (String[]) Host.get(canvas.listScreen, "lines");
		// About Us holds six lines; the paint checks they draw without failing.
		assertEquals(6, Host.getInt(canvas.listScreen, "lineCount"));
		assertEquals("Example Games Studio", lines[1]);
		Host.paint(canvas);
		Host.key(canvas, -7);
		assertEquals(3, canvas.state);
		Host.tap(canvas, 240, 250);
		// The bottom-right button at (440, 830) returns to the main menu, as -7 does.
		Host.tap(canvas, 440, 830);
		assertEquals("the bottom-right button returns", 3, canvas.state);
	}

	@Test
	public void helpShowsTheTouchTextWithCandiesAndScrollsByKeysAndDrag() throws Exception {
		Host.tap(canvas, 240, 345);
		assertEquals(8, canvas.state);
		// The help screen loads a sprite sheet for its power candies.
		assertNotNull("the power candies for help lines 8 to 17", canvas.listScreen.spriteSheet);
		String[] lines = (String[]) Host.get(canvas.listScreen, "lines");
		// The touch text ends with the tap line, on the last or second-to-last line.
		assertTrue(lines[Host.getInt(canvas.listScreen, "lineCount") - 1].indexOf("Tap on candy") >= 0
				|| lines[Host.getInt(canvas.listScreen, "lineCount") - 2].indexOf("Tap on") >= 0);
		Host.paint(canvas);
		Host.key(canvas, -2);
		assertEquals(1, Host.getInt(canvas.listScreen, "scrollIndex"));
		Host.onEvent(() -> {
			canvas.pointerPressed(240, 600);
			// A drag of 40 pixels up scrolls down by one line, from 1 to 2.
			canvas.pointerDragged(240, 560);
			canvas.pointerReleased(240, 560);
		});
		assertEquals("dragging up scrolls down", 2, Host.getInt(canvas.listScreen, "scrollIndex"));
		Host.key(canvas, -7);
		assertEquals(3, canvas.state);
	}

	@Test
	public void soundItemStopsAndRestartsTheMusic() throws Exception {
		assertTrue(Host.midlet.soundOn);
		// Each tap on the Sound item flips soundOn, and the menu stays on screen.
		Host.tap(canvas, 240, 440);
		assertFalse(Host.midlet.soundOn);
		Host.tap(canvas, 240, 440);
		assertTrue(Host.midlet.soundOn);
		assertEquals(3, canvas.state);
	}

	@Test
	public void playMenuItemsChooseTheModeAndOpenTheGrid() throws Exception {
		// Play menu items 0, 1 and 2 choose modes 0, 2 and 1.
		int[] modes = { 0, 2, 1 };
		for (int item = 0; item < 3; item++) {
			Host.onEvent(() -> {
				canvas.state = 3;
				canvas.menuScreen.setMode(MenuController.MODE_PLAY_MENU);
			});
			for (int i = 0; i < item; i++)
				Host.key(canvas, -2);
			Host.key(canvas, -5);
			assertEquals(5, canvas.state);
			assertEquals(modes[item], canvas.boardScreen.mode);
		}
		Host.onEvent(() -> {
			canvas.state = 3;
			canvas.menuScreen.setMode(MenuController.MODE_PLAY_MENU);
		});
		// -7 on the play menu goes back to the main menu mode.
		Host.key(canvas, -7);
		assertEquals(MenuController.MODE_MAIN_MENU, canvas.menuScreen.mode);
	}

	@Test
	public void listMenuWrapsAndKeepsTheHighlightInItsVisibleRange() throws Exception {
		ListMenu list = new ListMenu(canvas);
		// Five items with three shown at a time.
		Host.onEvent(() -> list.init(5, 3));
		// Each row is selected, firstVisible, lastVisible after one move down; lastVisible is
		// first plus 3, and down from 4 wraps to 0 and the window to the top.
		int[][] downs = { { 1, 0, 3 }, { 2, 0, 3 }, { 3, 1, 4 }, { 4, 2, 5 }, { 0, 0, 3 } };
		for (int[] step : downs) {
			list.scroll(-2);
			assertEquals(step[0], list.getSelected());
			assertEquals(step[1], Host.getInt(list, "firstVisible"));
			assertEquals(step[2], Host.getInt(list, "lastVisible"));
		}
		// Up from 0 wraps to 4 with the window at the bottom; moves inside the window leave it,
		// and moving to 1 pulls it up by one.
		int[][] ups = { { 4, 2, 5 }, { 3, 2, 5 }, { 2, 2, 5 }, { 1, 1, 4 } };
		for (int[] step : ups) {
			list.scroll(-1);
			assertEquals(step[0], list.getSelected());
			assertEquals(step[1], Host.getInt(list, "firstVisible"));
			assertEquals(step[2], Host.getInt(list, "lastVisible"));
		}
		// Index 3 is beyond the three shown, so the selection stays at 1.
		list.setSelected(3);
		assertEquals("an index past the visible count is not taken", 1, list.getSelected());
	}

	@Test
	public void listMenuItemAtFindsRowsAndMisses() throws Exception {
		ListMenu list = canvas.menuScreen.list;
		// Main menu hit test: y 90 and 200 fall in row 0, 80 above it and 600 below the last row;
		// x 80 and 400 are outside the buttons.
		assertEquals(0, list.itemAt(240, 90));
		assertEquals(0, list.itemAt(240, 200));
		assertEquals(2, list.itemAt(240, 320));
		assertEquals(4, list.itemAt(240, 580));
		assertEquals("above the first row", -1, list.itemAt(240, 80));
		assertEquals("below the last row", -1, list.itemAt(240, 600));
		assertEquals("left of the buttons", -1, list.itemAt(80, 200));
		assertEquals("right of the buttons", -1, list.itemAt(400, 200));
	}

	@Test
	public void setTextBreaksAtLineEndsAndWrapsAtSpacesAndLongWords() throws Exception {
		ScrollableTextForm form = new ScrollableTextForm(canvas);
		// Both \r and \n end a line, and the last line keeps a trailing space.
		form.setText("one\rtwo\nthree");
		String[] lines = (String[]) Host.get(form, "lines");
		assertEquals(3, Host.getInt(form, "lineCount"));
		assertEquals("one", lines[0]);
		assertEquals("two", lines[1]);
		assertEquals("three ", lines[2]);

		StringBuffer words = new StringBuffer();
		for (int i = 0; i < 40; i++)
			words.append("word").append(i).append(' ');
		// The trimmed text is given, but the joined lines match the untrimmed one, since each word
		// keeps its space.
		form.setText(words.toString().trim());
		lines = (String[]) Host.get(form, "lines");
		int count = Host.getInt(form, "lineCount");
		assertTrue(count > 3);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < count; i++) {
			// Each line, without its trailing space, fits 440 pixels as BitmapFont.stringWidth
			// measures it with 30.
			assertTrue(lines[i], BitmapFont.stringWidth(lines[i].trim(), 30) <= 440);
			assertTrue("lines break between words: " + lines[i], lines[i].startsWith("word"));
			joined.append(lines[i]);
		}
		assertEquals(words.toString(), joined.toString());

		// A word with no spaces that is too wide for one line is cut into pieces, 17 characters on
		// the first line.
		String longWord = "mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm";
		form.setText(longWord);
		lines = (String[]) Host.get(form, "lines");
		assertEquals(3, Host.getInt(form, "lineCount"));
		assertEquals(17, lines[0].length());
		assertEquals(longWord + " ", lines[0] + lines[1] + lines[2]);
	}

	@Test
	public void scrollingStopsAtBothEnds() throws Exception {
		ScrollableTextForm form = canvas.listScreen;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 30; i++)
			text.append("line").append(i).append('\r');
		// State 7 puts the form on screen, and setText runs on the event thread as the paints do.
		Host.onEvent(() -> {
			canvas.state = 7;
			form.setText(text.toString());
		});
		int last = -1;
		for (int i = 0; i < 40; i++) {
			// A frame is painted before each key, and the checks below are read after a final
			// paint.
			Host.paint(canvas);
			Host.onEvent(() -> form.keyPressed(-2));
		}
		Host.paint(canvas);
		last = Host.getInt(form, "scrollIndex");
		assertTrue(last > 0);
		// At the bottom, the last shown line is the text's last line, and a further move down
		// leaves scrollIndex as it was.
		assertEquals("the last line is on screen", Host.getInt(form, "lastLineIndex"), Host.getInt(form, "visibleEnd"));
		Host.onEvent(() -> form.keyPressed(-2));
		assertEquals(last, Host.getInt(form, "scrollIndex"));
		// 40 moves up are more than the lines scrolled, and scrolling stops at 0.
		for (int i = 0; i < 40; i++)
			Host.onEvent(() -> form.keyPressed(-1));
		assertEquals(0, Host.getInt(form, "scrollIndex"));
	}

	@Test
	public void keyMapperTurnsHostKeysIntoGameCodes() throws Exception {
		KeyMapper mapper = KeyMapper.create(canvas);
		// Every code maps to itself: Canvas.KEY_POUND is 35 and Canvas.KEY_STAR is 42.
		int[] host = { -1, -2, -3, -4, -5, -6, -7, 50, 52, 53, 54, 56, 35, 42 };
		int[] game = { -1, -2, -3, -4, -5, -6, -7, 50, 52, 53, 54, 56, Canvas.KEY_POUND, Canvas.KEY_STAR };
		for (int i = 0; i < host.length; i++)
			assertEquals("key " + host[i], game[i], mapper.mapKey(host[i]));
	}

	/** A Motorola phone's canvas: only the given key codes have names, the rest are refused. */
	static Canvas motorola(int[] codes, String[] names) {
		return new Canvas() {
			protected void paint(Graphics g) {
			}

			// Names only the listed codes and throws IllegalArgumentException for any other, as a
			// canvas may for a code it does not have.
			public String getKeyName(int code) {
				for (int i = 0; i < codes.length; i++)
					if (codes[i] == code)
						return names[i];
				throw new IllegalArgumentException();
			}
		};
	}

	@Test
	public void motorolaRightSoftKeyIsTheCodeItsNameIsOn() throws Exception {
		int[] got = new int[5];
		Host.onEvent(() -> {
			// The code whose name reads as the right soft key maps to -7 whatever its sign or
			// wording, and "Soft 1" maps to -6.
			got[0] = KeyMapper.create(motorola(new int[] { 21 }, new String[] { "Soft 2" })).mapKey(21);
			KeyMapper mapper = KeyMapper.create(motorola(new int[] { -21, -22 }, new String[] { "Soft 1", "Right Soft" }));
			got[1] = mapper.mapKey(-21);
			got[2] = mapper.mapKey(-22);
			got[3] = KeyMapper.create(motorola(new int[] { 21 }, new String[] { "Soft Right" })).mapKey(21);
			got[4] = KeyMapper.create(motorola(new int[] { -21, 22 }, new String[] { "Soft Left", "Soft Right" })).mapKey(22);
		});
		assertArrayEquals(new int[] { -7, -6, -7, -7, -7 }, got);
	}
}
