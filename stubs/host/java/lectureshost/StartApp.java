// The host's part of starting the app (Robolectric is the app's host here): starts the lecture
// host's replacement, points the JVM at it, launches MainActivity, lets the first-run download
// finish and prints what the screen then shows. Run as the README says; no test.
package lectureshost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvivik.muftiMenkLectures.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		LectureHost host = new LectureHost(new File("stubs/host/www"),
				System.getProperty("lectureHost.version", "1"));
		host.pointJvmAtHost();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Thread download = ReflectionHelpers.getField(activity, "downloaderThread");
			if (download != null) {
				download.join(60000);
			}
			shadowOf(Looper.getMainLooper()).idle();
			print(activity.getWindow().getDecorView());
			for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
				System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("dialog: " + shadowOf(dialog).getTitle());
			}
			System.out.println("database: " + activity.getDatabasePath(MainActivity.DATABASE_NAME).length() + " bytes");
		} finally {
			host.stop();
		}
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
