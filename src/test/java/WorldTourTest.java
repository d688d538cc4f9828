import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 5: a new save's first world tour (main menu row 1): the band's dialogue (122), the tutorial
 * question (123), the moving-panel intro, the arrow tutorial for keys 1, 3, 9 and 7, a tutorial
 * round, then the tour menu (125) with four stages; a stage played to its end pays its money and
 * goes back to the tour; the right soft key returns to the main menu.
 */
public class WorldTourTest {
	@Test
	public void firstTourTutorialThenAStage() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();
		assertEquals(1, phone.number("menuRow"));
		// Presses select until the state leaves the main menu (5).
		phone.pressUntilLeft(Phone.SELECT, 5);
		phone.waitFor(122, 30);

		// The band's dialogue: two lines a page, select turns the page, then the tutorial question.
		for (int page = 1; page <= 8; page++) {
			phone.press(Phone.SELECT);
			assertEquals(2 * page, phone.number("dialogueLineIndex"));
		}
		assertEquals(123, phone.state());
		phone.press(Phone.LEFT_SOFT);
		assertEquals(122, phone.state());
		assertEquals(18, phone.number("dialogueLineIndex"));

		// Three more pages, then the panel slides in; once it has settled, the right key goes on.
		for (int i = 0; i < 3; i++) {
			phone.press(Phone.SELECT);
		}
		assertTrue(((Boolean) phone.read("introSlideActive")).booleanValue());
		// The right key counts only once the slide has settled: step 3, piece 3 at x 60, arrow at
		// y 170.
		phone.waitFor("animStep", 3, 30);
		phone.waitFor("slidePiece3X", 60, 10);
		phone.waitFor("arrowY", 170, 10);
		phone.press(Phone.RIGHT);
		waitFlag(phone, "introSlideActive", false);
		assertEquals(26, phone.number("dialogueLineIndex"));

		// Four pages more and the arrow tutorial starts: keys 1, 3, 9 and 7, each once the arrow has
		// reached its corner; each lights its area.
		for (int i = 0; i < 4; i++) {
			phone.press(Phone.SELECT);
		}
		assertEquals(0, phone.number("arrowTutorialStep"));
		// The arrow stops at y 74, x 184, y 243 and x 35. The step advances 1, 2, 3, then -1 when
		// the tutorial ends.
		arrowStep(phone, "arrowY", 74, 1, 1);
		arrowStep(phone, "arrowX", 184, 3, 2);
		arrowStep(phone, "arrowY", 243, 9, 3);
		arrowStep(phone, "arrowX", 35, 7, -1);
		assertEquals(38, phone.number("dialogueLineIndex"));

		// The last pages lead into the tutorial round, played to the song's end.
		phone.pressUntilLeft(Phone.SELECT, 122);
		assertEquals(7, phone.state());
		assertTrue(PlayRoundTest.playRound(phone, 90) > 5);
		// With sound off the song's length counts from the stage's loading, before the dialogue.
		assertEquals("the tutorial round ends with the song", 18, phone.state());
		int money = phone.number("playerMoney");
		int score = phone.number("roundScore");
		phone.pressUntilLeft(Phone.LEFT_SOFT, 18);
		// Pay is 2000 plus a tenth of the score, so a score of 4560 pays 2456.
		assertEquals(money + 2000 + score / 10, phone.number("playerMoney"));

		// The band's closing words, then the tour menu; the tutorial counts as done.
		assertEquals(122, phone.state());
		phone.pressUntilLeft(Phone.SELECT, 122);
		phone.waitFor(125, 5);
		assertTrue(((Boolean) phone.read("tourIntroSeen")).booleanValue());

		// Four stages: down wraps from the fourth back to the first.
		for (int i = 1; i <= 4; i++) {
			phone.press(Phone.DOWN);
			// From 0 the cursor reads 1, 2, 3, then 0, and the fifth down gives 1 again.
			assertEquals(i % 4, phone.number("tourStageCursor"));
		}
		phone.press(Phone.DOWN);
		assertEquals(1, phone.number("tourStageCursor"));
		phone.pressUntilLeft(Phone.LEFT_SOFT, 125);
		phone.waitFor(7, 30);
		assertEquals(1, phone.number("chosenTourStage"));
		assertTrue(PlayRoundTest.playRound(phone, 100) > 5);
		assertEquals("the stage is played to its end", 18, phone.state());
		// Played to its end, the stage leaves every area with energy above zero.
		int[] timers = (int[]) phone.read("areaEnergies");
		for (int i = 0; i < timers.length; i++) {
			assertTrue(timers[i] > 0);
		}
		money = phone.number("playerMoney");
		score = phone.number("roundScore");
		phone.pressUntilLeft(Phone.LEFT_SOFT, 18);
		assertEquals(125, phone.state());
		assertEquals("the stage pays its money", money + 2000 + score / 10, phone.number("playerMoney"));

		// The tour menu's right soft key returns to the main menu.
		phone.pressUntilLeft(Phone.RIGHT_SOFT, 125);
		phone.waitFor(5, 5);
	}

	/** Waits for the arrow to reach its corner, presses the digit and checks the lit area. */
	private static void arrowStep(Phone phone, String axis, int stop, int digit, int nextStep) throws Exception {
		phone.waitFor(axis, stop, 15);
		phone.digit(digit);
		assertEquals(digit, phone.number("activeAreaKey"));
		phone.waitFor("arrowTutorialStep", nextStep, 10);
	}

	private static void waitFlag(Phone phone, String name, boolean value) throws Exception {
		// Polls every 20 ms and fails after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (((Boolean) phone.read(name)).booleanValue() != value) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(name + " is not " + value);
			}
			Thread.sleep(20);
		}
	}
}
