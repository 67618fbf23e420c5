package app.model;

// The record of a paid order handed to the game: its id, what was bought and whether this hand-over delivered it.
public class ItemRecord {
    private final String title;
    private final String note;
    private final boolean enabled;
    private final String subtitle;
    private final String itemCode;

    public ItemRecord(String title, String note, boolean enabled, String subtitle, String itemCode) {
        this.title = title;
        this.note = note;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.itemCode = itemCode;
    }

    // The order id.
    public String getTitle() {
        return title;
    }

    // The product name.
    public String getNote() {
        return note;
    }

    // True the first time the order is handed over; false once it was delivered before.
    public boolean isEnabled() {
        return enabled;
    }

    // The game's own id of what was bought.
    public String getSubtitle() {
        return subtitle;
    }

    // The fee table's item id.
    public String getItemCode() {
        return itemCode;
    }
}
