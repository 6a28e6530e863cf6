/*
 * Reads and writes whole files as UTF-8 text through java.nio Files, and creates missing parent
 * folders on write. Any I/O failure reaches the caller as an IOException.
 */
package base.io.file.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件读写工具
 */
public class FileCopier {
    /**
     * 把文本以 UTF-8 写入文件，缺少的上级目录一并创建
     */
    public static void writeString(File file, String content) throws IOException {
        File parent = file.getParentFile();
        // A null parent means a bare file name in the working directory, so no folder is created.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Files.write replaces any existing content of the file.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 以 UTF-8 读出文件的全部文本
     */
    public static String readString(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
