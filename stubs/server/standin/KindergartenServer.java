/*
 * Stand-in for the kindergarten's server, which can't be had here. One HTTP server (JDK only) on
 * the login port answers, from what it holds in memory (standin.Data, seeded from
 * stubs/server/kindergarten.txt):
 * - the native library's requests /tcs/login, /tcs/logout, /tcs/stream (plain text lines);
 * - the forms that ToolUtils.httpost posts: /accountInfo/*, /notifyInfo/*, /growInfo/*,
 *   /cookInfo/*, /courseInfo/* (JSON answers in the keys and codes the app reads);
 * - the growth posts' pictures, GET /pic/NAME (a small generated PNG).
 * A verification code "goes to the phone": the server prints it and codeFor(phone) returns it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class KindergartenServer {
	private final Data data;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> online = new HashSet<String>();
	private final Random random = new Random();
	/** the account last logged in from the client; updatePwd names no account */
	private Data.Account lastLogin;

	private KindergartenServer(int port, Data data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static KindergartenServer start(int port) throws IOException {
		return start(port, "stubs/server/kindergarten.txt");
	}

	public static KindergartenServer start(int port, String dataFile) throws IOException {
		return new KindergartenServer(port, Data.load(dataFile));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	public synchronized boolean isOnline(String user) {
		return online.contains(user);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 13000;
		KindergartenServer s = args.length > 1 ? start(port, args[1]) : start(port);
		System.out.println("[stand-in server] listening on 127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		if (path.startsWith("/pic/")) {
			body = picture(path.substring(5));
			type = "image/png";
		} else {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String answer = answer(path, form, host != null ? host : "127.0.0.1:" + getPort());
			if (path.startsWith("/tcs/"))
				type = "text/plain; charset=UTF-8";
			body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** the answer to a form posted to path, or null for an unknown path */
	private synchronized String answer(String path, Map<String, String> f, String host) {
		switch (path) {
		case "/tcs/login":
			return login(f.get("user"), f.get("password"), f.get("version"));
		case "/tcs/logout":
			if (!data.accounts.containsKey(f.get("user")))
				return "-3";
			online.remove(f.get("user"));
			return "0";
		case "/tcs/stream":
			return stream(f);

		case "/accountInfo/checkPhone": // errorcode 1: the phone has an account, 0: not
			return codes(true, data.accounts.containsKey(f.get("phone")));
		case "/accountInfo/verifyCode": {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(f.get("phone"), code);
			System.out.println("[stand-in server] code for " + f.get("phone") + ": " + code);
			return codes(true, true);
		}
		case "/accountInfo/reg": {
			String name = f.get("username");
			boolean ok = !data.accounts.containsKey(name) && useCode(name, f.get("vcode"));
			if (ok) { // a parent, for a year, without a kindergarten yet
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.YEAR, 1);
				String expiry = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
				data.accounts.put(name, new Data.Account("account", name, f.get("pwd"), name, "0", expiry, ""));
			}
			return codes(ok, ok);
		}
		case "/accountInfo/forgetPwd": {
			Data.Account a = data.accounts.get(f.get("phone"));
			boolean ok = a != null && useCode(a.name, f.get("vcode"));
			if (ok)
				a.password = f.get("newpwd");
			return codes(ok, ok);
		}
		case "/accountInfo/updatePwd": // errorcode 1 changed, 1001 wrong old password, 0 nobody logged in
			if (lastLogin == null)
				return codes(false, false);
			if (!lastLogin.password.equals(f.get("oldpwd")))
				return Data.obj("state", Data.q("0"), "errorcode", Data.q("1001"));
			lastLogin.password = f.get("newpwd");
			return codes(true, true);
		case "/accountInfo/updUserName": {
			Data.Account a = data.accounts.get(f.get("uid"));
			boolean ok = a != null && a.password.equals(f.get("pwd"));
			if (ok)
				a.alias = f.get("uname");
			return codes(ok, ok);
		}

		case "/notifyInfo/getNotify": {
			List<Data.Notice> list = new ArrayList<Data.Notice>();
			for (Data.Notice n : data.notices)
				if (n.classid == Data.num(f.get("classid")))
					list.add(0, n);
			// newest first; among equal times the later one first
			list.sort((a, b) -> b.time.compareTo(a.time));
			List<String> items = new ArrayList<String>();
			for (Data.Notice n : page(list, f))
				items.add(Data.obj("title", Data.q(n.title), "createTime", Data.q(n.time), "context", Data.q(n.text)));
			return Data.obj("state", Data.q("1"), "errorcode", Data.q("1"), "notify", Data.arr(items));
		}
		case "/notifyInfo/uploadNotify": {
			if (!data.hasClass(Data.num(f.get("cid"))))
				return status(400);
			data.notices.add(new Data.Notice("notice", f.get("cid"), now(), f.get("title"), f.get("context")));
			return status(200);
		}

		case "/growInfo/getGrow": {
			List<Data.Grow> list = new ArrayList<Data.Grow>();
			for (Data.Grow g : data.grows)
				if (g.classid == Data.num(f.get("classid")))
					list.add(g);
			list.sort((a, b) -> a.time.equals(b.time) ? b.id - a.id : b.time.compareTo(a.time));
			List<String> items = new ArrayList<String>();
			for (Data.Grow g : page(list, f))
				items.add(growJson(g, host));
			return Data.obj("state", Data.q("1"), "errorcode", Data.q("1"), "grow", Data.arr(items));
		}
		case "/growInfo/addGrow": {
			if (!data.hasClass(Data.num(f.get("classid"))))
				return status(400);
			int id = 0;
			for (Data.Grow g : data.grows)
				id = Math.max(id, g.id);
			data.grows.add(new Data.Grow("grow", "" + (id + 1), f.get("classid"), f.get("uid"), f.get("name"), now(),
					f.get("context"), ""));
			return status(200);
		}
		case "/growInfo/updLike": {
			Data.Grow g = data.grow(Data.num(f.get("cid")));
			if (g == null)
				return status(404);
			for (String[] like : g.likes)
				if (like[0].equals(f.get("uid")))
					return status(200);
			g.likes.add(new String[] { f.get("uid"), f.get("name") });
			return status(200);
		}
		case "/growInfo/updComment": {
			Data.Grow g = data.grow(Data.num(f.get("cid")));
			if (g == null)
				return status(404);
			g.comments.add(new String[] { f.get("uid"), f.get("name"), f.get("info") });
			return status(200);
		}

		case "/cookInfo/getCook":
			return week(data.cooks, f, "c_bname", "c_baddname", "c_lname", "c_laddname", "c_dname");
		case "/cookInfo/uploadCook":
			return putDay(data.cooks, new Data.Day("cook", f.get("cid"), f.get("cookdate"),
					f.get("bkname"), f.get("bkaddname"), f.get("lcname"), f.get("lcaddname"), f.get("dnname")));
		case "/courseInfo/getCourse": // the app reads the course list under "cook" too
			return week(data.courses, f, "c_amname", "c_pmname");
		case "/courseInfo/uploadCourse":
			return putDay(data.courses, new Data.Day("course", f.get("cid"), f.get("coursedate"), f.get("courseam"), f.get("coursepm")));
		default:
			return null;
		}
	}

	/** line 1 the code; for 0, line 2 the JSON package the app's json.ParseTesTts reads */
	private String login(String user, String password, String version) {
		Data.Account a = data.accounts.get(user);
		if (a == null || !a.password.equals(password))
			return "-3";
		if (a.expiry.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0)
			return "-5";
		if (older(version, data.version))
			return "888";
		if (a.nids.isEmpty())
			return "-99";
		online.add(a.name);
		lastLogin = a;
		List<String> ts = new ArrayList<String>();
		for (Data.Ts t : data.ts)
			ts.add(Data.obj("tip", Data.q(t.tip), "tcp", "" + t.tcp, "tsp", "" + t.tsp));
		List<String> es = new ArrayList<String>();
		for (String nid : a.nids) {
			Data.Kg k = data.kgs.get(nid);
			List<String> cams = new ArrayList<String>();
			for (Data.Cam c : k.cams)
				cams.add(Data.obj("cid", "" + c.cid, "cname", Data.q(c.cname), "vas", Data.q(c.vas)));
			es.add(Data.obj("sname", Data.q(k.sname), "eip", Data.q(k.eip), "nid", Data.q(k.nid),
					"class", "" + k.classid, "ecp", "" + k.ecp, "esp", "" + k.esp, "erp", "" + k.erp,
					"cam", Data.arr(cams)));
		}
		return "0\n" + Data.obj("ts", Data.arr(ts), "es", Data.arr(es), "user", Data.q(a.alias), "type", "" + a.type);
	}

	/** true when the client's dotted version is below the one the server holds */
	private static boolean older(String client, String held) {
		String[] c = client == null ? new String[0] : client.split("\\.");
		String[] h = held.split("\\.");
		for (int i = 0; i < Math.max(c.length, h.length); i++) {
			int diff = Data.num(i < c.length ? c[i] : "0") - Data.num(i < h.length ? h[i] : "0");
			if (diff != 0)
				return diff < 0;
		}
		return false;
	}

	/** 0 and "WIDTH HEIGHT COLOR" for a camera or a four-screen page; -7 a node or camera the user may not see; -8 no such recording */
	private String stream(Map<String, String> f) {
		String user = f.get("user");
		Data.Account a = user == null || user.isEmpty() ? lastLogin : data.accounts.get(user);
		Data.Kg k = data.kgs.get(f.get("node"));
		Data.Cam cam = null;
		int cid = Data.num(f.get("camera"));
		boolean page = false;
		if (a != null && k != null && a.nids.contains(k.nid)) {
			for (Data.Cam c : k.cams)
				if (c.cid == cid)
					cam = c;
			// the four-screen grid asks for its page n of four cameras as camera 0xff - n
			page = cam == null && cid <= 0xff && (0xff - cid) * 4 < k.cams.size();
		}
		if (cam == null && !page)
			return "-7";
		if ("0".equals(f.get("stream"))) { // a recording: it must lie in the past and end after its start
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			fmt.setLenient(false);
			try {
				Date start = fmt.parse(f.get("start")), end = fmt.parse(f.get("end"));
				if (!end.after(start) || start.after(new Date()))
					return "-8";
			} catch (ParseException | NullPointerException e) {
				return "-8";
			}
		}
		return "0\n640 360 " + (0xFF000000 | (cid * 0x3A5F7 & 0xFFFFFF));
	}

	/** the comments, likes and pictures go as JSON text in strings, "null" when there are none */
	private String growJson(Data.Grow g, String host) {
		List<String> comments = new ArrayList<String>(), likes = new ArrayList<String>(), pics = new ArrayList<String>();
		for (String[] c : g.comments)
			comments.add(Data.obj("name", Data.q(c[1]), "info", Data.q(c[2]), "id", Data.q(c[0])));
		for (String[] l : g.likes)
			likes.add(Data.obj("name", Data.q(l[1]), "id", Data.q(l[0])));
		for (int i = 0; i < g.pics.size(); i++)
			pics.add(Data.obj("" + (i + 1), Data.q("http://" + host + "/pic/" + g.pics.get(i))));
		return Data.obj("t_cid", Data.q("" + g.id), "t_classid", Data.q("" + g.classid),
				"t_comment", Data.q(comments.isEmpty() ? "null" : Data.arr(comments)),
				"t_like", Data.q(likes.isEmpty() ? "null" : Data.arr(likes)),
				"t_picurl", Data.q(pics.isEmpty() ? "null" : Data.arr(pics)),
				"t_publish", Data.q(g.uid), "t_time", Data.q(g.time), "t_name", Data.q(g.name),
				"t_context", Data.q(g.text));
	}

	/** a class's days from stime to etime (yyyy-MM-dd), in date order, under "cook" */
	private String week(List<Data.Day> days, Map<String, String> f, String... keys) {
		List<Data.Day> list = new ArrayList<Data.Day>();
		for (Data.Day d : days)
			if (d.classid == Data.num(f.get("classid")) && d.date.compareTo(f.get("stime")) >= 0
					&& d.date.compareTo(f.get("etime")) <= 0)
				list.add(d);
		list.sort((a, b) -> a.date.compareTo(b.date));
		List<String> items = new ArrayList<String>();
		for (Data.Day d : list) {
			List<String> kv = new ArrayList<String>();
			kv.add("c_date");
			kv.add(Data.q(d.date));
			for (int i = 0; i < keys.length; i++) {
				kv.add(keys[i]);
				kv.add(Data.q(d.values[i]));
			}
			items.add(Data.obj(kv.toArray(new String[0])));
		}
		return Data.obj("state", Data.q("1"), "errorcode", Data.q("1"), "cook", Data.arr(items));
	}

	/** sets the class's day (replacing what it held for that date) */
	private String putDay(List<Data.Day> days, Data.Day day) {
		if (!data.hasClass(day.classid))
			return status(400);
		days.removeIf(d -> d.classid == day.classid && d.date.equals(day.date));
		days.add(day);
		return status(200);
	}

	/** items spage..epage (both counted from 0, inclusive) */
	private static <T> List<T> page(List<T> list, Map<String, String> f) {
		int s = Math.max(0, Data.num(f.get("spage"))), e = Math.min(list.size(), Data.num(f.get("epage")) + 1);
		return s < e ? list.subList(s, e) : Collections.<T>emptyList();
	}

	private boolean useCode(String phone, String code) {
		boolean ok = code != null && code.equals(codes.get(phone));
		if (ok)
			codes.remove(phone);
		return ok;
	}

	private static String codes(boolean done, boolean one) {
		return Data.obj("state", Data.q(done ? "1" : "0"), "errorcode", Data.q(one ? "1" : "0"));
	}

	private static String status(int code) {
		return Data.obj("statusCode", Data.q("" + code));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** a 32x32 PNG in a colour of its own for a picture some post holds, else null */
	private byte[] picture(String name) throws IOException {
		synchronized (this) {
			boolean held = false;
			for (Data.Grow g : data.grows)
				held |= g.pics.contains(name);
			if (!held)
				return null;
		}
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() * 0x3A5F7 & 0xFFFFFF;
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 32; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
