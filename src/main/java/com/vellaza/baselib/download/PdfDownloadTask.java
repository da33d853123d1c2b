/*
 * Background download that copies a URL's bytes into a file and reports the outcome in a long
 * toast. execute takes three strings in order: the URL, the folder path and the file name.
 * doInBackground creates the folder, streams the download into the file and returns it, or null on
 * any exception inside the try, and onPostExecute on the main thread picks the completion or
 * failure message from that.
 */
package com.vellaza.baselib.download;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.vellaza.baselib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file: execute(url, folder, fileName) saves it as folder/fileName and says where.
 */
public class PdfDownloadTask extends AsyncTask<String, Void, File> {
    private final Context context;

    public PdfDownloadTask(Context context) {
        // The application context outlives any screen, so the toast can still be shown after the
        // starting activity has closed.
        this.context = context.getApplicationContext();
    }

    @Override
    protected File doInBackground(String... params) {
        File folder = new File(params[1]);
        File file = new File(folder, params[2]);
        // FileOutputStream cannot create missing folders; the result of mkdirs is not checked
        // since it is false also when the folder already exists.
        folder.mkdirs();
        try (InputStream in = new URL(params[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Writes only count bytes, since a read often fills less than the buffer.
                out.write(buffer, 0, count);
            }
            return file;
        } catch (Exception e) {
            // A bad URL, network error or unwritable file all become null and so the failure
            // toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        Toast.makeText(context, file != null ? context.getString(R.string.core_download_complete, file.getPath())
                : context.getString(R.string.core_download_failed), Toast.LENGTH_LONG).show();
    }
}
