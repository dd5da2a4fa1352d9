package unnamed;

import android.app.Application;

/**
 * Base of the app's Application class (MyApplication), which does the start-up work in onCreate.
 */
public class BaseApplication extends Application {
}
