/*
 * Reads a raw resource line by line into a table keyed by integer id. A later line with the same
 * id replaces the earlier one. Lookups return null for an unknown id.
 */
package app.config2;

import android.content.Context;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

// The fee table: one item a line, "id,price in cents,label,value" ('#' starts a comment).
public class FeeTable {
    private final SparseArray<ConfigItem> items = new SparseArray<>();

    public static class ConfigItem {
        private final int sortOrder;
        private final String label;
        private final String value;

        ConfigItem(int sortOrder, String label, String value) {
            this.sortOrder = sortOrder;
            this.label = label;
            this.value = value;
        }

        // The item's price in cents.
        public int getSortOrder() {
            return sortOrder;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    public static FeeTable load(Context context, int rawResId) {
        FeeTable parser = new FeeTable();
        try (InputStream in = context.getResources().openRawResource(rawResId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 4 keeps extra commas inside the value: "7,600,Gem pack,a,b" gives
                // id 7, price 600, label "Gem pack" and value "a,b".
                String[] fields = line.trim().split(",", 4);
                // Blank lines split to one field and are skipped, like any line with fewer than
                // four; a '#' counts only at the start of the trimmed line.
                if (fields.length == 4 && !fields[0].startsWith("#")) {
                    // Id and price must be integers: Integer.parseInt throws
                    // NumberFormatException, which the IOException catch does not take.
                    parser.items.put(Integer.parseInt(fields[0].trim()),
                            new ConfigItem(Integer.parseInt(fields[1].trim()), fields[2].trim(), fields[3].trim()));
                }
            }
        } catch (IOException e) {
            // A read error keeps the items read so far, and the table is still returned.
            app.util.Logs.logThrowable("FeeTable", "fee table", e);
        }
        return parser;
    }

    public ConfigItem findItemById(int id) {
        return items.get(id);
    }
}
