/*
 * Holds per-sprite state and the display list for a frame. Game code updates a sprite with action,
 * tests overlaps with collisionCheck and queues it with put. rendering then sorts the queued
 * sprites by the priority in the low byte of options and draws them, and clean empties the list.
 * The options word packs priority, an alpha field, behaviour flags and a frame-drawing mode id.
 */
package game;

import java.awt.Graphics;
import java.util.Arrays;

public class Sprite {

	// 表示プライオリティはoptionsの下位8bitで管理する
	public static final int SPRITE_MAX=10000;
	/**
	 * Shift binds looser than +, so these are 1<<16 up to 1<<23. They are behaviour flags in bits
	 * 16 to 23, above the alpha byte and the priority byte.
	 */
	public static final int SPRITE_VISIBLE=1<< 0+16;
	public static final int SPRITE_USE_COLLISION=1<< 1+16;
	public static final int SPRITE_USE_MOVE=1<< 2+16;
	public static final int SPRITE_USE_ANIME=1<< 3+16;
	public static final int SPRITE_USE_ALPHA=1<< 4+16;
	public static final int SPRITE_USE_LOWER=1<< 5+16;
	public static final int SPRITE_LOOP_ANIME=1<< 6+16;
	public static final int SPRITE_STOP_ANIME=1<< 7+16;
	/**
	 * Bits 24 to 31 hold a small mode id, 1 to 5 here, which draw passes to Surface.draw.
	 */
	public static final int SPRITE_FRAME=1<< 0+24;
	public static final int SPRITE_FRAME8=2<< 0+24;
	public static final int SPRITE_FRAME16=3<< 0+24;
	public static final int SPRITE_FRAME32=4<< 0+24;
	public static final int SPRITE_FRAME64=5<< 0+24;

	public static final int SPRITE_MSK_FRAME=0xff<< 0+24;
	public static final int SPRITE_MSK_PRIORITY=0xff<< 0;
	public static final int SPRITE_MSK_ALPHA=0x00ff<< 8;
	public static final int SPRITE_SFT_FRAME=24;

	// スプライト
	public static class Info implements Comparable<Info> {
		public int surface_id;
		public int frame_no;
		public int options;
		public int x;
		public int y;
		public int move_interval;
		public int move_counter;
		public int dx;
		public int dy;
		public int frame_start;
		public int frame_end;
		public int frame_interval;
		public int frame_counter;
		public int collision_x0,collision_y0;
		public int collision_x1,collision_y1;

		public void init() {
			surface_id=0;
			frame_no=0;
			options=0;
			x=0;
			y=0;
			move_interval=0;
			move_counter=0;
			dx=0;
			dy=0;
			frame_start=0;
			frame_end=0;
			frame_interval=0;
			frame_counter=0;
			collision_x0=0;
			collision_y0=0;
			collision_x1=0;
			collision_y1=0;
		}

		/**
		 * Orders by the priority byte only, so sprites with the same priority compare equal.
		 */
		public int compareTo(Info o) {
			int p0=options&0xff;
			int p1=o.options&0xff;
			return p0-p1;
		}
	}

	private static int sprite_count=0;
	/**
	 * Holds references only. After clean, which just resets the count, entries past sprite_count
	 * are stale.
	 */
	private static Info sprite_table []=new Info[SPRITE_MAX];

	// スプライト管理の初期化
	public static void init() {
		System.out.print("sprite_init ... ");
		sprite_count=0;
		for(int i=0;i<sprite_table.length;i++) sprite_table[i]=null;
		System.out.print("done.\n");
	}

	// スプライト管理のクリーン
	public static void clean() {
		sprite_count=0;
	}

	// スプライトを表示リストに追加
	public static void put(Info sprite) {
		// Once SPRITE_MAX sprites are queued, any further ones are silently ignored.
		if(sprite_count<sprite_table.length)
			sprite_table[sprite_count++]=sprite;
	}

	// 表示リスト上のスプライトを描画
	public static void rendering(Graphics screen) {
		if(sprite_count>0) {
			int n=sprite_count;
			// Sorts in ascending order and then walks in reverse, so the highest priority is drawn
			// first and the lowest last, leaving lower values on top.
			Arrays.sort(sprite_table,0,n);
			while(--n>=0) {
				draw(screen,sprite_table[n]);
			}
		}
	}

	public static void draw(Graphics screen,Info sprite) {
		if((sprite.options&SPRITE_VISIBLE)!=0) {
			int func_id=(sprite.options&SPRITE_MSK_FRAME)>>SPRITE_SFT_FRAME;
			int x=Real.RealToInt(sprite.x);
			int y=Real.RealToInt(sprite.y);
			if(!Surface.isExists(sprite.surface_id))
				Logging.error("Surface is nothing. ("+sprite.surface_id+")");
			else
				Surface.draw(func_id,screen,sprite.surface_id,sprite.frame_no,x,y);
		} else {
			Logging.warn("Sprite is not visible.");
		}
	}

