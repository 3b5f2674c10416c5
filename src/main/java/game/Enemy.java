/*
 * Runs all enemies. getInfo takes a ship from enemy_mgr, sets APPEAR with a count of 10 and lets
 * the type's module initialise it. action, each frame, clips the ship, counts down, checks for a
 * hit on the player and calls the module. On LOST it calls term and returns the ship to the pool.
 * Modules share enemy_shot_mgr.
 */
package game;

import java.util.LinkedList;

public class Enemy {
	public static Ship.Manager	enemy_mgr = new Ship.Manager();
	public static Shot.Manager	enemy_shot_mgr = new Shot.Manager();

	/**
	 * Indexed by id - SHIP_ID_ENEMY, so this order must match the ship ids that start at
	 * SHIP_ID_ENEMY.
	 */
	private static EnemyModule[]	func_enemy = new EnemyModule[] {
		new Enemy1(), new Enemy2(), new Enemy3(), new Enemy4(), new Enemy5(), new Missile(), new Boss1(), new Boss2()
	};

	public static void init() {
		Ship.init(enemy_mgr, SystemInfo.ENEMY_MAX);
		Shot.init(enemy_shot_mgr, SystemInfo.ENEMY_SHOT_MAX);
	}

	public static Ship.Info getInfo(int id, int x, int y) {
		Ship.Info	info = Ship.getInfo(enemy_mgr, id);

		if (info != null) {
			info.stat = Ship.SHIP_STAT_APPEAR;
			info.count = 10;
			info.sprite.x = x;
			info.sprite.y = y;

			func_enemy[id - Ship.SHIP_ID_ENEMY].init(info);
		}

		return info;
	}

	public static void action() {
		LinkedList<Ship.Info>	list = enemy_mgr.active;
		// Survivors go into a fresh list, so ships added to enemy_mgr.active during this pass are
		// handled next frame.
		enemy_mgr.active = new LinkedList<Ship.Info>();

		while (!list.isEmpty()) {
			Ship.Info	info = list.poll();

			// Ships flagged NOCLIP, such as Boss2, survive outside the clip rectangle.
			if ((info.flag & Ship.SHIP_FLAG_NOCLIP) == 0) {
				Surface.Info	surface = Surface.getInfo(info.sprite.surface_id);
				int	x0 = Real.RealToInt(info.sprite.x);
				int	y0 = Real.RealToInt(info.sprite.y);
				int	x1 = x0 + surface.frame_width - 1;
				int	y1 = y0 + surface.frame_height - 1;
				if (x0 > SystemInfo.CLIP_X1 || x1 < SystemInfo.CLIP_X0 || y0 > SystemInfo.CLIP_Y1 || y1 < SystemInfo.CLIP_Y0) {
					Logging.trace(String.format("delete(info=%s, id=%d, x0=%d, y0=%d, x1=%d, y1=%d)", info, info.id, x0, y0, x1, y1));
					Ship.dropInfo(enemy_mgr, info);
					continue;
				}
			}

			// count is lowered before the module runs, so a count set to n expires n + 1 frames
			// later.
			info.count--;
			switch (info.stat) {
			case Ship.SHIP_STAT_APPEAR:
			case Ship.SHIP_STAT_NORMAL:
			case Ship.SHIP_STAT_MOVE:
			case Ship.SHIP_STAT_FIRE:
				if (Sprite.collisionCheck(info.sprite, MyShip.ship.sprite)) {
					// The player is pushed with a quarter of the enemy's speed; if the hit puts
					// the enemy into EXPLOSION, its module action is skipped.
					Ship.down(MyShip.ship, info, info.sprite.dx>>2, info.sprite.dy>>2);
				}
				if (info.stat == Ship.SHIP_STAT_EXPLOSION) {
					break;
				}

				func_enemy[info.id - Ship.SHIP_ID_ENEMY].action(info);
				break;
			case Ship.SHIP_STAT_EXPLOSION:
				if (info.count < 0) {
					info.stat = Ship.SHIP_STAT_LOST;
				}
				break;
			}

			if (info.stat == Ship.SHIP_STAT_LOST) {
				func_enemy[info.id - Ship.SHIP_ID_ENEMY].term(info);
				Logging.trace(String.format("delete(info=%s, id=%d)", info, info.id));
				Ship.dropInfo(enemy_mgr, info);
				continue;
			}

			info.flag &= ~Ship.SHIP_FLAG_DOWN;
			Sprite.action(info.sprite);
			Sprite.put(info.sprite);

			enemy_mgr.active.add(info);
		}
	}
}
