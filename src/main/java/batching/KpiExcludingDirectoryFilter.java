/*
 * Accepts only directories, skipping a directory named exactly "KPI"; plain files are always
 * rejected.
 */
package batching;

import java.io.File;
import java.io.FileFilter;

public final class KpiExcludingDirectoryFilter implements FileFilter {
    @Override
    public boolean accept(final File path) {
        return path.isDirectory() && !path.getName().equals("KPI");
    }
}
