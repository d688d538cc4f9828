import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 12, game channel: main menu row 5 (129) goes back with the right soft key; its left soft key
 * asks the platform to open the channel page, then the MIDlet ends.
 */
public class ChannelTest {
	@Test
	public void channelRequestsPageAndExits() throws Exception {
		Vector infos = ExitTest.listen();
		Phone phone = new Phone();
		phone.mainMenu();

		phone.openRow(5, 129);
		phone.pressUntil(Phone.RIGHT_SOFT, "gameState", 5, 10);
		// Backing out of the channel screen must not ask the platform for anything.
		assertEquals(0, infos.size());
		// The cursor is still on row 5, so select alone reopens the channel screen.
		phone.pressUntil(Phone.SELECT, "gameState", 129, 10);
		phone.press(Phone.LEFT_SOFT);
		phone.waitForEnd(10);
		assertFalse(phone.isRunning());
		// The emulator reports the request from a thread of its own.
		long end = System.currentTimeMillis() + 10000;
		while (infos.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Exactly one request: the portal address wrapping the game's channel address.
		assertEquals(1, infos.size());
		assertEquals("MIDlet requests that the device handle the following URL: "
				+ "http://portal.example/gcomm1/portal/spchannel.do?url=http://games.example/wap/s.do?j=3channel",
				infos.elementAt(0));
	}
}
