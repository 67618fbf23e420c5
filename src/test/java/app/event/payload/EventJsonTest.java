/*
 * Builds an EventData through EventDataBuilder's chained setters and checks that each getter
 * returns what was set. It then passes the event and a caller map to EventJson.buildPayload and
 * checks that the JSON holds exactly the map's entries as strings.
 */
package app.event.payload;

import static org.junit.Assert.assertEquals;

import com.bytedance.a.a.b;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventJsonTest {

    @Test
    public void buildsThePayloadOfAnEventOverTheCallersEntries() throws Exception {
        EventData data = new EventDataBuilder().setTime(5L).setName("start").setTag("game").setValue(3L)
                .setValueType(b.NO_VALUE).build();
        assertEquals(5L, data.getTime());
        assertEquals("start", data.getName());
        assertEquals("game", data.getTag());
        assertEquals(3L, data.getValue());

        Map<String, String> map = new HashMap<String, String>();
        map.put("app", "demo");
        JSONObject json = EventJson.buildPayload(data, map);
        // Equal length plus a match for each entry means the payload holds no key beyond the
        // caller's map.
        assertEquals(map.size(), json.length());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            assertEquals(entry.getValue(), json.getString(entry.getKey()));
        }
        assertEquals("demo", json.getString("app"));
    }
}
