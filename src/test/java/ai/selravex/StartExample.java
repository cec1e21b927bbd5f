package ai.selravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import ai.selravex.app.global.MainApplication;

import com.elvator.chat.gateway.ChatGateway;
import com.elvator.chat.sdk.InstalledCertificate;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.StarChatManagement;
import com.elvator.chat.sdk.StarChatUtil;
import com.elvator.chat.sdk.StarCustomerManage;
import com.elvator.chat.sdk.activity.chat.NewChatActivity;
import com.elvator.chat.sdk.activity.faq.FaqListActivity;
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter;
import com.elvator.chat.sdk.bean.CusRequestBean;
import com.elvator.chat.sdk.bean.GameInfoBean;
import com.elvator.chat.sdk.bean.LoginCustomerResult;
import com.elvator.chat.sdk.common.tools.JumpUtils;
import com.elvator.chat.sdk.common.tools.MConstant;
import com.elvator.chat.sdk.entity.Message;
import com.elvator.chat.sdk.socket.SocketUtil;
import com.elvator.chat.sdk.utils.ClientConfigUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.elvator.seaartsdk.SelraVexManagement;
import com.elvator.seaartsdk.upload.UploadServer;
import com.star.sdk.data.collector.ClientConfigAsset;
import com.star.sdk.data.collector.DataCollector;
import com.star.sdk.picselection.permission.ApplyPermissionActivity;
import com.star.selravex.sdk.SASDKManager;
import com.star.selravex.sdk.SelraVexCallBackListener;
import com.star.selravex.sdk.http.NetWorkUtil;
import com.star.sdk.net.tools.NConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.account.AccountGateway;
import standin.push.PushOpenGateway;

/**
 * The start (README): Robolectric stands in for Android and runs MainApplication, then
 * MainActivity created and resumed; this example then plays the JS host. It takes the native
 * modules from the packages the app registers, calls their methods by JS name as the bridge does,
 * and prints each promise value, callback and event.
 */
