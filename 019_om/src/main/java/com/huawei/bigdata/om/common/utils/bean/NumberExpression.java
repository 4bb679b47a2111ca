/*
 * Parses a comma-separated number pattern into ranges, each of which tests membership by its
 * bounds plus a remainder modulo a step. The constructor classifies every part by regular
 * expression and hands the dash forms to three helpers. Those helpers share two rules: an empty
 * start means 0 and an empty end means Integer.MAX_VALUE, and a reversed range is rejected. The
 * constructor tracks the overall minimum and maximum as it goes. Callers then read the bounds or
 * the range array and test numbers with NumberRange.matches.
 */
package com.huawei.bigdata.om.common.utils.bean;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class NumberExpression
{
    private static final String SUPPORTED = " Only following patterns are supported inside [] :A) [x-y] B) [x,y]";

    /**
     * Upper limit on max minus min across all parts; the constructor rejects a pattern as soon as
     * the running span exceeds it.
     */
    private static final int MAX_ALLOWED_RANGESIZE = 90000;

    /**
     * Provides ranges of numbers
     */
    private final NumberRange[] ranges;

    /**
     * Smallest number covered by the expression
     */
    private final int min;

    /**
     * Largest number covered by the expression
     */
    private final int max;

    /**
     * Constructs the NumberExpression
     *
     * @param pattern the expression string
     */
    public NumberExpression(String pattern)
    {
        // Lower-casing lets E and O suffixes match the even/odd form; the -1 limit keeps trailing
        // empty parts, so "1," yields an empty second part and is rejected.
        final String[] parts = pattern.toLowerCase(Locale.US).split(",", -1);
        ranges = new NumberRange[parts.length];

        int from = 0, to = 0, lengthWithLeadingZeros = 1;
        {
            String firstNumber = "0";
            // Starting at the extremes lets the first parsed range set both bounds; a constructed
            // instance always has at least one range, since split returns at least one part and an
            // empty part throws.
            int nemin = Integer.MAX_VALUE;
            int nemax = 0;
            for (int i = 0; i < ranges.length; i++)
            {
                final String part = parts[i].trim();
                try
                {
                    if (StringUtils.isEmpty(part))
                    {
                        throw new IllegalArgumentException(
                            "Invalid pattern: '[" + pattern + "]' with empty part expression." + SUPPORTED);
                    }
                    else if (part.equals("*"))
                    {
                        // all numbers
                        ranges[i] = new NumberRange(0, Integer.MAX_VALUE, 0, 1, 1);
                    }
                    else if (part.matches("\\*/\\d+"))
                    {
                        // every n
                        int every = Integer.parseInt(part.substring(2));
                        ranges[i] = new NumberRange(0, Integer.MAX_VALUE, 0, every, 1);
                    }
                    else if (part.matches("\\d+"))
                    {
                        // n
                        firstNumber = part;
                        from = Integer.parseInt(firstNumber);
                        lengthWithLeadingZeros = firstNumber.length();
                        // A lone number is a one-element range; "07" gives from 7 and width 2.
                        ranges[i] = new NumberRange(from, from, 0, 1, lengthWithLeadingZeros);
                    }
                    else if (part.matches("\\d*-\\d*"))
                    {
                        // [n]-[m]
                        ranges[i] = calNumberRangeForCommonScope(part);
                    }
                    else if (part.matches("\\d*-\\d*/\\d+"))
                    {
                        // [n]-[m]/s
                        ranges[i] = calNumberRangeForComplexScope(part);
                    }
                    else if (part.matches("\\d*-\\d*[eo]"))
                    {
                        // [n]-[m] with only even (e) or odd (o) numbers
                        ranges[i] = calNumberRangeForSpecialScope(part);
                    }
                    else
                    {
                        throw new IllegalArgumentException("Invalid pattern: '[" + pattern + "]' with part :" + part
                            + SUPPORTED);
                    }

                    nemax = Math.max(nemax, ranges[i].getMax());
                    nemin = Math.min(nemin, ranges[i].getMin());

                    // Checked after each part, so the message reports the span reached so far; for
                    // "1-10,20" the span is 20 minus 1, which is 19, well within the limit.
                    if ((nemax - nemin) > MAX_ALLOWED_RANGESIZE)
                    {
                        throw new IllegalArgumentException("Pattern: '" + pattern + "' results in " + (nemax - nemin)
                            + " items, which is more then maximum allowed :" + MAX_ALLOWED_RANGESIZE);
                    }
                }
                catch (NumberFormatException nfe)
                {
                    // Digit strings too large for an int reach here from parseInt and are rethrown
                    // naming the offending part.
                    throw new IllegalArgumentException("Invalid pattern: '[" + pattern + "]' with not a number part :"
                        + part + SUPPORTED);
                }
            }
            max = nemax;
            min = nemin;
        }

    }

    private NumberRange calNumberRangeForSpecialScope(String part)
    {
        // Drops the trailing e or o before splitting; the regex already guarantees exactly one
        // dash.
        final String[] parts = part.substring(0, part.length() - 1).split("-", -1);
        final String firstNumber = parts[0];
        final int from = (firstNumber.length() == 0) ? 0 : Integer.parseInt(firstNumber);
        final int lengthWithLeadingZeros = firstNumber.length();
        final int to = (parts[1].length() == 0) ? Integer.MAX_VALUE : Integer.parseInt(parts[1]);
        checkReverseRange(to, from, part);
        // Step 2 with remainder 1 for odd and 0 for even, so "2-9o" becomes 2..9 matching 3, 5, 7
        // and 9.
        return new NumberRange(from, to, part.charAt(part.length() - 1) == 'o' ? 1 : 0, 2, lengthWithLeadingZeros);
    }

    private NumberRange calNumberRangeForComplexScope(String part)
    {
        final String[] sAndInterval = part.split("/", -1);
        final String[] parts = sAndInterval[0].split("-", -1);
        final String firstNumber = parts[0];
        final int from = (firstNumber.length() == 0) ? 0 : Integer.parseInt(firstNumber);
        final int lengthWithLeadingZeros = firstNumber.length();
        final int to = (parts[1].length() == 0) ? Integer.MAX_VALUE : Integer.parseInt(parts[1]);
        final int modulus = Integer.parseInt(sAndInterval[1]);
        // A step of 0 is rejected here because matches takes the number modulo the step.
        if (modulus == 0)
        {
            throw new IllegalArgumentException("Invalid pattern (step must be greater than 0): " + part);
        }
        checkReverseRange(to, from, part);
        // The remainder comes from the start, so steps count from it: "3-20/5" gives remainder 3
        // and matches 3, 8, 13 and 18.
        return new NumberRange(from, to, from % modulus, modulus, lengthWithLeadingZeros);
    }

    private NumberRange calNumberRangeForCommonScope(String part)
    {
        final String[] parts = part.split("-", -1);
        final String firstNumber = parts[0];
        final int from = (firstNumber.length() == 0) ? 0 : Integer.parseInt(firstNumber);
        // Width is the digit count of the start text, which is 0 when the start is omitted as in
        // "-5"; NumberRange raises that to 1.
        final int lengthWithLeadingZeros = firstNumber.length();
        final int to = (parts[1].length() == 0) ? Integer.MAX_VALUE : Integer.parseInt(parts[1]);
        checkReverseRange(to, from, part);
        return new NumberRange(from, to, 0, 1, lengthWithLeadingZeros);
    }

    private static void checkReverseRange(int to, int from, String part)
    {
        // Equal ends are allowed, so "5-5" is a single number.
        if (to < from)
        {
            throw new IllegalArgumentException(
                "Invalid pattern (Max to Min Range expression not allowed, use [Min-Max]): " + part);
        }
    }

    public int getMinimum()
    {
        return min;
    }

    public int getMaximum()
    {
        return max;
    }

    /**
     * Returns the internal ranges generated by the parser *
     */
    public NumberRange[] getRanges()
    {
        return ranges;
    }

    public static final class NumberRange
    {
        private final int min;

        private final int max;

        private final int remainder;

        private final int modulus;

        private final int lengthWithLeadingZeros;

        /**
         * Holds one parsed part, covering numbers in min..max whose remainder modulo modulus
         * equals remainder; every shown call comes from the enclosing parser.
         */
        private NumberRange(int min, int max, int remainder, int modulus, int lengthWithLeadingZeros)
        {
            this.min = min;
            this.max = max;
            this.remainder = remainder;
            this.modulus = modulus;

            // length is at least 1
            if (lengthWithLeadingZeros < 1)
            {
                this.lengthWithLeadingZeros = (1);
            }
            else
            {
                this.lengthWithLeadingZeros = (lengthWithLeadingZeros);
            }
        }

        public boolean matches(int number)
        {
            // A plain range uses modulus 1 and remainder 0, so only the bounds decide.
            return (number >= min) && (number <= max) && (number % modulus) == remainder;
        }

        public int getMin()
        {
            return min;
        }

        public int getMax()
        {
            return max;
        }

        public int getLengthWithLeadingZeros()
        {
            return lengthWithLeadingZeros;
        }
    }
}
