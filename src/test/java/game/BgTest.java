/*
 * Tests how Bg's font printing places character codes into layer 0's map: the cursor given to
 * fontLocate, how a newline and a full row move it, and what a space leaves behind.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BgTest {

	@BeforeEach
	void init() {
		Bg.init();
	}

	@Test
	void printPutsCharacterCodesAtTheLocatedPlaceInsideTheFrame() {
		// The cursor (1,1) lands at map[2][2], one cell in from the frame origin; after the
		// newline the next row starts at column index 1.
		Bg.fontLocate(0,1,1);
		Bg.fontPrint(0,"AB\nC D");

		Bg.MapAttr[][] map=Bg.info[0].map; // 枠は (1,1) から
		assertEquals('A',map[2][2].map_id);
		assertEquals('B',map[3][2].map_id);
		assertEquals('C',map[1][3].map_id);
		// A space writes no character code, so that cell keeps the 0 left by Bg.init().
		assertEquals(0,map[2][3].map_id);
		assertEquals('D',map[3][3].map_id);
	}

	@Test
	void aFullRowWrapsToTheNextRow() {
		// Starting two columns from the right edge leaves room for two characters, so the third
		// must wrap.
		Bg.fontLocate(0,Bg.BG_MAP_WIDTH-2,5);
		Bg.fontPrint(0,"XYZ");

		Bg.MapAttr[][] map=Bg.info[0].map;
		assertEquals('X',map[Bg.BG_MAP_WIDTH-1][6].map_id);
		assertEquals('Y',map[Bg.BG_MAP_WIDTH][6].map_id);
		// The wrapped character goes to column index 1 of the next row, the same column a newline
		// returns to.
		assertEquals('Z',map[1][7].map_id);
	}

}