@RunWith(RobolectricTestRunner.class)
// The start is a process of its own: the login/pay SDK's HTTP client keeps the first base URL it is
// built with, so a Robolectric sandbox of its own keeps its upload server from the tests.
@Config(instrumentedPackages = "com.star.sdk.net")
public class StartExample {
    private ReactContext context;

    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The local servers; the client config asset points the SDKs at them.
        DataCollector collector = DataCollector.forClientConfig(app).start();
        PushOpenGateway pushGateway = PushOpenGateway.start();
        // This sign key must equal the one passed to SelraVexSDKInit below.
        AccountGateway accountGateway = AccountGateway.start("start-sign-key");
        ClientConfigAsset.put(app, Map.of(
                "agent_uri", collector.url(),
                "open_gateway", List.of(pushGateway.url()),
                "sign_key", pushGateway.signKey(),
                "sign_pub_key", pushGateway.signPublicKey()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        List<String> names = new ArrayList<>();
        for (NativeModule module : context.getNativeModules()) {
            names.add(module.getName());
        }
        System.out.println("native modules: " + names);

        call("BuildTypeModule", "getBuildType");
        call("AdvertisingIdModule", "getAdvertisingId");
        call("AdvertisingIdModule", "getAppLinkData");
        // 1 is the view tag the JS side would pass.
        call("KeyboardInsetsModule", "getEdgeInsetsForView", 1);
        call("StarDataModule", "initWithDistinctId", "player-1");
        call("StarDataModule", "setAccountInfo", "account-1", "role-1", "server-1");
        call("StarDataModule", "reportWithEventName", "level_up", "{\"level\":3}");
        // Environment 3, the same app id the push tests expect.
        call("SelraVexPushModule", "SelraVexPushSDKInit", 3, true);
        call("SelraVexPushModule", "setAccountInfo", "account-1");
        // The account gateway's URL is the env argument of the SDK init.
        call("SelraVexSDKModule", "SelraVexSDKInit", accountGateway.publicKey(), "start-sign-key",
                "en", "device-1", accountGateway.baseUrl());
        call("SelraVexSDKModule", "loginByThird", 1, "session-1");
        call("SelraVexSDKModule", "refreshToken");

        // The caller's part for the account calls that nothing in the app makes.
        long deadline = System.currentTimeMillis() + 20_000;
        SASDKManager sdk = SASDKManager.getInstance();
        // Released by any four listener calls; the final assert needs all four to have arrived.
        CountDownLatch answers = new CountDownLatch(4);
        // The proxy answers every listener method with null, which only fits methods returning
        // void.
        sdk.registerCallBackListener((SelraVexCallBackListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {SelraVexCallBackListener.class},
                (proxy, method, values) -> {
                    System.out.println("account SDK " + method.getName() + Arrays.toString(values));
                    answers.countDown();
                    return null;
                }));
        sdk.registerEmail("player@mail.example", "secret-1", "123456");
        sdk.loginEmail("secret-1", "player@mail.example", 1, "session-1");
        sdk.sendAuthEmail("player@mail.example");
        // The auth mail is sent asynchronously; get(0) below throws if none arrived before the
        // deadline.
        while (accountGateway.mailsTo("player@mail.example").isEmpty()
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String link = accountGateway.mailsTo("player@mail.example").get(0);
        // The link is authenticated first, then the same link is used to change the password.
        NetWorkUtil.getInstance().authLink(link);
        sdk.updatePassWord(link, "secret-2", 2);
        while (answers.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            answers.await(50, TimeUnit.MILLISECONDS);
        }

        // Both the analytics event and a push identity mapping must have reached their servers.
        while ((collector.events("level_up").isEmpty() || pushGateway.identityMappings.isEmpty())
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (Object event : collector.events()) {
            System.out.println("analytics collector stored " + event);
        }
        System.out.println("push gateway identity mappings " + pushGateway.identityMappings);

        // The caller's part for the login/pay SDK, which nothing in the app calls; its callbacks
        // reach JS through the app's listener as "SelraVexSDKCallback" events.
        UploadServer uploadServer = UploadServer.start();
        // Base URLs are set before init, so the HTTP client is first built against the upload
        // server.
        NConstant.INSTANCE.setBASE_URLS(new String[] {uploadServer.baseUrl()});
        SelraVexManagement.INSTANCE.init(2);
        SelraVexManagement.INSTANCE.initActivity(activity);
        System.out.println("login/pay device id " + SelraVexManagement.INSTANCE.getDeviceId(activity));
        File picture = new File(activity.getCacheDir(), "picture.png");
        // Four arbitrary bytes; the upload only needs a readable file.
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        SelraVexManagement.INSTANCE.uploadFile(3, List.of(picture.getPath()), null);
        while (context.getEmittedEvents().stream().noneMatch(e -> e.name.equals("SelraVexSDKCallback")
                        && String.valueOf(e.data).contains("Upload"))
                && System.currentTimeMillis() < deadline + 10_000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        for (ReactContext.EmittedEvent event : context.getEmittedEvents()) {
            System.out.println("event " + event);
        }
        // The start's work arrived: the account SDK's answers, the analytics event, the push
        // identity mapping, and the upload's result in JS.
        assertEquals(0, answers.getCount());
        // Exactly one: a second level_up would mean the event was sent twice.
        assertEquals(1, collector.events("level_up").size());
        assertFalse(pushGateway.identityMappings.isEmpty());
        // The upload's result reaches JS as a SelraVexSDKCallback event whose data names
        // UploadSuccess.
        assertTrue(context.getEmittedEvents().stream().anyMatch(e -> String.valueOf(e.data).contains("UploadSuccess")));

        chat(app, activity);
    }

    /**
     * The caller's part for the chat SDK, which nothing in the app calls: the local chat gateway
     * (its socket over TLS, the certificate trusted as a device trusts an installed one), then the
     * player info, SDK init, login session, unread count, custom entries, device info upload,
     * activateCustomer, and a message from the agent as it arrives over the socket.
     */
    private void chat(MainApplication app, MainActivity activity) throws Exception {
        // The FAQ comes from a test resource; if it is missing, getResourceAsStream returns null
        // and this throws.
        ChatGateway gateway = new ChatGateway().setFaq(new String(getClass()
                .getResourceAsStream("/com/elvator/chat/sdk/faq.json").readAllBytes(), "UTF-8")).start();
        // Installed before anything connects, so the socket's TLS handshake accepts the gateway's
        // certificate.
        InstalledCertificate.install(gateway.certificate());
        gateway.setEntries("[{\"entry_code\": \"help\", \"type\": 1, \"show_customer\": 1},"
                + " {\"entry_code\": \"form\", \"type\": 5, \"url\": \"https://forms.example/f?id=7\"}]");
        // Replaces the earlier config; initConfig then reads the chat gateway and socket URLs from
        // it.
        ClientConfigAsset.put(app, Map.of("im_gateway", List.of(gateway.url()),
                "open_gateway", List.of(gateway.url()), "socket_urls", List.of(gateway.socketUrl())));
        ClientConfigUtils.INSTANCE.initConfig(app, null);
        StarChatManagement manager = StarChatManagement.Companion.getInstance(activity);
        StarCustomerManage.Companion.getInstance().setGameInfoBean(
                new GameInfoBean("account-1", "cp-1", "role-1", "server-1", "Player One", null));
        // Player id and language are set before init and login, which read them.
        MConstant.INSTANCE.setPLAYER_ID("role-1");
        MConstant.INSTANCE.setLANGUAGE_CODE("en");

        // Answers arrive in order: init code, session, unread count, customer, socket message;
        // get(3) and get(4) rely on that order.
        List<Object> answers = new CopyOnWriteArrayList<>();
        manager.getViewModel().init(app.getPackageName(), (code, msg) -> {
            System.out.println("chat SDK init -> " + code + " " + msg);
            answers.add(code);
            return Unit.INSTANCE;
        });
        waitFor(() -> answers.size() == 1);
        CusRequestBean player = StarCustomerManage.Companion.getInstance().getGameInfoBean().getLoginRqBean(app, null);
        manager.loginSession(player, session -> {
            System.out.println("chat login session -> " + session);
            answers.add(session);
            return Unit.INSTANCE;
        });
        waitFor(() -> answers.size() == 2);
        manager.setQueryUnreadMessageListener(number -> {
            System.out.println("chat unread messages -> " + number);
            answers.add(number);
        });
        manager.queryUnreadMessageNumber(player);
        waitFor(() -> answers.size() == 3);
        manager.customEntryConfig();
        waitFor(() -> JumpUtils.INSTANCE.getEntryConfigList() != null);
        System.out.println("chat custom entries -> " + JumpUtils.INSTANCE.getEntryConfigList());
        manager.uploadDeviceInfo();
        waitFor(() -> !gateway.deviceUploads().isEmpty());
        System.out.println("chat gateway stored device info " + gateway.deviceUploads().get(0));

        manager.activateCustomer(activity, (session, customer) -> {
            System.out.println("chat activateCustomer -> " + customer);
            answers.add(customer);
            return Unit.INSTANCE;
        });
        waitFor(() -> answers.size() == 4);
        String chatId = ((LoginCustomerResult) answers.get(3)).getChat_id();
        // The chat id is set before the agent posts, so the socket message is taken as this
        // chat's.
        SocketUtil.getInstance(app).setChatID(chatId);
        StarChatUtil.getInstance().registerReceiveMessageListener(message -> {
            System.out.println("chat message arrived over the socket: seq " + message.getSeq() + " \""
                    + message.getContent() + "\"");
            answers.add(message);
        });
        gateway.postAgentMessage(chatId, "Hello Player One, how can I help?");
        waitFor(() -> answers.size() == 5);
        long seq = ((Message) answers.get(4)).getSeq();
        // The agent's message counts as received only once the player acks its seq at the gateway.
        waitFor(() -> gateway.ackedSeq(chatId) == seq);
        System.out.println("chat gateway: the player acked up to seq " + gateway.ackedSeq(chatId));
        assertEquals(seq, gateway.ackedSeq(chatId));

        // The chat screen as a caller opens it; a text typed and sent through its input.
        StarCustomerManage.Companion.getInstance().jumpCustomerPage(activity, "help");
        // Opens the activity that jumpCustomerPage started, with its intent.
        NewChatActivity screen = Robolectric.buildActivity(NewChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        NewChatAdapter list = (NewChatAdapter) screen.getBinding().recyclerView.getAdapter();
        waitFor(() -> list.getData().stream().anyMatch(m -> "Hello Player One, how can I help you?".equals(m.getContent())));
        screen.getBinding().editText.setText("Where is my order?");
        screen.getBinding().tvSend.performClick();
        // The gateway maps the screen's session id to its chat, where the typed text should be
        // stored.
        String screenChat = gateway.chatOf(MConstant.INSTANCE.getCusResultBean().getSession_id());
        waitFor(() -> gateway.messages(screenChat).stream()
                .anyMatch(m -> m.get("content").getAsString().equals("Where is my order?")));
        gateway.messages(screenChat).stream().filter(m -> m.get("content").getAsString().equals("Where is my order?"))
                .forEach(m -> System.out.println("chat gateway stored the screen's text " + m));
        List<String> shown = new ArrayList<>();
        for (Message message : list.getData()) {
            shown.add(message.getContent());
        }
        System.out.println("chat screen's message list shows " + shown);
        assertTrue(gateway.messages(screenChat).stream()
                .anyMatch(m -> m.get("content").getAsString().equals("Where is my order?")));

        // A picture picked from the gallery in the chat screen (the system picker's answer played
        // here): put at the gateway's pre-signed URL, then sent naming the file's URL.
        File beach = new File(app.getExternalFilesDir(null), "gallery/beach.png");
        beach.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(beach)) {
            // An 8 × 4 PNG gives the picker a real image to read.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.getBinding().imgPicture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picture button leads to the permission page, which asks the system picker; the
        // picker's answer is played back to it here.
        ApplyPermissionActivity page = Robolectric.buildActivity(ApplyPermissionActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, "ai.selravex.fileprovider", beach)));
        waitFor(() -> gateway.messages(screenChat).stream().anyMatch(m -> m.get("content").getAsString().startsWith("<img")));
        gateway.uploads().forEach((key, bytes) ->
                System.out.println("chat gateway stored the picture file " + key + " (" + bytes.length + " bytes)"));
        gateway.messages(screenChat).stream().filter(m -> m.get("content").getAsString().startsWith("<img"))
                .forEach(m -> System.out.println("chat gateway stored the picture message " + m));
        // A picture message names the uploaded file as the gateway URL, "im/resource/file/" and
        // the upload key; the first key is taken, since one picture was uploaded.
        String file = gateway.url() + "im/resource/file/" + gateway.uploads().keySet().iterator().next();
        assertTrue(gateway.messages(screenChat).stream()
                .anyMatch(m -> m.get("content").getAsString().startsWith("<img src=\"" + file + "\"")));

        // The FAQ list, opened as the "GameFAQ" entry, on the gateway's help centre.
        manager.jumpToEntry("GameFAQ");
        FaqListActivity faq = Robolectric.buildActivity(FaqListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = faq.getBinding().recyclerView;
        List<String> categories = new ArrayList<>();
        waitFor(() -> {
            // The list gets children only once it is measured and laid out, so this is repeated on
            // each check at 1080 × 1920.
            rows.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            return rows.getChildCount() > 0;
        });
        for (int i = 0; i < rows.getChildCount(); i++) {
            categories.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        System.out.println("FAQ list shows the categories " + categories);
        assertFalse(categories.isEmpty());
        // The socket is closed before the gateway stops, so nothing reconnects to a stopped
        // server.
        SocketUtil.getInstance(app).closeConnect(true);
        gateway.stop();
    }

    /** Runs the main looper, the app's clock going as the real one, until the condition holds (20 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // The looper's clock moves 20 ms per real 20 ms, so posted delays elapse roughly as in
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Calls a module's @ReactMethod as JS does; a last Promise or Callback is the JS side's. */
    private void call(String module, String method, Object... args) throws Exception {
        NativeModule target = context.getNativeModule(module);
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || !m.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            CountDownLatch settled = new CountDownLatch(1);
            Object[] result = new Object[1];
            Callback done = values -> {
                // One value is printed as itself; several are printed as a list.
                result[0] = values.length == 1 ? values[0] : Arrays.asList(values);
                settled.countDown();
            };
            List<Object> all = new ArrayList<>(Arrays.asList(args));
            Class<?>[] types = m.getParameterTypes();
            // Only when the method takes one more parameter than given is a Callback or Promise
            // appended for it.
            if (types.length > args.length) {
                // Resolve and reject both settle the call, and both land in result.
                all.add(types[args.length] == Callback.class ? done : new PromiseImpl(done, done));
            }
            m.invoke(target, all.toArray());
            long deadline = System.currentTimeMillis() + 10_000;
            // Waits at most 10 s, and only when a Callback or Promise was appended.
            while (all.size() > args.length && settled.getCount() > 0
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                settled.await(20, TimeUnit.MILLISECONDS);
            }
            System.out.println(module + "." + method + Arrays.toString(args) + " -> " + result[0]);
            // Only the first @ReactMethod with this name is called.
            return;
        }
        throw new NoSuchMethodException(module + "." + method);
    }
}
