// Stand-in on the test and start class path only: Robolectric 4.18.1's wallpaper shadow names this
// SDK 36 class, and the SDK 35 jar lacks it. Nothing that the app does calls a member of it.
package android.app.wallpaper;

public class WallpaperDescription {
}
