import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * Job 2: three save slots. An empty slot opens role creation; a used slot asks (128) whether to
 * overwrite it: yes deletes the slot's record store and starts a new role, no loads it and opens
 * the main menu. The saves must outlive a restart of the MIDlet.
 */
public class SaveSlotsTest {
	@Test
	public void roleSavedInASlotSurvivesRestartAndIsOverwrittenOrLoaded() throws Exception {
		Phone phone = new Phone();
		toSlots(phone);
		// The cursor wraps over the three slots both ways.
		phone.press(Phone.UP);
		// Up from slot 0 wraps to 2, and two downs from 2 go through 0 to 1.
		assertEquals(2, phone.number("archiveCursor"));
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		assertEquals(1, phone.number("archiveCursor"));
		phone.press(Phone.SELECT);
		phone.settle(111); // empty slot 2: role creation
		phone.press(Phone.RIGHT); // character 1
		phone.press(Phone.SELECT);
		phone.settle(5);
		// Slot index 1 saves to "creatRole2".
		assertTrue(stores().contains("creatRole2"));

		restart(phone);
		toSlots(phone);
		// After a restart the cursor is back on slot 0, so one down reaches slot index 1.
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		phone.waitFor(128); // slot 2 has a save: overwrite?
		phone.press(Phone.LEFT_SOFT); // yes
		phone.settle(111);
		assertFalse("yes deletes the slot's store", stores().contains("creatRole2"));
		// Overwriting starts a fresh role at character 0, not the saved 1.
		assertEquals(0, phone.number("characterIndex"));
		phone.press(Phone.RIGHT);
		phone.press(Phone.RIGHT); // character 2
		phone.press(Phone.SELECT);
		phone.settle(5);

		restart(phone);
		toSlots(phone);
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		phone.waitFor(128);
		phone.press(Phone.RIGHT_SOFT); // no: load it
		phone.settle(5);
		assertEquals(2, phone.number("characterIndex"));
		// Loading keeps the store and creates no store for any other slot.
		assertEquals("[creatRole2]", stores().toString());
	}

	/** Ends the MIDlet through the main menu's exit and starts it again in the same emulator. */
	static void restart(Phone phone) throws Exception {
		MIDlet first = MIDletBridge.getCurrentMIDlet();
		phone.press(Phone.UP); // from row 1 up to row 9: exit
		phone.press(Phone.SELECT);
		phone.waitFor(130);
		phone.press(Phone.LEFT_SOFT);
		phone.press(Phone.RIGHT_SOFT);
		phone.waitForEnd(10);
		// The emulator keeps its record store manager and loads the MIDlet in a new class loader.
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		phone.waitForStart(first);
	}

	static void toSlots(Phone phone) throws Exception {
		phone.waitFor(120, 60);
		phone.press(Phone.SELECT);
		phone.waitFor(110);
	}

	static java.util.List stores() {
		String[] names = RecordStore.listRecordStores();
		// MIDP gives null, not an empty array, when the suite has no record stores.
		return names == null ? new java.util.ArrayList() : Arrays.asList(names);
	}
}
