/*
 * Tests the redeem points screen as it opens from Ann's profile. setUp seeds her 5000 referral
 * points and three redeem_points requests, two of them hers. It then signs her in, clicks the
 * redeem button and builds the redeem activity from the exact intent that main started. One test
 * checks the history, the prefilled fields, a stored request and the result returned to the
 * profile; the other feeds invalid input and expects each entry to be refused with a toast and
 * nothing stored.
 */
package com.melvalia.videos;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The redeem screen as the profile's redeem button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedeemTest {

    MusicallyMainActivity main;
    /**
     * The request that main started, kept so the redeem result can be delivered back to main as
     * its answer.
     */
    ShadowActivity.IntentForResult started;
    MusicallyRedeemPointsActivity redeem;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.put("users", ProfileTest.ANN, "email", ProfileTest.ANN, "name", "Ann", "status", true,
                "canUploadVideo", true, "referralPoints", 5000L, "videoUploadLimit", 50L);
        // r1 is paid and r2 is pending; r3 belongs to Bob and must stay out of Ann's history and
        // totals.
        request("r1", ProfileTest.ANN, 1000L, 100L, "old.pay@mail.example", true);
        request("r2", ProfileTest.ANN, 1500L, 200L, "new.pay@mail.example", false);
        request("r3", "bob@mail.example", 2000L, 300L, "bob.pay@mail.example", false);
        main = ProfileTest.signedInProfile(ProfileTest.ANN, "Ann");
        main.findViewById(R.id.btnReedemPoints).performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        redeem = Robolectric.buildActivity(MusicallyRedeemPointsActivity.class, started.intent).setup().get();
        TestSupport.idle();
    }

    @Test
    public void showsHistoryAndRedeems() throws Exception {
        RecyclerView history = (RecyclerView) redeem.findViewById(R.id.rv_redeempoint_history);
        // The list is measured and laid out at 1080 by 1000 so that its rows exist as children for
        // getChildAt.
        history.measure(0, 0);
        history.layout(0, 0, 1080, 1000);
        assertEquals(2, history.getAdapter().getItemCount());
        // r2 (requestedOn 200) is shown before r1 (requestedOn 100).
        assertEquals("Points : 1500", ((TextView) history.getChildAt(0).findViewById(R.id.txtPoints)).getText().toString());
        assertEquals("Pending", ((TextView) history.getChildAt(0).findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("Paid", ((TextView) history.getChildAt(1).findViewById(R.id.txtStatus)).getText().toString());
        // The payment id is prefilled from Ann's latest request, r2.
        assertEquals("new.pay@mail.example", field(R.id.edtPaymentId).getText().toString());
        // Both of Ann's requests are subtracted, whether paid or pending.
        assertEquals("2500", field(R.id.edtNoOfPointsToRedeeem).getText().toString()); // 5000 - 1000 - 1500
        TestSupport.writePng(redeem.getWindow().getDecorView(), "redeem");

        Locale.setDefault(Locale.GERMANY); // a comma decimal separator
        // 1234 points give 1234 / 1000 = 1.234, kept as an amount of 1.23, which must still hold
        // under the German default locale.
        field(R.id.edtNoOfPointsToRedeeem).setText("1234");
        redeem.findViewById(R.id.btnRedeemPoint).performClick();
        TestSupport.idle();
        // The new request makes four documents; it is found by its points because its id is not
        // known.
        assertEquals(4, TestSupport.documents("redeem_points").size());
        Map<String, Object> doc = null;
        for (Map<String, Object> d : TestSupport.documents("redeem_points").values()) {
            if (Long.valueOf(1234L).equals(d.get("points"))) doc = d;
        }
        assertEquals(ProfileTest.ANN, doc.get("userEmail"));
        assertEquals("new.pay@mail.example", doc.get("paymentId"));
        assertEquals("PayPal", doc.get("paymentMethod"));
        assertEquals(1.23, ((Number) doc.get("amount")).doubleValue(), 1e-6);
        assertEquals(false, doc.get("isPaid"));
        // The screen finishes and returns the redeemed points as the string extra "result".
        assertTrue(redeem.isFinishing());
        Intent result = shadowOf(redeem).getResultIntent();
        assertEquals("1234", result.getStringExtra("result"));

        // Once the result reaches main, the profile still shows 5000 (referral 5000, with no
        // contest points or likes), so the pending 1234 is not taken off the shown total.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        TestSupport.idle();
        assertEquals("5000", ProfileTest.text(main, R.id.tvPoints));
    }

    @Test
    public void refusesInvalidRequests() {
        // The cases run in turn on the same screen. "2501" is one more than the 2500 available,
        // "999" is under the 1000 minimum, and an empty field also counts as under it.
        assertRefused("abcd", "1000", "Please enter valid Payment Id");
        assertRefused("new.pay@mail.example", "999", "Minimum 1000 points required");
        assertRefused("new.pay@mail.example", "", "Minimum 1000 points required");
        assertRefused("new.pay@mail.example", "2501", "You can't redeem more than available points");
    }

    /**
     * A refusal shows its toast, stores nothing so only the three seeded requests remain, and
     * leaves the screen open.
     */
    private void assertRefused(String paymentId, String points, String message) {
        field(R.id.edtPaymentId).setText(paymentId);
        field(R.id.edtNoOfPointsToRedeeem).setText(points);
        redeem.findViewById(R.id.btnRedeemPoint).performClick();
        TestSupport.idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(3, TestSupport.documents("redeem_points").size());
        assertTrue(!redeem.isFinishing());
    }

    private EditText field(int id) {
        return (EditText) redeem.findViewById(id);
    }

    private static void request(String id, String email, long points, long requestedOn, String paymentId, boolean paid) {
        // The amount is the points divided by 1000; for example, 1500 points give 1.5.
        TestSupport.put("redeem_points", id, "userEmail", email, "points", points, "requestedOn", requestedOn,
                "paymentId", paymentId, "paymentMethod", "PayPal", "amount", points / 1000.0, "isPaid", paid);
    }
}
