// Stand-in for the usage-metrics SDK's source of upload access tokens.
package auth;

public interface AccessTokenProvider {
    String getAccessToken();
}
