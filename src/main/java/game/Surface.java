/*
 * Keeps loaded images in a fixed table of 256 slots keyed by id and draws them, either whole or as
 * one cell of a sprite sheet. init stores the component that image loading waits on, so it must
 * come before load. load fills a slot, setFrame resizes its cells, and draw dispatches on a type
 * code to the generic cell drawer or to one of four fixed square sizes. trash and free empty
 * slots, and isExists is the only method that checks the id range.
 */
package game;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

public class Surface {

	public static final int SURFACES_MAX=256;

	public static final byte FUNCID_SURFACE_DRAW=1;
	public static final byte FUNCID_SURFACE_DRAW_8=2;
	public static final byte FUNCID_SURFACE_DRAW_16=3;
	public static final byte FUNCID_SURFACE_DRAW_32=4;
	public static final byte FUNCID_SURFACE_DRAW_64=5;

	public static class Info {
		public Image surface;
		public int frame_width;
		public int frame_height;
	}

	public static Info surfaces []=new Info[SURFACES_MAX];
	private static Component canvas;

	// サーフェース画像管理の初期化
	public static void init(Component component) {
		System.out.print("surface_init ... ");
		canvas=component;
		for(int i=0;i<surfaces.length;i++) surfaces[i]=null;
		System.out.print("done.\n");
	}

	// 画像をロードする
	public static Info load(String path,int id) {
		System.out.print("surface_load("+path+") ... ");
		Info info=new Info();
		// The slot is filled before loading, so if loading fails the entry stays with a null image
		// and isExists returns false for it.
		surfaces[id]=info;
		try {
			MediaTracker mt=new MediaTracker(canvas);
			URL url=Surface.class.getClassLoader().getResource(path);
			Image image=Toolkit.getDefaultToolkit().getImage(url);
			mt.addImage(image,0);
			try {
				// Blocks until the image has loaded or failed, so the width and height read below
				// are known rather than -1.
				mt.waitForID(0);
			} catch(InterruptedException ex) {
				ex.printStackTrace();
			}
			info.surface=image;
			// Until setFrame is called, one frame covers the whole image.
			info.frame_width=image.getWidth(null);
			info.frame_height=image.getHeight(null);
			System.out.print("done.\n");
		} catch(Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// サーフェースを破棄する
	public static void trash(int index) {
		Info info=surfaces[index];
		if(info!=null) {
			info.surface=null;
			surfaces[index]=null;
		}
	}

	// 全サーフェースの破棄
	public static void free() {
		System.out.print("surface_free ... ");
		for(int i=0;i<surfaces.length;i++) trash(i);
		System.out.print("done.\n");
	}

	// 画像のフレームサイズを設定する
	public static void setFrame(int id,int width,int height) {
		// An empty slot throws a NullPointerException here.
		Info info=surfaces[id];
		info.frame_width=width;
		info.frame_height=height;
	}

	// サーフェース描画を行う
	public static void draw(int type,Graphics screen,int id,int frame,int x,int y) {
		switch(type) {
		case FUNCID_SURFACE_DRAW:
			drawFrame(screen,id,frame,x,y);
			break;
		case FUNCID_SURFACE_DRAW_8:
			drawFrame8(screen,id,frame,x,y);
			break;
		case FUNCID_SURFACE_DRAW_16:
			drawFrame16(screen,id,frame,x,y);
			break;
		case FUNCID_SURFACE_DRAW_32:
			drawFrame32(screen,id,frame,x,y);
			break;
		case FUNCID_SURFACE_DRAW_64:
			drawFrame64(screen,id,frame,x,y);
			break;
		// Any other code, such as 0, draws the top-left frame-sized region.
		default:
			draw(screen,id,x,y);
			break;
		}
	}

	// 画像をフレームを使わずに描画
	public static void draw(Graphics screen,int id,int x,int y) {
		Info info=surfaces[id];
		screen.drawImage(info.surface,x,y,x+info.frame_width,y+info.frame_height,
			0,0,info.frame_width,info.frame_height,null);
	}

	// サーフェースの任意のフレームを描画
	public static void drawFrame(Graphics screen,int id,int frame,int x,int y) {
		Info info=surfaces[id];
		// Cells per row, numbered left to right and then top to bottom. A 128-wide image with
		// 32x32 frames gives rw=4, so frame 5 starts at sx=32, sy=32.
		int rw=info.surface.getWidth(null)/info.frame_width;
		int sx=(frame%rw)*info.frame_width;
		int sy=(frame/rw)*info.frame_height;
		screen.drawImage(info.surface,x,y,x+info.frame_width,y+info.frame_height,
			sx,sy,sx+info.frame_width,sy+info.frame_height,null);
	}

	// 8アイテム用サーフェースの任意のフレームを描画
	public static void drawFrame8(Graphics screen,int id,int frame,int x,int y) {
		Info info=surfaces[id];
		// Same layout with fixed 8x8 cells, ignoring frame_width. A 64-wide image gives rw=8, so
		// frame 10 starts at sx=16, sy=8.
		int rw=info.surface.getWidth(null)>>3;
		int sx=(frame%rw)<<3;
		int sy=(frame/rw)<<3;
		screen.drawImage(info.surface,x,y,x+8,y+8,sx,sy,sx+8,sy+8,null);
	}

	// 16アイテム用サーフェースの任意のフレームを描画
	public static void drawFrame16(Graphics screen,int id,int frame,int x,int y) {
		Info info=surfaces[id];
		int rw=info.surface.getWidth(null)>>4;
		int sx=(frame%rw)<<4;
		int sy=(frame/rw)<<4;
		screen.drawImage(info.surface,x,y,x+16,y+16,sx,sy,sx+16,sy+16,null);
	}

	// 32アイテム用サーフェースの任意のフレームを描画
	public static void drawFrame32(Graphics screen,int id,int frame,int x,int y) {
		Info info=surfaces[id];
		int rw=info.surface.getWidth(null)>>5;
		int sx=(frame%rw)<<5;
		int sy=(frame/rw)<<5;
		screen.drawImage(info.surface,x,y,x+32,y+32,sx,sy,sx+32,sy+32,null);
	}

	// 64アイテム用サーフェースの任意のフレームを描画
	public static void drawFrame64(Graphics screen,int id,int frame,int x,int y) {
		Info info=surfaces[id];
		int rw=info.surface.getWidth(null)>>6;
		int sx=(frame%rw)<<6;
		int sy=(frame/rw)<<6;
		screen.drawImage(info.surface,x,y,x+64,y+64,sx,sy,sx+64,sy+64,null);
	}

	// サーフェース情報を取得する
	public static Info getInfo(int id) {
		return surfaces[id];
	}

	// サーフェースが存在するか..
	public static boolean isExists(int id) {
		boolean result=false;
		// Out-of-range ids yield false instead of throwing.
		Info info=(id>=0&&id<surfaces.length)?surfaces[id]:null;
		if(info!=null&&info.surface!=null) {
			result=true;
		}
		return result;
	}

}
