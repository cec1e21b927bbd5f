/*
 * Sends HTTP requests over `HttpURLConnection` and turns the replies into `HttpResponse` objects.
 * Every operation goes through the static `invoke` dispatcher, which picks an implementation from
 * three integer keys; the private and protected wrappers at the end each pass fixed key constants.
 * `execute` opens and configures a connection, writes the request body when the method has one,
 * reads the response, and disconnects on both success and failure. The static counters `flowState`
 * and `flowSeed` are shared by every call and every instance, and are rewritten at many steps.
 */
package atd.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply only the two timeouts; the request pipeline itself is fixed here, and
 * `execute` is final.
 */
public abstract class HttpClient {

    /**
     * Counters mixed on every call; their parity picks between duplicated branches.
     */
    private static int flowState;

    /**
     * Connection timeout (in milliseconds).
     */
    static final int CONNECT_TIMEOUT;

    /**
     * Read timeout (in milliseconds).
     */
    static final int READ_TIMEOUT;

    /**
     * Second shared counter, paired with `flowState`. Each step mixes one counter with a constant
     * and stores the result modulo 128 in the other, so both stay between -127 and 127.
     */
    private static int flowSeed;

    /**
     * Each client owns its own factory instance, and every URL it connects to passes through this
     * factory.
     */
    private final ConnectionFactory connectionFactory = new DefaultConnectionFactory();

    static {
        // Both timeouts work out to 60 seconds, which is 60000 ms. `openConnectionImpl` uses the
        // abstract getters rather than these constants.
        flowSeed = 1;
        CONNECT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(60L);
        READ_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(60L);
        int state = HttpClient.flowState;
        // With `flowState` at its default of 0, the expression gives -2 - ~(212 - 106) = -2 + 107
        // = 105, so `flowSeed` ends up as 105.
        int mixed = -2 - ~(((state | 0x6a) << 1) - (state ^ 0x6a));
        flowSeed = mixed % 128;
        int parity = mixed % 2;
    }

