/*
 * Handles button presses for several dialogs of the main activity: option says which dialog the
 * listener belongs to, and which says which item or button was pressed. Option 0 is the settings
 * menu. Its items open system settings, check for updates, rerun setup, ask to reset, change the
 * PIN, or give the home screen back to the system. Options 1 to 3 are the reset confirmation and
 * two cancel buttons. The reset and PIN dialogs create new instances of this class with those
 * options, so the numbers used there must match the when branches below.
 */
package app.download

import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import app.io.IoUtils
import org.alranex.aula.Administrador
import org.alranex.aula.MainActivity

/** Escucha los clics de los cuadros de este menú. */
class MenuClickListener(
    val activity: MainActivity,
    val option: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (option) {
            0 -> when (which) {
                0 -> {
                    // lockTaskActive is set before leaving lock task mode, and any exception from
                    // stopLockTask is ignored so that settings still open.
                    activity.lockTaskActive = true
                    try {
                        activity.stopLockTask()
                    } catch (e: Exception) {
                    }
                    activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                }
                1 -> {
                    if (!activity.isOnline()) {
                        Toast.makeText(activity, "Conecta el equipo a internet para buscar actualizaciones",
                            Toast.LENGTH_LONG).show()
                        activity.showWelcome()
                    } else {
                        Toast.makeText(activity, "Buscando actualización…", Toast.LENGTH_SHORT).show()
                        // Both threads start at the same time with no ordering between them, which
                        // keeps the update check off the main thread.
                        Thread(DeferredAction(activity, UiCallback(activity, 0), 1)).start()
                        Thread(UpdateTask(0, UiCallback(activity, 2))).start()
                    }
                }
                2 -> {
                    // Only the in-memory openedIds list is cleared here; unlike option 1, the
                    // stored preferences are left as they are.
                    activity.openedIds.clear()
                    activity.showSetup()
                }
                3 -> AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                    .setTitle("Restablecer Aula")
                    .setMessage("Aula vuelve a como estaba recién instalada: se abre el " +
                        "asistente de configuración, el PIN vuelve a 1234 " +
                        "y se borra el historial de \"Sigue donde ibas\". Las apps y el " +
                        "contenido descargado no se borran.")
                    .setPositiveButton("Restablecer", MenuClickListener(activity, 1))
                    .setNegativeButton("Cancelar", MenuClickListener(activity, 2))
                    .show()
                4 -> {
                    // The field takes a numeric password of at most 4 characters because of the
                    // LengthFilter; DialogConfirmListener handles saving, and cancel comes back
                    // through option 3.
                    val input = EditText(activity).apply {
                        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                        hint = "Nuevo PIN de 4 números"
                        filters = arrayOf(InputFilter.LengthFilter(4))
                    }
                    AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle("Cambiar el PIN")
                        .setView(FrameLayout(activity).apply {
                            setPadding(activity.dp(24), activity.dp(8), activity.dp(24), 0)
                            addView(input)
                        })
                        .setPositiveButton("Guardar", DialogConfirmListener(input, activity))
                        .setNegativeButton("Cancelar", MenuClickListener(activity, 3))
                        .show()
                }
                5 -> {
                    activity.lockTaskActive = true
                    try {
                        activity.stopLockTask()
                    } catch (e: Exception) {
                    }
                    // Only a device owner may clear persistent preferred activities; clearing the
                    // ones set for this package lets the system resolve home to another app.
                    if (IoUtils.isDeviceOwner(activity)) {
                        val dpm = activity.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                        dpm.clearPackagePersistentPreferredActivities(
                            ComponentName(activity, Administrador::class.java), activity.packageName)
                    }
                    val home = Intent(Settings.ACTION_HOME_SETTINGS)
                    // Falls back to general settings when no activity handles the home settings
                    // action.
                    val destino = if (home.resolveActivity(activity.packageManager) != null) home
                                  else Intent(Settings.ACTION_SETTINGS)
                    activity.startActivity(destino)
                }
                else -> activity.showWelcome()
            }
            // Both cancel buttons simply return to the welcome screen.
            3 -> activity.showWelcome()
            2 -> activity.showWelcome()
            1 -> {
                // Borra las preferencias y el historial.
                activity.prefs.edit().clear().apply()
                activity.openedIds.clear()
                activity.showSetup()
            }
            else -> activity.showWelcome()
        }
    }
}
