import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 6: classic replay (main menu row 3 -> 118 -> 116 -> 117 or 119). Scene 1 is always open,
 * scenes 2 and 3 show a message until bought; one song is picked (117), or up to three are queued
 * (119, the right soft key takes the last one back); the round starts with the chosen song(s).
 */
public class ClassicReplayTest {
	@Test
	public void scenesSongAndQueue() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();
		toSceneSelect(phone);

		// Scenes 2 and 3 are not bought: each shows its message and stays on the scene list.
		phone.press(Phone.DOWN);
		assertEquals(1, phone.number("sceneCursor"));
		phone.press(Phone.LEFT_SOFT);
		// dialogState holds the message of the locked scene: 0 for scene 2, 1 for scene 3.
		assertEquals(0, phone.number("dialogState"));
		assertEquals(118, phone.state());
		// The message closes by itself (dialogState -1); only then is the next key taken.
		phone.waitFor("dialogState", -1, 15);
		phone.press(Phone.DOWN);
		assertEquals(2, phone.number("sceneCursor"));
		phone.press(Phone.LEFT_SOFT);
		assertEquals(1, phone.number("dialogState"));
		assertEquals(118, phone.state());
		phone.waitFor("dialogState", -1, 15);
		phone.press(Phone.DOWN);
		// Down from the last scene wraps back to scene 1.
		assertEquals(0, phone.number("sceneCursor"));

		// Scene 1, one song: the third song of the list starts the round.
		phone.pressUntilLeft(Phone.LEFT_SOFT, 118);
		assertEquals(116, phone.state());
		assertEquals(0, phone.number("bgType"));
		phone.settle();
		phone.pressUntilLeft(Phone.LEFT_SOFT, 116);
		assertEquals(117, phone.state());
		phone.settle();
		// Song indexes start at 0: two downs reach the third song, index 2.
		nextSong(phone, 1);
		nextSong(phone, 2);
		phone.pressUntilLeft(Phone.LEFT_SOFT, 117);
		phone.waitFor(7, 30);
		assertEquals(2, phone.number("chosenSingleSong"));
		assertFalse(((Boolean) phone.read("multiSongRun")).booleanValue());
		toMainMenuFromRound(phone);

