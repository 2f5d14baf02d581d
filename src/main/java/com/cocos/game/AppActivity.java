/*
 * Connects a Cocos game's JavaScript to Android platform services. It covers an integrity report
 * built from the installed package, a set of native value checks, and two login channels fixed at
 * build time, along with TapTap cloud save and leaderboards. Script code calls the public static
 * methods. Each result goes back as a window.* handler call posted to the game thread through
 * CocosJavascriptJavaBridge, and that call is skipped when the handler is not defined. Entry
 * points that need the activity read the static instance set in onCreate, and they report failure
 * or return an empty value while it is null. Platform SDK start must follow privacy consent; login
 * requests made before init finishes are queued and replayed from the init callbacks.
 */
package com.cocos.game;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;
import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;
import com.taptap.sdk.cloudsave.ArchiveData;
import com.taptap.sdk.cloudsave.ArchiveMetadata;
import com.taptap.sdk.cloudsave.TapTapCloudSave;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.leaderboard.androidx.TapTapLeaderboard;
import com.taptap.sdk.leaderboard.callback.ITapTapLeaderboardResponseCallback;
import com.taptap.sdk.leaderboard.callback.TapTapLeaderboardCallback;
import com.taptap.sdk.leaderboard.data.request.LeaderboardCollection;
import com.taptap.sdk.leaderboard.data.request.SubmitScoresRequest;
import com.taptap.sdk.leaderboard.data.response.LeaderboardScoresResponse;
import com.taptap.sdk.leaderboard.data.response.SubmitScoresResponse;
import com.taptap.sdk.leaderboard.data.response.UserScoreResponse;
import com.taptap.sdk.leaderboard.data.response.common.Leaderboard;
import com.taptap.sdk.leaderboard.data.response.common.Score;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.review.TapTapReview;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppActivity extends CocosActivity {
    /**
     * This name is written into the archive metadata and is also the only key findTargetArchive
     * matches on, so it picks the one archive that upload, download, delete and info work with.
     * Changing it hides archives already saved under the old name.
     */
    private static final String CLOUD_SAVE_ARCHIVE_NAME = "wanjian_roleData";
    private static final String CLOUD_SAVE_ARCHIVE_SUMMARY = "wanjian cloud save";
    /**
     * A single file in the app's files directory that every upload overwrites before passing its
     * path to the SDK; both the create and the update paths use it.
     */
    private static final String CLOUD_SAVE_FILE_NAME = "wanjian_roleData_cloud_save.json";
    /**
     * Set when the global cloud save callback is registered, so later calls of
     * registerTapTapCloudSaveCallback return without adding a second callback.
     */
    private static boolean tapCloudSaveCallbackRegistered = false;
    /**
     * Holds the action of the latest cloud save call ("upload", "download", "delete" or "info")
     * until callCocosCloudSaveResult clears it. The global cloud save callback uses it to label
     * codes that arrive outside a request callback, and it ignores those codes while this is
     * empty.
     */
    private static String currentCloudAction = "";

    private static final String CHANNEL_TAPTAP = "taptap";
    private static final String CHANNEL_HYKB = "hykb";
    /**
     * Passed as the orientation argument of HykbLogin.init.
     */
    private static final int HYKB_ORIENTATION_PORTRAIT = 1;

    /**
     * The most recently created activity, written in onCreate and never cleared; static entry
     * points read it for a Context and for runOnUiThread.
     */
    private static AppActivity instance;
    /**
     * Becomes true only in the TapTap init success callback; tapTapLogin checks it to decide
     * between logging in now and queueing the request. It is the only volatile flag here.
     */
    private static volatile boolean tapSdkInitSuccess = false;

    /**
     * Tasks waiting for TapTap init success, run and emptied by runPendingAfterSdkInit; in this
     * class only tapTapLogin adds to it.
     */
    private static final List<Runnable> pendingAfterSdkInit = new ArrayList<>();
    /**
     * Keeps at most one queued login task in pendingAfterSdkInit, however many times login is
     * requested before TapTap init succeeds.
     */
    private static boolean pendingLoginQueued = false;
    /**
     * Set as soon as TapTap init is started, not when it succeeds, and never reset. Every start
     * call after the first, including one after an init failure, therefore does nothing.
     */
    private static boolean tapSdkInited = false;
    /**
     * True after HYKB init succeeds; reset by an init failure and by the release in onDestroy,
     * which lets a later start call initialise again.
     */
    private static boolean hykbSdkInited = false;
    /**
     * True only between the HykbLogin.init call and its success or failure callback; while it is
     * set, start calls return at once, so two inits never overlap.
     */
    private static boolean hykbSdkIniting = false;
    /**
     * Records a login requested before HYKB init succeeded. onSucceed consumes it by calling
     * hykbLogin, and onFailed drops it.
     */
    private static boolean pendingHykbLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the Cocos activity is set up before SDKWrapper is
        // initialised with it. The static instance is published only after both, so static calls
        // made earlier see null.
        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this);
        instance = this;
    }

    /**
     * Returns "taptap" or "hykb" according to the compile-time switch in AndroidChannelConfig.
     * Both channel checks compare against this value ignoring case.
     */
    public static String getChannel() {
        return AndroidChannelConfig.getChannel();
    }

    /**
     * Returns the SHA-256 of the app's signing certificate as 64 lowercase hex characters. It
     * returns "" when no activity exists, when no certificate is found, or when any step throws.
     */
    public static String getSignatureSha256() {
        try {
            AppActivity activity = AppActivity.instance;
            if (activity == null) {
                return "";
            }

            byte[] signatureBytes = null;
            // On API 28 and later the signing-certificate query is tried first. If it yields no
            // bytes, the code falls through to the legacy GET_SIGNATURES query below, which is
            // also the only path on earlier versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES
                );
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    // With several signers the APK contents signers are used. Otherwise the
                    // certificate history is used, whose last element is the current certificate
                    // after any key rotation, so signers[length - 1] is taken in both cases.
                    Signature[] signers = signingInfo.hasMultipleSigners()
                        ? signingInfo.getApkContentsSigners()
                        : signingInfo.getSigningCertificateHistory();
                    if (signers != null && signers.length > 0) {
                        signatureBytes = signers[signers.length - 1].toByteArray();
                    }
                }
            }

            // Reached on older API levels or when the newer query gave nothing; it uses the first
            // entry of the legacy signatures array.
            if (signatureBytes == null) {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
                );
                if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                    signatureBytes = packageInfo.signatures[0].toByteArray();
                }
            }

            if (signatureBytes == null) {
                return "";
            }

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(signatureBytes);
            StringBuilder builder = new StringBuilder(hash.length * 2);
            // Each byte becomes two hex digits, high nibble first, and the & 0x0f masks remove
            // sign extension. Byte 0xA3 (-93 as a Java byte) gives (-93 >> 4) & 0x0f = 10, which
            // is 'a', and -93 & 0x0f = 3, which is '3', producing "a3". toHex uses the same
            // conversion.
            for (byte item : hash) {
                builder.append(Character.forDigit((item >> 4) & 0x0f, 16));
                builder.append(Character.forDigit(item & 0x0f, 16));
            }
            return builder.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Builds the report "appHash|signatureSha256|hmac", where hmac is HMAC-SHA256 over
     * "appHash|signatureSha256|challenge" keyed with secKey(). Each part is 64 hex characters, so
     * a full report is 64 * 3 + 2 = 194 characters. The challenge is not echoed, so a verifier
     * must hold the same challenge to recompute the HMAC.
     */
    public static String getSecurityReport(String challenge) {
        try {
            String signatureSha256 = getSignatureSha256();
            String appHash = getAppFingerprint();
            // An empty signature or fingerprint means the instance was missing or hashing failed.
            // A null or empty challenge is refused as well, so every report's HMAC covers a
            // non-empty challenge.
            if (signatureSha256.isEmpty() || appHash.isEmpty() || challenge == null || challenge.isEmpty()) {
                return "";
            }
            String payload = appHash + "|" + signatureSha256 + "|" + challenge;
            // The key is derived again on every call from secKey(); if the HMAC fails the empty
            // string is passed on as "no report".
            String signature = hmacSha256(payload, secKey());
            if (signature.isEmpty()) {
                return "";
            }
            return appHash + "|" + signatureSha256 + "|" + signature;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Fingerprints the installed APK from its entry listing (name, CRC and size of each file)
     * rather than by hashing raw bytes. It returns 64 lowercase hex characters, or "" when no
     * activity exists or reading fails.
     */
    private static String getAppFingerprint() {
        try {
            AppActivity activity = AppActivity.instance;
            if (activity == null) {
                return "";
            }
            List<String> entries = new ArrayList<>();
            // Opens the APK at sourceDir and turns each kept entry into one line "name|crc|size",
            // for example "assets/main.js|1234|1024". The try-with-resources closes the ZipFile
            // even when enumeration throws.
            try (ZipFile zipFile = new ZipFile(activity.getApplicationInfo().sourceDir)) {
                Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
                while (zipEntries.hasMoreElements()) {
                    ZipEntry entry = zipEntries.nextElement();
                    String name = entry.getName();
                    // META-INF entries are skipped, so signing files do not change this hash; the
                    // signature is reported separately by getSignatureSha256. Directory entries,
                    // whose names end in "/", are skipped as well.
                    if (name.startsWith("META-INF/") || name.endsWith("/")) {
                        continue;
                    }
                    entries.add(name + "|" + entry.getCrc() + "|" + entry.getSize());
                }
            }
            // Sorting makes the hash independent of the order in which entries appear in the
            // archive. Each line is hashed with a trailing newline, so line boundaries stay
            // unambiguous in the digest input.
            Collections.sort(entries);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (String entry : entries) {
                digest.update((entry + "\n").getBytes("UTF-8"));
            }
            return toHex(digest.digest());
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns the lowercase hex HMAC-SHA256 of the UTF-8 payload under the UTF-8 bytes of key, or
     * "" on any failure. getSecurityReport treats "" as no report.
     */
    private static String hmacSha256(String payload, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return toHex(mac.doFinal(payload.getBytes("UTF-8")));
        } catch (Throwable e) {
            return "";
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte item : data) {
            builder.append(Character.forDigit((item >> 4) & 0x0f, 16));
            builder.append(Character.forDigit(item & 0x0f, 16));
        }
        return builder.toString();
    }

    /**
     * Derives the HMAC key by splitting raw after its 16th character, reversing each half, and
     * putting the reversed second half first. For a raw value "abcdefghijklmnopqrst" the result
     * would be "tsrq" + "ponmlkjihgfedcba".
     */
    private static String secKey() {
        String raw = "YOUR_HMAC_SECRET_KEY_PLACEHOLDER";
        String first = raw.substring(0, 16);
        String second = raw.substring(16);
        return new StringBuilder(second).reverse().toString() + new StringBuilder(first).reverse().toString();
    }

    /**
     * These four natives are declared here. The public wrappers below parse the script's string
     * arguments, call one of them, and turn any Throwable into "". That includes a failed parse
     * and an UnsatisfiedLinkError from an unbound native.
     */
    private static native void tamperNativeHydrate(double health, double thirstyness, double hungryness, double crtHunger, int totalDays, int progress);

    private static native void tamperNativeUpdate(int marks, double powerEleValue);

    private static native String tamperNativeTick(int thirstyA, int thirstyB, int thirstyC, int thirstyD, double power, double powerEle, double health, int debuggable, int refresh, int poisonLevel);

    private static native void tamperNativeClear();

    /**
     * Parses four doubles and two ints in argument order and forwards them. It returns "1" on
     * success and "" if any string is null or not a number, or if the native call throws.
     */
    public static String tamperHydrate(String health, String thirstyness, String hungryness, String crtHunger, String totalDays, String progress) {
        try {
            tamperNativeHydrate(Double.parseDouble(health), Double.parseDouble(thirstyness), Double.parseDouble(hungryness), Double.parseDouble(crtHunger), Integer.parseInt(totalDays), Integer.parseInt(progress));
            return "1";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Parses marks as an int and powerEleValue as a double. It returns "1" after the native
     * update, or "" on any parse or native failure.
     */
    public static String tamperNote(String marks, String powerEleValue) {
        try {
            tamperNativeUpdate(Integer.parseInt(marks), Double.parseDouble(powerEleValue));
            return "1";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Arguments are passed by position. The first four strings parse as ints and the next three as
     * doubles, then appDebuggableFlag() is inserted as the eighth native argument, and the last
     * two strings parse as ints. The native string result is returned unchanged, and "" means a
     * parse or native failure.
     */
    public static String tamperTick(String thirsty, String hunger, String posion, String poison, String hunger2, String power, String powerEle, String health, String refresh) {
        try {
            return tamperNativeTick(Integer.parseInt(thirsty), Integer.parseInt(hunger), Integer.parseInt(posion), Integer.parseInt(poison), Double.parseDouble(hunger2), Double.parseDouble(power), Double.parseDouble(powerEle), appDebuggableFlag(), Integer.parseInt(health), Integer.parseInt(refresh));
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns "1" after the native clear, or "" if the native call throws.
     */
    public static String tamperClear() {
        try {
            tamperNativeClear();
            return "1";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns 1 when the installed app has FLAG_DEBUGGABLE set, otherwise 0. It also returns 0
     * when no activity exists or the lookup throws.
     */
    private static int appDebuggableFlag() {
        try {
            AppActivity activity = AppActivity.instance;
            if (activity == null) {
                return 0;
            }
            return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Because getChannel returns exactly one of the two channel constants, exactly one of
     * isTapTapChannel and isHykbChannel is true.
     */
    private static boolean isTapTapChannel() {
        return CHANNEL_TAPTAP.equalsIgnoreCase(getChannel());
    }

    private static boolean isHykbChannel() {
        return CHANNEL_HYKB.equalsIgnoreCase(getChannel());
    }

    /**
     * HYKB goes to its own start; any other channel goes to the TapTap start, which does nothing
     * unless the channel really is TapTap.
     */
    public static void startPlatformSdkAfterPrivacyConsent() {
        if (isHykbChannel()) {
            startHykbSdkAfterPrivacyConsent();
        } else {
            startTapTapSdkAfterPrivacyConsent();
        }
    }

    /**
     * Dispatches on channel the same way as the SDK start; the chosen login method checks the
     * channel again before doing anything.
     */
    public static void platformLogin() {
        if (isHykbChannel()) {
            hykbLogin();
        } else {
            tapTapLogin();
        }
    }

    // 在用户同意隐私政策后调用此方法启动 TapTap SDK
    public static void startTapTapSdkAfterPrivacyConsent() {
        // The init callback is added before init starts, so this init's result reaches it. On
        // success, the compliance and cloud save callbacks are registered before queued tasks run,
        // so a replayed login finds them in place.
        if (isTapTapChannel() && !tapSdkInited) {
            tapSdkInited = true;
            TapTapSdk.addInitCallback(new com.taptap.sdk.initializer.api.TapInitCallback() {
                @Override
                public void onInitSuccess() {
                    // Set before runPendingAfterSdkInit, so a replayed tapTapLogin passes its
                    // readiness check instead of queueing itself again.
                    tapSdkInitSuccess = true;
                    registerTapTapComplianceCallback();
                    registerTapTapCloudSaveCallback();
                    runPendingAfterSdkInit();
                }
                @Override
                public void onInitFail(int errorCode, String message) {
                    // SDK 初始化失败：以 1200 通知游戏端
                    callCocosComplianceResult(1200);
                }
            });
            // initTapTapSdk passes the static instance to TapTapSdk.init, so this must run after
            // onCreate has set it.
            initTapTapSdk();
        }
    }

    /**
     * Copies the queue and clears it before running. A task that queues new work therefore adds to
     * the emptied list for a later run instead of changing the list being iterated. A task that
     * throws is skipped and the remaining tasks still run.
     */
    private static void runPendingAfterSdkInit() {
        List<Runnable> pending = new ArrayList<>(pendingAfterSdkInit);
        pendingAfterSdkInit.clear();
        for (Runnable task : pending) {
            try {
                task.run();
            } catch (Exception e) {
                // callback bridge is best-effort
            }
        }
    }

    // 初始化TapTap SDK
    private static void initTapTapSdk() {
        // Builds the SDK options from the client id, the client token and a third argument of 0,
        // sets screen orientation 0, and passes compliance options built with two false flags.
        TapTapSdkOptions options = new TapTapSdkOptions(
            "YOUR_TAPTAP_CLIENT_ID",
            "YOUR_TAPTAP_CLIENT_TOKEN",
            0
        );
        options.setScreenOrientation(0);
        TapTapComplianceOptions complianceOptions = new TapTapComplianceOptions(false, false);
        TapTapSdk.init(instance, options, complianceOptions);
    }

    // 注册中控回调
    private static void registerTapTapComplianceCallback() {
        try {
            // Each listed code is forwarded unchanged through callCocosComplianceResult, and every
            // forwarding branch behaves the same, so adding a code only needs another case label.
            // A registration failure is logged under the WJDebug tag and nothing else happens.
            TapTapCompliance.registerComplianceCallback(
                new com.taptap.sdk.compliance.TapTapComplianceCallback() {
                    @Override
                    public void onComplianceResult(int code, java.util.Map<String, ?> info) {
                        // 以下返回码转发给游戏端，其余忽略
                        switch (code) {
                            case 500:
                                callCocosComplianceResult(code);
                                break;
                            case 1000:
                            case 1001:
                                callCocosComplianceResult(code);
                                break;
                            case 1030:
                            case 1050:
                            case 1100:
                            case 1200:
                                callCocosComplianceResult(code);
                                break;
                            case 9002:
                                callCocosComplianceResult(code);
                                break;
                            default:
                                break;
                        }
                    }
                }
            );
        } catch (Exception e) {
            Log.d("WJDebug", "registerComplianceCallback FAILED: " + e);
            // callback registration failed
        }
    }

    /**
     * Registers once per process. The callback acts only on codes 300001 and 300002, reporting
     * each as a failure of whatever currentCloudAction holds. That report clears the action, so
     * later codes are ignored until the next cloud save call sets it again.
     */
    private static void registerTapTapCloudSaveCallback() {
        if (tapCloudSaveCallbackRegistered) {
            return;
        }
        tapCloudSaveCallbackRegistered = true;
        TapTapCloudSave.registerCloudSaveCallback(new com.taptap.sdk.cloudsave.internal.TapCloudSaveCallback() {
            @Override
            public void onResult(int code) {
                if (currentCloudAction == null || currentCloudAction.isEmpty()) {
                    return;
                }
                if (code == 300001) {
                    callCocosCloudSaveResult(currentCloudAction, false, "", "TapTap cloud save requires login");
                } else if (code == 300002) {
                    callCocosCloudSaveResult(currentCloudAction, false, "", "TapTap cloud save init failed");
                }
            }
        });
    }

    public static AppActivity getInstance() {
        return instance;
    }

    /**
     * Acts only on the TapTap channel. Before init succeeds the request is queued once. After that
     * it logs in with the public_profile and basic_info scopes and starts compliance with the
     * account's union id, and the outcome arrives later through the compliance callback. Cancel
     * and failure are not reported to the game.
     */
    public static void tapTapLogin() {
        if(isTapTapChannel()) {
            AppActivity activity = getInstance();
            if (activity == null) {
                return;
            }
            if (tapSdkInitSuccess) {
                TapTapLogin.loginWithScopes(
                    activity,
                    new String[]{"public_profile", "basic_info"},
                    new TapTapCallback<TapTapAccount>() {
                        @Override
                        public void onSuccess(TapTapAccount tapTapAccount) {
                            String unionId = tapTapAccount.getUnionId();
                            // A blank union id ends the login here, without starting compliance
                            // and without notifying the script.
                            if (unionId.trim().isEmpty()) {
                                return;
                            }
                            // 登录成功后启动防沉迷
                            TapTapCompliance.startup(activity, unionId);
                        }
                        @Override
                        public void onCancel() {}
                        @Override
                        public void onFail(com.taptap.sdk.kit.internal.exception.TapTapException e) {}
                    }
                );
            } else {
                // 暂存登录请求，SDK 初始化完成后自动执行
                if (!pendingLoginQueued) {
                    pendingLoginQueued = true;
                    // The task clears the flag before calling tapTapLogin. If that call still
                    // finds the SDK not ready, it can queue a fresh task.
                    pendingAfterSdkInit.add(() -> {
                        pendingLoginQueued = false;
                        tapTapLogin();
                    });
                }
            }
        }
    }

    // 向 Cocos 发送实名结果
    private static void callCocosComplianceResult(int code) {
        // Sends two notifications for each code. The first goes to the generic auth handler with
        // channel "taptap", action "compliance", and success true only for code 500. The second
        // goes to the dedicated compliance handler with the raw code. For code 1030 that is
        // onNativePlatformAuthResult("taptap", "compliance", false, 1030, "") followed by
        // onTapTapComplianceResult(1030).
        callCocosAuthResult(CHANNEL_TAPTAP, "compliance", code == 500, code, "");
        CocosHelper.runOnGameThread(() -> {
            try {
                CocosJavascriptJavaBridge.evalString(
                    "window.onTapTapComplianceResult && window.onTapTapComplianceResult(" + code + ")"
                );
            } catch (Exception e) {
                Log.d("WJDebug", "evalString compliance failed: " + e);
                // JS eval failed
            }
        });
    }

    // 打开TapTap评论界面
    public static void openTapTapReview() {
        // The activity check only stops calls made before onCreate; the review is opened without
        // using the activity, and any exception is swallowed.
        AppActivity activity = getInstance();
        if (activity == null) {
            return;
        }
        try {
            TapTapReview.openReview();
        } catch (Exception e) {
            // review entry is best-effort
        }
    }

    /**
     * Upload works in two steps: it lists archives on the UI thread, then either updates the
     * archive named CLOUD_SAVE_ARCHIVE_NAME when it has a usable uuid or creates a new one. A null
     * payload is uploaded as an empty file. Every outcome reaches the script with action "upload".
     */
    public static void tapTapCloudSaveUpsert(String payload) {
        AppActivity activity = getInstance();
        if (activity == null) {
            callCocosCloudSaveResult("upload", false, "", "Activity unavailable");
            return;
        }
        // Recorded before the request starts, so a global cloud save code raised while it runs is
        // reported as an upload failure.
        currentCloudAction = "upload";
        if (payload == null) {
            payload = "";
        }
        // An effectively final copy is needed so the payload can be captured by the lambda and the
        // nested callback.
        final String safePayload = payload;
        activity.runOnUiThread(() -> TapTapCloudSave.getArchiveList(new SimpleTapCloudSaveRequestCallback() {
            @Override
            public void onArchiveListResult(List<ArchiveData> archives) {
                ArchiveData target = findTargetArchive(archives);
                if (target == null) {
                    createCloudArchive(activity, safePayload);
                    return;
                }
                String archiveUuid = getArchiveUuid(target);
                // An archive found by name but without a readable uuid cannot be updated, so a new
                // archive is created alongside it.
                if (archiveUuid == null || archiveUuid.isEmpty()) {
                    createCloudArchive(activity, safePayload);
                    return;
                }
                updateCloudArchive(activity, archiveUuid, safePayload);
            }

            @Override
            public void onRequestError(int error, String message) {
                callCocosCloudSaveResult(
                    "upload",
                    false,
                    "",
                    buildRequestErrorMessage(error, message, "Get cloud save list failed")
                );
            }
        }));
    }

    /**
     * Download needs two lookups: the archive list to find the target, then getArchiveData with
     * its uuid and file id. The bytes are decoded as UTF-8, matching the encoding used by
     * writeCloudSaveFile, and passed back as the data argument.
     */
    public static void tapTapCloudSaveDownload() {
        AppActivity activity = getInstance();
        if (activity == null) {
            callCocosCloudSaveResult("download", false, "", "Activity unavailable");
            return;
        }
        currentCloudAction = "download";
        activity.runOnUiThread(() -> TapTapCloudSave.getArchiveList(new SimpleTapCloudSaveRequestCallback() {
            @Override
            public void onArchiveListResult(List<ArchiveData> archives) {
                ArchiveData target = findTargetArchive(archives);
                if (target == null) {
                    callCocosCloudSaveResult("download", false, "", "No cloud save found");
                    return;
                }
                String archiveUuid = getArchiveUuid(target);
                String archiveId = getArchiveFileId(target);
                // Both identifiers are required by getArchiveData; if either is missing, the
                // failure is reported without a second request.
                if (archiveUuid == null || archiveUuid.isEmpty() || archiveId == null || archiveId.isEmpty()) {
                    callCocosCloudSaveResult("download", false, "", "Cloud save metadata invalid");
                    return;
                }
                TapTapCloudSave.getArchiveData(archiveUuid, archiveId, new SimpleTapCloudSaveRequestCallback() {
                    @Override
                    public void onArchiveDataResult(byte[] data) {
                        String content = new String(data, StandardCharsets.UTF_8);
                        // An empty archive counts as a failure here, even though an upload of a
                        // null or empty payload would create exactly that.
                        if (content.isEmpty()) {
                            callCocosCloudSaveResult("download", false, "", "Cloud save content is empty");
                            return;
                        }
                        callCocosCloudSaveResult("download", true, content, "");
                    }

                    @Override
                    public void onRequestError(int error, String message) {
                        callCocosCloudSaveResult(
                            "download",
                            false,
                            "",
                            buildRequestErrorMessage(error, message, "Download cloud save failed")
                        );
                    }
                });
            }

            @Override
            public void onRequestError(int error, String message) {
                callCocosCloudSaveResult(
                    "download",
                    false,
                    "",
                    buildRequestErrorMessage(error, message, "Get cloud save list failed")
                );
            }
        }));
    }

    /**
     * Deletes only the archive matched by name; when none exists the script gets a failure rather
     * than a silent success.
     */
    public static void tapTapCloudSaveDelete() {
        AppActivity activity = getInstance();
        if (activity == null) {
            callCocosCloudSaveResult("delete", false, "", "Activity unavailable");
            return;
        }
        currentCloudAction = "delete";
        activity.runOnUiThread(() -> TapTapCloudSave.getArchiveList(new SimpleTapCloudSaveRequestCallback() {
            @Override
            public void onArchiveListResult(List<ArchiveData> archives) {
                ArchiveData target = findTargetArchive(archives);
                if (target == null) {
                    callCocosCloudSaveResult("delete", false, "", "No cloud save to delete");
                    return;
                }
                String archiveUuid = getArchiveUuid(target);
                if (archiveUuid == null || archiveUuid.isEmpty()) {
                    callCocosCloudSaveResult("delete", false, "", "Cloud save uuid invalid");
                    return;
                }
                TapTapCloudSave.deleteArchive(archiveUuid, new SimpleTapCloudSaveRequestCallback() {
                    @Override
                    public void onArchiveDeleted(ArchiveData archiveData) {
                        callCocosCloudSaveResult("delete", true, "", "");
                    }

                    @Override
                    public void onRequestError(int error, String message) {
                        callCocosCloudSaveResult(
                            "delete",
                            false,
                            "",
                            buildRequestErrorMessage(error, message, "Delete cloud save failed")
                        );
                    }
                });
            }

            @Override
            public void onRequestError(int error, String message) {
                callCocosCloudSaveResult(
                    "delete",
                    false,
                    "",
                    buildRequestErrorMessage(error, message, "Get cloud save list failed")
                );
            }
        }));
    }

    /**
     * Reports success whenever listing works. With no archive the data is
     * {"exists":false,"updatedAt":0,"name":""}. Otherwise it carries getArchiveUpdatedAt and the
     * quoted name, for example {"exists":true,"updatedAt":42,"name":"wanjian_roleData"}.
     */
    public static void tapTapCloudSaveGetInfo() {
        AppActivity activity = getInstance();
        if (activity == null) {
            callCocosCloudSaveResult("info", false, "", "Activity unavailable");
            return;
        }
        currentCloudAction = "info";
        activity.runOnUiThread(() -> TapTapCloudSave.getArchiveList(new SimpleTapCloudSaveRequestCallback() {
            @Override
            public void onArchiveListResult(List<ArchiveData> archives) {
                ArchiveData target = findTargetArchive(archives);
                if (target == null) {
                    callCocosCloudSaveResult("info", true, "{\"exists\":false,\"updatedAt\":0,\"name\":\"\"}", "");
                    return;
                }
                String name = getArchiveName(target);
                long updatedAt = getArchiveUpdatedAt(target);
                String data = "{\"exists\":true,\"updatedAt\":" + updatedAt
                    + ",\"name\":" + JSONObject.quote(name == null ? "" : name) + "}";
                callCocosCloudSaveResult("info", true, data, "");
            }

            @Override
            public void onRequestError(int error, String message) {
                callCocosCloudSaveResult(
                    "info",
                    false,
                    "",
                    buildRequestErrorMessage(error, message, "Get cloud save info failed")
                );
            }
        }));
    }

    /**
     * Starts HYKB only once per successful init. Listeners are set before init so no login or anti
     * event fired during init is lost. The negative codes -1 and -2 are local errors, not SDK
     * codes. A call while init runs starts nothing; a queued login waits for that init.
     */
    public static void startHykbSdkAfterPrivacyConsent() {
        // A failed init resets both init flags, so the next start or login call tries HYKB init
        // again.
        if (!isHykbChannel() || hykbSdkInited || hykbSdkIniting) {
            return;
        }
        AppActivity activity = getInstance();
        if (activity == null) {
            callCocosAuthResult(CHANNEL_HYKB, "init", false, -1, "Activity unavailable");
            return;
        }
        String gameId = AndroidChannelConfig.HYKB_GAME_ID;
        if (gameId == null || gameId.isEmpty()) {
            callCocosAuthResult(CHANNEL_HYKB, "init", false, -2, "hykb_game_id is empty");
            return;
        }

        HykbLogin.setUserListener(new HykbUserListener() {
            @Override
            public void onLoginSucceed(HykbUser user) {
                // A successful login and a user switch both send the user as JSON from
                // buildHykbUserMessage; they are told apart by the action names "login" and
                // "switchUser".
                callCocosAuthResult(CHANNEL_HYKB, "login", true, 0, buildHykbUserMessage(user));
            }

            @Override
            public void onLoginFailed(int code, String message) {
                // Code 2005 also closes the activity. The finish is posted to the UI thread, so
                // the failure report below is still queued to the script.
                if (code == 2005) {
                    finishCurrentActivity();
                }
                callCocosAuthResult(CHANNEL_HYKB, "login", false, code, message);
            }

            @Override
            public void onSwitchUser(HykbUser user) {
                callCocosAuthResult(CHANNEL_HYKB, "switchUser", true, 0, buildHykbUserMessage(user));
            }
        });

        HykbLogin.setAntiListener(new HykbAntiListener() {
            @Override
            public void onAnti(int code, String message) {
                // Codes 1102 and 2005 close the activity; every anti event is reported to the
                // script with success false and the SDK's code and message.
                if (code == 1102 || code == 2005) {
                    finishCurrentActivity();
                }
                callCocosAuthResult(CHANNEL_HYKB, "anti", false, code, message);
            }
        });

        // Set before calling init, so a start or login made while init runs returns early instead
        // of starting a second init.
        hykbSdkIniting = true;
        HykbLogin.init(activity, gameId, HYKB_ORIENTATION_PORTRAIT, new HykbV2InitListener() {
            @Override
            public void onSucceed() {
                hykbSdkIniting = false;
                hykbSdkInited = true;
                callCocosAuthResult(CHANNEL_HYKB, "init", true, 0, "");
                // A login requested during init runs now. hykbLogin then finds hykbSdkInited true
                // and either reports the cached user or opens the login screen.
                if (pendingHykbLogin) {
                    pendingHykbLogin = false;
                    hykbLogin();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                hykbSdkIniting = false;
                hykbSdkInited = false;
                // A pending login is dropped on failure rather than kept for a later init; the
                // script learns about it only through the init failure report.
                pendingHykbLogin = false;
                if (code == 1102 || code == 2005) {
                    finishCurrentActivity();
                }
                callCocosAuthResult(CHANNEL_HYKB, "init", false, code, message);
            }
        });
    }

    /**
     * There are three outcomes. If HYKB is not initialised, the login is marked pending and init
     * is started, and init replays this method on success. If the SDK already holds a user, that
     * user is reported at once. Otherwise HYKB login opens, and its result arrives through the
     * user listener set in startHykbSdkAfterPrivacyConsent.
     */
    public static void hykbLogin() {
        if (!isHykbChannel()) {
            return;
        }
        AppActivity activity = getInstance();
        if (activity == null) {
            callCocosAuthResult(CHANNEL_HYKB, "login", false, -1, "Activity unavailable");
            return;
        }
        if (!hykbSdkInited) {
            pendingHykbLogin = true;
            startHykbSdkAfterPrivacyConsent();
            return;
        }

        HykbUser user = HykbLogin.getUser();
        if (user != null) {
            pendingHykbLogin = false;
            callCocosAuthResult(CHANNEL_HYKB, "login", true, 0, buildHykbUserMessage(user));
            return;
        }

        HykbLogin.login(activity);
    }

    /**
     * Serialises the user as a JSON object with userId, nick, type and accessToken, writing each
     * null field as "". A null user gives "", and a JSON error falls back to user.toString().
     */
    private static String buildHykbUserMessage(HykbUser user) {
        if (user == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("userId", user.getUserId() == null ? "" : user.getUserId());
            json.put("nick", user.getNick() == null ? "" : user.getNick());
            json.put("type", user.getType() == null ? "" : user.getType());
            json.put("accessToken", user.getAccessToken() == null ? "" : user.getAccessToken());
            return json.toString();
        } catch (Exception e) {
            return user.toString();
        }
    }

    /**
     * Posts finish() to the UI thread so it can be called from SDK callbacks on any thread. It
     * does nothing before onCreate, and an exception from finishing is ignored.
     */
    private static void finishCurrentActivity() {
        AppActivity activity = getInstance();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                activity.finish();
            } catch (Exception e) {
                // activity may already be finishing
            }
        });
    }

    /**
     * Writes the payload to the shared file, then creates an archive with the fixed name and
     * summary. The extra holds the slot name and the current time in milliseconds, and playtime is
     * the current time in seconds cast to int. Both success and error are reported as action
     * "upload".
     */
    private static void createCloudArchive(AppActivity activity, String payload) {
        File saveFile = writeCloudSaveFile(activity, payload);
        if (saveFile == null) {
            callCocosCloudSaveResult("upload", false, "", "Write temp cloud save file failed");
            return;
        }
        ArchiveMetadata archiveMetadata = new ArchiveMetadata.Builder()
            .setName(CLOUD_SAVE_ARCHIVE_NAME)
            .setSummary(CLOUD_SAVE_ARCHIVE_SUMMARY)
            .setExtra(buildArchiveExtra(System.currentTimeMillis()))
            .setPlaytime((int) (System.currentTimeMillis() / 1000L))
            .build();
        TapTapCloudSave.createArchive(archiveMetadata, saveFile.getAbsolutePath(), null, new SimpleTapCloudSaveRequestCallback() {
            @Override
            public void onArchiveCreated(ArchiveData archiveData) {
                callCocosCloudSaveResult("upload", true, "", "");
            }

            @Override
            public void onRequestError(int error, String message) {
                callCocosCloudSaveResult(
                    "upload",
                    false,
                    "",
                    buildRequestErrorMessage(error, message, "Create cloud save failed")
                );
            }
        });
    }

    /**
     * Uses the same file and metadata as creation but replaces the archive identified by
     * archiveUuid, so the name stays CLOUD_SAVE_ARCHIVE_NAME and findTargetArchive keeps finding
     * it.
     */
    private static void updateCloudArchive(AppActivity activity, String archiveUuid, String payload) {
        File saveFile = writeCloudSaveFile(activity, payload);
        if (saveFile == null) {
            callCocosCloudSaveResult("upload", false, "", "Write temp cloud save file failed");
            return;
        }
        ArchiveMetadata archiveMetadata = new ArchiveMetadata.Builder()
            .setName(CLOUD_SAVE_ARCHIVE_NAME)
            .setSummary(CLOUD_SAVE_ARCHIVE_SUMMARY)
            .setExtra(buildArchiveExtra(System.currentTimeMillis()))
            .setPlaytime((int) (System.currentTimeMillis() / 1000L))
            .build();
        TapTapCloudSave.updateArchive(archiveUuid, archiveMetadata, saveFile.getAbsolutePath(), null, new SimpleTapCloudSaveRequestCallback() {
            @Override
            public void onArchiveUpdated(ArchiveData archiveData) {
                callCocosCloudSaveResult("upload", true, "", "");
            }

            @Override
            public void onRequestError(int error, String message) {
                callCocosCloudSaveResult(
                    "upload",
                    false,
                    "",
                    buildRequestErrorMessage(error, message, "Update cloud save failed")
                );
            }
        });
    }

    /**
     * Overwrites the single file in getFilesDir with the payload's UTF-8 bytes (append is false)
     * and returns it. It returns null on any exception, and callers turn null into an upload
     * failure. The stream is closed in finally whether or not writing succeeded.
     */
    private static File writeCloudSaveFile(AppActivity activity, String payload) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(activity.getFilesDir(), CLOUD_SAVE_FILE_NAME);
            outputStream = new FileOutputStream(file, false);
            if (payload == null) {
                payload = "";
            }
            outputStream.write(payload.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                    // ignore close failure
                }
            }
        }
    }

    /**
     * Returns the first non-null archive whose name equals CLOUD_SAVE_ARCHIVE_NAME. A null, empty
     * or non-matching list returns null, and archives with other names are ignored.
     */
    private static ArchiveData findTargetArchive(List<ArchiveData> archives) {
        if (archives == null || archives.isEmpty()) {
            return null;
        }
        for (ArchiveData archive : archives) {
            if (archive == null) {
                continue;
            }
            String archiveName = getArchiveName(archive);
            if (CLOUD_SAVE_ARCHIVE_NAME.equals(archiveName)) {
                return archive;
            }
        }
        return null;
    }

    /**
     * Reads the uuid by reflection through getArchiveStringValue, trying each listed name in
     * order. The first name that yields a non-null value wins, and null means none matched.
     */
    private static String getArchiveUuid(ArchiveData archive) {
        return getArchiveStringValue(archive, "getArchiveUuid", "getArchiveUUID", "getUuid", "getUUID", "archiveUuid", "uuid");
    }

    /**
     * Same reflective lookup for the file id that getArchiveData needs together with the uuid.
     */
    private static String getArchiveFileId(ArchiveData archive) {
        return getArchiveStringValue(archive, "getArchiveFileId", "getArchiveFileID", "getFileId", "getFileID", "archiveFileId", "fileId");
    }

    /**
     * Same reflective lookup for the archive name that findTargetArchive compares against
     * CLOUD_SAVE_ARCHIVE_NAME.
     */
    private static String getArchiveName(ArchiveData archive) {
        return getArchiveStringValue(archive, "getArchiveName", "getName", "archiveName", "name");
    }

    private static String getArchiveExtra(ArchiveData archive) {
        return getArchiveStringValue(archive, "getArchiveExtra", "getExtra", "archiveExtra", "extra");
    }

    /**
     * Prefers updatedAt from the JSON extra written by buildArchiveExtra, which is in
     * milliseconds. If the extra parses but lacks updatedAt, the result is 0 and the fallback is
     * not tried. Only an empty, missing or unparsable extra falls through to the reflective names
     * below, where 0 again means nothing was found.
     */
    private static long getArchiveUpdatedAt(ArchiveData archive) {
        String extra = getArchiveExtra(archive);
        if (extra != null && !extra.isEmpty()) {
            try {
                return new JSONObject(extra).optLong("updatedAt", 0L);
            } catch (Exception ignored) {
                // ignore malformed extra
            }
        }
        return getArchiveLongValue(archive, "getUpdatedAt", "getUpdateTime", "getModifiedAt", "getLastModified", "updatedAt", "updateTime", "modifiedAt", "lastModified");
    }

    /**
     * For each key in order, it first calls a public no-argument method of that name. It then
     * reads a field of that name declared on the runtime class itself, made accessible;
     * getDeclaredField does not search superclasses. The first non-null value wins and is
     * converted with String.valueOf if it is not a String. Any exception moves on to the next
     * attempt.
     */
    private static String getArchiveStringValue(Object target, String... keys) {
        if (target == null || keys == null) {
            return null;
        }
        Class<?> clazz = target.getClass();
        for (String key : keys) {
            try {
                Method method = clazz.getMethod(key);
                Object value = method.invoke(target);
                if (value instanceof String) {
                    return (String) value;
                }
                if (value != null) {
                    return String.valueOf(value);
                }
            } catch (Exception ignored) {
                // ignore missing getter
            }

            try {
                Field field = clazz.getDeclaredField(key);
                field.setAccessible(true);
                Object value = field.get(target);
                if (value instanceof String) {
                    return (String) value;
                }
                if (value != null) {
                    return String.valueOf(value);
                }
            } catch (Exception ignored) {
                // ignore missing field
            }
        }
        return null;
    }

    /**
     * Works like getArchiveStringValue but returns a long. Number values use longValue, other
     * values go through Long.parseLong, and a parse failure counts as a miss. So "17" gives 17,
     * while "abc" moves on to the next attempt; 0 means nothing matched.
     */
    private static long getArchiveLongValue(Object target, String... keys) {
        if (target == null || keys == null) {
            return 0L;
        }
        Class<?> clazz = target.getClass();
        for (String key : keys) {
            try {
                Method method = clazz.getMethod(key);
                Object value = method.invoke(target);
                if (value instanceof Number) {
                    return ((Number) value).longValue();
                }
                if (value != null) {
                    return Long.parseLong(String.valueOf(value));
                }
            } catch (Exception ignored) {
                // ignore missing getter
            }

            try {
                Field field = clazz.getDeclaredField(key);
                field.setAccessible(true);
                Object value = field.get(target);
                if (value instanceof Number) {
                    return ((Number) value).longValue();
                }
                if (value != null) {
                    return Long.parseLong(String.valueOf(value));
                }
            } catch (Exception ignored) {
                // ignore missing field
            }
        }
        return 0L;
    }

    /**
     * For updatedAt 42 this gives {"slot":"wanjian_roleData","updatedAt":42}; getArchiveUpdatedAt
     * reads the updatedAt key back.
     */
    private static String buildArchiveExtra(long updatedAt) {
        return "{\"slot\":\"" + CLOUD_SAVE_ARCHIVE_NAME + "\",\"updatedAt\":" + updatedAt + "}";
    }

    /**
     * For (12, null, "Create cloud save failed") this gives "Create cloud save failed (12): Create
     * cloud save failed". A non-empty message replaces the second copy of the fallback.
     */
    private static String buildRequestErrorMessage(int error, String message, String fallback) {
        return fallback + " (" + error + "): " + (message == null || message.isEmpty() ? fallback : message);
    }

    /**
     * String arguments are escaped with JSONObject.quote so they become valid script string
     * literals, while success and code are inserted as raw literals. Calling with ("hykb", "init",
     * false, -2, "hykb_game_id is empty") evaluates onNativePlatformAuthResult("hykb", "init",
     * false, -2, "hykb_game_id is empty") on the game thread. Eval errors are swallowed.
     */
    private static void callCocosAuthResult(String channel, String action, boolean success, int code, String message) {
        CocosHelper.runOnGameThread(() -> {
            try {
                CocosJavascriptJavaBridge.evalString(
                    "window.onNativePlatformAuthResult && window.onNativePlatformAuthResult("
                        + JSONObject.quote(channel == null ? "" : channel) + ", "
                        + JSONObject.quote(action == null ? "" : action) + ", "
                        + success + ", "
                        + code + ", "
                        + JSONObject.quote(message == null ? "" : message) + ")"
                );
            } catch (Exception ignored) {
                // JS eval failed
            }
        });
    }

    private static void callCocosCloudSaveResult(String action, boolean success, String data, String message) {
        // Cleared synchronously before posting, so the global cloud save callback stops reporting
        // for this action as soon as any result is sent.
        currentCloudAction = "";
        CocosHelper.runOnGameThread(() -> {
            try {
                CocosJavascriptJavaBridge.evalString(
                    "window.onTapTapCloudSaveResult && window.onTapTapCloudSaveResult("
                        + JSONObject.quote(action) + ", "
                        + success + ", "
                        + JSONObject.quote(data == null ? "" : data) + ", "
                        + JSONObject.quote(message == null ? "" : message) + ")"
                );
            } catch (Exception e) {
                // JS eval failed
            }
        });
    }

    /**
     * A no-op adapter for the SDK request callback, so each request overrides only the results it
     * expects. Any other result delivered to a request is silently dropped.
     */
    private static abstract class SimpleTapCloudSaveRequestCallback
        implements com.taptap.sdk.cloudsave.internal.TapCloudSaveRequestCallback {
        @Override
        public void onArchiveCreated(ArchiveData archiveData) {
        }

        @Override
        public void onArchiveUpdated(ArchiveData archiveData) {
        }

        @Override
        public void onArchiveListResult(List<ArchiveData> list) {
        }

        @Override
        public void onArchiveDataResult(byte[] bytes) {
        }

        @Override
        public void onArchiveCoverResult(byte[] bytes) {
        }

        @Override
        public void onArchiveDeleted(ArchiveData archiveData) {
        }

        @Override
        public void onRequestError(int error, String message) {
        }
    }

    /**
     * Set only after registration succeeds, so ensureLeaderboardCallback retries registration on
     * each leaderboard call until it works, then never registers again.
     */
    private static TapTapLeaderboardCallback leaderboardCallback = null;

    /**
     * The payload has the form "id:value;id:value". Each piece is split at its last colon, with
     * both sides trimmed and the value parsed as a long. Pieces with no colon, a leading colon, a
     * blank id or a non-numeric value are skipped, so "a:120;b : 45;bad;:9;x:y:7" yields (a,120),
     * (b,45) and (x:y,7). If nothing survives, failure is reported without any request.
     */
    public static void tapTapLeaderboardSubmit(final String payload) {
        ensureLeaderboardCallback();
        final AppActivity activity = getInstance();
        if (activity == null) {
            callCocosLeaderboardResult("submit", false, "", "Activity unavailable");
            return;
        }
        final List<SubmitScoresRequest.ScoreItem> scores = new ArrayList<>();
        if (payload != null) {
            for (String piece : payload.split(";")) {
                final int idx = piece.lastIndexOf(':');
                // idx is -1 when there is no colon and 0 when the piece starts with one; both
                // cases leave no id, so the piece is skipped.
                if (idx <= 0) {
                    continue;
                }
                final String id = piece.substring(0, idx).trim();
                if (id.isEmpty()) {
                    continue;
                }
                try {
                    final long value = Long.parseLong(piece.substring(idx + 1).trim());
                    scores.add(new SubmitScoresRequest.ScoreItem(id, value));
                } catch (Exception ignored) {
                }
            }
        }
        if (scores.isEmpty()) {
            callCocosLeaderboardResult("submit", false, "", "Empty leaderboard submit payload");
            return;
        }
        // The submit runs on the UI thread, and only its success or failure callback reports back,
        // both under action "submit".
        activity.runOnUiThread(() -> TapTapLeaderboard.submitScores(scores, new ITapTapLeaderboardResponseCallback<SubmitScoresResponse>() {
            @Override
            public void onSuccess(SubmitScoresResponse response) {
                callCocosLeaderboardResult("submit", true, "", "");
            }

            @Override
            public void onFailure(int error, String message) {
                callCocosLeaderboardResult("submit", false, "", buildRequestErrorMessage(error, message, "Submit leaderboard score failed"));
            }
        }));
    }

    /**
     * Loads one page of public scores for the trimmed board id. A blank nextPage or period becomes
     * null through lbOptional. On success, the data is the page JSON from
     * buildLeaderboardPageJson.
     */
    public static void tapTapLeaderboardLoad(final String boardId, final String period, final String nextPage) {
        ensureLeaderboardCallback();
        final AppActivity activity = getInstance();
        if (activity == null) {
            callCocosLeaderboardResult("load", false, "", "Activity unavailable");
            return;
        }
        if (boardId == null || boardId.trim().isEmpty()) {
            callCocosLeaderboardResult("load", false, "", "Leaderboard id is empty");
            return;
        }
        final String targetBoard = boardId.trim();
        activity.runOnUiThread(() -> TapTapLeaderboard.loadLeaderboardScores(targetBoard, LeaderboardCollection.PUBLIC, lbOptional(nextPage), lbOptional(period), new ITapTapLeaderboardResponseCallback<LeaderboardScoresResponse>() {
            @Override
            public void onSuccess(LeaderboardScoresResponse response) {
                callCocosLeaderboardResult("load", true, buildLeaderboardPageJson(response), "");
            }

            @Override
            public void onFailure(int error, String message) {
                callCocosLeaderboardResult("load", false, "", buildRequestErrorMessage(error, message, "Load leaderboard scores failed"));
            }
        }));
    }

    /**
     * Loads the current player's public score. A response without a score still counts as success,
     * with data "", and otherwise the data is the score object as a JSON string.
     */
    public static void tapTapLeaderboardLoadSelf(final String boardId, final String period) {
        ensureLeaderboardCallback();
        final AppActivity activity = getInstance();
        if (activity == null) {
            callCocosLeaderboardResult("loadSelf", false, "", "Activity unavailable");
            return;
        }
        if (boardId == null || boardId.trim().isEmpty()) {
            callCocosLeaderboardResult("loadSelf", false, "", "Leaderboard id is empty");
            return;
        }
        final String targetBoard = boardId.trim();
        activity.runOnUiThread(() -> TapTapLeaderboard.loadCurrentPlayerLeaderboardScore(targetBoard, LeaderboardCollection.PUBLIC, lbOptional(period), new ITapTapLeaderboardResponseCallback<UserScoreResponse>() {
            @Override
            public void onSuccess(UserScoreResponse response) {
                // A null response is treated the same as a response without a current score.
                final Score score = response == null ? null : response.getCurrentUserScore();
                callCocosLeaderboardResult("loadSelf", true, score == null ? "" : buildScoreObject(score).toString(), "");
            }

            @Override
            public void onFailure(int error, String message) {
                callCocosLeaderboardResult("loadSelf", false, "", buildRequestErrorMessage(error, message, "Load self leaderboard score failed"));
            }
        }));
    }

    /**
     * Writes leaderboardName, nextPage, periods (each with display and token), periodToken for the
     * board's current period, and scores, turning null strings into "". Null periods and scores
     * are skipped. If a put throws, the keys already written are still returned.
     */
    private static String buildLeaderboardPageJson(LeaderboardScoresResponse response) {
        final JSONObject root = new JSONObject();
        try {
            final Leaderboard board = response == null ? null : response.getLeaderboard();
            root.put("leaderboardName", board == null ? "" : lbSafe(board.getName()));
            root.put("nextPage", response == null ? "" : lbSafe(response.getNextPage()));
            final JSONArray periodsArray = new JSONArray();
            String currentToken = "";
            if (board != null) {
                List<Leaderboard.Period> periods = board.getAvailablePeriods();
                if (periods != null) {
                    for (Leaderboard.Period item : periods) {
                        if (item == null) {
                            continue;
                        }
                        final JSONObject itemJson = new JSONObject();
                        itemJson.put("display", lbSafe(item.getDisplay()));
                        itemJson.put("token", lbSafe(item.getPeriodToken()));
                        periodsArray.put(itemJson);
                    }
                }
                if (board.getPeriod() != null) {
                    currentToken = lbSafe(board.getPeriod().getPeriodToken());
                }
            }
            root.put("periods", periodsArray);
            root.put("periodToken", currentToken);
            final JSONArray scoresArray = new JSONArray();
            List<Score> scores = response == null ? null : response.getScores();
            if (scores != null) {
                for (Score score : scores) {
                    if (score != null) {
                        scoresArray.put(buildScoreObject(score));
                    }
                }
            }
            root.put("scores", scoresArray);
        } catch (Exception ignored) {
        }
        return root.toString();
    }

    /**
     * A null rank or score becomes 0, null strings become "", and a missing user gives an empty
     * name, avatar and openid. A failing put leaves the fields written so far.
     */
    private static JSONObject buildScoreObject(Score score) {
        final JSONObject json = new JSONObject();
        try {
            json.put("rank", score.getRank() == null ? 0L : score.getRank().longValue());
            json.put("rankDisplay", lbSafe(score.getRankDisplay()));
            json.put("score", score.getScore() == null ? 0L : score.getScore().longValue());
            json.put("scoreDisplay", lbSafe(score.getScoreDisplay()));
            final Score.User user = score.getUser();
            json.put("name", user == null ? "" : lbSafe(user.getName()));
            json.put("avatar", user == null ? "" : lbSafe(user.getAvatar()));
            json.put("openid", user == null ? "" : lbSafe(user.getOpenid()));
        } catch (Exception ignored) {
        }
        return json;
    }

    private static String lbSafe(String value) {
        return value == null ? "" : value;
    }

    /**
     * "  weekly " becomes "weekly", while null, "" and "   " become null, so the SDK receives null
     * rather than an empty token.
     */
    private static String lbOptional(String value) {
        if (value == null) {
            return null;
        }
        final String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    private static void callCocosLeaderboardResult(final String action, final boolean success, final String data, final String message) {
        CocosHelper.runOnGameThread(() -> {
            try {
                CocosJavascriptJavaBridge.evalString(
                    "window.onTapTapLeaderboardResult && window.onTapTapLeaderboardResult("
                        + JSONObject.quote(action == null ? "" : action) + ", "
                        + success + ", "
                        + JSONObject.quote(data == null ? "" : data) + ", "
                        + JSONObject.quote(message == null ? "" : message) + ")"
                );
            } catch (Exception ignored) {
            }
        });
    }

    private static void ensureLeaderboardCallback() {
        // Any code other than the one checked below is ignored by this callback.
        if (leaderboardCallback != null) {
            return;
        }
        try {
            final TapTapLeaderboardCallback callback = new TapTapLeaderboardCallback() {
                @Override
                public void onLeaderboardResult(int code, String message) {
                    // 500102: login required, notify the game
                    if (code == 500102) {
                        callCocosLeaderboardNeedLogin();
                    }
                }
            };
            TapTapLeaderboard.registerLeaderboardCallback(callback);
            leaderboardCallback = callback;
        } catch (Exception ignored) {
        }
    }

    private static void callCocosLeaderboardNeedLogin() {
        CocosHelper.runOnGameThread(() -> {
            try {
                CocosJavascriptJavaBridge.evalString("window.onTapTapLeaderboardNeedLogin && window.onTapTapLeaderboardNeedLogin()");
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Reports true at once when a TapTap account with a non-blank union id already exists, without
     * starting compliance again. Otherwise it opens login on the UI thread, starts compliance on
     * success, and reports true only for a non-blank union id. Other channels report false
     * immediately, and unlike tapTapLogin it does not wait for tapSdkInitSuccess.
     */
    public static void tapTapLeaderboardLogin() {
        if (!isTapTapChannel()) {
            callCocosLeaderboardLoginResult(false);
            return;
        }
        final AppActivity activity = getInstance();
        if (activity == null) {
            callCocosLeaderboardLoginResult(false);
            return;
        }
        try {
            final TapTapAccount account = TapTapLogin.getCurrentTapAccount();
            if (account != null && account.getUnionId() != null && !account.getUnionId().trim().isEmpty()) {
                callCocosLeaderboardLoginResult(true);
                return;
            }
        } catch (Exception ignored) {
        }

        final String[] scopes = new String[]{"public_profile", "basic_info"};
        activity.runOnUiThread(() -> TapTapLogin.loginWithScopes(activity, scopes, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount account) {
                // A null account or union id is treated as blank, so the script gets false and
                // compliance is not started.
                final String unionId = (account == null || account.getUnionId() == null) ? "" : account.getUnionId().trim();
                if (!unionId.isEmpty()) {
                    try {
                        TapTapCompliance.startup(activity, unionId);
                    } catch (Exception ignored) {
                    }
                }
                callCocosLeaderboardLoginResult(!unionId.isEmpty());
            }

            @Override
            public void onFail(com.taptap.sdk.kit.internal.exception.TapTapException e) {
                callCocosLeaderboardLoginResult(false);
            }

            @Override
            public void onCancel() {
                callCocosLeaderboardLoginResult(false);
            }
        }));
    }

    private static void callCocosLeaderboardLoginResult(final boolean success) {
        CocosHelper.runOnGameThread(() -> {
            try {
                CocosJavascriptJavaBridge.evalString("window.onTapTapLeaderboardLoginResult && window.onTapTapLeaderboardLoginResult(" + success + ")");
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * The channel is fixed at compile time, and false here selects "hykb". HYKB_GAME_ID is checked
     * for null or empty before HYKB init, and an empty value is reported with code -2.
     */
    private static final class AndroidChannelConfig {
        private static final boolean USE_CHANNEL_TAPTAP = false;
        private static final String HYKB_GAME_ID = "YOUR_HYKB_GAME_ID";

        private static String getChannel() {
            return USE_CHANNEL_TAPTAP ? CHANNEL_TAPTAP : CHANNEL_HYKB;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // HYKB and the SDK wrapper are released only when this activity is the task root. A
        // non-root instance being destroyed leaves them running. A released HYKB is started again
        // by the next start or login call.
        if (!isTaskRoot()) {
            return;
        }
        if (isHykbChannel()) {
            try {
                HykbLogin.releaseSDK();
                // Cleared only when releaseSDK returns normally; if it throws, the flag stays set
                // and start calls keep returning early.
                hykbSdkInited = false;
            } catch (Exception ignored) {
                // SDK release is best-effort
            }
        }
        SDKWrapper.shared().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    public void onBackPressed() {
        // The wrapper sees the back press before super, since super.onBackPressed may finish the
        // activity.
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }
}
