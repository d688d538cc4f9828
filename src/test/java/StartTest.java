import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the MIDlet starts, loads, plays its intro and reaches the save slots. */
public class StartTest {
	@Test
	public void startReachesSaveSlots() throws Exception {
		Phone phone = new Phone();
		// The intro state (126) must pass before the slot screen's state 120 appears.
		phone.waitFor(126, 30);
		phone.waitFor(120, 60);
		phone.press(Phone.SELECT);
		phone.waitFor(110, 15);
		assertEquals(110, phone.state());
	}
}
