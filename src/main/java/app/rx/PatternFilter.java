/*
 * Accepts a file name only when the whole name matches the pattern, since matches() rejects
 * partial matches. The directory argument is ignored.
 */
package app.rx;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PatternFilter implements FilenameFilter {
    public final Pattern $pattern;

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        return this.$pattern.matcher(str).matches();
    }

    public PatternFilter(Pattern pattern) {
        this.$pattern = pattern;
    }
}
