/*
 * Builds one binary request packet for the SDK's server protocol, reads back the base64 reply and
 * reports the outcome through a callback. Callers set the action and encryption type, and
 * subclasses supply the JSON body through buildBody and turn the reply JSON into a typed value
 * through parseResult. buildRequestPacket puts that body behind a 64-byte header.
 * onResponseWithResultCode checks the reply header, checksum and decoding before it calls
 * parseResult. The outcome is held in resultCode, resultDesc and result, and dispatchResult hands
 * it first to onResponse and then to the callback. The session id and AES key come from the shared
 * ProtocolContext.
 */
package com.baidu.platformsdk.config;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.baidu.platform.util.ConfigReader;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.ErrorDialogActivity;
import com.baidu.platformsdk.ErrorDialogInvoker;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.mode.SdkMode;
import com.baidu.platformsdk.account.AccountRecord;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.AuthInfo;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.crypto.AesCipher;
import com.baidu.platformsdk.crypto.Md5Util;
import com.baidu.platformsdk.crypto.ShortBytes;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.SdkTypeUtil;
import com.baidu.platformsdk.utils.TraceIdUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseRequest<T> {
    /**
     * Protocol action code, written little-endian into header bytes 35-36; -1 leaves those bytes
     * zero. Value 0 also adds the AppId and BaiduOauthID headers in addCommonHeaders.
     */
    public short action = -1;
    public ICallback<T> callback;
    public String channelId;
    public Context context;
    /**
     * Set when a reply with ErrorCode -5000 opens the error dialog; the result is then dispatched
     * from that dialog's callback instead of on return from onResponseWithResultCode.
     */
    public boolean errorDialogShown = false;
    /**
     * Body encoding: 0 is plain UTF-8, 1 is gzip and 4 is AES with the session key. -1 means unset
     * and leaves header byte 34 zero.
     */
    public int encryptionType = -1;
    /**
     * Copied from ProtocolContext.appId in the constructor; -1 leaves header bytes 42-49 zero.
     */
    public long appId = -1;
    public ProtocolContext protocolContext;
    public T result;
    public String resultDesc;
    /**
     * Starts at 0x80000000, which is Integer.MIN_VALUE, until a response sets it.
     */
    public int resultCode = 0x80000000;

    /**
     * Prefers the subclass channel name when it is non-empty and caches it in channelId, so a
     * later empty name still returns the cached value.
     */
    public final String getChannelId() {
        String str = getChannelName();
        if (!TextUtils.isEmpty(str)) {
            this.channelId = str;
        }
        return this.channelId;
    }

    /**
     * Hook for subclasses; the null default keeps the channel given to the constructor.
     */
    public String getChannelName() {
        return null;
    }

    public BaseRequest(Context context, String channelId, ProtocolContext protocolContext) {
        super();
        this.channelId = channelId;
        // Holding the application context keeps a short-lived activity from being retained by the
        // request.
        this.context = context.getApplicationContext();
        this.protocolContext = protocolContext;
        this.appId = protocolContext.appId;
    }

    public static void addHeader(String key, String value, HttpURLConnection conn) {
        // Values are URI-encoded so non-ASCII text, such as a device model name, can travel in a
        // header.
        conn.addRequestProperty(key, Uri.encode(value));
    }

    public static boolean isWifiConnected(Context context) {
        // Only the Wi-Fi network is queried. A null NetworkInfo counts as not connected.
        NetworkInfo networkInfo = ConnectivityManager.class.cast(context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
            return true;
        return false;
    }

    public JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        return null;
    }

    public final void setEncryptionType(int encType) {
        encryptionType = encType;
        // Only types 0, 1 and 4 are accepted, matching the branches in buildRequestPacket and
        // decryptPayload; any other value throws.
        if (encType != 0 && encType != 1 && encType != 4)
            throw new RuntimeException("unknown et.");
    }

    public final void setResult(int resultCode, String resultDesc) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    public void onResponse(int resultCode, String resultDesc, T result) {
        Logger.debug("BaiduPlatformSDK", "ACT:" + action + ",resultCode:" + resultCode + ",resultDesc:" + resultDesc);
    }

    /**
     * onResponse runs before the callback. An exception from either is caught and printed, so an
     * onResponse that throws also skips the callback.
     */
    public final void dispatchResult(final ICallback<T> callback) {
        try {
            onResponse(resultCode, resultDesc, result);
            if (callback != null) {
                callback.onCallback(resultCode, resultDesc, result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final String getNetworkErrorMessage() {
        return context.getString(ResourceUtil.getId(context, "bdp_request_net_error", "string"));
    }

    private String getRequestDataError() {
        return context.getString(ResourceUtil.getId(context, "bdp_request_data_error", "string"));
    }

    /**
     * All three error helpers return the same localized data-error string; their argument does not
     * appear in the message.
     */
    public final String errorMessage(String reason) {
        return getRequestDataError();
    }


    public final String errorMessageForKey(String key) {
        return getRequestDataError();
    }


    public final String errorMessageForField(String fieldName) {
        return getRequestDataError();
    }

    /**
     * Adds device, network, channel and mode headers. It must run before the connection is opened,
     * because HttpURLConnection rejects request properties once connected.
     */
    public final void addCommonHeaders(HttpURLConnection conn) {
        addHeader("Platform", "2", conn);
        addHeader("SDKVersion", "1.6.0.2", conn);
        addHeader("FWVersion", Build.VERSION.RELEASE, conn);
        addHeader("PhoneType", Build.MODEL, conn);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        addHeader("Resolution", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels, conn);
        // 1 when Wi-Fi is connected, 0 otherwise, including on mobile data.
        addHeader("Network", String.valueOf(isWifiConnected(context) ? 1 : 0), conn);
        addHeader("Jailbreak", "0", conn);
        addHeader("ChannelID", protocolContext.getChannel(), conn);
        if (ClientConfig.sdkMode == SdkMode.DEBUG) {
            addHeader("Debug", "1", conn);
        }
        // Action 0 also identifies the app and, when the current account has an OAuth id, the
        // user.
        if (action == 0) {
            addHeader("AppId", String.valueOf(this.appId), conn);
            AccountRecord record = AccountSession.Holder.INSTANCE.getCurrentRecord(context);
            if (record != null) {
                AuthInfo authInfo = record.authInfo;
                if (authInfo != null) {
                    String key = authInfo.oauthId;
                    if (key != null) {
                        addHeader("BaiduOauthID", key, conn);
                    }
                }
            }
        }

        if (SdkSettings.SettingsHolder.instance.grayMode) {
            addHeader("Gray", "1", conn);
        }

        // -1 from SdkTypeUtil means no SDK type is configured, so the header is left out.
        int sdkType = SdkTypeUtil.getInt(context, "BDSDKType");
        if (sdkType != -1) {
            addHeader("SDKType", String.valueOf(sdkType), conn);
        }
        // A failure to get the trace id only drops that header; the headers already added stay.
        try {
            addHeader("traceId", TraceIdUtil.getTraceId(context), conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the encryption type from reply byte 0 and the body from byte 32 onward. An unknown
     * type, or a failure in the chosen branch, gives null, which the caller reports as a decrypt
     * error.
     */
    private byte[] decryptPayload(byte[] v) {
        byte[] info = null;
        int encryptionType = v[0];
        try {
            int encryptLength = v.length - 32;

            if (encryptionType == 0) {
                byte[] arrayOfByte = new byte[encryptLength];
                System.arraycopy(v, 32, arrayOfByte, 0, encryptLength);
                info = arrayOfByte;
            } else if (encryptionType == 1) {
                info = decompress(v, encryptLength);
            } else if (encryptionType == 4) {
                info = decryptBody(getSessionKey(), v, encryptLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Null when no session is set, which makes type 4 encoding and decoding fail.
     */
    public byte[] getSessionKey() {
        SessionKeys key = this.protocolContext.getSessionKeys();
        return key == null ? null : key.sessionKey;
    }

    /**
     * Gunzips data[32, 32+length), reading 1024 bytes at a time; length also sets the output
     * buffer's starting capacity.
     */
    public static byte[] decompress(byte[] data, int length) {
        GZIPInputStream gzip = null;
        byte[] finalData = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(length);
            gzip = new GZIPInputStream(new ByteArrayInputStream(data, 32, length));
            byte[] tmpData = new byte[1024];
            while (true) {
                int n = gzip.read(tmpData);
                if (n != -1) {
                    byteArrayOutputStream.write(tmpData, 0, n);
                } else {
                    finalData = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    break;
                }
            }
        } catch (Exception e) {
            // a broken stream yields null
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return finalData;
    }

    /**
     * Copies len bytes from offset 32 and AES-decrypts them. A missing key throws, while a
     * decryption failure returns null.
     */
    public static byte[] decryptBody(byte[] sessionKeys, byte[] data, int len) {
        if (sessionKeys == null)
            throw new IllegalArgumentException("Invalid Session");
        byte[] bodyEncrypted = new byte[len];
        System.arraycopy(data, 32, bodyEncrypted, 0, len);
        byte[] decrypted = null;
        try {
            decrypted = AesCipher.decryptWithKeyBytes(sessionKeys, bodyEncrypted);
        } catch (Exception e) {
        }
        return decrypted;
    }

    /**
     * Recomputes the MD5 hex of the body after byte 32, takes four characters starting at the
     * offset in byte 7, and compares them case-insensitively with the text in bytes 8-11. With
     * offset 5 and a digest starting 0123456789, the expected check is 5678.
     */
    public static boolean verifyChecksum(byte[] data) {
        try {
            int encryptLength = data.length - 32;
            byte[] bufferEncrypted = new byte[encryptLength];
            System.arraycopy(data, 32, bufferEncrypted, 0, encryptLength);
            String bodyMd5Text = Md5Util.md5Hex(bufferEncrypted);
            if (bodyMd5Text == null)
                return false;
            int offset = data[7];
            // A 32-character MD5 hex string allows offsets 0 to 28.
            if (offset + 4 > bodyMd5Text.length())
                return false;
            String md5Digest = bodyMd5Text.substring(offset, offset + 4);
            String downCheckSum = new String(data, 8, 4, "utf-8");
            if (downCheckSum.equalsIgnoreCase(md5Digest))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Subclass hook: it puts a description in result.first and the parsed value in result.second,
     * and returns false to mark the reply unusable, in which case first becomes the error text.
     */
    public boolean parseResult(ProtocolContext protocolContext, int statusCode, Pair<String, T> result, JSONObject resultObject) {
        return false;
    }

    /**
     * Jailbreak is an iOS notion: Android clients report 0, as the Jailbreak header does.
     */
    public static boolean isJailbroken() {
        return false;
    }

    public static boolean shouldRetry() {
        return false;
    }

    public static void cancelRequest() {
        Logger.debug("BaiduPlatformSDK", "request cancel");
    }

    /**
     * Returns the gzip bytes of the UTF-8 text, or an empty array if writing fails.
     */
    public static byte[] gzipString(String content) {
        try {
            byte[] contentBytes = content.getBytes("utf-8");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
            gzip.write(contentBytes);
            gzip.flush();
            gzip.close();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Lays out a 64-byte header followed by the encoded body: bytes 0-31 hold the session id,
     * 32-33 packet version 3, 34 the encryption type, 35-36 the action, 37 the checksum offset,
     * 38-41 the checksum and 42-49 the app id, with 50-63 left zero. Returns the bare header when
     * the body is empty, null when no digest can be taken, and an empty array on any exception,
     * including a type 4 request with no session key.
     */
    public final byte[] buildRequestPacket() {
        try {
            byte[] packet = new byte[64];
            Arrays.fill(packet, (byte) 0);
            // Session id, 32 bytes
            byte[] sessionId = null;
            SessionKeys keys = this.protocolContext.getSessionKeys();
            if (keys != null) {
                sessionId = keys.sessionId;
            }
            if (sessionId != null) {
                // Copies exactly 32 bytes, so a shorter session id throws and the method returns
                // an empty array.
                System.arraycopy(sessionId, 0, packet, 0, 32);
            }

            // Packet version, 2 bytes
            byte[] packetVersion = ShortBytes.shortToLittleEndianBytes((short) 3);
            System.arraycopy(packetVersion, 0, packet, 32, 2);

            if (encryptionType != -1)
                packet[34] = (byte) encryptionType;

            if (action != -1) {
                byte[] actBytes = ShortBytes.shortToLittleEndianBytes(action);
                System.arraycopy(actBytes, 0, packet, 35, 2);
            }

            // Written little-endian: an appId of 0x0102 puts bytes 02 01 00 00 00 00 00 00 at
            // offset 42.
            if (this.appId != -1) {
                byte[] appIdBytes = new byte[8];
                appIdBytes[0] = (byte) (this.appId & 0xFF);
                appIdBytes[1] = (byte) (this.appId >> 8 & 0xFF);
                appIdBytes[2] = (byte) (this.appId >> 16 & 0xFF);
                appIdBytes[3] = (byte) (this.appId >> 24 & 0xFF);
                appIdBytes[4] = (byte) (this.appId >> 32 & 0xFF);
                appIdBytes[5] = (byte) (this.appId >> 40 & 0xFF);
                appIdBytes[6] = (byte) (this.appId >> 48 & 0xFF);
                appIdBytes[7] = (byte) (this.appId >> 56 & 0xFF);
                System.arraycopy(appIdBytes, 0, packet, 42, 8);
            }
            JSONObject plainJson = buildBody(protocolContext);
            if (plainJson != null) {
                try {
                    // An AccessToken key that is present but empty is filled from the logged-in
                    // user, if that user has a token.
                    if (plainJson.has("AccessToken") && TextUtils.isEmpty(plainJson.getString("AccessToken"))) {
                        UserInfo loginUser = AccountSession.Holder.INSTANCE.getCurrentUser();
                        if (loginUser != null && !TextUtils.isEmpty(loginUser.accessToken)) {
                            plainJson.put("AccessToken", loginUser.accessToken);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String plainText = plainJson == null ? null : plainJson.toString();
            StringBuilder sb = new StringBuilder();
            sb.append("Post: >>>>>>上行 : ACT = ");
            sb.append(action);
            sb.append(plainText == null ? "" : plainText);
            Logger.debug();
            if (TextUtils.isEmpty(plainText))
                return packet;

            byte[] encrypted = plainText.getBytes("utf-8");
            // Type 0 keeps the UTF-8 bytes as they are; a type other than 0, 1 or 4 sends an empty
            // body.
            if (encryptionType == 0) {
            } else if (encryptionType == 1) {
                encrypted = BaseRequest.gzipString(plainText);
            } else if (encryptionType == 4) {
                byte[] sessionKeys = getSessionKey();
                byte[] plainBytes = plainText.getBytes("utf-8");
                if (sessionKeys == null)
                    throw new IllegalArgumentException("Invalid Session");
                encrypted = AesCipher.encryptWithKeyBytes(sessionKeys, plainBytes);
            } else {
                encrypted = new byte[0];
            }

            // nextInt(29) yields 0 to 28, so offset+4 stays within the 32 hex characters of an MD5
            // digest.
            int offset = new Random().nextInt(29);
            packet[37] = (byte) offset;

            String encryptedDigest = Md5Util.md5Hex(encrypted);
            if (encryptedDigest == null || encryptedDigest.length() < offset + 4) {
                return null;
            }

            // Four hex characters become the checksum; offset 10, for example, takes digest
            // characters 10 to 13.
            encryptedDigest = encryptedDigest.substring(offset, offset + 4);
            byte[] checkBytes = encryptedDigest.getBytes("utf-8");
            System.arraycopy(checkBytes, 0, packet, 38, 4);
            // Header in bytes 0-63, body from byte 64 on.
            byte[] payload = new byte[encrypted.length + 64];
            System.arraycopy(packet, 0, payload, 0, payload.length - encrypted.length);
            System.arraycopy(encrypted, 0, payload, payload.length - encrypted.length, encrypted.length);
            return payload;
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Decodes a base64 reply and fills resultCode, resultDesc and result. A bad size, failed
     * decoding, checksum mismatch or JSON problem each give -2 with the data-error text. A
     * non-zero code in the reply header is looked up and ends processing. A JSON ErrorCode of
     * -5000 shows a dialog and defers the result to it, and only that path calls dispatchResult
     * here.
     */
    public final void onResponseWithResultCode(final byte[] data) {
        if (data.length == 0) {
            setResult(-2, errorMessage("receive size error"));
            return;
        }

        // base64Decode returns an empty array for bad input, which then fails the 32-byte check
        // below.
        final byte[] decodeData = base64Decode(data);
        if (decodeData == null) {
            setResult(-2, errorMessage("decrypt error"));
            return;
        }

        if (decodeData.length < 32) {
            setResult(-2, errorMessage("receive size error"));
            return;
        }

        byte[] result = new byte[4];
        // Header bytes 3-6 hold the protocol result code.
        System.arraycopy(decodeData, 3, result, 0, result.length);

        // little-endian result code
        int RESULT_CODE = 0;
        int y;
        // Adds bytes 6, 5 and 4, then byte 3, each as unsigned values, multiplying by 256 between
        // steps. Reply bytes 01 02 00 00 give 2*256+1 = 513.
        for (int i = 0; i < 3; i++) {
            if (result[3 - i] >= 0) {
                y = result[3 - i];
            } else {
                y = 256 + result[3 - i];
            }
            RESULT_CODE = (RESULT_CODE + y) * 256;
        }

        if (result[0] >= 0) {
            y = result[0];
        } else {
            y = 256 + result[0];
        }
        RESULT_CODE += y;

        // Code 2 invalidates the login and logs out, which clears the session keys. Code 18
        // invalidates the login, disposes the account session and removes the stored
        // nativeAutoLogin setting.
        switch (RESULT_CODE) {
            case 2: {
                protocolContext.onLoginInvalid(context);
                protocolContext.onLoggedOut(context);
                break;
            }

            case 18: {
                protocolContext.onLoginInvalid(context);
                protocolContext.disposeClient(context);
                ConfigReader.getInstance(context).remove("nativeAutoLogin");
                break;
            }

            default:
                break;

        }

        // Any non-zero header code ends processing with the looked-up code and text, without
        // reading the body.
        boolean closeNet = (RESULT_CODE != 0);
        if (closeNet) {
            Pair<Integer, String> errorDesc = ProtocolContext.lookupResult(context, RESULT_CODE);
            setResult(errorDesc.first.intValue(), errorDesc.second);
            new StringBuilder("Post: <<<<<<下行 : ACT = ").append(errorDesc.first).append(errorDesc.second);
            Logger.debug();
            return;
        }
        // A 32-byte reply has only a header, so the result fields keep what they held, initially
        // 0x80000000.
        if (decodeData.length == 32)
            return;
        // Response Packet
        if (!BaseRequest.verifyChecksum(decodeData)) {
            setResult(-2, errorMessage("checksum error"));
            return;
        }
        byte[] decrypted = decryptPayload(decodeData);
        if (decrypted == null) {
            setResult(-2, errorMessage("decrypt error"));
            return;
        }

        final JSONObject json = BaseRequest.toJsonObject(decrypted);
        new StringBuilder("Post: <<<<<<下行 : ACT = ").append(action).append(json == null ? "" : (Object) json);
        Logger.debug();
        if (json == null) {
            setResult(-2, errorMessage("json error"));
            return;
        }

        // The JSON ResultCode is required and must parse as an int; if it is missing or malformed,
        // the result is -2.
        String rcs = json.optString("ResultCode", null);
        if (TextUtils.isEmpty(rcs)) {
            setResult(-2, errorMessageForKey("ResultCode"));
            return;
        }

        final int resultCode;
        try {
            resultCode = Integer.parseInt(rcs);
        } catch (NumberFormatException e) {
            setResult(-2, errorMessageForField("ResultCode"));
            return;
        }

        String resultDesc = json.optString("Result", null);

        if (resultCode != 0) {
            setResult(resultCode, resultDesc);
        }

        //  转错误码
        String errorCodeStr = json.optString("ErrorCode", null);
        // A missing or non-numeric ErrorCode stays -2 and takes the normal parse path.
        int errorCode = -2;
        try {
            errorCode = Integer.parseInt(errorCodeStr);
        } catch (NumberFormatException e) {
        }
        // 弹弹框
        if (errorCode == -5000) {
            // Resets the result to 0x80000000 with empty text. If Content, BtnOneMsg or a numeric
            // BtnOneType is missing, the method returns with this reset result and shows no
            // dialog.
            setResult(-2147483648, "");
            JSONObject errorMsg = json.optJSONObject("ErrorMsg");
            if (errorMsg == null) {
                return;
            }
            String content = errorMsg.optString("Content", null);
            if (TextUtils.isEmpty(content)) {
                return;
            }

            String btnOneMsg = errorMsg.optString("BtnOneMsg", null);
            if (TextUtils.isEmpty(btnOneMsg)) {
                return;
            }

            String btnOneTypeStr = errorMsg.optString("BtnOneType", null);
            if (TextUtils.isEmpty(btnOneTypeStr)) {
                return;
            }

            int btnOneType = 0;
            try {
                btnOneType = Integer.parseInt(btnOneTypeStr);
            } catch (NumberFormatException e) {
                return;
            }

            String btnOneUrl = errorMsg.optString("BtnOneUrl", null);
            final ErrorDialogInfo errorMsgData = new ErrorDialogInfo();
            errorMsgData.content = content;
            errorMsgData.btnOneMsg = btnOneMsg;
            errorMsgData.btnOneType = btnOneType;
            errorMsgData.btnOneUrl = btnOneUrl;

            // The second button is filled in only when both its text and a numeric type are
            // present; its URL may be null.
            String btnTwoMsg = errorMsg.optString("BtnTwoMsg", null);
            if (!TextUtils.isEmpty(btnTwoMsg)) {
                String btnTwoTypeStr = errorMsg.optString("BtnTwoType", null);
                String btnTwoUrl = errorMsg.optString("BtnTwoUrl", null);
                if (!TextUtils.isEmpty(btnTwoTypeStr)) {
                    try {
                        int btnTwoType = Integer.parseInt(btnTwoTypeStr);
                        errorMsgData.btnTwoMsg = btnTwoMsg;
                        errorMsgData.btnTwoType = btnTwoType;
                        errorMsgData.btnTwoUrl = btnTwoUrl;
                    } catch (NumberFormatException e) {
                    }
                }
            }

            errorDialogShown = true;
            Logger.debug();

            Intent intent = new Intent(context, AssistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bundle_key_error_msg", errorMsgData);
            final String finalResultDesc = resultDesc;
            // The dialog reports back here. Continuing parses the reply as the normal path does,
            // and any other choice gives -2 with empty text. Either way the result goes to this
            // request's callback field.
            AssistActivity.setInvoker(new ErrorDialogInvoker(new ICallback() {
                @Override
                public void onCallback(int errCode, String errMsg, Object data) {
                    Logger.debug();

                    if (errCode == ErrorDialogActivity.CODE_CONTINUE) {
                        Pair<String, T> parsed = new Pair<>(null, null);
                        if (!BaseRequest.this.parseResult(protocolContext, resultCode, parsed, json)) {
                            BaseRequest.this.setResult(-2, parsed.first);
                        } else {
                            // The server's Result text wins over the parsed description when it is
                            // non-empty.
                            String desc = TextUtils.isEmpty(finalResultDesc) ? parsed.first : finalResultDesc;
                            BaseRequest.this.setResultAndValue(resultCode, desc, parsed.second);
                        }
                    } else {
                        BaseRequest.this.setResult(-2, "");
                    }

                    BaseRequest.this.dispatchResult(callback);
                }
            }, ErrorDialogActivity.class));
            // FLAG_ACTIVITY_NEW_TASK is required because an application context, not an activity,
            // starts the dialog.
            context.startActivity(intent);
        } else {
            Pair<String, T> parsed = new Pair<>(null, null);
            if (!parseResult(protocolContext, resultCode, parsed, json)) {
                setResult(-2, parsed.first);
            } else {
                if (TextUtils.isEmpty(resultDesc)) {
                    resultDesc = parsed.first;
                }
                setResultAndValue(resultCode, resultDesc, parsed.second);
            }
        }
    }


    /**
     * Uses the DEFAULT flags; invalid input returns an empty array instead of throwing.
     */
    public static byte[] base64Decode(byte[] text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public final void setResultAndValue(int resultCode, String resultDesc, T result) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.result = result;
    }

    /**
     * Only a JSON object comes back. A top-level array, text that is not JSON, null input or a
     * parse error all give null, since the cast or the parse fails inside the try.
     */
    public static JSONObject toJsonObject(byte[] downloadBody) {
        try {
            String info = downloadBody == null ? null : JsonUtils.bytesToString(downloadBody, "utf-8");
            if (info != null) info = info.trim();
            Object jsonObject =
                    info == null ? null
                            : info.startsWith("{") || info.startsWith("[")
                            ? new JSONTokener(info).nextValue()
                            : null;
            Object value = info;
            if (jsonObject != null) {
                value = jsonObject;
            }
            return (JSONObject) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
