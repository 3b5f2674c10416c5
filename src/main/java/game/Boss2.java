/*
 * Runs the second boss as a state machine on Ship.Info. Enemy calls it once per frame after
 * lowering info.count, so each state waits for count to go negative. SHIP_ACT_* bits in info.flag
 * pick the pattern: a sideways sweep (MOVE), a dive down and a climb back (RUSH, BACK), or a slow
 * climb that sprays shots and missiles (CHARGE, then DISCHARGE). Plain FIRE shoots an aimed
 * nine-shot fan. init sets SYSTEM_STAT_BOSS2 in SystemInfo.status and term clears it.
 */
package game;

public class Boss2 implements EnemyModule {
	/**
	 * Action bits share info.flag with the Ship flags, and every SHIP_ACT_* value lies in this
	 * mask, so clearing it drops any action bit before a new one is set.
	 */
	public static final short SHIP_ACT_MASK	= 0x000000ff;
	public static final short SHIP_ACT_MOVE	= 0x00000001;
	public static final short SHIP_ACT_RUSH	= 0x00000002;
	public static final short SHIP_ACT_BACK	= 0x00000004;
	public static final short SHIP_ACT_CHARGE	= 0x00000008;
	public static final short SHIP_ACT_DISCHARGE	= 0x00000010;

	@Override
	public void init(Ship.Info info) {
		Logging.trace(String.format("info=%s, id=%d", info, info.id));

		SystemInfo.status |= SystemInfo.SYSTEM_STAT_BOSS2;

		// During the entry the boss takes no damage and is never clipped off screen; APPEAR clears
		// NODAMAGE when the entry ends.
		info.flag |= Ship.SHIP_FLAG_HEAVY | Ship.SHIP_FLAG_NODAMAGE | Ship.SHIP_FLAG_NOCLIP;
		// Replaces the count of 10 that Enemy.getInfo sets, so the entry lasts 151 frames (150
		// down to -1).
		info.count = 150;

		// スプライト設定
		info.sprite.options |= 0x14;
		info.sprite.dy = Real.IntToReal(2) >> 1;
	}

