package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 替身：SDK服务器（游戏的登录与支付服务器，不在此重建）。
 * 在127.0.0.1的空闲端口上应答每个POST：
 * {"code": 创建时给的code, "msg": "", "data": {"sid": 新sid, "timeout": 1800, "service": 请求的service, "data": 请求的data}}
 */
public class SdkServer {
	private final HttpServer server;
	private final AtomicInteger count = new AtomicInteger();

	public SdkServer(final int code) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				count.incrementAndGet();
				try {
					JSONObject req = new JSONObject(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
					JSONObject data = new JSONObject();
					data.put("sid", UUID.randomUUID().toString());
					data.put("timeout", 1800);
					data.put("service", req.opt("service"));
					data.put("data", req.opt("data"));
					JSONObject ans = new JSONObject();
					ans.put("code", code);
					ans.put("msg", "");
					ans.put("data", data);
					byte[] body = ans.toString().getBytes("UTF-8");
					ex.sendResponseHeaders(200, body.length);
					OutputStream out = ex.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					ex.sendResponseHeaders(400, -1);
				}
				ex.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public int count() {
		return count.get();
	}

	public void stop() {
		server.stop(0);
	}
}
