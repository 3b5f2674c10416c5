/*
 * Plays a fixed stage script, one table entry at a time. An entry either spawns an enemy type
 * count times, interval+1 calls apart, or is empty and just waits, possibly running one task such
 * as music or a background effect. State lives in curr_map and in SystemInfo's map_index,
 * encounter and level. init must run before action. After the last entry the script wraps to the
 * first and raises the level, capped at LEVEL_MAX.
 */
package game;

public class Map {

    /* 状態 */
    public final static short STAT_READY = 0x4000;
    /**
     * READY marks that curr_map holds a loaded entry, EMPTY marks an entry that spawns nothing,
     * and the low 12 bits in STAT_TASKS hold the task number.
     */
    public final static short STAT_EMPTY = 0x1000;
    public final static short STAT_TASKS = 0x0FFF;

    public final static short TASK_BGM1 = 0x0001;
    public final static short TASK_BGM2 = 0x0002;
    public final static short TASK_MOON = 0x0003;
    public final static short TASK_PLANET = 0x0004;

    /**
     * In script entries, id is the type passed to Enemy.getInfo, and empty entries use -1. The
     * four-int constructor narrows each value to short.
     */
    public static class Info {

        /* 種別 */
        short id;
        /* カウント */
        short count;
        /* インターバル */
        short interval;
        short status;

        public Info() {
        }

        public Info(int id, int count, int interval, int status) {
            this.id = (short) id;
            this.count = (short) count;
            this.interval = (short) interval;
            this.status = (short) status;
        }

        public void copy(Info src) {
            this.id = src.id;
            this.count = src.count;
            this.interval = src.interval;
            this.status = src.status;
        }

    }

    /* マップ */
    private static Info[] map = {
        new Info(-1, 1, 0, Map.STAT_EMPTY | TASK_BGM1),
        new Info(-1, 1, 0, Map.STAT_EMPTY | TASK_MOON),
        new Info(-1, 1, 120, Map.STAT_EMPTY),
        new Info(3, 10, 20, 0),
        new Info(4, 10, 20, 0),
        new Info(5, 10, 20, 0),
        new Info(3, 10, 20, 0),
        new Info(4, 10, 20, 0),
        new Info(5, 10, 20, 0),
        new Info(7, 10, 20, 0),
        new Info(4, 10, 20, 0),
        new Info(5, 10, 20, 0),
        new Info(-1, 1, 60, Map.STAT_EMPTY | TASK_BGM2),
        new Info(9, 1, 20, 0),
        new Info(-1, 1, 0, Map.STAT_EMPTY | TASK_BGM1),
        new Info(-1, 1, 120, Map.STAT_EMPTY),
        new Info(7, 10, 20, 0),
        new Info(6, 10, 20, 0),
        new Info(5, 10, 20, 0),
        new Info(3, 10, 20, 0),
        new Info(-1, 1, 0, Map.STAT_EMPTY | TASK_PLANET),
        new Info(4, 10, 20, 0),
        new Info(6, 10, 20, 0),
        new Info(5, 10, 20, 0),
        new Info(3, 10, 20, 0),
        new Info(7, 10, 20, 0),
        new Info(-1, 1, 60, Map.STAT_EMPTY | TASK_BGM2),
        new Info(10, 1, 20, 0),
    };
    /**
     * A working copy of the current entry. Its count and interval are decremented here so the
     * table stays intact, and map[map_index].interval stays available to reset the interval
     * between spawns.
     */
    private static Info curr_map = new Info();
    /**
     * This is all zero, so after init the READY bit is clear and the first action call loads entry
     * 0.
     */
    private static Info empty_map = new Info(0, 0, 0, 0);

    /*************************************************************
     * マップに関するデータを初期化する
     */
    public static void init() {

        // オプション情報からレベルを設定する。
        SystemInfo.level = ((SystemInfo.options & SystemInfo.SYSTEM_OPT_LEVEL) != 0) ? SystemInfo.options & SystemInfo.SYSTEM_OPT_LEVEL_TYPE : SystemInfo.SYSTEM_OPT_NORMAL;

        // 出現数をクリアする
        SystemInfo.targets = 0;

        // エンカウント値を0にする。
        SystemInfo.encounter = 0;

        // マップのインデックスを0にする
        SystemInfo.map_index = 0;

        // Because curr_map is overwritten with zeros, a script interrupted part way is dropped and
        // restarts from its first entry.
        curr_map.copy(empty_map);
    }

