/*
 * Exercises the bill, progress, message and repayment screens against loans created on the backend
 * through Backend and loan, driving each screen with AppHost and checking texts, toasts, dialogs
 * and list rows. Each test registers its own phone number. rows and row read lists through the
 * ListView's adapter. overdue shifts a bill's times by reflection on BackendServer's private
 * fields, under the backend's lock, to produce a penalty without waiting.
 */
package cwvs.greatneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cwvs.greatneed.activity.MainActivity;
import cwvs.greatneed.activity.MessageActivity;
import cwvs.greatneed.activity.MyAccount;
import cwvs.greatneed.activity.ProgresSearch;
import cwvs.greatneed.activity.Reimbursement;
import cwvs.greatneed.activity.ReimbursementList;
import cwvs.greatneed.activity.ReimbursementListDetails;
import cwvs.greatneed.activity.Repayment;
import cwvs.greatneed.activity.RepaymentChange;
import cwvs.greatneed.activity.TransferAccounts;
import cwvs.greatneed.httpUtil.ConfigContext;
import stubs.backend.BackendServer;

/** Jobs 17 and 18: bills, progress and messages; repaying. Then the rules of Repayment's amounts. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    @Test
    public void billsAndProgressListTheLoansEmptyListsShowTheEmptyView() {
        String phone = "13800017001";
        AppHost host = AppHost.launch(MainActivity.class);
        String id = Backend.newUser(phone, 3);
        // With no loan yet, each of the three lists must show its empty view.
        host.click(R.id.tab_mine).click(R.id.my_accont_rel).top(MyAccount.class);
        waitForEmpty(host);
        host.back().click(R.id.my_progress_rel).top(ProgresSearch.class);
        waitForEmpty(host);
        host.back().click(R.id.my_message_rel).top(MessageActivity.class);
        waitForEmpty(host);
        host.back();

        // The first loan is paid in full with the amount due and orderId read from getRepayment,
        // and then a second is taken, so one settled and one open loan exist.
        loan(id, "1000");
        JSONObject due = Backend.call("appUserBill/getRepayment", "USERS_ID", id);
        Backend.call("appUserBill/toPay", "USERS_ID", id, "USER_MONEY", due.getString("DQYHZE"),
                "orderId", due.getString("orderId"));
        loan(id, "1500");

        host.click(R.id.my_accont_rel).top(MyAccount.class);
        // Rows come newest first, with the 1500 loan at 0; the same open loan gets a different
        // status on the bills screen than on the progress screen.
        host.waitFor("bills", () -> rows(host) == 2);
        assertEquals("借款金额: ¥1500|待还款", row(host, 0, R.id.account_money, R.id.account_status));
        assertEquals("借款金额: ¥1000|已结清", row(host, 1, R.id.account_money, R.id.account_status));
        host.back().click(R.id.tab_home).click(R.id.progresSearch_linear).top(ProgresSearch.class);
        host.waitFor("progress", () -> rows(host) == 2);
        assertEquals("借款金额: ¥1500|还款中", row(host, 0, R.id.account_money, R.id.account_status));
        assertEquals("借款金额: ¥1000|已结清", row(host, 1, R.id.account_money, R.id.account_status));
    }

    @Test
    public void repayPartlyThenInFullAndSeeTheRecords() {
        String phone = "13800018001";
        AppHost host = AppHost.launch(MainActivity.class);
        // Backend.login after loan refreshes the user stored in ConfigContext.
        loan(Backend.newUser(phone, 3), "1000");
        Backend.login(phone, "123456");
        host.click(R.id.reimbursement_linear).top(Reimbursement.class);
        // 1107 is the 1000 borrowed plus the 7 and 100 that the amounts test reads from
        // Repayment's breakdown.
        host.waitFor("amount due", () -> host.text(R.id.textView20).equals("¥1107"));
        host.click(R.id.reimbursement_alipay_rel).top(TransferAccounts.class);
        assertEquals("支付宝", host.text(R.id.name2));
        host.back().click(R.id.reimbursement_wechat_rel).top(TransferAccounts.class);
        assertEquals("微信", host.text(R.id.name2));
        host.back();

        Repayment repayment = host.click(R.id.reimbursement_yijian_rel).top(Repayment.class);
        host.waitFor("bill", () -> host.text(R.id.textView68).equals("¥1107"));
        host.click(R.id.textView70).top(RepaymentChange.class);
        // 99 is below the minimum and 1108 is one over the 1107 due; 300 passes and, once
        // confirmed, is paid.
        host.type(R.id.editText4, "99").click(R.id.button2);
        assertEquals("还款金额必须大于最小还款金额", host.toast());
        host.type(R.id.editText4, "1108").click(R.id.button2);
        assertEquals("您当前最大还款金额为¥1107", host.toast());
        host.type(R.id.editText4, "300").click(R.id.button2).click(R.id.dialog_yes);
        host.waitForScreen(Reimbursement.class);
        assertFalse(repayment.mlocationClient.isStarted()); // location stopped with the bill
        // 1107 − 300 leaves 807.
        host.waitFor("amount due after the part", () -> host.text(R.id.textView20).equals("¥807"));

        host.click(R.id.reimbursement_yijian_rel).top(Repayment.class);
        host.waitFor("bill", () -> host.text(R.id.textView68).equals("¥807"));
        // textView66 pays the whole remaining 807 at once.
        host.click(R.id.textView66).click(R.id.dialog_yes).waitForScreen(Reimbursement.class);
        // With nothing due, the one-key repayment only toasts and stays on this screen.
        host.click(R.id.reimbursement_yijian_rel);
        assertEquals("您当前无账单要还", host.toast());
        assertEquals("0", host.text(R.id.textView20));
        assertEquals(3000, (int) ConfigContext.getUserInfo().getCREDIT());

        host.click(R.id.base_right_text).top(ReimbursementList.class);
        // Records come newest first: the 807 payment, then the 300.
        host.waitFor("records", () -> rows(host) == 2);
        assertEquals("还款金额: ¥807|已结清", row(host, 0, R.id.reimburse_money, R.id.reimburse_status));
        assertEquals("还款金额: ¥300|已结清", row(host, 1, R.id.reimburse_money, R.id.reimburse_status));
        host.clickItem(R.id.listView, 1).top(ReimbursementListDetails.class);
        assertEquals("¥300", host.text(R.id.textView43));
        assertEquals("¥807", host.text(R.id.textView46));
    }

    /** Repayment's penalty (two decimals, shown from 0.01 up) and totals; RepaymentChange's inclusive bounds. */
    @Test
    public void repaymentAmountsAndPartialPaymentBounds() throws Exception {
        String phone = "13800018002";
        AppHost host = AppHost.launch(MainActivity.class);
        String id = Backend.newUser(phone, 3);
        loan(id, "1000");
        Backend.login(phone, "123456");
        // Before any delay the penalty is shown as ¥0.00.
        openRepayment(host, "¥1107");
        assertEquals("¥0.00", host.text(R.id.textView80));
        assertEquals("¥1000", host.text(R.id.textView74));
        assertEquals("¥7", host.text(R.id.textView76));
        assertEquals("¥100", host.text(R.id.textView78));
        assertEquals("¥1107", host.text(R.id.textView68));

        overdue(id, 2); // 2 days late: 1000 × 1% × 2
        // Going back and opening Repayment again loads the bill anew, now 1107 + 20 = 1127.
        host.back();
        openRepayment(host, "¥1127");
        assertEquals("¥20.0", host.text(R.id.textView80));
        assertEquals("¥1127", host.text(R.id.textView68));

        host.click(R.id.textView70).top(RepaymentChange.class);
        assertEquals("¥1127", host.text(R.id.textView95));
        assertEquals("¥100", host.text(R.id.textView97));
        // Each bound is probed one cent outside, and "." is refused as no number at all.
        host.type(R.id.editText4, "99.99").click(R.id.button2);
        assertEquals("还款金额必须大于最小还款金额", host.toast());
        host.type(R.id.editText4, "1127.01").click(R.id.button2);
        assertEquals("您当前最大还款金额为¥1127", host.toast());
        host.type(R.id.editText4, ".").click(R.id.button2);
        assertEquals("请输入正确的还款金额", host.toast());
        // Both bounds themselves are accepted, shown by the confirm dialog, which dialog_no closes
        // without paying.
        for (String edge : new String[] {"100", "1127"}) {
            host.type(R.id.editText4, edge).click(R.id.button2);
            assertNotNull(edge, host.dialog());
            host.click(R.id.dialog_no);
            assertNull(host.dialog());
        }

        // No network: the request's failure reaches the screen, which closes its loading dialog.
        ConnectivityManager cm = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow reports no active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.type(R.id.editText4, "100").click(R.id.button2).click(R.id.dialog_yes);
        assertEquals("请检查网络是否可用", host.toast());
        assertNull(host.dialog());
        // After the failure the screen stays on RepaymentChange.
        host.top(RepaymentChange.class);
    }

    private static void loan(String id, String amount) {
        // Fixed coordinates, address and name; the amount is passed as a string such as "1000".
        Backend.call("appUserBill/submitUserBillInfo", "USERS_ID", id, "LOAN_COUNT", amount, "LONGITUDE", "0",
                "LATITUDE", "0", "ADRESS_DETAIL", "中国", "name", "林晓红");
    }

    private static void openRepayment(AppHost host, String total) {
        // Starts Repayment straight from whatever activity is on top, then waits until textView72
        // shows the expected total, which appears only once the bill has loaded.
        host.top().startActivity(new Intent(host.top(), Repayment.class));
        host.settle().top(Repayment.class);
        host.waitFor("bill", () -> host.text(R.id.textView72).equals(total));
    }

    /** Moves the user's bill back in time on the stand-in, {@code days} past its due date. */
    private static void overdue(String id, int days) throws ReflectiveOperationException {
        // Holds the backend object's lock while both times change, so code synchronized on it
        // never sees one field moved without the other.
        synchronized (AppHost.backend) {
            // Looks up the user by id in BackendServer's private users map and takes that user's
            // first bill; the user must exist and have a bill, or this throws.
            Object user = ((Map<?, ?>) field(BackendServer.class, "users").get(AppHost.backend)).get(id);
            Object bill = ((List<?>) field(user.getClass(), "bills").get(user)).get(0);
            for (String name : new String[] {"loanTime", "dueTime"}) {
                Field f = field(bill.getClass(), name);
                // Both times move back by the same span, so the loan's length is kept: days = 2
                // subtracts (14 + 2) × 86,400,000 = 1,382,400,000 ms.
                f.setLong(bill, f.getLong(bill) - (14L + days) * 86_400_000L);
            }
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on cls itself, not inherited ones;
        // setAccessible opens private fields.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void waitForEmpty(AppHost host) {
        // Waits because the list is filled only after the request answers.
        host.waitFor("empty view", () -> host.view(R.id.base_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无相关数据", host.text(R.id.base_empty));
    }

    private static int rows(AppHost host) {
        ListView list = host.view(R.id.listView);
        // No adapter yet counts as zero rows, so waitFor can poll before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String row(AppHost host, int position, int moneyId, int statusId) {
        ListView list = host.view(R.id.listView);
        // Builds a fresh row view from the adapter with no view to reuse, so a row can be read
        // even when it is off screen, and joins its two texts as "money|status".
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(moneyId)).getText() + "|" + ((TextView) row.findViewById(statusId)).getText();
    }
}
