/*
 * Checks StringUtilities joins, splits, substring counting and date formatting on small inputs,
 * with the expected strings written out.
 */
package jp.galsarel.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StringUtilitiesTest
{
    @Test
    void joinsPutTheGlueOnlyBetweenElements()
    {
        // A LinkedHashMap keeps insertion order, so the order of the joined string is fixed.
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("b", 2);
        assertEquals("a=1&b=2", StringUtilities.joinMapAsString(map, "=", "&"));
        assertEquals("", StringUtilities.joinMapAsString(Map.of(), "=", "&"));
        assertEquals("a=1&b=2", StringUtilities.joinMapAsString(List.of("a", "b"), List.of(1, 2), "=", "&"));
        // Key and value lists of different lengths throw instead of pairing only what they can.
        assertThrows(IllegalStateException.class, () -> StringUtilities.joinMapAsString(List.of("a", "b"), List.of(1), "=", "&"));
        assertEquals("1-2-3", StringUtilities.joinCollectionAsString(List.of(1, 2, 3), "-"));
        assertArrayEquals(new String[]{"1", "2"}, StringUtilities.changeListToArray(List.of(1, 2)));
    }

    @Test
    void splitsTrimTheirPartsAndGiveNothingForAnEmptyInput()
    {
        assertEquals(List.of("1", "2", "3"), StringUtilities.changeCSVToList(" 1, 2 , 3 "));
        assertEquals(List.of("1", "2", ""), StringUtilities.changeCSVToList("1,2,"));
        // A trailing comma keeps an empty last part, but all-blank input gives an empty list.
        assertEquals(List.of(), StringUtilities.changeCSVToList(" "));
        assertEquals(List.of("a", "b"), StringUtilities.splitStringAsList(" a / b ", "/"));
        assertEquals(List.of(), StringUtilities.splitStringAsList("", "/"));
        // Matches are counted without overlap, so "aaaa" holds two, not three.
        assertEquals(2, StringUtilities.count("aaaa", "aa"));
    }

    @Test
    void datesTakeTheHyphenatedForm()
    {
        assertEquals("2024-01-15", StringUtilities.toSQLDate("20240115"));
        assertEquals("2024-01-05", StringUtilities.toSQLDate("2024", "1", "5"));
        // Month 13 rolls into January of the next year instead of being rejected, and one-digit
        // parts get a leading zero.
        assertEquals("2025-01-05", StringUtilities.toSQLDate("2024", "13", "5"));
    }
}
