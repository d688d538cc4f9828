// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectUtils): hands out the DirectGraphics of a Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
	/**
	 * Ignores g, unlike Nokia's.
	 */
	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics() {
		};
	}
}
