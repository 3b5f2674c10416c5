/*
 * Holds the game's fixed settings and its shared, mutable game state as statics, plus two math
 * helpers. init resets every state field to zero.
 */
package game;

public class SystemInfo {

	public static final String TITLE="Sample2";

	// 画面設定
	public static final int WIDTH=320;
	public static final int HEIGHT=240;
	public static final int DEPTH=32;

	public static final int DELAY=40;	// 40ms = 1/25

	public static final int SCREEN_BUFFERS=2;

	// オーディオ設定
	public static final int CHANNEL_MAX=16;
	public static final int CHUNK_MAX=16;

	// ゲーム設定
	public static final int SHIP_MAX=3;
	public static final int ENEMY_MAX=50;
	public static final int SHIP_SHOT_MAX=10;
	public static final int ENEMY_SHOT_MAX=200;
	public static final int EFFECT_MAX=200;

	public static final int LEVEL_MAX=15;

	// クリッピング座標
	public static final int CLIP_X0=-32;
	public static final int CLIP_Y0=-32;
	public static final int CLIP_X1=WIDTH+31;
	public static final int CLIP_Y1=HEIGHT+31;

	// ゲーム情報
	public static int options;
	public static long score;
	public static int status;
	public static long frame;
	public static int level;
	public static int targets;
	public static int encounter;
	public static int map_index;

	// オプション
	public static final int SYSTEM_OPT_VERBOSE=1<<28;
	public static final int SYSTEM_OPT_FULLSCREEN=1<<29;

	public static final int SYSTEM_OPT_LEVEL=1<< 4;
	/**
	 * The low four bits of options hold the level type.
	 */
	public static final int SYSTEM_OPT_LEVEL_TYPE=0x0f<< 0;

	public static final int SYSTEM_OPT_EASY=0;
	public static final int SYSTEM_OPT_NORMAL=2;
	public static final int SYSTEM_OPT_HARD=5;
	public static final int SYSTEM_OPT_SUPER=8;
	public static final int SYSTEM_OPT_HYPER=11;

	/**
	 * The low two bits select one of the three modes below.
	 */
	public static final int SYSTEM_MODE_MASK=3<< 0;

	public static final int SYSTEM_MODE_READY=1;
	public static final int SYSTEM_MODE_OVER=2;
	public static final int SYSTEM_MODE_PAUSE=3;

	public static final int SYSTEM_STAT_BOSS1=1<<16;
	public static final int SYSTEM_STAT_BOSS2=1<<17;
	public static final int SYSTEM_STAT_BOSS=SYSTEM_STAT_BOSS1|SYSTEM_STAT_BOSS2;

	public static final int DEF_EXPECT_FPS=60;
	public static final long DEF_FPS_INTERVAL=1000000000L;
	/**
	 * Uses integer division: 1000000000/60 gives 16666666 nanoseconds per frame.
	 */
	public static final long DEF_FPS_PERIOD=
		DEF_FPS_INTERVAL/DEF_EXPECT_FPS;

	// ゲーム情報の初期化
	public static void init() {
		options=0;
		score=0;
		status=0;
		frame=0;
		level=0;
		targets=0;
		encounter=0;
		map_index=0;
	}

	// 乱数
	public static double Random(double lo,double hi) {
		// Returns a uniform value from lo inclusive to hi exclusive.
		return Math.random()*(hi-lo)+lo;
	}

	// Vector(x,y)の角度
	public static double angle(double x,double y) {
		double r=Math.sqrt(x*x+y*y);
		// asin gives -90 to 90 from the x share, and negative y mirrors the result. So (0,1) gives
		// 0, (1,0) gives 90, (0,-1) gives 180 and (-1,0) gives -90, while the zero vector gives 0.
		double a=(r!=0?(Math.asin(x/r)/Math.PI)*180:0);
		if(y<0) a=180-a;
		return a;
	}

}
