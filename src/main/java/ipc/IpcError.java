package ipc;

/**
 * An error of the package data store: its code (1 IPC_ERROR ... 19, named by
 * SimClientUtils.getErrorCodeName), its message and an optional detail.
 */
public class IpcError {
    public final int errorCode;
    public final String errorMessage;
    public final String detail;

    public IpcError(int errorCode, String errorMessage, String detail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.detail = detail;
    }

    public IpcError(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }
}
