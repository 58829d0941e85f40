package dd;

/** The app's analytics (analytics.Analytics) under the name some screens use. */
public class Analytics extends analytics.Analytics {
}
