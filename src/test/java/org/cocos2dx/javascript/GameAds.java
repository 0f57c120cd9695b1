package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnelio.ad.AdCodeIdUtils;
import com.solnelio.bean.AppConfigBean;
import com.solnelio.model.AppConfigModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Test support: the game's ad helpers keep static state, which outlives a Robolectric test, and the
 * engine stand-in keeps what the game was sent.
 */
final class GameAds {

    /** Puts the game's ad helpers back to a fresh process, empties the game's script log and the config. */
    static void reset() throws Exception {
        // Clears every static field of Test except videoId, which is then set to the reward-video
        // code id.
        clearStatics(Test.class, "videoId");
        Test.videoId = AdCodeIdUtils.getTTGameRewardVideoCodeId();
        clearStatics(BannerTest.class);
        clearStatics(BannerCSJ.class);
        clearStatics(InsertTest.class);
        // The recorded list is emptied in place, so the bridge keeps adding to the same object.
        scripts().clear();
        AppConfigModel.mAppConfigBean = new AppConfigBean();
    }

    /** What the game received through Cocos2dxJavascriptJavaBridge.evalString, in order. */
    @SuppressWarnings("unchecked")
    static List<String> scripts() throws Exception {
        // Reads the static field by reflection and returns the stored list object itself, which is
        // why clear() in reset empties the bridge's log.
        Field field = Cocos2dxJavascriptJavaBridge.class.getDeclaredField("sScripts");
        field.setAccessible(true);
        return (List<String>) field.get(null);
    }

    static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This moves the looper clock forward rather than waiting in real time.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AppConfigBean.AdPlayRuleBean rule(int min, int max, int type) {
        AppConfigBean.AdPlayRuleBean rule = new AppConfigBean.AdPlayRuleBean();
        rule.setPlay_min(min);
        rule.setPlay_max(max);
        rule.setAd_type(type);
        return rule;
    }

    static AppConfigBean.SplashScreenBean splash(String type, String max, String ratio) {
        AppConfigBean.SplashScreenBean bean = new AppConfigBean.SplashScreenBean();
        bean.setType(type);
        bean.setMax(max);
        bean.setRatio(ratio);
        return bean;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the given array.
     */
    static <T> List<T> list(T... items) {
        return Arrays.asList(items);
    }

    /**
     * Skips fields that are not static, fields that are final, and names listed in keep. Reference
     * fields are set to null, boolean to false, short and long to their own zero, and every other
     * primitive to a boxed int 0.
     */
    private static void clearStatics(Class<?> type, String... keep) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || Arrays.asList(keep).contains(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> t = field.getType();
            field.set(null, !t.isPrimitive() ? null : t == boolean.class ? (Object) false
                    : t == short.class ? (Object) (short) 0 : t == long.class ? (Object) 0L : (Object) 0);
        }
    }
}
