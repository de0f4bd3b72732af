// Stand-in for a data-format library's (Ion) writer's value factory, as its callers name it.
package app.core;

public class ViewTarget {
    public static class Default extends ViewTarget {
    }
}
