/*
 * Builds the encrypted request payloads that an offer-wall client sends to its server, and keeps a
 * locally cached point balance. Each build method gathers device, app and configuration values
 * from AdPrefs into a map, turns it into JSON with RequestBuilder.toJson and encrypts it with
 * CipherUtil under one of the static keys, returning text or bytes. updateScore and getScore share
 * the "AdScore" preference group: in test mode the balance changes only locally, otherwise a
 * ScoreOperationThread is started. The public static methods are the host app's entry points, and
 * the methods that check the publisher ID throw IllegalStateException until setAPPID has stored
 * one.
 */
package com.selbeno.taskthree.winad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.selbeno.taskthree.wls.parameter.ShowEntranceListener;
import com.selbeno.taskthree.wls.parameter.SpendScoreListener;
import com.selbeno.taskthree.wls.util.ConfigStore;
import com.selbeno.taskthree.wls.util.RequestBuilder;
import com.selbeno.taskthree.wls.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AAManager {
    /**
     * The keys are read from ConfigStore once, at class load. encryptKeyAlt is used only by
     * buildAdRequest in test or debug mode, and csKey only decrypts the checkCsStatus reply.
     */
    static final String encryptKey = ConfigStore.getInstance().getValue("", "YOUR_16_CHAR_KEY");
    static final String encryptKeyAlt = ConfigStore.getInstance().getValue("", "YOUR_16_CHAR_KEY");
    /**
     * appType is sent in the report and install payloads and is also part of the checkSign hash in
     * buildAdReport, so changing it changes that hash.
     */
    static int appType = 1;
    /**
     * The handler is created in the static block below and receives message 1 or 0 from
     * checkCsStatus.
     */
    static Handler messageHandler;
    static final String csKey = ConfigStore.getInstance().getValue("", "YOUR_16_CHAR_KEY");
    static ShowEntranceListener entranceListener;
    public static SpendScoreListener spendScoreListener;
    /**
     * This is the in-memory fallback that getUserId returns when no user ID is stored. Only
     * setUserID sets it, so it is lost when the process restarts.
     */
    private static String userIdOverride = "";
    private static Context appContext;
    /**
     * updateScore notifies this listener only on the local test-mode path, and only when the
     * operation is 3.
     */
    static AdListener infoListener;

    static {
        messageHandler = new AdMessageHandler();
    }

    /**
     * Returns -1 when the split is null, when the first part is not empty, when there are too few
     * parts (four for type 1, three for types 2 and 3), or when the type is unknown. Otherwise it
     * parses the third part as a float and truncates it toward zero, so "12.9" gives 12. A
     * non-numeric third part throws NumberFormatException.
     */
    static int parseAdScore(String response, int type) {
        String[] split = ResponseParser.splitResponse(response);
        if (split == null) {
            return -1;
        }
        switch (type) {
            case 1:
                if (!"".equals(split[0]) || split.length < 4) {
                    return -1;
                }
                return (int) Float.parseFloat(split[2]);
            case 2:
                if (!"".equals(split[0]) || split.length < 3) {
                    return -1;
                }
                return (int) Float.parseFloat(split[2]);
            case 3:
                if (!"".equals(split[0]) || split.length < 3) {
                    return -1;
                }
                return (int) Float.parseFloat(split[2]);
        }
        return -1;
    }

    /**
     * Never returns null: a missing unit comes back as an empty string.
     */
    static String getPointUnit(Context context) {
        String text = AdPrefs.getString(context, "AdScore", "unit");
        if (text == null || "".equals(text)) {
            text = "";
        }
        return text;
    }

    /**
     * Builds the encrypted ad-fetch request. The location data is split on '#': the part before it
     * is sent as is, and the part after it must be "a,b", of which only the first two characters
     * of each piece are kept before URL-encoding. For example, "116.40,39.90" becomes "11,39". If
     * a piece is shorter than two characters or has no comma, substring or the index throws.
     */
    static String buildAdRequest(Context context, int requestType, String extra) {
        String model = Build.MODEL;
        String imei = AdPrefs.getImei(context);
        // On an emulator (the all-zero IMEI or the model "sdk") the IMEI is blanked, so the sign
        // below is computed without it.
        if ("000000000000000".equals(imei) || "sdk".equalsIgnoreCase(model))
            imei = "";
        String adAppid = AdPrefs.getAppId(context);
        if (adAppid == null)
            throw new IllegalStateException("Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.publisher.example.  " +
                    "Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
        String packageName = context.getPackageName();
        // The sign is the MD5 of the app ID, IMEI and package name joined with no separators, so
        // these values must not change between hashing and sending.
        String sign = Md5Util.md5(adAppid + imei + packageName);
        String throughData = NetworkInfo2.getLocationData(context);
        String location2 = "";
        String location = "";
        // The density is sent as its float string, for example "2.0".
        float density = context.getResources().getDisplayMetrics().density;
        if (!"".equals(throughData)) {
            String[] split = throughData.split("#");
            if (split.length > 1) {
                location = split[0];
                String location3 = split[1];
                String[] split2 = location3.split(",");
                location2 = split2[0].substring(0, 2) + "," + split2[1].substring(0, 2);
            } else {
                location = throughData;
            }
            // Java guarantees UTF-8, so the catch never runs in practice; if it did, location2
            // would keep its unencoded value.
            try {
                location2 = URLEncoder.encode(location2, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("", adAppid);
        map.put("", Build.MODEL.replaceAll(" ", ""));
        map.put("", "1");
        map.put("", "");
        map.put("", imei);
        map.put("", AdPrefs.getChannel(context));
        map.put("", sign);
        map.put("", location2);
        map.put("", packageName);
        map.put("", density + "");
        map.put("", location);
        map.put("", "0");
        map.put("", requestType + "");
        map.put("", "1");
        map.put("", extra);
        map.put("", "" + "3.4.0");
        map.put("", AdPrefs.getAppVersion(context));
        map.put("", AdPrefs.getOsVersion(context));
        map.put("", AdPrefs.getAndroidId(context));
        map.put("", AdPrefs.getMacAddress(context));
        map.put("", AdPrefs.getScreenSize(context));
        map.put("uu", AdPrefs.getUuid(context));
        map.put("phoneParms", AdPrefs.getPhoneParams(context));
        String jsonString = RequestBuilder.toJson(map);
        // The map is only a staging area; once it has been serialized, the JSON string is what
        // gets encrypted.
        map.clear();
        // The key is chosen by mode: normal mode uses encryptKey, and test or debug mode uses
        // encryptKeyAlt. The log line encrypts a second time just to print the result.
        if (!AdPrefs.isTestMode(context) && !AdPrefs.isDebugMode(context)) {
            AdLog.log("", "" + jsonString + " encypt: " + CipherUtil.encrypt(jsonString, encryptKey));
            return CipherUtil.encrypt(jsonString, encryptKey);
        }
        return CipherUtil.encrypt(jsonString, encryptKeyAlt);
    }

    /**
     * Builds the check-in request that adds points. It carries the score, the check-in type and
     * the user ID from getUserId, and it is always encrypted with encryptKey whatever the mode.
     */
    static String buildCheckInRequest(Context context, int score, String extra, int checkInType) {
        String adAppid = AdPrefs.getAppId(context);
        if (adAppid == null)
            throw new IllegalStateException("Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.publisher.example.  " +
                    "Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
        Map<String, String> map = new HashMap<String, String>();
        map.put("", adAppid);
        map.put("", AdPrefs.getImei(context));
        map.put("", AdPrefs.getChannel(context));
        map.put("", "0");
        map.put("", "");
        map.put("", context.getPackageName());
        map.put("", "" + "3.4.0");
        map.put("", AdPrefs.getAppVersion(context));
        map.put("", getUserId(context));
        map.put("", extra);
        map.put("", AdPrefs.getOsVersion(context));
        map.put("", AdPrefs.getAndroidId(context));
        map.put("", AdPrefs.getMacAddress(context));
        map.put("", "" + score);
        map.put("", "" + checkInType);
        map.put("uu", AdPrefs.getUuid(context));
        String jsonString = RequestBuilder.toJson(map);
        map.clear();
        AdLog.log("", "签到增加积分 json: " + jsonString + " encypt: " +
                CipherUtil.encrypt(jsonString, encryptKey));
        return CipherUtil.encrypt(jsonString, encryptKey);
    }

    /**
     * Builds the score query. queryType is sent as given, and unlike the check-in and update
     * requests this one carries no user ID.
     */
    static String buildScoreQuery(Context context, String queryType) {
        String adAppid = AdPrefs.getAppId(context);
        if (adAppid == null)
            throw new IllegalStateException("Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.publisher.example.  " +
                    "Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
        Map<String, String> map = new HashMap<String, String>();
        map.put("", adAppid);
        map.put("", AdPrefs.getImei(context));
        map.put("", AdPrefs.getChannel(context));
        map.put("", queryType);
        map.put("", "");
        map.put("", context.getPackageName());
        map.put("", "" + "3.4.0");
        map.put("", AdPrefs.getAppVersion(context));
        map.put("", AdPrefs.getOsVersion(context));
        map.put("", AdPrefs.getAndroidId(context));
        map.put("", AdPrefs.getMacAddress(context));
        map.put("uu", AdPrefs.getUuid(context));
        String jsonString = RequestBuilder.toJson(map);
        map.clear();
        return CipherUtil.encrypt(jsonString, encryptKey);
    }

    static void setInfoListener(AdListener listener) {
        infoListener = listener;
    }

    /**
     * Returns false only when enabled is false, and true otherwise. On the network path that only
     * means the work was started, because this method does not wait for the thread. In test mode
     * with debug on, nothing changes.
     */
    static boolean updateScore(Context context, int scoreDelta, int operation, boolean enabled, AAAppInfo appInfo, SpendScoreListener listener, Handler handler) {
        boolean result = true;
        if (enabled) {
            if (AdPrefs.isTestMode(context)) {
                if (AdPrefs.isDebugMode(context))
                    return result;
                // in test mode the score is only kept locally
                AdPrefs.putString(context, "AdScore", "testscore", getScore(context) + scoreDelta + "");
                // Message 3 tells the caller's handler that the local balance has changed.
                if (handler != null)
                    handler.sendEmptyMessage(3);
                if (infoListener != null && operation == 3)
                    infoListener.onScoreAdded(appInfo);
            } else
                new ScoreOperationThread(operation, context, scoreDelta, appInfo, handler, listener).start();
        } else result = false;
        return result;
    }

    /**
     * Builds the encrypted ad event report as bytes. testFlag is 1 in test mode. Unlike
     * buildAdRequest, the location part after '#' is kept whole before URL-encoding.
     */
    static byte[] buildAdReport(Context context, String adId, String appPackage, int action, int adType, String extra, int position, String source) {
        String adAppid;
        byte testFlag = 0;
        if (AdPrefs.isTestMode(context)) {
            testFlag = 1;
        }
        String translatData = "";
        String throughData = NetworkInfo2.getLocationData(context);
        String encodedLocation = "";
        if (!"".equals(throughData)) {
            String[] split = throughData.split("#");
            if (split.length > 1) {
                translatData = split[0];
                encodedLocation = split[1];
            } else {
                translatData = throughData;
            }
            try {
                encodedLocation = URLEncoder.encode(encodedLocation, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        String model = Build.MODEL;
        // A null model is replaced by an empty string so that the checksum and the map never see
        // null.
        if (model == null) {
            model = "";
        }

        String imei = AdPrefs.getImei(context);
        if ("000000000000000".equals(imei) || "sdk".equalsIgnoreCase(model)) {
            imei = "";
        }

        String channel = AdPrefs.getChannel(context);
        String adGetNet = AdPrefs.getNetworkName(context);
        String adCell = AdPrefs.getCellInfo();
        String adNetType = AdPrefs.getNetworkType(context);
        String screenSize = AdPrefs.getScreenSize(context);
        adAppid = AdPrefs.getAppId(context);
        String sign = Md5Util.md5(adAppid + imei + context.getPackageName());
        // checkSign is the MD5 of these values concatenated in this exact order, so reordering
        // them or changing any one value changes the hash.
        String checkSign = Md5Util.md5(adAppid + appPackage + action + imei + channel + model + adGetNet + appType + adCell + translatData + adNetType + screenSize + extra + testFlag + sign + "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("", imei);
        map.put("", channel);
        map.put("", model);
        map.put("", adGetNet);
        map.put("", appType + "");
        map.put("", encodedLocation);
        map.put("", translatData);
        map.put("", adNetType);
        map.put("", screenSize);
        map.put("", adCell);
        map.put("", adId);
        map.put("", adAppid);
        map.put("", appPackage);
        map.put("", action + "");
        map.put("", extra == null ? "" : extra);
        map.put("", testFlag + "");
        map.put("", sign);
        map.put("", "");
        map.put("", adType + "");
        map.put("", checkSign);
        map.put("", AdPrefs.clientType + "");
        map.put("", position + "");
        map.put("", source);
        map.put("", "" + "3.4.0");
        map.put("", AdPrefs.getAppVersion(context));
        map.put("aa", getUserId(context));
        map.put("", AdPrefs.getOsVersion(context));
        map.put("", AdPrefs.getAndroidId(context));
        map.put("", AdPrefs.getMacAddress(context));
        map.put("uu", AdPrefs.getUuid(context));
        map.put("phoneParms", AdPrefs.getPhoneParams(context));
        String jsonString = RequestBuilder.toJson(map);
        map.clear();
        AdLog.log("", "" + jsonString + " encypt: " + CipherUtil.encrypt(jsonString, encryptKey));
        // The log line shows the text form, but the bytes from encryptToBytes are what is
        // returned.
        return CipherUtil.encryptToBytes(jsonString, encryptKey);
    }

    /**
     * Builds the encrypted install or activation event. Here an emulator IMEI becomes "000000"
     * rather than an empty string, so this payload and its sign differ from the other requests on
     * the same device.
     */
    static byte[] buildInstallRequest(Context context, String adId, String appPackage, String actionType, String extra) {
        String publisherId = AdPrefs.getAppId(context);
        String model = Build.MODEL;
        String imei = AdPrefs.getImei(context);
        if ("000000000000000".equals(imei) || "sdk".equalsIgnoreCase(model)) {
            imei = "000000";
        }
        String channel = AdPrefs.getChannel(context);
        if (model.length() <= 0) {
            model = "";
        }
        String netType = AdPrefs.getNetworkName(context);
        String cell = AdPrefs.getCellInfo();
        String throughData = NetworkInfo2.getLocationData(context);
        String location2 = "";
        String location = "";
        // As in buildAdReport, the part after '#' is kept whole and URL-encoded.
        if (!"".equals(throughData)) {
            String[] split = throughData.split("#");
            if (split.length > 1) {
                location = split[0];
                location2 = split[1];
            } else {
                location = throughData;
            }
            try {
                location2 = URLEncoder.encode(location2, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        String adNetType = AdPrefs.getNetworkType(context);
        String screenSize = AdPrefs.getScreenSize(context);
        StringBuffer stringBuffer = new StringBuffer();
        // The signature input is the publisher ID, ad ID, package, IMEI, channel and action type,
        // appended in that order.
        stringBuffer.append(publisherId).append(adId).append(appPackage).append(imei).append(channel).append("").append(actionType);
        String sign = Md5Util.md5("" + stringBuffer.toString());
        Map<String, String> map = new HashMap<String, String>();
        map.put("", imei);
        map.put("", channel);
        map.put("", model);
        map.put("", netType);
        map.put("", "" + appType);
        map.put("", location2);
        map.put("", location);
        map.put("", adNetType);
        map.put("", screenSize);
        map.put("", publisherId);
        map.put("", adId);
        map.put("", cell);
        map.put("", actionType);
        map.put("", "");
        map.put("", extra);
        map.put("", sign);
        map.put("", AdPrefs.clientType + "");
        map.put("", appPackage);
        map.put("", "3.4.0");
        map.put("", AdPrefs.getAppVersion(context));
        map.put("", getUserId(context));
        map.put("", AdPrefs.getOsVersion(context));
        map.put("aa", AdPrefs.getAndroidId(context));
        map.put("", AdPrefs.getMacAddress(context));
        map.put("uu", AdPrefs.getUuid(context));
        map.put("phoneParms", AdPrefs.getPhoneParams(context));
        String jsonString = RequestBuilder.toJson(map);
        map.clear();
        AdLog.log("", "下载安装 激活 json: " + jsonString + " encypt: " + CipherUtil.encrypt(jsonString, encryptKey));
        return CipherUtil.encryptToBytes(jsonString, encryptKey);
    }

    /**
     * Test mode reads "testscore". Otherwise this starts a zero-delta refresh (operation 1) on
     * another thread and then immediately reads the cached "score", so the value returned may be
     * older than the refresh. It also resets "testscore" to "0". A negative stored value is
     * clamped to 0 (for example "-5" gives 0), a missing value gives 0, and a non-integer value
     * throws NumberFormatException.
     */
    static int getScore(Context context) {
        String text;
        if (AdPrefs.isTestMode(context)) {
            text = AdPrefs.getString(context, "AdScore", "testscore");
        } else {
            updateScore(context, 0, 1, true, new AAAppInfo(), null, null);
            text = AdPrefs.getString(context, "AdScore", "score");
            AdPrefs.putString(context, "AdScore", "testscore", "0");
        }
        if (text != null && !"".equals(text)) {
            int result = Integer.parseInt(text);
            if (result < 0) {
                result = 0;
            }
            return result;
        }
        return 0;
    }

    /**
     * Builds the request that updates the score to an absolute or delta value. It is shaped like
     * the check-in request but has no check-in type, and it is always encrypted with encryptKey.
     */
    static String buildScoreUpdateRequest(Context context, int score, String extra) {
        String adAppid = AdPrefs.getAppId(context);
        if (adAppid == null)
            throw new IllegalStateException("Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.publisher.example.  " +
                    "Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
        Map<String, String> map = new HashMap<String, String>();
        map.put("", adAppid);
        map.put("", AdPrefs.getImei(context));
        map.put("", AdPrefs.getChannel(context));
        map.put("", "0");
        map.put("", "");
        map.put("", context.getPackageName());
        map.put("", score + "");
        map.put("", "" + "3.4.0");
        map.put("", AdPrefs.getAppVersion(context));
        map.put("", getUserId(context));
        map.put("", extra);
        map.put("", AdPrefs.getOsVersion(context));
        map.put("", AdPrefs.getAndroidId(context));
        map.put("", AdPrefs.getMacAddress(context));
        map.put("uu", AdPrefs.getUuid(context));
        String jsonString = RequestBuilder.toJson(map);
        map.clear();
        AdLog.log("", "" + jsonString + " encypt: " + CipherUtil.encrypt(jsonString, encryptKey));
        return CipherUtil.encrypt(jsonString, encryptKey);
    }

    /**
     * A stored user ID wins. If none is stored, the in-memory override is returned, which is an
     * empty string when setUserID was never called. Every call prints the stored value to standard
     * output.
     */
    private static String getUserId(Context context) {
        String s = AdPrefs.getString(context, "UserId", "user_id");
        System.out.println("USERID;" + s);
        if (StringUtil.isNotEmpty(s))
            return s;
        s = userIdOverride;
        return s;
    }

    /**
     * Posts the entrance request, decrypts the reply with csKey and reads one field from it. The
     * handler gets 1 when that field is "1" or when test mode is on, and 0 otherwise, which
     * includes a null reply.
     */
    static void checkCsStatus(Context context) {
        String jsonString = buildEntranceRequest(context);
        String result = HttpClient.post(context, ServerConfig.baseUrl + "a/u/csow.action", jsonString);
        String status = "";
        if (result != null) {
            result = CipherUtil.decrypt(result, csKey);
            status = ResponseParser.getField(result, "");
        }
        System.out.println("cs result: " + result);
        if ("1".equals(status) || AdPrefs.isTestMode(context))
            messageHandler.sendEmptyMessage(1);
        else messageHandler.sendEmptyMessage(0);
    }

    /**
     * The payload carries only the app ID and the app version. It is always encrypted with
     * encryptKey, matching csKey only if the two configured values are equal.
     */
    private static String buildEntranceRequest(Context context) {
        String adAppid = AdPrefs.getAppId(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("", adAppid);
        map.put("", AdPrefs.getAppVersion(context));
        String jsonString = RequestBuilder.toJson(map);
        map.clear();
        AdLog.log("", "ShowEntrance json: " + jsonString + " encypt: " +
                CipherUtil.encrypt(jsonString, encryptKey));
        return CipherUtil.encrypt(jsonString, encryptKey);
    }

    /**
     * This public name is an alias for getScore, so it has the same refresh-then-read-cache
     * behaviour.
     */
    public static int getPoints(Context context) {
        return getScore(context);
    }

    /**
     * The instanceof test fails only for a null context, in which case only an error is logged.
     * Otherwise the context is kept, AdInfoStore is set up and, once AdPrefs reports
     * initialization, a score refresh is started.
     */
    public static void init(Context context) {
        if (context instanceof Context) {
            appContext = context;
            AdInfoStore.getInstance(context);
            if (AdPrefs.isInitialized(context)) {
                updateScore(context, 0, 1, true, new AAAppInfo(), null, null);
            }
        } else {
            AdPrefs.logError("the parameter \"context\" is error in AdManager.init(Context context) method !");
        }
        // The network type is queried whichever branch ran.
        AdPrefs.getNetworkType(context);
    }

    public static void setAPPID(Context context, String aPPID) {
        AdPrefs.setAppId(context, aPPID);
    }

    /**
     * The same listener is handed to both ReceiverData and Wpers, so both install and offer-wall
     * events reach it.
     */
    public static void setAdScoreListener(AAScoreListener scoreListener) {
        ReceiverData.setScoreListener(scoreListener);
        Wpers.setScoreListener(scoreListener);
    }

    /**
     * The button state is stored in the "UserId" preference group under "ButtonStatus".
     */
    public static void setButtonHide(Context context, boolean statusBtn) {
        AdPrefs.putBoolean(context, "UserId", "ButtonStatus", statusBtn);
    }

    /**
     * A null unit is stored as an empty string.
     */
    public static void setPointUnit(Context context, String pointUnit) {
        if (pointUnit == null || "".equals(pointUnit)) {
            pointUnit = "";
        }
        AdPrefs.putString(context, "AdScore", "unit", pointUnit);
    }

    /**
     * Stored under "locationdataNew" in the "location" group.
     */
    public static void setPosition(Context context, String position) {
        AdPrefs.putString(context, "location", "locationdataNew", position);
    }

    /**
     * The listener is stored before ManagerInitThread starts, so the thread can see it.
     */
    public static void setShowEntranceListener(Context context, ShowEntranceListener showEntrance) {
        entranceListener = showEntrance;
        new ManagerInitThread(context).start();
    }

    /**
     * Sets both the stored ID and the in-memory fallback that getUserId uses.
     */
    public static void setUserID(Context context, String userID) {
        AdPrefs.putString(context, "UserId", "user_id", userID);
        userIdOverride = userID;
    }

    public static void showAdOffers(Context client) {
        Intent intent = new Intent(client, Wpers.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the offer wall, and SINGLE_TOP
        // reuses it if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        client.startActivity(intent);
    }

    /**
     * The listener is kept in a static field for later callbacks. Returns true only when
     * updateScore accepted a deduction. For example, with a balance of 30, spending 50 calls
     * ConsumptionLose and returns false. The balance check uses getScore, which may return a
     * cached value.
     */
    public static boolean spendPoints(SpendScoreListener spendScoreListener, Context context, int score) {
        boolean result = false;

        AAManager.spendScoreListener = spendScoreListener;

        if (!AdPrefs.isInitialized(context)) {
            AdPrefs.showNotInitialized(context);
        } else if (score <= 0) {
            AdPrefs.logError("the parameter \"score\" should Greater than 0 in AdManager.spendPoints(Context context , int score) method !");
        } else if (getScore(context) >= score) {
            // Operation 2 with a negative delta is the spend path of updateScore.
            result = updateScore(context, -score, 2, true, new AAAppInfo(), AAManager.spendScoreListener, null);
        } else if (AAManager.spendScoreListener != null) {
            AAManager.spendScoreListener.ConsumptionLose("");
        }

        return result;
    }
}
