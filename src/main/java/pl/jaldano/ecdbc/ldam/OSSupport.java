/*
 * Returns true only when the os.name system property starts with Windows.
 */
package pl.jaldano.ecdbc.ldam;

public class OSSupport {

    public static boolean check(){
        String osName = System.getProperty("os.name");
        return osName.startsWith("Windows");
    }
}
