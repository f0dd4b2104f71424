/*
 * Stand-in for the outside servers the app talks to, which can't be reached here: the speed-test
 * hosts (SpeedConstants: the download file, the upload target) and the news feed
 * (GlobalConst.NEWS_URL_FORMAT, its pictures and pages). One HTTP server on 127.0.0.1:80;
 * stubs/setup.sh points the hosts' names at this machine in /etc/hosts and starts it.
 *
 * Run: java stubs/server/StubServer.java [data folder, default stubs/server]
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final String DOWNLOAD_PATH = "/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
    static final String NEWS_PATH = "/v1/news/tiantian";
    static final int DOWNLOAD_SIZE = 3 * 1024 * 1024;
    /** Bytes sent or read per 50 ms: about 1 MB/s down, 512 KB/s up. */
    static final int DOWNLOAD_STEP = 52 * 1024;
    static final int UPLOAD_STEP = 26 * 1024;
    static final int PAGE_SIZE = 10;

    static List<String> items;
    static byte[] picture;
    static final AtomicInteger feedRequests = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server");
        items = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("news.jsonl"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                items.add(line.trim());
            }
        }
        picture = Files.readAllBytes(data.resolve("placeholder.png"));
        try (ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("stub server on 127.0.0.1:80");
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] request = readLine(in).split(" ");
            long length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Long.parseLong(header.substring(15).trim());
                }
            }
            String path = path(request.length > 1 ? request[1] : "/");
            if (request[0].equals("GET") && path.equals(DOWNLOAD_PATH)) {
                download(out);
            } else if (request[0].equals("POST") && path.equals("/")) {
                upload(in, length);
                respond(out, 200, "text/plain", new byte[0]);
            } else if (request[0].equals("GET") && path.equals(NEWS_PATH)) {
                respond(out, 200, "application/json", feedPage().getBytes(StandardCharsets.UTF_8));
            } else if (request[0].equals("GET") && path.startsWith("/img/")) {
                respond(out, 200, "image/png", picture);
            } else {
                String html = request[0].equals("GET") && path.startsWith("/news/") ? page(path.substring(6)) : null;
                if (html != null) {
                    respond(out, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("connection ended: " + e);
        }
    }

    /** The path of an origin-form or absolute-form request target, without its query. */
    static String path(String target) {
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', 7);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int query = target.indexOf('?');
        return query < 0 ? target : target.substring(0, query);
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** A file of random bytes, sent a step each 50 ms. */
    static void download(OutputStream out) throws IOException, InterruptedException {
        String head = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + DOWNLOAD_SIZE
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        byte[] chunk = new byte[DOWNLOAD_STEP];
        Random random = new Random();
        for (int sent = 0; sent < DOWNLOAD_SIZE; sent += chunk.length) {
            random.nextBytes(chunk);
            out.write(chunk, 0, Math.min(chunk.length, DOWNLOAD_SIZE - sent));
            out.flush();
            Thread.sleep(50);
        }
    }

    /** Reads the whole body, a step each 50 ms. */
    static void upload(InputStream in, long length) throws IOException, InterruptedException {
        byte[] chunk = new byte[UPLOAD_STEP];
        for (long left = length; left > 0; ) {
            int read = in.read(chunk, 0, (int) Math.min(chunk.length, left));
            if (read < 0) {
                throw new IOException("body ended " + left + " bytes early");
            }
            left -= read;
            Thread.sleep(50);
        }
    }

    /** The next page of the feed's items; the pages follow each other round the data file. */
    static String feedPage() {
        int pages = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int from = feedRequests.getAndIncrement() % pages * PAGE_SIZE;
        List<String> page = items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
        return "{\"code\":0,\"msg\":\"\",\"res\":[" + String.join(",", page) + "]}";
    }

    /** The web page of the item with this id: its title and description. */
    static String page(String id) {
        for (String item : items) {
            if (id.equals(field(item, "id"))) {
                return "<html><head><title>" + field(item, "title") + "</title></head><body><h1>"
                        + field(item, "title") + "</h1><p>" + field(item, "desc") + "</p></body></html>";
            }
        }
        return null;
    }

    static String field(String item, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(item);
        return m.find() ? m.group(1) : "";
    }
}
