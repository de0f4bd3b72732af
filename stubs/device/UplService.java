// Stand-in for the device's latency (UPL) metrics service: reads the records it is sent and keeps them.
package device;

import amazon.speech.simclient.metrics.upl.INonAlexaUplMetricEventServer;
import amazon.speech.simclient.metrics.upl.IUplMetricEventServer;
import amazon.speech.simclient.metrics.upl.client.DefaultProcessingPoint;
import amazon.speech.simclient.metrics.upl.client.NonAlexaCustomProcessingPoint;
import amazon.speech.simclient.metrics.upl.client.NonAlexaInteractionStartProcessingPoint;
import amazon.speech.simclient.metrics.upl.client.NonAlexaTypedProcessingPoint;
import amazon.speech.simclient.metrics.upl.client.NonAlexaUplMetadata;
import amazon.speech.simclient.metrics.upl.client.UplMetadata;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The device's UPL service, in process: it reads each record with its class's own
 * {@code fromBundle} and writes one line for it in {@link #sent}; a record that can't be read is
 * written as "unreadable ...". It computes no latency.
 */
public class UplService extends RecordingService {
    public static final String ACTION = "amazon.speech.simclient.metrics.upl.BIND";
    public static final String NON_ALEXA_ACTION = "amazon.speech.simclient.metrics.upl.NON_ALEXA_BIND";
    /** The permission the device requires of the apps that bind to the UPL service. */
    public static final String PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";

    private interface Reader {
        String read(Bundle record);
    }

    private final IUplMetricEventServer.Stub mServer = new IUplMetricEventServer.Stub() {
        @Override
        public void recordUserPerceivedLatency(Bundle record) {
            keep("recordUserPerceivedLatency", record, bundle -> point(DefaultProcessingPoint.fromBundle(bundle)));
        }

        @Override
        public void recordDeviceProcessingSegment(Bundle record) {
            keep("recordDeviceProcessingSegment", record,
                    bundle -> point(DefaultProcessingPoint.fromBundle(bundle)) + " " + bundle.getString("pointName"));
        }

        @Override
        public void attachMetadataCustomProcessingPoint(Bundle record) {
            keep("attachMetadataCustomProcessingPoint", record, bundle -> {
                final UplMetadata metadata = UplMetadata.fromBundle(bundle);
                return metadata.getDirectiveId() + " " + metadata.getUplType() + " " + metadata.getMetadata();
            });
        }
    };

    private final INonAlexaUplMetricEventServer.Stub mNonAlexaServer = new INonAlexaUplMetricEventServer.Stub() {
        @Override
        public void recordInteractionStart(Bundle record) {
            keep("recordInteractionStart", record, bundle -> {
                final NonAlexaInteractionStartProcessingPoint point =
                        NonAlexaInteractionStartProcessingPoint.fromBundle(bundle);
                return point.getInteractionId() + " " + point.getClientId() + " "
                        + NonAlexaInteractionStartProcessingPoint.getInteractionLabelValue(bundle);
            });
        }

        @Override
        public void recordUserPerceivedLatency(Bundle record) {
            keep("recordUserPerceivedLatency", record, bundle -> {
                final NonAlexaTypedProcessingPoint point = NonAlexaTypedProcessingPoint.fromBundle(bundle);
                return point.getInteractionId() + " " + point.getUplType();
            });
        }

        @Override
        public void recordDeviceProcessingSegment(Bundle record) {
            keep("recordDeviceProcessingSegment", record, bundle -> {
                final NonAlexaCustomProcessingPoint point = NonAlexaCustomProcessingPoint.fromBundle(bundle);
                return point.getInteractionId() + " " + point.getUplType() + " " + point.getPointName();
            });
        }

        @Override
        public void attachMetadataCustomProcessingPoint(Bundle record) {
            keep("attachMetadataCustomProcessingPoint", record, bundle -> {
                final NonAlexaUplMetadata metadata = NonAlexaUplMetadata.fromBundle(bundle);
                return metadata.getInteractionId() + " " + metadata.getUplType() + " " + metadata.getMetadata();
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        switch (String.valueOf(intent.getAction())) {
            case ACTION:
                return mServer;
            case NON_ALEXA_ACTION:
                return mNonAlexaServer;
            default:
                return null;
        }
    }

    private static String point(DefaultProcessingPoint point) {
        return point.getDirectiveId() + " " + point.getUplType() + " " + point.getLongTimePoint();
    }

    private void keep(String call, Bundle record, Reader reader) {
        try {
            record.setClassLoader(UplMetadata.class.getClassLoader());
            sent.add(call + " " + reader.read(record));
        } catch (RuntimeException e) {
            sent.add("unreadable " + call + ": " + e.getMessage());
        }
    }
}
