/* Stand-in for a sibling HR module (kd.hr.hies): the password rules of export files. */
package kd.hr.hies.business;

public class CheckPwdHelper {
    /** Only letters, digits and printable special characters. */
    public static boolean checkPwdLegal(String pwd) {
        return pwd.matches("[\\x21-\\x7E]+");
    }

    public static boolean isContainChinese(String pwd) {
        return pwd.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** Six characters with upper and lower case letters, digits and special characters. */
    public static boolean check6BitPwdRule(String pwd) {
        return pwd.length() == 6 && pwd.matches(".*[A-Z].*") && pwd.matches(".*[a-z].*")
                && pwd.matches(".*[0-9].*") && pwd.matches(".*[^A-Za-z0-9].*");
    }
}
