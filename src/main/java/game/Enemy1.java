/*
 * Basic enemy that cycles APPEAR, MOVE, NORMAL and FIRE, then MOVE again, in 6-frame steps. NORMAL
 * and FIRE also wait until Random(0, 128) falls below the level, so higher levels fire sooner. Its
 * shot homes on the player's ship.
 */
package game;

public class Enemy1 implements EnemyModule {
	@Override
	public void init(Ship.Info info) {
		Logging.trace(String.format("info=%s, id=%d", info, info.id));

		info.sprite.options |= 0xa;
		info.sprite.dy = Real.IntToReal(1);
	}

	@Override
	public void action(Ship.Info info) {
		switch (info.stat) {
		case Ship.SHIP_STAT_APPEAR:
			if (info.count < 0) {
				info.count = 5;
				info.stat = Ship.SHIP_STAT_MOVE;
			}
			break;
		case Ship.SHIP_STAT_NORMAL:
			if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level) {
				info.count = 5;
				info.stat = Ship.SHIP_STAT_FIRE;
			}
			break;
		case Ship.SHIP_STAT_MOVE:
			if (info.count < 0) {
				info.count = 5;
				info.stat = Ship.SHIP_STAT_NORMAL;
			}
			break;
		case Ship.SHIP_STAT_FIRE:
			if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level) {
				Shot.Info	shot = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
				if (shot != null) {
					Shot.fire(shot, info, 0, 0);
					// The shot homes at IntToReal(1) from the enemy's position.
					Shot.homing(shot, MyShip.ship, Real.IntToReal(1));
				}
				info.count = 5;
				info.stat = Ship.SHIP_STAT_MOVE;
			}
			break;
		default:
			return;
		}

		// Reverses sideways motion beyond x = IntToReal(10) or IntToReal(310), in the four handled
		// states only.
		if ((info.sprite.dx < 0 && info.sprite.x < Real.IntToReal(10)) ||
			(info.sprite.dx > 0 && info.sprite.x > Real.IntToReal(310))) {
			info.sprite.dx = -info.sprite.dx;
		}
	}

	@Override
	public void term(Ship.Info info) {
		Logging.trace("info=" + info);
	}
}
