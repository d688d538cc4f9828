import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Job 12, exit: main menu row 9 asks (130); no goes back, yes shows a second page whose exit key
 * ends the MIDlet without asking the platform for the channel page.
 */
public class ExitTest {

	/** Collects the texts of the emulator's info messages (platformRequest reports through them). */
	static Vector listen() {
		// A Vector, since the listener runs on the emulator's thread and Vector's methods are
		// synchronized.
		final Vector infos = new Vector();
		// Only messages shown after this call are collected.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				if (level == MessageListener.INFO) {
					infos.addElement(text);
				}
			}
		});
		return infos;
	}

	@Test
	public void confirmThenSecondPageExits() throws Exception {
		Vector infos = listen();
		Phone phone = new Phone();
		phone.mainMenu();

		phone.openRow(9, 130);
		phone.pressUntil(Phone.RIGHT_SOFT, "gameState", 5, 10);
		// Row 9 is still selected, so select reopens the exit question.
		phone.pressUntil(Phone.SELECT, "gameState", 130, 10);
		phone.press(Phone.LEFT_SOFT);
		// Yes turns to the second page instead of ending at once.
		assertEquals("second page", 1, phone.number("exitConfirmPage"));
		assertTrue(phone.isRunning());
		phone.press(Phone.RIGHT_SOFT);
		phone.waitForEnd(10);
		assertFalse(phone.isRunning());
		// A request would be reported from the emulator's own thread: give it time to show.
		Thread.sleep(1000);
		assertTrue("no platform request: " + infos, infos.isEmpty());
	}
}
