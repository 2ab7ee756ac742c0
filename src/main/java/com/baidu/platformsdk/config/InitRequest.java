/*
 * Builds the SDK's first handshake request and applies the server's reply. buildBody makes a fresh
 * AES session key and sends it RSA-encrypted in "Sign". The RSA public key is cached on the shared
 * ProtocolContext, and it comes from the "pkm" preference or, when that is absent, a fixed
 * modulus. Each device identifier is then AES-encrypted with the session key through putEncrypted.
 * parseResult acts on the result code. Code 1004 switches the call URL once, 1003 logs out and
 * 1002 stores a new public key for the next build. Code 0 stores the session keys and spreads the
 * server config into ClientConfig, SdkSettings, preferences and the keep-alive alarm.
 */
package com.baidu.platformsdk.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.crypto.AesCipher;
import com.baidu.platformsdk.crypto.AesStringCodec;
import com.baidu.platformsdk.crypto.Base64Encoder;
import com.baidu.platformsdk.crypto.RsaUtil;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.passport.PassportConfig;
import com.baidu.platformsdk.utils.AppInfo;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.LoginPrefs;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ScreenUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InitRequest extends BaseRequest<Void>
{

    /**
     * AES key made by buildBody and returned by getSessionKey. parseResult copies it into
     * SessionKeys on success, so the reply must be parsed by the same instance that built the
     * body.
     */
    public byte[] sessionKey;
    /**
     * Set to true by the 1004 URL switch, the 1003 logout and a successful 1002 key update; this
     * class never reads it.
     */
    public boolean redirected;
    /**
     * Limits the 1004 URL switch to one per request; create copies it from its argument, so a
     * follow-up request created with true will not switch the URL again.
     */
    public boolean urlRedirected;

    public InitRequest(Context context, String channelUrl, ProtocolContext protocolContext)
    {
        super(context, channelUrl, protocolContext);
        redirected = false;
        urlRedirected = false;
    }

    /**
     * Targets whatever ClientConfig.gameCallUrl holds at creation, with encryption type 0 and
     * action 1; pass redirected as true when that URL was already replaced by a 1004 reply.
     */
    public static InitRequest create(Context context, boolean redirected)
    {
        InitRequest r = new InitRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        r.setEncryptionType(0);
        r.action = 1;
        r.urlRedirected = redirected;
        return r;
    }

    @Override
    public final String getChannelName()
    {
        // The URL is read at call time, so a URL set by a 1004 reply or by saveBackCallUrl is used
        // by later sends; the base channel name is the fallback only when the URL is null or
        // empty.
        if (!TextUtils.isEmpty(ClientConfig.gameCallUrl))
        {
            return ClientConfig.gameCallUrl;
        }

        return super.getChannelName();
    }

    @Override
    public final byte[] getSessionKey()
    {
        return sessionKey;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final JSONObject buildBody(ProtocolContext context) throws JSONException
    {
        final Context appContext = this.context;
        byte[] key = AesCipher.generateAesKey();
        // putEncrypted reads this field, so it must be assigned before any field is encrypted;
        // calling buildBody again replaces the key that parseResult will later store.
        sessionKey = key;
        JSONObject json = new JSONObject();

        // 签名
        if (context.rsaKeyHolder == null)
        {
            context.rsaKeyHolder = new RsaKeyHolder();
        }
        RsaKeyHolder keyHolder = context.rsaKeyHolder;
        RSAPublicKey publicKey = keyHolder.publicKey;
        if (publicKey == null)
        {
            // "pkm" holds the server-supplied modulus, AES-string-encoded by parseResult's 1002
            // branch and decoded here before use.
            SharedPreferences pref = appContext.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
            String modulus = null;
            String stored = pref.getString("pkm", null);
            if (!TextUtils.isEmpty(stored))
            {
                modulus = AesStringCodec.decode(stored);
            }
            // 没有保存的公钥时使用内置公钥
            publicKey = RsaUtil.createPublicKey(TextUtils.isEmpty(modulus)
                    ? "897BC3F618C3E9E17EB4FA64F8BD67AAB94314297B57BF1A2081606F0040C7285BCF1C47F5F344C36D0FE2B2320DCF595EDA59703BC3649DFBE0F53FED341885"
                    : modulus, "10001");
            keyHolder.publicKey = publicKey;
        }
        // The raw session key is RSA-encrypted and Base64-encoded; every putEncrypted field below
        // is encrypted with this same key.
        json.put("Sign", Base64Encoder.encode(RsaUtil.encrypt(publicKey, key)));

        // AppKey
        putEncrypted(json, "AppKey", context.accessKey);

        // IMSI
        String imsi = ScreenUtils.getImsi(appContext);
        if (TextUtils.isEmpty(imsi)) imsi = "";
        putEncrypted(json, "IMSI", imsi);

        // IMEI
        String imei = ScreenUtils.getImei(appContext);
        if (TextUtils.isEmpty(imei)) imei = "";
        putEncrypted(json, "IMEI", imei);

        // android id
        String adId = Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(adId)) adId = "";
        putEncrypted(json, "AdId", adId);

        // 序列号
        String mac1 = getSanitizedDeviceId(appContext);
        putEncrypted(json, "MAC1", mac1);

        // mac地址
        String mac = getSanitizedMac(appContext);
        putEncrypted(json, "MAC", mac);

        // oaid
        putEncrypted(json, "OAID", BDGameSDK.oaid);

        // iccid
        String iccid = ScreenUtils.getIccid(appContext);
        if (iccid == null)
        {
            iccid = "";
        }
        putEncrypted(json, "ICCID", iccid);

        // MCC
        String mcc = ScreenUtils.getMcc(appContext);
        putEncrypted(json, "MCC", mcc);

        // MNC
        String mnc = ScreenUtils.getMnc(appContext);
        putEncrypted(json, "MNC", mnc);

        // cuid
        String cuid = getCuid(appContext);
        putEncrypted(json, "CUID_ENCRYPT", cuid);

        //上次登录平台类型
        json.put("AccountTypePrefer", String.valueOf(context.resolvePlatformType()));
        // 客户端包
        json.put("AppVersionName", AppInfo.getVersionName(this.context));
        json.put("AppVersionCode", AppInfo.getVersionCode(this.context));
        return json;
    }

    /**
     * AES-encrypts the UTF-8 bytes of val with sessionKey and stores the Base64 text under key.
     * Any exception is printed and swallowed, which leaves that key absent from the JSON while the
     * rest of the body is still built and returned.
     */
    private void putEncrypted(JSONObject json, String key, String val)
    {
        try
        {
            if (val == null)
            {
                val = "";
            }
            json.put(key, Base64Encoder.encode(AesCipher.encryptWithKeyBytes(sessionKey, val.getBytes("utf-8"))));
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the CUID from DeviceId, or "" when that call throws or returns null; the result is
     * never null.
     */
    public static String getCuid(Context ctx)
    {
        String cuid = "";
        try
        {
            cuid = DeviceId.getCUID(ctx);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        if (cuid != null)
        {
            return cuid;
        }
        return "";
    }

    /**
     * Returns false only when a 1002 reply lacks PubKey or a 0 reply has a bad SessionId or
     * SdkConfig; in those cases result.first carries the error message. Every other path returns
     * true, including unknown codes.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final boolean parseResult(ProtocolContext context, int resultCode, Pair<String, Void> result, JSONObject content)
    {
        super.parseResult(context, resultCode, result, content);

        String sysUrl = JsonUtils.getString(content, "SdkSysBackCallUrl");
        // The 1004 case is checked before the switch. A 1004 that has no SdkSysBackCallUrl, or
        // arrives after this request already redirected, falls through to default and changes
        // nothing.
        if (resultCode == 1004 && !TextUtils.isEmpty(sysUrl) && !urlRedirected)
        {
            ClientConfig.setGameCallUrl(sysUrl);
            redirected = true;
            urlRedirected = true;
            Logger.info("BaiduPlatformSDK", " sys url redirection.");
            return true;
        }

        switch (resultCode)
        {
            case 1003:
                // Clears the login state through ProtocolContext.
                context.onLoggedOut(this.context);
                redirected = true;
                break;
            case 1002:
            {
                String key = "PubKey";
                String pub = JsonUtils.getString(content, key);
                if (!TextUtils.isEmpty(pub))
                {
                    // 更新公钥，下次请求时重新生成
                    Context appContext = this.context;
                    // rsaKeyHolder was created by buildBody, so this needs buildBody to have run
                    // first. Clearing publicKey makes the next buildBody reread "pkm", which now
                    // holds the new key.
                    context.rsaKeyHolder.publicKey = null;
                    SharedPreferences.Editor editor = appContext.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit();
                    editor.putString("pkm", AesStringCodec.encode(pub));
                    // commit writes synchronously, so the next buildBody's read of "pkm" sees the
                    // new value.
                    editor.commit();
                    redirected = true;
                }
                else
                {
                    result.first = errorMessageForKey(key);
                    return false;
                }
            }
            break;
            case 0:
            {
                String sidKey = "SessionId";
                String sessionId = JsonUtils.getString(content, sidKey);
                if (!TextUtils.isEmpty(sessionId))
                {
                    byte[] ids = null;
                    try
                    {
                        ids = sessionId.getBytes("utf-8");
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    // The id must be exactly 32 bytes in UTF-8. For example, a 32-character ASCII
                    // id passes, while a 31-character one fails, as does one whose multibyte
                    // characters change the byte count.
                    if (ids == null || ids.length != 32)
                    {
                        result.first = errorMessageForField(sidKey);
                        return false;
                    }

                    SessionKeys keys = new SessionKeys();
                    keys.sessionId = ids;
                    keys.sessionKey = sessionKey;
                    // Null unless SdkConfig.sdk_baidu has non-empty appid, appkey and tpl; a null
                    // fails the whole init before any session keys are stored.
                    PassportConfig appConfig = parseAppConfig(content);

                    if (appConfig != null)
                    {
                        context.setPassportConfig(appConfig);
                    }
                    else
                    {
                        result.first = errorMessageForField("SdkConfig");
                        return false;
                    }

                    // 打开周期性心跳
                    new StringBuilder("start keep alive:").append(SystemClock.elapsedRealtime());
                    Logger.trace();
                    // The alarm is scheduled with the interval as it is now. KeepAliveTime is
                    // parsed only further down, so a new value from this reply takes effect at the
                    // next scheduleTick.
                    KeepAliveAlarm.start(this.context);

                    // Session keys are stored only after the SessionId and SdkConfig checks pass,
                    // so a failed reply never replaces them.
                    context.setSessionKeys(keys);
                    result.first = "ok";


                    //收集安装信息
                    TagManager.report(this.context);
                    // 关注个人账号
                    String guideUser = JsonUtils.getString(content, "GuideUserToBaidu");
                    // Only the exact string "1" enables this; a missing or other value sets it to
                    // false.
                    SdkSettings.SettingsHolder.instance.guideUserToBaidu = "1".equals(guideUser);

                    String payType = JsonUtils.getString(content, "PayUrlState");
                    // Any value other than "1" leaves the cash call URL as it was.
                    if ("1".equals(payType))
                        ClientConfig.resetCashCallUrl();

                    // 保活时间
                    Number keepAliveTime = JsonUtils.getNumber(content, "KeepAliveTime");
                    // Only positive values are taken, in milliseconds since the alarm adds the
                    // value to elapsedRealtime. For example, 600000 gives a 10-minute tick, while
                    // 0 or a missing value keeps the previous interval.
                    if (keepAliveTime != null && keepAliveTime.longValue() > 0)
                    {
                        KeepAliveAlarm.interval = keepAliveTime.longValue();
                    }

                    // backcallurl
                    saveBackCallUrl(content);
                    String seda = JsonUtils.getString(content, "Seda");
                    if (!TextUtils.isEmpty(seda))
                    {
                        ClientConfig.userId = seda;
                    }
                    // 基础配置版本
                    boolean hasSetToken = false;
                    // ConfigureVersion is read separately for each of the three versions below; a
                    // missing object or key only logs a trace.
                    JSONObject configs = content.optJSONObject("ConfigureVersion");
                    if (configs != null)
                    {
                        String token = JsonUtils.getString(configs, "BasicConfigVer");
                        if (!TextUtils.isEmpty(token))
                        {
                            hasSetToken = true;
                            context.setUserToken(token);
                        }
                    }
                    if (!hasSetToken)
                    {
                        Logger.trace();
                    }
                    // False when ServerTime is missing or not in the expected format; the clock is
                    // then left unsynced.
                    if (!saveServerTime(content))
                    {
                        Logger.trace();
                    }

                    // 错误描述版本
                    boolean hasSetServerCommand = false;
                    JSONObject commandVers = content.optJSONObject("ConfigureVersion");
                    if (commandVers != null)
                    {
                        String command = JsonUtils.getString(commandVers, "ErrorDescVer");
                        if (!TextUtils.isEmpty(command))
                        {
                            hasSetServerCommand = true;
                            ProtocolContext.onServerCommand(this.context, command);
                        }
                    }
                    if (!hasSetServerCommand)
                    {
                        Logger.trace();
                    }

                    // 支付配置版本
                    boolean hasNotifyPayChannels = false;
                    JSONObject channelVers = content.optJSONObject("ConfigureVersion");
                    if (channelVers != null)
                    {
                        String channelVer = JsonUtils.getString(channelVers, "PayConfigVer");
                        if (!TextUtils.isEmpty(channelVer))
                        {
                            hasNotifyPayChannels = true;
                            ProtocolContext.notifyPayChannel(this.context, channelVer);
                        }
                    }

                    if (!hasNotifyPayChannels)
                    {
                        Logger.trace();
                    }
                    //设置认证信息
                    if (!saveAuthVersion(this.context, content))
                    {
                        Logger.trace();
                    }
                    //预加载
                    ProtocolContext.startPreload(this.context);
                    // 是否显示log
                    SdkSettings.SettingsHolder.instance.logEnabled = false;
                    //是否打开快捷登录
                    boolean openb91 = false;
                    try
                    {
                        JSONObject option = content.optJSONObject("SdkConfig");
                        // OpenLogin is stored as true only for "1" and false for anything else,
                        // but only when SdkConfig.sdk_91 exists; otherwise the stored flag is left
                        // untouched.
                        if (option != null)
                        {
                            option = option.optJSONObject("sdk_91");
                            if (option != null)
                            {
                                String open = JsonUtils.getString(option, "OpenLogin");
                                openb91 = "1".equals(open);
                                if (openb91)
                                {
                                    LoginPrefs.setOpenLogin(this.context, true);
                                }
                                else
                                {
                                    LoginPrefs.setOpenLogin(this.context, false);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    //设置性能统计开关 默认无
                    try
                    {
                        JSONObject option = content.optJSONObject("SdkConfig");
                        if (option != null)
                        {
                            option = option.optJSONObject("sdk_perf");
                            if (option != null)
                            {
                                String open = JsonUtils.getString(option, "Open");
                                // perfEnabled is true only for "1". If sdk_perf is absent, it
                                // is left as it was.
                                boolean openPerf = "1".equals(open);
                                if (openPerf)
                                {
                                    SdkSettings.SettingsHolder.instance.perfEnabled = true;
                                }
                                else
                                {
                                    SdkSettings.SettingsHolder.instance.perfEnabled = false;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    //实名认证配置
                    try
                    {
                        JSONObject option = content.optJSONObject("SdkConfig");
                        if (option != null)
                        {
                            option = option.optJSONObject("sdk_RealNameAuth");
                            if (option != null)
                            {
                                // Open and Force are true only for "1". idenAuthGetCert is true
                                // unless CheckWay is exactly "2", so a missing CheckWay gives
                                // true. Without sdk_RealNameAuth all three keep their earlier
                                // values.
                                String open = JsonUtils.getString(option, "Open");
                                SdkSettings.SettingsHolder.instance.realNameAuthOpen = "1".equals(open);
                                open = JsonUtils.getString(option, "Force");
                                SdkSettings.SettingsHolder.instance.realNameAuthForce = "1".equals(open);
                                open = JsonUtils.getString(option, "CheckWay");
                                SdkSettings.SettingsHolder.instance.idenAuthGetCert = !"2".equals(open);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    //保存是否支持scheme态登录
                    saveSchemes(this.context, content);

                }
                else
                {
                    // Reached when SessionId is missing or empty.
                    result.first = errorMessageForKey(sidKey);
                    return false;
                }
            }
            break;
            default:
                // Any other code, including a 1004 that did not redirect, returns true with no
                // state changed.
                return true;
        }
        return true;
    }


    public static String getSanitizedDeviceId(Context context)
    {
        // Keeps only letters and digits, then upper-cases them with the default locale; for
        // example "ab-12:cd" becomes "AB12CD". A null or empty serial gives "".
        String s = ScreenUtils.getDeviceSerial(context);
        String result = "";
        if (!TextUtils.isEmpty(s))
        {
            StringBuilder paramString = new StringBuilder();
            for (int i = 0; i < s.length(); ++i)
            {
                char c = s.charAt(i);
                if (Character.isLetterOrDigit(c))
                {
                    paramString.append(c);
                }
            }
            result = paramString.toString().toUpperCase(Locale.getDefault());
        }
        return result;
    }

    /**
     * 从mac地址获取 如果有字母或数字大写形式
     */
    @Deprecated
    public static String getSanitizedMac(Context context)
    {
        String macString = "";
        // macString stays "" when there is no WifiManager or no connection info, and becomes null
        // if getMacAddress returns null; both make the result "".
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null)
        {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null)
            {
                macString = info.getMacAddress();
            }
        }
        String result = "";
        if (!TextUtils.isEmpty(macString))
        {
            // Same filtering as getSanitizedDeviceId; for example "a1:b2:c3:d4:e5:f6" becomes
            // "A1B2C3D4E5F6".
            StringBuilder paramString = new StringBuilder();
            for (int i = 0; i < macString.length(); ++i)
            {
                char c = macString.charAt(i);
                if (Character.isLetterOrDigit(c))
                {
                    paramString.append(c);
                }
            }
            result = paramString.toString().toUpperCase(Locale.getDefault());
        }
        return result;
    }

    public static void saveSchemes(Context context, JSONObject content)
    {

        // Each non-empty "scheme" in SdkConfig.sdk_scheme is followed by "#", so entries "a" and
        // "b" are saved as "a#b#" under support_scheme_data. Nothing is written when the array is
        // missing or yields no scheme, so the earlier value stays. An element that is not an
        // object throws a cast error, which the outer catch swallows before anything is saved.
        StringBuffer buffer = new StringBuffer();
        try
        {
            JSONObject option = content.optJSONObject("SdkConfig");
            if (option != null)
            {
                JSONArray array = option.optJSONArray("sdk_scheme");
                if (array != null)
                {
                    for (int i = 0; i < array.length(); i++)
                    {
                        String scheme = JsonUtils.getString((JSONObject) array.get(i), "scheme");
                        if (!TextUtils.isEmpty(scheme))
                        {
                            buffer.append(scheme + "#");
                        }
                    }
                    String schemes = buffer.toString();
                    if (!TextUtils.isEmpty(schemes))
                    {
                        SharedPreferences pref = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("support_scheme_data", schemes);
                        editor.commit();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @SuppressLint("SimpleDateFormat")
    public static boolean saveServerTime(JSONObject content)
    {
        // Parses ServerTime as "yyyy-MM-dd HH:mm:ss" in the device's default time zone and passes
        // the epoch milliseconds to ServerTime.syncServerTime. It returns true only when parsing
        // succeeds; a parse failure returns false silently.
        boolean result = false;
        String time = JsonUtils.getString(content, "ServerTime");
        if (!TextUtils.isEmpty(time))
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try
            {
                Date date = format.parse(time);
                result = true;
                ServerTime.syncServerTime(date.getTime());
            }
            catch (ParseException e)
            {
            }
        }
        return result;
    }

    public static PassportConfig parseAppConfig(JSONObject content)
    {
        // Returns null when SdkConfig or sdk_baidu is absent, when any of appid, appkey or tpl is
        // empty, or when reading throws; a config is built only when all three are present.
        PassportConfig config = null;
        try
        {
            JSONObject option = content.optJSONObject("SdkConfig");
            if (option != null)
            {
                option = option.optJSONObject("sdk_baidu");
                if (option != null)
                {
                    String appId = JsonUtils.getString(option, "appid");
                    String appKey = JsonUtils.getString(option, "appkey");
                    String tpl = JsonUtils.getString(option, "tpl");
                    if (!TextUtils.isEmpty(appId))
                    {
                        if (!TextUtils.isEmpty(appKey))
                        {
                            if (!TextUtils.isEmpty(tpl))
                            {
                                config = new PassportConfig();
                                config.appId = appId;
                                config.appKey = appKey;
                                config.tpl = tpl;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return config;
    }

    public static boolean saveBackCallUrl(JSONObject content)
    {
        boolean result = false;
        // The value is trimmed and then must be accepted by java.net.URL before it replaces
        // ClientConfig.gameCallUrl. A text with no protocol, such as a bare path, throws
        // MalformedURLException, which is printed, and the method returns false.
        String url = JsonUtils.getString(content, "BackCallUrl");
        if (url != null)
        {
            url = url.trim();
        }
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                new URL(url);
                ClientConfig.setGameCallUrl(url);
                result = true;
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 保存认证信息版本
     */
    public static boolean saveAuthVersion(Context context, JSONObject content) {
        // RealNameAuthVer is stored as an int under authenticate_version. For example, "3" stores
        // 3, while "v3" fails to parse and stores 0 yet still returns true.
        boolean result = false;
        JSONObject config = content.optJSONObject("ConfigureVersion");
        if(config == null) {
            return result;
        }
        String version = JsonUtils.getString(config, "RealNameAuthVer");
        if(!TextUtils.isEmpty(version)) {
            int ver = 0;
            try {
                ver = Integer.valueOf(version);
            } catch (Exception e) {
            }
            SharedPreferences pref = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("authenticate_version", ver);
            editor.commit();
            result = true;
        }
        return result;
    }
}
