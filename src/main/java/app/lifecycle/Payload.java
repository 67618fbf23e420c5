package app.lifecycle;

import java.util.HashMap;

// What a social agent answers: its result code (the message the engine hears of a share) and its extras.
public class Payload {
    private final int message;
    private final HashMap<String, String> extras;

    public Payload(int message, HashMap<String, String> extras) {
        this.message = message;
        this.extras = extras;
    }

    public int getMessage() {
        return message;
    }

    // Copies the extras into the given map and returns it.
    public HashMap<String, String> getExtras(HashMap<String, String> out) {
        if (extras != null) {
            out.putAll(extras);
        }
        return out;
    }
}
