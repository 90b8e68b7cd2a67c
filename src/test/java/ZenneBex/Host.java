package ZenneBex;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator's Headless host inside the test JVM, and acts on it as the host does. */
final class Host {

	/**
	 * Shared by every test class, since the host is started only once per JVM.
	 */
	static ZenneBexMidlet midlet;

	/** Starts the MIDlet in the host, once a JVM, and waits until it shows its first screen. */
	static synchronized void launch() throws Exception {
		if (midlet != null)
			return;
		// The flags load classes from the test class path, keep record stores in memory, and give
		// the 480x854 screen that every tapped coordinate assumes.
		Thread host = new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
				"--resizableDevice", "480", "854", "ZenneBex.ZenneBexMidlet" }));
		// A daemon thread, so the JVM can end when the tests finish.
		host.setDaemon(true);
		host.start();
		// getDisplay stays null until startApp runs.
		midlet = (ZenneBexMidlet) waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof ZenneBexMidlet
				&& ((ZenneBexMidlet) MIDletBridge.getCurrentMIDlet()).getDisplay() != null
				? MIDletBridge.getCurrentMIDlet() : null, 20000);
		// Then waits for the splash to become current.
		waitFor(() -> current(), 20000);
	}

	/** Starts the MIDlet and waits until the splash has handed over to the GameCanvas. */
	static GameCanvas start() throws Exception {
		launch();
		return (GameCanvas) waitFor(() -> current() instanceof GameCanvas ? current() : null, 20000);
	}

	static Displayable current() {
		return midlet.getDisplay() == null ? null : midlet.getDisplay().getCurrent();
	}

	static Object get(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void set(Object owner, String name, int value) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(owner, value);
	}

	static int getInt(Object owner, String name) throws Exception {
		return ((Integer) get(owner, name)).intValue();
	}

	interface Probe {
		Object get() throws Exception;
	}

	static Object waitFor(Probe probe, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		Object value;
		// null means not yet. The probe is asked every 20 ms until the deadline.
		while ((value = probe.get()) == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
		return value;
	}

	/** Runs the action on the host's event thread, as its key and pointer events are, and waits for it. */
	static void onEvent(Runnable action) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The latch opens even when the action throws, so the test is not held for the full ten
		// seconds.
		midlet.getDisplay().callSerially(() -> {
			try {
				action.run();
			} finally {
				done.countDown();
			}
		});
		if (!done.await(10, TimeUnit.SECONDS))
			throw new AssertionError("event thread did not run the action");
	}

	static void key(GameCanvas canvas, int keyCode) throws Exception {
		onEvent(() -> {
			canvas.keyPressed(keyCode);
			canvas.keyReleased(keyCode);
		});
	}

	static void tap(GameCanvas canvas, int x, int y) throws Exception {
		onEvent(() -> {
			canvas.pointerPressed(x, y);
			canvas.pointerReleased(x, y);
		});
	}

	/** Headless never paints: paint the canvas on an offscreen image, on the event thread. */
	static void paint(GameCanvas canvas) throws Exception {
		// The same size as the host screen, so positions read back match the taps.
		Image image = Image.createImage(480, 854);
		onEvent(() -> canvas.paint(image.getGraphics()));
	}
}
