/*
 * Fragment that shows the plain text of a Word document. onViewCreated sets the title from the
 * URL's last path segment and wires the close button. It then starts a worker thread that fetches
 * the file through DownloadHelper.getViewerFile and extracts the text. The worker posts back to
 * the view to hide the loader and show the text or a localized error. readDocument opens the file
 * as a ZIP and scans its XML with one regex instead of a parser.
 */
package com.brideno.refactor.docx;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shows the text of a Word (.docx) document: the file is fetched into the cache and the runs of
 * word/document.xml are read paragraph by paragraph.
 */
public class DocxViewer extends LVAFragment {

    private static final String URL = "url";
    /**
     * Group 1 holds the text of a w:t run, with or without attributes; w:tab yields a tab, w:br
     * and a paragraph end yield a newline. Example: "<w:p><w:r><w:t>Hi</w:t></w:r></w:p>" gives
     * "Hi\n".
     */
    private static final Pattern TOKENS = Pattern.compile("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>|<w:tab/>|<w:br/>|</w:p>");

    public static Fragment newInstance(String url, String tabId) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(TAB_ID, tabId);
        DocxViewer fragment = new DocxViewer();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_docx_viewer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes arguments are present, as newInstance sets them.
        final String url = getArguments().getString(URL);
        ((TextView) view.findViewById(R.id.viewer_title)).setText(Uri.parse(url).getLastPathSegment());
        view.findViewById(R.id.viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.back();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any IOException, which selects the error message when the result
                // is shown.
                String text = null;
                try {
                    text = readDocument(DownloadHelper.getViewerFile(url));
                } catch (IOException ignored) {
                }
                final String result = text;
                // Posting to the view moves the update onto the main thread, since views must not
                // be touched from the worker.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.findViewById(R.id.viewer_loading).setVisibility(View.GONE);
                        ((TextView) view.findViewById(R.id.docx_text)).setText(result != null ? result
                                : LVATabUtilities.getLocalizedString(view.getResources().getString(R.string.something_wrong_try_again)));
                    }
                });
            }
        }).start();
    }

    private static String readDocument(java.io.File file) throws IOException {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("word/document.xml");
            // A ZIP without word/document.xml ends like any other read failure, with the error
            // message.
            if (entry == null) {
                throw new IOException("Not a Word document");
            }
            String xml;
            try (InputStream input = zip.getInputStream(entry)) {
                xml = IOUtils.toString(input, "UTF-8");
            }
            StringBuilder text = new StringBuilder();
            Matcher matcher = TOKENS.matcher(xml);
            while (matcher.find()) {
                if (matcher.group(1) != null) {
                    // &amp; is decoded last so escaped entities stay literal: "&amp;lt;" becomes
                    // "&lt;", not "<".
                    text.append(matcher.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                            .replace("&apos;", "'").replace("&amp;", "&"));
                } else if (matcher.group().equals("<w:tab/>")) {
                    text.append('\t');
                } else {
                    text.append('\n');
                }
            }
            // trim drops the newline added by the last paragraph end, plus any leading whitespace.
            return text.toString().trim();
        }
    }
}
