// Stand-in for the usage-metrics SDK's access-token provider interface.
package oauth;

public interface Broadcaster {
    String getAccessToken();
}
