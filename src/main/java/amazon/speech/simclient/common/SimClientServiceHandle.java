package amazon.speech.simclient.common;

import android.content.Context;

/**
 * Identifies a service by the class of its client.
 * @param <T> Type of Client
 */
public abstract class SimClientServiceHandle<T extends BaseClient> {
	private final Class<T> mClientClass;

	/**
	 * @param clientClass Type of Client this handle is for.
	 */
	public SimClientServiceHandle(Class<T> clientClass) {
		mClientClass = clientClass;
	}

	/**
	 * Handles are equal when they name the same client class, even across subclasses, so one
	 * handle per client type works as a map key.
	 */
	@Override
	public boolean equals(Object obj) {
		// Also returns false for null.
		if (!(obj instanceof SimClientServiceHandle)) {
			return false;
		}
		SimClientServiceHandle<?> other = (SimClientServiceHandle<?>) obj;
		return mClientClass.equals(other.mClientClass);
	}

	@Override
	public int hashCode() {
		return mClientClass.hashCode();
	}

	/**
	 * @param context Android Context.
	 * @return true if the service exists.
	 */
	public abstract boolean serviceExists(Context context);

	/**
	 * Creates a Client for this handle.
	 * @param context Android Context.
	 * @return the client.
	 */
	public abstract T createClient(Context context);
}
