/*
 * Estimates a duration for a text and counts its characters and words. make first rewrites every
 * run of digits as space-separated runs of the letter f whose lengths come from a per-language
 * table, then takes word and character counts from that rewritten text to compute a whole-number
 * duration, adjusted for the speed level. The separate character counts come from the unmodified
 * text. Instances are only built by make and are Serializable, which lets CalculationActivity pass
 * one as an intent extra.
 */
package net.norvetec.hronomere;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Calculator implements Serializable
{
    public enum Lang
    {
        Russian,
        English
    };
    /**
     * Speed levels compared in make: SLOW lengthens the estimate by 5%, FAST shortens it by 5%,
     * and MEDIUM or any other value leaves it as is.
     */
    public static int FAST = 13;
    public static int MEDIUM = 12;
    public static int SLOW = 11;

    private Calculator() {}

    public static Calculator make(Lang lang, String text, int speedValue)
    {
        Calculator calc = new Calculator();

        // Digits are replaced first so numbers count toward words and characters as their f runs
        // rather than as digit characters.
        String convertedText = Calculator.digitsToWord(lang, text);
        // Get pure characters
        String cleanText = convertedText.replaceAll("\\W", "");

        int wordCount = Calculator.countWords(convertedText);
        float chars_div = 12f;
        float words_div = 2f;

        final float div = 2f;
        // Example: 20 words and 120 clean characters give (20 / 2 + 120 / 12) / 2 = 10; SLOW makes
        // 10.5, which Math.round takes to 11, and FAST makes 9.5, which rounds up to 10.
        float duration = (wordCount / words_div + cleanText.length() / chars_div) / div;

        // Slow down more meticulous
        if (speedValue == Calculator.SLOW)
            duration *= 1.05f;
        // Speed up less meticulous
        else if (speedValue == Calculator.FAST)
            duration *= 0.95f;

        calc.duration = Math.round(duration);
        calc.wordCount = wordCount;

        // These counts use the original text, so digits count as themselves here.
        calc.charTotal = text.length();
        String textStripped = text.replaceAll("\\s", "");
        String textNoPunct = text.replaceAll("\\W", "");
        calc.charNoSpaces = textStripped.length();
        calc.charNoPunct = textNoPunct.length();

        return calc;
    }

    private static String digitsToWord(Lang lang, String text)
    {
        Pattern pat = Pattern.compile("([0-9]+)");
        Matcher match = pat.matcher(text);
        StringBuffer converted = new StringBuffer();

        // Replacement strings hold only 'f' and spaces, so appendReplacement's special handling of
        // $ and backslash never applies.
        while (match.find())
        {
            String digit = match.group();
            // Only this match is replaced, so a shorter number never rewrites part of a longer one.
            match.appendReplacement(converted, convertNumber(lang, digit));
        }
        match.appendTail(converted);
        return converted.toString();
    }

    private static String repeatLetter(char c, int times)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < times; ++i)
            b.append(c);
        return b.toString();
    }
    /**
     * numStr is a non-empty digit string from digitsToWord. A '1' followed by another digit is
     * read as one two-digit number at index 10 to 19; every other digit uses its own index 0 to 9.
     * Each chosen count becomes that many 'f's, then a space. For "111" the pair "11" uses
     * times[11] and the last "1", having no follower, uses times[1].
     */
    private static String convertNumber(Lang lang, String numStr)
    {
        int times[];
        if (lang == Lang.Russian)
            times = DIGITS_RUS;
        else
            times = DIGITS_ENG;

        final char letter = 'f';
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < numStr.length(); )
        {
            if (numStr.charAt(i) == '1' && i + 1 < numStr.length())
            {
                b.append(repeatLetter(letter, times[(numStr.charAt(i)-'0')*10 + numStr.charAt(i+1)-'0']));
                ++i;
            }
            else
                b.append(repeatLetter(letter, times[numStr.charAt(i)-'0']));
            b.append(' ');
            ++i;
        }
        // numStr is never empty, so there is always a trailing space to drop.
        b.deleteCharAt(b.length()-1); // remove ' '
        return b.toString();
    }

    /**
     * Leading non-word characters are removed, then the rest is split on runs of non-word
     * characters; String.split drops trailing empty pieces, so "  Hi, there!" gives [Hi, there]
     * and 2.
     */
    private static int countWords(String text)
    {
        // Leading punctuation and spaces are dropped so split gives no empty first piece.
        text = text.replaceFirst("^\\W+", "");
        if (text.isEmpty())
            return 0;
        else
            return text.split("\\W+").length;
    }

    public int duration = 0;
    public int wordCount = 0;

    public int charTotal = 0;
    public int charNoSpaces = 0;
    public int charNoPunct = 0;

    /**
     * Repeat counts indexed by number: 0 to 9 for a single digit and 10 to 19 for a 1 followed by
     * a digit.
     */
    private static int DIGITS_RUS[] = {
        4, 4, 3, 3, 6, // up to 19
        4, 5, 4, 6, 6,
        6, 11, 10, 10, 12,
        10, 11, 10, 12, 12,
        8
    };

    private static int DIGITS_ENG[] = {
        4, 3, 3, 5, 4, // up to 19
        4, 3, 5, 5, 4,
        3, 6, 6, 8, 8,
        7, 7, 9, 8, 8,
        6
    };
}
