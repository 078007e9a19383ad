/*
 * Generates random integers and mixed-character passwords from one shared SecureRandom.
 * randomPassword splits the requested length among four character dictionaries and fills
 * consecutive slices of the array with appendElement. It then shuffles the array by random swaps,
 * so the character classes are not left in blocks.
 */
package cwvs.greatneed.httpUtil;

import java.security.SecureRandom;

public class RandomUtil{

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
	
    public static final char[] DICTIONARY_LETTER_U = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    public static final char[] DICTIONARY_LETTER_L = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    public static final char[] DICTIONARY_NUMBER = "0123456789".toCharArray();
    public static final char[] DICTIONARY_SPECIAL = "~!@#$%^&*()__+{}[]:\"\';,./<>?/*|-".toCharArray();
	
    public static int nextInt(int min,int max) {
		// Both bounds are inclusive and max-min+1 must be positive, e.g. nextInt(0, 9) returns 0
		// through 9, and min == max returns min.
		return SECURE_RANDOM.nextInt(max-min+1)+min;
    }

    /**
     * 生成随机口令
     * @param keyLength 长度
     * @return 新口令
     */
    public static String randomPassword(int keyLength){
        //计算各模块字典所占用的char数
        int num = (int)(keyLength*0.3);
        // The shares are truncated, and the lowercase share takes the remainder so the slices
        // always add up to keyLength, e.g. 32 gives 9 digits, 9 specials, 7 uppercase and 7
        // lowercase; a length of 1 gives a single lowercase letter.
        int spc = (int)(keyLength*0.3);
        int letU = (int)((keyLength-num-spc)*0.5);
        int letL = keyLength-num-spc-letU;
        //生成新口令
        char[] chars = new char[keyLength];
        int temp = 0;
        // temp is the running end index, so each dictionary fills the slice [temp - count, temp).
        temp+=num; appendElement(0, temp,DICTIONARY_NUMBER,chars);//数字
        temp+=spc; appendElement(temp-spc,temp, DICTIONARY_SPECIAL,chars);//特殊字符
        temp+=letU;appendElement(temp-letU,temp,DICTIONARY_LETTER_U,chars);//大写字母
        temp+=letL;appendElement(temp-letL,temp,DICTIONARY_LETTER_L,chars);//小写字母
        //交换内容
        for (int i=0;i<chars.length;i++){
        	// keyLength random pairs are swapped; when s equals t that step leaves the array
        	// unchanged.
        	int s = nextInt(0, chars.length-1);
        	int t = nextInt(0, chars.length-1);
        	char tm = chars[s];
        	chars[s] = chars[t];chars[t] = tm;
        }
        return new String(chars);
    }
    /**
     * 添加元素
     * @param start 开始位置
     * @param end 结束位置
     * @param dictionary 字典
     * @param target 目标元素
     */
    private static void appendElement(int start,int end,char[] dictionary,char[] target){
        for (int i=start;i<end;i++){
            target[i] = dictionary[nextInt(0,dictionary.length-1)];
        }
    }
    
    /**
     * Prints a 32-character password and its byte length; every dictionary character is ASCII, so
     * the second line is 32 under any ASCII-compatible default charset.
     */
    public static void main(String args[]) {
    	System.out.println(randomPassword(32));
    	System.out.println(randomPassword(32).getBytes().length);
    }
}
