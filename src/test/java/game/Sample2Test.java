/*
 * Drives the whole game built by Sample2.start() through its private start, restart, update and
 * finish methods, which are called by reflection. Key events are delivered straight to Input's
 * listener, and the tests read the static state that the modules share: SystemInfo's status bits
 * and counters, MyShip, Enemy's and Shot's managers, Bg and Effect. A new game is built and
 * started before each test and finished after it, because that static state would otherwise carry
 * over. The nested groups cover mode changes, the player ship, the stage script, bosses, shot hits
 * and effects.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Sample2 の start() で組み上がったゲームを通して試す
 */
class Sample2Test {

	private static Sample2 game;

	/**
	 * Invokes a private no-argument method of the current game. Checked exceptions, including the
	 * wrapper around anything thrown inside the method, propagate and fail the test.
	 */
	private static void call(String name) throws Exception {
		Method method=Sample2.class.getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(game);
	}

	/**
	 * The game object is the event source, so Sample2 has to be an AWT Component. Any id other
	 * than KEY_PRESSED is delivered as a release.
	 */
	private static void key(int id,int code) {
		KeyEvent e=new KeyEvent(game,id,0,0,code,KeyEvent.CHAR_UNDEFINED);
		if(id==KeyEvent.KEY_PRESSED) Input.instance.keyPressed(e); else Input.instance.keyReleased(e);
	}

	@BeforeEach
	void start() throws Exception {
		// SystemInfo and Input are reset before the game is built, so start() begins from a fresh
		// status and no held keys.
		SystemInfo.init();
		Input.init();
		game=new Sample2();
		call("start");
	}

	@AfterEach
	void finish() throws Exception {
		call("finish");
	}

	@Nested
	class Modes {

		// Sを１フレーム押して離す
		private void pressStart() throws Exception {
			key(KeyEvent.KEY_PRESSED,KeyEvent.VK_S);
			call("update");
			key(KeyEvent.KEY_RELEASED,KeyEvent.VK_S);
			call("update");
		}

		@Test
		void startLoadsEverySurfaceAndShowsTheTitle() {
			// { サーフェースID, フレーム幅, フレーム高さ }
			int[][] frames={
				{0,128,64},{1,128,8},{2,160,48},{3,160,48},{4,160,48},{5,64,64},{6,96,96},
				{7,64,64},{8,240,240},{9,56,56},{10,60,60},{11,28,16},{12,64,64},{13,64,64},{14,256,64},{15,128,64},
				{20,60,60},{21,60,60},{22,60,60},{23,60,60},{24,60,60},{25,16,45},{30,100,181},{31,100,150},
				{40,8,8},{41,8,24},{42,16,48},{43,24,24},
			};
			for(int[] f:frames) {
				assertTrue(Surface.isExists(f[0]),"surface "+f[0]);
				assertEquals(f[1],Surface.getInfo(f[0]).frame_width,"width of "+f[0]);
				assertEquals(f[2],Surface.getInfo(f[0]).frame_height,"height of "+f[0]);
			}
			// The low two bits of status hold the mode, and after start() that mode is 1.
			assertEquals(1,SystemInfo.status&3);
		}

		@Test
		void sStartsANewGameFromTheTitleAndFromGameOver() throws Exception {
			// A new game must start both from the title mode and from game over, and each start
			// resets score and ship state.
			for(int mode:new int[] {SystemInfo.SYSTEM_MODE_READY,SystemInfo.SYSTEM_MODE_OVER}) {
				SystemInfo.status=mode;
				SystemInfo.score=1234;
				MyShip.ship.stat=Ship.SHIP_STAT_LOST;

				pressStart();

				assertEquals(0,SystemInfo.status&3,"from mode "+mode);
				assertEquals(0,SystemInfo.score);
				assertEquals(Ship.SHIP_STAT_NORMAL,MyShip.ship.stat);
			}
		}

