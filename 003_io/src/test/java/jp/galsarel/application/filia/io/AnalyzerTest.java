package jp.galsarel.application.filia.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.galsarel.util.Analyzable;
import jp.galsarel.util.TransitoryMessage;

class AnalyzerTest
{
    @TempDir
    Path dir;

    @Test
    void aMissingFileIsReported()
    {
        EntityAnalyzer analyzer = new EntityAnalyzer();
        analyzer.setTarget(dir.resolve("EntityMaster.xml").toString());
        TransitoryMessage result = analyzer.analyze();
        assertTrue(result.isTroubled());
        assertEquals("ファイルが存在しません。", result.getMessage());
    }

    @Test
    void anElementAnAnalyzerDoesNotKnowIsReported() throws IOException
    {
        List<Analyzable<?>> analyzers = List.of(new EntityAnalyzer(), new GroupAnalyzer(), new RelationAnalyzer());
        List<String> roots = List.of("エンティティリスト", "グループリスト", "関連リスト");
        for(int i = 0; i < analyzers.size(); i++)
        {
            Path file = dir.resolve(i + ".xml");
            Files.write(file, ("<" + roots.get(i) + "><メモ/></" + roots.get(i) + ">").getBytes(StandardCharsets.UTF_8));
            analyzers.get(i).setTarget(file.toString());
            assertTrue(analyzers.get(i).analyze().isTroubled(), roots.get(i));
        }
    }
}
