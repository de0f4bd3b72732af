// Stand-in for the view library metrics extension's destination check that needs a context.
package destination;

public interface ContextDestinationCheck {
    boolean check();
}
