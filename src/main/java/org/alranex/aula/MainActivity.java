/*
 * The launcher itself: the setup screen on a first run, then the welcome screen with the profile
 * cards, each profile's home with its app tiles, and the ways an app opens. The listeners in
 * app.download call back into the screens and helpers here; the UI is built in code.
 */
package org.alranex.aula;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.AboutInfo;
import app.download.AppChooserClickListener;
import app.download.AppClickListener;
import app.download.AppInfo;
import app.download.DeferredAction;
import app.download.DeferredTask;
import app.download.DownloadState;
import app.download.DownloadTask;
import app.download.HttpHelper;
import app.download.Item;
import app.download.MainClickListener;
import app.download.PackageExtractor;
import app.download.PackageStore;
import app.download.PinPadClickListener;
import app.download.Profile;
import app.download.ScreenClickListener;
import app.download.ToastErrorHandler;
import app.download.UiCallback;
import app.download.UpdateTask;
import app.io.IoUtils;
import files.FileUtils;
import iter.EnumerableWrapper;
import kotlin.ranges.IntRange;
import model.BookEntry;
import text.Charsets;
import text.DelimiterSearch;
import text.SplitSequence;

/**
 * Builds every screen in code and rebuilds it whole on each change: onCreate loads config.json
 * into apps, profiles, items and about, then shows setup until the "configurado" preference is
 * set, and the welcome screen after that. onResume redraws whichever screen the onSetup and
 * selectedProfile fields point to, so the show methods must set both. Opening an app tries, in
 * order, its launch intent, a local web copy, its web URL and its bundled APK. Setup reads the
 * download state on every draw, re-posts itself while downloading, unpacks once and then installs
 * the package's APKs one at a time, with opening and pendingOpen keeping installs from
 * overlapping.
 */
public final class MainActivity extends Activity {

