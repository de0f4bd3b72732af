// Stand-in for the extension framework's ExtensionExecutor: where extension work runs.
package com.amazon.alexaext;

import java.util.concurrent.Executor;

public abstract class ExtensionExecutor implements Executor {
}
