/* Stand-in for the host platform (kd.bos): a user's number and date format. */
package kd.bos.entity.format;

public class FormatObject {
}
