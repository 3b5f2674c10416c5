/*
 * Runs a full-screen game. main builds the frame, switches it to full screen and starts a thread
 * on run(). run() loads assets through start(), then loops update, render and draw at a fixed
 * period until the frame is hidden or Input.quit is set; it then frees resources, restores the
 * screen and exits. The mode bits in SystemInfo.status are shared by update, render and
 * systemInfoDraw and choose between playing, title, game over and pause. render() draws each frame
 * into the off-screen dbImage, and draw() copies that image to the panel.
 */
package game;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * ゲームの全取りまとめクラス
 */
public class Sample2 extends JPanel implements Runnable {

	private static final long serialVersionUID = 1L;
	private static JFrame frame;
	private static GraphicsDevice device;

	// コンストラクタ
	public Sample2() {
		this.setPreferredSize(new Dimension(SystemInfo.WIDTH, SystemInfo.HEIGHT)); // 画面サイズを設定
		this.setFocusable(true); // キーボードなどのフォーカスをとれるようにセット

		// Key events go to the shared Input instance, and update() collects them once per frame
		// through Input.read().
		addKeyListener(Input.instance);

	}

	/**
	 *  paintComponentのオーバーライド
	 */
	@Override
	public void paintComponent(Graphics g) {
		// Nothing else is painted here; the game thread pushes each frame itself through draw().
		super.paintComponent(g);
	}

	/**
	 * Off-screen frame buffer, set in start(); render() skips its work while this is null.
	 */
	private Image dbImage;
	// ゲーム初期化処理

	private void start() {
		dbImage = createImage(SystemInfo.WIDTH, SystemInfo.HEIGHT);
		Surface.init(this);
		Sprite.init();
		Bg.init();
		Sound.init();

		// サーフェース読み込み
		Surface.load("image/font8x8.png", 0);
		Surface.load("image/bg.png", 1);
		// Each slot number is a surface id used elsewhere: Ship types refer to slots 10–31 by
		// tex_id, and info_id picks slots 2–4 as the title, game-over and pause overlays.
		Surface.load("image/title.png", 2);
		Surface.load("image/gameover.png", 3);
		Surface.load("image/pause.png", 4);
		Surface.load("image/explosion.png", 7);
		Surface.setFrame(7, 64, 64);
		Surface.load("image/bomb.png", 8);
		Surface.setFrame(8, 240, 240);
		Surface.load("image/fire.png", 9);
		Surface.setFrame(9, 56, 56);
		Surface.load("image/ship.png", 10); // 自機
		Surface.setFrame(10, 60, 60);
		Surface.load("image/search.png", 13);
		Surface.load("image/sight.png", 12);
		Surface.load("image/grid.png", 14);
		Surface.load("image/force.png", 15);
		Surface.load("image/enemy1.png", 20); // 敵：戦闘機１
		Surface.setFrame(20, 60, 60);
		Surface.load("image/enemy2.png", 21); // 敵：戦闘機２
		Surface.setFrame(21, 60, 60);
		Surface.load("image/enemy3.png", 22); // 敵：戦闘機３
		Surface.setFrame(22, 60, 60);
		Surface.load("image/enemy4.png", 23); // 敵：戦闘機４
		Surface.setFrame(23, 60, 60);
		Surface.load("image/enemy5.png", 24); // 敵：戦闘機５
		Surface.setFrame(24, 60, 60);
		Surface.load("image/missile.png", 25); // 敵：ミサイル
		Surface.setFrame(25, 16, 45);
		Surface.load("image/boss1.png", 30); // 敵：戦艦
		Surface.setFrame(30, 100, 181);
		Surface.load("image/boss2.png", 31); // 敵：容器
		Surface.setFrame(31, 100, 150);

		Surface.load("image/shot.png", 11); // 自機ショット
		Surface.setFrame(11, 28, 16);
		Surface.load("image/ballet.png", 40); // 敵弾
		Surface.setFrame(40, 8, 8);
		Surface.load("image/ray1.png", 41); // 敵光線１
		Surface.load("image/ray2.png", 42); // 敵光線２
		Surface.load("image/photon.png", 43); // 敵フォトンブラスター
		Surface.setFrame(43, 24, 24);

		Surface.load("image/moon.png", 5);
		Surface.load("image/planet.png", 6);

		// サウンド読み込み
		Sound.loadMusic("sound/50la-campanella.mid", 0); // タイトル画面
		Sound.loadMusic("sound/12amaironokaminootome.mid", 1); // ゲーム中
		Sound.loadMusic("sound/8maou.mid", 2); // ボス出現中
		Sound.loadMusic("sound/272morobitokozorite_b.mid", 3); // ボス出現後

		Sound.loadEffect("sound/tm2_shoot000.wav", 0); // 汎用ショット音
		Sound.loadEffect("sound/tm2_shoot001.wav", 1); // 敵ショット音（重いタイプ）
		Sound.loadEffect("sound/tm2_sonic000.wav", 2); // レーザ音（汎用）
		Sound.loadEffect("sound/tm2_bom001.wav", 3); // 通常爆発音（汎用）
		Sound.loadEffect("sound/tm2r_bom26_c.wav", 4); // ボス爆発音
		Sound.loadEffect("sound/tm2r_bom31_b.wav", 5); // 自機爆発音

		// タイトル画面モード
		SystemInfo.status |= SystemInfo.SYSTEM_MODE_READY;

		// Game objects are set up after their surfaces are loaded; marking the ship lost keeps the
		// player out of play on the title screen.
		Effect.init();
		MyShip.init();
		MyShip.ship.stat = Ship.SHIP_STAT_LOST;
		Enemy.init();
		Map.init();
		background_init();

		// Music slot 0 plays on the title screen; restart() switches to slot 1.
		Sound.playMusic(0, -1);
	}

