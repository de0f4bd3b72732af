// Stand-in for the view library's Viewhost (prepares and renders documents); filled in by part 2.
package com.amazon.apl.viewhost;

public abstract class Viewhost {
}
