package com.velmetia.site;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.activity.MainActivityV2;
import com.velmetia.site.activity.SearchMsgActivity;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.MsgCenterListItem;
import com.velmetia.site.entity.TeamMember;
import com.velmetia.site.view.BaseJsObject;
import com.velmetia.site.view.JunHuaWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, address book, toolbox and the H5 tiles with their JS bridge: each from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageAndPagesTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    private Activity openMessages(MainActivityV2 home) {
        home.findViewById(R.id.rl_messages).performClick();
        return app.next(home);
    }

    @Test
    public void messageCentreShowsTheOperatorsNoticesUnreadMarkedAndByTag() {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        TextView badge = (TextView) home.findViewById(R.id.tv_red_point);
        // The unread count has to load before the centre opens, or the badge checks would race it.
        standIn.await(() -> "3".equals(badge.getText().toString()));
        Activity centre = openMessages(home);
        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.message_list_listView)).getRefreshableView();
        standIn.await(() -> rows(list).size() == 4);
        assertEquals(Arrays.asList("电梯年检停运安排*", "本周六消防演练*", "春季绿化养护通知*", "三月排班表"), rows(list));

        GridView tags = (GridView) centre.findViewById(R.id.msg_center_tags_gv);
        // Four tag cells must be laid out; child 1, the second tag, is then clicked.
        standIn.await(() -> tags.getAdapter() != null && tags.getChildCount() == 4);
        assertEquals("安全", ((TextView) tags.getChildAt(1).findViewById(R.id.btn_tag_name)).getText().toString());
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        // Filtering by that tag leaves two notices, both unread.
        standIn.await(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("电梯年检停运安排*", "本周六消防演练*"), rows(list));
    }

    @Test
    public void markAllReadClearsTheHomeBadge() {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        TextView badge = (TextView) home.findViewById(R.id.tv_red_point);
        standIn.await(() -> "3".equals(badge.getText().toString()));
        Activity centre = openMessages(home);
        standIn.await(() -> rows(((PullToRefreshListView) centre.findViewById(R.id.message_list_listView)).getRefreshableView()).size() == 4);
        // The title-bar button marks every notice read, and the home badge goes from 3 to hidden.
        centre.findViewById(R.id.right_tv).performClick();
        standIn.await(() -> badge.getVisibility() == View.INVISIBLE);
        assertFalse(home.isFinishing());
    }

    @Test
    public void searchFindsANoticeByKeywordAndReadingItDropsTheHomeBadge() throws Exception {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        TextView badge = (TextView) home.findViewById(R.id.tv_red_point);
        Activity centre = openMessages(home);
        centre.findViewById(R.id.msg_center_search_ll).performClick();
        SearchMsgActivity search = (SearchMsgActivity) app.next(centre);
        ((EditText) search.findViewById(R.id.et_search)).setText("通知");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.message_list_listView)).getRefreshableView();
        standIn.await(() -> rows(list).size() == 1);
        assertEquals(Arrays.asList("春季绿化养护通知*"), rows(list));

        // Position 0 is the list's header, so position 1 is the first result row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Opening a result finishes the search screen, and the notice opens in a web page.
        assertTrue(search.isFinishing());
        String url = loadedUrl(app.next(search));
        String token = AppSetting.getInstance().getLoginToken();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/imapi/h5/index\\.html\\?version=[^&]*&platform=android&_time=\\d+"
                + "&needHint=1&login=" + token + "&messageId=M07#!/noticeDetail"));
        assertTrue(fetch(url).contains("3月草坪补种"));
        // Resuming home makes it reload the unread count, which falls from 3 to 2 after the one
        // notice was read.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        standIn.await(() -> "2".equals(badge.getText().toString()));
    }

    @Test
    public void addressBookListsTheSiteStaffTypingNarrowsItAndARowCalls() {
        Activity book = app.openTile(app.logIn("13800000001", "abc12345"), "addressBook");
        ListView list = ((PullToRefreshListView) book.findViewById(R.id.search_service_resultListView)).getRefreshableView();
        standIn.await(() -> !staff(list).isEmpty());
        assertEquals(Arrays.asList("张伟 工程部", "刘洋 工程部", "王建国 客服部", "李敏 客服部", "陈静 秩序部"), staff(list));

        ((EditText) book.findViewById(R.id.search_service_searchKeywordsTxt)).setText("客服");
        standIn.await(() -> staff(list).size() == 2);
        assertEquals(Arrays.asList("王建国 客服部", "李敏 客服部"), staff(list));
        // Position 2 is the second row after the header, and its phone is called directly.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void toolboxOpensThePricePageWithTheToken() throws Exception {
        Activity toolbox = app.openTile(app.logIn("13800000001", "abc12345"), "toolKit");
        toolbox.findViewById(R.id.bt_price_table).performClick();
        String url = loadedUrl(app.next(toolbox));
        // The expected URL carries a second, empty version parameter after the time, then the
        // token.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/imapi/h5/index\\.html\\?version=[^&]*&platform=android&_time=\\d+"
                + "&version=&login=" + AppSetting.getInstance().getLoginToken() + "#!/serviceallfee"));
        assertTrue(fetch(url).contains("王建国"));
    }

    @Test
    public void warMapAndServiceTilesOpenTheServersPages() throws Exception {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        String map = loadedUrl(app.openTile(home, "visualWarfareMap"));
        assertTrue(map, map.matches("http://127\\.0\\.0\\.1:\\d+/imapi/h5/warMap\\.html\\?version=[^&]*&platform=android&_time=\\d+"
                + "&user=[^&]+&key=\\d{6}&time=[^&]+"));
        // The phone number must not appear in the map URL; the page is reached through user, key
        // and time.
        assertFalse(map.contains("13800000001"));
        assertTrue(fetch(map).contains("王建国"));
        // A changed six-digit key gets the invalid-link page back.
        assertTrue(fetch(map.replaceAll("key=\\d{6}", "key=000000")).contains("链接无效"));
        assertTrue(loadedUrl(app.openTile(home, "NETWORK_TRAFFIC")).matches("http://127\\.0\\.0\\.1:\\d+/imapi/h5/traffic\\.html"));
    }

    @Test
    public void pageBridgeCallsActOnTheVisitorPage() {
        Activity page = app.openTile(app.logIn("13800000001", "abc12345"), "visitorCheck");
        String token = AppSetting.getInstance().getLoginToken();
        assertTrue(loadedUrl(page).matches("http://127\\.0\\.0\\.1:\\d+/imapi/h5/index\\.html\\?version=[^&]*&platform=android"
                + "&_time=\\d+&login=" + token + "#!/bvisitorList"));
        // The bridge is the object registered on the WebView under JS_INTERFACE_NAME, so its
        // methods can be called as the page would call them.
        BaseJsObject js = bridge(page);
        assertEquals(token, js.getClientToken());
        js.DSWebViewTitle("访客列表");
        js.toast("已放行");
        js.showCallButton("联系业主", "13700000005");
        // The looper is idled so any UI work the bridge calls posted has run before title, toast
        // and button are checked.
        standIn.idleFor(100);
        assertEquals("访客列表", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("已放行", ShadowToast.getTextOfLatestToast());
        TextView right = (TextView) page.findViewById(R.id.right_tv);
        assertEquals("联系业主", right.getText().toString());
        right.performClick();
        assertEquals("tel:13700000005", shadowOf(page).getNextStartedActivity().getDataString());

        js.alertOption("确认放行？", "App.pass()");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.idleFor(100);
        assertEquals("javascript:App.pass()", loadedUrl(page));

        // [login] in the path is replaced with the token. The current page finishes and a new one
        // loads the address.
        js.jumpOtherPage("WEB_VIEW", "/imapi/h5/index.html?login=[login]#!/visitorDetail");
        assertTrue(page.isFinishing());
        assertTrue(loadedUrl(app.next(page)).endsWith("&login=" + token + "#!/visitorDetail"));
    }

    @Test
    public void openWindowOpensASecondPageAndCloseWebViewActivityClosesIt() {
        Activity first = app.openTile(app.logIn("13800000001", "abc12345"), "visitorCheck");
        // isFullScreen hides the second page's toolbar, and the url's [login] is filled with the
        // token.
        bridge(first).openWindow("{\"url\":\"/imapi/h5/index.html?login=[login]#!/visitorDetail\",\"isFullScreen\":\"true\","
                + "\"callBackForOpenWindow\":\"App.refresh\"}");
        // The first page is paused as it would be when the second opens over it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(first);
        Activity second = app.next(first);
        assertTrue(loadedUrl(second).endsWith("&login=" + AppSetting.getInstance().getLoginToken() + "#!/visitorDetail"));
        assertEquals(View.GONE, second.findViewById(R.id.toolbar).getVisibility());

        bridge(second).closeWebViewActivity();
        standIn.idleFor(100);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }

    /** The titles of a message list, "*" marking the unread. */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet gives an empty result rather than failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MsgCenterListItem) {
                MsgCenterListItem item = (MsgCenterListItem) adapter.getItem(i);
                titles.add(item.getTitle() + (item.isUsed() ? "" : "*"));
            }
        }
        return titles;
    }

    /**
     * Each row reads as name, a space, then department, for example "a b" for name a in department
     * b.
     */
    private static List<String> staff(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TeamMember) {
                names.add(((TeamMember) adapter.getItem(i)).respName + " " + ((TeamMember) adapter.getItem(i)).teamName);
            }
        }
        return names;
    }

    private static JunHuaWebView web(Activity page) {
        return (JunHuaWebView) page.findViewById(R.id.webview);
    }

    /**
     * Includes javascript: URLs, so after an alert it returns the script URL rather than the page.
     */
    private static String loadedUrl(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    private static BaseJsObject bridge(Activity page) {
        return (BaseJsObject) shadowOf(web(page)).getJavascriptInterface(JunHuaWebView.JS_INTERFACE_NAME);
    }

    /** The page at a URL the WebView loaded, as the WebView would fetch it. */
    private static String fetch(String url) throws Exception {
        // The fragment after # is not sent to a server, so it is stripped. The \A delimiter makes
        // next() return the whole body; an empty body would throw instead.
        try (InputStream in = new URL(url.replaceAll("#.*", "")).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
