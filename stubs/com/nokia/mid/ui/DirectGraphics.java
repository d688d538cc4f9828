// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectGraphics): the game calls none of its members.
package com.nokia.mid.ui;

/**
 * Declares no members, unlike Nokia's.
 */
public interface DirectGraphics {
}
