/*
 * Ints are treated as 16.16 fixed-point values; multiply and divide widen to long so intermediate
 * bits aren't lost before the final shift.
 */
package game;

/*************************************************************
 * 実数計算を提供する
 */
public class Real {

    /*************************************************************
     * 実数を整数に変換する
     */
    public static int RealToInt(int _n) {
        // The arithmetic shift floors, so -1.5 (-98304) gives -2.
        return _n >> 16;
    }

    /*************************************************************
     * 整数を実数に変換する
     */
    public static int IntToReal(int _n) {
        return _n << 16;
    }

    /*************************************************************
     * 実数の乗算を行う
     */
    public static int RealMul(int _a, int _b) {
        // Example: 2.0 times 3.0 is 131072 times 196608, which shifts down to 393216, meaning 6.0.
        return (int) (((long) _a * (long) _b) >> 16);
    }

    /*************************************************************
     * 実数の除算を行う
     */
    public static int RealDiv(int _a, int _b) {
        return (int) (((long) _a << 16) / (long) _b);
    }

}
