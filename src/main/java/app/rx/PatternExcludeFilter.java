/*
 * Accepts a file name only if the whole name matches the pattern and is not the one excluded name.
 * The directory argument is ignored, and the name comparison is exact and case-sensitive.
 */
package app.rx;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PatternExcludeFilter implements FilenameFilter {
    public final Pattern $pattern;
    public final String $excludedName;

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        return this.$pattern.matcher(str).matches() && !str.equals(this.$excludedName);
    }

    public PatternExcludeFilter(Pattern pattern, String str) {
        this.$pattern = pattern;
        this.$excludedName = str;
    }
}
