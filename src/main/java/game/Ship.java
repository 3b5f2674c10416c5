/*
 * Defines ship kinds and pooled ship instances. A ship id indexes the types table, which holds the
 * texture, strength, points, sprite options and collision box for that kind. getInfo takes an Info
 * from a Manager's pool, resets it from its type and moves it to the active list; init fills the
 * pool or returns every active ship to it, and dropInfo hands a single ship back. down() applies a
 * hit: it takes strength from the attacker, then knocks the ship back or blows it up with an
 * effect and sound, and returns the points earned.
 */
package game;

import java.util.LinkedList;

public class Ship {
	/**
	 * Value loaded into count when a ship starts exploding.
	 */
	public static final byte SHIP_DEF_LOST_WAIT = 2;
	public static final byte SHIP_ID_ME = 0; // 自機
	public static final byte SHIP_ID_SIGHT = 1; // 自機索敵
	public static final byte SHIP_ID_FORCE = 2; // フォース
	public static final byte SHIP_ID_ENEMY = 3; // 敵(最初から)
	public static final byte SHIP_ID_ENEMY1 = 3; // 敵＜１＞
	public static final byte SHIP_ID_ENEMY2 = 4; // 敵＜２＞
	public static final byte SHIP_ID_ENEMY3 = 5; // 敵＜３＞
	public static final byte SHIP_ID_ENEMY4 = 6; // 敵＜４＞
	public static final byte SHIP_ID_ENEMY5 = 7; // 敵＜５＞
	public static final byte SHIP_ID_MISSILE = 8; // ミサイル
	public static final byte SHIP_ID_BOSS1 = 9; // 戦闘機
	public static final byte SHIP_ID_BOSS2 = 10; // 容器
	public static final byte SHIP_ID_MAX = 11;

	public static final byte SHIP_STAT_LOST = 0; // 自機・　消滅
	public static final byte SHIP_STAT_APPEAR = 1; // 敵　　　登場
	public static final byte SHIP_STAT_NORMAL = 2; // 共通　　通常状態
	public static final byte SHIP_STAT_MOVE = 3; // 敵　　　移動
	public static final byte SHIP_STAT_FIRE = 4; // 敵　　　攻撃
	public static final byte SHIP_STAT_EXPLOSION = 5; // 共通　　消滅(爆発)
	public static final byte SHIP_STAT_MAX = 6;

	/**
	 * System flags sit in the top byte (bits 24–31, covered by SHIP_FLAG_SYSTEM), which leaves the
	 * low 24 bits, SHIP_FLAG_USERS, for per-kind use.
	 */
	public static final int SHIP_FLAG_DOWN = (0x1 << 24); // 強制ダウン状態
	public static final int SHIP_FLAG_HEAVY = (0x1 << 25); // 重いタイプ
	public static final int SHIP_FLAG_NODAMAGE = (0x1 << 26); // ダメージを受けない
	public static final int SHIP_FLAG_NOCLIP = (0x1 << 27); // クリップ機能を無視
	public static final int SHIP_FLAG_NOPOOL = (0x1 << 28); //  プール機能を無視
	public static final int SHIP_FLAG_SYSTEM = 0xFF << 24; // システム用フラグ
	public static final int SHIP_FLAG_USERS = ~SHIP_FLAG_SYSTEM; // ユーザー定義用フラグ

	// 自機スプライトオプション
	private static final int SPRITE_OPT_SHIP = (Sprite.SPRITE_FRAME | Sprite.SPRITE_LOOP_ANIME | Sprite.SPRITE_USE_ANIME | Sprite.SPRITE_USE_MOVE | Sprite.SPRITE_USE_COLLISION | Sprite.SPRITE_VISIBLE);
	// 索敵スプライトオプション
	private static final int SPRITE_OPT_SIGHT = (Sprite.SPRITE_FRAME64 | Sprite.SPRITE_VISIBLE);
	// フォーススプライトオプション
	private static final int SPRITE_OPT_FORCE = (Sprite.SPRITE_FRAME64 | Sprite.SPRITE_LOOP_ANIME | Sprite.SPRITE_USE_ANIME | Sprite.SPRITE_USE_COLLISION | Sprite.SPRITE_VISIBLE);