	// スプライトを１フレーム分動かす
	public static void action(Info sprite) {
		// 移動計算
		if((sprite.options&SPRITE_USE_MOVE)!=0) {
			// A step happens when the counter exceeds the interval, so interval 0 moves every call
			// and interval 2 every third call. Animation frames advance the same way.
			if(++sprite.move_counter>sprite.move_interval) {
				sprite.move_counter=0;
				sprite.x+=sprite.dx;
				sprite.y+=sprite.dy;
			}
		}
		// アニメーション処理
		if((sprite.options&SPRITE_USE_ANIME)!=0
		&&(sprite.options&SPRITE_STOP_ANIME)==0) {
			if(++sprite.frame_counter>sprite.frame_interval) {
				sprite.frame_counter=0;
				if(++sprite.frame_no>sprite.frame_end) {
					// A looping animation wraps to frame_start. Otherwise it holds frame_end and
					// sets STOP, so later calls skip animation.
					if((sprite.options&SPRITE_LOOP_ANIME)!=0) {
						sprite.frame_no=sprite.frame_start;
					} else {
						sprite.frame_no=sprite.frame_end;
						sprite.options|=SPRITE_STOP_ANIME;
					}
				}
			}
		}
		// 表示優先順位を下げる
		if((sprite.options&SPRITE_USE_LOWER)!=0) {
			int p=sprite.options&SPRITE_MSK_PRIORITY;
			// Priority rises by one per call and stays at 255 once it gets there.
			if(p<SPRITE_MSK_PRIORITY) {
				sprite.options&=~SPRITE_MSK_PRIORITY;
				sprite.options|=(p+1);
			}
		}
	}

	// スプライトの当たり判定
	public static boolean collisionCheck(Info s0,Info s1) {
		boolean result=false;
		if((s0.options&SPRITE_USE_COLLISION)!=0
		&&(s1.options&SPRITE_USE_COLLISION)!=0) {
			// Moves s1's box into s0's coordinates. The comparisons are strict, so boxes that only
			// touch at their edges do not collide.
			int x0=s1.x+s1.collision_x0-s0.x;
			int y0=s1.y+s1.collision_y0-s0.y;
			int x1=s1.x+s1.collision_x1-s0.x;
			int y1=s1.y+s1.collision_y1-s0.y;
			if(x0<s0.collision_x1&&x1>s0.collision_x0&&
			   y0<s0.collision_y1&&y1>s0.collision_y0) {
				result=true;
			}
		}
		return result;
	}

	// s0とs1の角度を求める
	public static double getAngle(Info s0,Info s1) {
		Surface.Info si0=Surface.getInfo(s0.surface_id);
		Surface.Info si1=Surface.getInfo(s1.surface_id);
		double dx=(s1.x+(Real.IntToReal(si1.frame_width)>>1)-s0.x
			 -(Real.IntToReal(si0.frame_width)>>1))/65536.0;
		double dy=(s1.y+(Real.IntToReal(si1.frame_height)>>1)-s0.y
			 -(Real.IntToReal(si0.frame_height)>>1))/65536.0;
		// Returns the angle between the two sprite centres, in SystemInfo.angle's degree
		// convention.
		return SystemInfo.angle(dx,dy);
	}

	// angleの方向に移動速度をspeedに設定
	public static void setAngle(Info s,double angle,int speed) {
		// 0 degrees points along +y and 90 along +x, matching SystemInfo.angle, so
		// setAngle(s,getAngle(s,t),v) heads s toward t.
		double x=angle*Math.PI/180;
		s.dx=(int)(Math.sin(x)*speed);
		s.dy=(int)(Math.cos(x)*speed);
	}

	// thisをそのparentの中心から射出させる
	public static void fire(Info sprite,Info parent,int sx,int sy) {
		Surface.Info si0=Surface.getInfo(sprite.surface_id);
		Surface.Info si1=Surface.getInfo(parent.surface_id);
		sprite.x=parent.x+sx
			+(Real.IntToReal(si1.frame_width-si0.frame_width)>>1);
		sprite.y=parent.y+sy
			+(Real.IntToReal(si1.frame_height-si0.frame_height)>>1);
	}

	// thisをtargetに向かって移動させる
	public static void homing(Info sprite,Info target,int spd) {
		Surface.Info si0=Surface.getInfo(sprite.surface_id);
		Surface.Info si1=Surface.getInfo(target.surface_id);
		double dx=(target.x
			+(Real.IntToReal(si1.frame_width)>>1)-sprite.x
			-(Real.IntToReal(si0.frame_width)>>1))/65536.0;
		double dy=(target.y
			+(Real.IntToReal(si1.frame_height)>>1)-sprite.y
			-(Real.IntToReal(si0.frame_height)>>1))/65536.0;
		double d=Math.sqrt(dx*dx+dy*dy);
		if(d!=0) {
			double s=(double)spd/65536;
			sprite.dx=(int)(dx/d*s*65536.0);
			sprite.dy=(int)(dy/d*s*65536.0);
		} else {
			sprite.dx=0;
			sprite.dy=spd;
		}
	}

}
