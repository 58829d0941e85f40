/*
 * Report item that marks its report context as a location report.
 */
package app.telemetry;

public final class LocationReport extends ReportItem {

    public LocationReport(ReportContext reportContext) {
        super(reportContext);
    }

    @Override
    public final ReportType getReportType() {
        return ReportType.LOCATION;
    }
}
