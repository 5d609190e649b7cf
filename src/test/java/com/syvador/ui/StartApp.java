/*
 * Drives Wc_Activity under Robolectric. launch() builds and starts the activity, then idles the
 * main looper so that messages from the background version check get handled. start() prints
 * whichever outcome is left on screen: a toast, the update dialog, or nothing.
 */
package com.syvador.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric stands in for Android. Launches Wc_Activity, waits until the version check
 * has closed the waiting page and prints what the screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/** Launches Wc_Activity as Android does and idles the main looper until the waiting page closes (10 s at most). */
	public static Wc_Activity launch() throws InterruptedException {
		// setup() takes the activity through create, start and resume, so onCreate has already
		// shown the waiting page and started the check thread.
		Wc_Activity a = Robolectric.buildActivity(Wc_Activity.class).setup().get();
		// Done once the latest dialog is no longer a ProgressDialog, because the update dialog
		// replaced it, or the waiting page is no longer showing.
		idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** Idles the main looper until the condition holds, 10 s at most. */
	public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// 100 rounds of 100 ms each. On timeout it simply returns and leaves any failure to the
		// caller's assertions.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
	}

	@Test
	public void start() throws Exception {
		launch();
		Dialog d = ShadowDialog.getLatestDialog();
		// A toast is checked first. Otherwise, a showing non-progress dialog is the update dialog,
		// whose view is the TextView built in Read_bbh_handler.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		} else if (!(d instanceof ProgressDialog) && d != null && d.isShowing()) {
			AlertDialog ad = (AlertDialog) d;
			System.out.println("dialog: " + ((TextView) shadowOf(ad).getView()).getText()
					+ " [" + ad.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]"
					+ " [" + ad.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		} else {
			System.out.println("nothing shows");
		}
	}
}
