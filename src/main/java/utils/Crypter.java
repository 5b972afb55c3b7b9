/*
 * Turns digit strings into letters and back with a letter key held in the first startIndex
 * characters of the string, shifting each digit by the matching key letter modulo 26 in Vigenère
 * style. decrypt needs at least 14 digits to come out and lays them out as a timestamp, and
 * randomString produces uppercase keys.
 */
package utils;

import java.util.Random;

public class Crypter {
    public String encrypt(String input, int startIndex){
        String key = input.substring(0, startIndex);
        StringBuilder sb = new StringBuilder();
        for(int i = startIndex; i < input.length(); i++){
            if(Character.isDigit(input.charAt(i))) sb.append(input.charAt(i));
        }
        for (int i = 0; i < sb.length(); i++) {
            // Digit d under key letter k becomes 'A'+((k-'A')+d)%26, so key letter Z with digit 2
            // gives 27%26 = 1, which is B. startIndex must be at least 1 because it is the
            // modulus.
            sb.setCharAt(i, (char) (65 + (key.charAt(i % startIndex)-65+Integer.parseInt("" + sb.charAt(i)))%26));
        }
        return key+sb.toString();
    }
    public String simpleDecrypt(String input, int startIndex){
        String key = input.substring(0, startIndex);
        StringBuilder sb = new StringBuilder();
        for(int i = startIndex; i < input.length(); i++){
            sb.append(decryptChar(input.charAt(i), key.charAt(i%startIndex)));
        }
        return sb.toString();
    }
    public String decrypt(String input, int startIndex){
        String key = input.substring(0, startIndex);
        StringBuilder sb = new StringBuilder();
        for(int i = startIndex; i < input.length(); i++){
            sb.append(decryptChar(input.charAt(i), key.charAt(i%startIndex)));
        }
        return key+stringToDate(sb.toString());
    }

    private String stringToDate(String input){
        StringBuilder sb = new StringBuilder();
        sb.append(input.substring(0, 4)+"-"+input.substring(4, 6)+"-"+input.substring(6, 8)+"T"+input.substring(8, 10)+":"+input.substring(10, 12)+":"+input.substring(12, 14)+"."+input.substring(14)+"Z");
        return sb.toString();
    }

    private char decryptChar(char c, char k){
        // Reverses the shift and adds 26 when the result is negative: B under key Z gives 1-25 =
        // -24, then 1+0+1 = 2, which is '2'.
        int next = (int)c-65 - ((int)k-65);
        if(next<0){
            next = ((int)c-65) + (90-((int)k)) + 1;
        }
        return (char)(48+next%10);



    }

    public static String randomString(int len){
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();
        for(int i = 0; i < len; i++){
            // nextInt(25) yields 0 to 24, so only the letters A through Y appear.
            sb.append((char)(65+rand.nextInt(25)));
        }
        return sb.toString();
    }
}
