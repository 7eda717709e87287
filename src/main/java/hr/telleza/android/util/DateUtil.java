/*
 * Converts dates to and from simple day/month/year pattern strings, formats a date with time, and
 * adds year/month/day periods. `parseDate` reads fixed-width fields from the input by walking the
 * pattern, sets them on a calendar in the given time zone, and hands the result to `formatDate`.
 * `formatDate` walks its pattern the same way and copies other characters literally. `addPeriod`
 * uses the time zone from `ServerTime` rather than a parameter.
 */
package hr.telleza.android.util;

import hr.telleza.android.remoting.ServerTime;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility class for date and time formatting.
 */
public final class DateUtil {

    /**
     * Adds a leading zero only to one-character values, so "7" becomes "07" and "12" stays
     * unchanged.
     */
    private static String zeroPad(String value) {
        return value.length() == 1 ? "0" + value : value;
    }

    /**
     * Parses date from string value.
     * @param sIn input string value
     * @param sInFormat input date pattern
     * @param sOutFormat output date pattern
     * @param tzFrom timezone
     * @return formatted string date value
     */
    public static String parseDate(String sIn, String sInFormat, String sOutFormat, TimeZone tzFrom) {
        if (sIn == null) {
            return null;
        }
        // Uppercasing makes pattern letters case-insensitive; "dd.mm.yy" and "DD.MM.YY" behave the
        // same.
        sInFormat = sInFormat.toUpperCase();
        String sDateIn = sIn;
        String sD = null, sM = null, sY = null;
        // Each token consumes a fixed number of input characters, longest token first, so "DD" is
        // read as one two-digit field, not two one-digit fields. The input must be at least as
        // long as the pattern consumes, otherwise `substring` throws. For "05.03.24" with
        // "dd.mm.yy", sD = "05", sM = "03" and sY = "24".
        while (sInFormat.length() > 0) {

            if (sInFormat.startsWith("DD")) {
                sD = sDateIn.substring(0, 2);
                sDateIn = sDateIn.substring(2);
                sInFormat = sInFormat.substring(2);
                continue;
            }

            if (sInFormat.startsWith("D")) {
                sD = sDateIn.substring(0, 1);
                sDateIn = sDateIn.substring(1);
                sInFormat = sInFormat.substring(1);
                continue;
            }

            if (sInFormat.startsWith("MM")) {
                sM = sDateIn.substring(0, 2);
                sDateIn = sDateIn.substring(2);
                sInFormat = sInFormat.substring(2);
                continue;
            }

            if (sInFormat.startsWith("M")) {
                sM = sDateIn.substring(0, 1);
                sDateIn = sDateIn.substring(1);
                sInFormat = sInFormat.substring(1);
                continue;
            }

            if (sInFormat.startsWith("YYYY")) {
                sY = sDateIn.substring(0, 4);
                sDateIn = sDateIn.substring(4);
                sInFormat = sInFormat.substring(4);
                continue;
            }

            if (sInFormat.startsWith("YYY")) {
                sY = sDateIn.substring(0, 3);
                sDateIn = sDateIn.substring(3);
                sInFormat = sInFormat.substring(3);
                continue;
            }

            if (sInFormat.startsWith("YY")) {
                sY = sDateIn.substring(0, 2);
                sDateIn = sDateIn.substring(2);
                sInFormat = sInFormat.substring(2);
                continue;
            }

            // delimiter
            sDateIn = sDateIn.substring(1);
            // Any other pattern character, including a lone 'Y', skips one input character
            // regardless of its value.
            sInFormat = sInFormat.substring(1);

        }
        // parse date....

        Calendar dt = Calendar.getInstance(tzFrom);
        // if year provided at all
        if (StringUtil.length(sY) == 4) {
            // The calendar starts at the current instant in `tzFrom`, so fields missing from the
            // pattern keep today's values and the time of day is unchanged.
            dt.set(Calendar.YEAR, Integer.parseInt(sY));
        } else if (sY != null) {
            // Two- or three-digit years are taken as offsets from 2000: "24" becomes 2024 and
            // "023" becomes 2023.
            dt.set(Calendar.YEAR, Integer.parseInt(sY) + 2000);
        }
        if (sM != null) {
            // Input months are 1-based, while `Calendar.MONTH` is 0-based.
            dt.set(Calendar.MONTH, Integer.parseInt(sM) - 1);
        }
        if (sD != null) {
            dt.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sD));
        }

        return formatDate(dt.getTime(), sOutFormat, tzFrom);
    }

    /**
     * Formats date string to desired output.
     * @param dDate input date
     * @param sFormat date pattern
     * @param tzFrom timezone
     * @return formatted date string
     */
    public static String formatDate(Date dDate, String sFormat, TimeZone tzFrom) {
        Calendar localTime = Calendar.getInstance(tzFrom);
        localTime.setTime(dDate);

        // retrieve the standard year, month and day
        int day = localTime.get(Calendar.DAY_OF_MONTH);
        int month = localTime.get(Calendar.MONTH) + 1; // 0=January

        int year = localTime.get(Calendar.YEAR);

        StringBuffer retval = new StringBuffer(sFormat.length() + 5);

        // Tokens are matched case-insensitively, longest first. For 5 March 2024, "DD.MM.YYYY"
        // gives "05.03.2024" and "D/M/YY" gives "5/3/24".
        while (sFormat.length() > 0) {

            // day
            if (sFormat.toUpperCase().startsWith("DD")) {
                sFormat = sFormat.substring(2);
                if (day < 10) {
                    retval.append('0');
                }
                if (day >= 0) {
                    retval.append(day);
                }
                continue;
            }

            // day
            if (sFormat.toUpperCase().startsWith("D")) {
                sFormat = sFormat.substring(1);
                if (day >= 0) {
                    retval.append(day);
                }
                continue;
            }

            // month
            if (sFormat.toUpperCase().startsWith("MM")) {
                sFormat = sFormat.substring(2);
                if (month < 10) {
                    retval.append('0');
                }
                if (month >= 0) {
                    retval.append(month);
                }
                continue;
            }

            // month
            if (sFormat.toUpperCase().startsWith("M")) {
                sFormat = sFormat.substring(1);
                if (month >= 0) {
                    retval.append(month);
                }
                continue;
            }

            // year
            if (sFormat.toUpperCase().startsWith("YYYY")) {
                sFormat = sFormat.substring(4);
                if (year >= 0) {
                    if (year < 100) {
                        // Years below 100 are shifted into the 2000s, matching how `parseDate`
                        // reads short years.
                        retval.append(year + 2000);
                    } else {
                        retval.append(year);
                    }
                }
                continue;
            }

            // year
            if (sFormat.toUpperCase().startsWith("YYY")) {
                sFormat = sFormat.substring(3);
                if (year >= 0) {
                    String sY;
                    if (year < 100) {
                        sY = String.valueOf(year + 2000);
                    } else {
                        sY = String.valueOf(year);
                    }
                    // "YYY" keeps the last three digits: 2024 becomes "024".
                    if (sY.length() > 3) {
                        sY = sY.substring(sY.length() - 3, sY.length());
                    }

                    retval.append(sY);
                }
                continue;
            }

            // year
            if (sFormat.toUpperCase().startsWith("YY")) {
                sFormat = sFormat.substring(2);
                if (year >= 0) {
                    String sY;
                    if (year < 100) {
                        sY = String.valueOf(year + 2000);
                    } else {
                        sY = String.valueOf(year);
                    }
                    // "YY" keeps the last two digits: 2024 becomes "24".
                    if (sY.length() > 2) {
                        sY = sY.substring(sY.length() - 2, sY.length());
                    }

                    retval.append(sY);
                }
                continue;
            }

            // Characters that are not pattern letters are copied unchanged.
            retval.append(sFormat.charAt(0));
            sFormat = sFormat.substring(1);
        }
        return retval.toString();
    }

    /**
     * Formats date value to string in sDateTime format.
     * @param date date value
     * @param tzFrom timezone
     * @return formatted string date time value
     */
    public static String formatDateTime(Date date, TimeZone tzFrom) {
        String sDate;
        if (date == null) {
            sDate = null;
        } else {
            Calendar cal = Calendar.getInstance(tzFrom);
            cal.setTime(date);
            // The date part is zero-padded as dd.MM.yyyy; 5 March 2024 gives "05.03.2024".
            sDate = zeroPad(Integer.toString(cal.get(Calendar.DAY_OF_MONTH))) + "."
                + zeroPad(Integer.toString(cal.get(Calendar.MONTH) + 1)) + "."
                + cal.get(Calendar.YEAR);
        }
        String sTime;
        if (date == null) {
            sTime = null;
        } else {
            Calendar cal = Calendar.getInstance(tzFrom);
            cal.setTime(date);
            // Time parts are not padded, so 09:05:03 becomes "9:5:3".
            sTime = cal.get(Calendar.HOUR_OF_DAY) + ":"
                + cal.get(Calendar.MINUTE)
                + ":"
                + cal.get(Calendar.SECOND);
        }
        return sDate + " " + sTime;
    }

    /**
     * Adds a period of time to a date.
     *
     * @param date date value
     * @param iYears number of years
     * @param iMonths number of months
     * @param iDays number of days
     * @return date with added period
     */
    public static Date addPeriod(Date date, int iYears, int iMonths, int iDays) {
        // Works on a copy, so the caller's `Date` is not modified; `date` must be non-null.
        Date returned = new Date(date.getTime());
        if (iDays != 0) {
            long lTime = returned.getTime();
            // Days are added as exact multiples of 86,400,000 ms, before any calendar arithmetic.
            // The cast to long keeps large day counts from overflowing int.
            lTime += (long) iDays * 24 * 60 * 60 * 1000;
            returned = new Date(lTime);
        }
        // Whole years are moved out of the month count, leaving it within -11..11.
        while (iMonths >= 12) {
            iMonths -= 12;
            iYears += 1;
        }
        while (iMonths <= -12) {
            iMonths += 12;
            iYears--;
        }

        // The calendar uses the server time zone, not one supplied by the caller.
        Calendar currentTime = Calendar.getInstance(ServerTime.getInstance().getTimeZone());
        currentTime.setTime(returned);

        if (iMonths != 0) {
            int mon = currentTime.get(Calendar.MONTH);
            // Keeps the new MONTH value within 0..11 by carrying into the year. For November (10)
            // plus 3, the sum 13 reaches 12, so the year goes up by 1 and the month becomes 10 - 9
            // = 1, February.
            if (iMonths > 0 && iMonths + mon >= 12) {
                iYears += 1;
                iMonths -= 12;
            } else if (iMonths < 0 && iMonths + mon < 0) {
                iYears -= 1;
                iMonths += 12;
            }

            mon += iMonths;
            currentTime.set(Calendar.MONTH, mon);
            // Forces the calendar to resolve the month change before YEAR is read on the next
            // step. With the default lenient calendar, a day that does not exist in the new month
            // rolls into the following month at this point.
            currentTime.getTime();
        }
        if (iYears != 0) {
            // The year is applied last, relative to the already-resolved calendar year.
            currentTime.set(Calendar.YEAR, iYears + currentTime.get(Calendar.YEAR));
        }

        return currentTime.getTime();
    }
}
