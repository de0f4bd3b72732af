package inject;

/** The null checks of the hand-wired graphs. */
public final class NullChecks {
  private NullChecks() {}

  /** A binding that a module method returned as null. */
  public static <T> T checkNotNull(T value) {
    if (value == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return value;
  }

  /** A binding that a component handed on as null. */
  public static <T> T checkFromComponent(T value) {
    if (value == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable component method");
    }
    return value;
  }

  /** A module or component that a builder needs and was not given. */
  public static void checkSet(Object value, Class<?> type) {
    if (value == null) {
      throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
  }
}
