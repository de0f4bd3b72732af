/*
 * Packages one UPL service request as an operation code plus an untyped argument, so a base client
 * can run it later against whatever service it has bound. call switches on the code, casts the
 * argument and the service to the types that operation expects, and forwards them to a static
 * sender on UplMetricsClient or NonAlexaUplMetricsClient. Whoever creates the call must pair each
 * code with the matching argument class and service interface.
 */
package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.metrics.upl.INonAlexaUplMetricEventServer;
import amazon.speech.simclient.metrics.upl.IUplMetricEventServer;
import amazon.speech.simclient.metrics.upl.client.utils.BaseUplClient;

import android.os.RemoteException;

/**
 * A pending call to a UPL metric service: the operation code selects which service method receives
 * the argument.
 */
public final class UplServiceCall implements BaseUplClient.ServiceCall {

  public final Object argument;
  public final int operation;

  /**
   * Codes 0 to 3 target INonAlexaUplMetricEventServer and codes 4 to 6 target
   * IUplMetricEventServer; a call run against the other interface fails its cast.
   */
  public interface Operation {

    int RECORD_NON_ALEXA_DEVICE_PROCESSING_SEGMENT = 0;
    int START_NON_ALEXA_INTERACTION = 1;
    int NON_ALEXA_USER_PERCEIVED_LATENCY = 2;
    int NON_ALEXA_ATTACH_METADATA = 3;
    int RECORD_USER_PERCEIVED_LATENCY = 4;
    int ATTACH_METADATA_CUSTOM_PROCESSING_POINT = 5;
    int RECORD_DEVICE_PROCESSING_SEGMENT = 6;
  }

  public UplServiceCall(Object argument, int operation) {
    this.operation = operation;
    this.argument = argument;
  }

  @Override
  public final void call(Object service) throws RemoteException {
    switch (operation) {
      case Operation.RECORD_DEVICE_PROCESSING_SEGMENT:
      // Any code outside the listed ones also lands here, so its argument is cast to
      // CustomProcessingPoint and a mismatched type throws ClassCastException.
      default:
        {
          UplMetricsClient.sendDeviceProcessingSegment(
              (CustomProcessingPoint) argument, (IUplMetricEventServer) service);
        }
        break;
      case Operation.RECORD_USER_PERCEIVED_LATENCY:
        {
          UplMetricsClient.sendUserPerceivedLatency(
              (DefaultProcessingPoint) argument, (IUplMetricEventServer) service);
        }
        break;
      case Operation.ATTACH_METADATA_CUSTOM_PROCESSING_POINT:
        {
          UplMetricsClient.sendAttachMetadataCustomProcessingPoint(
              (UplMetadata) argument, (IUplMetricEventServer) service);
        }
        break;
      case Operation.START_NON_ALEXA_INTERACTION:
        {
          NonAlexaUplMetricsClient.sendInteractionStart(
              (NonAlexaInteractionStartProcessingPoint) argument,
              (INonAlexaUplMetricEventServer) service);
        }
        break;
      case Operation.RECORD_NON_ALEXA_DEVICE_PROCESSING_SEGMENT:
        {
          NonAlexaUplMetricsClient.sendDeviceProcessingSegment(
              (NonAlexaCustomProcessingPoint) argument, (INonAlexaUplMetricEventServer) service);
        }
        break;
      case Operation.NON_ALEXA_USER_PERCEIVED_LATENCY:
        {
          NonAlexaUplMetricsClient.sendUserPerceivedLatency(
              (NonAlexaTypedProcessingPoint) argument, (INonAlexaUplMetricEventServer) service);
        }
        break;
      case Operation.NON_ALEXA_ATTACH_METADATA:
        {
          NonAlexaUplMetricsClient.sendAttachMetadata(
              (NonAlexaUplMetadata) argument, (INonAlexaUplMetricEventServer) service);
        }
        break;
    }
  }
}
