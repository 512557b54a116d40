/* Stand-in for the host platform (kd.bos): the storage path of an export file. */
package kd.bos.util;

public class FileNameUtils {
    public static String getExportFileName(String tenantId, String accountId, String appId, String formId, String fileName) {
        return tenantId + "/" + accountId + "/" + appId + "/" + formId + "/" + fileName;
    }
}
