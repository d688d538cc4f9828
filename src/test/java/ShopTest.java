import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 10: the shop (main menu row 4, state 12). Browse the fifteen items, fail to buy without
 * money, buy with money given by the test, find the purchase in the save, and be told it is bought.
 */
public class ShopTest {
	private static int selected(Phone phone) throws Exception {
		// The list scrolls, so the selected item is the first row shown plus the cursor row.
		return phone.number("shopScrollTop") + phone.number("shopRow");
	}

	private static byte owned(Phone phone, int item) throws Exception {
		return ((byte[]) phone.read("ownedItems"))[item];
	}

	/**
	 * Price text, confirm (up on the question moves no selection), purchase: the dialog ends back
	 * in browsing (purchaseStep 0).
	 */
	private static void buy(Phone phone) throws Exception {
		phone.pressUntil(Phone.SELECT, "purchaseStep", 1, 5);
		// Step 1 shows the price text and step 3 asks the confirm question.
		phone.pressUntil(Phone.SELECT, "purchaseStep", 3, 20);
		phone.press(Phone.UP);
		phone.press(Phone.SELECT);
		phone.waitFor("purchaseStep", 0, 15);
	}

	@Test
	public void browseBuyAndSave() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();
		phone.openRow(4, 12);
		phone.settle();

		// Fourteen downs from item 0 reach item 14. Unlike the slots, a further down does not
		// wrap.
		for (int item = 1; item < 15; item++) {
			phone.press(Phone.DOWN);
			assertEquals(item, selected(phone));
		}
		phone.press(Phone.DOWN);
		assertEquals("the list ends at the fifteenth item", 14, selected(phone));

		// No money: "not enough money", nothing taken, nothing owned.
		assertEquals(0, phone.number("playerMoney"));
		buy(phone);
		assertEquals(0, phone.number("playerMoney"));
		assertEquals(0, owned(phone, 14));

		// Money given by the test: the price (30000) is taken and the item is owned and saved.
		phone.write("playerMoney", Integer.valueOf(40000));
		buy(phone);
		assertEquals(10000, phone.number("playerMoney"));
		assertEquals(1, owned(phone, 14));

		RecordStore store = RecordStore.openRecordStore("creatRole1", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		// The record layout is three booleans and the character int, then fifteen owned flags,
		// then the money.
		in.readBoolean();
		in.readBoolean();
		in.readBoolean();
		in.readInt();
		byte[] flags = new byte[15];
		in.readFully(flags);
		assertEquals("the save holds the purchase", 1, flags[14]);
		assertEquals("the save holds the money left", 10000, in.readInt());
		store.closeRecordStore();

		// Bought already: the dialog only says so; select never reaches the confirm question.
		phone.pressUntil(Phone.SELECT, "purchaseStep", 1, 5);
		// For 8 s every select must leave the dialog at step 1 and take no money.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			phone.press(Phone.SELECT);
			assertEquals(1, phone.number("purchaseStep"));
		}
		assertEquals(10000, phone.number("playerMoney"));
		// Right soft closes the dialog straight back to browsing.
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, phone.number("purchaseStep"));
	}
}
