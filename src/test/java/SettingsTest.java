import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Job 11: settings (main menu rows 6-8, state 11): sound on/off, about, help with its pages.
 */
public class SettingsTest {
	private static boolean soundOn(Phone phone) throws Exception {
		return ((Boolean) phone.read("soundEnabled")).booleanValue();
	}

	@Test
	public void soundAboutAndHelpPages() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();

		// Row 6: sound. On starts the menu music (track 10), off releases the player.
		phone.openRow(6, 11);
		// Rows 6, 7 and 8 open settings pages 5, 6 and 7.
		assertEquals(5, phone.number("settingsPage"));
		assertFalse(soundOn(phone));
		phone.press(Phone.RIGHT);
		assertTrue(soundOn(phone));
		phone.waitFor("currentMusicId", 10, 30);
		// Read before sound goes off, so the close can be checked on this same player object.
		Object player = phone.read("musicPlayer");
		phone.press(Phone.RIGHT);
		assertFalse(soundOn(phone));
		assertEquals(-1, phone.number("currentMusicId"));
		assertEquals("player closed", Player.CLOSED, ((Player) player).getState());
		// Right soft goes back to the main menu (5).
		phone.pressUntil(Phone.RIGHT_SOFT, "gameState", 5, 10);

		// Row 7: about.
		phone.openRow(7, 11);
		assertEquals(6, phone.number("settingsPage"));
		phone.pressUntil(Phone.RIGHT_SOFT, "gameState", 5, 10);

		// Row 8: help. Next page (select) while a page is left, up goes back, back resets.
		phone.openRow(8, 11);
		assertEquals(7, phone.number("settingsPage"));
		// Help has pages 0 to 3, and select stops at the last one.
		for (int page = 1; page < 4; page++) {
			phone.press(Phone.SELECT);
			assertEquals(page, phone.number("textPageIndex"));
		}
		phone.press(Phone.SELECT);
		assertEquals("no page after the last", 3, phone.number("textPageIndex"));
		phone.press(Phone.UP);
		assertEquals(2, phone.number("textPageIndex"));
		phone.pressUntil(Phone.RIGHT_SOFT, "gameState", 5, 10);
		// Leaving help resets the page, so the next visit opens at page 0.
		assertEquals(0, phone.number("textPageIndex"));
	}
}