		// Scene 1, a queue: three songs, a fourth press replaces the third, right soft takes the
		// last one back, and the round starts with the two left.
		toSceneSelect(phone);
		phone.pressUntilLeft(Phone.LEFT_SOFT, 118);
		phone.settle();
		phone.press(Phone.DOWN);
		// Mode cursor 1 is the queue, which leads to 119 instead of 117.
		assertEquals(1, phone.number("replayModeCursor"));
		phone.pressUntilLeft(Phone.LEFT_SOFT, 116);
		assertEquals(119, phone.state());
		phone.settle();
		// Select queues the browsed song into the next slot; unused slots hold -1.
		phone.press(Phone.SELECT);
		nextSong(phone, 1);
		phone.press(Phone.SELECT);
		nextSong(phone, 2);
		phone.press(Phone.SELECT);
		nextSong(phone, 3);
		// With three slots filled, the fourth select overwrites slot 2 with song 3 rather than
		// using slot 3.
		phone.press(Phone.SELECT);
		assertEquals(2, phone.number("lastQueuedSlot"));
		assertQueue(phone, new int[] {0, 1, 3, -1, -1});
		// The right soft key empties the last filled slot and moves lastQueuedSlot back one.
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, phone.number("lastQueuedSlot"));
		assertQueue(phone, new int[] {0, 1, -1, -1, -1});
		assertFalse(((boolean[]) phone.read("queueSlotFilled"))[2]);
		assertEquals(119, phone.state());
		phone.pressUntilLeft(Phone.LEFT_SOFT, 119);
		phone.waitFor(7, 30);
		assertTrue(((Boolean) phone.read("multiSongRun")).booleanValue());
		assertFalse(((Boolean) phone.read("worldTourMode")).booleanValue());
		assertQueue(phone, new int[] {0, 1, -1, -1, -1});
		// The queued run starts with slot 0.
		assertEquals(0, phone.number("playingQueueSlot"));
		// Sound is off: the frame still ends with its key step, which lets go of a quick tap
		// (pressed and released within one frame).
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed('#');
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased('#');
		Thread.sleep(300);
		// inputHeld 0: the tap was let go and not left held.
		assertEquals(0, phone.number("inputHeld"));
		toMainMenuFromRound(phone);

		// Sound on, a queue of two songs that fails in the break after the first song: the fail
		// screen returns to the main menu, and the next round, one song, ends with its song.
		phone.openRow(6, 11);
		phone.press(Phone.RIGHT);
		phone.pressUntil(Phone.RIGHT_SOFT, "gameState", 5, 10);
		phone.openRow(3, 118);
		phone.settle(118);
		phone.pressUntilLeft(Phone.LEFT_SOFT, 118);
		phone.settle(116);
		phone.pressUntilLeft(Phone.LEFT_SOFT, 116);
		phone.settle(119);
		phone.press(Phone.SELECT);
		nextSong(phone, 1);
		phone.press(Phone.SELECT);
		phone.pressUntilLeft(Phone.LEFT_SOFT, 119);
		phone.waitFor(7, 30);
		long end = System.currentTimeMillis() + 20000;
		// spawnBlocked turns true once the first song has ended and no new notes spawn: the break.
		while (!((Boolean) phone.read("spawnBlocked")).booleanValue()) {
			assertTrue("the first song ends", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// Energy almost gone (a player who missed much): the notes still running fail the round.
		java.util.Arrays.fill((int[]) phone.read("areaEnergies"), 1);
		// The fail screen (18); its left soft key goes to the main menu.
		phone.waitFor(18, 30);
		phone.press(Phone.LEFT_SOFT);
		phone.settle(5);
		toSceneSelect(phone);
		phone.pressUntilLeft(Phone.LEFT_SOFT, 118);
		phone.settle(116);
		// The mode cursor kept the queue choice; up returns it to one song, so the next screen is
		// 117.
		phone.press(Phone.UP);
		phone.pressUntilLeft(Phone.LEFT_SOFT, 116);
		phone.settle(117);
		phone.pressUntilLeft(Phone.LEFT_SOFT, 117);
		phone.waitFor(7, 30);
		// The single round must reach its end screen: the queue's failure does not carry over.
		phone.waitFor(18, 30);
	}

	/** Main menu (5), row 3, to the scene list (118). */
	private static void toSceneSelect(Phone phone) throws Exception {
		// The menu cursor starts on row 1; two downs reach row 3.
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		assertEquals(3, phone.number("menuRow"));
		phone.pressUntilLeft(Phone.SELECT, 5);
		assertEquals(118, phone.state());
		phone.settle();
		assertEquals(0, phone.number("sceneCursor"));
	}

	/** Down scrolls the song list to the next song. */
	private static void nextSong(Phone phone, int song) throws Exception {
		phone.press(Phone.DOWN);
		phone.waitFor("browsedSongIndex", song, 5);
	}

	private static void assertQueue(Phone phone, int[] songs) throws Exception {
		int[] queued = (int[]) phone.read("queuedSongs");
		assertEquals(java.util.Arrays.toString(songs), java.util.Arrays.toString(queued));
	}

	/** Pause, "return to main menu", confirm. */
	private static void toMainMenuFromRound(Phone phone) throws Exception {
		phone.press(Phone.LEFT_SOFT);
		// 9 is the pause menu; its row 1 asks before returning to the main menu (131).
		assertEquals(9, phone.state());
		PauseTest.toRow(phone, 1);
		phone.press(Phone.SELECT);
		assertEquals(131, phone.state());
		phone.press(Phone.LEFT_SOFT);
		// The left soft key confirms; the main menu follows within a few frames.
		phone.waitFor(5, 10);
		phone.settle();
	}
}
