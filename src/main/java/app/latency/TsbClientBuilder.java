package app.latency;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import lombok.Generated;

public class TsbClientBuilder {
	public Context context;
	public String programName;
	public ExecutorService executorService;

	@Generated
	public TsbClientBuilder() {
	}

	@Override
	public final String toString() {
		return "TSBClientImpl.TSBClientImplBuilder(context=" + context + ", programName=" + programName
			   + ", executorService=" + executorService + ")";
	}
}
