package com.brideno.refactor.webview;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.brideno.core.LVATabUtilities;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;

//Preload file html faqs, support
@Deprecated
public class CacheFileWebView {
    private static final String SUPPORT = "support";
    /**
     * Used both as the cache file name and as the flag that tells the task which page it fetches.
     */
    private static final String FAQS = "fags";

    /**
     * 2 means no preload has started, 1 means the support download is running, 0 means the FAQS
     * download has started; preload runs only at 2, so it runs at most once per instance.
     */
    private final AtomicInteger preloadFinish = new AtomicInteger(2);
    /**
     * True from preload until the chained FAQS task finishes.
     */
    private final AtomicBoolean resetPreload = new AtomicBoolean(false);
    /**
     * Keeps preloadSupport and preloadFaqs from starting a second download while one is running.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(false);

    private String urlSupport;
    private String urlFaqs;
    /**
     * Weak, so a pending download does not keep a closed WebView alive.
     */
    private WeakReference<WebView> currentWebView;

    private static CacheFileWebView instance;

    private String urlFlag;

    public static CacheFileWebView getInstance() {
        if (instance == null) {
            instance = new CacheFileWebView();
        }
        return instance;
    }

    public static void preload(String urlSupport, String urlFaqs) {
        // Nothing starts while the device is offline; preloadFinish stays at 2, so a later call
        // can try again.
        if (getInstance().preloadFinish.get() == 2 && LVATabUtilities.isConnected()) {
            getInstance().resetPreload.set(true);
            getInstance().execute(urlSupport, SUPPORT);
            getInstance().preloadFinish.getAndDecrement();
            getInstance().urlFaqs = urlFaqs;
        }
    }


    private void execute(String url, String urlFlag) {
        new PreloadContentWebView().execute(url, urlFlag);
    }

    public void preloadSupport(String url, WebView html) {
        if (resetPreload.get()) return;
        if (isExistSupport()) {
            html.loadUrl("file://" + getPathSupportFile());
        } else {
            currentWebView = new WeakReference<>(html);
            if (!isLoading.get()) {
                execute(url, SUPPORT);
            }
        }
    }

    public void preloadFaqs(String url, WebView html) {
        if (resetPreload.get()) return;
        if (isExistFaqsFile()) {
            html.loadUrl("file://" + getPathFaqsFile());
        } else {
            currentWebView = new WeakReference<>(html);
            if (!isLoading.get()) {
                execute(url, FAQS);
            }
        }
    }

    private class PreloadContentWebView extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... params) {
            // Stores which page this task fetches; onPostExecute matches the file path against it.
            urlFlag = params[1];
            isLoading.set(true);
            File file;
            if (params[1].equalsIgnoreCase(SUPPORT)) {
                file = createCacheSupport();
            } else {
                file = createCacheFaqs();
            }
            // On a download error the empty or partial file is deleted, so it does not count as
            // cached and the next preload fetches the page again.
            try {
                FileUtils.copyURLToFile(new URL(params[0]), file);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
            // The File is returned even after a failed download, so onPostExecute still runs its
            // bookkeeping.
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            Log.d("CacheFileWebView", "call onPostExecute");
            // Delivers the file to the waiting WebView only if it matches the current flag, and
            // only while that WebView has not been collected.
            if (file.getPath().contains(urlFlag) && currentWebView != null) {
                WebView webView = currentWebView.get();
                if (webView != null) webView.loadUrl("file://" + file.getPath());
                // Cleared so that each WebView receives one file only.
                currentWebView = null;
            }

            // Checked before the branch below, so the decrement there to 0 does not clear
            // resetPreload yet; it is cleared when the FAQS task finishes.
            if (preloadFinish.get() == 0) {
                resetPreload.set(false);
                Log.d("CacheFileWebView", "onPostExecute: done support and faqs");
            }

            // Example: preload leaves 1; when support finishes, this starts the FAQS task and
            // drops the count to 0.
            if (preloadFinish.get() == 1) {
                urlSupport = null;
                if (urlFaqs != null) {
                    getInstance().execute(urlFaqs, FAQS);
                    preloadFinish.getAndDecrement();
                }
            }
            // Reset last, after any follow-up task has been started.
            isLoading.set(false);
        }
    }

    /**
     * createNewFile leaves an existing file in place; copyURLToFile then writes over it.
     */
    private File createCacheSupport() {
        File directory = new File(getPathCacheDirectory());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File supportFile = new File(directory, SUPPORT);
        try {
            supportFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return supportFile;
    }

    private File createCacheFaqs() {
        File directory = new File(getPathCacheDirectory());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File faqsFile = new File(directory, FAQS);
        try {
            faqsFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return faqsFile;
    }

    private String getPathCacheDirectory() {
        // Needs LVATabUtilities.context to be set before any cache path is built.
        return LVATabUtilities.context.getFilesDir() + "/cache";
    }

    private String getPathSupportFile() {
        return getPathCacheDirectory() + "/" + SUPPORT;
    }

    private String getPathFaqsFile() {
        return getPathCacheDirectory() + "/" + FAQS;
    }

    /**
     * Existence means cached, since failed downloads delete their file.
     */
    private boolean isExistSupport() {
        return new File(getPathSupportFile()).exists();
    }

    private boolean isExistFaqsFile() {
        return new File(getPathFaqsFile()).exists();
    }

    private CacheFileWebView() {

    }
}
