/*
 * Checks that leaving asks first: the right soft key (-7) opens confirm state 9, -7 again returns
 * to the menu, the Exit item asks too, and its bottom-left button ends the MIDlet.
 */
package ZenneBex;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitAsksFirstThenOkEndsTheMidlet() throws Exception {
		GameCanvas canvas = Host.start();
		Host.key(canvas, -7);
		assertEquals(9, canvas.state);
		assertEquals("Exit App", canvas.listScreen.headerText);
		Host.key(canvas, -7);
		assertEquals("back returns to the menu", 3, canvas.state);

		Host.tap(canvas, 240, 535);
		assertEquals("the Exit item asks too", 9, canvas.state);
		Host.tap(canvas, 40, 830);
		// Once the MIDlet is destroyed, MicroEmulator shows its own launcher in its place.
		Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Host.midlet ? Boolean.TRUE : null, 10000);
		assertEquals("MicroEmulator shows its launcher again", "Launcher", MIDletBridge.getCurrentMIDlet().getClass().getSimpleName());
	}
}
