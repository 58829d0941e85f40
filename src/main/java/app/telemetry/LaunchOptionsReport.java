/*
 * Report item that marks its report context as a launch-options report.
 */
package app.telemetry;

public final class LaunchOptionsReport extends ReportItem {
    public LaunchOptionsReport(ReportContext reportContext) {
        super(reportContext);
    }

    @Override
    public final ReportType getReportType() {
        return ReportType.LAUNCH_OPTIONS;
    }
}
