/*
 * Covers the help centre, feedback, share and the "more" tab of MainActivity through AppHost.
 * Permission prompts are driven by setting host.allowPermissions before a tap. Intents the app
 * sends outside itself are read from host.external, newest last. Backend is used only to log a
 * user in for feedback.
 */
package cwvs.greatneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cwvs.greatneed.activity.AboutMe;
import cwvs.greatneed.activity.FeedBack;
import cwvs.greatneed.activity.HelpCenter;
import cwvs.greatneed.activity.MainActivity;
import cwvs.greatneed.activity.QuestionDetails;
import cwvs.greatneed.activity.ShareActivity;
import cwvs.greatneed.httpUtil.ConfigContext;

/** Jobs 19 to 22: help centre, feedback, share and the "more" tab. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Test
    public void helpCentreGroupsQuestionsOpensAnAnswerAndDialsTheHotline() {
        AppHost host = AppHost.launch(MainActivity.class);
        host.click(R.id.helpCenter_linear).top(HelpCenter.class);
        host.waitFor("questions", () -> ((ListView) host.view(R.id.listView)).getCount() == 4);
        ListView list = host.view(R.id.listView);
        // Rows are built with the adapter's getView. A group head is visible only on the first row
        // of its group, so later rows give an empty head and read as a slash followed by the
        // question.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView head = row.findViewById(R.id.question_head);
            rows.add((head.getVisibility() == View.VISIBLE ? head.getText() : "") + "/"
                    + ((TextView) row.findViewById(R.id.question_text)).getText());
        }
        assertEquals(Arrays.asList("借款问题/如何获得借款额度？", "/借款需要哪些费用？", "还款问题/如何还款？", "/逾期会怎样？"), rows);

        host.clickItem(R.id.listView, 3).top(QuestionDetails.class);
        host.waitFor("answer", () -> host.text(R.id.content).length() > 0);
        assertEquals("逾期会怎样？", host.text(R.id.title));
        assertTrue(host.text(R.id.content).contains("1%"));
        host.back().top(HelpCenter.class);

        // With permission refused, the call button shows the settings prompt and the hotline label
        // stays as it was. With permission granted, a confirm dialog leads to an ACTION_CALL
        // intent with a tel: URI.
        host.allowPermissions = false;
        host.click(R.id.imageView9);
        assertEquals("请到设置中打开应用拨打电话权限，否则该功能无法使用", host.text(R.id.dialog_message));
        host.click(R.id.dialog_sure);
        assertEquals("咨询电话: 400-000-1234", host.text(R.id.textView13));
        host.allowPermissions = true;
        host.click(R.id.imageView9);
        assertEquals("确认拨打:400-000-1234", host.text(R.id.dialog_message));
        host.click(R.id.dialog_yes);
        Intent call = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-1234", call.getDataString());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        AppHost host = AppHost.launch(MainActivity.class);
        Backend.newUser("13800020001", 0);
        host.click(R.id.tab_more).click(R.id.feedback_rel).top(FeedBack.class);
        // Empty text is refused with a toast and the form stays open; typed text is sent, and the
        // app goes back to MainActivity.
        host.click(R.id.button);
        assertEquals("输入的内容不能为空", host.toast());
        host.top(FeedBack.class);
        host.type(R.id.editText, "希望增加更多还款方式").click(R.id.button)
                .waitForToast("我们已经收到您的反馈，非常感谢！").waitForScreen(MainActivity.class);
    }

    @Test
    public void shareOpensThePanelWithTheEntrysText() {
        AppHost host = AppHost.launch(MainActivity.class);
        host.click(R.id.tab_more).click(R.id.share_rel).top(ShareActivity.class);
        // The first tap is refused for storage permission. The three taps after granting each add
        // one chooser, so a total of three shows that the refused tap sent none.
        host.allowPermissions = false;
        host.click(R.id.share_message_lin);
        assertEquals("请到设置中打开应用读写存储权限，否则该功能无法使用", host.text(R.id.dialog_message));
        host.click(R.id.dialog_sure);
        host.allowPermissions = true;
        host.click(R.id.share_message_lin);
        assertTrue(shared(host).startsWith("[贵哥救急]嗨！"));
        host.click(R.id.share_wechat_lin);
        assertTrue(shared(host).startsWith("江湖救急找贵哥，我们致力于"));
        host.click(R.id.share_wechatcomment_lin);
        assertTrue(shared(host).startsWith("江湖救急找贵哥，我们致力于"));
        assertEquals(3, host.external.stream().filter(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).count());
    }

    @Test
    public void moreTabShowsVersionRatingContactAndAbout() {
        AppHost host = AppHost.launch(MainActivity.class);
        host.click(R.id.tab_more);
        assertEquals("V1.0", host.text(R.id.show_my_bankcard));
        // The rating entry only shows a prompt, and its confirm button closes it.
        host.click(R.id.goodstar_rel);
        assertEquals("请到应用市场给予我们好评，谢谢！", host.text(R.id.dialog_message));
        host.click(R.id.dialog_sure);
        assertNull(host.dialog());

        // The contact dialog is built from the business phone and email in ConfigContext, so the
        // test waits until the email has loaded.
        host.waitFor("business contact", () -> ConfigContext.getEMAIL_NO() != null);
        host.click(R.id.cooperation_rel);
        assertEquals("手机:0755-00005678\n\n邮箱:bd@example.com", host.text(R.id.dialog_message));
        host.click(R.id.dialog_sure).click(R.id.aboutme_rel).top(AboutMe.class);
    }

    /** The text of the latest share panel: a chooser wrapping an ACTION_SEND. */
    private static String shared(AppHost host) {
        // Only the newest intent is read. It must be a chooser whose EXTRA_INTENT is the
        // ACTION_SEND carrying the text.
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