	// ゲーム終了処理

	private void finish() {
		Input.free();
		Surface.free();
		Sound.free();
	}

	// アップデート処理

	private void update() {
		int mode;

		Input.read();

		// ポーズ処理（モード 0:ゲーム中 1:タイトル 2:ゲームオーバー 3:ポーズ）
		if ((Input.input[Input.P1] & Input.INPUT_KEYDOWN_START) != 0) {
			// Only the mode bits are compared, so other bits in status do not affect which branch
			// runs.
			mode = SystemInfo.status & SystemInfo.SYSTEM_MODE_MASK;

			switch (mode) {
				case SystemInfo.SYSTEM_MODE_READY:
				case SystemInfo.SYSTEM_MODE_OVER:
					// From the title or game-over screen, Start calls restart(), which zeroes
					// status and so enters playing mode 0.
					restart();
					break;
				case SystemInfo.SYSTEM_MODE_PAUSE:
					// ポーズ解除
					SystemInfo.status &= ~SystemInfo.SYSTEM_MODE_MASK;
					break;
				default:
					// ポーズ＆システムメッセージ表示
					SystemInfo.status |= SystemInfo.SYSTEM_MODE_PAUSE;
					break;
			}
		}

		// ポーズ中は更新しない
		if ((SystemInfo.status & SystemInfo.SYSTEM_MODE_MASK) == SystemInfo.SYSTEM_MODE_PAUSE) {
			// Input.read() has already run, so Start can still unpause. Everything below is
			// skipped, including scrolling, collisions and movement, so the last frame stays on
			// screen.
			return;
		}
		Sprite.clean();
		// 背景用
		Bg.info[1].ofs_y -= 2; // 近景
		Bg.info[2].ofs_y -= 1; // 遠景

		// New map events run only in playing mode, but ships, shots and effects below still act on
		// the title and game-over screens.
		if ((SystemInfo.status & SystemInfo.SYSTEM_MODE_MASK) == 0) {
			Map.action();
		}

		// 自機ショット対敵判定
		SystemInfo.score += Shot.action(MyShip.ship_shot_mgr, Enemy.enemy_mgr);
		// 敵弾対自機判定
		SystemInfo.score += Shot.action(Enemy.enemy_shot_mgr, MyShip.ship_mgr);
		// Collisions are resolved on positions from the previous frame, before any ship moves this
		// frame.
		MyShip.action();
		Enemy.action();

		Effect.action();

		Bg.fontLocate(0, 1, 1);
		// The score is zero-padded to 8 digits and the level to 2; for example score 1234 and
		// level 3 print "SCORE:00001234  LEVEL:03".
		Bg.fontPrint(0, String.format("SCORE:%08d  LEVEL:%02d", SystemInfo.score, SystemInfo.level));
	}
	
