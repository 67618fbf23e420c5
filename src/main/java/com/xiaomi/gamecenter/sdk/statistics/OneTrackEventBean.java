/*
 * Describes one click or view on an SDK page as four final strings, filled in step by step through
 * the nested Builder; DataCollectFactory's trackClick and trackPV log it through toString.
 */
package com.xiaomi.gamecenter.sdk.statistics;

/** A click or view on an SDK page. */
public class OneTrackEventBean {
    public final String curpageName;
    public final String curpageId;
    public final String curpageEventName;
    public final String curpageEventId;

    /**
     * Package-private, so code outside this package makes a bean only through Builder.build(); any
     * field the builder never set stays null.
     */
    OneTrackEventBean(Builder b) {
        curpageName = b.curpageName;
        curpageId = b.curpageId;
        curpageEventName = b.curpageEventName;
        curpageEventId = b.curpageEventId;
    }

    @Override
    public String toString() {
        // Unset fields print as "null", e.g. a bean with only the page name Home gives "page=Home
        // id=null event=null eventId=null".
        return "page=" + curpageName + " id=" + curpageId + " event=" + curpageEventName + " eventId=" + curpageEventId;
    }

    public static class Builder {
        private String curpageName;
        private String curpageId;
        private String curpageEventName;
        private String curpageEventId;

        public Builder curpageName(String name) {
            curpageName = name;
            return this;
        }

        public Builder curpageId(String id) {
            curpageId = id;
            return this;
        }

        public Builder curpageEventName(String name) {
            curpageEventName = name;
            return this;
        }

        public Builder curpageEventId(String id) {
            curpageEventId = id;
            return this;
        }

        public OneTrackEventBean build() {
            return new OneTrackEventBean(this);
        }
    }
}
