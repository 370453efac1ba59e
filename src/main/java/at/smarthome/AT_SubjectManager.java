/*
 * Declares two public string constants, "community" and "control", for other code to share.
 */
package at.smarthome;

public class AT_SubjectManager {

    public static final String COMMUNITY = "community";
    public static final String CONTROL = "control";

}
