/*
 * The constructor wires the comment box views, registers this object as the tab layout's listener
 * and as the repository's View, and loads comments when the tab has any. onComments and
 * onPutComment both rebuild the counted title, apply it to the special tab, and pass the response
 * with that tab's position to the callback. Selecting the special tab shows the box and reports
 * its height as bottom padding for the list. Leaving that tab hides the box and resets the
 * padding. The host must call onDestroyView to dispose the repository and unregister the listener.
 */
package com.brideno.refactor.tab.module;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.tab.presenter.CommentRepository;
import com.brideno.refactor.tab.presenter.CommentRepositoryImpl;

/**
 * Comments of a collection: loads and posts them, shows the comment box while the comments tab
 * (the tab layout's special tab) is selected, and keeps that tab's title counting the comments.
 */
public class CommentHandler implements CommentRepository.View, TabLayout.OnTabSelectedListener {
    private final Tab tab;
    private final LVATabLayout tabLayout;
    private final CommentCallbackHandler callback;
    private final CommentRepository repository;
    private final View commentBox;
    private final EditText editComment;
    /**
     * Null until the first response arrives; updateCommentsTitle skips while it is null, so the
     * tab keeps its default title.
     */
    private String commentsTitle;

    public CommentHandler(View rootView, Tab tab, LVATabLayout tabLayout, CommentCallbackHandler callback) {
        this.tab = tab;
        this.tabLayout = tabLayout;
        this.callback = callback;
        // The repository reports back through this object's onComments, onPutComment and
        // onPutFailComment.
        repository = new CommentRepositoryImpl(this);

        commentBox = rootView.findViewById(R.id.comment_box);
        commentBox.setBackgroundColor(GetPropertiesApp.getColorScheme());
        editComment = rootView.findViewById(R.id.edit_comment);
        editComment.setTextColor(GetPropertiesApp.getTextNormal());
        TextView send = rootView.findViewById(R.id.send_comment);
        send.setTextColor(GetPropertiesApp.getHighlightHEX());
        send.setOnClickListener(v -> postComment());

        tabLayout.addOnTabSelectedListener(this);
        // The tab layout rebuilds its tabs from the pager's titles when the pager gets its
        // adapter, which would drop the counted title.
        ViewPager viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> updateCommentsTitle());
        // Without comments nothing is requested, and the title is never replaced with a count.
        if (tab.hasComments()) loadComments();
    }

    public void loadComments() {
        repository.getComments(tab.getTabId());
    }

    private void postComment() {
        String comment = editComment.getText().toString().trim();
        // Trimming makes whitespace-only input do nothing, not even show the sign-in prompt.
        if (comment.isEmpty()) return;
        // Sign-in is checked only for non-empty text; a signed-out user gets the premium dialog
        // and nothing is sent.
        if (!CheckoutApp.loggedIn()) {
            ShowDialogMessage.showConfirmPremium();
            return;
        }
        repository.putComments(new CommentBody(tab.getTabId(), comment));
    }

    @Override
    public void onComments(CommentsRepository response) {
        showComments(response);
    }

    @Override
    public void onPutComment(CommentsRepository response) {
        // The text is cleared only after a successful post, so a failed post leaves it in the box
        // for a retry.
        editComment.setText("");
        LVATabUtilities.hideSoftKeyboard(editComment);
        showComments(response);
    }

    @Override
    public void onPutFailComment() {
        ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error)),
                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.something_wrong_try_again)), null);
    }

    private void showComments(CommentsRepository response) {
        // A null comment list counts as zero; three comments give "<label> (3)".
        int count = response.getComments() != null ? response.getComments().size() : 0;
        commentsTitle = String.format("%s (%d)", Utilities.getVideoDetailsScreenCommentsLabel(), count);
        updateCommentsTitle();
        // The special tab's position tells the host which page shows the comment list.
        callback.onUpdateComments(response, tabLayout.getPositionSpecialTab());
    }

    private void updateCommentsTitle() {
        TabLayout.Tab commentsTab = tabLayout.getTabAt(tabLayout.getPositionSpecialTab());
        // getTabAt returns null for an index outside the tabs, so the title is set only when that
        // tab exists.
        if (commentsTab != null && commentsTitle != null) commentsTab.setText(commentsTitle);
    }

    @Override
    public void onTabSelected(TabLayout.Tab selected) {
        if (selected.getPosition() == tabLayout.getPositionSpecialTab()) {
            commentBox.setVisibility(View.VISIBLE);
            // The box's height is still zero until the next layout pass after it is made visible,
            // so it is measured in a posted runnable.
            commentBox.post(() -> callback.onUpdatePaddingBottomForListComment(commentBox.getHeight()));
        } else if (commentBox.getVisibility() == View.VISIBLE) {
            commentBox.setVisibility(View.GONE);
            LVATabUtilities.hideSoftKeyboard(editComment);
            callback.onRevertPaddingBottomForListComment(0);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab unselected) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab reselected) {
    }

    public void onDestroyView() {
        // Disposing stops pending repository results from reaching this handler after the view is
        // gone.
        repository.dispose();
        tabLayout.removeOnTabSelectedListener(this);
    }
}
