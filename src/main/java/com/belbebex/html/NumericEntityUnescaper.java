/*
 * Decodes a single HTML numeric character reference, decimal "&#nnn;" or hex "&#xhhh;", that
 * starts at a given index. It writes the decoded character and returns how many characters it
 * covered, or returns 0 to leave the input as it is. The options chosen at construction decide
 * what happens when the closing semicolon is missing.
 */
package com.belbebex.html;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

public class NumericEntityUnescaper extends CharSequenceTranslator {

     /**
      * With no arguments the options list holds only OPTION_SKIP, so an entity without its
      * semicolon is left undecoded.
      */
     public NumericEntityUnescaper(Integer... options) {
        if(options.length > 0) {
            this.options = Arrays.asList(options);
        } else {
            this.options = Arrays.asList(Integer.valueOf(TranslatorOptions.OPTION_SKIP));
        }
     }
     private final List options;

     public boolean isOption(Integer option) {
        return options != null && options.contains(option);
    }

     // Decodes "&#nnn;" and "&#xhhh;" entities
     @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        int seqEnd = input.length();
         // Requiring index < length - 2 guarantees at least one character after "&#", so the read
         // of the first digit cannot run past the end.
         if(input.charAt(index) == '&' && index < seqEnd - 2 && input.charAt(index + 1) == '#') {
             int start = index + 2;
            boolean isHex = false;

             char firstChar = input.charAt(start);
             if(firstChar == 'x' || firstChar == 'X') {
                start++;
                 isHex = true;

                 // Input that ends right after "&#x" has no digits to read and is left unchanged.
                 if(start == seqEnd) {
                     return 0;
                }
            }

             int end = start;

             // Hex letters are also scanned for decimal entities. "&#1a;" then fails to parse as
             // decimal and is left unchanged.
             while(end < seqEnd && ((input.charAt(end) >= '0' && input.charAt(end) <= '9') || (input.charAt(end) >= 'a' && input.charAt(end) <= 'f') || (input.charAt(end) >= 'A' && input.charAt(end) <= 'F'))) {
                end++;
            }

             boolean semiNext = end != seqEnd && input.charAt(end) == ';';

             // If OPTION_SKIP and OPTION_ERROR are both absent (for example with only
             // OPTION_ALLOW), digits without a semicolon are still decoded. For "&#65 ", 'A' is
             // written and 2 + 2 = 4 is returned.
             if(!semiNext) {
                 if(isOption(TranslatorOptions.OPTION_SKIP)) {
                    return 0;
                } else if(isOption(TranslatorOptions.OPTION_ERROR)) {
                     // This throw happens only when OPTION_SKIP is not also set, because SKIP is
                     // checked first.
                     throw new IllegalArgumentException("Semi-colon required at end of numeric entity");
                }
            }

             int entityValue;
             // An empty digit run, as in "&#;", or a value too large for an int makes parseInt
             // throw, and the entity is then left unchanged.
             try {
                 if(isHex) {
                     entityValue = Integer.parseInt(input.subSequence(start, end).toString(), 16);
                } else {
                     entityValue = Integer.parseInt(input.subSequence(start, end).toString(), 10);
                 }
             } catch(NumberFormatException nfe) {
                 return 0;
             }

             // Code points above 0xFFFF need two UTF-16 chars, so the surrogate pair is written
             // char by char.
             if(entityValue > 0xFFFF) {
                char[] chars = Character.toChars(entityValue);
                out.write(chars[0]);
                 out.write(chars[1]);
            } else {
                 out.write(entityValue);
             }

            // The consumed length for "&#x41;" is 2 + 2 + 1 + 1 = 6.
            return 2 + (end - start) + (isHex ? 1 : 0) + (semiNext ? 1 : 0);
        }
        return 0;
    }
}
