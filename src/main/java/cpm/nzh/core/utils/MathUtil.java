/*
 * Random helpers built on Math.random: fixed-length digit strings, bounded integers and a
 * percentage-chance check.
 */
package cpm.nzh.core.utils;

public class MathUtil {
    public static String getRollNums(int 长度){
        String 返回代码="";
        for (int i = 0; i < 长度; i++) {
            // Math.random is below 1, so index always falls in 0..9.
            int index= (int) (Math.random()*10);
            final String str = "0123456789";
            返回代码+= str.charAt(index);
        }
        return 返回代码;
    }

    public static int getRandom(int 最大值){
        // For a positive bound the result runs from 0 up to bound minus 1; for example, bound 5
        // gives 0..4.
        return (int) (Math.random() * 最大值);
    }

    public static boolean getWin(int 百分之几){
        // The first N of 100 slots hold 1 and one slot is then picked uniformly, so 30 wins about
        // 30% of the time. Zero or less never wins, and 100 or more always wins.
        int[] arr = new int[100];
        for (int i = 0; i < arr.length; i++) {
            if (i < 百分之几){
                arr[i] = 1;
            }else {
                arr[i] = 0;
            }
        }
        int index= (int) (Math.random()*100);
        return arr[index] == 1;
    }

}
