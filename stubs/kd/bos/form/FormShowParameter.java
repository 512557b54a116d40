/* Stand-in for the host platform (kd.bos): the parameters a form is shown with. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormShowParameter {
    private String formId;
    private String caption;
    private final Map<String, Object> customParams = new HashMap<>();
    private final OpenStyle openStyle = new OpenStyle();

    public String getFormId() { return formId; }
    public void setFormId(String formId) { this.formId = formId; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public Object getCustomParam(String key) { return customParams.get(key); }
    public void setCustomParam(String key, Object value) { customParams.put(key, value); }
    public Map<String, Object> getCustomParams() { return customParams; }
    public OpenStyle getOpenStyle() { return openStyle; }

    public static class OpenStyle {
        private ShowType showType;

        public ShowType getShowType() { return showType; }
        public void setShowType(ShowType showType) { this.showType = showType; }
    }
}