		@Test
		void sPausesTheGameAndResumesIt() throws Exception {
			SystemInfo.status=SystemInfo.SYSTEM_MODE_READY;
			pressStart();

			key(KeyEvent.KEY_PRESSED,KeyEvent.VK_S);
			call("update");
			assertEquals(SystemInfo.SYSTEM_MODE_PAUSE,SystemInfo.status&3);
			key(KeyEvent.KEY_RELEASED,KeyEvent.VK_S);

			// ポーズ中は左を押しても何も動かない
			int x=MyShip.ship.sprite.x,bg=Bg.info[1].ofs_y,index=SystemInfo.map_index,encounter=SystemInfo.encounter;
			key(KeyEvent.KEY_PRESSED,KeyEvent.VK_LEFT);
			for(int i=0;i<10;i++) call("update");
			assertEquals(x,MyShip.ship.sprite.x);
			assertEquals(bg,Bg.info[1].ofs_y);
			assertEquals(index,SystemInfo.map_index);
			assertEquals(encounter,SystemInfo.encounter);

			pressStart();
			assertEquals(0,SystemInfo.status&3);
			// Left is still held when play resumes, so the ship moves during the two updates
			// inside pressStart().
			assertTrue(MyShip.ship.sprite.x<x);
			key(KeyEvent.KEY_RELEASED,KeyEvent.VK_LEFT);
		}

	}

	@Nested
	class PlayerShip {

		@BeforeEach
		void restart() throws Exception {
			call("restart");
		}

		// １フレーム分
		private void frame() {
			Input.read();
			MyShip.action();
		}

		@Test
		void arrowsMoveTheShipUntilTheScreenEdge() {
			int x=MyShip.ship.sprite.x,y=MyShip.ship.sprite.y;

			key(KeyEvent.KEY_PRESSED,KeyEvent.VK_LEFT);
			frame();
			assertTrue(MyShip.ship.sprite.x<x);
			assertEquals(y,MyShip.ship.sprite.y);

			// 200 frames is enough for the ship to reach the left edge, where x stops at 0.
			for(int i=0;i<200;i++) frame();
			assertEquals(0,MyShip.ship.sprite.x);
			key(KeyEvent.KEY_RELEASED,KeyEvent.VK_LEFT);

			key(KeyEvent.KEY_PRESSED,KeyEvent.VK_DOWN);
			for(int i=0;i<200;i++) frame();
			// Holding down stops the ship at a y of IntToReal(240-60).
			assertEquals(Real.IntToReal(240-60),MyShip.ship.sprite.y);
			key(KeyEvent.KEY_RELEASED,KeyEvent.VK_DOWN);
		}

		@Test
		void zFiresShotsUpwardsThatScoreOnEnemies() {
			key(KeyEvent.KEY_PRESSED,KeyEvent.VK_Z);
			// Z is held for two frames, and exactly one shot exists afterwards.
			frame();
			frame();
			key(KeyEvent.KEY_RELEASED,KeyEvent.VK_Z);
			assertEquals(1,MyShip.ship_shot_mgr.active.size());
			Shot.Info shot=MyShip.ship_shot_mgr.active.getFirst();
			int y=shot.sprite.y;
			// The new shot starts above the bottom of the ship, which is 60 pixels below its y.
			assertTrue(y<MyShip.ship.sprite.y+Real.IntToReal(60));

			// With no enemy hit, Shot.action returns a score of 0 and still moves the shot upward.
			assertEquals(0,Shot.action(MyShip.ship_shot_mgr,Enemy.enemy_mgr));
			assertTrue(shot.sprite.y<y);

			// 弾の上に敵１（得点10）を置く
			Ship.Info enemy=Enemy.getInfo(Ship.SHIP_ID_ENEMY1,shot.sprite.x-Real.IntToReal(16),shot.sprite.y-Real.IntToReal(16));
			assertEquals(10,Shot.action(MyShip.ship_shot_mgr,Enemy.enemy_mgr));
			assertEquals(Ship.SHIP_STAT_EXPLOSION,enemy.stat);
		}

