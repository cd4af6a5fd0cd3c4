/*
 * Month-of-year field over a BasicChronology kept in d, with values 1 to e (12). Calculations read
 * the instant's year with d.r0 and month with d.l0, then build the result with d.v0 from a year,
 * month and day plus d.j0's part of the instant. Whenever the month changes, the day is capped at
 * d.f0's maxDay for the target year and month.
 */
package org.joda.time.chrono;

import io.reactivex.internal.operators.single.SingleInternalHelper;

import java.util.Locale;

import app.util.StringHelpers;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationField;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.field.ImpreciseDateTimeField;

public final class GJMonthOfYearDateTimeField extends ImpreciseDateTimeField {
    public final BasicChronology d;
    public final int f;
    public final int e;

    public GJMonthOfYearDateTimeField(BasicChronology chronology) {
        super(DateTimeFieldType.h, chronology.X());
        this.d = chronology;
        this.e = 12;
        this.f = 2;
    }

    /**
     * True only when d.y0 accepts the instant's year and its month equals f (2).
     */
    @Override
    public boolean w(long instant) {
        int year = this.d.r0(instant);
        if (!this.d.y0(year) || this.d.l0(instant, year) != this.f) {
            return false;
        }
        return true;
    }

    @Override
    public long A(long instant) {
        int year = this.d.r0(instant);
        return this.d.w0(year, this.d.l0(instant, year));
    }

    /**
     * Offset of instant past A(instant), which is d.w0 for the same year and month.
     */
    @Override
    public long y(long instant) {
        return instant - A(instant);
    }

    /**
     * Checks monthOfYear against 1..e through SingleInternalHelper.f0, keeps year and dayOfMonth,
     * and caps the day: dayOfMonth 31 with a maxDay of 30 becomes 30.
     */
    @Override
    public long B(long instant, int monthOfYear) {
        SingleInternalHelper.f0(this, monthOfYear, 1, this.e);
        int year = this.d.r0(instant);
        int dayOfMonth = this.d.c0(instant, year, this.d.l0(instant, year));
        int maxDay = this.d.f0(year, monthOfYear);
        if (dayOfMonth > maxDay) {
            dayOfMonth = maxDay;
        }
        return this.d.v0(year, monthOfYear, dayOfMonth) + this.d.j0(instant);
    }

    @Override
    public int E(String text, Locale locale) {
        Integer month = GJLocaleSymbols.b(locale).i.get(text);
        if (month != null) {
            return month.intValue();
        }
        throw new IllegalFieldValueException(DateTimeFieldType.h, text);
    }

    /**
     * Adds a signed int number of months in int arithmetic with no range check on the resulting
     * year; zero returns instant unchanged.
     */
    @Override
    public long a(long instant, int months) {
        if (months == 0) {
            return instant;
        }
        long timePart = this.d.j0(instant);
        int thisYear = this.d.r0(instant);
        int thisMonth = this.d.l0(instant, thisYear);
        int monthIndex = thisMonth - 1;
        int newMonth = monthIndex + months;
        int yearToUse;
        // A negative result crosses into another year before the split below
        if (thisMonth > 0 && newMonth < 0) {
            int monthsToUse;
            // From month 1 with months = -1, 12 - 1 is positive, so yearToUse = thisYear + 1 and
            // newMonth = -13; the negative branch below then gives newYear = thisYear + 1 - 1 - 1
            // = thisYear - 1 and newMonth2 = 12 - 1 + 1 = 12.
            if (Math.signum((float) (this.e + months)) == Math.signum((float) months)) {
                yearToUse = thisYear - 1;
                monthsToUse = months + this.e;
            } else {
                yearToUse = thisYear + 1;
                monthsToUse = months - this.e;
            }
            newMonth = monthsToUse + monthIndex;
        } else {
            yearToUse = thisYear;
        }
        int newYear;
        int newMonth2;
        // Zero-based newMonth splits into years and a 1-based month: from month 11 adding 3,
        // newMonth = 13 gives newYear = yearToUse + 1 and newMonth2 = 2. A negative multiple of 12
        // gives newMonth2 = 1, and the year is moved back up by one to match.
        if (newMonth >= 0) {
            newYear = yearToUse + (newMonth / this.e);
            newMonth2 = 1 + (newMonth % this.e);
        } else {
            newYear = (yearToUse + (newMonth / this.e)) - 1;
            int mod = Math.abs(newMonth) % this.e;
            if (mod == 0) {
                mod = this.e;
            }
            newMonth2 = (this.e - mod) + 1;
            if (newMonth2 == 1) {
                newYear++;
            }
        }
        // The day comes from the original year and month and is capped at the target's maxDay, so
        // 31 moving into a month whose maxDay is 28 becomes 28.
        int dayOfMonth = this.d.c0(instant, thisYear, thisMonth);
        int maxDay = this.d.f0(newYear, newMonth2);
        if (dayOfMonth > maxDay) {
            dayOfMonth = maxDay;
        }
        return this.d.v0(newYear, newMonth2, dayOfMonth) + timePart;
    }

