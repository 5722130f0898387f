// Local stand-in for api.alternative.me /fng/?limit=N: daily values from a file, newest first
// (property fng.data, default stubs/fng-days.txt; re-read per request).
package stubs;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;

public class FngServer {
  private final HttpServer server;

  private FngServer(HttpServer server) { this.server = server; }

  public static FngServer start(int port) throws IOException {
    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    s.createContext("/", FngServer::handle);
    s.start();
    return new FngServer(s);
  }

  public int port() { return server.getAddress().getPort(); }

  public void stop() { server.stop(0); }

  public static void main(String[] args) throws IOException {
    FngServer f = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    System.out.println("http://127.0.0.1:" + f.port() + "/fng/");
  }

  private static void handle(HttpExchange x) throws IOException {
    byte[] out = {};
    int code = 404;
    if (x.getRequestURI().getPath().equals("/fng/")) {
      var lines = Files.readAllLines(Path.of(System.getProperty("fng.data", "stubs/fng-days.txt")));
      int n = 1;
      String q = x.getRequestURI().getQuery();
      // Only limit is read; the real API also takes format and date_format, which are ignored
      // here.
      if (q != null) for (String p : q.split("&")) if (p.startsWith("limit=")) n = Integer.parseInt(p.substring(6));
      if (n == 0 || n > lines.size()) n = lines.size();
      long now = System.currentTimeMillis() / 1000, today = now - now % 86400;
      StringBuilder b = new StringBuilder("{\"name\":\"Fear and Greed Index\",\"data\":[");
      for (int i = 0; i < n; i++) {
        int v = Integer.parseInt(lines.get(i).trim());
        b.append(i > 0 ? "," : "").append("{\"value\":\"").append(v).append("\",\"value_classification\":\"")
            .append(v < 25 ? "Extreme Fear" : v < 47 ? "Fear" : v < 55 ? "Neutral" : v < 76 ? "Greed" : "Extreme Greed")
            .append("\",\"timestamp\":\"").append(today - i * 86400L)
            .append(i == 0 ? "\",\"time_until_update\":\"" + (today + 86400 - now) : "").append("\"}");
      }
      out = b.append("],\"metadata\":{\"error\":null}}").toString().getBytes("UTF-8");
      code = 200;
      x.getResponseHeaders().set("Content-Type", "application/json");
    }
    x.sendResponseHeaders(code, out.length > 0 ? out.length : -1);
    try (OutputStream o = x.getResponseBody()) { o.write(out); }
  }
}
