package http.headers;

/// # DefaultHeaderRule [pkg=headers]
/// ## A {@link HeaderMap} with a pattern that defaults to {@code "*"}.
/// @see HeaderAccessor
/// @see Headers
/// @see HeaderMap
public class DefaultHeaderRule extends HeaderMap implements HeaderRule {
    /**
     * Every rule starts with pattern "*", and the field stays writable.
     */
    public String pattern = "*";
}
