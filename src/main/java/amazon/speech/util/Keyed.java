package amazon.speech.util;

import java.util.Objects;

/**
 *  public class MyClass extends Keyed<String> {
 *      private final String key;
 *      ...
 *      public String getKey() {
 *          return key;
 *      }
 *  }
 *
 */
public abstract class Keyed<T> {

    public abstract T getKey();

    /**
     * Equality depends on the key alone, so instances of different subclasses with equal keys are
     * equal. hashCode needs a non-null key.
     */
    @Override
    public boolean equals(Object other) {
        if(other instanceof Keyed) {
            return Objects.equals(getKey(), ((Keyed) other).getKey());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
