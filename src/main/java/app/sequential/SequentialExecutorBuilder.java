package app.sequential;

import java.util.concurrent.ExecutorService;

import lombok.Generated;

public final class SequentialExecutorBuilder {
    public ExecutorService executor;

    @Generated
    public SequentialExecutorBuilder() {}

    @Override
    public final String toString() {
        return "SequentialExecutor.SequentialExecutorBuilder(executor=" + executor + ", configuration=null)";
    }
}
