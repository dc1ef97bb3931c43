/*
 * Base for the sign-in and sign-up forms. A subclass calls createForm from its own view creation,
 * passing the texts, which fields to show and the submit listener. createForm inflates the shared
 * layout and fills nameET, emailET, passwordET and loadingView for the subclass to use. Colours
 * come from setColorHex, which must be called before createForm; without it the app's colours are
 * used. text and showMessage help subclasses read the fields and report problems.
 */
package com.brideno.core.purchase_screen;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

/**
 * The name / email / password form shared by the sign-in and sign-up screens. Fields the app does
 * not ask for are hidden and read as empty.
 */
abstract class AccountFormFragment extends Fragment {

    /**
     * Host screen set by setListener; nothing here checks it, so subclasses must handle a host
     * that never set it.
     */
    protected PurchaseScreenInterface listener;
    protected EditText nameET;
    protected EditText emailET;
    protected EditText passwordET;
    protected View loadingView;
    /**
     * Button, button text, background and text colours; null uses the app's colours on the host's
     * background.
     */
    private int[] colors;

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    public void setColorHex(int buttonHex, int buttonFontHex, int backgroundHex, int textHex) {
        colors = new int[]{buttonHex, buttonFontHex, backgroundHex, textHex};
    }

    protected View createForm(LayoutInflater inflater, ViewGroup container, String title, String description,
                              String submitText, boolean nameShown, boolean emailShown, String emailHint,
                              boolean passwordShown, View.OnClickListener onSubmit) {
        View view = inflater.inflate(R.layout.fragment_account_form, container, false);
        // One text colour is chosen here and reused for the title, the description and every
        // field's text and hint.
        int textColor = colors != null ? colors[3] : GetPropertiesApp.getColorText();
        // Only custom colours replace the background; otherwise the layout's background is left as
        // it is.
        if (colors != null) {
            view.setBackgroundColor(colors[2]);
        }

        TextView titleView = view.findViewById(R.id.account_form_title);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        TextView descriptionView = view.findViewById(R.id.account_form_description);
        descriptionView.setText(description);
        descriptionView.setTextColor(textColor);

        // Every field reference is assigned even when hidden, so subclasses can call text on any
        // of them after createForm without null checks.
        nameET = setupField(view, R.id.account_form_name, nameShown, getString(R.string.name), textColor);
        emailET = setupField(view, R.id.account_form_email, emailShown, emailHint, textColor);
        passwordET = setupField(view, R.id.account_form_password, passwordShown, getString(R.string.password), textColor);

        TextView submit = view.findViewById(R.id.account_form_submit);
        GradientDrawable background = new GradientDrawable();
        // By default the button uses the highlight colour with white text, and its 4 dp corner
        // radius is converted to pixels.
        background.setColor(colors != null ? colors[0] : GetPropertiesApp.getHighlightHEX());
        background.setCornerRadius(LVATabUtilities.dpToPx(4));
        submit.setBackground(background);
        submit.setTextColor(colors != null ? colors[1] : Color.WHITE);
        submit.setText(submitText);
        submit.setOnClickListener(onSubmit);

        loadingView = view.findViewById(R.id.account_form_loading);
        return view;
    }

    private EditText setupField(View view, int id, boolean shown, String hint, int textColor) {
        EditText field = view.findViewById(id);
        field.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Hints are localized here, so callers such as the email hint pass untranslated text.
        field.setHint(LVATabUtilities.getLocalizedString(hint));
        field.setTextColor(textColor);
        // The hint uses the same colour as typed text, so only its content tells the two apart.
        field.setHintTextColor(textColor);
        return field;
    }

    protected static String text(EditText field) {
        return field.getText().toString().trim();
    }

    protected void showMessage(int messageRes) {
        // The message and the OK label are both resolved from resources and then localized; the
        // dialog uses the light device theme whatever the app colours are, and OK only dismisses
        // it.
        new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(LVATabUtilities.getLocalizedString(getString(messageRes)))
                .setPositiveButton(LVATabUtilities.getLocalizedString(getString(R.string.ok)), null)
                .show();
    }
}
