import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts cMIDlet in MicroEmulator inside the test JVM, as the README starts it, and drives it
 * with the phone's key codes. Game state is read from GameCanvas by reflection.
 */
final class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	private final Class game;

	Phone() throws Exception {
		this(240);
	}

	Phone(int width) throws Exception {
		Headless.main(new String[] {"--resizableDevice", String.valueOf(width), "320", "--rms", "memory", "cMIDlet"});
		long end = System.currentTimeMillis() + 20000;
		while (!isRunning() || read("instance") == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("cMIDlet did not start");
			}
			Thread.sleep(50);
		}
		game = Class.forName("GameCanvas", true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
	}

	boolean isRunning() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		return midlet != null && midlet.getClass().getName().equals("cMIDlet");
	}

	private Field field(String name) throws Exception {
		Class type = game != null ? game
				: Class.forName("GameCanvas", true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private Object owner(Field field) throws Exception {
		return Modifier.isStatic(field.getModifiers()) ? null : field("instance").get(null);
	}

	/** A field of the running GameCanvas, static or not. */
	Object read(String name) throws Exception {
		Field field = field(name);
		return field.get(owner(field));
	}

	int number(String name) throws Exception {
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
		Thread.sleep(200);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(200);
	}

	void digit(int digit) throws Exception {
		press('0' + digit);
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

	/** Waits for the state, then for its screen wipe to end (exitRequest -1), after which it reads keys. */
	void waitReady(int state) throws Exception {
		waitFor(state);
		long end = System.currentTimeMillis() + 3000;
		while (number("exitRequest") != -1 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	/** From the start: the first save slot, a new role confirmed as it is, the main menu. */
	void mainMenu() throws Exception {
		waitFor(120, 60);
		press(SELECT);
		waitReady(110);
		press(SELECT);
		waitReady(111);
		press(SELECT);
		waitReady(5);
	}

	/** Moves the main menu pointer from row 1 down to the row and opens it. */
	void openMenuRow(int row) throws Exception {
		for (int i = 1; i < row; i++) {
			press(DOWN);
		}
		press(SELECT);
	}
}
