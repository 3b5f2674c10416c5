/*
 * Plays music on one shared MIDI sequencer: the constructor opens it, load fills numbered slots
 * from classpath resources, and play swaps a slot in and restarts it. A null sequencer turns every
 * later call into a no-op.
 */
package game;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
 * MIDIによる音楽の再生
 */
public class MidiEngine {

	Sequencer sequencer;
	Sequence sequences []=new Sequence[SystemInfo.CHANNEL_MAX];

	// 既定のシーケンサを開く（無ければ無音で続ける）
	public MidiEngine() {
		try {
			sequencer=MidiSystem.getSequencer();
			sequencer.open();
		} catch(Exception e) {
			Logging.error("MIDI device is not available, music is off. ("+e+")");
			sequencer=null;
		}
	}

	// 曲を読み込む
	public void load(int index,String path) {
		try {
			sequences[index]=MidiSystem.getSequence(MidiEngine.class.getClassLoader().getResource(path));
		} catch(Exception e) {
			Logging.error("music_load("+path+") failed.",e);
		}
	}

	// 曲を頭から再生する（loop -1:無限ループ n:n回繰り返す）
	public void play(int index,int loop) {
		// Skips silently when no device opened or the slot failed to load.
		if(sequencer==null||sequences[index]==null) return;
		try {
			sequencer.stop();
			sequencer.setSequence(sequences[index]);
			// Rewinds so a replay starts from the top rather than where the last song stopped.
			sequencer.setTickPosition(0);
			sequencer.setLoopCount(loop<0?Sequencer.LOOP_CONTINUOUSLY:loop);
			sequencer.start();
		} catch(Exception e) {
			Logging.error("music_play("+index+") failed.",e);
		}
	}

	public void stop() {
		if(sequencer!=null) sequencer.stop();
	}

	public void close() {
		if(sequencer!=null) sequencer.close();
	}

}
