/*
 * Tests, through the emulated MIDlet that Host starts, three behaviours: finishing a level writes
 * progress and best score to a record store that a fresh GameSaveStore reads back; a first start
 * opens only level 0 of each of three modes and saves everything in one record; and hiding or
 * pausing the app stops the board's frame count, while showing or resuming it restarts the count
 * on the same screen. Each test gets its canvas from Host.start and reaches a board through
 * BoardTest.
 */
package ZenneBex;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveAndPauseTest {

	/**
	 * Replaced before every test by started, so each test begins from its own canvas.
	 */
	GameCanvas canvas;

	@Before
	public void started() throws Exception {
		canvas = Host.start();
	}

	@Test
	public void completingALevelOpensTheNextAndKeepsTheBestScoreInTheRecordStore() throws Exception {
		BoardTest play = BoardTest.on(canvas);
		play.open(2, 0);
		play.layBoard(0, 0);
		canvas.boardScreen.score = 42;
		// The test expects this, setting the [i][1] entry of three goal rows to zero and then
		// painting, to bring the board to state 13.
		for (int i = 0; i < 3; i++)
			canvas.boardScreen.goalCandies[i][1] = 0;
		Host.paint(canvas);
		assertEquals(13, canvas.boardScreen.state);

		GameSaveStore restarted = new GameSaveStore();	// as the next start reads it
		assertEquals("level 2 of the Moves mode is open", 1, restarted.unlocked[2][1]);
		assertEquals(42, restarted.bestScores[2][0]);
		assertEquals(0, restarted.unlocked[1][1]);

		// The canvas then works from the reloaded store while the menu and level grid below run.
		canvas.saveStore = restarted;
		// Menu changes run through Host.onEvent, and the wait below gives the grid up to 5000 ms
		// to reach mode 11 before keys are sent.
		Host.onEvent(() -> {
			canvas.state = 3;
			canvas.menuScreen.setMode(MenuController.MODE_PLAY_MENU);
			canvas.menuScreen.list.setSelected(1);
			canvas.menuScreen.handleKey(-5);
		});
		Host.waitFor(() -> canvas.levelScreen.grid.mode == 11 ? canvas : null, 5000);
		Host.key(canvas, -4);
		Host.key(canvas, -5);
		assertEquals("the grid opens level 2", 6, canvas.state);
	}

	@Test
	public void firstStartOpensLevelOneOfEachModeOnlyAndTheRecordRoundTrips() throws Exception {
		// Removing the store first makes the constructor below start with no saved record.
		RecordStore.deleteRecordStore("candysmash");
		GameSaveStore first = new GameSaveStore();
		for (int mode = 0; mode < 3; mode++)
			for (int level = 0; level < 100; level++) {
				assertEquals(level == 0 ? 1 : 0, first.unlocked[mode][level]);
				assertEquals(0, first.bestScores[mode][level]);
			}
		// Entries at far indices and the progress field show that the save covers each value the
		// test sets.
		first.unlocked[1][7] = 1;
		first.bestScores[0][99] = 12345;
		first.progress = 9;
		first.save();
		GameSaveStore again = new GameSaveStore();
		assertEquals(1, again.unlocked[1][7]);
		assertEquals(12345, again.bestScores[0][99]);
		assertEquals(9, again.progress);
		assertEquals(0, again.unlocked[1][8]);
		RecordStore store = RecordStore.openRecordStore("candysmash", false);
		assertEquals("one record holds it all", 1, store.getNumRecords());
		store.closeRecordStore();
	}

	/**
	 * Reads frameCount before and after a 400 ms sleep; passing true asserts the count did not
	 * change, and false asserts that it did.
	 */
	void assertStill(boolean still) throws Exception {
		int before = Host.getInt(canvas.boardScreen, "frameCount");
		Thread.sleep(400);
		assertEquals(still, Host.getInt(canvas.boardScreen, "frameCount") == before);
	}

	@Test
	public void hiddenOrPausedTheGameStopsAndGoesOnWhereItWas() throws Exception {
		BoardTest play = BoardTest.on(canvas);
		play.open(1, 0);
		play.layBoard(0, 0);
		assertStill(false);

		// Putting a Form on the display hides the canvas, and the test expects frames to stop and
		// playingId to fall to 0.
		Host.onEvent(() -> Host.midlet.getDisplay().setCurrent(new Form("another screen")));
		Host.waitFor(() -> Host.current() instanceof Form ? canvas : null, 5000);
		assertStill(true);
		assertEquals("the music stopped", 0, Host.getInt(Host.midlet, "playingId"));
		Host.onEvent(() -> Host.midlet.getDisplay().setCurrent(canvas));
		Host.waitFor(() -> Host.current() == canvas ? canvas : null, 5000);
		assertStill(false);

		// Drives pauseApp and startApp through MIDletBridge; the checked exception from startApp
		// is rethrown unchecked so the event lambda compiles.
		Host.onEvent(() -> MIDletBridge.getMIDletAccess(Host.midlet).pauseApp());
		assertStill(true);
		Host.onEvent(() -> {
			try {
				MIDletBridge.getMIDletAccess(Host.midlet).startApp();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertSame("a resumed MIDlet keeps its screen", canvas, Host.current());
		assertEquals(6, canvas.state);
		assertEquals(6, canvas.boardScreen.state);
		assertStill(false);
	}
}
