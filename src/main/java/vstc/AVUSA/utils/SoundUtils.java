/*
 * Plays the bundled doorbell sample through one shared, static SoundPool. initSoundPool must run
 * first. It stores the context, builds the pool and registers the sample under key 1. play then
 * reads all three statics to look up the pool's sample id and to scale playback by the current
 * music volume.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

import vstc.AVUSA.client.R;

public class SoundUtils {

    public static SoundPool sp;// 声明一个SoundPool
    public static Map<Integer, Integer> suondMap; // 存放suondID的map
    public static Context context;

    public static void initSoundPool(Context c) {
        // 得到上下文
        context = c;
        // 最多同时播放1个音频，使用音乐流
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);

        suondMap = new HashMap<Integer, Integer>();
        // Key 1 maps to the id that SoundPool returns for the doorbell resource, and it is the
        // only key registered here, so play is called with soundID 1.
        suondMap.put(1, sp.load(context, R.raw.doorbell, 1)); // 将声音文件加载进来，优先级为1
    }

    /**
     * @param soundID
     *            播放的是第几个音频
     * @param loop
     *            循环的次数，0-为不循环，-1-一直循环
     */
    public static void play(int soundID, int loop) {
        // 获取音频管理类
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // 获取当前音量的大小
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Left and right volume both become current divided by max, so a music volume of 5 out of
        // 15 plays at about 0.33.
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 当前音量与最大音量的比例
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        // 第一个参数Map.get()方法的参数通过指定key值从容器中取出响应的value值。
        // 第二个参数leftVolume:左声道音量。
        // 第三个参数rightVolume=:右声道音量。
        // 第四个参数priority:优先级，0-为最低优先级。
        // 第五个参数loop:循环的次数，0-为不循环，-1-循环
        // 第六个参数:播放的速度，范围是0.5-2.0f。0.5-播放速度会变成一半，2-代表速度时原来的两倍。
        sp.play(suondMap.get(soundID), volumnRatio, volumnRatio, 1, loop,
                1.0f);
    }

}
