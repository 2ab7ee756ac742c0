/*
 * Exercises the request path of BaseRequest and RequestManager end to end. EchoRequest builds a
 * JSON body, RequestManager.execute sends it to the server's game-call URL, and parseResult reads
 * the answer back into result. The tests cover encryption types 0, 1 and 4, answer packets built
 * by hand and fed to onResponseWithResultCode, transport failures, and a header code that drops
 * the login. The last test covers a server dialog that is shown through AssistActivity and
 * ErrorDialogActivity and then lets the request finish.
 */
package com.baidu.platformsdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.baidu.gamesdk.SdkTestBase;
import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.GameServer;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.ErrorDialogActivity;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.crypto.Md5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The packet protocol of BaseRequest / RequestManager against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest extends SdkTestBase {
    /**
     * Action number that both the requests and the server handler use, so one registration answers
     * them all.
     */
    private static final int ECHO = 90;

    /** A request that sends {"Text":text} and reads "Echo" from the answer. */
    static final class EchoRequest extends BaseRequest<String> {
        final String text;

        /**
         * Each request carries its own URL and encryption type, which lets one handler serve every
         * encryption.
         */
        EchoRequest(String url, int encryptionType, String text) {
            super(RuntimeEnvironment.getApplication(), url, ProtocolContext.getInstance());
            this.text = text;
            action = ECHO;
            setEncryptionType(encryptionType);
        }

        @Override
        public JSONObject buildBody(ProtocolContext protocolContext) throws org.json.JSONException {
            return new JSONObject().put("Text", text);
        }

        @Override
        public boolean parseResult(ProtocolContext context, int code, Pair<String, String> result, JSONObject content) {
            // A missing "Echo" leaves result null and makes parseResult report false.
            result.second = content.optString("Echo", null);
            return result.second != null;
        }
    }

    private EchoRequest echo(int encryptionType, String text) {
        EchoRequest request = new EchoRequest(server.gameCallUrl(), encryptionType, text);
        // The callback is null; callers check resultCode and result right after, so they rely on
        // execute having finished the request by then.
        RequestManager.getInstance().execute(request, null);
        return request;
    }

    private String dataError() {
        return RuntimeEnvironment.getApplication().getString(R.string.bdp_request_data_error);
    }

    @Test
    public void packetRoundTripsInEachEncryption() throws Exception {
        assertEquals(0, initSdk());
        // The handler appends "!" so the result proves a full round trip, including decoding the
        // non-ASCII text.
        server.register(ECHO, call -> call.ok().put("Echo", call.body.getString("Text") + "!"));
        int[] types = {0, 1, 4};
        for (int i = 0; i < types.length; i++) {
            EchoRequest request = echo(types[i], "hello 你好 " + types[i]);
            assertEquals(0, request.resultCode);
            assertEquals("hello 你好 " + types[i] + "!", request.result);
            // The server records each call's encryption type, so the i-th recorded call must match
            // the i-th type sent.
            assertEquals(types[i], server.calls(ECHO).get(i).encryptionType);
        }
    }

    @Test
    public void unreadableAnswerIsDataError() throws Exception {
        // Builds an answer by hand: a 32-byte header followed by the UTF-8 JSON body, with header
        // byte 7 set to 5 and bytes 8–11 holding characters 5 to 8 of the body's hex MD5.
        byte[] body = "{\"ResultCode\":\"0\",\"Echo\":\"x\"}".getBytes("utf-8");
        byte[] packet = new byte[32 + body.length];
        System.arraycopy(body, 0, packet, 32, body.length);
        packet[7] = 5;
        System.arraycopy(Md5Util.md5Hex(body).substring(5, 9).getBytes("utf-8"), 0, packet, 8, 4);
        // This request is never sent, so an empty URL and text are enough; only answer decoding
        // runs.
        EchoRequest good = new EchoRequest("", 0, "");
        good.onResponseWithResultCode(Base64.encode(packet, Base64.NO_WRAP));
        assertEquals("x", good.result);
        // Flipping one bit of the digest bytes must turn the same packet unreadable.
        packet[8] ^= 1;
        // Three unreadable answers: the tampered packet, 20 zero bytes (shorter than the 32-byte
        // header) and an empty answer; each must give -2 with the data-error text.
        byte[][] bad = {Base64.encode(packet, Base64.NO_WRAP), Base64.encode(new byte[20], Base64.NO_WRAP), new byte[0]};
        for (byte[] answer : bad) {
            EchoRequest request = new EchoRequest("", 0, "");
            request.onResponseWithResultCode(answer);
            assertEquals(-2, request.resultCode);
            assertEquals(dataError(), request.resultDesc);
        }
    }

    @Test
    public void noHttpAnswerIsNetworkError() throws Exception {
        String netError = RuntimeEnvironment.getApplication().getString(R.string.bdp_request_net_error);
        // failAll makes the running server fail every call, and the second request targets a
        // server already stopped, so both cases lack an HTTP answer.
        server.failAll = true;
        EchoRequest failing = echo(0, "a");
        GameServer stopped = GameServer.start();
        stopped.stop();
        EchoRequest refused = new EchoRequest(stopped.gameCallUrl(), 0, "b");
        RequestManager.getInstance().execute(refused, null);
        for (EchoRequest request : new EchoRequest[] {failing, refused}) {
            assertEquals(RequestManager.NET_ERROR, request.resultCode);
            assertEquals(netError, request.resultDesc);
        }
    }

    /** Header code 18: the login is dropped (the protocol session stays) and the session listener is told. */
    @Test
    public void loginInvalidAnswerDropsLogin() throws Exception {
        assertEquals(0, initSdk());
        signIn("player");
        Context[] told = {null};
        SchemeWhitelist.setSessionListener(context -> told[0] = context);
        server.register(ECHO, call -> {
            // Only the header code is set; returning null sends no body.
            call.headerCode = 18;
            return null;
        });
        assertEquals(18, echo(4, "a").resultCode);
        waitFor(() -> told[0] != null);
        // The user is gone but the session keys remain, so later requests keep the protocol
        // session without the login.
        assertNull(AccountSession.Holder.INSTANCE.getCurrentUser());
        assertNotNull(ProtocolContext.getInstance().getSessionKeys());
    }

    /** ErrorCode -5000: the server's dialog is shown; its continue button lets the request end normally. */
    @Test
    public void serverDialogContinuesRequest() throws Exception {
        assertEquals(0, initSdk());
        // ErrorCode -5000 with an ErrorMsg object makes the client show a dialog whose message is
        // Content.
        server.register(ECHO, call -> call.ok().put("Echo", "done").put("ErrorCode", "-5000").put("ErrorMsg",
                new JSONObject().put("Content", "Maintenance").put("BtnOneMsg", "Go on").put("BtnOneType", "1")));
        String[] result = {null};
        EchoRequest request = new EchoRequest(server.gameCallUrl(), 4, "a");
        RequestManager.getInstance().execute(request, (code, desc, data) -> result[0] = code + " " + data);
        // The callback has not run yet: the request waits on the dialog.
        assertNull(result[0]);
        // The dialog path is driven by hand: the app started AssistActivity, which starts
        // ErrorDialogActivity for a result.
        Intent assistIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity assist = Robolectric.buildActivity(AssistActivity.class, assistIntent).setup().get();
        ShadowActivity.IntentForResult dialogIntent = shadowOf(assist).getNextStartedActivityForResult();
        Activity dialogActivity = Robolectric.buildActivity(ErrorDialogActivity.class, dialogIntent.intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Maintenance", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the click finish the dialog activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogActivity.isFinishing());
        // Handing its result to AssistActivity lets the request end with code 0 and the "done"
        // from the answer.
        shadowOf(assist).receiveResult(dialogIntent.intent, Activity.RESULT_OK, shadowOf(dialogActivity).getResultIntent());
        assertEquals("0 done", result[0]);
    }
}
