import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 4: main menu (5). Nine rows, up/down wrap both ways, select opens each row's screen, and the
 * pointer blinks.
 */
public class MainMenuTest {
	@Test
	public void rowsWrapAndEachOpensItsScreen() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();

		// The pointer blinks: its frame counter runs a 12-frame cycle (single draw, double draw).
		boolean low = false, high = false, wrapped = false;
		int last = phone.number("animTick");
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			int tick = phone.number("animTick");
			low |= tick < 6;
			high |= tick >= 6;
			// A tick lower than the one before shows the counter wrapped back to the start of its
			// cycle.
			wrapped |= tick < last;
			last = tick;
			Thread.sleep(30);
		}
		assertTrue(low && high && wrapped);

		assertEquals(1, phone.number("menuRow"));
		phone.press(Phone.UP);
		assertEquals(9, phone.number("menuRow"));
		phone.press(Phone.DOWN);
		assertEquals(1, phone.number("menuRow"));

		// Rows 2 to 9, then row 1 after the wrap; each screen's right soft key leads back.
		int[] screens = {112, 118, 12, 129, 11, 11, 11, 130};
		for (int row = 2; row <= 9; row++) {
			phone.press(Phone.DOWN);
			assertEquals(row, phone.number("menuRow"));
			phone.press(Phone.SELECT);
			phone.waitFor(screens[row - 2]);
			if (screens[row - 2] == 11) {
				assertEquals(row - 1, phone.number("settingsPage")); // sound, about, help
			}
			phone.settle();
			phone.press(Phone.RIGHT_SOFT);
			// Waiting for the main menu's wipe to end, since the next down would be ignored during
			// it.
			phone.settle(5);
		}
		phone.press(Phone.DOWN);
		assertEquals(1, phone.number("menuRow"));
		phone.press(Phone.SELECT);
		phone.waitFor(17); // world tour
	}
}