		@Test
		void anEnemyShotLosesTheShipAndEndsTheGame() {
			Shot.Info shot=Shot.getInfo(Enemy.enemy_shot_mgr,Shot.SHOT_ID_BALLET);
			// The enemy bullet is put inside the ship's area; the player shot list is not
			// involved, because the ship manager is passed as the target.
			shot.sprite.x=MyShip.ship.sprite.x+Real.IntToReal(28);
			shot.sprite.y=MyShip.ship.sprite.y+Real.IntToReal(10);

			Shot.action(Enemy.enemy_shot_mgr,MyShip.ship_mgr);
			assertEquals(Ship.SHIP_STAT_EXPLOSION,MyShip.ship.stat);

			// The explosion lasts SHIP_DEF_LOST_WAIT frames; one more frame turns the ship LOST,
			// and that switches the mode to game over.
			for(int i=0;i<Ship.SHIP_DEF_LOST_WAIT+1;i++) frame();
			assertEquals(Ship.SHIP_STAT_LOST,MyShip.ship.stat);
			assertEquals(SystemInfo.SYSTEM_MODE_OVER,SystemInfo.status&3);
		}

	}

	@Nested
	class StageScript {

		@BeforeEach
		void restart() throws Exception {
			call("restart");
		}

		@Test
		void theFirstEnemyComesAfterTheOpeningEmptyEntries() {
			int frames=0;
			// The limit of 1000 frames keeps the test from hanging if no enemy ever appears.
			while(Enemy.enemy_mgr.active.isEmpty()&&frames<1000) {
				Map.action();
				frames++;
			}
			// 空エントリ３つ（間隔 0,0,120 と各 60 の待ち）の後、敵１が間隔 20 で出る
			assertEquals(1+60+1+60+121+60+21,frames);
			assertEquals(3,SystemInfo.map_index);
			assertEquals(Ship.SHIP_ID_ENEMY1,Enemy.enemy_mgr.active.getFirst().id);
		}

		@Test
		void afterTheLastEntryTheScriptStartsAgainOneLevelHigherUpTo15() {
			// Starting one level below the maximum means the first wrap reaches LEVEL_MAX and the
			// second must leave it there.
			SystemInfo.level=SystemInfo.LEVEL_MAX-1;
			for(int round=0;round<2;round++) {
				// A boss entry sets a boss bit, and that bit would stop the script, so the bits
				// are cleared before each round.
				SystemInfo.status&=~SystemInfo.SYSTEM_STAT_BOSS;
				SystemInfo.map_index=27; // 最後のエントリ（ボス２）
				// Runs the script until the index wraps back to 0, with a frame limit.
				for(int i=0;i<1000&&SystemInfo.map_index!=0;i++) Map.action();
				assertEquals(0,SystemInfo.map_index);
				assertEquals(SystemInfo.LEVEL_MAX,SystemInfo.level);
			}
			// Entry 27 spawns boss 2, so boss 2 is the last enemy added.
			assertEquals(Ship.SHIP_ID_BOSS2,Enemy.enemy_mgr.active.getLast().id);
		}

		@Test
		void theScriptWaitsWhileABossIsOut() {
			SystemInfo.status|=SystemInfo.SYSTEM_STAT_BOSS1;
			// While a boss bit is set, 1000 frames go by without the index moving and without any
			// enemy appearing.
			for(int i=0;i<1000;i++) Map.action();
			assertEquals(0,SystemInfo.map_index);
			assertTrue(Enemy.enemy_mgr.active.isEmpty());

			SystemInfo.status&=~SystemInfo.SYSTEM_STAT_BOSS1;
			// One action after the bit is cleared is enough to move the script to index 1.
			Map.action();
			assertEquals(1,SystemInfo.map_index);
		}

	}

	@Nested
	class Bosses {

