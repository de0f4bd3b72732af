package app.text;

/**
 * Created and dropped by TimeSequenceBuilderClient before it reads a system property; it holds
 * nothing.
 */
public final class Broadcaster {
}
