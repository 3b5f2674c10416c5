/*
 * Tests that Input turns Swing key events into per-frame bits for player 1. Press, key-down,
 * repeat and key-up bits are built up only when Input.read() is called, so each read is one frame;
 * Escape sets the quit flag as soon as the event arrives.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InputTest {

	private final JPanel source=new JPanel();

	/**
	 * Builds a key event with time and modifiers 0 and no character, so only the virtual key code
	 * carries meaning.
	 */
	private KeyEvent key(int id,int code) {
		return new KeyEvent(source,id,0,0,code,KeyEvent.CHAR_UNDEFINED);
	}

	@BeforeEach
	void init() {
		// Clears the static key state so that one test's held key cannot leak into the next.
		Input.init();
	}

	@Test
	void aHeldKeyGivesPressKeyDownRepeatAndKeyUpBits() {
		// Only the event is delivered here; the bits appear on the next Input.read().
		Input.instance.keyPressed(key(KeyEvent.KEY_PRESSED,KeyEvent.VK_Z));
		int[] reads=new int[4];
		for(int i=0;i<reads.length;i++) {
			Input.read();
			reads[i]=Input.input[Input.P1];
			assertEquals(Input.INPUT_PRESS_BUTTON1,reads[i]&Input.INPUT_PRESS_MASK);
			// The key-down bit appears on the first read only; later reads still report the key as
			// pressed.
			assertEquals(i==0?Input.INPUT_KEYDOWN_BUTTON1:0,reads[i]&Input.INPUT_KEYDOWN_MASK);
			assertEquals(0,reads[i]&Input.INPUT_KEYUP_MASK);
		}
		// リピートは１回おき
		for(int i=1;i<reads.length;i++) {
			// The repeat bit must differ between every pair of neighbouring reads, so it is set on
			// every other frame.
			assertNotEquals(reads[i-1]&Input.INPUT_REPEAT_BUTTON1,reads[i]&Input.INPUT_REPEAT_BUTTON1);
		}

		Input.instance.keyReleased(key(KeyEvent.KEY_RELEASED,KeyEvent.VK_Z));
		Input.read();
		// On the first read after release, only the key-up bit is left.
		assertEquals(Input.INPUT_KEYUP_BUTTON1,Input.input[Input.P1]);
		Input.read();
		// The key-up bit lasts for a single read and is gone on the next one.
		assertEquals(0,Input.input[Input.P1]);
	}

	@Test
	void escapeQuits() {
		Input.instance.keyPressed(key(KeyEvent.KEY_PRESSED,KeyEvent.VK_ESCAPE));
		// No read() is needed here: the quit flag is set inside keyPressed itself.
		assertTrue(Input.quit);
	}

}