		@Test
		void aBossHoldsItsStatusBitUntilItsExplosionEnds() {
			int[][] bosses={{Ship.SHIP_ID_BOSS1,SystemInfo.SYSTEM_STAT_BOSS1},{Ship.SHIP_ID_BOSS2,SystemInfo.SYSTEM_STAT_BOSS2}};
			for(int[] boss_bit:bosses) {
				// Spawning a boss sets its status bit at once.
				Ship.Info boss=Enemy.getInfo(boss_bit[0],Real.IntToReal(100),0);
				assertNotEquals(0,SystemInfo.status&boss_bit[1]);

				// 毎フレーム撃ち込む（登場中はダメージを受けない）
				Shot.Info hit=new Shot.Info();
				for(int i=0;i<1000&&Enemy.enemy_mgr.active.contains(boss);i++) {
					assertNotEquals(0,SystemInfo.status&boss_bit[1]);
					// The strength is refilled on every pass, so each call hits as hard as the
					// per-hit limit allows.
					hit.strength=Shot.SHOT_LIMIT_STRENGTH;
					Ship.down(boss,hit,0,0);
					Enemy.action();
				}
				// The bit is cleared only once the boss has been removed from the active list,
				// after its explosion.
				assertFalse(Enemy.enemy_mgr.active.contains(boss));
				assertEquals(0,SystemInfo.status&boss_bit[1]);
			}
		}

		@Test
		void aimedShotsGoToTheShipAndEnemy2TurnsAwayFromItOnEverySide() throws Exception {
			// Restart places the player ship, which the enemy aims at and turns away from.
			call("restart");
			Ship.Info enemy=Enemy.getInfo(Ship.SHIP_ID_ENEMY2,Real.IntToReal(150),Real.IntToReal(100));
			// Offsets of the player from the enemy: straight below, straight above, and four
			// diagonals.
			int[][] sides={{0,100},{0,-100},{100,-80},{-100,-80},{100,80},{-100,80}};
			for(int[] side:sides) {
				MyShip.ship.sprite.x=enemy.sprite.x+Real.IntToReal(side[0]);
				MyShip.ship.sprite.y=enemy.sprite.y+Real.IntToReal(side[1]);
				Sprite.Info shot=new Sprite.Info();
				Sprite.setAngle(shot,Sprite.getAngle(enemy.sprite,MyShip.ship.sprite),Real.IntToReal(2));
				// A positive dot product between the shot's speed and the offset means the shot
				// heads toward the ship. The long casts keep the fixed-point products from
				// overflowing int.
				assertTrue((long)shot.dx*side[0]+(long)shot.dy*side[1]>0);

				// Setting the state to MOVE with count 0 makes enemy 2 choose a new heading on its
				// next action.
				enemy.stat=Ship.SHIP_STAT_MOVE;
				enemy.count=0;
				Enemy.action();
				// A negative dot product means enemy 2 now moves away from the ship.
				assertTrue((long)enemy.sprite.dx*side[0]+(long)enemy.sprite.dy*side[1]<0);
			}
		}

	}

	@Nested
	class Shots {

		// targetに重なる自機ショット
		private Shot.Info shotOver(Ship.Info target,int strength) {
			Shot.Info shot=Shot.getInfo(MyShip.ship_shot_mgr,Shot.SHOT_ID_NORMAL);
			shot.sprite.x=target.sprite.x+Real.IntToReal(16);
			shot.sprite.y=target.sprite.y+Real.IntToReal(16);
			shot.sprite.dy=-Real.IntToReal(8);
			shot.strength=strength;
			return shot;
		}

		@Test
		void aHitTakesAtMostTheLimitAndKnocksBackUnlessHeavy() {
			Ship.Info light=Enemy.getInfo(Ship.SHIP_ID_ENEMY5,Real.IntToReal(20),Real.IntToReal(50));
			Ship.Info heavy=Enemy.getInfo(Ship.SHIP_ID_ENEMY5,Real.IntToReal(200),Real.IntToReal(50));
			// The heavy flag should only stop the knock-back, not the damage.
			heavy.flag|=Ship.SHIP_FLAG_HEAVY;
			Shot.Info shot=shotOver(light,25);
			shotOver(heavy,25);

			assertEquals(0,Shot.action(MyShip.ship_shot_mgr,Enemy.enemy_mgr));
			// Each enemy 5 starts from 30 and loses at most SHOT_LIMIT_STRENGTH, no matter how
			// strong the shot is.
			assertEquals(30-Shot.SHOT_LIMIT_STRENGTH,light.strength);
			assertEquals(30-Shot.SHOT_LIMIT_STRENGTH,heavy.strength);
			// The shot loses what it dealt and keeps flying, so both shots are still active.
			assertEquals(25-Shot.SHOT_LIMIT_STRENGTH,shot.strength);
			// The knock-back is dy>>3: with dy = -8 that is -1, so y goes from 50 to 49.
			assertEquals(Real.IntToReal(50-1),light.sprite.y); // dy>>3 だけ押し戻す
			assertEquals(Real.IntToReal(50),heavy.sprite.y);
			assertEquals(2,MyShip.ship_shot_mgr.active.size());
		}

