/*
 * Measures frame rate: start seeds the base time, then calc counts frames and logs once per
 * interval.
 */
package game;

public class Fps {

	private static long base_time;
	private static long frame_count;

	// 計測開始
	public static void start(long now) {
		base_time=now;
		frame_count=0;
	}

	// １フレーム毎に呼び出し、計測間隔ごとに実際のFPSを出力する
	public static void calc() {
		long now=System.nanoTime();
		long elapsed=now-base_time;
		frame_count++;
		if(elapsed>=SystemInfo.DEF_FPS_INTERVAL) {
			// Frames are rescaled to one interval, so 61 frames over 1.01 intervals logs 60.40.
			double fps=(double)frame_count*SystemInfo.DEF_FPS_INTERVAL/elapsed;
			Logging.trace(String.format("fps=%.2f",fps));
			base_time=now;
			frame_count=0;
		}
	}

}
