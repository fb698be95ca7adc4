// Stand-in for Android's MediaStore provider (authority "media"), as far as the app uses
// MediaStore.Downloads: insert a named row, write/read its file, find rows by _display_name, delete.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.robolectric.Robolectric;

public class Medios extends ContentProvider {
    private final Map<Long, String> filas = new TreeMap<>(); // _id -> _display_name
    private long siguiente = 1;

    /** Registers this provider for the "media" authority. */
    public static void registrar() {
        Robolectric.setupContentProvider(Medios.class, MediaStore.AUTHORITY);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String nombre = values == null ? null : values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        long id = siguiente++;
        filas.put(id, nombre != null ? nombre : "archivo-" + id);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = idDe(uri);
        if (!filas.containsKey(id)) {
            throw new FileNotFoundException("No existe " + uri);
        }
        return ParcelFileDescriptor.open(archivo(id), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME});
        for (long id : coincidencias(uri, sel, args)) {
            c.addRow(new Object[] {id, filas.get(id)});
        }
        return c;
    }

    /** Rows of a row Uri, or of a collection filtered by "_display_name=?" (any other selection: all rows). */
    private List<Long> coincidencias(Uri uri, String sel, String[] args) {
        long uno = idDe(uri);
        // MediaStore evaluates any SQL selection and returns the requested projection. This stub
        // understands only this one selection, with spaces ignored, and always returns _id and
        // _display_name.
        boolean porNombre = sel != null && sel.replace(" ", "").equals(MediaStore.MediaColumns.DISPLAY_NAME + "=?")
                && args != null && args.length == 1;
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, String> f : filas.entrySet()) {
            if ((uno < 0 || f.getKey() == uno) && (!porNombre || f.getValue().equals(args[0]))) {
                ids.add(f.getKey());
            }
        }
        return ids;
    }

    private static long idDe(Uri uri) {
        String ultimo = uri.getLastPathSegment();
        return ultimo != null && ultimo.matches("\\d+") ? Long.parseLong(ultimo) : -1;
    }

    private File archivo(long id) {
        File dir = new File(getContext().getCacheDir(), "medios");
        dir.mkdirs();
        return new File(dir, Long.toString(id));
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    /**
     * Delete removes no row and returns 0 in this stub, whereas MediaStore deletes the matching
     * rows and returns their count.
     */
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
