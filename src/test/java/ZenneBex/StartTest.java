/*
 * Checks that launch shows a SplashScreen on a 480 by 854 screen, then that Host.start reaches
 * state 3 on the main menu with entry 0 selected, and that painting does not throw.
 */
package ZenneBex;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsOnTheSplashThenShowsTheMainMenu() throws Exception {
		Host.launch();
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
