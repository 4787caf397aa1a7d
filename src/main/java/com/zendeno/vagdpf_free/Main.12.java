package com.zendeno.vagdpf_free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity that sets up the UI and owns the log-writing permission checks. The permission flags
 * and storage handles are static, so they are shared by every instance and survive recreation of
 * the activity.
 */
@SuppressWarnings({"FieldCanBeLocal", "unchecked", "unused"})
public class Main extends AppCompatActivity { //Activity principale per inizializzare il form grafico e sue proprietà.

    public final Handler uiHandler;
    public final Handler autoupdateHandler;
    public final Handler wifiHandler;
    public final Runnable pingRunnable;
    public final Runnable watchdogRunnable;

    public TextView errorAnchor;

    public WifiManager wifiManager;

    public Toast toast;
    public Toast restartToast;
    public AlertDialog.Builder logDirectoryDialogBuilder;

    private SharedPreferences mPreferences;

    // Set to true only when the Bluetooth enable request (code 104) comes back with RESULT_OK.
    public static Boolean bluetoothEnabledByApp;
    public static Boolean writePermissions;
    public static Boolean postNotificationPermissions;
    private static File fileStorage;
    private static File fileDataStorage;
    // Log file picked inside the user-chosen tree, found once per process and then appended to.
    private static DocumentFile logFileTxt;
    private static DocumentFile documentFileDataStorage;
    private static DocumentFile documentMediaStorage;

    // True for 2000 ms after the first Back press. A second press in that window finishes the
    // activity.
    private boolean doubleBackToExitPressedOnce;
    private Boolean isAppInactive;

