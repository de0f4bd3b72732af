/*
 * Adapts old-style static logging binders to a LoggingServiceProvider. initialize looks up the
 * logger, marker and context-map factories by reflection and substitutes built-in defaults for any
 * that cannot be resolved. The getters and toString read fields that only initialize fills, so
 * initialize must run first; before it, getLoggerProvider returns null and toString throws
 * NullPointerException.
 */
package app.logging;

import logapi.LoggerProvider;
import logdefaults.FallbackContextMap;
import logdefaults.FallbackLoggerProvider;
import logdefaults.MarkerRegistry;
import logspi.ContextMap;
import logspi.LoggingServiceProvider;

public final class LegacyServiceProvider implements LoggingServiceProvider {
    public LoggerProvider loggerFactory;
    public MarkerRegistry markerFactory;
    public ContextMap mdcAdapter;

    // Resolves the binder singleton reflectively and calls the accessor on it; returns the fallback when unavailable.
    public static Object lookupService(String className, String methodName, Object fallback) {
        try {
            Class type = Class.forName(className);
            Object instance = type;
            try {
                // A static getSingleton method is tried first and a public SINGLETON field second;
                // if neither exists, the reflective exception reaches the outer catch.
                instance = type.getMethod("getSingleton").invoke(null);
            }
            catch (NoSuchMethodException e) {
                instance = type.getField("SINGLETON").get(null);
            }

            return instance.getClass().getMethod(methodName).invoke(instance);
        }
        catch (ReflectiveOperationException e) {
            // Missing classes, missing members, access failures and exceptions thrown by the
            // invoked methods (wrapped in InvocationTargetException) all end here and yield the
            // fallback.
            return fallback;
        }
    }

    @Override
    public final String getApiVersion() {
        return "2.0.99";
    }

    @Override
    public final LoggerProvider getLoggerProvider() {
        return this.loggerFactory;
    }

    @Override
    public final void initialize() {
        // Each fallback object is constructed eagerly, even when the lookup succeeds and the
        // fallback is discarded.
        this.loggerFactory = (LoggerProvider) LegacyServiceProvider.lookupService("org.slf4j.impl.StaticLoggerBinder", "getLoggerFactory", new FallbackLoggerProvider());
        this.markerFactory = (MarkerRegistry) LegacyServiceProvider.lookupService("org.slf4j.impl.StaticMarkerBinder", "getMarkerFactory", new MarkerRegistry());
        this.mdcAdapter = (ContextMap) LegacyServiceProvider.lookupService("org.slf4j.impl.StaticMDCBinder", "getMDCA", new FallbackContextMap());
    }

    @Override
    public final String toString() {
        Class loggerClass = this.loggerFactory.getClass();
        Class markerClass = this.markerFactory.getClass();
        Class mdcClass = this.mdcAdapter.getClass();
        return "LegacyServiceProvider[" + loggerClass + ", " + markerClass + ", " + mdcClass + "]";
    }
}
