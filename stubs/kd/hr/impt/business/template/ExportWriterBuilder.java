/* Stand-in for a sibling HR module (kd.hr.impt): builds one header format per template entity from the template's "fields" ({entity: [[field, caption], ...]}). */
package kd.hr.impt.business.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;

public class ExportWriterBuilder {
    public List<ExportHeaderWriterFormat> build(DynamicObject tpl, DynamicObject sysparam, Map<String, Object> param) {
        JSONObject fields = JSON.parseObject(tpl.getString("fields"));
        List<ExportHeaderWriterFormat> formats = new ArrayList<>();
        formats.add(format(fields, tpl.getString("entity.id"), tpl.getString("entity.name"), true));
        for (DynamicObject rel : tpl.getDynamicObjectCollection("entityrelation")) {
            formats.add(format(fields, rel.getString("rentity.id"), rel.getString("rentity.name"), false));
        }
        int col = 0;
        for (ExportHeaderWriterFormat f : formats) {
            f.setStartColNumber(col);
            col += f.getFields().size();
        }
        return formats;
    }

    private ExportHeaderWriterFormat format(JSONObject fields, String entityId, String name, boolean main) {
        ExportHeaderWriterFormat f = new ExportHeaderWriterFormat();
        f.setEnityName(entityId);
        f.setDisplayName(name);
        f.setMainEntity(main);
        f.setEntryentity(!main);
        JSONArray list = fields.getJSONArray(entityId);
        for (int i = 0; list != null && i < list.size(); i++) {
            f.getFields().add(list.getJSONArray(i).getString(0));
            Map<String, Object> p = new HashMap<>();
            p.put("DisplayName", list.getJSONArray(i).getString(1));
            f.getProperties().put(list.getJSONArray(i).getString(0), p);
        }
        return f;
    }
}
