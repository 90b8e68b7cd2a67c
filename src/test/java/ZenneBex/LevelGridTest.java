/*
 * Tests the paged level grid of the time mode, reached from the main menu by two moves down and OK
 * on the play menu. The grid holds 100 levels, 4 per row and 8 rows per page, so 32 per page over
 * 4 pages counted from 1. Paint tests read pixel colours off an offscreen image, key tests watch
 * selected and currentPage, and page() builds a grid without showing it to trace layoutPage.
 */
package ZenneBex;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class LevelGridTest {

	GameCanvas canvas;
	GridMenu grid;

	@Before
	public void onTheTimeModeGrid() throws Exception {
		canvas = Host.start();
		Host.onEvent(() -> {
			canvas.state = 3;
			canvas.menuScreen.setMode(MenuController.MODE_PLAY_MENU);
		});
		Host.key(canvas, -2);
		Host.key(canvas, -2);
		Host.key(canvas, -5);
		grid = canvas.levelScreen.grid;
		// Waits until the grid's mode reads 11 before any test starts.
		Host.waitFor(() -> grid.mode == 11 ? grid : null, 5000);
	}

	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Drops the alpha byte, so colours compare as plain 0xRRGGBB.
		return pixel[0] & 0xffffff;
	}

	@Test
	public void gridShowsPagesOfLevelsWithLocksAndPageDots() throws Exception {
		assertEquals(5, canvas.state);
		assertEquals(1, canvas.boardScreen.mode);
		assertEquals(100, grid.itemCount);
		assertEquals(4, grid.perRow);
		assertEquals(8, grid.rowsOnPage);
		assertEquals(4, grid.pageCount);

		Image image = Image.createImage(480, 854);
		Host.onEvent(() -> canvas.paint(image.getGraphics()));
		int cx = grid.originX + grid.cellWidth / 2, cy = grid.originY + grid.cellHeight / 2;
		int step = grid.cellWidth + grid.colGap;
		// Level 2 sits one column step right of level 1; only level 1 is open, so level 2 shows
		// the locked grey.
		assertEquals("level 2 is locked", 0x303030, rgb(image, cx + step, cy));
		assertTrue("level 1 shows its number", rgb(image, cx, cy) != 0x303030);
		// The dots sit at the bottom margin, or just below the grid rows if those reach lower.
		int dotsY = Math.max(854 - grid.bottomMargin - grid.dotSize, grid.originY + (grid.cellHeight + grid.rowGap) * grid.rowCount);
		// Four dots are centred across the 480-pixel width, and the x is the middle of the first
		// one.
		int dotsX = (480 - 4 * (grid.dotSpacing + grid.dotSize)) / 2 + grid.dotSize / 2;
		assertEquals("the current page's dot is white", 0xffffff, rgb(image, dotsX, dotsY + grid.dotSize / 2));
		assertEquals(0xff0219, rgb(image, dotsX + grid.dotSpacing + grid.dotSize, dotsY + grid.dotSize / 2));
	}

	@Test
	public void keysFlipPagesOpenOnlyOpenLevelsAndBackReturns() throws Exception {
		// 32 moves right from level index 0 reach index 32, the first level on page 2.
		for (int i = 0; i < 32; i++)
			Host.key(canvas, -4);
		assertEquals(32, grid.selected);
		assertEquals(2, grid.currentPage);
		Host.key(canvas, -3);
		assertEquals(31, grid.selected);
		assertEquals(1, grid.currentPage);
		// Index 31 is locked, so OK leaves the grid up.
		Host.key(canvas, -5);
		assertEquals("a locked level does not open", 5, canvas.state);
		Host.onEvent(() -> {
			grid.selected = 0;
			// layoutPage after the new selection brings the grid back to the page that holds it.
			grid.layoutPage();
		});
		Host.key(canvas, -5);
		assertEquals(6, canvas.state);
		assertEquals("the board shows the level intro", 17, canvas.boardScreen.state);
		Host.onEvent(() -> canvas.state = 5);
		Host.key(canvas, -7);
		assertEquals(3, canvas.state);
	}

	void drag(int fromX, int toX, int y) throws Exception {
		Host.onEvent(() -> {
			canvas.pointerPressed(fromX, y);
			canvas.pointerDragged((fromX + toX) / 2, y);
			canvas.pointerDragged(toX, y);
			canvas.pointerReleased(toX, y);
		});
		// The drag runs as one event; the wait ends when slideDir is back at -1, the value page()
		// also sets for a grid that is not sliding.
		Host.waitFor(() -> grid.slideDir == -1 ? grid : null, 5000);
	}

	@Test
	public void tapOpensALevelAndDragsSlidePages() throws Exception {
		// 200 pixels left turns the page; 50 pixels is too short and the page slides back to
		// offset 0.
		drag(400, 200, 400);
		assertEquals("a long drag left goes to the next page", 2, grid.currentPage);
		drag(200, 150, 400);
		assertEquals("a short drag slides back", 2, grid.currentPage);
		assertEquals(0, grid.slideOffset);
		drag(100, 300, 400);
		assertEquals("a long drag right goes to the previous page", 1, grid.currentPage);
		// There is no page before page 1, so a long drag right slides back.
		drag(100, 300, 400);
		assertEquals("the first page slides back", 1, grid.currentPage);
		// 10 pixels into the cell right of level 1 hits level 2, which is locked.
		Host.tap(canvas, grid.originX + grid.cellWidth + grid.colGap + 10, grid.originY + 10);
		assertEquals("level 2 is locked", 5, canvas.state);
		Host.tap(canvas, grid.originX + 10, grid.originY + 10);
		assertEquals(6, canvas.state);
	}

	static GridMenu page(GameCanvas canvas, int cols, int rows, int items, int selected) {
		// A fresh grid with fixed sizes, laid out but never painted.
		GridMenu g = new GridMenu(canvas);
		g.colCount = cols;
		g.rowCount = rows;
		g.itemCount = items;
		g.slideDir = -1;
		g.selected = selected;
		g.layoutPage();
		return g;
	}

	@Test
	public void layoutPageWorksOutTheCurrentPageAndItsRange() {
		// Trace for 4x8 over 100 items: 32 per page, so 4 pages; index 31 is on page 1, which runs
		// from 0 up to but not including 32.
		GridMenu g = page(canvas, 4, 8, 100, 31);
		assertEquals(4, g.pageCount);
		assertEquals(1, g.currentPage);
		assertEquals(0, g.pageFirst);
		assertEquals(32, g.pageEnd);
		g = page(canvas, 4, 8, 100, 32);
		assertEquals(2, g.currentPage);
		assertEquals(32, g.pageFirst);
		assertEquals(64, g.pageEnd);
		g = page(canvas, 4, 8, 100, 70);
		// Index 70 is on page 3, which runs from 64 to 96 and so fills all 8 rows.
		assertEquals(3, g.currentPage);
		assertEquals(8, g.rowsOnPage);
		// 3x3 is 9 per page, so 100 items need 12 pages; index 99 is alone on the last page, in
		// one partial row.
		g = page(canvas, 3, 3, 100, 99);
		assertEquals(12, g.pageCount);
		assertEquals(12, g.currentPage);
		assertEquals(99, g.pageFirst);
		assertEquals(100, g.pageEnd);
		assertEquals("the last page's partial row", 1, g.rowsOnPage);
		g = page(canvas, 4, 8, 100, 97);
		// Page 4 holds 96 to 99, one row of 4.
		assertEquals(96, g.pageFirst);
		assertEquals(1, g.rowsOnPage);
	}

	@Test
	public void focusWrapsAtTheGridsEndsAndInsideThePage() throws Exception {
		Host.key(canvas, -3);
		// Left from the first level wraps to the last, index 99 on page 4.
		assertEquals("left from the first level goes to the last", 99, grid.selected);
		assertEquals(4, grid.currentPage);
		Host.key(canvas, -4);
		assertEquals(0, grid.selected);
		assertEquals(1, grid.currentPage);
		Host.key(canvas, -1);
		// Up from (0,0) wraps to the bottom row of the same page: 7 rows down times 4 per row is
		// 28.
		assertEquals("up from the top row wraps to the bottom row", 28, grid.selected);
		Host.key(canvas, -2);
		assertEquals("down from the bottom row wraps to the top", 0, grid.selected);
		Host.key(canvas, -2);
		assertEquals(4, grid.selected);
	}
}
