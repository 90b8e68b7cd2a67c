package ZenneBex;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void startsOnTheSplashThenShowsTheMainMenu() throws Exception {
		Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[] { "--usesystemclassloader",
				"--rms", "memory", "--resizableDevice", "480", "854", "ZenneBex.ZenneBexMidlet" }));
		host.setDaemon(true);
		host.start();
		Host.midlet = (ZenneBexMidlet) Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof ZenneBexMidlet
				&& ((ZenneBexMidlet) MIDletBridge.getCurrentMIDlet()).getDisplay() != null
				? MIDletBridge.getCurrentMIDlet() : null, 20000);
		Host.waitFor(() -> Host.current(), 20000);
		assertTrue("the splash shows first", Host.current() instanceof SplashScreen);
		assertEquals(480, Host.midlet.getScreenWidth());
		assertEquals(854, Host.midlet.getScreenHeight());

		GameCanvas canvas = Host.start();
		assertEquals(3, canvas.state);
		assertEquals(MenuController.MODE_MAIN_MENU, canvas.menuScreen.mode);
		assertEquals(0, canvas.menuScreen.list.getSelected());
		Host.paint(canvas);
	}
}
