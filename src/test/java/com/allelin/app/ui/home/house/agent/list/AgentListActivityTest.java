/*
 * Searches the agent list by name through the keyboard's search action. The list must narrow to
 * that agent, whose row opens a detail showing a credit rating line.
 */
package com.allelin.app.ui.home.house.agent.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.allelin.app.Screens;
import com.allelin.app.ui.home.house.agent.detail.AgentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentListActivityTest {

    @Test
    public void searchByNameListsThatAgentWhoseRowOpensTheDetail() throws Exception {
        Screens.newUser();
        AgentListActivity agents = Robolectric.buildActivity(AgentListActivity.class).setup().get();
        assertTrue(Screens.shows(agents, "吴芳"));
        // onEditorAction is called on the value Screens.type returns, sending IME_ACTION_SEARCH as
        // the keyboard's search key would.
        Screens.type(agents, "请输入经纪人姓名", "周明").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitFor(() -> !Screens.shown(agents).contains("吴芳")));
        assertTrue(Screens.shows(agents, "周明"));
        Screens.click(agents, "周明");
        assertTrue(Screens.shows(Screens.next(AgentDetailActivity.class), "信用等级  5星"));
        // After the detail opens, the list behind it still holds only the search result.
        assertFalse(Screens.shown(agents).contains("吴芳"));
    }
}
