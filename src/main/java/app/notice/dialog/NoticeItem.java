/*
 * Holds one notice parsed from the config, filled through setters. setOrder writes the field getId
 * reads and setLink writes the field getKey reads, so an item's id is its order and its key is its
 * link.
 */
package app.notice.dialog;

// One notice of the notice list: its order (which is its id), link (its key), texts, display rule and style.
public class NoticeItem {
    private int id;
    private String key;
    private String title;
    private String content;
    /**
     * Display rule: NoticeManager acts on 1001, 1002 and 1003, and for any other value it shows
     * nothing.
     */
    private int action;
    private int maxCount;
    private int style;

    public int getId() {
        return id;
    }

    public void setOrder(int order) {
        this.id = order;
    }

    public String getKey() {
        return key;
    }

    public void setLink(String link) {
        this.key = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
