package app.telemetry;

public abstract class ReportingStatus {

    /**
     * Returns whether reporting is enabled.
     */
    public static boolean isEnabled() {
        // The flag is read from config on every call and is not cached here.
        return AgentCore.getInstance().config.isReportingEnabled();
    }
}
