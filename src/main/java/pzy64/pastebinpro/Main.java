/*
 * Records at startup whether the system is in night mode.
 */
package pzy64.pastebinpro;

import android.app.Application;
import android.content.res.Configuration;

/**
 * The application. nightMode is true when the system is in night mode.
 */
public class Main extends Application {

    public boolean nightMode;

    @Override
    public void onCreate() {
        super.onCreate();
        // Masks uiMode down to its night bits and compares them with the "yes" value. It is read
        // once here, and nothing shown updates it later.
        nightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
