/*
 * Keeps four tile layers, each a wrapping grid of 8-pixel cells that hold a surface id and frame
 * id; it draws a layer scrolled by its pixel offset and prints text by writing character codes
 * into the cells inside the layer's text frame. init creates the layers, so it must run before any
 * other call.
 */
package game;

import java.awt.Graphics;

public class Bg {

	public static byte BG_MAX = 4;
	public static byte BG_MAP_WIDTH = 40;
	public static byte BG_MAP_HEIGHT = 30;
	public static byte BG_MAP_RESERVE = 2;
	public static byte BG_MAP_SIZE = 8;

	public static class MapAttr {
		public int surface_id;
		public int map_id;		
	}
	
	public static class Info {
		public int ofs_x, ofs_y;
		public int font_x, font_y;
		public int frame_x, frame_y;
		public int frame_w, frame_h;

		MapAttr map[][];

		public Info() {
			// Each layer has two reserve cells beyond the 40 by 30 view in each direction, giving
			// a 42 by 32 grid that scrolling wraps around.
			map = new MapAttr[BG_MAP_WIDTH+BG_MAP_RESERVE][BG_MAP_HEIGHT+BG_MAP_RESERVE];
			for( int i=0 ; i<BG_MAP_WIDTH+BG_MAP_RESERVE ; i++ )
				for( int j=0 ; j<BG_MAP_HEIGHT+BG_MAP_RESERVE ; j++ )
					map[i][j] = new MapAttr();
		}
	}

	public static Info[] info = new Info[BG_MAX];

	public static void init() {
		System.out.print("bg_init ... ");
		for( int i=0 ; i<info.length ; i++ ) {
			Info it = info[i] = new Info();
			it.ofs_x = 8;
			it.ofs_y = 8;
			it.font_x = 0;
			it.font_y = 0;
			it.frame_x = 1;
			it.frame_y = 1;
			it.frame_w = BG_MAP_WIDTH;
			it.frame_h = BG_MAP_HEIGHT;
		}
		System.out.print("done.\n");
	}

	public static void rendering(Graphics screen,int bg_no) {
		Info it = info[bg_no];

		// Wraps the scroll offset to the grid size in pixels, 336 by 256, so the view repeats.
		it.ofs_x %= (BG_MAP_WIDTH+BG_MAP_RESERVE)*BG_MAP_SIZE;
		it.ofs_y %= (BG_MAP_HEIGHT+BG_MAP_RESERVE)*BG_MAP_SIZE;

		int col = it.ofs_x>>3, row = it.ofs_y>>3;
		// Finds the tile column and row under the offset; the remainder shifts drawing left or up,
		// so ofs_x 13 gives col 1 and a start x of 8-13 = -5.
		int ofs_x = (col<<3)-it.ofs_x, ofs_y = (row<<3)-it.ofs_y;
		// A partly shown tile needs one extra column or row to cover the far screen edge.
		int cmax = (ofs_x==0)?BG_MAP_WIDTH:BG_MAP_WIDTH+1;
		int rmax = (ofs_y==0)?BG_MAP_HEIGHT:BG_MAP_HEIGHT+1;

		for( int ro=0 ; ro<rmax ; ro++ ) {
			// Adding the grid size before the modulo keeps the index inside the grid as the view
			// wraps past its last row or column.
			int r = (BG_MAP_HEIGHT+BG_MAP_RESERVE+row+ro)%(BG_MAP_HEIGHT+BG_MAP_RESERVE);
			int y = ofs_y+(ro<<3);
			for( int co=0 ; co<cmax ; co++ ) {
				int c = (BG_MAP_WIDTH+BG_MAP_RESERVE+col+co)%(BG_MAP_WIDTH+BG_MAP_RESERVE);
				MapAttr attr = it.map[c][r];
				// Cells with map id 0 are left undrawn.
				if( attr.map_id>0 ) {
					int x = ofs_x+(co<<3);
					Surface.drawFrame8(screen, attr.surface_id, attr.map_id, x, y);
				}
			}
		}
	}

	public static void fontFrame(int bg_no,int x,int y,int w,int h) {
		Info it = info[bg_no];
		it.frame_x = x;
		it.frame_y = y;
		it.frame_w = w;
		it.frame_h = h;
	}

	public static void fontLocate(int bg_no,int x,int y) {
		Info it = info[bg_no];
		it.font_x = x;
		it.font_y = y;
	}

	public static void fontPrint(int bg_no,String msg) {
		Info it = info[bg_no];
		int i=0;
		while( it.font_y<it.frame_h && i<msg.length() ) {
			char ch = msg.charAt(i);
			switch(ch) {
			case ' ':
				it.font_x++;
				break;
			case '\t':
				it.font_x += 4;
				break;
			case '\n':
				it.font_x = 0;
				it.font_y++;
				break;
			default:
				// Stores the character code itself as the frame id; spaces and tabs only move the
				// cursor and leave cells unchanged.
				it.map[it.font_x+it.frame_x][it.font_y+it.frame_y].map_id = ch;
				it.font_x++;
				break;
			}
			// Wraps at the frame width; once the cursor row reaches frame_h, printing stops and
			// the rest of the message is dropped.
			if( it.font_x>=it.frame_w ) {
				it.font_x = 0;
				it.font_y++;
			}
			i++;
		}
	}

}
