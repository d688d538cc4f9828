import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. instance and midlet both hold the running MIDlet.
 */
public class cMIDlet extends MIDlet {
	public static cMIDlet instance;
	public static MIDlet midlet;

	protected void startApp() {
		// startApp runs again on every resume after a pause; the check keeps a resume from
		// building a second canvas.
		if (instance != this) {
			instance = this;
			midlet = this;
			new GameCanvas();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