	@Override
	public void action(Ship.Info info) {
		switch (info.stat) {
		case Ship.SHIP_STAT_APPEAR:
			// When the entry ends, vertical motion stops and a 61-frame sideways sweep begins.
			if (info.count < 0) {
				info.flag &= ~(Ship.SHIP_FLAG_USERS | Ship.SHIP_FLAG_NODAMAGE);
				info.stat = Ship.SHIP_STAT_MOVE;
				info.count = 60;
				info.sprite.dy = 0;
				info.flag |= SHIP_ACT_MOVE;

				// The sweep direction comes from the parity of the score's tens digit: 1230 gives
				// 3, which is odd, so the boss starts right; 1240 gives 4, so it starts left.
				if (((SystemInfo.score / 10) % 10) % 2 != 0) {
					info.sprite.dx = Real.IntToReal(2);
				} else {
					info.sprite.dx = -Real.IntToReal(2);
				}
			}
			break;
		case Ship.SHIP_STAT_NORMAL:
			// Rechecked every 6 frames, because a count of 5 reaches -1 after six decrements.
			if (info.count < 0) {
				info.sprite.dx = 0;
				info.count = 5;

				// After a climb the boss stays in NORMAL until y drops below IntToReal(8); the
				// break holds it there until then.
				if ((info.flag & (SHIP_ACT_DISCHARGE | SHIP_ACT_BACK)) != 0) {
					if (info.sprite.y < Real.IntToReal(8)) {
						int	rnd = (int) SystemInfo.Random(-3, 3);
						info.flag &= ~Ship.SHIP_FLAG_USERS;

						info.stat = Ship.SHIP_STAT_MOVE;
						info.sprite.dy = 0;
						// The sign of rnd picks the next step: negative or positive starts a
						// 121-frame sweep left or right, and zero sets CHARGE with dx kept at 0.
						if (rnd < 0) {
							info.flag |= SHIP_ACT_MOVE;
							info.sprite.dx = -Real.IntToReal(2);
							info.count = 120;
						} else if (rnd > 0) {
							info.flag |= SHIP_ACT_MOVE;
							info.sprite.dx = Real.IntToReal(2);
							info.count = 120;
						} else {
							info.flag |= SHIP_ACT_CHARGE;
						}
					}
					break;
				}

				// CHARGE becomes DISCHARGE: every other action bit is dropped and the boss climbs
				// while FIRE shoots.
				if ((info.flag & SHIP_ACT_CHARGE) != 0) {
					info.stat = Ship.SHIP_STAT_FIRE;
					info.flag &= ~SHIP_ACT_MASK;
					info.flag |= SHIP_ACT_DISCHARGE;
					info.sprite.dy = -Real.IntToReal(1) >> 1;
					break;
				}

				info.stat = Ship.SHIP_STAT_FIRE;

				// Above level 7, Random(0, 4) below 2 turns this FIRE into a downward rush.
				if (SystemInfo.level > 7 && SystemInfo.Random(0, 4) < 2) {
					info.flag &= ~SHIP_ACT_MASK;
					info.flag |= SHIP_ACT_RUSH;
					info.sprite.dy = Real.IntToReal(1) >> 1;
				}
			}
			break;
		case Ship.SHIP_STAT_MOVE:
			// There is no break here, so the same frame still runs the steering and firing below.
			if (info.count < 0) {
				info.stat = Ship.SHIP_STAT_NORMAL;
				info.sprite.dx = 0;
				info.count = 120;
			}

			if ((info.flag & SHIP_ACT_MOVE) != 0) {
				Surface.Info	surface_info = Surface.getInfo(info.sprite.surface_id);
	
				if ((info.sprite.dx < 0 && info.sprite.x < 0) ||
					(info.sprite.dx > 0 && info.sprite.x + Real.IntToReal(surface_info.frame_width) > Real.IntToReal(SystemInfo.WIDTH))) {
					info.sprite.dx = -info.sprite.dx;
				}
			} else {
				// Without SHIP_ACT_MOVE the boss compares its horizontal centre with the player's.
				// Within 8 Real units either way it stops and waits 61 frames in NORMAL; otherwise
				// dx is reversed.
				Surface.Info	surface_info = Surface.getInfo(info.sprite.surface_id);
				Surface.Info	surface_ship = Surface.getInfo(MyShip.ship.sprite.surface_id);
				int	px = info.sprite.x + (Real.IntToReal(surface_info.frame_width) >> 1);
				int	sx = MyShip.ship.sprite.x + (Real.IntToReal(surface_ship.frame_width) >> 1);
				int	diff = sx - px;
	
				if (-8 <= diff && diff <= 8) {
					info.sprite.dx = 0;
					info.count = 60;
					info.stat = Ship.SHIP_STAT_NORMAL;
				} else {
					info.sprite.dx = -info.sprite.dx;
				}
			}

			// Twin downward shots fire when the low bits of count are zero: every 16 frames, or
			// every 8 above level 10.
			if ((info.count & ((SystemInfo.level > 10? 7: 15))) == 0) {
				Shot.Info	shot1 = Shot.getInfo(Enemy.enemy_shot_mgr, 2);
				Shot.Info	shot2 = Shot.getInfo(Enemy.enemy_shot_mgr, 2);
				// A shot is null when the enemy shot pool is empty, so each one is fired only if
				// it was obtained.
				if (shot1 != null) {
					Shot.fire(shot1, info, Real.IntToReal(-30), Real.IntToReal(40));
					shot1.sprite.dy = Real.IntToReal(3);
				}
				if (shot2 != null) {
					Shot.fire(shot2, info, Real.IntToReal(30), Real.IntToReal(40));
					shot2.sprite.dy = Real.IntToReal(3);
				}
			}
			break;
		case Ship.SHIP_STAT_FIRE:
			if (info.count < 0) {
				info.count = 5;

				if ((info.flag & SHIP_ACT_RUSH) != 0) {
					// Rush shots go upward with a random sideways speed, and fewer go out as the
					// level rises, since Random(-2, 18) must exceed the level.
					if (SystemInfo.Random(-2, 18) > SystemInfo.level) {
						Shot.Info	shot = Shot.getInfo(Enemy.enemy_shot_mgr, 4);
						if (shot != null) {
							Shot.fire(shot, info, 0, 0);
							shot.sprite.dy = Real.IntToReal(-8);
							shot.sprite.dx = Real.IntToReal((int) SystemInfo.Random(-8, 8));
						}
					}

					// Moving down past y = IntToReal(224) ends the rush: BACK climbs at
					// IntToReal(1) until NORMAL sees the boss near the top.
					if (info.sprite.dy > 0 && info.sprite.y > Real.IntToReal(224)) {
						info.flag &= ~SHIP_ACT_MASK;
						info.flag |= SHIP_ACT_BACK;
						info.stat = Ship.SHIP_STAT_NORMAL;
						info.count = 60;
						info.sprite.dx = 0;
						info.sprite.dy = -Real.IntToReal(1);
					}
					break;
				}

				if ((info.flag & SHIP_ACT_DISCHARGE) != 0) {
					Shot.Info	shot = Shot.getInfo(Enemy.enemy_shot_mgr, 3);
					if (shot != null) {
						Shot.fire(shot, info, 0, Real.IntToReal(32));
						shot.sprite.dy = Real.IntToReal(3);
					}

					// The upward spray and the missile pair grow more likely with the level.
					// Random(-2, 18) above the level returns the boss to NORMAL with DISCHARGE
					// still set.
					if (SystemInfo.Random(1, 18) < SystemInfo.level) {
						shot = Shot.getInfo(Enemy.enemy_shot_mgr, 4);
						if (shot != null) {
							Shot.fire(shot, info, 0, 0);
							shot.sprite.dy = Real.IntToReal(-8);
							shot.sprite.dx = Real.IntToReal((int) SystemInfo.Random(-8, 8));
						}
					}

					if (SystemInfo.Random(-2, 18) < SystemInfo.level) {
						Surface.Info	surface_info = Surface.getInfo(info.sprite.surface_id);
						Surface.Info	surface_ship = Surface.getInfo(25);

						// x, y is the boss centre and w, h are half of surface 25's frame, so each
						// missile is centred 30 left or right of the boss and 15 below its centre.
						int	x = info.sprite.x + (Real.IntToReal(surface_info.frame_width) >> 1);
						int	y = info.sprite.y + (Real.IntToReal(surface_info.frame_height) >> 1);
						int	w = Real.IntToReal(surface_ship.frame_width) >> 1;
						int	h = Real.IntToReal(surface_ship.frame_height) >> 1;

						Enemy.getInfo(Ship.SHIP_ID_MISSILE, x - Real.IntToReal(30) - w, y + Real.IntToReal(15) - h);
						Enemy.getInfo(Ship.SHIP_ID_MISSILE, x + Real.IntToReal(30) - w, y + Real.IntToReal(15) - h);
					}

					if (SystemInfo.Random(-2, 18) > SystemInfo.level) {
						info.stat = Ship.SHIP_STAT_NORMAL;
						info.count = 120;
						info.sprite.dy = 0;
					}
					break;
				}

				// The fan is aimed at the player's ship; when this test fails the boss stays in
				// FIRE and tries again 6 frames later.
				if (SystemInfo.Random(0, 128) > SystemInfo.level) {
					double	angle = Sprite.getAngle(info.sprite, MyShip.ship.sprite);
					Shot.Info	shot1 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
					Shot.Info	shot2 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
					Shot.Info	shot3 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
					Shot.Info	shot4 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
					Shot.Info	shot5 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
					Shot.Info	shot6 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
					Shot.Info	shot7 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
					Shot.Info	shot8 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);
					Shot.Info	shot9 = Shot.getInfo(Enemy.enemy_shot_mgr, 1);

					// Nine shots at speed 2: from the centre at the aim angle and ±15, from 25
					// left at -30, -45 and -60, and from 25 right at +30, +45 and +60.
					if (shot1 != null) {
						Shot.fire(shot1, info, 0, 0);
						Sprite.setAngle(shot1.sprite, angle, Real.IntToReal(2));
					}
					if (shot2 != null) {
						Shot.fire(shot2, info, 0, 0);
						Sprite.setAngle(shot2.sprite, angle - 15, Real.IntToReal(2));
					}
					if (shot3 != null) {
						Shot.fire(shot3, info, 0, 0);
						Sprite.setAngle(shot3.sprite, angle + 15, Real.IntToReal(2));
					}
					if (shot4 != null) {
						Shot.fire(shot4, info, Real.IntToReal(-25), 0);
						Sprite.setAngle(shot4.sprite, angle - 30, Real.IntToReal(2));
					}
					if (shot5 != null) {
						Shot.fire(shot5, info, Real.IntToReal(-25), 0);
						Sprite.setAngle(shot5.sprite, angle - 45, Real.IntToReal(2));
					}
					if (shot6 != null) {
						Shot.fire(shot6, info, Real.IntToReal(-25), 0);
						Sprite.setAngle(shot6.sprite, angle - 60, Real.IntToReal(2));
					}
					if (shot7 != null) {
						Shot.fire(shot7, info, Real.IntToReal(25), 0);
						Sprite.setAngle(shot7.sprite, angle + 30, Real.IntToReal(2));
					}
					if (shot8 != null) {
						Shot.fire(shot8, info, Real.IntToReal(25), 0);
						Sprite.setAngle(shot8.sprite, angle + 45, Real.IntToReal(2));
					}
					if (shot9 != null) {
						Shot.fire(shot9, info, Real.IntToReal(25), 0);
						Sprite.setAngle(shot9.sprite, angle + 60, Real.IntToReal(2));
					}

					// Random(-4, 18) above the level sends the boss on a 61-frame sweep in a
					// random direction; otherwise it fans again.
					if (SystemInfo.Random(-4, 18) > SystemInfo.level) {
						info.stat = Ship.SHIP_STAT_MOVE;
						info.flag |= SHIP_ACT_MOVE;
						info.count = 60;
						info.sprite.dy = 0;

						if (SystemInfo.Random(-2, 2) < 0) {
							info.sprite.dx = Real.IntToReal(-2);
						} else {
							info.sprite.dx = Real.IntToReal(2);
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void term(Ship.Info info) {
		Logging.trace("info=" + info);

		SystemInfo.status &= ~SystemInfo.SYSTEM_STAT_BOSS2;
	}
}
