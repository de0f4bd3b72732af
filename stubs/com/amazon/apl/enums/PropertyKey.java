// Stand-in for the view library's PropertyKey enum (keys of a component's properties).
package com.amazon.apl.enums;

public enum PropertyKey {
    kPropertyAlign,
    kPropertyArtboard,
    kPropertyAutoplay,
    kPropertyParameters,
    kPropertyScale,
    kPropertySource
}
