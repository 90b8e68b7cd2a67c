/*
 * Drives the running game through its board screen, always on the host's event thread. Each test
 * opens a level by the play menu and level grid, lays a known board by reflection, then presses
 * keys, taps or paints frames and checks the cursor, score, goals and board state. All tests share
 * the one MIDlet that Host starts per JVM, so @Before reopens level one of mode 0 to reset the
 * board. Board states as these tests check them: 17 the level intro, 6 play, 13 all goals
 * collected, 14 moves or time run out, 15 no group left.
 */
package ZenneBex;

import static org.junit.Assert.*;

import java.lang.reflect.Method;


import org.junit.Before;
import org.junit.Test;

public class BoardTest {

	GameCanvas canvas;
	BoardScreen board;

	@Before
	public void onLevelOne() throws Exception {
		// Host.start launches only on its first call, so this canvas and its screens carry over
		// from earlier tests; open overwrites what the board needs.
		canvas = Host.start();
		board = canvas.boardScreen;
		open(0, 0);
	}

	/** The board helpers, for another test class's started game. */
	static BoardTest on(GameCanvas canvas) {
		// Built without @Before, so another test class can use open, layBoard and settle on a game
		// it has already started.
		BoardTest play = new BoardTest();
		play.canvas = canvas;
		play.board = canvas.boardScreen;
		return play;
	}

	/** Paints frames until the board reaches the state. */
	void paintUntil(int state) throws Exception {
		// Headless never paints by itself, so each probe paints one frame to move the board on;
		// the wait fails with an AssertionError after 10 s.
		Host.waitFor(() -> {
			Host.paint(canvas);
			return board.state == state ? board : null;
		}, 10000);
	}

	/** Opens a level from the grid of a mode, as the play menu and the grid do. */
	void open(int mode, int level) throws Exception {
		// The whole menu walk runs as one event, so no frame or key can come between its steps.
		Host.onEvent(() -> {
			canvas.state = 3;
			canvas.menuScreen.setMode(MenuController.MODE_PLAY_MENU);
			// Play menu items map to modes as item 0 to mode 0, item 1 to mode 2 and item 2 to
			// mode 1; -5 is the OK key.
			canvas.menuScreen.list.setSelected(mode == 0 ? 0 : mode == 2 ? 1 : 2);
			canvas.menuScreen.handleKey(-5);
			// Marks the level open in the save store, because the grid does not open a locked
			// level.
			canvas.saveStore.unlocked[mode][level] = 1;
			canvas.levelScreen.grid.layoutPage();
			canvas.levelScreen.grid.selected = level;
			canvas.levelScreen.handleKey(-5);
		});
		// Canvas state 6 shows the board, and the board opens on its intro.
		assertEquals(6, canvas.state);
		assertEquals(17, board.state);
	}

	Hammer[][] cells() throws Exception {
		// Cells are indexed [column][row], as layBoard and the tests use them.
		return (Hammer[][]) Host.get(board, "cells");
	}

	int cursor(String name) throws Exception {
		return Host.getInt(board, name);
	}

