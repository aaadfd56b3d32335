package testsupport;

import android.app.Application;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part (registered in robolectric.properties): the application of each test's app process. A device's
 * process keeps its storage folders for its lifetime, and FileProvider caches the paths it made from them; Robolectric
 * gives each test new folders in one JVM, so the cache is cleared when a test's application starts.
 */
public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
