/*
 * The three kinds a ReportItem subclass may return from getReportType.
 */
package app.telemetry;

public enum ReportType {
    LAUNCH_OPTIONS,
    LOCATION,
    TIMEZONE
}
