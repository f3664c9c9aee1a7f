/*
 * Robolectric tests for one consultation's detail screen, its reply box and ThanksDocActivity.
 * setUp publishes a question through RestClient for the signed-in user and keeps its id from
 * ConsultApi in mPost. Tests add doctor replies with ConsultApi.doctorReply, then open the detail
 * from MainActivity's timeline through fromTimeline. Pingpp.setPayResult chooses how the payment
 * answers, and tearDown resets it to "fail" and destroys every screen kept in mOpened. frames, row
 * and text come from ConsultJobsTest.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.ThankListData;
import com.valderel.asthmanageraz.network.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stub.backend.ConsultApi;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static com.valderel.asthmanageraz.fragment.ConsultJobsTest.frames;
import static com.valderel.asthmanageraz.fragment.ConsultJobsTest.row;
import static com.valderel.asthmanageraz.fragment.ConsultJobsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 35, 36, 41, 42: one consultation, replying with a kept draft, thanking the doctor and the red packet. */
@RunWith(RobolectricTestRunner.class)
public class ConsultDetailJobsTest {
    /**
     * The account that posts the question and pays; its last post is the one every test works on.
     */
    private static final String PHONE = "13800138012";
    /**
     * Built on the first fromTimeline and reused afterwards, so the timeline keeps its state
     * within a test.
     */
    private ActivityController<MainActivity> mMain;
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    /**
     * Id of the question set up in setUp; the thank screen must receive it as consultId.
     */
    private String mPost;

