/*
 * Handles clicks that switch MainActivity screens, with screen choosing the target. Screen 0 opens
 * the about link in WebActivity. Screen 1 builds the adult PIN screen, with dots, a 3-column
 * keypad and a back link. Screens 2 and 3 return to the welcome screen, and any other value
 * finishes setup. The PIN screen connects its keys to PinPadClickListener and MainClickListener,
 * which share activity.pinProgress and the dots layout built here.
 */
package app.download;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenClickListener implements View.OnClickListener {
    public final int screen;
    public final org.alranex.aula.MainActivity activity;

    public ScreenClickListener(org.alranex.aula.MainActivity activity, int screen) {
        this.screen = screen;
        this.activity = activity;
    }

    @Override
    public void onClick(View x) {
        org.alranex.aula.MainActivity activity = this.activity;
        switch (screen) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // about must already be set; if it is null, an uninitialized-property exception is
                // thrown instead of opening a page.
                AboutInfo aboutInfo = activity.about;
                if (aboutInfo != null) {
                    activity.startActivity(new Intent(activity, org.alranex.aula.WebActivity.class).putExtra("url", aboutInfo.link));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("acerca");
                    throw null;
                }
            }
            case 1: {
                // Pantalla del PIN de adulto
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Clearing the progress before drawing the dots makes each visit start with an
                // empty PIN.
                activity.pinProgress = "";
                LinearLayout screen = activity.createColumn(64, 28);
                screen.setGravity(Gravity.CENTER_HORIZONTAL);
                screen.addView(activity.createAvatar("lock", activity.colorCard, activity.colorText, 64, 30, 20));
                TextView titulo = org.alranex.aula.MainActivity.createText(activity, "Acceso de adulto", 30.0f, activity.colorText, true, false, 16);
                titulo.setGravity(Gravity.CENTER);
                screen.addView(titulo, org.alranex.aula.MainActivity.marginParams(activity, 0, 26, 0, 13));
                TextView ayuda = org.alranex.aula.MainActivity.createText(activity, "Escribe el PIN para configurar el equipo o salir del launcher.", 16.0f, activity.colorMuted, false, false, 24);
                ayuda.setGravity(Gravity.CENTER);
                screen.addView(ayuda, org.alranex.aula.MainActivity.marginParams(activity, 0, 12, 32, 5));
                LinearLayout puntos = new LinearLayout(activity);
                puntos.setOrientation(LinearLayout.HORIZONTAL);
                org.alranex.aula.MainActivity.drawPinDots(puntos, activity);
                screen.addView(puntos, org.alranex.aula.MainActivity.marginParams(activity, 0, 0, 40, 7));
                // Twelve keys fill four rows of three. The empty entry at index 9 keeps "0" in the
                // middle column, and "borrar" takes the last cell.
                Iterable teclas = Arrays.asList(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "borrar"});
                Intrinsics.checkNotNullExpressionValue(teclas, "asList(...)");
                GridLayout grid = new GridLayout(activity);
                grid.setColumnCount(3);
                int idx = 0;
                for (Object obj : teclas) {
                    int idx2 = idx + 1;
                    // This index guard cannot trip for twelve items.
                    if (idx < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    String padTexto = (String) obj;
                    View view;
                    // The blank key becomes a plain View, which is not clickable and only takes up
                    // its grid cell.
                    if (Intrinsics.areEqual(padTexto, "")) {
                        view = new View(activity);
                    } else {
                        boolean borrar = Intrinsics.areEqual(padTexto, "borrar");
                        int colorText = activity.colorText;
                        // The delete key is an icon with a content description. Its
                        // MainClickListener kind 1 trims pinProgress and redraws the same dots
                        // layout.
                        if (borrar) {
                            ImageView icono = new ImageView(activity);
                            view = icono;
                            icono.setImageDrawable(activity.loadIcon("backspace", colorText, 26));
                            icono.setScaleType(ImageView.ScaleType.CENTER);
                            view.setContentDescription("Borrar");
                            view.setClickable(true);
                            view.setBackground(activity.roundedRipple(activity.colorBackground, 20));
                            view.setOnClickListener(new MainClickListener(activity, puntos, 1));
                        } else {
                            Button button = new Button(activity);
                            button.setText(padTexto);
                            button.setTextSize(24.0f);
                            button.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
                            button.setTextColor(colorText);
                            button.setBackground(activity.roundedRipple(activity.colorCard, 20));
                            button.setStateListAnimator(null);
                            button.setOnClickListener(new PinPadClickListener(activity, padTexto, puntos, 0));
                            view = button;
                        }
                    }
                    // Row is idx / 3 and column is idx % 3, so index 10 ("0") lands at row 3,
                    // column 1. The column weight of 1 spreads the keys across the width.
                    GridLayout.LayoutParams parametros = new GridLayout.LayoutParams(GridLayout.spec(idx / 3), GridLayout.spec(idx % 3, 1.0f));
                    // A width of 0 with weighted columns makes all three columns equally wide.
                    parametros.width = 0;
                    parametros.height = activity.dp(64);
                    parametros.setMargins(activity.dp(7), activity.dp(7), activity.dp(7), activity.dp(7));
                    grid.addView(view, parametros);
                    idx = idx2;
                }
                screen.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView volver = org.alranex.aula.MainActivity.createText(activity, "Volver", 16.0f, activity.colorText, false, true, 8);
                volver.setGravity(Gravity.CENTER);
                volver.setMinHeight(activity.dp(44));
                volver.setPadding(activity.dp(16), 0, activity.dp(16), 0);
                // Back uses screen 2, which returns to the welcome screen without checking the
                // PIN.
                volver.setOnClickListener(new ScreenClickListener(activity, 2));
                screen.addView(volver, org.alranex.aula.MainActivity.marginParams(activity, 0, 28, 0, 13));
                // The column is wrapped in a scroll view so the keypad stays reachable on short
                // screens.
                activity.setContentView(org.alranex.aula.MainActivity.wrapInScroll(screen, activity));
                return;
            }
            // Screens 2 and 3 both lead back to the welcome screen.
            case 2: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showWelcome();
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showWelcome();
                return;
            }
            // Any screen value outside 0 to 3 finishes setup.
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finishSetup();
                return;
            }
        }
    }
}