    @SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
    public void checkWritePermissionsOnToggleLogWriting(){ //Verifica la presenza dei permessi in scrittura al fine della scrittura del log su sdcard in modo esplicito (impostazioni).

        // Below Android 11 the runtime WRITE_EXTERNAL_STORAGE permission decides. From Android 11
        // a writable folder picked through the Storage Access Framework decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                writePermissions = false;
                // The user's answer to code 198 arrives in onRequestPermissionsResult, not here,
                // so logging is not turned on in this branch.
                ActivityCompat.requestPermissions(Main.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 198);
            } else {
                writePermissions = true;
                mPreferences.edit().putBoolean("write_log", true).apply();
                toggleLogWriting(true);
                checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
            }
        } else {
            if (documentMediaStorage!=null && documentMediaStorage.canWrite()) {
                writePermissions = true;
                mPreferences.edit().putBoolean("write_log", true).apply();
                toggleLogWriting(true);
                checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
            }
            // This branch never sets the flag back to false, so a true left by an earlier check
            // skips the dialog.
            if (!writePermissions){
                logDirectoryDialogBuilder = new AlertDialog.Builder(Main.this);
                // Not cancelable, so touching outside cannot close the dialog without a choice.
                // Back is handled by the key listener below.
                logDirectoryDialogBuilder.setCancelable(false);
                logDirectoryDialogBuilder.setTitle(getResources().getString(R.string.log_directory_choice));
                logDirectoryDialogBuilder.setMessage(getResources().getString(R.string.log_directory_choice_message));

                logDirectoryDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @SuppressLint("InlinedApi")
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Request code 398 sends the picked folder to the onActivityResult branch that
                    // turns logging on and checks the storage size.
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.log_directory_choice)), 398);
                }
                });

                logDirectoryDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        writePermissions = false;
                        getPrefs(Main.this).edit().putBoolean("write_log", false).apply();
                        disableLogWriting(Main.this);
                        errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                        if (!isFinishing() && !getAppInactive(Main.this))
                            toast.show();

                    }
                });

                logDirectoryDialogBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        // Back is treated like Cancel: logging is switched off and the "write_log"
                        // preference is cleared.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            arg0.dismiss();
                            writePermissions = false;
                            getPrefs(Main.this).edit().putBoolean("write_log", false).apply();
                            disableLogWriting(Main.this);
                            errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                            if (!isFinishing() && !getAppInactive(Main.this))
                                toast.show();
                        }
                        // Returning true consumes every key, not just Back, while the dialog is
                        // up.
                        return true;
                    }
                });
                Dialog dialog = logDirectoryDialogBuilder.create();
                // Shown only while the activity is active and not finishing, so no window is
                // attached to a dying activity.
                if (!isFinishing() && !isAppInactive)
                    dialog.show();
            }
        }
    }

    // With askForPermissions false this only refreshes writePermissions and never prompts the
    // user.
    public void checkWritePermissionsOnStart(boolean askForPermissions){ //Verifica la presenza dei permessi in scrittura al fine della scrittura del log su sdcard in avvio applicazione.

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                writePermissions = false;
                if (askForPermissions)
                    ActivityCompat.requestPermissions(Main.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 197);
            } else {
                writePermissions = true;
            }
        } else {
            if (documentMediaStorage!=null && documentMediaStorage.canWrite()) {
                writePermissions = true;
            }
            if (!writePermissions && (askForPermissions)){
                logDirectoryDialogBuilder = new AlertDialog.Builder(Main.this);
                logDirectoryDialogBuilder.setCancelable(false);
                logDirectoryDialogBuilder.setTitle(getResources().getString(R.string.log_directory_choice));
                logDirectoryDialogBuilder.setMessage(getResources().getString(R.string.log_directory_choice_message));

                logDirectoryDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Code 397 stores the folder but does not turn logging on. Only a failure
                        // changes "write_log".
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.log_directory_choice)), 397);
                    }
                });

                logDirectoryDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        writePermissions = false;
                        getPrefs(Main.this).edit().putBoolean("write_log", false).apply();
                        disableLogWriting(Main.this);
                        errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                        if (!isFinishing() && !getAppInactive(Main.this))
                            toast.show();

                    }
                });

                logDirectoryDialogBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            arg0.dismiss();
                            writePermissions = false;
                            getPrefs(Main.this).edit().putBoolean("write_log", false).apply();
                            disableLogWriting(Main.this);
                            errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                            if (!isFinishing() && !getAppInactive(Main.this))
                                toast.show();
                        }
                        return true;
                    }
                });
                Dialog dialog = logDirectoryDialogBuilder.create();
                if (!isFinishing() && !isAppInactive)
                    dialog.show();
            }
        }
    }

    // Unlike the other checks, Cancel or Back here leaves the "write_log" preference untouched.
    public void checkWritePermissionsManual(){ //Verifica la presenza dei permessi in scrittura al fine della scrittura del log su sdcard in modo esplicito (manual).

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                writePermissions = false;
                ActivityCompat.requestPermissions(Main.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 199);
            } else {
                writePermissions = true;
                toggleDebugLogWriting();
            }
        } else {
            if (documentMediaStorage!=null && documentMediaStorage.canWrite()) {
                writePermissions = true;
                toggleDebugLogWriting();
            }
            if (!writePermissions){
                logDirectoryDialogBuilder = new AlertDialog.Builder(Main.this);
                logDirectoryDialogBuilder.setCancelable(false);
                logDirectoryDialogBuilder.setTitle(getResources().getString(R.string.log_directory_choice));
                logDirectoryDialogBuilder.setMessage(getResources().getString(R.string.log_directory_choice_message));

                logDirectoryDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.log_directory_choice)), 399);
                    }
                });

                logDirectoryDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        writePermissions = false;
                        errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                        if (!isFinishing() && !getAppInactive(Main.this))
                            toast.show();

                    }
                });

                logDirectoryDialogBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            arg0.dismiss();
                            writePermissions = false;
                            errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                            if (!isFinishing() && !getAppInactive(Main.this))
                                toast.show();
                        }
                        return true;
                    }
                });
                Dialog dialog = logDirectoryDialogBuilder.create();
                if (!isFinishing() && !isAppInactive)
                    dialog.show();
            }
        }
    }

    // Silent check. From Android 11 it can only raise the flag, never clear it.
    public void checkWritePermissionsOnly(){ //Verifica la presenza dei permessi in scrittura al fine della scrittura del log su sdcard in qualsiasi modo.

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                writePermissions = true;
            } else {
                writePermissions = false;
            }
        } else {
            if (documentMediaStorage!=null && documentMediaStorage.canWrite()) {
                writePermissions = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            restartToast.cancel();
            toast.cancel();
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        toast.cancel();
        anchorView.setText(getResources().getString(R.string.press_again_to_exit));
        if (!isFinishing() && !isAppInactive)
            restartToast.show();

        // The Handler is bound to the calling (main) thread. After 2000 ms the double-press state
        // is reset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetDoubleBackExit(Main.this);
            }
        }, 2000);
    }

    @Override
    public final void attachBaseContext(Context newBase) { //Come personalizzare il fontscale di una app.
        // Runs before onCreate, so every resource lookup already sees the wrapped font scale.
        super.attachBaseContext(ScaledContextWrapper.wrap(newBase));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The override is replaced by the base configuration, which keeps the scaled font
        // settings. Only its uiMode is carried over, so night mode still follows the request.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public TextView textView;
    public TextView anchorView;
    public Boolean activeFlag;

    // Each call appends one line: epoch millis, a tab, the data, then CRLF. The first write of a
    // process is preceded by a header with the date and release. Empty data returns without
    // writing and without the failure toast.
    public void appendLogDebugOnSdcard(String data){ //Scrittura del log su sdcard per debug.

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (writePermissions) {
                if (data.equals(""))
                    return;
                if (isExternalStorageWritable()) {
                    // The file is chosen once and kept in a static, so later calls append to the
                    // same file.
                    if (fileStorage == null) {
                        File folder = new File(Environment.getExternalStorageDirectory() + "/Vag_DPF_log");

                        if (!folder.exists())
                            folder.mkdirs();

                        try {
                            // Primo file di log libero (al massimo 1000 tentativi).
                            for (int i = 0; i < 1000; i++) {
                                // Takes the first unused index from 0 to 999. If all exist, index
                                // 999 is kept and appended to, because createNewFile leaves an
                                // existing file as it is.
                                fileStorage = new File(folder + "/Vag_DPF_beta_running_log" + i + ".txt");
                                if (!fileStorage.exists())
                                    break;
                            }
                            fileStorage.createNewFile();
                            String header = "\r\nData salvataggio(yyyy-MM-dd HH:mm:ss): " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " / Application Release: 2.28.4\r\n";
                            data = header + data;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // true opens the file in append mode.
                        BufferedWriter buf = new BufferedWriter(new FileWriter(fileStorage, true));
                        buf.append(System.currentTimeMillis() + "\t");
                        buf.append(data);
                        buf.append("\r\n");
                        buf.flush();
                        buf.close();
                        // Success returns here. Every other path falls through to the failure
                        // handling below.
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when there is no permission, the storage is not mounted, or the write threw.
            // Debug logging is toggled and the user is warned.
            toggleDebugLogWriting();
            errorAnchor.setText(getResources().getString(R.string.log_file_not_saved));
            if (!isFinishing() && ! isAppInactive)
                toast.show();
        } else {
            if (writePermissions) {
                if (data.equals(""))
                    return;
                if (isExternalStorageWritable()) {
                    if (logFileTxt == null) {
                        // "0" is the default for "no folder picked yet".
                        String uri = mPreferences.getString("log_file_uri", "0");
                        if (uri == null) {
                            return;
                        }
                        if (!uri.equals("0")) {
                            Uri treeUri = Uri.parse(uri);
                            DocumentFile pickedDir = DocumentFile.fromTreeUri(Main.this, treeUri);
                            for (int i = 0; i < 1000; i++) {
                                // Each findFile call lists the whole tree. An existing name moves
                                // on to the next index, and the first missing name is created.
                                logFileTxt = DocumentFile.fromTreeUri(Main.this, treeUri).findFile("Vag_DPF_beta_running_log" + i + ".txt");
                                if (logFileTxt != null)
                                    continue;
                                try {
                                    // pickedDir is null when no tree can be built from the stored
                                    // URI. The resulting NullPointerException ends the call
                                    // without writing.
                                    logFileTxt = pickedDir.createFile("text/plain", "Vag_DPF_beta_running_log" + i + ".txt");

                                } catch (NullPointerException io) {
                                    io.printStackTrace();
                                    return;
                                }
                                // Stops at the first created file. If all 1000 names exist, the
                                // file with index 999 stays selected.
                                break;
                            }
                            if (!logFileTxt.exists())
                                return;

                            String header = "\r\nData salvataggio(yyyy-MM-dd HH:mm:ss): " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " / Application Release: 2.28.4\r\n";
                            data = header + data;
                        }
                    }

                    String text = System.currentTimeMillis() + "\t" + data + "\r\n";
                    try {
                        // Mode "wa" opens the document for writing in append mode, so earlier
                        // lines are kept.
                        OutputStream buf = getContentResolver().openOutputStream(logFileTxt.getUri(), "wa");
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        buf.write(text.getBytes());
                        buf.flush();
                        buf.close();
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            toggleDebugLogWriting();
            errorAnchor.setText(getResources().getString(R.string.log_file_not_saved));
            if (!isFinishing() && ! isAppInactive)
                toast.show();
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "UnusedDeclaration"})
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public void checkPostNotificationPermissions(){
        // POST_NOTIFICATIONS exists only from Android 13. Below that postNotificationPermissions
        // is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                postNotificationPermissions = false;
                // The answer to code 193 arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Main.this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 193);
            } else {
                postNotificationPermissions = true;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 100 reloads changed preferences, 101 and 102 follow the Wi-Fi settings,
        // 104 is the Bluetooth enable request, and 397, 398 and 399 are the folder pickers.
        if (requestCode == 100) {

            checkAndLoadPrefChanged();

        } else if (requestCode == 101) {

            if (wifiManager.isWifiEnabled()) {
                // Waits 300 ms before running the watchdog once Wi-Fi reports enabled.
                wifiHandler.postDelayed(watchdogRunnable, 300);
            }

        } else if (requestCode == 102) {

            if (wifiManager.isWifiEnabled()) {
                startWifiConnection();
            } else {
                errorAnchor.setText(getResources().getString(R.string.wifi_must_be_enable));
                if (!isFinishing())
                    toast.show();

            }

            } else if (requestCode == 104) {

                if (resultCode == Activity.RESULT_OK) {
                    bluetoothEnabledByApp = true;
                    connectDevice();
                }
            } else if (requestCode == 399) { //Selezione directory da checkWritePermissionsManual().
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    // The tree URI is stored as a string and reopened later by
                    // appendLogDebugOnSdcard.
                    mPreferences.edit().putString("log_file_uri", treeUri.toString()).apply();
                    // The persistable grant keeps read/write access to the tree after a restart.
                    // Without it the stored URI would stop working.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    writePermissions = true;
                } else {
                        writePermissions = false;
                    errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                    if (!isFinishing() && !isAppInactive)
                        toast.show();
                }
            } else if (requestCode == 398) { //Selezione directory da checkWritePermissionsOnToggleLogWriting().
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    mPreferences.edit().putString("log_file_uri", treeUri.toString()).apply();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    writePermissions = true;
                    mPreferences.edit().putBoolean("write_log", true).apply();
                    toggleLogWriting(true);
                    // Runs here on success and again after the if/else, so a successful pick
                    // checks the storage twice.
                    checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
                } else {
                    writePermissions = false;
                    mPreferences.edit().putBoolean("write_log", false).apply();
                    toggleLogWriting(false);
                    errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                    if (!isFinishing())
                        toast.show();
                }
                // Runs for both outcomes, including a cancelled pick.
                checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
            } else if (requestCode == 397) { //Selezione directory da checkWritePermissionsOnStart().
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    mPreferences.edit().putString("log_file_uri", treeUri.toString()).apply();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    writePermissions = true;
                } else {
                    writePermissions = false;
                    mPreferences.edit().putBoolean("write_log", false).apply();
                    toggleLogWriting(false);
                    errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                    if (!isFinishing() && !isAppInactive)
                        toast.show();
                }
            }
    }
}
