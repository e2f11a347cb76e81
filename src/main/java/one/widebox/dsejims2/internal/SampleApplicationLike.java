package one.widebox.dsejims2.internal;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, created by the host from AndroidManifest.xml. It keeps the application
 * context for code that has no Context of its own.
 */
public class SampleApplicationLike extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