    /**
     * The "aula" preferences, kept apart from the "paquete" ones that hold the download:
     * "configurado" and "recientes" live here.
     */
    public SharedPreferences prefs;
    /**
     * Digits typed on the PIN pad so far; drawPinDots fills one dot per character.
     */
    public String pinProgress = "";
    public boolean lockTaskActive;
    /**
     * Apps whose APK install was already started in this activity's life; nextApk skips them, so a
     * failed install is not offered again in a loop.
     */
    public final HashSet<String> openedIds = new HashSet<>();
    public AboutInfo about;
    public ArrayList<Profile> profiles;
    /**
     * Keyed by app id in the order loadConfig put them, which is the order nextApk tries installs
     * in.
     */
    public final LinkedHashMap<String, AppInfo> apps = new LinkedHashMap<>();
    public final ArrayList<Item> items = new ArrayList<>();
    public Profile selectedProfile;
    /**
     * True from install() until its thread reports back; it disables the setup button and stops
     * onResume from starting another install.
     */
    public boolean opening;
    public boolean pendingOpen;
    /**
     * Extra status line under the setup state; it being non-null also marks that the finished
     * package's unpacking has been started.
     */
    public String downloadStatus;
    public boolean onSetup;
    public boolean downloading;
    public int totalMb;
    public int colorCard;
    public int colorText;
    public int colorMuted;
    public int colorBackground;
    /**
     * The runnable that showSetup posts a second later while the download is running.
     */
    private final DeferredTask redraw = new DeferredTask(this, 0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colours are set before any screen is built, since every create helper reads them.
        prefs = getSharedPreferences("aula", MODE_PRIVATE);
        colorBackground = Color.parseColor("#15131F");
        colorCard = Color.parseColor("#262338");
        colorText = Color.parseColor("#F4F1FF");
        colorMuted = Color.parseColor("#A9A3C4");
        HttpHelper.readyCallback = new UiCallback(this, 6);
        // Must come before the first screen: welcome, profile homes and setup all read profiles,
        // apps, items, totalMb and about.
        loadConfig();
        if (prefs.getBoolean("configurado", false)) {
            showWelcome();
        } else {
            showSetup();
        }
        // Con conexión se refresca la configuración y se busca una versión nueva, sin avisar.
        if (isOnline()) {
            new Thread(new DeferredAction(this, new UiCallback(this, 4), 1)).start();
            new Thread(new UpdateTask(0, new UiCallback(this, 4))).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Como propietario del equipo se queda en modo quiosco, salvo que un adulto lo dejara.
        if (!lockTaskActive && IoUtils.isDeviceOwner(this)) {
            DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            dpm.setLockTaskPackages(new ComponentName(this, Administrador.class), new String[]{getPackageName()});
            lockTaskActive = true;
            try {
                startLockTask();
            } catch (Exception e) {
            }
        }
        // Rebuilds the screen the fields say is current, so returning from another app or an
        // install dialog lands where the user left.
        if (onSetup) {
            showSetup();
        } else if (selectedProfile != null) {
            openEntry(selectedProfile);
        } else {
            showWelcome();
        }
        // Back from an install's confirmation the next one starts; a device owner goes on by readyCallback.
        if (pendingOpen && !opening && !IoUtils.isDeviceOwner(this)) {
            installNext();
        }
    }

    /** Reads files/config.json, or the default in assets, into the profiles, apps, items and about. */
    public void loadConfig() {
        try {
            File stored = new File(getFilesDir(), "config.json");
            // A config.json saved in the files dir wins over the one in assets.
            String text = stored.exists() ? FileUtils.fromUtf8(stored)
                    : IoUtils.readAll(new InputStreamReader(getAssets().open("config.json"), Charsets.UTF8));
            JSONObject json = new JSONObject(text);
            // apps and items are cleared and profiles replaced wholesale, so calling loadConfig
            // again swaps the data rather than appending to it.
            apps.clear();
            JSONObject appsJson = json.getJSONObject("apps");
            for (Iterator<String> keys = appsJson.keys(); keys.hasNext(); ) {
                String id = keys.next();
                JSONObject a = appsJson.getJSONObject(id);
                ArrayList<String> webFiles = new ArrayList<>();
                // A missing "archivosWeb" array leaves webFiles empty, and openApp then needs no
                // web file to be present.
                JSONArray files = a.optJSONArray("archivosWeb");
                for (int i = 0; files != null && i < files.length(); i++) {
                    webFiles.add(files.getString(i));
                }
                // Any missing required key or bad colour string throws, and the catch below turns
                // it into an IllegalStateException that stops the activity.
                apps.put(id, new AppInfo(id, a.getString("nombre"), a.optString("detalle"), a.optString("icono"),
                        Color.parseColor(a.getString("color")), optText(a, "paquete"), optText(a, "local"),
                        optText(a, "web"), optText(a, "apk"), optText(a, "carpetaWeb"), webFiles));
            }
            ArrayList<Profile> loaded = new ArrayList<>();
            JSONArray perfiles = json.getJSONArray("perfiles");
            for (int i = 0; i < perfiles.length(); i++) {
                JSONObject p = perfiles.getJSONObject(i);
                ArrayList<AppInfo> own = new ArrayList<>();
                JSONArray ids = p.getJSONArray("apps");
                for (int j = 0; j < ids.length(); j++) {
                    // Profile app ids with no entry under "apps" are dropped silently instead of
                    // failing.
                    if (apps.containsKey(ids.getString(j))) {
                        own.add(apps.get(ids.getString(j)));
                    }
                }
                loaded.add(new Profile(p.getString("id"), p.getString("nombre"), p.optString("edades"),
                        p.optString("icono"), Color.parseColor(p.getString("color")), own));
            }
            profiles = loaded;
            items.clear();
            totalMb = 0;
            JSONArray contenido = json.optJSONArray("contenido");
            for (int i = 0; contenido != null && i < contenido.length(); i++) {
                JSONObject c = contenido.getJSONObject(i);
                Item item = new Item(c.getString("id"), c.getString("nombre"), c.getString("archivo"), c.getInt("mb"),
                        c.getString("paquete"), optText(c, "abrirCon"));
                items.add(item);
                // Sum of the item sizes shown on setup; items of 120 and 35 MB give 155.
                totalMb += item.sizeMb;
            }
            JSONObject acerca = json.getJSONObject("acerca");
            about = new AboutInfo(acerca.getString("titulo"), acerca.getString("texto"), acerca.getString("enlace"),
                    acerca.getString("enlaceTexto"));
        } catch (Exception e) {
            throw new IllegalStateException("config.json no es válido", e);
        }
    }

    private static String optText(JSONObject o, String key) {
        // Unlike optString, which turns a missing key into an empty string, this gives null for a
        // missing or JSON null key, and the open and install paths test for null.
        return o.isNull(key) ? null : o.optString(key);
    }

    public void showWelcome() {
        // Clearing both fields makes onResume come back to this screen.
        onSetup = false;
        selectedProfile = null;
        LinearLayout screen = createColumn(40, 32);
        // The last int of createText masks arguments: 16 keeps bold and ignores link, 24 ignores
        // both, 8 keeps link only; marginParams ignores its mask.
        screen.addView(createText(this, "Aula", 34.0f, colorText, true, false, 16));
        screen.addView(createText(this, "¿Quién va a aprender hoy?", 18.0f, colorMuted, false, false, 24),
                marginParams(this, 0, 6, 24, 5));
        for (Profile profile : profiles) {
            screen.addView(createTile(profile.icon, profile.color, profile.name, profile.ages, new MainClickListener(this, profile, 0)),
                    marginParams(this, 0, 0, 14, 5));
        }
        screen.addView(createText(this, about.title, 18.0f, colorText, true, false, 16), marginParams(this, 0, 20, 0, 13));
        screen.addView(createText(this, about.text, 15.0f, colorMuted, false, false, 24), marginParams(this, 0, 6, 0, 13));
        TextView link = createText(this, about.linkText, 15.0f, colorText, false, true, 8);
        link.setOnClickListener(new ScreenClickListener(this, 0));
        screen.addView(link, marginParams(this, 0, 6, 0, 13));
        LinearLayout adult = createCard();
        // 40 dp square with a 22 dp icon and 14 dp corners, tinted muted on the background colour.
        adult.addView(createAvatar("lock", colorBackground, colorMuted, 40, 22, 14));
        adult.addView(createText(this, "Acceso de adulto", 16.0f, colorText, false, false, 24), marginParams(this, 14, 0, 0, 7));
        adult.setOnClickListener(new ScreenClickListener(this, 1));
        screen.addView(adult, marginParams(this, 0, 28, 0, 13));
        setContentView(wrapInScroll(screen, this));
    }

    /** Home of one profile: the recently opened apps, its app tiles and the way back. */
    public void openEntry(Profile profile) {
        onSetup = false;
        // Stored so onResume reopens this home instead of welcome.
        selectedProfile = profile;
        LinearLayout screen = createColumn(40, 28);
        TextView back = createText(this, "← Volver", 16.0f, colorText, false, true, 8);
        back.setOnClickListener(new ScreenClickListener(this, 3));
        screen.addView(back);
        screen.addView(createText(this, profile.name, 30.0f, colorText, true, false, 16), marginParams(this, 0, 12, 20, 5));
        ArrayList<AppInfo> recent = new ArrayList<>();
        // Only recent ids whose app belongs to this profile are listed; ids of other profiles or
        // of apps gone from the config are left out.
        for (String id : recentIds()) {
            if (profile.apps.contains(apps.get(id))) {
                recent.add(apps.get(id));
            }
        }
        // The headings appear only when there is something recent, so a first visit shows just the
        // full list.
        if (!recent.isEmpty()) {
            screen.addView(createText(this, "Sigue donde ibas", 18.0f, colorMuted, true, false, 16));
            for (AppInfo app : recent) {
                screen.addView(createTile(app.icon, app.color, app.name, app.detail, new AppClickListener(this, app, 1)), marginParams(this, 0, 10, 0, 13));
            }
            screen.addView(createText(this, "Todas las apps", 18.0f, colorMuted, true, false, 16), marginParams(this, 0, 24, 0, 13));
        }
        for (Object entry : profile.apps) {
            AppInfo app = (AppInfo) entry;
            screen.addView(createTile(app.icon, app.color, app.name, app.detail, new AppClickListener(this, app, 0)), marginParams(this, 0, 10, 0, 13));
        }
        setContentView(wrapInScroll(screen, this));
    }

    /** A card with an avatar, a name and a detail line: a profile on welcome, an app on its home. */
    private View createTile(String icon, int color, String name, String detail, View.OnClickListener listener) {
        LinearLayout tile = createCard();
        tile.addView(createAvatar(icon, color, colorText, 56, 30, 18));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(createText(this, name, 20.0f, colorText, true, false, 16));
        texts.addView(createText(this, detail, 14.0f, colorMuted, false, false, 24));
        tile.addView(texts, marginParams(this, 16, 0, 0, 7));
        tile.setOnClickListener(listener);
        return tile;
    }

    /** The ids of "Sigue donde ibas", newest first, kept in the preferences as "a,b,c". */
    private ArrayList<String> recentIds() {
        String saved = prefs.getString("recientes", "");
        ArrayList<String> ids = new ArrayList<>();
        // Each piece is an inclusive IntRange of positions in saved; pieces whose range is empty
        // are skipped, so separators alone give no ids.
        for (Object piece : new EnumerableWrapper(new SplitSequence(saved, 0, 0, new DelimiterSearch(Arrays.asList(","), false)))) {
            IntRange range = (IntRange) piece;
            if (range.getLast() >= range.getFirst()) {
                ids.add(saved.substring(range.getFirst(), range.getLast() + 1));
            }
        }
        return ids;
    }

    /** Opens an app in the first way its AppInfo names, and shows a toast when none works. */
    public void openApp(AppInfo app) {
        ArrayList<String> recent = recentIds();
        recent.remove(app.appId);
        recent.add(0, app.appId);
        // Moves the app to the front and keeps at most four: with "a,b,c,d", opening c saves
        // "c,a,b,d" and opening e saves "e,a,b,c".
        prefs.edit().putString("recientes", String.join(",", recent.subList(0, Math.min(4, recent.size())))).apply();
        try {
            // An installed package wins over every other way to open.
            Intent launch = app.packageName == null ? null : getPackageManager().getLaunchIntentForPackage(app.packageName);
            if (launch != null) {
                offerContent(app, launch);
                return;
            }
            File folder = new File(getFilesDir(), "web/" + app.webFolder);
            // The local copy counts only when webFolder and localPath are set and every listed web
            // file exists under files/web/webFolder.
            boolean local = app.webFolder != null && app.localPath != null;
            for (Object name : app.webFiles) {
                local = local && new File(folder, (String) name).exists();
            }
            if (local) {
                startActivity(new Intent(this, WebActivity.class).putExtra("url", Uri.fromFile(new File(folder, app.localPath)).toString()));
                return;
            }
            if (app.webUrl != null) {
                startActivity(new Intent(this, WebActivity.class).putExtra("url", app.webUrl));
                return;
            }
            // The APK path is resolved inside the app's apps folder from PackageStore.
            File apk = app.apkPath == null ? null : new File(PackageStore.getApkDir(this), app.apkPath);
            if (apk != null && apk.exists()) {
                Toast.makeText(this, "Instalando " + app.name + "…", Toast.LENGTH_SHORT).show();
                install(app, apk);
                return;
            }
        } catch (Exception e) {
        }
        Toast.makeText(this, "No se pudo abrir " + app.name, Toast.LENGTH_LONG).show();
    }

    /** Books for the app are offered in a dialog, maps as buttons; with neither the app just starts. */
    private void offerContent(AppInfo app, Intent launch) {
        ArrayList<BookEntry> books = new ArrayList<>();
        LinearLayout maps = createColumn(24, 8);
        for (Item item : items) {
            // Only items of this app's package with an entry in MediaStore Downloads are offered;
            // the others are skipped.
            Uri uri = item.packageName.equals(app.packageName) ? contentUri(item.file) : null;
            if (uri == null) {
                continue;
            }
            // An openWith value makes the item a map button; without it the item is a book.
            if (item.openWith != null) {
                TextView map = createText(this, item.name, 18.0f, colorText, false, true, 8);
                map.setMinHeight(dp(44));
                map.setOnClickListener(new PinPadClickListener(this, uri, item, 1));
                maps.addView(map);
            } else {
                books.add(new BookEntry(item.name, uri));
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert).setTitle(app.name);
        // Books take priority: when any exist the dialog lists only them, and the map buttons
        // appear only when there are no books.
        if (!books.isEmpty()) {
            String[] names = new String[books.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = books.get(i).name;
            }
            // The listener gets the books in the same order as names, so a chosen index maps back
            // to its BookEntry.
            dialog.setItems(names, new AppChooserClickListener(books, launch, this)).show();
        } else if (maps.getChildCount() > 0) {
            dialog.setView(maps).show();
        } else {
            // With no content file found, the app simply starts.
            startActivity(launch);
        }
    }

    /** The MediaStore Downloads Uri that PackageStore.openOutputStream gave a content file, or null. */
    private Uri contentUri(String name) {
        try (Cursor c = getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_display_name=?", new String[]{name}, null)) {
            // The first row with that display name gives the id; no match or any query failure
            // gives null.
            return c != null && c.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, c.getLong(0)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isInstalled(String packageName) {
        // The lookup throws for an unknown package, which is read as not installed.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The next app whose APK the package brought and that is neither installed nor tried yet. */
    private AppInfo nextApk() {
        for (AppInfo app : apps.values()) {
            // The APK file must exist in the apps folder, so apps whose APK the package did not
            // bring are never offered.
            if (app.apkPath != null && app.packageName != null && !openedIds.contains(app.appId)
                    && !isInstalled(app.packageName) && new File(PackageStore.getApkDir(this), app.apkPath).exists()) {
                return app;
            }
        }
        return null;
    }

    /** Installs the package's APKs one at a time; with none left setup offers to start. */
    public void installNext() {
        AppInfo app = nextApk();
        if (app == null) {
            // With nothing left the install chain ends, and setup is redrawn so its button changes
            // label.
            pendingOpen = false;
            if (onSetup) {
                showSetup();
            }
            return;
        }
        // Marked before installing so a failure does not bring the same app back from nextApk.
        openedIds.add(app.appId);
        downloadStatus = "Instalando " + app.name;
        install(app, new File(PackageStore.getApkDir(this), app.apkPath));
        if (onSetup) {
            showSetup();
        }
    }

    /** Installs an APK on a thread; UiCallback 5 or ToastErrorHandler clears opening again. */
    private void install(AppInfo app, File apk) {
        // Set before the thread starts so a redraw or resume happening at once already sees an
        // install running.
        opening = true;
        new Thread(new DownloadTask(this, new UiCallback(this, 5), apk, new ToastErrorHandler(this, app))).start();
    }

    public void showSetup() {
        onSetup = true;
        selectedProfile = null;
        // The state is read again on every draw from the preferences and DownloadManager.
        DownloadState state = PackageStore.getState(this);
        LinearLayout screen = createColumn(40, 32);
        screen.addView(createText(this, "Preparar Aula", 30.0f, colorText, true, false, 16));
        screen.addView(createText(this, "Descarga el paquete con las apps y el contenido educativo (" + totalMb + " MB):",
                16.0f, colorMuted, false, false, 24), marginParams(this, 0, 8, 16, 5));
        for (Item item : items) {
            screen.addView(createText(this, item.name + " · " + item.sizeMb + " MB", 15.0f, colorText, false, false, 24));
        }
        String[] states = {"Paquete sin descargar", "Descargando el paquete…", "Paquete descargado",
                "Paquete listo", "La descarga falló: vuelve a intentarlo"};
        // Indexed by ordinal, so the strings must stay in the order DownloadState declares its
        // constants.
        screen.addView(createText(this, states[state.ordinal()], 16.0f, colorText, true, false, 16), marginParams(this, 0, 20, 0, 13));
        if (downloadStatus != null) {
            screen.addView(createText(this, downloadStatus, 14.0f, colorMuted, false, false, 24));
        }
        // Mientras se descarga o se desempaca no hay botón.
        if (state != DownloadState.DESCARGANDO && !(downloading && state == DownloadState.DESCARGADO)) {
            // Before LISTO it offers the download; once unpacked, installing while nextApk finds
            // an APK, and starting after that.
            String label = state != DownloadState.LISTO ? "Descargar " + totalMb + " MB"
                    : nextApk() != null ? "Instalar apps del paquete" : "Empezar a usar Aula";
            Button button = new Button(this);
            button.setText(label);
            button.setTextColor(colorBackground);
            button.setBackground(roundedRipple(colorText, 16));
            // Disabled while an install runs, so a second tap cannot overlap it.
            button.setEnabled(!opening);
            button.setOnClickListener(new MainClickListener(label, this));
            screen.addView(button, marginParams(this, 0, 20, 0, 13));
        }
        TextView skip = createText(this, "Omitir por ahora", 15.0f, colorMuted, false, true, 8);
        skip.setOnClickListener(new ScreenClickListener(this, 4));
        screen.addView(skip, marginParams(this, 0, 16, 0, 13));
        setContentView(wrapInScroll(screen, this));
        // Removing first keeps at most one pending redraw however often showSetup runs.
        HttpHelper.mainHandler.removeCallbacks(redraw);
        if (state == DownloadState.DESCARGANDO) {
            HttpHelper.mainHandler.postDelayed(redraw, 1000);
        }
        // A finished download is unpacked once: downloadStatus stays set from here to the end.
        if (state == DownloadState.DESCARGADO && downloading && downloadStatus == null) {
            // Set before the thread starts so the next showSetup does not start a second
            // unpacking.
            downloadStatus = "Desempacando el paquete…";
            new Thread(() -> {
                // Both steps run in order on the background thread, the extractor only after the
                // DeferredTask returns.
                new DeferredTask(this, 1).run();
                new PackageExtractor(this, new UiCallback(this, 3), new UiCallback(this, 4)).run();
            }).start();
        }
    }

    public void finishSetup() {
        // From the next launch onCreate goes straight to the welcome screen.
        prefs.edit().putBoolean("configurado", true).apply();
        showWelcome();
    }

    public boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network at all counts as offline.
        return info != null && info.isConnected();
    }

    public int dp(int value) {
        // Rounded to whole pixels: at density 2.0, dp(16) is 32; at 1.5, dp(9) is 13.5 and becomes
        // 14.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public LinearLayout createColumn(int horizontal, int vertical) {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // The same padding on both sides and on top and bottom.
        column.setPadding(dp(horizontal), dp(vertical), dp(horizontal), dp(vertical));
        return column;
    }

    private LinearLayout createCard() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(dp(16), dp(14), dp(16), dp(14));
        // Cards are clickable so the ripple shows on touch.
        card.setBackground(roundedRipple(colorCard, 20));
        card.setClickable(true);
        return card;
    }

    /** A rounded square of colour background with the named icon in the middle. */
    public View createAvatar(String icon, int background, int tint, int size, int iconSize, int radius) {
        ImageView avatar = new ImageView(this);
        avatar.setImageDrawable(loadIcon(icon, tint, iconSize));
        avatar.setScaleType(ImageView.ScaleType.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        shape.setCornerRadius(dp(radius));
        avatar.setBackground(shape);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(dp(size), dp(size)));
        return avatar;
    }

    /** The placeholder image of that name in res/drawable, scaled to size dp and tinted. */
    public Drawable loadIcon(String name, int tint, int size) {
        int id = getResources().getIdentifier(name, "drawable", getPackageName());
        // An unknown name gives id 0, and the estrella drawable is used instead.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id != 0 ? id : R.drawable.estrella);
        // Scaled to a size dp square, so the avatar centres it without cropping.
        BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, dp(size), dp(size), true));
        icon.setTint(tint);
        return icon;
    }

    public Drawable roundedRipple(int color, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(radius));
        // The ripple is drawn in the muted colour over the rounded shape.
        return new RippleDrawable(ColorStateList.valueOf(colorMuted), shape, null);
    }

