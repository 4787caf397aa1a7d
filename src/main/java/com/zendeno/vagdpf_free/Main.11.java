package com.zendeno.vagdpf_free;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.a_2;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Main extends AppCompatActivity {
    //region Activity general Declarations
    public static Boolean writePermissions;
    public Boolean activityFlag;
    public final Handler uiHandler;
    public Toast toast;
    public TextView errorAnchor;

    //Logger Folder Path Declarations
    private static File mediaStorage;
    private String logFileName;
    private static File fileDataStorageBackup;
    private static File fileDataStorage;
    private static DocumentFile documentFileDataStorage;
    private Boolean fileDataStorageWritten, fileDataStorageOverMaxLimit;
    private Boolean isAppInactive; //Check if the app is still alive, used to avoid sum of toasts
    //endregion Activity general Declarations


    //region Logger Declarations

    //Book/Layout of every single parameter to be shown on logger layout + data string for dpfDataLog
    private String sequenzaTitoliPerDataLog;
    //////////////////////////////////////////////////////////

    //Logger Sensor data Buffer
    private String atLogBetaBuffer;

    //CAN id used by the logger
    private int canID;

    //endregion Logger Declarations

    //region --Recycler view variables
    private static String preferenceDpfDataLanguage;

    private String applicationName;
    //endregion Recycler view variables

    private SharedPreferences mPreferences;

    /**
     * Appends one record to the log. On Android R and later it writes through the document tree
     * saved under "log_file_uri"; on older versions it writes through File paths. Only the first
     * call of a session (fileDataStorageWritten false) rotates the current log into the backup and
     * puts a header before the record.
     */
    public void appendLogDataOnSdcard(String dpfDataLog) {
        //Data written to the log, the log titles are put before it once every session.
        String logData = dpfDataLog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // "0" is the default and means no folder was picked. Both null and "0" return without
            // writing, without disabling logging and without a message.
            String fileUri = mPreferences.getString("log_file_uri", "0");

            if (fileUri == null) {
                return;
            }
            if (fileUri.equals("0")){
                return;
            }

            Uri docUri = Uri.parse(fileUri);
            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, docUri);

            // The names passed to createFile below carry no extension, while findFile searches for
            // ".txt"; the extension is expected to come from the "text/plain" MIME type.
            DocumentFile file = DocumentFile.fromTreeUri(this, docUri).findFile(logFileName + ".txt");
            DocumentFile filebackup = DocumentFile.fromTreeUri(this, docUri).findFile("Vag_DPF_log_backup.txt");

            try {
                if (file == null) {
                    file = pickedDir.createFile("text/plain", logFileName);
                }
                if (filebackup == null) {
                    filebackup = pickedDir.createFile("text/plain", "Vag_DPF_log_backup");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }

            // createFile can return null. Like the checks above, this exit leaves the write_log
            // preference unchanged.
            if (file == null || filebackup == null) {
                return;
            }
            if (!file.exists() || !filebackup.exists()){
                return;
            }

            InputStream in = null;
            OutputStream out = null;
            boolean failWriting = false;
            //Checking write permissions before writing log data to SD card. If its true.
            if (writePermissions) {
                if ((dpfDataLog.equals(""))) {
                    return;
                }
                //Checking if SD card is writable.
                if (isExternalStorageWritable()) {
                    //Checking if fileDataStorage was already written. If it wasn't begins the process of saving on SD card.
                    if (!fileDataStorageWritten) {
                        //Checking if log files exist. If true no needs to create again.
                        try {
                            if (filebackup.exists()) {
                                if (file.exists()) {
                                    // The old backup is deleted before a new one is created under
                                    // the same name, so a single backup entry remains.
                                    if (filebackup.delete()) {
                                        //Copying the log file into a new backup file.
                                        filebackup = pickedDir.createFile("text/plain", "Vag_DPF_log_backup");
                                        try {
                                            in = getContentResolver().openInputStream(file.getUri());
                                            out = getContentResolver().openOutputStream(filebackup.getUri());
                                            try {
                                                byte[] buffer = new byte[1024];
                                                int read;
                                                // read returns -1 at end of stream. Each pass writes
                                                // only the bytes actually read into the 1 KB buffer.
                                                while ((read = in.read(buffer)) != -1) {
                                                    out.write(buffer, 0, read);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (in != null) {
                                                    in.close();
                                                }
                                                if (out != null) {
                                                    out.close();
                                                }
                                            }
                                            if (out != null) {
                                                out.flush();
                                            }
                                            if (in != null) {
                                                in.close();
                                            }
                                            if (out != null) {
                                                out.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            failWriting = true;
                                        } finally {
                                            if (in != null) {
                                                in.close();
                                            }
                                            if (out != null) {
                                                out.close();
                                            }
                                        }
                                    } else {
                                        failWriting = true;
                                    }
                                } else {
                                    file = pickedDir.createFile("text/plain", logFileName);
                                    failWriting = file != null;
                                }
                            } else if (!file.exists()) {
                                file = pickedDir.createFile("text/plain", logFileName);
                                failWriting = file == null;
                            } else {
                                filebackup = pickedDir.createFile("text/plain", "Vag_DPF_log_backup");
                                try {
                                    in = getContentResolver().openInputStream(file.getUri());
                                    out = getContentResolver().openOutputStream(filebackup.getUri());
                                    out.write(in.toString().getBytes());
                                    out.flush();
                                    out.close();
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    failWriting = true;
                                } finally {
                                    if (in != null) {
                                        in.close();
                                    }
                                    if (out != null) {
                                        out.close();
                                    }
                                }
                            }
                            //Composing string to identify all sensor data contained in an auto log test session.
                            String saveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            String logTitles;
                            // Only English and Italian get a header; any other value gives an
                            // empty one. preferenceDpfDataLanguage must be non-null. The header
                            // opens with CRLF so it starts on its own line after the previous
                            // session's records.
                            if (preferenceDpfDataLanguage.equals("English")) {
                                logTitles = "\r\nSave date(yyyy-MM-dd HH:mm:ss): " + saveDate + " / Application Release: " + applicationName + " v.2.28.4 / Log Format: 1.3\r\n" + sequenzaTitoliPerDataLog + "\r\n";
                            } else if (preferenceDpfDataLanguage.equals("Italian")) {
                                logTitles = "\r\nData salvataggio(yyyy-MM-dd HH:mm:ss): " + saveDate + " / Versione Applicazione: " + applicationName + " v.2.28.4 / Formato Log: 1.3\r\n" + sequenzaTitoliPerDataLog + "\r\n";
                            } else {
                                logTitles = "";
                            }
                            //Checking if sensor data was acquired from Logger Beta
                            if (canID == 29) {
                                //Composing string to identify all sensor data contained in Logger Beta buffer.
                                logData = logTitles + "\r\n" + atLogBetaBuffer + "******************************\r\n" + dpfDataLog;
                            } else {
                                logData = logTitles + dpfDataLog;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        //Setting true to save writing the log titles once every session.
                        fileDataStorageWritten = true;
                    }
                    //Checking if failWriting is false.
                    if (!failWriting) {
                        //Adding a new line to later data.
                        String logLine = a_2.k(logData, "\r\n");
                        //Writing elm sensor Data at every line on the SD card.
                        try {
                            // Mode "wa" opens for append, so each record is added at the end
                            // instead of truncating the log.
                            out = getContentResolver().openOutputStream(file.getUri(), "wa");
                            out.write(logLine.getBytes());
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            failWriting = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            failWriting = true;
                        }
                        //Checking the log file dimensions, if the max limit was not already reached.
                        if (!fileDataStorageOverMaxLimit) {
                            checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, true);
                        }
                    }
                } else {
                    failWriting = true;
                }
            } else {
                failWriting = true;
            }

            // Any failure switches off the persisted "write_log" preference, so logging stays off
            // in later sessions until it is turned back on. The toast is skipped while
            // isAppInactive is true, so messages do not pile up.
            if (failWriting) {
                //Disabling data log writing on the SD card.
                mPreferences.edit().putBoolean("write_log", false).apply();
                toggleLogWriting(false);
                //Informing user log couldn't be saved.
                if (!a_2.z(this, R.string.log_file_not_saved_write_log_disabled,
                        errorAnchor) && !isAppInactive) {
                    toast.show();
                }
            }
            // This return keeps R and later devices out of the File-path branch below.
            return;
        }
        //Checking write permissions before writing log data to SD card. If its true.
        if (writePermissions) {
            // On this path an empty record or unwritable storage returns silently, and logging is
            // not disabled.
            if ((dpfDataLog.equals("")) || !isExternalStorageWritable()) {
                return;
            }

            boolean failWriting = false;
            //Checking if fileDataStorage was already written. If it wasn't begins the process of saving on SD card.
            if (!fileDataStorageWritten) {


                File mediaStorageDir = mediaStorage;
                //Checking if directory is not available and try creating it.
                if (!mediaStorageDir.exists()) {
                    // The mkdirs result is ignored; a missing folder shows up as an IOException
                    // from createNewFile below.
                    mediaStorageDir.mkdirs();
                }
                //Checking if log files exist. If true no needs to create again.
                try {
                    // The four cases are: no backup but a log exists, so the log is copied into a
                    // new backup; neither exists, so an empty log is created; a backup but no log,
                    // so the log is created; both exist, so the backup is deleted and then
                    // refilled from the log.
                    if (!fileDataStorageBackup.exists()) {
                        if (fileDataStorage.exists()) {
                            failWriting = !fileDataStorageBackup.createNewFile();
                            FileChannel dst = null;
                            FileChannel src = null;
                            try {
                                // FileOutputStream truncates the backup, so the copy replaces any
                                // earlier content.
                                dst = new FileOutputStream(fileDataStorageBackup).getChannel();
                                src = new FileInputStream(fileDataStorage).getChannel();
                                // The whole log is copied in one transferTo call, starting at
                                // position 0 and running for the source size.
                                src.transferTo(0, src.size(), dst);
                                src.close();
                            } catch (IOException e) {
                                failWriting = true;
                            } finally {
                                if (src != null) {
                                    src.close();
                                }
                                if (dst != null) {
                                    dst.close();
                                }
                            }
                        } else {
                            failWriting = !fileDataStorage.createNewFile();
                        }
                    } else if (!fileDataStorage.exists()) {
                        failWriting = !fileDataStorage.createNewFile();
                    } else if (!fileDataStorageBackup.delete()) {
                        failWriting = true;
                    } else {
                        FileChannel dst = null;
                        FileChannel src = null;
                        try {
                            dst = new FileOutputStream(fileDataStorageBackup).getChannel();
                            src = new FileInputStream(fileDataStorage).getChannel();
                            src.transferTo(0, src.size(), dst);
                            src.close();
                        } catch (IOException e) {
                            failWriting = true;
                        } finally {
                            if (src != null) {
                                src.close();
                            }
                            if (dst != null) {
                                dst.close();
                            }
                        }
                    }
                    //Composing string to identify all sensor data contained in an auto log test session.
                    String saveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    String logTitles;
                    if (preferenceDpfDataLanguage.equals("English")) {
                        logTitles = "\r\nSave date(yyyy-MM-dd HH:mm:ss): " + saveDate + " / Application Release: " + applicationName + " v.2.28.4 / Log Format: 1.3\r\n" + sequenzaTitoliPerDataLog + "\r\n";
                    } else if (preferenceDpfDataLanguage.equals("Italian")) {
                        logTitles = "\r\nData salvataggio(yyyy-MM-dd HH:mm:ss): " + saveDate + " / Versione Applicazione: " + applicationName + " v.2.28.4 / Formato Log: 1.3\r\n" + sequenzaTitoliPerDataLog + "\r\n";
                    } else {
                        logTitles = "";
                    }
                    //Checking if sensor data was acquired from Logger Beta
                    if (canID == 29) {
                        //Composing string to identify all sensor data contained in Logger Beta buffer.
                        logData = logTitles + "\r\n" + atLogBetaBuffer + "******************************\r\n" + dpfDataLog;
                    } else {
                        logData = logTitles + dpfDataLog;
                    }
                } catch (IOException e) {
                    // Only IOException is caught here. A null preferenceDpfDataLanguage or a null
                    // File field would propagate to the caller.
                    e.printStackTrace();
                }
                //Setting true to save writing the log titles once every session.
                fileDataStorageWritten = true;
            }
            //Checking if failWriting is false.
            if (!failWriting) {
                //Writing elm sensor Data at every line on the SD card.
                try {
                    //BufferedWriter for performance, true to append to the file
                    BufferedWriter buf = new BufferedWriter(new FileWriter(fileDataStorage, true));
                    // The record is followed by CRLF, so each call ends on a line break.
                    buf.append(logData);
                    buf.append("\r\n");
                    buf.flush();
                    buf.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //Checking the log file dimensions, if the max limit was not already reached.
                if (!fileDataStorageOverMaxLimit) {
                    checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, true);
                }
            }
        }
    }
}
