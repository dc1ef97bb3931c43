/*
 * Displays an EPUB book in one WebView. A static helper starts the activity with a tab id and a
 * URL. onCreate shows the tab name, then a worker thread gets the local file through
 * DownloadHelper.getViewerFile and parses it with readBook. The result goes to showBook on the UI
 * thread, which either loads the HTML or shows an error and finishes. readBook follows
 * META-INF/container.xml to the package document, maps manifest item ids to hrefs and joins the
 * body of each spine document in itemref order.
 */
package com.brideno.refactor.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.download.DownloadHelper;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shows an EPUB book as one page of HTML: the book is fetched into the cache when needed, and
 * the bodies of its XHTML documents are joined in reading (spine) order.
 */
public class EPubViewerActivity extends Activity {

    private static final String EXTRA_TAB_ID = "tabId";
    private static final String EXTRA_URL = "url";
    /**
     * DOTALL lets a body span many lines, and the greedy group runs to the last closing body tag.
     */
    private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * The reluctant group takes only the first title.
     */
    private static final Pattern TITLE = Pattern.compile("<dc:title[^>]*>(.*?)</dc:title>", Pattern.DOTALL);

    public static void openEPUBViewerWithIntentAutoDownload(Activity activity, String tabId, String url) {
        Intent intent = new Intent(activity, EPubViewerActivity.class);
        intent.putExtra(EXTRA_TAB_ID, tabId);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epub_viewer);
        Tab tab = LVATabUtilities.vidAppTabs.get(getIntent().getStringExtra(EXTRA_TAB_ID));
        if (tab != null) {
            ((TextView) findViewById(R.id.viewer_title)).setText(tab.getName());
        }
        findViewById(R.id.viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final String url = getIntent().getStringExtra(EXTRA_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when reading fails, and showBook turns null into an error toast and
                // finish().
                String[] book = null;
                try {
                    book = readBook(DownloadHelper.getViewerFile(url));
                } catch (IOException ignored) {
                }
                // A final copy is needed so the inner Runnable can capture the result.
                final String[] result = book;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update when the activity was destroyed while the book was
                        // being read, e.g. after the close button.
                        if (!isDestroyed()) {
                            showBook(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void showBook(String[] book) {
        findViewById(R.id.viewer_loading).setVisibility(View.GONE);
        // The loading indicator is hidden on both outcomes.
        if (book == null) {
            Toast.makeText(this, LVATabUtilities.getLocalizedString(getString(R.string.something_wrong_try_again)), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Without a dc:title, the tab name set in onCreate stays.
        if (book[0] != null) {
            ((TextView) findViewById(R.id.viewer_title)).setText(book[0]);
        }
        ((WebView) findViewById(R.id.epub_web)).loadDataWithBaseURL(null, book[1], "text/html", "UTF-8", null);
    }

    /**
     * {title or null, html}.
     */
    private static String[] readBook(File file) throws IOException {
        // try-with-resources closes the zip on every path, including the thrown IOExceptions.
        try (ZipFile zip = new ZipFile(file)) {
            String container = readEntry(zip, "META-INF/container.xml");
            String opfPath = attribute(container, "full-path");
            if (opfPath == null) {
                throw new IOException("No package document");
            }
            String opf = readEntry(zip, opfPath);
            // Directory of the package document that hrefs are relative to, e.g.
            // "OEBPS/content.opf" gives "OEBPS/". A path with no slash gives "", because
            // lastIndexOf returns -1.
            String base = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
            Map<String, String> hrefs = new HashMap<>();
            // Manifest entries; an item lacking either id or href is ignored.
            Matcher items = Pattern.compile("<item\\s[^>]*>").matcher(opf);
            while (items.find()) {
                String id = attribute(items.group(), "id");
                String href = attribute(items.group(), "href");
                if (id != null && href != null) {
                    hrefs.put(id, href);
                }
            }
            // The viewport meta tag makes the WebView lay text out at device width.
            StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>");
            Matcher itemRefs = Pattern.compile("<itemref\\s[^>]*>").matcher(opf);
            while (itemRefs.find()) {
                // An itemref whose idref is missing or unknown yields a null href and is skipped.
                String href = hrefs.get(attribute(itemRefs.group(), "idref"));
                if (href == null) {
                    continue;
                }
                // Hrefs are URL-encoded, e.g. "chapter%201.xhtml" becomes entry "chapter 1.xhtml".
                // One missing spine entry throws and fails the whole book.
                String document = readEntry(zip, base + URLDecoder.decode(href, "UTF-8"));
                Matcher body = BODY.matcher(document);
                // A document without a body tag is appended whole.
                html.append(body.find() ? body.group(1) : document);
            }
            html.append("</body></html>");
            Matcher title = TITLE.matcher(opf);
            return new String[]{title.find() ? title.group(1).trim() : null, html.toString()};
        }
    }

    private static String readEntry(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        // A missing entry becomes an IOException, so the caller shows the error rather than
        // crashing.
        if (entry == null) {
            throw new IOException("Missing " + name);
        }
        try (InputStream input = zip.getInputStream(entry)) {
            return IOUtils.toString(input, "UTF-8");
        }
    }

    private static String attribute(String tag, String name) {
        // The leading whitespace stops "id" from matching inside "data-id", and the required "="
        // stops it from matching the start of "idref". The name goes into the pattern unescaped,
        // so it must be a plain word.
        Matcher matcher = Pattern.compile("\\s" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(tag);
        return matcher.find() ? matcher.group(1) : null;
    }
}
