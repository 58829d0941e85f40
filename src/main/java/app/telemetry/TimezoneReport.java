/*
 * Report item built from a timezone payload and marked as a timezone report.
 */
package app.telemetry;

public final class TimezoneReport extends ReportItem {
    public TimezoneReport(TimezonePayload timezonePayload) {
        super(timezonePayload);
    }

    @Override
    public final ReportType getReportType() {
        return ReportType.TIMEZONE;
    }
}
