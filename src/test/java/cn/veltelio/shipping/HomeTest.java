/*
 * Tests the home tab and the screens it leads to: adverts, headlines, companies, logistics
 * managers, bargains, customer service, sharing and the tile login rules. Activities are built
 * either from intents captured with nextStarted or from intents the test writes, and the server
 * started once for the class supplies every list, so each asserted count mirrors its data. Loads
 * are asynchronous: the tests poll with waitFor, and they advance the looper for pull-up paging
 * and delayed navigation. Login state and the AppPrefs histories shape what a test sees, so the
 * tests that depend on them set them up first, for example logout followed by login, or seeding
 * both history lists.
 */
package cn.veltelio.shipping;

import static cn.veltelio.shipping.AppTestSupport.nextStarted;
import static cn.veltelio.shipping.AppTestSupport.pullUp;
import static cn.veltelio.shipping.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.activity.AdvertiseActitvity;
import cn.veltelio.shipping.activity.BargainActivity;
import cn.veltelio.shipping.activity.BargainDetailActivity;
import cn.veltelio.shipping.activity.CustomerActivity;
import cn.veltelio.shipping.activity.EnterpriseActivity;
import cn.veltelio.shipping.activity.EnterpriseDetailActivity;
import cn.veltelio.shipping.activity.LoginActivity;
import cn.veltelio.shipping.activity.LogisticsManagerActivity;
import cn.veltelio.shipping.activity.LogisticsManagerDetailActivity;
import cn.veltelio.shipping.activity.MainActivity;
import cn.veltelio.shipping.activity.PalletActivity;
import cn.veltelio.shipping.activity.QueryOceanShippingActivity;
import cn.veltelio.shipping.activity.TradeHeadLineActivity;
import cn.veltelio.shipping.activity.TradeHeadLineDetailActivity;
import cn.veltelio.shipping.activity.TradeHeadLineSearchActivity;
import cn.veltelio.shipping.domain.BargainBuying;
import cn.veltelio.shipping.domain.CustomerService;
import cn.veltelio.shipping.domain.HeadLine;
import cn.veltelio.shipping.domain.LogisticsManager;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.ConstantUtil;

