/*
 * Runs an enemy that, once it has aimed, spawns a separate missile ship. The states run appear,
 * move, normal, fire and back to move, each advancing only once info.count is below zero, after
 * which count is reloaded. During appear the ship reverses its sideways drift whenever that drift
 * carries it away from the player's x. Firing depends on a random roll against SystemInfo.level,
 * and the missile comes from Enemy.getInfo rather than from the shot pool.
 */
package game;

public class Enemy5 implements EnemyModule {

    public Enemy5() {}

    @Override
    public void init(Ship.Info info) {
        Logging.trace(String.format("info=%s, id=%d", info, info.id));
        info.sprite.options |= 0x0e;
        info.sprite.dy = Real.IntToReal(1);
    }

    @Override
    public void action(Ship.Info info) {

        switch (info.stat) {
            case Ship.SHIP_STAT_APPEAR:
                // This check runs on every appear call, whatever count is, so the drift keeps
                // turning back toward the player. When the x values are equal, dx is left as it
                // is.
                if ((info.sprite.x < MyShip.ship.sprite.x && info.sprite.dx < 0)
                        || (info.sprite.x > MyShip.ship.sprite.x && info.sprite.dx > 0)) {
                    info.sprite.dx = -info.sprite.dx;
                }

                if (info.count < 0) {
                    info.count = 5;
                    info.stat = Ship.SHIP_STAT_MOVE;
                }

                break;

            case Ship.SHIP_STAT_NORMAL:
                if (info.count < 0) {
                    // On a failed roll count stays negative and the roll is retried on every call.
                    // Unlike the other states, no speed is changed here.
                    if (SystemInfo.Random(0.0, 128.0) < SystemInfo.level) {

                        info.count = 5;
                        info.stat = Ship.SHIP_STAT_FIRE;
                    }
                }

                break;

            case Ship.SHIP_STAT_MOVE:
                if (info.count < 0) {
                    info.count = 5;
                    info.stat = Ship.SHIP_STAT_NORMAL;
                }
                break;

            case Ship.SHIP_STAT_FIRE:
                if (info.count < 0) {
                    if (SystemInfo.Random(0.0, 128.0) < SystemInfo.level) {

                        // The missile is created 22 units to the right of this ship at the same y.
                        // If no missile is returned, nothing is spawned and no sound plays, but
                        // the state still moves on with count 10.
                        Ship.Info missile = Enemy.getInfo(Ship.SHIP_ID_MISSILE, info.sprite.x + Real.IntToReal(22), info.sprite.y);

                        if (missile != null) {

                            Logging.trace(String.format("info.sprite.x=%d, info.sprite.y=%d, missile.sprite.x=%d, missile.sprite.y=%d",
                                    info.sprite.x, info.sprite.y, missile.sprite.x, missile.sprite.y));

                            Sound.playEffect(2);
                        }
                        info.count = 10;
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
