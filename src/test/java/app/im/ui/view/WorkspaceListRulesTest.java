/*
 * Checks the counting rules of two list adapters. VoteTypeAdapter offers one vote type for each
 * possible number of choices, with its own wording for one choice, a middle count and the full
 * count. ArticleListAdapter adds a single footer row after its articles once there are any.
 */
package app.im.ui.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ak.im.module.IMMessage;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceListRulesTest {

    @Test
    public void voteTypesRunFromOneChoiceToAnyNumber() {
        // With 4 as the option count the adapter lists four types, one per allowed number of
        // choices from 1 to 4.
        VoteTypeAdapter types = new VoteTypeAdapter(RuntimeEnvironment.getApplication(), 4, 1);
        assertEquals(4, types.getItemCount());
        assertEquals("One choice", VoteTypeAdapter.getDescriptionByVoteType(1, 4));
        // A count between one and the option count reads "Up to n choices".
        assertEquals("Up to 3 choices", VoteTypeAdapter.getDescriptionByVoteType(3, 4));
        // A count equal to the option count reads as any number of choices.
        assertEquals("Any number of choices", VoteTypeAdapter.getDescriptionByVoteType(4, 4));
    }

    @Test
    public void articleListEndsWithOneFooterRow() {
        ArrayList<IMMessage.ArticleMsgInfo> page = new ArrayList<>();
        ArticleListAdapter articles = new ArticleListAdapter(RuntimeEnvironment.getApplication(), page);
        // An empty list has no rows at all, not even the footer.
        assertEquals(0, articles.getItemCount());
        IMMessage.ArticleMsgInfo first = new IMMessage.ArticleMsgInfo();
        first.id = "a1";
        ArrayList<IMMessage.ArticleMsgInfo> data = new ArrayList<>();
        data.add(first);
        // refreshData sets the first article and addData appends the second, so two articles plus
        // the footer make 3 rows.
        articles.refreshData(data);
        ArrayList<IMMessage.ArticleMsgInfo> more = new ArrayList<>();
        IMMessage.ArticleMsgInfo second = new IMMessage.ArticleMsgInfo();
        second.id = "a2";
        more.add(second);
        articles.addData(more);
        assertEquals(3, articles.getItemCount());
        // Position 2, the last row, is the footer with view type 2; position 1 is an article with
        // view type 1.
        assertEquals(2, articles.getItemViewType(2));
        assertEquals(1, articles.getItemViewType(1));
    }
}
