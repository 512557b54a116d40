/* Stand-in for a sibling HR module (kd.hr.hies): views, trace ids, cache paths and template entities. */
package kd.hr.hies.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.hr.hies.common.constant.ImportCacheKeyType;

public class MethodUtil {
    public static void syncRequestTraceId(RequestContext rc) {
        RequestContext.set(rc);
    }

    public static IFormView initFormView(String pageId) {
        return SessionManager.getCurrent().getView(pageId);
    }

    /** What a waiting task needs to rebuild its page later. */
    public static Map<String, Object> getRecoveryViewParams(String pageId) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageJson", ((ListView) initFormView(pageId)).getPageJson());
        params.put("cacheMap", "{}");
        return params;
    }

    public static IFormView recoveryView(String pageJson, Map<String, String> cacheMap) {
        JSONObject page = JSON.parseObject(pageJson);
        ListView view = new ListView(page.getString("pageId"), page);
        SessionManager.getCurrent().put(view);
        return view;
    }

    public static boolean releaseView(IFormView view) {
        return SessionManager.getCurrent().remove(view.getPageId());
    }

    public static String getTaskCachePath(String taskId, ImportCacheKeyType type, String key) {
        return type.name().toLowerCase() + "/" + taskId + "/" + key;
    }

    /** The template's main entity followed by its related entities. */
    public static List<String> getTplAllEntitys(DynamicObject tpl) {
        List<String> entities = new ArrayList<>();
        entities.add(tpl.getString("entity.id"));
        tpl.getDynamicObjectCollection("entityrelation").forEach(r -> entities.add(r.getString("rentity.id")));
        return entities;
    }

    public static String getMemoryConfig() {
        Runtime rt = Runtime.getRuntime();
        return "max=" + rt.maxMemory() / 1048576 + "M,total=" + rt.totalMemory() / 1048576 + "M";
    }
}
