/*
 * Both constructors end in a single ReportContext, and the payload form wraps its payload in a new
 * one. Subclasses name their ReportType.
 */
package app.telemetry;

/**
 * One item of an analytics report, tagged with its type.
 */
public abstract class ReportItem {
    public final ReportContext reportContext;

    public ReportItem(ReportContext reportContext) {
        this.reportContext = reportContext;
    }

    public ReportItem(JsonPayload payload) {
        this(new ReportContext(payload));
    }

    public abstract ReportType getReportType();
}
