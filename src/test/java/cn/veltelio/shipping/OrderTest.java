/*
 * Drives the app's order screens under Robolectric against a server started once for the class.
 * Each test logs in, builds activities itself, clicks their views, and follows the Intent each
 * screen starts into the next activity. The helpers work as a chain: orderList builds the booking
 * list and waits for its first page, rowOf pages on until a booking is in the static
 * OrderListViewAdapter item list, openDetail taps that row, and statusAfter reopens the list an
 * action started and reads the booking's StatusId. Static state in User, OrderFragmentValue and
 * OrderListViewAdapter carries across screens, so the order of login, list building and row lookup
 * matters.
 */
package cn.veltelio.shipping;

import static cn.veltelio.shipping.AppTestSupport.login;
import static cn.veltelio.shipping.AppTestSupport.nextStarted;
import static cn.veltelio.shipping.AppTestSupport.pullUp;
import static cn.veltelio.shipping.AppTestSupport.tap;
import static cn.veltelio.shipping.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.activity.BookingCastActivity;
import cn.veltelio.shipping.activity.EntrustDetailActivity;
import cn.veltelio.shipping.activity.IMChatActivity;
import cn.veltelio.shipping.activity.MainActivity;
import cn.veltelio.shipping.activity.OrderAcceptActivity;
import cn.veltelio.shipping.activity.OrderActivity;
import cn.veltelio.shipping.activity.OrderDetailViewActivity;
import cn.veltelio.shipping.activity.OrderRefuseActivity;
import cn.veltelio.shipping.activity.TrailerListActivity;
import cn.veltelio.shipping.activity.TrallerDetailActivity;
import cn.veltelio.shipping.activity.TrallerSearchActivity;
import cn.veltelio.shipping.activity.VerificationCodeActivity;
import cn.veltelio.shipping.adapter.FragmentAdapter;
import cn.veltelio.shipping.adapter.OrderListViewAdapter;
import cn.veltelio.shipping.domain.SKUOcean;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.utils.DateTimePickDialogUtil;
import cn.veltelio.shipping.utils.OrderFragmentValue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * J34-J41: the Order tab, the booking list, an order's detail tabs and actions, truck orders. demo's
 * company buys bk-001..008 and bk-012 (the "right" tab) and supplies bk-009 and bk-010 ("left");
 * each test changes the status of its own bookings only.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @BeforeClass
    public static void server() {
        // All tests share this server and its bookings, so a status one test changes is still
        // changed when a later test runs.
        AppTestSupport.startServer();
    }

    @Before
    public void grantPhoneState() {
        // Granted in the per-test setup so that every test has the permission, whatever order
        // JUnit runs the tests in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** J34 */
    @Test
    public void orderTabOpensTheBookingListWithTabsFiltersAndPaging() {
        loginAs("demo");
        // The order tab and its button start the list the same way a user reaches it; the intent's
        // "sign" extra of "1" is what the other list builders below pass too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_order).performClick();
        idle();
        main.findViewById(R.id.button).performClick();
        Intent intent = nextStarted(main);
        assertEquals("1", intent.getStringExtra("sign"));

        // Window focus is given before the rows are polled, which is also how orderList builds the
        // list.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, intent).setup().windowFocusChanged(true).get();
        // rows leaves out the pull-to-refresh header, so 2 means two bookings. The third title
        // button switches to a view of five bookings, and one pull-up pages that view to nine, the
        // count the class comment gives the buying side.
        waitFor(() -> rows(orders) == 2);
        orders.findViewById(R.id.id_title_left_btn3).performClick();
        waitFor(() -> rows(orders) == 5);
        pullUp(list(orders), orders.findViewById(R.id.pull_refresh_list));
        waitFor(() -> rows(orders) == 9);

        orders.findViewById(R.id.id_title_left_btn4).performClick();
        // The filter is a popup window, so its fields are reached through the application shadow's
        // latest popup and not through the activity.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) filter.getContentView().findViewById(R.id.boxTxt)).setText("oolu");
        Calendar sails = Calendar.getInstance();
        sails.add(Calendar.DAY_OF_YEAR, 10); // bk-005 sails in ten days
        ((DatePicker) filter.getContentView().findViewById(R.id.datepicker)).updateDate(sails.get(Calendar.YEAR), sails.get(Calendar.MONTH), sails.get(Calendar.DAY_OF_MONTH));
        filter.getContentView().findViewById(R.id.submit_btn).performClick();
        // The filter's submit button is clicked first and its affirm button second, in that order,
        // before the list reloads.
        filter.getContentView().findViewById(R.id.affirm).performClick();
        waitFor(() -> rows(orders) == 1);
        assertEquals("bk-005", OrderListViewAdapter.getListItem().get(0).get("order_id"));
    }

    /** J34 rule: a logged-out tap on an order button, with the main screen closed within the second, opens nothing. */
    @Test
    public void aLoggedOutOrderTapThenLeavingOpensNothingLater() {
        // Logged out, the order button goes through its delayed path; this test covers that path
        // by closing the screen before it ends.
        User.currentUser().logout();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.menu_order).performClick();
        idle();
        controller.get().findViewById(R.id.button).performClick();
        // The one-element array lets the lambda record an exception while staying effectively
        // final.
        Throwable[] thrown = new Throwable[1];
        // The handler is set on the test thread, which runs the main looper in Robolectric, so a
        // crash from a delayed task shows up in thrown[0] and does not escape the test.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        controller.pause().stop().destroy();
        // One second of looper time covers the delay the doc comment names; any task posted for
        // that second runs here, after the activity was destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The handler is reset so later tests on the same thread are not affected.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull(thrown[0]);
    }

    /** J35, with the bill-of-lading request that a settled booking offers. */
    @Test
    public void orderDetailTabsAndABillOfLadingRequest() {
        loginAs("demo");
        OrderDetailViewActivity detail = openDetail("right", "bk-006");
        // A settled buying-side booking shows five tabs: parties, bill numbers, a list of at least
        // five rows, costs, and documents.
        assertEquals(5, ((ViewPager) detail.findViewById(R.id.order_detail_viewPager)).getAdapter().getCount());
        // Each tab loads its data after it opens, so its text is polled with waitFor and not read
        // once.
        waitFor(() -> text(page(detail, 0), R.id.shipper_info).startsWith("DEMO LOGISTICS"));
        waitFor(() -> text(page(detail, 1), R.id.MasterBillNo).equals("EGLV6300000006"));
        waitFor(() -> ((ListView) page(detail, 2).findViewById(R.id.list)).getCount() >= 5);
        waitFor(() -> text(page(detail, 3), R.id.one_count).endsWith("$ 5050"));
        // The accept button stays hidden for the buyer of this booking.
        assertEquals(View.GONE, detail.findViewById(R.id.order_accept_btn).getVisibility());

        View documents = page(detail, 4);
        waitFor(() -> ((ListView) documents.findViewById(R.id.listView)).getCount() == 2);
        // Each format of the B/L draft opens its own file.
        ListView docs = documents.findViewById(R.id.listView);
        // The adapter builds the second document row directly. Its title carries two URLSpans, one
        // for each format of the draft, and clicking one starts a VIEW intent for that link.
        TextView formats = docs.getAdapter().getView(1, null, docs).findViewById(R.id.doc_title);
        URLSpan[] links = ((Spanned) formats.getText()).getSpans(0, formats.length(), URLSpan.class);
        links[0].onClick(formats);
        assertTrue(nextStarted(detail).getDataString().endsWith("/doc_sample.pdf"));
        links[1].onClick(formats);
        assertTrue(nextStarted(detail).getDataString().endsWith("/bl_sample.pdf"));
        // Picking the first issue type shows the courier fields, which the request then needs.
        pick(documents, R.id.blIssueTypeEditText, R.id.BlIssueTypeListView, 0);
        assertEquals(View.VISIBLE, documents.findViewById(R.id.tracking_NumbersLinearLayout).getVisibility());
        documents.findViewById(R.id.btn_BillOfLading).performClick();
        // A request sent with the courier company and tracking number still blank is stopped with
        // this toast.
        waitFor(() -> "请填写快递公司和快递单号".equals(ShadowToast.getTextOfLatestToast()));
        pick(documents, R.id.expressCompanyEditText, R.id.ExpressCompanyListView, 0);
        ((EditText) documents.findViewById(R.id.tracking_Numbers)).setText("SF1234567890");
        documents.findViewById(R.id.btn_BillOfLading).performClick();
        waitFor(() -> "提单申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // After a request goes through, the courier fields are hidden again.
        assertEquals(View.GONE, documents.findViewById(R.id.tracking_NumbersLinearLayout).getVisibility());
    }

    /** J36: the supplier accepts a booking the platform accepted, with a shipping date. */
    @Test
    public void supplierAcceptsAnOrderWithADate() {
        loginAs("demo");
        // bk-009 is on the supplying ("left") side, where both the accept and refuse buttons are
        // shown.
        OrderDetailViewActivity detail = openDetail("left", "bk-009");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_refuse_btn).getVisibility());
        tap(detail.findViewById(R.id.order_accept_btn));
        OrderAcceptActivity accept = Robolectric.buildActivity(OrderAcceptActivity.class, nextStarted(detail)).setup().get();
        waitFor(() -> accept.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        // The accept screen's second text line ends with the order's sequence number once the
        // screen has loaded.
        assertTrue(text(accept.getWindow().getDecorView(), R.id.text2).endsWith("OE00001009"));
        // The accept screen opens a date dialog at once; its positive button puts the date that
        // DateTimePickDialogUtil holds into the edit_time field.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(DateTimePickDialogUtil.getDatetime(), ((EditText) accept.findViewById(R.id.edit_time)).getText().toString());

        accept.findViewById(R.id.submit_btn).performClick();
        // After a submit, the screen reopens the list with the same "left" type, and statusAfter
        // then checks the booking's new status there.
        Intent back = nextStarted(accept);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_order_Accept), ShadowToast.getTextOfLatestToast());
        assertEquals("left", back.getStringExtra("type"));
        assertEquals("16", statusAfter(back, "bk-009"));
    }

    /** J37: the buyer refuses (cancels) a sent booking with a remark. */
    @Test
    public void buyerRefusesAnOrderWithARemark() {
        loginAs("demo");
        OrderDetailViewActivity detail = openDetail("right", "bk-001");
        assertEquals(View.GONE, detail.findViewById(R.id.order_accept_btn).getVisibility());
        tap(detail.findViewById(R.id.order_refuse_btn));
        OrderRefuseActivity refuse = Robolectric.buildActivity(OrderRefuseActivity.class, nextStarted(detail)).setup().get();
        waitFor(() -> refuse.findViewById(R.id.confirm_btn).getVisibility() == View.VISIBLE);
        EditText remark = (EditText) refuse.findViewById(R.id.text5);
        // The remark field starts as three spaces followed by the refuse string; the test appends
        // its reason to that text.
        assertEquals("   " + refuse.getString(R.string.refuse), remark.getText().toString());
        remark.append("：船期太晚");
        refuse.findViewById(R.id.confirm_btn).performClick();
        Intent back = nextStarted(refuse);
        // The confirm toast uses the pallet_add string, and the list it reopens shows bk-001 with
        // status "12".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pallet_add), ShadowToast.getTextOfLatestToast());
        assertEquals("12", statusAfter(back, "bk-001"));
    }

    /** J38: the buyer refuses the costs with a remark, the supplier confirms costs again. */
    @Test
    public void bookingCostRefusedByTheBuyerAndConfirmedByTheSupplier() {
        loginAs("demo");
        OrderDetailViewActivity detail = openDetail("right", "bk-005");
        tap(detail.findViewById(R.id.order_cost_btn));
        BookingCastActivity cost = Robolectric.buildActivity(BookingCastActivity.class, nextStarted(detail)).setup().get();
        // The cost screen's total for bk-005 ends with "$ 860" once loaded; the buyer sees both
        // the accept and refuse buttons here.
        waitFor(() -> text(cost.getWindow().getDecorView(), R.id.one_count).endsWith("$ 860"));
        assertEquals(View.VISIBLE, cost.findViewById(R.id.cast_accept_btn).getVisibility());
        cost.findViewById(R.id.cast_refuse_btn).performClick();
        // Refusing the costs opens a popup that asks for a remark; saving it sends the refusal and
        // reopens the list.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edit_content)).setText("运费高于报价");
        popup.findViewById(R.id.save_btn).performClick();
        assertEquals("23", statusAfter(nextStarted(cost), "bk-005"));

        // The same test then switches to the supplier's view of bk-010, where the accept button is
        // hidden and a confirm button sends the costs again.
        detail = openDetail("left", "bk-010");
        tap(detail.findViewById(R.id.order_cost_btn));
        BookingCastActivity confirm = Robolectric.buildActivity(BookingCastActivity.class, nextStarted(detail)).setup().get();
        assertEquals(View.GONE, confirm.findViewById(R.id.cast_accept_btn).getVisibility());
        confirm.findViewById(R.id.cast_true_btn).performClick();
        assertEquals("21", statusAfter(nextStarted(confirm), "bk-010"));
    }

    /** J39: an order document opens as a PDF; the consignment screen opens with its extras. */
    @Test
    public void orderDocumentOpensAsPdfAndTheConsignmentScreenOpens() throws Exception {
        loginAs("demo");
        OrderDetailViewActivity detail = openDetail("right", "bk-006");
        View documents = page(detail, 4);
        ListView files = (ListView) documents.findViewById(R.id.listView);
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 2);
        // Clicking the first document's file name starts a VIEW intent whose data is a URL the
        // test can fetch itself.
        files.getAdapter().getView(0, null, files).findViewById(R.id.FileName).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            // ISO-8859-1 maps each byte to one char, so the "%PDF" header check reads the raw
            // bytes unchanged.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        }

        // The consignment screen is built straight from its extras (side and order id), not
        // reached by a click.
        Intent entrust = new Intent(RuntimeEnvironment.getApplication(), EntrustDetailActivity.class).putExtra("type", "left").putExtra("order_id", "bk-006");
        EntrustDetailActivity screen = Robolectric.buildActivity(EntrustDetailActivity.class, entrust).setup().get();
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    /** J40: from an order row, call the platform's customer service, or chat with it about the order. */
    @Test
    public void orderRowCallsOrChatsWithThePlatform() {
        loginAs("demo");
        OrderActivity orders = orderList("right");
        idle();
        // Child 0 of the list view is the refresh header, so child 1 is the first booking, which
        // matches item 0 of the adapter's list used below.
        View row = list(orders).getChildAt(1);
        String orderId = text(row, R.id.order_id);
        row.findViewById(R.id.qq_btn).performClick();
        // The row button opens a dialog; its phone button dials the tel value the list item
        // carries.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_phone).performClick();
        Intent call = nextStarted(orders);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + OrderListViewAdapter.getListItem().get(0).get("tel"), call.getDataString());

        // A second tap opens a new dialog, read again as the latest one, whose IM button dismisses
        // the dialog before it starts the chat.
        row.findViewById(R.id.qq_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_to_IM).performClick();
        assertFalse(dialog.isShowing());
        Intent chat = nextStarted(orders);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("0b9d7e21-4c3a-4f8e-a6d5-2e1f0c9b8a73", chat.getStringExtra("toUserID"));
        assertEquals("chat", chat.getStringExtra("sign"));
        assertEquals("orderChat", chat.getStringExtra("type"));
        assertTrue(chat.getBooleanExtra("isOrder", false));
        // The chat carries the order as an SKUOcean whose BusinessId is "ORDER_OEM_" followed by
        // the row's order id.
        assertEquals("ORDER_OEM_" + orderId, ((SKUOcean) chat.getSerializableExtra("order")).BusinessId);
    }

    /** J41 */
    @Test
    public void truckOrdersSearchListAndDetailTabs() {
        loginAs("demo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_order).performClick();
        idle();
        main.findViewById(R.id.button6).performClick();
        TrailerListActivity all = Robolectric.buildActivity(TrailerListActivity.class, nextStarted(main)).setup().get();
        // The truck order list has no header row, so its count is compared directly and a row
        // click below uses position 0.
        waitFor(() -> ((ListView) all.findViewById(R.id.resultListView)).getCount() == 4);
        all.findViewById(R.id.iv_titlebar_filter).performClick();

        TrallerSearchActivity search = Robolectric.buildActivity(TrallerSearchActivity.class, nextStarted(all)).setup().get();
        ((EditText) search.findViewById(R.id.docCode)).setText("td25030002");
        search.findViewById(R.id.ok).performClick();
        TrailerListActivity found = Robolectric.buildActivity(TrailerListActivity.class, nextStarted(search)).setup().get();
        ListView rows = (ListView) found.findViewById(R.id.resultListView);
        waitFor(() -> rows.getCount() == 1);
        rows.performItemClick(null, 0, 0);
        idle();

        TrallerDetailActivity detail = Robolectric.buildActivity(TrallerDetailActivity.class, nextStarted(found)).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.traller_detail_viewPager);
        // Tabs 0 to 2 of the truck detail show the order's info, its dangerous-goods message and a
        // yuan total.
        View info = page(pager, 0);
        assertEquals("OE00001004", text(info, R.id.SeqStrTxt));
        assertEquals("陈汤姆", text(info, R.id.portal_service_nameTxt));
        assertEquals("含 9 类危险品，需贴标", text(page(pager, 1), R.id.danger_goods_alert_messageTxt));
        assertTrue(text(page(pager, 2), R.id.sum_count).contains("￥"));

        // A fresh search screen lists the one code searched above, and clicking that history entry
        // puts the code back into the field.
        TrallerSearchActivity again = Robolectric.buildActivity(TrallerSearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.historyListView);
        assertEquals(1, history.getCount());
        history.performItemClick(null, 0, 0);
        assertEquals("td25030002", text(again.findViewById(android.R.id.content), R.id.docCode));
    }

    /** A user marked for an SMS check gets it before the list; a missing or wrong code keeps him there. */
    @Test
    public void orderListAsksForAnSmsCheckFirst() {
        loginAs("tom");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("sign", "1");
        // For a user marked for the check, the list starts the verification screen and finishes
        // itself instead of loading.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, intent).setup().windowFocusChanged(true).get();
        Intent check = nextStarted(orders);
        assertEquals(VerificationCodeActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(orders.isFinishing());

        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, check).setup().get();
        // Submitting with no code entered only shows the toast asking for a code.
        verify.findViewById(R.id.verification_submit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_verification_code), ShadowToast.getTextOfLatestToast());
        tap(verify.findViewById(R.id.verification_send));
        // The code the server last sent to this number is read back from the server, because the
        // test has no other way to learn it.
        waitFor(() -> StandInServer.start(8086).lastSmsCode("13600000000") != null);
        String code = StandInServer.start(8086).lastSmsCode("13600000000");
        ((EditText) verify.findViewById(R.id.verification_code)).setText(code.equals("000000") ? "111111" : "000000");
        tap(verify.findViewById(R.id.verification_submit));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.verification_code)).setText(code);
        tap(verify.findViewById(R.id.verification_submit));
        Intent back = nextStarted(verify);
        assertEquals("1", back.getStringExtra("sign"));
        // orderList waits for at least one booking row, so this call passes only if the list loads
        // after the check.
        orderList(back);
    }

    /** The detail's actions follow the side and status; the server refuses a change the status no longer allows. */
    @Test
    public void orderActionsFollowSideAndStatus() {
        loginAs("demo");
        // Each case gives the side, a status id, and the buttons the detail should show, in the
        // form actions returns; an empty string means no buttons.
        String[][] cases = {{"left", "15", "accept refuse"}, {"left", "23", "cost"}, {"right", "14", "refuse"}, {"right", "21", "cost"},
                {"right", "16", ""}};
        for (String[] c : cases) {
            // The message holds the side and the status, so a failure names its case.
            assertEquals(c[0] + " " + c[1], c[2], actions(c[0], c[1]));
        }

        // bk-003 was accepted by its supplier: its buyer can no longer cancel it
        OrderFragmentValue.setType("right");
        Intent stale = new Intent(RuntimeEnvironment.getApplication(), OrderRefuseActivity.class).putExtra("select_type", "拒绝");
        OrderRefuseActivity refuse = Robolectric.buildActivity(OrderRefuseActivity.class, stale).setup().get();
        waitFor(() -> refuse.findViewById(R.id.confirm_btn).getVisibility() == View.VISIBLE);
        refuse.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.pallet_add_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A rejected refusal shows the fail toast and keeps the screen open.
        assertFalse(refuse.isFinishing());

        loginAs("service");
        // Logged in as a different user, the same side and status offer accept and refuse, so the
        // buttons also depend on who is logged in.
        assertEquals("accept refuse", actions("right", "14"));
    }

    /** The actions the order detail offers for a booking of bk-003's parties on this tab and status. */
    private static String actions(String type, String statusId) {
        // The detail screen takes its order, side, status and sign from these static values, so it
        // is built without an intent.
        OrderFragmentValue.setOrder_id("bk-003");
        OrderFragmentValue.setType(type);
        OrderFragmentValue.setStatusId(statusId);
        OrderFragmentValue.setSign("1");
        OrderDetailViewActivity detail = Robolectric.buildActivity(OrderDetailViewActivity.class).setup().get();
        idle();
        // Each shown button adds a word with a trailing space, and trim removes the last space.
        // For example, accept and refuse shown give "accept refuse " and then "accept refuse"; no
        // buttons give "".
        return ((detail.findViewById(R.id.order_accept_btn).getVisibility() == View.VISIBLE ? "accept " : "")
                + (detail.findViewById(R.id.order_refuse_btn).getVisibility() == View.VISIBLE ? "refuse " : "")
                + (detail.findViewById(R.id.order_cost_btn).getVisibility() == View.VISIBLE ? "cost" : "")).trim();
    }

    /** Logs in; the screens the login opened are left behind. */
    private static void loginAs(String user) {
        login(user, "123456");
        // The loop empties the queue of started activities, so a later nextStarted sees only
        // intents started after the login; the body is empty because the call itself removes each
        // intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** Booking rows the list shows (its first row is the pull-to-refresh header); -1 before it loads. */
    private static int rows(Activity activity) {
        ListView list = list(activity);
        // A missing list or adapter gives -1, so waits for counts of zero or more keep polling;
        // otherwise one is taken off for the header, so an adapter count of 3 gives 2 bookings.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 1;
    }

    /** The booking list on the tab type, as the order screens reopen it, once its first page is in. */
    private static OrderActivity orderList(String type) {
        return orderList(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", type).putExtra("sign", "1"));
    }

    private static OrderActivity orderList(Intent intent) {
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, intent).setup().windowFocusChanged(true).get();
        // Returns only once at least one booking row is shown, so callers can read
        // OrderListViewAdapter's items right away.
        waitFor(() -> rows(orders) > 0);
        return orders;
    }

    /** The index of the booking's row, paging on (pulling up, as a user does) until it is in. */
    private static int rowOf(OrderActivity orders, String bookingId) {
        while (true) {
            // The index is into the adapter's static item list, which has no header row; callers
            // that click the row add one.
            for (int i = 0; i < OrderListViewAdapter.getListItem().size(); i++) {
                if (bookingId.equals(OrderListViewAdapter.getListItem().get(i).get("order_id"))) {
                    return i;
                }
            }
            // Taking the count before the pull-up lets the wait end as soon as the next page has
            // added rows.
            int before = rows(orders);
            pullUp(list(orders), orders.findViewById(R.id.pull_refresh_list));
            waitFor(() -> rows(orders) > before);
        }
    }

    /** Taps the booking's row in the list and opens the detail it starts. */
    private static OrderDetailViewActivity openDetail(String type, String bookingId) {
        OrderActivity orders = orderList(type);
        // The +1 skips the header, so the booking at item 0 is clicked at list position 1.
        list(orders).performItemClick(null, rowOf(orders, bookingId) + 1, 0);
        return Robolectric.buildActivity(OrderDetailViewActivity.class, nextStarted(orders)).setup().get();
    }

    /** The booking's status in the list that an action reopens. */
    private static String statusAfter(Intent list, String bookingId) {
        // The intent an action starts must target the list with sign "1", the way the list is
        // first opened.
        assertEquals(OrderActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("sign"));
        OrderActivity orders = orderList(list);
        // StatusId is read from the static item list once rowOf has paged far enough to include
        // the booking.
        return (String) OrderListViewAdapter.getListItem().get(rowOf(orders, bookingId)).get("StatusId");
    }

    private static View page(OrderDetailViewActivity detail, int index) {
        return page((ViewPager) detail.findViewById(R.id.order_detail_viewPager), index);
    }

    /** The tab's page, once selected. */
    private static View page(ViewPager pager, int index) {
        // Selecting the tab and running the main looper lets the tab's fragment create its view
        // before it is read.
        pager.setCurrentItem(index);
        idle();
        return ((FragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Opens a drop-down field's popup list and picks a row. */
    private static void pick(View page, int field, int listId, int row) {
        // The field must already show text, which the page fills in while it loads, before its
        // popup list is opened.
        waitFor(() -> text(page, field).length() > 0);
        page.findViewById(field).performClick();
        // The drop-down is the latest popup window, and its list is looked up by id inside that
        // popup.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        list.performItemClick(null, row, 0);
    }

    private static String text(View root, int id) {
        // EditText extends TextView, so this also reads input fields such as docCode.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
