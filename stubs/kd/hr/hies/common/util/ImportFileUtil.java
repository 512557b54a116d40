/* Stand-in for a sibling HR module (kd.hr.hies): zips files of a folder and deletes folders. */
package kd.hr.hies.common.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ImportFileUtil {
    public static String createZip(String dir, List<String> fileNames, String zipName) throws IOException {
        Path zip = Paths.get(dir, zipName);
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(out)) {
            for (String name : fileNames) {
                zos.putNextEntry(new ZipEntry(name));
                Files.copy(Paths.get(dir, name), zos);
                zos.closeEntry();
            }
        }
        return zip.toString();
    }

    public static void deleteDirectory(String dir) throws IOException {
        if (!new File(dir).exists()) {
            return;
        }
        try (Stream<Path> walk = Files.walk(Paths.get(dir))) {
            walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