    @Before
    public void setUp() throws Exception {
        backend();
        signIn(PHONE);
        // The callbacks ignore the answer; the post is found afterwards through
        // ConsultApi.lastPost.
        RestClient.newInstance(RuntimeEnvironment.getApplication()).consultPublishExecutor("夜里咳嗽要加药吗？", "", "1", "", new Callback<CommonData>() {
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
            }

            public void onFailure(Call<CommonData> call, Throwable t) {
            }
        });
        frames(600);
        mPost = ConsultApi.lastPost(PHONE);
    }

    @After
    public void tearDown() {
        // Puts the pay result back to "fail", which a test that never sets it relies on, as
        // payResultFailedAndUnknown does.
        Pingpp.setPayResult("fail");
        for (ActivityController<?> c : mOpened) {
            c.destroy();
        }
    }

    /** Job 35: a timeline row opens its consultation with the doctor's replies; the row is then read. */
    @Test
    public void detailShowsQuestionAndReplies() throws Exception {
        // Two replies, so the list holds the question in row 0 and the replies in rows 1 and 2, in
        // order.
        ConsultApi.doctorReply("9001", mPost, "建议规律使用吸入激素。");
        ConsultApi.doctorReply("9001", mPost, "一周后复诊。");
        ConsultDetailActivity detail = fromTimeline();
        ListView list = list(detail);
        assertEquals("夜里咳嗽要加药吗？", text(row(list, 0), R.id.consult_detail_content));
        assertEquals("王立明", text(row(list, 1), R.id.consult_comment_nickname));
        assertEquals("一周后复诊。", text(row(list, 2), R.id.consult_comment_content_ll));
        ListView timeline = (ListView) mMain.get().findViewById(R.id.inquiry_my_listView);
        // Once the consultation has been read, its timeline row hides the new-reply marker.
        assertEquals(android.view.View.GONE, row(timeline, 1).findViewById(R.id.consult_room_new_reply_view).getVisibility());
    }

    /** Job 36: the reply draft outlives leaving the screen, send needs text, and a sent reply drops the draft. */
    @Test
    public void replyDraftKeptThenDeletedAfterSend() throws Exception {
        ConsultDetailActivity detail = fromTimeline();
        Dialog box = replyBox(detail);
        TextView send = (TextView) box.findViewById(R.id.comment_send);
        ((EditText) box.findViewById(R.id.comment_edit)).setText("  ");
        assertFalse(send.isEnabled());
        ((EditText) box.findViewById(R.id.comment_edit)).setText("好的，谢谢医生");
        assertTrue(send.isEnabled());
        // Cancel closes the box but keeps what was typed as a draft, which must survive finishing
        // the screen.
        box.findViewById(R.id.comment_cancel).performClick();
        detail.finish();
        detail = fromTimeline();
        box = replyBox(detail);
        assertEquals("好的，谢谢医生", ((EditText) box.findViewById(R.id.comment_edit)).getText().toString());
        box.findViewById(R.id.comment_send).performClick();
        frames(1500);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // No doctor has replied in this test, so the sent reply is row 1, right after the
        // question.
        assertEquals("好的，谢谢医生", text(row(list(detail), 1), R.id.consult_comment_content_ll));
        detail.finish();
        // After a successful send the draft is gone, and a fresh detail screen opens an empty box.
        assertEquals("", ((EditText) replyBox(fromTimeline()).findViewById(R.id.comment_edit)).getText().toString());
    }

    /** Job 41: thank with a coffee paid by Alipay; on payment the screen closes and the consultation shows the gift. */
    @Test
    public void thankDoctorWithPaidGift() throws Exception {
        ConsultApi.doctorReply("9001", mPost, "建议规律使用吸入激素。");
        ConsultDetailActivity detail = fromTimeline();
        ThanksDocActivity thanks = thanksFrom(detail);
        // The coffee gift is priced at 20.
        assertEquals("¥ 20", text(thanks, R.id.thanks_doc_coffee_item_money_tv));
        thanks.findViewById(R.id.thanks_doc_coffee_item).performClick();
        ((EditText) thanks.findViewById(R.id.thanks_doc_et)).setText("妙手回春");
        // The payment answers success, so the thank screen closes and the gift appears in the
        // consultation.
        Pingpp.setPayResult("success");
        thanks.findViewById(R.id.thanks_doc_submit_btn).performClick();
        frames(2000);
        assertTrue(thanks.isFinishing());
        ListView list = list(detail);
        // The gift is row 2, after the question and the doctor's reply.
        assertEquals("恭敬地向医生献上一杯咖啡 “妙手回春”", text(row(list, 2), R.id.consult_comment_thank_content));
    }

    /** Job 42: a banner with the user's own amount (8.2 yuan, 820 fen); its red-packet reply opens with gift, amount and message. */
    @Test
    public void redPacketReplyShowsGift() throws Exception {
        ConsultApi.doctorReply("9001", mPost, "建议规律使用吸入激素。");
        ConsultDetailActivity detail = fromTimeline();
        ThanksDocActivity thanks = thanksFrom(detail);
        thanks.findViewById(R.id.thanks_doc_flay_item).performClick();
        ((EditText) thanks.findViewById(R.id.thanks_doc_other_money_edit)).setText("8.2");
        thanks.findViewById(R.id.thanks_doc_other_money_ok).performClick();
        // 8.2 is shown with two decimals, as 8.20.
        assertEquals("¥ 8.20", text(thanks, R.id.thanks_doc_flay_item_tv));
        Pingpp.setPayResult("success");
        thanks.findViewById(R.id.thanks_doc_submit_btn).performClick();
        frames(2000);
        ListView list = list(detail);
        // Clicking the gift row opens the red-packet dialog rather than a new screen.
        list.performItemClick(null, 2, 2);
        Dialog packet = ShadowDialog.getLatestDialog();
        assertEquals("锦旗", ((TextView) packet.findViewById(R.id.red_packet_thanks_icon_text)).getText().toString());
        // The amount is split at the decimal point: the whole part 8 in one view and ".20" in the
        // other.
        assertEquals("8", ((TextView) packet.findViewById(R.id.red_packet_price)).getText().toString());
        assertEquals(".20", ((TextView) packet.findViewById(R.id.red_packet_price_penny)).getText().toString());
        assertEquals("王立明", ((TextView) packet.findViewById(R.id.red_packet_doc_name)).getText().toString());
        assertEquals("恭敬地向医生献上一面锦旗 “谢谢您！苍生良医，模子！”",
                ((TextView) packet.findViewById(R.id.red_packet_thanks_text)).getText().toString());
    }

    /** The thank screen's checks: banner amount 0, WeChat not installed, and missing doctor or post id stop before any order. */
    @Test
    public void thankScreenChecks() throws Exception {
        ConsultApi.doctorReply("9001", mPost, "建议规律使用吸入激素。");
        ThanksDocActivity thanks = thanksFrom(fromTimeline());
        thanks.findViewById(R.id.thanks_doc_flay_item).performClick();
        EditText money = (EditText) thanks.findViewById(R.id.thanks_doc_other_money_edit);
        money.setText("5.2");
        // A second point appended to "5.2" is refused, so the text stays "5.2".
        money.getText().append(new SpannableString("."));   // a keyboard's point is a spanned text
        assertEquals("5.2", money.getText().toString());
        // Replacing all three characters with a digit leaves just "8".
        money.getText().replace(0, 3, "8");                 // a digit typed over the selected amount
        assertEquals("8", money.getText().toString());
        // An amount of 0 is confirmed, but submit refuses it with the amount toast.
        money.setText("0");
        thanks.findViewById(R.id.thanks_doc_other_money_ok).performClick();
        thanks.findViewById(R.id.thanks_doc_submit_btn).performClick();
        assertEquals("请输入打赏的金额", ShadowToast.getTextOfLatestToast());
        thanks.findViewById(R.id.thanks_doc_cake_item).performClick();
        // After switching the pay channel, submit is refused with the install toast and no order
        // is placed.
        thanks.findViewById(R.id.thanks_doc_alipay_weixin).performClick();
        thanks.findViewById(R.id.thanks_doc_submit_btn).performClick();
        assertEquals("请安装微信或者选用其他付款方式", ShadowToast.getTextOfLatestToast());
        // Each case holds the post id, the doctor id and the expected toast: an empty doctor id is
        // reported first, then an empty post id.
        String[][] cases = {{mPost, "", "医生的id为空,请重新进入"}, {"", "9001", "帖子的id为空,请重新进入"}};
        for (String[] c : cases) {
            // The second argument is the post id and the third the doctor id, matching the order
            // in each case.
            ThanksDocActivity.startThanksDocActivity(thanks, c[0], c[1], new ArrayList<ThankListData>());
            ThanksDocActivity other = start(next());
            other.findViewById(R.id.thanks_doc_submit_btn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        frames(300);
        // None of these checks started any screen, so no order or result screen was reached.
        assertNull(next());
    }

    /** Pay results: the stand-in's unpaid answer opens the failure screen; a cancelled payment waits, asks once more, then shows the unknown dialog. */
    @Test
    public void payResultFailedAndUnknown() throws Exception {
        ConsultApi.doctorReply("9001", mPost, "建议规律使用吸入激素。");
        ThanksDocActivity thanks = thanksFrom(fromTimeline());
        // No pay result is set here, so the one from tearDown, "fail", applies:
        // DevPayResultActivity opens with status 2 and the thank screen stays open.
        thanks.findViewById(R.id.thanks_doc_submit_btn).performClick();
        frames(1500);
        Intent fail = next();
        assertEquals(DevPayResultActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals(2, fail.getIntExtra("status", 0));
        assertFalse(thanks.isFinishing());
        Pingpp.setPayResult("cancel");
        thanks.findViewById(R.id.thanks_doc_submit_btn).performClick();
        frames(1500);
        // A cancelled payment first shows a waiting dialog with a progress bar.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wait_time_pb));
        frames(6000);
        // After the longer wait, a dialog with dev_pay_ok_tv replaces it; nothing is started and
        // the thank screen stays.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dev_pay_ok_tv));
        assertFalse(thanks.isFinishing());
        assertNull(next());
    }

    /** A doctor who turned thanks off: the user is asked first, and going on still opens the thank screen. */
    @Test
    public void thanksTurnedOffAsksFirst() throws Exception {
        // Doctor 9003 has turned thanks off, so the thank button asks before going on.
        ConsultApi.doctorReply("9003", mPost, "请按时用药。");
        ConsultDetailActivity detail = fromTimeline();
        detail.findViewById(R.id.circle_detail_thanks_doc_iv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.close_thanks_tips)).getText().toString().startsWith("李海涛医生关闭了患者感谢功能"));
        // Nothing is started until the user chooses to go on.
        assertNull(next());
        ask.findViewById(R.id.close_thanks_btn).performClick();
        // Going on opens the thank screen for that doctor, with docId 9003.
        assertEquals("9003", next().getStringExtra("docId"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the screen the intent names, kept so that tearDown destroys it (the event bus outlives a test). */
    private <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mOpened.add(c);
        return c.get();
    }

    /** The consultation opened from its row on tab 1 (the newest row). */
    private ConsultDetailActivity fromTimeline() throws Exception {
        // The first call builds MainActivity and switches to tab index 1; later calls reuse it.
        if (mMain == null) {
            mMain = Robolectric.buildActivity(MainActivity.class).setup();
            mOpened.add(mMain);
            frames(800);
            ((ViewGroup) ((ViewGroup) mMain.get().findViewById(R.id.menu_main_tab)).getChildAt(0)).getChildAt(1).performClick();
        }
        frames(1500);
        // Drains intents started while the tab loaded, so next() below returns the detail screen.
        while (next() != null) {
        }
        ListView timeline = (ListView) mMain.get().findViewById(R.id.inquiry_my_listView);
        // Position 1 of the timeline is this test's consultation.
        timeline.performItemClick(null, 1, 1);
        ConsultDetailActivity detail = start(next());
        frames(1200);
        return detail;
    }

    private static ListView list(ConsultDetailActivity detail) {
        return (ListView) detail.findViewById(R.id.consult_detail_listView);
    }

    private static Dialog replyBox(ConsultDetailActivity detail) {
        // Clicking the comment bar opens the reply box as a dialog, which holds any saved draft.
        detail.findViewById(R.id.consult_comment_show_layout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The footer's thank button: the thank screen for this consultation and doctor. */
    private ThanksDocActivity thanksFrom(ConsultDetailActivity detail) throws Exception {
        // isShown needs the button and all its parents visible, so the test fails here when the
        // footer hides thanks.
        assertTrue(detail.findViewById(R.id.circle_detail_thanks_doc_iv).isShown());
        detail.findViewById(R.id.circle_detail_thanks_doc_iv).performClick();
        Intent intent = next();
        // The thank screen must get this consultation's id and the replying doctor, 9001.
        assertEquals(mPost, intent.getStringExtra("consultId"));
        assertEquals("9001", intent.getStringExtra("docId"));
        ThanksDocActivity thanks = start(intent);
        frames(300);
        return thanks;
    }
}
