/*
 * Drives the native shell behind the uni-app page. Each test either calls a ZXUniModule method on
 * a UniSDKInstance hosted by a plain activity, or starts an entry activity with an intent. It then
 * follows whatever activity was started and checks one outcome: what reached Flutter on the
 * channel below, what request `DXApplication.api` recorded, or what result came back to the page.
 * `setUp` builds a new host and page for each test but takes the DartExecutor from the
 * application's engine. Received calls therefore pile up across calls within a test, which is why
 * `lastToDart` reads only the newest call and the no-extras case compares counts.
 */
package com.obmelor.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import com.obmelor.deliver.activity.PayCallBackActivity;
import com.obmelor.deliver.activity.ShareActivity;
import com.obmelor.deliver.wxapi.WXEntryActivity;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/**
 * The shell's jobs, each started as a user of the uni-app page or of another app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * The channel on which Dart-bound calls are read back in these tests.
     */
    private static final String CHANNEL = "androidIosBackMeeting";

    private DXApplication app;
    private DartExecutor dart;
    private Activity host;
    private UniSDKInstance page;

    @Before
    public void setUp() {
        app = (DXApplication) RuntimeEnvironment.getApplication();
        dart = app.flutterEngineInstance.getDartExecutor();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        page = new UniSDKInstance(host);
    }

    /** Follows the activity that the application started last, as Android would. */
    private Activity followStarted() {
        // Reads the application's queue, not the host's, because the jump activity is started
        // through the application context. An activity must have been started before this is
        // called, or `next` is null.
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            // Resolving the class by name lets one helper follow any target; a class that is not
            // an Activity makes `asSubclass` throw ClassCastException.
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // `setup()` runs create, start and resume, which is where the jump activity forwards its
        // call to Flutter and finishes.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private MethodCall lastToDart() {
        // At least one call must have been received, or `get(-1)` throws.
        List<MethodCall> calls = dart.received(CHANNEL);
        return calls.get(calls.size() - 1);
    }

    @Test
    public void eachUniCallReachesFlutterThroughJumpTempActivity() throws Exception {
        // Each case lists the module method, its arguments, the expected Dart method and the
        // expected Dart arguments. Several page calls arrive as wgtSendDataToFlutter with a JSON
        // naming the Flutter-side method; for example appUseCoupon becomes switchToHomeTab with
        // data "0". Others arrive as themselves, and exitLogin carries the integer 2.
        Object[][] cases = {
                {"appUseCoupon", new Object[]{"{}", "evt"}, "wgtSendDataToFlutter", "{\"method\":\"switchToHomeTab\",\"data\":\"0\"}"},
                {"goZxGoods", new Object[]{}, "wgtSendDataToFlutter", "{\"method\":\"goZxGoods\",\"data\":\"1\"}"},
                {"exitLogin", new Object[]{}, "exitLogin", 2},
                {"changeHeadPic", new Object[]{"http://pic/1.png"}, "changeHeadPic", "http://pic/1.png"},
                {"apptakingOrder", new Object[]{"takeOrder"}, "apptakingOrder", "takeOrder"},
                {"shareImageToChat", new Object[]{"imgdata"}, "shareImageToChat", "imgdata"},
        };
        for (Object[] c : cases) {
            page.callModule("ZXUniModule", (String) c[0], (Object[]) c[1]);
            // Idling runs whatever the module posted to the main thread before the started intent
            // is read.
            ShadowLooper.idleMainLooper();
            Activity jump = followStarted();
            // The jump activity closes itself as soon as it has forwarded the call.
            assertTrue(jump.isFinishing());
            MethodCall call = lastToDart();
            // The uni method name is the assertion message, so a failure names the case it came
            // from.
            assertEquals((String) c[0], c[2], call.method);
            assertEquals((String) c[0], c[3], call.arguments);
        }

        // The two string arguments reach Dart as a map whose keys are param1 and param2.
        page.callModule("ZXUniModule", "openFlutterPage", "orders", "7");
        ShadowLooper.idleMainLooper();
        followStarted();
        MethodCall open = lastToDart();
        assertEquals("openFlutterPage", open.method);
        assertEquals("orders", open.argument("param1"));
        assertEquals("7", open.argument("param2"));

        // An intent with no extras: the jump activity still finishes, and the unchanged count
        // shows it sent nothing to Dart.
        Intent unknown = new Intent(app, com.obmelor.deliver.activity.JumpTempActivity.class);
        int before = dart.received(CHANNEL).size();
        assertTrue(Robolectric.buildActivity(com.obmelor.deliver.activity.JumpTempActivity.class, unknown)
                .setup().get().isFinishing());
        assertEquals(before, dart.received(CHANNEL).size());
    }

    @Test
    public void uniPayloadIsForwardedToFlutterAsItCame() throws Exception {
        // The page gets its "success" answer from the call itself; the forward to Flutter only
        // shows after the looper idles and the jump activity is followed.
        JSONObject answer = (JSONObject) page.callModule("ZXUniModule", "sendDataToFlutter", "{\"k\":1}");
        assertEquals("success", answer.get("code"));
        ShadowLooper.idleMainLooper();
        assertTrue(followStarted().isFinishing());
        MethodCall call = lastToDart();
        assertEquals("wgtSendDataToFlutter", call.method);
        // The payload arrives as the same string the page gave, not reparsed into an object.
        assertEquals("{\"k\":1}", call.arguments);
    }

    /** A share reaches Flutter's appShare with its type and JSON as the page gave them, even JSON cut short. */
    @Test
    public void shareFromThePageReachesFlutter() throws Exception {
        // No started activity is followed here; the share reaches Dart with just an idle of the
        // main looper.
        page.callModule("ZXUniModule", "appShare", "{\"title\":\"Order 7\"", 2);
        ShadowLooper.idleMainLooper();
        MethodCall call = lastToDart();
        assertEquals("appShare", call.method);
        assertEquals(Integer.valueOf(2), call.argument("postType"));
        assertEquals("{\"title\":\"Order 7\"", call.argument("connectJsonString"));
    }

    @Test
    public void paymentRunsThroughWeChatAndComesBackToThePage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is what makes WeChat count as installed. The
        // no-WeChat test leaves this out.
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // The pay screen is started for a result from the host activity, with request code 1000.
        page.callModule("ZXUniModule", "openTLPayFunc", "{\"cusid\":\"c1\",\"notify_url\":\"n\",\"sign\":\"s\"}", "wx");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        PayCallBackActivity pay = Robolectric.buildActivity(PayCallBackActivity.class, started.intent).setup().get();
        // The cast exposes `lastRequest`, the mini-program launch request the pay screen sent.
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) ((WXAPIFactory.Api) DXApplication.api).lastRequest;
        // The pay JSON becomes query parameters: cusid first, then appid, which reads null with
        // this payload, and later notify_url, with sign last.
        assertTrue(req.path, req.path.startsWith("pages/orderDetail/orderDetail?cusid=c1&appid=null"));
        assertTrue(req.path, req.path.contains("&notify_url=n&") && req.path.endsWith("&sign=s"));

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // This extMsg value comes back at the end as the event's errorCode.
        resp.extMsg = "0000";
        Bundle extras = new Bundle();
        // The response is written into intent extras, the form in which WXEntryActivity receives
        // it.
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtras(extras)).setup().get();
        assertTrue(entry.isFinishing());
        // Idling lets the pay screen receive the answer WXEntryActivity passed on before its state
        // is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(pay.isFinishing());
        assertEquals(1000, shadowOf(pay).getResultCode());
        Intent result = shadowOf(pay).getResultIntent();
        // The test forwards the pay screen's result to the page itself, as the host's
        // `onActivityResult` would; result code 1000 is the one the pay screen set.
        page.onActivityResult(started.requestCode, 1000, result);
        // The first global event the page emitted after the result.
        Object[] event = page.globalEvents().get(0);
        assertEquals("appPayCallBack", event[0]);
        assertEquals("0000", ((Map<?, ?>) event[1]).get("errorCode"));
    }

    @Test
    public void returnFromWeChatWithoutAnAnswerFinishesThePayScreen() throws InterruptedException {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The pay data is given directly in the intent, skipping the page call.
        Intent intent = new Intent(app, PayCallBackActivity.class).putExtra("payData", "{\"cusid\":\"c1\"}");
        ActivityController<PayCallBackActivity> controller = Robolectric.buildActivity(PayCallBackActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
        // Pausing and resuming stands for leaving to WeChat and returning with no answer. The
        // screen finishes later rather than at once, so the loop polls up to 250 rounds of 20 ms,
        // about 5 s.
        controller.pause().resume();
        for (int i = 0; i < 250 && !controller.get().isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(controller.get().isFinishing());
        // With no answer, the pay screen reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void paymentWithoutWeChatTellsFlutterAndFinishes() {
        // No com.tencent.mm package is installed in this test, so WeChat counts as absent.
        Intent intent = new Intent(app, PayCallBackActivity.class).putExtra("payData", "{\"cusid\":\"c1\"}");
        PayCallBackActivity pay = Robolectric.buildActivity(PayCallBackActivity.class, intent).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals("initWeChatUnInstall", lastToDart().method);
        // A null `lastRequest` shows no mini-program launch was attempted.
        assertNull(((WXAPIFactory.Api) DXApplication.api).lastRequest);
    }

    @Test
    public void screenOrientationTakesKnownValuesAndRefusesOthers() throws Exception {
        // "landscape" maps to SCREEN_ORIENTATION_SENSOR_LANDSCAPE on the host activity.
        JSONObject ok = (JSONObject) page.callModule("ZXUniModule", "setScreenOrientation", "landscape");
        ShadowLooper.idleMainLooper();
        assertEquals("success", ok.get("code"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.getRequestedOrientation());

        JSONObject bad = (JSONObject) page.callModule("ZXUniModule", "setScreenOrientation", "sideways");
        assertEquals("error", bad.get("code"));
        // The cast to Object makes varargs pass one null argument rather than a null array.
        JSONObject none = (JSONObject) page.callModule("ZXUniModule", "setScreenOrientation", (Object) null);
        assertEquals("error", none.get("code"));
        // Neither refused value changed the landscape request set earlier.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.getRequestedOrientation());
    }

    @Test
    public void shareLinkOpensTheLauncherAndTheFlutterPage() {
        // The link's text after the host becomes the path, with its quotes escaped in the JSON:
        // page="home" arrives as {"path":"page=\"home\""}.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("obmelor://open?page=\"home\""));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, link).setup().get();
        assertTrue(share.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        MethodCall call = lastToDart();
        assertEquals("navigateToFlutterPage", call.method);
        assertEquals("{\"path\":\"page=\\\"home\\\"\"}", call.arguments);

        // Built with no intent data, ShareActivity stays open and starts nothing.
        ShareActivity plain = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertFalse(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }
}
