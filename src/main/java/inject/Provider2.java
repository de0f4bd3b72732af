package inject;

/**
 * Supplies one binding of a hand-wired graph. Each switching provider casts what get() returns to
 * the type its case needs.
 */
public interface Provider2<T> {
  T get();
}
