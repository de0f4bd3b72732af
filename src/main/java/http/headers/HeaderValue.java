package http.headers;

/// # HeaderValue [pkg=headers]
/// ## A {@link HeaderMap} that also carries a single value.
/// @see HeaderAccessor
/// @see Headers
/// @see HeaderMap
public class HeaderValue extends HeaderMap implements Headers {
    /**
     * Null until set, and stored apart from the header names in values.
     */
    public String value;


}
