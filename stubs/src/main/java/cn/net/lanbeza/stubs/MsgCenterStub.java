package cn.net.lanbeza.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the message center (setting msg.center.serviceUrl), the outside server that the
 * push tasks hand SMS, e-mail, WeChat and app messages to. It listens on loopback, takes
 * POST /a/msg/msgSend/saveByJson, appends each posted message (MsgSendEntity JSON) as one line
 * to a file and answers [{"result":"true","message":"ok"}] as the push tasks expect. It sends
 * nothing on. Uses only the JDK, so it starts without a build:
 * java stubs/src/main/java/cn/net/lanbeza/stubs/MsgCenterStub.java [port=8091] [file=msgcenter.jsonl] [result=true]
 * (result "false" makes every answer a failure).
 */
public class MsgCenterStub {

	public static final String PATH = "/a/msg/msgSend/saveByJson";

	public static HttpServer start(int port, final Path file, final String result) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (!"POST".equals(exchange.getRequestMethod())) {
					exchange.sendResponseHeaders(405, -1);
					exchange.close();
					return;
				}
				String line = read(exchange.getRequestBody()).replaceAll("[\\r\\n]+", " ").trim() + "\n";
				synchronized (MsgCenterStub.class) {
					Files.write(file, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				}
				byte[] reply = ("[{\"result\":\"" + result + "\",\"message\":\"ok\"}]").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		Path file = Paths.get(args.length > 1 ? args[1] : "msgcenter.jsonl").toAbsolutePath();
		start(port, file, args.length > 2 ? args[2] : "true");
		System.out.println("message center stand-in on http://127.0.0.1:" + port + PATH + ", writing " + file);
	}
}
