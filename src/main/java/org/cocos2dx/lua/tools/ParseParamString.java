/*
 * Splits a separator-joined list of key=value pieces into a Hashtable, or gives null for the whole
 * input when any piece is malformed.
 */
package org.cocos2dx.lua.tools;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Parses the "key=value" strings that Lua passes, e.g. "playerId=7;gitCode=abc" with ";".
 */
public class ParseParamString {

    /**
     * Returns null when data is null or a piece has no '=', which callers take as unparsable.
     * A value may be empty ("key=").
     */
    public static Hashtable<String, String> parse(String data, String sep) {
        if (data == null) return null;
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        // Pattern.quote makes a separator such as "." or "|" literal. split drops trailing empty
        // pieces, so "a=1;" parses, but "a=1;;b=2" and "" hold an empty piece with no '=' and give
        // null.
        for (String piece : data.split(Pattern.quote(sep))) {
            // Only the first '=' splits, so "url=a=b" gives key "url" and value "a=b".
            int eq = piece.indexOf('=');
            if (eq < 0) return null;
            // A repeated key keeps the later value.
            hashtable.put(piece.substring(0, eq), piece.substring(eq + 1));
        }
        return hashtable;
    }
}
