/*
 * Tests a splitter that walks text from a start index and reports each piece between delimiters as
 * an inclusive IntRange. The cases cover delimiter order, empty pieces, case folding, piece limits
 * and out-of-range starts.
 */
package org.alranex.aula;

import static org.junit.Assert.assertEquals;

import iter.EnumerableWrapper;
import java.util.Arrays;
import kotlin.ranges.IntRange;
import org.junit.Test;
import text.DelimiterSearch;
import text.SplitSequence;

public class SplitTest {
    /**
     * Renders each range as "first,last ", so an empty piece shows last one below first, such as
     * 2,1.
     */
    private static String split(CharSequence text, int start, int limit, boolean ignoreCase, String... delims) {
        StringBuilder out = new StringBuilder();
        for (Object o : new EnumerableWrapper(new SplitSequence(text, start, limit, new DelimiterSearch(Arrays.asList(delims), ignoreCase)))) {
            out.append(((IntRange) o).getFirst()).append(',').append(((IntRange) o).getLast()).append(' ');
        }
        return out.toString();
    }

    @Test
    public void rangesBetweenAnyDelimiter() {
        assertEquals("0,0 2,2 4,4 ", split("a,b;c", 0, 0, false, ",", ";"));
        // at one position the first delimiter of the list wins
        assertEquals("0,0 2,1 3,3 ", split("1--2", 0, 0, false, "-", "--"));
        // With "--" listed first, it takes both dashes at index 1, which leaves the pieces 0,0 and
        // 3,3.
        assertEquals("0,0 3,3 ", split("1--2", 0, 0, false, "--", "-"));
        assertEquals("0,0 2,1 3,3 5,4 ", split("a,,b,", 0, 0, false, ","));
        assertEquals("0,2 ", split("abc", 0, 0, false, ",", ";"));
        // Empty text still yields one empty piece, 0,-1.
        assertEquals("0,-1 ", split("", 0, 0, false, ","));
        assertEquals("0,-1 0,0 1,1 2,1 ", split("ab", 0, 0, false, ""));
    }

    @Test
    public void caseLimitAndStart() {
        assertEquals("0,2 4,4 ", split("aXbxc", 0, 0, false, "x"));
        assertEquals("0,0 2,2 4,4 ", split("aXbxc", 0, 0, true, "x"));
        assertEquals("0,0 2,2 4,4 ", split(new StringBuilder("aXbxc"), 0, 0, true, "x"));
        // Limit 2 stops after two pieces, and the last piece runs to the end: 2,4.
        assertEquals("0,0 2,4 ", split("a,b,c", 0, 2, false, ","));
        assertEquals("2,2 4,4 ", split("a,b;c", 2, 0, false, ",", ";"));
        assertEquals("0,0 2,2 ", split("a;b", -3, 0, false, ",", ";"));
        // Start 9 is past the 3-character text and gives one empty piece at the end, 3,2.
        assertEquals("3,2 ", split("a;b", 9, 0, false, ";"));
    }
}
