package com.ixvirex.browser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private String zip(String... entries) throws IOException {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file.getPath();
    }

    @Test
    public void writesAndReadsFiles() throws Exception {
        File plain = new File(tmp.getRoot(), "plain");
        FileHelper.writeFile(stream("a\nb\n"), plain.getPath());
        assertEquals("a\nb\n", new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8));

        File utf8 = new File(tmp.getRoot(), "utf8");
        FileHelper.writeFileUtf8(stream("第一\n第二\n第三"), utf8.getPath());
        assertEquals("第一\n第二\n第三\n", FileHelper.getString(new FileInputStream(utf8)));
        assertEquals("name.png", FileHelper.getFileName("http://host/dir/name.png"));
    }

    @Test
    public void releaseZipPutsFoldersAndFilesUnderZipName() throws Exception {
        String to = tmp.newFolder("下载").getPath();
        FileHelper.releaseZip(zip("icons/", "資料/", "icons/a.png", "deep/b.png", "top.txt"), to, "pack");
        assertTrue(new File(to, "pack/icons").isDirectory());
        assertEquals(new TreeSet<>(Arrays.asList("deep", "icons", "top.txt", "資料")),
                new TreeSet<>(Arrays.asList(new File(to, "pack").list())));
        assertEquals("icons/a.png", new String(Files.readAllBytes(new File(to, "pack/icons/a.png").toPath())));
        assertTrue(new File(to, "pack/deep/b.png").isFile());
        assertTrue(new File(to, "pack/top.txt").isFile());
        assertFalse(new File(to + "icons").exists());

        assertTrue(FileHelper.deleteDir(to + "/pack"));
        assertFalse(new File(to, "pack").exists());
        assertFalse(FileHelper.deleteDir(to + "/pack"));
    }

    @Test
    public void releaseZipRefusesEntriesThatClimbOut() throws Exception {
        String to = tmp.newFolder("out").getPath();
        for (String bad : new String[] {"../evil.txt", "../../evil/"}) {
            try {
                FileHelper.releaseZip(zip(bad), to, "pack");
                fail(bad);
            } catch (IOException expected) {
                assertTrue(expected.getMessage().contains(bad));
            }
        }
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void createXmlWritesTheRootElement() throws Exception {
        File xml = new File(tmp.getRoot(), "bookmarks.xml");
        FileHelper.createXml("bookmarks", xml.getPath());
        assertEquals("bookmarks", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(xml).getDocumentElement().getNodeName());
    }
}
