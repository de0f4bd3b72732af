// Stand-in for the view library metrics extension's check of whether a metrics destination is usable.
package destination;

public interface DestinationCheck {
    boolean check();
}
