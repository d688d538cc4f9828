import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 8: the left soft key pauses a round (9). Resume goes on where the round stopped; sound and
 * help open their screens (11) and come back; exit asks (130) and "no" comes back; "return to
 * main menu" asks (131), "no" comes back and "yes" returns to the main menu (5).
 */
public class PauseTest {
	@Test
	public void pauseMenu() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();
		phone.classicRound();

		// Pause while a note is on its way; nothing moves while paused.
		int note = -1;
		long end = System.currentTimeMillis() + 20000;
		// Looks for a note far enough back that it is still in flight after the pause key's 400
		// ms.
		while (note < 0 && System.currentTimeMillis() < end) {
			int[][] balls = (int[][]) phone.read("balls");
			for (int i = 0; i < balls.length && note < 0; i++) {
				// Entry 0 is 1 for a live note, entry 1 is its position, entry 2 its lane.
				if (balls[i][0] == 1 && far(balls[i][2], balls[i][1])) {
					note = i;
				}
			}
			Thread.sleep(10);
		}
		assertTrue("a note on its way", note >= 0);
		phone.press(Phone.LEFT_SOFT);
		assertEquals(9, phone.state());
		// Taken right after the pause; a second later the note and energies must be the same.
		int[] paused = copy(phone, note);
		int[] energy = (int[]) ((int[]) phone.read("areaEnergies")).clone();
		Thread.sleep(1000);
		assertEquals(java.util.Arrays.toString(paused), java.util.Arrays.toString(copy(phone, note)));
		assertEquals(java.util.Arrays.toString(energy), java.util.Arrays.toString((int[]) phone.read("areaEnergies")));

		// Resume: the same note goes on from where it stood.
		toRow(phone, 0);
		phone.press(Phone.SELECT);
		assertEquals(7, phone.state());
		int[] resumed = copy(phone, note);
		assertEquals(1, resumed[0]);
		assertEquals(paused[2], resumed[2]);
		int moved = Math.abs(resumed[1] - paused[1]);
		// The note must have moved, but only as far as a few frames after resume allow (at most
		// 24).
		assertTrue("moved " + moved, moved > 0 && moved <= 24);

		// Sound and help open their screens and come back; exit asks and "no" comes back.
		phone.press(Phone.LEFT_SOFT);
		assertEquals(9, phone.state());
		// Row 2 opens sound (settingsPage 5) and row 3 help (7), both on screen 11.
		subScreen(phone, 2, 11, 5);
		subScreen(phone, 3, 11, 7);
		// Row 4 is exit; its question starts on page 0.
		toRow(phone, 4);
		phone.press(Phone.SELECT);
		assertEquals(130, phone.state());
		assertEquals(0, phone.number("exitConfirmPage"));
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(9, phone.state());

		// "Return to main menu" asks: no comes back, yes returns to the main menu.
		toRow(phone, 1);
		phone.press(Phone.SELECT);
		assertEquals(131, phone.state());
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(9, phone.state());
		// The cursor is still on row 1, so select asks again.
		phone.press(Phone.SELECT);
		assertEquals(131, phone.state());
		phone.press(Phone.LEFT_SOFT);
		phone.waitFor(5, 10);
		assertEquals(1, phone.number("menuRow"));
		assertTrue(phone.isRunning());
	}

	/** Moves the pause menu's cursor to the row. */
	static void toRow(Phone phone, int row) throws Exception {
		// At most five downs: the menu has five rows (0 to 4) and wraps, so any row is reached.
		for (int i = 0; i < 5 && phone.number("menuCursor") != row; i++) {
			phone.press(Phone.DOWN);
		}
		assertEquals(row, phone.number("menuCursor"));
	}

	private static void subScreen(Phone phone, int row, int state, int screen) throws Exception {
		toRow(phone, row);
		phone.press(Phone.SELECT);
		assertEquals(state, phone.state());
		assertEquals(screen, phone.number("settingsPage"));
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(9, phone.state());
	}

	/** A note well before its window, so it is still on its way after the pause. */
	private static boolean far(int lane, int pos) {
		// Lanes 0 and 1 count up and 2 and 3 count down, so a far note sits at low positions in
		// the first two lanes and at high ones in the others.
		switch (lane) {
			case 0: return pos >= 0 && pos <= 20;
			case 1: return pos >= 50 && pos <= 75;
			case 2: return pos >= 250 && pos <= 300;
			default: return pos >= 110 && pos <= 140;
		}
	}

	private static int[] copy(Phone phone, int note) throws Exception {
		return (int[]) ((int[][]) phone.read("balls"))[note].clone();
	}
}
