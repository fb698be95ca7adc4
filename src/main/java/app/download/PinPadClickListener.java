/*
 * Handles clicks that carry a value and an extra object, with kind choosing the behaviour. Kind 0
 * is a PIN digit key. It grows activity.pinProgress up to four characters, redraws the dots and,
 * at four, checks the stored PIN before opening the adult options menu. Any other kind opens a map
 * file URI with the app named by an Item's openWith.
 */
package app.download;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class PinPadClickListener implements View.OnClickListener {
    public final int kind;
    public final org.alranex.aula.MainActivity activity;
    /**
     * For kind 0 this is the digit String, and for other kinds it is the Uri to open; extra is the
     * dots layout or the Item to match.
     */
    public final Comparable text;
    public final Object extra;

    public PinPadClickListener(org.alranex.aula.MainActivity activity, Comparable text, Object extra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public void onClick(View x) {
        Object extra = this.extra;
        org.alranex.aula.MainActivity activity = this.activity;
        Comparable text = this.text;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String digito = (String) text;
                Intrinsics.checkNotNullParameter(digito, "$t");
                LinearLayout puntos = (LinearLayout) extra;
                Intrinsics.checkNotNullParameter(puntos, "$puntos");
                // Digits beyond the fourth are ignored, so the progress never exceeds four
                // characters.
                if (activity.pinProgress.length() < 4) {
                    activity.pinProgress = activity.pinProgress + digito;
                }
                org.alranex.aula.MainActivity.drawPinDots(puntos, activity);
                // Checking happens only at exactly four digits. After a match the progress stays
                // at four, so another key tap checks it again and reopens the menu.
                if (activity.pinProgress.length() == 4) {
                    SharedPreferences sharedPreferences = activity.prefs;
                    if (sharedPreferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The saved PIN is read from the "pin" preference, falling back to the
                    // built-in default when none has been stored. DialogConfirmListener kind 0
                    // writes this same key.
                    String guardado = sharedPreferences.getString("pin", "1234");
                    if (Intrinsics.areEqual(activity.pinProgress, guardado)) {
                        String[] opciones = {"Ajustes de Android", "Buscar actualización", "Instalar apps y contenido educativo", "Restablecer Aula desde cero", "Cambiar el PIN", "Usar otra pantalla de inicio", "Volver al launcher"};
                        // MenuClickListener kind 0 receives the chosen option's index, so the
                        // order of this array must match what it expects. Cancelling the dialog
                        // returns to the welcome screen.
                        new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Opciones de adulto").setItems(opciones, new MenuClickListener(activity, 0)).setOnCancelListener(new MenuCancelListener(activity)).show();
                        return;
                    }
                    // A wrong PIN clears the progress and redraws the dots, so the user starts
                    // over from zero digits.
                    activity.pinProgress = "";
                    Toast.makeText(activity, "PIN incorrecto", Toast.LENGTH_SHORT).show();
                    org.alranex.aula.MainActivity.drawPinDots(puntos, activity);
                    return;
                }
                return;
            }
            default: {
                Uri uri = (Uri) text;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Item mapa = (Item) extra;
                Intrinsics.checkNotNullParameter(mapa, "$mapa");
                try {
                    // Sends the file as generic binary data to the package in openWith only, with
                    // the read-URI-permission flag so that app can read the URI.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/octet-stream").setPackage(mapa.openWith).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    return;
                } catch (Exception e) {
                    Toast.makeText(activity, "No se pudo abrir el mapa", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }
}
