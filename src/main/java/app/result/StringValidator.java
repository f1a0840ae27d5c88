package app.result;

import text.StringUtils;

public final class StringValidator {
    public static final StringValidator INSTANCE;

    static {
        INSTANCE=new StringValidator();
    }

    private StringValidator(){

    }

    /**
     * Null and empty strings return false without reaching StringUtils.isBlank.
     */
    public final boolean isNotBlank(String msg){
        return msg!=null&&msg.length()!=0&&msg!=null&&!StringUtils.isBlank(msg);
    }
}
