/*
 * Tests Sprite.action's movement interval and animation end handling, and checks that
 * collisionCheck needs the collision option on both sprites.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SpriteTest {

	@Test
	void movesOnItsInterval() {
		Sprite.Info s=new Sprite.Info();
		s.options=Sprite.SPRITE_USE_MOVE;
		// An interval of 2 means the sprite waits two calls and moves on the third.
		s.move_interval=2;
		s.dx=Real.IntToReal(1);
		s.dy=Real.IntToReal(2);

		Sprite.action(s);
		Sprite.action(s);
		// After two calls the sprite has not moved yet.
		assertEquals(0,s.x);
		Sprite.action(s);
		// On the third call it moves once by dx and dy, to (1,2).
		assertEquals(Real.IntToReal(1),s.x);
		assertEquals(Real.IntToReal(2),s.y);
	}

	@Test
	void aLoopingAnimationWrapsAndAOneShotStopsOnItsLastFrame() {
		for(boolean loop:new boolean[] {true,false}) {
			Sprite.Info s=new Sprite.Info();
			s.options=Sprite.SPRITE_USE_ANIME|(loop?Sprite.SPRITE_LOOP_ANIME:0);
			// Frames 0 to 2 are shown, so three calls reach the end.
			s.frame_end=2;

			for(int i=0;i<3;i++) Sprite.action(s);
			// A looping animation wraps back to 0, while a one-shot animation stays on frame 2 and
			// sets the stop bit.
			assertEquals(loop?0:2,s.frame_no);
			assertEquals(!loop,(s.options&Sprite.SPRITE_STOP_ANIME)!=0);
			Sprite.action(s);
			// Once stopped, the one-shot stays on frame 2, while the looping one goes on to frame
			// 1.
			assertEquals(loop?1:2,s.frame_no);
		}
	}

	@Test
	void collisionNeedsTheBitOnBothSides() {
		Sprite.Info a=new Sprite.Info(),b=new Sprite.Info();
		// Two 10x10 boxes with one moved by (5,5) overlap, so only the option bits decide the
		// result.
		a.collision_x1=a.collision_y1=b.collision_x1=b.collision_y1=Real.IntToReal(10);
		b.x=b.y=Real.IntToReal(5);

		a.options=b.options=Sprite.SPRITE_USE_COLLISION;
		assertTrue(Sprite.collisionCheck(a,b));
		// Clearing the bit on either sprite turns the collision off.
		a.options=0;
		assertFalse(Sprite.collisionCheck(a,b));
		a.options=Sprite.SPRITE_USE_COLLISION;
		b.options=0;
		assertFalse(Sprite.collisionCheck(a,b));
	}

}
