/*
 * A single-method hook, attach, for the service the registry keeps as appContext.
 */
package app.sdk.core.base.service.api;

public interface ContextService {
    void attach();
}
