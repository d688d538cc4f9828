import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts cMIDlet in MicroEmulator inside the test JVM, as the README starts it, and drives it
 * with the phone's key codes. Game state is read from the running GameCanvas by reflection.
 */
final class Phone {
	/**
	 * The phone's negative codes for soft keys and arrows; digits are sent as their characters.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	Phone() throws Exception {
		this(240);
	}

	Phone(int width) throws Exception {
		// --rms memory keeps record stores in memory instead of on disk; the width is 240 for
		// portrait, 320 for landscape.
		Headless.main(new String[] {"--resizableDevice", String.valueOf(width), "320", "--rms", "memory", "cMIDlet"});
		waitForStart(null);
	}

	/** Waits until a cMIDlet other than the given one runs and has built its canvas. */
	void waitForStart(MIDlet before) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// instance is checked too, since the MIDlet is running before its canvas exists.
		while (!isRunning() || MIDletBridge.getCurrentMIDlet() == before || read("instance") == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("cMIDlet did not start");
			}
			Thread.sleep(50);
		}
	}

	boolean isRunning() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		// Compared by name: the MIDlet's class comes from the emulator's class loader, so a class
		// literal here would not match.
		return midlet != null && midlet.getClass().getName().equals("cMIDlet");
	}

	/** Waits until cMIDlet is no longer the running MIDlet; fails after the given seconds. */
	void waitForEnd(int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (isRunning()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("cMIDlet still running");
			}
			Thread.sleep(20);
		}
	}

	/** A field of the GameCanvas class of the MIDlet running now (a restart loads it anew). */
	private Field field(String name) throws Exception {
		// Loaded through the MIDlet's own class loader; the test's copy of GameCanvas would hold
		// other statics.
		Field field = Class.forName("GameCanvas", true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader())
				.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private Object owner(Field field) throws Exception {
		// A static field needs no object; any other is read from GameCanvas.instance.
		return Modifier.isStatic(field.getModifiers()) ? null : field("instance").get(null);
	}

	/** A field of the running GameCanvas, static or not. */
	Object read(String name) throws Exception {
		Field field = field(name);
		return field.get(owner(field));
	}

	int number(String name) throws Exception {
		// Any numeric field, byte to long, is read as an int.
		return ((Number) read(name)).intValue();
	}

	void write(String name, Object value) throws Exception {
		Field field = field(name);
		field.set(owner(field), value);
	}

	int state() throws Exception {
		return number("gameState");
	}

	/** Presses and releases a key the way the phone delivers it, with a frame or two between. */
	void press(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		// 200 ms each way lets the game loop see the key down and then up.
		Thread.sleep(200);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(200);
	}

	void digit(int digit) throws Exception {
		// Digits go as their character code: 3 is sent as '3', code 51.
		press('0' + digit);
	}

	/** Presses the key until the game leaves the state (a screen ignores keys during its wipe). */
	void pressUntilLeft(int keyCode, int state) throws Exception {
		// At most 25 presses, about 10 s at 400 ms each.
		for (int i = 0; i < 25 && state() == state; i++) {
			press(keyCode);
		}
		if (state() == state) {
			throw new AssertionError("key " + keyCode + " did not leave state " + state);
		}
	}

	/** Presses the key until the int field holds the value; fails after the given seconds. */
	void pressUntil(int keyCode, String name, int value, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (number(name) != value) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(name + " is " + number(name) + ", expected " + value);
			}
			press(keyCode);
		}
	}

	/** Waits until the int field holds the value; fails after the given seconds. */
	void waitFor(String name, int value, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (number(name) != value) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(name + " is " + number(name) + ", expected " + value);
			}
			Thread.sleep(20);
		}
	}

	void waitFor(int state, int seconds) throws Exception {
		waitFor("gameState", state, seconds);
	}

	void waitFor(int state) throws Exception {
		waitFor(state, 15);
	}

	/** Waits for the screen wipe to end (wipePhase -1): keys are ignored during the wipe. */
	void settle() throws Exception {
		waitFor("wipePhase", -1, 10);
	}

	/** Waits for the state, then for its screen wipe to end. */
	void settle(int state) throws Exception {
		waitFor(state);
		settle();
	}

	/** From the start: the save slots, a new role in the empty first slot, confirmed as it is, the main menu. */
	void mainMenu() throws Exception {
		// The first start loads everything before the first screen, so this wait is long.
		waitFor(120, 60);
		press(SELECT);
		waitFor(110);
		// Select is repeated, since each screen ignores keys during its wipe.
		pressUntil(SELECT, "gameState", 111, 15);
		pressUntil(SELECT, "gameState", 5, 15);
		settle(5);
	}

	/** From the main menu: moves down to the row and selects it until the row's screen shows. */
	void openRow(int row, int state) throws Exception {
		// Down wraps, so pressing until the row shows works from any row.
		pressUntil(DOWN, "menuRow", row, 15);
		pressUntil(SELECT, "gameState", state, 15);
	}

	/** From the main menu: classic replay (row 3), scene 1, one song, the first song: a round (7). */
	void classicRound() throws Exception {
		openRow(3, 118);
		settle(118);
		pressUntilLeft(LEFT_SOFT, 118);
		settle(116);
		pressUntilLeft(LEFT_SOFT, 116);
		settle(117);
		pressUntilLeft(LEFT_SOFT, 117);
		waitFor(7, 30);
	}
}
