/*
 * Single-instance holder of a text check that is false for null, empty or whitespace-only input.
 */
package app.result;

import kotlin.text.StringsKt;

public final class StringValidator {
    public static final StringValidator INSTANCE;

    static {
        INSTANCE=new StringValidator();
    }

    private StringValidator(){

    }

    public static final boolean isNotBlank(String msg){
        // The length check returns false for "" before isBlank runs.
        return msg!=null&&msg.length()!=0&&msg!=null&&!StringsKt.isBlank(msg);
    }
}
