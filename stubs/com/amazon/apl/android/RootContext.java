// Stand-in for the view library's RootContext (a rendered document's root); filled in by part 2.
package com.amazon.apl.android;

public class RootContext {
}
