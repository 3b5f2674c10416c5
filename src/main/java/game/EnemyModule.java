package game;

/**
 * 敵の動作モジュール
 */
public interface EnemyModule {
	// 出現時の初期化
	void init(Ship.Info info);

	// １フレーム分の動作
	void action(Ship.Info info);

	// 消滅時の後始末
	void term(Ship.Info info);
}
