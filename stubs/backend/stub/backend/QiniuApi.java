// Stand-in for Qiniu's storage cloud, where the app's qiniu-android-sdk 7.3.15 uploads the avatar
// (UploadManager.put) and which can't be had here. The SDK's default Configuration gives OkHttp no
// proxy, so OkHttp asks the JVM's ProxySelector, which honours the standard properties
// http.proxyHost/https.proxyHost: register() points them at this proxy on a loopback port (loopback
// itself stays direct through http.nonProxyHosts). The SDK first asks https://uc.qbox.me/v2/query
// for the bucket's upload hosts: that CONNECT is answered over TLS with a certificate made here for
// the Qiniu hosts and trusted through javax.net.ssl.trustStore. The form upload then comes as a plain
// HTTP proxy request; it is checked against the upload token (HMAC-SHA1 with the seed's secret key)
// and answered as the storage does, {"key", "hash"}. The public hosts the app builds avatar URLs on
// serve the stored files back. Any other outside host is refused.
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class QiniuApi {
    static final String ZONE_HOST = "uc.qbox.me";
    static final String UP_HOST = "upload.qiniup.com";
    // 应用拼头像地址用的公开域名（FirstEditInfoActivity、EditUserInfoActivity）
    static final List<String> PUBLIC_HOSTS = Arrays.asList("media.example", "images.example", "img.example");
    private static final String PASS = "stand-in";

    private static final Map<String, byte[]> sFiles = new HashMap<>();   // key → 文件
    private static SSLContext sTls;

    /** Starts the proxy and sets the JVM's proxy and trust-store properties to it (left unset if it can't start). */
    static void register() {
        if (System.getProperty("qiniu.stand-in") != null) {
            return;   // 另一个 Robolectric 沙箱已经起了代理，共用它
        }
        try {
            File dir = Files.createTempDirectory("qiniu-stand-in").toFile();
            File keys = new File(dir, "keys.p12");
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "qiniu", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + ZONE_HOST,
                    "-ext", "SAN=dns:" + ZONE_HOST + ",dns:" + String.join(",dns:", PUBLIC_HOSTS),
                    "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                ks.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            sTls = SSLContext.getInstance("TLS");
            sTls.init(kmf.getKeyManagers(), null, null);
            // 客户端信任库：只有这张证书
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("qiniu", ks.getCertificate("qiniu"));
            File trustFile = new File(dir, "trust.p12");
            try (OutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, PASS.toCharArray());
            }
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        new Thread(() -> serve(s)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "qiniu-stand-in");
            accept.setDaemon(true);
            accept.start();
            String port = String.valueOf(server.getLocalPort());
            String host = InetAddress.getLoopbackAddress().getHostAddress();
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("qiniu.stand-in", port);
        } catch (Exception e) {
            // 没有 keytool 等：不设代理，上传走应用自己的失败分支
            System.out.println("[qiniu] stand-in not started: " + e);
        }
    }

    /** The stored file under this key, or null; read through the proxy, which may run in another sandbox. */
    public static byte[] file(String key) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + PUBLIC_HOSTS.get(0) + "/" + key).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private static synchronized byte[] stored(String key) {
        return sFiles.get(key);
    }

    private static void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(line[0])) {
                String host = line[1].substring(0, line[1].lastIndexOf(':'));
                if (!host.equals(ZONE_HOST) && !PUBLIC_HOSTS.contains(host)) {
                    send(socket.getOutputStream(), 502, "text/plain", "no such host".getBytes(UTF_8));
                    return;
                }
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                SSLSocket tls = (SSLSocket) sTls.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                tls.setUseClientMode(false);
                InputStream tin = tls.getInputStream();
                String[] req = readLine(tin).split(" ");
                readHeaders(tin);
                answer(tls.getOutputStream(), host, req[0], req[1], null, null);
                tls.close();
            } else {
                // 代理请求行是完整地址 http://host/path
                String url = line[1].substring(line[1].indexOf("//") + 2);
                int slash = url.indexOf('/');
                String host = slash < 0 ? url : url.substring(0, slash);
                host = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
                byte[] body = new byte[Backend.num(headers.getOrDefault("content-length", "0"), 0)];
                for (int n = 0; n < body.length; ) {
                    int r = in.read(body, n, body.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                answer(socket.getOutputStream(), host, line[0], slash < 0 ? "/" : url.substring(slash),
                        headers.get("content-type"), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void answer(OutputStream out, String host, String method, String path, String type, byte[] body)
            throws Exception {
        if (host.equals(ZONE_HOST) && path.startsWith("/v2/query")) {
            JsonObject hosts = Backend.obj("main", new String[]{UP_HOST}, "backup", new String[]{UP_HOST});
            JsonObject up = Backend.obj("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts);
            send(out, 200, "application/json", Backend.obj("ttl", 86400, "up", up).toString().getBytes(UTF_8));
        } else if (host.equals(UP_HOST) && "POST".equals(method) && type != null && type.startsWith("multipart/form-data")) {
            JsonObject result = upload(form(type, body));
            System.out.println("[qiniu] upload -> " + result);
            send(out, result.has("error") ? 401 : 200, "application/json", result.toString().getBytes(UTF_8));
        } else if (PUBLIC_HOSTS.contains(host) && "GET".equals(method) && stored(path.substring(1).split("\\?")[0]) != null) {
            // 图片处理参数（?imageView2/...）不改变所取的文件
            send(out, 200, "image/jpeg", stored(path.substring(1).split("\\?")[0]));
        } else {
            send(out, 404, "application/json", "{\"error\":\"not found\"}".getBytes(UTF_8));
        }
    }

    /** Stores the form's file under its key when the token is the server's and still valid. */
    private static synchronized JsonObject upload(Map<String, byte[]> form) throws Exception {
        String[] token = form.containsKey("token") ? new String(form.get("token"), UTF_8).split(":") : new String[0];
        JsonObject q;
        synchronized (Backend.class) {
            q = Backend.seed.getAsJsonObject("qiniu");
        }
        if (token.length != 3 || !token[0].equals(Backend.str(q, "accessKey"))) {
            return Backend.obj("error", "bad token");
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(Backend.str(q, "secretKey").getBytes(UTF_8), "HmacSHA1"));
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(token[2]), UTF_8)).getAsJsonObject();
        // The token is checked only for its signature and its deadline, and the policy's scope is
        // never compared with the key, so any key is accepted. Qiniu itself also refuses an upload
        // whose key falls outside the bucket and key named in the token's scope.
        if (!Base64.getUrlEncoder().encodeToString(mac.doFinal(token[2].getBytes(UTF_8))).equals(token[1])
                || Long.parseLong(Backend.str(policy, "deadline")) < System.currentTimeMillis() / 1000) {
            return Backend.obj("error", "bad token");
        }
        byte[] data = form.get("file");
        String key = form.containsKey("key") ? new String(form.get("key"), UTF_8) : null;
        // A form without a key is refused here. Qiniu instead stores such a file under the
        // policy's saveKey or, when there is none, under the file's own hash.
        if (data == null || key == null) {
            return Backend.obj("error", "file or key missing");
        }
        sFiles.put(key, data);
        // 七牛 etag（小于 4MB）：0x16 + SHA1，URL 安全 Base64
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
        // The 0x16 form is used for files of every size. Qiniu gives a single SHA-1 only to files
        // of at most 4 MB; bigger files get prefix 0x96 over the SHA-1 of their 4 MB block hashes,
        // so hashes of large uploads here will not match the real storage.
        byte[] etag = new byte[21];
        etag[0] = 0x16;
        System.arraycopy(sha1, 0, etag, 1, 20);
        return Backend.obj("key", key, "hash", Base64.getUrlEncoder().encodeToString(etag));
    }

    /** multipart/form-data fields by name. */
    private static Map<String, byte[]> form(String type, byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String value = part.substring(end + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(ISO_8859_1));
        }
        return fields;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), ISO_8859_1);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String h; !(h = readLine(in)).isEmpty(); ) {
            int i = h.indexOf(':');
            if (i > 0) {
                headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
        }
        return headers;
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nX-Reqid: " + Long.toHexString(System.nanoTime())
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
