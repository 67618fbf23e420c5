package app.sdk.bridge;

/**
 * Marker interface.
 */
public interface RecordTag {}
