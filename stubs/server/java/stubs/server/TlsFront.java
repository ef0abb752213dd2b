// Part of the stand-in for the app's backend (used by tests and the start command): the one loopback
// port of its HTTP services, taking plain HTTP and TLS alike, since the app builds both http:// and
// https:// addresses on the same host (auth info, the invite code's publish URL). A connection whose
// first byte opens a TLS handshake goes through a TLS server with the stand-in's certificate
// (system property akey.standin.keystore, made by tools/standin-tls.sh; the JVM running the app is told
// to trust it with javax.net.ssl.trustStore), then, like a plain one, on to the HTTP server.
package stubs.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class TlsFront {
    public static final String KEYSTORE_PROPERTY = "akey.standin.keystore";
    private static final char[] PASSWORD = "standin".toCharArray();
    /** The first byte of a TLS record that carries a handshake. */
    private static final int TLS_HANDSHAKE = 0x16;

    private final ServerSocket front;
    private final SSLServerSocket tls;
    private final int httpPort;

    private TlsFront(int httpPort) throws IOException {
        this.httpPort = httpPort;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        front = new ServerSocket(0, 50, loopback);
        tls = (SSLServerSocket) tlsContext().getServerSocketFactory().createServerSocket(0, 50, loopback);
    }

    /** Opens the front for the plain HTTP server on httpPort and starts taking connections. */
    public static TlsFront open(int httpPort) throws IOException {
        TlsFront f = new TlsFront(httpPort);
        daemon("tls-front", () -> f.accept(f.front, true));
        daemon("tls-server", () -> f.accept(f.tls, false));
        return f;
    }

    public int getPort() {
        return front.getLocalPort();
    }

    public void close() {
        try {
            front.close();
            tls.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static SSLContext tlsContext() throws IOException {
        String path = System.getProperty(KEYSTORE_PROPERTY, "target/tls/standin.p12");
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keys, PASSWORD);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("stand-in certificate " + path + " unusable", e);
        }
    }

    /** Takes connections on server: from the front, TLS ones to the TLS server, the rest to HTTP; from the TLS server, to HTTP. */
    private void accept(ServerSocket server, boolean sniff) {
        while (!server.isClosed()) {
            Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                return;
            }
            daemon("tls-front-conn", () -> {
                try (Socket c = client) {
                    int first = sniff ? c.getInputStream().read() : -2;
                    if (first == -1) {
                        return;
                    }
                    int port = sniff && first == TLS_HANDSHAKE ? tls.getLocalPort() : httpPort;
                    try (Socket next = new Socket(InetAddress.getLoopbackAddress(), port)) {
                        if (sniff) {
                            next.getOutputStream().write(first);
                        }
                        Thread back = daemon("tls-front-back", () -> pipe(next, c));
                        pipe(c, next);
                        back.join();
                    }
                } catch (IOException | InterruptedException e) {
                    // the client or the server went away
                }
            });
        }
    }

    /** Copies from's input to to's output until from ends, then ends to's output. */
    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            if (!(to instanceof javax.net.ssl.SSLSocket)) {
                to.shutdownOutput();
            } else {
                to.close();
            }
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }
}
