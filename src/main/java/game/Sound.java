/*
 * Static front end that sends music calls to a MidiEngine and effect calls to a WaveEngine, both
 * created in init; every other method uses those fields, so init must run first.
 */
package game;

public class Sound {

	private static MidiEngine midiMgr;
	private static WaveEngine waveMgr;

	public static void init() {
		System.out.print("sound_init ... ");
		midiMgr=new MidiEngine();
		waveMgr=new WaveEngine();
		System.out.print("done.\n");
	}

	public static void loadMusic(String path,int index) {
		System.out.print("music_load("+path+") ... ");
		midiMgr.load(index,path);
		System.out.print("done.\n");
	}

	public static void loadEffect(String path,int index) {
		System.out.print("effect_load("+path+") ... ");
		waveMgr.load(index,path);
		System.out.print("done.\n");
	}

	public static void free() {
		System.out.print("sound_free ... ");
		// Music is halted while the MIDI engine is still open, before either engine is closed.
		stopMusic();
		midiMgr.close();
		waveMgr.close();
		System.out.print("done.\n");
	}

	public static void playMusic(int index,int loop) {
		midiMgr.play(index,loop);
	}

	public static void stopMusic() {
		midiMgr.stop();
	}

	public static void playEffect(int index) {
		waveMgr.play(index);
	}

	public static void stopEffect() {
		waveMgr.stop();
	}

}
