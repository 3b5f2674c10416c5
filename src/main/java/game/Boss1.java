/*
 * Drives the first boss as a state machine run once per call of action, keyed on info.stat and on
 * info.count, which each state checks for having run below zero. It enters in APPEAR, patrols
 * sideways in MOVE, decides in NORMAL what to do next, and attacks in FIRE with a dive (rush), a
 * charged stream (discharge) or a spread volley. The upper byte of info.flag records the side the
 * boss is heading to and the lower byte the current action. init sets and term clears the boss bit
 * in SystemInfo.status.
 */
package game;

public class Boss1 implements EnemyModule {

	/**
	 * The direction bits sit in the upper byte and the action bits in the lower byte, so each
	 * group can be cleared on its own with its mask.
	 */
	public static final short SHIP_FLAG_MOVE_MASK		= 0x0300;
	public static final short SHIP_FLAG_MOVE_LEFT		= 0x0100;
	public static final short SHIP_FLAG_MOVE_RIGHT		= 0x0200;

	public static final short SHIP_ACT_MASK				= 0x00ff;

	public static final short SHIP_ACT_MOVE				= 0x0001;
	public static final short SHIP_ACT_RUSH				= 0x0002;
	public static final short SHIP_ACT_BACK				= 0x0004;

	public static final short SHIP_ACT_CHARGE			= 0x0008;
	public static final short SHIP_ACT_DISCHARGE		= 0x0010;

