/*
 * Keeps a fixed pool of effect sprites. getInfo takes an Info from the pool, styles it from the
 * types table by id and puts it on the active list. action moves and draws active effects each
 * frame and returns stopped or off-screen ones to the pool, and init reclaims and resets them all.
 * setPosition centres an effect on a ship.
 */
package game;

import java.util.LinkedList;

public class Effect {
	public static final byte EFFECT_ID_EXPLOSION	= 0;
	public static final byte EFFECT_ID_BOMB	= 1;
	public static final byte EFFECT_ID_FIRE	= 2;
	public static final byte EFFECT_ID_MOON	= 3;
	public static final byte EFFECT_ID_PLANET	= 4;
	public static final byte EFFECT_ID_GRID	= 5;
	public static final byte EFFECT_ID_SEARCH	= 6;
	public static final byte EFFECT_ID_MAX	= 7;

	static public class Info {
		public int id;
		public Sprite.Info sprite = new Sprite.Info();

		public void init() {
			id = 0;
			sprite.init();
		}
	}

	static public class Manager {
		LinkedList<Info>	active = new LinkedList<Info>();
		LinkedList<Info>	pool = new LinkedList<Info>();
	}

	static public class Type {
		int	tex_id;
		int	options;
		int	frame_start;
		int	frame_end;
		int	frame_interval;

		public Type(int _id, int _option, int _start, int _end, int _interval) {
			tex_id         = _id;
			options        = _option;
			frame_start    = _start;
			frame_end      = _end;
			frame_interval = _interval;
		}
	}

	/**
	 * Indexed by effect id, so entry order must match the EFFECT_ID_* constants; EFFECT_ID_MAX
	 * equals its seven entries.
	 */
	private static Type[] types = new Type[] {
		new Type(7, Sprite.SPRITE_FRAME64 | Sprite.SPRITE_USE_ANIME, 0, 14, 1),
		new Type(8, Sprite.SPRITE_FRAME | Sprite.SPRITE_USE_ANIME, 0, 15, 1),
		new Type(9, Sprite.SPRITE_FRAME | Sprite.SPRITE_USE_LOWER | Sprite.SPRITE_USE_ANIME | Sprite.SPRITE_USE_MOVE, 0, 9, 2),
		new Type(5, Sprite.SPRITE_USE_MOVE | 0xff, 0, 0, 0),
		new Type(6, Sprite.SPRITE_USE_MOVE | 0xfe, 0, 0, 0),
		new Type(14, Sprite.SPRITE_FRAME64 | Sprite.SPRITE_USE_ANIME, 0, 3, 1),
		new Type(13, Sprite.SPRITE_FRAME64, 0, 0, 0),
	};

	private static Manager	mgr = new Manager();

	public static void init() {
		int	count = SystemInfo.EFFECT_MAX;
		// The first call allocates EFFECT_MAX entries; later calls reclaim the active effects
		// instead, so the total never grows.
		if (mgr.active.isEmpty() && mgr.pool.isEmpty()) {
			while (count-- > 0) {
				mgr.pool.add(new Info());
			}
		} else {
			mgr.pool.addAll(mgr.active);
			mgr.active.clear();
		}
		for (Info info : mgr.pool) {
			info.init();
		}
	}
	
	public static Info getInfo(int id) {
		// Returns null when the pool is empty. id must lie in 0 to EFFECT_ID_MAX - 1.
		Info	info = mgr.pool.poll();

		if (info != null) {
			Type	type = types[id];
			mgr.active.add(info);
			info.id = id;
			info.sprite.surface_id = type.tex_id;
			info.sprite.options = (Sprite.SPRITE_VISIBLE | type.options);
			info.sprite.frame_start = type.frame_start;
			info.sprite.frame_end = type.frame_end;
			info.sprite.frame_interval = type.frame_interval;
		}

		return info;
	}

	public static void dropInfo(Info info) {
		info.init();
		mgr.pool.add(info);
	}

	public static void action() {
		// Survivors go into a fresh list, so effects created during this pass wait for the next
		// frame.
		LinkedList<Info> list = mgr.active;
		mgr.active = new LinkedList<Info>();

		while (!list.isEmpty()) {
			Info	info = list.poll();
			if ((info.sprite.options & Sprite.SPRITE_STOP_ANIME) != 0) {
				dropInfo(info);
				continue;
			}

			Surface.Info	surface = Surface.getInfo(info.sprite.surface_id);
			int	x0 = Real.RealToInt(info.sprite.x);
			int	y0 = Real.RealToInt(info.sprite.y);
			// These are inclusive pixel bounds: an effect is kept while any part of it overlaps
			// the clip rectangle.
			int	x1 = x0 + surface.frame_width - 1;
			int	y1 = y0 + surface.frame_height - 1;
			if (!(x0 > SystemInfo.CLIP_X1 || x1 < SystemInfo.CLIP_X0 || y0 > SystemInfo.CLIP_Y1 || y1 < SystemInfo.CLIP_Y0)) {
				Sprite.action(info.sprite);
				Sprite.put(info.sprite);
				mgr.active.add(info);
			} else {
				dropInfo(info);
			}
		}
	}

	public static void setPosition(Info info, Ship.Info ship, int ox, int oy) {
		Surface.Info	surface_effect = Surface.getInfo(info.sprite.surface_id);
		Surface.Info	surface_ship = Surface.getInfo(ship.sprite.surface_id);

		// Shifting by half the size difference matches the centres; a 64-wide effect on a 32-wide
		// ship starts 16 pixels to its left. ox and oy are in Real units.
		info.sprite.x = ship.sprite.x + ox + (Real.IntToReal(surface_ship.frame_width - surface_effect.frame_width) >> 1);
		info.sprite.y = ship.sprite.y + oy + (Real.IntToReal(surface_ship.frame_height - surface_effect.frame_height) >> 1);
	}
}
