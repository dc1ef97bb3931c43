/*
 * Checks the comments page of a collection's detail screen for a signed-in member: loading,
 * posting, refusing blank text, and reporting a failure from the server. The tab at index 3
 * carries the comment count in its label. Each step is therefore checked by that label and by the
 * list's item count.
 */
package com.brideno.refactor.tab.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.SignIn;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {
  @Test
  public void collectionCommentsLoadAndAMemberPostsOneButNotAnEmptyOne() throws Exception {
    AppRun.start();
    SignIn.as("member@example.com", "member-pass");
    Utilities.openCollectionDetails("12", null);
    // The detail screen is a child of the first tab's root fragment and is found by its tag.
    AppRun.idleUntil(() -> TabLayoutNavigator.getFragments()[0].getChildFragmentManager().findFragmentByTag("CollectionDetailTab") != null, 3000);
    View screen = TabLayoutNavigator.getFragments()[0].getChildFragmentManager().findFragmentByTag("CollectionDetailTab").getView();
    TabLayout tabs = screen.findViewById(R.id.tab_layout);
    // The label gets its count only after the comments load, so this also waits for the load.
    AppRun.idleUntil(() -> tabs.getTabAt(3).getText().toString().equals("Comments (1)"), 5000);
    tabs.getTabAt(3).select();
    AppRun.idleUntil(() -> true, 300);
    RecyclerView list = screen.findViewById(R.id.list_comments);
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.comment_box).getVisibility());

    EditText box = screen.findViewById(R.id.edit_comment);
    box.setText("   ");
    // Text made only of spaces sends nothing. The fixed wait below gives any request time to
    // change the count, which stays at 1.
    screen.findViewById(R.id.send_comment).performClick();
    AppRun.idleUntil(() -> false, 1000);
    assertEquals("Comments (1)", tabs.getTabAt(3).getText().toString());

    box.setText("Great class, thanks!");
    screen.findViewById(R.id.send_comment).performClick();
    AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000);
    assertEquals("Comments (2)", tabs.getTabAt(3).getText().toString());
    // A posted comment empties the box.
    assertEquals("", box.getText().toString());

    // The server refuses a comment of a customer it does not know: the member is told.
    Utilities.saveExternalCustomerID("unknown");
    // Only the stored customer id changes and the member stays signed in. The send still goes out,
    // so the server's refusal decides the outcome.
    box.setText("Another one");
    screen.findViewById(R.id.send_comment).performClick();
    assertTrue(AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && "Something went wrong, please try again".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
    // A refused comment is not added to the list.
    assertEquals("Comments (2)", tabs.getTabAt(3).getText().toString());
  }
}
