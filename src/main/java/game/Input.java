/*
 * Turns AWT key events into per-player bit masks that game code polls. keyPressed and keyReleased
 * set and clear press bits in curr_input, and only for player 1. read, called once per tick,
 * copies those bits into input and derives keydown, keyup and repeat bits from the change against
 * the previous tick. Escape sets quit and never clears it; init resets quit and both arrays.
 */
package game;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

public class Input implements KeyListener {

    /* プレイヤ 1-2 */
    public final static int PLAYER_MAX = 2;
    public final static int P1 = 0;
    public final static int P2 = 1;

    /* 入力キー */
    public final static int INPUT_PRESS_MASK = 0x000000FF;
    /**
     * Each input word holds four 8-bit groups with the same button order: the press state in bits
     * 0-7, newly pressed in 8-15, newly released in 16-23 and repeat in 24-31. A group's bit is
     * the press bit shifted by 8, 16 or 24.
     */
    public final static int INPUT_PRESS_START = 0x00000001;
    public final static int INPUT_PRESS_SELECT = 0x00000002;
    public final static int INPUT_PRESS_BUTTON1 = 0x00000004;
    public final static int INPUT_PRESS_BUTTON2 = 0x00000008;
    public final static int INPUT_PRESS_UP = 0x00000010;
    public final static int INPUT_PRESS_DOWN = 0x00000020;
    public final static int INPUT_PRESS_LEFT = 0x00000040;
    public final static int INPUT_PRESS_RIGHT = 0x00000080;
    public final static int INPUT_KEYDOWN_MASK = 0x0000FF00;
    public final static int INPUT_KEYDOWN_START = 0x00000100;
    public final static int INPUT_KEYDOWN_SELECT = 0x00000200;
    public final static int INPUT_KEYDOWN_BUTTON1 = 0x00000400;
    public final static int INPUT_KEYDOWN_BUTTON2 = 0x00000800;
    public final static int INPUT_KEYDOWN_UP = 0x00001000;
    public final static int INPUT_KEYDOWN_DOWN = 0x00002000;
    public final static int INPUT_KEYDOWN_LEFT = 0x00004000;
    public final static int INPUT_KEYDOWN_RIGHT = 0x00008000;
    public final static int INPUT_KEYUP_MASK = 0x00FF0000;
    public final static int INPUT_KEYUP_START = 0x00010000;
    public final static int INPUT_KEYUP_SELECT = 0x00020000;
    public final static int INPUT_KEYUP_BUTTON1 = 0x00040000;
    public final static int INPUT_KEYUP_BUTTON2 = 0x00080000;
    public final static int INPUT_KEYUP_UP = 0x00100000;
    public final static int INPUT_KEYUP_DOWN = 0x00200000;
    public final static int INPUT_KEYUP_LEFT = 0x00400000;
    public final static int INPUT_KEYUP_RIGHT = 0x00800000;
    public final static int INPUT_REPEAT_MASK = 0xFF000000;
    public final static int INPUT_REPEAT_START = 0x01000000;
    public final static int INPUT_REPEAT_SELECT = 0x02000000;
    public final static int INPUT_REPEAT_BUTTON1 = 0x04000000;
    public final static int INPUT_REPEAT_BUTTON2 = 0x08000000;
    public final static int INPUT_REPEAT_UP = 0x10000000;
    public final static int INPUT_REPEAT_DOWN = 0x20000000;
    public final static int INPUT_REPEAT_LEFT = 0x40000000;
    /**
     * This value is the int sign bit, so any word with repeat-right set is negative.
     */
    public final static int INPUT_REPEAT_RIGHT = 0x80000000;
    public static int[] input = new int[PLAYER_MAX];
    /**
     * Counts read calls, and its parity decides whether repeat bits are set. After overflow it
     * turns negative, but the low bit keeps alternating.
     */
    private static int count = 0;
    /**
     * Written by the key handlers, probably on the AWT event thread, and read by read. Only the P1
     * slot is ever set, so P2 stays zero.
     */
    private static int[] curr_input = new int[Input.PLAYER_MAX];
    /**
     * This has to stay below input and curr_input, because static fields are set in textual order
     * and the constructor's init fills both arrays. Moved above them, init would meet null arrays
     * and throw.
     */
    public static Input instance = new Input();
    public static boolean quit = false;