    /*************************************************************
     * マップ
     */
    public static void action() {

        // ステータスがイベント処理中の場合は、何もせずに処理を抜ける。
        if ((SystemInfo.status & SystemInfo.SYSTEM_STAT_BOSS) != 0) {
            // The boss status bit pauses the whole script, including the encounter countdown.
            return;
        }

        // エンカウント中の場合は何もせずに処理を抜ける。
        if (SystemInfo.encounter > 0) {
            // Counts down one per call. It is set to 60 after every entry, so 60 calls pass before
            // the next entry loads.
            SystemInfo.encounter--;
            return;
        }

        // マップの情報を呼び出す
        if ((curr_map.status & Map.STAT_READY) == 0) {
            // Loading and the first interval decrement happen in the same call. For entry (3, 10,
            // 20, 0) the interval reaches -1 on the 21st call, so one enemy spawns every 21 calls,
            // 10 in all. An entry with interval 0 acts on the very call it loads.
            curr_map.copy(map[SystemInfo.map_index]);
            curr_map.status |= Map.STAT_READY;
        }

        // インターバルが 0 未満の場合は出現処理を行う。
        if (--curr_map.interval < 0) {

            // 空タスクでない場合
            if ((curr_map.status & Map.STAT_EMPTY) == 0) {

                // 敵の作成に成功した場合
                Ship.Info enemy = Enemy.getInfo(curr_map.id, 0, 0);
                // If no enemy is returned, nothing is placed, but the entry's count still goes
                // down.
                if (enemy != null) {
                    Surface.Info surface = Surface.getInfo(enemy.sprite.surface_id);
                    // Random picks a whole column index, so x is always a multiple of the frame
                    // width. y equals minus the frame height, so the sprite starts fully above
                    // y=0, and dx is a random whole-unit drift.
                    enemy.sprite.x = Real.IntToReal((int) SystemInfo.Random(0, SystemInfo.WIDTH / surface.frame_width) * surface.frame_width);
                    enemy.sprite.y = Real.IntToReal(-surface.frame_height);
                    enemy.sprite.dx = Real.IntToReal((int) SystemInfo.Random(-2, 2));
                }

            } else {

                // 処理を呼び出す。
                int task = (curr_map.status & Map.STAT_TASKS);
                // A task number with no matching case does nothing. The task bits are cleared
                // afterwards, so a task runs once per load even if count were above 1.
                switch (task) {
                    case TASK_BGM1:
                        action_bgm1();
                        break;
                    case TASK_BGM2:
                        action_bgm2();
                        break;
                    case TASK_MOON:
                        action_moon();
                        break;
                    case TASK_PLANET:
                        action_planet();
                        break;
                }

                // タスクをクリアへ
                curr_map.status &= ~Map.STAT_TASKS;
            }

            // カウントを減らす
            if (--curr_map.count > 0) {
                // 0より上だったらインターバルをリセットする
                curr_map.interval = map[SystemInfo.map_index].interval;

            } else {
                // 0以下になったら次へ行く
                SystemInfo.encounter = 60;
                // Clearing READY makes the next call after the encounter wait load map[map_index].
                // Entries with count 1 advance right after their first action.
                curr_map.status &= ~Map.STAT_READY;
                if (++SystemInfo.map_index >= map.length) {
                    SystemInfo.map_index = 0;
                    // Level grows by one per full pass of the script and is capped at LEVEL_MAX.
                    if (++SystemInfo.level > SystemInfo.LEVEL_MAX) {
                        SystemInfo.level = SystemInfo.LEVEL_MAX;
                    }
                }

            }

        }
    }

    /*************************************************************
     * BGM1 を再生する
     */
    private static void action_bgm1() {
        Sound.playMusic(1, -1);
    }

    /*************************************************************
     * BGM2 を再生する
     */
    private static void action_bgm2() {
        Sound.playMusic(2, -1);
    }

    private static void action_moon() {
        // The effect is placed in a random column just above the top, like spawned enemies. It has
        // no sideways speed and falls at 1/16 unit per step, while the planet falls at 1/8. If no
        // effect is returned, nothing happens.
        Effect.Info effect = Effect.getInfo(Effect.EFFECT_ID_MOON);

        if (effect != null) {
            Surface.Info surface = Surface.getInfo(effect.sprite.surface_id);
            effect.sprite.x = Real.IntToReal((int) SystemInfo.Random(0, SystemInfo.WIDTH / surface.frame_width) * surface.frame_width);
            effect.sprite.y = Real.IntToReal(-surface.frame_height);
            effect.sprite.dx = 0;
            effect.sprite.dy = Real.IntToReal(1) >> 4;
        }
    }

    private static void action_planet() {
        Effect.Info effect = Effect.getInfo(Effect.EFFECT_ID_PLANET);

        if (effect != null) {
            Surface.Info surface = Surface.getInfo(effect.sprite.surface_id);
            effect.sprite.x = Real.IntToReal((int) SystemInfo.Random(0, SystemInfo.WIDTH / surface.frame_width) * surface.frame_width);
            effect.sprite.y = Real.IntToReal(-surface.frame_height);
            effect.sprite.dx = 0;
            effect.sprite.dy = Real.IntToReal(1) >> 3;
        }
    }

}
