/*
 * Callback that receives batches as lists, followed by a completion call.
 */
package app.telemetry;

import java.util.List;

public interface ReportCallback {
    public void onBatchReady(List list);

    public void onFinished();
}
