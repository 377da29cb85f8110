package app.core;

/**
 * Subclasses pass target, type, name, label and flags to the base; conversion to a report value is
 * delegated to ReportConverter.
 */
public abstract class BaseCrashReport extends AbstractReportBase implements CrashReportProvider {
    public BaseCrashReport(Object target, Class type, String name, String label, int flags) {
        super(target, type, name, label, flags);
    }

    @Override
    public Object resolve(Object key) {
        Object invoke;
        invoke = get(key);
        return invoke;
    }

    @Override
    public ReportValue asReport() {
        ReportValue convert;
        convert = ReportConverter.convert(this);
        return convert;
    }

    @Override
    public ReportProperty.ReportExtras fetchExtras() {
        return ((CrashReportProvider) getTarget()).fetchExtras();
    }
}
