/*
 * Loads real MIDI and WAV files through Sound and checks, inside the engines it creates, that
 * music starts, loops and stops and that a sound effect plays and stops. The engines are set up
 * once for the class and freed after all tests.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import javax.sound.midi.Sequencer;
import javax.sound.sampled.Clip;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SoundTest {

	/**
	 * Reads a private static engine field of Sound by reflection, so the test can check the
	 * underlying sequencer and clips.
	 */
	private static Object engine(String name) throws Exception {
		Field field=Sound.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@BeforeAll
	static void init() {
		// One Sound.init() serves every test in the class, because the engines are shared static
		// state.
		Sound.init();
	}

	@AfterAll
	static void free() {
		Sound.free();
	}

	@Test
	void musicPlaysTheTuneLoopingUntilStopped() throws Exception {
		Sound.loadMusic("sound/50la-campanella.mid",0);
		Sound.loadMusic("sound/12amaironokaminootome.mid",1);
		MidiEngine midi=(MidiEngine)engine("midiMgr");

		// A loop count of -1 is turned into the sequencer's continuous loop.
		Sound.playMusic(1,-1);
		assertTrue(midi.sequencer.isRunning());
		// The sequencer must be playing the sequence from slot 1, not the one loaded into slot 0.
		assertSame(midi.sequences[1],midi.sequencer.getSequence());
		assertEquals(Sequencer.LOOP_CONTINUOUSLY,midi.sequencer.getLoopCount());

		Sound.stopMusic();
		assertFalse(midi.sequencer.isRunning());
	}

	@Test
	void effectPlaysUntilStopped() throws Exception {
		Sound.loadEffect("sound/tm2_bom001.wav",3);
		Clip clip=((WaveEngine)engine("waveMgr")).clips[3];

		Sound.playEffect(3);
		// 再生開始は非同期なので少し待つ
		for(int i=0;i<200&&!clip.isRunning();i++) Thread.sleep(10);
		assertTrue(clip.isRunning());

		// Stopping the effect must stop the clip at once, with no wait.
		Sound.stopEffect();
		assertFalse(clip.isRunning());
	}

}
