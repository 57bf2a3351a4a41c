// Stand-in for the app's backend server, for runs and tests without the real one.
package br.com.melvaren.livamobile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server (urlDefault, http://localhost:8765/liva/). It answers the
 * web services of NewWebService and the pages of DefaultWebViewFragment from data it keeps in memory,
 * loaded at start from /stub-seed.json on the class path. Rows are kept per entity name as JSON
 * objects named like the entity fields; keys starting with "_" stay on the server.
 */
public class StubServer {

    public static final int PORT = 8765;
    private static final String CTX = "/liva/";
    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String[] DATE_IN = {DATE, "dd/MM/yyyy HH:mm", "yyyy-MM-dd"};
    private static final String[] DEFAULT_ANSWERS = {"", "Sim", "Não", "NA", "NV"};
    /** Action plan fields the app edits; an absent one is cleared. */
    private static final String[] AP_FIELDS = {"proposal", "executed", "comment", "site", "estimatedClose",
            "responsableId", "closedDate", "closedDateVerified", "itemType", "risk", "systemic", "lastModification"};
    private static final Map<String, String> LISTS = new HashMap<>();
    private static final Map<String, String> FILES = new LinkedHashMap<>();

    static {
        String[] l = {"orggroup/search", "OrgGroup", "orggroup/type/search", "OrgGroupType",
                "report/template/industrysegment/search", "IndustrySegment", "actionplan/search", "ActionPlanItem",
                "actionplan/types", "ActionPlanItemType", "actionplan/risks", "ActionPlanRisk",
                "report/search/new", "Report", "report/reporttype/search", "ReportType",
                "report/reportgroup/search", "ReportGroup", "report/reportitem/search", "ReportItem",
                "report/reportatt/search", "ReportAtt", "report/template/search/new", "ReportTemplate",
                "report/template/group/search", "ReportTemplateGroup", "report/template/question/search", "ReportTemplateQuestion",
                "report/template/atttype/search", "ReportTemplateAttType", "report/template/att/search", "ReportTemplateAtt"};
        for (int i = 0; i < l.length; i += 2) {
            LISTS.put("mobile/" + l[i], l[i + 1]);
        }
        String[] f = {"report/reportitem/media/getfile/", "rim/", "report/reportitem/media/getfileoverlay/", "rimo/",
                "actionplan/media/getfile/", "apm/", "actionplan/media/getfileoverlay/", "apmo/",
                "report/template/media/getfile/", "rt/", "report/media/getfileoverlay/", "ro/"};
        for (int i = 0; i < f.length; i += 2) {
            FILES.put("mobile/" + f[i], f[i + 1]);
        }
    }

    private static StubServer instance;

    /** Answer of ws/mobile/version/current. */
    public volatile String version = "1.0";
    /** Logs posted to ws/public/errorlog/save, as posted. */
    public final List<JsonObject> errorLogs = new ArrayList<>();
    /** Rows per entity name (plus Company). */
    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Stored files: rim/, rimo/ (report item media, overlay), apm/, apmo/ (action plan media), rt/ (template image), ro/ (report template image overlay), tmp/ and tmpt/ (web annotations). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Request targets (path and query) in the order received. */
    public final List<String> requests = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Long> nextLocalItem = new HashMap<>();
    private long nextId = 10000;
    private ServerSocket server;
    private ExecutorService executor;

    public static StubServer start() throws IOException {
        return start(PORT);
    }

    public static synchronized StubServer start(int port) throws IOException {
        if (instance == null) {
            StubServer s = new StubServer();
            s.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            s.executor = Executors.newCachedThreadPool();
            s.executor.execute(s::accept);
            instance = s;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            try {
                instance.server.close();
            } catch (IOException ignored) {
            }
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Stub server at http://localhost:" + instance.server.getLocalPort() + CTX);
    }

    private StubServer() {
        System.setProperty("java.awt.headless", "true");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    rows.add(r.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            }
        }
        for (JsonObject u : rows("UserInfo")) {
            u.addProperty("logo", Base64.getEncoder().encodeToString(png(new Color(40, 90, 160), true)));
        }
        for (JsonObject t : rows("ReportTemplate")) {
            if (t.has("_image")) {
                files.put("rt/" + id(t), png(new Color(230, 230, 210), true));
            }
        }
        mediaFiles("ReportItemMedia", "rim/", "rimo/");
        mediaFiles("ActionPlanItemMedia", "apm/", "apmo/");
        for (JsonObject r : rows("Report")) {
            if (r.has("_overlay")) {
                files.put("ro/" + id(r), png(null, false));
            }
        }
    }

    private void mediaFiles(String table, String file, String overlay) {
        for (JsonObject m : rows(table)) {
            files.put(file + id(m), png(new Color(120 + (int) (id(m) % 100), 160, 90), true));
            if (m.has("_overlay")) {
                files.put(overlay + id(m), png(null, false));
            }
        }
    }

    /** A small PNG: a filled picture, or a transparent overlay with a red stroke. */
    private static byte[] png(Color bg, boolean box) {
        try {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            if (bg != null) {
                g.setColor(bg);
                g.fillRect(0, 0, 64, 48);
            }
            g.setColor(box ? Color.WHITE : Color.RED);
            g.setStroke(new BasicStroke(3));
            if (box) {
                g.drawRect(16, 12, 32, 24);
            } else {
                g.drawOval(8, 8, 48, 32);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                executor.execute(() -> {
                    try {
                        handle(new HttpExchange(socket));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                requests.add(ex.getRequestURI().toString());
                String path = ex.getRequestURI().getPath().substring(CTX.length());
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject s = session(ex.requestHeaders.get("cookie"));
                if (path.startsWith("ws/")) {
                    ws(ex, path.substring(3), body, s);
                } else if (path.startsWith("private/")) {
                    page(ex, path.substring(8), s);
                } else {
                    html(ex, "Login");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, status("error"));
        }
    }

    private JsonObject session(String cookie) {
        if (cookie != null) {
            for (String c : cookie.split("[;,]")) {
                c = c.trim();
                if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11).replace("\"", ""))) {
                    return sessions.get(c.substring(11).replace("\"", ""));
                }
            }
        }
        return null;
    }

    private void ws(HttpExchange ex, String p, String body, JsonObject s) throws IOException {
        if (p.equals("login")) {
            login(ex, body);
            return;
        } else if (p.equals("logout")) {
            sessions.values().removeIf(v -> v == s);
            JsonObject o = new JsonObject();
            o.addProperty("auth", "logout");
            json(ex, 200, o);
            return;
        } else if (p.equals("public/errorlog/save")) {
            for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                errorLogs.add(e.getAsJsonObject());
            }
            json(ex, 200, status("ok"));
            return;
        }
        if (s == null) {
            JsonObject o = status("error");
            o.addProperty("code", 1);
            json(ex, p.contains("/getfile") ? 401 : 200, o);
            return;
        }
        JsonObject user = find("UserInfo", l(s, "user"));
        Long company = l(s, "company");
        for (Map.Entry<String, String> f : FILES.entrySet()) {
            if (p.startsWith(f.getKey())) {
                file(ex, f.getValue() + p.substring(f.getKey().length()));
                return;
            }
        }
        if (p.equals("public/company/selectCompany")) {
            Long c = Long.valueOf(body.trim());
            boolean ok = member(user, c);
            if (ok) {
                s.addProperty("company", c);
            }
            json(ex, 200, status(ok ? "ok" : "error"));
        } else if (p.equals("user/email")) {
            String email = JsonParser.parseString(body).getAsJsonObject().get("email").getAsString();
            List<JsonObject> u = select("UserInfo", r -> r.get("email").getAsString().equalsIgnoreCase(email));
            json(ex, 200, u.isEmpty() ? status("error") : out(u.get(0)));
        } else if (p.equals("mobile/company/find")) {
            json(ex, 200, list(select("Company", r -> member(user, id(r)))));
        } else if (p.equals("mobile/version/current")) {
            JsonObject o = status("ok");
            o.addProperty("version", version);
            json(ex, 200, o);
        } else if (p.equals("mobile/report/save")) {
            json(ex, 200, saveReport(JsonParser.parseString(body).getAsJsonObject(), user, company));
        } else if (p.equals("mobile/actionplan/save")) {
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            Long ri = l(in, "reportItem");
            JsonObject a = saveAction(in, ri != null && find("ReportItem", ri) != null ? ri : null, id(user), company);
            JsonObject o = status("ok");
            o.addProperty("id", id(a));
            json(ex, 200, o);
        } else if (p.startsWith("report/saveTmpAnnotation/") || p.startsWith("report/saveTmpTemplateImageAnnotation/")) {
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            boolean rim = p.startsWith("report/saveTmpAnnotation/");
            if (in.has("sourceData")) {
                files.put((rim ? "tmp/" : "tmpt/") + p.substring(p.lastIndexOf('/') + 1) + "/"
                        + l(in, rim ? "reportItemMediaId" : "id"), b64(in.get("sourceData").getAsString()));
            }
            json(ex, 200, status("ok"));
        } else if (p.startsWith("mobile/")) {
            json(ex, 200, search(p, s, company));
        } else {
            json(ex, 404, status("error"));
        }
    }

    /** The credentials come form-encoded in the POST body. */
    private void login(HttpExchange ex, String body) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        List<JsonObject> u = select("UserInfo", r -> r.get("email").getAsString().equalsIgnoreCase(String.valueOf(q.get("username")))
                && r.get("password").getAsString().equals(q.get("password")));
        JsonObject o = new JsonObject();
        if (u.isEmpty()) {
            o.addProperty("auth", "failure");
        } else {
            JsonObject s = new JsonObject();
            s.addProperty("user", id(u.get(0)));
            JsonArray companies = u.get(0).getAsJsonArray("_companies");
            o.addProperty("auth", "success");
            if (companies.size() == 1) {
                s.add("company", companies.get(0));
            } else {
                o.addProperty("code", 3);
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, s);
            ex.responseHeaders.put("Set-Cookie", "JSESSIONID=" + token + "; Path=" + CTX);
        }
        json(ex, 200, o);
    }

    private JsonObject search(String p, JsonObject s, Long company) {
        String[] parts = p.split(";");
        Set<Long> ids = new HashSet<>();
        for (int i = 1; i < parts.length; i++) {
            ids.add(Long.valueOf(parts[i]));
        }
        List<JsonObject> rows;
        if (parts[0].equals("mobile/actionplan/media/list/ids")) {
            rows = select("ActionPlanItemMedia", r -> ids.contains(l(r, "actionPlanItem")));
        } else if (parts[0].equals("mobile/report/reportitem/media/list/ids")) {
            Set<Long> items = idSet(select("ReportItem", r -> ids.contains(l(r, "report"))));
            rows = select("ReportItemMedia", r -> items.contains(l(r, "reportItem")));
        } else if (parts[0].equals("mobile/report/reportitemanswer/search/ids")) {
            Set<Long> groups = new HashSet<>();
            for (JsonObject q : select("ReportTemplateQuestion", r -> ids.contains(id(r)))) {
                groups.add(l(q, "answerGroup"));
            }
            rows = select("ReportItemAnswer", r -> groups.contains(l(r, "answerGroup")));
        } else if (parts[0].equals("mobile/user/company/search")) {
            rows = select("UserInfo", r -> company != null && member(r, company));
        } else if (LISTS.containsKey(parts[0])) {
            rows = select(LISTS.get(parts[0]), r -> !r.has("_c") || l(r, "_c").equals(company));
        } else {
            return status("error");
        }
        if (parts[0].equals("mobile/report/reportitem/search")) {
            long max = 0;
            for (JsonObject r : rows) {
                max = Math.max(max, id(r));
            }
            nextLocalItem.put(l(s, "user") + "/" + company, max + 1);
        }
        return list(rows);
    }

    private JsonObject saveReport(JsonObject in, JsonObject user, Long company) {
        long u = id(user);
        String now = now();
        JsonObject r = in.has("id") ? find("Report", l(in, "id")) : null;
        boolean isNew = r == null;
        JsonObject g;
        if (isNew) {
            g = add("ReportGroup", new JsonObject());
            g.add("template", in.get("reportTemplateId"));
            g.addProperty("_c", company);
            r = add("Report", new JsonObject());
            r.addProperty("reportGroup", id(g));
            r.addProperty("userName", str(user, "firstname") + " " + str(user, "lastname"));
            r.addProperty("_c", company);
        } else {
            g = find("ReportGroup", l(r, "reportGroup"));
        }
        long rid = id(r);
        g.add("orgGroup", in.get("teamId"));
        for (String k : new String[]{"site", "unit", "publish", "timer"}) {
            if (in.has(k)) {
                r.add(k, in.get(k));
            }
        }
        r.addProperty("company", str(find("Company", company), "name"));
        r.addProperty("creationDate", date(str(in, "creationDate")));
        r.addProperty("lastModification", now);
        r.addProperty("sync", true);
        r.addProperty("newReport", false);
        r.addProperty("created", true);

        // one item per template question, in question id order as the app creates them
        List<JsonObject> qs = select("ReportTemplateQuestion", q -> l(q, "template").equals(l(g, "template")));
        qs.sort((a, b) -> Long.compare(id(a), id(b)));
        Map<Long, JsonObject> items = new HashMap<>();
        for (JsonObject it : select("ReportItem", it -> l(it, "report") == rid)) {
            items.put(l(it, "question"), it);
        }
        Map<Long, Long> local = new HashMap<>();
        String key = u + "/" + company;
        long base = nextLocalItem.getOrDefault(key, 1L);
        for (int k = 0; k < qs.size(); k++) {
            JsonObject it = items.get(id(qs.get(k)));
            if (it == null) {
                it = add("ReportItem", new JsonObject());
                it.addProperty("report", rid);
                it.addProperty("question", id(qs.get(k)));
                it.addProperty("creationDate", now);
                it.addProperty("modifiedBy", u);
                it.addProperty("_c", company);
                items.put(id(qs.get(k)), it);
            }
            local.put(isNew ? base + k : id(it), id(it));
        }
        if (isNew) {
            nextLocalItem.put(key, base + qs.size());
        }
        JsonArray questions = in.getAsJsonArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject it = items.get(questions.get(i).getAsLong());
            set(it, "choice", in.getAsJsonArray("answers").get(i));
            set(it, "comment", in.getAsJsonArray("comments").get(i));
            set(it, "numAffected", in.getAsJsonArray("numAffectedList").get(i));
            it.addProperty("lastModification", now);
            itemMedia(it, in.getAsJsonArray("reportItemMediaList").get(i).getAsJsonObject(), u);
        }
        for (JsonElement e : in.getAsJsonArray("reportAttList")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject ra = isNew ? null : find("ReportAtt", l(a, "id"));
            if (ra == null || l(ra, "report") != rid) {
                ra = add("ReportAtt", new JsonObject());
                ra.addProperty("report", rid);
                ra.addProperty("creationDate", date(str(a, "creationDate")));
                ra.addProperty("_c", company);
            }
            ra.add("templateAtt", a.getAsJsonObject("templateAtt").get("id"));
            set(ra, "val", a.get("val"));
            ra.addProperty("modifiedBy", u);
            ra.addProperty("lastModification", date(str(a, "lastModification")));
        }
        if (in.has("templateImageOverlay")) {
            files.put("ro/" + rid, b64(in.get("templateImageOverlay").getAsString()));
        }
        compliance(r, items.values(), l(g, "template"));
        if (r.has("publish") && r.get("publish").getAsBoolean()) {
            int v = g.has("currentVersion") ? g.get("currentVersion").getAsInt() + 1 : 1;
            r.addProperty("version", v);
            g.addProperty("currentVersion", v);
            draft(r);
        }
        for (JsonElement e : in.getAsJsonArray("actionPlanItemList")) {
            saveAction(e.getAsJsonObject(), local.get(l(e.getAsJsonObject(), "reportItem")), u, company);
        }
        JsonObject o = status("ok");
        o.addProperty("id", rid);
        return o;
    }

    /** The editable copy (version null) that a published report leaves in its group. */
    private void draft(JsonObject r) {
        JsonObject d = add("Report", copy(r));
        d.remove("version");
        d.addProperty("created", false);
        copyFile("ro/" + id(r), "ro/" + id(d));
        for (JsonObject it : select("ReportItem", it -> l(it, "report") == id(r))) {
            JsonObject ni = add("ReportItem", copy(it));
            ni.addProperty("report", id(d));
            for (JsonObject m : select("ReportItemMedia", m -> l(m, "reportItem") == id(it))) {
                JsonObject nm = add("ReportItemMedia", copy(m));
                nm.addProperty("reportItem", id(ni));
                copyFile("rim/" + id(m), "rim/" + id(nm));
                copyFile("rimo/" + id(m), "rimo/" + id(nm));
            }
        }
        for (JsonObject a : select("ReportAtt", a -> l(a, "report") == id(r))) {
            add("ReportAtt", copy(a)).addProperty("report", id(d));
        }
    }

    private void compliance(JsonObject r, Iterable<JsonObject> items, long template) {
        boolean weight = find("ReportTemplate", template).get("type").getAsInt() == 2;
        double yes = 0;
        double all = 0;
        for (JsonObject it : items) {
            JsonObject q = find("ReportTemplateQuestion", l(it, "question"));
            Long ch = l(it, "choice");
            if (ch == null || q.get("section").getAsBoolean()) {
                continue;
            }
            JsonObject a = ch > 4 ? find("ReportItemAnswer", ch) : null;
            Boolean conf = a == null ? (ch == 1 ? Boolean.TRUE : ch == 2 ? Boolean.FALSE : null)
                    : a.has("conformant") ? a.get("conformant").getAsBoolean() : null;
            if (conf == null) {
                continue;
            }
            int n = q.get("numAffected").getAsBoolean() ? (it.has("numAffected") ? it.get("numAffected").getAsInt() : 0) : 1;
            int w = a != null && a.has("weight") ? a.get("weight").getAsInt() : 3;
            all += weight ? 3 * n : n;
            yes += conf ? (weight ? w * n : n) : 0;
        }
        r.addProperty("compliance", all == 0 ? 0 : 100 * yes / all);
    }

    private JsonObject saveAction(JsonObject in, Long item, long u, Long company) {
        JsonObject a = in.has("id") ? find("ActionPlanItem", l(in, "id")) : null;
        if (a == null) {
            a = add("ActionPlanItem", new JsonObject());
            a.addProperty("modifiedBy", u);
            a.addProperty("creationDate", now());
            a.addProperty("_c", company);
        }
        for (String k : AP_FIELDS) {
            set(a, k, in.get(k));
        }
        a.addProperty("sync", true);
        a.addProperty("newActionPlan", false);
        a.addProperty("tmp", false);
        a.addProperty("executable", a.has("responsableId"));
        if (a.has("responsableId")) {
            JsonObject resp = find("UserInfo", l(a, "responsableId"));
            a.addProperty("responsableEmail", resp == null ? null : str(resp, "email"));
        }
        if (item != null) {
            JsonObject it = find("ReportItem", item);
            JsonObject r = find("Report", l(it, "report"));
            JsonObject g = find("ReportGroup", l(r, "reportGroup"));
            JsonObject q = find("ReportTemplateQuestion", l(it, "question"));
            Long ch = l(it, "choice");
            a.addProperty("reportItem", item);
            a.addProperty("inspection", str(find("ReportTemplate", l(g, "template")), "name"));
            a.addProperty("inspectionNro", String.valueOf(id(g)));
            a.addProperty("question", str(q, "question"));
            a.addProperty("answer", ch == null ? null : ch <= 4 ? DEFAULT_ANSWERS[ch.intValue()] : str(find("ReportItemAnswer", ch), "choice"));
            a.add("reportCreationDate", r.get("creationDate"));
            a.add("reportUnit", r.get("unit"));
            a.add("reportSite", r.get("site"));
            a.add("reportUserName", r.get("userName"));
            a.add("reportCompany", r.get("company"));
            a.add("reportVersion", r.get("version"));
            if (!a.has("codeMinor")) {
                a.addProperty("codeMinor", select("ActionPlanItem", x -> Long.valueOf(id(g)).equals(l(x, "codeMajor"))).size() + 1);
                a.addProperty("codeMajor", id(g));
            }
        }
        if (in.has("actionPlanMediaFormList")) {
            Set<Long> keep = new HashSet<>();
            for (JsonElement e : in.getAsJsonArray("actionPlanMediaFormList")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject row = m.has("id") ? find("ActionPlanItemMedia", l(m, "id")) : null;
                if (row == null) {
                    if (!m.has("source")) {
                        continue;
                    }
                    row = add("ActionPlanItemMedia", copy(m));
                    row.remove("source");
                    row.remove("overlay");
                    row.addProperty("actionPlanItem", id(a));
                    row.addProperty("web", true);
                    row.addProperty("active", true);
                    row.addProperty("tmp", false);
                    files.put("apm/" + id(row), b64(m.get("source").getAsString()));
                }
                if (m.has("overlay")) {
                    files.put("apmo/" + id(row), b64(m.get("overlay").getAsString()));
                }
                keep.add(id(row));
            }
            long aid = id(a);
            remove("ActionPlanItemMedia", m -> l(m, "actionPlanItem") == aid && !keep.contains(id(m)), "apm/", "apmo/");
        }
        return a;
    }

    /** Media of one item from the parallel arrays that ExportDataTask sends. */
    private void itemMedia(JsonObject it, JsonObject in, long u) {
        Set<Long> keep = new HashSet<>();
        JsonArray data = in.getAsJsonArray("imageList");
        for (int i = 0; i < data.size(); i++) {
            JsonElement mid = in.getAsJsonArray("reportItemMediaIdList").get(i);
            JsonObject row = mid.isJsonNull() ? null : find("ReportItemMedia", mid.getAsLong());
            if (row == null) {
                if (data.get(i).isJsonNull()) {
                    continue;
                }
                String mime = in.getAsJsonArray("mimetypeList").get(i).getAsString();
                row = add("ReportItemMedia", new JsonObject());
                row.add("name", in.getAsJsonArray("nameList").get(i));
                row.addProperty("reportItem", id(it));
                row.addProperty("mimeType", mime);
                row.addProperty("video", mime.startsWith("video"));
                row.addProperty("active", true);
                row.addProperty("web", true);
                row.addProperty("modifiedBy", u);
                row.addProperty("creationDate", now());
                files.put("rim/" + id(row), b64(data.get(i).getAsString()));
            }
            set(row, "index", in.getAsJsonArray("indexList").get(i));
            row.addProperty("lastModification", now());
            JsonElement ov = in.getAsJsonArray("imageOverlayList").get(i);
            if (!ov.isJsonNull()) {
                files.put("rimo/" + id(row), b64(ov.getAsString()));
            }
            keep.add(id(row));
        }
        remove("ReportItemMedia", m -> l(m, "reportItem") == id(it) && !keep.contains(id(m)), "rim/", "rimo/");
    }

    private void page(HttpExchange ex, String p, JsonObject s) throws IOException {
        if (s == null) {
            ex.responseHeaders.put("Location", CTX);
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        String[] t = p.split("/");
        if (p.startsWith("report/tmp/media/") && t.length == 6) {
            file(ex, t[5].equals("original") ? "rim/" + t[4]
                    : files.containsKey("tmp/" + t[3] + "/" + t[4]) ? "tmp/" + t[3] + "/" + t[4] : "rimo/" + t[4]);
        } else if (p.startsWith("template/tmp/media/report/") && t.length == 7) {
            JsonObject r = find("Report", Long.valueOf(t[5]));
            file(ex, t[6].equals("original") ? (r == null ? "" : "rt/" + l(find("ReportGroup", l(r, "reportGroup")), "template"))
                    : files.containsKey("tmpt/" + t[4] + "/" + t[5]) ? "tmpt/" + t[4] + "/" + t[5] : "ro/" + t[5]);
        } else if (p.endsWith(".html")) {
            html(ex, p);
        } else {
            json(ex, 404, status("error"));
        }
    }

    private void file(HttpExchange ex, String key) throws IOException {
        byte[] b = files.get(key);
        if (b == null) {
            json(ex, 404, status("error"));
            return;
        }
        ex.responseHeaders.put("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private void html(HttpExchange ex, String name) throws IOException {
        byte[] b = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                + name + "</h1><p>Stand-in page of the stub server.</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.responseHeaders.put("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** JSON on a single line, since the app reads only the first line. */
    private void json(HttpExchange ex, int code, JsonObject o) throws IOException {
        byte[] b = (o.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        ex.responseHeaders.put("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(out(r));
        }
        JsonObject o = new JsonObject();
        o.add("r", a);
        return o;
    }

    /** A row as the app sees it: without server-only keys and password. */
    private static JsonObject out(JsonObject r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("password")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    private List<JsonObject> select(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows(table)) {
            if (p.test(r)) {
                l.add(r);
            }
        }
        return l;
    }

    private JsonObject find(String table, Long id) {
        List<JsonObject> l = id == null ? Collections.emptyList() : select(table, r -> id.equals(l(r, "id")));
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject add(String table, JsonObject row) {
        row.addProperty("id", nextId++);
        rows(table).add(row);
        return row;
    }

    private void remove(String table, Predicate<JsonObject> p, String... filePrefixes) {
        for (JsonObject r : select(table, p)) {
            rows(table).remove(r);
            for (String f : filePrefixes) {
                files.remove(f + id(r));
            }
        }
    }

    private void copyFile(String from, String to) {
        if (files.containsKey(from)) {
            files.put(to, files.get(from));
        }
    }

    private static JsonObject copy(JsonObject r) {
        JsonObject c = r.deepCopy();
        c.remove("id");
        return c;
    }

    private static Set<Long> idSet(List<JsonObject> rows) {
        Set<Long> s = new HashSet<>();
        for (JsonObject r : rows) {
            s.add(id(r));
        }
        return s;
    }

    private static boolean member(JsonObject user, long company) {
        for (JsonElement c : user.getAsJsonArray("_companies")) {
            if (c.getAsLong() == company) {
                return true;
            }
        }
        return false;
    }

    private static void set(JsonObject o, String k, JsonElement v) {
        if (v == null || v.isJsonNull()) {
            o.remove(k);
        } else {
            o.add(k, v);
        }
    }

    private static long id(JsonObject o) {
        return o.get("id").getAsLong();
    }

    private static Long l(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : null;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static byte[] b64(String s) {
        return Base64.getMimeDecoder().decode(s.substring(s.indexOf(',') + 1));
    }

    private static String now() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    /** A date the app sent, in any of its formats, as the server's date string. */
    private static String date(String s) {
        for (String f : DATE_IN) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(f, Locale.US);
                in.setLenient(false);
                return new SimpleDateFormat(DATE, Locale.US).format(in.parse(String.valueOf(s)));
            } catch (ParseException e) {
                // next format
            }
        }
        return now();
    }

    /**
     * One HTTP/1.1 exchange on its own connection. Unlike the JDK's server it writes header names as
     * given: the app looks up "Set-Cookie" with that exact case.
     */
    private static final class HttpExchange {
        private final Socket socket;
        private final URI uri;
        private final byte[] body;
        final Map<String, String> requestHeaders = new HashMap<>();
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int code;

        /**
         * Reads the request line and the headers up to the first empty line, then exactly
         * Content-Length bytes of body. Unlike the JDK's HttpServer, a chunked request body is not
         * decoded and is read as empty. A repeated header also keeps only its last value, where
         * the JDK's Headers keeps all of them.
         */
        HttpExchange(Socket socket) throws IOException {
            this.socket = socket;
            InputStream in = new BufferedInputStream(socket.getInputStream());
            uri = URI.create(line(in).split(" ")[1]);
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int c = h.indexOf(':');
                requestHeaders.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            String length = requestHeaders.get("content-length");
            body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
        }

        private static String line(InputStream in) throws IOException {
            StringBuilder b = new StringBuilder();
            for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
                if (c != '\r') {
                    b.append((char) c);
                }
            }
            return b.toString();
        }

        URI getRequestURI() {
            return uri;
        }

        /**
         * Each call gives a new stream over the same bytes, so the body can be read again, while
         * the JDK's exchange hands out one stream.
         */
        InputStream getRequestBody() {
            return new ByteArrayInputStream(body);
        }

        /**
         * Only the status code is kept and the length is ignored. The JDK's exchange sends the
         * status line and headers at this call and reads -1 as no body and 0 as chunked; here
         * nothing is sent until close(), which takes Content-Length from the bytes actually
         * written. So page()'s 302 with -1 goes out with Content-Length 0.
         */
        void sendResponseHeaders(int code, long length) {
            this.code = code;
        }

        ByteArrayOutputStream getResponseBody() {
            return out;
        }

        /**
         * Writes the status line, the headers and the buffered body together, then closes the
         * socket, so a connection carries exactly one exchange. The reason phrase is only OK or
         * Error, so a redirect goes out as 302 OK and a missing file as 404 Error. Content-Length
         * and Connection are set last and replace any earlier value.
         */
        void close() throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 " + code + (code < 400 ? " OK" : " Error") + "\r\n");
            responseHeaders.put("Content-Length", String.valueOf(out.size()));
            responseHeaders.put("Connection", "close");
            for (Map.Entry<String, String> h : responseHeaders.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            socket.getOutputStream().write((head + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.writeTo(socket.getOutputStream());
            socket.close();
        }
    }
}
