import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 9: practice room (main menu row 2 -> 112). Change look (113) starts from the saved look and
 * saves the new one; view records (115) shows the saved best combo, best scores and completion.
 */
public class PracticeRoomTest {
	@Test
	public void recordsAndLookComeFromTheSave() throws Exception {
		Phone phone = new Phone();
		// A save left in slot 1 by an earlier session, in saveGame's layout: tourIntroSeen, the two
		// look flags, character, 15 shop flags, money, purchases, best score, best queued score,
		// best combo, 3 role flags.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.writeBoolean(false);
		// Character 3: change look must start from it.
		out.writeInt(3);
		for (int i = 0; i < 15; i++) {
			out.writeByte(0);
		}
		out.writeInt(800);
		out.writeInt(5);
		out.writeInt(12345);
		out.writeInt(23456);
		out.writeInt(37);
		out.writeBoolean(true);
		out.writeBoolean(false);
		out.writeBoolean(false);
		byte[] save = bytes.toByteArray();
		// Written before the game reaches the slot screen, so opening slot 1 finds this save.
		RecordStore store = RecordStore.openRecordStore("creatRole1", true);
		store.addRecord(save, 0, save.length);
		store.closeRecordStore();

		phone.waitFor(120, 60);
		phone.press(Phone.SELECT);
		phone.waitFor(110);
		phone.press(Phone.SELECT);
		phone.waitFor(128);
		phone.press(Phone.RIGHT_SOFT); // load the save
		phone.settle(5);
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		phone.settle(112);

		phone.press(Phone.DOWN);
		assertEquals(1, phone.number("practiceCursor"));
		phone.press(Phone.LEFT_SOFT);
		phone.settle(115);
		assertEquals(37, phone.number("maxCombo"));
		assertEquals(12345, phone.number("bestSingleSongScore"));
		assertEquals(23456, phone.number("bestMultiSongScore"));
		assertEquals(38, phone.number("purchaseCount") * 100 / 13); // 5 of 13: 38 %
		phone.press(Phone.RIGHT_SOFT);
		phone.settle(112);

		phone.press(Phone.UP);
		assertEquals(0, phone.number("practiceCursor"));
		phone.press(Phone.LEFT_SOFT);
		phone.settle(113);
		assertEquals(3, phone.number("characterIndex"));
		// Both look flags were saved false.
		assertFalse(((Boolean) phone.read("defaultHairstyle")).booleanValue());
		assertFalse(((Boolean) phone.read("defaultOutfit")).booleanValue());
		phone.press(Phone.RIGHT); // character 0
		phone.press(Phone.LEFT_SOFT); // confirm: saved, main menu
		phone.settle(5);

		store = RecordStore.openRecordStore("creatRole1", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		// Skips tourIntroSeen and the two look flags, one byte each.
		in.skip(3);
		// The new character, 0, was saved.
		assertEquals(0, in.readInt());
		// Skips the 15 shop flags, money and purchase count; the bests that follow must be
		// unchanged.
		in.skip(15 + 4 + 4);
		assertEquals(12345, in.readInt());
		assertEquals(23456, in.readInt());
		assertEquals(37, in.readInt());
	}
}
