/*
 * An immutable holder: the payload reference is fixed at construction and may be null.
 */
package app.telemetry;

/**
 * What a report item is built from: the payload it carries.
 */
public class ReportContext {
    public final JsonPayload payload;

    public ReportContext(JsonPayload payload) {
        this.payload = payload;
    }
}