	// レンダリング処理
	private void render() {
		if (dbImage != null) {
			Graphics screen = dbImage.getGraphics(); // バッファ取得
			screen.setColor(Color.WHITE);
			screen.fillRect(0, 0, SystemInfo.WIDTH, SystemInfo.HEIGHT);

			// Layers are drawn back to front: 3, 2, 1, then sprites, then text layer 0 over the
			// sprites, and the mode overlay last.
			Bg.rendering(screen, 3);
			Bg.rendering(screen, 2);
			Bg.rendering(screen, 1);
			Sprite.rendering(screen);
			Bg.rendering(screen, 0);
			systemInfoDraw(screen);
			screen.dispose();
		}
	}

	private void draw() {
		// The panel is drawn directly from the game thread rather than through paintComponent.
		Graphics g = this.getGraphics();
		g.drawImage(dbImage, 0, 0, null); // バッファに書き込む

		// sync() flushes queued drawing so that the frame shows without delay.
		Toolkit.getDefaultToolkit().sync(); // 画面を同期
		g.dispose();
	}

	private void restart() {
		// Setting status to 0 also clears every non-mode bit.
		SystemInfo.status = 0;
		SystemInfo.score = 0;
		SystemInfo.frame = 0;

		MyShip.init();
		Enemy.init();
		Map.init();
		Effect.init();

		Sound.playMusic(1, -1);
	}

	private void background_init() {
		// The loops cover the reserve margin as well as the visible map. Every cell uses surface 1
		// (bg.png); layers 1 and 2 get random map ids from SystemInfo.Random with bounds 3–9 and
		// 2–6, and layer 3 is filled with id 1.
		for (int y = 0; y < Bg.BG_MAP_HEIGHT + Bg.BG_MAP_RESERVE; y++) {
			for (int x = 0; x < Bg.BG_MAP_WIDTH + Bg.BG_MAP_RESERVE; x++) {
				Bg.info[1].map[x][y].surface_id = 1;
				Bg.info[1].map[x][y].map_id = (int) SystemInfo.Random(2 + 1, 10 - 1);
				Bg.info[2].map[x][y].surface_id = 1;
				Bg.info[2].map[x][y].map_id = (int) SystemInfo.Random(1 + 1, 7 - 1);
				Bg.info[3].map[x][y].surface_id = 1;
				Bg.info[3].map[x][y].map_id = 1;
			}
		}
	}

	/**
	 * Indexed by the mode: 0 (playing) has no overlay, and 1, 2 and 3 map to surfaces 2, 3 and 4.
	 * The masked mode must stay within 0–3 for this lookup.
	 */
	private static final int[] info_id = { -1, 2, 3, 4 };

	private void systemInfoDraw(Graphics screen) {
		int id;
		Surface.Info surface;

		id = info_id[SystemInfo.status & SystemInfo.SYSTEM_MODE_MASK];
		if (id >= 0) {
			surface = Surface.getInfo(id);
			// Centres the overlay; for example, a width of 640 and a frame 200 wide give x = 220.
			Surface.draw(screen, id, (SystemInfo.WIDTH - surface.frame_width) / 2, (SystemInfo.HEIGHT - surface.frame_height) / 2);
		}
	}

