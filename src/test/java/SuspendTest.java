import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 13: when the canvas is hidden the game shows the paused screen (199); the right soft key
 * goes back to the screen it left (checked from the main menu and from a round).
 */
public class SuspendTest {
	@Test
	public void hiddenCanvasPausesAndRightSoftReturns() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();

		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// The canvas is kept so it can be shown again after the interruption.
		Displayable canvas = display.getCurrent();
		suspendAndResume(phone, display, canvas, 5);

		phone.classicRound();
		// State 7 is a round in play.
		suspendAndResume(phone, display, canvas, 7);
	}

	private static void suspendAndResume(Phone phone, Display display, Displayable canvas, int screen) throws Exception {
		// Showing any other screen hides the canvas, as an incoming call would.
		display.setCurrent(new Form("call"));
		phone.waitFor(199, 5);
		display.setCurrent(canvas);
		// Gives the canvas time to be shown again before keys are sent.
		Thread.sleep(300);
		phone.press(Phone.SELECT); // only the right soft key resumes
		assertEquals(199, phone.state());
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(screen, phone.state());
	}
}
