/*
 * Drives the freight screens end to end under Robolectric against the server that startServer
 * brings up once for the class. Each test fills a form, clicks, then passes the intent that screen
 * started (taken with nextStarted) to the next activity, so a path runs form, result list, then
 * detail without any real navigation. Responses arrive asynchronously, so the tests poll with
 * waitFor on adapter or text state, and they advance the main looper only where a delayed page
 * load or a tab has to be created first. Paths that start from a home tile log in first; the tests
 * that open a form or list directly do not. The helpers share no state except the application's
 * latest popup window, which popup and pick read on every call.
 */
package cn.veltelio.shipping;

import static cn.veltelio.shipping.AppTestSupport.nextStarted;
import static cn.veltelio.shipping.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import cn.veltelio.shipping.activity.AirActivity;
import cn.veltelio.shipping.activity.AirDetailActivity;
import cn.veltelio.shipping.activity.AirListActivity;
import cn.veltelio.shipping.activity.ChooseCaseNoActivity;
import cn.veltelio.shipping.activity.ChooseDateActivity;
import cn.veltelio.shipping.activity.ChooseOrderNoActivity;
import cn.veltelio.shipping.activity.FareQueryActivity;
import cn.veltelio.shipping.activity.FareQueryActivity1;
import cn.veltelio.shipping.activity.FreightDetailActivity;
import cn.veltelio.shipping.activity.FreightSearchResultActivity;
import cn.veltelio.shipping.activity.FreightTrackActivity;
import cn.veltelio.shipping.activity.MainActivity;
import cn.veltelio.shipping.activity.OceanDetailActivity;
import cn.veltelio.shipping.activity.QueryOceanResultActivity;
import cn.veltelio.shipping.activity.QueryOceanShippingActivity;
import cn.veltelio.shipping.activity.RailwayActivity;
import cn.veltelio.shipping.activity.RailwayResultActivity;
import cn.veltelio.shipping.domain.OceanGenerationResult;
import cn.veltelio.shipping.domain.OceanResult;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J22-J30: freight search (ocean, agent service, air, railway), tracking and the fare forms. */
@RunWith(RobolectricTestRunner.class)
public class FreightTest {

