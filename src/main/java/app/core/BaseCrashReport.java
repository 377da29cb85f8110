/*
 * Adapts a report base to the crash report provider interface: key lookup goes to get, conversion
 * to ReportConverter, and extras come from the target, which must itself be a CrashReportProvider.
 */
package app.core;

public abstract class BaseCrashReport extends AbstractReportBase implements CrashReportProvider {
    public BaseCrashReport(Object target, Class type, String name, String label, int flags) {
        super(target, type, name, label, flags);
    }

    @Override
    public Object resolve(Object key) {
        return get(key);
    }

    @Override
    public ReportValue asReport() {
        return ReportConverter.convert(this);
    }

    @Override
    public ReportProperty.ReportExtras fetchExtras() {
        return ((CrashReportProvider) getTarget()).fetchExtras();
    }
}
