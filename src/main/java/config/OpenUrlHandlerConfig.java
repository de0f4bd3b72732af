package config;

import java.util.ArrayList;

/**
 * What the open-URL handler may do: the client (skill) asking, the clients and the apps allowed
 * for custom-scheme links, whether custom schemes are handled at all, and the prefix of the
 * interaction labels it broadcasts (the app's package name when empty).
 */
public final class OpenUrlHandlerConfig {
    public ArrayList<String> deeplinkingApps;
    public ArrayList<String> allowedListedClients;
    public String skillId;
    public boolean customSchemeEnabled;
    public String interactionLabelPrefix;
}
