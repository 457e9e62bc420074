// Stand-in for the app's backend: answers the app's HTTP calls on 127.0.0.1 from seed.json and keeps their state in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern DAY = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
    static final String JSON = "application/json; charset=utf-8";

    private final JsonObject db;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private HttpServer http;

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    public BackendServer(String seedPath) {
        try {
            db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        expandSeries();
        routes();
    }

    public static BackendServer start(int port) {
        return start(port, "stubs/server/seed.json");
    }

    public static BackendServer start(int port, String seedPath) {
        BackendServer s = new BackendServer(seedPath);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString();
        int q = uri.indexOf('?');
        String path = (q < 0 ? uri : uri.substring(0, q)).replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Map<String, String> p = new HashMap<>();
        if (q >= 0) form(uri.substring(q + 1), p);
        form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        int status = 200;
        String type = JSON;
        byte[] out;
        synchronized (this) {
            if (path.equals("/myapp/detail.htm")) {
                type = "text/html; charset=utf-8";
                out = storePage().getBytes(UTF_8);
            } else if (path.equals("/api/im/voice")) {
                type = "audio/wav";
                out = voice(p.getOrDefault("id", ""));
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else if (routes.containsKey(path)) {
                out = GSON.toJson(call(routes.get(path), p)).getBytes(UTF_8);
            } else {
                status = 404;
                out = GSON.toJson(reply(404, "接口不存在", null)).getBytes(UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject call(Function<Map<String, String>, JsonObject> route, Map<String, String> p) {
        try {
            return route.apply(p);
        } catch (Fail e) {
            return reply(400, e.getMessage(), null);
        } catch (IllegalArgumentException | DateTimeException e) {
            return reply(400, "参数错误", null);
        }
    }

    private static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private void on(String path, Function<Map<String, String>, JsonObject> f) {
        routes.put(path.toLowerCase(Locale.ROOT), f);
    }

    private void routes() {
        on("/api/doctor/login", p -> {
            for (JsonObject d : rows("doctors", d -> is(d, "account", v(p, "account")) && is(d, "password", v(p, "password")))) {
                JsonObject r = reply(200, "登录成功", null);
                r.addProperty("account", s(d, "account"));
                r.add("data", pick(d, "doctor_id", "name", "thumb_path"));
                return r;
            }
            throw new Fail("账号或密码错误");
        });
        on("/api/doctor/changePassword", p -> {
            JsonObject d = doctor(p);
            if (!is(d, "password", v(p, "old_password"))) throw new Fail("原密码错误");
            if (v(p, "new_password").isEmpty()) throw new Fail("新密码不能为空");
            d.addProperty("password", v(p, "new_password"));
            return ok("修改成功", null);
        });
        on("/api/doctor/getDoctorInfo", p -> ok("获取成功", pick(doctor(p), "doctor_id", "account", "name", "thumb_path",
                "hospital", "department", "title", "introduction", "phone")));
        on("/api/drug/getMedicineList", p -> paged(rows("medicines", m -> true), p, m -> pick(m, "medicine_id", "name")));

        on("/api/doctor/getBloodPressure", p -> {
            doctor(p);
            String id = s(oldman(p), "oldman_id"), type = v(p, "measuring_type");
            LocalDate from = day(v(p, "startDate")), to = day(v(p, "endDate"));
            List<JsonObject> l = rows("blood_pressure", r -> is(r, "oldman_id", id) && (!type.matches("[12]") || is(r, "measuring_type", type))
                    && (from == null || !date(r).isBefore(from)) && (to == null || !date(r).isAfter(to)));
            l.sort(newest("add_time"));
            return paged(l, p, r -> r);
        });
        for (String t : new String[]{"BloodSugar:blood_sugar", "BloodOxygen:blood_oxygen", "ECG:ecg"}) {
            on("/api/doctor/get" + t.split(":")[0], p -> {
                doctor(p);
                String id = s(oldman(p), "oldman_id");
                List<JsonObject> l = rows(t.split(":")[1], r -> is(r, "oldman_id", id));
                l.sort(newest("add_time"));
                return paged(l, p, r -> r);
            });
        }
        on("/api/doctor/getAllOldmanDynamicBloodpressureList", p -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject o : bound(s(doctor(p), "doctor_id"))) ids.add(s(o, "oldman_id"));
            List<JsonObject> l = rows("blood_pressure", r -> is(r, "measuring_type", "2") && ids.contains(s(r, "oldman_id")));
            l.sort(newest("add_time"));
            return paged(l, p, r -> withOldman(r));
        });

        on("/api/doctor/getBindOldman", p -> paged(bound(s(doctor(p), "doctor_id")), p, o -> o));
        on("/api/doctor/getBindOldmanInfo", p -> {
            doctor(p);
            return ok("获取成功", oldman(p).deepCopy());
        });
        on("/api/doctor/getOldmanNewBind", p -> {
            String did = s(doctor(p), "doctor_id"), st = v(p, "status");
            List<JsonObject> l = rows("binds", b -> is(b, "doctor_id", did) && (st.isEmpty() || is(b, "status", st)));
            l.sort(newest("add_time"));
            return paged(l, p, b -> {
                JsonObject o = patient(s(b, "oldman_id")), r = pick(b, "oldman_id", "status", "add_time");
                r.addProperty("oldman_name", s(o, "name"));
                r.addProperty("photo_thumb_path", s(o, "thumb_path"));
                return r;
            });
        });
        on("/api/doctor/changeBindStatus", p -> {
            String did = s(doctor(p), "doctor_id"), oid = s(oldman(p), "oldman_id"), st = v(p, "status");
            JsonObject b = first(rows("binds", r -> is(r, "doctor_id", did) && is(r, "oldman_id", oid)), "没有该患者的绑定记录");
            if (st.equals("3")) {
                if (!is(b, "status", "1")) throw new Fail("该患者未绑定");
                table("binds").remove(b);
                return ok("解绑成功", null);
            }
            if (!st.equals("1") && !st.equals("2")) throw new Fail("状态参数错误");
            if (!is(b, "status", "3")) throw new Fail("该绑定请求已处理");
            b.addProperty("status", Integer.parseInt(st));
            return ok(st.equals("1") ? "绑定成功" : "已拒绝绑定", null);
        });

        on("/api/doctor/addCallLog", p -> {
            JsonObject d = doctor(p);
            String oid = s(oldman(p), "oldman_id");
            JsonObject r = obj("id", nextId("call_logs", "id"), "doctor_id", d.get("doctor_id"), "oldman_id", oid,
                    "talk_time", String.valueOf(Integer.parseInt(v(p, "talk_time"))), "add_time", LocalDateTime.now().format(TIME));
            table("call_logs").add(r);
            return ok("上传成功", null);
        });
        on("/api/doctor/getDoctorCallLog", p -> callLogs(p, false));
        on("/api/doctor/getDoctorAndOldmanCallLog", p -> callLogs(p, true));

        on("/api/medicine_news/index", p -> {
            List<JsonObject> l = rows("news", n -> true);
            l.sort(newest("add_time"));
            return paged(l, p, n -> n);
        });

        on("/api/push_info/getOldmanListByPush", p -> pushes(p, false));
        on("/api/push_info/getPushInfoByOldman", p -> pushes(p, true));
        on("/api/push_info/updatestatus", p -> {
            String raw = v(p, "id");
            String ids = raw.matches("\\d+") ? raw : new String(Base64.getMimeDecoder().decode(raw), UTF_8).trim();
            int n = 0;
            for (String id : ids.split(",")) {
                for (JsonObject r : rows("push_info", r -> is(r, "id", id.trim()))) {
                    r.addProperty("status", 2);
                    n++;
                }
            }
            if (n == 0) throw new Fail("通知不存在");
            return ok("已标记为已读", null);
        });

        on("/api/doctor/getFrequencyRecords", p -> {
            String did = s(doctor(p), "doctor_id"), oid = s(oldman(p), "oldman_id");
            List<JsonObject> l = rows("frequencies", r -> is(r, "doctor_id", did) && is(r, "oldman_id", oid));
            return ok(l.isEmpty() ? "暂无设置" : "获取成功", pick(l.isEmpty() ? new JsonObject() : l.get(0),
                    "day_measure_frequency", "night_measure_frequency", "start_time", "end_time"));
        });
        on("/api/doctor/setFrequency", p -> {
            JsonObject d = doctor(p);
            String did = s(d, "doctor_id"), oid = s(oldman(p), "oldman_id");
            List<JsonObject> l = rows("frequencies", r -> is(r, "doctor_id", did) && is(r, "oldman_id", oid));
            JsonObject r = l.isEmpty() ? obj("doctor_id", d.get("doctor_id"), "oldman_id", oid) : l.get(0);
            if (l.isEmpty()) table("frequencies").add(r);
            for (String k : new String[]{"equipment_type", "day_measure_frequency", "night_measure_frequency", "start_time", "end_time"})
                r.addProperty(k, v(p, k));
            return ok("设置成功", null);
        });

        on("/api/doctor/doctorGetMedicationInstruction", p -> {
            String did = s(doctor(p), "doctor_id"), oid = s(oldman(p), "oldman_id");
            List<JsonObject> l = rows("medication_instructions", r -> is(r, "doctor_id", did) && is(r, "oldman_id", oid));
            l.sort(newest("add_time"));
            return paged(l, p, r -> {
                JsonObject o = pick(r, "id", "add_time", "guidance");
                JsonArray info = new JsonArray();
                for (JsonElement e : r.getAsJsonArray("medicine_info")) {
                    JsonObject m = e.getAsJsonObject();
                    info.add(obj("medicine_id", s(m, "medicine_id"), "name", s(medicine(s(m, "medicine_id")), "name"),
                            "frequency", s(m, "frequency"), "dose", s(m, "dose")));
                }
                o.add("medicine_info", info);
                return o;
            });
        });
        on("/api/doctor/uploadMedicationInstruction", p -> {
            JsonObject d = doctor(p);
            String oid = s(oldman(p), "oldman_id");
            String[] ids = v(p, "medicine_ids").split(","), counts = v(p, "count_ids").split(","), doses = v(p, "dose_ids").split(",");
            if (v(p, "medicine_ids").isEmpty() || counts.length != ids.length || doses.length != ids.length) throw new Fail("药品参数不匹配");
            JsonArray info = new JsonArray();
            for (int i = 0; i < ids.length; i++) {
                medicine(ids[i].trim());
                info.add(obj("medicine_id", ids[i].trim(), "frequency", counts[i].trim(), "dose", doses[i].trim()));
            }
            JsonObject r = obj("id", nextId("medication_instructions", "id"), "doctor_id", d.get("doctor_id"), "oldman_id", oid,
                    "add_time", LocalDateTime.now().format(TIME), "guidance", p.getOrDefault("guidance", ""));
            r.add("medicine_info", info);
            table("medication_instructions").add(r);
            return ok("上传成功", null);
        });
        on("/api/drug/getClockRecord", p -> {
            String did = s(doctor(p), "doctor_id"), oid = s(oldman(p), "oldman_id");
            List<JsonObject> l = rows("clock_records", r -> is(r, "doctor_id", did) && is(r, "oldman_id", oid));
            l.sort(newest("add_time"));
            return paged(l, p, r -> pick(r, "id", "oldman_id", "add_time"));
        });

        on("/api/doctor/getOldmanSurveyServiceOrder", p -> {
            String did = s(doctor(p), "doctor_id"), oid = s(oldman(p), "oldman_id");
            List<JsonObject> l = rows("orders", r -> is(r, "doctor_id", did) && is(r, "oldman_id", oid));
            l.sort(newest("add_time"));
            return paged(l, p, r -> pick(r, "order_id", "oldman_id", "service_item_name", "add_time", "end_time", "state"));
        });
        on("/api/doctor/setOldmanSurveyServiceOrderEnd", p -> {
            String did = s(doctor(p), "doctor_id"), id = v(p, "order_id");
            JsonObject o = first(rows("orders", r -> is(r, "doctor_id", did) && is(r, "order_id", id)), "订单不存在");
            if (is(o, "state", "2")) throw new Fail("该服务已结束");
            o.addProperty("state", 2);
            o.addProperty("end_time", String.valueOf(System.currentTimeMillis() / 1000));
            return ok("服务已完成", null);
        });

        on("/api/im/login", p -> {
            JsonObject u = imUser(v(p, "username"));
            if (u == null || s(u, "im_password").isEmpty() || !is(u, "im_password", v(p, "password"))) throw new Fail("用户名或密码错误");
            return ok("登录成功", obj("username", v(p, "username")));
        });
        on("/api/im/getMessages", p -> {
            String u = imName(v(p, "username")), peer = imName(v(p, "peer"));
            List<JsonObject> l = rows("im_messages", m -> is(m, "from", u) && is(m, "to", peer) || is(m, "from", peer) && is(m, "to", u));
            l.sort(newest("create_time").reversed());
            return paged(l, p, m -> m);
        });
        on("/api/im/sendMessage", p -> {
            String from = imName(v(p, "from")), to = imName(v(p, "to")), type = v(p, "type");
            if (!type.equals("text") && !type.equals("voice")) throw new Fail("消息类型错误");
            JsonObject m = obj("id", nextId("im_messages", "id"), "from", from, "to", to, "type", type, "text", p.getOrDefault("text", ""),
                    "duration", type.equals("voice") ? Integer.parseInt(v(p, "duration")) : 0, "create_time", System.currentTimeMillis());
            table("im_messages").add(m);
            return ok("发送成功", m.deepCopy());
        });
    }

    private JsonObject callLogs(Map<String, String> p, boolean oneOldman) {
        String did = s(doctor(p), "doctor_id"), oid = oneOldman ? s(oldman(p), "oldman_id") : null;
        List<JsonObject> l = rows("call_logs", r -> is(r, "doctor_id", did) && (oid == null || is(r, "oldman_id", oid)));
        l.sort(newest("add_time"));
        JsonObject r = paged(l, p, c -> {
            JsonObject o = patient(s(c, "oldman_id"));
            o.add("id", c.get("id"));
            o.add("doctor_id", c.get("doctor_id"));
            o.addProperty("talk_time", s(c, "talk_time"));
            o.addProperty("add_time", s(c, "add_time"));
            return o;
        });
        if (l.isEmpty()) r.addProperty("msg", "暂无通话记录");
        return r;
    }

    private JsonObject pushes(Map<String, String> p, boolean oneOldman) {
        String did = s(doctor(p), "doctor_id"), oid = oneOldman ? s(oldman(p), "oldman_id") : null, st = v(p, "status");
        List<JsonObject> l = rows("push_info", r -> is(r, "doctor_id", did) && (oid == null || is(r, "oldman_id", oid))
                && (st.isEmpty() || is(r, "status", st)));
        l.sort(newest("push_time"));
        return paged(l, p, r -> withOldman(r));
    }

    private List<JsonObject> bound(String doctorId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : rows("binds", b -> is(b, "doctor_id", doctorId) && is(b, "status", "1"))) l.add(patient(s(b, "oldman_id")));
        return l;
    }

    private JsonObject withOldman(JsonObject r) {
        JsonObject o = r.deepCopy(), man = patient(s(r, "oldman_id"));
        o.addProperty("oldman_name", s(man, "name"));
        o.addProperty("thumb_path", s(man, "thumb_path"));
        return o;
    }

    private JsonObject patient(String id) {
        return first(rows("oldmen", o -> is(o, "oldman_id", id)), "患者不存在").deepCopy();
    }

    private JsonObject doctor(Map<String, String> p) {
        return first(rows("doctors", d -> is(d, "doctor_id", v(p, "doctor_id"))), "医生不存在");
    }

    private JsonObject oldman(Map<String, String> p) {
        return first(rows("oldmen", o -> is(o, "oldman_id", v(p, "oldman_id"))), "患者不存在");
    }

    private JsonObject medicine(String id) {
        return first(rows("medicines", m -> is(m, "medicine_id", id)), "药品不存在");
    }

    private JsonObject imUser(String name) {
        for (JsonObject d : rows("doctors", d -> is(d, "account", name))) return d;
        for (JsonObject o : rows("oldmen", o -> is(o, "phone", name))) return o;
        return null;
    }

    private String imName(String name) {
        if (name.isEmpty() || imUser(name) == null) throw new Fail("用户不存在");
        return name;
    }

    private byte[] voice(String id) {
        for (JsonObject m : rows("im_messages", m -> is(m, "id", id) && is(m, "type", "voice"))) {
            int n = 8000 * 2 * Math.max(1, m.get("duration").getAsInt());
            ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(UTF_8)).putInt(36 + n).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes(UTF_8)).putInt(n);
            return b.array();
        }
        return null;
    }

    /**
     * The store page is fixed HTML: only the text after the V comes from the seed's store_version,
     * so the reported version changes only by editing the seed.
     */
    private String storePage() {
        return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>幸福医生 - 应用宝</title></head>\n<body>\n"
                + "<div class=\"det-name\">幸福医生</div>\n<div class=\"det-othinfo-container\">\n"
                + "<div class=\"det-othinfo-tit\">版本号：</div>\n<div class=\"det-othinfo-data\">V" + s(db, "store_version") + "</div>\n"
                + "<div class=\"det-othinfo-tit\">更新时间：</div>\n<div class=\"det-othinfo-data\">2024年5月20日</div>\n"
                + "</div>\n</body>\n</html>\n";
    }

    /** Adds the readings that seed "bp_series" describes: count readings every step_minutes, varied by a fixed rule. */
    private void expandSeries() {
        // These readings are made up, not recorded: k depends only on oldman_id, so every start
        // gives the same series; around the seed values systolic moves by -12 to +18, diastolic by
        // -7 to +11 and heart rate by -7 to +7, and readings from 22:00 to before 06:00 drop a
        // further 8 and 4. For i = 0 and k = 0 at noon, systolic is the seed value minus 12.
        for (JsonObject s : rows("bp_series", r -> true)) {
            int k = s(s, "oldman_id").hashCode() & 0xff;
            LocalDateTime t = LocalDateTime.parse(s(s, "start"), TIME);
            for (int i = 0; i < s.get("count").getAsInt(); i++, t = t.plusMinutes(s.get("step_minutes").getAsInt())) {
                int night = t.getHour() >= 22 || t.getHour() < 6 ? 1 : 0;
                table("blood_pressure").add(obj("oldman_id", s(s, "oldman_id"), "measuring_type", s.get("measuring_type"),
                        "systolic_pressure", s.get("systolic").getAsInt() + (i * 37 + k * 11) % 31 - 12 - 8 * night,
                        "diastolic_pressure", s.get("diastolic").getAsInt() + (i * 23 + k * 7) % 19 - 7 - 4 * night,
                        "heart_rate", s.get("heart_rate").getAsInt() + (i * 17 + k * 5) % 15 - 7, "add_time", t.format(TIME)));
            }
        }
    }

    private JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(name)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    private int nextId(String name, String key) {
        int max = 0;
        for (JsonObject r : rows(name, r -> true)) max = Math.max(max, r.get(key).getAsInt());
        return max + 1;
    }

    private static JsonObject first(List<JsonObject> l, String msg) {
        if (l.isEmpty()) throw new Fail(msg);
        return l.get(0);
    }

    private static JsonObject paged(List<JsonObject> l, Map<String, String> p, Function<JsonObject, JsonObject> map) {
        int all = l.size(), from = 0, to = all;
        if (!v(p, "limit").isEmpty()) {
            int limit = Integer.parseInt(v(p, "limit")), page = v(p, "page").isEmpty() ? 1 : Integer.parseInt(v(p, "page"));
            from = Math.min(all, Math.max(0, (page - 1) * limit));
            to = Math.min(all, from + limit);
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : l.subList(from, to)) list.add(map.apply(r));
        JsonObject data = obj("all", all);
        data.add("list", list);
        return ok("获取成功", data);
    }

    private static Comparator<JsonObject> newest(String key) {
        return Comparator.comparing((JsonObject r) -> s(r, key)).thenComparingLong(r -> r.has("id") ? r.get("id").getAsLong() : 0).reversed();
    }

    private static LocalDate date(JsonObject r) {
        return LocalDate.parse(s(r, "add_time").substring(0, 10));
    }

    private static LocalDate day(String s) {
        if (s.isEmpty()) return null;
        Matcher m = DAY.matcher(s);
        if (!m.find()) throw new Fail("日期格式错误");
        return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    private static String v(Map<String, String> p, String k) {
        return p.getOrDefault(k, "").trim();
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean is(JsonObject o, String k, String v) {
        return s(o, k).equals(v);
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.has(k) ? src.get(k).deepCopy() : GSON.toJsonTree(""));
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        return reply(200, msg, data);
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }
}
