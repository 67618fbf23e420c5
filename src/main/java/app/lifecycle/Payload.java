package app.lifecycle;

import java.util.HashMap;

// What a social agent answers: a message and its extras.
public class Payload {
    private final String message;
    private final HashMap<String, String> extras;

    public Payload(String message, HashMap<String, String> extras) {
        this.message = message;
        this.extras = extras;
    }

    public String getMessage() {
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
