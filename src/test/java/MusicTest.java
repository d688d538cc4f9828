import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 15 (music): sound on in the settings starts track 10; a round with sound on ends with its song. */
public class MusicTest {
	@Test
	public void soundOnPlaysAndARoundEndsWithItsSong() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();
		phone.openMenuRow(6);
		phone.waitFor(11);
		phone.press(Phone.RIGHT);
		assertEquals(Boolean.TRUE, phone.read("active"));
		phone.waitFor("currentMusicId", 10, 10);
		assertEquals(400, ((javax.microedition.media.Player) phone.read("musicPlayer")).getState());

		phone.press(Phone.RIGHT_SOFT);
		phone.waitReady(5);
		for (int i = 0; i < 3; i++) {
			phone.press(Phone.UP);
		}
		phone.press(Phone.SELECT);
		phone.waitReady(118);
		phone.press(Phone.LEFT_SOFT);
		phone.waitReady(116);
		phone.press(Phone.LEFT_SOFT);
		phone.waitReady(117);
		phone.press(Phone.LEFT_SOFT);
		phone.waitFor(7);
		phone.waitFor("currentMusicId", 0, 10);
		// The placeholder song lasts three seconds, far less than its 80 s in timeLimits: its end
		// stops the notes (no area has failed), and the result screen follows.
		phone.waitFor("loadedSongIndex", 0, 10);
		assertEquals(7, phone.state());
		phone.waitFor(18, 15);
	}
}
