/*
 * Holds two upload switches fixed at construction and filled from a mutable Builder. Callers set
 * flags on the Builder with its chainable methods and then call build(), which passes the Builder
 * to the constructor. That constructor copies debug into uploadOnStartup and crash into
 * uploadEnabled.
 */
package sdk.lifecycle;

public final class ReportOptions {
    public final boolean uploadOnStartup;
    public final boolean uploadEnabled;

    /**
     * Only debug and crash are stored; the other four Builder getters are called, but their
     * results are not assigned.
     */
    public ReportOptions(Builder builder) {
        this.uploadOnStartup = Builder.isDebug(builder);
        Builder.isCellular(builder);
        Builder.isSampling(builder);
        Builder.isRetry(builder);
        Builder.isStats(builder);
        // No Builder method clears crash, so this is true unless a caller assigns the public crash
        // field directly.
        this.uploadEnabled = Builder.isCrash(builder);
    }
    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public boolean isUploadOnStartup() {
        return uploadOnStartup;
    }

    public static final class Builder {
        /**
         * All flags default to true except debug, so a default Builder yields uploadOnStartup
         * false and uploadEnabled true.
         */
        public boolean debug = false;
        public boolean cellular = true;
        public boolean sampling = true;
        public boolean retry = true;
        public boolean stats = true;
        public boolean crash = true;

        public static boolean isSampling(Builder builder) {
            return builder.sampling;
        }

        public static boolean isStats(Builder builder) {
            return builder.stats;
        }

        public static boolean isDebug(Builder builder) {
            return builder.debug;
        }

        public static boolean isCrash(Builder builder) {
            return builder.crash;
        }

        public static boolean isRetry(Builder builder) {
            return builder.retry;
        }

        public static boolean isCellular(Builder builder) {
            return builder.cellular;
        }

        public Builder disableStats() {
            this.stats = false;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder disableCellular() {
            this.cellular = false;
            return this;
        }

        /**
         * Each call makes a new ReportOptions from the Builder's current flags, so later changes
         * to the Builder do not alter options already built.
         */
        public ReportOptions build() {
            return new ReportOptions(this);
        }
    }
}
