package ZenneBex;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet owns the display, the one game canvas and at most one sound player at a time.
 */
public final class ZenneBexMidlet extends MIDlet {

	int width, height, differX, differY;
	
	boolean soundOn = true;
	
	private Display display;
	
	private GameCanvas gameCanvas;
	
	private Player player;
	
	private int playingId;

	public final void startApp() {
		// a resume after pauseApp keeps the screen that was current
		if (display == null) {
			display = Display.getDisplay(this);
			gameCanvas = new GameCanvas(this);	// measures the screen before the splash paints
			display.setCurrent(new SplashScreen(this));
		} else if (display.getCurrent() == gameCanvas) {
			gameCanvas.showNotify();
		}
	}

	public final void pauseApp() {
		// the host pauses the MIDlet without hiding its screen: the game stops as when hidden
		if (display.getCurrent() == gameCanvas)
			gameCanvas.hideNotify();
		sound_stop();
	}

	public final void destroyApp(boolean unconditional) {
		sound_stop();
	}

	public final int getScreenWidth() {
		return width;
	}

	public final int getScreenHeight() {
		return height;
	}

	public final int getDifferY() {
		return differY;
	}

	public final Display getDisplay() {
		return display;
	}

	public final void setCanvas(int state) {
		switch (state) {
			case 3: // the game canvas, which opens on the main menu
				display.setCurrent(gameCanvas);
				break;
		}
	}

	// plays the sound of this id, unless it is already playing
	public final void sound_play(int id) {
		if (!soundOn)
			return;
		// Kept apart from player so that a player that fails to start is closed here and never
		// becomes the current one.
		Player opened = null;
		try {
			// a sound that could not open is not tried again until sound_stop
			if (playingId == id && (player == null || player.getState() == Player.STARTED))
				return;
			sound_stop();
			// The id is set before opening, so a failed open leaves player null under this id.
			playingId = id;
			InputStream in = getClass().getResourceAsStream("/sound" + id + ".wav");
			opened = Manager.createPlayer(in, "audio/x-wav");
			opened.start();
			// Assigned only after start succeeds, so sound_stop only ever closes a started player.
			player = opened;
		} catch (Exception e) {
			System.out.println("Sound error in sound_play " + e.toString());
			if (opened != null)
				opened.close();
		}
	}

	public final void sound_stop() {
		// Clearing the id lets the next sound_play of the same id open it again.
		playingId = 0;
		try {
			if (player != null) {
				player.close();
				player = null;
			}
		} catch (Exception e) {
			System.out.println("Sound error in sound_stop " + e.toString());
		}
	}

	public final void exitMIDlet() {
		// Under MIDP the platform does not call destroyApp after notifyDestroyed, so the player is
		// closed here first.
		destroyApp(true);
		notifyDestroyed();
	}
}
