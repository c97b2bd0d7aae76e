/*
 * Each call advances a shared static seed by 734196, or redraws it once it reaches 9999999. It
 * then seeds a new Random with that value to draw one number.
 */
package oms.mmc.push;

import java.util.Random;

public class MyRandom {
    private static int maxran = 9999999;//最大值
    private static int ran = new Random().nextInt(maxran);//随机的内部种子
    
    public static final int nextInt(int sl) {
        changeRan();
        Random rd = new Random(ran);
        return rd.nextInt(sl);
    }
    
    public static final long nextLong(long start ,long end) {
        changeRan();
        Random rd = new Random(ran);
        long rdl = rd.nextLong();
        // The remainder's magnitude is below end-start, so results lie in [start, end). If end
        // equals start, the remainder divides by zero.
        return Math.abs(rdl%(end-start) )+start;
    }
    
    private static void changeRan() {
        if(ran < maxran) {
            ran+= 734196;
        }else{
            ran = new Random().nextInt(maxran);
        }
    }
}
