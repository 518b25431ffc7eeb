// Stand-in for the data server: GET /mapp/getData?appid=X answers with X's settings (JSON) encoded
// as StartActivity decodes them, or with nothing.
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Properties;

public class AppDataServer {

    public static HttpServer start(int port, Properties apps) throws Exception {
        String srcMap = "012345PQRSTUVWXYZnopqrstuvwxyzabcdefghijklm6789ABCDEFGHIJKLMNO";
        String dstMap = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mapp/getData", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String json = query.startsWith("appid=") ? apps.getProperty(query.substring(6)) : null;
            StringBuilder buf = new StringBuilder(json == null ? "" : Base64.getEncoder().encodeToString(json.getBytes("UTF-8")));
            for (int i = 0; i < buf.length(); i++) {
                int idx = dstMap.indexOf(buf.charAt(i));
                if (idx >= 0) {
                    buf.setCharAt(i, srcMap.charAt(idx));
                }
            }
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(buf.toString().getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        Properties apps = new Properties();
        apps.load(new FileInputStream("stubs/appdata.properties"));
        start(8888, apps);
    }
}
