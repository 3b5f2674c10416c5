/*
 * Steers a falling missile toward the player and leaves a trail of fire effects. init sets option
 * bits and a fall speed of two units. Each action sets dx to zero, then, only while the missile is
 * still above the player, adds a one-unit step toward the player's horizontal centre. When count
 * is below zero it spawns a fire effect 25 units above the missile and reloads count with 5.
 */
package game;

public class Missile implements EnemyModule {

    public Missile() {}

    @Override
    public void init(Ship.Info info) {
        Logging.trace(String.format("info=%s, id=%d", info, info.id));
        info.sprite.options |= 0x0f;
        info.sprite.dy = Real.IntToReal(2);
    }

    @Override
    public void action(Ship.Info info) {

        Surface.Info surface_info = Surface.getInfo(info.sprite.surface_id);
        Surface.Info surface_ship = Surface.getInfo(MyShip.ship.sprite.surface_id);

        info.sprite.dx = 0;
        if (info.sprite.y < MyShip.ship.sprite.y) {
            // The comparison uses sprite centres, each being x plus half its frame width in Real
            // units, so sprites of different widths line up. When the centres are equal, dx stays
            // zero.
            int x0 = info.sprite.x + (Real.IntToReal(surface_info.frame_width) >> 1);
            int x1 = MyShip.ship.sprite.x + (Real.IntToReal(surface_ship.frame_width) >> 1);

            if (x0 < x1) {
                info.sprite.dx = Real.IntToReal(1);
            } else if (x0 > x1) {
                info.sprite.dx = -Real.IntToReal(1);
            }
        }

        if (info.count < 0) {
            Effect.Info effect = Effect.getInfo(Effect.EFFECT_ID_FIRE);
            if (effect != null) {
                Effect.setPosition(effect, info, 0, -Real.IntToReal(25));
                effect.sprite.dx = Real.IntToReal((int) SystemInfo.Random(-2, 2));
                effect.sprite.dy = -Real.IntToReal((int) SystemInfo.Random(2, 4));
                // count is reset only when an effect was obtained, so a missing effect is retried
                // on the next call.
                info.count = 5;
            }
        }

    }

    @Override
    public void term(Ship.Info info) {
        Logging.trace("info=" + info);
    }

}