	public void init(Ship.Info info) {
		Logging.trace(String.format("info=%s, id=%d", info, info.id));
		SystemInfo.status |= SystemInfo.SYSTEM_STAT_BOSS1;
		info.flag |= Ship.SHIP_FLAG_HEAVY | Ship.SHIP_FLAG_NODAMAGE | Ship.SHIP_FLAG_NOCLIP;
		// Sets the entry time limit; the boss keeps drifting down, immune to damage, until this
		// count runs below zero.
		info.count = 90;
		info.sprite.options |= 0x14;
		info.sprite.dy = Real.IntToReal(2)>>1;
	}
	public void action(Ship.Info info) {

		// Caps how far the boss can climb off the top while rising.
		if( info.sprite.dy<0 && info.sprite.y<Real.IntToReal(-240) ) {
			info.sprite.y = Real.IntToReal(-240);
		}

		switch(info.stat) {
		case Ship.SHIP_STAT_APPEAR: // camera in
			if( info.count<0 ) {
				info.flag &= ~(Ship.SHIP_FLAG_USERS | Ship.SHIP_FLAG_NODAMAGE);
				info.stat = Ship.SHIP_STAT_MOVE;
				info.count = 60;
				info.sprite.dy = 0;
				// The tens digit of the score picks the first direction; for example, a score of
				// 130 gives 13%10 = 3, which is odd, so the boss moves right.
				if( (SystemInfo.score/10%10&1)!=0 ) {
					info.sprite.dx = Real.IntToReal(2);
					info.flag |= SHIP_FLAG_MOVE_RIGHT|SHIP_ACT_MOVE;
				}
				else {
					info.sprite.dx = -Real.IntToReal(2);
					info.flag |= SHIP_FLAG_MOVE_LEFT|SHIP_ACT_MOVE;
				}
			}
			break;
		case Ship.SHIP_STAT_NORMAL: // rush or charge ?
			if( info.count<0 ) {
				info.sprite.dx = 0;
				info.count = 5;
				// Checks whether a discharge or a rush-back has just ended; a new move is chosen
				// only once the boss has climbed above y -16.
				if( (info.flag & (SHIP_ACT_DISCHARGE|SHIP_ACT_BACK))!=0 ) { // attack end
					if( info.sprite.y<Real.IntToReal(-16) ) {
						int rnd = (int)SystemInfo.Random(-3,3);
						info.flag &= ~Ship.SHIP_FLAG_USERS;
						info.stat = Ship.SHIP_STAT_MOVE;
						info.sprite.dy = 0;
						if( rnd<0 ) {
							info.flag |= SHIP_FLAG_MOVE_LEFT|SHIP_ACT_MOVE;
							info.sprite.dx = -Real.IntToReal(2);
							info.count = 120;
						}
						else if( rnd>0 ) {
							info.flag |= SHIP_FLAG_MOVE_RIGHT|SHIP_ACT_MOVE;
							info.sprite.dx = Real.IntToReal(2);
							info.count = 120;
						}
						else {
							// A roll of 0 starts no patrol; it sets the charge bit and leaves the
							// state at NORMAL, so the next timeout takes the discharge branch
							// below.
							info.flag |= SHIP_ACT_CHARGE;
						}
					}
				}
				else if( (info.flag&SHIP_ACT_CHARGE)!=0 ) { // discharge
					info.stat = Ship.SHIP_STAT_FIRE;
					info.flag &= ~SHIP_ACT_MASK;
					info.flag |= SHIP_ACT_DISCHARGE;
					info.sprite.dy = -Real.IntToReal(1)>>1;
				}
				else {
					info.stat = Ship.SHIP_STAT_FIRE;
					// Above level 7, a roll of 0 out of Random(0,4) turns this attack into a rush;
					// otherwise the FIRE state fires the spread volley.
					if( SystemInfo.level>7 && SystemInfo.Random(0,4)<1 ) {
						// Back attack
						info.flag &= ~SHIP_ACT_MASK;
						info.flag |= SHIP_ACT_RUSH;
						info.sprite.dy = -Real.IntToReal(1)>>1;
					}
				}
			}
			break;
		case Ship.SHIP_STAT_MOVE: // right left
			// The timeout only switches the state and the counter; the rest of this case still
			// runs on this tick.
			if( info.count<0 ) {
				info.stat = Ship.SHIP_STAT_NORMAL;
				info.sprite.dx = 0;
				info.count = 120;
			}
			if( (info.flag&SHIP_ACT_MOVE)!=0 ) {
				// Reverses at the left edge, or at the right edge measured with the sprite's frame
				// width.
				if( info.sprite.dx<0 && info.sprite.x<0 ) {
					info.flag &= ~SHIP_FLAG_MOVE_MASK;
					info.flag |= SHIP_FLAG_MOVE_LEFT;
					info.sprite.dx = -info.sprite.dx;
				}
				else {
					Surface.Info surface_info = Surface.getInfo(info.sprite.surface_id);
					if( info.sprite.dx>0 && info.sprite.x+Real.IntToReal(surface_info.frame_width)>Real.IntToReal(SystemInfo.WIDTH) ) {
						info.flag &= ~SHIP_FLAG_MOVE_MASK;
						info.flag |= SHIP_FLAG_MOVE_RIGHT;
						info.sprite.dx = -info.sprite.dx;
					}
				}
			}
			else {
				// Without the move action, the boss sweeps back and forth until its centre lies
				// within 8 of the player ship's centre, then stops and waits 60 ticks in NORMAL.
				Surface.Info surface_info = Surface.getInfo(info.sprite.surface_id);
				Surface.Info surface_ship = Surface.getInfo(MyShip.ship.sprite.surface_id);
				int x0 = info.sprite.x+(Real.IntToReal(surface_info.frame_width)>>1);
				int x1 = MyShip.ship.sprite.x+(Real.IntToReal(surface_ship.frame_width)>>1);
				int dx = x1-x0;
				if( -8<=dx && dx<=8 ) {
					// Rush
					info.sprite.dx = 0;
					info.count = 60;
					info.stat = Ship.SHIP_STAT_NORMAL;
				}
				else {
					info.sprite.dx = -info.sprite.dx;
				}
			}
			// On each tick of this state, there is a chance of level in 256 of firing a five-shot
			// fan at the player, aimed straight and at ±15 and ±30 degrees; a shot slot that
			// getInfo returns as null is skipped.
			if( SystemInfo.Random(0,256)<SystemInfo.level ) {
				double angle = Sprite.getAngle(info.sprite,MyShip.ship.sprite);
				Shot.Info shot1 = Shot.getInfo(Enemy.enemy_shot_mgr,1);
				Shot.Info shot2 = Shot.getInfo(Enemy.enemy_shot_mgr,1);
				Shot.Info shot3 = Shot.getInfo(Enemy.enemy_shot_mgr,1);
				Shot.Info shot4 = Shot.getInfo(Enemy.enemy_shot_mgr,1);
				Shot.Info shot5 = Shot.getInfo(Enemy.enemy_shot_mgr,1);
				if( shot1!=null ) {
					Shot.fire(shot1,info,0,0);
					Sprite.setAngle(shot1.sprite,angle,Real.IntToReal(2));
				}
				if( shot2!=null ) {
					Shot.fire(shot2,info,0,0);
					Sprite.setAngle(shot2.sprite,angle-15.0,Real.IntToReal(2));
				}
				if( shot3!=null ) {
					Shot.fire(shot3,info,0,0);
					Sprite.setAngle(shot3.sprite,angle+15.0,Real.IntToReal(2));
				}
				if( shot4!=null ) {
					Shot.fire(shot4,info,0,0);
					Sprite.setAngle(shot4.sprite,angle-30.0,Real.IntToReal(2));
				}
				if( shot5!=null ) {
					Shot.fire(shot5,info,0,0);
					Sprite.setAngle(shot5.sprite,angle+30.0,Real.IntToReal(2));
				}
			}
			break;
		case Ship.SHIP_STAT_FIRE: // action attack
			if( info.count<0 ) {
				// Each attack step comes every 5 ticks.
				info.count = 5;
				if( (info.flag&SHIP_ACT_RUSH)!=0 ) {
					// The rush climbs above y -64, then dives at speed 4; past y 224 it switches
					// to the back action and climbs at speed 1.
					if( info.sprite.dy<0 && info.sprite.y<-Real.IntToReal(64) ) {
						info.sprite.dx = 0;
						info.sprite.dy = Real.IntToReal(4);
					}
					else if( info.sprite.dy>0 && info.sprite.y>Real.IntToReal(224) ) {
						// rush to the back
						info.flag &= ~SHIP_ACT_MASK;
						info.flag |= SHIP_ACT_BACK;
						info.stat = Ship.SHIP_STAT_NORMAL;
						info.count = 60;
						info.sprite.dx = 0;
						info.sprite.dy = -Real.IntToReal(1);
					}
				}
				else if( (info.flag&SHIP_ACT_DISCHARGE)!=0 ) {
					Shot.Info shot = Shot.getInfo(Enemy.enemy_shot_mgr,3);
					if( shot!=null ) {
						// Each discharge step drops one type-3 shot from 32 below the boss; at
						// higher levels, Random(-2,18) is less often above the level, so the
						// stream lasts longer.
						Shot.fire(shot,info,0,Real.IntToReal(32));
						shot.sprite.dy = Real.IntToReal(3);
					}
					if( SystemInfo.Random(-2,18)>SystemInfo.level ) {
						info.stat = Ship.SHIP_STAT_NORMAL;
						info.count = 120;
						info.sprite.dy = 0;
					}
				}
				else {
					// A volley of four type-2 shots comes from fixed offsets around the boss, all
					// falling at speed 2.5.
					if( SystemInfo.Random(1,16)<SystemInfo.level ) {
						Shot.Info shot1 = Shot.getInfo(Enemy.enemy_shot_mgr,2);
						Shot.Info shot2 = Shot.getInfo(Enemy.enemy_shot_mgr,2);
						Shot.Info shot3 = Shot.getInfo(Enemy.enemy_shot_mgr,2);
						Shot.Info shot4 = Shot.getInfo(Enemy.enemy_shot_mgr,2);
						if( shot1!=null ) {
							Shot.fire(shot1,info,Real.IntToReal(-34),Real.IntToReal(-20));
							shot1.sprite.dy = Real.IntToReal(5)>>1;
						}
						if( shot2!=null ) {
							Shot.fire(shot2,info,Real.IntToReal(34),Real.IntToReal(-20));
							shot2.sprite.dy = Real.IntToReal(5)>>1;
						}
						if( shot3!=null ) {
							Shot.fire(shot3,info,Real.IntToReal(-18),Real.IntToReal(-4));
							shot3.sprite.dy = Real.IntToReal(5)>>1;
						}
						if( shot4!=null ) {
							Shot.fire(shot4,info,Real.IntToReal(18),Real.IntToReal(-4));
							shot4.sprite.dy = Real.IntToReal(5)>>1;
						}
						// Ending the volley reverses the patrol direction from the one stored in
						// the flag.
						if( SystemInfo.Random(-4,18)>SystemInfo.level ) {
							info.stat = Ship.SHIP_STAT_MOVE;
							info.count = 60;
							info.sprite.dy = 0;
							if( (info.flag & SHIP_FLAG_MOVE_LEFT)!=0 ) {
								info.sprite.dx = Real.IntToReal(2);
								info.flag &= ~SHIP_FLAG_MOVE_MASK;
								info.flag |= SHIP_FLAG_MOVE_RIGHT|SHIP_ACT_MOVE;
							}
							else {
								info.sprite.dx = -Real.IntToReal(2);
								info.flag &= ~SHIP_FLAG_MOVE_MASK;
								info.flag |= SHIP_FLAG_MOVE_LEFT|SHIP_ACT_MOVE;
							}
						}
					}
				}
			}
			break;
		}
	}
	public void term(Ship.Info info) {
		// Clears the boss status bit so game-wide logic no longer sees the boss as present.
		Logging.trace("info="+info);
		SystemInfo.status &= ~SystemInfo.SYSTEM_STAT_BOSS1;
	}
}
