package game;

import java.util.LinkedList;

public class Enemy {
	public static Ship.Manager	enemy_mgr = new Ship.Manager();
	public static Shot.Manager	enemy_shot_mgr = new Shot.Manager();

	private static EnemyModule[]	func_enemy = new EnemyModule[] {
		new Enemy1(), new Enemy2(), new Enemy3(), new Enemy4(), new Enemy5(), new Missile(), new Boss1(), new Boss2()
	};

	public static void init() {
		Ship.init(enemy_mgr, 50);
		Shot.init(enemy_shot_mgr, 200);
	}

	public static Ship.Info getInfo(int id, int x, int y) {
		Ship.Info	info = Ship.getInfo(enemy_mgr, id);

		if (info != null) {
			info.stat = 1;
			info.count = 10;
			info.sprite.x = x;
			info.sprite.y = y;

			// enemy ids start at 3
			func_enemy[id - 3].init(info);
		}

		return info;
	}

	public static void action() {
		LinkedList<Ship.Info>	list = enemy_mgr.active;
		enemy_mgr.active = new LinkedList<Ship.Info>();

		while (!list.isEmpty()) {
			Ship.Info	info = list.poll();

			if ((info.flag & 0x8000000) == 0) {
				Surface.Info	surface = Surface.getInfo(info.sprite.surface_id);
				int	x0 = Real.RealToInt(info.sprite.x);
				int	y0 = Real.RealToInt(info.sprite.y);
				int	x1 = x0 + surface.frame_width - 1;
				int	y1 = y0 + surface.frame_height - 1;
				if (x0 > 351 || x1 < -32 || y0 > 271 || y1 < -32) {
					Logging.trace(String.format("delete(info=%s, id=%d, x0=%d, y0=%d, x1=%d, y1=%d)", info, info.id, x0, y0, x1, y1));
					Ship.dropInfo(enemy_mgr, info);
					continue;
				}
			}

			info.count--;
			switch (info.stat) {
			case 1:
			case 2:
			case 3:
			case 4:
				if (Sprite.collisionCheck(info.sprite, MyShip.ship.sprite)) {
					Ship.down(MyShip.ship, info, info.sprite.dx>>2, info.sprite.dy>>2);
				}
				if (info.stat == 5) {
					break;
				}

				func_enemy[info.id - 3].action(info);
				break;
			case 5:
				if (info.count < 0) {
					info.stat = 0;
				}
				break;
			}

			if (info.stat == 0) {
				func_enemy[info.id - 3].term(info);
				Logging.trace(String.format("delete(info=%s, id=%d)", info, info.id));
				Ship.dropInfo(enemy_mgr, info);
				continue;
			}

			info.flag &= 0xfeffffff;
			Sprite.action(info.sprite);
			Sprite.put(info.sprite);

			enemy_mgr.active.add(info);
		}
	}
}
