/*
 * A process-wide singleton built eagerly when the class loads; its Config reads the build flag on
 * every call, so isReportingEnabled keeps no state of its own.
 */
package app.telemetry;

import app.config.AppConfig;

/**
 * The agent's shared state; reporting follows the app's analytics build flag.
 */
public final class AgentCore {
    private static final AgentCore instance = new AgentCore();
    public final Config config = new Config();

    public static AgentCore getInstance() {
        return instance;
    }

    public static final class Config {
        public boolean isReportingEnabled() {
            return AppConfig.ENABLE_ANALYTICS;
        }
    }
}
