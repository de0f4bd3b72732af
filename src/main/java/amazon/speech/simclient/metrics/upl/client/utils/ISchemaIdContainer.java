package amazon.speech.simclient.metrics.upl.client.utils;

/**
 * UPL data that names the metric schema, and its group, it is recorded under.
 */
public interface ISchemaIdContainer {
    String getSchemaId();
}