    /** The last int is the callers' mask of defaulted arguments: bit 8 for bold, bit 16 for link. */
    public static TextView createText(MainActivity activity, String text, float size, int color, boolean bold, boolean link, int defaults) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        // A set bit overrides the flag: bold with mask 24 stays plain, while bold with mask 16 is
        // drawn bold.
        if (bold && (defaults & 8) == 0) {
            view.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        }
        if (link && (defaults & 16) == 0) {
            // Adds the underline to the existing flags rather than replacing them.
            view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            view.setClickable(true);
        }
        return view;
    }

    /** Full-width layout params with margins in dp; the last int is the callers' defaults mask. */
    public static LinearLayout.LayoutParams marginParams(MainActivity activity, int horizontal, int top, int bottom, int defaults) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same horizontal margin on both sides.
        params.setMargins(activity.dp(horizontal), activity.dp(top), activity.dp(horizontal), activity.dp(bottom));
        return params;
    }

    /** Four dots, filled for each digit typed so far. */
    public static void drawPinDots(LinearLayout dots, MainActivity activity) {
        // Cleared first so each call leaves exactly four dots.
        dots.removeAllViews();
        for (int i = 0; i < 4; i++) {
            View dot = new View(activity);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setStroke(activity.dp(2), activity.colorText);
            // With pinProgress "12" the first two dots are filled and the last two show only their
            // ring.
            shape.setColor(i < activity.pinProgress.length() ? activity.colorText : Color.TRANSPARENT);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.dp(18), activity.dp(18));
            params.setMargins(activity.dp(9), 0, activity.dp(9), 0);
            dots.addView(dot, params);
        }
    }

    public static ScrollView wrapInScroll(View content, MainActivity activity) {
        ScrollView scroll = new ScrollView(activity);
        // Short content is stretched to the screen height, so the background covers the whole
        // screen.
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(activity.colorBackground);
        scroll.addView(content);
        return scroll;
    }
}
