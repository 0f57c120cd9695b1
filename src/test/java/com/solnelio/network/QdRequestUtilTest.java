/*
 * Checks the form map QdRequestUtil builds for a request under Robolectric. The map holds fixed
 * app and channel fields, device fields from Build and the secure settings, location and IP from
 * Hawk, and the OAID from MyApplication, and caller entries take precedence. It also pins
 * NameValueList's ordering, encoding and parsing rules.
 */
package com.solnelio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.javascript.MyApplication;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QdRequestUtilTest {

    @After
    public void tearDown() {
        // OAID is static, so it is put back to empty, the value under which makePostData leaves
        // the oaid key out, as the second half of the first test shows.
        MyApplication.OAID = "";
    }

    @Test
    public void makePostData_addsDeviceAndAppFields_callerParamsWin() {
        // A known ANDROID_ID gives the android_id field below a fixed expected value, and that
        // value is not the raw setting.
        Settings.Secure.putString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        Hawk.put("KEY_LOCATION", "广州");
        Hawk.put("KEY_IP_ADDRESS", "10.0.0.2");
        MyApplication.OAID = "oaid-1";

        // grade goes in as an int and comes back as the string "12", like every value in the map.
        Map<String, String> data = QdRequestUtil.makeWithdraw("u1", "5", 12);

        assertEquals("u1", data.get("uid"));
        assertEquals("5", data.get("money"));
        assertEquals("12", data.get("grade"));
        assertEquals("1.0.6", data.get("app_version"));
        assertEquals("6", data.get("version"));
        assertEquals("jiucaixxl", data.get("channel"));
        assertEquals("10002", data.get("chanpin_id"));
        assertEquals(Build.VERSION.RELEASE, data.get("os_version"));
        assertEquals(Build.BRAND, data.get("device_brand"));
        assertEquals(Build.MODEL, data.get("pmodel"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", data.get("android_id"));
        assertEquals("广州", data.get("location"));
        assertEquals("10.0.0.2", data.get("ip"));
        assertEquals("oaid-1", data.get("oaid"));
        // Only the width*height shape is checked, because the numbers depend on the emulated
        // screen.
        assertTrue(data.get("resol").matches("\\d+\\*\\d+"));
        // mac is present but empty, not missing.
        assertEquals("", data.get("mac"));
        // sorted by name, and no null value (Retrofit's @FieldMap refuses one)
        assertEquals(new ArrayList<>(new TreeMap<>(data).keySet()), new ArrayList<>(data.keySet()));
        assertFalse(data.containsValue(null));

        MyApplication.OAID = "";
        Map<String, String> params = new TreeMap<>();
        params.put("channel", "other");
        // The caller's channel replaces the default, and with OAID empty the oaid key is absent
        // instead of blank.
        Map<String, String> overridden = QdRequestUtil.makePostData(params);
        assertEquals("other", overridden.get("channel"));
        assertFalse(overridden.containsKey("oaid"));
    }

    @Test
    public void nameValueList_rules() {
        // Output keeps insertion order, and put and setValue replace an existing name in place, so
        // b stays first but now holds 3.
        NameValueList list = new NameValueList();
        list.add("b", "1");
        list.add("a", 2);
        list.put("b", "3");
        list.setValue("c", 4L);
        list.addUrlEncode("d", "x y&z");
        // addUrlEncode form-encodes the value, turning a space into '+' and '&' into %26, and
        // toGetBodyK writes each pair as /name/value.
        assertEquals("b=3&a=2&c=4&d=x+y%26z", list.toString());
        assertEquals("/b/3/a/2/c/4/d/x+y%26z", list.toGetBodyK());
        // toMap lists the keys sorted, unlike toString's insertion order.
        assertEquals("[a, b, c, d]", list.toMap().keySet().toString());

        list.remove("c");
        assertNull(list.getValue("c"));
        list.setValue("e", "中 文");
        // Form-encodes every stored value as UTF-8, so the two characters become percent bytes and
        // the space becomes '+'.
        list.encodeAllValues();
        assertEquals("%E4%B8%AD+%E6%96%87", list.getValue("e"));

        NameValueList parsed = new NameValueList();
        // Each part is split at its first '=' only, so k keeps v=w, and a part with no '=' becomes
        // a key with a null value.
        parsed.fromStr("k=v=w&flag", "&", "=");
        assertEquals("v=w", parsed.getValue("k"));
        assertTrue(parsed.toMap().containsKey("flag"));
        assertNull(parsed.getValue("flag"));
        parsed.addByJsonStr("{\"n\":5}");
        assertEquals("5", parsed.getValue("n"));
        // Text that is not JSON adds nothing, so the size stays 3 (k, flag and n).
        parsed.addByJsonStr("not json");
        assertEquals(3, parsed.size());
        assertEquals("", new NameValueList().toString());
    }
}
