/*
 * A dialog with no window title that shows a localized title, a localized message and an OK button
 * that closes it. Its two constructors take either string resource ids or raw strings, and both
 * pass the text through getLocalizedString.
 */
package com.brideno.refactor.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class LVADialog extends Dialog {
    private String message;
    private String title;

    /**
     * The parameter order here is message then title, the reverse of the string constructor. The
     * fields are filled only when context is non-null.
     */
    public LVADialog(Context context, int message, int title) {
        super(context);
        if (context != null) {
            this.message = LVATabUtilities.getLocalizedString(context.getString(message));
            this.title = LVATabUtilities.getLocalizedString(context.getString(title));
        }
    }

    public LVADialog(Context context, String title, String message) {
        super(context);
        this.message = LVATabUtilities.getLocalizedString(message);
        this.title = LVATabUtilities.getLocalizedString(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView: Android rejects window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_lva_dialog);
        TextView titleTextView = findViewById(R.id.title);
        TextView messageTextView = findViewById(R.id.message);
        titleTextView.setText(title);
        messageTextView.setText(message);
        findViewById(R.id.ok).setOnClickListener(v -> {
            dismiss();
        });
    }
}