	// ゲームループ
	@Override
	public void run() {
		long beforeTime;
		long sleepTime;
		// Holds how far the last sleep overran its target and is subtracted from the next sleep.
		long overSleepTime = 0L;
		long timeDiff;
		int noDelays = 0;

		try {
			start();
			// タイマーの初期化
			beforeTime = System.nanoTime();
			Fps.start(beforeTime);

			while (isRunning()) {
				update(); // ゲーム更新
				render();
				draw(); // 描写

				// スリープさせることでFPSを安定させる
				long afterTime = System.nanoTime(); // 現在の時間
				timeDiff = afterTime - beforeTime;
				// Example: with a period of 16,666,666 ns, 10,000,000 ns of work and a 1,000,000
				// ns overrun, the sleep is 5,666,666 ns.
				sleepTime = (SystemInfo.DEF_FPS_PERIOD - timeDiff) - overSleepTime; // 次のフレームまでの時間

				if (sleepTime > 0) {
					try {
						// Integer division drops the sub-millisecond part. The measured overrun
						// then comes out negative, which lengthens the next sleep.
						Thread.sleep(sleepTime / 1000000L); // ミリ秒に変換
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					overSleepTime = (System.nanoTime() - afterTime) - sleepTime; // スリープから復帰したときの誤差
				} else { // スリープ時間を取れない場合
					overSleepTime = 0L;
					noDelays++;
					// After 16 frames in a row with no sleep, the thread yields once so that other
					// threads can run.
					if (noDelays >= 16) {
						Thread.yield();
						noDelays = 0;
					}
				}
				// The time is taken after the sleep, so the next timeDiff covers only that frame's
				// work.
				beforeTime = System.nanoTime();
				Fps.calc();
			}

			finish();
		} catch (Exception e) {
			e.printStackTrace();
		} finally { // 画面を元に戻す
			// finally runs even after an exception, so the screen is always restored before
			// exiting; finish() is skipped in that case.
			restoreScreen();
			System.exit(0);
		}
	}

	// フルスクリーン化
	private static void initFullScreen() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		device = ge.getDefaultScreenDevice();

		// フルスクリーン化をサポートしているか判定する
		if (!device.isFullScreenSupported()) {
			System.out.println("フルスクリーンモードはサポートされていません。");
			System.exit(0);
		}

		frame.setUndecorated(true); // ウィンドウの枠は非表示に
		device.setFullScreenWindow(frame); // フルスクリーンモードに設定する

		// フルスクリーンモードでの解像度、カラー、リフレッシュレートを設定する
		DisplayMode mode = new DisplayMode(SystemInfo.WIDTH, SystemInfo.HEIGHT, SystemInfo.DEPTH, DisplayMode.REFRESH_RATE_UNKNOWN);
		try {
			// Unsupported modes raise one of the caught exceptions, and the display then stays in
			// its current mode.
			device.setDisplayMode(mode);
		} catch (IllegalArgumentException | UnsupportedOperationException e) {
			// 切り替えられない場合は現在のモードのままフルスクリーンで続ける
		}

		// 透明なカーソルを作成する（消す）
		Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(),
			"");
		// A fully transparent 1×1 ARGB image used as the cursor hides the pointer.
		frame.setCursor(cursor);

		// フルスクリーンモードのとき描画処理を自前で行う
		// ただし、paint(Graphics g)を使っていないなら
		// 設定しても効果はない
		frame.setIgnoreRepaint(true);
	}

	// ウィンドウを元に戻す（画面を戻さないといけないので必須）
	private static void restoreScreen() {
		// device is null if initFullScreen() never ran, and then there is nothing to restore.
		if (device != null) {
			Window w = device.getFullScreenWindow();
			if (w != null)
				w.dispose();

			device.setFullScreenWindow(null);
		}
	}

	// ウィンドウ初期化
	private static void initWindow() {
		frame.pack(); // ウィンドウ内にコンポーネントをセットする
		frame.setResizable(false);
	}

	// シングルスレッドじゃないから注意
	private static synchronized boolean isRunning() {
		// The loop keeps running while the frame is visible and Input.quit is false.
		return (frame.isVisible() && !Input.quit);
	}

	// 実行
	public static void main(String[] argvs) {
		SystemInfo.init();

		frame = new JFrame();
		Sample2 game1 = new Sample2();
		frame.getContentPane().add(game1);
		// This needs frame to be assigned first and must come before setVisible, because
		// setUndecorated cannot be applied to a displayable frame.
		initFullScreen(); // フルスクリーン化
		frame.setTitle(SystemInfo.TITLE);
		frame.setVisible(true);
		// The game loop runs on its own thread, and main returns right away.
		new Thread(game1).start(); // スレッドスタート
	}
}