    private Input() {
        init();
    }

    /*************************************************************
     * 入力を初期化する
     */
    public static void init() {
        System.out.print("input_init ... ");
        quit = false;
        Arrays.fill(input, 0);
        Arrays.fill(curr_input, 0);
        System.out.print(" done.\n");
    }

    /*************************************************************
     * 現在の入力状態を取得する
     */
    public static void read() {
        count++;
        for (int i = 0; i < PLAYER_MAX; i++) {
            // Only the low byte is taken, because input[i] also holds last tick's shifted bits.
            // For example, if last tick held LEFT (0x40) and now LEFT plus BUTTON1 (0x44) are
            // down, the word becomes 0x44, plus keydown 0x04<<8 = 0x400, giving 0x444, with no
            // keyup bits.
            int prev = input[i] & 0xFF;
            int curr = curr_input[i];

            input[i] = curr;
            input[i] |= (curr & ~prev) << 8;
            input[i] |= (~curr & prev) << 16;
            if ((count & 1) != 0) {
                // Repeat bits are added only on odd counts, so a held key reports a repeat on
                // every other read. In the example above that adds 0x44000000.
                input[i] |= curr << 24;
            }
        }
    }

    public static void free() {
        System.out.print("input_free ... ");
        System.out.print("done.\n");
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {

        int key = e.getKeyCode();
        switch (key) {
            // Shift and Z share one bit, so releasing either clears BUTTON1 even while the other
            // key is still held. Control and X behave the same way.
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_Z:
                curr_input[Input.P1] |= Input.INPUT_PRESS_BUTTON1;
                break;

            case KeyEvent.VK_CONTROL:
            case KeyEvent.VK_X:
                curr_input[Input.P1] |= Input.INPUT_PRESS_BUTTON2;
                break;

            // There is no release case for Escape, so quit stays true until init runs.
            case KeyEvent.VK_ESCAPE:
                quit = true;
                break;

            case KeyEvent.VK_A:
                curr_input[Input.P1] |= Input.INPUT_PRESS_SELECT;
                break;
            case KeyEvent.VK_S:
                curr_input[Input.P1] |= Input.INPUT_PRESS_START;
                break;

            case KeyEvent.VK_LEFT:
                curr_input[Input.P1] |= Input.INPUT_PRESS_LEFT;
                break;
            case KeyEvent.VK_RIGHT:
                curr_input[Input.P1] |= Input.INPUT_PRESS_RIGHT;
                break;
            case KeyEvent.VK_UP:
                curr_input[Input.P1] |= Input.INPUT_PRESS_UP;
                break;
            case KeyEvent.VK_DOWN:
                curr_input[Input.P1] |= Input.INPUT_PRESS_DOWN;
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {

        int key = e.getKeyCode();

        switch (key) {
            case KeyEvent.VK_LEFT:
                curr_input[Input.P1] &= ~Input.INPUT_PRESS_LEFT;
                break;
            case KeyEvent.VK_RIGHT:
                curr_input[Input.P1] &= ~Input.INPUT_PRESS_RIGHT;
                break;
            case KeyEvent.VK_UP:
                curr_input[Input.P1] &= ~Input.INPUT_PRESS_UP;
                break;
            case KeyEvent.VK_DOWN:
                curr_input[Input.P1] &= ~Input.INPUT_PRESS_DOWN;
                break;
            case KeyEvent.VK_A:
                curr_input[Input.P1] &= ~Input.INPUT_PRESS_SELECT;
                break;
            case KeyEvent.VK_S:
                curr_input[Input.P1] &= ~Input.INPUT_PRESS_START;
                break;
            case KeyEvent.VK_CONTROL:
            case KeyEvent.VK_X:
                curr_input[Input.P1] &= ~Input.INPUT_PRESS_BUTTON2;
                break;
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_Z:
                curr_input[Input.P1] &= ~Input.INPUT_PRESS_BUTTON1;
                break;
        }
    }

}
