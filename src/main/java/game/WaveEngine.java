/*
 * Plays sound effects from clips held in numbered slots: the constructor probes for a clip once,
 * load opens classpath resources into slots, and play rewinds and starts them.
 */
package game;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * WAVによる効果音の再生
 */
public class WaveEngine {

	Clip clips []=new Clip[SystemInfo.CHUNK_MAX];
	private boolean available=true;

	// オーディオデバイスが無ければ無音で続ける
	public WaveEngine() {
		try {
			// A throwaway clip tests the device; when it fails, load does nothing and slots stay
			// null.
			AudioSystem.getClip().close();
		} catch(Exception e) {
			Logging.error("Audio device is not available, sound effects are off. ("+e+")");
			available=false;
		}
	}

	// 効果音を読み込む
	public void load(int index,String path) {
		if(!available) return;
		try {
			Clip clip=AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(WaveEngine.class.getClassLoader().getResource(path)));
			clips[index]=clip;
		} catch(Exception e) {
			Logging.error("effect_load("+path+") failed.",e);
		}
	}

	// 効果音を頭から再生する（再生中でも頭から）
	public void play(int index) {
		Clip clip=clips[index];
		if(clip!=null) {
			clip.setFramePosition(0);
			clip.start();
		}
	}

	public void stop() {
		for(Clip clip:clips) {
			if(clip!=null) clip.stop();
		}
	}

	public void close() {
		for(int i=0;i<clips.length;i++) {
			if(clips[i]!=null) clips[i].close();
			// Nulling slots makes play a no-op after close.
			clips[i]=null;
		}
	}

}
