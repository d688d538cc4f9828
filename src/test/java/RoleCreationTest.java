import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 3: role creation (111). Right cycles the four characters; an outfit or hairstyle not bought
 * opens the typed message box, which blocks input until it ends; confirm saves the role and opens
 * the main menu.
 */
public class RoleCreationTest {
	@Test
	public void cycleCharactersSeeNotBoughtMessageAndConfirm() throws Exception {
		Phone phone = new Phone();
		// Each wait names a state to reach in turn: 120 first, then 110 after select; 111 is role
		// creation for the empty first slot.
		phone.waitFor(120, 60);
		phone.press(Phone.SELECT);
		phone.waitFor(110);
		phone.press(Phone.SELECT); // empty slot 1
		phone.settle(111);

		// Five presses from character 0 pass all four and wrap once, giving 1, 2, 3, 0, 1.
		int[] seen = new int[5];
		for (int i = 0; i < 5; i++) {
			phone.press(Phone.RIGHT);
			seen[i] = phone.number("characterIndex");
		}
		assertEquals("[1, 2, 3, 0, 1]", java.util.Arrays.toString(seen));

		// Rows 1 and 2 (hairstyle, outfit): nothing is bought, so each opens its message box.
		for (int row = 1; row <= 2; row++) {
			phone.press(Phone.DOWN);
			assertEquals(row, phone.number("roleMenuRow"));
			boolean look = ((Boolean) phone.read(row == 1 ? "defaultHairstyle" : "defaultOutfit")).booleanValue();
			phone.press(Phone.RIGHT);
			// The hairstyle row opens box 0 and the outfit row opens box 1.
			assertEquals(row - 1, phone.number("dialogState"));
			phone.press(Phone.DOWN); // blocked while the box types
			phone.press(Phone.SELECT);
			// While the box types, neither down nor select may move the row, leave 111 or change
			// the look.
			assertEquals(row, phone.number("roleMenuRow"));
			assertEquals(111, phone.state());
			assertEquals(look, ((Boolean) phone.read(row == 1 ? "defaultHairstyle" : "defaultOutfit")).booleanValue());
			// The next row's down would be blocked, so wait up to 15 s for the box to end (-1).
			long end = System.currentTimeMillis() + 15000;
			while (phone.number("dialogState") != -1) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("message box did not end");
				}
				Thread.sleep(50);
			}
		}

		phone.press(Phone.SELECT);
		phone.waitFor(5);
		assertTrue(((boolean[]) phone.read("slotHasRole"))[0]);
		// The record holds tourIntroSeen, the two look flags, then the character.
		RecordStore store = RecordStore.openRecordStore("creatRole1", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		in.readBoolean();
		in.readBoolean();
		in.readBoolean();
		// Character 1 is the last one cycled to.
		assertEquals(1, in.readInt());
	}
}
