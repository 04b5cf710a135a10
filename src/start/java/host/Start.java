package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app in its host, Robolectric, the way a person would (README, "The start").
 * Arguments (system property start.args): an optional first word naming an activity class or an intent
 * ("action=A data=URI extra:K=V …" joined by commas), then keys: UP DOWN LEFT RIGHT ENTER BACK MENU,
 * digits, text:WORDS, wait:MILLIS or any KEYCODE_ name. After each step it prints the shown activity and
 * the visible text of its views and Compose nodes, and saves a PNG of the screen under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", shadows = {Start.DeviceReceiver.class, Start.DeviceSession.class})
public class Start {
  final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  /** Of each activity started for a result: the activity that asked for it, and the request. */
  private final java.util.Map<Activity, Request> resultTo = new java.util.IdentityHashMap<>();
  private record Request(Activity caller, Intent intent) {}
  private final File shots = new File("target/start");
  private int step;
  private static InputDevice remote;
  /** A remote's key is held this long: the app draws the press before the release comes. */
  private static final long PRESS_MILLIS = 80;
  private static final String BOX_ID = "SER1";

  @Test
  public void start() throws Exception {
    Application app = ApplicationProvider.getApplicationContext();
    System.out.println("START application " + app.getClass().getName() + " created");
    // As Android does when the process starts: the manifest's content providers (e.g. Picasso's) are created.
    android.content.pm.ProviderInfo[] providers = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
    if (providers != null) {
      for (android.content.pm.ProviderInfo p : providers) {
        org.robolectric.Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class), p.authority);
      }
    }
    // The box's TV provider (a stand-in, rows in memory): the catalogue's sync writes its channels there; printed at the end.
    tvprovider.TvProvider tvProvider = org.robolectric.Robolectric.setupContentProvider(tvprovider.TvProvider.class, android.media.tv.TvContract.AUTHORITY);
    // A TV box has no touch screen: its windows are not in touch mode, so focus goes where the D-pad puts it.
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    ShadowChoreographer.setPaused(true); // frames at the display's pace: see idle
    // A box's remote: a real (not virtual) input device with a D-pad, that the keys come from (see remoteKey).
    remote = org.robolectric.shadows.ShadowInputDevice.makeInputDeviceNamed("remote");
    ReflectionHelpers.setField(remote, "mId", 1);
    ReflectionHelpers.setField(remote, "mSources", InputDevice.SOURCE_DPAD | InputDevice.SOURCE_KEYBOARD);
    // Robolectric's media player plays nothing: each sound the app loads is known to it as a short silent one.
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
    // As on a device, a service of the app's own that it binds is created and bound for real (Robolectric's option).
    System.setProperty("robolectric.bindRealServices", "true");
    backend.Backend.start();
    System.setProperty("backend.url", backend.Backend.url());
    System.out.println("START backend stand-in at " + backend.Backend.url());
    tracker.Tracker p2pTracker = tracker.Tracker.start();
    System.setProperty("draribex.tracker.url", p2pTracker.url());
    System.out.println("START tracker stand-in at " + p2pTracker.url());
    installOtherApps(app);
    // The box's id (ANDROID_ID), which its stats and OTA check send as its serial: one that the backend stand-in's data holds.
    android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, BOX_ID);
    List<String> words = new ArrayList<>();
    for (String w : System.getProperty("start.args", "").trim().split("\\s+")) if (!w.isEmpty()) words.add(w);
    if (!words.isEmpty() && words.get(0).startsWith("login=")) logIn(app, words.remove(0).substring(6));
    Intent first = words.isEmpty() ? null : intentOf(app, words.get(0));
    if (first != null) words.remove(0); else first = launcher(app);
    if (first == null) {
      System.out.println("START nothing to launch: the manifest declares no launcher activity");
      return;
    }
    shots.mkdirs();
    launch(first);
    report("launch");
    for (String w : words) {
      if (stack.isEmpty()) break;
      press(w);
      report(w);
    }
    for (String row : tvProvider.dump()) System.out.println("START tv provider " + row);
  }

  /**
   * "login=USER:PASSWORD" before the activity: signs in at the backend stand-in as the login screen
   * does and stores the token where the app reads it ("nettv" prefs access_token); also starts the
   * media stand-in (media.MediaServer) that the catalogue's media info points at (media.url).
   */
  private static void logIn(Application app, String account) throws Exception {
    String[] user = account.split(":", 2);
    java.net.HttpURLConnection c =
        (java.net.HttpURLConnection) new java.net.URL(backend.Backend.url() + "api/v1/login").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/json");
    com.google.gson.JsonObject body = new com.google.gson.JsonObject();
    body.addProperty("username", user[0]);
    body.addProperty("password", user.length > 1 ? user[1] : "");
    body.addProperty("device_id", "start");
    c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    com.google.gson.JsonObject answer = com.google.gson.JsonParser.parseReader(
        new java.io.InputStreamReader(c.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils.INSTANCE.putString(app, "access_token",
        answer.get("token_type").getAsString() + " " + answer.get("access_token").getAsString());
    // An earlier run's splash has already forced its one login (start_up false), as after a real login.
    np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils.INSTANCE.putBoolean(app, "start_up", false);
    System.setProperty("media.url", media.MediaServer.start().url());
    System.out.println("START logged in as " + user[0] + "; media stand-in at " + System.getProperty("media.url"));
  }

  /** The other apps of a box, beside this one: each with a Leanback launcher activity and a label (the home lists them). */
  private static final String[][] OTHER_APPS = {{"com.example.tv.videos", "Videos"}, {"com.example.tv.music", "Music"}, {"com.example.tv.files", "Files"}};

  private static void installOtherApps(Application app) {
    org.robolectric.shadows.ShadowPackageManager packages = shadowOf(app.getPackageManager());
    for (String[] other : OTHER_APPS) {
      ComponentName main = new ComponentName(other[0], other[0] + ".MainActivity");
      packages.addActivityIfNotPresent(main).nonLocalizedLabel = other[1];
      android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
      filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
      packages.addIntentFilterForActivity(main, filter);
    }
  }

  private static Intent launcher(Application app) {
    for (String category : new String[] {Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER}) {
      Intent i = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(app.getPackageName());
      List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(i, 0);
      if (!found.isEmpty()) return i.setClassName(app, found.get(0).activityInfo.name);
    }
    return null;
  }

  /** A class name, or an intent as "action=A,data=URI,extra:K=V"; null when the word is a key. */
  private static Intent intentOf(Application app, String word) {
    if (word.contains("=")) {
      Intent i = new Intent();
      for (String part : word.split(",")) {
        String[] kv = part.split("=", 2);
        if (kv[0].equals("action")) i.setAction(kv[1]);
        else if (kv[0].equals("data")) i.setData(Uri.parse(kv[1]));
        else if (kv[0].startsWith("extra:")) i.putExtra(kv[0].substring(6), kv[1]);
      }
      i.setPackage(app.getPackageName());
      List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(i, 0);
      if (found.isEmpty()) throw new IllegalArgumentException("no activity answers " + i);
      return i.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
    }
    if (!word.contains(".")) return null;
    return new Intent().setClassName(app, word.startsWith(".") ? app.getPackageName() + word : word);
  }

  private void launch(Intent intent) throws ClassNotFoundException {
    open(intent);
    settle();
  }

  /** Creates the activity and puts it on top. */
  @SuppressWarnings("unchecked")
  private void open(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    stack.push(Robolectric.buildActivity(c, intent).setup());
    View window = stack.peek().get().getWindow().getDecorView();
    window.getViewTreeObserver().addOnPreDrawListener(() -> {
      layOut(window);
      return true;
    });
  }

  private static final java.util.Set<android.view.SurfaceHolder> surfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

  /**
   * A device draws each frame in which a view changed, and a Compose view lays its nodes out as it is drawn (a lazy list
   * composes its rows then); Robolectric's window has no surface to draw on, so the host lays the Compose views out at that
   * point of the frame instead (the window's pre-draw) and again at each frame's end (see idle).
   */
  private static void layOut(View v) {
    if (v instanceof RootForTest) ((RootForTest) v).measureAndLayoutForTest();
    // A shown SurfaceView gets its surface once, as the platform gives it when the window is laid out (a player waits on it).
    if (v instanceof android.view.SurfaceView && v.isShown() && surfaces.add(((android.view.SurfaceView) v).getHolder())) {
      org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
      for (android.view.SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
    }
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layOut(((ViewGroup) v).getChildAt(i));
  }

  private void press(String word) throws Exception {
    Activity a = stack.peek().get();
    if (word.startsWith("wait:")) {
      // As on a box, the wait passes in real time too, so the answers of the app's own threads (network) come meanwhile.
      idle(Long.parseLong(word.substring(5)));
    } else if (word.startsWith("text:")) {
      String text = word.substring(5).replace('_', ' ');
      android.app.Dialog dialog = shownDialog(); // as the keys, the text goes to a shown dialog's window
      View focus = dialog != null ? dialog.getWindow().getDecorView().findFocus() : focused(a);
      if (focus instanceof EditText) ((EditText) focus).append(text);
      else for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
        if (dialog != null) dialog.dispatchKeyEvent(e); else a.dispatchKeyEvent(e);
    } else {
      int code = keyCode(word);
      android.app.Dialog dialog = shownDialog();
      if (dialog != null) {
        // As on a box, the keys go to the window on top: a shown dialog's.
        boolean handled = dialog.dispatchKeyEvent(remoteKey(KeyEvent.ACTION_DOWN, code));
        idle(PRESS_MILLIS);
        dialog.dispatchKeyEvent(remoteKey(KeyEvent.ACTION_UP, code));
        if (!handled) moveFocus(dialog.getWindow(), code);
        settle();
        return;
      }
      boolean handled = a.dispatchKeyEvent(remoteKey(KeyEvent.ACTION_DOWN, code));
      idle(PRESS_MILLIS);
      a.dispatchKeyEvent(remoteKey(KeyEvent.ACTION_UP, code));
      if (!handled) moveFocus(a.getWindow(), code);
    }
    settle();
  }

  /**
   * A box's remote sends its keys from its input device, the arrows and centre key from the D-pad source
   * (Compose's text field moves focus on them only then, not its cursor).
   */
  private static KeyEvent remoteKey(int action, int code) {
    KeyEvent e = new KeyEvent(action, code);
    Shadow.<org.robolectric.shadows.ShadowInputEvent>extract(e).setDevice(remote);
    if (code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_CENTER) e.setSource(InputDevice.SOURCE_DPAD);
    return e;
  }

  /** As the platform's input stage does with an arrow key that no view handled: focus moves to the next view that way. */
  private static void moveFocus(android.view.Window w, int code) {
    int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
        : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
    View focused = w.getDecorView().findFocus();
    // With nothing focused, the platform gives the window's default view the focus instead.
    if (direction != 0 && focused == null) w.getDecorView().restoreDefaultFocus();
    View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
    if (next != null) next.requestFocus(direction);
  }

  /** The focused view. Not Activity.getCurrentFocus(): Robolectric's shadow answers it only from setCurrentFocus. */
  private static View focused(Activity a) {
    return a.getWindow().getDecorView().findFocus();
  }

  private static int keyCode(String word) {
    switch (word.toUpperCase()) {
      case "UP": return KeyEvent.KEYCODE_DPAD_UP;
      case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
      case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
      case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
      case "ENTER": case "OK": return KeyEvent.KEYCODE_DPAD_CENTER;
      case "BACK": return KeyEvent.KEYCODE_BACK;
      default:
        int code = KeyEvent.keyCodeFromString(word.startsWith("KEYCODE_") ? word : "KEYCODE_" + word.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown key " + word);
        return code;
    }
  }

  /**
   * Lets the main looper run for so long, a frame at a time, as a device's display paces it (the clock paused between
   * frames, real time passing alongside for the app's own threads). Robolectric's default choreographer instead runs
   * each frame as soon as it is asked for, moving its clock on: a screen that keeps asking for frames (an animation that
   * never comes to rest, as the DaltaLin rows' scroll into view of a focused card) then keeps the looper from ever idling.
   */
  private void idle(long millis) throws ClassNotFoundException {
    long frame = ShadowChoreographer.getFrameDelay().toMillis(), start = System.nanoTime();
    for (long t = 0; t < millis; t += frame) {
      ShadowLooper.idleMainLooper(Math.min(frame, millis - t), java.util.concurrent.TimeUnit.MILLISECONDS);
      runServices();
      // Each frame ends with its windows laid out, as a device's drawing does (an animation reads the new places next frame).
      for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) layOut(window);
      java.util.concurrent.locks.LockSupport.parkNanos(start + (t + frame) * 1_000_000 - System.nanoTime());
    }
  }

  /** The app's own services that it started and has not stopped, each created once. */
  final java.util.Map<ComponentName, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
  private int startId;

  /**
   * As a box's system does: a service of the app's own that the app starts is created (once) and started, one that it stops
   * is destroyed, and the activity manager lists those running (the app asks it before it starts or stops one).
   */
  @SuppressWarnings("unchecked")
  private void runServices() throws ClassNotFoundException {
    Application app = ApplicationProvider.getApplicationContext();
    for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
      var service = services.remove(i.getComponent());
      if (service != null) service.destroy();
    }
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
      if (i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())) continue;
      if (!services.containsKey(i.getComponent()))
        services.put(i.getComponent(), Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(i.getComponent().getClassName()), i).create());
      services.get(i.getComponent()).withIntent(i).startCommand(0, ++startId);
    }
    List<android.app.ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    for (ComponentName c : services.keySet()) {
      android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
      info.service = c;
      info.started = true;
      running.add(info);
    }
    shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
  }

  /**
   * Idles the main looper, follows activities started or finished meanwhile: those started go on top in the order they
   * were started (as a box's activity manager takes them), and a finished activity's result goes back to the activity
   * that started it for one (its onActivityResult), as the system hands it on.
   */
  private void settle() throws ClassNotFoundException {
    idle(300);
    shadowOf(Looper.getMainLooper()).idle();
    Application app = ApplicationProvider.getApplicationContext();
    Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>(); // Robolectric hands the last started first
    for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.push(s);
    shadowOf(app).clearNextStartedActivities();
    Activity caller = stack.isEmpty() ? null : stack.peek().get();
    List<ShadowActivity.IntentForResult> own = new ArrayList<>();
    for (ShadowActivity.IntentForResult s : started) {
      if (s.intent.getComponent() != null && s.intent.getComponent().getPackageName().equals(app.getPackageName())) own.add(s);
      else if (caller != null) answerOutside(caller, s);
    }
    if (replaced && !stack.isEmpty()) System.out.println("START the app installed a build of itself: the system ended its process to replace it");
    boolean answered = false;
    while (!stack.isEmpty() && (replaced || stack.peek().get().isFinishing())) {
      Activity done = stack.pop().pause().stop().destroy().get();
      Request to = resultTo.remove(done);
      if (to == null || replaced || to.caller.isFinishing() || to.caller.isDestroyed()) continue;
      shadowOf(to.caller).receiveResult(to.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
      answered = true;
    }
    if (replaced) return;
    for (ShadowActivity.IntentForResult s : own) {
      open(s.intent);
      if (s.requestCode >= 0 && caller != null) resultTo.put(stack.peek().get(), new Request(caller, s.intent));
    }
    // Then what the new screens do, or the caller with its result (it may finish, or start another screen).
    if (answered || !own.isEmpty()) settle();
    else if (!stack.isEmpty()) answerPermission(stack.peek().get());
  }

  /**
   * A screen of the system (settings, a permission request) that the app opened for a result: the host has none, so
   * the user comes straight back from it as with BACK (cancelled, permission denied), as the app then sees on a box.
   */
  private void answerOutside(Activity a, ShadowActivity.IntentForResult started) throws ClassNotFoundException {
    Intent outside = started.intent;
    if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(outside.getAction())) return; // answerPermission's
    // Another app that the app asks the system to launch (e.g. from the home's Apps row): the host runs this app only.
    if (outside.getComponent() != null) System.out.println("START the system launches " + outside.getComponent().flattenToShortString() + ": back from it");
    else System.out.println("START system screen " + outside.getAction() + ": back from it");
    if (started.requestCode < 0) return;
    shadowOf(a).receiveResult(outside, Activity.RESULT_CANCELED, null);
    settle();
  }

  private ShadowActivity.PermissionsRequest asked;

  /** The system's permission dialog, which the host lacks too: the user answers it with BACK (denied). */
  private void answerPermission(Activity a) throws ClassNotFoundException {
    ShadowActivity.PermissionsRequest last = shadowOf(a).getLastRequestedPermission();
    if (last == null || last == asked) return;
    asked = last;
    System.out.println("START permission dialog " + String.join(", ", last.requestedPermissions) + ": back from it");
    int[] denied = new int[last.requestedPermissions.length];
    java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
    a.onRequestPermissionsResult(last.requestCode, last.requestedPermissions, denied);
    settle();
  }

  private android.widget.Toast shownToast;

  private void report(String what) throws Exception {
    step++;
    if (stack.isEmpty()) {
      System.out.println("STEP " + step + " [" + what + "] no activity shown: the app closed");
      return;
    }
    Activity a = stack.peek().get();
    View root = a.getWindow().getDecorView();
    List<String> texts = new ArrayList<>();
    collect(root, texts, false);
    System.out.println("STEP " + step + " [" + what + "] " + a.getClass().getName());
    View cur = focused(a);
    System.out.println("  focus: " + (cur == null ? "none" : cur.getClass().getSimpleName() + (cur.getId() > 0xffffff ? " " + a.getResources().getResourceEntryName(cur.getId()) : "")));
    if (cur instanceof RootForTest) System.out.println("  compose focus: " + composeFocus(((RootForTest) cur).getSemanticsOwner().getUnmergedRootSemanticsNode()));
    for (String t : texts) System.out.println("  | " + t);
    android.app.Dialog dialog = shownDialog();
    View dialogView = dialog == null ? null : dialog.getWindow().getDecorView();
    if (dialogView != null) {
      List<String> dialogTexts = new ArrayList<>();
      collect(dialogView, dialogTexts, false);
      View dialogFocus = dialogView.findFocus();
      System.out.println("  dialog:" + (dialogFocus instanceof RootForTest ? " compose focus: " + composeFocus(((RootForTest) dialogFocus).getSemanticsOwner().getUnmergedRootSemanticsNode()) : ""));
      for (String t : dialogTexts) System.out.println("  |D " + t);
    }
    android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
    if (toast != null && toast != shownToast) System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    shownToast = toast;
    if (root.getWidth() > 0 && root.getHeight() > 0) {
      Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(b);
      root.draw(canvas);
      if (dialogView != null) {
        // The dialog's window drawn over the activity's, centred as the window manager places it.
        canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
      }
      File f = new File(shots, String.format("step-%02d.png", step));
      try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
      System.out.println("  screen: " + f.getPath());
    }
  }

  /** The dialog shown over the activity, if any: its window is the one on top. */
  private static android.app.Dialog shownDialog() {
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    return d != null && d.isShowing() ? d : null;
  }

  /** Texts, "> " before those in the focused view or Compose node. */
  private static void collect(View v, List<String> out, boolean inFocus) {
    if (v.getVisibility() != View.VISIBLE) return;
    inFocus |= v.isFocused();
    if (v instanceof RootForTest) collect(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out, false);
    else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
      out.add((inFocus ? "> " : "") + ((TextView) v).getText());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, inFocus);
  }

  private static void collect(SemanticsNode n, List<String> out, boolean inFocus) {
    var config = n.getConfig();
    inFocus |= config.contains(SemanticsProperties.INSTANCE.getFocused()) && Boolean.TRUE.equals(config.get(SemanticsProperties.INSTANCE.getFocused()));
    String focus = inFocus ? "> " : "";
    if (config.contains(SemanticsProperties.INSTANCE.getText()))
      for (AnnotatedString s : config.get(SemanticsProperties.INSTANCE.getText())) out.add(focus + s.getText());
    if (config.contains(SemanticsProperties.INSTANCE.getEditableText()))
      out.add(focus + "[" + config.get(SemanticsProperties.INSTANCE.getEditableText()).getText() + "]");
    for (SemanticsNode c : n.getChildren()) collect(c, out, inFocus);
  }

  /** The focused Compose node: its texts (or description, test tag) and place on screen; "none" when no node holds focus. */
  private static String composeFocus(SemanticsNode n) {
    var config = n.getConfig();
    if (config.contains(SemanticsProperties.INSTANCE.getFocused()) && Boolean.TRUE.equals(config.get(SemanticsProperties.INSTANCE.getFocused()))) {
      List<String> texts = new ArrayList<>();
      collect(n, texts, false);
      if (texts.isEmpty() && config.contains(SemanticsProperties.INSTANCE.getContentDescription()))
        texts.addAll(config.get(SemanticsProperties.INSTANCE.getContentDescription()));
      if (texts.isEmpty() && config.contains(SemanticsProperties.INSTANCE.getTestTag())) texts.add(config.get(SemanticsProperties.INSTANCE.getTestTag()));
      return "\"" + String.join(" / ", texts) + "\" at " + n.getBoundsInRoot();
    }
    for (SemanticsNode c : n.getChildren()) {
      String found = composeFocus(c);
      if (!found.equals("none")) return found;
    }
    return "none";
  }

  /**
   * Robolectric hands a receiver the sender's context; a device hands it the context that registered it, so a receiver
   * that a bound service registered gets that service.
   */
  @Implements(android.content.BroadcastReceiver.class)
  public static class DeviceReceiver extends org.robolectric.shadows.ShadowBroadcastReceiver {
    @RealObject private android.content.BroadcastReceiver real;

    @Override
    public void onReceive(android.content.Context context, Intent intent, java.util.concurrent.atomic.AtomicBoolean abort) {
      super.onReceive(registrant(real, context), intent, abort);
    }
  }

  /** The service bound for real (Robolectric's bound-service records) that holds the receiver, else the given context. */
  private static android.content.Context registrant(android.content.BroadcastReceiver receiver, android.content.Context context) {
    Object bound = ReflectionHelpers.getField(Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()), "realBoundServices");
    for (Object record : ((java.util.Map<?, ?>) ReflectionHelpers.getField(bound, "records")).values()) {
      android.app.Service service = ReflectionHelpers.getField(record, "service");
      for (Class<?> c = service.getClass(); c != android.app.Service.class; c = c.getSuperclass())
        for (java.lang.reflect.Field f : c.getDeclaredFields())
          if (!f.getType().isPrimitive() && ReflectionHelpers.getField(service, f.getName()) == receiver) return service;
    }
    return context;
  }

  private static volatile boolean replaced;

  /** A device answers a committed install session with its status; Robolectric's installer sends the status intent bare. */
  @Implements(android.content.pm.PackageInstaller.Session.class)
  public static class DeviceSession extends org.robolectric.shadows.ShadowPackageInstaller.ShadowSession {
    @Override
    protected void commit(android.content.IntentSender status) {
      Application app = ApplicationProvider.getApplicationContext();
      int id = ReflectionHelpers.getField(this, "sessionId");
      if (app.getPackageName().equals(app.getPackageManager().getPackageInstaller().getSessionInfo(id).getAppPackageName())) {
        replaced = true; // the system ends the app's process to put the installed build in its place
        return;
      }
      try {
        status.sendIntent(ApplicationProvider.getApplicationContext(), 0,
            new Intent().putExtra(android.content.pm.PackageInstaller.EXTRA_STATUS, android.content.pm.PackageInstaller.STATUS_SUCCESS), null, null, null);
      } catch (android.content.IntentSender.SendIntentException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
