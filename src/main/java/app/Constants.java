/*
 * Pieces concatenated around script text to build a javascript: URL, optionally wrapped in
 * try/catch.
 */
package app;

public class Constants {

    public static String jsprefix = "javascript:(function(){";
    public static String jssuffix = "})()";
    public static String jstrybeginning = "try{";
    public static String jstrymiddle = "}catch(e){";
    public static String jstryend = "}";
	
}
