import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Job 14: on a 320-wide screen the canvas shows the "not supported in landscape" notice (white
 * text on black, at mid height) instead of the game, and the game does not advance.
 */
public class LandscapeTest {
	@Test
	public void wideScreenShowsNoticeAndGameDoesNotAdvance() throws Exception {
		Phone phone = new Phone(320);
		Thread.sleep(3000); // in portrait the loader is done well within this
		Canvas canvas = (Canvas) phone.read("instance");
		assertTrue(canvas == Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
		assertEquals(320, canvas.getWidth());
		// A key on the notice must not move the game: the state stays 6 and loading does not
		// begin.
		phone.press(Phone.SELECT);
		assertEquals(6, phone.state());
		assertEquals(0, phone.number("loadStage"));
		assertEquals(0, phone.number("heldKeys")); // the game's key step did not run either

		// What the emulator's screen shows: the notice's text row at mid height, and nothing else,
		// pixel for pixel as the notice alone draws on black in the same font (whichever glyphs
		// the machine's fonts give it).
		Field context = Common.class.getDeclaredField("emulatorContext");
		context.setAccessible(true);
		J2SEMutableImage screen = (J2SEMutableImage) ((EmulatorContext) context.get(MIDletBridge.getMicroEmulator()))
				.getDisplayComponent().getDisplayImage();
		int height = phone.number("fontHeight");
		// The notice's text row runs from mid height (160) down one font height and must hold
		// white pixels.
		assertTrue(whitePixels(screen, 160, 160 + height) > 0);
		// The notice alone drawn on black, as a reference. The text is centred on the 320-wide
		// screen (x 160), but only the left 240 columns are compared, on both images alike.
		Image notice = Image.createImage(240, 320);
		Graphics graphics = notice.getGraphics();
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(0xffffff);
		String text = "此游戏不支持横屏";
		graphics.drawString(text, 160 - ((Font) phone.read("font")).stringWidth(text) / 2, 160, 0);
		int[] shown = new int[240 * 320], expected = new int[240 * 320];
		screen.getRGB(shown, 0, 240, 0, 0, 240, 320);
		notice.getRGB(expected, 0, 240, 0, 0, 240, 320);
		assertArrayEquals(expected, shown);
	}

	private static int whitePixels(J2SEMutableImage screen, int top, int bottom) {
		int[] row = new int[240];
		int count = 0;
		for (int y = top; y < bottom; y++) {
			screen.getRGB(row, 0, 240, 0, y, 240, 1);
			for (int x = 0; x < 240; x++) {
				// The mask drops the alpha byte, so only pure white counts.
				if ((row[x] & 0xffffff) == 0xffffff) {
					count++;
				}
			}
		}
		return count;
	}
}
