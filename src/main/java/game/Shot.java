/*
 * Pools shot objects and runs them each frame. A Manager's pool and active lists trade the same
 * Info objects: init fills or refills the pool, and getInfo takes one and copies a kind's template
 * into it. action drains the active list, steers photons, and drops any shot that leaves the clip
 * area or spends its strength on ships. It then moves the remaining shots and queues them for
 * drawing through Sprite.
 */
package game;

import java.util.Iterator;
import java.util.LinkedList;

public class Shot {

	public static final byte SHOT_LIMIT_STRENGTH=10;

	public static final byte SHOT_ID_NORMAL=0;
	public static final byte SHOT_ID_BALLET=1;
	public static final byte SHOT_ID_RAY1=2;
	public static final byte SHOT_ID_RAY2=3;
	public static final byte SHOT_ID_PHOTON=4;
	public static final byte SHOT_ID_MAX=5;

	public static final byte SHOT_STAT_LOST=0;
	public static final byte SHOT_STAT_NORMAL=1;
	public static final byte SHOT_STAT_SEARCH=2;
	public static final byte SHOT_STAT_EXPLOSION=3;
	public static final byte SHOT_STAT_MAX=4;

	public static class Info implements StrengthUsable {
		public int id;
		public Sprite.Info sprite=new Sprite.Info();

		public int stat;
		public int count;
		public int strength;

		public void init() {
			id=0;
			stat=0;
			count=0;
			strength=0;
			sprite.init();
		}

		public int getStrength() { return strength; }
		public void setStrength(int s) { strength=s; }
	}

	public static class Manager {
		LinkedList<Info> active;
		LinkedList<Info> pool;
		public Manager() {
			active=new LinkedList<Info>();
			pool=new LinkedList<Info>();
		}
	}

	/**
	 * Per-kind template. Its options add Sprite flag bits and, in the low 8 bits, a draw priority
	 * such as the 100 in row four.
	 */
	public static class Type {
		int tex_id;
		int strength;
		int options;
		int frame_start;
		int frame_end;
		int frame_interval;
		public Type(
			int tex_id,int strength,int options,
			int frame_start,int frame_end,int frame_interval)
		{
			this.tex_id=tex_id;
			this.strength=strength;
			this.options=options;
			this.frame_start=frame_start;
			this.frame_end=frame_end;
			this.frame_interval=frame_interval;
		}
	}
	private static Type [] types={
		new Type(11,  1,Sprite.SPRITE_FRAME,0, 0,0),
		new Type(40,  1,Sprite.SPRITE_FRAME8|Sprite.SPRITE_USE_ANIME|Sprite.SPRITE_LOOP_ANIME,0, 3,2),
		new Type(41,  2,Sprite.SPRITE_FRAME,0, 0,0),
		new Type(42,  5,Sprite.SPRITE_FRAME|100,0, 0,0),
		new Type(43, 10,Sprite.SPRITE_FRAME|Sprite.SPRITE_USE_ANIME|Sprite.SPRITE_LOOP_ANIME,0, 3,8)
	};

	/**
	 * The first call, with both lists empty, allocates n objects. Later calls ignore n and return
	 * all active shots to the pool, and then every pooled object is reset.
	 */
	public static void init(Manager mgr,int n) {
		if(mgr.active.isEmpty()&&mgr.pool.isEmpty()) {
			while(--n>=0) mgr.pool.add(new Info());
		} else {
			mgr.pool.addAll(mgr.active);
			mgr.active.clear();
		}
		for(Info i:mgr.pool) i.init();
	}

	/**
	 * Returns null when the pool is empty. id must be below SHOT_ID_MAX because it indexes types.
	 * The collision box covers the whole texture frame.
	 */
	public static Info getInfo(Manager mgr,int id) {
		Info info=mgr.pool.poll();
		if(info!=null) {
			Type t=types[id];
			Surface.Info si=Surface.getInfo(t.tex_id);
			mgr.active.add(info);
			info.id=id;
			info.stat=Shot.SHOT_STAT_NORMAL;
			info.count=0;
			info.strength=t.strength;
			info.sprite.surface_id=t.tex_id;
			info.sprite.options=Sprite.SPRITE_VISIBLE|Sprite.SPRITE_USE_COLLISION|Sprite.SPRITE_USE_MOVE|t.options;
			info.sprite.frame_start=t.frame_start;
			info.sprite.frame_end=t.frame_end;
			info.sprite.frame_interval=t.frame_interval;
			info.sprite.collision_x0=Real.IntToReal(0);
			info.sprite.collision_y0=Real.IntToReal(0);
			info.sprite.collision_x1=Real.IntToReal(si.frame_width-1);
			info.sprite.collision_y1=Real.IntToReal(si.frame_height-1);
		}
		return info;
	}

	/**
	 * Does not remove the shot from active; action only drops shots it has already polled from the
	 * old list.
	 */
	public static void dropInfo(Manager mgr,Info info) {
		info.init();
		mgr.pool.add(info);
	}

