/* Stand-in for a sibling HR module (kd.hr.impt): template layout rules. */
package kd.hr.impt.business.template;

import java.util.List;

import kd.hr.hies.business.export.ExportHeaderWriterFormat;

public class ExcelTemplateGenerate {
    /** Moves a "fieldimportdesc" field to the first column of its format. */
    public static void dealHasFieldimportdesc(List<ExportHeaderWriterFormat> formats) {
        for (ExportHeaderWriterFormat f : formats) {
            if (f.getFields().remove("fieldimportdesc")) {
                f.getFields().add(0, "fieldimportdesc");
            }
        }
    }
}
