package garbeno.ambition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class RetryCallAdapterFactoryTest {

    interface Api {
        @Retry(max = 2)
        @GET("value")
        Call<Integer> value();
    }

    /** Answers "7" on loopback, after dropping the first failuresLeft connections unanswered. */
    private static final class FlakyServer extends Thread {
        final ServerSocket socket;
        final AtomicInteger connections = new AtomicInteger();
        final int failures;

        FlakyServer(int failures) throws IOException {
            this.failures = failures;
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty()) { }
                    if (connections.incrementAndGet() > failures) {
                        OutputStream out = client.getOutputStream();
                        out.write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 1\r\nConnection: close\r\n\r\n7"
                                .getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    private FlakyServer server;

    private Api api(FlakyServer server) {
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).build();
        return new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.socket.getLocalPort() + "/")
                .client(client)
                .addCallAdapterFactory(RetryCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    @After
    public void tearDown() throws IOException {
        if (server != null) server.socket.close();
    }

    @Test
    public void retriedCallSucceedsWithinMaxAndFailsBeyondIt() throws Exception {
        server = new FlakyServer(2);
        Response<Integer> response = api(server).value().execute();
        assertEquals(Integer.valueOf(7), response.body());
        assertEquals(3, server.connections.get());

        server.socket.close();
        server = new FlakyServer(3);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        api(server).value().enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                done.countDown();
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                failure.set(t);
                done.countDown();
            }
        });
        // the answer arrives on the main looper, as on a device
        TestApp.waitFor(() -> done.getCount() == 0);
        assertTrue(failure.get() instanceof IOException);
        assertEquals(3, server.connections.get());
    }
}
