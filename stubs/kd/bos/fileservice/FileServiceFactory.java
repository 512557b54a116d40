/* Stand-in for the host platform (kd.bos): hands out the attachment file service. */
package kd.bos.fileservice;

public class FileServiceFactory {
    public static FileService getAttachmentFileService() {
        return new FileService();
    }
}
