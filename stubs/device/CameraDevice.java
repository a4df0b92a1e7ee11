// CameraDevice: a plain stand-in for the Wi-Fi camera device, written for this project's start
// command and tests (the real device is not rebuilt). It answers what the app sends, computed from
// each request: the UDP 8199 handshake, the UDP 8196 search and W5 frames, and on TCP 80 and 8196
// the "CWP<len>@<json>" commands and HTTP (probe, other queries, MJPEG stream).
// Run (JDK only): java stubs/device/CameraDevice.java <expectedSsid> <versionText>
// It prints each command it took to stdout, one line each, and runs until killed.

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.DatagramChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CameraDevice {
	static final int SIZE = 176; // DataStruct: cmd, iPadID, iPadName, curApSSID, serverIP, expApSSID, rtspIP, verified, streaming
	static String sExpSSID;
	static String sVersion;
	// bodies of the CW_JSON_Set* commands, by the name after "CW_JSON_Set"
	static final Map<String, Object> sStore = Collections.synchronizedMap(new HashMap<>());
	// the colour settings, 50 before any Set; every other setting starts at 0
	static final List<String> COLOURS = List.of("Bright", "Contrast", "Saturate", "Sharpness", "Noise", "Hue");
	// the stream's sizes by CW_JSON_SetVideoEncodeEx's VideoSize (the app's resolution rows, in order)
	static final int[][] SIZES = { { 640, 480 }, { 1280, 720 }, { 1920, 1080 }, { 2592, 1944 } };

	interface Task {
		void run() throws Exception;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java CameraDevice.java <expectedSsid> <versionText>");
			System.exit(2);
		}
		System.setProperty("java.awt.headless", "true");
		sExpSSID = args[0];
		sVersion = args[1];
		DatagramSocket hello = udpSocket(8199);
		DatagramSocket control = udpSocket(8196);
		ServerSocket web = tcpServer(80);
		ServerSocket cmd = tcpServer(8196);
		start(() -> handshake(hello));
		start(() -> udp(control));
		start(() -> accept(web));
		start(() -> accept(cmd));
		log("device ready");
	}

	static synchronized void log(String line) {
		System.out.println(line);
		System.out.flush();
	}

	static void start(Task task) {
		new Thread(() -> {
			try {
				task.run();
			} catch (Exception e) {
				System.err.println("device: " + e);
			}
		}).start();
	}

	// IPv4 sockets on 0.0.0.0 (channels, so the family does not depend on the JVM's IPv6 default)
	static DatagramSocket udpSocket(int port) throws IOException {
		return DatagramChannel.open(StandardProtocolFamily.INET).bind(new InetSocketAddress("0.0.0.0", port)).socket();
	}

	static ServerSocket tcpServer(int port) throws IOException {
		ServerSocketChannel ch = ServerSocketChannel.open(StandardProtocolFamily.INET);
		ch.setOption(StandardSocketOptions.SO_REUSEADDR, true);
		return ch.bind(new InetSocketAddress("0.0.0.0", port), 50).socket();
	}

	// ---- UDP 8199: DataStruct handshake ----

	static void handshake(DatagramSocket sock) throws IOException {
		byte[] buf = new byte[2048];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			sock.receive(p);
			ByteBuffer in = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
			if (p.getLength() < SIZE || in.getInt(0) == 1)
				continue; // too short, or a reply
			String pad = text(buf, 4, 33);
			String cur = text(buf, 70, 33);
			int verified = cur.equals(sExpSSID) ? 1 : 0;
			String own = ownAddress(p.getAddress());
			ByteBuffer out = ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN);
			out.putInt(1);
			out.put(buf, 4, 33 * 3); // iPadID, iPadName, curApSSID as sent
			out.put(field(own, 16));
			out.put(field(sExpSSID, 33));
			out.put(field(own, 16));
			out.putInt(verified);
			out.putInt(0);
			sock.send(new DatagramPacket(out.array(), SIZE, p.getSocketAddress()));
			log("handshake pad=" + pad + " ssid=" + cur + " verified=" + verified);
		}
	}

	// NUL-terminated text of a fixed field
	static String text(byte[] b, int off, int n) {
		int len = 0;
		while (len < n && b[off + len] != 0)
			len++;
		return new String(b, off, len, StandardCharsets.UTF_8);
	}

	// a NUL-padded field that keeps at least one NUL
	static byte[] field(String s, int n) {
		byte[] d = s.getBytes(StandardCharsets.UTF_8);
		return Arrays.copyOf(Arrays.copyOf(d, Math.min(d.length, n - 1)), n);
	}

	// this device's address as the peer sees it (the route's source address)
	static String ownAddress(InetAddress peer) throws IOException {
		try (DatagramSocket s = new DatagramSocket()) {
			s.connect(peer, 9);
			return s.getLocalAddress().getHostAddress();
		}
	}

	// ---- UDP 8196: W5 frames and search ----

	static void udp(DatagramSocket sock) throws IOException {
		byte[] buf = new byte[2048];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			sock.receive(p);
			byte[] d = Arrays.copyOf(buf, p.getLength());
			byte[] reply;
			if (d.length >= 2 && (d[0] & 0xff) >= 0x80) {
				reply = w5(d);
			} else {
				log("search " + new String(d, StandardCharsets.UTF_8));
				reply = d;
			}
			if (reply != null)
				sock.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
		}
	}

	// head byte, text, checksum = (0xff - sum of the text bytes) & 0xff; replies end with 0xDC
	static byte[] w5(byte[] d) {
		String head = String.format("%02x", d[0] & 0xff);
		String text = new String(d, 1, d.length - 2, StandardCharsets.UTF_8);
		int sum = 0;
		for (int i = 1; i < d.length - 1; i++)
			sum += d[i] & 0xff;
		if (((0xff - sum) & 0xff) != (d[d.length - 1] & 0xff)) {
			log("w5 rejected " + head + " " + text);
			return null;
		}
		log("w5 " + head + " " + text);
		String answer = (d[0] & 0xff) == 0xc2 && text.equals("ver") ? sVersion : "OK";
		byte[] a = answer.getBytes(StandardCharsets.UTF_8);
		byte[] r = Arrays.copyOf(a, a.length + 1);
		r[a.length] = (byte) 0xdc;
		return r;
	}

	// ---- TCP 80 and 8196: CWP JSON commands or HTTP ----

	static void accept(ServerSocket server) throws IOException {
		while (true) {
			Socket s = server.accept();
			start(() -> connection(s));
		}
	}

	static void connection(Socket s) throws Exception {
		try (s) {
			s.setSoTimeout(10000);
			BufferedInputStream in = new BufferedInputStream(s.getInputStream());
			in.mark(3);
			byte[] first = in.readNBytes(3);
			in.reset();
			if (Arrays.equals(first, "CWP".getBytes(StandardCharsets.US_ASCII)))
				json(s, in);
			else
				http(s, in);
		}
	}

	static void json(Socket s, InputStream in) throws IOException {
		String req = new String(in.readAllBytes(), StandardCharsets.UTF_8); // the client half-closes
		int at = req.indexOf('@');
		String text = req.substring(at + 1);
		try {
			text = text.substring(0, Math.min(Integer.parseInt(req.substring(3, at)), text.length()));
		} catch (RuntimeException e) {
			// no usable length: take the whole rest
		}
		Map<String, Object> msg = map(new Json(text).parse());
		Map<String, Object> head = map(msg.get("head"));
		String action = String.valueOf(head.get("action"));
		Object body = msg.get("body");
		log("json " + action + " " + Json.write(body));
		Object reply = body;
		if (action.equals("CW_JSON_GetDeviceInfo")) {
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("DeviceName", sExpSSID);
			info.put("HardwareVersion", "HW.01.00.00");
			info.put("SoftWareVersion", sVersion);
			info.put("DeviceID", String.format("%08X", sExpSSID.hashCode()));
			reply = info;
		} else if (action.startsWith("CW_JSON_Set")) {
			sStore.put(action.substring(11), body);
		} else if (action.startsWith("CW_JSON_Get")) {
			String key = action.substring(11);
			synchronized (sStore) {
				reply = sStore.containsKey(key) ? sStore.get(key) : starting(body);
			}
		}
		head.put("code", 0);
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("head", head);
		out.put("body", reply);
		String js = Json.write(out);
		OutputStream os = s.getOutputStream();
		os.write(("CWP" + js.length() + "@" + js).getBytes(StandardCharsets.UTF_8));
		os.flush();
	}

	// the device's own starting values of the fields a Get names
	static Map<String, Object> starting(Object request) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : map(request).keySet())
			m.put(k, COLOURS.contains(k) ? 50L : 0L);
		return m;
	}

	// a field of the last CW_JSON_SetVideoEncodeEx's first stream, or the value before any
	static int encode(String field, int start) {
		Object set = sStore.get("VideoEncodeEx");
		Object v = set instanceof List && !((List<?>) set).isEmpty() ? map(((List<?>) set).get(0)).get(field) : null;
		return v instanceof Number ? ((Number) v).intValue() : start;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	static void http(Socket s, InputStream in) throws IOException {
		String request = line(in);
		for (String h = line(in); h != null && !h.isEmpty(); h = line(in))
			; // headers are not needed
		String[] parts = request == null ? new String[0] : request.split(" ");
		String method = parts.length > 0 ? parts[0] : "";
		String path = parts.length > 1 ? parts[1] : "/";
		OutputStream out = s.getOutputStream();
		if (path.contains("action=stream")) {
			log("http stream");
			stream(out);
			return;
		}
		log("http " + method + " " + path);
		byte[] body = "OK".getBytes(StandardCharsets.US_ASCII);
		out.write(("HTTP/1.1 200 OK\r\nServer: OstecWireless\r\nVer: " + sVersion
				+ "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	// one CRLF or LF line, null at the end of the stream
	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		String l = b.toString(StandardCharsets.ISO_8859_1);
		return l.endsWith("\r") ? l.substring(0, l.length() - 1) : l;
	}

	// multipart MJPEG at the size and rate of the last CW_JSON_SetVideoEncodeEx (640x480 at 15
	// before any), until a write fails (the client closed)
	static void stream(OutputStream out) {
		try {
			out.write(("HTTP/1.0 200 OK\r\nServer: OstecWireless\r\nCache-Control: no-cache\r\n"
					+ "Connection: close\r\nContent-Type: multipart/x-mixed-replace;boundary=frame\r\n\r\n")
					.getBytes(StandardCharsets.US_ASCII));
			for (int n = 0; ; n++) {
				int[] size = SIZES[Math.max(0, Math.min(SIZES.length - 1, encode("VideoSize", 0)))];
				byte[] jpeg = frame(n, size[0], size[1]);
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(1000 / Math.max(1, encode("VideoFramerate", 15)));
			}
		} catch (IOException | InterruptedException e) {
			// client gone
		}
	}

	// a shifting background, a moving square and the frame number as 16 blocks (white = 1), drawn
	// on 320x240 and scaled to w x h
	static byte[] frame(int n, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.scale(w / 320.0, h / 240.0);
		g.setColor(Color.getHSBColor((n % 100) / 100f, 0.6f, 0.8f));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.YELLOW);
		g.fillRect(n * 6 % 280, 60 + (int) (50 * Math.sin(n / 6.0)), 40, 40);
		for (int i = 0; i < 16; i++) {
			g.setColor((n >> (15 - i) & 1) == 1 ? Color.WHITE : Color.BLACK);
			g.fillRect(8 + i * 19, 210, 15, 20);
		}
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", b);
		return b.toByteArray();
	}

	// ---- a small JSON reader and writer: objects keep their field order, integers stay integers ----

	static class Json {
		private final String s;
		private int p;

		Json(String s) {
			this.s = s;
		}

		Object parse() {
			Object v = value();
			skip();
			if (p != s.length())
				throw error();
			return v;
		}

		private Object value() {
			skip();
			char c = peek();
			if (c == '{')
				return object();
			if (c == '[')
				return array();
			if (c == '"')
				return string();
			for (String word : new String[] { "true", "false", "null" }) {
				if (s.startsWith(word, p)) {
					p += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			return number();
		}

		private Map<String, Object> object() {
			Map<String, Object> m = new LinkedHashMap<>();
			p++;
			skip();
			if (peek() == '}') {
				p++;
				return m;
			}
			while (true) {
				skip();
				if (peek() != '"')
					throw error();
				String key = string();
				skip();
				if (next() != ':')
					throw error();
				m.put(key, value());
				skip();
				char c = next();
				if (c == '}')
					return m;
				if (c != ',')
					throw error();
			}
		}

		private List<Object> array() {
			List<Object> l = new ArrayList<>();
			p++;
			skip();
			if (peek() == ']') {
				p++;
				return l;
			}
			while (true) {
				l.add(value());
				skip();
				char c = next();
				if (c == ']')
					return l;
				if (c != ',')
					throw error();
			}
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			p++;
			while (true) {
				char c = next();
				if (c == '"')
					return b.toString();
				if (c != '\\') {
					b.append(c);
					continue;
				}
				c = next();
				switch (c) {
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'u':
					if (p + 4 > s.length())
						throw error();
					b.append((char) Integer.parseInt(s.substring(p, p + 4), 16));
					p += 4;
					break;
				default: b.append(c); // " \ /
				}
			}
		}

		private Object number() {
			int start = p;
			while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0)
				p++;
			String t = s.substring(start, p);
			if (t.isEmpty())
				throw error();
			if (t.matches("-?\\d+"))
				return t.length() < 19 ? (Object) Long.valueOf(t) : new BigInteger(t);
			return Double.valueOf(t);
		}

		private void skip() {
			while (p < s.length() && Character.isWhitespace(s.charAt(p)))
				p++;
		}

		private char peek() {
			if (p >= s.length())
				throw error();
			return s.charAt(p);
		}

		private char next() {
			char c = peek();
			p++;
			return c;
		}

		private IllegalArgumentException error() {
			return new IllegalArgumentException("bad JSON at " + p);
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(v, b);
			return b.toString();
		}

		private static void write(Object v, StringBuilder b) {
			if (v instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					b.append(sep);
					quote(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
					sep = ",";
				}
				b.append('}');
			} else if (v instanceof List) {
				b.append('[');
				String sep = "";
				for (Object o : (List<?>) v) {
					b.append(sep);
					write(o, b);
					sep = ",";
				}
				b.append(']');
			} else if (v instanceof String) {
				quote((String) v, b);
			} else if (v instanceof Double && ((Double) v).isInfinite()) {
				b.append("null");
			} else {
				b.append(v); // numbers, booleans, null
			}
		}

		// '@' is escaped too: the app splits the reply at the first '@'
		private static void quote(String s, StringBuilder b) {
			b.append('"');
			for (char c : s.toCharArray()) {
				switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20 || c == '@')
						b.append(String.format("\\u%04x", (int) c));
					else
						b.append(c);
				}
			}
			b.append('"');
		}
	}
}
