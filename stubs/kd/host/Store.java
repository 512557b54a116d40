/* Stand-in for the host platform: the in-memory store of entities, rows, pages, templates, field rules and settings that the start fills from a data file. */
package kd.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, List<DynamicObject>> ROWS = new ConcurrentHashMap<>();
    private static final Map<String, Object> SETTINGS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> PAGES = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> FIELD_RULES = new ConcurrentHashMap<>();
    private static final Pattern DATE_TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
    private static final AtomicLong IDS = new AtomicLong(100000);

    private Store() {
    }

    /** Fills the store from a JSON data file and sets the current user. */
    public static void load(String file) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        TYPES.clear();
        ROWS.clear();
        SETTINGS.clear();
        PAGES.clear();
        FIELD_RULES.clear();
        define("hies_taskinfo", "task", "id", "creator", "status", "schedulestatus", "progress", "result", "reqparam",
                "extparam", "retrynum", "downloadfileurl", "totalamount", "sucamount", "failamount", "etime",
                "inttime", "totalcost", "performancelog", "systemerrlog", "pluginrunlog", "errmsg");
        define("hbp_operatelog", "operation log", "id", "creator", "opname", "opdesc", "formid", "appid");
        JSONObject entities = data.getJSONObject("entities");
        for (String id : entities.keySet()) {
            JSONObject e = entities.getJSONObject(id);
            MainEntityType type = define(id, e.getString("name"), e.getJSONArray("fields").toJavaList(String.class).toArray(new String[0]));
            for (Object r : e.getJSONArray("rows")) {
                DynamicObject row = new DynamicObject(type);
                JSONArray values = (JSONArray) r;
                for (int i = 0; i < values.size(); i++) {
                    Object v = values.get(i);
                    row.set(i, v instanceof Integer ? Long.valueOf((Integer) v)
                            : v instanceof String && DATE_TIME.matcher((String) v).matches() ? Timestamp.valueOf((String) v) : v);
                }
                ROWS.get(id).add(row);
            }
        }
        JSONObject settings = data.getJSONObject("settings");
        if (settings != null) {
            SETTINGS.putAll(settings);
            settings.forEach((k, v) -> System.setProperty(k, String.valueOf(v)));
        }
        JSONObject pages = data.getJSONObject("pages");
        if (pages != null) {
            pages.keySet().forEach(k -> PAGES.put(k, pages.getJSONObject(k)));
        }
        JSONObject fieldRules = data.getJSONObject("fieldRules");
        if (fieldRules != null) {
            fieldRules.keySet().forEach(k -> FIELD_RULES.put(k, fieldRules.getJSONArray(k).toJavaList(String.class)));
        }
        JSONArray templates = data.getJSONArray("templates");
        if (templates != null) {
            MainEntityType tpl = define("hies_tpl", "template", "id", "name", "tmpltype", "entitytype", "entity",
                    "plugin", "mergeentities", "fields", "entityrelation");
            DynamicObjectType ref = new DynamicObjectType("bos_entityobject", Arrays.asList("id", "name"));
            DynamicObjectType rel = new DynamicObjectType("entityrelation", Arrays.asList("rentity", "relfield"));
            for (Object o : templates) {
                JSONObject t = (JSONObject) o;
                DynamicObject row = new DynamicObject(tpl);
                for (String f : Arrays.asList("id", "name", "tmpltype", "entitytype", "plugin", "mergeentities")) {
                    row.set(f, "id".equals(f) ? t.getLong(f) : t.getString(f));
                }
                row.set("fields", t.getJSONObject("fields").toJSONString());
                row.set("entity", entityRef(ref, t.getString("entity")));
                DynamicObjectCollection rels = new DynamicObjectCollection(rel);
                JSONArray relations = t.getJSONArray("entityrelation");
                for (int i = 0; relations != null && i < relations.size(); i++) {
                    DynamicObject r = new DynamicObject(rel);
                    r.set("rentity", entityRef(ref, relations.getJSONObject(i).getString("rentity")));
                    r.set("relfield", relations.getJSONObject(i).getString("relfield"));
                    rels.add(r);
                }
                row.set("entityrelation", rels);
                ROWS.get("hies_tpl").add(row);
            }
        }
        JSONObject user = data.getJSONObject("user");
        RequestContext rc = new RequestContext();
        rc.setUserId(user.getString("userId"));
        rc.setTenantId(user.getString("tenantId"));
        rc.setAccountId(user.getString("accountId"));
        rc.setTraceId(Long.toHexString(System.nanoTime()));
        RequestContext.set(rc);
    }

    private static DynamicObject entityRef(DynamicObjectType ref, String id) {
        DynamicObject o = new DynamicObject(ref);
        o.set("id", id);
        o.set("name", type(id).getDisplayName());
        return o;
    }

    private static MainEntityType define(String id, String name, String... fields) {
        MainEntityType type = new MainEntityType(id, name, Arrays.asList(fields));
        TYPES.put(id, type);
        ROWS.put(id, new CopyOnWriteArrayList<>());
        return type;
    }

    public static MainEntityType type(String id) {
        MainEntityType type = TYPES.get(id);
        if (type == null) {
            throw new IllegalArgumentException("unknown entity " + id);
        }
        return type;
    }

    public static List<DynamicObject> rows(String id) {
        type(id);
        return ROWS.get(id);
    }

    /** Rows of an entity that pass every filter, ordered by "field [asc|desc], ...". */
    public static List<DynamicObject> query(String id, QFilter[] filters, String orderBy) {
        Stream<DynamicObject> s = rows(id).stream();
        for (QFilter f : filters == null ? new QFilter[0] : filters) {
            if (f != null) {
                s = s.filter(f::test);
            }
        }
        List<DynamicObject> list = s.collect(Collectors.toCollection(ArrayList::new));
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.trim().split("\\s*,\\s*")) {
                String[] p = part.trim().split("\\s+");
                Comparator<DynamicObject> c = (a, b) -> QFilter.compare(a.get(p[0]), b.get(p[0]));
                c = p.length > 1 && "desc".equalsIgnoreCase(p[1]) ? c.reversed() : c;
                order = order == null ? c : order.thenComparing(c);
            }
            list.sort(order);
        }
        return list;
    }

    /** Adds a row with a new id to an entity. */
    public static DynamicObject add(String id) {
        DynamicObject row = new DynamicObject(type(id));
        row.set("id", IDS.incrementAndGet());
        rows(id).add(row);
        return row;
    }

    public static Object setting(String key) {
        return SETTINGS.get(key);
    }

    /** The fields of an entity that the current user may not read. */
    public static List<String> fieldRules(String entityId) {
        return FIELD_RULES.getOrDefault(entityId, Collections.emptyList());
    }

    public static JSONObject page(String pageId) {
        return PAGES.get(pageId);
    }

    public static Map<String, JSONObject> pages() {
        return PAGES;
    }
}
