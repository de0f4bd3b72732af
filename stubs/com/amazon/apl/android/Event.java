// Stand-in for the view library's Event (the core's event behind an extension command).
package com.amazon.apl.android;

public class Event {
}
