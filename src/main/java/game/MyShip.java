/*
 * Runs the player ship: init builds the ship and shot pools and places the ship bottom-centre,
 * then action each frame applies player one's input, fires, counts an explosion down into game
 * over and keeps the ship on screen.
 */
package game;

/**
 * 自機
 */
public class MyShip {
	public static Ship.Manager	ship_mgr = new Ship.Manager();
	public static Shot.Manager	ship_shot_mgr = new Shot.Manager();
	public static Ship.Info	ship;

	// 自機の移動速度
	private static final int	SHIP_SPEED = Real.IntToReal(3);
	// 自機ショットの速度
	private static final int	SHOT_SPEED = Real.IntToReal(8);

	public static void init() {
		Ship.init(ship_mgr, SystemInfo.SHIP_MAX);
		Shot.init(ship_shot_mgr, SystemInfo.SHIP_SHOT_MAX);

		// 画面下中央に配置する
		ship = Ship.getInfo(ship_mgr, Ship.SHIP_ID_ME);
		Surface.Info	surface = Surface.getInfo(ship.sprite.surface_id);
		ship.sprite.x = Real.IntToReal((SystemInfo.WIDTH - surface.frame_width) / 2);
		// Eight pixels above the bottom edge.
		ship.sprite.y = Real.IntToReal(SystemInfo.HEIGHT - surface.frame_height - 8);
		ship.sprite.dx = 0;
		ship.sprite.dy = 0;
	}

	public static void action() {
		int	input = Input.input[Input.P1];

		switch (ship.stat) {
		case Ship.SHIP_STAT_NORMAL:
			// Velocity resets every frame, so the ship stops when no direction is held; right
			// overrides left and down overrides up when both are pressed.
			ship.sprite.dx = 0;
			ship.sprite.dy = 0;
			if ((input & Input.INPUT_PRESS_LEFT) != 0) {
				ship.sprite.dx = -SHIP_SPEED;
			}
			if ((input & Input.INPUT_PRESS_RIGHT) != 0) {
				ship.sprite.dx = SHIP_SPEED;
			}
			if ((input & Input.INPUT_PRESS_UP) != 0) {
				ship.sprite.dy = -SHIP_SPEED;
			}
			if ((input & Input.INPUT_PRESS_DOWN) != 0) {
				ship.sprite.dy = SHIP_SPEED;
			}

			// ショット（連射間隔はリピート入力で決まる）
			if ((input & Input.INPUT_REPEAT_BUTTON1) != 0) {
				Shot.Info	shot = Shot.getInfo(ship_shot_mgr, Shot.SHOT_ID_NORMAL);
				if (shot != null) {
					Shot.fire(shot, ship, 0, 0);
					shot.sprite.dy = -SHOT_SPEED;
					Sound.playEffect(0);
				}
			}
			break;
		case Ship.SHIP_STAT_EXPLOSION:
			// Counts down once per frame; once count drops below zero the ship is lost, the
			// game-over bit is set and it is no longer drawn.
			if (--ship.count < 0) {
				// 自機消滅でゲームオーバー
				ship.stat = Ship.SHIP_STAT_LOST;
				Sound.playEffect(5);
				SystemInfo.status |= SystemInfo.SYSTEM_MODE_OVER;
				return;
			}
			break;
		default:
			return;
		}

		ship.flag &= ~Ship.SHIP_FLAG_DOWN;
		Sprite.action(ship.sprite);

		// 画面内に収める
		Surface.Info	surface = Surface.getInfo(ship.sprite.surface_id);
		// Clamps in real units: x stays between 0 and the width minus the frame width.
		ship.sprite.x = Math.max(0, Math.min(ship.sprite.x, Real.IntToReal(SystemInfo.WIDTH - surface.frame_width)));
		ship.sprite.y = Math.max(0, Math.min(ship.sprite.y, Real.IntToReal(SystemInfo.HEIGHT - surface.frame_height)));

		Sprite.put(ship.sprite);
	}
}
