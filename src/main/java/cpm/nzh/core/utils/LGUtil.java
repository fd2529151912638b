/*
 * Logging entry point whose one method takes text and currently does nothing with it.
 */
package cpm.nzh.core.utils;

public class LGUtil {
    public static void v(String text){
    }

}
