package ch.syvifen.syvifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import ble.GmcuStation;
import ble.StationGattShadow;
import ch.syvifen.syvifen.base.SyvifenApplication;
import standin.AndroidKeyStoreStandIn;
import standin.BackendServer;

/**
 * Starts the app as a device would, with Robolectric as its host: `mvn -q test -Dtest=RunApp`. The application is
 * the manifest's own, started by a subclass that first puts the device's stored wsUrl setting in place. The back-end
 * stand-in takes the place of the server (the app's wsUrl setting points at it) and the key-store stand-in the
 * device's key store. Each activity the app starts is followed; its view tree is printed and a PNG of it written
 * to target/. Not a test: the plain test run does not pick it.
 */
@RunWith(RunApp.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = RunApp.Device.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = StationGattShadow.class)
public class RunApp {
    /** The device's part before the app starts: its key store. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            sandbox.getRobolectricClassLoader().loadClass(AndroidKeyStoreStandIn.class.getName()).getMethod("install").invoke(null);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    /** The manifest's application on a device that keeps the wsUrl setting from an earlier choice: the stand-in's address. */
    public static class Device extends SyvifenApplication {
        static BackendServer server;

        @Override
        public void onCreate() {
            server = BackendServer.start();
            getSharedPreferences("ch.syvifen.syvifen", Context.MODE_PRIVATE).edit().putString("wsUrl", server.baseUrl()).commit();
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        BackendServer server = Device.server;
        Application app = RuntimeEnvironment.getApplication();
        GmcuStation.install(app);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; intent != null && screen < 8; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The platform runs the window's shared-element transition when an activity was started with one.
            endTransition(activity.getWindow().getSharedElementEnterTransition());
            runFor(Duration.ofMillis(200));
            System.out.println("== " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            print(root, "");
            File png = new File("target/app-" + screen + ".png");
            draw(root, png);
            System.out.println("screenshot: " + png);
            runFor(Duration.ofSeconds(3));
            intent = shadowOf(app).getNextStartedActivity();
        }
        server.stop();
    }

    /** Lets the main looper run for the given time of the app's clock while the app's threads work. */
    private static void runFor(Duration duration) throws InterruptedException {
        for (long ms = 0; ms < duration.toMillis(); ms += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void endTransition(Transition transition) throws Exception {
        if (transition == null) return;
        Method start = Transition.class.getDeclaredMethod("start");
        Method end = Transition.class.getDeclaredMethod("end");
        start.setAccessible(true);
        end.setAccessible(true);
        start.invoke(transition);
        end.invoke(transition);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() == View.GONE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getVisibility() == View.INVISIBLE) line.append(" (invisible)");
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static void draw(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
