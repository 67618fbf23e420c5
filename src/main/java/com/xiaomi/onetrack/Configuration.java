/*
 * Holds one app's tracking settings (app id, channel and mode), copied from a Builder whose
 * setters each return the builder so calls can be chained before build(). The values are fixed
 * once built. Values never set stay null, and InternalConfig falls back to the APP mode when the
 * mode is null.
 */
package com.xiaomi.onetrack;

/** The tracking library's settings for one app, made by its {@link Builder}. */
public class Configuration {
    private final String appId;
    private final String channel;
    private final OneTrack.Mode mode;

    /**
     * Copies the builder's fields once, so later setter calls on the same builder don't change a
     * configuration already built.
     */
    private Configuration(Builder builder) {
        appId = builder.appId;
        channel = builder.channel;
        mode = builder.mode;
    }

    public boolean isInternational() {
        return false;
    }

    public String getPluginId() {
        return null;
    }

    public OneTrack.Mode getMode() {
        return mode;
    }

    /**
     * Ad events are tagged with the same app id as every other event.
     */
    public String getAdEventAppId() {
        return appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private String appId;
        private String channel;
        private OneTrack.Mode mode;
        private boolean exceptionCatcherEnable;
        private boolean autoTrackActivityAction;

        public Builder setExceptionCatcherEnable(boolean enable) {
            exceptionCatcherEnable = enable;
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAutoTrackActivityAction(boolean enable) {
            autoTrackActivityAction = enable;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
