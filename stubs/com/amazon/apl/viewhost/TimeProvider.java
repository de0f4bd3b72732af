// Stand-in for the view library's viewhost TimeProvider: the time a document sees.
package com.amazon.apl.viewhost;

public interface TimeProvider {
}
