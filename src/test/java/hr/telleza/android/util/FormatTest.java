/*
 * Checks two formatting helpers. DateUtil.formatDate in GMT must print a 1985 date with yyyy as
 * 1985, yyy as 985 and yy as 85. StringUtil.formatAmount must group a negative amount in threes
 * without counting the minus sign, and write two decimals.
 */
package hr.telleza.android.util;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class FormatTest {

    @Test
    public void aDateBefore2000KeepsItsYear() {
        TimeZone zone = TimeZone.getTimeZone("GMT");
        GregorianCalendar birth = new GregorianCalendar(zone);
        // clear empties all fields, so only the date set next remains, at midnight; month 2 is
        // March, since Calendar months start at 0.
        birth.clear();
        birth.set(1985, 2, 7);
        assertEquals("07.03.1985 985 85", DateUtil.formatDate(birth.getTime(), "dd.MM.yyyy yyy yy", zone));
    }

    @Test
    public void aNegativeAmountIsGroupedWithoutItsSign() {
        assertEquals("-123.456,00", StringUtil.formatAmount("-123456", ".", ","));
        // -1234.5 is grouped as 1.234 and its single decimal is padded to 50, while -123456 gets
        // ,00.
        assertEquals("-1.234,50", StringUtil.formatAmount("-1234.5", ".", ","));
    }
}
