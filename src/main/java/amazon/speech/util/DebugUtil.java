package amazon.speech.util;

/**
 * Log tags and debug switches for the speech client modules.
 */
public final class DebugUtil {
    /**
     * The module a class belongs to; its name is part of the class's log tag.
     */
    public enum Module {
        SHARK, SIM, UTL, WW
    }

    private DebugUtil() {
    }

    /**
     * For example "SPCH-SIM-FileWriter" for ({@link Module#SIM}, FileWriter.class).
     */
    public static String getTag(Module module, Class<?> clazz) {
        return "SPCH-" + module.name() + "-" + clazz.getSimpleName();
    }

    /**
     * True when debug logging is switched on for the module (log.tag.SPCH-&lt;MODULE&gt; set to
     * DEBUG or lower), so debug output such as unredacted ids is shown only then.
     */
    public static boolean getShouldDebug(Module module) {
        return android.util.Log.isLoggable("SPCH-" + module.name(), android.util.Log.DEBUG);
    }
}
