// Stand-in for the remote configuration library's load task: the configuration id it asks its
// local store for, and the delivery of what it found.
package configclient;

import app.config2.AppConfiguration;

import configdb.ConfigDatabase;

public class ConfigTask {
    public final ConfigDatabase database;
    public final String request;

    public ConfigTask(ConfigDatabase database, String request) {
        this.database = database;
        this.request = request;
    }

    public void deliver(AppConfiguration configuration, ConfigCallback callback) {
        callback.onConfiguration(configuration);
    }
}
