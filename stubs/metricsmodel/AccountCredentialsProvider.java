// Stand-in for the vendor's device-metrics SDK: credentials from the device account.
package metricsmodel;

import android.content.Context;

public final class AccountCredentialsProvider {
    public final Context context;
    public final Object accountManager;
    public final Object tokenManagement;

    public AccountCredentialsProvider(Context context, Object accountManager, Object tokenManagement) {
        this.context = context;
        this.accountManager = accountManager;
        this.tokenManagement = tokenManagement;
    }
}
