/*
 * Diving enemy that falls while bouncing between x = IntToReal(10) and IntToReal(310). After 61
 * frames in MOVE it flies at speed 4 away from the player's ship. From then on it fires a pair of
 * downward shots whenever Random(0, 128) falls below the level.
 */
package game;

public class Enemy2 implements EnemyModule {
	@Override
	public void init(Ship.Info info) {
		Logging.trace(String.format("info=%s, id=%d", info, info.id));

		info.sprite.options |= 0xb;
		info.sprite.dy = Real.IntToReal(2);
	}

	@Override
	public void action(Ship.Info info) {
		switch (info.stat) {
		case Ship.SHIP_STAT_APPEAR:
			if ((info.sprite.dx < 0 && info.sprite.x < Real.IntToReal(10)) ||
				(info.sprite.dx > 0 && info.sprite.x > Real.IntToReal(310))) {
				info.sprite.dx = -info.sprite.dx;
			}
			if (info.count < 0) {
				info.count = 60;
				info.stat = Ship.SHIP_STAT_MOVE;
			}
			break;
		case Ship.SHIP_STAT_NORMAL:
			// There is no count wait here, so the random test runs every frame; the count of 10
			// then delays the first shot by at least 11 frames.
			if (SystemInfo.Random(0, 128) < SystemInfo.level) {
				info.count = 10;
				info.stat = Ship.SHIP_STAT_FIRE;
			}
			break;
		case Ship.SHIP_STAT_MOVE:
			if (info.count < 0) {
				// Subtracting 180 reverses the heading toward the player. It is set only once,
				// since NORMAL and FIRE never return to MOVE.
				Sprite.setAngle(info.sprite, Sprite.getAngle(info.sprite, MyShip.ship.sprite) - 180, Real.IntToReal(4));
				info.count = 0;
				info.stat = Ship.SHIP_STAT_NORMAL;
			}
			break;
		case Ship.SHIP_STAT_FIRE:
			if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level) {
				Shot.Info	shot1 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
				Shot.Info	shot2 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
				if (shot1 != null) {
					Shot.fire(shot1, info, Real.IntToReal(-6), 0);
					shot1.sprite.dy = Real.IntToReal(3);
				}
				if (shot2 != null) {
					// The two shots start at different offsets, -6 and 30.
					Shot.fire(shot2, info, Real.IntToReal(30), 0);
					shot2.sprite.dy = Real.IntToReal(3);
				}
				info.count = 0;
				info.stat = Ship.SHIP_STAT_NORMAL;
			}
			break;
		default:
			return;
		}
	}

	@Override
	public void term(Ship.Info info) {
		Logging.trace("info=" + info);
	}
}