	// 弾消しの上限値
	private static final int SHOT_LIMIT_STRENGTH = 10;

	/**
	 * One ship instance, reused through a Manager's pool; its sprite is created once and
	 * overwritten by getInfo on each reuse.
	 */
	public static class Info  implements StrengthUsable{
		public int id;//ID
		public Sprite.Info sprite = new Sprite.Info();//事前に作っていい
		public int stat; //状態
		public int flag; //フラグ
		public int count; //カウント
		public int point;//ポイント
		public int strength;//耐久力

		@Override
		public int getStrength() {
			return strength;
		}
		
		@Override
		public void setStrength(int strength) {
			this.strength=strength;
			
		}

	}

	/**
	 * active holds ships in play and pool holds free ones; getInfo and init move entries between
	 * the two.
	 */
	public static class Manager {
		LinkedList<Ship.Info> active =  new LinkedList<Info>();
		LinkedList<Ship.Info> pool =  new LinkedList<Info>();
	}

	/**
	 * Per-kind template that getInfo copies into an Info.
	 */
	public static class Type {
		int tex_id;
		int strength;
		int point;
		int options;
		int collision_x0;
		int collision_y0;
		int collision_x1;
		int collision_y1;
		public Type( int tex_id, int strength, int point, int options, int collision_x0, int collision_y0, int collision_x1, int collision_y1) {
			this.tex_id =tex_id; this.strength =strength; this.point =point; this.options =options; this.collision_x0 =collision_x0; this.collision_y0 =collision_y0; this.collision_x1 =collision_x1; this.collision_y1 =collision_y1;
		}
	}