    /**
     * Values that fit in an int go to a; larger ones repeat the split in long arithmetic and throw
     * IllegalArgumentException when the year falls outside d.k0() to d.i0().
     */
    @Override
    public long b(long instant, long value) {
        int toAdd = (int) value;
        if (((long) toAdd) == value) {
            return a(instant, toAdd);
        }
        long timePart = this.d.j0(instant);
        int thisYear = this.d.r0(instant);
        int thisMonth = this.d.l0(instant, thisYear);
        long calcValue = ((long) (thisMonth - 1)) + value;
        long yearToUse;
        long monthToUse;
        if (calcValue >= 0) {
            long monthsPerYear = this.e;
            yearToUse = calcValue / monthsPerYear + thisYear;
            monthToUse = calcValue % monthsPerYear + 1L;
        } else {
            yearToUse = calcValue / this.e + thisYear - 1L;
            int mod = (int) (Math.abs(calcValue) % this.e);
            if (mod == 0) {
                mod = this.e;
            }
            monthToUse = (this.e - mod) + 1;
            if (monthToUse == 1L) {
                yearToUse += 1L;
            }
        }
        if (yearToUse < this.d.k0() || yearToUse > this.d.i0()) {
            throw new IllegalArgumentException(StringHelpers.concat("Magnitude of add amount is too large: ", value));
        }
        int newYear = (int) yearToUse;
        int newMonth = (int) monthToUse;
        int dayOfMonth = this.d.c0(instant, thisYear, thisMonth);
        int maxDay = this.d.f0(newYear, newMonth);
        if (dayOfMonth > maxDay) {
            dayOfMonth = maxDay;
        }
        return this.d.v0(newYear, newMonth, dayOfMonth) + timePart;
    }

    @Override
    public int c(long instant) {
        return this.d.l0(instant, this.d.r0(instant));
    }

    @Override
    public String d(int fieldValue, Locale locale) {
        return GJLocaleSymbols.b(locale).e[fieldValue];
    }

    @Override
    public String g(int fieldValue, Locale locale) {
        return GJLocaleSymbols.b(locale).d[fieldValue];
    }

    /**
     * Whole months from subtrahendInstant to minuendInstant; a reversed pair negates j with the
     * arguments swapped. The raw count is years times 12 plus the month difference, so years 2025
     * and 2024 with months 3 and 11 give 12 + 3 - 11 = 4. If the minuend sits on its month's
     * maxDay and the subtrahend's day is larger, the subtrahend first moves to that day through
     * d.A.B; one month is then taken off when the minuend lies less far past its d.w0 point than
     * the subtrahend past its own.
     */
    @Override
    public long k(long minuendInstant, long subtrahendInstant) {
        if (minuendInstant < subtrahendInstant) {
            return -j(subtrahendInstant, minuendInstant);
        }
        int minYear = this.d.r0(minuendInstant);
        int minMonth = this.d.l0(minuendInstant, minYear);
        int maxYear = this.d.r0(subtrahendInstant);
        int maxMonth = this.d.l0(subtrahendInstant, maxYear);
        long difference = (long) (minYear - maxYear) * this.e + minMonth - maxMonth;
        int minDom = this.d.c0(minuendInstant, minYear, minMonth);
        boolean subtrahendIsLastDom = minDom == this.d.f0(minYear, minMonth) && this.d.c0(subtrahendInstant, maxYear, maxMonth) > minDom;
        if (subtrahendIsLastDom) {
            subtrahendInstant = this.d.A.B(subtrahendInstant, minDom);
        }
        return (minuendInstant - this.d.w0(minYear, minMonth) < subtrahendInstant - this.d.w0(maxYear, maxMonth)) ? difference - 1 : difference;
    }

    @Override
    public DurationField u() {
        return this.d.l;
    }

    @Override
    public DurationField n() {
        return this.d.h;
    }

    /**
     * Values run from r (1) to p (e, 12).
     */
    @Override
    public int r() {
        return 1;
    }

    @Override
    public int p() {
        return this.e;
    }

    @Override
    public int o(Locale locale) {
        return GJLocaleSymbols.b(locale).l;
    }
}
