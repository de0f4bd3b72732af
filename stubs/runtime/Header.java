// Stand-in for an HTTP request library's (Volley) response header.
package runtime;

public final class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
