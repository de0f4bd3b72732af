package http.headers;

/// # Headers [pkg=headers]
/// ## Combines {@link HeaderAccessor} and {@link HeaderVisitor}.
/// @see HeaderAccessor
/// @see HeaderMap
public interface Headers extends HeaderAccessor, HeaderVisitor {}
