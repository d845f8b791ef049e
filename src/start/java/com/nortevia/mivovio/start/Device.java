package com.nortevia.mivovio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovio.data.ApplicationData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

/**
 * The device's part of running the app under Robolectric: it launches the app as the launcher
 * does, lets time pass, starts the activities and services that the app starts, keeps the back
 * stack, passes on a user's taps, typing and Back, and reads out what the screen shows. It holds
 * none of the app's logic.
 */
public class Device {

	/**
	 * Controllers of the open screens. The last one is the top screen, and only it is resumed.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents that other apps would handle (browser, dialer, mail, share). */
	public final List<Intent> opened = new ArrayList<>();
	/**
	 * These counters let screen() report each toast and each closed dialog only once.
	 */
	private int toastsSeen;
	private int dialogsSeen;

	public Device() {
		// Each Device starts like a fresh process, so data is loaded again from storage.
		killProcess();
	}

	/** Starts the app as the launcher does: the activity that the manifest names for it. */
	public void launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs create, start and resume, as a real launch does.
		stack.add(Robolectric.buildActivity(appClass(launcher, Activity.class), launcher).setup());
		settle();
	}

	/** Closes every screen and ends the process (its static state goes), then launches again. */
	public void relaunch() {
		close();
		killProcess();
		launch();
	}

	/** Closes every screen, the top one through pause and stop. */
	public void close() {
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		while (!stack.isEmpty())
			stack.remove(stack.size() - 1).destroy();
	}

	/**
	 * Clearing the singleton makes the next getSharedInstance reload from storage. Other static
	 * state, such as the image cache and the app context, stays.
	 */
	private static void killProcess() {
		try {
			java.lang.reflect.Field instance = ApplicationData.class.getDeclaredField("sharedInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether no screen of the app is left, as after Back on its last screen. */
	public boolean closed() {
		return stack.isEmpty();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Lets the given time pass on the device's clock. */
	public void waitFor(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		settle();
	}

	/**
	 * Runs the app's threads until it is quiet: no message due, no request running, nothing
	 * started that the device has not started yet.
	 */
	public void settle() {
		// The 20 s wall-clock cap stops a busy app from hanging the run. Ten quiet rounds in a
		// row, with 30 ms sleeps between them, let pool threads post their late results.
		long deadline = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 10 && System.currentTimeMillis() < deadline) {
			// Background loopers, such as an IntentService's, first finish what is due.
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper != Looper.getMainLooper())
					shadowOf(looper).idle();
			}
			// Busy is taken before idling, so a round that ran messages or had requests in flight
			// resets the count.
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
					|| ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
			shadowOf(Looper.getMainLooper()).idle();
			busy |= startPending();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private boolean startPending() {
		boolean changed = false;
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedActivity()) != null) {
			changed = true;
			Class<? extends Activity> screen = appClass(intent, Activity.class);
			if (screen == null) {
				opened.add(intent);
				continue;
			}
			// The screen below is paused and stopped, as when a new activity covers it.
			stack.get(stack.size() - 1).pause().stop();
			stack.add(Robolectric.buildActivity(screen, intent).setup());
		}
		while ((intent = app.getNextStartedService()) != null) {
			changed = true;
			Class<? extends Service> service = appClass(intent, Service.class);
			// Flags 0 and start id 1. An IntentService hands the intent to its own looper, which
			// the next settle round runs.
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
		// Walks from the top down, so removing a screen leaves the indexes still to visit valid.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> screen = stack.get(i);
			if (!screen.get().isFinishing())
				continue;
			changed = true;
			boolean wasTop = i == stack.size() - 1;
			if (wasTop)
				screen.pause().stop();
			screen.destroy();
			stack.remove(i);
			// The screen below comes back through restart and resume only when the top one
			// finished.
			if (wasTop && !stack.isEmpty())
				stack.get(stack.size() - 1).restart().resume();
		}
		return changed;
	}

	/**
	 * Null for an intent without a component, such as a browser or dial intent, or for a class
	 * that is not on the classpath.
	 */
	private static <T> Class<? extends T> appClass(Intent intent, Class<T> kind) {
		if (intent.getComponent() == null)
			return null;
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The dialog in front, if one is showing. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The last shown dialog that is still showing is the one in front.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing())
				return shown.get(i);
		}
		return null;
	}

	private View front() {
		Dialog dialog = dialog();
		return (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
	}

	/**
	 * Taps the view in front whose text or description is label; "label#n" taps the n-th such
	 * view. A row of a list is tapped as a list item unless the label is on a control of its own.
	 */
	public void tap(String label) {
		// "Share#2" taps the second view labelled Share. A '#' at index 0 is part of the label.
		// The count is kept in an array so the recursion shares it.
		int hash = label.lastIndexOf('#');
		int[] count = { hash > 0 ? Integer.parseInt(label.substring(hash + 1)) : 1 };
		if (!tapIn(front(), hash > 0 ? label.substring(0, hash) : label, count))
			throw new IllegalArgumentException("Nothing to tap: " + label + "\n" + screen());
		settle();
	}

	private static boolean tapIn(View view, String label, int[] count) {
		if (view.getVisibility() != View.VISIBLE)
			return false;
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				// Rows are built fresh from the adapter rather than taken from the screen, so
				// every row is reachable, even one scrolled out of view.
				View row = list.getAdapter().getView(i, null, list);
				View hit = find(row, label, count);
				if (hit != null) {
					View control = hit;
					// Climbs to the nearest clickable ancestor inside the row. If there is none,
					// the tap becomes an item click on the list.
					while (control != row && !control.isClickable())
						control = (View) control.getParent();
					if (control != row)
						control.performClick();
					else
						list.performItemClick(row, i, list.getItemIdAtPosition(i));
					return true;
				}
			}
			return false;
		}
		// The count drops only on a match. The click goes to the nearest clickable ancestor, or to
		// the outermost view if none is clickable.
		if (matches(view, label) && --count[0] == 0) {
			View control = view;
			while (!control.isClickable() && control.getParent() instanceof View)
				control = (View) control.getParent();
			control.performClick();
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tapIn(((ViewGroup) view).getChildAt(i), label, count))
					return true;
			}
		}
		return false;
	}

	private static View find(View view, String label, int[] count) {
		if (matches(view, label) && --count[0] == 0)
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View hit = find(((ViewGroup) view).getChildAt(i), label, count);
				if (hit != null)
					return hit;
			}
		}
		return null;
	}

	private static boolean matches(View view, String label) {
		return label.equals(String.valueOf(view.getContentDescription()))
				|| (view instanceof TextView && label.equals(((TextView) view).getText().toString()));
	}

	/** Types text into the screen's text field. */
	public void type(String text) {
		// Looks only at the top screen, not at a dialog in front of it.
		EditText field = first(top().getWindow().getDecorView(), EditText.class);
		field.setText(text);
		settle();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T first(View view, Class<T> kind) {
		if (kind.isInstance(view))
			return (T) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T hit = first(((ViewGroup) view).getChildAt(i), kind);
				if (hit != null)
					return hit;
			}
		}
		return null;
	}

	/** The Back key: closes the dialog in front, else goes back from the screen. */
	public void back() {
		Dialog dialog = dialog();
		if (dialog != null)
			dialog.cancel();
		else
			top().onBackPressed();
		settle();
	}

	/** What the screen shows: its texts, controls [in brackets], images, lists and any dialog. */
	public String screen() {
		StringBuilder out = new StringBuilder("== ").append(top().getClass().getSimpleName()).append('\n');
		dump(top().getWindow().getDecorView(), out);
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Dialogs that closed since the last call are listed once, with their texts joined by " /
		// ".
		for (; dialogsSeen < shown.size(); dialogsSeen++) {
			if (!shown.get(dialogsSeen).isShowing()) {
				StringBuilder texts = new StringBuilder();
				dump(shown.get(dialogsSeen).getWindow().getDecorView(), texts);
				out.append("-- dialog shown and closed: ").append(texts.toString().trim().replace("\n", " / ")).append('\n');
			}
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("-- dialog\n");
			dump(dialog.getWindow().getDecorView(), out);
		}
		// Only the latest toast's text is shown, even if several came since the last call.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	private static void dump(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				StringBuilder line = new StringBuilder();
				dump(row, line);
				// Each row goes on one line, prefixed with its background colour if it has one.
				out.append("  | ").append(color(row.getBackground())).append(line.toString().trim().replace("\n", "  ")).append('\n');
			}
		} else if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			// Shows the data given to loadDataWithBaseURL if there was any, otherwise the last
			// loaded URL.
			out.append("[web: ").append(web.getLastLoadDataWithBaseURL() != null
					? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()).append("]\n");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				dump(((ViewGroup) view).getChildAt(i), out);
		} else if (view instanceof EditText) {
			out.append("[").append(((EditText) view).getHint()).append(": ").append(((EditText) view).getText()).append("]\n");
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0)
				out.append(view.isClickable() ? "[" + text + "]" : text).append('\n');
		} else if (view instanceof ImageView) {
			Drawable image = ((ImageView) view).getDrawable();
			out.append(view.isClickable() ? "[" + view.getContentDescription() + "]" : image instanceof BitmapDrawable ? "[image " + ((BitmapDrawable) image).getBitmap().getWidth()
					+ "x" + ((BitmapDrawable) image).getBitmap().getHeight() + "]" : "[placeholder]").append('\n');
		} else if (view.getBackground() instanceof ColorDrawable && view.getId() >>> 24 == 0x7f) {
			// A colour swatch of the app's own (its ids start with 0x7f), such as the legend's.
			out.append(color(view.getBackground())).append('\n');
		}
	}

	private static String color(Drawable background) {
		return background instanceof ColorDrawable
				? String.format("(#%06X) ", ((ColorDrawable) background).getColor() & 0xFFFFFF) : "";
	}

	/** Puts the app's stored data (databases, preferences) from folder on the device. */
	public static void restoreStorage(File folder) throws IOException {
		copy(folder.toPath(), RuntimeEnvironment.getApplication().getDataDir().toPath());
	}

	/** Keeps the app's stored data in folder, for the next run. */
	public static void saveStorage(File folder) throws IOException {
		copy(RuntimeEnvironment.getApplication().getDataDir().toPath(), folder.toPath());
	}

	private static void copy(Path from, Path to) throws IOException {
		// A source folder that does not exist yet, as before the first save, copies nothing.
		if (!Files.isDirectory(from))
			return;
		// Only these two folders are copied. Files with the same name are overwritten, and other
		// files in the target are kept.
		for (String part : new String[] { "databases", "shared_prefs" }) {
			if (!Files.isDirectory(from.resolve(part)))
				continue;
			Files.createDirectories(to.resolve(part));
			try (Stream<Path> files = Files.list(from.resolve(part))) {
				for (Path file : (Iterable<Path>) files::iterator)
					Files.copy(file, to.resolve(part).resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
