/*
 * Tests the decoration case list. A style category narrows the list, a case opens its detail, and
 * a refresh after choosing a category brings the whole list back. 幸福小区三居室现代简约 marks the whole
 * list, since 新中式 leaves it out.
 */
package com.allelin.app.ui.home.decorate.cases;

import static org.junit.Assert.assertTrue;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.home.decorate.cases.detail.DecorateCaseDetailActivity;
import com.allelin.app.ui.home.decorate.home.DecorateHomeActivity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecorateCaseActivityTest {

    @Test
    public void casesOfACategoryAndACaseDetail() throws Exception {
        Screens.newUser();
        DecorateHomeActivity home = Robolectric.buildActivity(DecorateHomeActivity.class).setup().get();
        Screens.click(home, "装修案例");
        DecorateCaseActivity cases = Screens.next(DecorateCaseActivity.class);
        assertTrue(Screens.shows(cases, "幸福小区三居室现代简约"));
        // Settling after the first load keeps that load apart from the category tap that follows.
        Screens.settle();
        Screens.click(cases, "新中式");
        assertTrue(Screens.waitFor(() -> !Screens.shown(cases).contains("幸福小区三居室现代简约")));
        Screens.click(cases, "阳光花园两居室新中式");
        assertTrue(Screens.shows(Screens.next(DecorateCaseDetailActivity.class), "木色与留白结合。"));
    }

    @Test
    public void aRefreshAfterACategoryKeepsTheWholeList() throws Exception {
        // Opened directly through DecorateCaseActivity.start, without making a new user.
        DecorateCaseActivity cases = Screens.open(DecorateCaseActivity.class, DecorateCaseActivity::start);
        assertTrue(Screens.shows(cases, "幸福小区三居室现代简约"));
        Screens.settle();
        Screens.click(cases, "新中式");
        assertTrue(Screens.waitFor(() -> !Screens.shown(cases).contains("幸福小区三居室现代简约")));
        BaseSwipeRefreshLayout refresh = cases.findViewById(R.id.mSwipeRefreshLayout);
        // The wait ends once isRefreshing is false. The full-list marker must then show again, so
        // a refresh drops the chosen category.
        refresh.startRefresh();
        assertTrue(Screens.waitFor(() -> !refresh.isRefreshing()));
        Screens.settle();
        assertTrue(Screens.shown(cases).contains("幸福小区三居室现代简约"));
    }
}
