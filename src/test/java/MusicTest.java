import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 15 (music): sound on in the settings starts track 10; a round with sound on keeps its song's
 * position while the game is hidden and ends with its song.
 */
public class MusicTest {
	@Test
	public void soundOnPlaysAndARoundEndsWithItsSong() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();
		phone.openRow(6, 11);
		phone.press(Phone.RIGHT);
		assertEquals(Boolean.TRUE, phone.read("soundEnabled"));
		phone.waitFor("currentMusicId", 10, 10);
		assertEquals(Player.STARTED, ((Player) phone.read("musicPlayer")).getState());

		phone.pressUntil(Phone.RIGHT_SOFT, "gameState", 5, 10);
		phone.classicRound();
		// A round plays music id 0.
		phone.waitFor("currentMusicId", 0, 10);
		// Hidden during play, the game pauses (199) and keeps the song's position; back in play
		// the song goes on from there.
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Showing any other Displayable hides the canvas.
		display.setCurrent(new Form(""));
		phone.waitFor(199);
		display.setCurrent((Displayable) phone.read("instance"));
		Thread.sleep(500);
		// The right soft key in 199 resumes the round (7).
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(7, phone.state());
		Player player = (Player) phone.read("musicPlayer");
		assertEquals(Player.STARTED, player.getState());
		// The song goes on from the saved position: its media time is not below it.
		assertTrue(player.getMediaTime() >= ((Long) phone.read("savedMediaTime")).longValue());
		// The placeholder song lasts three seconds, far less than its 80 s in timeLimits: its end
		// stops the notes (no area has failed), and the result screen follows.
		phone.waitFor("notesToSpawn", 0, 10);
		assertEquals(7, phone.state());
		phone.waitFor(18, 15);
	}
}
