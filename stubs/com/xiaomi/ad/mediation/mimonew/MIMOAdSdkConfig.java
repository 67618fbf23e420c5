package com.xiaomi.ad.mediation.mimonew;

// Stand-in for the mediation SDK's init settings (no SDK here).
public class MIMOAdSdkConfig {
    public final boolean debug;
    public final boolean staging;

    MIMOAdSdkConfig(boolean debug, boolean staging) {
        this.debug = debug;
        this.staging = staging;
    }

    public static class Builder {
        private boolean debug;
        private boolean staging;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            this.staging = staging;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig(debug, staging);
        }
    }
}
