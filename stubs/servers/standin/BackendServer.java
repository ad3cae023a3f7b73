/*
 * Stand-in for the tourism office's HTTP backend: the server behind rootRUL, protectRUL and
 * versionserver of config.properties (the app's Constant1 URLs, the protect-info page, the
 * error-log upload), plus its media files and the camera streams that the video platform's
 * PlayResp points at. Every answer is computed from stubs/data/backend.json (filter, page,
 * count, group, aggregate); dates in the data are day offsets from the day the server starts.
 * The system property standin.data names another data file (read at start()).
 * Start alone: mvn -q -o test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.BackendServer
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class BackendServer
{
	public static final int PORT = 8090;
	static final String ROOT = "http://127.0.0.1:" + PORT + "/";
	static final File DATA = new File("stubs/data/backend.json");
	static final File MEDIA = new File("stubs/data/media");

	private static HttpServer server;
	private static ExecutorService pool;
	private static JSONObject data;
	private static LocalDateTime started;

	public static synchronized void start() throws IOException
	{
		if (server != null)
			return;
		System.setProperty("java.awt.headless", "true");
		try
		{
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data", DATA.getPath()))), StandardCharsets.UTF_8));
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
		started = LocalDateTime.now();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-standin");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setExecutor(pool);
		server.createContext("/", BackendServer::handle);
		server.start();
	}

	public static synchronized void stop()
	{
		if (server == null)
			return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
	}

	public static void main(String[] args) throws IOException
	{
		start();
		System.out.println("backend stand-in on " + ROOT);
	}

	interface Row
	{
		JSONObject apply(JSONObject o) throws Exception;
	}

	static void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath().substring(1);
		try
		{
			if (path.startsWith("media/"))
			{
				File f = new File(MEDIA, Paths.get(path.substring(6)).getFileName().toString());
				if (f.isFile())
					send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
				else
					send(ex, 404, "text/plain", "no such file".getBytes());
			}
			else if (path.startsWith("stream/"))
				stream(ex, path.substring(7));
			else if (path.equals("appserives/Services.aspx"))
				send(ex, 200, "text/plain", upload(ex));
			else
			{
				JSONObject out = answer(path, params(ex));
				if (out == null)
					send(ex, 404, "text/plain", ("unknown path " + path).getBytes());
				else
					send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	static String type(String name)
	{
		return name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg";
	}

	/** Query string and urlencoded body merged; the first of repeated names wins; empty segments are skipped. */
	static Map<String, String> params(HttpExchange ex) throws IOException
	{
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String seg : (Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + body).split("&"))
		{
			int eq = seg.indexOf('=');
			if (!seg.isEmpty())
				p.putIfAbsent(URLDecoder.decode(eq < 0 ? seg : seg.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(seg.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	/** A parameter, with "" for absent, empty or the text "null". */
	static String q(Map<String, String> p, String key)
	{
		String v = p.get(key);
		return v == null || v.equals("null") ? "" : v;
	}

	/** A filter: no value means no filter, otherwise equality with the row's field. */
	static boolean is(Map<String, String> p, String key, JSONObject o)
	{
		return q(p, key).isEmpty() || q(p, key).equals(o.optString(key));
	}

	static JSONObject env(int total, Object x) throws JSONException
	{
		return new JSONObject().put("total", total).put("data", x).put("rows", x);
	}

	static List<JSONObject> all(String kind) throws JSONException
	{
		return objs(data.getJSONArray(kind));
	}

	static List<JSONObject> objs(JSONArray a) throws JSONException
	{
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** The first row of kind whose key equals value, or an empty object (every optString ""). */
	static JSONObject find(String kind, String key, String value) throws JSONException
	{
		for (JSONObject o : all(kind))
			if (o.optString(key).equals(value))
				return o;
		return new JSONObject();
	}

	static JSONObject pick(JSONObject o, String... keys) throws JSONException
	{
		JSONObject r = new JSONObject();
		for (String k : keys)
			r.put(k, o.optString(k));
		return r;
	}

	static String day(long offset)
	{
		return started.toLocalDate().plusDays(offset).toString();
	}

	/** Filters by region, levels, resourcecode (equality) and name (substring of nameKey), then pages. */
	static JSONObject list(Map<String, String> p, List<JSONObject> src, String nameKey, Row row) throws Exception
	{
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : src)
			if (is(p, "region", o) && is(p, "levels", o) && is(p, "resourcecode", o) && o.optString(nameKey).contains(q(p, "name")))
				rows.add(row.apply(o));
		int size = q(p, "pageSize").isEmpty() ? rows.size() : Integer.parseInt(q(p, "pageSize"));
		int from = q(p, "pageNo").isEmpty() ? 0 : (Integer.parseInt(q(p, "pageNo")) - 1) * size;
		return env(rows.size(), new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
	}

	static JSONObject answer(String path, Map<String, String> p) throws Exception
	{
		String code = q(p, "resourcecode");
		switch (path)
		{
		case "appUser/loginToMAC":
		{
			JSONObject d = find("devices", "deviceid", q(p, "deviceid"));
			return d.has("deviceid") ? env(1, d) : env(0, "");
		}
		case "appUser/registerToPhone":
			synchronized (BackendServer.class)
			{
				JSONObject d = find("devices", "deviceid", q(p, "deviceid"));
				if (!d.has("deviceid"))
					data.getJSONArray("devices").put(d = new JSONObject().put("deviceid", q(p, "deviceid"))
							.put("username", "用户" + (data.getJSONArray("devices").length() + 1)));
				return env(1, d);
			}
		case "appDict/dictType":
		{
			JSONArray a = data.getJSONObject("dicts").optJSONArray(q(p, "pkey"));
			return a == null ? env(0, new JSONArray()) : env(a.length(), a);
		}
		case "appRegion/regionList":
			return list(p, all("regions"), "cityname", o -> pick(o, "cityname", "region"));
		case "appScencyImage/scencyImageList":
			return list(p, all("scenics").stream().filter(o -> o.optBoolean("banner")).collect(Collectors.toList()), "name",
					o -> pick(o, "resourcecode").put("urlphoto", o.getString("urlphoto").split(",")[0]));
		case "appScency/hotScencyList":
			return list(p, all("scenics").stream().filter(o -> o.optBoolean("hot")).collect(Collectors.toList()), "name",
					o -> new JSONObject().put("sname", o.getString("name")).put("resourcecode", o.getString("resourcecode")));
		case "appScency/scencyList":
			return list(p, all("scenics"), "name", o -> pick(o, "resourcecode", "name", "levels", "region", "address", "coordinate_x", "coordinate_y", "phone"));
		case "appHotel/hotelList":
			return list(p, all("hotels"), "name", o -> pick(o, "name", "levels", "region", "address", "phone", "coordinate_x", "coordinate_y"));
		case "appTravel/travelList":
			return list(p, all("agencies"), "name", BackendServer::agency);
		case "appGuide/guideList":
			return list(p, all("guides"), "name", BackendServer::guide);
		case "appBus/busList":
			return list(p, all("buses"), "busnum", BackendServer::bus);
		case "appBus/busNum":
		{
			int n = list(p, all("buses"), "busnum", o -> o).getInt("total");
			return env(n, n);
		}
		case "appBus/buslocusDataList":
			return list(p, points(find("buses", "busnum", q(p, "busnum"))), "", o -> o);
		case "appTours/toursList":
			return list(p, all("tours").stream().filter(o -> {
				LocalDate a = started.toLocalDate().plusDays(o.optInt("arrive"));
				return (q(p, "year").isEmpty() || a.getYear() == Integer.parseInt(q(p, "year")))
						&& (q(p, "month").isEmpty() || a.getMonthValue() == Integer.parseInt(q(p, "month")));
			}).collect(Collectors.toList()), "tname", BackendServer::tour);
		case "appTours/toursDetailList":
		{
			JSONObject t = find("tours", "id", q(p, "id"));
			List<JSONObject> days = objs(t.optJSONArray("plans"));
			for (int i = 0; i < days.size(); i++)
				days.set(i, pick(days.get(i), "journey", "hotel").put("time", day(t.getInt("arrive") + i)));
			return list(p, days, "journey", o -> o);
		}
		case "appEmergency/emergencyList":
			return list(p, all("emergencies").stream().sorted(Comparator.comparing((JSONObject o) -> o.optLong("day"))
					.thenComparing(o -> o.optString("at")).reversed()).collect(Collectors.toList()), "name", BackendServer::report);
		case "appEmergency/saveEmergency":
		{
			JSONObject r = new JSONObject();
			for (String k : new String[] {"name", "scencyName", "content", "reportyeo", "phone", "image", "video", "audio"})
				r.put(k, q(p, k).isEmpty() && k.matches("image|video|audio") ? "无" : q(p, k));
			r.put("day", ChronoUnit.DAYS.between(started.toLocalDate(), LocalDate.now()))
					.put("at", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
			// The report is kept only in the in-memory data, not in backend.json. After stop() and
			// start() reload the file, the report no longer shows up in emergencyList, unlike on
			// the office backend.
			data.getJSONArray("emergencies").put(r);
			return env(1, report(r));
		}
		case "appAddress/addressList":
			return list(p, all("contacts"), "name", o -> pick(o, "name", "unit", "department", "phone"));
		case "appVideo/videoList":
			return list(p, all("scenics").stream().filter(o -> o.optJSONArray("cameras").length() > 0).collect(Collectors.toList()), "name", o -> {
				List<String> m = new ArrayList<>();
				for (JSONObject cam : objs(o.getJSONArray("cameras")))
					m.add(cam.getString("name") + "," + cam.getString("addr") + ",," + cam.getString("state") + ",," + cam.getString("playurl"));
				return pick(o, "resourcecode", "name", "levels", "region").put("mname", String.join("&", m));
			});
		case "appVideo/videoCountByCity":
			return list(p, all("regions"), "cityname", o -> new JSONObject().put("name", o.getString("cityname")).put("region", o.getString("region"))
					.put("total", all("scenics").stream().filter(s -> s.optString("region").equals(o.optString("region")))
							.mapToInt(s -> s.optJSONArray("cameras").length()).sum()));
		case "appScency/scencyGroup":
			return group(p, "scenics", "viewType_0");
		case "appHotel/hotelGroup":
			return group(p, "hotels", "hotelStarLevel_0");
		case "appTravel/travelGroup":
			return group(p, "agencies", "travelLevel_0");
		case "appGuide/guideGroup":
			return group(p, "guides", "guideLevel_0");
		case "appWeather/weatherSeven":
		{
			String region = q(p, "region");
			if (region.isEmpty())
				region = code.isEmpty() ? all("regions").get(0).getString("region") : find("scenics", "resourcecode", code).optString("region");
			JSONArray w = weather(region);
			return env(w.length(), w);
		}
		case "appScency/scencyDetails":
		{
			JSONObject s = find("scenics", "resourcecode", code);
			if (!s.has("resourcecode"))
				return env(0, "");
			String region = s.getString("region");
			JSONObject w = weather(region).getJSONObject(0);
			int hour = LocalTime.now().getHour();
			return env(1, pick(s, "resourcecode", "name").put("cityname", find("regions", "region", region).optString("cityname")).put("regionid", region)
					.put("wt", w.getString("txt_d")).put("wind", w.getString("wind")).put("t1", w.getString("min")).put("t2", w.getString("max"))
					.put("real", String.valueOf(visits(code, (c, v) -> v[0] == 0 && v[1] == hour ? c : null).getOrDefault(code, 0)))
					.put("maxpeople", s.getString("maxpeople"))
					.put("allpeople", String.valueOf(visits(code, (c, v) -> v[0] == 0 ? c : null).getOrDefault(code, 0)))
					.put("urlphoto", s.getString("urlphoto")));
		}
		case "appRealtimePeople/realSumTime":
			return spots(visits(code, (c, v) -> v[0] == 0 ? c : null), null);
		case "appRealtimePeople/realTime":
		{
			int hour = LocalTime.now().getHour();
			return spots(visits(code, (c, v) -> v[0] == 0 && v[1] == hour ? c : null), String.format("%02d:00", hour));
		}
		case "appRealtimePeople/sevenRealTime":
			return rows(visits(code, (c, v) -> v[0] > -7 ? day(v[0]) : null), "date");
		case "appRealtimePeople/todayRealTime":
			return rows(visits(code, (c, v) -> v[0] == 0 ? String.format("%02d:00", v[1]) : null), "hour");
		case "appPeopleCounting/minAndMax":
		{
			// over whole days only, so today (still counting) is left out
			TreeMap<String, Integer> days = visits(code, (c, v) -> v[0] < 0 ? day(v[0]) : null);
			JSONArray a = new JSONArray();
			if (!days.isEmpty())
				for (String t : new String[] {"min", "max"})
				{
					Map.Entry<String, Integer> e = t.equals("min") ? Collections.min(days.entrySet(), Map.Entry.comparingByValue())
							: Collections.max(days.entrySet(), Map.Entry.comparingByValue());
					a.put(new JSONObject().put("type", t).put("date", e.getKey()).put("total", String.valueOf(e.getValue())));
				}
			return env(a.length(), a);
		}
		case "appPeopleCounting/realByMonth":
			return rows(visits(code, (c, v) -> day(v[0]).substring(0, 7)), "month");
		case "appPeopleCounting/queryCountByYearMonth":
		{
			YearMonth ym = YearMonth.of(q(p, "year").isEmpty() ? started.getYear() : Integer.parseInt(q(p, "year")),
					q(p, "month").isEmpty() ? started.getMonthValue() : Integer.parseInt(q(p, "month")));
			TreeMap<String, Integer> days = visits(code, (c, v) -> day(v[0]).startsWith(ym.toString()) ? day(v[0]) : null);
			while (days.size() > 7)
				days.pollFirstEntry();
			return rows(days, "date");
		}
		case "directlyInfo":
			return list(p, all("protect").stream().filter(o -> is(p, "code", o))
					.sorted(Comparator.comparing((JSONObject o) -> o.optInt("day")).reversed()).collect(Collectors.toList()), "name",
					o -> pick(o, "name", "content").put("time", day(o.getInt("day"))));
		case "appHoliday/holidayData":
			return holiday(p);
		}
		return null;
	}

	static JSONObject agency(JSONObject o) throws JSONException
	{
		int teams = 0, amount = 0;
		for (JSONObject t : all("tours"))
			if (t.getString("agency").equals(o.getString("id")) && t.getInt("arrive") <= 0 && t.getInt("arrive") + t.getJSONArray("plans").length() > 0)
			{
				teams++;
				amount += t.getInt("amount");
			}
		// Agencies show their level as it comes, so the row carries the dictionary's readable name.
		String level = "";
		for (JSONObject d : objs(data.getJSONObject("dicts").getJSONArray("travelLevel_0")))
			if (d.getString("type").equals(o.getString("levels")))
				level = d.getString("slevel");
		return pick(o, "name", "region", "address", "contactor", "phone", "coordinate_x", "coordinate_y")
				.put("levels", level).put("teamtotal", String.valueOf(teams)).put("amount", String.valueOf(amount));
	}

	static JSONObject guide(JSONObject o) throws JSONException
	{
		JSONObject latest = new JSONObject();
		for (JSONObject t : all("tours"))
			if (t.getString("guide").equals(o.getString("id")) && (!latest.has("arrive") || t.getInt("arrive") > latest.getInt("arrive")))
				latest = t;
		return pick(o, "name", "levels", "tourcard", "phone", "photo", "region")
				.put("travel", find("agencies", "id", o.getString("agency")).optString("name")).put("tname", latest.optString("tname"));
	}

	static JSONObject tour(JSONObject o) throws JSONException
	{
		return pick(o, "id", "tname", "amount").put("name", find("guides", "id", o.getString("guide")).optString("name"))
				.put("arrivetime", day(o.getInt("arrive"))).put("leavetime", day(o.getInt("arrive") + o.getJSONArray("plans").length() - 1));
	}

	static JSONObject bus(JSONObject o) throws JSONException
	{
		JSONObject t = find("tours", "id", o.getString("tour"));
		JSONObject g = find("guides", "id", t.optString("guide"));
		List<JSONObject> track = points(o);
		JSONObject last = track.isEmpty() ? new JSONObject() : track.get(track.size() - 1);
		return pick(o, "busnum", "region").put("guname", g.optString("name")).put("guphone", g.optString("phone"))
				.put("tname", t.optString("tname")).put("amount", t.optString("amount"))
				.put("coordinate_x", last.optString("coordinate_x")).put("coordinate_y", last.optString("coordinate_y"));
	}

	/** A bus's track points, time ascending. */
	static List<JSONObject> points(JSONObject bus) throws JSONException
	{
		List<JSONObject> l = objs(bus.optJSONArray("points"));
		l.sort(Comparator.comparing(o -> o.optInt("min")));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : l)
			out.add(pick(o, "coordinate_x", "coordinate_y", "speed", "address").put("busnum", bus.getString("busnum"))
					.put("btime", started.plusMinutes(o.getInt("min")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
		return out;
	}

	static JSONObject report(JSONObject o) throws JSONException
	{
		return pick(o, "name", "scencyName", "content", "reportyeo", "phone", "image", "video", "audio")
				.put("reporttime", day(o.getLong("day")) + " " + o.getString("at")).put("photo", o.getString("image"));
	}

	static JSONObject group(Map<String, String> p, String kind, String pkey) throws JSONException
	{
		JSONArray out = new JSONArray();
		for (JSONObject d : objs(data.getJSONObject("dicts").getJSONArray(pkey)))
		{
			String type = d.getString("type");
			out.put(new JSONObject().put("slevel", d.getString("slevel")).put("type", type).put("levels", type)
					.put("total", all(kind).stream().filter(o -> o.optString("levels").equals(type) && is(p, "region", o)).count()));
		}
		return env(out.length(), out);
	}

	/** Seven days of a region's forecast, today first. */
	static JSONArray weather(String region) throws JSONException
	{
		JSONArray out = new JSONArray();
		JSONArray f = data.getJSONObject("forecasts").optJSONArray(region);
		for (int i = 0; f != null && i < f.length(); i++)
			out.put(pick(f.getJSONObject(i), "txt_d", "max", "min", "wind").put("date", day(i))
					.put("pic_d", ROOT + "media/" + f.getJSONObject(i).getString("icon")));
		return out;
	}

	/**
	 * Sums the hourly visitor counts of one scenic spot (code "" = all) by the key that key(code,
	 * {day, hour}) gives, skipping null keys. Today counts only up to the current hour.
	 */
	static TreeMap<String, Integer> visits(String code, BiFunction<String, int[], String> key) throws JSONException
	{
		TreeMap<String, Integer> sums = new TreeMap<>();
		int now = LocalTime.now().getHour();
		for (JSONObject o : all("visitors"))
		{
			JSONArray h = o.getJSONArray("hours");
			for (int i = 0; (code.isEmpty() || code.equals(o.getString("resourcecode"))) && i < h.length() && (o.getInt("day") < 0 || i <= now); i++)
			{
				String k = key.apply(o.getString("resourcecode"), new int[] {o.getInt("day"), i});
				if (k != null)
					sums.merge(k, h.getInt(i), Integer::sum);
			}
		}
		return sums;
	}

	/** Rows {keyName, total} in key order. */
	static JSONObject rows(Map<String, Integer> sums, String keyName) throws JSONException
	{
		JSONArray a = new JSONArray();
		for (Map.Entry<String, Integer> e : sums.entrySet())
			a.put(new JSONObject().put(keyName, e.getKey()).put("total", String.valueOf(e.getValue())));
		return env(a.length(), a);
	}

	/** Rows {resourcecode, name[, hour], total} from sums keyed by scenic code. */
	static JSONObject spots(Map<String, Integer> sums, String hour) throws JSONException
	{
		JSONArray a = new JSONArray();
		for (Map.Entry<String, Integer> e : sums.entrySet())
		{
			JSONObject r = new JSONObject().put("resourcecode", e.getKey()).put("name", find("scenics", "resourcecode", e.getKey()).optString("name"));
			if (hour != null)
				r.put("hour", hour);
			a.put(r.put("total", String.valueOf(e.getValue())));
		}
		return env(a.length(), a);
	}

	/** The statistics pages' method= calls, from the holiday and operator counts. */
	static JSONObject holiday(Map<String, String> p) throws JSONException
	{
		int year = q(p, "year").isEmpty() ? started.getYear() : Integer.parseInt(q(p, "year"));
		String festevl = q(p, "festevl"), method = q(p, "method");
		JSONArray a = new JSONArray();
		switch (method)
		{
		case "getFestevl":
		{
			Map<String, JSONObject> festevls = new LinkedHashMap<>();
			for (JSONObject h : all("holidays"))
				if (started.getYear() + h.getInt("year") == year)
					festevls.put(h.getString("festevl"), new JSONObject().put("festevl", h.getString("festevl")).put("year", String.valueOf(year))
							.put("start", hday(h, 0).toString()).put("end", hday(h, h.getJSONArray("days").length() - 1).toString()));
			festevls.values().forEach(a::put);
			break;
		}
		case "countByFestevl":
		{
			Map<String, Integer> sums = new LinkedHashMap<>();
			for (JSONObject h : all("holidays"))
				sums.putIfAbsent(h.getString("festevl"), hsum(year, h.getString("festevl"), "", "", "", 0));
			for (Map.Entry<String, Integer> e : sums.entrySet())
				if (e.getValue() > 0)
					a.put(new JSONObject().put("festevl", e.getKey()).put("total", String.valueOf(e.getValue())));
			break;
		}
		case "getDay":
		{
			TreeMap<String, Integer> sums = new TreeMap<>();
			for (JSONObject h : all("holidays"))
				for (int i = 0; h.getString("festevl").equals(festevl) && i < h.getJSONArray("days").length(); i++)
					sums.merge(hday(h, i).toString(), h.getJSONArray("days").getInt(i), Integer::sum);
			return rows(sums, "date");
		}
		case "uninetCountByCity":
		case "mobileCountByCity":
		{
			String op = method.startsWith("uninet") ? "2" : "3";
			for (JSONObject r : all("regions"))
				a.put(pick(r, "cityname", "region").put("total", String.valueOf(hsum(year, festevl, op, r.getString("region"), q(p, "time"), 0)))
						.put("last", String.valueOf(hsum(year, festevl, op, r.getString("region"), q(p, "time"), 1))));
			break;
		}
		case "searchByOperators":
		{
			int month = q(p, "month").isEmpty() ? 0 : Integer.parseInt(q(p, "month"));
			JSONObject names = data.getJSONObject("operatorNames");
			for (Iterator<String> it = names.keys(); it.hasNext(); )
			{
				String op = it.next();
				a.put(new JSONObject().put("type", op).put("name", names.getString(op)).put("total", String.valueOf(osum(op, year, 0, month))));
			}
			break;
		}
		case "mobileByQuarter":
		case "HBmobileByQuarter":
			for (int qt = 1; qt <= 4; qt++)
				if (q(p, "time").isEmpty() || q(p, "time").equals(String.valueOf(qt)))
				{
					JSONObject r = new JSONObject().put("quarter", String.valueOf(qt)).put("total", String.valueOf(osum(q(p, "type"), year, qt, 0)));
					if (method.startsWith("HB"))
						r.put("last", String.valueOf(qt == 1 ? osum(q(p, "type"), year - 1, 4, 0) : osum(q(p, "type"), year, qt - 1, 0)));
					a.put(r);
				}
			break;
		default:
			return null;
		}
		return env(a.length(), a);
	}

	static LocalDate hday(JSONObject h, int i) throws JSONException
	{
		return LocalDate.parse((started.getYear() + h.getInt("year")) + "-" + h.getString("start")).plusDays(i);
	}

	/** Holiday counts of a year (back = 1: the year before, same festival and day), filters "" = all. */
	static int hsum(int year, String festevl, String type, String region, String time, int back) throws JSONException
	{
		int sum = 0;
		for (JSONObject h : all("holidays"))
			if (started.getYear() + h.getInt("year") + back == year && (festevl.isEmpty() || festevl.equals(h.getString("festevl")))
					&& (type.isEmpty() || type.equals(h.getString("type"))) && (region.isEmpty() || region.equals(h.getString("region"))))
				for (int i = 0; i < h.getJSONArray("days").length(); i++)
					if (time.isEmpty() || hday(h, i).plusYears(back).toString().equals(time))
						sum += h.getJSONArray("days").getInt(i);
		return sum;
	}

	/** Monthly operator counts (the last entry is the start month) of a year, quarter and month (0 = all). */
	static int osum(String type, int year, int quarter, int month) throws JSONException
	{
		int sum = 0;
		for (JSONObject o : all("operators"))
		{
			JSONArray m = o.getJSONArray("months");
			for (int i = 0; o.getString("type").equals(type) && i < m.length(); i++)
			{
				YearMonth ym = YearMonth.from(started).minusMonths(m.length() - 1 - i);
				if (ym.getYear() == year && (quarter == 0 || (ym.getMonthValue() + 2) / 3 == quarter) && (month == 0 || ym.getMonthValue() == month))
					sum += m.getInt(i);
			}
		}
		return sum;
	}

	/** Stores an uploaded file (the file part of a multipart body, else the whole body) in the temp folder. */
	static byte[] upload(HttpExchange ex) throws IOException
	{
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String name = "upload-" + System.currentTimeMillis();
		if (ct.contains("boundary="))
		{
			String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
			int f = body.indexOf("filename=\"");
			if (f >= 0)
			{
				String n = body.substring(f + 10, body.indexOf('"', f + 10));
				name = n.isEmpty() ? name : Paths.get(n).getFileName().toString();
				int s = body.indexOf("\r\n\r\n", f) + 4;
				body = body.substring(s, body.indexOf("\r\n" + boundary, s));
			}
		}
		File dir = new File(System.getProperty("java.io.tmpdir"), "backend-uploads");
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), body.getBytes(StandardCharsets.ISO_8859_1));
		return "1".getBytes();
	}

	/**
	 * A camera's endless stream, as com.quatano.player.UniversalDataProvider reads it: per part a
	 * 58-byte header holding "Content-Length: N" and a blank line of spaces, the JPEG, then "\r\n".
	 */
	static void stream(HttpExchange ex, String deviceId) throws Exception
	{
		String name = null;
		for (JSONObject s : all("scenics"))
			for (JSONObject c : objs(s.getJSONArray("cameras")))
				if (c.getString("state").equals("2") && c.getString("addr").equals(deviceId))
					name = s.getString("name") + " " + c.getString("name");
		if (name == null)
		{
			send(ex, 404, "text/plain", ("no camera " + deviceId).getBytes());
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, 18);
		try
		{
			for (int frame = 1; ; frame++)
			{
				// Each part is a drawn test card, not camera footage. It has a background tinted
				// from the device id, a dot that moves 8 px per frame, the spot and camera names,
				// and the clock. A new card goes out about every 200 ms.
				BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(new Color(0x20303C + (deviceId.hashCode() & 0x3F3F3F)));
				g.fillRect(0, 0, 320, 240);
				g.setColor(Color.ORANGE);
				g.fillOval(frame * 8 % 360 - 40, 150, 40, 40);
				g.setColor(Color.WHITE);
				g.setFont(font);
				// Without a CJK font the Chinese name would come out as boxes.
				if (font.canDisplayUpTo(name) < 0)
					g.drawString(name, 12, 40);
				g.drawString("CAM " + deviceId + "  frame " + frame, 12, 80);
				g.drawString(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), 12, 110);
				g.dispose();
				ByteArrayOutputStream jpg = new ByteArrayOutputStream();
				ImageIO.write(img, "jpg", jpg);
				byte[] head = new byte[58];
				Arrays.fill(head, (byte)' ');
				byte[] text = ("Content-Length: " + jpg.size() + "\r\n").getBytes(StandardCharsets.US_ASCII);
				System.arraycopy(text, 0, head, 0, text.length);
				head[56] = '\r';
				head[57] = '\n';
				out.write(head);
				jpg.writeTo(out);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(200);
			}
		}
		catch (IOException | InterruptedException e)
		{
			// the client closed the stream, or the server stops
		}
	}
}
