/*
 * Plain JUnit tests of Calculator.make, which takes a language, a text and a speed and exposes
 * character and word counts and a duration in whole seconds. repeat builds texts that the other
 * test classes share.
 */
package net.norvetec.hronomere;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

public class CalculatorTest
{
    static String repeat(String word, int times)
    {
        // Words are joined by single spaces: repeat("abcdef", 40) has 240 letters and 39 spaces,
        // 279 characters in all.
        return String.join(" ", Collections.nCopies(times, word));
    }

    @Test
    public void countsCharactersAndWordsOfTheRawText()
    {
        // Of 18 characters, 3 are spaces, leaving 15; dropping the comma and "!" leaves 13. The
        // double space does not add an empty word, so there are 3 words.
        Calculator calc = Calculator.make(Calculator.Lang.English, "Hello, world!  Bye", Calculator.MEDIUM);
        assertEquals(18, calc.charTotal);
        assertEquals(15, calc.charNoSpaces);
        assertEquals(13, calc.charNoPunct);
        assertEquals(3, calc.wordCount);

        // A text of only whitespace has no words and a duration of 0.
        Calculator empty = Calculator.make(Calculator.Lang.English, "  ", Calculator.MEDIUM);
        assertEquals(0, empty.wordCount);
        assertEquals(0, empty.duration);
    }

    @Test
    public void digitsAreReadAsSpokenWordsOfTheLanguage()
    {
        // 24 words: a single digit is 5 letters in English ("three"), 3 in Russian
        assertEquals(11, Calculator.make(Calculator.Lang.English, repeat("3", 24), Calculator.MEDIUM).duration);
        // Russian comes out faster because its spoken digit is shorter.
        assertEquals(9, Calculator.make(Calculator.Lang.Russian, repeat("3", 24), Calculator.MEDIUM).duration);
        // a teen is one word: 8 letters in English ("thirteen"), 10 in Russian
        assertEquals(14, Calculator.make(Calculator.Lang.English, repeat("13", 24), Calculator.MEDIUM).duration);
        assertEquals(16, Calculator.make(Calculator.Lang.Russian, repeat("13", 24), Calculator.MEDIUM).duration);
        // the counts shown stay those of the digits
        assertEquals(24, Calculator.make(Calculator.Lang.English, repeat("13", 24), Calculator.MEDIUM).wordCount);
        // Twenty-four "13"s with 23 spaces make 48 + 23 = 71 characters of raw text.
        assertEquals(71, Calculator.make(Calculator.Lang.English, repeat("13", 24), Calculator.MEDIUM).charTotal);
    }

    @Test
    public void slowAndFastChangeTheDuration()
    {
        // 40 words of 6 letters: (40 / 2 + 240 / 12) / 2 = 20 seconds
        String text = repeat("abcdef", 40);
        assertEquals(20, Calculator.make(Calculator.Lang.English, text, Calculator.MEDIUM).duration);
        // SLOW adds a second, FAST removes one, and a speed of 0 gives the MEDIUM result here.
        assertEquals(21, Calculator.make(Calculator.Lang.English, text, Calculator.SLOW).duration);
        assertEquals(19, Calculator.make(Calculator.Lang.English, text, Calculator.FAST).duration);
        assertEquals(20, Calculator.make(Calculator.Lang.English, text, 0).duration);
    }
}