    /**
     * Routes to the implementation selected by the three key arguments.
     */
    public static Object invoke(Object[] args, int first, int second, int third) {
        // All four implementations rethrow through `sneakyThrow`, so an `IOException` reaches the
        // caller unchanged even though this signature declares nothing.
        try {
            int notSecond = ~second;
            int mask = notSecond | ~third;
            int either = second | first;
            int none = ~(third | either);
            // `selector` is a fixed function of the three keys. Each wrapper passes constants that
            // land on one branch, whatever its own fourth argument is.
            int selector = first * 253 + second * 253 + (~(~first | notSecond) | ~mask | none) * -252 + either * -252
                    + (~(first | mask) | none) * 252;
            Object result;
            // Selector 1 reads a response, 2 reads a stream into bytes, 3 opens a connection, and
            // any other value falls through to `executeImpl`.
            if (selector != 1) {
                result = selector != 2 ? selector != 3 ? executeImpl(args) : openConnectionImpl(args)
                        : readBytesImpl(args);
            } else {
                Object[] messageArgs = new Object[2];
                Object[] headerArgs = new Object[2];
                Object[] codeArgs = new Object[2];
                // This branch expects an already connected connection in `args[0]`.
                HttpURLConnection connection = (HttpURLConnection) args[0];
                int zero = 2 % 2;
                // The builder is threaded through a chain of `Builder.invoke` calls. Each step
                // takes the previous builder in slot 0 and one new value in slot 1: status code
                // first, then header map, then status message.
                codeArgs[0] = new HttpResponse.Builder();
                int responseCode = connection.getResponseCode();
                codeArgs[1] = responseCode;
                HttpResponse.Builder withCode = (HttpResponse.Builder) (headerArgs[0] = (HttpResponse.Builder) HttpResponse.Builder.invoke(codeArgs,
                        -598649938, 598649942, responseCode));
                headerArgs[1] = connection.getHeaderFields();
                HttpResponse.Builder withHeaders = (HttpResponse.Builder) (messageArgs[0] = (HttpResponse.Builder) HttpResponse.Builder.invoke(headerArgs,
                        977808296, -977808296, System.identityHashCode(withCode)));
                messageArgs[1] = connection.getResponseMessage();
                HttpResponse.Builder withMessage = (HttpResponse.Builder) HttpResponse.Builder.invoke(messageArgs,
                        -1351860937, 1351860940, System.identityHashCode(withHeaders));
                // Error responses carry their body in the error stream
                InputStream bodyStream = connection.getErrorStream();
                // `getErrorStream` returns null when the server sent no error body, so the normal
                // input stream is read instead.
                if (bodyStream == null) {
                    int seed = HttpClient.flowSeed;
                    int flipped = seed ^ 0x61;
                    int doubled = (seed & 0x61 | flipped) << 1;
                    int negated = -flipped;
                    int mixed = (doubled ^ negated) + ((doubled & negated) << 1);
                    flowState = mixed % 128;
                    int mixedParity = mixed % 2;
                    bodyStream = connection.getInputStream();
                    int next = flowState + 33;
                    HttpClient.flowSeed = next % 128;
                    int nextParity = next % 2;
                }
                // The body bytes are read by a nested `invoke` call using the same keys as
                // `readBytes`, then handed to the builder.
                HttpResponse.Builder withBody = (HttpResponse.Builder) HttpResponse.Builder.invoke(new Object[]{withMessage,
                        (byte[]) invoke(new Object[]{bodyStream}, -1939286288, 1939286290,
                        (int) System.currentTimeMillis())}, -1106527958, 1106527959,
                        System.identityHashCode(withMessage));
                // The final builder call yields the finished `HttpResponse`. It becomes the result
                // of this branch and is returned to `executeImpl`.
                result = (HttpResponse) HttpResponse.Builder.invoke(new Object[]{withMessage},
                        -1085815754, 1085815756, System.identityHashCode(withMessage));
                int endSeed = HttpClient.flowSeed;
                int toggled = endSeed & ~0x79 | ~endSeed & 0x79;
                int carried = -(-((endSeed & 0x79) << 1));
                int endMix = (toggled & carried) + (carried | toggled);
                flowState = endMix % 128;
                int endParity = endMix % 2;
            }
            return result;
        } catch (Throwable thrown) {
            // Any `Throwable`, checked or not, is rethrown as is, so callers see the original
            // exception type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Expects the client in `args[0]` and the request in `args[1]`, and returns the
     * `HttpResponse`.
     */
    private static Object executeImpl(Object[] args) {
        try {
            HttpClient client = (HttpClient) args[0];
            HttpRequest request = (HttpRequest) args[1];
            int zero = 2 % 2;
            int state = HttpClient.flowState;
            int x = (state | 0x47) << 1;
            int y = -(state ^ 0x47);
            int mixed = ((x | y) << 1) - (y ^ x);
            HttpClient.flowSeed = mixed % 128;
            int parity = mixed % 2;
            // `connection` starts as null so that the failure path can tell whether anything was
            // opened before the error.
            HttpURLConnection connection = null;
            Throwable failure;
            // The labeled blocks join every failure into one exit. Any exception is stored in
            // `failure` and control jumps past the success return to the disconnect-and-rethrow
            // code.
            failed: {
                withBody: {
                    try {
                        if (parity == 0) {
                            connection = (HttpURLConnection) invoke(new Object[]{client, request},
                                    415350027, -415350024, System.identityHashCode(client));
                            connection.connect();
                            ((HttpMethod) HttpRequest.invoke(new Object[]{request}, 1314423387,
                                    -1314423387, System.identityHashCode(request))).hasBody();
                            ((Object) null).hashCode();
                            throw null;
                        }
                        // The keys match `openConnection`, so the connection comes back fully
                        // configured (method, timeouts, headers) before `connect`.
                        connection = (HttpURLConnection) invoke(new Object[]{client, request},
                                415350027, -415350024, System.identityHashCode(client));
                        connection.connect();
                        // Methods without a body skip the write step entirely and go straight to
                        // reading the response.
                        if (!((HttpMethod) HttpRequest.invoke(new Object[]{request}, 1314423387,
                                -1314423387, System.identityHashCode(request))).hasBody()) {
                            break withBody;
                        }
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    int seed = HttpClient.flowSeed;
                    int low = seed & 7;
                    int high = -(-(seed ^ 7 | low));
                    int bodyMix = ((low | high) << 1) - (high ^ low);
                    HttpClient.flowState = bodyMix % 128;
                    int bodyParity = bodyMix % 2;
                    try {
                        if (bodyParity != 0) {
                            OutputStream outputStream = connection.getOutputStream();
                            outputStream.write((byte[]) HttpRequest.invoke(new Object[]{request},
                                    1147456628, -1147456625, System.identityHashCode(request)));
                            outputStream.flush();
                            outputStream.close();
                            throw null;
                        }
                        // The body bytes come from the request through `HttpRequest.invoke`. The
                        // stream is flushed and closed before the response is read, which
                        // completes the request.
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write((byte[]) HttpRequest.invoke(new Object[]{request},
                                1147456628, -1147456625, System.identityHashCode(request)));
                        outputStream.flush();
                        outputStream.close();
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                }
                HttpResponse response;
                try {
                    // Uses the same keys as `readResponse`.
                    response = (HttpResponse) invoke(new Object[]{connection}, 1967004104,
                            -1967004103, (int) System.currentTimeMillis());
                } catch (Throwable e) {
                    failure = e;
                    break failed;
                }
                // The connection is released only after the response has been read into memory,
                // including the whole body.
                if (connection != null) {
                    int step = HttpClient.flowSeed + 13;
                    HttpClient.flowState = step % 128;
                    int stepParity = step % 2;
                    connection.disconnect();
                    int current = HttpClient.flowState;
                    int both = current & 0x5f;
                    int either = current ^ 0x5f | both;
                    int closeMix = (both ^ either) + ((either & both) << 1);
                    HttpClient.flowSeed = closeMix % 128;
                    int closeParity = closeMix % 2;
                }
                int finalSeed = HttpClient.flowSeed;
                int shared = finalSeed & 0x1b;
                int total = shared + (finalSeed ^ 0x1b | shared);
                HttpClient.flowState = total % 128;
                int totalParity = total % 2;
                return response;
            }
            // Failure path: whatever was opened is disconnected before the stored exception is
            // rethrown. A failure in `openConnection` itself leaves `connection` null, so nothing
            // is disconnected.
            if (connection != null) {
                connection.disconnect();
                int current = HttpClient.flowState;
                int sum = (current & 0x2f) + (current | 0x2f);
                HttpClient.flowSeed = sum % 128;
                int sumParity = sum % 2;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Expects the client in `args[0]` and the request in `args[1]`, and returns an unconnected,
     * configured `HttpURLConnection`.
     */
    private static Object openConnectionImpl(Object[] args) {
        try {
            HttpClient client = (HttpClient) args[0];
            Object[] headersArgs = new Object[1];
            Object[] outputArgs = new Object[1];
            Object[] methodArgs = new Object[1];
            Object[] urlArgs = new Object[1];
            HttpRequest request = (HttpRequest) args[1];
            urlArgs[0] = request;
            int zero = 2 % 2;
            int next = HttpClient.flowSeed + 113;
            HttpClient.flowState = next % 128;
            int parity = next % 2;
            ConnectionFactory factory = client.connectionFactory;
            methodArgs[0] = request;
            // The URL string is taken from the request and turned into a connection by this
            // client's factory.
            HttpURLConnection connection = factory.createConnection((String) HttpRequest.invoke(urlArgs,
                    783068232, -783068231, System.identityHashCode(request)));
            outputArgs[0] = request;
            connection.setRequestMethod(((HttpMethod) HttpRequest.invoke(methodArgs, 1314423387,
                    -1314423387, System.identityHashCode(request))).getName());
            connection.setConnectTimeout(client.getConnectTimeout());
            connection.setReadTimeout(client.getReadTimeout());
            // Caching is off, input is always enabled, and output is enabled only when the method
            // reports that it has a body.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            headersArgs[0] = request;
            connection.setDoOutput(((HttpMethod) HttpRequest.invoke(outputArgs, 1314423387, -1314423387,
                    System.identityHashCode(request))).hasBody());
            // The header map is treated as String keys mapped to Lists of String values. A null
            // map simply adds no headers.
            Map headers = (Map) HttpRequest.invoke(headersArgs, -229333986, 229333988,
                    System.identityHashCode(request));
            if (headers != null) {
                int state = HttpClient.flowState;
                int x = state & 0x23;
                int y = state ^ 0x23 | x;
                int mixed = ((x | y) << 1) - (y ^ x);
                HttpClient.flowSeed = mixed % 128;
                int mixedParity = mixed % 2;
                Iterator iterator = headers.entrySet().iterator();
                int iterState = HttpClient.flowState;
                int common = iterState & 0x3b;
                int combined = -(-(iterState ^ 0x3b | common));
                int iterMix = (common & combined) + (combined | common);
                HttpClient.flowSeed = iterMix % 128;
                int iterParity = iterMix % 2;
                // Each header entry is copied in turn.
                while (iterator.hasNext()) {
                    int step = HttpClient.flowState + 75;
                    HttpClient.flowSeed = step % 128;
                    if (step % 2 != 0) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        Iterator values = ((List) entry.getValue()).iterator();
                        int seed = HttpClient.flowSeed;
                        int valueMix = (seed ^ 0x37) - ~((seed & 0x37) << 1) - 1;
                        HttpClient.flowState = valueMix % 128;
                        int valueParity = valueMix % 2;
                        while (values.hasNext()) {
                            int valueStep = HttpClient.flowState + 99;
                            HttpClient.flowSeed = valueStep % 128;
                            if (valueStep % 2 == 0) {
                                connection.addRequestProperty(key, (String) values.next());
                                ((Object) null).hashCode();
                                throw null;
                            }
                            // `addRequestProperty`, unlike `setRequestProperty`, keeps earlier
                            // values, so every value in the list goes out as its own header line
                            // under the same key.
                            connection.addRequestProperty(key, (String) values.next());
                            int added = HttpClient.flowState + 71;
                            HttpClient.flowSeed = added % 128;
                            int addedParity = added % 2;
                        }
                        int entryDone = HttpClient.flowState + 125;
                        HttpClient.flowSeed = entryDone % 128;
                        if (entryDone % 2 == 0) {
                            int one = 2 / 2;
                        }
                        continue;
                    }
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    ((List) entry.getValue()).iterator();
                    ((Object) null).hashCode();
                    throw null;
                }
            }
            int endSeed = HttpClient.flowSeed;
            int endMix = (endSeed ^ 0x11) + ((endSeed & 0x11) << 1);
            HttpClient.flowState = endMix % 128;
            if (endMix % 2 != 0) {
                throw null;
            }
            // The connection is returned unconnected, and the caller must call `connect`.
            return connection;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Expects a stream or null in `args[0]`. It drains the stream to end of input, closes it, and
     * returns the bytes; a null stream yields null.
     */
    private static Object readBytesImpl(Object[] args) {
        try {
            InputStream stream = (InputStream) args[0];
            int zero = 2 % 2;
            int next = flowSeed + 59;
            int state = next % 128;
            HttpClient.flowState = state;
            int parity = next % 2;
            // A missing stream gives a null body rather than an empty array.
            if (stream == null) {
                int mixed = (state & 0x1a) + (state | 0x1a) - 1;
                flowSeed = mixed % 128;
                if (mixed % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return null;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The stream is read in chunks of up to 1024 bytes. A 2500-byte body takes reads of
            // 1024, 1024 and 452 bytes, then -1 ends the loop.
            byte[] buffer = new byte[1024];
            int read = stream.read(buffer);
            int afterRead = HttpClient.flowState + 57;
            flowSeed = afterRead % 128;
            int readParity = afterRead % 2;
            // `read` on a non-empty buffer blocks until at least one byte arrives or returns -1 at
            // end of stream, so `read > 0` stops exactly at the end of input.
            for (; read > 0; read = stream.read(buffer)) {
                int current = HttpClient.flowState;
                int x = (current ^ 0x33 | current & 0x33) << 1;
                int y = -(~current & 0x33 | current & ~0x33);
                int mixed = (x ^ y) + ((y & x) << 1);
                flowSeed = mixed % 128;
                if (mixed % 2 == 0) {
                    output.write(buffer, 0, read);
                } else {
                    output.write(buffer, 0, read);
                }
            }
            // The stream is closed only after it has been fully read. If a read throws, the
            // exception propagates without reaching `close`.
            stream.close();
            byte[] bytes = output.toByteArray();
            int done = flowSeed + 41;
            HttpClient.flowState = done % 128;
            int doneParity = done % 2;
            return bytes;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Each wrapper packs its arguments into an array and passes its fixed key constants. For the
     * static ones, the fourth argument comes from the clock.
     */
    private static byte[] readBytes(InputStream inputStream) throws IOException {
        return (byte[]) invoke(new Object[]{inputStream}, -1939286288, 1939286290, (int) System.currentTimeMillis());
    }

    private static HttpResponse readResponse(HttpURLConnection httpURLConnection) throws IOException {
        return (HttpResponse) invoke(new Object[]{httpURLConnection}, 1967004104, -1967004103, (int) System.currentTimeMillis());
    }

    /**
     * Passes `this` so the implementation can reach the factory and the timeout getters.
     */
    private HttpURLConnection openConnection(HttpRequest request) throws IOException {
        return (HttpURLConnection) invoke(new Object[]{this, request}, 415350027, -415350024, System.identityHashCode(this));
    }

    /**
     * The entry point for subclasses. It returns the parsed response for any status code,
     * including error codes, and throws on connection or I/O failure.
     */
    protected final HttpResponse execute(HttpRequest request) throws IOException {
        return (HttpResponse) invoke(new Object[]{this, request}, -1836898218, 1836898218, System.identityHashCode(this));
    }

    /**
     * The returned value is passed straight to `setConnectTimeout`, in milliseconds.
     */
    protected abstract int getConnectTimeout();

    /**
     * The returned value is passed straight to `setReadTimeout`, in milliseconds.
     */
    protected abstract int getReadTimeout();

    /**
     * Because of generic erasure, the cast to `T` is unchecked at run time. The original throwable
     * is therefore thrown as is, while the return type lets callers write `throw
     * sneakyThrow(...)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
