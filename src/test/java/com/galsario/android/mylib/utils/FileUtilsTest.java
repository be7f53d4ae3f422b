/*
 * Checks FileUtils' field validators, its strict date parsing and formatting, and its age
 * calculation at their edges. Each validator gets one or two accepted values and a list of
 * rejected ones, null among them, and the bad value is the assertion message so a failure names
 * the input that broke it.
 */
package com.galsario.android.mylib.utils;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FileUtilsTest {

    /**
     * Turns a string of n NUL chars into n copies of s, so repeat("a", 6) is "aaaaaa" and n = 0
     * gives "".
     */
    private static String repeat(String s, int n) {
        return new String(new char[n]).replace("\0", s);
    }

    @Test
    public void fieldChecksAtTheirBoundaries() {
        assertTrue(FileUtils.checkMobile("13800000001"));
        // Each bad mobile differs from the accepted eleven-digit one in one way: null, one digit
        // short, one digit long, a leading 2 instead of 1, or a letter at the end.
        for (String bad : new String[]{null, "1380000000", "138000000011", "23800000001", "1380000000a"}) {
            assertFalse(bad, FileUtils.checkMobile(bad));
        }
        assertTrue(FileUtils.checkPassword("abcd1234"));
        assertTrue(FileUtils.checkPassword("abcdefgh12345678"));
        // Eight and sixteen characters pass while seven and seventeen fail; letters only, digits
        // only and an underscore also fail, so a letter and a digit are both needed.
        for (String bad : new String[]{null, "abc1234", "abcdefgh123456789", "abcdefgh", "12345678", "abc_1234"}) {
            assertFalse(bad, FileUtils.checkPassword(bad));
        }
        // Usernames are bounded by length here: 6 and 40 pass, 5 and 41 fail.
        assertTrue(FileUtils.checkUsername(repeat("a", 6)));
        assertTrue(FileUtils.checkUsername(repeat("a", 40)));
        assertFalse(FileUtils.checkUsername(repeat("a", 5)));
        assertFalse(FileUtils.checkUsername(repeat("a", 41)));
        assertFalse(FileUtils.checkUsername(null));
    }

    @Test
    public void datesAndAge() throws ParseException {
        assertEquals("2014-05-20", FileUtils.formatDate(FileUtils.parseDate("2014-05-20").getTime()));
        // Month 13 and February 30 must throw instead of rolling over into the next month or year,
        // and a dotted day-first form must throw too.
        for (String bad : new String[]{"2014-13-01", "2014-02-30", "20.05.2014"}) {
            try {
                FileUtils.parseDate(bad);
                fail(bad);
            } catch (ParseException expected) {
            }
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -10);
        // A birth date exactly ten years back gives 10 on the birthday itself; one day later means
        // the tenth birthday is tomorrow, so 9, and two days earlier than that gives 10 again.
        assertEquals(10, FileUtils.getAge(day.getTime()));
        day.add(Calendar.DAY_OF_MONTH, 1); // the birthday is tomorrow
        assertEquals(9, FileUtils.getAge(day.getTime()));
        day.add(Calendar.DAY_OF_MONTH, -2); // it was yesterday
        assertEquals(10, FileUtils.getAge(day.getTime()));
    }
}