		@Test
		void aTargetThatExplodesGivesItsPointsOnce() {
			Ship.Info enemy=Enemy.getInfo(Ship.SHIP_ID_ENEMY3,Real.IntToReal(100),Real.IntToReal(50));
			Shot.Info shot=shotOver(enemy,25);

			// Enemy 3 is destroyed by this hit and gives 30 points, and the shot keeps 15 of its
			// 25 strength.
			assertEquals(30,Shot.action(MyShip.ship_shot_mgr,Enemy.enemy_mgr));
			assertEquals(Ship.SHIP_STAT_EXPLOSION,enemy.stat);
			assertEquals(15,shot.strength);

			// 爆発中の敵には当たらない
			shot.sprite.y=enemy.sprite.y+Real.IntToReal(16);
			assertEquals(0,Shot.action(MyShip.ship_shot_mgr,Enemy.enemy_mgr));
			assertEquals(15,shot.strength);
		}

		@Test
		void aShotThatLeavesTheClipAreaGoesBackToThePool() {
			// Records the pool size before taking a shot from it, so the test can check that the
			// shot is returned.
			int pool=MyShip.ship_shot_mgr.pool.size();
			Shot.Info shot=Shot.getInfo(MyShip.ship_shot_mgr,Shot.SHOT_ID_NORMAL);
			// A y 16 pixels above the clip top puts the shot outside the clip area.
			shot.sprite.y=Real.IntToReal(SystemInfo.CLIP_Y0-16);

			Shot.action(MyShip.ship_shot_mgr,Enemy.enemy_mgr);
			assertTrue(MyShip.ship_shot_mgr.active.isEmpty());
			assertEquals(pool,MyShip.ship_shot_mgr.pool.size());
		}

	}

	@Nested
	class Effects {

		@Test
		void finishedOrOffScreenEffectsGoBackToThePoolAndMovingOnesMove() throws Exception {
			// The effect manager is a private static field, so it is read by reflection.
			Field field=Effect.class.getDeclaredField("mgr");
			field.setAccessible(true);
			Effect.Manager mgr=(Effect.Manager)field.get(null);

			Effect.Info explosion=Effect.getInfo(Effect.EFFECT_ID_EXPLOSION);
			explosion.sprite.x=explosion.sprite.y=Real.IntToReal(100);
			Effect.Info moon=Effect.getInfo(Effect.EFFECT_ID_MOON);
			// The moon moves down 1 pixel per frame, while the second moon starts 40 pixels below
			// the screen.
			moon.sprite.y=Real.IntToReal(10);
			moon.sprite.dy=Real.IntToReal(1);
			Effect.Info gone=Effect.getInfo(Effect.EFFECT_ID_MOON);
			gone.sprite.y=Real.IntToReal(SystemInfo.HEIGHT+40);

			Effect.action();
			assertTrue(mgr.pool.contains(gone));
			assertFalse(mgr.active.contains(gone));
			// After one action, the moon has moved from y 10 to y 11.
			assertEquals(Real.IntToReal(11),moon.sprite.y);

			// 爆発は15コマ（２フレームに１コマ）を再生し終えるまで残る
			int frames=1;
			while(mgr.active.contains(explosion)&&frames<100) {
				Effect.action();
				frames++;
			}
			assertEquals(15*2+1,frames);
			assertTrue(mgr.pool.contains(explosion));
			assertTrue(mgr.active.contains(moon));
		}

	}

}
