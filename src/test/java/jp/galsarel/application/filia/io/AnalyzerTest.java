/*
 * Tests the XML analyzers and memorizers directly on files in a JUnit temporary folder. It checks
 * that a missing file is reported, that an element an analyzer does not know is reported, and that
 * no file stays open after reading or writing. held finds open files through /proc/self/fd, so
 * those checks need a Linux proc file system.
 */
package jp.galsarel.application.filia.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.galsarel.util.Analyzable;
import jp.galsarel.util.Memorizable;
import jp.galsarel.util.TransitoryMessage;

class AnalyzerTest
{
    @TempDir
    Path dir;

    @Test
    void aMissingFileIsReported()
    {
        EntityAnalyzer analyzer = new EntityAnalyzer();
        // No file is written, so the target does not exist.
        analyzer.setTarget(dir.resolve("EntityMaster.xml").toString());
        TransitoryMessage result = analyzer.analyze();
        assertTrue(result.isTroubled());
        assertEquals("ファイルが存在しません。", result.getMessage());
    }

    @Test
    void anElementAnAnalyzerDoesNotKnowIsReported() throws IOException
    {
        // The two lists pair by index, giving each analyzer its own root element, so the only
        // unknown element is メモ.
        List<Analyzable<?>> analyzers = List.of(new EntityAnalyzer(), new GroupAnalyzer(), new RelationAnalyzer());
        List<String> roots = List.of("エンティティリスト", "グループリスト", "関連リスト");
        for(int i = 0; i < analyzers.size(); i++)
        {
            Path file = dir.resolve(i + ".xml");
            Files.write(file, ("<" + roots.get(i) + "><メモ/></" + roots.get(i) + ">").getBytes(StandardCharsets.UTF_8));
            analyzers.get(i).setTarget(file.toString());
            // Both analyze's return value and the result message kept afterwards must be troubled,
            // and the file must be released even after the failure.
            assertTrue(analyzers.get(i).analyze().isTroubled(), roots.get(i));
            assertTrue(analyzers.get(i).getResultMessage().isTroubled(), roots.get(i));
            assertFalse(held(file), roots.get(i));
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    void theMemorizersCloseTheFilesTheyWrite() throws IOException
    {
        for(Memorizable memorizer : List.<Memorizable>of(new EntityMemorizer(), new GroupMemorizer(), new RelationMemorizer()))
        {
            Path file = dir.resolve(memorizer.getClass().getSimpleName() + ".xml");
            memorizer.setTarget(file.toString());
            // An empty list writes a file with no items. Raw types are used because each memorizer
            // takes a different item type.
            memorizer.setData(List.of());
            assertFalse(memorizer.memorize().isTroubled());
            assertFalse(held(file), file.toString());
        }
    }

    /** Whether this process still has the file open. */
    static boolean held(Path file) throws IOException
    {
        // toRealPath resolves links, so the path can be compared with the targets of the
        // descriptor links.
        Path real = file.toRealPath();
        try(Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd")))
        {
            return descriptors.anyMatch(descriptor -> {
                // A descriptor can close between listing and reading; that IOException counts as
                // not this file.
                try { return Files.readSymbolicLink(descriptor).equals(real); }
                catch(IOException e) { return false; }
            });
        }
    }
}
