// Stand-in for Android's download provider (authority "downloads"): completes a download that
// Robolectric's DownloadManager only records, with a real file as its content, and serves that file
// to DownloadManager.openDownloadedFile (content://downloads/all_downloads/<id>).
package stubs;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.robolectric.Shadows.shadowOf;

public class Descargas extends ContentProvider {

    /** Registers this provider for the "downloads" authority. */
    public static void registrar() {
        Robolectric.setupContentProvider(Descargas.class, "downloads");
    }

    /** Completes the download of an id with a local file as its content (no server). */
    public static void completar(Context ctx, long id, File contenido) throws IOException {
        DownloadManager.Request req = solicitud(ctx, id);
        try (InputStream in = Files.newInputStream(contenido.toPath())) {
            guardar(req, destino(req), in);
        }
    }

    private static void guardar(DownloadManager.Request req, File destino, InputStream in) throws IOException {
        destino.getParentFile().mkdirs();
        long n = Files.copy(in, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowDownloadManager.ShadowRequest s = shadowOf(req);
        s.setTotalSize(n);
        s.setBytesSoFar(n);
        s.setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    private static DownloadManager.Request solicitud(Context ctx, long id) {
        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request req = shadowOf(dm).getRequest(id);
        if (req == null) {
            throw new IllegalArgumentException("No hay descarga con id " + id);
        }
        return req;
    }

    private static File destino(DownloadManager.Request req) {
        Uri d = shadowOf(req).getDestination();
        if (d == null || !"file".equals(d.getScheme())) {
            throw new IllegalStateException("La descarga no tiene un destino file://: " + d);
        }
        return new File(d.getPath());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        DownloadManager.Request req = shadowOf((DownloadManager) getContext()
                .getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(ContentUris.parseId(uri));
        if (req == null || shadowOf(req).getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
            throw new FileNotFoundException("Descarga no disponible: " + uri);
        }
        return ParcelFileDescriptor.open(destino(req), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public boolean onCreate() { return true; }
    /**
     * This stub's query always returns null, whereas Android's download provider answers with a
     * cursor of the matching downloads.
     */
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    /**
     * Delete removes nothing and reports 0 here, unlike Android's download provider, which removes
     * the matching downloads.
     */
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
