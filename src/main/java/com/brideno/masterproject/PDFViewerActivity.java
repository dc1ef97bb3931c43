/*
 * open() puts the resource's title, URL and local download path into the intent. onCreate resolves
 * the file on a background thread and passes it to showPdf on the UI thread. showPdf opens a
 * PdfRenderer kept in a field that the page adapter reads. Each page is rendered into a bitmap
 * when bound, and onDestroy closes the renderer.
 */
package com.brideno.masterproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.refactor.download.DownloadHelper;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF resource page by page with the platform PdfRenderer, from its downloaded copy
 * when there is one, else from a copy fetched into the cache.
 */
public class PDFViewerActivity extends Activity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PATH = "path";

    private PdfRenderer renderer;

    public static void open(Activity activity, Resource resource) {
        Intent intent = new Intent(activity, PDFViewerActivity.class);
        intent.putExtra(EXTRA_TITLE, resource.getTitle());
        intent.putExtra(EXTRA_URL, resource.getFullUrl());
        // The path is sent even when nothing has been downloaded; onCreate checks whether the file
        // exists.
        intent.putExtra(EXTRA_PATH, DownloadHelper.getResourceFile(resource).getPath());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        ((TextView) findViewById(R.id.viewer_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final String url = getIntent().getStringExtra(EXTRA_URL);
        final File downloaded = new File(getIntent().getStringExtra(EXTRA_PATH));
        // File access and any fetch run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    // A failed fetch is swallowed and leaves result null for showPdf.
                    file = downloaded.exists() ? downloaded : DownloadHelper.getViewerFile(url);
                } catch (IOException ignored) {
                }
                final File result = file;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the file was loading; touching its
                        // views after that would act on a destroyed activity.
                        if (!isDestroyed()) {
                            showPdf(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void showPdf(File file) {
        // The loading view is hidden on both success and failure.
        findViewById(R.id.viewer_loading).setVisibility(View.GONE);
        try {
            // The renderer stays open for the adapter's page reads until onDestroy.
            // RuntimeException is caught as well as IOException, so any failure to open ends in
            // the error toast and finish().
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, LVATabUtilities.getLocalizedString(getString(R.string.something_wrong_try_again)), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        RecyclerView pages = findViewById(R.id.pdf_pages);
        pages.setLayoutManager(new LinearLayoutManager(this));
        pages.setAdapter(new PageAdapter());
    }

    @Override
    protected void onDestroy() {
        // Still null when the file never opened or showPdf has not run yet.
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = LVATabUtilities.dpToPx(8);
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // PdfRenderer allows only one open page at a time, so each page is opened, rendered
            // and closed within this call.
            PdfRenderer.Page page = renderer.openPage(position);
            int width = getResources().getDisplayMetrics().widthPixels;
            // The bitmap is screen-wide and keeps the page's aspect ratio. For example, a 1080 px
            // screen and a 612x792 page give 1080*792/612 = 1397 px of height. Math.max keeps the
            // height at least 1.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
            // Page rendering does not paint a background, so the bitmap is cleared to white first.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            // The adapter is only attached after the renderer opened, so renderer is non-null
            // here.
            return renderer.getPageCount();
        }
    }
}