	/**
	 * The array index is the ship id, so the order must match the SHIP_ID constants; for example,
	 * id 3 (ENEMY1) uses texture 20, strength 1 and 10 points. Collision coordinates are passed
	 * through Real.IntToReal.
	 */
	private static Type[] types = new Type[] {
		// テクスチャ、耐久力値、得点、オプション、４つのコリジョン
		new Type(10, 1, 0, SPRITE_OPT_SHIP, Real.IntToReal(28), Real.IntToReal(10), Real.IntToReal(31), Real.IntToReal(19)), // SHIP_ID_ME
		new Type(12, 1, 0, SPRITE_OPT_SIGHT, Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(61), Real.IntToReal(61)), // SHIP_ID_SIGHT
		new Type(15, 1, 1, SPRITE_OPT_FORCE, Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(61), Real.IntToReal(61)), // SHIP_ID_FORCE
		new Type(20, 1, 10, SPRITE_OPT_SHIP, Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)), // SHIP_ID_ENEMY1
		new Type(21, 2, 20, SPRITE_OPT_SHIP, Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)), // SHIP_ID_ENEMY2
		new Type(22, 10, 30, SPRITE_OPT_SHIP, Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)), // SHIP_ID_ENEMY3
		new Type(23, 20, 40, SPRITE_OPT_SHIP, Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)), // SHIP_ID_ENEMY4
		new Type(24, 30, 50, SPRITE_OPT_SHIP, Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)), // SHIP_ID_ENEMY5
		new Type(25, 1, 10, SPRITE_OPT_SHIP, Real.IntToReal(4), Real.IntToReal(10), Real.IntToReal(12), Real.IntToReal(53)), // SHIP_ID_MISSILE
		new Type(30, 500, 1000, SPRITE_OPT_SHIP, Real.IntToReal(18), Real.IntToReal(45), Real.IntToReal(81), Real.IntToReal(164)), // SHIP_ID_BOSS1
		new Type(31, 1000, 5000, SPRITE_OPT_SHIP, Real.IntToReal(8), Real.IntToReal(42), Real.IntToReal(91), Real.IntToReal(116)), // SHIP_ID_BOSS2
	};

	public static void init(Manager mgr, int count) {
		// The first call creates count fresh instances. Later calls ignore count and move all
		// active ships back to the pool.
		if (mgr.active.isEmpty() && mgr.pool.isEmpty()) {
			while (count-- > 0) {
				mgr.pool.add(new Ship.Info());
			}
		} else {
			// 使用中のものをすべてプールに戻す
			mgr.pool.addAll(mgr.active);
			mgr.active.clear();
		}
	}

	public static Ship.Info getInfo(Manager mgr, int id) {
		// プールの次のを返す、そして追加
		Ship.Info info = mgr.pool.poll();
		if (info != null) {
			// id must lie in 0–10, which is below SHIP_ID_MAX, to index types.
			Ship.Type type = types[id];
			mgr.active.add(info);
			info.id = id;
			info.stat = SHIP_STAT_NORMAL;
			info.flag = 0;
			info.count = 0;
			info.point = type.point;
			info.strength = type.strength;
			info.sprite.surface_id = type.tex_id;
			info.sprite.options = type.options;
			// Every ship starts with animation frames 0 to 1, stepping every 5, until the caller
			// changes them.
			info.sprite.frame_start = 0; info.sprite.frame_end = 1;	info.sprite.frame_interval = 5;
			info.sprite.collision_x0 = type.collision_x0; info.sprite.collision_y0 = type.collision_y0; info.sprite.collision_x1 = type.collision_x1; info.sprite.collision_y1 = type.collision_y1;
		}
		return info;
	}

	public static void dropInfo(Manager mgr, Info info) {
		// Only adds to the pool; taking the ship out of active is left to the caller.
		mgr.pool.add(info);
	}

	public static int down(Ship.Info info, StrengthUsable ctr, int dx, int dy) {
		Effect.Info effect = null;
		int strength;
		int pow;
		int point = 0;

		// Ships that are already exploding or lost ignore the hit and give 0 points.
		if ((info.stat == SHIP_STAT_EXPLOSION) || (info.stat == SHIP_STAT_LOST)) {
			return 0;
		}
		strength = ctr.getStrength();
		// At most 10 strength moves per hit: an attacker with 25 deals 10 and keeps 15, and one
		// with 4 deals 4 and drops to 0.
		pow = (strength > SHOT_LIMIT_STRENGTH) ? SHOT_LIMIT_STRENGTH : strength;
		strength -= pow;
		ctr.setStrength(strength);
		// A NODAMAGE ship still drains the attacker's strength.
		if ((info.flag & SHIP_FLAG_NODAMAGE) == 0) {
			info.strength -= pow;
		}

		// A surviving ship gets the DOWN flag, is knocked back by dx, dy unless HEAVY, and plays
		// sound 1.
		if (info.strength > 0) { // ノーマル状態
			info.flag |= SHIP_FLAG_DOWN;

			if ((info.flag & SHIP_FLAG_HEAVY) == 0) { // ノックバック
				info.sprite.x += dx; info.sprite.y += dy;
			}

			Sound.playEffect(1);
		} else { // 爆発状態
			// Points are returned only when this hit destroys the ship.
			point = info.point; // スコア保存
			info.stat = SHIP_STAT_EXPLOSION;
			info.count = SHIP_DEF_LOST_WAIT;
			// 爆発音の前に当たり判定を持たなくする
			info.sprite.options &= ~0x40000;

			// Bosses get the large bomb effect and sound 4, sight and force get no effect or
			// sound, and all other kinds get the normal explosion with sound 3.
			switch (info.id) {
				case SHIP_ID_BOSS1:
				case SHIP_ID_BOSS2:
					effect = Effect.getInfo(Effect.EFFECT_ID_BOMB);
					Sound.playEffect(4);
					break;
				case SHIP_ID_SIGHT:
				case SHIP_ID_FORCE:
					break;
				default:
					effect = Effect.getInfo(Effect.EFFECT_ID_EXPLOSION);
					Sound.playEffect(3);
					break;
			}
			if (effect != null) {
				Effect.setPosition(effect, info, 0, 0);
			}
		}
		return point;
	}
}