	public static int action(Manager mgr,Ship.Manager ship_mgr) {
		LinkedList<Info> list=mgr.active;
		// Survivors are appended to this fresh list while the old one is drained.
		mgr.active=new LinkedList<Info>();
		int score=0;
		while(!list.isEmpty()) {
			Info info=list.poll();
			Sprite.Info sprite=info.sprite;
			switch(info.id) {
			case Shot.SHOT_ID_PHOTON:
				photon(info,ship_mgr.active.iterator());
				break;
			}
			Surface.Info si=Surface.getInfo(sprite.surface_id);
			int x0=Real.RealToInt(sprite.x);
			int y0=Real.RealToInt(sprite.y);
			int x1=x0+(si.frame_width-1);
			int y1=y0+(si.frame_height-1);
			// The clip rectangle extends 32 pixels past each screen edge, so a shot is dropped
			// only once it is fully outside.
			if(x0>SystemInfo.CLIP_X1||x1<SystemInfo.CLIP_X0
			||y0>SystemInfo.CLIP_Y1||y1<SystemInfo.CLIP_Y0) {
				dropInfo(mgr,info);
				continue;
			}
			for(Iterator<Ship.Info> it_ship=ship_mgr.active.iterator();it_ship.hasNext();) {
				Ship.Info ship=it_ship.next();
				if(ship.stat==Ship.SHIP_STAT_LOST
				||ship.stat==Ship.SHIP_STAT_EXPLOSION) {
					continue;
				}
				if(Sprite.collisionCheck(sprite,ship.sprite)) {
					// The ship receives one eighth of the shot's velocity. One shot may hit
					// several ships in a frame until its strength reaches zero or below.
					score+=Ship.down(ship,info,sprite.dx>>3,sprite.dy>>3);
					if(info.strength<=0) {
						dropInfo(mgr,info);
						sprite=null;
						break;
					}
				}
			}
			if(sprite!=null) {
				Sprite.action(sprite);
				Sprite.put(sprite);
				mgr.active.add(info);
			}
		}
		return score;
	}

	/**
	 * Centres the shot's frame on the ship's frame, plus sx,sy. For example, a 32-wide ship and an
	 * 8-wide shot shift the shot by half of 24, which is 12 pixels.
	 */
	public static void fire(Info info,Ship.Info ship,int sx,int sy) {
		Surface.Info si0=Surface.getInfo(info.sprite.surface_id);
		Surface.Info si1=Surface.getInfo(ship.sprite.surface_id);
		info.sprite.x=ship.sprite.x+sx
			+(Real.IntToReal(si1.frame_width-si0.frame_width)>>1);
		info.sprite.y=ship.sprite.y+sy
			+(Real.IntToReal(si1.frame_height-si0.frame_height)>>1);
	}

	/**
	 * Sets a velocity of magnitude spd from the shot's centre toward the ship's centre. When the
	 * centres coincide, the shot moves straight along +y.
	 */
	public static void homing(Info info,Ship.Info ship,int spd) {
		Surface.Info si0=Surface.getInfo(info.sprite.surface_id);
		Surface.Info si1=Surface.getInfo(ship.sprite.surface_id);
		double dx=(ship.sprite.x
			+(Real.IntToReal(si1.frame_width)>>1)-info.sprite.x
			-(Real.IntToReal(si0.frame_width)>>1))/65536.0;
		double dy=(ship.sprite.y
			+(Real.IntToReal(si1.frame_height)>>1)-info.sprite.y
			-(Real.IntToReal(si0.frame_height)>>1))/65536.0;
		double d=Math.sqrt(dx*dx+dy*dy);
		if(d!=0) {
			double s=(double)spd/65536;
			info.sprite.dx=(int)(dx/d*s*65536.0);
			info.sprite.dy=(int)(dy/d*s*65536.0);
		} else {
			info.sprite.dx=0;
			info.sprite.dy=spd;
		}
	}

	/**
	 * Uses the first ship in the list, whatever its state. With no ship nothing changes, not even
	 * count.
	 */
	private static void photon(Info info,Iterator<Ship.Info> it) {
		if(it.hasNext()) {
			Ship.Info ship=it.next();
			// For counts 0 to 179 the new heading is blended at one eighth against seven eighths
			// of the old velocity. For example, an old dx of 8 and a homing dx of 16 give
			// (16+56)>>3 = 9.
			if(info.count++<60*3) {
				int dx=info.sprite.dx;
				int dy=info.sprite.dy;
				homing(info,ship,Real.IntToReal(1));
				info.sprite.dx=(info.sprite.dx+dx*7)>>3;
				info.sprite.dy=(info.sprite.dy+dy*7)>>3;
			} else if((info.count&3)==0
				&&Real.RealMul(info.sprite.dx,info.sprite.dx)
				+Real.RealMul(info.sprite.dy,info.sprite.dy)<Real.IntToReal(16)) {
				// After that, every fourth step, the speed grows by a sixteenth while the squared
				// speed is under 16, that is, while the speed is under 4.
				info.sprite.dx+=info.sprite.dx>>4;
				info.sprite.dy+=info.sprite.dy>>4;
			}
		}
	}

}
