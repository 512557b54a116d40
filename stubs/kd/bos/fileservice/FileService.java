/* Stand-in for the host platform (kd.bos): stores uploads under a local folder (setting "fileservice.root", default a folder under the temp dir). */
package kd.bos.fileservice;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileService {
    /** Copies the stream to root/path and returns the absolute path of the stored file. */
    public String upload(FileItem item) {
        String root = System.getProperty("fileservice.root", System.getProperty("java.io.tmpdir") + File.separator + "hr-expt-files");
        Path target = Paths.get(root, item.getPath());
        try {
            Files.createDirectories(target.getParent());
            Files.copy(item.getInputStream(), target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return target.toAbsolutePath().toString();
    }
}
