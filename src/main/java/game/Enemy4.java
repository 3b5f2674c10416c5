/*
 * Runs one enemy's behaviour as a small state machine, keeping all of its state in the Ship.Info
 * it is handed. init sets sprite option bits and a downward speed of one unit. Each action call
 * switches on info.stat and does nothing until info.count drops below zero, then reloads count and
 * picks the next state. The cycle runs appear, move, normal, fire and back to move: move steers
 * toward the player's x, normal may stop to aim, and fire launches a pair of shots.
 */
package game;

public class Enemy4 implements EnemyModule {

    public Enemy4() {}

    @Override
    public void init(Ship.Info info) {
        Logging.trace(String.format("info=%s, id=%d", info, info.id));
        info.sprite.options |= 0x0d;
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
                if (info.count < 0) {
                    // The roll is compared against the level, so higher levels leave this state
                    // sooner. On a failed roll count stays negative, so the roll is retried on
                    // every later call. Stopping sideways and halving the fall speed holds the
                    // ship nearly still while it aims.
                    if (SystemInfo.Random(0.0, 128.0) < SystemInfo.level) {
                        info.sprite.dx = 0;
                        info.sprite.dy = Real.IntToReal(1) >> 1;
                        info.count = 5;
                        info.stat = Ship.SHIP_STAT_FIRE;
                    }
                }
                break;

            case Ship.SHIP_STAT_MOVE:
                if (info.count < 0) {

                    if (info.sprite.x < MyShip.ship.sprite.x) {
                        // The speed is truncated to a whole number before conversion and heads
                        // toward the player's x. When both x values are equal, dx is zero and the
                        // ship keeps falling straight down.
                        info.sprite.dx = Real.IntToReal((int) SystemInfo.Random(2.0, 6.0));
                    } else if (info.sprite.x > MyShip.ship.sprite.x) {
                        info.sprite.dx = -Real.IntToReal((int) SystemInfo.Random(2.0, 6.0));
                    } else {
                        info.sprite.dx = 0;
                    }

                    info.count = 5;
                    info.stat = Ship.SHIP_STAT_NORMAL;
                }
                break;

            case Ship.SHIP_STAT_FIRE:
                if (info.count < 0) {
                    if (SystemInfo.Random(0.0, 128.0) < SystemInfo.level) {
                        // Both shots are requested before either is fired, and each is
                        // null-checked on its own, so one shot can fire without the other. The
                        // sound plays only when the second shot was obtained.
                        Shot.Info shot1 = Shot.getInfo(Enemy.enemy_shot_mgr, 2);
                        Shot.Info shot2 = Shot.getInfo(Enemy.enemy_shot_mgr, 2);
                        if (shot1 != null) {
                            Shot.fire(shot1, info, Real.IntToReal(-16), 0);
                            shot1.sprite.dy = Real.IntToReal(2);
                        }
                        if (shot2 != null) {
                            // The offsets of -16 and +16 units place the two shots on either side
                            // of the ship.
                            Shot.fire(shot2, info, Real.IntToReal(16), 0);
                            shot2.sprite.dy = Real.IntToReal(2);
                            Sound.playEffect(0);
                        }
                        // Restores the one-unit fall speed that was halved on entering fire. A
                        // count of 20 waits longer than the usual 5 before the next move.
                        info.sprite.dy = Real.IntToReal(1);
                        info.count = 20;
                        info.stat = Ship.SHIP_STAT_MOVE;
                    }
                }
                break;
        }

    }

    @Override
    public void term(Ship.Info info) {
        Logging.trace("info=" + info);
    }

}
