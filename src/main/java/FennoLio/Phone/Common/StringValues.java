/*
 * Holds two uppercase client-type labels as shared string constants.
 */
package FennoLio.Phone.Common;

public class StringValues
{
    public static final String ClientTypeAndroid = "ANDROID";
    public static final String ClientTypeIPhone = "IPHONE";
}
