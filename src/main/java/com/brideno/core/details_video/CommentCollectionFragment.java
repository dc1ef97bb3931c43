/*
 * Shows a collection's comments in a vertical list; each row has the name, date, text and a round
 * avatar. The collection screen calls setListener with its CommentHandler, then pushes each loaded
 * list through updateComments. updateComments replaces every row and scrolls to the last one, and
 * refreshData asks the handler to load again. Comments and bottom padding can arrive before the
 * view exists, because both are stored and applied once onCreateView runs.
 */
package com.brideno.core.details_video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tab.module.CommentHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments page of a collection. The comments are loaded and posted by the CommentHandler of the
 * collection screen, which hands every new list to this page.
 */
public class CommentCollectionFragment extends LVAFragment {
    /**
     * Created with the fragment, not the view, so comments pushed before onCreateView are kept and
     * shown once the list gets this adapter.
     */
    private final CommentAdapter adapter = new CommentAdapter();
    private CommentHandler listener;
    private RecyclerView list;
    /**
     * The last padding asked for, kept so that a value set before the view exists is applied in
     * onCreateView.
     */
    private int paddingBottom;

    /**
     * The tab id travels in the arguments under LVAFragment's TAB_ID key, so it survives the
     * fragment being recreated.
     */
    public static CommentCollectionFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        CommentCollectionFragment fragment = new CommentCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no listener set, refreshData does nothing.
     */
    public void setListener(CommentHandler listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_collection, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        list = view.findViewById(R.id.list_comments);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Applies any padding set before the view existed.
        updatePaddingBottomForInboxComment(paddingBottom);
        return view;
    }

    /**
     * Keeps the last comments clear of the comment box laid over the bottom of the screen.
     */
    public void updatePaddingBottomForInboxComment(int padding) {
        paddingBottom = padding;
        // Only the bottom changes; the other three paddings are read back so layout values stay as
        // they are.
        if (list != null) list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), padding);
    }

    /**
     * Null clears the rows. Each item is cast to Comment as it is added, so a list of another type
     * throws at the first wrong item, after the earlier ones were added.
     */
    public void updateComments(List<?> comments) {
        adapter.comments.clear();
        if (comments != null) {
            for (Object comment : comments) adapter.comments.add((CommentsRepository.Comment) comment);
        }
        adapter.notifyDataSetChanged();
        // The list is oldest first, so scrolling to the last index shows the newest comment. The
        // check skips an empty list, where the index would be -1, and a view not yet built.
        if (list != null && !adapter.comments.isEmpty()) list.scrollToPosition(adapter.comments.size() - 1);
    }

    public void refreshData() {
        // The handler loads again and hands the new list back through updateComments.
        if (listener != null) listener.loadComments();
    }

    private static class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {
        private final List<CommentsRepository.Comment> comments = new ArrayList<>();

        @NonNull
        @Override
        public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
            CommentsRepository.Comment comment = comments.get(position);
            holder.name.setText(comment.getName());
            holder.date.setText(comment.getDate());
            holder.comment.setText(comment.getComment());
            // Glide ties the load to the avatar view and clears any earlier load into it, so a
            // recycled row does not show the previous avatar.
            Glide.with(holder.avatar).load(comment.getImageSource()).circleCrop().into(holder.avatar);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    /**
     * Fonts and colours are set once when a holder is created, so recycled rows keep them and bind
     * only sets text and the avatar.
     */
    private static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView date;
        final TextView comment;

        CommentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.comment_avatar);
            name = itemView.findViewById(R.id.comment_name);
            date = itemView.findViewById(R.id.comment_date);
            comment = itemView.findViewById(R.id.comment_text);
            FontHandler.setupFont(name, 6);
            FontHandler.setupFont(date, 10);
            FontHandler.setupFont(comment, 9);
            name.setTextColor(GetPropertiesApp.getTextNormal());
            date.setTextColor(GetPropertiesApp.getColorText());
            comment.setTextColor(GetPropertiesApp.getTextNormal());
        }
    }
}
