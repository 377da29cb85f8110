/*
 * A ReportValue that also resolves keys, converts itself to a report and supplies extras.
 */
package app.core;

public interface CrashReportProvider extends ReportValue {
    Object resolve(Object key);

    ReportValue asReport();

    ReportProperty.ReportExtras fetchExtras();
}
