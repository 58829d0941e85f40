package homecontent;

/** What the server's Global/GetHomeScreenContent answers; its members come with the home screen. */
public class HomeScreenContent {
}
