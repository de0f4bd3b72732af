// Stand-in for the remote configuration library's callback: hears the configuration loaded (null
// when none is stored).
package configclient;

import app.config2.AppConfiguration;

public interface ConfigCallback {
    void onConfiguration(AppConfiguration configuration);
}