import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J15-J21: the home tab and its content screens, and the share popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Every screen here loads from this server, so it must be running before the first test.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    /** J15: adverts, headline strips and the two galleries; the banner opens the advert's page; the download page's share. */
    @Test
    public void homeTabShowsContentAndOpensTheAdvert() throws Exception {
        // No login is needed for the home content itself, only for the service tiles.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout companies = main.findViewById(R.id.companyGallery);
        LinearLayout managers = main.findViewById(R.id.managerGallery);
        VerticalTextview strip = main.findViewById(R.id.text2);
        View banner = main.findViewById(R.id.banner);
        // Galleries and the headline strip each fill from their own load, so all three are awaited
        // together.
        waitFor(() -> companies.getChildCount() > 0 && managers.getChildCount() > 0 && text(strip.getCurrentView()).length() > 0);
        // Six companies and five managers appear on the home tab.
        assertEquals(6, companies.getChildCount());
        assertEquals(5, managers.getChildCount());

        banner.performClick();
        Intent advert = nextStarted(main);
        AdvertiseActitvity page = Robolectric.buildActivity(AdvertiseActitvity.class, advert).setup().get();
        // The shadow WebView renders nothing and only records the URL, so the page is fetched over
        // HTTP to check its content.
        String url = shadowOf((WebView) page.findViewById(R.id.advertise_webView)).getLastLoadedUrl();
        assertTrue(page(url).contains("海运整箱一站式订舱"));

        // A tap on the headline strip opens the headline list; only the target class is checked.
        strip.getCurrentView().performClick();
        assertEquals(TradeHeadLineActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.downUrl).performClick();
        // The download link opens the share popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** J16: headlines of a category, the detail page, and the search with its history. */
    @Test
    public void headlinesByCategoryDetailAndSearch() {
        TradeHeadLineActivity list = Robolectric.buildActivity(TradeHeadLineActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null);
        list.findViewById(R.id.headText2).performClick();
        // headText2 switches the list to category 201, which has three headlines.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals(201, ((HeadLine) rows.getAdapter().getItem(0)).type);
        // The tab label is whatever ConstantUtil.Setstatus gives for 201.
        assertEquals(ConstantUtil.Setstatus(201, list), ((TextView) list.findViewById(R.id.headText2)).getText().toString());
        rows.performItemClick(null, 0, 0);
        Intent detail = nextStarted(list);
        // The category travels as a string extra, "201", and not as an int.
        assertEquals("201", detail.getStringExtra("type"));
        TradeHeadLineDetailActivity page = Robolectric.buildActivity(TradeHeadLineDetailActivity.class, detail).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The detail URL carries the headline id and a safety_certificate_str parameter.
        assertTrue(url.contains("IndustryHeadlinesDetails?id=" + detail.getStringExtra("headId")) && url.contains("safety_certificate_str="));

        list.findViewById(R.id.headSearch).performClick();
        TradeHeadLineSearchActivity search = Robolectric.buildActivity(TradeHeadLineSearchActivity.class, nextStarted(list)).setup().get();
        ListView found = search.findViewById(R.id.listView);
        ((EditText) search.findViewById(R.id.txt_case)).setText("港");
        search.findViewById(R.id.iv_titlebar_search).performClick();
        waitFor(() -> found.getAdapter() != null);
        assertEquals(4, found.getAdapter().getCount());
        // The saved headline history then holds just this keyword.
        assertEquals(Arrays.asList("港"), AppPrefs.get(search).getHEADLINE());
        found.performItemClick(null, 1, 0);
        // Row 1's numeric type is turned into a string to compare with the extra.
        assertEquals("" + ((HeadLine) found.getAdapter().getItem(1)).type, nextStarted(search).getStringExtra("type"));
    }

    /** J17: companies, the first as the header, a search, and the detail. */
    @Test
    public void companiesListSearchAndDetail() {
        EnterpriseActivity list = Robolectric.buildActivity(EnterpriseActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        TextView header = list.findViewById(R.id.enterpriceTitle);
        waitFor(() -> rows.getAdapter() != null);
        // The first company fills the header view instead of a list row.
        assertEquals("演示物流有限公司", header.getText().toString());
        assertEquals(9, rows.getAdapter().getCount());
        pullUp(rows, list.findViewById(R.id.enterpriseContainer));
        // 1.6 s of looper time lets the delayed next page arrive; 9 rows grow to 11.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(() -> rows.getAdapter().getCount() == 11);

        // The first click on enterprise_search opens the search field, and the second one sends
        // the query.
        list.findViewById(R.id.enterprise_search).performClick();
        ((EditText) list.findViewById(R.id.txt_case)).setText("Logistics");
        list.findViewById(R.id.enterprise_search).performClick();
        // A single match fills the header and leaves the list empty.
        waitFor(() -> rows.getCount() == 0 && header.getText().toString().equals("Pacific Bridge Logistics"));
        // Tapping the header frame opens the detail of the company it shows.
        list.findViewById(R.id.framelayout).performClick();
        EnterpriseDetailActivity detail = Robolectric.buildActivity(EnterpriseDetailActivity.class, nextStarted(list)).setup().get();
        assertEquals("Pacific Bridge Logistics", text(detail.findViewById(R.id.enterprise_detail_name)));
    }

    /** J18: logistics managers in a grid, a search, and the detail. */
    @Test
    public void logisticsManagersListSearchAndDetail() {
        LogisticsManagerActivity list = Robolectric.buildActivity(LogisticsManagerActivity.class).setup().get();
        AbsListView grid = list.findViewById(R.id.gview);
        waitFor(() -> grid.getAdapter() != null);
        // Ten managers per page; one more arrives on the pull-up.
        assertEquals(10, grid.getAdapter().getCount());
        pullUp(grid, list.findViewById(R.id.logistics_manager_container));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(() -> grid.getAdapter().getCount() == 11);

        list.findViewById(R.id.logistics_title).performClick();
        ((EditText) list.findViewById(R.id.txt_case)).setText("grace");
        list.findViewById(R.id.logistics_search).performClick();
        // The lowercase query "grace" still finds Grace Wu first.
        waitFor(() -> grid.getAdapter() != null && "Grace Wu".equals(((LogisticsManager) grid.getAdapter().getItem(0)).Name));
        grid.performItemClick(null, 0, 0);
        LogisticsManagerDetailActivity detail = Robolectric.buildActivity(LogisticsManagerDetailActivity.class, nextStarted(list)).setup().get();
        assertEquals("Grace Wu", text(detail.findViewById(R.id.logistics_manager_detail_name)));
    }

    /** J19: bargains from the home tab, the next page on a pull-up, and one bargain's page. */
    @Test
    public void bargainsPageOnAndOneBargainsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // More bargains is tapped on the home tab, which starts the bargain list.
        AppTestSupport.tap(main.findViewById(R.id.more_bargain));
        BargainActivity list = Robolectric.buildActivity(BargainActivity.class, nextStarted(main)).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(10, rows.getAdapter().getCount());

        pullUp(rows, list.findViewById(R.id.bargain_container));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The loading footer is removed and the second page adds one bargain, 10 plus 1.
        waitFor(() -> rows.getFooterViewsCount() == 0 && rows.getAdapter().getCount() == 11);
        // Index 10 is the single bargain from the second page.
        BargainBuying last = (BargainBuying) rows.getAdapter().getItem(10);

        // The detail intent is built by hand with the bargain id, and not through a row click.
        Intent one = new Intent(list, BargainDetailActivity.class).putExtra("id", last.Bargain_buying_id);
        BargainDetailActivity page = Robolectric.buildActivity(BargainDetailActivity.class, one).setup().get();
        // The bargain page must show that bargain's vessel name.
        assertTrue(page(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()).contains(last.vessel_name));
    }

    /** J20: the customer-service contacts of one type. */
    @Test
    public void customerServiceContactsOfAType() {
        // Type "2" selects air-freight contacts; only one exists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class).putExtra("type", "2");
        CustomerActivity screen = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        ListView rows = screen.findViewById(R.id.resultListView);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("空运客服 陈", ((CustomerService) rows.getAdapter().getItem(0)).Name);
    }

    /** J21: a headline shared to each platform closes the popup and the page (the SDKs report "not installed"). */
    @Test
    public void shareAHeadlineToEachPlatform() {
        // A new page is built for each platform, because a share closes the page it came from.
        for (int platform : new int[]{R.id.weixin, R.id.pengyouquan, R.id.qq, R.id.qq_kongjian, R.id.weibo}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeHeadLineDetailActivity.class).putExtra("headId", "hl-002")
                    .putExtra("coverPic", "").putExtra("Name", "Global container rates").putExtra("remark", "").putExtra("type", "201");
            TradeHeadLineDetailActivity page = Robolectric.buildActivity(TradeHeadLineDetailActivity.class, intent).setup().get();
            page.findViewById(R.id.edit_btn).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(platform).performClick();
            // Even when the SDK reports "not installed", the page still finishes.
            waitFor(page::isFinishing);
            assertFalse(popup.isShowing());
        }
    }

    /** J15 rules: the service tiles want a login, and all but pallet a chat login too. */
    @Test
    public void serviceTilesAskForLoginThenChatLogin() throws Exception {
        // Logging out first makes the tile take the no-login path.
        User.currentUser().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tap(main.findViewById(R.id.oceanShipping));
        assertEquals(main.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        // The login screen is started only after a delay, so 1.1 s of looper time is advanced
        // before checking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // After logging in, the main screen is built again, because the previous one has already
        // finished.
        AppTestSupport.login("demo", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tap(main.findViewById(R.id.oceanShipping));
        Intent ocean = nextStarted(main);
        assertEquals(QueryOceanShippingActivity.class.getName(), ocean.getComponent().getClassName());
        assertEquals("ocean", ocean.getStringExtra("type"));

        // Without the chat_LOGN key, tiles that need the chat login refuse to open.
        AppPrefs.get(main).remove("chat_LOGN");
        AppTestSupport.tap(main.findViewById(R.id.railway));
        // The railway tile shows auth_fail and starts nothing.
        assertEquals(main.getString(R.string.auth_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Pallet is the one tile that skips the chat login check.
        AppTestSupport.tap(main.findViewById(R.id.pallet));
        assertEquals(PalletActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** Deleting a headline search entry keeps the freight query history; a warning (type 209) has no share. */
    @Test
    public void headlineHistoryAndShareRules() {
        AppPrefs prefs = AppPrefs.get(RuntimeEnvironment.getApplication());
        // Both history lists are seeded first, to show that deleting a headline entry leaves the
        // freight history alone.
        prefs.setQueryOceanShippingList(new ArrayList<>(Arrays.asList("CNSHA-USLAX")));
        prefs.setHEADLINE(new ArrayList<>(Arrays.asList("港", "船")));
        TradeHeadLineSearchActivity search = Robolectric.buildActivity(TradeHeadLineSearchActivity.class).setup().get();
        ListView history = search.findViewById(R.id.historyListView);
        // getView builds the row for entry 0, "港", and its clean button deletes that entry.
        history.getAdapter().getView(0, null, history).findViewById(R.id.clean).performClick();
        assertEquals(Arrays.asList("船"), prefs.getHEADLINE());
        assertEquals(Arrays.asList("CNSHA-USLAX"), prefs.getQueryOceanShippingList());

        Intent warning = new Intent(search, TradeHeadLineDetailActivity.class).putExtra("headId", "hl-010").putExtra("type", "209");
        Activity page = Robolectric.buildActivity(TradeHeadLineDetailActivity.class, warning).setup().get();
        // A type 209 headline hides the share button.
        assertEquals(View.GONE, page.findViewById(R.id.edit_btn).getVisibility());
    }

    /** Searches that find nothing clear the company header and list, and the manager grid. */
    @Test
    public void searchesThatFindNothingClearTheScreens() {
        EnterpriseActivity companies = Robolectric.buildActivity(EnterpriseActivity.class).setup().get();
        ListView rows = companies.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null);
        companies.findViewById(R.id.enterprise_search).performClick();
        ((EditText) companies.findViewById(R.id.txt_case)).setText("no such company");
        companies.findViewById(R.id.enterprise_search).performClick();
        // When nothing is found, the adapter is set back to null instead of to an empty list.
        waitFor(() -> rows.getAdapter() == null);
        // An empty result also hides the company header frame.
        assertEquals(View.GONE, companies.findViewById(R.id.framelayout).getVisibility());

        LogisticsManagerActivity managers = Robolectric.buildActivity(LogisticsManagerActivity.class).setup().get();
        AbsListView grid = managers.findViewById(R.id.gview);
        waitFor(() -> grid.getAdapter() != null);
        managers.findViewById(R.id.logistics_search).performClick();
        ((EditText) managers.findViewById(R.id.txt_case)).setText("no such manager");
        managers.findViewById(R.id.logistics_search).performClick();
        // The manager grid is cleared the same way when nothing is found.
        waitFor(() -> grid.getAdapter() == null);
    }

    private static String text(View view) {
        // Callers pass views that are TextViews; any other view would fail the cast.
        return ((TextView) view).getText().toString();
    }

    /** The page the stand-in serves at url, as the WebView would show it. */
    private static String page(String url) throws Exception {
        // The stream is closed by try-with-resources, and the body is read as UTF-8 so that the
        // Chinese text compares correctly.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
