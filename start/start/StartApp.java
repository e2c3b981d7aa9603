/*
 * A Robolectric test used as the app's launcher. It starts the backend before any activity runs,
 * lets SplashActivity's delayed work run, and builds HomeActivity from the intent Splash started.
 * It then accepts the first-run agreement, polls until the event spinner fills, and prints the
 * visible views. Each step depends on the main looper having run the work of the previous one.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrerel.dayiyoudao.activity.HomeActivity;
import com.galrerel.dayiyoudao.activity.SplashActivity;
import com.galrerel.dayiyoudao.net.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The program's start here: Robolectric is its host. Starts the backend stand-in, launches
 * SplashActivity, follows it to HomeActivity and prints what that screen shows.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Returns the server that is already running when called again, so repeated runs in one
        // JVM reuse it.
        BackendServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 2 seconds so SplashActivity's delayed start fires;
        // if nothing was started, next is null and the following line throws.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity started " + next.getComponent().getClassName());
        // Building from Splash's own intent carries its extras into HomeActivity.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity home = controller.get();
        // First run: the agreement dialog comes after 300 ms; the user agrees and grants the
        // permissions the app asks for.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        shadowOf(home.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE");
        // The latest dialog shown is taken to be the agreement dialog that the 300 ms idle let
        // appear.
        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("Agreement dialog: " + ((TextView) agreement.findViewById(R.id.tv_xieyi_message)).getText());
        agreement.findViewById(R.id.tv_agree).performClick();
        Spinner events = home.findViewById(R.id.sp_event);
        // The event list comes from the backend on network threads, and its result waits on the
        // main looper; each pass sleeps 50 ms of real time, then runs what was posted. The loop
        // stops once the spinner has items or after about 5 seconds, after which printing goes
        // ahead even with an empty spinner.
        for (int i = 0; i < 100 && events.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("HomeActivity shows:");
        print(home.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the view tree depth first with the same indent at every depth, giving a flat list. An
     * invisible view returns before its children, so a whole hidden subtree is skipped. Spinner
     * and Button are tested before TextView because Button is a TextView. An empty TextView prints
     * its hint instead of its text.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < spinner.getCount(); i++) {
                items.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
            }
            System.out.println(indent + "spinner: " + items);
        } else if (view instanceof Button) {
            CharSequence label = ((Button) view).getText();
            System.out.println(indent + "button: " + (label.length() > 0 ? label : "(no text: its image, the WeChat login button)"));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
