// Stand-in for the developer-tools library's Response: a message sent back to the tools.
package com.amazon.apl.devtools.models.common;

public class Response {
}