	/** Lays a still board with no group on it ((x + 2y) mod 5) but a pair in the bottom-right corner, the cursor at (col, row), and play going on. */
	void layBoard(int col, int row) throws Exception {
		Host.onEvent(() -> {
			try {
				Hammer[][] cells = cells();
				for (int x = 0; x < cells.length; x++)
					for (int y = 0; y < cells[x].length; y++) {
						Hammer h = cells[x][y];
						h.reset((x + 2 * y) % 5);
						h.stop();	// at rest in its cell, not dropping in
						h.delay = 0;
					}
				cells[5][6].kind = cells[5][7].kind;
				Host.set(board, "cursorCol", col);
				Host.set(board, "cursorRow", row);
				// Highlight 9 on the cursor cell is what settle waits for as the shown cursor.
				cells[col][row].highlight = 9;
				// Goes straight to play, skipping the intro.
				board.state = 6;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Paints frames, as the host would, until the board is still again with its cursor shown. */
	void settle() throws Exception {
		// The board counts as still only when no candy is busy, moving or of kind 5 (the empty
		// cell that the refill test checks for), nothing is left in matched, neither settling nor
		// animating is set, and the cursor cell shows highlight 9.
		Host.waitFor(() -> {
			Host.paint(canvas);
			Hammer[][] cells = cells();
			for (Hammer[] column : cells)
				for (Hammer h : column)
					if (h.busy || h.direction != 0 || h.kind == 5)
						return null;
			if (((java.util.Vector) Host.get(board, "matched")).size() > 0)
				return null;
			Hammer at = cells[cursor("cursorCol")][cursor("cursorRow")];
			return ((Boolean) Host.get(board, "settling")).booleanValue() || ((Boolean) Host.get(board, "animating")).booleanValue()
					|| at.highlight != 9 ? null : board;
		}, 15000);
	}

	/** Holds the key down until the board's update has taken it, then lets go. */
	void hold(int keyCode) throws Exception {
		// The key is let go only once moveTimer is above 0, which shows the board's update has
		// taken the press.
		Host.onEvent(() -> canvas.keyPressed(keyCode));
		if (Host.getInt(board, "moveTimer") == 0)
			Host.waitFor(() -> Host.getInt(board, "moveTimer") > 0 ? board : null, 5000);
		Host.onEvent(() -> canvas.keyReleased(keyCode));
	}

	@Test
	public void levelIntroShowsTheGoalsAndStartsByOkOrByWaiting() throws Exception {
		// Level one asks for 20 candies for each goal, and its three goals are of three different
		// kinds.
		assertEquals(20, board.goalCandies[0][1]);
		assertEquals(20, board.goalCandies[2][1]);
		assertTrue(board.goalCandies[0][0] != board.goalCandies[1][0] && board.goalCandies[1][0] != board.goalCandies[2][0]
				&& board.goalCandies[0][0] != board.goalCandies[2][0]);
		Host.key(canvas, -5);
		assertEquals(6, board.state);
		// The third level (index 2) asks for 40 of its middle goal and leaves its intro for play
		// on its own, within 20 s.
		open(0, 2);
		assertEquals(40, board.goalCandies[1][1]);
		Host.waitFor(() -> board.state == 6 ? board : null, 20000);
	}

	@Test
	public void theHammerMovesAndWrapsAndSmashesAGroup() throws Exception {
		layBoard(0, 0);
		// -3 is left, 50 up, -4 right and -2 down; trace: left from column 0 wraps to 5, up from
		// row 0 wraps to 7, right from 5 and down from 7 wrap back to (0,0).
		hold(-3);
		assertEquals("left wraps to the last column", 5, cursor("cursorCol"));
		hold(50);
		assertEquals("2 moves up and wraps", 7, cursor("cursorRow"));
		hold(-4);
		hold(-2);
		assertEquals(0, cursor("cursorCol"));
		assertEquals(0, cursor("cursorRow"));

		hold(-5);
		settle();
		assertEquals("a candy with no like neighbour does nothing", 0, board.score);

		// Makes an L of three of one kind at (0,0), (1,0) and (0,1).
		Hammer[][] cells = cells();
		int kind = cells[0][0].kind;
		cells[1][0].kind = kind;
		cells[0][1].kind = kind;
		// The goal whose kind matches, or -1 if none does; a matching goal falls from 20 to 17.
		int goal = -1;
		for (int i = 0; i < 3; i++)
			if (board.goalCandies[i][0] == kind)
				goal = i;
		// Key 53 smashes as OK does.
		hold(53);
		settle();
		assertEquals("three candies exploded", 3, board.score);
		if (goal != -1)
			assertEquals(17, board.goalCandies[goal][1]);
		assertEquals("a group of three leaves no power candy", 0, cells()[0][0].power);
	}

	@Test
	public void aTapMovesTheHammerThereAndSmashes() throws Exception {
		layBoard(0, 0);
		Hammer[][] cells = cells();
		int kind = cells[3][4].kind;
		cells[3][5].kind = kind;
		// Taps the middle of column 3 and row 4: x = 5 + 3 * 78 + 39 = 278, y = boardY + 4 * 79 +
		// 30 = boardY + 346.
		Host.tap(canvas, 5 + 3 * 78 + 39, board.boardY + 4 * 79 + 30);
		assertEquals(3, cursor("cursorCol"));
		assertEquals(4, cursor("cursorRow"));
		settle();
		// The tap both moved the hammer and smashed the pair (3,4) and (3,5).
		assertEquals(2, board.score);
	}

	@Test
	public void aGroupOfFourLeavesAPowerCandyThatClearsItsReachLater() throws Exception {
		layBoard(2, 3);
		Hammer[][] cells = cells();
		// (2,3) is of kind 3, so (1,3) to (4,3) become a row of four of kind 3.
		int kind = cells[2][3].kind;
		cells[1][3].kind = kind;
		cells[3][3].kind = kind;
		cells[4][3].kind = kind;
		// (4,2) already has kind 3 under the pattern and touches (4,3), so it is changed to keep
		// the group at four.
		cells[4][2].kind = 0;
		hold(-5);
		settle();
		assertEquals(4, board.score);
		int power = cells()[2][3].power;
		assertTrue("candy-strip rows 1 to 5", power >= 1 && power <= 5);
		assertEquals(kind, cells()[2][3].kind);

		layBoard(2, 3);
		cells = cells();
		// Power 1 clears a whole column, as eachPowerCandyReachesAsFarAsTheBoardAllows shows.
		cells[2][3].power = 1;
		cells[3][3].kind = cells[2][3].kind;
		board.score = 0;
		hold(-5);
		settle();
		// The 8 cells of column 2 plus (3,3), the partner that made the pair.
		assertEquals("the column cleaner took its whole column and its partner", cells[2].length + 1, board.score);
	}

	@Test
	public void movesAndTimeRunOutIntoStateFourteenAndModeZeroHasNeither() throws Exception {
		// Mode 2 counts moves: with one move left, the smash uses the last one.
		open(2, 0);
		layBoard(0, 0);
		Host.set(board, "movesUsed", Host.getInt(board, "movesGoal") - 1);
		Hammer[][] cells = cells();
		cells[1][0].kind = cells[0][0].kind;
		hold(-5);
		paintUntil(14);

		open(1, 0);
		layBoard(0, 0);
		// Mode 1 counts time: one second short runs out while frames are painted.
		Host.set(board, "timeElapsed", Host.getInt(board, "timeGoal") - 1);
		paintUntil(14);
		open(1, 0);
		layBoard(0, 0);
		// the last second ticked by while the board was still settling
		Host.set(board, "timeElapsed", Host.getInt(board, "timeGoal") + 1);
		paintUntil(14);

		open(0, 0);
		layBoard(0, 0);
		Host.set(board, "timeElapsed", Host.getInt(board, "timeGoal"));
		Host.set(board, "movesUsed", Host.getInt(board, "movesGoal"));
		cells = cells();
		cells[1][0].kind = cells[0][0].kind;
		// In mode 0, moves and time at their goals end nothing: the board stays in play after a
		// smash and a frame.
		Host.paint(canvas);
		assertEquals(6, board.state);
	}

	@Test
	public void endPanelsOfferTheirButtonsByKeysAndTouch() throws Exception {
		layBoard(0, 0);
		cells()[1][0].kind = cells()[0][0].kind;
		for (int i = 0; i < 3; i++)
			board.goalCandies[i][1] = 0;
		Host.paint(canvas);
		assertEquals("all goals collected", 13, board.state);
		Host.paint(canvas);
		Host.key(canvas, -3);
		// End panel buttons are indexed 0 Menu, 1 Restart, 2 Next, as the assertions below show.
		assertEquals("left wraps to Next", 2, Host.getInt(board, "menuSelect"));
		Host.key(canvas, -5);
		assertEquals("Next opens level 2", 17, board.state);
		// Next moves levelIndex from 0 to 1.
		assertEquals(1, Host.getInt(board, "levelIndex"));

		layBoard(0, 0);
		// Puts back the pattern kind of (5,6), which breaks the only pair, so one update finds no
		// group.
		cells()[5][6].kind = 2;
		Host.onEvent(() -> board.update());
		assertEquals("no group left", 15, board.state);
		Host.paint(canvas);
		// Two moves right end on 0, so the selection on entering state 15 is 1; the third move
		// right picks Restart.
		Host.key(canvas, -4);
		Host.key(canvas, -4);
		assertEquals(0, Host.getInt(board, "menuSelect"));
		Host.key(canvas, -4);
		Host.key(canvas, -5);
		assertEquals("Restart plays the level again", 17, board.state);
		assertEquals(1, Host.getInt(board, "levelIndex"));

		layBoard(0, 0);
		board.state = 14;
		for (int i = 0; i < 20; i++)
			Host.paint(canvas);	// the panel slides in
		int y = Host.getInt(board, "panelY") + 134 + canvas.buttonHeight;
		// The left button of the row on a 480-pixel-wide screen.
		int menuX = 240 - canvas.buttonWidth;
		Host.onEvent(() -> canvas.pointerPressed(menuX, y));
		Host.onEvent(() -> canvas.pointerDragged(menuX, y));
		assertEquals(0, Host.getInt(board, "menuSelect"));
		// Press and drag only pick and highlight the button; the release below acts on it.
		assertTrue("the pressed button is highlighted", ((Boolean) Host.get(board, "showButtons")).booleanValue());
		Host.onEvent(() -> canvas.pointerReleased(menuX, y));
		assertEquals("Menu returns to the level grid", 5, canvas.state);
	}

	@Test
	public void softKeysRestartOrLeaveDuringPlay() throws Exception {
		layBoard(0, 0);
		// -6 is the left soft key.
		Host.key(canvas, -6);
		assertEquals("the left soft key restarts the level", 17, board.state);
		layBoard(0, 0);
		// (440, 830) is the bottom-right button, BACK during play.
		Host.tap(canvas, 440, 830);
		assertEquals("BACK returns to the level grid", 5, canvas.state);
	}

	Object call(String name, Class<?>[] types, Object... args) throws Exception {
		// Looks up a private BoardScreen method by reflection and runs it on the current board.
		Method m = BoardScreen.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(board, args);
	}

	/** Sets the cell's power and activates it as update does, then counts the cells it reached. */
	int reach(int col, int row, int power) throws Exception {
		layBoard(0, 0);
		Hammer[][] cells = cells();
		cells[col][row].power = power;
		// update marks a power candy busy before it activates it, and the count below includes the
		// candy itself.
		cells[col][row].busy = true;
		call("activate", new Class<?>[] { Hammer.class }, cells[col][row]);
		int busy = 0;
		for (Hammer[] column : cells)
			for (Hammer h : column)
				if (h.busy)
					busy++;
		return busy;
	}

	@Test
	public void eachPowerCandyReachesAsFarAsTheBoardAllows() throws Exception {
		Hammer[][] cells = cells();
		int cols = cells.length, rows = cells[0].length;
		// Power 1 takes a column, 2 a row and 3 a 3x3 square clipped by the board edges: 2x2 in a
		// corner, 2x3 on the left edge at (0,3).
		assertEquals("column", rows, reach(0, 0, 1));
		assertEquals("row", cols, reach(cols - 1, rows - 1, 2));
		assertEquals("3x3 in a corner", 4, reach(0, 0, 3));
		assertEquals("3x3 on an edge", 6, reach(0, 3, 3));
		assertEquals("3x3 inside", 9, reach(2, 3, 3));
		// Power 4 takes both diagonals; from a corner only one of them lies on the board, 6 cells
		// on a 6x8 board.
		assertEquals("diagonal from a corner", Math.min(cols, rows), reach(0, 0, 4));
		assertEquals("both diagonals through (5, 0)", Math.min(cols, rows), reach(cols - 1, 0, 4));
		// Through (2,3) on a 6x8 board, (0,1) to (5,6) and (0,5) to (5,0) have 6 cells each and
		// share (2,3), 11 in all.
		assertEquals("both diagonals through (2, 3)", 1 + 2 + 3 + 2 + 3, reach(2, 3, 4));
		// Power 5 takes every candy of its own kind, here (2 + 6) mod 5 = 3.
		int kind = (2 + 2 * 3) % 5, same = 0;
		for (int x = 0; x < cols; x++)
			for (int y = 0; y < rows; y++)
				if ((x + 2 * y) % 5 == kind)
					same++;
		assertEquals("every candy of its kind", same, reach(2, 3, 5));
	}

	@Test
	public void collectFindsTheTouchingGroupOnly() throws Exception {
		layBoard(0, 0);
		Hammer[][] cells = cells();
		// Puts back the pattern kind of (5,6), removing layBoard's extra pair.
		cells[5][6].kind = 2;
		// (2,2) is of kind 1; (2,2), (2,3), (3,3) and (3,4) join by sides into a group of four.
		int kind = cells[2][2].kind;
		cells[2][3].kind = kind;
		cells[3][3].kind = kind;
		cells[3][4].kind = kind;
		cells[4][5].kind = kind;	// touches only by a corner
		cells[0][7].kind = kind;	// alone
		// Collect from (2,2): the corner-only (4,5) and the lone (0,7) must stay out.
		call("collect", new Class<?>[] { Point.class, int.class }, new Point(board, 2, 2), kind);
		java.util.Vector matched = (java.util.Vector) Host.get(board, "matched");
		assertEquals(4, matched.size());
		assertFalse(matched.contains(cells[4][5]));
		matched.removeAllElements();
		// A single candy of a kind adds nothing to matched.
		call("collect", new Class<?>[] { Point.class, int.class }, new Point(board, 0, 7), kind);
		assertEquals("a lone candy is no group", 0, matched.size());
	}

	@Test
	public void fallingAndRefillLeaveNoEmptyCellAndTheNoGroupCheck() throws Exception {
		layBoard(0, 0);
		Host.onEvent(() -> {
			try {
				Hammer[][] cells = cells();
				cells[5][6].kind = 2;
				// Kind 5 empties column 4 rows 0 to 4 and three other cells, so candies must fall
				// and refill.
				for (int y = 0; y < 5; y++)
					cells[4][y].kind = 5;
				cells[0][7].kind = 5;
				cells[1][3].kind = 5;
				cells[1][2].kind = 5;
				// A fixed seed makes the refill, and so the final state, the same on every run.
				canvas.random.setSeed(7);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// 300 updates run without painting and are enough here for all falls to end.
		for (int i = 0; i < 300; i++)
			Host.onEvent(() -> board.update());
		for (Hammer[] column : cells())
			for (Hammer h : column) {
				assertTrue(h.kind != 5);
				assertEquals(0, h.direction);
				// At rest, each candy's pixel position is its row times the cell size.
				assertEquals(h.row * h.cellSize, h.pixelY);
			}
		boolean group = false;
		Hammer[][] cells = cells();
		for (int x = 0; x < cells.length; x++)
			for (int y = 0; y < cells[x].length; y++)
				group |= (x + 1 < cells.length && cells[x + 1][y].kind == cells[x][y].kind)
						|| (y + 1 < cells[x].length && cells[x][y + 1].kind == cells[x][y].kind);
		// Checks each right and lower neighbour pair, since the board ends in state 15 only when
		// no two touching candies share a kind.
		assertEquals("state 15 exactly when no group is left", group ? 6 : 15, board.state);
	}
}
