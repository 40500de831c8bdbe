/*
 * Drives the user centre under Robolectric. Each test logs in, taps the home screen's toolbar text
 * to reach UserCenterActivity, follows one button to a sub-screen and checks what it shows against
 * the state held by standIn. The rule and the app driver are built around the same standIn, so
 * data seeded through standIn.state() is what the screens load. app.next returns the activity
 * started from the given one, so each click must come before the matching next call. Assertions
 * follow standIn.await so that data loaded after the click has arrived.
 */
package com.velmetia.site;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.activity.ChangePasswordActivity;
import com.velmetia.site.activity.LoginActivity;
import com.velmetia.site.activity.MainActivityV2;
import com.velmetia.site.activity.UserCenterActivity;
import com.velmetia.site.entity.ServiceRangeListItem;
import com.velmetia.site.model.impl.UserInviteListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user centre from the home screen's toolbar icon (profile, password, service range, invitees). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    /**
     * The driver is built from the rule field, so both work on the state set up for the current
     * test.
     */
    private final AppDriver app = new AppDriver(standIn);

    /**
     * Logs in with the account whose password the password test changes; the cast fails if the
     * toolbar click starts any other activity.
     */
    private UserCenterActivity openUserCentre() {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        home.findViewById(R.id.right_tv).performClick();
        return (UserCenterActivity) app.next(home);
    }

    /**
     * Reads a TextView's current text as a String; null-safe only as far as the view id exists on
     * that screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheOperatorOfTheStandIn() {
        final UserCenterActivity centre = openUserCentre();
        // The test waits for the exclusive flag to read 是 and takes it as the sign the profile has
        // loaded before reading the other fields.
        standIn.await(() -> "是".equals(text(centre, R.id.is_exclusive)));
        assertEquals("维美物业", text(centre, R.id.user_center_providerTxt));
        assertEquals("王建国", text(centre, R.id.user_center_userNameValue));
        assertEquals("13800000001", text(centre, R.id.user_center_userPhoneValue));
        assertEquals("WJG001", text(centre, R.id.user_center_invite_code));
        // The count 2 matches the two invitee phones that inviteeListShowsThatOperatorsInvitees
        // expects.
        assertEquals("2", text(centre, R.id.user_center_invite_client));
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() {
        UserCenterActivity centre = openUserCentre();
        centre.findViewById(R.id.user_center_changePasswordBtn).performClick();
        final ChangePasswordActivity change = (ChangePasswordActivity) app.next(centre);
        // The same account object is checked after each attempt, so each assertion reads the
        // password as stored at that moment.
        State.Account account = standIn.state().accountByLogin("13800000001");

        // A wrong old password must raise the 原密码错误 toast, leave the screen open and keep abc12345
        // as the password.
        fill(change, "abc00000", "xyz67890", "xyz67890");
        standIn.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertTrue(account.passwordIs("abc12345"));

        // With the right old password the screen finishes itself, which the wait watches;
        // afterwards only xyz67890 matches.
        fill(change, "abc12345", "xyz67890", "xyz67890");
        standIn.await(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(account.passwordIs("xyz67890"));
        assertFalse(account.passwordIs("abc12345"));

        // Logging out must start LoginActivity; the new password is then proven by a second login
        // that reaches a home screen not finishing.
        centre.findViewById(R.id.user_center_logoutBtn).performClick();
        standIn.await(() -> LoginActivity.class.getName().equals(nextStarted(centre)));
        assertFalse(app.logIn("13800000001", "xyz67890").isFinishing());
    }

    /**
     * All three fields are set before the confirm click, so the click sees the old, new and
     * confirmation values of this attempt.
     */
    private void fill(ChangePasswordActivity change, String old, String neu, String confirm) {
        ((EditText) change.findViewById(R.id.change_pwd_oldPasswordTxt)).setText(old);
        ((EditText) change.findViewById(R.id.change_pwd_newPasswordTxt)).setText(neu);
        ((EditText) change.findViewById(R.id.change_pwd_newPasswordConfirmTxt)).setText(confirm);
        change.findViewById(R.id.change_pwd_confirmBtn).performClick();
    }

    private static String nextStarted(Activity from) {
        // Returns null while nothing has been started, so an await condition built on it stays
        // false instead of throwing; peeking leaves the intent in place for later polls.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void serviceRangeListsTheOperatorsCommunitiesAndSearchNarrowsThem() {
        UserCenterActivity centre = openUserCentre();
        centre.findViewById(R.id.service_range).performClick();
        Activity range = app.next(centre);
        // The adapter is taken before data arrives and polled until it has groups.
        ExpandableListAdapter all = ((ExpandableListView) range.findViewById(R.id.service_range_list)).getExpandableListAdapter();
        standIn.await(() -> all.getGroupCount() > 0);
        // The four houses come in adapter order, and the group at index 1 must have two children.
        assertEquals(Arrays.asList("翠湖苑1幢2单元301", "翠湖苑3幢1单元502", "听涛园2幢1单元1201", "听涛园8幢2单元101"), houses(all));
        assertEquals(2, all.getChildrenCount(1));

        range.findViewById(R.id.tv_search).performClick();
        Activity search = app.next(range);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("听涛园");
        // The query runs on the keyboard's search action, fired here directly after the text is
        // set.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ExpandableListAdapter found = ((ExpandableListView) search.findViewById(R.id.message_list_listView)).getExpandableListAdapter();
        standIn.await(() -> found.getGroupCount() > 0);
        // Only the two 听涛园 houses remain after the search.
        assertEquals(Arrays.asList("听涛园2幢1单元1201", "听涛园8幢2单元101"), houses(found));
    }

    @Test
    public void serviceRangePagesLoadEachHouseOnce() {
        // Four houses are listed before; seven more in C002 make eleven, so the first page shows
        // ten groups and scrolling adds the one left.
        for (int i = 1; i <= 7; i++) {
            State.House house = new State.House();
            house.houseId = "HX" + i;
            house.communityId = "C002";
            house.houseName = "听涛园9幢" + i + "01";
            standIn.state().houses.add(house);
        }
        UserCenterActivity centre = openUserCentre();
        centre.findViewById(R.id.service_range).performClick();
        ExpandableListView list = (ExpandableListView) app.next(centre).findViewById(R.id.service_range_list);
        standIn.await(() -> list.getExpandableListAdapter().getGroupCount() == 10);
        scrollToEnd(list);
        standIn.await(() -> list.getExpandableListAdapter().getGroupCount() == 11);
        scrollToEnd(list);
        // A scroll after the last page must load nothing: 500 ms of idling gives any further
        // request time to arrive before the count is checked again at 11.
        standIn.idleFor(500);
        assertEquals(11, list.getExpandableListAdapter().getGroupCount());
    }

    /** Flings the list to its last row; its scroll listener hears it come to rest there. */
    private void scrollToEnd(ExpandableListView list) {
        // getCount() - 1 is the last row position, so with ten collapsed groups the selection is
        // position 9.
        list.setSelection(list.getCount() - 1);
        standIn.idleFor(100);
        // The listener is read from the list's private field and told the scroll is idle, since
        // setSelection alone does not report a scroll-state change.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Collects the group house names in adapter order; each group must be a ServiceRangeListItem
     * or the cast fails.
     */
    private static List<String> houses(ExpandableListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.add(((ServiceRangeListItem) adapter.getGroup(i)).getHouseName());
        }
        return names;
    }

    @Test
    public void inviteeListShowsThatOperatorsInvitees() {
        UserCenterActivity centre = openUserCentre();
        centre.findViewById(R.id.user_center_invite_client_list).performClick();
        Activity invitees = app.next(centre);
        // The rows live in the refreshable ListView inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) invitees.findViewById(R.id.client_list_lv)).getRefreshableView();
        List<String> phones = new ArrayList<String>();
        // The phone list is rebuilt on each poll and items of other types are skipped; the wait
        // ends at the first read with any invitee.
        standIn.await(() -> {
            phones.clear();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof UserInviteListModel.UserInviteListEntity.RecordListBean) {
                    phones.add(((UserInviteListModel.UserInviteListEntity.RecordListBean) adapter.getItem(i)).getUserPhone());
                }
            }
            return !phones.isEmpty();
        });
        // Order is as the adapter holds it: 13900002222 before 13900001111.
        assertEquals(Arrays.asList("13900002222", "13900001111"), phones);
    }
}
