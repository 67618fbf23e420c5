/*
 * Orders are kept as JSON strings in a private SharedPreferences file, one key per order id.
 * saveOrder writes an order and keeps its shipped mark; findOrder reads one back;
 * getUnshippedItems lists orders with status 0 that are not yet shipped; findRecord sets the mark.
 * The public methods synchronize on the single instance, so a read and the write after it can't
 * interleave with another call.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.ItemDetails;
import app.model.ItemRecord;
import sdk.lifecycle.SdkManager;

// The order store: each order under its id with its state, kept across launches; paid orders stay
// unshipped until the game takes them (findRecord).
public class OrderStore {
    private static final OrderStore instance = new OrderStore();
    private static final String SHIPPED = "shipped";

    public static OrderStore getInstance() {
        return instance;
    }

    private SharedPreferences store() {
        // SdkManager's context must be set before any call; each call opens the same "pay_orders"
        // file.
        return SdkManager.getSdkManager().getContext().getSharedPreferences("pay_orders", Context.MODE_PRIVATE);
    }

    public synchronized void saveOrder(ConfigOptions order) {
        String id = order.getQuality();
        // An order with a null or empty id is not saved.
        if (id == null || id.length() == 0) {
            return;
        }
        // Read first so a re-save never clears the shipped mark: a shipped order saved again with
        // new fields keeps shipped true.
        JSONObject old = read(id);
        JSONObject json = new JSONObject();
        try {
            json.put("item", order.getPageLimit());
            json.put("price", order.getFlags());
            json.put("name", order.getHost());
            json.put("type", order.getPages());
            json.put("resource", order.getRegion());
            json.put("extra", order.getAgent());
            json.put("code", order.getExtras());
            json.put("status", order.getStatus());
            json.put("source", order.getSource());
            json.put(SHIPPED, old != null && old.optBoolean(SHIPPED));
        } catch (JSONException e) {
            // If a put fails, nothing is written and the stored record stays as it was.
            return;
        }
        store().edit().putString(id, json.toString()).apply();
    }

    private JSONObject read(String id) {
        String text = store().getString(id, null);
        try {
            // A missing key and text that won't parse both read as no order.
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Absent fields come back as 0 or "", the optInt and optString defaults.
     */
    private static ConfigOptions toOrder(String id, JSONObject json) {
        ConfigOptions order = new ConfigOptions();
        order.setQuality(id);
        order.setPageLimit(json.optInt("item"));
        order.setFlags(json.optInt("price"));
        order.setHost(json.optString("name"));
        order.setPages(json.optInt("type"));
        order.setRegion(json.optString("resource"));
        order.setAgent(json.optString("extra"));
        order.setExtras(json.optString("code"));
        order.setStatus(json.optInt("status"));
        order.setSource(json.optString("source"));
        return order;
    }

    public synchronized ConfigOptions findOrder(String id) {
        JSONObject json = read(id);
        return json == null ? null : toOrder(id, json);
    }

    public synchronized List<ItemDetails> getUnshippedItems() {
        List<ItemDetails> items = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store().getAll().entrySet()) {
            JSONObject json = read(entry.getKey());
            // Status 0 is the same paid test that findRecord uses.
            if (json != null && json.optInt("status") == 0 && !json.optBoolean(SHIPPED)) {
                ConfigOptions order = toOrder(entry.getKey(), json);
                // The item number goes in as text: item 12 gives "12".
                items.add(new ItemDetails(order.getQuality(), order.getRegion(), order.getHost(), order.getFlags(), 1,
                        order.getPages(), String.valueOf(order.getPageLimit())));
            }
        }
        return items;
    }

    // Hands a paid order to the game: from now on it counts as shipped. Null for an order that isn't paid.
    public synchronized ItemRecord findRecord(String id) {
        JSONObject json = read(id);
        if (json == null || json.optInt("status") != 0) {
            return null;
        }
        // True only on the first call for an order; later calls still return a record, with this
        // false.
        boolean firstTime = !json.optBoolean(SHIPPED);
        try {
            json.put(SHIPPED, true);
        } catch (JSONException e) {
            return null;
        }
        // Written back even when the mark was already set.
        store().edit().putString(id, json.toString()).apply();
        return new ItemRecord(id, json.optString("name"), firstTime, json.optString("resource"),
                String.valueOf(json.optInt("item")));
    }
}
