/*
 * Handles file work for chat and profile screens through one lazily created instance. It lists a
 * storage folder as maps for a file browser, with a sort order and size and icon helpers, turns a
 * picked uri into a local path, opens a chat file in another app, downloads files and uploads a
 * head image. Downloads and the upload each run on a new thread and hand their result to the main
 * thread, through mainHandler or runOnUiThread, before touching dialogs, toasts or views. OpenFile
 * checks the disk first and downloads only when the file is missing, so a copy saved under
 * backupPath is reused later. copy always closes both streams it is given.
 */
package cn.veltelio.shipping.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.http.HttpResponse;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Files of the chat and the profile: browsing the storage to pick files, sizes, icons, opening a
 * received file (downloading it first), downloading heads, and uploading the user's head image.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * getUriForFile needs a FileProvider declared with this same authority.
     */
    private static final String AUTHORITY = "cn.veltelio.shipping.fileprovider";

    /**
     * Created by getInstance on first use; the method is synchronized so two threads never create
     * two instances.
     */
    private static FileUtil fileUtil;

    /**
     * Bound to the main looper, so runnables posted from download threads run on the UI thread,
     * where dialogs and toasts may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FileUtil getInstance() {
        if (fileUtil == null) {
            fileUtil = new FileUtil();
        }
        return fileUtil;
    }

    /**
     * Root of the file browser: the external storage.
     */
    public String getBasePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * "<number> <unit>" with unit B, KB, MB or GB, e.g. "0 B", "2.5 MB" (callers split on the
     * space and parse the number).
     */
    public String getFileSize(String path) {
        // File.length is 0 for a missing file, so a bad path gives "0 B" rather than an error.
        return formatSize(new File(path).length());
    }

    private String formatSize(long size) {
        // US symbols keep the decimal separator a dot in every locale, so callers that parse the
        // number never meet a comma; "#.##" drops trailing zeros, so 1536 bytes is "1.5 KB" and
        // 2621440 bytes is "2.5 MB".
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        // Thresholds are powers of 1024: 1023 stays "1023 B", and 1024 becomes "1 KB".
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + " KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + " MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }

    /**
     * Size of a chat file in kilobytes, e.g. "12.5KB".
     */
    public String SizeToKb(long size) {
        // Always one decimal, even below 1 KB: 100 bytes gives "0.1KB" and 0 gives "0.0KB".
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        return df.format(size / 1024.0) + "KB";
    }

    /**
     * The entries of a folder, or null when path is not a readable folder. Each map holds fName,
     * fPath, fIsDir (Boolean), fFileType (the lower-case extension, "" without one), and for a
     * folder fSonDirs and fSonFiles (Integer counts of its folders and files).
     */
    public List<Map<String, Object>> getSonNode(String path) {
        // listFiles returns null when path is not a folder or cannot be read, and that null is
        // passed on; an empty folder gives an empty list.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (File file : files) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fName", file.getName());
            map.put("fPath", file.getAbsolutePath());
            map.put("fIsDir", file.isDirectory());
            map.put("fFileType", getExtension(file.getName()));
            if (file.isDirectory()) {
                int sonDirs = 0;
                int sonFiles = 0;
                // Counts only direct children; an unreadable subfolder counts as 0 folders and 0
                // files.
                File[] sons = file.listFiles();
                if (sons != null) {
                    for (File son : sons) {
                        if (son.isDirectory()) {
                            sonDirs++;
                        } else {
                            sonFiles++;
                        }
                    }
                }
                map.put("fSonDirs", sonDirs);
                map.put("fSonFiles", sonFiles);
            }
            list.add(map);
        }
        return list;
    }

    /**
     * Folders first, then by name, ignoring case.
     */
    public Comparator<Map<String, Object>> defaultOrder() {
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                // Expects maps built by getSonNode, which always hold fIsDir and fName.
                boolean aDir = (Boolean) a.get("fIsDir");
                boolean bDir = (Boolean) b.get("fIsDir");
                if (aDir != bDir) {
                    // A folder goes first whichever argument it is.
                    return aDir ? -1 : 1;
                }
                return a.get("fName").toString().compareToIgnoreCase(b.get("fName").toString());
            }
        };
    }

    private String getExtension(String name) {
        // The last dot wins, so "a.tar.gz" gives "gz"; a name ending in a dot gives "", and
        // ".nomedia" gives "nomedia".
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Local path of a picked file: the path of a file uri, the media store's path of a content
     * uri, or else a copy of its content in the app's cache folder.
     */
    public String setFile(Uri uri, Activity activity) {
        // A file uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks the provider for its DATA column; when no row or no value comes back, path stays
        // null and the content is copied instead.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        if (path == null) {
            // The cache file is named after the uri's last segment, so a later pick with the same
            // name overwrites it.
            File file = new File(activity.getCacheDir(), new File(uri.getLastPathSegment()).getName());
            try {
                InputStream in = activity.getContentResolver().openInputStream(uri);
                // copy closes both streams, even when it fails.
                copy(in, new FileOutputStream(file));
                path = file.getAbsolutePath();
            } catch (IOException e) {
                // On failure path stays null and is returned as null.
                Log.e(TAG, "setFile: " + e);
            }
        }
        return path;
    }

    /**
     * The icon of a file type (an extension, with or without its dot; "file" is a folder).
     */
    public void SetFIleIcon(String ext, ImageView imageView, Context context) {
        // The dot is optional and case is ignored: ".PDF" and "pdf" both get the PDF icon, and
        // unknown or empty types get the generic icon.
        String type = ext.startsWith(".") ? ext.substring(1) : ext;
        type = type.toLowerCase(Locale.US);
        int icon;
        // "file" marks a folder here, not an extension.
        if ("file".equals(type)) {
            icon = R.drawable.file_icon_folder;
        } else if ("doc".equals(type) || "docx".equals(type)) {
            icon = R.drawable.file_icon_word;
        } else if ("xls".equals(type) || "xlsx".equals(type) || "csv".equals(type)) {
            icon = R.drawable.file_icon_excel;
        } else if ("ppt".equals(type) || "pptx".equals(type)) {
            icon = R.drawable.file_icon_ppt;
        } else if ("pdf".equals(type)) {
            icon = R.drawable.file_icon_pdf;
        } else if ("txt".equals(type) || "log".equals(type) || "xml".equals(type)) {
            icon = R.drawable.file_icon_txt;
        } else if ("jpg".equals(type) || "jpeg".equals(type) || "png".equals(type) || "gif".equals(type) || "bmp".equals(type)) {
            icon = R.drawable.file_icon_image;
        } else if ("zip".equals(type) || "rar".equals(type) || "7z".equals(type)) {
            icon = R.drawable.file_icon_zip;
        } else if ("mp3".equals(type) || "amr".equals(type) || "wav".equals(type) || "aac".equals(type)) {
            icon = R.drawable.file_icon_audio;
        } else if ("mp4".equals(type) || "avi".equals(type) || "3gp".equals(type) || "mov".equals(type)) {
            icon = R.drawable.file_icon_video;
        } else {
            icon = R.drawable.file_icon_other;
        }
        imageView.setImageResource(icon);
    }

    /**
     * Opens a chat file: the local file when localPath is one (a file this user sent), else the
     * copy saved as backupPath/fileName, else it is downloaded there first and then opened.
     */
    public void OpenFile(String localPath, String url, String fileName, String backupPath, Context context) {
        // localPath is used only when it names an existing regular file; otherwise the copy under
        // backupPath is tried, such as a received file that was downloaded earlier.
        File file = localPath == null ? null : new File(localPath);
        if (file == null || !file.isFile()) {
            file = new File(backupPath, fileName);
        }
        if (file.isFile()) {
            openFile(file, context);
        } else {
            // Downloads with a progress dialog and open "Y", so the file opens once it arrives and
            // is saved where the next call will find it.
            DownFile(backupPath, url, fileName, "Y", context);
        }
    }

    private void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the view intent start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
        if (mime == null) {
            mime = "*/*";
        }
        Uri uri;
        // From API 24 on, file uris may not leave the app, so a FileProvider content uri is sent
        // with read permission granted; older versions get the plain file uri.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mime);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the type, a toast is shown instead of a crash.
            Toast.makeText(context, R.string.core_file_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads url to dir/fileName behind a progress dialog; with open "Y" the file is opened
     * when it has arrived. A failed download shows a toast.
     */
    public void DownFile(String dir, String url, String fileName, String open, final Context context) {
        // The dialog needs a context that can show one, such as an Activity.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.core_file_downloading));
        dialog.show();
        // The dialog is dismissed on the main thread when the download ends, whether or not it
        // succeeded.
        download(dir, url, fileName, open, context, dialog);
    }

    /**
     * Downloads url to dir/fileName in the background, with nothing shown (heads of chat users);
     * with open "Y" the file is opened when it has arrived.
     */
    public void DownFileNoDialog(String dir, String url, String fileName, String open, Context context) {
        // With no dialog, a failure is only logged and no toast is shown.
        download(dir, url, fileName, open, context, null);
    }

    private void download(final String dir, final String url, final String fileName, final String open,
                          final Context context, final ProgressDialog dialog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                // An I/O failure leaves file null, which the main-thread step below treats as a
                // failed download.
                try {
                    file = downloadFile(dir, url, fileName);
                } catch (IOException e) {
                    Log.e(TAG, "download " + url + ": " + e);
                }
                final File done = file;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The failure toast is tied to the dialog, so DownFileNoDialog fails
                        // silently.
                        if (dialog != null) {
                            dialog.dismiss();
                            if (done == null) {
                                Toast.makeText(context, R.string.core_file_download_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Opened only when the file arrived and open is exactly "Y"; any other
                        // value just saves it.
                        if (done != null && "Y".equals(open)) {
                            openFile(done, context);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * GETs url into dir/fileName; the body goes to a ".part" file first, so a broken download is
     * never taken for a saved file.
     */
    private File downloadFile(String dir, String url, String fileName) throws IOException {
        File folder = new File(dir);
        // Creates dir and its parents when missing.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        // The body goes to fileName plus ".part", such as "report.pdf.part", and is renamed only
        // after the whole body was copied.
        File part = new File(folder, fileName + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(60 * 1000);
        try {
            // Any status other than 200 fails the download before any file is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            copy(conn.getInputStream(), new FileOutputStream(part));
        } finally {
            // disconnect runs on success and on failure alike.
            conn.disconnect();
        }
        // A false from renameTo becomes an IOException, so the caller sees a failure and not a
        // missing file.
        if (!part.renameTo(file)) {
            throw new IOException("cannot save " + file);
        }
        return file;
    }

    /**
     * Copies in 8 KB chunks until the end of the stream, then closes both streams in every case,
     * so callers must not use them afterwards.
     */
    private void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Uploads the user's new head image (multipart/form-data, part "file") to url in the
     * background. The answer is the platform's HttpResponse: on Success the image is shown in
     * imageView, otherwise its Msg (or a failure note) is shown.
     */
    public void uploadHeadFile(final Activity activity, final String filePath, final String url,
                               final Context context, final ImageView imageView) {
        // The network work runs on a new thread, while parsing the answer and all UI work run on
        // the activity's UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    body = postFile(url, new File(filePath));
                } catch (IOException e) {
                    Log.e(TAG, "upload " + url + ": " + e);
                }
                final String result = body;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpResponse response = null;
                        try {
                            // Any exception while parsing is caught, so a null or non-JSON answer
                            // leaves response null and ends in the failure toast.
                            response = JSON.parseObject(result, HttpResponse.class);
                        } catch (Exception e) {
                            Log.e(TAG, "upload answer: " + result);
                        }
                        if (response != null && response.Success) {
                            // On success the local file, not anything fetched back, is shown as a
                            // circle in imageView.
                            GildeUtil.getInstance().setCircleImg(new File(filePath), imageView, context);
                            Toast.makeText(context, R.string.core_upload_head_success, Toast.LENGTH_SHORT).show();
                        } else if (response != null && response.Msg != null && response.Msg.length() > 0) {
                            Toast.makeText(context, response.Msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.core_upload_head_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private String postFile(String url, File file) throws IOException {
        // The boundary is made different for each call from the current time.
        String boundary = "----ShippingBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(60 * 1000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Body layout: the opening boundary line, the part headers, a blank line, the raw file
            // bytes, then the closing boundary ending in "--".
            out.writeBytes("--" + boundary + "\r\n");
            // Written as UTF-8 bytes because writeBytes keeps only the low byte of each char,
            // which would garble a non-ASCII file name.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n")
                    .getBytes("UTF-8"));
            // The part is always declared as JPEG, whatever the file holds.
            out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();
            // Below 400 the normal stream is read; for error codes the error stream is read, so
            // the server's JSON message still reaches the caller.
            InputStream answer = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can return null when the server sent no body, and that case becomes
            // an IOException.
            if (answer == null) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // copy closes both the answer stream and the buffer.
            copy(answer, bytes);
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
