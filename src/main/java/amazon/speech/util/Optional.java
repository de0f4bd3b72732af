package amazon.speech.util;

import java.util.Objects;

import java.util.NoSuchElementException;

/**
 * Optional class that represents the absence or presence of a value.
 */
public final class Optional<T> {
    /**
     * Null means empty. of and ofNullable never store null as a present value, but orElse(T) with
     * a null argument gives an empty Optional.
     */
    private final T mValue;

    private Optional(final T value) {
        mValue = value;
    }

    /**
     * An empty input stays empty. For example, "ab" with "c" gives "abc", and a null toAppend
     * appends "null".
     */
    public static Optional<String> appendString(final Optional<String> optional, final String toAppend) {
        return optional.map(new Function<String, String>() {
            @Override
            public String call (String v) {
                return v + toAppend;
            }
        });
    }

    /**
     * Static method to create a new Optional containing no value.
     *
     * @param <T> Contained type.
     * @return Empty Optional wrapping given type.
     */
    public static <T> Optional<T> empty() {
        return new Optional<T>(null);
    }

    /**
     * Static method to create a new Optional containing the specified value.
     *
     * @param value Value to contain.
     * @param <T> Type of contained value.
     * @return Optional containing the specified value.
     * @throws NullPointerException If the provided value is null, a NullPointerException will be thrown.
     */
    public static <T> Optional<T> of(T value) {
        if(value == null) {
            throw new NullPointerException();
        }

        return new Optional<T>(value);
    }

    /**
     * Static method to create a new Optional containing the specified value. If the value is null,
     * returns an Optional.empty().
     *
     * @param value Value to, optionally, contain.
     * @param <T> Type of contained value.
     * @return Optional containing the specified value or Optional.empty() if value is null.
     */
    public static <T> Optional<T> ofNullable(T value) {
        if(value == null) {
            return empty();
        }

        return of(value);
    }

    /**
     * If a value is present, invokes the specified consumer with the value, otherwise does nothing.
     *
     * @param fn the consumer to be invoked, if a value is present
     * @return An Optional containing no value
     * @throws NullPointerException if value is present and consumer is null
     */
    public Optional<Void> call(Consumer<T> fn) {
        if(mValue != null) {
            fn.call(mValue);
        }

        return empty();
    }

    @Override
    public boolean equals(Object other) {
        if(other == null) {
            return false;
        } else if(other == this) {
            return true;
        } else if(other instanceof Optional && other.getClass().isAssignableFrom(Optional.class)) {
            @SuppressWarnings("unchecked")
            Optional<T> casted = (Optional<T>)other;
            return Objects.equals(mValue, casted.mValue);
        } else {
            return false;
        }
    }

    /**
     * Collapsing map: If a value is present, transforms the value to given type and then flattens
     * removing extra container. If a value is not present, returns an empty Optional.
     *
     * @param mapped A function to apply to the value.
     * @param <V> The type of the result of applying the function to the value.
     * @return An Optional describing the result of applying the mapping function to the value of
     * this Optional or an empty Optional if no value is present.
     */
    public <V> Optional<V> flatMap(Function<T, Optional<V>> mapped) {
        if(mValue == null) {
            return empty();
        }

        // The mapper's result is returned as is, so a mapper returning null yields null, not an
        // empty Optional.
        return mapped.call(mValue);
    }

    /**
     * If a value is present, applies given function over the Optional value returning another
     * Optional containing the result. If a value is not present, returns an empty Optional.
     *
     * @param fn A function to apply to the value.
     * @param <P> Input type of function.
     * @param <R> Return type of function.
     * @return Optional.empty() if Optional is empty or an Optional of type R containing result.
     */
    public <P, R> Optional<Function<P, R>> foldl(Function2<P, T, R> fn) {
        if(mValue == null) {
            return empty();
        }

        // The result of fn.foldl is wrapped with of, so a null result throws NullPointerException.
        return of(fn.foldl(mValue));
    }

    /**
     * If a value is present, applies given function over the Optional value returning another
     * Optional containing the result. If a value is not present, returns an empty Optional.
     *
     * @param fn A function to apply to the value.
     * @param <P> Input type of function.
     * @param <R> Return type of function.
     * @return Optional.empty() if Optional is empty or an Optional of type R containing result.
     */
    public <P, R> Optional<Function<P, R>> foldr(Function2<T, P, R> fn) {
        if(mValue == null) {
            return empty();
        }

        // The result of fn.foldr is wrapped with of, so a null result throws NullPointerException.
        return of(fn.foldr(mValue));
    }

    /**
     * If a value is present, returns the value of this Optional, otherwise throws
     * NoSuchElementException.
     *
     * @return the non-null value held by this Optional
     * @throws NoSuchElementException - if there is no value present
     */
    public T get() {
        if(mValue == null) {
            throw new NoSuchElementException();
        }

        return mValue;
    }

    @Override
    public int hashCode() {
        // An empty Optional hashes to 0, consistent with equals.
        return mValue == null ? 0 : mValue.hashCode();
    }

    /**
     * @return true if there is a value present, otherwise false
     */
    public boolean isPresent() {
        return mValue != null;
    }

    /**
     * If a value is present, apply the provided mapping function to it, and if the result is
     * non-null, return an Optional describing the result. Otherwise return an empty Optional.
     *
     * @param mapping A function to apply to the value, if present.
     * @param <V> The type of the result of the mapping function.
     * @return An Optional describing the result of applying a mapping function to the value of this
     * Optional, if a value is present, otherwise an empty Optional.
     */
    public <V> Optional<V> map(Function<T, V> mapping) {
        if(mValue == null) {
            return Optional.empty();
        }

        // A mapping that returns null gives an empty Optional.
        return ofNullable(mapping.call(mValue));
    }

    /**
     * If a value is present returns it. Otherwise returns other Optional. If both Optionals are
     * empty, returns the "other" Optional, i.e. the "true None".
     *
     * @param other Optional to return should both this Optional and calling Optional are empty.
     * @return This if it contains a value, otherwise other Optional.
     */
    public Optional<T> orElse(Optional<T> other) {
        if(mValue == null) {
            // other is returned as given and may itself be empty.
            return other;
        }

        return this;
    }

    /**
     * If a value is present, returns this Optional. Otherwise returns copy of other.
     *
     * @param other Value to return if this Optional contains no value.
     * @return This Optional if a value is present otherwise a copy.
     */
    public Optional<T> orElse(T other) {
        if(mValue == null) {
            return new Optional<T>(other);
        }

        return this;
    }
}
