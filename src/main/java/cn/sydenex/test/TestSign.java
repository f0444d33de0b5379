/*
 * Calls Sign.sign with fixed sample arguments and prints the resulting signature string. Any
 * exception from the call is caught and only its stack trace is printed, so main still ends
 * normally.
 */
package cn.sydenex.test;

import com.qcloud.Common.Sign;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class TestSign {

    public static void main(String[] args) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {
        try {
            String signature = Sign.sign("sampleuser", "123", "HmacSHA1");
            System.out.println(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }

}
