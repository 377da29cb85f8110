/*
 * Holds only the empty nested interface ReportExtras.
 */
package app.core;

public interface ReportProperty {
    interface ReportExtras {
    }
}
