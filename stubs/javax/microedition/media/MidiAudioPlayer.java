// Stand-in for the phone's media player: replaces MicroEmulator's MIDI player, which closes itself at the end of
// its media, with one that returns to PREFETCHED there and can be started again, as MIDP says.
package javax.microedition.media;

import java.io.InputStream;
import java.util.Vector;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

import org.microemu.MIDletBridge;

class MidiAudioPlayer implements Player, MetaEventListener {
	private static final int END_OF_TRACK = 47;

	private Sequencer sequencer;
	private int state = CLOSED;
	private int loopCount = 1;
	private int loopsLeft;
	private final Vector listeners = new Vector();

	/** Called by Manager.createPlayer. */
	boolean open(InputStream stream, String type) {
		try {
			sequencer = MidiSystem.getSequencer();
			sequencer.open();
			Synthesizer synthesizer = MidiSystem.getSynthesizer();
			synthesizer.open();
			sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
			sequencer.setSequence(MidiSystem.getSequence(stream));
			sequencer.addMetaEventListener(this);
			state = UNREALIZED;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void meta(MetaMessage message) {
		if (message.getType() != END_OF_TRACK || state != STARTED) {
			return;
		}
		sequencer.setMicrosecondPosition(0);
		if (loopCount == -1 || --loopsLeft > 0) {
			sequencer.start();
			return;
		}
		// Only END_OF_MEDIA ever reaches the listeners in this stub, while MIDP players also post
		// STARTED, STOPPED and CLOSED events.
		state = PREFETCHED;
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, null);
		}
	}

	private void checkOpen() {
		if (state == CLOSED) {
			throw new IllegalStateException("closed");
		}
	}

	public void realize() throws MediaException {
		checkOpen();
		if (state < REALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		realize();
		if (state < PREFETCHED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		prefetch();
		if (state != STARTED) {
			loopsLeft = loopCount;
			state = STARTED;
			sequencer.start();
		}
	}

	public void stop() throws MediaException {
		if (state == STARTED) {
			sequencer.stop();
			state = PREFETCHED;
		}
	}

	public void deallocate() {
		if (state == STARTED) {
			sequencer.stop();
		}
		if (state > REALIZED) {
			state = REALIZED;
		}
	}

	public void close() {
		if (state != CLOSED) {
			state = CLOSED;
			sequencer.close();
			MIDletBridge.removeMediaPlayer(this);
		}
	}

	public long setMediaTime(long now) throws MediaException {
		checkOpen();
		sequencer.setMicrosecondPosition(now);
		return sequencer.getMicrosecondPosition();
	}

	public long getMediaTime() {
		return state == CLOSED ? TIME_UNKNOWN : sequencer.getMicrosecondPosition();
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return state == CLOSED ? TIME_UNKNOWN : sequencer.getMicrosecondLength();
	}

	public String getContentType() {
		return "audio/midi";
	}

	/**
	 * MIDP throws for a count of 0 or on a started or closed player, but this stub stores any
	 * count without a check.
	 */
	public void setLoopCount(int count) {
		loopCount = count;
	}

	public void addPlayerListener(PlayerListener listener) {
		listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public Control getControl(String type) {
		return null;
	}
}