    /**
     * Runs once before any test in the class; every row count asserted below depends on the
     * responses of this server.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Test
    public void oceanSearchFromTheHomeTileToARateDetail() {
        // Home service tiles check the session, and without it they toast no_login and start
        // LoginActivity instead of the form (see HomeTest).
        AppTestSupport.login("demo", "123456");
        // The form receives whatever extras the ocean tile puts on its intent, so it starts in the
        // same mode a user would see.
        QueryOceanShippingActivity form = open(QueryOceanShippingActivity.class, fromHome(R.id.oceanShipping));
        // Begin and end use the same list id, portListView, but pick reads the latest popup each
        // time, so each call finds the list that its own field opened.
        pick(form, R.id.ocean_portBegin, R.id.portListView, "上海");
        pick(form, R.id.ocean_portEnd, R.id.portListView, "洛杉矶");
        pick(form, R.id.ocean_boatCompany, R.id.boatCompanyListView, "中远");
        // This first search is only there to leave a history entry, so the intent it starts is
        // taken and dropped rather than opened.
        form.findViewById(R.id.ocean_search).performClick();
        nextStarted(form);
        // A fresh form with type "ocean" should list the search just made as history row 0, and
        // clicking that row refills the fields.
        QueryOceanShippingActivity again = open(QueryOceanShippingActivity.class, new Intent().putExtra("type", "ocean"));
        ((ListView) again.findViewById(R.id.ocean_historyListView)).performItemClick(null, 0, 0);
        again.findViewById(R.id.ocean_search).performClick();

        // The results come from the history row, so they match Shanghai to Los Angeles with the
        // carrier picked earlier.
        QueryOceanResultActivity results = open(QueryOceanResultActivity.class, nextStarted(again));
        ListView list = results.findViewById(R.id.resultListView);
        // The adapter is set only after the response arrives, so a null adapter means the list has
        // not loaded yet.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        // Rows are the domain objects themselves, so their public fields are read directly.
        OceanResult first = (OceanResult) list.getAdapter().getItem(0);
        assertEquals("COSCO", first.SortName);
        assertEquals("USLAX", first.DischargePortCode);

        // A null view is enough because the click handler uses only the position, which here is 0,
        // the first rate.
        list.performItemClick(null, 0, 0);
        OceanDetailActivity detail = open(OceanDetailActivity.class, nextStarted(results));
        TextView surcharges = detail.findViewById(R.id.edit_content);
        // Surcharge text and the service list are filled separately, so each is awaited on its own
        // condition.
        waitFor(() -> surcharges.length() > 0);
        ListView services = detail.findViewById(R.id.listView);
        waitFor(() -> services.getAdapter() != null && services.getCount() > 0);
    }

    @Test
    public void agentServiceRatesFromTheHomeTileToADetail() {
        AppTestSupport.login("demo", "123456");
        // The same form class is reached from the agent-service tile, whose extras select the
        // agent mode; no carrier is picked on this path.
        QueryOceanShippingActivity form = open(QueryOceanShippingActivity.class, fromHome(R.id.oceanGenerationShipping));
        pick(form, R.id.ocean_portBegin, R.id.portListView, "上海");
        pick(form, R.id.ocean_portEnd, R.id.portListView, "鹿特丹");
        form.findViewById(R.id.ocean_search).performClick();

        QueryOceanResultActivity results = open(QueryOceanResultActivity.class, nextStarted(form));
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);
        // Two agent rates exist for Shanghai to Rotterdam.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        OceanDetailActivity detail = open(OceanDetailActivity.class, nextStarted(results));
        // Checked at once with no waitFor, so the detail text has to be in place by the end of
        // setup().
        assertTrue(((TextView) detail.findViewById(R.id.edit_content)).length() > 0);
        // The ocean detail joins the two port names with a plain hyphen.
        assertEquals("上海-鹿特丹", ((TextView) detail.findViewById(R.id.port_begin_end)).getText().toString());
    }

    @Test
    public void followedRatesFromTheMineTab() {
        AppTestSupport.login("demo", "123456");
        // Built directly rather than through fromHome, because the entry point is on the mine tab
        // and not on the home tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_mine).performClick();
        // Idling the main looper lets the mine tab's views attach before personal_follow is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.tap(main.findViewById(R.id.personal_follow));
        // Followed rates reuse the ocean result screen; the demo user has four.
        QueryOceanResultActivity results = open(QueryOceanResultActivity.class, nextStarted(main));
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getCount());
    }

    @Test
    public void airOffersFromTheHomeTileToADetail() {
        AppTestSupport.login("demo", "123456");
        AirActivity form = open(AirActivity.class, fromHome(R.id.air));
        // The air pickers search by airport code rather than by city name.
        pick(form, R.id.air_Begin, R.id.portListView, "PVG");
        pick(form, R.id.air_End, R.id.portListView, "LAX");
        // An airline picked, then typed over by hand: no airline code is sent.
        pick(form, R.id.air_Company, R.id.boatCompanyListView, "国航");
        ((EditText) form.findViewById(R.id.air_Company)).setText("东航");
        form.findViewById(R.id.air_search).performClick();

        Intent search = nextStarted(form);
        // The extra is present and holds an empty string, not null, so a receiver can read it
        // without a null check.
        assertEquals("", search.getStringExtra("companyCode"));
        AirListActivity offers = open(AirListActivity.class, search);
        ListView list = offers.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);
        // The first page of air offers holds ten rows; the pull-up test below loads the rest.
        assertEquals(10, list.getCount());
        list.performItemClick(null, 0, 0);
        AirDetailActivity detail = open(AirDetailActivity.class, nextStarted(offers));
        TextView route = detail.findViewById(R.id.port_begin_end);
        // The air detail joins the codes with an em dash, unlike the hyphen in the ocean detail,
        // and it fills the route only after loading, so the test waits for it.
        waitFor(() -> route.getText().toString().equals("PVG—LAX"));
    }

    @Test
    public void railwayRatesFromTheHomeTileWithAStationFilter() {
        AppTestSupport.login("demo", "123456");
        RailwayActivity form = open(RailwayActivity.class, fromHome(R.id.railway));
        // countryTwo opens the same countryListView as the first country field, and pick takes
        // whichever list is showing last.
        pick(form, R.id.country, R.id.countryListView, "中国");
        pick(form, R.id.province, R.id.provinceListView, "河南");
        pick(form, R.id.countryTwo, R.id.countryListView, "德国");
        form.findViewById(R.id.queryBtn).performClick();

        RailwayResultActivity results = open(RailwayResultActivity.class, nextStarted(form));
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);
        // Only one railway rate matches China, Henan to Germany.
        assertEquals(1, list.getCount());
        // The filter opens a popup, and every popup() call below re-reads it; that works because
        // no other popup opens before affirm.
        results.findViewById(R.id.shipping_result_filter).performClick();
        popup().getContentView().findViewById(R.id.box2).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.startStationTwo)).setText("杜伊斯堡");
        popup().getContentView().findViewById(R.id.affirm).performClick();
        // No rate passes the station filter, so the same list view drops to zero rows instead of
        // being replaced.
        waitFor(() -> list.getCount() == 0);

        // An intent with no extras is enough, because the earlier query is restored from history
        // row 0; the LoadProvince extra proves the province came back with it.
        RailwayActivity again = open(RailwayActivity.class, new Intent());
        ((ListView) again.findViewById(R.id.historyListView)).performItemClick(null, 0, 0);
        again.findViewById(R.id.queryBtn).performClick();
        assertEquals("河南", nextStarted(again).getStringExtra("LoadProvince"));
    }

    @Test
    public void trackABillOfLadingToOneContainer() {
        AppTestSupport.login("demo", "123456");
        // With no mode button pressed, the track form treats the input as a bill of lading number.
        FreightTrackActivity track = open(FreightTrackActivity.class, fromHome(R.id.freightTrack));
        ((EditText) track.findViewById(R.id.txt_case)).setText("COSU6300000001");
        track.findViewById(R.id.btn_search).performClick();

        FreightSearchResultActivity bill = open(FreightSearchResultActivity.class, nextStarted(track));
        TextView gateIn = bill.findViewById(R.id.date2);
        // Gate-in date and expected time are filled by the same load, but the test waits for both
        // so that neither is read while still empty.
        waitFor(() -> gateIn.length() > 0 && ((TextView) bill.findViewById(R.id.expected_time)).length() > 0);
        // tv_more opens the chooser listing the containers of this bill.
        bill.findViewById(R.id.tv_more).performClick();
        ChooseCaseNoActivity cases = open(ChooseCaseNoActivity.class, nextStarted(bill));
        ListView list = cases.findViewById(R.id.caseListView);
        list.performItemClick(null, 0, 0);
        FreightDetailActivity detail = open(FreightDetailActivity.class, nextStarted(cases));
        // Row 0 of the chooser is container CSNU1234565, shown on board the vessel named below.
        assertEquals("CSNU1234565", ((TextView) detail.findViewById(R.id.txt_case)).getText().toString());
        assertEquals("COSCO SHIPPING ARIES", ((TextView) detail.findViewById(R.id.txt_vesselName)).getText().toString());
    }

    @Test
    public void trackAContainerToItsBillInNingbo() {
        AppTestSupport.login("demo", "123456");
        FreightTrackActivity track = open(FreightTrackActivity.class, fromHome(R.id.freightTrack));
        // btn_case switches the query to a container number, and btn_port opens the port popup, in
        // which check2 selects Ningbo.
        track.findViewById(R.id.btn_case).performClick();
        track.findViewById(R.id.btn_port).performClick();
        popup().getContentView().findViewById(R.id.check2).performClick();
        ((EditText) track.findViewById(R.id.txt_case)).setText("OOLU1122334");
        track.findViewById(R.id.btn_search).performClick();

        ChooseOrderNoActivity bills = open(ChooseOrderNoActivity.class, nextStarted(track));
        ListView list = bills.findViewById(R.id.orderListView);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(bills);
        // The chosen row hands its bill number on as queryNo, which the bill screen then queries.
        assertEquals("OOLU8800000003", next.getStringExtra("queryNo"));
        FreightSearchResultActivity bill = open(FreightSearchResultActivity.class, next);
        // The bill screen loads asynchronously, and date3 is filled only once data has arrived.
        waitFor(() -> ((TextView) bill.findViewById(R.id.date3)).length() > 0);
    }

    @Test
    public void fareQueryPicksADateForTheTabbedForm() {
        // Fare query needs no login, so it is opened directly.
        FareQueryActivity fare = open(FareQueryActivity.class, new Intent());
        // oceanBtn selects the ocean fare and right opens the date chooser; the test depends on
        // this order.
        fare.findViewById(R.id.oceanBtn).performClick();
        fare.findViewById(R.id.right).performClick();
        ChooseDateActivity chooser = open(ChooseDateActivity.class, nextStarted(fare));
        Calendar day = Calendar.getInstance();
        // Three days back: the picker accepts a past date.
        day.add(Calendar.DATE, -3);
        ((CalendarPickerView) chooser.findViewById(R.id.calendar_view)).selectDate(day.getTime());
        chooser.findViewById(R.id.btn_ok).performClick();

        // Confirming the date starts the tabbed form, FareQueryActivity1, and not the activity the
        // chooser came from.
        FareQueryActivity1 tabs = open(FareQueryActivity1.class, nextStarted(chooser));
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        // The pager holds five tabs.
        assertEquals(5, pager.getAdapter().getCount());
        // Idling lets the pager create its first page, which holds ocean_date; before that the
        // view lookup would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // For example, on 2024-05-10 the field must read 2024-05-07, formatted with the same
        // yyyy-MM-dd pattern in the default locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                ((TextView) tabs.findViewById(R.id.ocean_date)).getText().toString());
    }

    @Test
    public void oceanFormRefusesEmptyUnpickedOrEqualPorts() {
        // Only validation runs here, so no login is needed.
        QueryOceanShippingActivity form = open(QueryOceanShippingActivity.class, new Intent().putExtra("type", "ocean"));
        // With both ports empty, the begin port is the first thing checked.
        form.findViewById(R.id.ocean_search).performClick();
        assertEquals(form.getString(R.string.please_enter_the_port_begin), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.ocean_portBegin, R.id.portListView, "上海");
        ((EditText) form.findViewById(R.id.ocean_portEnd)).setText("SHANGHAI");
        // A begin port picked as 上海 and an end port typed as SHANGHAI count as the same port.
        form.findViewById(R.id.ocean_search).performClick();
        assertEquals(form.getString(R.string.please_enter_different_port), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ocean_portEnd)).setText("洛杉矶");
        // A valid city that is only typed and not picked from the suggestions is still refused as
        // an end port.
        form.findViewById(R.id.ocean_search).performClick();
        assertEquals(form.getString(R.string.please_enter_correct_end_port), ShadowToast.getTextOfLatestToast());
        // None of the three refused searches started an activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void agentServiceBoxFilterSendsTheChosenBoxType() {
        // Opened directly with the extras the agent form would send, so the form step is skipped.
        QueryOceanResultActivity results = open(QueryOceanResultActivity.class, new Intent()
                .putExtra("type", "oceanGeneration").putExtra("title", "SHANGHAI - LOS ANGELES")
                .putExtra("loadPort", "SHANGHAI").putExtra("dischargePort", "LOS ANGELES"));
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);
        // Ten agent rates are listed before any filter is applied.
        assertEquals(10, list.getCount());
        results.findViewById(R.id.filter).performClick();
        // box4 shows the box-type list inside the filter popup.
        popup().getContentView().findViewById(R.id.box4).performClick();
        ListView boxTypes = popup().getContentView().findViewById(R.id.filterListView);
        // The label at position 2 is checked before it is clicked, so that the position really
        // means the freezer type.
        assertEquals(results.getString(R.string.generation_freezer), boxTypes.getAdapter().getItem(2));
        boxTypes.performItemClick(null, 2, 2);
        popup().getContentView().findViewById(R.id.affirm).performClick();
        // Three rates are left, and every one has is_ref set.
        waitFor(() -> list.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(((OceanGenerationResult) list.getAdapter().getItem(i)).BookingCharge.is_ref);
        }
        // boxTypes is the view from the first popup; reusing it only works if the filter reopens
        // the same popup content.
        results.findViewById(R.id.filter).performClick();
        assertEquals(results.getString(R.string.generation_chemical_products), boxTypes.getAdapter().getItem(4));
        boxTypes.performItemClick(null, 4, 4);
        popup().getContentView().findViewById(R.id.affirm).performClick();
        // The chemicals filter also leaves three rates, but only the first is checked for
        // is_chemicals.
        waitFor(() -> list.getCount() == 3 && ((OceanGenerationResult) list.getAdapter().getItem(0)).BookingCharge.is_chemicals);
    }

    @Test
    public void airOffersComeInPagesOfTenWithMoreOnPullUp() {
        // An empty companyCode is the same value the air form sends when no airline code applies.
        AirListActivity offers = open(AirListActivity.class, new Intent().putExtra("loadingPortCode", "PVG")
                .putExtra("dischargePortCode", "LAX").putExtra("companyCode", ""));
        ListView list = offers.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getCount());
        AppTestSupport.pullUp(list, offers.findViewById(R.id.swipeContainer));
        // 1.5 s of looper time lets the delayed load started by the pull-up run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The loading footer is gone and one more offer arrived: 10 plus 1 is 11.
        waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11);
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() runs create, start and resume, so the views exist and the first loads have begun
        // when this returns.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Opens the main screen and taps a tile of the Home tab; returns the intent it starts. */
    private static Intent fromHome(int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the home tab build its tiles before one is looked up and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.tap(main.findViewById(tile));
        return nextStarted(main);
    }

    private static PopupWindow popup() {
        // Returns whichever popup the application showed last, or null before any has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types into a field and picks the first suggestion of the popup list that opens. */
    private static void pick(Activity activity, int field, int list, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        // A one-element array is used because the lambda can only capture effectively final
        // variables but still has to hand back the list it found.
        ListView[] rows = new ListView[1];
        // Every poll re-reads the latest popup, and the assignment inside the condition keeps the
        // list once it has rows.
        waitFor(() -> popup() != null && popup().isShowing()
                && (rows[0] = popup().getContentView().findViewById(list)) != null && rows[0].getCount() > 0);
        // Always the first suggestion, so the row order of the server's results decides what gets
        // picked.
        rows[0].performItemClick(null, 0, 0);
    }
}
