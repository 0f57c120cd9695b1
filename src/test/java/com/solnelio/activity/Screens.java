package com.solnelio.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.solnelio.backend.BackendUser;
import com.solnelio.backend.BbzBackend;
import com.solnelio.jingcai.R;
import com.solnelio.network.Backend;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UidUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the screens: the backend with one user, the game (AppActivity) running, and
 * waiting for network answers that come back through the main looper.
 */
final class Screens {

    static BbzBackend backend;
    static BackendUser user;

    /** Backend with a user who has agreed and has the given balance; AppActivity started for him. */
    static BackendUser start(String money, boolean boundWx) throws Exception {
        backend = Backend.start();
        synchronized (backend) {
            user = backend.addUser();
            user.isNew = 0;
            user.money = new java.math.BigDecimal(money);
            user.bindWx = boundWx;
            // no update dialog over the screens once the game's splash is done
            backend.latestVersionCode = com.solnelio.jingcai.BuildConfig.VERSION_CODE;
        }
        Hawk.put("KEY_USER_AGREEMENT_PRIVACY", true);
        UidUtil.getInstance().saveUid(user.uid);
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return user;
    }

    static void stop() {
        Backend.stop(backend);
    }

    /** The game's withdraw call, then the screen it starts, with its page loaded. */
    static WithDrawActivity openWithdraw(int level) {
        AppActivity.JsShow_withdraw(level);
        final WithDrawActivity activity = startNext(WithDrawActivity.class).get();
        final TextView balance = activity.findViewById(R.id.balanceContentTv);
        waitFor("withdraw page", () -> balance.getText().length() > 0);
        return activity;
    }

    /** Builds and starts the activity the app last asked for, which must be of the given class. */
    static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The text of a view in the dialog; empty when the dialog has no such view. */
    static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Sends every host but this machine to a local proxy that records the CONNECT line and refuses
     * it, so a request meant for an outside service stops here.
     */
    static final class OutsideGuard extends ProxySelector implements Closeable {
        final List<String> requests = new CopyOnWriteArrayList<>();
        private final ServerSocket server;
        private final ProxySelector previous = ProxySelector.getDefault();

        OutsideGuard() throws IOException {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        requests.add(in.readLine());
                        socket.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    } catch (IOException ignored) {
                        // closed
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
            ProxySelector.setDefault(this);
        }

        @Override
        public List<Proxy> select(URI uri) {
            if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                return Collections.singletonList(Proxy.NO_PROXY);
            }
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }

        @Override
        public void close() throws IOException {
            ProxySelector.setDefault(previous);
            server.close();
        }
    }
}
