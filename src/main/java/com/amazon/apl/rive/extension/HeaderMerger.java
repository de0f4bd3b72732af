package com.amazon.apl.rive.extension;

import java.util.function.BiFunction;

/**
 * Merges two header values that share the same key.
 */
public final class HeaderMerger implements BiFunction<String, String, String> {

    public static final int JOIN = 0;

    public final int selector;

    /**
     * The constructor for the HeaderMerger class.
     * @param selector {@link #JOIN} joins the two values; any other value uses the alternative merge
     */
    public HeaderMerger(int selector) {
        this.selector = selector;
    }

    @Override
    public String apply(String oldVal, String newVal) {
        // Any selector other than JOIN, negative values included, falls to keepFirstValue. The
        // selector is final, so one instance always merges the same way.
        switch (selector) {
            case JOIN: return RiveResourceLoader.joinHeaderValues(oldVal, newVal);
            default:
                return RiveResourceLoader.keepFirstValue(oldVal, newVal);
        }
    }
}
