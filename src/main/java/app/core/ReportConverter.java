/*
 * Returns the report itself, which compiles only because BaseCrashReport is a ReportValue.
 */
package app.core;

public abstract class ReportConverter {
    public static ReportValue convert(BaseCrashReport report) {
        return report;
    }
}
